/*
 * Struts entry point for the tree view that resets the session's current-selection attributes to
 * the system level and makes sure an access-control object exists. For non-administrators it also
 * prepares a SystemBean before forwarding. It forwards to login for users who are not logged in,
 * adminview for administrators, success for everyone else, and fatal_error when anything throws.
 */
package com.jalmera.esp.action;

import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.accesscontrol.SystemAccessControl;
import com.jalmera.esp.model.system.SystemBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action is the main of tree system, it set session and return forward. If
 * the login user hasn't login, go to login else go to the tree view
 * (or the admin view for administrators).
 */
public class BuildTreeAction extends Action {
	/**
	 * start to build tree
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		try {
			HttpSession session = request.getSession();
			session.setAttribute("CLICKED-NODE", "null");
			// Guarantees the attribute is never null; GetChildrenSevlet treats this empty string
			// the same as a missing id.
			if (session.getAttribute("LOGIN-USER-ID") == null)
				session.setAttribute("LOGIN-USER-ID", "");
			if (Session.isLoginUser(request)) {
				SystemAccessControl acb = (SystemAccessControl) session
						.getAttribute("LOGIN-USER-RIGHT");
				// Created once per session and reused on later visits.
				if (acb == null) {
					acb = new SystemAccessControl();
					session.setAttribute("LOGIN-USER-RIGHT", acb);
				}
				session.setAttribute("CURRENT-OBJECT-ID", "");
				session.setAttribute("CURRENT-OBJECT-NAME", "");
				session.setAttribute("CURRENT-OBJECT-TYPE", "system");
				session.setAttribute("CURRENT-PARENT-OBJECT-TYPE", "");
				session.setAttribute("CURRENT-PARENT-OBJECT-ID", "");
				session.setAttribute("CURRENT-OBJECT-ALARM", "");
				session.setAttribute("CURRENT-OBJECT-WARNING", "");
				session.setAttribute("LOGIN-USER-CURRENT-RIGHT", "");
				SystemBean system = (SystemBean) session.getAttribute("SYSTEM");
				if (system == null) 
					system = new SystemBean();					
				// Administrators get no SystemBean stored here, so a new bean built above for them
				// is discarded.
				if (!Session.isLoginAdministrator(request) ){
					system.setIndex(1);
					system.Refresh();
					session.setAttribute("SYSTEM", system);					
				}
				if (!Session.isLoginAdministrator(request) )
					return mapping.findForward("success");
				else
					return mapping.findForward("adminview");
			} else
				return mapping.findForward("login");
		} catch (Exception ex) {
			// The exception message is kept in the session under error before forwarding.
			getServlet().log(ex.toString());
			request.getSession().setAttribute("error", ex.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
