/*
 * Prepares a blank insert form for a new string system by clearing its text fields and setting the
 * test interval to "0". It first confirms a login and that a string system bean is in the session.
 * The session bean itself is not touched, so any site ID already set on it by
 * CreateStringSystemAction is kept for the later insert.
 */
package com.jalmera.esp.action.stringsystem;

import com.jalmera.esp.model.stringsystem.StringSystemBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class BeforeInsertAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		try {
			DynaValidatorForm df = (DynaValidatorForm) form;
			HttpSession session = request.getSession();
			//Check Session
			if ((session.getAttribute("LOGIN-USER-ID") == null)
					|| session.getAttribute("LOGIN-USER-ID").equals(""))
				return mapping.findForward("login");

			//Retrive Object
			StringSystemBean stringsystem = (StringSystemBean) session
					.getAttribute("STRING-SYSTEM");

			//Check null
			if (stringsystem == null) {
				// The error key is stored in the session rather than the request, so the error
				// page must read it from there.
				session.setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}
			
			//Initial Form Data
			df.set("stringSystemName", "");
			df.set("secondaryID", "");
			df.set("roomNumber", "");
			df.set("stringSystemDescription", "");
			// The form keeps the interval as a string; InsertStringSystemAction parses it back, so
			// "0" becomes an interval of 0.
			df.set("testInterval","0");
			
			return mapping.findForward("success");
		} catch (Exception e) {
			// Only the exception message is logged, and the same message is shown on the
			// fatal_error page.
			this.getServlet().log(e.getMessage());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
