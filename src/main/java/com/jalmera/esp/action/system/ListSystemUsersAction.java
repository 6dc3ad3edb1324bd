/*
 * Struts action that, for a logged-in user, rebuilds the user list on the session's UserBean,
 * creating the bean when absent, and stores it back for the view; exceptions are logged and
 * forwarded to "fatal_error".
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.model.user.UserBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListSystemUsersAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			HttpSession session = request.getSession();
			if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
				return mapping.findForward("login");

			UserBean user = (UserBean) session.getAttribute("USER");
			// A new bean is used on the first visit, so the list is built either way and the page
			// always finds a "USER" attribute after success.
			if (user == null)
				user = new UserBean();

			user.BuildUserList();
			session.setAttribute("USER", user);

			return (mapping.findForward("success"));
		} catch (Exception e) {
			getServlet().log(e.getMessage());
			request.getSession().setAttribute("error", e.getMessage());
			return (mapping.findForward("fatal_error"));
		}
	}
}
