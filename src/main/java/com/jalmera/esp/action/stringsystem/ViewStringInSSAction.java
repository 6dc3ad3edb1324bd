/*
 * Builds the string list of the string system held in the session, after the usual login and
 * STRING-SYSTEM checks. A StringBean is kept in the session, reusing any one already present, and
 * CREATE-STRING-FROM is set to "2". Exceptions go to fatal_error with their message as the session
 * error.
 */
package com.jalmera.esp.action.stringsystem;

import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewStringInSSAction extends Action {

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {

        HttpSession session;

        try {
            session = request.getSession();

            /* check login first */
            if ((session.getAttribute("LOGIN-USER-ID") == null) || (session.getAttribute("LOGIN-USER-ID").equals(""))) {
                return mapping.findForward("login");
            }
            StringSystemBean stringSystem = (StringSystemBean) session.getAttribute("STRING-SYSTEM");
            if (stringSystem == null) {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }

            stringSystem.BuildStringList();

            StringBean string = (StringBean) session.getAttribute("STRING");
            if (string == null) {
                string = new StringBean();
            }
            session.setAttribute("STRING", string);
            // The value is stored as the string "2", not as an integer, so readers of this
            // attribute must compare it as a string.
            session.setAttribute("CREATE-STRING-FROM", "2");

            return mapping.findForward("success");
        } catch (Exception e) {
            this.getServlet().log(e.getMessage());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }

}
