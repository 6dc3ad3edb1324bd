/*
 * Plots the daily values of one measurement item for one object over the session's start and end
 * dates, and streams the chart as a 750x400 JPEG. The object, dates, item id, time zone format and
 * temperature scale all come from session attributes. MeasurementBean.BuildMeasurementList loads
 * the points, which go into a Day-based time series. Items 9 and 10 get fixed vertical axes, and
 * every other item is auto-ranged. The chart title combines the object name with a fixed English
 * item name from GetItemName.
 */
package com.jalmera.esp.action.measurement;

import com.jalmera.esp.model.measurement.MeasurementBean;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Servlet implementation class GetStringChartServlet
 */
public class GetStringChartServlet extends HttpServlet {
	private static final long serialVersionUID = -1402059178478414167L;

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		OutputStream outstream = response.getOutputStream();
		HttpSession session = request.getSession();
		String objectID = (String) session.getAttribute("OBJECT-ID-MEASUREMENT");
		String objectName = (String) session.getAttribute("OBJECT-NAME-MEASUREMENT");
		String startDate = (String) session.getAttribute("START-TIME");
		String endDate = (String) session.getAttribute("END-TIME");
		String itemID = (String) session.getAttribute("ITEM-ID-MEASUREMENT");
		// This parse runs before the try, so a missing or non-numeric ITEM-ID-MEASUREMENT raises
		// out of doGet instead of reaching the 500 handler and the finally block.
		int integeritemid = Integer.parseInt(itemID);
		// For item 7 the title is the object name followed by ": String Voltage".
		String charttitle = objectName + ": " + GetItemName(integeritemid);
		String timespan = "From " + startDate + " To " + endDate;
		try {
			TimeSeries series = new TimeSeries("Value", Day.class);
			MeasurementBean mb = new MeasurementBean();
			mb.BuildMeasurementList(objectID, startDate, endDate, Integer.parseInt(itemID),
					(SimpleDateFormat) request.getSession().getAttribute("TIMEZONE"),
					request.getLocale().getLanguage(), (String)session.getAttribute("TEMP-SCALE-FLAG"));
			for (Iterator i = mb.getMeasurementList().iterator(); i.hasNext();) {
				// mb is reused as the loop variable; the iterator already holds the list built by
				// the first bean, so reassigning it does not affect the loop.
				mb = (MeasurementBean) i.next();
				// The deprecated Date getters count months from 0 and years from 1900, hence the
				// +1 and +1900. addOrUpdate keeps only the last value seen for a given day.
				series.addOrUpdate(new Day(mb.getMeasurementDate().getDate(), mb.getMeasurementDate().getMonth() + 1, mb.getMeasurementDate().getYear() + 1900), mb.getValue());
			}
			TimeSeriesCollection dataset = new TimeSeriesCollection();
			dataset.addSeries(series);
			// No legend and no URLs; only tooltips are enabled.
			JFreeChart chart = ChartFactory.createTimeSeriesChart(charttitle, timespan, charttitle, dataset, false,
					true, false);
			chart.setBackgroundPaint(new Color(221, 221, 221));
			XYPlot plot = (XYPlot) chart.getPlot();
			plot.setDomainCrosshairVisible(true);
			plot.setRangeCrosshairVisible(true);
			plot.setBackgroundPaint(Color.white);
			plot.setDomainGridlinePaint(Color.LIGHT_GRAY);
			plot.setRangeGridlinePaint(Color.LIGHT_GRAY);
			
			// createTimeSeriesChart installs an XYLineAndShapeRenderer, so this cast holds; the
			// point markers are switched on here because that renderer starts with shapes hidden.
			XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
			renderer.setShapesVisible(true);
			renderer.setShapesFilled(true);
			
			// Item 9 (Battery Conductance in GetItemName) gets a fixed 100 to 5000 axis with ticks
			// every 200, and item 10 (Battery Voltage) a fixed 1.75 to 13 axis with ticks every
			// 0.4.
			if (itemID.equals("9")) {
				NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
				rangeAxis.setRange(100.0, 5000.0);
				rangeAxis.setTickUnit(new NumberTickUnit(200.0));
			} else if (itemID.equals("10")) {
				NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
				rangeAxis.setRange(1.75, 13);
				rangeAxis.setTickUnit(new NumberTickUnit(0.4));
			}
			
			response.setContentType("image/jpeg");
			ChartUtilities.writeChartAsJPEG(outstream, chart, 750, 400);
		} catch (Exception e) {
			e.printStackTrace();
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} finally {
			outstream.flush();
			outstream.close();
		}
	}

	/**
	 * Maps item ids 1 to 19 to fixed English names; any other id returns "Wrong Item". The names
	 * do not depend on the request locale.
	 */
	private String GetItemName(int integeritemid) {
		String charttitle = "";
		switch (integeritemid) {
		case 1:
			charttitle = "String System Temperature";
			break;
		case 2:
			charttitle = "String System Humidity";
			break;
		case 3:
			charttitle = "String System Voltage";
			break;
		case 4:
			charttitle = "String System AC_Ripple";
			break;
		case 5:
			charttitle = "String Temperature";
			break;
		case 6:
			charttitle = "String Humidity";
			break;
		case 7:
			charttitle = "String Voltage";
			break;
		case 8:
			charttitle = "String Current";
			break;
		case 9:
			charttitle = "Battery Conductance";
			break;
		case 10:
			charttitle = "Battery Voltage";
			break;
		case 11:
			charttitle = "Battery V_DIFF";
			break;
		case 12:
			charttitle = "Battery I_DIFF";
			break;
		case 13:
			charttitle = "Battery Current";
			break;
		case 14:
			charttitle = "Battery Capactiy";
			break;
		case 15:
			charttitle = "Battery Temperature";
			break;
		case 16:
			charttitle = "Strap 1 Resistance";
			break;
		case 17:
			charttitle = "Strap 2 Resistance";
			break;
		case 18:
			charttitle = "Strap 3 Resistance";
			break;
		case 19:
			charttitle = "Strap 4 Resistance";
			break;
		default:
			charttitle = "Wrong Item";
			break;
		}
		return charttitle;
	}
}
