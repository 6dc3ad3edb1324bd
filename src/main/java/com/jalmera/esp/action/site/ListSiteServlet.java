/*
 * Returns an XML document of the sites to show on a map for the user and one country. The country
 * is the "country" parameter if given, otherwise the first entry of the session's
 * SITE-COUNTRY-LIST-FLAG list, otherwise an empty string. The chosen country is recorded in
 * CURRENT-COUNTRY-LIST-FLAG. SiteService.GetSiteListForMap fills the list, and each site becomes
 * one site element whose text goes through escapeXml. A normal reply ends with result "ok", and
 * any exception replaces the whole body with a fixed document whose result is "error".
 */
package com.jalmera.esp.action.site;

import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.site.SiteService;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ListSiteServlet extends HttpServlet {
  private static final long serialVersionUID = 1138717308109150260L;

  public void doPost(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    doGet(request, response);
  }

  public void doGet(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {
    // Set before getWriter, because the writer's encoding is fixed once it has been obtained.
    response.setCharacterEncoding("UTF-8");
    PrintWriter out = response.getWriter();
    String outputString = "";
    try {
      StringBuffer result = new StringBuffer();
      result.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root>");
      String country = request.getParameter("country");
      ArrayList siteList = new ArrayList();
      // Only a missing parameter triggers the fallback; an explicit empty value passes through as
      // "".
      if (country == null) {
        ArrayList countryList = (ArrayList) request.getSession().getAttribute("SITE-COUNTRY-LIST-FLAG");
        if (countryList != null && countryList.size() != 0)
          country = (String) countryList.get(0);
        else
          country = "";
      }
      request.getSession().setAttribute("CURRENT-COUNTRY-LIST-FLAG", country);
      // Passes the session's user ID as it stands, which is null when nobody is logged in.
      SiteService.GetSiteListForMap(siteList, country, (String) request.getSession().getAttribute("LOGIN-USER-ID"));
      for (Iterator i = siteList.iterator(); i.hasNext();) {
        SiteBean site = (SiteBean) i.next();
        result.append("<site>");
        result.append("<id>" + escapeXml(site.getSiteID()) + "</id>");
        result.append("<name>" + escapeXml(site.getSiteName()) + "</name>");
        result.append("<full-name>" + escapeXml(site.getDomainName()) + "</full-name>");
        result.append("<number-of-warning>" + Integer.toString(site.getNumberOfWarning()) + "</number-of-warning>");
        result.append("<number-of-alarm>" + Integer.toString(site.getNumberOfAlarm()) + "</number-of-alarm>");
        result.append("<status>" + escapeXml(site.getAlarmState()) + "</status>");
        // Always seven decimals, so 48.5 is written as "48.5000000".
        result.append("<latitude>" + String.format("%.7f",site.getLatitude()) + "</latitude>");
        result.append("<longitude>" + String.format("%.7f",site.getLongitude()) + "</longitude>");
        // The parts are joined first and escaped as one string: street, city and province
        // separated by spaces, then a comma, then zip and country code. A null part appears as
        // "null".
        result.append("<address>" + escapeXml(site.getStreet() + " " + site.getCity() + " " + site.getProvince() +
                      "," + site.getZip() + " " + site.getCountryCode()) + "</address>");
        result.append("</site>");
      }
      result.append("<result>ok</result>");
      result.append("</root>");
      outputString = result.toString();
    }
    catch (Exception e) {
      // Anything built so far is dropped, so a failure never returns a partial site list.
      outputString = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><root><result>error</result></root>";
    }
    finally {
      response.setContentType("text/xml");
      out.print(outputString);
      out.close();
    }
  }

  /**
   * String.valueOf turns null into "null". "&" is replaced first so the ampersands added for "<"
   * and ">" are not escaped again. Quotes are left as they are, and the result is only used as
   * element text here.
   */
  private static String escapeXml(Object value) {
    String s = String.valueOf(value);
    s = Utility.ReplaceStr(s, "&", "&amp;");
    s = Utility.ReplaceStr(s, "<", "&lt;");
    return Utility.ReplaceStr(s, ">", "&gt;");
  }
}
