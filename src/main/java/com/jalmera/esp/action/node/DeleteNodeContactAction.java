/*
 * Removes one contact from the session node, identified by the "id" and "type" request parameters,
 * after the login and session-node checks. A missing or empty parameter goes to "error".
 * EspException codes come back as messages on "success", and other exceptions, such as a
 * non-numeric type, are logged and sent to "fatal_error".
 */
package com.jalmera.esp.action.node;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.model.node.NodeBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class DeleteNodeContactAction extends Action{
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		try {
			HttpSession session = request.getSession();
			if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
			{
				return mapping.findForward("login");
			}            
            
            NodeBean node = (NodeBean)session.getAttribute("NODE");
            if(node == null)
            {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }
			String id = request.getParameter("id");
			String type = request.getParameter("type");
			// Both parameters must be present and non-empty; the type is only parsed after this
			// check, inside the DeleteContact call.
			if(id == null || id.equals("") || type == null || type.equals(""))
			{
				request.getSession().setAttribute("error", "error.invalid-operation");
	            return mapping.findForward("error");
			}
			node.DeleteContact(id, Integer.parseInt(type));
			return mapping.findForward("success");
		}
		catch(EspException es)
		{
			ActionMessages errors = new ActionMessages();
			ActionMessage error = new ActionMessage(es.getCode());
			errors.add("message1", error);
			saveMessages(request, errors);
			// As in AddNodeContactAction, an expected failure returns to "success", so the same
			// page shows the message.
			return mapping.findForward("success");    		    		
		}
	    catch (Exception ex)
		{
			getServlet().log(ex.toString());
			request.getSession().setAttribute("error", ex.getMessage());
			return mapping.findForward("fatal_error");    			
		}    		
		
	}

}
