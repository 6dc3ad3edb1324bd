/*
 * Clears one session view marker to an empty string, selected by parameter t: "site",
 * "stringsystem" or "string". Any other value changes nothing. No response body is written, and
 * every exception, including a missing t parameter, is swallowed.
 */
package com.jalmera.esp.action;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RemoveTreeEventServlet extends HttpServlet
{
	private static final long serialVersionUID = 1138717308109150260L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException

	{
		doGet(request,response);
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException

	{
		try
		{
			HttpSession session = request.getSession();
									
			if(request.getParameter("t").equals("site"))
				session.setAttribute("view-site","");
			else if (request.getParameter("t").equals("stringsystem"))
				session.setAttribute("view-string-system", "");
			else if(request.getParameter("t").equals("string"))
				session.setAttribute("view-string", "");				
		}
		catch(Exception e)
		{

		}
	}
}
