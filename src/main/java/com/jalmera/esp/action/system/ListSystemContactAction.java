/*
 * Struts action that rebuilds the contact and non-contact lists of the session's SystemBean and
 * stores the bean back for the page. A missing login forwards to "login" and a missing system to
 * "error". In CONFIGURE mode the user must hold the system configure right. Exceptions are logged
 * and forwarded to "fatal_error".
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.model.accesscontrol.SystemAccessControl;
import com.jalmera.esp.model.system.SystemBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListSystemContactAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			HttpSession session = request.getSession();
			if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
				return mapping.findForward("login");

			SystemBean system = (SystemBean) session.getAttribute("SYSTEM");

			if (system == null) {
				request.getSession().setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}

			// Neither value is null-checked, so a missing one throws and ends in fatal_error.
			// Outside CONFIGURE mode no right is checked at all.
			String mode = (String) session.getAttribute("MODE");
			SystemAccessControl acb = (SystemAccessControl) session.getAttribute("LOGIN-USER-RIGHT");

			if (mode.equals("CONFIGURE")) {
				if (!acb.isSystemConfigure()) {
					request.getSession().setAttribute("error", "error.no-warehouse");
					return mapping.findForward("errormsg");
				}
			}

			// Both lists are built on the same bean that is then put back under "SYSTEM".
			system.BuildContactList();
			system.BuildNotContactList();
			session.setAttribute("SYSTEM", system);
			return (mapping.findForward("success"));
		} catch (Exception e) {
			getServlet().log(e.getMessage());
			request.getSession().setAttribute("error", e.getMessage());
			return (mapping.findForward("fatal_error"));
		}
	}
}
