/*
 * Loads the alarm limits and alarm items of the session's string for one operating status, after
 * checking login and the alarm-setting right. The status comes from the form's operatingstate
 * field, else the OPERATINGSTATUS session value, else Constant.OperatingStatusNormal. It is
 * written back to both the session and the form so the choice carries over to later requests.
 * Rights are rebuilt for the current user on this string before the check; a new right object is
 * made when none is in the session, and the result is saved there.
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.model.accesscontrol.SystemAccessControl;
import com.jalmera.esp.model.string.StringBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class ListStringAlarmLimitAction extends Action{
    public ActionForward execute(ActionMapping mapping, 
                                 ActionForm actionform,
                                 HttpServletRequest httpservletrequest,
                                 HttpServletResponse httpservletresponse) {
        try {
            HttpSession session=httpservletrequest.getSession();
            DynaValidatorForm df=(DynaValidatorForm)actionform;
            // Used when neither the form nor the session supplies a status.
            int operatingStatus=Constant.OperatingStatusNormal;
            
            /** ## Checking Status #### */
            if (df.get("operatingstate")!=null && !df.get("operatingstate").equals(""))
                operatingStatus=Integer.parseInt(df.get("operatingstate").toString());
            else if (session.getAttribute("OPERATINGSTATUS")!=null && !session.getAttribute("OPERATINGSTATUS").toString().equalsIgnoreCase(""))
                operatingStatus=Integer.parseInt(session.getAttribute("OPERATINGSTATUS").toString());
            
            /** ## Checking Right ### */
            if (session.getAttribute("LOGIN-USER-ID")==null || session.getAttribute("LOGIN-USER-ID").equals(""))
                return mapping.findForward("login");

            StringBean string=(StringBean)session.getAttribute("STRING");
            if (string==null) {
                httpservletrequest.getSession().setAttribute("error","error.invalid-operation");
                return mapping.findForward("error");
            }
            SystemAccessControl acb=(SystemAccessControl)session.getAttribute("LOGIN-USER-RIGHT");
            if (acb==null)
                acb=new SystemAccessControl();

            // Called before the rights are saved and tested, so the isAlarmSetting check below
            // reads acb's AcbString as it stands after this call.
            string.BuildAccessControl(acb.getAcbString(),(String)session.getAttribute("LOGIN-USER-ID"));
            session.setAttribute("LOGIN-USER-RIGHT",acb);
            session.setAttribute("LOGIN-USER-CURRENT-RIGHT",acb.getAcbString().getAccessRightString());
            // Lacking the alarm-setting right goes to the errormsg forward rather than error.
            if (!acb.getAcbString().isAlarmSetting()) {
                httpservletrequest.getSession().setAttribute("error","error.no-access");
                return mapping.findForward("errormsg");
            }
        
            session.setAttribute("OPERATINGSTATUS",String.valueOf(operatingStatus));
            df.set("operatingstate", String.valueOf(operatingStatus));
            
            // The limit list also takes the TEMP-SCALE-FLAG session value; both lists take the
            // status and the request language.
            string.BuildAlarmLimitList(operatingStatus,(String)session.getAttribute("TEMP-SCALE-FLAG"),httpservletrequest.getLocale().getLanguage());
        
            string.BuildAlarmItemList(operatingStatus,httpservletrequest.getLocale().getLanguage());
            session.setAttribute("STRING",string);
            return mapping.findForward("success");
        } catch (Exception e) {
            getServlet().log(e.toString());
            httpservletrequest.getSession().setAttribute("error",e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }

}
