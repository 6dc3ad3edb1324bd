/*
 * Handles an asynchronous request by reloading the latest battery measurements of the string named
 * by the "stringid" parameter into the session's MeasurementBean. The response body is "0" on
 * success or "-1" if anything failed. The reloaded row count is stored in the session as
 * "ROW-NUMBER".
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.measurement.MeasurementItem;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ReloadLastMeasurementOfBatteriesServlet extends HttpServlet {
	private static final long serialVersionUID = 1138717308109150260L;
	
 	/**
 	 * POST is handled exactly like GET.
 	 */
 	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
 		doGet(request, response);
	}

 	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
 	{
 		int result = 0;

		try
		{
			HttpSession session = request.getSession();
			
			MeasurementBean measurement = (MeasurementBean)session.getAttribute("MEASUREMENT-LIST");
			MeasurementItem measurementitem = (MeasurementItem)session.getAttribute("MEASUREMENT-ITEM");
			
			// The bean is created on first use and kept in the session, so later requests share
			// it.
			if(measurement == null)
			{
				measurement = new MeasurementBean();
				session.setAttribute("MEASUREMENT-LIST", measurement);
			}

			String stringId = request.getParameter("stringid");
			
			measurement.getLastStringBatteryMeasurement(stringId, 30100, 
					(SimpleDateFormat)session.getAttribute("TIMEZONE"),
					request.getLocale().getLanguage(), (String)session.getAttribute("TEMP-SCALE-FLAG"));
			
			session.setAttribute("MEASUREMENT-LIST", measurement);
			
			// ROW-NUMBER is the size of the reloaded list, stored as a string.
			session.setAttribute("ROW-NUMBER", Integer.toString(measurement.getMeasurementList().size()));
			
		}
		catch(Exception e)
		{
			result = -1;
			e.printStackTrace();
		}
		finally
		{
			// The finally block writes the status even after an exception, so the caller gets -1
			// rather than an error page.
			PrintWriter out = response.getWriter();
			out.print(result);
			out.flush();
			out.close();
		}
  
	}
}
