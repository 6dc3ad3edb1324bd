/*
 * Refills the form from the string system in the session so it can be saved again as a copy. The
 * steps run in order: the login and bean checks, then a rebuild of the session's battery type
 * list, then a reload of the bean from storage by its own ID, and then a copy of its fields into
 * the form. The reload comes first so the form shows stored values rather than whatever the
 * in-memory bean last held. Any exception ends at fatal_error.
 */
package com.jalmera.esp.action.stringsystem;

import com.jalmera.esp.model.batteryspec.BatteryType;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class CopyStringSystemAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		try {
			DynaValidatorForm df = (DynaValidatorForm) form;
			HttpSession session = request.getSession();
			if ((session.getAttribute("LOGIN-USER-ID") == null)
					|| session.getAttribute("LOGIN-USER-ID").equals(""))
				return mapping.findForward("login");

			//Retrive Object
			StringSystemBean stringSystem = (StringSystemBean) session.getAttribute("STRING-SYSTEM");
			//Check null
			if (stringSystem == null) {
				request.getSession().setAttribute("error",
						"error.invalid-operation");
				return mapping.findForward("error");
			}
			// An existing BatteryType in the session is reused, otherwise a new one is made.
			// Either way BuildBatteryType runs, so the list is rebuilt on every request and stored
			// back.
			BatteryType Type = (BatteryType) session.getAttribute("BATTERY-TYPE");
			if( Type == null ) Type = new BatteryType();
			Type.BuildBatteryType();
			session.setAttribute("BATTERY-TYPE", Type);
			
			// Reloading by the bean's current ID overwrites its in-memory fields with the stored
			// values before they are copied into the form.
			stringSystem.DetailStringSystemInfo(stringSystem.getStringSystemID());
			
			//Initial Form Data
			df.set("stringSystemID", stringSystem.getStringSystemID());
			df.set("stringSystemName", stringSystem.getStringSystemName() );
			df.set("secondaryID", stringSystem.getsecondaryID());
			df.set("roomNumber", stringSystem.getRoomNumber() );
			df.set("stringSystemDescription", stringSystem.getStringSystemDescription());
			// The integer interval is turned into the form's string property; an interval of 30
			// becomes "30".
			df.set("testInterval", Integer.toString(stringSystem.getTestInterval()) );
			// The same reloaded object is stored back under the same key for the actions that
			// follow.
			session.setAttribute("STRING-SYSTEM", stringSystem);
			return mapping.findForward("success");
		} catch (Exception e) {
			this.getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
