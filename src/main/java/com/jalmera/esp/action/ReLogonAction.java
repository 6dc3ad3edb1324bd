/*
 * Shows a session-timeout notice by queuing the message key pageinf.session-timeout and forwarding
 * to "success". If that throws, the error is logged, its message is stored in the session under
 * "error", and the request goes to "fatal_error".
 */
package com.jalmera.esp.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class ReLogonAction extends Action {
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		  // getSession creates a session when none exists, so the error path has one to write
		  // into.
		  request.getSession();		  
		  
		  try
		  {			  		  
			  ActionMessages messages = new ActionMessages();
			  ActionMessage msg = new ActionMessage("pageinf.session-timeout");
			  messages.add("message1",msg);
			  this.saveMessages(request,messages);
			  return mapping.findForward("success");																
		  }
		  catch(Exception e)
		  {
				getServlet().log(e.getMessage());
				request.getSession().setAttribute("error",e.getMessage());	
				return mapping.findForward("fatal_error");		
		  }		  
	}
}
