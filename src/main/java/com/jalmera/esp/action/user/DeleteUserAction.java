/*
 * Deletes the user bean that an earlier step stored in the session and then logs a user-removed
 * event. The login check and both steps sit in one try block. An EspException becomes its code as
 * a "message1" message and a "fail" forward. Any other exception is logged and forwards to
 * "fatal_error" with its message in the session.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.user.UserBean;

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

public class DeleteUserAction extends Action{

 /**
 *
 * execute --- implement abstract function in Action
 *
 * @params mapping ActionMapping
 *         form   ActionForm
 *         request HttpServletRequest
 *         response HttpServletResponse
 *
 * @return ActionForward
 */
public ActionForward execute(ActionMapping mapping, ActionForm form,
					 		 HttpServletRequest request, HttpServletResponse response) {
	try {
			HttpSession session = request.getSession();
			if (session.getAttribute("LOGIN-USER-ID") == null
		    	|| session.getAttribute("LOGIN-USER-ID").equals("")) {

	    		return mapping.findForward("login");
	    	}

			//get the user selected earlier in the session
			UserBean user = (UserBean)session.getAttribute("USER");
			// Without a selected user nothing is deleted, and the request forwards to "error" with
			// the invalid-operation key.
			if (user == null) {

				request.getSession().setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}

			//execute delete function
			user.Delete();

			//save event parameters
			EventBean event = (EventBean)session.getAttribute("EVENT");
			// Reached only when Delete returned normally, so a failed delete leaves no removal
			// event; the per-session EventBean is then reused with all its fields overwritten.
			if (event == null) {
				 event = new EventBean();
				 session.setAttribute("EVENT", event);
			}

			// The event time uses local server time as yyyy-MM-dd HH:mm:ss.
			Date                    nowTime = new Date();
			SimpleDateFormat        m = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String                  s = m.format(nowTime);

			event.setObjectID("");
			event.setObjectLevel(Constant.SYSTEM_LEVEL);
			event.setEventTypeID(Constant.EVENT_TYPE_USER_REMOVED);
			event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
			event.setToUserID("");
			event.setMeasurementID("");
			event.setEventTime(s);
			event.setEventDescription("User Remove");

			// If the insert fails after the user is gone, the deletion stands but the caller sees
			// "fail" or "fatal_error".
			event.Insert();

			return mapping.findForward("success");

	} catch (EspException e) {
		ActionMessages messages = new ActionMessages();
        ActionMessage msg = new ActionMessage(e.getCode());
    	messages.add("message1", msg);
    	saveMessages(request, messages);

	   	return mapping.findForward("fail");

	}
	catch(Exception e) {
		getServlet().log(e.toString());
    	request.getSession().setAttribute("error", e.getMessage());
    	return mapping.findForward("fatal_error");
	}
	}
}
