/*
 * Builds report data for a date range taken from the form and stores the resulting ReportBean in
 * the session under REPORT-FLAG for the output page. A blank end date defaults to today and a
 * blank start date to three months before today, both as yyyy-MM-dd strings. State information is
 * added to the same bean after the data is generated.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.model.report.ReportBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.DynaValidatorForm;

public class SubmitUserReportAction extends Action {

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) {

        DynaValidatorForm df = (DynaValidatorForm) form;
        HttpSession session = request.getSession();
        String startDate = df.getString("startDate");
        String endDate = df.getString("endDate");
        Calendar date = Calendar.getInstance();

        if (endDate == null || endDate.equalsIgnoreCase("")) {
            // Calendar months are zero-based, so one is added, and values below ten get a leading
            // zero; for example, month index 2 and day 5 give the suffix -03-05.
            endDate = Integer.toString(date.get(Calendar.YEAR)) +
                    ((date.get(Calendar.MONTH)+1) > 9 ? "-" : "-0") +
                    Integer.toString(date.get(Calendar.MONTH)+1) +
                    (date.get(Calendar.DAY_OF_MONTH)>9 ? "-" : "-0") +
                    Integer.toString(date.get(Calendar.DAY_OF_MONTH));
        }

        if (startDate == null || startDate.equalsIgnoreCase("")) {
            // The same Calendar is shifted back three months only after the end date was built
            // from it, so these blocks must stay in this order; the default start is always
            // relative to today, even when an end date was given.
            date.add(Calendar.MONTH, -3);
            startDate = Integer.toString(date.get(Calendar.YEAR)) +
                    ((date.get(Calendar.MONTH)+1) > 9 ? "-" : "-0") +
                    Integer.toString(date.get(Calendar.MONTH)+1) +
                    (date.get(Calendar.DAY_OF_MONTH)>9 ? "-" : "-0") +
                    Integer.toString(date.get(Calendar.DAY_OF_MONTH));
        }
        try {
            //First generate the report raw data
            ReportBean rb = new ReportBean();
            rb.GenerateReportData(startDate, endDate);
            // User state information is formatted with the SimpleDateFormat stored in the session
            // under TIMEZONE.
            rb.ReporStateInfo((SimpleDateFormat)request.getSession().getAttribute("TIMEZONE"));//Set the user state information
            
            session.setAttribute("REPORT-FLAG", rb);

            //Then go to the report output page
            return (mapping.findForward("success"));
        } catch (Exception e) {
            // Failures are logged with the exception and forward to error; the saved message set
            // is empty, so no specific text is queued.
            getServlet().log("Report generation failed", e);
            ActionMessages messages = new ActionMessages();
            saveMessages(request, messages);
            return (mapping.findForward("error"));
        }
    }
}
