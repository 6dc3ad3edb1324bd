/*
 * Prepares the battery-in-string page for the StringBean already in the session. An optional
 * action parameter first deletes the string's latest measurement. The bean's location list is then
 * rebuilt for the request language, and the last Vt and G measurement times are stored in the
 * session as formatted strings.
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.measurement.MeasurementService;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.string.StringService;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewBatteryInStringAction extends Action
{
	public ActionForward execute(ActionMapping mapping, ActionForm form,
	                             HttpServletRequest request,
	                             HttpServletResponse response)
	{
		try {
			HttpSession session = request.getSession();

		    if (session.getAttribute("LOGIN-USER-ID") == null ||
    	        session.getAttribute("LOGIN-USER-ID").equals("")) {
	    	    return (mapping.findForward("login"));
		    }

          	String action = request.getParameter("action");

		    StringBean string = (StringBean)session.getAttribute("STRING");
		    if (string == null)
		    {
			    request.getSession().setAttribute("error", "error.invalid-operation");
		        return (mapping.findForward("error"));
		    }
		    // For dynamically update - delete latest measurement
		    if(action != null && !action.equals(""))
		    {
		    	MeasurementService.DeleteLatestMeasurement(string.getStringID());
		    	string.setLastMeasurementDeleted(true);
		    }
		    string.BuildLocationList(request.getLocale().getLanguage());

		    // Times are formatted with the SimpleDateFormat kept in the session under TIMEZONE; a
		    // null time becomes an empty string.
		    SimpleDateFormat fmt = (SimpleDateFormat)session.getAttribute("TIMEZONE");
			// For monitored strings both times are shown. Other strings show only the Vt time and
			// an empty G time. monitoring-string is set to "1" or "0" for the page.
			if (CommonService.IsMonitoring(string.getStringID())) {
				session.setAttribute("monitoring-string", "1");
				Date lastVtTime = StringService.GetLastVtTime(string.getStringID());
				Date lastGTime = StringService.GetLastGTime(string.getStringID());
			    session.setAttribute("last-vt-measurement-time", lastVtTime==null?"":fmt.format(lastVtTime));
                session.setAttribute("last-g-measurement-time", lastGTime==null?"":fmt.format(lastGTime));
			}
			else {
				session.setAttribute("monitoring-string", "0");
				Date lastVtTime = StringService.GetLastVtTime(string.getStringID());
				session.setAttribute("last-vt-measurement-time", lastVtTime==null?"":fmt.format(lastVtTime));
				session.setAttribute("last-g-measurement-time", "");
			}
		    // Once the bean's deleted flag is set, both times are blanked, overriding the values
		    // just stored.
		    if(string.isLastMeasurementDeleted()) {
		    	session.setAttribute("last-vt-measurement-time", "");
		    	session.setAttribute("last-g-measurement-time", "");
		    }
		
		    LocationBean location = (LocationBean) session.getAttribute("LOCATION");
		    // A LOCATION attribute is present after this action: an empty LocationBean is stored
		    // when none exists.
		    if (location == null) {
		    	location = new LocationBean();
		    }
		    session.setAttribute("LOCATION", location);
		    return (mapping.findForward("success"));
		}
		catch (Exception e)
		{
		    getServlet().log(e.getMessage());
             request.getSession().setAttribute("error", e.getMessage());
		    return (mapping.findForward("fatal_error"));
		} 
	}
}
