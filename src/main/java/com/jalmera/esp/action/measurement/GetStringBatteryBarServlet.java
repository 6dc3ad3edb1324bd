/*
 * Serves a JPEG bar chart of one selected measurement item across the batteries of a string,
 * optionally paired with a second item on its own right-hand axis. The item IDs, the string's
 * measurement matrix and the list of selected items all come from the HTTP session, so a previous
 * request must have stored them; without a first item ID, a blank PNG is returned instead. doGet
 * finds each item's column in the matrix, fills category datasets keyed by battery index, and
 * scales each axis from the values and the item's alarm limits. When only one item is shown it
 * also draws limit lines, and it saves a per-user JPEG file before writing the image to the
 * response.
 */
package com.jalmera.esp.action.measurement;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.alarmlimit.AlarmLimitBean;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.measurement.DataMatrixItem;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.measurement.MeasurementItem;
import com.jalmera.esp.model.measurement.MeasurementReturnValue;
import com.jalmera.esp.model.measurement.MeasurementService;

import java.awt.BasicStroke;
import java.awt.Color;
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

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.Layer;

public class GetStringBatteryBarServlet extends HttpServlet {
    private static final long serialVersionUID = 5772450752223365494L;
    
    /**
     * POST is handled exactly as GET.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        doGet(request, response);
    }
    

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // Obtained first so that the finally block flushes and closes it on every path, including
        // the early blank-image returns.
        OutputStream outstream = response.getOutputStream();

        HttpSession session = request.getSession();

        String itemID = (String)session.getAttribute("ITEM-ID-MEASUREMENT");
        String itemID2 = (String)session.getAttribute("ITEM-ID-MEASUREMENT-2");
        //local vars
        ArrayList alertStateList = new ArrayList<>();
        String itemName = "";
        String itemName2 = "";
        
        String tempScale = (String)session.getAttribute("TEMP-SCALE-FLAG");
        
        // The image size in pixels may come from the request; the defaults are 800 by 450, and
        // larger values are capped at 2000 when the image is written.
        String width = request.getParameter("width");
        if (width == null) width = "800";

        String height = request.getParameter("height");
        if (height == null) height = "450";
        
        ArrayList<Double> valueList = new ArrayList<Double>();
        double[] values = null;
        // Only entries 0 and 2 of an axis range are read below, as the lower and upper bound.
        double[] range = new double[3];
        
        try {
            // With no first item selected there is nothing to plot, so the stored blank image is
            // streamed as PNG and the method returns; a failure to read that image also just
            // returns.
            if (itemID == null) {
                java.awt.image.BufferedImage img = null;
                try {
                    img = ImageIO.read(new File(GlobalVars.RootPath + "/images/blank.png"));
                    response.setContentType("image/png");
                    ImageIO.write(img, "png", outstream);
                }
                catch (IOException e) {
                    return;
                }
                return;
            }

            itemName = (itemID == null) ? "" : MeasurementService.GetMeasutementItemNameByID(Integer.parseInt(itemID), request.getLocale().getLanguage());
            itemName2 = (itemID2 == null)?"":MeasurementService.GetMeasutementItemNameByID(Integer.parseInt(itemID2), request.getLocale().getLanguage());
            // The title is the first item's name, or both names joined by a slash, such as "A/B",
            // when a second name was found.
            String chartTitle = itemName + (itemName2.equals("")?"":("/" + itemName2));
            
            // Each row holds one battery's values, in the same column order as the selected item
            // list read next.
            ArrayList<DataMatrixItem> dataList = (ArrayList<DataMatrixItem>) session.getAttribute("STRING-BATTERY-MEASUREMENT-LIST");
            int valueIndex = -1;
            int valueIndex2 = -1;
            
            // 如果选择了第二个参数，valueIndex2记录选择的第二个参数的在数组的位置，默认为-1
            ArrayList selectedMeasurementItem = (ArrayList) session.getAttribute("SELECTED-MEASUREMENT-ITEM");
            int index = 0;
            Iterator i = selectedMeasurementItem.iterator();
            // Scans the whole list, so if an ID occurs twice the last position wins. A first item
            // that is not in the list leaves its index at -1, and the get(valueIndex) calls below
            // then throw into the catch block.
            while (i.hasNext() && (itemID != null)) {
                MeasurementItem item = (MeasurementItem) i.next();
                if (item.getItemID() == Integer.parseInt(itemID)) {
                    valueIndex = index;
                }
                if (itemID2 != null) {
                    if (item.getItemID() == Integer.parseInt(itemID2)) {
                        valueIndex2 = index;
                    }
                }
                index++;
            	}
            	
            // Limits of the first item, used to widen its axis range and to draw the limit lines.
            AlarmLimitBean alarmLimit = AlarmLimitService.getAlarmLimitByString((String)session.getAttribute("CURRENT-OBJECT-ID"), Integer.parseInt(itemID), 1, 1);
            
            // Create a simple Bar chart
            DefaultCategoryDataset dataset = new DefaultCategoryDataset();
            DefaultCategoryDataset dataset2 = new DefaultCategoryDataset();
            float value = 0;
            index = 0;
            // The list must hold at least the skipped first row, because next() on an empty list
            // throws NoSuchElementException, which ends in the catch block.
            i = dataList.iterator();
            // 忽略第一行
            i.next();
            while (i.hasNext()) {
                DataMatrixItem row = (DataMatrixItem) i.next();
                // Item 36000 values go through Utility.ParseSpecificGravityValue, and every other
                // item is read as a plain float; an empty cell becomes the sentinel -88888.
                if (itemID.equals("36000")) {
                    value = row.getValueList().get(valueIndex).getValue().equals("") ? -88888 : Utility.ParseSpecificGravityValue(row.getValueList().get(valueIndex).getValue());
                }
                else {
                    value = row.getValueList().get(valueIndex).getValue().equals("") ? -88888 : Float.parseFloat(row.getValueList().get(valueIndex).getValue());
            	}            		

                // A sentinel becomes a null entry, leaving a gap at that battery, and is kept out
                // of valueList so that it does not affect the axis range.
                if (value != -88888) {
                    valueList.add(new Double(value));
                    dataset.addValue(value, itemName, Integer.toString(row.getBatteryIndex()));
                }
                else {
                    dataset.addValue(null, itemName, Integer.toString(row.getBatteryIndex()));
                }
                            		
                MeasurementReturnValue objectAlarm = new MeasurementReturnValue();
                // A cell with an empty ID has no stored measurement to look up, so its alert state
                // is 0.
                if (row.getValueList().get(valueIndex).getId().equals("")) {
                    objectAlarm.setNewState(0);
                }
                else {
                    objectAlarm.setNewState(MeasurementBean.GetAlertStateOfMeasurement(row.getValueList().get(valueIndex).getId()));
                }   
                alertStateList.add(objectAlarm);

                // A null placeholder series for the second item gives dataset 0 two series, so
                // each battery reserves two bar slots: the first item's bar takes the left slot,
                // and the second item's bar from dataset 1 takes the right.
                if (itemID2 != null) {
                    dataset.addValue(null, itemName2, Integer.toString(row.getBatteryIndex()));
                }
                // index ends as the number of data rows and decides the tick spacing below.
                index++;
            }
            CategoryAxis domainAxisTmp = new CategoryAxis(GlobalVars.GetProperty("common.object.battery", request.getLocale().getLanguage()));
            NumberAxis rangeAxisTmp = new NumberAxis(itemName);
            BarRenderer rendererTmp = new BarRenderer();
            // Plot subclass whose legend is empty for a single item; with two items it lists
            // series 0 of dataset 0 and series 1 of dataset 1, skipping both null placeholder
            // series.
            CategoryPlot plot = new CategoryPlot(dataset, domainAxisTmp, rangeAxisTmp, rendererTmp) {
                public LegendItemCollection getLegendItems() {
                    LegendItemCollection result = new LegendItemCollection();
                    if (itemID2 == null) return result;
                    CategoryDataset data = getDataset();
                    if (data != null) {
                        CategoryItemRenderer renderer = getRenderer();
                        if (renderer != null) {
                            LegendItem item = renderer.getLegendItem(0, 0);
                            result.add(item);
                        }
                    }
                    CategoryDataset dset2 = getDataset(1);
                    if (dset2 != null) {
                        CategoryItemRenderer renderer2 = getRenderer(1);
                        if (renderer2 != null) {
                            LegendItem item = renderer2.getLegendItem(1, 1);
                            result.add(item);
                        }
                    }
                    return result;
                }
            };
            // This constructor adds a legend, whose content comes from the overridden
            // getLegendItems above.
            JFreeChart chart = new JFreeChart(chartTitle, plot);

            chart.setAntiAlias(false);
            
            // set the background color for the chart...
            chart.setBackgroundPaint(new Color(221, 221, 221));
            // With two items the bars are plain and use a fixed colour; with one item,
            // CustomRenderer receives the alert states and a default green.
            if (itemID2 != null) {
                CategoryItemRenderer renderer = plot.getRenderer();
                renderer.setSeriesPaint(0, new Color(51, 102, 153));
                renderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
                plot.setRenderer(0, renderer);
            }
            else {
                BarRenderer renderer = new CustomRenderer(alertStateList, new Color(0, 157, 0));
                renderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
                plot.setRenderer(0, renderer);
            }
            
            values = Utility.ArrayList2Array(valueList);
            // Axis bounds come from the plotted values together with the high and low alarm limits
            // of the first item.
            range = Utility.GetAxisRange(values, alarmLimit.getHighAlarmLimitValue(tempScale), alarmLimit.getLowAlarmLimitValue(tempScale), true);
            NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
            rangeAxis.setRange(range[0], range[2]);
            // With 40 or more rows, ChartBuilder.SetTickInterval is applied with 9.
            if (index >= 40) ChartBuilder.SetTickInterval(plot, 9);

            // The second item is drawn only when its column was found; otherwise control goes to
            // the else branch and the first item's limit lines are drawn.
            if ((itemID2 != null) && (valueIndex2 >= 0)) {
                // valueList is emptied and refilled, so the second axis range is computed only
                // from the second item's values and limits.
                valueList.clear();
                alarmLimit = AlarmLimitService.getAlarmLimitByString((String)session.getAttribute("CURRENT-OBJECT-ID"), Integer.parseInt(itemID2), 1, 1);
                index = 0;
                i = dataList.iterator();
                // 忽略第一行
                i.next();
                while (i.hasNext()) {
                    DataMatrixItem row = (DataMatrixItem) i.next();
                    if (itemID2.equals("36000")) {
                        value = row.getValueList().get(valueIndex2).getValue().equals("") ? -88888 : Utility.ParseSpecificGravityValue(row.getValueList().get(valueIndex2).getValue());
                    }
                    else {
                        value = row.getValueList().get(valueIndex2).getValue().equals("") ? -88888 : Float.parseFloat(row.getValueList().get(valueIndex2).getValue());
                    }
                    // Mirrors the placeholder above: the first item's series is null here, so the
                    // second item's bar lands in the right-hand slot as series 1, the series
                    // coloured on renderer2.
                    dataset2.addValue(null, itemName, Integer.toString(row.getBatteryIndex()));

                    if (value != -88888) {
                        valueList.add(new Double(value));
                        dataset2.addValue(value, itemName2, Integer.toString(row.getBatteryIndex()));
                    }
                    else {
                        dataset2.addValue(null, itemName2, Integer.toString(row.getBatteryIndex()));
                    }
                    index++;
                }
                CategoryItemRenderer renderer2 = new BarRenderer();
                renderer2.setSeriesPaint(1, new Color(153, 102, 153));

                plot.setRenderer(1, renderer2);
                
                values = Utility.ArrayList2Array(valueList);
                range = Utility.GetAxisRange(values, alarmLimit.getHighAlarmLimitValue(tempScale), alarmLimit.getLowAlarmLimitValue(tempScale), true);
                
                NumberAxis axis2 = new NumberAxis(itemName2);
                axis2.setRange(range[0], range[2]);

                plot.setRangeAxis(1, axis2);
                // In a vertical plot, BOTTOM_OR_RIGHT puts the second axis on the right.
                plot.setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_RIGHT);

                plot.setDataset(1, dataset2);
                // Without this mapping, dataset 1 would be scaled against the first item's axis.
                plot.mapDatasetToRangeAxis(1, 1);
            }
            else {
                // Limit lines appear only on single-item charts. Each marker starts and ends at
                // the same value, so only its outline shows, as a line at that value. Limits of
                // zero or below are skipped. Alarm limits are red, and warning limits use
                // ChartBuilder's warning colour.
                IntervalMarker localIntervalMarker;
                localIntervalMarker = null;
                if (alarmLimit.getHighAlarmLimitValue(tempScale) > 0) {
                    localIntervalMarker = new IntervalMarker(alarmLimit.getHighAlarmLimitValue(tempScale), alarmLimit.getHighAlarmLimitValue(tempScale));
                    localIntervalMarker.setOutlinePaint(Color.RED);
                    localIntervalMarker.setOutlineStroke(new BasicStroke(ChartBuilder.limitLineSize));
                    plot.addRangeMarker(localIntervalMarker, Layer.FOREGROUND);
                }
                if (alarmLimit.getHighWarningLimitValue(tempScale) > 0) {
                    localIntervalMarker = new IntervalMarker(alarmLimit.getHighWarningLimitValue(tempScale), alarmLimit.getHighWarningLimitValue(tempScale));
                    localIntervalMarker.setOutlinePaint(ChartBuilder.warnningColor);
                    localIntervalMarker.setOutlineStroke(new BasicStroke(ChartBuilder.limitLineSize));
                    plot.addRangeMarker(localIntervalMarker, Layer.FOREGROUND);
                }
                if (alarmLimit.getLowAlarmLimitValue(tempScale) > 0) {
                    localIntervalMarker = new IntervalMarker(alarmLimit.getLowAlarmLimitValue(tempScale), alarmLimit.getLowAlarmLimitValue(tempScale));
                    localIntervalMarker.setOutlinePaint(Color.RED);
                    localIntervalMarker.setOutlineStroke(new BasicStroke(ChartBuilder.limitLineSize));
                    plot.addRangeMarker(localIntervalMarker, Layer.FOREGROUND);
                }
                if (alarmLimit.getLowWarningLimitValue(tempScale) > 0) {
                    localIntervalMarker = new IntervalMarker(alarmLimit.getLowWarningLimitValue(tempScale), alarmLimit.getLowWarningLimitValue(tempScale));
                    localIntervalMarker.setOutlinePaint(ChartBuilder.warnningColor);
                    localIntervalMarker.setOutlineStroke(new BasicStroke(ChartBuilder.limitLineSize));
                    plot.addRangeMarker(localIntervalMarker, Layer.FOREGROUND);
                }
            }
            // A 700 by 500 copy is saved in the temp folder under a name containing the login user
            // ID, so each user's latest chart replaces their previous file.
            Utility.SaveChartToJpg(chart, GlobalVars.RootPath + "/temp/string-battery-bar-" + (String)session.getAttribute("LOGIN-USER-ID") + ".jpg", 700, 500, 1.0D);
            response.setContentType("image/jpeg");
            // A width or height that is not a number throws here and ends in the catch block;
            // valid values are capped at 2000 pixels.
            ChartUtilities.writeChartAsJPEG(outstream, chart, Math.min(Integer.parseInt(width), 2000), Math.min(Integer.parseInt(height), 2000));            
        }
        catch (Exception e) {
            // Only the status is set here, with no error body, and only while the response is not
            // yet committed; an image that has already been partly written cannot be replaced.
            e.printStackTrace();
            if (!response.isCommitted()) {
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
        finally {
            outstream.flush();
            outstream.close();
        }
    }
}
