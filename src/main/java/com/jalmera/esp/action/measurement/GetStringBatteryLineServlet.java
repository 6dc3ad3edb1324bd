/*
 * Draws a line chart of one measurement item across the batteries of a string, optionally with a
 * second item on its own axis, and streams it as a JPEG. All inputs come from session attributes
 * filled elsewhere: the item ids, the selected-item list that fixes each item's column, the data
 * matrix rows and the current object id used to fetch alarm limits. Row values go into category
 * datasets keyed by battery index. The alarm limits widen each axis range, and a single-item chart
 * also gets limit lines. A copy is saved under the temp folder before the image is written to the
 * response.
 */
package com.jalmera.esp.action.measurement;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.alarmlimit.AlarmLimitBean;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.measurement.DataMatrixItem;
import com.jalmera.esp.model.measurement.MeasurementItem;
import com.jalmera.esp.model.measurement.MeasurementService;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.Layer;

public class GetStringBatteryLineServlet extends HttpServlet {
	private static final long serialVersionUID = 5772450752223365494L;

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// POST is handled exactly like GET, so the chart can be requested either way.
		doGet(request, response);
	}

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		OutputStream outstream = response.getOutputStream();
		HttpSession session = request.getSession();
		
		ArrayList<Double> valueList = new ArrayList<Double>();
		double[] values = null;
		double[] range = new double[3];
		String itemID  = (String)session.getAttribute("ITEM-ID-MEASUREMENT");
		String itemID2 = (String)session.getAttribute("ITEM-ID-MEASUREMENT-2");
		String itemName = "";
		String itemName2 = "";
		
		String tempScale = (String)session.getAttribute("TEMP-SCALE-FLAG");
		
		// The size parameters arrive as strings and are only parsed at the final write, so a
		// non-numeric value fails there and ends in the 500 handler.
		String width = request.getParameter("width");
		if (width == null) width = "800";
		
		String height = request.getParameter("height");
		if (height == null) height = "450";

		try {
			if (itemID == null){//no battery selected
				BufferedImage img = null;
                try {
                    // With no item selected a blank PNG is returned instead of a chart; if reading
                    // it fails the exception is swallowed and the response carries no image data.
                    // The return still passes through the finally block, which closes the stream.
                    img = ImageIO.read(new File(GlobalVars.RootPath + "/images/blank.png"));
                    response.setContentType("image/png");
                    ImageIO.write(img, "png", outstream);
                }
                catch (IOException e) {
                }				
				return;
			}
			
			String chartTitle = "";
			
			itemName = (itemID == null) ? "" : MeasurementService.GetMeasutementItemNameByID(Integer.parseInt(itemID), request.getLocale().getLanguage());
			itemName2 = (itemID2 == null) ? "" : MeasurementService.GetMeasutementItemNameByID(Integer.parseInt(itemID2), request.getLocale().getLanguage());
			// With item names A and B the title is "A/B"; with no second item it is just A.
			chartTitle = itemName + (itemName2.equals("") ? "" : ("/" + itemName2));

			@SuppressWarnings("unchecked")
			ArrayList<DataMatrixItem> dataList = (ArrayList<DataMatrixItem>)session.getAttribute("STRING-BATTERY-MEASUREMENT-LIST");
			int valueIndex  = -1;
			int valueIndex2 = -1;

			@SuppressWarnings("unchecked")
			ArrayList<MeasurementItem> selectedMeasurementItem = (ArrayList<MeasurementItem>)session.getAttribute("SELECTED-MEASUREMENT-ITEM");

			int index=0;
			// Finds each item's position in the session's selected-item list, which is then used
			// as the column index into every row's value list. An item that is not found leaves
			// its index at -1, and the first get(-1) below throws into the 500 handler.
			for (Iterator i = selectedMeasurementItem.iterator(); i.hasNext();) {
				if (itemID == null) break;
				MeasurementItem item = (MeasurementItem)i.next();
				if (item.getItemID() == Integer.parseInt(itemID)) valueIndex = index;
				if(itemID2 != null && item.getItemID() == Integer.parseInt(itemID2)) valueIndex2 = index;
				index++;
			}

			DefaultCategoryDataset dataset = new DefaultCategoryDataset();

			// Limits are fetched for the first item only here; the second item's limits are
			// fetched separately when its axis is built.
			AlarmLimitBean alarmLimit = AlarmLimitService.getAlarmLimitByString((String)session.getAttribute("CURRENT-OBJECT-ID"), Integer.parseInt(itemID), 1, 1);

			float value = 0;
			index = 0;
			Iterator i = dataList.iterator();
			// An empty row list makes this next() throw NoSuchElementException, which the catch
			// block turns into a 500 response.
			i.next(); // skip the first row
			while (i.hasNext()) {
				DataMatrixItem row = (DataMatrixItem)i.next();
				
				// Item id "36000" is parsed with Utility.ParseSpecificGravityValue and every other
				// item with Float.parseFloat; an empty cell becomes the sentinel -88888, so a real
				// reading of exactly -88888 would be treated the same way.
				if(itemID.equals("36000")){
					value = row.getValueList().get(valueIndex).getValue().equals("") ? -88888 : Utility.ParseSpecificGravityValue(row.getValueList().get(valueIndex).getValue());
				}else{
					value = row.getValueList().get(valueIndex).getValue().equals("") ? -88888 : Float.parseFloat(row.getValueList().get(valueIndex).getValue());
				}
				
				// Missing cells are added as null so the battery still appears on the category
				// axis and the line shows a gap. Only real values go into valueList, which alone
				// drives the axis range. A repeated battery index replaces the earlier value under
				// the same category key.
				if(value != -88888){
					valueList.add(new Double(value));
					dataset.addValue(value, itemName, Integer.toString(row.getBatteryIndex()));
				}else{
					dataset.addValue(null, itemName, Integer.toString(row.getBatteryIndex()));
				}
				index++;
			}


			//creat chart
			JFreeChart chart = ChartFactory.createLineChart(chartTitle, GlobalVars.GetProperty("common.object.battery", request.getLocale().getLanguage()), itemName, dataset, PlotOrientation.VERTICAL, itemID2 == null ? false : true, true, false);
			chart.setAntiAlias(false);
			chart.setBackgroundPaint(new Color(221,221,221));

			CategoryPlot plot = chart.getCategoryPlot();

			CategoryItemRenderer renderer1 = new LineAndShapeRenderer();
			// dataList.size() includes the skipped first row, so 51 rows, that is 50 batteries,
			// already switch the point shapes to a zero-size ellipse and leave only the line.
			if(dataList.size() > 50) renderer1.setShape(new Ellipse2D.Double(0, 0, 0, 0));
			renderer1.setSeriesPaint(0, new Color(0x33, 0x66, 0x99));
			renderer1.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
			plot.setRenderer(0, renderer1);
			
			//set left range axis
			values = Utility.ArrayList2Array(valueList);
			// The range comes from the real values plus the high and low alarm limits in the
			// session's temperature scale; only range[0] and range[2] are used, as the lower and
			// upper bounds.
			range = Utility.GetAxisRange(values, alarmLimit.getHighAlarmLimitValue(tempScale), alarmLimit.getLowAlarmLimitValue(tempScale), true);

			NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
			rangeAxis.setRange(range[0], range[2]);				

			//set domain tick interval
			if(index >= 40) {
				ChartBuilder.SetTickInterval(plot, 9);
			}				

			//for the right axis
			if(itemID2 != null && valueIndex2 >= 0) {
				// Cleared so the right axis range is computed from the second item's values alone,
				// not mixed with the first item's.
				valueList.clear();
				alarmLimit = AlarmLimitService.getAlarmLimitByString((String)session.getAttribute("CURRENT-OBJECT-ID"), Integer.parseInt(itemID2), 1, 1);
				DefaultCategoryDataset dataset2 = new DefaultCategoryDataset();

				index=0;
				i = dataList.iterator();
				i.next(); // skip the first row
				while (i.hasNext()) {
					DataMatrixItem row = (DataMatrixItem)i.next();
					
					if(itemID2.equals("36000")){
						value = row.getValueList().get(valueIndex2).getValue().equals("") ? -88888 : Utility.ParseSpecificGravityValue(row.getValueList().get(valueIndex2).getValue());
					}else{
						value = row.getValueList().get(valueIndex2).getValue().equals("") ? -88888 : Float.parseFloat(row.getValueList().get(valueIndex2).getValue());
					}
					
					if(value != -88888){
						valueList.add(new Double(value));
						dataset2.addValue(value, itemName2, Integer.toString(row.getBatteryIndex()));
					}else{
						dataset2.addValue(null, itemName2, Integer.toString(row.getBatteryIndex()));
					}
					index++;
				}

				CategoryItemRenderer renderer2 = new LineAndShapeRenderer();
				renderer2.setSeriesPaint(0, new Color(0x99, 0x66, 0x99));
				if(dataList.size() > 50) renderer2.setShape(new Ellipse2D.Double(0, 0, 0, 0));
				renderer2.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());

				plot.setRenderer(1, renderer2);

				values = Utility.ArrayList2Array(valueList);
				range = Utility.GetAxisRange(values, alarmLimit.getHighAlarmLimitValue(tempScale), alarmLimit.getLowAlarmLimitValue(tempScale), true);

				NumberAxis axis2 = new NumberAxis(itemName2);
				axis2.setRange(range[0], range[2]);
				// The second item gets its own NumberAxis with a range from its own values and
				// limits; mapping dataset 1 to axis 1 ties the series to that axis instead of the
				// left one.
				plot.setRangeAxis(1, axis2);

				plot.setDataset(1, dataset2);
				plot.mapDatasetToRangeAxis(1, 1);
			}else{// set high/low markers For single graph
				IntervalMarker localIntervalMarker = null;

				// Each limit gets a marker only when it is greater than zero, so a zero limit
				// draws no line. Start and end are the same value, so each IntervalMarker shows as
				// a single horizontal line: red for alarm limits, ChartBuilder.warnningColor for
				// warning limits.
				if(alarmLimit.getHighAlarmLimitValue() > 0){
					localIntervalMarker = new IntervalMarker(alarmLimit.getHighAlarmLimitValue(tempScale), alarmLimit.getHighAlarmLimitValue(tempScale));								
					localIntervalMarker.setOutlinePaint(Color.RED);
					localIntervalMarker.setOutlineStroke(new BasicStroke(ChartBuilder.limitLineSize));
					plot.addRangeMarker(localIntervalMarker, Layer.FOREGROUND);  
				}

				if(alarmLimit.getHighWarningLimitValue() > 0){
					localIntervalMarker = new IntervalMarker(alarmLimit.getHighWarningLimitValue(tempScale), alarmLimit.getHighWarningLimitValue(tempScale));								
					localIntervalMarker.setOutlinePaint(ChartBuilder.warnningColor);
					localIntervalMarker.setOutlineStroke(new BasicStroke(ChartBuilder.limitLineSize));
					plot.addRangeMarker(localIntervalMarker, Layer.FOREGROUND);  
				}

				if(alarmLimit.getLowAlarmLimitValue() > 0){
					localIntervalMarker = new IntervalMarker(alarmLimit.getLowAlarmLimitValue(tempScale), alarmLimit.getLowAlarmLimitValue(tempScale));								
					localIntervalMarker.setOutlinePaint(Color.RED);
					localIntervalMarker.setOutlineStroke(new BasicStroke(ChartBuilder.limitLineSize));
					plot.addRangeMarker(localIntervalMarker, Layer.FOREGROUND);  
				}

				if(alarmLimit.getLowWarningLimitValue() > 0){
					localIntervalMarker = new IntervalMarker(alarmLimit.getLowWarningLimitValue(tempScale), alarmLimit.getLowWarningLimitValue(tempScale));								
					localIntervalMarker.setOutlinePaint(ChartBuilder.warnningColor);
					localIntervalMarker.setOutlineStroke(new BasicStroke(ChartBuilder.limitLineSize));
					plot.addRangeMarker(localIntervalMarker, Layer.FOREGROUND);  
				}
			}

			// A 700x500 copy is written to a file named by the session's LOGIN-USER-ID, so each
			// user's next request overwrites it.
			Utility.SaveChartToJpg(chart, GlobalVars.RootPath + "/temp/string-battery-line-" + (String)session.getAttribute("LOGIN-USER-ID") + ".jpg", 700, 500, 1);
			
			response.setContentType("image/jpeg");
			// Requested sizes are capped at 2000 pixels, so width=3000 renders 2000 wide.
			ChartUtilities.writeChartAsJPEG(outstream, chart, Math.min(Integer.parseInt(width), 2000), Math.min(Integer.parseInt(height), 2000));
		} catch (Exception e) {
			e.printStackTrace();
			// sendError is only allowed before any output is committed, hence the check.
			if (!response.isCommitted()) response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			// Runs on every path, including the early return for the blank image, so the stream is
			// always flushed and closed.
			outstream.flush();      
			outstream.close(); 
		}
	}
}
