/*
 * Snoozes one alarm for a number of days and logs a snooze-started event, answering with a bare
 * status code in the response body instead of a page. An empty body means success, "-1" means no
 * logged-in user, and "-2" means any exception. A missing or non-numeric days parameter also gives
 * "-2".
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.model.alarm.AlarmService;
import com.jalmera.esp.model.event.EventBean;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import com.jalmera.esp.common.Constant;

public class AlertSnoozeSevlet extends HttpServlet {
	private static final long serialVersionUID = 7463351566960886220L;

	public AlertSnoozeSevlet() {
        super();
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        PrintWriter out = response.getWriter();

        try {
			String userID = null;
			String system_object_id = request.getParameter("system_object_id");
			String measurement_item_id = request.getParameter("measurement_item_id");
			String alert_type_id = request.getParameter("alert_type_id");
			// Parsed before the login check, so a missing or non-numeric value reaches the catch
			// and yields "-2" even for a caller who is not logged in.
			int days = Integer.parseInt(request.getParameter("days"));
			if(request.getSession().getAttribute("LOGIN-USER-ID") != null)
				userID = request.getSession().getAttribute("LOGIN-USER-ID").toString();

        	if (userID == null || userID.equals("")) {
           		out.print("-1");
            	return;
        	}

            HttpSession session = request.getSession();

        	// The snooze is stored before the event is written, so if the event insert fails the
        	// snooze stays in place but the caller still gets "-2".
        	AlarmService.UpdateAlarmSnooze(system_object_id, measurement_item_id, alert_type_id, days);
       
        	// event type 52: alarm snooze started
        	EventBean.InsertEvent(Constant.EVENT_TYPE_SNOOZE_STARTED, system_object_id, 5, (String) session.getAttribute("LOGIN-USER-ID"), "Alarm Snooze Started");

        } catch (Exception e) {
            e.printStackTrace();
                        
	        out.print("-2");
        	return;
        } finally {
			out.close();
        }        
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doPost(request, response);
    }
}
