/*
 * Renders a discharge measurement time series from the session as a JPEG line chart, optionally
 * overlaying a second series. doGet reads the first bean and item IDs from session keys chosen by
 * CURRENT-OBJECT-TYPE and builds a TimeSeries, tracking min and max for the range axis. If
 * DISCHARGE-MEASUREMENT-LIST-2 is set, it builds a second series on dataset index 1, drawn against
 * either its own axis or the shared primary axis. The chart is written at the requested w/h, each
 * capped at 2000 pixels, and any exception becomes a 500 if the response is not yet committed.
 */
package com.jalmera.esp.action.measurement;

import com.jalmera.esp.model.measurement.DischargeMeasurementBean;
import com.jalmera.esp.model.measurement.MeasurementDataSet;
import com.jalmera.esp.model.measurement.MeasurementService;

import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.io.IOException;
import java.io.OutputStream;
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
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import com.jalmera.esp.common.Constant;

public class GetDischargeMeasurementLineServlet extends HttpServlet {

	private static final long	serialVersionUID	= 191792413155709318L;

	public GetDischargeMeasurementLineServlet() {
		super();
	}


	/**
	 * POST is served exactly as GET, so both verbs read the same session state and parameters.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		OutputStream outstream = response.getOutputStream();
		HttpSession session = request.getSession();
		// The object type must be set in session; if it is null, the equals calls inside the try
		// below throw and the request ends in a 500.
		String currentObjectId = (String)session.getAttribute("CURRENT-OBJECT-TYPE");
		String width = null;
		String height = null;
		// A missing w or h falls back to 800 by 450; the values are parsed only at write time, so
		// a non-numeric size fails there and yields a 500.
		if (request.getParameter("w") == null) {
			width = "800";
		} else {
			width = request.getParameter("w");
		}
		if (request.getParameter("h") == null) {
			height = "450";
		} else {
			height = request.getParameter("h");
		}

		try {
			DischargeMeasurementBean discharge = (DischargeMeasurementBean)session.getAttribute("DISCHARGE-MEASUREMENT-LIST");
			// For location objects the battery item ID key is read; itemID1 is later compared with
			// the second item to decide whether the two series share an axis.
			String itemID1 = (String)session.getAttribute(currentObjectId.equals("location")?"ITEM-ID-DISCHARGE-BATTERY-MEASUREMENT":"ITEM-ID-DISCHARGE-MEASUREMENT"); //get the item id.

			// max starts at 0.01 and min at 0, so if every point is a gap the range still has
			// nonzero width: tempGap becomes 0.001 and the axis spans -0.001 to 0.011.
			float max = 0.01f;
			float min = 0.0f;
			float value = 0.0f;
			Iterator iterator;
			int i = 0, assist2 = 0, assist = 0;
			String itemName = discharge.getItemName();
			String measurementTime = "";
			TimeSeries series = new TimeSeries(itemName, Second.class); // create a new time series for the first series.
			iterator = discharge.getMeasurementData().iterator();			
			while(iterator.hasNext()) {
				MeasurementDataSet dataSet = (MeasurementDataSet)iterator.next();
				measurementTime = dataSet.getTimeAsString();
				value = dataSet.getValue();
				// 65.5 on cell voltage items is a gap, which widens neither bound.
				boolean gap = value == 65.5 && (discharge.getItemID() >= 30000 && discharge.getItemID() <= 30040);

				// i counts only non-gap points, so the first real value seeds both bounds even
				// when gaps precede it.
				if (i == 0 && !gap) max = min = value; // initialize the value for the min an max.
				if (!gap) {
					min = min>value?value:min; // assign the min value.
					max = max<value?value:max; // assign the max value.
				}

				// count the indexes of the skipped (empty) points.
				for (int j = assist+1; j <= dataSet.getIndex()-1; j++)
					assist++;

				//add the data to the active(not empty) point.
				if (Math.abs(dataSet.getValue()) > 0.0f) {
					// Nonzero gap values are stored as null, so JFreeChart breaks the line there
					// instead of drawing a 65.5 point.
					if (gap) {
						try {
							// TimeSeries.add throws when the same second is added twice, so a
							// later point in an already used second is dropped by the empty catch.
							series.add(new Second(dataSet.getTimeInDate()), null); //save null value.
						} catch (Exception e) {
						}
					} else {
						try {
							series.add(new Second(dataSet.getTimeInDate()), value);
						} catch (Exception e) {
						}
					}
				} else {
					// Zero values in the first series are plotted as real zeros, whereas the
					// second series stores them as null.
					try {
						series.add(new Second(dataSet.getTimeInDate()), value);
					} catch (Exception e) {
					}
				}
				if (!gap) i ++; // the first value that is not a gap seeds the bounds
				// Together with the skip loop above, this keeps assist equal to the last index
				// seen: with assist at 2 and a point at index 6, the loop adds 3 to reach 5 and
				// this line makes it 6.
				assist++;
			}

			TimeSeriesCollection dataset = new TimeSeriesCollection();
			dataset.addSeries(series);
			JFreeChart myChart = ChartFactory.createTimeSeriesChart("", "", // blank title and x-axis label
					itemName,
					dataset, true, true, false);
			myChart.setBackgroundPaint(new Color(221, 221, 221));

			// get a reference to the plot for further customisation...
			XYPlot plot = (XYPlot)myChart.getPlot();

			// customise the renderer...
			XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
			// Above 20 points the markers become a zero-size ellipse, so only the line is visible.
			if (discharge.getMeasurementData().size() > 20)
				renderer.setShape(new Ellipse2D.Double(0.0, 0.0, 0.0, 0.0));
			renderer.setSeriesPaint(0, new Color(51, 102, 153));
			plot.setRenderer(0, renderer);
			// The axis is padded by a tenth of the spread on each side: min 10 and max 20 give
			// tempGap 1 and a range of 9 to 21; a flat series at 12 gives 1.2 and 10.8 to 13.2; a
			// flat zero series gives -1 to 1.
			float tempGap = Math.abs(max - min) / 10;
			if (tempGap == 0)
				tempGap = max != 0 ? Math.abs(max) / 10 : 1;
			NumberAxis numberaxis = (NumberAxis)plot.getRangeAxis();
			numberaxis.setRange(min - tempGap, max + tempGap);
			assist2 = assist; // point count of the first series
			if (session.getAttribute("DISCHARGE-MEASUREMENT-LIST-2") != null) {
				DischargeMeasurementBean discharge2 = (DischargeMeasurementBean)session.getAttribute("DISCHARGE-MEASUREMENT-LIST-2");
				String itemID2 = (String)session.getAttribute(currentObjectId.equals("location")?"ITEM-ID-DISCHARGE-BATTERY-MEASUREMENT-2":"ITEM-ID-DISCHARGE-MEASUREMENT-2"); //get the item id.
				// The second title comes from a locale-dependent name lookup, while the first uses
				// the bean's own item name; itemID2 must parse as an integer.
				String itemName2 = MeasurementService.GetMeasutementItemNameByID(Integer.parseInt(itemID2), request.getLocale().getLanguage());
				TimeSeries series2 = new TimeSeries(itemName2, Second.class); // create a new time series for the second series.
				iterator = discharge2.getMeasurementData().iterator();
				// these two items share one range axis
				boolean singRangeAxis = false;
				// Only the voltage constant paired with item 20100, in either order, shares the
				// primary axis.
				if ((itemID1.equals(Constant.ITEM_STRING_VOLTAGE) && itemID2.equals("20100"))
						|| (itemID1.equals("20100") && itemID2.equals(Constant.ITEM_STRING_VOLTAGE)))
					singRangeAxis = true;
				i = 0;
				assist = 0;
				while(iterator.hasNext()) {
					MeasurementDataSet dataSet = (MeasurementDataSet)iterator.next();
					value = dataSet.getValue();
					boolean gap = value == 65.5 && (Integer.parseInt(itemID2) >= 30000 && Integer.parseInt(itemID2) <= 30040);
					// With a shared axis, min and max are not reseeded, so they keep the first
					// series' bounds and the final range covers both lines.
					if (i == 0 && !singRangeAxis && !gap) max = min = value;
					if (!gap) {
						min = min>value?value:min;
						max = max<value?value:max;
					}
					// count the indexes of the skipped (empty) points.
					for (int j = assist+1; j <= dataSet.getIndex()-1; j++) {
						assist++;
					}

					if (Math.abs(dataSet.getValue()) > 0.0f) {
						if (gap) {
							try {
								series2.add(new Second(dataSet.getTimeInDate()), null);
							} catch (Exception e) {
							}
						} else {
							try {
								series2.add(new Second(dataSet.getTimeInDate()), value);
							} catch (Exception e) {
							}
						}
					} else {
						try {
							// Here zero values become null, which leaves gaps in the second line.
							series2.add(new Second(dataSet.getTimeInDate()), null);
						} catch (Exception e) {
						}
					}
					if (!gap) i ++;
					assist++;
				}
				
				if (assist>assist2) for (int j = assist2; j < assist; j++) {}
				if (assist<assist2) for (int j = assist; j < assist2; j++) {}
				
				tempGap = Math.abs(max - min) / 10;
				if (tempGap == 0)
					tempGap = max != 0 ? Math.abs(max) / 10 : 1;
				
				// When the axis is shared, numberaxis still refers to the primary axis, so the
				// range set below widens that axis instead of a new one.
				if (!singRangeAxis) {
					numberaxis = new NumberAxis(itemName2);
					plot.setRangeAxis(1,numberaxis);
				}
				numberaxis.setRange(min - tempGap, max + tempGap);
				TimeSeriesCollection dataset2 = new TimeSeriesCollection();
				dataset2.addSeries(series2); // add the second series to this chart.
				plot.setDataset(1, dataset2); // add the second dataset to the plot.
				// Dataset 1 is drawn against axis 0 when shared, otherwise against the new axis 1.
				plot.mapDatasetToRangeAxis(1, singRangeAxis?0:1);
				XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
				if (discharge2.getMeasurementData().size() > 20) {
					renderer2.setShape(new Ellipse2D.Double(0.0, 0.0, 0.0, 0.0));
				}
				renderer2.setSeriesPaint(0, new Color(241, 114, 15));
				plot.setRenderer(1, renderer2);

			} else myChart.removeLegend();

			// The content type is set only just before streaming, so a failure earlier in the try
			// can still send a 500.
			response.setContentType("image/jpeg");            
			ChartUtilities.writeChartAsJPEG(outstream, myChart, Math.min(Integer.parseInt(width), 2000), Math.min(Integer.parseInt(height), 2000));
		} catch (Exception e) {
			e.printStackTrace();
			// sendError is attempted only while nothing of the response has been committed.
			if (!response.isCommitted())
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			// The stream is flushed and closed on every path, including after sendError.
			outstream.flush();
			outstream.close();
		}
	}
}
