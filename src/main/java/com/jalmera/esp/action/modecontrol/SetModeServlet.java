/*
 * Handles a plain-text request that stores the "m" parameter as the session's "MODE" and echoes it
 * back. It replies with a negative code instead when the session has no non-empty
 * "CURRENT-OBJECT-TYPE" (-1), when "m" is missing or empty (-2), when the value reads back null
 * (-3), or when any exception occurs (-4).
 */
package com.jalmera.esp.action.modecontrol;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SetModeServlet extends HttpServlet {

	private static final long serialVersionUID = -2149016403019872938L;

	/**
	 * POST requests are answered exactly like GET ones.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		doGet(req, res);
	}

	// Store the requested mode in the session, then send it back
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setContentType("text/plain");
		PrintWriter out = response.getWriter();
		String mode = request.getParameter("m");
        HttpSession session = request.getSession();
		try {
	        // The object-type check comes before the parameter check, so a session with no object
	        // type gets -1 even when "m" is also missing.
	        if(session.getAttribute("CURRENT-OBJECT-TYPE") == null) {
	            out.print("-1");
	            return;
	        }
	        if(session.getAttribute("CURRENT-OBJECT-TYPE").toString().equals("")) {
	            out.print("-1");
	            return;
	        }
	        if (mode == null || mode.equals(""))
	        {
	            out.print("-2");
	            return;
	        }
	        session.setAttribute("MODE", mode);
	        
			//Read the mode back from the session and send it.
			
			mode = (String) session.getAttribute("MODE");
			if (mode == null)
				out.print("-3");
			else 
				out.print(mode);				
		} 
		catch (Exception e) 
		{
		    e.printStackTrace();
			out.print("-4");
		}
		finally {
			// Closing in finally also covers the early returns inside the try block.
			out.close();
		}
	}

}
