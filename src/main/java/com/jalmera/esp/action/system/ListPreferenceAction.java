/*
 * Struts action that loads the logged-in user's preferences into the form and the session before
 * the preference page is shown. It reads a UserPreference through AccessControlService and copies
 * its fields into form properties as strings. It stores the refresh rate and temperature scale
 * flags in the session and picks the report logo path. Any exception forwards to fatal_error.
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.accesscontrol.UserPreference;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class ListPreferenceAction extends Action {
	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response) {
		DynaValidatorForm df =(DynaValidatorForm)form;
		String tempScale = "";
		
		// Get the session from the request
		HttpSession session = request.getSession();
		if ((session.getAttribute("LOGIN-USER-ID") == null) || (session.getAttribute("LOGIN-USER-ID").equals(""))) {
			return mapping.findForward("login");
		}
		
		try {
			UserPreference user = new UserPreference();
			
			AccessControlService.GetPreference(user,Session.getLoginUserID(request));
			
			// true maps to "1", which the session flag below names Fahrenheit; false maps to "0",
			// which it names Celsius.
			if(user.getTempScale()) {
				tempScale = "1";
			}
			else {
				tempScale = "0";
			}
			
			df.set("temperaturescale", tempScale);
			// This is integer division by 60000, so a stored 300000 shows as 5 and 90000 as 1. The
			// session flag below keeps the undivided value.
			df.set("refreshrate", String.valueOf(user.getRefreshRate()/60000));
			df.set("datasource",Integer.toString(user.getDataSource()));
			df.set("default", "");
			df.set("excel",user.getExcelVersion());
			df.set("view",user.getViewType());
			
			session.setAttribute("REFRESH-RATE-FLAG",String.valueOf(user.getRefreshRate()));
			session.setAttribute("TEMP-SCALE-FLAG", user.getTempScale() ? "Fahrenheit" : "Celsius");
			
			//Get the current logo path
			String userID = request.getSession().getAttribute("LOGIN-USER-ID").toString();
			String fileName = getServlet().getServletContext().getRealPath("/") + "images/" + userID + "-reportlogo.jpg";
			// A per-user file named "<user id>-reportlogo.jpg" in the web application's images
			// folder replaces the default logo when it exists.
			boolean exists = (new File(fileName)).exists();

			if (exists) {
				// The random query value makes the URL differ on each call, so the browser fetches
				// a newly uploaded logo instead of a cached one.
				session.setAttribute("LOGO-PATH", "../images/" + userID + "-reportlogo.jpg" + "?a=" + Math.random());
			} else {
				session.setAttribute("LOGO-PATH", "../images/logo.jpg");
			}

			return mapping.findForward("done");
			
		} catch (Exception e) {
			getServlet().log(e.toString());
			request.getSession().setAttribute("error",e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
