/*
 * Prepares the discharge overview for the session's string. After checking login and read access,
 * it looks up the latest discharge batch and, when one exists, stores that event's start time in
 * the session as DISCHARGE-LAST-DATE. Access is granted by isStringRead on the rebuilt rights or
 * by an administrator login. A missing string or missing access uses the error forward; exceptions
 * are logged and use fatal_error.
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.accesscontrol.SystemAccessControl;
import com.jalmera.esp.model.measurement.DischargeEventService;
import com.jalmera.esp.model.string.StringBean;

import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class OverviewDischargeAction  extends Action {

    public ActionForward execute(ActionMapping mapping, 
                                 ActionForm actionform,
                                 HttpServletRequest httpservletrequest,
                                 HttpServletResponse httpservletresponse) {
        try {
            HttpSession session = httpservletrequest.getSession();
            if (session.getAttribute("LOGIN-USER-ID")==null || session.getAttribute("LOGIN-USER-ID").equals(""))
                return mapping.findForward("login");

            SystemAccessControl acb=(SystemAccessControl)session.getAttribute("LOGIN-USER-RIGHT");
            if (acb==null)
                acb=new SystemAccessControl();

            StringBean string=(StringBean)session.getAttribute("STRING");
            if (string==null) {
                string=new StringBean();
                httpservletrequest.getSession().setAttribute("error","error.invalid-operation");
                return mapping.findForward("error");
            }
            
            
            
            // Rights are rebuilt for this string and user and saved to the session before the read
            // check below.
            string.BuildAccessControl(acb.getAcbString(),(String)session.getAttribute("LOGIN-USER-ID"));
            session.setAttribute("LOGIN-USER-RIGHT",acb);
            session.setAttribute("LOGIN-USER-CURRENT-RIGHT",acb.getAcbString().getAccessRightString());
            // Either string-read access or an administrator login is enough to continue.
            if (!acb.isStringRead() && !Session.isLoginAdministrator(httpservletrequest)) {
                httpservletrequest.getSession().setAttribute("error","error.no-access");
                return mapping.findForward("error");
            }



            String lastBatchId = DischargeEventService.getLatestDischargeBatchId(string.getStringID(), 1);
            // When no batch is returned, DISCHARGE-LAST-DATE is not touched by this request.
            if (lastBatchId != null)
                session.setAttribute("DISCHARGE-LAST-DATE", DischargeEventService.GetDischargeEvent(lastBatchId, new SimpleDateFormat("yyyy-MM-dd")).getStartDateTime());
            return mapping.findForward("success");
        } catch (Exception e) {
            getServlet().log(e.toString());
            httpservletrequest.getSession().setAttribute("error",e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }
}
