/*
 * Loads the selected string system and fills the edit form with its stored fields. It uses the
 * same ID rule as the detail action: the "select" parameter first, then the ID of the bean in the
 * session, and an error page when neither exists. It also rebuilds the battery type list and
 * stores the loaded bean back in the session. Unlike the detail action, it leaves the CREATE-*
 * flags untouched, and every exception, including one from the load, goes to fatal_error.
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

public class EditStringSystemAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		try {

			// Retrive Form
			DynaValidatorForm df = (DynaValidatorForm) form;
			// "select" may be missing; the branches below fall back to the session bean's ID or to
			// the error page.
			String id = request.getParameter("select");

			//Retrive Session
			HttpSession session = request.getSession();

			//Check Session
			if ((session.getAttribute("LOGIN-USER-ID") == null)
					|| session.getAttribute("LOGIN-USER-ID").equals(""))
				return mapping.findForward("login");

			//Retrive Object
			StringSystemBean stringSystem = (StringSystemBean) session.getAttribute("STRING-SYSTEM");
			//Check null
			if ( stringSystem == null ){
				//If the object is not created and the selected id is "" or "null" return to Error Page
				stringSystem = new StringSystemBean();
				// A new bean with no ID to load would fill the form with nothing, so the request
				// goes to the error page.
				if( id == null || id.equals("")){
					request.getSession().setAttribute("error","error.invalid-operation");
					return mapping.findForward("error");
				}
			}else{
				//If a object is created but the selected id is "" or "null" then use previous selected ID
				if( id == null || id.equals(""))
					id = stringSystem.getStringSystemID();
			}
			
			BatteryType Type = (BatteryType) session
					.getAttribute("BATTERY-TYPE");
			if (Type == null)
				Type = new BatteryType();

			Type.BuildBatteryType();
			session.setAttribute("BATTERY-TYPE", Type);

			// The load replaces the bean's fields, so the form below is filled with stored values
			// rather than earlier in-memory edits.
			stringSystem.DetailStringSystemInfo( id );
			//Initial Form Data
			df.set("stringSystemID", stringSystem.getStringSystemID());
			df.set("stringSystemName", stringSystem.getStringSystemName() );
			df.set("secondaryID", stringSystem.getsecondaryID() );
			df.set("roomNumber", stringSystem.getRoomNumber() );
			df.set("stringSystemDescription", stringSystem.getStringSystemDescription() );

			// The integer interval is turned into text for the form; for example 0 becomes "0".
			df.set("testInterval", Integer.toString(stringSystem.getTestInterval()) );
			
			session.setAttribute("STRING-SYSTEM",stringSystem);
			return mapping.findForward("success");
		} catch (Exception e) {
			e.printStackTrace();
			// Here an EspException from the load also reaches fatal_error, whereas
			// DetailStringSystemAction sends it to "no-object".
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
