/*
 * Prepares the access-control listing for the string system stored in the session. Callers without
 * a login ID go to login, and a missing STRING-SYSTEM bean is reported as an invalid operation. An
 * exception from either build goes to fatal_error, with its message kept as the session error.
 */
package com.jalmera.esp.action.stringsystem;

import com.jalmera.esp.model.stringsystem.StringSystemBean;
import com.jalmera.esp.model.user.SimpleUser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListStringSystemAccessControlAction extends Action {

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {

        HttpSession session = request.getSession();

        if ((session.getAttribute("LOGIN-USER-ID") == null) || (session.getAttribute("LOGIN-USER-ID").equals(""))) {
            return mapping.findForward("login");
        }

        StringSystemBean stringSystem = (StringSystemBean) session.getAttribute("STRING-SYSTEM");

        try {
            if (stringSystem == null) {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }

            stringSystem.BuildAccessControlList();

            // The user list is built only when the session lacks one, so later requests in the
            // same session reuse it rather than rebuilding it.
            SimpleUser su = (SimpleUser) session.getAttribute("SIMPLE-USER-LIST");
            if (su == null) {
                su = new SimpleUser();
                su.BuildSimpleUserList();
                session.setAttribute("SIMPLE-USER-LIST", su);
            }

            return mapping.findForward("success");
        } catch (Exception e) {
            e.printStackTrace();
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }

    }

}
