/*
 * Selects a string system for the session and routes the user to the page for the current mode.
 * The ID comes from the select parameter, or from the string system already in the session when
 * the parameter is empty. Its details are loaded, and the session is filled with the current
 * object, its parent site, alarm and warning counts, and the user's string-system rights. The MODE
 * session value then picks view, configure or administrate, and supervisors pass every rights
 * check. An ID reported as invalid or absent goes to a separate forward, database failures to
 * error, and other exceptions to fatal_error.
 */
package com.jalmera.esp.action.stringsystem;

import com.jalmera.esp.common.EspDatabaseException;
import com.jalmera.esp.common.EspObjectNotExistsException;
import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.accesscontrol.SystemAccessControl;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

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
            String select = request.getParameter("select");

            /*
             * check user are logged in
             */
            if ((session.getAttribute("LOGIN-USER-ID") == null) || (session.getAttribute("LOGIN-USER-ID").equals(""))) {
                return mapping.findForward("login");
            }

            // An absent or empty tree parameter is stored as "0", so later pages read "0" rather
            // than null or an empty string.
            String tree = request.getParameter("tree");
            if (tree == null) {
                tree = "0";
            }

            if (tree.equals("")) {
                tree = "0";
            }
            session.setAttribute("tree", tree);

            StringSystemBean stringsystem = (StringSystemBean) session.getAttribute("STRING-SYSTEM");
            // Without a stored bean a fresh one is made, but a selection ID is then required. With
            // a stored bean, an empty selection reloads the bean's own ID.
            if (stringsystem == null) {
                stringsystem = new StringSystemBean();
                if ((select == null) || (select.equals(""))) {
                    request.getSession().setAttribute("error", "error.invalid-operation");
                    return mapping.findForward("error");
                }
            } else {
                if ((select == null) || (select.equals(""))) {
                    select = stringsystem.getStringSystemID();
                }
            }

            // Only the message "stringsystem.error.invalid.id" leads to the not-found forward. Any
            // other exception is rethrown to the outer catches, which sort it by type.
            try {
                stringsystem.DetailStringSystemInfo(select);
            } catch (Exception pe) {
                if ("stringsystem.error.invalid.id".equals(pe.getMessage())) {
                    return mapping.findForward("celltraq");
                } else {
                    throw pe;
                }
            }

            session.setAttribute("my-site", stringsystem.getSiteID());
            session.setAttribute("my-node", CommonService.GetParentObjectId(stringsystem.getSiteID()));
            session.setAttribute("STRING-SYSTEM", stringsystem);
            session.setAttribute("CURRENT-OBJECT-ID", select);
            session.setAttribute("CURRENT-OBJECT-NAME", stringsystem.getStringSystemName());
            session.setAttribute("CURRENT-OBJECT-TYPE", "stringsystem");
            session.setAttribute("CURRENT-PARENT-OBJECT-TYPE", "site");
            session.setAttribute("CURRENT-PARENT-OBJECT-ID", stringsystem.getSiteID());
            // Counts are stored as strings, so 3 alarms become "3".
            session.setAttribute("CURRENT-OBJECT-ALARM", Integer.toString(stringsystem.getNumberOfAlarm()));
            session.setAttribute("CURRENT-OBJECT-WARNING", Integer.toString(stringsystem.getNumberOfWarning()));
            request.setAttribute("select", select);

            /*
             * login user access right of battery plant
             */
            SystemAccessControl acb = (SystemAccessControl) session.getAttribute("LOGIN-USER-RIGHT");
            if (acb == null) {
                acb = new SystemAccessControl();
            }
            // Rights are rebuilt for the login user on each selection. They are stored both whole
            // and as their string-system part, so the mode checks below read what was just built.
            stringsystem.BuildAccessControl(acb.getAcbStringSystem(), (String) session.getAttribute("LOGIN-USER-ID"));
            session.setAttribute("LOGIN-USER-RIGHT", acb);
            session.setAttribute("LOGIN-USER-CURRENT-OBJECT-RIGHT", acb.getAcbStringSystem());
            session.setAttribute("LOGIN-USER-CURRENT-RIGHT", (acb.getAcbStringSystem().getAccessRightString()));

            /*
             * which mode
             */
            String mode = (String) session.getAttribute("MODE");
            // A session with no mode yet is set to VIEW and then handled the same way as VIEW.
            if (mode == null) {
                session.setAttribute("MODE", "VIEW");
                if (!acb.isStringSystemRead() && !Session.isLoginSupervisor(request)) {
                    request.getSession().setAttribute("error", "error.no-access");
                    return mapping.findForward("errormsg");
                }
                return mapping.findForward("view");
            }

            if (mode.equals("VIEW")) {
                if (!acb.isStringSystemRead() && !Session.isLoginSupervisor(request)) {
                    request.getSession().setAttribute("error", "error.no-access");
                    return mapping.findForward("errormsg");
                }
                return mapping.findForward("view");
            }

            // Configure mode needs the configure right or a supervisor login. CheckUpperAccess
            // receives the parent part of the rights for the site. DISPLAY-COPY is "true" for
            // supervisors and otherwise the user's parent-configure right, for example "false"
            // without it.
            if (mode.equals("CONFIGURE")) {
                if (!acb.isStringSystemConfigure() && !Session.isLoginSupervisor(request)) {
                    request.getSession().setAttribute("error", "error.no-access");
                    return mapping.findForward("errormsg");
                }
                stringsystem.CheckUpperAccess(acb.getAcbParent(), stringsystem.getSiteID(), (String) session.getAttribute("LOGIN-USER-ID"));
                if (Session.isLoginSupervisor(request)) {
                    session.setAttribute("DISPLAY-COPY", "true");
                } else {
                    session.setAttribute("DISPLAY-COPY", String.valueOf(acb.isParentConfigure()));
                }
                return mapping.findForward("configure");
            }

            // Administration is granted only by supervisor login; the string-system rights play no
            // part.
            if (mode.equals("ADMINISTRATION")) {
                if (Session.isLoginSupervisor(request)) {
                    return mapping.findForward("administrate");
                }
                request.getSession().setAttribute("error", "error.no-admin");
                return mapping.findForward("errormsg");
            }

            // Report mode is checked and routed exactly like view mode.
            if (mode.equals("REPORT")) {
                if (!acb.isStringSystemRead() && !Session.isLoginSupervisor(request)) {
                    request.getSession().setAttribute("error", "error.no-access");
                    return mapping.findForward("errormsg");
                }
                return mapping.findForward("view");
            }

            /*
             * default
             */
            session.setAttribute("MODE", "VIEW");
            if (!acb.isStringSystemRead() && !Session.isLoginSupervisor(request)) {
                request.getSession().setAttribute("error", "error.no-access");
                return mapping.findForward("errormsg");
            }
            return mapping.findForward("view");

        } catch (EspObjectNotExistsException pe) {
            return mapping.findForward("celltraq");

        } catch (EspDatabaseException pe) {
            this.getServlet().log(pe.toString());
            session.setAttribute("error", "error.database-connection-error");
            return mapping.findForward("error");
        } catch (Exception e) {
            this.getServlet().log(e.toString());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }

    }

}
