/*
 * Ends a login. If the session has a non-empty LOGIN-USER-ID, it removes that user's entry from
 * the servlet context and records a logout event through an EventBean kept in the session. Every
 * path forwards to "success", and the finally block always clears the user ID and invalidates the
 * session, even when no one was logged in or the event insert fails.
 */
package com.jalmera.esp.action;

import com.jalmera.esp.common.EspDatabaseException;
import com.jalmera.esp.model.event.EventBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import com.jalmera.esp.common.Constant;

public class LogoutAction extends Action {
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = request.getSession();
		try {

			// With no logged-in user, no event is written, but the finally block still invalidates
			// the session.
			if (session.getAttribute("LOGIN-USER-ID") == null ||(session.getAttribute("LOGIN-USER-ID").equals(""))) {
				return mapping.findForward("success");
			}

			// An EventBean already in the session is reused. Otherwise a new one is created and
			// stored there.
			EventBean event = (EventBean) session.getAttribute("EVENT");

			if (event == null) {
				event = new EventBean();
				session.setAttribute("EVENT", event);
			}

			// Removing the user-ID entry means a later login no longer finds this session as one
			// to end.
			getServlet().getServletContext().removeAttribute(
					(String) session.getAttribute("LOGIN-USER-ID"));

			String userId = (String) session.getAttribute("LOGIN-USER-ID");
			Date nowTime = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"MM/dd/yyyy HH:mm:ss");

			// The time is formatted as MM/dd/yyyy in the server's default zone.
			String timeString = dateFormat.format(nowTime);

			event.setObjectID("");
			event.setObjectLevel(Constant.SYSTEM_LEVEL);

			event.setEventTypeID(Constant.EVENT_TYPE_USER_LOGOUT);
			event.setByUserID(userId);
			event.setToUserID("");
			event.setMeasurementID("");
			event.setEventTime(timeString);
			event.setEventDescription("Logout");
			event.Insert();

			return mapping.findForward("success");
		} catch (EspDatabaseException e) {
			return mapping.findForward("success");
		} catch (Exception e) {
			return mapping.findForward("success");
		}
		finally
		{
			// This runs after the return value is chosen. It is wrapped in try because
			// invalidating an already-ended session throws.
			try {
				session.removeAttribute("LOGIN-USER-ID");
				session.invalidate();
			} catch (Exception e) {

			}			
		}
	}
}
