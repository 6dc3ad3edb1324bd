/*
 * Builds the contact and non-contact lists of the string system held in the session, after
 * confirming a login ID and a stored STRING-SYSTEM bean. The bean is stored back before the
 * success forward. Any exception is logged through the servlet and sent to fatal_error, with its
 * message as the session error.
 */
package com.jalmera.esp.action.stringsystem;

import com.jalmera.esp.model.stringsystem.StringSystemBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListStringSystemContactAction extends Action {

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {
        HttpSession session;
        try {

            session = request.getSession();

            /*
             * check user login already
             */
            if ((session.getAttribute("LOGIN-USER-ID") == null) || (session.getAttribute("LOGIN-USER-ID").equals(""))) {
                return mapping.findForward("login");
            }

            StringSystemBean stringSystem = (StringSystemBean) session.getAttribute("STRING-SYSTEM");
            if (stringSystem == null) {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }

            // A bean with an empty ID is treated like a missing one. A null ID would instead throw
            // NullPointerException here and end in fatal_error.
            if (stringSystem.getStringSystemID().equals("")) {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }

            stringSystem.BuildContactList();
            stringSystem.BuildNotContactList();
            // The bean is stored again under the same key, so the page reads it with both lists
            // filled.
            session.setAttribute("STRING-SYSTEM", stringSystem);

            /*
             * forward
             */
            return mapping.findForward("success");

        } catch (Exception e) {
            this.getServlet().log(e.toString());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }

}
