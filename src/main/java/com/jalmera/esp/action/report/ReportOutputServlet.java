/*
 * Serves report downloads as PDF files. Each GET or POST picks a report kind from the numeric
 * rptype parameter and gathers that report's data, mostly from beans and lists that earlier pages
 * left in the HTTP session, plus a few request parameters. ReportFactory then builds an IReport,
 * which writes into an iText Document. The Document is landscape A4 and tied by a PdfWriter to an
 * in-memory buffer, so the whole report is rendered before any response header is set. The buffer
 * is then streamed back as an attachment named report.pdf. A session without a logged-in user is
 * redirected before any report is built.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.alarm.SiteAlarmBean;
import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;
import com.jalmera.esp.model.system.SystemBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import com.jalmera.esp.common.Constant;

public class ReportOutputServlet extends HttpServlet
{

  /**
   * HttpServlet is Serializable, so a fixed ID keeps the serialized form stable across recompiles.
   */
  private static final long serialVersionUID = -1222737884627479927L;

  /**
   * POST requests are handled exactly like GET, so callers may send the same parameters either
   * way.
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    doGet(request, response);
  }

  /**
   * Reads the report kind, checks the login, fills the PDF Document through one switch branch,
   * then writes the buffered bytes. Inside the try block, any exception is printed and rethrown as
   * a ServletException.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    HttpSession session = request.getSession();
    // This runs before the try block. A missing or non-numeric rptype throws NumberFormatException
    // straight to the container rather than the wrapped ServletException below.
    int rptype = Integer.parseInt(request.getParameter("rptype"));
    String title = "";
    String language = request.getLocale().getLanguage();
    // The temperature scale, and below it the session's date formatter, are read once here and
    // handed to the reports that format temperatures or discharge timestamps.
    String tempScale = (String) session.getAttribute("TEMP-SCALE-FLAG");
    SimpleDateFormat timezone = (SimpleDateFormat)session.getAttribute("TIMEZONE"); 
    boolean imageOutput = false;
    try
    {
      // Rotating A4 swaps width and height, giving the landscape pages that the wide report tables
      // are laid out for.
      Document document = new Document(PageSize.A4.rotate());
      ByteArrayOutputStream ba = new ByteArrayOutputStream();
      // Binding the writer to an in-memory stream means nothing reaches the client while the
      // report is generated. A failure midway therefore still allows a clean ServletException
      // instead of a truncated download.
      PdfWriter writer = PdfWriter.getInstance(document, ba);
      // The page-event handler must be registered before any report content is added, so that it
      // sees every page the report creates.
      writer.setPageEvent(new PageEvents());

      ByteArrayOutputStream baImage = new ByteArrayOutputStream();

      ArrayList list = null;
      // Builds the path of the locale's resource bundle. For a browser language of "de" it ends in
      // WEB-INF/classes/ApplicationResources_de.properties. Only the branches that call
      // SetPropertyFilePath use it.
      String propertyFile = GlobalVars.RootPath + "WEB-INF/classes/ApplicationResources_" + request.getLocale().getLanguage() + ".properties";

      // Both a missing attribute and an empty string count as not logged in. The redirect and
      // return happen before any report data is read or any PDF byte is sent.
      if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
      {
        response.sendRedirect("/celltraq/relogon.do");
        return;
      }
      String userID = request.getSession().getAttribute("LOGIN-USER-ID").toString();

      // Each case builds one report kind from the session state its page left behind. A bean or
      // attribute that is absent from the session leads to a NullPointerException on first use,
      // which surfaces as a ServletException. An rptype that matches no case adds nothing to the
      // document.
      switch (rptype)
      {
      // system report
      case Constant.SYSTEM_REPORT:
      {
        SystemBean system = (SystemBean) session.getAttribute("SYSTEM");
        // The sub-node list is rebuilt for the logged-in user before it is read, so the report
        // reflects that user's current view of the system.
        system.BuildSubNodeList((String) session.getAttribute("LOGIN-USER-ID"));
        if (list == null)
        {
          list = new ArrayList();
        }
        list.clear();
        // From here list refers to the bean's own sub-node list, as filled by the build call
        // above.
        list = system.getSubNodeList();

        title = GlobalVars.GetProperty("pagename.system", request.getLocale().getLanguage());

        IReport ir = ReportFactory.createSystemReport(system, list, title, userID, language);
        ir.GenerateReport(document);
      }
        break;
      // site report
      case Constant.SITE_REPORT:
      {
        SiteBean site = (SiteBean) session.getAttribute("SITE");
        // The string-system list must be built before getStringSystemList is read, or the report
        // would get whatever the bean last held.
        site.BuildStringSystemList();
        if (list == null)
        {
          list = new ArrayList();
        }
        list.clear();
        list = site.getStringSystemList();

        title = GlobalVars.GetProperty("pagename.site", request.getLocale().getLanguage());

        IReport ir = ReportFactory.createSiteReport(site, list, title, userID, language, tempScale);
        ir.GenerateReport(document);
      }
        break;
      // string system report
      case Constant.STRING_SYSTEM_REPORT:
      {
        StringSystemBean stringsystem = (StringSystemBean) session.getAttribute("STRING-SYSTEM");
        stringsystem.BuildStringList();
        if (list == null)
        {
          list = new ArrayList();
        }
        list.clear();
        list = stringsystem.getStringList();

        IReport ir = ReportFactory.createStringSystemReport(stringsystem, list, userID, language);
        ir.GenerateReport(document);
      }
        break;
      // string report
      case Constant.STRING_REPORT:
      {
        StringBean string = (StringBean) session.getAttribute("STRING");
        // Unlike the other branches, the location list is taken as the bean already holds it; no
        // rebuild is done first.
        list = string.getLocationList();

        IReport ir = ReportFactory.createStringReport(string, list, userID, language);
        ir.GenerateReport(document);
      }
        break;
      // battery/location report
      case Constant.LOCATION_REPORT:
      {
        StringBean string = (StringBean) session.getAttribute("STRING");
        LocationBean location = (LocationBean) session.getAttribute("LOCATION");
        BatteryBean battery = (BatteryBean) session.getAttribute("BATTERY");

        if (list == null)
        {
          list = new ArrayList();
        }
        list.clear();

        // The location report gets an empty list here. The string name, the last technician and
        // the temperature scale come from the session.
        IReport ir = ReportFactory.createLocationReport(location, battery, list, string.getStringName(), userID,
            (String) session.getAttribute("last-technician"), (String) session
                .getAttribute("TEMP-SCALE-FLAG"), language);
        ir.GenerateReport(document);
      }
        break;
      // alert report
      case Constant.ALARM_REPORT:
      {
        // s and e are the start and end dates of the alert range, passed through as strings to be
        // shown by the report.
        String startDate = request.getParameter("s");
        String endDate = request.getParameter("e");
        title = GlobalVars.GetProperty("pagename.alert-report", language);
        AlarmBean alarm = (AlarmBean) session.getAttribute("ALARM");
        if (list == null)
        {
          list = new ArrayList();
        }
        list.clear();
        list = alarm.getAlarmList();
        IReport ir = ReportFactory.createAlarmReport((String) session.getAttribute("CURRENT-OBJECT-ID"),
            list, title, userID, language, startDate, endDate);
        ir.GenerateReport(document);
      }
        break;
      // event report
      case Constant.EVENT_REPORT:
      {
        // The title joins the msg parameter directly to the current object's name, with nothing
        // inserted between them.
        title = request.getParameter("msg") + session.getAttribute("CURRENT-OBJECT-NAME").toString();
        EventBean event = (EventBean) session.getAttribute("EVENT");
        if (list == null)
        {
          list = new ArrayList();
        }
        list.clear();
        list = event.getEventList();
        IReport ir = ReportFactory.createEventReport(list, title, userID, language, event.getStartDate(), event
            .getEndDate(), event.getEventTypeName());
        ir.GenerateReport(document);
      }
        break;
      // battery measurement trend report
      case Constant.STRING_BATTERIES_REPORT:
      {
        StringBean string = (StringBean) session.getAttribute("STRING");
        // The id parameter lists the graphed items separated by literal pipe characters; the
        // backslashes stop the pipe being read as regex alternation. For example, "3|7|12" gives
        // the items "3", "7" and "12". Trailing empty pieces are dropped by split, so "3|7|" gives
        // two items.
        String[] graphItems = request.getParameter("id").split("\\|");
        new ArrayList();
        ArrayList graphItemList = new ArrayList();
        for (int i = 0; i < graphItems.length; i++)
        {
          graphItemList.add(graphItems[i]);
        }

        // The "latest" mode is the only difference from the history branch below. Every other
        // input, including the status, conductance, threshold and report-date strings, is read
        // from the session under the same keys.
        IReport ir = ReportFactory.createStringBatteriesReport(string.getStringID(), "latest",
            (ArrayList) session.getAttribute("STRING-BATTERY-MEASUREMENT-LIST"),
            (ArrayList) session.getAttribute("SELECTED-MEASUREMENT-ITEM"), graphItemList, userID, "line",
            (String) request.getSession().getAttribute("TEMP-SCALE-FLAG"),
            (String) request.getSession().getAttribute("ITEM-ID-MEASUREMENT"),
            (String) request.getSession().getAttribute("ITEM-ID-MEASUREMENT-2"), language, request
                .getParameter("view"), (String) request.getSession().getAttribute(
                "string_performance_status"),
            (String) request.getSession().getAttribute("string_overall_status"),
            (String) request.getSession().getAttribute("avg_conductance"),
            (String) request.getSession().getAttribute("avg_percent"),
            (String) request.getSession().getAttribute("warning_threshold"),
            (String) request.getSession().getAttribute("alarm_threshold"),
            (String) request.getSession().getAttribute("battery-report-date"));
        ir.GenerateReport(document);
      }
        break;
      // node report
      case Constant.NODE_REPORT:
      {

        NodeBean node = (NodeBean) session.getAttribute("NODE");
        if (list == null)
        {
          list = new ArrayList();
        }
        list.clear();
        // The node report lists the node's sub-objects as they are held on the NodeBean in the
        // session.
        list = node.getSubObjects();
        title = GlobalVars.GetProperty("pagename.node", request.getLocale().getLanguage());

        IReport ir = ReportFactory.createNodeReport(node, list, title, userID, language);
        ir.GenerateReport(document);
      }
        break;
      // celltrac report
      case Constant.CELLTRAQ_CURRENT_REPORT:
      {
        String dataLevel = "";
        dataLevel = request.getParameter("level");
        String compareBy = "";
        compareBy = (String) session.getAttribute("CELLTRAQ-REPORT-TYPE-FLAG");
        // Maps the session's grouping key to the word the report expects: siteID becomes site,
        // manufacturerID becomes manufacturer, and batteryModelID becomes model, ignoring case.
        // Any other value passes through unchanged.
        if (compareBy.equalsIgnoreCase("siteID"))
        {
          compareBy = "site";
        }
        else if (compareBy.equalsIgnoreCase("manufacturerID"))
        {
          compareBy = "manufacturer";
        }
        else if (compareBy.equalsIgnoreCase("batteryModelID"))
        {
          compareBy = "model";
        }

        String chartDisplayed = request.getParameter("showchart");
        ArrayList reportData = null;
        // Only the exact level "battery" selects the per-battery data. Any other level, such as
        // "string", uses the per-string data. A missing level parameter makes this equals call
        // throw.
        if (dataLevel.equals("battery"))
        {
          reportData = (ArrayList) session.getAttribute("BATTERY-REPORT-SESSION-FLAG");
        }
        else
        {
          reportData = (ArrayList) session.getAttribute("STRING-REPORT-SESSION-FLAG");
        }
        // The second argument is an empty string, and showchart is passed as received.
        IReport ir = ReportFactory.createCelltraqReport(reportData, "", compareBy, userID, language, chartDisplayed,
            dataLevel);
        ir.GenerateReport(document);
      }
        break;
      // celltrac history report
      case Constant.CELLTRAQ_HISTORY_REPORT:
      {
        String dataLevel = "";
        dataLevel = request.getParameter("level");
        String compareBy = "";
        compareBy = (String) session.getAttribute("CELLTRAQ-REPORT-TYPE-FLAG");
        if (compareBy.equalsIgnoreCase("siteID"))
        {
          compareBy = "site";
        }
        else if (compareBy.equalsIgnoreCase("manufacturerID"))
        {
          compareBy = "manufacturer";
        }
        else if (compareBy.equalsIgnoreCase("batteryModelID"))
        {
          compareBy = "model";
        }

        String chartDisplayed = request.getParameter("showchart");
        ArrayList reportData = null;
        if (dataLevel.equals("battery"))
        {
          reportData = (ArrayList) session.getAttribute("BATTERY-REPORT-SESSION-FLAG");
        }
        else
        {
          reportData = (ArrayList) session.getAttribute("STRING-REPORT-SESSION-FLAG");
        }
        // The history variant differs from the current one only in taking start and end from the
        // request and in calling the history factory method.
        String startDate = request.getParameter("start");
        String endDate = request.getParameter("end");
        IReport ir = ReportFactory.createCelltraqHistoryReport(reportData, "", compareBy, userID, language, startDate,
            endDate, chartDisplayed, dataLevel);
        ir.GenerateReport(document);
      }
        break;
      // active alert report
      case Constant.ACTIVE_ALERT_REPORT:
      {
        // The title is the battery alert title only when type is exactly "battery"; any other
        // value gets the string alert title.
        if (request.getParameter("type").equals("battery"))
          title = GlobalVars.GetProperty("report.celltraq-active-battery-alert", request.getLocale().getLanguage());
        else
          title = GlobalVars.GetProperty("report.celltraq-active-string-alert", request.getLocale().getLanguage());
        SiteAlarmBean tmp = (SiteAlarmBean) session.getAttribute("SITE-ALERT-REPORT-DATA-FLAG");
        IReport ir = ReportFactory.createActiveAlertReport(tmp.getAlarmList(), title, userID, language);
        // Property path, type and level are set after construction and before GenerateReport, so
        // the report has them while it renders.
        ir.SetPropertyFilePath(propertyFile);
        ir.SetType(request.getParameter("type"));
        ir.SetLevel(request.getParameter("level"));
        ir.GenerateReport(document);
      }
        break;
      // measurement report
      case Constant.MEASUREMENT_REPORT:
      {
        String startDate = request.getParameter("s");
        String endDate = request.getParameter("e");
        title = GlobalVars.GetProperty("pagename.measurement-report", language);
        MeasurementBean measurement = (MeasurementBean) session.getAttribute("MEASUREMENT-LIST");
        if (list == null)
        {
          list = new ArrayList();
        }
        list.clear();
        // The first list is cloned so that appending the second measurement list does not grow the
        // list held by the session bean. For example, 3 entries plus 2 from MEASUREMENT-LIST-2
        // give a 5-entry report list while the bean still holds 3. The clone is shallow, so the
        // entries themselves are shared.
        list = (ArrayList) measurement.getMeasurementList().clone();
        measurement = (MeasurementBean) session.getAttribute("MEASUREMENT-LIST-2");
        // MEASUREMENT-LIST-2 is optional. When it is absent, only the first list is reported.
        if (measurement != null)
        {
          list.addAll(measurement.getMeasurementList());
        }
        IReport ir = ReportFactory.createMeasurementReport((String) session.getAttribute("CURRENT-OBJECT-ID"), list,
            title, userID, language, startDate, endDate);
        ir.GenerateReport(document);
      }
        break;
      // degradation report
      case Constant.DEGRADATION_REPORT:
      {
        // The percent parameter is passed through as an unparsed string.
        IReport ir = ReportFactory.createDegradationReport((ArrayList) session
            .getAttribute("DEGRADATION-REPORT-DATA-FLAG"), GlobalVars.GetProperty(
            "report.celltraq-degradation-report", language), userID, language, request.getParameter("percent"));
        ir.SetPropertyFilePath(propertyFile);
        ir.SetType(request.getParameter("type"));
        ir.GenerateReport(document);
      }
        break;
      // recycle bin report
      case Constant.RECYCLE_BIN_REPORT:
      {
        IReport ir = ReportFactory.createRecycleBinReport((ArrayList) session.getAttribute("RECYCLE-BIN"),
            GlobalVars.GetProperty("report.recycle-bin-report", language), userID, language);
        ir.SetPropertyFilePath(propertyFile);
        ir.SetType(request.getParameter("type"));
        ir.SetLevel(request.getParameter("level"));
        ir.GenerateReport(document);
      }
        break;
      // measurement report by battery spec
      case Constant.SPEC_REPORT:
      {
        // Battery type, manufacturer and model come from session attributes set by the page that
        // ran the spec query.
        IReport ir = ReportFactory.createSpecReport((ArrayList) session.getAttribute("REPORT-DATA-BY-SPEC"),
            GlobalVars.GetProperty("report.measurement-report-by-battery-spec.title", language), userID, language,
            (String) session.getAttribute("report-by-spec-type"), (String) session
                .getAttribute("report-by-spec-manufacturer"), (String) session
                .getAttribute("report-by-spec-model"), (String) session
                .getAttribute("TEMP-SCALE-FLAG"));
        ir.SetPropertyFilePath(propertyFile);
        ir.SetType(request.getParameter("type"));
        ir.SetLevel(request.getParameter("level"));
        ir.GenerateReport(document);
      }
        break;
      // import report
      case Constant.IMPORT_REPORT:
      {
        IReport ir = ReportFactory.createImportReport((ArrayList) session
            .getAttribute("IMPORT-REPORT-DATA-FLAG"), GlobalVars.GetProperty("pagename.last-measurement-report",
            language), userID, language, (String) session.getAttribute("START-TIME"), (String) session
            .getAttribute("END-TIME"));
        ir.SetPropertyFilePath(propertyFile);
        ir.SetType(request.getParameter("type"));
        ir.GenerateReport(document);
      }
        break;
      // string health report
      case Constant.STRING_HEALTH_REPORT:
      {
        // The column counts are the sizes of the session's header lists, passed as strings. For
        // example, 4 entity headers become "4". The measurement-header list is also passed whole
        // for its labels.
        int entityColumns = ((ArrayList) session
            .getAttribute("STRING-HEALTH-REPORT-HEADER-ENTITY-COLUMN-FLAG")).size();
        int alertColumns = ((ArrayList) session
            .getAttribute("STRING-HEALTH-REPORT-HEADER-MEASUREMENT-COLUMN-FLAG")).size();
        IReport ir = ReportFactory.createStringHealthReport((ArrayList) session
            .getAttribute("STRING-HEALTH-REPORT-DATA-FLAG"), GlobalVars.GetProperty(
            "string-health-report.report-title", language), userID, language, Integer.toString(entityColumns), Integer
            .toString(alertColumns), (ArrayList) session
            .getAttribute("STRING-HEALTH-REPORT-HEADER-MEASUREMENT-COLUMN-FLAG"));
        ir.SetPropertyFilePath(propertyFile);
        ir.SetType(request.getParameter("type"));
        ir.GenerateReport(document);
      }
        break;
      // battery analysis report
      case Constant.BATTERY_ANALYSIS_REPORT:
      {
        int entityColumns = ((ArrayList) session
            .getAttribute("BATTERY-ANALYSIS-REPORT-HEADER-ENTITY-COLUMN-FLAG")).size();

        String siteId = (String) session.getAttribute("BATTERY-ANALYSIS-SELECTED-SITE-FLAG");
        SystemObject site = new SystemObject();
        // Loads the stored details for the selected site ID so that its object name can head the
        // report.
        site.DetailSystemObject(siteId);

        IReport ir = ReportFactory.createBatteryAnalysisReport((ArrayList) session
            .getAttribute("BATTERY-ANALYSIS-REPORT-DATA-FLAG"), site.getObjectName(), GlobalVars.GetProperty(
            "battery-analysis-report.report-title", language), userID, language, Integer.toString(entityColumns));
        ir.SetPropertyFilePath(propertyFile);
        ir.SetType(request.getParameter("type"));
        ir.GenerateReport(document);
      }
        break;
      // battery measurement report
      case Constant.BATTERY_MEASUREMENT_REPORT:
      {
        String startDate = request.getParameter("s");
        String endDate = request.getParameter("e");

        StringBean string = (StringBean) session.getAttribute("STRING");
        LocationBean location = (LocationBean) session.getAttribute("LOCATION");
        BatteryBean battery = (BatteryBean) session.getAttribute("BATTERY");

        title = GlobalVars.GetProperty("pagename.measurement-report", language);
        MeasurementBean measurement = (MeasurementBean) session.getAttribute("MEASUREMENT-LIST");
        if (list == null)
        {
          list = new ArrayList();
        }
        list.clear();
        // Same cloning as the measurement report, so the session bean's list is left unchanged
        // when the second list is appended. Location, battery and last technician are read from
        // the session for the report heading.
        list = (ArrayList) measurement.getMeasurementList().clone();
        measurement = (MeasurementBean) session.getAttribute("MEASUREMENT-LIST-2");
        if (measurement != null)
        {
          list.addAll(measurement.getMeasurementList());
        }
        IReport ir = ReportFactory.createBatteryMeasurementReport(location, battery, list, title, userID, language,
            startDate, endDate, (String) session.getAttribute("last-technician"));
        ir.GenerateReport(document);
      }
        break;
      // system general report
      case Constant.GENERAL_REPORT:
      {
        SystemBean system = (SystemBean) session.getAttribute("SYSTEM");
        // The general list is rebuilt for the logged-in user before getSiteGeneralList is read.
        system.buildSystemGeneralList((String) session.getAttribute("LOGIN-USER-ID"));
        if (list == null)
        {
          list = new ArrayList();
        }
        list.clear();
        list = system.getSiteGeneralList();

        title = GlobalVars.GetProperty("pagename.system", request.getLocale().getLanguage());

        IReport ir = ReportFactory.createSystemGeneralReport(system, list, title, userID, language);
        ir.GenerateReport(document);
      }
        break;
        
      case Constant.DISCHARGE_LINE_GRAPH_REPORT:
        // Only objectType exactly "string" gives the string discharge report; any other value
        // gives the battery one. The Chk parameters are passed as received, and the session
        // timezone formatter is used for times.
        if (request.getParameter("objectType").equals("string"))
        {
            // generate string discharge report
            IReport ir = ReportFactory.createStringDischargeReport(request.getParameter("batchId"), (String) session.getAttribute("CURRENT-OBJECT-ID"), request.getParameter("combinedJarVoltageChk"),
                                                                   request.getParameter("stringVoltageChk"), request.getParameter("stringCurrentChk"), request.getParameter("dischargeGraphChk"),
                                                                   timezone, language, GlobalVars.GetProperty("pageinf.string-discharge-report", language));
            ir.GenerateReport(document);
        }
        else
        {
            // generate battery discharge report
            IReport ir = ReportFactory.createBatteryDischargeReport(request.getParameter("batchId"), (String) session.getAttribute("CURRENT-OBJECT-ID"), request.getParameter("batteryVoltageChk"), 
                                                                    request.getParameter("temperatureChk"), timezone, language, GlobalVars.GetProperty("pageinf.battery-discharge-report", language));
            ir.GenerateReport(document);
        }
       break;
      
      // battery measurement history report
      case Constant.STRING_BATTERIES_HISTORY_REPORT:
      {
        StringBean string = (StringBean) session.getAttribute("STRING");
        // Pipe-separated graph items are parsed exactly as in the latest-measurement branch above.
        String[] graphItems = request.getParameter("id").split("\\|");
        new ArrayList();
        ArrayList graphItemList = new ArrayList();
        for (int i = 0; i < graphItems.length; i++)
        {
          graphItemList.add(graphItems[i]);
        }

        // Calls the same factory method as the latest-measurement branch, but in "history" mode.
        IReport ir = ReportFactory.createStringBatteriesReport(string.getStringID(), "history",
            (ArrayList) session.getAttribute("STRING-BATTERY-MEASUREMENT-LIST"),
            (ArrayList) session.getAttribute("SELECTED-MEASUREMENT-ITEM"), graphItemList, userID, "line",
            (String) request.getSession().getAttribute("TEMP-SCALE-FLAG"),
            (String) request.getSession().getAttribute("ITEM-ID-MEASUREMENT"),
            (String) request.getSession().getAttribute("ITEM-ID-MEASUREMENT-2"), language, request
                .getParameter("view"), (String) request.getSession().getAttribute(
                "string_performance_status"),
            (String) request.getSession().getAttribute("string_overall_status"),
            (String) request.getSession().getAttribute("avg_conductance"),
            (String) request.getSession().getAttribute("avg_percent"),
            (String) request.getSession().getAttribute("warning_threshold"),
            (String) request.getSession().getAttribute("alarm_threshold"),
            (String) request.getSession().getAttribute("battery-report-date"));
        ir.GenerateReport(document);
      }
        break;
        
      // string compare batteries report
      case Constant.STRING_COMPARE_BATTERIES_REPORT:
      {
          StringBean string = (StringBean)session.getAttribute("STRING");
          
          String item = request.getParameter("item");
          
          String selectedDate = request.getParameter("selectedDate");
          
          // The conductance display option chosen on the compare page is read from the session.
          // The date and item come from the request.
          String conductanceDisplayOption = (String) session.getAttribute("COMPARE-SELECTED-CONDUCTANCE-DISPLAY-OPTION");
          
          IReport ir = ReportFactory.createStringCompareBatteriesReport(string, item, selectedDate, conductanceDisplayOption, request.getLocale().getLanguage(), tempScale);
          
           ir.GenerateReport(document);
      }
      break;
      }

      // These headers keep browsers and proxies from reusing an earlier PDF, so each download
      // reflects the current session data.
      response.setHeader("Expires", "0"); // eliminates browser caching
      response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
      response.setHeader("Pragma", "public");
      response.setContentType("application/pdf");
      // The attachment disposition makes browsers save the file as report.pdf rather than showing
      // it inline.
      response.setHeader("Content-Disposition", "attachment; filename=\"report.pdf\"");
      // Because the whole PDF sits in memory, its exact byte count is known before the body is
      // written and can be sent as Content-Length.
      response.setContentLength(imageOutput ? baImage.size() : ba.size());

      // The buffered bytes are written in one pass only after every header is set, because headers
      // cannot change once the body starts streaming.
      ServletOutputStream out = response.getOutputStream();
      if (imageOutput)
        baImage.writeTo(out);
      else
        ba.writeTo(out);
      out.flush();
    }
    catch (Exception e)
    {
      // The stack trace is logged to standard error, and the wrapped exception lets the container
      // produce its error response.
      e.printStackTrace();
      throw new ServletException(e);
    }
  }

}
