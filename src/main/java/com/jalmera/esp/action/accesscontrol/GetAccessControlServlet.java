/*
 * Answers with the access rights that user "u" holds on object "o", as plain text. The replies are
 * "-3" for a missing user, "-1" for a missing object, "-2" when building the rights fails, and
 * otherwise the value of getRights. The user comes from the request parameter, not from the
 * session.
 */
package com.jalmera.esp.action.accesscontrol;

import com.jalmera.esp.model.accesscontrol.AccessControlBean;
import com.jalmera.esp.model.accesscontrol.AccessControlService;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetAccessControlServlet extends HttpServlet {

	private static final long serialVersionUID = 5493942875453936090L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		PrintWriter out = response.getWriter();
		
		String userID = request.getParameter("u");

		if(userID == null || userID.equals(""))
		{
			out.print("-3");
		}
		else
		{
			String objectID = request.getParameter("o");
			
			if(objectID == null || objectID.equals(""))
				out.print("-1");
			else
			{
				AccessControlBean acb = new AccessControlBean();
				
				try {
					// "system" in any letter case is sent to the service as a null object ID; any
					// other value is passed unchanged.
					if(objectID.equalsIgnoreCase("system"))
					{
						AccessControlService.BuildAccessControlByUserAndObject(acb, null, userID);
					}
					else
					{
						AccessControlService.BuildAccessControlByUserAndObject(acb, objectID, userID);
					}
					
					out.print(acb.getRights());
				} catch (Exception e) {
					e.printStackTrace();
					out.print("-2");
				}
			}
		}
	}
}
