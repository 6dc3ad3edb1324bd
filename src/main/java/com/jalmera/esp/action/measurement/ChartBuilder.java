/*
 * Turns measurement records into JFreeChart charts. Three builders return a chart object (a
 * time-series line chart, or a category bar chart of one or two items); three render a chart
 * straight into an iText Image as a JPEG. The measurement and string builders fill a dataset from
 * the records, fetch the item's alarm limits through AlarmLimitService and size the range axis
 * from Utility.GetAxisRange. They then either draw the limits as horizontal markers or, for a
 * second item, attach a second dataset, renderer and range axis at index 1. SetTickInterval thins
 * crowded category labels, and the two color and stroke constants style every limit line. Caught
 * failures are printed, and the null or partly built result is returned.
 */
package com.jalmera.esp.action.measurement;

import com.lowagie.text.Image;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.alarmlimit.AlarmLimitBean;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.location.LocationService;
import com.jalmera.esp.model.measurement.DataMatrixItem;
import com.jalmera.esp.model.measurement.DischargeMeasurementBean;
import com.jalmera.esp.model.measurement.JarDischargeDataBean;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.measurement.MeasurementDataSet;
import com.jalmera.esp.model.measurement.MeasurementReturnValue;
import com.jalmera.esp.model.measurement.MeasurementService;
import com.jalmera.esp.model.string.StringService;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleInsets;
import com.jalmera.esp.common.Constant;

/**
 * Holds only static builders and constants, so calls share no per-instance state and need no
 * set-up order.
 */
public class ChartBuilder {

	private static final long serialVersionUID = 191792413155709318L;

