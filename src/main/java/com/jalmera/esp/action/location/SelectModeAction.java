/*
 * Makes a location the session's current object and forwards to the page that matches the
 * session's MODE. It resets measurement selections and records the tree parameter. It loads the
 * location from "select", or from the session location's own ID, and publishes its ID, name,
 * parent string, and alarm and warning counts as current-object attributes. It then computes the
 * user's rights on the location and chooses "view", "configure" or "errormsg" by mode and right,
 * with supervisors passing the read and configure checks. A missing object, a database error and
 * any other exception each have their own error path.
 */
package com.jalmera.esp.action.location;

import com.jalmera.esp.common.EspDatabaseException;
import com.jalmera.esp.common.EspObjectNotExistsException;
import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.accesscontrol.SystemAccessControl;
import com.jalmera.esp.model.location.LocationBean;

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
 * Dispatches a location selection to the page for the current mode.
 */
public class SelectModeAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = request.getSession();
		try {

			// Both measurement item selections are cleared on every entry, even before the login
			// check.
			session.setAttribute("ITEM-ID-MEASUREMENT",null);
			session.setAttribute("ITEM-ID-MEASUREMENT-2",null);

			String select = request.getParameter("select");

			if (session.getAttribute("LOGIN-USER-ID") == null
					|| session.getAttribute("LOGIN-USER-ID").equals("")) {
				return mapping.findForward("login");
			}

			// A null or empty tree parameter is stored as "0".
			String tree = request.getParameter("tree");
			if (tree == null) {
				tree = "0";
			}
			if (tree.equals("")) {
				tree = "0";
			}
			session.setAttribute("tree", tree);

			LocationBean location = (LocationBean) session.getAttribute("LOCATION");
			
			// With no session location, a select value is required; otherwise an empty select
			// reloads the current location.
			if (location == null) {
				location = new LocationBean();
				if (select == null || select.equals(""))
				{
					request.getSession().setAttribute("error","error.invalid-operation");
					return mapping.findForward("error");
				}
				
				
			} else if (select == null || select.equals("")) {
				select = location.getLocationID();
			}
			
			location.DetailLocationInfo(select);
			
			session.setAttribute("LOCATION", location);
			
			// The current-object attributes always describe a location whose parent is a string,
			// for example its string ID and its alarm count as text such as "2".
			session.setAttribute("CURRENT-OBJECT-ID", select);
			session.setAttribute("CURRENT-OBJECT-NAME",location.getLocationName());
			session.setAttribute("CURRENT-OBJECT-TYPE","location");
			session.setAttribute("CURRENT-PARENT-OBJECT-TYPE","string");
			session.setAttribute("CURRENT-PARENT-OBJECT-ID",location.getStringID());
			session.setAttribute("CURRENT-OBJECT-ALARM",Integer.toString(location.getNumberOfAlarm()));
			session.setAttribute("CURRENT-OBJECT-WARNING",Integer.toString(location.getNumberOfWarning()));

			request.setAttribute("select", select);
			
			SystemAccessControl acb = (SystemAccessControl) session.getAttribute("LOGIN-USER-RIGHT");
			if (acb == null) {
				acb = new SystemAccessControl();
			}
			// Rights are computed into acbLocation before they are published and before the mode
			// checks below read them.
			location.BuildAccessControl(acb.getAcbLocation(), (String) session.getAttribute("LOGIN-USER-ID"));

			session.setAttribute("LOGIN-USER-RIGHT", acb);
			session.setAttribute("LOGIN-USER-CURRENT-OBJECT-RIGHT",acb.getAcbLocation());
			session.setAttribute("LOGIN-USER-CURRENT-RIGHT",acb.getAcbLocation().getAccessRightString());

			// A null mode is set to VIEW and then needs the read right, exactly like an explicit
			// VIEW.
			String mode = (String) session.getAttribute("MODE");
			if (mode == null) {
				session.setAttribute("MODE", "VIEW");
				if (!acb.isLocationRead() && !Session.isLoginSupervisor(request)) {
					request.getSession().setAttribute("error", "error.no-access");
					return mapping.findForward("errormsg");
				}
				return mapping.findForward("view");
			} else if (mode.equals("VIEW")) {
				if (!acb.isLocationRead() && !Session.isLoginSupervisor(request)) {
					request.getSession().setAttribute("error", "error.no-access");
					return mapping.findForward("errormsg");
				} else {
					return mapping.findForward("view");
				}
			} else if (mode.equals("CONFIGURE")) {
				// CONFIGURE needs the configure right or a supervisor login; read access alone is
				// not enough.
				if (!acb.isLocationConfigure() && !Session.isLoginSupervisor(request)) {
					request.getSession().setAttribute("error", "error.no-access");
					return mapping.findForward("errormsg");
				} else {
					return mapping.findForward("configure");
				}
			} else if (mode.equals("ADMINISTRATION")) {
				// ADMINISTRATION is refused for locations whatever the user's rights, even for
				// supervisors.
				request.getSession().setAttribute("error", "error.no-admin");
				return mapping.findForward("errormsg");
			} else if (mode.equals("REPORT")) {
				// REPORT needs the same read right as VIEW and also forwards to the view page.
				if (!acb.isLocationRead() && !Session.isLoginSupervisor(request)) {
					request.getSession().setAttribute("error", "error.no-access");
					return mapping.findForward("errormsg");
				}
				return mapping.findForward("view");
			} else {
				// Any unrecognised mode is reset to VIEW in the session before the read check.
				session.setAttribute("MODE", "VIEW");
				if (!acb.isLocationRead() && !Session.isLoginSupervisor(request)) {
					request.getSession().setAttribute("error", "error.no-access");
					return mapping.findForward("errormsg");
				}
				return mapping.findForward("view");
			}
		} catch (EspObjectNotExistsException e) {
			ActionMessages messages = new ActionMessages();
			ActionMessage msg = new ActionMessage(e.getCode());
			messages.add("message", msg);
			// The message built from the exception's code is saved in the session rather than the
			// request.
			saveMessages(session, messages);
			return mapping.findForward("error");
		} catch (EspDatabaseException e) {
			// Database errors are logged with toString and reported under a fixed message key
			// instead of the exception text.
			getServlet().log(e.toString());
			session.setAttribute("error","error.database-connection-error");
			return mapping.findForward("error");
		} catch (Exception e) {
			getServlet().log(e.getMessage());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
