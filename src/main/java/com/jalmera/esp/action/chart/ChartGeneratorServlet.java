/*
 * Draws battery measurement charts with JFreeChart and returns each one as a JPEG image over HTTP.
 * doGet reads the numeric "type" parameter and copies the discharge selection and the string beans
 * from the session into instance fields. It then calls one chart method, which builds a dataset,
 * sets up the plot and axes, and writes the image into an in-memory buffer. The buffer is copied
 * to the response only if something was written. The chart methods take their inputs from the
 * fields that doGet sets, so a chart method must run after those fields are loaded in the same
 * request.
 */
package com.jalmera.esp.action.chart;

import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.measurement.DischargeMeasurementBean;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.measurement.MeasurementDataSet;
import com.jalmera.esp.model.measurement.MeasurementService;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.CategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class ChartGeneratorServlet extends HttpServlet
{
	/** Serial version for serialization */
	private static final long serialVersionUID = -7948820344027494127L;
	/**
	 * The discharge fields are filled from session attributes in doGet before any chart method
	 * reads them. Nothing selects batteries for chart 5, so it draws none.
	 */
	private String dischargeDate, dischargeTime, dischargeObjectId, unusedString;
	/**
	 * Passed with the discharge fields to MeasurementService.GetMeasurementGroup by the vertical
	 * bar chart (type 3).
	 */
	private int itemID;
	private String batteryIds[] = {};
	
	public ChartGeneratorServlet() {
		super();
	}
	
	/**
	 * POST is handled exactly like GET, so a POST must also carry the "type" parameter.
	 */
	public void doPost(HttpServletRequest request,
						HttpServletResponse response) throws ServletException, IOException {
		
		doGet(request, response);
	}
	
	/**
	 * Synchronized because one servlet instance serves every request and the chart methods read
	 * instance fields that this method overwrites. Without the lock, two requests could mix each
	 * other's session values.
	 */
	public synchronized void doGet(HttpServletRequest request,
					   HttpServletResponse response) throws ServletException, IOException
	{
		// A missing or non-numeric "type" makes parseInt throw NumberFormatException here, before
		// the try block, so the exception leaves doGet instead of producing an image.
		int type = Integer.parseInt(request.getParameter("type"));

		//get sessions
		HttpSession session = request.getSession();
		
		//discharge selection
		String item = (String)session.getAttribute("DISCHARGE-ITEM");
		dischargeDate = (String)session.getAttribute("DISCHARGE-DATE");
		dischargeTime = (String)session.getAttribute("DISCHARGE-TIME");
		dischargeObjectId = (String)session.getAttribute("DISCHARGE-OBJECT-ID");
		string = (StringBean) session.getAttribute("STRING");
		stringsystem = (StringSystemBean) session.getAttribute("STRING-SYSTEM");
		
		//re-sessions
		session.setAttribute("DISCHARGE-OBJECT-ID", dischargeObjectId);
		session.setAttribute("DISCHARGE-ITEM", item);
		session.setAttribute("DISCHARGE-DATE", dischargeDate);
		session.setAttribute("DISCHARGE-TIME", dischargeTime);

		ByteArrayOutputStream outstream =  new ByteArrayOutputStream();
		
		// JPEG matches the format that ChartUtilities.writeChartAsJPEG produces in every chart
		// method.
		response.setContentType("image/jpeg");
		
		try {

			// Any type without its own case falls to the default and gets the same chart as type
			// 1. For example, type=0 and type=9 both draw the 40–60 V chart.
			switch(type) {
				case 1: CreateLineChart(outstream, request.getLocale().getLanguage()); break;
				case 2: CreateLineChartCurrent(outstream); break;
				case 3: CreateVerticalBarChart(outstream); break;
				case 4: CreateLineChart2(outstream); break;
				// The session value for "TIMEZONE" is cast to SimpleDateFormat. If it is some
				// other type, the ClassCastException is thrown outside the chart method and caught
				// below, so no body and no error status are sent.
				case 5: CreateLineChartConCap(outstream, (SimpleDateFormat) request.getSession().getAttribute("TIMEZONE"), request.getLocale().getLanguage(), (String)session.getAttribute("TEMP-SCALE-FLAG")); break;
				case 6: CreateLineChartEndVoltage(outstream); break;
				case 7: CreateLineChartConductance(outstream, (SimpleDateFormat) request.getSession().getAttribute("TIMEZONE"), request.getLocale().getLanguage(), (String)session.getAttribute("TEMP-SCALE-FLAG")); break;
				case 8: CreateLineChartVoltage(outstream); break;
				default: CreateLineChart(outstream, request.getLocale().getLanguage());
			}

			// Each chart method catches its own exceptions, so a failed drawing leaves the buffer
			// empty, and that is answered with an error status instead of an image.
			if (outstream.size() == 0) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			} else {
				// writeTo copies the whole buffer to the response in one call, and only after the
				// chart has been fully drawn.
				outstream.writeTo(response.getOutputStream());
			}
		} catch (Exception e) {
			// This also catches IOException from sendError or writeTo. It only logs, so the client
			// may receive a partial or empty response.
			e.printStackTrace();
		} finally {
			outstream.flush();
			outstream.close();
		}
		
	}

    private void CreateLineChart(OutputStream outstream, String language)
    {
		// Create a simple XY chart
		try{
			// The series key is the empty string, and the legend is turned off, so the key is
			// never shown.
			XYSeries series = new XYSeries("");
			DischargeMeasurementBean dmb = new DischargeMeasurementBean();
			
			Iterator i = dmb.getMeasurementData().iterator();
									
			boolean b = true;
			int begin = 0;
			
			while (i.hasNext()){
				MeasurementDataSet set = (MeasurementDataSet)i.next();				
			}
			
			XYSeriesCollection dataset = new XYSeriesCollection();
			dataset.addSeries(series);
			
			// The three trailing false arguments turn off the legend, tooltips and URL generation
			// for this chart.
			JFreeChart chart = ChartFactory.createXYLineChart("", "Time(Min)", "Voltage(V)", 
					dataset, PlotOrientation.VERTICAL, false, false , false);				 
				 
		    chart.setBackgroundPaint(Color.WHITE);
		    XYPlot plot = (XYPlot) chart.getPlot();
		    plot.setBackgroundPaint(Color.lightGray);
		    plot.setDomainGridlinePaint(Color.white);
		    plot.setRangeGridlinePaint(Color.white);
	
		    //range Axis
		    //x-axis only auto
		    ValueAxis va = plot.getDomainAxis();
		    	// setRange further down switches auto-range off again, and setTickUnit switches
		    	// auto tick selection off. The fixed values set below are what the chart actually
		    	// uses.
		    	va.setAutoRange(true);
		    //y-axis is auto tick
		    va = plot.getRangeAxis();
	    		va.setAutoTickUnitSelection(true);
	    		
	    	NumberAxis range = (NumberAxis) plot.getRangeAxis();	    	
	    	// The range axis is fixed at 40–60 V with 1 V steps, giving 21 tick labels from 40 to
	    	// 60.
	    	range.setRange(40.0, 60.0);
	    	range.setTickUnit(new NumberTickUnit(1.0));
	    	
	    	range = (NumberAxis) plot.getDomainAxis();
		    // The domain axis is fixed at 0–200 minutes in steps of 10, giving 21 ticks.
		    range.setRange(0, 200);
		    range.setTickUnit(new NumberTickUnit(10.0));		    
		    
			// The JPEG is 600 by 300 pixels and goes into the buffer that doGet checks for size.
			ChartUtilities.writeChartAsJPEG(outstream, // stream
								chart,
								600, //width 
								300); // height  			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
    }
	/**
	 * creates a time series chart of conductance and capacity for each selected battery
	 */
	private void CreateLineChartConCap(OutputStream outstream, SimpleDateFormat timezone, String language, String tempScale)
	{
		// Create a time series chart
		try{ 
			TimeSeries series = null;
	        TimeSeriesCollection dataset = new TimeSeriesCollection();
	        // A single-element dash array alternates 10 units drawn with 10 units blank, so
	        // capacity lines are dashed while conductance lines stay solid.
	        float dash[] = {10.0f};
	        // The dataset is handed to the chart while it is still empty. TimeSeriesCollection
	        // tells the plot about every addSeries call, so series added later in the loop are
	        // still drawn.
	        JFreeChart chart = ChartFactory.createTimeSeriesChart("", "Date", "Percentage(%)", dataset, true, false, true);	        
			chart.setBackgroundPaint(Color.WHITE);
			XYPlot plot = (XYPlot) chart.getPlot();
			XYItemRenderer xyir = plot.getRenderer();
			java.awt.BasicStroke capStroke = new java.awt.BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, dash, 1.0f);
			java.awt.BasicStroke conStroke = new java.awt.BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f);
			ArrayList list = new ArrayList();
			
			// i counts the series added so far, so each stroke is set on the index its series will
			// get. For example, with both flags on, battery 0 takes series 0 and 1, and battery 1
			// takes 2 and 3.
			int i = 0;
			LocationBean lb = new LocationBean();
			MeasurementBean mb = new MeasurementBean();				
			int dmbDays = 0;
			DischargeMeasurementBean dmb = new DischargeMeasurementBean();	
			
			// one series pair per battery
			for(int ii=0;ii<batteryIds.length;ii++){	
				// DetailLocationInfo loads the location into lb. getLocationName then names the
				// series after dropping its first seven characters. A name shorter than seven
				// characters throws, and the catch leaves the buffer empty.
				lb.DetailLocationInfo(batteryIds[ii]);
				//conductance
				if (isCon.equalsIgnoreCase("on")){					
					// The dates and the number 9 are fixed arguments, so every battery is queried
					// over the same period.
					mb.BuildMeasurementList(batteryIds[ii], "2006-01-01", "2008-01-01", 9, timezone, language, tempScale);
					Iterator z = mb.getMeasurementList().iterator();
					series = new TimeSeries("Conductance" + lb.getLocationName().substring(7), org.jfree.data.time.Month.class);
		
					while (z.hasNext()){
						mb = (MeasurementBean)z.next();
						// lb is reloaded for each measurement, so after this loop it holds the
						// location of the last measurement read. That location is the one used to
						// name the capacity series below.
						lb.DetailLocationInfo(mb.getObjectID());
					}
					xyir.setSeriesStroke(i, conStroke);	
					dataset.addSeries(series);
					i++;
				}
				//Capacity
				if(isCap.equalsIgnoreCase("on")){
					list.clear();	
					Iterator y = list.iterator();
					series = new TimeSeries("Capacity" + lb.getLocationName().substring(7), org.jfree.data.time.Month.class);
				
					while (y.hasNext()){
						MeasurementDataSet set = (MeasurementDataSet)y.next();
					}								
					xyir.setSeriesStroke(i, capStroke);
					dataset.addSeries(series);											
					i++;
				}
			}
			// createTimeSeriesChart installs an XYLineAndShapeRenderer, which is what makes this
			// cast succeed. Turning shapes on marks each data point with a filled marker.
			XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
		    renderer.setShapesVisible(true);
		    renderer.setShapesFilled(true);
		    plot.setBackgroundPaint(Color.lightGray);
		    plot.setDomainGridlinePaint(Color.white);
		    plot.setRangeGridlinePaint(Color.white);
		    //range Axis
		    //x-axis only auto
		    ValueAxis va = plot.getDomainAxis();
		    	va.setAutoRange(true);
		    //y-axis is auto tick
		    va = plot.getRangeAxis();
	    		va.setAutoTickUnitSelection(true);
	    	NumberAxis range = (NumberAxis) plot.getRangeAxis();
	    	// The fixed 20–150 range with a step of 4 gives 33 ticks, from 20 to 148.
	    	range.setRange(20.0, 150.0);
	    	range.setTickUnit(new NumberTickUnit(4.0));
	    	ChartUtilities.writeChartAsJPEG(outstream, // stream
								chart,
								680, //width 
								600); // height
				 
		}catch(Exception e)
		{
			e.printStackTrace();
		}
    }

	/**
	 * Only the value "on", in any letter case, includes the conductance series for each battery in
	 * chart 5. isCap does the same for the capacity series.
	 */
	private String isCon = "";
	private String isCap = "";
    
    private void CreateLineChartCurrent(OutputStream outstream)
    {
		// Create a simple XY chart
		try{
			XYSeries series = new XYSeries("");
			DischargeMeasurementBean dmb = new DischargeMeasurementBean();
			Iterator i = dmb.getMeasurementData().iterator();
									
			boolean b = true;
			int begin = 0;
			while (i.hasNext()){
				MeasurementDataSet set = (MeasurementDataSet)i.next();
			}//end while		
			XYSeriesCollection dataset = new XYSeriesCollection();
			dataset.addSeries(series);
			JFreeChart chart = ChartFactory.createXYLineChart("", "Date(Min)", "Current(A)", 
					dataset, PlotOrientation.VERTICAL, false, false , false);				 
				 
		    chart.setBackgroundPaint(Color.WHITE);
		    XYPlot plot = (XYPlot) chart.getPlot();
		    plot.setBackgroundPaint(Color.lightGray);
		    plot.setDomainGridlinePaint(Color.white);
		    plot.setRangeGridlinePaint(Color.white);
		    
		    //range Axis
		    ValueAxis va = plot.getDomainAxis();
		    	// setFixedDimension reserves 10 units of space for the domain axis. The fixed
		    	// auto-range is replaced once setRange below fixes the axis at 0–200.
		    	va.setFixedDimension(10.0);
		    	va.setFixedAutoRange(10.0);
		    NumberAxis range = (NumberAxis) plot.getRangeAxis();
	    	// Ticks fall on multiples of 20 within 50–200, giving eight labels from 60 to 200.
	    	range.setRange(50.0, 200.0);
	    	range.setTickUnit(new NumberTickUnit(20.0));
				    	
		    range = (NumberAxis) plot.getDomainAxis();
		    range.setRange(0, 200);
		    range.setTickUnit(new NumberTickUnit(10.0));
		    
			ChartUtilities.writeChartAsJPEG(outstream, // stream
								chart,
								600, //width 
								300); // height		      
		}catch(Exception e)
		{
			e.printStackTrace();
		}
    }    
    
    private void CreateVerticalBarChart(OutputStream outstream)
    {
		try{ 
			//data
			DefaultCategoryDataset dataset = new DefaultCategoryDataset();				
			
			//set the ground paint...
			GradientPaint gp0 = new GradientPaint(0.0f, 0.0f, Color.blue, 
					0.0f, 0.0f, Color.WHITE);
			
			// The bar data comes from the discharge object id, date and time loaded in doGet,
			// together with itemID.
			DischargeMeasurementBean dmb = new DischargeMeasurementBean();
				
				ArrayList data = new ArrayList();
				MeasurementService.GetMeasurementGroup(data ,this.dischargeObjectId,this.dischargeDate,this.dischargeTime, this.itemID);
				Iterator i = data.iterator();
				while (i.hasNext()){
					MeasurementDataSet set = (MeasurementDataSet)i.next();						
				}
			
		    // Legend off and tooltips on. The categories are labelled "Battery", and the values
		    // are voltages.
		    JFreeChart chart = ChartFactory.createBarChart("", "Battery", "Voltage(V)", 
		    		dataset, PlotOrientation.VERTICAL, false, true, false);		    		
		    		   
		    chart.setBackgroundPaint(Color.ORANGE);
		    
		    // set the colour of the first series to our gradient...
		    CategoryPlot plot = chart.getCategoryPlot();
		    BarRenderer barrenderer = (BarRenderer) plot.getRenderer();
		    barrenderer.setDrawBarOutline(false);
		    // Series 0 is painted with the blue-to-white gradient instead of the default flat
		    // colour.
		    barrenderer.setSeriesPaint(0, gp0);
		    // The item margin takes 15% of each category's width as space between bars in the same
		    // category.
		    barrenderer.setItemMargin(0.15);
		    plot.setBackgroundPaint(Color.lightGray);
		    plot.setDomainGridlinePaint(Color.white);
		    plot.setRangeGridlinePaint(Color.white);
		       
		    //Y-axis
		    NumberAxis range = (NumberAxis) plot.getRangeAxis();
	    	// The range is fixed at 1.50–2.50 V in steps of 0.05, giving 21 ticks.
	    	range.setRange(1.50, 2.50);
	    	range.setTickUnit(new NumberTickUnit(0.05));
		    
	    	ChartUtilities.writeChartAsJPEG(outstream, // stream
								chart,
								600, //width 
								300); // height
				 
		}catch(Exception e)
		{
			e.printStackTrace();
		}
    }

    /**
     * No case in doGet's switch selects this chart type. It draws horizontal bars whose value axis
     * picks its step from JFreeChart's standard tick units.
     */
    private void CreateHorizontalBarChart(OutputStream outstream)
    {
		try{ 
			//data
			DefaultCategoryDataset dataset = new DefaultCategoryDataset();				
			//set the ground paint...
			GradientPaint gp0 = new GradientPaint(0.0f, 0.0f, Color.blue, 
					0.0f, 0.0f, Color.lightGray);

			JFreeChart chart = ChartFactory.createBarChart("", "Category", "Value", 
					dataset, PlotOrientation.HORIZONTAL, false, false, false);
		    
			chart.setBackgroundPaint(Color.ORANGE);		
				    
		    CategoryPlot plot = chart.getCategoryPlot();		    
	    		// use the standard tick units on the range axis...
	    		final NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();	    		
	    		rangeAxis.setStandardTickUnits(NumberAxis.createStandardTickUnits());
		    
		    // disable bar outlines...
		    BarRenderer barrenderer = (BarRenderer) plot.getRenderer();
		    barrenderer.setDrawBarOutline(false);
		    // set up gradient paints for series...
		    barrenderer.setSeriesPaint(0, gp0);
		    plot.setBackgroundPaint(Color.lightGray);
		    plot.setDomainGridlinePaint(Color.white);
		    plot.setRangeGridlinePaint(Color.white);		    
			//item label generate
	    		final CategoryItemRenderer renderer = plot.getRenderer();	    		
	    		// In the "{2}" pattern, each label shows the item's value formatted with two
	    		// decimals. For example, 2.1 becomes "2.10".
	    		CategoryItemLabelGenerator generator = new StandardCategoryItemLabelGenerator(
	    				"{2}", new DecimalFormat("0.00"));
	    		renderer.setItemLabelGenerator(generator);
	    		renderer.setItemLabelsVisible(true);		    
				ChartUtilities.writeChartAsJPEG(outstream, // stream
									chart,
									600, //width 
									300); // height
		}catch(Exception e)
		{
			e.printStackTrace();
		}
    }	
  
  private void CreateLineChart2(OutputStream outstream)
  {
		// Create a simple XY chart
		try {
			int i=0;
			// Room is reserved for 24 series. A 25th location with a battery ID throws
			// ArrayIndexOutOfBoundsException, which the catch turns into an empty buffer and a 500
			// response.
			XYSeries[] series = new XYSeries[24];
			XYSeriesCollection dataset = new XYSeriesCollection();
			DischargeMeasurementBean dmb = new DischargeMeasurementBean();
			boolean b;
			// string is the bean read from the "STRING" session attribute. If the session has
			// none, the NullPointerException is caught and the client gets a 500.
			Iterator li = string.getLocationList().iterator();
			while(li.hasNext()) {
				LocationBean lb = (LocationBean)li.next();
				// Only locations with a non-null, non-empty battery ID get a series. i therefore
				// counts batteries, not locations.
				if (lb.getBatteryID() != null && !lb.getBatteryID().equals("")){ 
					series[i]=new XYSeries("");
					Iterator m = dmb.getMeasurementData().iterator();
										
					b = true;
					int begin = 0;
					while (m.hasNext()){						
						MeasurementDataSet set = (MeasurementDataSet)m.next();						
					}
					dataset.addSeries(series[i]);
					i++;
				}
			}
									    
			// The legend and tooltips are on here, so each battery's series has its own legend
			// entry.
			JFreeChart chart = ChartFactory.createXYLineChart("", "Battery", "Voltage(V)", 
					dataset, PlotOrientation.VERTICAL, true, true , false);				 
			chart.setBackgroundPaint(Color.WHITE);
			XYPlot plot = (XYPlot) chart.getPlot();
			plot.setBackgroundPaint(Color.lightGray);
			plot.setDomainGridlinePaint(Color.white);
			plot.setRangeGridlinePaint(Color.white);							    
			//range Axis			    
			//x-axis only auto
			ValueAxis va = plot.getDomainAxis();
			va.setAutoRange(true);
			    //y-axis is auto tick
			va = plot.getRangeAxis();
			va.setAutoTickUnitSelection(true);
			    NumberAxis range = (NumberAxis) plot.getRangeAxis();
			    // The voltage range is 1.75–2.4 in steps of 0.02, giving 33 ticks from 1.76 to
			    // 2.40. The domain is 0–180 in steps of 10, giving 19 ticks.
			    range.setRange(1.75, 2.4);
			    range.setTickUnit(new NumberTickUnit(0.02));	    	
			    range = (NumberAxis) plot.getDomainAxis();
			    range.setRange(0, 180);
			    range.setTickUnit(new NumberTickUnit(10.0));				    
			// The chart is square, at 480 by 480 pixels, unlike the 600-pixel-wide charts.
			ChartUtilities.writeChartAsJPEG(outstream, // stream
								chart,
								480, //width 
								480); // height				      
		}catch(Exception e)
		{
			e.printStackTrace();
		}
    }
  	
	private void CreateLineChartEndVoltage(OutputStream outstream)
	{
		// Create a time series chart
		try{
			ArrayList list = new ArrayList();
			TimeSeries ts = null;
	        TimeSeriesCollection dataset = new TimeSeriesCollection();
	        DischargeMeasurementBean dmb = new DischargeMeasurementBean();
			Iterator li = string.getLocationList().iterator();
			while(li.hasNext()) {
				LocationBean lb = (LocationBean)li.next();
				if (lb.getBatteryID() != null && !lb.getBatteryID().equals("")){			
					// Each battery gets a Day-based series named "B" plus its location name after
					// the first seven characters. Data points would be grouped by calendar day.
					ts = new TimeSeries("B" + lb.getLocationName().substring(7), org.jfree.data.time.Day.class);
					list.clear();
					Iterator y = list.iterator();
					while (y.hasNext()) {
						MeasurementDataSet set = (MeasurementDataSet) y.next();
					}
					dataset.addSeries(ts);					
				}
			}
			
			JFreeChart chart = ChartFactory.createTimeSeriesChart("", "Date", "Voltage(V)", dataset, true, false, false);				 
			chart.setBackgroundPaint(Color.WHITE);
			XYPlot plot = (XYPlot) chart.getPlot();
			plot.setBackgroundPaint(Color.lightGray);
			plot.setDomainGridlinePaint(Color.white);
			plot.setRangeGridlinePaint(Color.white);							    
			//range Axis
			NumberAxis range = (NumberAxis) plot.getRangeAxis();
			// The range is 0–2.3 V in steps of 0.05, giving 47 ticks.
			range.setRange(0.0, 2.3);
			range.setTickUnit(new NumberTickUnit(0.05));	    	
			
			ChartUtilities.writeChartAsJPEG(outstream, // stream
								chart,
								600, //width 
								600); // height			      
		}catch(Exception e)
		{
			e.printStackTrace();
		}
    }
	
	/**
	 * creates a time series chart of conductance for each battery in the string
	 */
	private void CreateLineChartConductance(OutputStream outstream, SimpleDateFormat timezone, String language, String tempScale)
	{
		// Create a time series chart
		try{
			// One series is built for each location in the string bean that has a battery ID. The
			// series are named like those in the end-voltage chart.
			ArrayList list = new ArrayList();
			int i = 0;
			TimeSeries ts = null;
	        TimeSeriesCollection dataset = new TimeSeriesCollection();
	        MeasurementBean mb = new MeasurementBean();
			int d = 1;
			Iterator li = string.getLocationList().iterator();
			while(li.hasNext()) {
			LocationBean lb = (LocationBean)li.next();
			if (lb.getBatteryID() != null && !lb.getBatteryID().equals("")){
				list.clear();
				ts = new TimeSeries("B" + lb.getLocationName().substring(7), org.jfree.data.time.Day.class);
					// Here the location ID is passed, not the battery ID, and the fixed dates use
					// slashes, unlike the dashes in chart 5.
					mb.BuildMeasurementList(lb.getLocationID(), "2004/02/27","2008/02/27", 9, timezone, language, tempScale);
					list = mb.getMeasurementList();
					Iterator y = list.iterator();					
					while (y.hasNext()){
						MeasurementBean t = (MeasurementBean)y.next();
						// Each measurement's date and value go to standard output, one line each.
						System.out.println(t.getMeasurementDate());
						System.out.println(t.getValue());
					}
					dataset.addSeries(ts);
					i++;
				}
			}		
			// The range axis is left on auto-range because no fixed range is set, and the chart is
			// 600 by 600 pixels.
			JFreeChart chart = ChartFactory.createTimeSeriesChart("", "Date", "Conductance", dataset, true, false, false);				 
			chart.setBackgroundPaint(Color.WHITE);
			XYPlot plot = (XYPlot) chart.getPlot();
			plot.setBackgroundPaint(Color.lightGray);
			plot.setDomainGridlinePaint(Color.white);
			plot.setRangeGridlinePaint(Color.white);
			
			ChartUtilities.writeChartAsJPEG(outstream, // stream
								chart,
								600, //width 
								600); // height			      
		}catch(Exception e)
		{
			e.printStackTrace();
		}
    }
	
	private void CreateLineChartVoltage(OutputStream outstream)
	{
		// Create a simple XY chart
		try{
			XYSeries series = new XYSeries("");
			DischargeMeasurementBean dmb = new DischargeMeasurementBean();
			Iterator i = dmb.getMeasurementData().iterator();
			boolean b = true;
			int begin = 0;
			while (i.hasNext()){
				MeasurementDataSet set = (MeasurementDataSet)i.next();
			}			
			XYSeriesCollection dataset = new XYSeriesCollection();
			dataset.addSeries(series);
			 
			JFreeChart chart = ChartFactory.createXYLineChart("", "Time(Min)", 
				"Voltage(V)", dataset, PlotOrientation.VERTICAL, false, false , false);				 
				 
		    chart.setBackgroundPaint(Color.WHITE);
		    XYPlot plot = (XYPlot) chart.getPlot();
		    plot.setBackgroundPaint(Color.lightGray);
		    plot.setDomainGridlinePaint(Color.white);
		    plot.setRangeGridlinePaint(Color.white);

		    //range Axis
		    //x-axis only auto
		    ValueAxis va = plot.getDomainAxis();
		    va.setAutoRange(true);
		    //y-axis is auto tick
		    va = plot.getRangeAxis();
		    va.setAutoTickUnitSelection(true);
		    
			// Like chart 1 but narrower: 1.5–2.5 V in steps of 0.05 gives 21 ticks, and 0–180
			// minutes in steps of 10 gives 19 ticks.
			NumberAxis range = (NumberAxis) plot.getRangeAxis();
			range.setRange(1.5, 2.5);
			range.setTickUnit(new NumberTickUnit(0.05));	    	
			range = (NumberAxis) plot.getDomainAxis();
			range.setRange(0, 180);
			range.setTickUnit(new NumberTickUnit(10.0));				    
			ChartUtilities.writeChartAsJPEG(outstream, // stream
									chart,
									600, //width 
									300); // height			      
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaced on every doGet from the "STRING" session attribute. Its location list drives the
	 * per-battery charts 4, 6 and 7.
	 */
	private StringBean string = null;
	/**
	 * Replaced on every doGet from the "STRING-SYSTEM" session attribute.
	 */
	private StringSystemBean stringsystem = null;
}
