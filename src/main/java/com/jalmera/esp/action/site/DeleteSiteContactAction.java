/*
 * Removes one contact from the session site, identified by the "id" and "type" request parameters
 * rather than by form fields. Missing or empty parameters go to "error". Service errors are shown
 * as messages and debug-logged but still forward to "success".
 */
package com.jalmera.esp.action.site;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.site.SiteBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * This action class is used to delete site contact
 *
 */
public class DeleteSiteContactAction extends Action {
	/**
	 * Execute method to delete site contact
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		try{
			HttpSession session = request.getSession();
			// check if user session is exist
			if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("") )
			{
				return mapping.findForward("login");
			}	
		    SiteBean site = (SiteBean) session.getAttribute("SITE");
		    if (site == null)
			{
			    request.getSession().setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}
		    String id = request.getParameter("id");
		    String type = request.getParameter("type");
		    // Both parameters must be present and non-empty, otherwise the operation counts as
		    // invalid.
		    if (id == null || id.equals("") || type == null || type.equals(""))
			{
			    request.getSession().setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}
			// type must parse as an integer, or else NumberFormatException ends at "fatal_error"
			// and nothing is deleted.
			site.DeleteContact(site.getSiteID(), id, Integer.parseInt(type));
		    return mapping.findForward("success");
		}catch(EspException e){
			ActionMessages messages = new ActionMessages();
			ActionMessage msg = new ActionMessage(e.getCode());
			messages.add("message1",msg);
			saveMessages(request, messages);
			Utility.Debug(e.getCode());
			// Forwarding to "success" lets the contact page show the error message.
			return mapping.findForward("success");
		}catch(Exception e){
			getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}

}
