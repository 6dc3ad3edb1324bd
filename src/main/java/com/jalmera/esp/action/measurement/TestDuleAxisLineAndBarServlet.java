/*
 * Builds a fixed demonstration chart and streams it to the client as an 1800x1500 JPEG. doGet
 * pairs a line subplot fed by createDataset1 with a bar subplot fed by createDataset2, stacked
 * under one shared category axis in a CombinedDomainCategoryPlot. Neither request parameters nor
 * session data change the output, and POST is handled exactly like GET.
 */
package com.jalmera.esp.action.measurement;

import java.awt.Font;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.CombinedDomainCategoryPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class TestDuleAxisLineAndBarServlet extends HttpServlet {
    private static final long serialVersionUID = 191792413155709318L;

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
    // POST requests are answered by the same code path, so both verbs return the same image.
    this.doGet(request, response);
    }
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
    // The stream is fetched before the try block so that the finally clause can flush and close it
    // even when chart building throws.
    OutputStream outstream = response.getOutputStream();
    request.getSession();
    JFreeChart result = null;
    try {
        CategoryDataset dataset1 = createDataset1();
        NumberAxis rangeAxis1 = new NumberAxis("Value");
        // Integer tick units keep the range axis labels on whole numbers, which suits the
        // whole-valued sample data.
        rangeAxis1.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        LineAndShapeRenderer renderer1 = new LineAndShapeRenderer();
        renderer1.setBaseToolTipGenerator(new
                StandardCategoryToolTipGenerator());
        // The subplot gets no domain axis of its own; the combined plot's shared domain axis is
        // drawn instead.
        CategoryPlot subplot1 = new CategoryPlot(dataset1, null, rangeAxis1, renderer1);
        subplot1.setDomainGridlinesVisible(true);
        CategoryDataset dataset2 = createDataset2();
        NumberAxis rangeAxis2 = new NumberAxis("Value");
        rangeAxis2.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        BarRenderer renderer2 = new BarRenderer();
        renderer2.setBaseToolTipGenerator(new
           StandardCategoryToolTipGenerator());
        CategoryPlot subplot2 = new CategoryPlot(dataset2, null, rangeAxis2, renderer2);
        subplot2.setDomainGridlinesVisible(true);
        CategoryAxis domainAxis = new CategoryAxis("Category");
        // Both subplots are added to this plot, which lays them out vertically against the one
        // domain axis.
        CombinedDomainCategoryPlot plot = new CombinedDomainCategoryPlot(domainAxis);
        // Weights are relative: 2 against 1 gives the line subplot about two thirds of the plot
        // height and the bar subplot one third.
        plot.add(subplot1, 2);
        plot.add(subplot2, 1);
        // The final argument turns the legend on, so all four series names from the two datasets
        // appear.
        result = new JFreeChart("Combined Domain Category Plot Demo",
            new Font("SansSerif", Font.BOLD, 12), plot, true);
        // The content type is set only after the chart has been built, just before the image bytes
        // are written.
        response.setContentType("image/jpeg");
        ChartUtilities.writeChartAsJPEG(outstream, result, 1800, 1500);
    } catch (Exception e) {
        e.printStackTrace();
    } finally {
        outstream.flush();
        outstream.close();
    }
    }
    /**
     * Fills two series, "First" and "Second", over eight categories "Type 1" to "Type 8", for 16
     * values between 1 and 8.
     */
    public CategoryDataset createDataset1() {
        DefaultCategoryDataset result = new DefaultCategoryDataset();
        String series1 = "First";
        String series2 = "Second";
        String type1 = "Type 1";
        String type2 = "Type 2";
        String type3 = "Type 3";
        String type4 = "Type 4";
        String type5 = "Type 5";
        String type6 = "Type 6";
        String type7 = "Type 7";
        String type8 = "Type 8";
        result.addValue(1.0, series1, type1);
        result.addValue(4.0, series1, type2);
        result.addValue(3.0, series1, type3);
        result.addValue(5.0, series1, type4);
        result.addValue(5.0, series1, type5);
        result.addValue(7.0, series1, type6);
        result.addValue(7.0, series1, type7);
        result.addValue(8.0, series1, type8);
        result.addValue(5.0, series2, type1);
        result.addValue(7.0, series2, type2);
        result.addValue(6.0, series2, type3);
        result.addValue(8.0, series2, type4);
        result.addValue(4.0, series2, type5);
        result.addValue(4.0, series2, type6);
        result.addValue(2.0, series2, type7);
        result.addValue(1.0, series2, type8);
        return result;
    }
    /**
     * Same shape as createDataset1, with values raised by 10 and different category keys, so the
     * shared domain axis lists both sets of categories.
     */
    public CategoryDataset createDataset2() {
        DefaultCategoryDataset result = new DefaultCategoryDataset();
        String series1 = "Third";
        String series2 = "Fourth";
        String type1 = "Type 11";
        String type2 = "Type 21";
        String type3 = "Type 31";
        String type4 = "Type 41";
        String type5 = "Type 51";
        String type6 = "Type 61";
        String type7 = "Type 71";
        String type8 = "Type 81";
        result.addValue(11.0, series1, type1);
        result.addValue(14.0, series1, type2);
        result.addValue(13.0, series1, type3);
        result.addValue(15.0, series1, type4);
        result.addValue(15.0, series1, type5);
        result.addValue(17.0, series1, type6);
        result.addValue(17.0, series1, type7);
        result.addValue(18.0, series1, type8);
        result.addValue(15.0, series2, type1);
        result.addValue(17.0, series2, type2);
        result.addValue(16.0, series2, type3);
        result.addValue(18.0, series2, type4);
        result.addValue(14.0, series2, type5);
        result.addValue(14.0, series2, type6);
        result.addValue(12.0, series2, type7);
        result.addValue(11.0, series2, type8);
        return result;
    }
}
