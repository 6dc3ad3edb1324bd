/*
 * Stores one or two measurement item ids from the "id" and "id2" parameters in the session, as
 * "ITEM-ID-MEASUREMENT" and "ITEM-ID-MEASUREMENT-2", for later requests to read. The response body
 * is "0" when they are stored and "-3" when no user is logged in.
 */
package com.jalmera.esp.action.string;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SetGraphAxisServlet extends HttpServlet {

	private static final long serialVersionUID = 1138717308109150260L;
	
	@SuppressWarnings("unused")
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
		doGet(request, response);
	}

	@SuppressWarnings("unused")
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		StringBuffer buffer = new StringBuffer();
		String itemID = request.getParameter("id");
		String itemID2 = request.getParameter("id2");

		// An empty parameter is stored as null, which clears the previously stored item.
		itemID = itemID.equals("") ? null : itemID;
		itemID2 = itemID2.equals("") ? null : itemID2;

		try
		{
			if(request.getSession().getAttribute("LOGIN-USER-ID") == null){
				buffer.append("-3");
				// The return still runs the finally block, so "-3" is written. An exception
				// instead leaves the body empty.
				return;
			}
			
			request.getSession().setAttribute("ITEM-ID-MEASUREMENT", itemID);
			request.getSession().setAttribute("ITEM-ID-MEASUREMENT-2", itemID2);
			buffer.append("0");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			PrintWriter out = response.getWriter();
			out.print(buffer.toString());
			out.flush();
			out.close();
		}
  
	}
	
}
