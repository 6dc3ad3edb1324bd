/*
 * Struts action that prepares the hierarchy move page. It checks the login and, in configure mode,
 * the configure right. It then builds two HTML trees with TreeBuilder, a checkbox tree and a
 * radio-button tree, and stores them in the session as SRC-HTML and DES-HTML for the view.
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.action.TreeBuilder;
import com.jalmera.esp.model.accesscontrol.SystemAccessControl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class HierarchyAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = request.getSession();

		if ((session.getAttribute("LOGIN-USER-ID") == null) || (session.getAttribute("LOGIN-USER-ID").equals(""))) {
			return mapping.findForward("login");
		}

		String mode = (String) session.getAttribute("MODE");
		SystemAccessControl acb = (SystemAccessControl) session.getAttribute("LOGIN-USER-RIGHT");

		// Only configure mode requires the configure right, and other modes pass. A null MODE
		// throws here, outside the try block, so it is not turned into fatal_error.
		if (mode.equals("CONFIGURE") && !acb.isSystemConfigure()) {
			request.getSession().setAttribute("error", "error.no-warehouse");
			return mapping.findForward("errormsg");
		}

		try {
			// A POST queues the moved-successfully message for the view, while a GET shows the
			// trees without it.
			if (request.getMethod().equalsIgnoreCase("post")) {
				ActionMessages messages = new ActionMessages();
				ActionMessage msg = new ActionMessage("pageinf.moved-successfully");
				messages.add("message1", msg);
				saveMessages(request, messages);
			}
			
			StringBuffer srcTree = new StringBuffer();
			StringBuffer desTree = new StringBuffer();
			TreeBuilder.BuildCheckBoxTree(srcTree,"",0,"");
			TreeBuilder.BuildRadioBoxTree(desTree,"",0,"");
			
			session.setAttribute("SRC-HTML", srcTree);
			session.setAttribute("DES-HTML", desTree);
			
			return mapping.findForward("success");
		} catch(Exception e) {
			getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
