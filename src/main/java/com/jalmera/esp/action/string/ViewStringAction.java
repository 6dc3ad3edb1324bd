/*
 * Loads full details for one string and publishes them in the session for the string view page.
 * The string ID comes from the select parameter or, failing that, from the StringBean already in
 * the session. The bean is filled with its details, its locations with their alert text, its
 * battery spec, and intervals from the data source found through its string system and site.
 * Finally the CURRENT-OBJECT attributes describing the viewed object and its parent are set.
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.model.alarm.AlarmService;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.DataSource;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.string.StringService;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewStringAction extends Action
{
	public ActionForward execute(ActionMapping mapping, ActionForm form,
	                             HttpServletRequest request,
	                             HttpServletResponse response)
	{
		try {
          	String id = request.getParameter("select");
          	
			HttpSession session = request.getSession();

		    if (session.getAttribute("LOGIN-USER-ID") == null ||
    	        session.getAttribute("LOGIN-USER-ID").equals("")) {
	    	    return (mapping.findForward("login"));
		    }

		    StringBean string = (StringBean)session.getAttribute("STRING");
		    
		    // With no bean in the session, a select ID is required. With one, a missing ID falls
		    // back to the bean's own ID, so a reload keeps the same string.
		    if (string == null) {
		    	string = new StringBean();
		    	if (id == null || id.equals("")) {
				    request.getSession().setAttribute("error", "error.invalid-operation");
			        return (mapping.findForward("error"));
		    	}
		    }
		    else {
		    	if (id == null || id.equals("")) {
		    		id = string.getStringID();
		    	}
		    }
		    
		    // A newly created bean reaches the session only at the end, after every lookup below
		    // has succeeded.
		    string.DetailStringInfo(id);
		    
		    string.BuildLocationList(request.getLocale().getLanguage());
		    LocationBean location;
		    // Each location's warning and alarm lists are filled with descriptions in the request
		    // language, using the session's temperature scale flag.
		    Iterator i = string.getLocationList().iterator();
		    while ( i.hasNext() ) {
		    	location = (LocationBean)i.next();
		    	AlarmService.GetAlertDescriptionList(location.getWarningList(), location.getAlarmList(), location.getLocationID(),request.getLocale().getLanguage(), (String) session.getAttribute("TEMP-SCALE-FLAG"));
		    }
	
		    //add Battery Spec Detail Information
		    String specID = StringService.GetSpecIdByStringId(id);
		    // An empty spec ID skips the spec details and leaves the bean's battery spec as it
		    // was.
		    if(!specID.equals("")) {
		    		string.getBatterySpec().DetailBatterySpec(specID);
		    }
		    			    
		    StringSystemBean ss = (StringSystemBean) session.getAttribute("STRING-SYSTEM");
		    // The parent system bean is reused from the session, or created and stored. Its site
		    // ID then leads to the site's serial number.
		    if (ss == null) {
		    	ss = new StringSystemBean();
		    	session.setAttribute("STRING-SYSTEM", ss);
		    }
		    ss.DetailStringSystemInfo(string.getStringSystemID());

		    SiteBean s = new SiteBean();
		    s.DetailSiteInfo(ss.getSiteID(), request.getLocale().getLanguage());
		    
			// The data source is looked up by site serial number and system name, and its Vt and G
			// intervals are copied onto the string.
			DataSource ds = new DataSource();
			ds.siteSerialNumber = s.getSerialNumber();
			ds.stringSystemName = ss.getStringSystemName();
			CommonService.GetDataSource(ds);
			string.setVoltageInterval(ds.vtInterval);
			string.setConductanceInterval(ds.gInterval);
		    
		    session.setAttribute("STRING", string);
		    session.setAttribute("CURRENT-OBJECT-ID", id);
		    session.setAttribute("CURRENT-OBJECT-NAME",
		                          string.getStringName());
		    session.setAttribute("CURRENT-OBJECT-TYPE", "string");
		    session.setAttribute("CURRENT-PARENT-OBJECT-TYPE", "stringsystem");
		    session.setAttribute("CURRENT-PARENT-OBJECT-ID",
		                          string.getStringSystemID());
		    // Alarm and warning counts are stored as strings; for example, 3 becomes "3".
		    session.setAttribute("CURRENT-OBJECT-ALARM",
		                          Integer.toString(string.getNumberOfAlarm()));
		    session.setAttribute("CURRENT-OBJECT-WARNING",
		                          Integer.toString(string.getNumberOfWarning()));

		    // Both chart type selections are reset to empty before the view is shown.
		    session.setAttribute("VIEW-DISCHARGE-CHART-TYPE", "");
		    session.setAttribute("VIEW-BATTERY-GENERAL-CHART-TYPE", "");
			   
		    return (mapping.findForward("success"));
		} catch (Exception e) {
		    getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
		    return (mapping.findForward("fatal_error"));
		} 
	}
}
