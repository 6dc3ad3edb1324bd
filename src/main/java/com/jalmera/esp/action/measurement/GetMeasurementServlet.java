/*
 * Renders a JPEG chart that combines two measurement series for the object whose ID, start time
 * and end time are read from the HTTP session, so an earlier request must have stored those
 * attributes. doGet builds one measurement list per series through MeasurementBean and turns each
 * into a category dataset keyed by day. The first dataset is drawn as 3D bars against the left
 * axis and the second as a labelled line against a secondary "Voltage" axis. POST is handled
 * exactly as GET, and failures are logged and answered with status 500 if nothing has been sent
 * yet.
 */
package com.jalmera.esp.action.measurement;

import com.jalmera.esp.model.measurement.MeasurementBean;

import java.awt.Color;
import java.awt.Font;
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
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis3D;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.time.Day;

public class GetMeasurementServlet extends HttpServlet {
    private static final long serialVersionUID = -4702687764068966520L;

    /**
     * Delegates so that a posted form and a plain image link produce the same chart.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        doGet(request, response);
    }
    

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // The stream is taken before any work so that the finally block can flush and close it on
        // success and on failure.
        OutputStream outstream = response.getOutputStream();
 
        HttpSession session = request.getSession();

        String objectID = (String)session.getAttribute("OBJECT-ID-MEASUREMENT");

        String startDate = (String)session.getAttribute("START-TIME");
        String endDate = (String)session.getAttribute("END-TIME");
        
        try {
            DefaultCategoryDataset dataset1 = new DefaultCategoryDataset();
            DefaultCategoryDataset dataset2 = new DefaultCategoryDataset();

            MeasurementBean mb = new MeasurementBean(); 
            // Item code 9 fills the "CONDUCTANCE" series; the time zone format, the request
            // locale's language and the temperature scale flag are passed through unchanged.
            mb.BuildMeasurementList(objectID, startDate, endDate, 9, (SimpleDateFormat) request.getSession().getAttribute("TIMEZONE"), request.getLocale().getLanguage(), (String)session.getAttribute("TEMP-SCALE-FLAG"));
            Iterator i = mb.getMeasurementList().iterator();
            while (i.hasNext()) {
                // mb is reused as the loop variable, so each element of the list built above is
                // read in turn.
                mb = (MeasurementBean) i.next();
                // The legacy Date getters return a zero-based month and years counted from 1900,
                // hence the +1 and +1900; for example, a getMonth() of 0 becomes month 1. Because
                // the Day is the column key, two measurements on the same day share one column,
                // and the later addValue replaces the earlier value.
                dataset1.addValue(mb.getValue(), "CONDUCTANCE", new org.jfree.data.time.Day(mb.getMeasurementDate().getDate(), mb.getMeasurementDate().getMonth() + 1, mb.getMeasurementDate().getYear() + 1900));
            }

            // The same conversion for item code 10 fills the "VOLTAGE" series, which is later
            // attached as the secondary dataset.
            mb.BuildMeasurementList(objectID, startDate, endDate, 10, (SimpleDateFormat) request.getSession().getAttribute("TIMEZONE"), request.getLocale().getLanguage(), (String)session.getAttribute("TEMP-SCALE-FLAG"));
            i = mb.getMeasurementList().iterator();
            while (i.hasNext()) {
                mb = (MeasurementBean) i.next();
                dataset2.addValue(mb.getValue(), "VOLTAGE", new org.jfree.data.time.Day(mb.getMeasurementDate().getDate(), mb.getMeasurementDate().getMonth() + 1, mb.getMeasurementDate().getYear() + 1900));
            }

            // Only dataset1 is passed here, so it becomes dataset 0 on the primary "Conductance"
            // axis; the legend is on, while tooltips and URLs are off.
            JFreeChart chart = ChartFactory.createBarChart3D(
                "Float Conductance / Voltage Chart",
                "",
                "Conductance",
                dataset1,
                PlotOrientation.VERTICAL,
                true,
                false,
                false
                );

            chart.setBackgroundPaint((new Color(221, 221, 221)));

            // Line renderer for the voltage series, installed at index 1 below, with value labels
            // in small Arial.
            CategoryItemRenderer renderer2 = new LineAndShapeRenderer();
            renderer2.setSeriesPaint(0, Color.blue);
            renderer2.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
            renderer2.setItemLabelFont(new java.awt.Font("Arial", Font.PLAIN, 8));
            renderer2.setItemLabelsVisible(true);

            CategoryPlot plot = chart.getCategoryPlot();

            // The renderer the factory created for the 3D bars, recoloured and given value labels.
            CategoryItemRenderer renderer1 = plot.getRenderer();
            renderer1.setSeriesPaint(0, new Color(0, 200, 200));
            renderer1.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
            renderer1.setItemLabelFont(new java.awt.Font("Arial", 4, 8));
            renderer1.setItemLabelsVisible(true);

            CategoryAxis domainAxis = plot.getDomainAxis();

            plot.setDomainAxis(domainAxis);

            ValueAxis rangeAxis = plot.getRangeAxis();

            plot.setRangeAxis(rangeAxis);
            // 15% padding above and below the data leaves room for the value labels inside the
            // plot.
            rangeAxis.setUpperMargin(0.15D);
            rangeAxis.setLowerMargin(0.15D);

            // Secondary axis for the voltage values, so that each series keeps its own scale.
            ValueAxis axis2 = new NumberAxis3D("Voltage");

            plot.setDomainAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
            plot.setRangeAxisLocation(AxisLocation.TOP_OR_LEFT);
            plot.setRangeAxis(1, axis2);

            // Dataset 1 must be mapped to range axis 1; without the mapping it would be scaled
            // against the conductance axis.
            plot.setDataset(1, dataset2);
            plot.mapDatasetToRangeAxis(1, 1);

            plot.setRenderer(0 ,renderer1);
            plot.setRenderer(1, renderer2);

            // Partial transparency keeps the line visible where it crosses the bars.
            plot.setForegroundAlpha(0.8f);


            // A fixed 750 by 400 pixel image, written straight to the response stream without
            // setting a content type.
            ChartUtilities.writeChartAsJPEG(outstream, chart, 750, 400);
        }
        catch (Exception e) {
            // Any exception from the measurement lookup or the rendering lands here; the status is
            // changed only while the response is not yet committed.
            e.printStackTrace();
            if (!response.isCommitted()) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
        finally {
            outstream.flush();
            outstream.close();
        }
        
    }
}
