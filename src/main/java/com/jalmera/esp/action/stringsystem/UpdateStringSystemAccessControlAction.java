/*
 * Saves one user's string-system access rights, a step only supervisors may take. After the login
 * and supervisor checks, it requires a stored STRING-SYSTEM bean and a non-empty userID. It then
 * copies five checkbox fields into a new AccessControlBean, tied to the string-system level and
 * ID, and calls Update. Any exception queues a common system-error message in the request and goes
 * to fatal_error, with its message as the session error.
 */
package com.jalmera.esp.action.stringsystem;

import com.jalmera.esp.model.accesscontrol.AccessControlBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;
import com.jalmera.esp.common.Session;

public class UpdateStringSystemAccessControlAction extends Action {

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {

        try {
            HttpSession session = request.getSession();

            if ((session.getAttribute("LOGIN-USER-ID") == null) || (session.getAttribute("LOGIN-USER-ID").equals(""))) {
                return mapping.findForward("login");
            }
            // The supervisor check comes before any data is read, so a refused user changes
            // nothing.
            if (!Session.isLoginSupervisor(request)) {
                request.getSession().setAttribute("error", "error.no-admin");
                return mapping.findForward("errormsg");
            }

            StringSystemBean stringSystem = (StringSystemBean) session.getAttribute("STRING-SYSTEM");
            if (stringSystem == null) {
                session.setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }

            DynaValidatorForm df = (DynaValidatorForm) form;
            if ((df.getString("userID") == null) || (df.getString("userID").equals(""))) {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }

            AccessControlBean acb = new AccessControlBean();
            acb.setUserID(df.getString("userID"));
            // Each right is set only for the value "on" in any letter case, which a checked HTML
            // checkbox sends by default. Any other value, including an empty one, clears the
            // right.
            acb.setRead(df.getString("read").equalsIgnoreCase("on"));
            acb.setConfigure(df.getString("configure").equalsIgnoreCase("on"));
            acb.setMeasure(df.getString("measure").equalsIgnoreCase("on"));
            acb.setAlarmSetting(df.getString("alarmSetting").equalsIgnoreCase("on"));
            acb.setAlarmAcknowledge(df.getString("alarmAcknowledge").equalsIgnoreCase("on"));
            acb.setObjectLevel(Constant.STRING_SYSTEM_LEVEL); // battery plant level
            // The rights apply to the string system in the session, not to any ID taken from the
            // form.
            acb.setObjectID(stringSystem.getStringSystemID());
            acb.Update();

            return mapping.findForward("success");

        } catch (Exception e) {
            ActionMessages messages = new ActionMessages();
            ActionMessage msg = new ActionMessage("common.system-error");
            messages.add("message", msg);
            saveMessages(request, messages);

            this.getServlet().log(e.getMessage());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }

    }

}
