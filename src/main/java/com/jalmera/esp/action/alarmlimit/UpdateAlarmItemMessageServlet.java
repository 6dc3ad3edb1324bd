/*
 * Replaces the four alert message texts of one alarm item, identified by the id parameter, and
 * answers with a plain-text status. It prints -1 when no user is logged in, -2 for any exception,
 * and the item id on success. GET requests are handled the same way as POST.
 */
package com.jalmera.esp.action.alarmlimit;

import com.jalmera.esp.model.alarmlimit.AlarmItem;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UpdateAlarmItemMessageServlet extends HttpServlet {

	private static final long serialVersionUID = -7198235280571819298L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException {
		
		 PrintWriter out = response.getWriter();
		 try {
			 String userID = null;
			 // The id is parsed before the login check, so a missing or non-numeric id gives -2
			 // even for a user who is not logged in.
			 int itemID = Integer.parseInt(request.getParameter("id"));
			 String ha = request.getParameter("ha");
			 String hw = request.getParameter("hw");
			 String lw = request.getParameter("lw");
			 String la = request.getParameter("la");
			 if (request.getSession().getAttribute("LOGIN-USER-ID") != null)
			    userID  = request.getSession().getAttribute("LOGIN-USER-ID").toString();

			 if (userID == null || userID.equals("")) {
				 out.print("-1");
				 return;
			 }
			 // The four message parameters are passed as received, so a missing one arrives as
			 // null.
			 AlarmItem.UpdateAlertItemMessage(itemID, ha, hw, lw, la);
			 out.print(itemID);
		 }
		 catch (Exception e) {
			 e.printStackTrace();
			 out.print("-2");
		 }
		 finally {
			 out.close();
		 }
	}

	/**
	 * GET is routed to the same handler, so both methods share the same checks and responses.
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}

}
