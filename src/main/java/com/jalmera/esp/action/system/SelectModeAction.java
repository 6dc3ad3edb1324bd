/*
 * Struts action that moves the user to the system level and routes by the session's MODE. It
 * resets the overview-only flags, records navigation settings and refreshes the session
 * SystemBean. It publishes the current object as the system with its name and alarm and warning
 * counts, then rebuilds the user's system rights. MODE then picks the forward: VIEW, CONFIGURE and
 * ADMINISTRATION check rights, with a supervisor login passing each check. REPORT goes to view,
 * and a missing or unknown mode falls back to VIEW. Database errors forward to "error", others to
 * "fatal_error".
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.common.EspDatabaseException;
import com.jalmera.esp.common.GlobalVars;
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

public class SelectModeAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		HttpSession session = request.getSession();
		try {
			// Both flags are reset to "-1" on every request, even before the login check, so no
			// value from an earlier request survives; the branches below set "0" or "1" where they
			// need one.
			session.setAttribute("config-overview-only", "-1");
			session.setAttribute("overview-only", "-1");

			if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
				return mapping.findForward("login");

			// Only "tree" is recorded; any other view_type leaves the earlier navigation flag in
			// place.
			if (request.getParameter("view_type") != null && request.getParameter("view_type").equals("tree"))
				session.setAttribute("NAVIGATION-MODE-FLAG", "tree");

			String tree = request.getParameter("tree");

			// A missing and an empty tree parameter both become "0".
			if (tree == null)
				tree = "0";

			if (tree.equals(""))
				tree = "0";

			session.setAttribute("tree", tree);

			SystemBean system = (SystemBean) session.getAttribute("SYSTEM");

			if (system == null)
				system = new SystemBean();

			system.setIndex(1);
			system.Refresh();
			session.setAttribute("CURRENT-OBJECT-ID", "");
			session.setAttribute("CURRENT-OBJECT-TYPE", "system");
			session.setAttribute("CURRENT-OBJECT-NAME", system.getSystemName());
			session.setAttribute("CURRENT-OBJECT-NAME", system.getSystemName());
			session.setAttribute("CURRENT-OBJECT-ALARM", Integer.toString(system.getNumberOfAlarm()));
			session.setAttribute("CURRENT-OBJECT-WARNING", Integer.toString(system.getNumberOfWarning()));

			// check the user's access right for each mode
			SystemAccessControl acb = (SystemAccessControl) session.getAttribute("LOGIN-USER-RIGHT");

			if (acb == null)
				acb = new SystemAccessControl();

			// Rights must be rebuilt here because every mode branch below reads acb.
			system.BuildAccessControl(acb.getAcbSystem(), (String) session.getAttribute("LOGIN-USER-ID"));
			session.setAttribute("LOGIN-USER-RIGHT", acb);
			session.setAttribute("LOGIN-USER-CURRENT-OBJECT-RIGHT", acb.getAcbSystem());
			session.setAttribute("LOGIN-USER-CURRENT-RIGHT", acb.getAcbSystem().getAccessRightString());

			String mode = (String) session.getAttribute("MODE");

			// On the first visit the mode becomes VIEW; a session with GUEST-CREDENTIAL goes to
			// "viewalert" instead of "view".
			if (mode == null) {
				session.setAttribute("MODE", "VIEW");

				if (session.getAttribute("GUEST-CREDENTIAL") == null)
					return mapping.findForward("view");
				else
					return mapping.findForward("viewalert");
			} else if (mode.equals("VIEW")) {
				// Without the system read right the view still opens, as overview only, and always
				// through "view", even for guests.
				if (!acb.isSystemRead() && !Session.isLoginSupervisor(request)) {
					session.setAttribute("overview-only", "1");
					return mapping.findForward("view");
				} else {
					session.setAttribute("overview-only", "0");

					if (session.getAttribute("GUEST-CREDENTIAL") == null)
						return mapping.findForward("view");
					else
						return mapping.findForward("viewalert");
				}
			} else if (mode.equals("CONFIGURE")) {
				// When CelltraqNet is false, a missing configure right is refused; when true, the
				// page opens in overview-only configuration instead.
				if (!GlobalVars.CelltraqNet) {
					if (!acb.isSystemConfigure() && !Session.isLoginSupervisor(request)) {
						request.getSession().setAttribute("error", "error.no-access");
						return mapping.findForward("errormsg");
					} else {
						session.setAttribute("config-overview-only", "0");
					}
				} else {
					if (!acb.isSystemConfigure() && !Session.isLoginSupervisor(request))
						session.setAttribute("config-overview-only", "1");
					else
						session.setAttribute("config-overview-only", "0");
				}

				// Entering configuration always clears the auto-hierarchy preview flag.
				session.setAttribute("auto-hierarchy-previewed", "0");

				return mapping.findForward("configure");
			} else if (mode.equals("ADMINISTRATION")) {
				if (!Session.isLoginSupervisor(request)) {
					request.getSession().setAttribute("error", "error.no-access");
					return mapping.findForward("errormsg");
				} else
					return mapping.findForward("administrate");
			} else if (mode.equals("REPORT")) {
				return mapping.findForward("view");
			} else {
				// An unknown mode is replaced by VIEW in the session, so later requests take the
				// VIEW branch.
				session.setAttribute("MODE", "VIEW");
				if (session.getAttribute("GUEST-CREDENTIAL") == null)
					return mapping.findForward("view");
				else
					return mapping.findForward("viewalert");

			}
		} catch (EspDatabaseException e) {
			getServlet().log(e.toString());
			session.setAttribute("error", "error.database-connection-error");
			return (mapping.findForward("error"));
		} catch (Exception e) {
			getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return (mapping.findForward("fatal_error"));
		}
	}
}
