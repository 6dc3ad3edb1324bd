/*
 * Saves a new name and description for the node held in the session and records the change as an
 * event. The form values are copied onto the session node and the node is updated. An event bean
 * kept in the session is then filled with the node's ID and level, the acting user, a timestamp
 * and a description, and inserted. ESP errors are reported back on the success page, while other
 * failures go to fatal_error.
 */
package com.jalmera.esp.action.node;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.node.NodeBean;

import java.text.SimpleDateFormat;
import java.util.Date;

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

public class UpdateNodeAction extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response ){
        try{
            DynaValidatorForm df = (DynaValidatorForm) form;
            HttpSession session = request.getSession();
            if (session.getAttribute("LOGIN-USER-ID") ==null||session.getAttribute("LOGIN-USER-ID").equals(""))
                return (mapping.findForward("login"));

            NodeBean node = (NodeBean)session.getAttribute("NODE");
            if (node == null){
                request.getSession().setAttribute("error", "error.invalid-operation");
                return (mapping.findForward("error"));
            }

            // Copy the data from form
            node.setNodeName(df.getString("nodeName"));
            node.setDescription(df.getString("description"));
            session.setAttribute("NODE", node);

            //update node
            node.Update();

            //add update node event start
            EventBean event = (EventBean)session.getAttribute("EVENT");

            // The event bean is created once per session and reused; the fields below are
            // overwritten on each update.
            if (event == null) {
                event = new EventBean();
                session.setAttribute("EVENT", event);
            }

            Date nowTime = new Date();
            // The event time is local server time, formatted as year-month-day and 24-hour time to
            // the second.
            SimpleDateFormat m = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String s = m.format(nowTime);
            event.setObjectID(node.getNodeID());
            event.setObjectLevel(node.getLevel());
            event.setEventTypeID(Constant.EVENT_TYPE_OBJECT_CHANGED);
            event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
            // The change has no target user or measurement, so those fields are set to empty
            // strings.
            event.setToUserID("");
            event.setMeasurementID("");
            event.setEventTime(s);
            event.setEventDescription("Update node: " + df.getString("nodeName"));
            // The event is inserted only after Update returns, so a failed update leaves no event.
            event.Insert();
            //add update node event end

            return (mapping.findForward("success"));
        }catch(EspException e){
            // An EspException is shown by its code under message1, and the flow still forwards to
            // success rather than fatal_error.
            ActionMessages msgs = new ActionMessages();
            ActionMessage am = new ActionMessage(e.getCode());
            msgs.add("message1", am);
            saveMessages(request, msgs);
            Utility.Debug(e.getCode());
            return (mapping.findForward("success"));
        }catch(Exception e){
            e.printStackTrace();
            getServlet().log(e.getMessage());
            request.getSession().setAttribute("error", e.getMessage());
            return (mapping.findForward("fatal_error"));
        }
    }
}
