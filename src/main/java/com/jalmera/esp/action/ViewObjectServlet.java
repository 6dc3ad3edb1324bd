/*
 * Makes sure the session holds a MeasurementBean under "MEASUREMENT-LIST", then redirects to the
 * select page for a string, a location or the system, chosen by the "f" parameter.
 */
package com.jalmera.esp.action;

import com.jalmera.esp.model.measurement.MeasurementBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ViewObjectServlet extends HttpServlet {

	
	private static final long serialVersionUID = 1138717308109150260L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		MeasurementBean m =	(MeasurementBean) request.getSession().getAttribute("MEASUREMENT-LIST");
		
		// The bean is created only once per session and is reused on later requests.
		if(m == null){
			m =	new MeasurementBean(); 
			request.getSession().setAttribute("MEASUREMENT-LIST",m);
		}

		String objectID	=	request.getParameter("o");
		String type 	=	request.getParameter("f");
		String url		=	"";
		
		// "string" selects object o with t=4, and "location" selects it with t=5. Any other value
		// goes to the system view and ignores o. A missing f throws a NullPointerException.
		if(type.equals("string"))
			url		=	"string/selectMode.do?select="+objectID+"&tree=0&t=4";
		else if(type.equals("location"))
			url		=	"location/selectMode.do?select="+objectID+"&tree=0&t=5";
		else
			url = "system/selectMode.do?system&tree=0&t=0";
		
		response.sendRedirect(url);		
	}

}
