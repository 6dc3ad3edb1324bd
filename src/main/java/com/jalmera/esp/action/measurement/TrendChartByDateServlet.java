/*
 * Renders a per-battery trend chart of one measurement item over a colon-separated list of dates
 * and streams it to the response as a JPEG. The request supplies the dates and the string id,
 * while the session supplies the selected string, the item ids, the temperature scale and the
 * login user id. One time series per battery object is built for the first item, and the range
 * axis is fitted around those values and the item's alarm limits. Then either a second item is
 * overlaid on its own range axis, or the first item's alarm and warning lines are drawn. The
 * finished chart is kept in the session and saved as a per-user JPEG file before it is written
 * out.
 */
package com.jalmera.esp.action.measurement;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.alarmlimit.AlarmLimitBean;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.measurement.MeasurementService;
import com.jalmera.esp.model.measurement.TrendDataBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.OutputStream;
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
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.Layer;

public class TrendChartByDateServlet extends HttpServlet {
	
	private static final long serialVersionUID = 6768621464623950064L;

	/**
	 * POST requests are answered exactly like GET requests.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Taken up front so the finally block can flush and close it on every path, including the
		// error path.
		OutputStream outstream = response.getOutputStream();
		HttpSession session 		= request.getSession();
		StringBean string 		= (StringBean)session.getAttribute("STRING");
		StringSystemBean stringsystem = (StringSystemBean)session.getAttribute("STRING-SYSTEM");
		SiteBean site = (SiteBean)session.getAttribute("SITE");
		String dateList = request.getParameter("datelist");
		String stringID = request.getParameter("id");
		// Written before any check on the dates, so even a request with no dates replaces the
		// stored selection.
		session.setAttribute("TREND-DATE-AVERAGE", "");
		session.setAttribute("TREND-DATE", dateList);
		
		// -1 marks an item as not chosen; the second-item overlay only runs when itemID2 is above
		// zero.
		int itemID1 = -1;
		int itemID2 = -1;
		String itemName 		= "";
		String itemName2		= "";
		String chartTitle 		= "";
		AlarmLimitBean alarmLimit = null;
		String tempScale 		= (String)session.getAttribute("TEMP-SCALE-FLAG");
		
		ArrayList<Double> valueList = new ArrayList<Double>();
		double[] values = null;
		double[] range = new double[3];
		
		try{
		    // The alarm-limit getters below are called without a null check, so a missing first
		    // item id leaves alarmLimit null and ends in the catch block's 500 response.
		    if(request.getSession().getAttribute("ITEM-ID-MEASUREMENT")!=null){
				itemID1 = Integer.parseInt((String)request.getSession().getAttribute("ITEM-ID-MEASUREMENT"));
				itemName =  MeasurementService.GetMeasutementItemNameByID(itemID1, request.getLocale().getLanguage());
				alarmLimit = AlarmLimitService.getAlarmLimitByString(stringID, itemID1, 1, 1);
			}
			
			if(request.getSession().getAttribute("ITEM-ID-MEASUREMENT-2")!=null){
				itemID2 = Integer.parseInt((String)request.getSession().getAttribute("ITEM-ID-MEASUREMENT-2"));
				itemName2 =  MeasurementService.GetMeasutementItemNameByID(itemID2, request.getLocale().getLanguage());
			}
			
		    chartTitle = string.getStringName() + " (Jar " + itemName  + ". vs. Time)";
			
		    ArrayList objectList 	= new ArrayList();
		    // Seed values only; the very first plotted value overwrites both.
		    float maxValue	 		= 1;
		    float minValue			= 0;
			String width = null;
			String height = null;
			
	        // Defaults are 800x450; the values are parsed and capped at 2000 only at the final
	        // write, and a non-numeric size fails there and goes to the catch block.
	        if ( request.getParameter("width") == null ) {
	            width = "800";
	        } else {
	            width = request.getParameter("width");
	        }

	        if ( request.getParameter("height") == null ) {
	            height = "450";
	        } else {
	            height = request.getParameter("height");
	        }
	        
	        // A missing string system is loaded from the string's system id, and a missing site is
	        // then loaded from that system's site id.
	        if(stringsystem==null){	
	    		stringsystem = new StringSystemBean();
	    		stringsystem.DetailStringSystemInfo(string.getStringSystemID());
	    	}
	        
		    if(site==null){
				site = new SiteBean();
				site.DetailSiteInfo(stringsystem.getSiteID(), request.getLocale().getLanguage());
			}
		    
			TimeSeriesCollection dataset1 = new TimeSeriesCollection();
			
		    // An absent or empty date list, or the literal text "null", skips all chart work, so
		    // the response body stays empty and no error is sent.
		    if(dateList!=null && !dateList.equalsIgnoreCase("null") && !dateList.equalsIgnoreCase("")){
		    	//*******************************************************  
			    //* (1) Get Battery List
			    //*******************************************************
			    MeasurementService.GetBatteryObjectIDList(objectList, stringID);
			    
			    //*******************************************************  
			    //* (2) Get Measurement List
			    //*******************************************************
			    String dateArray[] = dateList.split(":");
			    // index counts values across all batteries, so only the very first value seeds min
			    // and max, and the tracked extremes span every series.
			    int index = 0;
			    Iterator itObject;
			    
			    for(itObject=objectList.iterator();itObject.hasNext();){
			    	TrendDataBean trendBean = (TrendDataBean)itObject.next();
				    // One series per battery, named J plus its sequence number; each point is
				    // keyed to the second parsed from its date string.
				    TimeSeries timeSeries = new TimeSeries("J" + String.valueOf(trendBean.getSequenceNum()),Second.class);
				    
				    for(int i=0;i<dateArray.length;i++){
				    	Float fvalue = MeasurementService.GetTrendDataList(trendBean.getSystemObjectID(), dateArray[i], itemID1);
				    	// The value is converted for the item and the session's temperature scale,
				    	// and the converted value feeds both the series and valueList. Example:
				    	// dates "d1:d2" with 3 batteries give 3 series of 2 points each and 6
				    	// entries in valueList.
				    	float tmpValue = Utility.TempType(fvalue, itemID1, tempScale);
				    	valueList.add(new Double(Float.valueOf(tmpValue).doubleValue()));
				    	
				    	if(index==0){
				    		minValue = tmpValue;
				    		maxValue = tmpValue;
				    	}
				    	
				    	timeSeries.add(new Second(Utility.SimpleStringToDate(dateArray[i])),tmpValue);
				    	minValue = minValue > tmpValue ? tmpValue : minValue;
						maxValue = maxValue < tmpValue ? tmpValue : maxValue;
				    	index++;
				    }
			        
				    dataset1.addSeries(timeSeries);
			    }
			    
			    //*******************************************************
	            //* (1)-3 Draw Trend Chart
			    //*******************************************************
			    itObject = objectList.iterator();
			    // Empty domain label, legend and tooltips on, URLs off.
			    JFreeChart chart = ChartFactory.createTimeSeriesChart(chartTitle, "", itemName, dataset1, true, true, false);
			    chart.setBackgroundPaint(new Color(0xdddddd));
			    XYPlot plot = chart.getXYPlot();
			    XYItemRenderer renderer1 = plot.getRenderer();
				
				if (renderer1 instanceof XYLineAndShapeRenderer) {
					XYLineAndShapeRenderer r = (XYLineAndShapeRenderer)renderer1;              
	          	    // Point markers on the first item's lines are drawn hollow.
	          	    r.setBaseShapesVisible(true);
	          	    r.setBaseShapesFilled(false);
				}
				
				renderer1.setSeriesPaint(0, new Color(0x336699));
				renderer1.setItemLabelFont(new Font("Arial",Font.PLAIN,12));
				renderer1.setItemLabelsVisible(false);
				
				// The cast relies on a time series chart using a DateAxis for its domain; tick
				// labels become MM/dd/yyyy.
				DateAxis dateaxis = (DateAxis)plot.getDomainAxis();
				SimpleDateFormat sfd = new SimpleDateFormat("MM/dd/yyyy");
				dateaxis.setDateFormatOverride(sfd);
				
				plot.setDomainAxis(dateaxis);
				plot.setRenderer(renderer1);
				
				float delta = Math.abs(maxValue - minValue)/10;
				delta = delta == 0 ? maxValue/10 : delta;
				
				//*******************************************************
				//* (6) Get Min / Max Value
				//*******************************************************
				values = Utility.ArrayList2Array(valueList);					
				// The axis range is fitted to every plotted value plus the high and low alarm
				// limits in the session's scale; only elements 0 and 2 of the result are used, as
				// the lower and upper bounds.
				range  = Utility.GetAxisRange(values, alarmLimit.getHighAlarmLimitValue(tempScale), alarmLimit.getLowAlarmLimitValue(tempScale), true);		
				
				//*******************************************************
				//* (7) Set Range Axis
				//*******************************************************
				NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();	
				rangeAxis.setRange(range[0],range[2]);			
				// Cleared so the second item's axis range is computed from its own values alone.
				valueList.clear();
					 
				// Either the second item is overlaid or the first item's limit lines are drawn;
				// the two never appear on the same chart.
				if(itemID2 > 0 ){
					// Replaces the first item's limits; these are used only to fit the second
					// axis.
					alarmLimit = AlarmLimitService.getAlarmLimitByString(stringID, itemID2, 1, 1);
					
					TimeSeriesCollection dataset2 = new TimeSeriesCollection();
					dateArray = dateList.split(":");
		    		index = 0;
		    
		    		for(int i=0;i<dateArray.length;i++){
		    			
		    			// Dates form the outer loop and batteries the inner one, so each battery's
		    			// series is looked up by name and created the first time it is seen. This
		    			// keeps exactly one series per battery, named J<seq>(itemName2).
		    			for(itObject=objectList.iterator();itObject.hasNext();){
		    				TrendDataBean trendBean = (TrendDataBean)itObject.next();
		    				Float fvalue = MeasurementService.GetTrendDataList(trendBean.getSystemObjectID(), dateArray[i], itemID2);		    						    					    		
			    			float tmpValue = Utility.TempType(fvalue, itemID2, tempScale);
			    			valueList.add(new Double(Float.valueOf(tmpValue).doubleValue()));
			    						    			
			    			if(index==0){
			    				minValue = fvalue;
			    				maxValue = fvalue;
			    			}
			    						    						    			
			    			TimeSeries series2 = dataset2.getSeries("J" + String.valueOf(trendBean.getSequenceNum()) + "(" + itemName2 + ")");
			    			if(series2==null){
			    				series2 = new TimeSeries("J" + String.valueOf(trendBean.getSequenceNum()) + "(" + itemName2 + ")",Second.class);
			    				dataset2.addSeries(series2);
			    			}
			    			// A converted value of exactly 0 is stored as null, which JFreeChart
			    			// draws as a gap rather than as a point at zero.
			    			series2.add(new Second(Utility.SimpleStringToDate(dateArray[i])),tmpValue==0 ? null : tmpValue);	    						    			
			    			minValue = minValue > fvalue ? fvalue : minValue;
			    			maxValue = maxValue < fvalue ? fvalue : maxValue;		    						    			
			    			index++;
		    			}
		    		}
		    		//*******************************************************
					//* (6) Get Min / Max Value
					//*******************************************************
					values = Utility.ArrayList2Array(valueList);					
					range  = Utility.GetAxisRange(values, alarmLimit.getHighAlarmLimitValue(tempScale), alarmLimit.getLowAlarmLimitValue(tempScale), true);		
					
					//*******************************************************
					//* (7) Set Range Axis
					//*******************************************************	
		    		NumberAxis axis2 = new NumberAxis(itemName2);
		    		// The second axis gets its own fitted range, and mapping dataset 1 to axis 1
		    		// lets its series scale independently of the first item.
		    		axis2.setRange(range[0],range[2]);
		    		plot.setRangeAxis(1, axis2);
		    		plot.setDataset(1, dataset2);
		    		plot.mapDatasetToRangeAxis(1, 1);
		    		
		    		//***************************************************************** 
	                //* (2) Draw Trend Chart
				    //*****************************************************************
		    		XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
		    		renderer2.setShapesVisible(true);
		    		renderer2.setShapesFilled(true);
		    		renderer2.setBaseLinesVisible(true);
		    		// Series indices 0, 2, 3 and 4 of the second dataset get a dashed stroke (6
		    		// on, 6 off); any other series keeps the renderer's default stroke.
		    		renderer2.setSeriesStroke(0, new BasicStroke(1.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,1.0f,new float[] {6.0f,6.0f},0.0f));
		    		renderer2.setSeriesStroke(2, new BasicStroke(1.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,1.0f,new float[] {6.0f,6.0f},0.0f));
		    		renderer2.setSeriesStroke(3, new BasicStroke(1.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,1.0f,new float[] {6.0f,6.0f},0.0f));
		    		renderer2.setSeriesStroke(4, new BasicStroke(1.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,1.0f,new float[] {6.0f,6.0f},0.0f));
		    		
		    		renderer2.setItemLabelPaint(Color.green);
		    		renderer2.setItemLabelsVisible(false);
		    		
		    		renderer2.setSeriesItemLabelsVisible(0, Boolean.TRUE);
		    		// This renderer-wide flag takes precedence over the earlier false and the
		    		// per-series setting, so item labels show for every series of the second
		    		// dataset.
		    		renderer2.setItemLabelsVisible(true);
		    		plot.setRenderer(1, renderer2);
				}else{
			    	
		    		//*******************************************************
					//* (3-1) Draw the Basic Alarm limits area
				    //*******************************************************      	
			    	IntervalMarker localIntervalMarker = null;
			    	
			    	// Each limit is a zero-width IntervalMarker (start equals end) whose outline
			    	// draws a horizontal line at that value; a limit of 0 or less counts as unset
			    	// and is skipped. Alarm limits are red, and warning limits use ChartBuilder's
			    	// warning color.
			    	if(alarmLimit.getHighAlarmLimitValue(tempScale)>0){
			    		localIntervalMarker = new IntervalMarker(alarmLimit.getHighAlarmLimitValue(tempScale),alarmLimit.getHighAlarmLimitValue(tempScale));
			    		localIntervalMarker.setOutlinePaint(Color.RED);
			    		localIntervalMarker.setOutlineStroke(new BasicStroke(ChartBuilder.limitLineSize));
			    		plot.addRangeMarker(localIntervalMarker, Layer.FOREGROUND);
			    	}
			    	
			    	if(alarmLimit.getHighWarningLimitValue(tempScale)>0){
			    		localIntervalMarker = new IntervalMarker(alarmLimit.getHighWarningLimitValue(tempScale),alarmLimit.getHighWarningLimitValue(tempScale));
			    		localIntervalMarker.setOutlinePaint(ChartBuilder.warnningColor);
			    		localIntervalMarker.setOutlineStroke(new BasicStroke(ChartBuilder.limitLineSize));
			    		plot.addRangeMarker(localIntervalMarker, Layer.FOREGROUND);
			    	}
			    	
			    	if(alarmLimit.getLowAlarmLimitValue(tempScale)>0){
			    		localIntervalMarker = new IntervalMarker(alarmLimit.getLowAlarmLimitValue(tempScale),alarmLimit.getLowAlarmLimitValue(tempScale));
			    		localIntervalMarker.setOutlinePaint(Color.RED);
			    		localIntervalMarker.setOutlineStroke(new BasicStroke(ChartBuilder.limitLineSize));
			    		plot.addRangeMarker(localIntervalMarker, Layer.FOREGROUND);
			    	}
			    	
			    	if(alarmLimit.getLowWarningLimitValue(tempScale)>0){
			    		localIntervalMarker = new IntervalMarker(alarmLimit.getLowWarningLimitValue(tempScale),alarmLimit.getLowWarningLimitValue(tempScale));
			    		localIntervalMarker.setOutlinePaint(ChartBuilder.warnningColor);
			    		localIntervalMarker.setOutlineStroke(new BasicStroke(ChartBuilder.limitLineSize));
			    		plot.addRangeMarker(localIntervalMarker, Layer.FOREGROUND);
			    	}
			    		
				}
		    	
				plot.setDomainAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
				plot.setRangeAxisLocation(AxisLocation.TOP_OR_LEFT);
				   
				// The chart object is stored in the session for later reuse. A 700x500 copy goes
				// to a temp file named by the login user id, so repeated requests by the same user
				// overwrite the same file.
				session.setAttribute("PDF_TREND_CHART_SESSION",chart);
				Utility.SaveChartToJpg(chart,GlobalVars.RootPath + "/temp/string-battery-trend-" + (String)session.getAttribute("LOGIN-USER-ID") + ".jpg",700,500, 1.0);		  				   	
				// Each dimension is capped at 2000 pixels; for example, width=3000 renders 2000
				// wide.
				ChartUtilities.writeChartAsJPEG(outstream, chart, Math.min(Integer.parseInt(width), 2000), Math.min(Integer.parseInt(height), 2000));	
		    	
		    }// end of ( dateList!=null && !dateList.equalsIgnoreCase("null") && !dateList.equalsIgnoreCase(""))
		    
		}catch(Exception ex){
			ex.printStackTrace();
			// An error status can only be sent before any bytes are committed; a failure while the
			// JPEG is streaming leaves a truncated image instead.
			if(!response.isCommitted()){
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}finally {
			// Runs on every path, including the empty-date-list case where nothing was written.
			outstream.flush();
			outstream.close();
		}
	}
}
