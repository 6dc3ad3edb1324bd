/*
 * For a logged-in user, creates a fresh ReportBean holding only user state information, formatted
 * with the session's TIMEZONE formatter, and stores it in the session under REPORT-FLAG for the
 * report page. No report data is generated here, unlike the submit report action.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.model.report.ReportBean;

import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

public class UserReportAction extends Action {

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) {
        HttpSession session = request.getSession();
        
        if(session.getAttribute("LOGIN-USER-ID") == null ||
            session.getAttribute("LOGIN-USER-ID").equals(""))
                return (mapping.findForward("login"));
        
        try {
            ReportBean rb = new ReportBean();
            rb.ReporStateInfo((SimpleDateFormat)request.getSession().getAttribute("TIMEZONE"));//Set the user state information
            // This replaces any REPORT-FLAG bean left in the session by an earlier report.
            session.setAttribute("REPORT-FLAG", rb);
            return (mapping.findForward("success"));
        } catch (Exception e) {
            // On failure the exception is logged and an empty message set is saved before
            // forwarding to error.
            getServlet().log("Unable to load the user report state information", e);
            ActionMessages messages = new ActionMessages();
            saveMessages(request, messages);
            return (mapping.findForward("error"));
        }
    }
}