	/**
	 * Labels every interval-th category of the plot's domain axis; the other labels are drawn clear.
	 */
	public static void SetTickInterval(CategoryPlot plot, int interval)
	{
		// Hides a label by painting it fully transparent (alpha 0) rather than removing it, so the
		// category keeps its slot. With interval 9, columns 0, 9, 18 and so on keep a visible
		// label. The interval must be positive: zero makes the modulo throw an
		// ArithmeticException. Only the plot's primary dataset is counted.
		CategoryDataset dataset = plot.getDataset();
		for (int i = 0; i < dataset.getColumnCount(); i++)
			if (i % interval != 0) plot.getDomainAxis().setTickLabelPaint(dataset.getColumnKey(i), new Color(0, 0, 0, 0));
	}
	/**
	 * Outline color for the high and low warning limit markers; alarm limits are drawn in red.
	 */
	public static final Color warnningColor = new Color(188, 163, 65);
	/**
	 * Stroke width, in pixels, of every limit marker line.
	 */
	public static final float limitLineSize = 1.5f;
	
	
	/**
	 * Builds a time series line chart for one measurement item, or for two items on separate range axes
	 * @return JFreeChart
	 */
	public static JFreeChart BuildMeasurementLineChart (String objectID, String objectName, String language, SimpleDateFormat timeFormat, String itemID, String itemID2, String itemName, String itemName2, MeasurementBean mb, MeasurementBean mb2, String tempScale) {

		TimeSeries timeSeries = null;
		MeasurementBean tmpMB = null;
		float tmpValue = 0f;
		JFreeChart chart = null;
		double [] measurementData = null;
		String beginDate = null;
		String endDate = null;
		double [] rangeArray = new double[3];
		
		
		try {
			
			
			// The series is keyed to the second, so two records in the same second make
			// TimeSeries.add throw. The catch then runs before the chart exists, and the method
			// returns null.
			timeSeries = new TimeSeries(itemName, Second.class);
			measurementData = new double[mb.getMeasurementList().size()];
			// Limits for the first item. On the single-item path they also feed the marker lines
			// drawn at the end.
			AlarmLimitBean alarmLimitBean = AlarmLimitService.getAlarmLimit(objectID, Integer.parseInt(itemID), 1, 1);
			int count = 0;
			Date minDate = null;
			Date maxDate = null;
			
			
			// Walks the list from the last element to the first, so measurementData holds values
			// in reverse list order. The earliest and latest dates are tracked separately from
			// that order.
			for (int i = mb.getMeasurementList().size() - 1; i >= 0 ; i--) {
				
				tmpMB = mb.getMeasurementList().get(i);
				
				// The first record seeds both bounds. On an empty list nothing is seeded, and
				// beginDate and endDate stay null.
				if (count == 0) {
					
					minDate = tmpMB.getMeasurementDate();
					maxDate = tmpMB.getMeasurementDate();
				}
				
				
				if (minDate.getTime() > tmpMB.getMeasurementDate().getTime()) minDate = tmpMB.getMeasurementDate();
				if (maxDate.getTime() < tmpMB.getMeasurementDate().getTime()) maxDate = tmpMB.getMeasurementDate();
				
				
				tmpValue = tmpMB.getValue();
				
				timeSeries.add(new Second(tmpMB.getMeasurementDate()), tmpValue);
				measurementData[count++] = tmpValue;
				
				
			}
			
			
			if (minDate != null) beginDate = timeFormat.format(minDate); 
			if (maxDate != null) endDate = timeFormat.format(maxDate);
			
			
			TimeSeriesCollection dataset = new TimeSeriesCollection();
			dataset.addSeries(timeSeries);
			
			
			// The title becomes "first/second" when a second item is charted, for example
			// "Voltage/Current".
			String chartTitle = itemName + (itemID2 == null ? "" : "/" + itemName2);
			String xaxisTitle = beginDate + "   " + GlobalVars.GetProperty("common.to", language) + "   " +  endDate;
			
			
			// The legend is requested only when a second item exists; tooltips are on and URLs
			// off.
			chart = ChartFactory.createTimeSeriesChart(chartTitle, xaxisTitle, itemName, dataset, (itemID2 != null), true, false);
			chart.setAntiAlias(false);
			chart.setBackgroundPaint(new Color(221, 221, 221));
			
			XYPlot plot = (XYPlot) chart.getPlot();
			
			plot.setDomainCrosshairVisible(true);
			plot.setRangeCrosshairVisible(true);
			plot.setBackgroundPaint(Color.white);
			plot.setDomainGridlinePaint(Color.LIGHT_GRAY);
			plot.setRangeGridlinePaint(Color.LIGHT_GRAY);
			
			// Several setters below are called twice. Only the last call counts: the anchor offset
			// ends at 1.0 and item labels end visible for all series.
			XYLineAndShapeRenderer rendere = (XYLineAndShapeRenderer)plot.getRenderer();
			
			rendere.setShapesVisible(true);
			rendere.setShapesFilled(true);
			rendere.setItemLabelAnchorOffset(0.8d);
			rendere.setItemLabelAnchorOffset(1.0d);
			rendere.setBaseLinesVisible(true);
			rendere.setBaseSeriesVisibleInLegend(true);
			rendere.setSeriesItemLabelsVisible(1, true);
			rendere.setItemLabelPaint(Color.blue);
			rendere.setItemLabelsVisible(false);
			rendere.setSeriesItemLabelsVisible(0, Boolean.valueOf(true));
			rendere.setItemLabelsVisible(true);
			rendere.setSeriesPaint(0, new Color(51, 102, 153));
			
			
			// Only elements 0 and 2 of the returned array are read, as the lower and upper bound
			// of the axis.
			rangeArray = Utility.GetAxisRange(measurementData, alarmLimitBean.getHighAlarmLimitValue(tempScale), alarmLimitBean.getLowAlarmLimitValue(tempScale), true);
			
			
			NumberAxis numberAxis = (NumberAxis)plot.getRangeAxis();
			
			// String current items get one unit of padding on each side, so a computed range of 2
			// to 8 becomes 1 to 9.
			if (itemID.equals(Constant.ITEM_STRING_CURRENT)) {
			
				plot.getRangeAxis().setRange(rangeArray[0] - 1, rangeArray[2] + 1);
			}
			else {
				
				plot.getRangeAxis().setRange(rangeArray[0], rangeArray[2]);
			}


			DateAxis dateAxis = (DateAxis)plot.getDomainAxis();
			// Tick labels on the time axis use the same format as the axis title dates.
			dateAxis.setDateFormatOverride(timeFormat);
			
			// With a second item, its data goes on range axis 1 with its own renderer and no limit
			// markers. With one item, the limits of the first item are drawn instead.
			if (itemID2 != null) {
				
				// From here on alarmLimitBean holds the second item's limits. Only the second axis
				// range uses them.
				alarmLimitBean = AlarmLimitService.getAlarmLimit(objectID, Integer.parseInt(itemID2), 1, 1);
				TimeSeries timeSeries2 = new TimeSeries(itemName2, Second.class);
				
				// A fresh array sized for the second list. Its values drive the second axis range
				// only.
				measurementData = new double[mb2.getMeasurementList().size()];
				count = 0;
				
				
				
				for (int i = mb2.getMeasurementList().size() - 1; i >= 0 ; i--) {
					
					tmpMB = mb2.getMeasurementList().get(i);
					
					if (count == 0) {
						
						minDate = tmpMB.getMeasurementDate();
						maxDate = tmpMB.getMeasurementDate();
					}
					
					
					if (minDate.getTime() > tmpMB.getMeasurementDate().getTime()) minDate = tmpMB.getMeasurementDate();
					if (maxDate.getTime() < tmpMB.getMeasurementDate().getTime()) maxDate = tmpMB.getMeasurementDate();
					
					
					tmpValue = tmpMB.getValue();
					
					// For item ID 20400, a record whose operating state equals
					// OperatingStatusNormal is added as a null point. That leaves a break in the
					// line, and -9999 is written into the range data in its place.
					if (tmpMB.getItemID() == 20400) {
						
						if (tmpMB.getOperatingState() == Constant.OperatingStatusNormal) {
						
							timeSeries2.add(new Second(tmpMB.getMeasurementDate()), null);
							measurementData[count++] = -9999;
						}
						else {
							
							timeSeries2.add(new Second(tmpMB.getMeasurementDate()), tmpValue);
							measurementData[count++] = tmpValue;
						}
					}
					else {
						
						timeSeries2.add(new Second(tmpMB.getMeasurementDate()), tmpValue);
						measurementData[count++] = tmpValue;
					}
					
					
					
				}
				
				
				rangeArray = Utility.GetAxisRange(measurementData, alarmLimitBean.getHighAlarmLimitValue(tempScale), alarmLimitBean.getLowAlarmLimitValue(tempScale), true);
				
				// A new axis labelled with the second item's name replaces the reference to axis 0
				// held in numberAxis.
				numberAxis = new NumberAxis(itemName2);
						
				if (itemID2.equals(Constant.ITEM_STRING_CURRENT)) {
					
					numberAxis.setRange(rangeArray[0] - 1, rangeArray[2] + 1);
				}
				else {
					
					numberAxis.setRange(rangeArray[0], rangeArray[2]);
				}
				
				
				// The new axis becomes range axis 1.
				plot.setRangeAxis(1, numberAxis);
				
				
			   TimeSeriesCollection dataset2 = new TimeSeriesCollection();
		       dataset2.addSeries(timeSeries2);
		       
		       // Without the mapping below, dataset 1 would be scaled against axis 0.
		       // mapDatasetToRangeAxis(1, 1) ties it to the axis built above.
		       plot.setDataset(1, dataset2);
		       plot.mapDatasetToRangeAxis(1, 1);
				

			   // For matching percent-G item pairs, the first axis takes over the range of the second
			   ValueAxis valueAxis1 = null; 
			   ValueAxis valueAxis2 = null;
			   
			   // In either item order, the axis that shows the _P item copies the bounds of the
			   // axis that shows the matching _PTC item, so the pair shares one scale.
			   if (itemID.equals(Constant.ITEM_CELL_CONDUCTANCE_P) && itemID2.equals(Constant.ITEM_CELL_CONDUCTANCE_PTC)) {
					
					valueAxis1 = plot.getRangeAxis(0); 
					valueAxis2 = plot.getRangeAxis(1);
			   }
			   else if (itemID.equals(Constant.ITEM_CELL_A_CONDUCTANCE_P) && itemID2.equals(Constant.ITEM_CELL_A_CONDUCTANCE_PTC)) {
					
					valueAxis1 = plot.getRangeAxis(0); 
					valueAxis2 = plot.getRangeAxis(1);
			   }
			   else if (itemID.equals(Constant.ITEM_CELL_B_CONDUCTANCE_P) && itemID2.equals(Constant.ITEM_CELL_B_CONDUCTANCE_PTC)) {
					
					valueAxis1 = plot.getRangeAxis(0); 
					valueAxis2 = plot.getRangeAxis(1);
			   }
			   else if (itemID.equals(Constant.ITEM_CELL_C_CONDUCTANCE_P) && itemID2.equals(Constant.ITEM_CELL_C_CONDUCTANCE_PTC)) {
					
					valueAxis1 = plot.getRangeAxis(0); 
					valueAxis2 = plot.getRangeAxis(1);
			   }
			   else if (itemID.equals(Constant.ITEM_CELL_D_CONDUCTANCE_P) && itemID2.equals(Constant.ITEM_CELL_D_CONDUCTANCE_PTC)) {
					
					valueAxis1 = plot.getRangeAxis(0); 
					valueAxis2 = plot.getRangeAxis(1);
			   }
			   else if (itemID.equals(Constant.ITEM_CELL_CONDUCTANCE_PTC) && itemID2.equals(Constant.ITEM_CELL_CONDUCTANCE_P)) {
					
					valueAxis1 = plot.getRangeAxis(1); 
					valueAxis2 = plot.getRangeAxis(0);
			   }
			   else if (itemID.equals(Constant.ITEM_CELL_A_CONDUCTANCE_PTC) && itemID2.equals(Constant.ITEM_CELL_A_CONDUCTANCE_P)) {
					
					valueAxis1 = plot.getRangeAxis(1); 
					valueAxis2 = plot.getRangeAxis(0);
			   }
			   else if (itemID.equals(Constant.ITEM_CELL_B_CONDUCTANCE_PTC) && itemID2.equals(Constant.ITEM_CELL_B_CONDUCTANCE_P)) {
					
					valueAxis1 = plot.getRangeAxis(1); 
					valueAxis2 = plot.getRangeAxis(0);
			   }
			   else if (itemID.equals(Constant.ITEM_CELL_C_CONDUCTANCE_PTC) && itemID2.equals(Constant.ITEM_CELL_C_CONDUCTANCE_P)) {
					
					valueAxis1 = plot.getRangeAxis(1); 
					valueAxis2 = plot.getRangeAxis(0);
			   }
			   else if (itemID.equals(Constant.ITEM_CELL_D_CONDUCTANCE_PTC) && itemID2.equals(Constant.ITEM_CELL_D_CONDUCTANCE_P)) {
					
					valueAxis1 = plot.getRangeAxis(1); 
					valueAxis2 = plot.getRangeAxis(0);
			   }
					
			   // Both stay null when no listed pair matches, and each axis then keeps its own
			   // computed range.
			   if (!(valueAxis1 == null || valueAxis2 == null)) {
					
					// The bounds are copied once. Later changes to the source axis are not
					// followed.
					valueAxis1.setRange(valueAxis2.getRange().getLowerBound(), valueAxis2.getRange().getUpperBound());
			   }
					

			   // The second dataset holds one series, at index 0, which this renderer draws in
			   // purple.
			   XYLineAndShapeRenderer rendere2 = new XYLineAndShapeRenderer();
		        
		       rendere2.setSeriesPaint(0, new Color(153, 0, 153));
		       rendere2.setShapesVisible(true);
		       rendere2.setShapesFilled(true);
		       rendere2.setItemLabelAnchorOffset(0.8d);
		       rendere2.setItemLabelAnchorOffset(1.0d);
		       rendere2.setBaseLinesVisible(true);
		       rendere2.setBaseSeriesVisibleInLegend(true);
		       rendere2.setSeriesItemLabelsVisible(1, true);
		       rendere2.setItemLabelPaint(Color.green);
		       rendere2.setItemLabelsVisible(false);
		        
		       rendere2.setSeriesItemLabelsVisible(0, Boolean.valueOf(true));
		      
		       rendere2.setItemLabelsVisible(true);
		        
		       // Renderer index 1 pairs with dataset index 1.
		       plot.setRenderer(1, rendere2);
				
			}
			else {
				

				// Each limit is drawn only when it is above zero. A marker whose start equals its
				// end collapses to a line made of its outline, and Layer.FOREGROUND draws it over
				// the data.
				IntervalMarker intervalMarker = null;
				
				if (alarmLimitBean.getHighAlarmLimitValue(tempScale) > 0) { 
					
					intervalMarker = new IntervalMarker(alarmLimitBean.getHighAlarmLimitValue(tempScale), alarmLimitBean.getHighAlarmLimitValue(tempScale));
					intervalMarker.setOutlinePaint(Color.RED);
					intervalMarker.setOutlineStroke(new BasicStroke(limitLineSize));
					plot.addRangeMarker(intervalMarker, Layer.FOREGROUND);
				}
				
				if (alarmLimitBean.getHighWarningLimitValue(tempScale) > 0) { 
					
					intervalMarker = new IntervalMarker(alarmLimitBean.getHighWarningLimitValue(tempScale), alarmLimitBean.getHighWarningLimitValue(tempScale));
					intervalMarker.setOutlinePaint(warnningColor);
					intervalMarker.setOutlineStroke(new BasicStroke(limitLineSize));
					plot.addRangeMarker(intervalMarker, Layer.FOREGROUND);
				}
				
				if (alarmLimitBean.getLowAlarmLimitValue(tempScale) > 0) {
					
					intervalMarker = new IntervalMarker(alarmLimitBean.getLowAlarmLimitValue(tempScale), alarmLimitBean.getLowAlarmLimitValue(tempScale));
					intervalMarker.setOutlinePaint(Color.RED);
					intervalMarker.setOutlineStroke(new BasicStroke(limitLineSize));
					plot.addRangeMarker(intervalMarker, Layer.FOREGROUND);
				}
				
				if (alarmLimitBean.getLowWarningLimitValue(tempScale) > 0) {
					
					intervalMarker = new IntervalMarker(alarmLimitBean.getLowWarningLimitValue(tempScale), alarmLimitBean.getLowWarningLimitValue(tempScale));
					intervalMarker.setOutlinePaint(warnningColor);
					intervalMarker.setOutlineStroke(new BasicStroke(limitLineSize));
					plot.addRangeMarker(intervalMarker, Layer.FOREGROUND);
				}
			}		
		} 
		catch (Exception e) {
			
			e.printStackTrace();
		}
		finally {
			// The return in finally makes the method hand back chart even after an exception: null
			// if it failed before chart creation, otherwise a partly configured chart.
			return chart;
		}
	}
	

