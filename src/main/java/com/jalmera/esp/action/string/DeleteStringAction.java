package com.jalmera.esp.action.string;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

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
import com.jalmera.esp.common.Constant;

/**
 * @file DeleteStringAction.java <br>
 *       Action for <code> click of delete button in system details screen in ESP application with html link</code>. When user clicks the delete button, the string gets deleted. It
 *       executes the command whenever the user request for this and display the response appropriate to user
 * 
 */
public class DeleteStringAction extends Action {

    /**
     * Deletes the selected string. A start event and a completion event are logged around the
     * delete.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {

        try {

            HttpSession session = request.getSession();

            // user must be login
            if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) {
                return mapping.findForward("login");
            }

            // session object for selected string
            StringBean string = (StringBean) session.getAttribute("STRING");
            if (string == null) {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }

            // A single EVENT bean in the session is reused. Each use overwrites its fields.
            EventBean event = (EventBean) session.getAttribute("EVENT");
            if (event == null) {
                event = new EventBean();
                session.setAttribute("EVENT", event);
            }
            // Event times use a 24-hour clock down to the second.
            SimpleDateFormat fmtr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // The event is logged against the string system ID, not the string ID.
            event.setObjectID(string.getStringSystemID());
            event.setObjectLevel(4);
            event.setEventTypeID(Constant.EVENT_TYPE_OBJECT_REMOVED);
            event.setByUserID((String) session.getAttribute("LOGIN-USER-ID"));
            event.setToUserID("");
            event.setMeasurementID("");
            event.setEventTime(fmtr.format(new Date()));
            event.setEventDescription(new StringBuilder().append("Starting Delete String: ")
                    .append(string.getStringName()).toString());

            // create event log for Delete String start
            event.Insert();

            // get moveto string parameter
            if (string.hasStringBattery() == 1) {
                // A missing moveto parameter causes a NullPointerException here, which leads to
                // fatal_error. The start event has already been inserted by then.
                String moveTo = request.getParameter("moveto");

                // move to display screen if user not yet select moveto string
                if (moveTo.equals("0")) {
                    // "0" means no destination has been chosen yet. Each return trip through this
                    // screen logs another start event.
                    return mapping.findForward("moveto");
                    // move to all battery to selected string id
                } else if (moveTo.equals("1")) {
                    // After moving the batteries, execution falls through to Delete(0) below, so
                    // the string is always removed as well.
                    string.Delete(1);
                    // move to non-string battery location
                } else if (moveTo.equals("2")) {
                    string.Delete(2);
                } else {
                    // Any other moveto value stops the action after the start event, without
                    // deleting anything.
                    return mapping.findForward("error");
                }
            }

            // delete this string
            string.Delete(0);

            // The completion event reuses the start event's fields. Only the time and description
            // change.
            event.setEventTime(fmtr.format(new Date()));
            event.setEventDescription(new StringBuilder().append("Completed Delete String: ")
                    .append(string.getStringName()).toString());

            // create event log
            event.Insert();

            // renew session string system for refresh
            StringSystemBean stringSystem = new StringSystemBean();
            // The string system is reloaded so the details screen no longer lists the deleted
            // string.
            stringSystem.DetailStringSystemInfo(string.getStringSystemID());
            session.setAttribute("STRING-SYSTEM", stringSystem);

            return mapping.findForward("ok");

        } catch (EspException e) {

            ActionMessages messages = new ActionMessages();
            // The exception code is used as the message resource key shown on the fail page.
            ActionMessage msg = new ActionMessage(e.getCode());
            messages.add("message1", msg);
            saveMessages(request, messages);
            return mapping.findForward("fail");

        } catch (Exception e) {

            getServlet().log(e.toString());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");

        }
    }
}
