package com.jalmera.esp.action.system;

import com.jalmera.esp.model.alarm.AlarmType;
import com.jalmera.esp.model.alarm.SiteAlarmBean;
import com.jalmera.esp.model.measurement.MeasurementItem;
import com.jalmera.esp.model.site.SiteBean;

import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

/**
 * Action class which handles the request for active alert report
 * 
 */
public class AlertReportAction extends Action
{
	/**
	 * Execute function
	 * Build active alert report list, using the language of the request locale for display
	 * 
	 * @param mapping
	 * 			The ActionMapping used to select this instance
	 * @param form
	 * 			The optional ActionForm bean for this request
	 * @param request
	 * 			The HTTP request we are processing
	 * @param response
	 * 			The HTTP response we are creating
	 */
	public ActionForward execute(
			ActionMapping mapping,
			ActionForm form,
            HttpServletRequest request, 
			HttpServletResponse response)
	{
		DynaValidatorForm df = (DynaValidatorForm) form;
		HttpSession session = request.getSession();
       
		if( session.getAttribute("LOGIN-USER-ID") == null 
			|| session.getAttribute("LOGIN-USER-ID").equals("") )
        	return mapping.findForward("login");
		
		// A POST uses these filter values exactly as submitted. A GET replaces them with the
		// defaults below.
		String level = df.getString("level");
		String alertTypeId = df.getString("alertTypeId");
		String itemId = df.getString("itemId");
		String siteId = df.getString("siteId");
		
		// for get request, reset the filters to their defaults
		if( request.getMethod().equalsIgnoreCase("get") )
		{				
			siteId = "";

			// Parameter "f" sets the site filter. Absent or empty clears it, "site" takes the ID
			// of the SITE bean in the session, and any other value also clears it.
			if( request.getParameter("f") == null || request.getParameter("f").equals("") )
				df.set("siteId", siteId);
			else if( request.getParameter("f").equals("site") )
			{
				SiteBean site = (SiteBean)session.getAttribute("SITE");
				siteId = site.getSiteID();
				df.set("siteId", siteId);
			}
			else
				df.set("siteId", "");
			
			// GET defaults are level "battery", alert type -3 and item 0. They are written to the
			// form so the page shows them.
			alertTypeId = "-3";
			itemId = "0";
			level = "battery";
			df.set("level", level);
			df.set("alertTypeId", alertTypeId);
			df.set("itemId", "0");
			
			// The alarm type list is built once per session, in the language of the request that
			// first needs it. A build failure leaves the bean uncached, so a later GET builds it again.
			AlarmType alarmType = (AlarmType)session.getAttribute("ALARM-TYPE");
			if(alarmType == null){
				alarmType = new AlarmType();
				try{
					alarmType.BuildAlarmTypeList(request.getLocale().getLanguage());
					session.setAttribute("ALARM-TYPE", alarmType);
				}catch(Exception e){
					getServlet().log(e.toString());
				}
			}

			// Unlike the alarm types, the measurement item list is rebuilt on every GET even when
			// cached, and its failures are ignored.
			MeasurementItem measurementitem = (MeasurementItem)session.getAttribute("MEASUREMENT-ITEM");
			if(measurementitem == null){		
				measurementitem = new MeasurementItem();				
				session.setAttribute("MEASUREMENT-ITEM", measurementitem);
			}

			try{
				measurementitem.BuildMeasurementItemList("", request.getLocale().getLanguage());
			}catch(Exception e){
			}				
		}
					
		try {			
			// The report bean is reused under this session key and rebuilt with the current
			// filters on every request.
			SiteAlarmBean report = (SiteAlarmBean)session.getAttribute("SITE-ALERT-REPORT-DATA-FLAG");
			if(report == null){
				report = new SiteAlarmBean();
				session.setAttribute("SITE-ALERT-REPORT-DATA-FLAG", report);
			}			
			// Retrieve data from service layer
			SimpleDateFormat timezone = (SimpleDateFormat)session.getAttribute("TIMEZONE");
			// alertTypeId and itemId must be numeric. On a POST they come straight from the form,
			// and a bad value ends in fatal_error.
			report.BuildActiveAlertReport(
				(String)session.getAttribute("LOGIN-USER-ID"),
				siteId==null?"":siteId,
				level,
				Integer.parseInt(alertTypeId),
				Integer.parseInt(itemId),
				timezone,
				request.getLocale().getLanguage());
			
			// The forward below uses the global header only when no "f" parameter was given and no
			// site is selected.
			session.setAttribute("SITE-ALERT-REPORT-LEVEL-FLAG", level);
    		// without a site, show global header information
    		// otherwise, show site header information
    		if((request.getParameter("f") == null || request.getParameter("f").equals("")) && siteId.equals(""))
    			return mapping.findForward("success");
    		else
    			return mapping.findForward("success-site");
   		} catch (Exception e) {
    		getServlet().log(e.toString());
    		request.getSession().setAttribute("error", e.getMessage());
        	return mapping.findForward("fatal_error");
   		}			
	}
}
