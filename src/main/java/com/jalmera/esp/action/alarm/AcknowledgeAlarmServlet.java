/*
 * Acknowledges alarm "a" as the session user, with the optional description "d". It replies "-2"
 * for a missing alarm ID, "-3" when no user is logged in and "-1" on any failure. On success it
 * replies with the current time, formatted by the session's "TIMEZONE" formatter, and the login
 * user name, joined by a backtick as in "<time>`<user>".
 */
package com.jalmera.esp.action.alarm;

import com.jalmera.esp.model.alarm.AlarmBean;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AcknowledgeAlarmServlet extends HttpServlet {

	private static final long serialVersionUID = -7198235280571819298L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		PrintWriter out = response.getWriter();
		
		String userID = null;
		String alarmID 			= 	request.getParameter("a");
		String description 	 	= 	request.getParameter("d");
		
		if(request.getSession().getAttribute("LOGIN-USER-ID") != null)
		{
			userID = request.getSession().getAttribute("LOGIN-USER-ID").toString();	
		}
		
		
		if(alarmID == null || alarmID.equals(""))
		{
			out.print("-2");
		}
		else
		{
			// A missing description is stored as an empty string.
			if(description == null)
				description ="";
			
			if(userID == null || userID.equals(""))
				out.print("-3");
			else
			{
				try
				{
					AlarmBean alarm = new AlarmBean();
					alarm.AcknowledgeAlarm(alarmID, userID, description);
					// The time is the moment of this request, formatted with the formatter kept in
					// the session; it is not read back from the alarm.
					SimpleDateFormat timezone	=	(SimpleDateFormat) request.getSession().getAttribute("TIMEZONE");
					String time 				=	timezone.format(new Date());
					String user					=	 request.getSession().getAttribute("LOGIN-USER-NAME").toString();
					out.print(time + "`" + user);
				}
				catch(Exception err)
				{
					out.print("-1");
				}
			}
		}
	}
}
