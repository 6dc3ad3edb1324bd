/*
 * Renders a bar chart of ok, warning and alarm percentages for each item as a JPEG response. The
 * item list is a ReportBean list that an earlier request stored in the session, under a key chosen
 * by the "type" parameter. Each bean adds three bars to one dataset, which is drawn by a single
 * BarRenderer inside a combined plot with a shared "Site" axis. Before writing the image, the
 * servlet records the bar count in the session. It also saves a fixed 700x350 copy under the temp
 * folder, named from the type and the login user id, for the PDF report.
 */
package com.jalmera.esp.action.measurement;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.report.ReportBean;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.CombinedDomainCategoryPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

public class BatteryStringReportServlet extends HttpServlet {

	// This class is used to list all battery + string in compare report page

	public BatteryStringReportServlet() {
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
	 * Draws the ok/warning/alarm percentage bar chart as a JPEG image.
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

		// Only "battery" selects the battery list; any other non-empty value falls through to the
		// string list.
		String action = req.getParameter("type"); // battery or string
		String width = req.getParameter("x");
		String height = req.getParameter("y");

		if (width == null)
			width = "800";

		if (height == null)
			height = "300";

		try {
			ArrayList objBeanList = null;
			// A missing or empty type leaves the list null, so the iteration below throws and the
			// request ends in the catch block.
			if ((action == null) || (action.equalsIgnoreCase(""))) {
			} else {
				if (action.equalsIgnoreCase("battery")) {
					objBeanList = (ArrayList) session
							.getAttribute("BATTERY-REPORT-SESSION-FLAG");
				} else {
					objBeanList = (ArrayList) session
							.getAttribute("STRING-REPORT-SESSION-FLAG");
				}
			}

			DefaultCategoryDataset axisData = new DefaultCategoryDataset();
			ReportBean rpb = null;

			Iterator iter = objBeanList.iterator();
			while (iter.hasNext()) {
				rpb = (ReportBean) iter.next();

				// Each share is count * 100 / total, with a zero total mapped to 0 so the division
				// is skipped; for example, 3 ok out of 12 gives 25. The three series keys are the
				// same for every item, so each item becomes one category holding three bars.
				axisData.addValue(((rpb.getTotal() == 0) ? 0 : (rpb.getNumberOfOkey() * 100 / rpb.getTotal())), "ok", rpb.getItemName());
				axisData.addValue(((rpb.getTotal() == 0) ? 0 : (rpb.getNumberOfWarning() * 100 / rpb.getTotal())), "warning", rpb.getItemName());
				axisData.addValue(((rpb.getTotal() == 0) ? 0 : (rpb.getNumberOfAlarm() * 100 / rpb.getTotal())), "alarm", rpb.getItemName());
			}

			NumberAxis numberaxis = new NumberAxis("Percent%");
			BarRenderer barrenderer = new BarRenderer();
			barrenderer.setItemMargin(0.03D);


			DecimalFormat decimalformat = new DecimalFormat();
			// {2} is the item value, so a bar of 25 is labelled "25%".
			barrenderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator("{2}%", decimalformat));  //-- set as %
			barrenderer.setItemLabelAnchorOffset(0.80D); // -- distance between bar and its label
			barrenderer.setItemLabelsVisible(true); // -- for show value

			// -- for color
			for (int i = 0; i < axisData.getRowCount(); i++) {
				// Rows come from the series keys added above, so ok, warning and alarm land at
				// rows 0, 1 and 2 and get green, yellow and red.
				if (((String) axisData.getRowKey(i)).equalsIgnoreCase("ok")) {
					barrenderer.setSeriesPaint(i, Color.GREEN); // for series 1
				} else if (((String) axisData.getRowKey(i)).equalsIgnoreCase("warning")) {
					barrenderer.setSeriesPaint(i, Color.YELLOW); // for series 2
				} else if (((String) axisData.getRowKey(i)).equalsIgnoreCase("alarm")) {
					barrenderer.setSeriesPaint(i, Color.RED); // for series 3
				}
		
			 	barrenderer.setSeriesOutlinePaint(0, Color.BLACK);  										
			}

			CategoryPlot subplot1 = new CategoryPlot(axisData, null,
					numberaxis, barrenderer);
			subplot1.setDomainGridlinesVisible(true);
			// -------- for subplot1 ---------------
			ValueAxis rangeAxis1 = subplot1.getRangeAxis();
			// The 15% headroom above the tallest bar leaves space for the percentage labels drawn
			// on top.
			rangeAxis1.setUpperMargin(0.15D);
			//-------------------------------------------------------------------//

			CategoryAxis domainAxis2 = new CategoryAxis("Site");	
			domainAxis2.setCategoryMargin(0.1D);
			CombinedDomainCategoryPlot combineddomaincategoryplot = new CombinedDomainCategoryPlot(
					domainAxis2);
			combineddomaincategoryplot.add(subplot1, 2);

			JFreeChart jfreechart = new JFreeChart("", new Font("SansSerif",
					Font.BOLD, 12), combineddomaincategoryplot, true);

			res.setContentType("image/jpg");
			// The count stored is the number of bars, three per item.
			session.setAttribute("SYSTEM_REPORT_COUNT_FLAG", new Integer(
					objBeanList.size() * 3));
			
			// Width and height are capped at 2000 pixels. From 24 bars up, 40 pixels are added per
			// bar over 24; for example, 10 items give 30 bars and a width of 800 + 240 = 1040.
			if ((objBeanList.size() * 3) < 24) {
				ChartUtilities.writeChartAsJPEG(outstream, jfreechart, Math.min(Integer.parseInt(width), 2000), Math.min(Integer.parseInt(height), 2000));
			} else {
				ChartUtilities.writeChartAsJPEG(outstream, jfreechart, Math.min(Integer.parseInt(width), 2000) + ((objBeanList.size() * 3 - 24) * 40), Math.min(Integer.parseInt(height), 2000));
			}
			
			//-- Print out compare chart image, save it to "root/temp" for pdf report
			Utility.SaveChartToJpg(jfreechart, GlobalVars.RootPath + "/temp/" + action.replaceAll("[^A-Za-z0-9_-]", "") + "-bar-" +  (String) session.getAttribute("LOGIN-USER-ID") + ".jpg" , 700, 350, 1.0);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Once JPEG bytes have been streamed the response is committed and its status can no
			// longer change, so the error code is sent only before that point.
			if (!res.isCommitted()) {
				res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} finally {

			// Runs on success, error and early exit alike, so the stream is always flushed and
			// closed.
			outstream.flush();
			outstream.close();
		}
	}
}
