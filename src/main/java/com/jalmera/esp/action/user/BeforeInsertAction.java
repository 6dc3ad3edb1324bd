/*
 * Prepares the add-user form. After the login check it rebuilds the carrier list into the session
 * and requires a selected user bean in the session. It then blanks the form fields so the page
 * opens empty. Forwards to "login", "error" or "success", or on any exception to "fatal_error"
 * with the message in the session.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.model.user.Carrier;
import com.jalmera.esp.model.user.UserBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class BeforeInsertAction extends Action{ 

	/**
	 *
	 * execute --- implement abstract function in Action 
	 *
	 * @params mapping ActionMapping 
	 *         form   ActionForm 
	 *         request HttpServletRequest 
	 *         response HttpServletResponse
	 *
	 * @return ActionForward 
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, 
						 		 HttpServletRequest request, HttpServletResponse response) {
		try {
			DynaValidatorForm df = (DynaValidatorForm)form;
			Carrier carrier ;
			
			HttpSession session = request.getSession();

			if (session.getAttribute("LOGIN-USER-ID") == null 
		    	|| session.getAttribute("LOGIN-USER-ID").equals("")) {

	    		return mapping.findForward("login");	
	    	}

			carrier = (Carrier)session.getAttribute("CARRIER-LIST");

			// A fresh list is built on every call and replaces whatever the session held under
			// CARRIER-LIST.
			carrier = new Carrier();
			
			carrier.BuildCarriesList();
			
			session.setAttribute("CARRIER-LIST", carrier);

			UserBean user = (UserBean)session.getAttribute("USER");
			// Only the bean's presence is checked here; none of its values reach the form.
			if (user == null) {
				session.setAttribute("error", "error.invalid-operation");	
				return mapping.findForward("error");
			}

		


			df.set("departmentID", "");
			df.set("userName", "");
			df.set("userNumber", "");
			df.set("email", "");
			df.set("pagerNumber", "");
			df.set("telephone", "");
			df.set("cellphone", "");
			df.set("carrierName", "");
			df.set("gateway", "");
			df.set("new", "old");

		    df.set("carrierID", "0");
			df.set("cellphone", "");
			df.set("state", "");


			df.set("administrator", "");

			// String.valueOf turns a missing attribute into "null", so only an attribute whose
			// string form is exactly "1" makes the new user default to supervisor.
			if(String.valueOf(getServlet().getServletContext().getAttribute("MAX-NUMBER-OF-ACTIVE-USERS")).equals("1"))
				df.set("supervisor", "true");
			else
				df.set("supervisor", "false");
			


			return mapping.findForward("success");	
					
		} 
		catch(Exception e) {
			getServlet().log(e.getMessage()); 
	    	request.getSession().setAttribute("error", e.getMessage());
	    	return mapping.findForward("fatal_error");	
		}
	}
}
