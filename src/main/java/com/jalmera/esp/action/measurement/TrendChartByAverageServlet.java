/*
 * Draws a time-series trend chart of one measurement item averaged over the battery objects of a
 * string, and optionally overlays a second item per battery on its own right-hand axis. doGet
 * reads the selected items, string, system, site and temperature scale from the session, and the
 * colon-separated date list, string id and chart size from the request. For each date it averages
 * item 1 across all objects into one "Ave." series and sets the range axis from those values or
 * from alarm limits. With a second item, each battery gets its own series against axis 1; without
 * one, item 1's alarm and warning limits are drawn as lines. The chart is kept in the session,
 * saved to a per-user file, and streamed as a JPEG.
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

public class TrendChartByAverageServlet extends HttpServlet {
    private static final long serialVersionUID = 6768621464623950064L;

    private static final int MAX_CHART_WIDTH = 1800;

    private static final int MAX_CHART_HEIGHT = 1500;

    /**
     * Parses value and caps it at max: "2400" with max 1800 gives 1800, "640" stays 640; a
     * non-numeric value throws NumberFormatException, which the caller's catch turns into a 500
     * response.
     */
    private static int boundedSize(String value, int max) {
        return Math.min(Integer.parseInt(value), max);
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        doGet(request, response);
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        OutputStream outstream = response.getOutputStream();
        HttpSession session = request.getSession();
        StringBean string = (StringBean) (session.getAttribute("STRING"));
        StringSystemBean stringsystem = (StringSystemBean) (session
                .getAttribute("STRING-SYSTEM"));
        SiteBean site = (SiteBean) (session.getAttribute("SITE"));
        String dateList = request.getParameter("datelist");
        String stringID = request.getParameter("id");
        // The raw date list is stored before it is validated, and TREND-DATE is reset to an empty
        // string on every call.
        session.setAttribute("TREND-DATE-AVERAGE", dateList);
        session.setAttribute("TREND-DATE", "");
        int itemID1 = -1, itemID2 = -1;
        String itemName = "";
        String itemName2="";
        String chartTitle = "";
        AlarmLimitBean alarmLimit = null;
        // This scale flag is passed to Utility.TempType and to every alarm and warning limit
        // getter, so plotted values and limits are converted the same way.
        String tempScale = (String) (session.getAttribute("TEMP-SCALE-FLAG"));
        ArrayList<Double> valueList = new ArrayList<Double>();
        double[] values = null;
        // Only indexes 0 and 2 are read later, as the lower and upper bounds returned by
        // Utility.GetAxisRange.
        double[] range = new double[3];
        try {
            //TIP: 获取测量项目ID和名称
            if (request.getSession().getAttribute("ITEM-ID-MEASUREMENT") != null) {
                itemID1 = Integer.parseInt((String) (request.getSession().getAttribute("ITEM-ID-MEASUREMENT")));
                //TIP:根据测量项目ID获得测量项目名称
                itemName = MeasurementService.GetMeasutementItemNameByID(itemID1, request.getLocale().getLanguage());
                // Alarm limits are loaded for item 1 only here; the item-2 branch later replaces
                // them with item 2's limits.
                alarmLimit = AlarmLimitService.getAlarmLimitByString(stringID, itemID1, 1, 1);
            }
            if (request.getSession().getAttribute("ITEM-ID-MEASUREMENT-2") != null) {
                itemID2 = Integer.parseInt((String) (request.getSession().getAttribute("ITEM-ID-MEASUREMENT-2")));
                //TIP:根据测量项目ID获得测量项目名称
                itemName2 = MeasurementService.GetMeasutementItemNameByID(itemID2, request.getLocale().getLanguage());
            }
            chartTitle = string.getStringName() + " (Average " + itemName+ " vs. Time)";
            ArrayList objectList = new ArrayList();
            // These defaults stay in effect only if no point is added; the first plotted value
            // overwrites both.
            float maxValue = 1, minValue = 0;
            String width = null, height = null;
            // Missing width or height falls back to 800 by 450, before boundedSize caps them.
            if (request.getParameter("width") == null) {
                width = "800";
            } else {
                width = request.getParameter("width");
            }
            if (request.getParameter("height") == null) {
                height = "450";
            } else {
                height = request.getParameter("height");
            }
            // Missing session beans are loaded from the string's system id and then from that
            // system's site id, so the string must be present.
            if (stringsystem == null) {
                stringsystem = new StringSystemBean();
                stringsystem.DetailStringSystemInfo(string.getStringSystemID());
            }
            if (site == null) {
                site = new SiteBean();
                site.DetailSiteInfo(stringsystem.getSiteID(), request.getLocale().getLanguage());
            }
            TimeSeriesCollection dataset1 = new TimeSeriesCollection();
            // Returning inside try still runs finally, so a missing or empty date list yields an
            // empty response body.
            if (dateList == null || dateList.equalsIgnoreCase("null") || dateList.equalsIgnoreCase("")) {
                return;
            }
            // objectList is filled with one TrendDataBean per battery object of the requested
            // string; every date below loops over this same list.
            MeasurementService.GetBatteryObjectIDList(objectList, stringID);
            // Each colon-separated entry becomes one x position, parsed by
            // Utility.SimpleStringToDate to a date truncated to the second.
            String[] dateArray = dateList.split(":");
            int i, index = 0;
            // A TimeSeries rejects a second value for the same period, so a date repeated in the
            // list throws and ends in the error response.
            TimeSeries timeSeries = new TimeSeries("Ave.", Second.class);
            // Sums item 1 over all objects for one date and divides by the count, e.g. values 2.0,
            // 3.0 and 4.0 give total 9 and an average of 3.0.
            for (i = 0; i < dateArray.length; i++) {
                float temp, total = 0;
                int count = 0;
                Iterator itObject = objectList.iterator();
                while (itObject.hasNext()) {
                    TrendDataBean trendBean = (TrendDataBean) itObject.next();
                    Float fvalue = MeasurementService.GetTrendDataList(trendBean.getSystemObjectID(), dateArray[i], itemID1);
                    total = total + fvalue;
                    count++;
                }
                // A date with no battery objects adds no point.
                if (count == 0) {
                    continue;
                }
                // Item 30100 is averaged and then rounded with Math.rint, which rounds halves to
                // even: total 10 over count 4 gives 2.5 and then 2.
                if (itemID1 != 30100) {
                    temp = total / count;
                    // The series, valueList and the min/max all use the TempType-converted value.
                    float tmpValue = Utility.TempType(temp, itemID1, tempScale);
                    valueList.add(new Double(tmpValue));
                    timeSeries.add(new Second(Utility.SimpleStringToDate(dateArray[i])), tmpValue);

                    // index counts plotted points, so the first point seeds min and max instead of
                    // the 0 and 1 defaults.
                    if (index == 0) {
                        minValue = tmpValue;
                        maxValue = tmpValue;
                    }
                    minValue = (minValue > tmpValue) ? tmpValue : minValue;
                    maxValue = (maxValue < tmpValue) ? tmpValue : maxValue;
                    ++index;
                } else {
                    // In this branch the series receives the rounded average temp2, while
                    // valueList and min/max take the TempType result.
                    int temp2 = (int) Math.rint(total / count);
                    float tmpValue = Utility.TempType(temp2, itemID1, tempScale);
                    valueList.add(Double.valueOf(tmpValue));
                    timeSeries.add(new Second(Utility.SimpleStringToDate(dateArray[i])), temp2);

                    if (index == 0) {
                            minValue = tmpValue;
                            maxValue = tmpValue;
                    }
            
                    minValue = (minValue > tmpValue) ? tmpValue : minValue;
                    maxValue = (maxValue < tmpValue) ? tmpValue : maxValue;
                    ++index;
                }
            }
            dataset1.addSeries(timeSeries);
            Iterator itObject = objectList.iterator();
            // Arguments: empty x-axis label, item 1 name as y label, legend and tooltips on, URLs
            // off.
            JFreeChart chart = ChartFactory.createTimeSeriesChart(
                    chartTitle, "", itemName, dataset1, true, true, false);
            chart.setBackgroundPaint(new Color(221, 221, 221));
            XYPlot plot = chart.getXYPlot();
            XYItemRenderer renderer1 = plot.getRenderer();
            // Hollow point markers are set only when the factory's renderer is an
            // XYLineAndShapeRenderer.
            if (renderer1 instanceof XYLineAndShapeRenderer) {
                XYLineAndShapeRenderer r = (XYLineAndShapeRenderer) renderer1;

                r.setBaseShapesVisible(true);
                r.setBaseShapesFilled(false);
            }
            renderer1.setSeriesPaint(0, new Color(51, 102, 153));
            renderer1.setItemLabelFont(new Font("Arial", Font.PLAIN, 12));
            renderer1.setItemLabelsVisible(false);
            // The cast relies on createTimeSeriesChart installing a DateAxis as the domain axis;
            // ticks are then shown as MM/dd/yyyy.
            DateAxis dateaxis = (DateAxis) plot.getDomainAxis();
            SimpleDateFormat sfd = new SimpleDateFormat("MM/dd/yyyy");
            dateaxis.setDateFormatOverride(sfd);
            plot.setDomainAxis(dateaxis);
            plot.setRenderer(renderer1);
            // For items outside this list the axis comes from GetAxisRange over the plotted values
            // and item 1's high and low alarm limits; items in the list use a padded min/max range
            // instead.
            if ((itemID1 != 30100) && (itemID1 != 30110) && (itemID1 != 30120) && (itemID1 != 30130) && (itemID1 != 30140) && (itemID1 != 30700) && (itemID1 != 30710) && (itemID1 != 30720) && (itemID1 != 30730) && (itemID1 != 30740) && (itemID1 != 30800) && (itemID1 != 30810) && (itemID1 != 30820) && (itemID1 != 30830) && (itemID1 != 30840)) {
                values = Utility.ArrayList2Array(valueList);
                range = Utility.GetAxisRange(values, alarmLimit.getHighAlarmLimitValue(tempScale), alarmLimit.getLowAlarmLimitValue(tempScale), true);
                NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
                rangeAxis.setRange(range[0], range[2]);
            } else {
                // Pads by a quarter of the largest value, e.g. min 2 and max 8 give delta 2 and an
                // axis from 0 to 10.
                float delta = Math.abs(maxValue) / 4.0f;
                if (delta == 0) {
                    delta = maxValue / 4;
                }
                NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
                // When min and max are both 0 the padding is 0, the bounds are equal, and the
                // automatic range is kept.
                if (maxValue + delta > minValue - delta) {
                    rangeAxis.setRange(minValue - delta, maxValue + delta);
                }
            }
            // valueList is cleared so the second item's values can be gathered in the same list.
            valueList.clear();
            // itemID2 keeps its initial -1 when no second item is in the session, which sends
            // control to the limit-marker branch.
            if (itemID2 > 0 ) {
             alarmLimit = AlarmLimitService.getAlarmLimitByString(stringID, itemID2, 1, 1);
             TimeSeriesCollection dataset2 = new TimeSeriesCollection();
             dateArray = dateList.split(":");
             // Unlike item 1, nothing is averaged here: each object contributes one point per date
             // to its own series.
             for (i = 0, index = 0; i < dateArray.length; i++) {
             itObject = objectList.iterator();
             while (itObject.hasNext()) {
               TrendDataBean trendBean = (TrendDataBean) itObject.next();
               Float fvalue = MeasurementService.GetTrendDataList(trendBean.getSystemObjectID(), dateArray[i], itemID2);
               float tmpValue = Utility.TempType(fvalue, itemID2, tempScale);
               valueList.add(new Double(tmpValue));
               // The second item's min and max are seeded from the raw value fvalue, not from the
               // TempType result.
               if(index == 0) {
                minValue = fvalue;
                maxValue = fvalue;
               }
               // A zero value is stored as null so that no point is drawn. Each battery has its own
               // series, keyed by "J", its sequence number and the item name.
               TimeSeries series2 = dataset2.getSeries("J"+trendBean.getSequenceNum()+"("+itemName2+")");
               if (series2 == null) {
                series2 = new TimeSeries("J"+trendBean.getSequenceNum()+"("+itemName2+")", Second.class);
                dataset2.addSeries(series2);
               }
               series2.add(new Second(Utility.SimpleStringToDate(dateArray[i])), (tmpValue==0)? null:tmpValue);
               minValue = (minValue>fvalue)? fvalue : minValue;
               maxValue = (maxValue<fvalue)? fvalue : maxValue;
               index++;
              }
             }
             // The right-hand axis range comes from all of item 2's converted values and item 2's
             // high and low alarm limits.
             values = Utility.ArrayList2Array(valueList);
             range = Utility.GetAxisRange(values, alarmLimit.getHighAlarmLimitValue(tempScale), alarmLimit.getLowAlarmLimitValue(tempScale),true);
             NumberAxis axis2 = new NumberAxis(itemName2);
		     axis2.setRange(range[0],range[2]);
		     // Registers the second item's axis and dataset at index 1 and maps the one to the other.
		     plot.setRangeAxis(1, axis2);
		     plot.setDataset(1, dataset2);
		     plot.mapDatasetToRangeAxis(1, 1);

             XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
             renderer2.setShapesVisible(true);
             renderer2.setShapesFilled(true);
             renderer2.setBaseLinesVisible(true);
             // Series 0, 2, 3 and 4 are drawn with a 6-on, 6-off dash; series 1 and any beyond 4
             // keep the default solid stroke.
             renderer2.setSeriesStroke(0, new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] {6.0f, 6.0f }, 0.0f));
             renderer2.setSeriesStroke(2, new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] {6.0f, 6.0f }, 0.0f));
             renderer2.setSeriesStroke(3, new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] {6.0f, 6.0f }, 0.0f));
             renderer2.setSeriesStroke(4, new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] {6.0f, 6.0f }, 0.0f));
             renderer2.setItemLabelPaint(Color.green);
             // Item labels end up visible for all series of this renderer, as the last call sets
             // the renderer-wide flag on.
             renderer2.setItemLabelsVisible(false);
             renderer2.setSeriesItemLabelsVisible(0, Boolean.TRUE);
             renderer2.setItemLabelsVisible(true);
             plot.setRenderer(1, renderer2);
             } else {
            IntervalMarker localIntervalMarker = null;
            // Each limit above zero becomes an IntervalMarker whose start equals its end, drawn as
            // a horizontal line in front of the data; a limit of zero or less draws nothing.
            if (alarmLimit.getHighAlarmLimitValue(tempScale) > 0) {
                localIntervalMarker = new IntervalMarker(alarmLimit.getHighAlarmLimitValue(tempScale), alarmLimit.getHighAlarmLimitValue(tempScale));
                localIntervalMarker.setOutlinePaint(Color.RED);
                localIntervalMarker.setOutlineStroke(new BasicStroke(ChartBuilder.limitLineSize));
                plot.addRangeMarker(localIntervalMarker, Layer.FOREGROUND);
            }
            if (alarmLimit.getHighWarningLimitValue(tempScale) > 0) {
                localIntervalMarker = new IntervalMarker(alarmLimit.getHighWarningLimitValue(tempScale),  alarmLimit.getHighWarningLimitValue(tempScale));
                // Warning limits use ChartBuilder.warnningColor, while alarm limits are red; all
                // four share ChartBuilder.limitLineSize.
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
            
        plot.setDomainAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
        plot.setRangeAxisLocation(AxisLocation.TOP_OR_LEFT);
        // The finished chart object is kept in the session under this key, replacing any earlier
        // trend chart.
        session.setAttribute("PDF_TREND_CHART_SESSION", chart);
        // A 700 by 500 copy is written to a temp file named with the login user id, so each user's
        // file is overwritten by their next request.
        Utility.SaveChartToJpg(chart, GlobalVars.RootPath + "/temp/string-battery-trend-" + (String) session.getAttribute("LOGIN-USER-ID") + ".jpg", 700, 500, 1.0);
        // The streamed image uses the requested size, capped at 1800 by 1500.
        ChartUtilities.writeChartAsJPEG(outstream, chart, boundedSize(width, MAX_CHART_WIDTH), boundedSize(height, MAX_CHART_HEIGHT));
        } catch (Exception e) {
        // Errors are logged and answered with a server error while nothing has been sent yet.
        e.printStackTrace();
        // sendError is only allowed while the response is uncommitted; once bytes have been sent,
        // the error is only logged.
        if (!response.isCommitted()) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        } finally {
        outstream.flush();
        outstream.close();
        }
   }
}
