/*
 * Streams a line chart of the session's measurement data, with an optional second item, as a JPEG.
 * doGet takes the object name from the session, or when fn=yes, from the full name of the object
 * given by parameter o. It then passes both item IDs, their names and the session beans to
 * ChartBuilder.BuildMeasurementLineChart. A non-null chart is saved as a 700 by 500 copy to
 * temp/line-<login user id>.jpg and streamed at the requested size, capped at 2000 per side;
 * errors become a 500 when the response is not yet committed.
 */
package com.jalmera.esp.action.measurement;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.measurement.MeasurementService;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;

public class GetMeasurementLineServlet extends HttpServlet {

	private static final long	serialVersionUID	= 191792413155709318L;

	public GetMeasurementLineServlet() {
		super();
	}

	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		OutputStream outstream = response.getOutputStream();
		HttpSession session = request.getSession();
		String width = null;
		String height = null;
		
		// Only the exact value yes for fn selects the full-name lookup; any other value, or no
		// value, keeps the session name.
		String useFullName = request.getParameter("fn");
		if (useFullName == null)
			useFullName = "no";
		
		if (request.getParameter("w") == null) {
			width = "800";//default width
		} else {
			width = request.getParameter("w");//user defined size.
		}
		if (request.getParameter("h") == null) {
			height = "450";//default height
		} else {
			height = request.getParameter("h");
		}
		
		String objectName = null;
		String objectId = null;
		if (useFullName.equals("yes")) {
			objectName = (String)session.getAttribute("OBJECT-NAME-MEASUREMENT");
			objectId = request.getParameter("o");
			try {
				// The full name is built with "." as separator, and any exception from the lookup
				// leaves an empty name instead of failing the whole request.
				objectName = CommonService.GetObjectFullName(objectId, ".", true);
			} catch (Exception e) {
				objectName = ""; // fall back to an empty name
			}
		} else {
			objectName = (String)session.getAttribute("OBJECT-NAME-MEASUREMENT");
		}
		String startDate = (String)session.getAttribute("START-TIME");
		String endDate = (String)session.getAttribute("END-TIME");
		try {
			String itemID = (String)session.getAttribute("ITEM-ID-MEASUREMENT"); // get the item id.
			String itemName = "";
			// Name lookups run only for IDs present in session, so the second name stays empty
			// when only one item is selected.
			if (itemID !=null)
				itemName = MeasurementService.GetMeasutementItemNameByID(Integer.parseInt(itemID), request.getLocale().getLanguage());
			int integeritemid = itemID != null ? Integer.parseInt(itemID) : 0;
			TimeSeries series = new TimeSeries(itemName, Second.class);
			
			//**** Dual Measurement Start ****
			String itemID2 = (String)session.getAttribute("ITEM-ID-MEASUREMENT-2"); // get the item id.
			String itemName2 = "";
			if (itemID2 !=null)
				itemName2 = MeasurementService.GetMeasutementItemNameByID(Integer.parseInt(itemID2), request.getLocale().getLanguage());
			//**** Dual Measurement End ****
			
			MeasurementBean mb = (MeasurementBean)session.getAttribute("MEASUREMENT-LIST");
			// The first bean must be in session; if it is null, this dereference throws and the
			// catch sends a 500.
			Iterator iterator = mb.getMeasurementList().iterator();

			// The o parameter, when given, overrides CURRENT-OBJECT-ID; the second ID, name and
			// bean are passed along even when absent.
			JFreeChart myChart = ChartBuilder.BuildMeasurementLineChart(objectId != null ? objectId : (String)session.getAttribute("CURRENT-OBJECT-ID"), objectName, request.getLocale().getLanguage(), (SimpleDateFormat)session.getAttribute("TIMEZONE"), itemID, itemID2, itemName, itemName2, (MeasurementBean)session.getAttribute("MEASUREMENT-LIST"), (MeasurementBean)session.getAttribute("MEASUREMENT-LIST-2"), (String)session.getAttribute("TEMP-SCALE-FLAG"));
			
			// The content type is set before the null check, so a null chart yields an empty
			// response with this type.
			response.setContentType("image/jpg"); 
			
             if(myChart != null){            	 
			    Utility.SaveChartToJpg(myChart, GlobalVars.RootPath+"/temp/line-"+((String)session.getAttribute("LOGIN-USER-ID"))+".jpg", 700,500, 1.0);
                // Width and height are parsed only here, so a non-numeric value throws after the
                // temp file is written and ends in a 500.
                ChartUtilities.writeChartAsJPEG(outstream, myChart, Math.min(Integer.parseInt(width), 2000), Math.min(Integer.parseInt(height), 2000));
             }
		} catch (Exception e) {
			e.printStackTrace();
			if (!response.isCommitted())
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			// Flush and close run on every path, including the empty and error ones.
			outstream.flush();
			outstream.close();
		}
	}
}
