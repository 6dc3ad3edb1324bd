/*
 * Draws the discharge voltage samples of each jar in a string as an XY line chart and streams it
 * as a JPEG. The jar sample lists come from a session attribute. Each jar except index "0" becomes
 * one series, with the sample's 1-based position on the x axis. Empty or placeholder samples
 * become gaps. The vertical range is padded from the lowest and highest real sample, and the image
 * size comes from the w and h parameters, capped at 2000 pixels.
 */
package com.jalmera.esp.action.measurement;

import com.jalmera.esp.model.measurement.JarDischargeDataBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Servlet implementation class GetStringDischargeChart
 */
public class GetStringDischargeChart extends HttpServlet {
	private static final long serialVersionUID = 5772450752223365494L;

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
		StringBean string = (StringBean) session.getAttribute("STRING");
		StringSystemBean stringsystem = (StringSystemBean) session.getAttribute("STRING-SYSTEM");
		SiteBean site = (SiteBean) session.getAttribute("SITE");
		
		String width = request.getParameter("w");
		if (width == null) {
			width = "800";
		}
		
		String height = request.getParameter("h");
		if (height == null) {
			height = "450";
		}
		
		String title = request.getParameter("title");
		if(title == null) {
			title = "3";
		}
		
		// create the dataset...
		XYSeriesCollection dataset = new XYSeriesCollection();
		
		float maxValue = 0.0f;
		float minValue = 0.0f;
		@SuppressWarnings("unchecked")
		ArrayList<JarDischargeDataBean> dischargeData = (ArrayList<JarDischargeDataBean>)session.getAttribute("STRING_BATTERY_DISCHARGE_DATA");
		for(JarDischargeDataBean jarData : dischargeData)
		{
			// Jar index "0" is left out of the chart.
			if(jarData.getJarIndex().equals("0")) {
				continue;
			}
			
			XYSeries series = new XYSeries("Jar " + jarData.getJarIndex());
			// x starts at 1 and advances for every sample, gaps included, so each point stays at
			// its sample position.
			int index = 1;
			for(String value : jarData.getSampleData())
			{
				// the placeholder 65.5 comes formatted ("65.500"), so it is matched by value
				boolean gap = value.equals("") || Float.parseFloat(value) == 65.5f;
				if(gap) {
					// A null y value leaves a break in the jar's line instead of dropping it to
					// zero.
					series.add(index++, null);
				}else{
					series.add(index++, Float.parseFloat(value));
				}
				
				// A max of zero counts as no value seen yet, so the first real sample seeds both
				// min and max; while the max stays at zero, each new real sample seeds them again.
				if(maxValue == 0.0f && !gap){
					maxValue = Float.parseFloat(value); 
					minValue = Float.parseFloat(value);
				}else{
					if(!gap){
						float tmpValue = Float.parseFloat(value); 
						minValue = minValue > tmpValue ? tmpValue : minValue;  
						maxValue = maxValue < tmpValue ? tmpValue : maxValue;  
					}
				}
			}
			dataset.addSeries(series);
		}
		
		JFreeChart chart = ChartFactory.createXYLineChart(
			"",// chart title
			"",// x axis label
			"Voltage", // y axis label
			dataset,// data
			PlotOrientation.VERTICAL, true, // include legend
			false, // tooltips
			false // urls
		);
		
		XYPlot plot = (XYPlot)chart.getPlot();
		
		// The padding is a tenth of the spread. For min 1.9 and max 2.2, delta is 0.03 and the
		// axis runs from 1.84 to 2.23, with twice the padding below. When all values are equal, a
		// tenth of the value is used instead.
		float delta = Math.abs(maxValue - minValue) / 10.0f; 
		if(delta == 0.0f){
			delta = maxValue / 10.0f;  
		}
		
		NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
		
        // With no real samples, or a delta that is not positive, the axis keeps JFreeChart's
        // automatic range.
        if(delta > 0.0f){
            rangeAxis.setRange(minValue - delta * 2.0f, maxValue + delta);
        }
        
		ValueAxis domainAxis = plot.getDomainAxis();
		// Integer tick units keep the sample positions on the x axis as whole numbers.
		domainAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		         
		try {
			if (stringsystem == null) {
				stringsystem = new StringSystemBean();
				// These lookups run only when the beans are missing from the session. A missing
				// STRING bean then throws here and ends in the 500 handler.
				stringsystem.DetailStringSystemInfo(string.getStringSystemID());
			}
			
			if (site == null) {
				site = new SiteBean();
				site.DetailSiteInfo(stringsystem.getSiteID(), request.getLocale().getLanguage());
			}
			
			// Sizes above 2000 are capped, so w=2500 renders 2000 wide; a non-numeric w or h
			// throws here and ends in the 500 handler.
			ChartUtilities.writeChartAsJPEG(outstream, chart, Math.min(Integer.parseInt(width), 2000), Math.min(Integer.parseInt(height), 2000));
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
}
