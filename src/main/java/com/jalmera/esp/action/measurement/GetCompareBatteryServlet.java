/*
 * Draws one measurement item across the batteries of a string as a JPEG response. It reads the
 * string, string system, site and measurement list from the session, and loads the system and site
 * by id when they are absent. Measurements are walked in order of object index, and gaps plus the
 * tail up to "number-of-batteries" are filled with empty columns and state-0 entries. This keeps
 * the alert state list aligned column for column with the dataset that CustomRenderer reads. The
 * title depends on "title", "bar" selects coloured bars and anything else a line, and the chart is
 * also kept in the session for the PDF report.
 */
package com.jalmera.esp.action.measurement;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.measurement.MeasurementReturnValue;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.OutputStream;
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
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.RectangleInsets;

public class GetCompareBatteryServlet extends HttpServlet {
	// This class is used to list all battery list
	private static final long serialVersionUID = 5772450752223365494L;

	public GetCompareBatteryServlet() {
		super();
	}

	/**
	 * @param req
	 *            HttpServletRequest
	 * @param res
	 *            HttpServletResponse
	 * @throws javax.servlet.ServletException
	 * @throws java.io.IOException
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		doGet(req, res);
	}

	/**
	 * Create JFreeChart dynamically as servlet. 
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param res
	 *            HttpServletResponse
	 * @throws javax.servlet.ServletException
	 * @throws java.io.IOException
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {

		OutputStream outstream = res.getOutputStream();
		HttpSession session = req.getSession();
		StringBean object = (StringBean) session.getAttribute("STRING");
		StringSystemBean objectsystem = (StringSystemBean) session.getAttribute("STRING-SYSTEM");
		SiteBean objectsite = (SiteBean) session.getAttribute("SITE");

		String action = req.getParameter("type"); // bar or line
		String objectID = req.getParameter("item");
		String filter = req.getParameter("source"); // -- source where call from
		String width = req.getParameter("width");
		if (width == null) width = "800";
		String height = req.getParameter("height"); // -- for input image size
		if (height == null) height = "450";
		// Values "1", "2" and "3" pick the title layouts below; any other value gives an empty
		// title.
		String typeOfChart = req.getParameter("title"); // if 3  => show both site & stringSystemName n string name 
		if (typeOfChart == null) typeOfChart = "3"; 
		if (filter == null) filter = "";

		try {
			if (objectsystem == null) {
				objectsystem = new StringSystemBean();
				objectsystem.DetailStringSystemInfo(object.getStringSystemID());
			}

			if (objectsite == null) {
				objectsite = new SiteBean();
				objectsite.DetailSiteInfo(objectsystem.getSiteID(), req.getLocale().getLanguage());
			}

			// A missing item, or the value "40000", ends the request without writing an image; the
			// finally block still closes the stream.
			if ((objectID == null) || (objectID.equalsIgnoreCase("40000"))) {
				return;
			}

			DefaultCategoryDataset dataset = new DefaultCategoryDataset();
			MeasurementBean measurementList = (MeasurementBean) session
					.getAttribute("MEASUREMENT-LIST");
			ArrayList list = measurementList.getMeasurementList();
			ArrayList alertStateList = new ArrayList();
			int dataCount = 0;
			// The first measurement overwrites these seeds, so the starting values only matter
			// when the list is empty.
			float maxItem = (float) 0.01;
			float minItem = 0;
			float sumItem = 0;

			Iterator iter = list.iterator();
			MeasurementBean objectMeasure = new MeasurementBean();

			// The data count cycle is used to make sure the empty battery data
			// will have place holder on graph
			int currentBattPlace = 1;
			while (iter.hasNext()) {
				objectMeasure = (MeasurementBean) iter.next();
				sumItem = sumItem + objectMeasure.getValue();

				if (dataCount == 0) {
					maxItem = objectMeasure.getValue();
					minItem = objectMeasure.getValue();
				}

				// Gap filling relies on the list being in ascending object index. For indexes 1, 2
				// and 5, the place is 3 when index 5 arrives, so columns 3 and 4 get null values
				// and state 0, then 5 is added and the place moves to 6.
				if (currentBattPlace < objectMeasure.getObjectIndex()) {
					for (; currentBattPlace < objectMeasure
							.getObjectIndex(); currentBattPlace++) {
						//invalid data field
						dataset.addValue(null, "string", String.valueOf(currentBattPlace));
						MeasurementReturnValue objectAlarm = new MeasurementReturnValue();
						objectAlarm
								.setNewState(0);
						alertStateList.add(objectAlarm);
					}
				}

				// Plotted values go through Utility.TempType with the session's temperature scale
				// flag; the same converted value drives max and min below, so the axis range
				// matches the bars.
				dataset.addValue(Utility.TempType(objectMeasure.getValue(),
						objectMeasure.getItemID(), (String) session
								.getAttribute("TEMP-SCALE-FLAG")),
						"string", String.valueOf(objectMeasure
								.getObjectIndex()));

				MeasurementReturnValue objectAlarm = new MeasurementReturnValue();
				objectAlarm
						.setNewState(MeasurementBean
								.GetAlertStateOfMeasurement(objectMeasure
										.getMeasurementID()));
				// One state entry per column, including the placeholders, keeps the list index
				// equal to the column index that CustomRenderer uses.
				alertStateList.add(objectAlarm);

				if (Utility.TempType(objectMeasure.getValue(), objectMeasure
						.getItemID(), (String) session
						.getAttribute("TEMP-SCALE-FLAG")) > maxItem) {
					maxItem = Utility.TempType(objectMeasure.getValue(),
							objectMeasure.getItemID(), (String) session
									.getAttribute("TEMP-SCALE-FLAG"));
				} else if (Utility.TempType(objectMeasure.getValue(),
						objectMeasure.getItemID(), (String) session
								.getAttribute("TEMP-SCALE-FLAG")) < minItem) {
					minItem = Utility.TempType(objectMeasure.getValue(),
							objectMeasure.getItemID(), (String) session
									.getAttribute("TEMP-SCALE-FLAG"));
				}

				currentBattPlace++;
				dataCount++;
			}

			// To close the loop for graph display
			int intTotalString = Integer
					.parseInt((String) session
							.getAttribute("number-of-batteries"));
			// Pads the chart out to the battery count held in the session; for example, with 24
			// batteries and last index 20, columns 21 to 24 are added empty. A missing or
			// non-numeric count throws and leads to the error response.
			for (; currentBattPlace <= intTotalString; currentBattPlace++) {
				// invalid data field
				dataset.addValue(null, "string", String.valueOf(currentBattPlace));
				MeasurementReturnValue objectAlarm = new MeasurementReturnValue();
				objectAlarm.setNewState(0);
				alertStateList.add(objectAlarm);
			}

			String chartName = null;

			String batteryWord = GlobalVars.GetProperty("common.object.battery",req.getLocale().getLanguage());
			String siteWord = GlobalVars.GetProperty("common.object.site",req.getLocale().getLanguage());
			String batteryPlantWord = GlobalVars.GetProperty("common.object.stringsystem",req.getLocale().getLanguage());
			
			// objectMeasure is the last measurement from the loop, so its item name appears in the
			// title; with an empty list it is the fresh bean created before the loop.
			if (typeOfChart.equals("1")) {
				// string-name + mb.getItemName()
				chartName = object.getStringName() + " " + batteryWord +" " + objectMeasure.getItemName();
			} else if (typeOfChart.equals("2")) {
				// stringsystem-name + "\n" + string-name + mb.getItemName()
				chartName = batteryPlantWord + ": " + objectsystem.getStringSystemName() + "\n" + object.getStringName() + " "
						+ batteryWord + " " + objectMeasure.getItemName();
			} else if (typeOfChart.equals("3")) {
				// site-name + stringsystem-name + "\n" + string-name + mb.getItemName()
				chartName = siteWord + ": " + objectsite.getSiteName() + "      " 
							+ batteryPlantWord + ": " + objectsystem.getStringSystemName() + "\n"
							+ object.getStringName() + " "
							+ batteryWord + " " + objectMeasure.getItemName();
			} else
				chartName = "";

			// The arguments set no legend, tooltips on and no URLs, and the value axis is labelled
			// with the item name.
			JFreeChart chart = ChartFactory.createBarChart(chartName, 
					GlobalVars.GetProperty("tab.batteries",req.getLocale().getLanguage()), objectMeasure.getItemName(), 
					dataset,PlotOrientation.VERTICAL, false, true, false);

			chart.setAntiAlias(false);
			chart.setBackgroundPaint(new Color(221, 221, 221));

			// The line renderer is used for every type except "bar".
			CategoryItemRenderer defRend = new LineAndShapeRenderer();
			defRend.setSeriesPaint(0, new Color(51, 102, 153));
			defRend.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
			defRend.setItemLabelFont(new Font("Arial", Font.PLAIN, 12));
			defRend.setItemLabelsVisible(false);

			CategoryPlot plot = chart.getCategoryPlot();
			// Bars are coloured per column from the alert states gathered above, with (0, 157, 0)
			// for normal.
			BarRenderer rend = new CustomRenderer(alertStateList, new Color(0, 157, 0));
			rend.setSeriesPaint(0, new Color(51, 102, 153));
			rend.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
			rend.setItemMargin(0.1);
			rend.setItemLabelAnchorOffset(0);
			// Caps each bar at 5% of the axis length, so a few bars do not fill the whole plot.
			rend.setMaximumBarWidth(0.05D);
			//-- For adjusting spacing between the bars
			rend.setItemMargin(100.00D); 
			
			//If number of bar is greater than 12, do not show the value on top of the bar
			if(dataCount<=12)
			   rend.setItemLabelsVisible(true);
			else
			   rend.setItemLabelsVisible(false); 
			//-----------------------------------------------------
			
			float tickIncrement = (Math.abs(maxItem - minItem))/10;

			//Do not have 0 as interval otherwise it shows nothing
			if(tickIncrement==0)
			  tickIncrement = maxItem / 10;

			// For line charts the range is padded by a tenth of the spread on each side: min 2.0
			// and max 2.3 give 1.97 to 2.33. Equal values of 2.2 use 2.2 / 10 and give 1.98 to
			// 2.42. Bar charts get 12% headroom instead.
			NumberAxis axis = (NumberAxis) plot.getRangeAxis();
			if ("line".equals(action) && tickIncrement != 0)
				axis.setRange((minItem - tickIncrement), (maxItem + tickIncrement));
			else
				axis.setUpperMargin(0.12);

			plot.setDomainAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
			plot.setRangeAxisLocation(AxisLocation.TOP_OR_LEFT);

			// The stored chart is the same object that is written below, so later changes to label
			// visibility also reach the copy used for the PDF.
			if ((action != null) && (action.equalsIgnoreCase("bar"))) {
				plot.setRenderer(0, rend);
				session.setAttribute("PDF_BAR_CHART_SESSION", chart);
			} else {
				plot.setRenderer(0, defRend);
				session.setAttribute("PDF_LINE_CHART_SESSION", chart);
			}

			//-- setting offset of chart to get space from left and right side of page
			//-- while printing the chart.
			plot.setAxisOffset(new RectangleInsets(0, 0, 0, 0));

			// dataCount counts real measurements only, not the empty placeholder columns.
			if (dataCount >= 40)
				ChartBuilder.SetTickInterval(plot, 9);

			// Charts for the site page keep the requested size and hide labels above 20
			// measurements.
			if (filter.equals("site")) {
				if (dataCount > 20)
					chart.getCategoryPlot().getRenderer().setItemLabelsVisible(
							false);
				else
					chart.getCategoryPlot().getRenderer().setItemLabelsVisible(
							true);

				ChartUtilities.writeChartAsJPEG(outstream, chart, Math.min(Integer.parseInt(width), 2000), Math.min(Integer.parseInt(height), 2000));
			} else {
				// Widths are capped at 2000 pixels, and more than 24 measurements add 30 pixels
				// each; for example, 30 measurements give 800 + 180 = 980.
				if (dataCount <= 24)
					ChartUtilities.writeChartAsJPEG(outstream, chart, Math.min(Integer.parseInt(width), 2000), Math.min(Integer.parseInt(height), 2000));
				else
					ChartUtilities.writeChartAsJPEG(outstream, chart, Math.min(Integer.parseInt(width), 2000) + ((dataCount - 24) * 30), Math.min(Integer.parseInt(height), 2000));
			}

		} catch (Exception e) {
			e.printStackTrace();
			// The error code is sent only while the response is still uncommitted, as image bytes
			// may already be streamed.
			if (!res.isCommitted())
				res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			outstream.flush();
			outstream.close();
		}
	}
	
}
