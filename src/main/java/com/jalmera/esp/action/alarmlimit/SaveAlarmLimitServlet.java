/*
 * Updates one existing alarm limit from posted parameters and answers with a plain-text status
 * instead of a page. It prints -4 for a missing id, -2 for unparsable numbers or an empty id, and
 * -1 for no logged-in user or any failure after that. On success it prints the limit id. After the
 * update it reloads the limit to get its object id and item name, maps the session's current
 * object type to a level number and records an "alert level changed" event.
 */
package com.jalmera.esp.action.alarmlimit;

import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.alarmlimit.AlarmLimitBean;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.event.EventBean;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import com.jalmera.esp.common.Constant;

public class SaveAlarmLimitServlet extends HttpServlet {

	private static final long serialVersionUID = -3443236208024597086L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException {
		
		 HttpSession session = request.getSession();
		 
		 PrintWriter out = response.getWriter();
		 if (request.getParameter("id") == null) {
			 out.print("-4");
			 return;
		 }
		 String limitID = request.getParameter("id");
		 float ha = 0;
		 float hw = 0;
		 float la = 0;
		 float lw = 0;
		 float ref = 0;
		 int alertType = 0;
		 int operatingStatus = Constant.OperatingStatusNormal;
		 String user = "";
		 // The enable flag is read before the try blocks, so a request without it throws
		 // NullPointerException out of doPost instead of printing a status code.
		 boolean enable = request.getParameter("enable").equalsIgnoreCase("Y");
		 try {
			 try {
				 // -9999 marks a value that was not entered
				 ha = Utility.getFloatValueSafe(request.getParameter("ha"), -9999.0F);
				 hw = Utility.getFloatValueSafe(request.getParameter("hw"), -9999.0F);
				 la = Utility.getFloatValueSafe(request.getParameter("la"), -9999.0F);
				 lw = Utility.getFloatValueSafe(request.getParameter("lw"), -9999.0F);
				 ref = Utility.getFloatValueSafe(request.getParameter("ref"), -9999.0F);
				 alertType = Integer.parseInt(request.getParameter("alerttype"));
				 operatingStatus  = Integer.parseInt(request.getParameter("operatingstatus"));
				 user  = (String)session.getAttribute("LOGIN-USER-ID");
			 }
			 catch (Exception e) {
				 out.print("-2");
				 return;
			 }
			 if (limitID == null || limitID.equals("")) {
				 out.print("-2");
				 return;
			 }
			 try {
				 // The login check comes after parsing, so a request that is both unparsable and
				 // not logged in gets -2.
				 if (user == null || user.equals("")) {
					 out.print("-1");
					 return;
				 }
				 AlarmLimitService.updateAlarmLimit(limitID, ha, hw, la, lw, ref, alertType, enable, operatingStatus,user);
					
					// The limit is read back after the update to supply the object id and item
					// name that the event needs.
					AlarmLimitBean alarmLimit = new AlarmLimitBean();
					alarmLimit.GetAlarmLimit(limitID);
					
					String alertTypeName = "";
					
					// Here alert type 0 is labelled Absolute and every other value Relative.
					if(alertType == 0)
						alertTypeName = "Absolute";
					else 
						alertTypeName = "Relative";
					
					int system_obj_type = 0;
					// node maps to 8, site to 3, stringsystem to 4, string to 5 and location to 6;
					// any other name leaves 0. A missing attribute throws here, after the update
					// has already run, and the caller receives -1.
					String level = session.getAttribute("CURRENT-OBJECT-TYPE").toString();
					if(level.equalsIgnoreCase("node"))
						system_obj_type = 8;
					else if(level.equalsIgnoreCase("site"))
						system_obj_type = 3;
					else if(level.equalsIgnoreCase("stringsystem"))
						system_obj_type = 4;
					else if(level.equalsIgnoreCase("string"))
						system_obj_type = 5;
					else if(level.equalsIgnoreCase("location"))
						system_obj_type = 6;

					
					// The parsed floats are written into the text directly, so a limit that was
					// left blank appears as -9999.0.
					EventBean.InsertEvent(Constant.EVENT_TYPE_ALERT_LEVEL_CHANGED,alarmLimit.getObjectID(),system_obj_type, (String)session.getAttribute("LOGIN-USER-ID"), alarmLimit.getItemName()+" Alert Level Changed: "+"Alert Type = "+alertTypeName+
												("  High Alarm Limit = ")+  (ha)+
												("  High Warning Limit = ")+(hw)+
												("  Low Warning Limit = ")+(lw)+
												("  Low Alarm Limit = ")+(la));
					out.print(limitID);
				}
				catch (Exception e) {
					e.printStackTrace();
					out.print("-1");
					return;
				}
		 }
		 finally{
			 // The writer is closed on every path inside the outer try, including the early
			 // returns with status codes.
			 out.close();
		 } 
	}

}
