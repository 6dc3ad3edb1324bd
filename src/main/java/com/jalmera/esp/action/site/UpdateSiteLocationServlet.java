/*
 * Moves a site on the map and replies with a bare status code in the response body. The codes are
 * 0 for success, -2 for a missing site id, -3 for no login or no configure right on the site, and
 * -1 for any exception. GET and POST are handled the same way.
 */
package com.jalmera.esp.action.site;

import com.jalmera.esp.common.Constant;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.site.SiteBean;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UpdateSiteLocationServlet extends HttpServlet {

	private static final long serialVersionUID = -7198235280571819298L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		PrintWriter out = response.getWriter();

		String userID = null;
		String siteID = request.getParameter("id");
		String latitude = request.getParameter("lat");
		String longitude = request.getParameter("long");

		if (request.getSession().getAttribute("LOGIN-USER-ID") != null) {
			userID = request.getSession().getAttribute("LOGIN-USER-ID").toString();
		}

		if (siteID == null || siteID.equals("")) {
			out.print("-2");
			return;
		}

		if(userID == null || userID.equals("")) {
			out.print("-3");
			return;
		}
		
		try {
			// The configure right is checked for this user on this site before anything is
			// written.
			if (!AccessControlService.CheckAccessRight(siteID, userID, Constant.accessRightConfigureFlag)) {
				out.print("-3");
				return;
			}
			
			SiteBean site = new SiteBean();
			
			// Coordinates are parsed as float, so a missing or unparsable lat or long throws and
			// the reply is -1.
			site.UpdateSiteLocation(siteID, Float.parseFloat(latitude), Float.parseFloat(longitude));
			
			out.print("0");
			return;
		} catch (Exception e) {
			out.print("-1");
			return;
		} finally {
			// Closes the writer on every path that enters the try block.
			out.close();
		}
	}
}