	/**
	 * Builds a bar chart for a single measurement item, colored by alert state
	 * @return JFreeChart
	 */
	public static JFreeChart BuildSingleMeasurementBarChart (String objectID, String objectName, String language, SimpleDateFormat timeFormat, String chartTitle, String xaxisTitle, String itemID, String itemName, MeasurementBean mb, String tempScale) {
		
		MeasurementBean tmpMB = null;
		JFreeChart chart = null;
		int numberOfData = 0;
		int iStartTime = 0;
		double [] measurementData = null;
		double [] rangeArray = new double[3];
		ArrayList arrAlertState = null;
		MeasurementReturnValue objMeasurementReturnValue = null;
		
		
		try {

			AlarmLimitBean alarmLimitBean = AlarmLimitService.getAlarmLimit(objectID, Integer.parseInt(itemID), 1, 1);
			
			numberOfData = 0;
			// One slot per record. The loop fills every slot, so the array length equals the
			// record count.
			measurementData = new double[mb.getMeasurementList().size()];
			
			
			rangeArray = new double[3];
			arrAlertState = new ArrayList();
			iStartTime = mb.getMeasurementList().size() - 1;
			DefaultCategoryDataset dataset = new DefaultCategoryDataset();
			
			
			// Records are added from last to first, so the leftmost bar is the last list element.
			for (int i = iStartTime; i >= 0 ; i--) {
				
				tmpMB = mb.getMeasurementList().get(i);
				
				if (tmpMB.getItemID() == 20400) {
					
					if (tmpMB.getOperatingState() == Constant.OperatingStatusNormal) {
					
						measurementData[numberOfData++] = -9999;
						// Columns are keyed by the measurement date string. Two records with the
						// same string share one column, and the later value overwrites the
						// earlier, while measurementData and arrAlertState still get an entry
						// each.
						dataset.addValue(null, itemName, tmpMB.getMeasurementDateAsString());
					}
					else {
						
						measurementData[numberOfData++] = tmpMB.getValue();
						dataset.addValue(tmpMB.getValue(), itemName, tmpMB.getMeasurementDateAsString());
					}
				}
				else {
					
					measurementData[numberOfData++] = tmpMB.getValue();
					dataset.addValue(tmpMB.getValue(), itemName, tmpMB.getMeasurementDateAsString());
				}
				
				
				// Alert states are collected in the same order as the columns and handed to
				// CustomRenderer together with a green color.
				objMeasurementReturnValue = new MeasurementReturnValue();
				objMeasurementReturnValue.setNewState(MeasurementBean.GetAlertStateOfMeasurement(tmpMB.getMeasurementID()));
				arrAlertState.add(objMeasurementReturnValue);
			}
			
			
			// No legend, tooltips on, no URLs.
			chart = ChartFactory.createBarChart(chartTitle, xaxisTitle, itemName, dataset, PlotOrientation.VERTICAL, false, true, false);
			chart.setAntiAlias(false);
			chart.setBackgroundPaint(new Color(221, 221, 221));
			
			CategoryPlot plot = chart.getCategoryPlot();
			CategoryItemRenderer renderer = new CustomRenderer(arrAlertState, new Color(0, 157, 0));
			
			renderer.setSeriesPaint( 0, new Color(51, 102, 153));
			renderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
			// Value labels are drawn on the bars only for 12 or fewer records.
			renderer.setItemLabelsVisible(!(numberOfData > 12));
			
			plot.setRenderer(0, renderer);
			
			rangeArray = Utility.GetAxisRange(measurementData, alarmLimitBean.getHighAlarmLimitValue(tempScale), alarmLimitBean.getLowAlarmLimitValue(tempScale), true);
			
			if (itemID.equals(Constant.ITEM_STRING_CURRENT)) {
				
				plot.getRangeAxis().setRange(rangeArray[0] - 1, rangeArray[2] + 1);
			}
			else {
				
				plot.getRangeAxis().setRange(rangeArray[0], rangeArray[2]);
			}	
				
			
			IntervalMarker intervalMarker = null;
			
			
			// Each test reads the limit without tempScale, while the marker itself sits at the
			// tempScale value.
			if (alarmLimitBean.getHighAlarmLimitValue() > 0) { 
				
				intervalMarker = new IntervalMarker(alarmLimitBean.getHighAlarmLimitValue(tempScale), alarmLimitBean.getHighAlarmLimitValue(tempScale));
				intervalMarker.setOutlinePaint(Color.RED);
				intervalMarker.setOutlineStroke(new BasicStroke(limitLineSize));
				plot.addRangeMarker(intervalMarker, Layer.FOREGROUND);
			}
			
			if (alarmLimitBean.getHighWarningLimitValue() > 0) { 
				
				intervalMarker = new IntervalMarker(alarmLimitBean.getHighWarningLimitValue(tempScale), alarmLimitBean.getHighWarningLimitValue(tempScale));
				intervalMarker.setOutlinePaint(warnningColor);
				intervalMarker.setOutlineStroke(new BasicStroke(limitLineSize));
				plot.addRangeMarker(intervalMarker, Layer.FOREGROUND);
			}
			
			if (alarmLimitBean.getLowAlarmLimitValue() > 0) {
				
				intervalMarker = new IntervalMarker(alarmLimitBean.getLowAlarmLimitValue(tempScale), alarmLimitBean.getLowAlarmLimitValue(tempScale));
				intervalMarker.setOutlinePaint(Color.RED);
				intervalMarker.setOutlineStroke(new BasicStroke(limitLineSize));
				plot.addRangeMarker(intervalMarker, Layer.FOREGROUND);
			}
			
			if (alarmLimitBean.getLowWarningLimitValue() > 0) {
				
				intervalMarker = new IntervalMarker(alarmLimitBean.getLowWarningLimitValue(tempScale), alarmLimitBean.getLowWarningLimitValue(tempScale));
				intervalMarker.setOutlinePaint(warnningColor);
				intervalMarker.setOutlineStroke(new BasicStroke(limitLineSize));
				plot.addRangeMarker(intervalMarker, Layer.FOREGROUND);
			}
			
			// Label layout depends on the record count: more than 30 hides the labels, 21 to 30
			// turns them vertical, 6 to 20 sets them at 45 degrees, and 5 or fewer stay
			// horizontal. With 25 records, for example, the labels are vertical.
			if (numberOfData > 30) {
				
				chart.getCategoryPlot().getDomainAxis().setTickLabelsVisible(false);
			}
			else if (numberOfData > 20) chart.getCategoryPlot().getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_90);
			else if (numberOfData > 5) chart.getCategoryPlot().getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);
		}
		catch (Exception e) {
			
			e.printStackTrace();
		}
		// Null when a failure happens before createBarChart.
		return chart;
	}
	
	
	
	/**
	 * Builds a bar chart for two measurement items on separate range axes
	 * @return JFreeChart
	 */
	public static JFreeChart BuildDualMeasurementBarChart (String objectID, String objectName, String language, SimpleDateFormat timeFormat, String chartTitle, String xaxisTitle, String itemID, String itemName, String itemID2, String itemName2, MeasurementBean mb, MeasurementBean mb2, String tempScale) {

		BarRenderer renderer2 = null;
		MeasurementBean tmpMB = null;
		JFreeChart chart = null;
		int numberOfData1 = 0;
		int count = 0;
		int iStartTime = 0;
		double [] measurementData = null;
		double [] rangeArray = new double[3];
		CategoryPlot plot = null;
		ArrayList arrAlertState = null;
		MeasurementReturnValue objMeasurementReturnValue = null;
		DefaultCategoryDataset dataset = null;
		DefaultCategoryDataset dataset2 = null;
		
		
		try {

			arrAlertState = new ArrayList();
			iStartTime = mb.getMeasurementList().size() - 1;
			numberOfData1 = mb.getMeasurementList().size();
			measurementData = new double[mb.getMeasurementList().size()];
			rangeArray = new double[3];
			dataset = new DefaultCategoryDataset();
			dataset2 = new DefaultCategoryDataset();
			
			
			iStartTime = mb.getMeasurementList().size() - 1;
			arrAlertState.clear();
			dataset = new DefaultCategoryDataset();
			
			
			// An empty first list gives one blank category holding null for both series, so the
			// plot still has a column.
			if (iStartTime >= 0) {
			
				for (int i = iStartTime; i >= 0; i--) {
					
					tmpMB = mb.getMeasurementList().get(i);
					
					if (tmpMB.getItemID() == 20400) {
						
						if (tmpMB.getOperatingState() == Constant.OperatingStatusNormal) {
						
							measurementData[count++] = -9999;
							dataset.addValue(null, itemName, tmpMB.getMeasurementDateAsString());
						}
						else {
							
							measurementData[count++] = tmpMB.getValue();
							dataset.addValue(tmpMB.getValue(), itemName, tmpMB.getMeasurementDateAsString());
						}
					}
					else {
						
						measurementData[count++] = tmpMB.getValue();
						dataset.addValue(tmpMB.getValue(), itemName, tmpMB.getMeasurementDateAsString());
					}
					
						// Each category of the primary dataset also gets a null value for the
						// second item's row. Row 0 holds the first item, and row 1 reserves a slot
						// so these bars do not overlap the second dataset's bars.
						dataset.addValue(null, itemName2, mb.getMeasurementList().get(i).getMeasurementDateAsString());
						objMeasurementReturnValue = new MeasurementReturnValue();
						objMeasurementReturnValue.setNewState(MeasurementBean.GetAlertStateOfMeasurement(tmpMB.getMeasurementID()));
						arrAlertState.add(objMeasurementReturnValue);
					}
				}
				else {

					dataset.addValue(null, itemName, "");
					dataset.addValue(null, itemName2, "");
				}


				// The plot is built by hand instead of by ChartFactory so that getLegendItems can
				// be overridden.
				final CategoryAxis domainAxis = new CategoryAxis(xaxisTitle);
				final NumberAxis numberAxis = new NumberAxis(itemName);
				CategoryItemRenderer renderer = new BarRenderer();
		        
		        // Legend shows only the first series of each dataset
		        plot = new CategoryPlot(dataset, domainAxis, numberAxis, renderer) {    
		                    
			        	// Yields at most two entries: dataset 0 series 0 (the first item) and
			        	// dataset 1 series 1 (the second item). This skips the null filler rows
			        	// that would otherwise appear.
			        	public LegendItemCollection getLegendItems() {

			        		LegendItemCollection legendItems = new LegendItemCollection();
			        		
			        		CategoryDataset categoryDataset = getDataset();
			        		LegendItem legendItem = null;
			        		
			        		if (categoryDataset != null) {
			        			
			        			CategoryItemRenderer itemRenderer = getRenderer();

			        			if (itemRenderer != null) {
			        				
			                        legendItem = itemRenderer.getLegendItem( 0, 0 );
			                        legendItems.add( legendItem );
			        			}
			        		}
			        		
			                categoryDataset = getDataset(1);
			                
			        		if (categoryDataset != null) {
			        			
			        			CategoryItemRenderer itemRenderer = getRenderer(1);

			        			if (itemRenderer != null) {
			        				
			                        // Series index 1, because row 0 of the second dataset is the
			                        // first item's null filler.
			                        legendItem = itemRenderer.getLegendItem( 1, 1 );
			                        legendItems.add( legendItem );
			        			}
			                }

			                return legendItems;
			        	}
		         };
		         
		         // This constructor creates a legend, which is filled by the override above.
		         chart = new JFreeChart(chartTitle, plot);
		         chart.setAntiAlias(false);
		         chart.setBackgroundPaint(new Color(221, 221, 221));

		         // 明細棒グラフ定義
		         renderer = plot.getRenderer();
		        
		         renderer.setSeriesPaint(0, new Color(51, 102, 153));
		         renderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		         
		         plot.setRenderer(0, renderer);
		         
		         AlarmLimitBean alarmLimitBean = AlarmLimitService.getAlarmLimit(objectID, Integer.parseInt(itemID), 1, 1);
		 		// The range comes from the first list's values and the first item's limits.
		 		rangeArray = Utility.GetAxisRange(measurementData, alarmLimitBean.getHighAlarmLimitValue(tempScale), alarmLimitBean.getLowAlarmLimitValue(tempScale), true);
		 		
		 		if (itemID.equals(Constant.ITEM_STRING_CURRENT)) {
					
					plot.getRangeAxis().setRange(rangeArray[0] - 1, rangeArray[2] + 1);
				}
				else {
					
					plot.getRangeAxis().setRange(rangeArray[0], rangeArray[2]);
				}	
			    

				iStartTime = mb2.getMeasurementList().size() - 1;
				// numberOfData1 keeps the first list's size. The label thinning below therefore
				// depends on the first list, not the second.
				numberOfData1 = mb.getMeasurementList().size();
				arrAlertState.clear();
				dataset2 = new DefaultCategoryDataset();


				if (iStartTime >= 0) {
					
					count = 0;
					measurementData = new double[mb2.getMeasurementList().size()];
					
					
					for (int i = iStartTime; i >= 0; i--) {
						
						tmpMB = mb2.getMeasurementList().get(i);

						// Mirror of the filler in the first dataset. Row 0 (the first item) is
						// null and row 1 carries the second item, so its bars fall into the slot
						// left empty there.
						dataset2.addValue(null, itemName, tmpMB.getMeasurementDateAsString());
						
						if (tmpMB.getItemID() == 20400) {
							
							if (tmpMB.getOperatingState() == Constant.OperatingStatusNormal) {

								dataset2.addValue(null, itemName2, tmpMB.getMeasurementDateAsString());
								measurementData[count++] = -9999;
							}
							else {

								dataset2.addValue(tmpMB.getValue(), itemName2, tmpMB.getMeasurementDateAsString());
								measurementData[count++] = tmpMB.getValue();
							}
						}
						else {

							dataset2.addValue(tmpMB.getValue(), itemName2, tmpMB.getMeasurementDateAsString());
							measurementData[count++] = tmpMB.getValue();
						}

						objMeasurementReturnValue = new MeasurementReturnValue();
						objMeasurementReturnValue.setNewState(MeasurementBean.GetAlertStateOfMeasurement(tmpMB.getMeasurementID()));
						arrAlertState.add(objMeasurementReturnValue);
					}
				}
				else {

					dataset2.addValue(null, itemName, "");
					dataset2.addValue(null, itemName2, "");
				}


				// More than 30 categories labels every ninth one, so 31 categories show labels at
				// columns 0, 9, 18 and 27.
				if (numberOfData1 > 30) ChartBuilder.SetTickInterval(chart.getCategoryPlot(), 9);
				
				renderer2 = new BarRenderer();
				
				// Series 1 is painted because series 0 of this dataset holds only nulls.
				renderer2.setSeriesPaint(1, new Color(153, 102, 153));
				
				plot.setRenderer(1, renderer2);
				plot.setDataset(1, dataset2);
				// Dataset 1 is scaled on range axis 1, which is set below.
				plot.mapDatasetToRangeAxis(1, 1);
				
				alarmLimitBean = AlarmLimitService.getAlarmLimit(objectID, Integer.parseInt(itemID2), 1, 1);
				NumberAxis numberAxis2 = new NumberAxis(itemName2);
				
		 		rangeArray = Utility.GetAxisRange(measurementData, alarmLimitBean.getHighAlarmLimitValue(tempScale), alarmLimitBean.getLowAlarmLimitValue(tempScale), true);
		 		
		 		if (itemID2.equals(Constant.ITEM_STRING_CURRENT)) {
					
		 			numberAxis2.setRange(rangeArray[0] - 1, rangeArray[2] + 1);
				}
				else {
					
					numberAxis2.setRange(rangeArray[0], rangeArray[2]);
				}	
		 		
				plot.setRangeAxis(1, numberAxis2);
				

			    // For matching percent-G item pairs, the first axis takes over the range of the second
			    ValueAxis valueAxis1 = null; 
			    ValueAxis valueAxis2 = null;
			   
			   // As in the line chart, the axis of the _P item copies the bounds of the _PTC
			   // item's axis in either order.
			   if (itemID.equals(Constant.ITEM_CELL_CONDUCTANCE_P) && itemID2.equals(Constant.ITEM_CELL_CONDUCTANCE_PTC)) {
					
					valueAxis1 = plot.getRangeAxis(0); 
					valueAxis2 = plot.getRangeAxis(1);
			   }
			   else if (itemID.equals(Constant.ITEM_CELL_A_CONDUCTANCE_P) && itemID2.equals(Constant.ITEM_CELL_A_CONDUCTANCE_PTC)) {
					
					valueAxis1 = plot.getRangeAxis(0); 
					valueAxis2 = plot.getRangeAxis(1);
			   }
			   else if (itemID.equals(Constant.ITEM_CELL_B_CONDUCTANCE_P) && itemID2.equals(Constant.ITEM_CELL_B_CONDUCTANCE_PTC)) {
					
					valueAxis1 = plot.getRangeAxis(0); 
					valueAxis2 = plot.getRangeAxis(1);
			   }
			   else if (itemID.equals(Constant.ITEM_CELL_C_CONDUCTANCE_P) && itemID2.equals(Constant.ITEM_CELL_C_CONDUCTANCE_PTC)) {
					
					valueAxis1 = plot.getRangeAxis(0); 
					valueAxis2 = plot.getRangeAxis(1);
			   }
			   else if (itemID.equals(Constant.ITEM_CELL_D_CONDUCTANCE_P) && itemID2.equals(Constant.ITEM_CELL_D_CONDUCTANCE_PTC)) {
					
					valueAxis1 = plot.getRangeAxis(0); 
					valueAxis2 = plot.getRangeAxis(1);
			   }
			   else if (itemID.equals(Constant.ITEM_CELL_CONDUCTANCE_PTC) && itemID2.equals(Constant.ITEM_CELL_CONDUCTANCE_P)) {
					
					valueAxis1 = plot.getRangeAxis(1); 
					valueAxis2 = plot.getRangeAxis(0);
			   }
			   else if (itemID.equals(Constant.ITEM_CELL_A_CONDUCTANCE_PTC) && itemID2.equals(Constant.ITEM_CELL_A_CONDUCTANCE_P)) {
					
					valueAxis1 = plot.getRangeAxis(1); 
					valueAxis2 = plot.getRangeAxis(0);
			   }
			   else if (itemID.equals(Constant.ITEM_CELL_B_CONDUCTANCE_PTC) && itemID2.equals(Constant.ITEM_CELL_B_CONDUCTANCE_P)) {
					
					valueAxis1 = plot.getRangeAxis(1); 
					valueAxis2 = plot.getRangeAxis(0);
			   }
			   else if (itemID.equals(Constant.ITEM_CELL_C_CONDUCTANCE_PTC) && itemID2.equals(Constant.ITEM_CELL_C_CONDUCTANCE_P)) {
					
					valueAxis1 = plot.getRangeAxis(1); 
					valueAxis2 = plot.getRangeAxis(0);
			   }
			   else if (itemID.equals(Constant.ITEM_CELL_D_CONDUCTANCE_PTC) && itemID2.equals(Constant.ITEM_CELL_D_CONDUCTANCE_P)) {
					
					valueAxis1 = plot.getRangeAxis(1); 
					valueAxis2 = plot.getRangeAxis(0);
			   }

			   if (!(valueAxis1 == null || valueAxis2 == null)) {

				   valueAxis1.setRange(valueAxis2.getRange().getLowerBound(), valueAxis2.getRange().getUpperBound());
			   }
			   
				// Both tests can apply: above 20 the labels are hidden even though the 45-degree
				// setting was also made. With 25 values, for example, no labels show.
				if (count > 5) chart.getCategoryPlot().getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);
				if (count > 20) chart.getCategoryPlot().getDomainAxis().setTickLabelsVisible(false);
		}
		catch (Exception e) {
			
			e.printStackTrace();
		}
		return chart;
	}
	

	/**
	 * Builds the chart image of one measurement item over all batteries of a string
	 * @return Image
	 */
	public static Image BuildStringBatteryDataChart (String stringid, ArrayList data, String xaxisLable, String itemID, String itemName, int dateIndex, int imageWidth, int imageHeight, String tempScale) {
		
		DataMatrixItem objDataMatrixItem = null;
		DataMatrixItem.ValueUnit objValueUnit = null;
		int numberOfData = 0;
		String tmpStringValue = null;
		JFreeChart chart = null;
		double [] measurementData = null;
		float tmpFloat = 0f;
		ArrayList<Double> measurementList = null;
		double [] rangeArray = new double[3];
		
		
		try {
			
			numberOfData = 0;
			DefaultCategoryDataset dataset = new DefaultCategoryDataset();
			measurementList = new ArrayList<Double>();
			measurementData = null;
			rangeArray = new double[3];
			// The lookup by string is repeated below, so only the branch result is used.
			AlarmLimitBean alarmLimitBean = AlarmLimitService.getAlarmLimitByString(stringid, Integer.parseInt(itemID), 1, 1);
			
			// Item IDs 30700 to 30740 read the limits stored under itemID + 100, so 30712 reads
			// those of 30812. Other IDs use their own limits.
			if (Integer.parseInt(itemID) >= 30700 && Integer.parseInt(itemID) <= 30740 ) {
				
				alarmLimitBean = AlarmLimitService.getAlarmLimitByString(stringid, Integer.parseInt(itemID)+100, 1, 1);
			}
			else {
				
				alarmLimitBean = AlarmLimitService.getAlarmLimitByString(stringid, Integer.parseInt(itemID), 1, 1);
			}
			
			// Row 0 is skipped. On an empty list next() throws, the chart stays null, and the
			// rendering step returns null.
			Iterator dataIterator = data.iterator();
			
			
			// The first row is skipped
			dataIterator.next();
			
			
			while(dataIterator.hasNext()) {
			
				// Every row after the first is counted, including rows whose value cannot be
				// parsed.
				numberOfData++;
				objDataMatrixItem = (DataMatrixItem)dataIterator.next();
				// A dateIndex beyond the row's value list throws outside the inner try and ends
				// the whole chart set-up.
				objValueUnit = objDataMatrixItem.getValueList().get(dateIndex);
					
				
				try {
					
					tmpStringValue = objValueUnit.getValue();
					
					if (tmpStringValue.indexOf("/") >= 0) {
						
						// Text containing "/" is cut to the part before the character that
						// precedes the slash, so "12.5 /13" becomes "12.5". A slash at position 0
						// throws, and the row becomes a null point.
						tmpStringValue = tmpStringValue.substring(0, tmpStringValue.indexOf("/") - 1);
					}	

					// A value that does not parse goes to the catch below as a null point. It is
					// also left out of measurementList, so it does not affect the axis range.
					tmpFloat = Float.parseFloat(tmpStringValue);
					
					measurementList.add(new Double(tmpFloat));
					// All points share the row key "string" and are keyed by battery index. A
					// repeated index overwrites the earlier value.
					dataset.addValue(tmpFloat, "string", String.valueOf(objDataMatrixItem.getBatteryIndex()));
						
						
				} 
				catch (Exception e) {

					dataset.addValue(null, "string", String.valueOf(objDataMatrixItem.getBatteryIndex()));
				}
			}
			
			
			// The 3D bar factory sets up the axes, but its renderer is replaced below, so the data
			// is drawn as lines and shapes.
			chart = ChartFactory.createBarChart3D(itemName, xaxisLable, itemName, dataset,
					PlotOrientation.VERTICAL, false, true, false);
			chart.setBackgroundPaint(new Color(221, 221, 221));
			
			
			CategoryItemRenderer renderer = new LineAndShapeRenderer();
			
			renderer.setSeriesPaint(0, new Color(51, 102, 153));
			renderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
			renderer.setItemLabelsVisible(false);
			measurementData = Utility.ArrayList2Array(measurementList);
			
			rangeArray = Utility.GetAxisRange(measurementData, alarmLimitBean.getHighAlarmLimitValue(tempScale), alarmLimitBean.getLowAlarmLimitValue(tempScale), true);	
			
			
			CategoryPlot plot = chart.getCategoryPlot();
			NumberAxis numberAxis = (NumberAxis)plot.getRangeAxis();
			// Unlike the other builders, no padding is added here for string current items.
			numberAxis.setRange(rangeArray[0], rangeArray[2]);
			plot.setDomainAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
			plot.setRangeAxisLocation(AxisLocation.TOP_OR_LEFT);
			plot.setRenderer(0, renderer);
			plot.setAxisOffset( new RectangleInsets( 0, 0, 0, 0 ) );
			
			// Forty or more rows label every ninth battery, and 30 to 39 label every fourth. With
			// 35 rows, for example, columns 0, 4, 8 and so on keep a label.
			if (numberOfData >= 40) ChartBuilder.SetTickInterval(plot, 9);
			else if (numberOfData >= 30) ChartBuilder.SetTickInterval(plot, 4);
			
			
			IntervalMarker intervalMarker = null;
			
			
			if (alarmLimitBean.getHighAlarmLimitValue(tempScale) > 0) { 
				
				intervalMarker = new IntervalMarker(alarmLimitBean.getHighAlarmLimitValue(tempScale), alarmLimitBean.getHighAlarmLimitValue(tempScale));
				intervalMarker.setOutlinePaint(Color.RED);
				intervalMarker.setOutlineStroke(new BasicStroke(limitLineSize));
				plot.addRangeMarker(intervalMarker, Layer.FOREGROUND);
			}
			
			if (alarmLimitBean.getHighWarningLimitValue(tempScale) > 0) { 
				
				intervalMarker = new IntervalMarker(alarmLimitBean.getHighWarningLimitValue(tempScale), alarmLimitBean.getHighWarningLimitValue(tempScale));
				intervalMarker.setOutlinePaint(warnningColor);
				intervalMarker.setOutlineStroke(new BasicStroke(limitLineSize));
				plot.addRangeMarker(intervalMarker, Layer.FOREGROUND);
			}
			
			if (alarmLimitBean.getLowAlarmLimitValue(tempScale) > 0) {
				
				intervalMarker = new IntervalMarker(alarmLimitBean.getLowAlarmLimitValue(tempScale), alarmLimitBean.getLowAlarmLimitValue(tempScale));
				intervalMarker.setOutlinePaint(Color.RED);
				intervalMarker.setOutlineStroke(new BasicStroke(limitLineSize));
				plot.addRangeMarker(intervalMarker, Layer.FOREGROUND);
			}
			
			if (alarmLimitBean.getLowWarningLimitValue(tempScale) > 0) {
				
				intervalMarker = new IntervalMarker(alarmLimitBean.getLowWarningLimitValue(tempScale), alarmLimitBean.getLowWarningLimitValue(tempScale));
				intervalMarker.setOutlinePaint(warnningColor);
				intervalMarker.setOutlineStroke(new BasicStroke(limitLineSize));
				plot.addRangeMarker(intervalMarker, Layer.FOREGROUND);
			}
		} 
		catch (Exception e) {
		
			e.printStackTrace();
		}
		
		try {
			
			// Rendering has its own try, so a chart whose set-up failed after creation is still
			// drawn. A null chart fails here, and the method returns null.
			ByteArrayOutputStream baImage = new ByteArrayOutputStream();
			
			ChartUtilities.writeChartAsJPEG(baImage, 1.0f, chart, imageWidth, imageHeight);
			return Image.getInstance(baImage.toByteArray());
		}
		catch (Exception e) {

			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Builds the discharge line chart image of one measurement item
	 * @return Image
	 */
	public static Image BuildDischargeLineDataChart (String batchID , String objectID, String ItemID, SimpleDateFormat timeFormat, String chartName, int imageWidth, int imageHeight){
		JFreeChart chart = null;
		int image_width =imageWidth;
		int image_height =imageHeight;

		try {
			// The bean loads this object's discharge records for the given item and batch, and its
			// item name and item ID are read below.
			DischargeMeasurementBean objDischargeMeasurementBean = new DischargeMeasurementBean();
			objDischargeMeasurementBean.listDischargeMeasurement(objectID, Integer.parseInt(ItemID),batchID, timeFormat);
			Iterator iterator = objDischargeMeasurementBean.getMeasurementData().iterator();
			MeasurementDataSet objMeasurementDataSet = null;
			int count=0;
			// 0.01 is kept only when no non-gap value is read, which leaves the axis at 0 to 0.01
			// plus padding.
			float maxVlue=(float) 0.01;
			float minValue=0;
			float value=0;
			int index=0;
			
			String itemName = objDischargeMeasurementBean.getItemName();
			
			String avgDate ="";		
			// Points are keyed to the second, so two records in the same second make add throw.
			// The chart stays null, and the rendering step returns null.
			TimeSeries timeSeries=new TimeSeries( itemName, Second.class);
			
			while(iterator.hasNext()) {
				
				objMeasurementDataSet = (MeasurementDataSet)iterator.next();
				
				avgDate = objMeasurementDataSet.getTimeAsString();
				
				// 65.5 on cell voltage items is left as a gap, which widens neither bound. 65.5 is
				// exact in binary floating point, so == matches it.
				boolean gap = objMeasurementDataSet.getValue()==65.5
					&& objDischargeMeasurementBean.getItemID() >= 30000
					&& objDischargeMeasurementBean.getItemID() <= 30040;
				
				if (index==0 && !gap){
					maxVlue = objMeasurementDataSet.getValue();
					minValue =objMeasurementDataSet.getValue();}
				
				value = objMeasurementDataSet.getValue();
				
				if (!gap){
					minValue = minValue > value?value :minValue;				
					maxVlue=maxVlue< value? value: maxVlue;}
				
				for (int i=count+1;i<= objMeasurementDataSet.getIndex()-1;i++){
					count++;
				}
				
				// Only the gap test changes what is added. A zero value is added as 0 through the
				// else branch.
				if (Math.abs(objMeasurementDataSet.getValue())>0){
					if (gap) {	
						
						timeSeries.add(new Second(objMeasurementDataSet.getTimeInDate()),null);
					}else{
						timeSeries.add(new Second(objMeasurementDataSet.getTimeInDate()),objMeasurementDataSet.getValue());
					}
				}else{
					timeSeries.add(new Second(objMeasurementDataSet.getTimeInDate()),value);
				}
				
				if (!gap) index++; // the first value that is not a gap seeds the bounds
				count++;
				
			}
			
			TimeSeriesCollection dataset = new TimeSeriesCollection(timeSeries);
							
			// The legend requested here is removed at the end of set-up.
			chart = ChartFactory.createTimeSeriesChart(chartName,
					  "", itemName, dataset, true, true, false);
			chart.setBackgroundPaint(new Color(221, 221,  221));
		
			XYPlot xyPlot = (XYPlot) chart.getPlot();
		
			XYLineAndShapeRenderer rendere = (XYLineAndShapeRenderer)xyPlot.getRenderer();
		
			// Above 50 records, a zero-size ellipse hides the point markers, leaving only the
			// line.
			if (objDischargeMeasurementBean.getMeasurementData().size()> 50){
				rendere.setShape(new Ellipse2D.Double(0, 0, 0, 0));
			}
			rendere.setSeriesPaint( 0, new Color(51, 102, 153));
			xyPlot.setRenderer(0, rendere);
		
		
			// Padding is a tenth of the span: 1.9 to 2.1 gives 0.02, so the axis runs from 1.88 to
			// 2.12. A flat series uses a tenth of the maximum instead, so a constant 2.0 runs from
			// 1.8 to 2.2.
			float sum =Math.abs(maxVlue-minValue);
			float sum1 = sum/10;
			if (sum1==0){
				sum1 = maxVlue/10;					
			}	
			
			NumberAxis numberaxis = (NumberAxis)xyPlot.getRangeAxis();
			
			numberaxis.setRange(minValue - sum1,
					maxVlue + sum1);
			
			chart.removeLegend();
				
			
		} catch (Exception ex) {		
			ex.printStackTrace();
		}


		try {
			// Runs even when set-up failed, drawing whatever chart exists at image_width by
			// image_height at JPEG quality 1.0.
			ByteArrayOutputStream baImage = new ByteArrayOutputStream();
			ChartUtilities.writeChartAsJPEG(baImage, 1.0f, chart, image_width,
					image_height);
			return Image.getInstance(baImage.toByteArray());
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		
	}
	
	
	
	/**
	 * Builds the discharge graph image with one voltage series per jar of the string
	 * @return Image
	 */
	public static Image BuildDischargeGraphDataChart (String batchID , String objectID, SimpleDateFormat timeFormat)  throws Exception {
    	  	
			// Every "-1-" in the batch ID becomes "-2-", and that ID is used for both the sample
			// count and the per-battery lookups.
			String batterybatchID = batchID.replace("-1-", "-2-");
			int sample_count= MeasurementService.countDischargeSample(batterybatchID);
			int jar_count= StringService.GetNumberOfBatteries(objectID);
					
			ArrayList<JarDischargeDataBean> dischargeData =  new ArrayList<JarDischargeDataBean>();
			// Row 0 is a header holding the sample numbers 1 to sample_count. The graph loop skips
			// it.
			JarDischargeDataBean dischargeReport_row = new JarDischargeDataBean();	
			dischargeReport_row.setJarIndex("0");
			for (int i=1; i <= sample_count; i++) {
				dischargeReport_row.addSample(Integer.toString(i));
			}
			dischargeData.add(dischargeReport_row);
			DischargeMeasurementBean tmpBean = new DischargeMeasurementBean();
			

			// Batteries are visited by index from 1 to the string's battery count, and each one's
			// item 30000 records are loaded into the one reused bean.
			for (int i=1; i<=jar_count; i++) {
				
				String batteryID = LocationService.GetLocationIDByBatteryIndex(objectID, i);
				tmpBean.listDischargeMeasurement(batteryID, 30000, batterybatchID,timeFormat);
				
				dischargeReport_row = new JarDischargeDataBean();
				dischargeReport_row.setJarIndex(Integer.toString(i));
				
				// Missing sample positions are filled with empty strings. Records at indices 1, 2
				// and 5 give "v1", "v2", "", "", "v5". A record whose index is not ahead of the
				// position is appended at the next slot without padding.
				int index = 1;
				for ( MeasurementDataSet measurement_data : (ArrayList<MeasurementDataSet>)tmpBean.getMeasurementData()) {
					
					
					while ( index < measurement_data.getIndex() ) {
						dischargeReport_row.addSample("");
						index++;
					}
					
					dischargeReport_row.addSample(measurement_data.getDisplayValue());
					index++;
				}
				

				// Pads the row to sample_count entries. A row with more records than that stays
				// longer.
				while ( index <= sample_count ) {
					dischargeReport_row.addSample("");
					index++;
				}

				dischargeData.add(dischargeReport_row);
			}

			
			// Generate discharge graph
		    int image_width =600;
			int image_height =350;
			
			XYSeriesCollection dataset = new XYSeriesCollection();
			XYSeries jarData;
			float maxVlue=0;
			float minValue=0;

			
			for (JarDischargeDataBean jar : dischargeData) {
				
				if (jar.getJarIndex().equals("0")){
					continue;
				}
				
				// One series per battery, named "Jar" followed by its index. The minimum and
				// maximum are shared across all series.
				jarData = new XYSeries("Jar " + jar.getJarIndex());
						
				int index = 1;
				for (String sampleValue: jar.getSampleData()) {
			
					// Empty and 65.5 samples (shown as "65.500", so matched by value) become gaps.
					// x is the 1-based sample position.
					boolean gap = sampleValue.equals("") || Float.parseFloat(sampleValue) == 65.5f;
					if (gap){	
						jarData.add(index++, null);
					}else{
						jarData.add(index++, Float.parseFloat(sampleValue));
					}
					// maxVlue 0 means no value has been seeded yet, so seeding repeats while the
					// values read are 0. A gap counts toward neither min nor max.
					if (maxVlue==0){
							if (!gap)
							{minValue= Float.parseFloat(sampleValue);
							maxVlue = Float.parseFloat(sampleValue);}
					}else{
							
					if (!gap){
								float tmpvalue = Float.parseFloat(sampleValue);
								minValue = minValue > tmpvalue?tmpvalue :minValue;				
								maxVlue=maxVlue< tmpvalue? tmpvalue: maxVlue;}
					}
				}
				dataset.addSeries(jarData);
			}
				
			// Legend on, tooltips and URLs off.
			JFreeChart chart = ChartFactory.createXYLineChart("Discharge Graph", "",
				"Voltage", dataset, PlotOrientation.VERTICAL, true, false, false);
			XYPlot xyPlot = (XYPlot) chart.getPlot();
			
			// The lower bound gets twice the padding: 1.8 to 2.2 gives a pad of 0.04 and an axis
			// from 1.72 to 2.24.
			float sum =Math.abs(maxVlue-minValue);
			float sum1 = sum/10;
			if (sum1==0){
				sum1 = maxVlue/10;					
			}	
			
			NumberAxis numberaxis = (NumberAxis)xyPlot.getRangeAxis();
			// The range is set only for positive padding. All-zero or negative flat data keeps the
			// automatic range.
			if (sum1 > 0)
				numberaxis.setRange(minValue - 2*sum1,
					maxVlue + sum1);
			ValueAxis domainAxis = xyPlot.getDomainAxis();
		    // Integer tick units make the x axis show whole sample positions.
		    domainAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

		
			// Only rendering failures are caught here: they are printed and the method returns
			// null, while earlier errors reach the caller.
			try {
				
				ByteArrayOutputStream baImage = new ByteArrayOutputStream();
				
				ChartUtilities.writeChartAsJPEG(baImage, 1.0f, chart, image_width, image_height);
				return Image.getInstance(baImage.toByteArray());
			}
			catch (Exception e) {

				e.printStackTrace();
			}
			
			return null;
			
	}
}
