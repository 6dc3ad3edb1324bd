/*
 * Deletes a contact from the SystemBean held in the session, using the id and numeric type request
 * parameters, and returns to the success view.
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.model.system.SystemBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class DeleteSystemContactAction 
extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		
		try {
			
			HttpSession session = request.getSession();
			
			if (session.getAttribute("LOGIN-USER-ID")==null ||
				session.getAttribute("LOGIN-USER-ID").equals("")) {
				return mapping.findForward("login");
			}

			SystemBean system = (SystemBean)session.getAttribute("SYSTEM");

			// Without a selected system in the session, the request is treated as an invalid
			// operation.
			if(system==null) {
				request.getSession().setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}
			
			String id = request.getParameter("id");
			String type = request.getParameter("type");
			
			// Both parameters are required, and an empty value is rejected the same way as a
			// missing one.
			if("".equals(id) || null==id || "".equals(type) || null==type) {
				request.getSession().setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}
			
			// type must parse as an int; otherwise the NumberFormatException reaches the generic
			// catch and the request goes to fatal_error.
			system.DeleteContact(id, Integer.parseInt(type));
			
			return mapping.findForward("success");
			
		} catch (EspException ex) {
			// A domain failure's code becomes the message key under message1. The request still
			// forwards to success, so that page shows the message.
			ActionMessages messages = new ActionMessages();
            ActionMessage msg = new ActionMessage(ex.getCode());
            messages.add("message1", msg);
            saveMessages(request, messages);

            return mapping.findForward("success");
			
		} catch(Exception e) {
			getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
