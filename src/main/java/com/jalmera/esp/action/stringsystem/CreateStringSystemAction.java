/*
 * Starts creating a new string system under the current site. It requires a login and a SYSTEM
 * bean in the session. It reuses the STRING-SYSTEM bean if one exists or creates a new one, stamps
 * it with the ID of the SITE bean, and stores it back. It then makes sure the battery type list is
 * built and forwards to "ok". Any exception ends at fatal_error.
 */
package com.jalmera.esp.action.stringsystem;

import com.jalmera.esp.model.batteryspec.BatteryType;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;
import com.jalmera.esp.model.system.SystemBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CreateStringSystemAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		try {
			//Retrive Session
			HttpSession session = request.getSession();

			//Check Session
			if ((session.getAttribute("LOGIN-USER-ID") == null)
					|| session.getAttribute("LOGIN-USER-ID").equals(""))
				return mapping.findForward("login");

			//Retrive Objects
			SystemBean system = (SystemBean) session.getAttribute("SYSTEM");
			StringSystemBean stringSystem = (StringSystemBean) session
					.getAttribute("STRING-SYSTEM");
			SiteBean site = (SiteBean) session.getAttribute("SITE");
			//Check null
			if (system == null && stringSystem == null) {
				request.getSession().setAttribute("error",
						"error.invalid-operation");
				return mapping.findForward("error");
			}
			
			if ((system == null)) {
				request.getSession().setAttribute("error","error.invalid-operation");
				return mapping.findForward("error");
			}
		
			// An existing STRING-SYSTEM bean is reused as it is, so only its site ID is replaced
			// here.
			if (stringSystem == null)
				stringSystem = new StringSystemBean();

			// The insert and delete actions later use this site ID as the object ID of the events
			// they log.
			stringSystem.setSiteID(site.getSiteID());
			session.setAttribute("STRING-SYSTEM", stringSystem);

			BatteryType Type = (BatteryType) session
					.getAttribute("BATTERY-TYPE");
			if (Type == null)
				Type = new BatteryType();
			// BuildBatteryType runs even on a BatteryType found in the session, so the list is
			// rebuilt on each call.
			Type.BuildBatteryType();
			session.setAttribute("BATTERY-TYPE", Type);
			// This action forwards to "ok", whereas most actions in this package use "success".
			return mapping.findForward("ok");
		} catch (Exception e) {
			this.getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
