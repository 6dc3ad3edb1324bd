/*
 * Saves edits to the session's string system and records them as an event. Name, secondary ID,
 * room number, description and test interval are copied from the form onto the stored bean, which
 * then updates itself. An EventBean kept in the session is filled with the object, user, current
 * time and a description, and then inserted. An EspException shows its code as a message and goes
 * to fail; any other exception goes to fatal_error.
 */
package com.jalmera.esp.action.stringsystem;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.event.EventBean;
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
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class UpdateStringSystemAction extends Action {

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {

        try {

            DynaValidatorForm df = (DynaValidatorForm) form;
            HttpSession session = request.getSession();
            if ((session.getAttribute("LOGIN-USER-ID") == null) || (session.getAttribute("LOGIN-USER-ID").equals(""))) {
                return mapping.findForward("login");
            }

            StringSystemBean stringSystem = (StringSystemBean) session.getAttribute("STRING-SYSTEM");
            if (stringSystem == null) {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }

            stringSystem.setStringSystemName(df.getString("stringSystemName"));
            stringSystem.setsecondaryID(df.getString("secondaryID"));
            stringSystem.setRoomNumber(df.getString("roomNumber"));
            stringSystem.setStringSystemDescription(df.getString("stringSystemDescription"));
            session.setAttribute("STRING-SYSTEM", stringSystem);

            // An empty interval is saved as 0, and text such as "12" becomes 12. Non-numeric text
            // throws NumberFormatException into the general catch.
            String testInterval = df.getString("testInterval");
            if (testInterval.equals("")) {
                stringSystem.setTestInterval(0);
            } else {
                stringSystem.setTestInterval(Integer.parseInt(testInterval));
            }

            // Update runs before the event is written, so a failed update records no event.
            stringSystem.Update();

            // The event bean is reused across requests of the session, so each field used here is
            // set again below rather than kept from an earlier event.
            EventBean event = (EventBean) session.getAttribute("EVENT");
            if (event == null) {
                event = new EventBean();
                session.setAttribute("EVENT", event);
            }
            Date nowTime = new Date();
            // The time is formatted in the server's default time zone as year-month-day and
            // 24-hour time. A new formatter per request avoids sharing SimpleDateFormat, which is
            // not thread-safe.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedTime = dateFormat.format(nowTime);
            event.setObjectID(stringSystem.getStringSystemID());
            event.setObjectLevel(Constant.STRING_SYSTEM_LEVEL);
            event.setEventTypeID(Constant.EVENT_TYPE_OBJECT_CHANGED);
            event.setByUserID((String) session.getAttribute("LOGIN-USER-ID"));
            event.setToUserID("");
            event.setMeasurementID("");
            event.setEventTime(formattedTime);
            // The description uses the submitted name, so "Main" gives "Update battery plant:
            // Main".
            event.setEventDescription(new StringBuilder("Update battery plant: ").append(df.getString("stringSystemName")).toString());
            event.Insert();

            return mapping.findForward("success");
        } catch (EspException e) {
            ActionMessages messages = new ActionMessages();
            ActionMessage msg = new ActionMessage(e.getCode());
            messages.add("message1", msg);
            saveMessages(request, messages);
            Utility.Debug(e.getCode());
            return mapping.findForward("fail");
        } catch (Exception e) {
            e.printStackTrace();
            this.getServlet().log(e.toString());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }

    }

}
