/*
 * Generates current or historical reports for a list of IDs grouped by site, manufacturer or
 * battery model. The type field picks the grouping, idList supplies the IDs, and dataType picks
 * the kind of report. Two result lists are stored in the session and the request forwards to the
 * current or history view. Any exception is logged and sent to fatal_error.
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.model.report.ReportBean;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class GenerateCelltraqReportAction 
extends Action {
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		
		HttpSession session = request.getSession();
		
        // Access Control
        if(session.getAttribute("LOGIN-USER-ID")==null ||
           session.getAttribute("LOGIN-USER-ID").equals("")) {
               return mapping.findForward("login");
        } else
            try 
            {
                DynaValidatorForm df = (DynaValidatorForm) form;
                
                String listType = df.getString("type");
                String idList = df.getString("idList");
                String dataType = df.getString("dataType");
                
                ArrayList stringLevelList = new ArrayList();
                ArrayList batteryLevelList = new ArrayList();
                
                // The report type is stored before any report runs, so it is set even if
                // generation fails.
                session.setAttribute("CELLTRAQ-REPORT-TYPE-FLAG", listType);
                
                // Only the exact value current selects the current report; any other dataType,
                // including an empty one, is treated as history.
                if(dataType.equals("current")) {
                	
                	// Each grouping calls its generator twice: level 2 fills stringLevelList and
                	// level 1 fills batteryLevelList. The site variant takes no user ID, while the
                	// other two pass LOGIN-USER-ID. An unrecognised type leaves both lists empty,
                	// and they are still stored and forwarded.
                	if (listType.equals("siteID")){
                		ReportBean.GenerateReportBySite(stringLevelList, idList, 2);
                		ReportBean.GenerateReportBySite(batteryLevelList, idList, 1);
                	} else if (listType.equals("manufacturerID")) {
                		ReportBean.GenerateReportByGeneration(stringLevelList, idList, 2, (String)session.getAttribute("LOGIN-USER-ID"));
                		ReportBean.GenerateReportByGeneration(batteryLevelList, idList, 1, (String)session.getAttribute("LOGIN-USER-ID"));
                	} else if (listType.equals("batteryModelID")) {
                		ReportBean.GenerateReportByBatteryModel(stringLevelList, idList, 2, (String)session.getAttribute("LOGIN-USER-ID"));
                		ReportBean.GenerateReportByBatteryModel(batteryLevelList, idList, 1, (String)session.getAttribute("LOGIN-USER-ID"));
                	}
                	session.setAttribute("BATTERY-REPORT-SESSION-FLAG", batteryLevelList);
                    session.setAttribute("STRING-REPORT-SESSION-FLAG", stringLevelList);               	
                	return mapping.findForward("current");
                } else {
                	// History reports also take start and end times from the form, pass them on as
                	// strings, and keep them in the session for the view.
                	String startDate = df.getString("startTime");
	                String endDate = df.getString("endTime");
	                
	                // The same three groupings and the same level 2 and level 1 split apply here,
	                // now bounded by the start and end times.
	                if (listType.equals("siteID")){
	                	ReportBean.GenerateAlertReportBySite(stringLevelList, startDate, endDate, idList, 2);
	                	ReportBean.GenerateAlertReportBySite(batteryLevelList, startDate, endDate, idList, 1);
	                } else if (listType.equals("manufacturerID")) {
	                	ReportBean.GenerateAlertReportByGeneration(stringLevelList, startDate, endDate, idList, 2, (String)session.getAttribute("LOGIN-USER-ID"));
	                	ReportBean.GenerateAlertReportByGeneration(batteryLevelList, startDate, endDate, idList, 1, (String)session.getAttribute("LOGIN-USER-ID"));
	                } else if (listType.equals("batteryModelID")) {
	                	ReportBean.GenerateAlertReportByBatteryModel(stringLevelList, startDate, endDate, idList, 2, (String)session.getAttribute("LOGIN-USER-ID"));
	                	ReportBean.GenerateAlertReportByBatteryModel(batteryLevelList, startDate, endDate, idList, 1, (String)session.getAttribute("LOGIN-USER-ID"));
	                }
	
	                session.setAttribute("BATTERY-REPORT-SESSION-FLAG", batteryLevelList);
	                session.setAttribute("STRING-REPORT-SESSION-FLAG", stringLevelList);
	                session.setAttribute("START-TIME", startDate);
	                session.setAttribute("END-TIME", endDate);
	                
	                return mapping.findForward("history");
                }
                
            } catch (Exception e) {
                getServlet().log(e.toString());
                request.getSession().setAttribute("error", e.getMessage());
                return mapping.findForward("fatal_error");
            }
	}

}
