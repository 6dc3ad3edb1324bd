/*
 * Loads the complete recycle-bin battery list, with dates as yyyy-MM-dd in the time zone of the
 * session's TIMEZONE formatter, into the session under RECYCLE-BIN. This is done only for a
 * logged-in user; any failure is logged and forwarded to fatal_error.
 */
package com.jalmera.esp.action.battery;

import com.jalmera.esp.model.battery.RecycledBatteryBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewRecycledBatteriesAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		try
		{
			HttpSession		session			= request.getSession();

			if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
				return mapping.findForward("login");
			
			// The TIMEZONE attribute must hold a SimpleDateFormat; only its time zone is used.
			SimpleDateFormat dateFormat = (SimpleDateFormat)session.getAttribute("TIMEZONE");
			SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			newDateFormat.setTimeZone(dateFormat.getTimeZone());
			ArrayList batteryList = new ArrayList();
	
			// This is always the unfiltered list, stored under the same key the edit view fills.
			RecycledBatteryBean.GetRecycleList(batteryList, newDateFormat);
				
			session.setAttribute("RECYCLE-BIN", batteryList);	
			
			return mapping.findForward("success");
		}
		catch(Exception e)
		{
			getServlet().log(e.toString());
			request.getSession().setAttribute("error",e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
