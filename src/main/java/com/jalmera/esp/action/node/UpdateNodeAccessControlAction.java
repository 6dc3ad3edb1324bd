/*
 * Saves one user's permissions on the node held in the session. Only a logged-in supervisor may do
 * this, and a user ID must be given. The five permission fields of the form become flags, are tied
 * to the node's level and ID, and are written through the access control bean's Update.
 */
package com.jalmera.esp.action.node;

import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.accesscontrol.AccessControlBean;
import com.jalmera.esp.model.node.NodeBean;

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

public class UpdateNodeAccessControlAction extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response ){
        try{
            HttpSession session = request.getSession();
            if (session.getAttribute("LOGIN-USER-ID") ==null||session.getAttribute("LOGIN-USER-ID").equals(""))
                return (mapping.findForward("login"));
            if (Session.isLoginSupervisor(request) == false){
                request.getSession().setAttribute("error", "error.no-access");
                return (mapping.findForward("errormsg"));
            }

            NodeBean Node = (NodeBean)session.getAttribute("NODE");

            if (Node == null){
                session.setAttribute("error","error.invalid-operation");
                return (mapping.findForward("error"));
            }

            DynaValidatorForm df = (DynaValidatorForm) form;
            // An empty or missing userID is refused before any bean is built.
            if (df.getString("userID") == null || df.getString("userID").equals("")){
                request.getSession().setAttribute("error", "error.invalid-operation");
                return (mapping.findForward("error"));
            }

            // Copy the data from form
            AccessControlBean acb = new AccessControlBean();

            acb.setUserID(df.getString("userID"));
            // A field counts as granted only when it equals "on" in any letter case; an empty
            // value, such as the blank set by ListNodeAccessControlAction, gives false.
            acb.setRead(df.getString("read").equalsIgnoreCase("on")?true:false);
            acb.setConfigure(df.getString("configure").equalsIgnoreCase("on")?true:false);
            acb.setMeasure(df.getString("measure").equalsIgnoreCase("on")?true:false);
            acb.setAlarmSetting(df.getString("alarmSetting").equalsIgnoreCase("on")?true:false);
            acb.setAlarmAcknowledge(df.getString("alarmAcknowledge").equalsIgnoreCase("on")?true:false);
            // Level and ID together tie these permissions to the current node.
            acb.setObjectLevel(Node.getLevel());
            acb.setObjectID(Node.getNodeID());

            // Update the information to database
            acb.Update();

            return (mapping.findForward("success"));
        }catch(Exception e){
            // On failure a common.system-error message is saved on the request, and the exception
            // message goes into the session error attribute before forwarding to fatal_error.
            ActionMessages msgs = new ActionMessages();
            ActionMessage am = new ActionMessage("common.system-error");
            msgs.add("message", am);
            saveMessages(request, msgs);
            getServlet().log(e.getMessage());
            request.getSession().setAttribute("error", e.getMessage());
            return (mapping.findForward("fatal_error"));
        }
    }
}
