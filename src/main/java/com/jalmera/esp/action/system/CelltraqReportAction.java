/*
 * Prepares the celltraq report page. It puts a default date range, from three months ago to today
 * in yyyy-MM-dd form, into the session. It also stores lists of the login user's sites,
 * manufacturers in use and battery models in use. The form is not read, and each successful
 * request rebuilds all five attributes and forwards to "success".
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.common.CommonService;

import java.util.ArrayList;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class which handles the request for celltraq report
 * 
 */
public class CelltraqReportAction extends Action
{
	/**
	 * Execute function
	 * Build site list, battery model list and manufacturer list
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
		HttpSession session = request.getSession();
       
		if( session.getAttribute("LOGIN-USER-ID") == null 
			|| session.getAttribute("LOGIN-USER-ID").equals("") )
        	return mapping.findForward("login");

    	try {
    		// Both dates start as null, so the default range below is always computed.
    		String strStartDate = null;
    		String strEndDate = null;
			
    		Calendar date = Calendar.getInstance();
    		// Calendar months count from zero, so 1 is added, and a single-digit month or day gets
    		// a "-0" prefix. For example, month index 2 and day 7 become "-03-07".
    		if( strEndDate == null || strEndDate.equals("") )
    			strEndDate = 
    				Integer.toString(date.get(Calendar.YEAR)) 
    				+ ((date.get(Calendar.MONTH)+1>9)?"-":"-0")
    				+ Integer.toString(date.get(Calendar.MONTH)+1) 
    				+ ((date.get(Calendar.DATE)>9)?"-":"-0")
    				+ Integer.toString(date.get(Calendar.DATE));
    		
    		if( strStartDate == null || strStartDate.equals("") ){
    			// The Calendar is moved back three months only after the end date string is built.
    			// When the earlier month is shorter, Calendar.add moves the day to that month's
    			// last day, so day 31 becomes day 30.
    			date.add(Calendar.MONTH, -3);
    			strStartDate = 
    				Integer.toString(date.get(Calendar.YEAR)) 
    				+ ((date.get(Calendar.MONTH)+1>9)?"-":"-0")
    				+ Integer.toString(date.get(Calendar.MONTH)+1) 
    				+ ((date.get(Calendar.DATE)>9)?"-":"-0")
    				+ Integer.toString(date.get(Calendar.DATE));
    		}    		
    		
    		// These values are plain strings for the page to show; nothing here checks them again.
    		session.setAttribute("START-TIME", strStartDate);
    		session.setAttribute("END-TIME", strEndDate);
			
			ArrayList sites = new ArrayList();
			ArrayList manufacturers = new ArrayList();
			ArrayList batteryModels = new ArrayList();
			// All three lists are filled for the login user taken from the session, and a failure
			// in any of these calls ends in "fatal_error" before any list is stored.
			CommonService.GetAllSites(sites, (String)session.getAttribute("LOGIN-USER-ID"));
			BatterySpecService.GetManufacturerListInUse(manufacturers, (String)session.getAttribute("LOGIN-USER-ID"));
			BatterySpecService.GetBatteryModelListInUse(batteryModels, "", (String)session.getAttribute("LOGIN-USER-ID"));
			session.setAttribute("ALL-SITES-FLAG", sites);
			session.setAttribute("ALL-MANUFACTURERS-FLAG", manufacturers);
			session.setAttribute("ALL-BATTERY-MODELS-FLAG", batteryModels);
    		return mapping.findForward("success");
   		} catch (Exception e) {
    		getServlet().log(e.toString());
    		request.getSession().setAttribute("error", e.getMessage());
        	return mapping.findForward("fatal_error");
   		}			
		
	}
}
