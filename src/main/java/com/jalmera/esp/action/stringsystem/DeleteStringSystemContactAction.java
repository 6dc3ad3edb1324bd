/*
 * Removes one contact from the string system in the session. The contact is identified by the
 * request parameters "id" and "type", which match the user ID and numeric type given to
 * InsertContact in AddStringSystemContactAction. A login, the session bean and both parameters are
 * required, otherwise the request goes to the login or error forward.
 */
package com.jalmera.esp.action.stringsystem;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class DeleteStringSystemContactAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		

		try {
			HttpSession session = request.getSession();
			if( ( session.getAttribute("LOGIN-USER-ID") == null ) || session.getAttribute("LOGIN-USER-ID").equals("") ) return mapping.findForward("login");
			StringSystemBean stringSystem = (StringSystemBean) session.getAttribute("STRING-SYSTEM");
			if( stringSystem == null ){
				request.getSession().setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}	
				
			String id = request.getParameter( "id" );
			String type = request.getParameter( "type" );

			// Both parameters must be present and non-empty; either one missing sends the request
			// to the error page before anything is deleted.
			if( id == null || id.equals("") || type == null || type.equals("") ){
				request.getSession().setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}	

			// A non-numeric type throws NumberFormatException, which reaches the generic catch and
			// the fatal_error forward.
			stringSystem.DeleteContact(stringSystem.getStringSystemID(), id, Integer.parseInt( type ) );

			return mapping.findForward("success");
		} catch (EspException e) {
			// The code is saved as a message and printed through Utility.Debug. Unlike the add
			// action, this forwards to "error" rather than back to "success".
			ActionMessages errors = new ActionMessages();
			ActionMessage ee = new ActionMessage( e.getCode() );
			errors.add("message1", ee);
			this.saveMessages( request, errors );
			Utility.Debug( e.getCode() );
			return mapping.findForward("error");
		} catch (Exception e) {
			this.getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
