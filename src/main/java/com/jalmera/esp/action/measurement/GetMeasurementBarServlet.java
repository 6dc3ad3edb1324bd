/*
 * Produces a bar chart image of one or two measurement items held in the session. doGet reads item
 * IDs, measurement beans, the date range and display settings from session attributes and hands
 * them to ChartBuilder. With one item it streams a single JPEG chart. With two items, certain item
 * ID pairs get two single charts stacked into one PNG; all other pairs get one dual-item JPEG
 * chart. Each path also saves a 700 by 500 JPEG copy to temp/bar-<login user id>.jpg under
 * GlobalVars.RootPath before streaming at the requested size.
 */
package com.jalmera.esp.action.measurement;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.measurement.MeasurementReturnValue;
import com.jalmera.esp.model.measurement.MeasurementService;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

public class GetMeasurementBarServlet extends HttpServlet {
    
    private static final long	serialVersionUID	= -8030212671591677165L;

    public GetMeasurementBarServlet() {
        super();
    }

    /**
     * POST is handled exactly as GET.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        OutputStream outstream = response.getOutputStream();
        HttpSession session = request.getSession();
        String objectName = (String)session.getAttribute("OBJECT-NAME-MEASUREMENT");
        String startDate = (String)session.getAttribute("START-TIME");
        String endDate = (String)session.getAttribute("END-TIME");
        String width = null;
        String height = null;
        // Width and height default to 800 by 450 and are parsed and capped at 2000 only where the
        // image is written.
        if (request.getParameter("w") == null) {
            width = "800";//default width
        } else {
            width = request.getParameter("w");//user defined size.
        }
        if (request.getParameter("h") == null) {
            height = "450";//default height
        } else {
            height = request.getParameter("h");
        }
        
        int assist=0;
        try {
            String itemID = (String)session.getAttribute("ITEM-ID-MEASUREMENT"); // get the item id.
            String itemName = "";
            if (itemID !=null)
               	itemName = MeasurementService.GetMeasutementItemNameByID(Integer.parseInt(itemID), request.getLocale().getLanguage());
            
            // ITEM-ID-MEASUREMENT is required: a null ID makes parseInt throw, and the request
            // ends in a 500 through the catch below.
            int integeritemid = Integer.parseInt(itemID);
            
            //***** Dual Measurement Start *****
            String itemID2 = (String)session.getAttribute("ITEM-ID-MEASUREMENT-2"); // get the item id.
            String itemName2 = "";
            if (itemID2 !=null)
                itemName2 = MeasurementService.GetMeasutementItemNameByID(Integer.parseInt(itemID2), request.getLocale().getLanguage());
            
            // The presence of a second item ID in session is what switches every later step to the
            // two-item paths.
            boolean dualImage = itemID2!=null;
            //***** Dual Measurement End *****
            
            MeasurementBean mb = (MeasurementBean)session.getAttribute("MEASUREMENT-LIST");
            ArrayList alertStateList = new ArrayList();
            // The measurement bean must be in session; i starts at the last index so that the loop
            // walks the list backwards.
            int i=mb.getMeasurementList().size()-1;
            
            //get chart name
            String temp = MeasurementService.GetMeasutementItemNameByID(integeritemid, request.getLocale().getLanguage());
            
            // The title joins both item names with a slash when there is a second item, so items A
            // and B give A/B.
            String chartName = temp+(itemID2==null?"":"/"+itemName2); //chartname and subtitle
            // The subtitle is the date range with the localized word for "to" between start and
            // end, padded by three spaces on each side.
            String subtitle = startDate+"   "+GlobalVars.GetProperty("common.to", request.getLocale().getLanguage())+"   "+endDate;//the subtitle line..
            
            
            // Each pass records the alert state of one measurement, last index first, and counts
            // it in assist; an empty list skips the loop entirely.
            while ( i >= 0 ) {
                ++assist;
                MeasurementReturnValue objectAlarm = new MeasurementReturnValue();
                objectAlarm.setNewState(MeasurementBean.GetAlertStateOfMeasurement(mb.getMeasurementList().get(i).getMeasurementID())); //get alert status.
                alertStateList.add(objectAlarm);
                i--;
            }
            
            //******* Dual Measurement Start *****
            JFreeChart myChart = null;
            
            // In dual mode the first chart gets no subtitle; in the stacked case the second chart
            // carries it instead.
            myChart = ChartBuilder.BuildSingleMeasurementBarChart((String)session.getAttribute("CURRENT-OBJECT-ID"), objectName, request.getLocale().getLanguage(), (SimpleDateFormat)session.getAttribute("TIMEZONE"), chartName, dualImage?"":subtitle, itemID, itemName, mb, (String)session.getAttribute("TEMP-SCALE-FLAG"));
            
            if (!dualImage) {
                // The temp copy is named after the login user ID, so each new single chart
                // replaces that user's previous bar image.
                Utility.SaveChartToJpg(myChart, GlobalVars.RootPath+"/temp/bar-"+((String)session.getAttribute("LOGIN-USER-ID"))+".jpg", 700,500, 1.0);
                response.setContentType("image/jpg");
                ChartUtilities.writeChartAsJPEG(outstream, myChart, Math.min(Integer.parseInt(width), 2000), Math.min(Integer.parseInt(height), 2000));
                // Returning here still runs the finally block, which flushes and closes the
                // stream.
                return;
            } else
                mb = (MeasurementBean)session.getAttribute("MEASUREMENT-LIST-2");
            // From here both IDs must parse as integers; mb now holds the second item's bean for
            // the stacked chart.
            int intItemId = Integer.parseInt(itemID);
            int intItemId2 = Integer.parseInt(itemID2);
            
            // for these item pairs the two charts are drawn one above the other instead of one dual-axis chart
            if ((
                		(intItemId >= 30000 && intItemId <= 30040) && (intItemId2 >= 30100 && intItemId2 <= 30840)
                    || (intItemId2 >= 30000 && intItemId2 <= 30040) && (intItemId >= 30100 && intItemId <= 30840)
                    || (intItemId >= 35000 && intItemId <= 35040) && (intItemId2 >= 30100 && intItemId2 <= 30840)
                    || (intItemId2 >= 35000 && intItemId2 <= 35040) && (intItemId >= 30100 && intItemId <= 30840)
               )				           
            ){
                // Because && binds tighter than ||, the condition above is four alternatives: one
                // item in 30000–30040 or 35000–35040 and the other in 30100–30840, in either
                // order. This second chart has an empty title and carries the subtitle.
                JFreeChart myChart2 = ChartBuilder.BuildSingleMeasurementBarChart((String)session.getAttribute("CURRENT-OBJECT-ID"), objectName, request.getLocale().getLanguage(), (SimpleDateFormat)session.getAttribute("TIMEZONE"), "", subtitle, itemID2, itemName2, mb, (String)session.getAttribute("TEMP-SCALE-FLAG"));
                //create image to put both images in
                int w = 700;
                int h = 500;
                
                // Each chart gets half the height: with h 450, hw is 225 and the output is 450
                // high, and an odd h such as 451 also gives 450 because of integer division.
                int hw = h/2;
                BufferedImage imOut = new BufferedImage(w, hw*2, BufferedImage.TYPE_INT_RGB);
                BufferedImage im1 = new BufferedImage(w, hw, BufferedImage.TYPE_INT_RGB);
                BufferedImage im2 = new BufferedImage(w, hw, BufferedImage.TYPE_INT_RGB);
                
                Graphics2D g2d = im1.createGraphics();
                Rectangle2D ar = new Rectangle2D.Double(0, 0, w, hw);
                myChart.draw(g2d,ar);

                Graphics2D g2d2 = im2.createGraphics();
                Rectangle2D ar2 = new Rectangle2D.Double(0, 0, w, hw);
                myChart2.draw(g2d2,ar2);
                
                Graphics2D g = imOut.createGraphics();
                // Source and target rectangles have the same size, so each half is copied without
                // scaling, the first chart at the top and the second starting at row hw.
                g.drawImage(im1, 0, 0, w, hw, 0, 0, w, hw, null);
                g.drawImage(im2, 0, hw, w, hw*2, 0, 0, w, hw, null);
                g.dispose();
                
                // The per-chart graphics are released only after both halves have been copied into
                // imOut.
                g2d.dispose();
                g2d2.dispose();
                
                // This first pass renders at a fixed 700 by 500 for the saved JPEG; both charts
                // are then redrawn at the requested size for the response.
                Utility.SaveBufferedImageToJpg(imOut, GlobalVars.RootPath+"/temp/bar-"+((String)session.getAttribute("LOGIN-USER-ID"))+".jpg", w,h, 1.0);
                
                // The requested size is capped at 2000 per side before the images are allocated.
                w = Math.min(Integer.parseInt(width), 2000);
                h = Math.min(Integer.parseInt(height), 2000);
                hw = h/2;
                imOut = new BufferedImage(w, hw*2, BufferedImage.TYPE_INT_RGB);
                im1 = new BufferedImage(w, hw, BufferedImage.TYPE_INT_RGB);
                im2 = new BufferedImage(w, hw, BufferedImage.TYPE_INT_RGB);
                
                g2d = im1.createGraphics();
                ar = new Rectangle2D.Double(0, 0, w, hw);
                myChart.draw(g2d,ar);

                g2d2 = im2.createGraphics();
                ar2 = new Rectangle2D.Double(0, 0, w, hw);
                myChart2.draw(g2d2,ar2);
                
                g = imOut.createGraphics();
                g.drawImage(im1, 0, 0, w, hw, 0, 0, w, hw, null);
                g.drawImage(im2, 0, hw, w, hw*2, 0, 0, w, hw, null);
                g.dispose();
                
                g2d.dispose();
                g2d2.dispose();

                // The stacked image is sent as PNG, while the other paths send JPEG.
                response.setContentType("image/png");
                ImageIO.write(imOut, "png",outstream);
                return;
            }else
                myChart = ChartBuilder.BuildDualMeasurementBarChart((String)session.getAttribute("CURRENT-OBJECT-ID"), objectName, request.getLocale().getLanguage(), (SimpleDateFormat)session.getAttribute("TIMEZONE"), chartName, subtitle, itemID, itemName, itemID2, itemName2, (MeasurementBean)session.getAttribute("MEASUREMENT-LIST"), (MeasurementBean)session.getAttribute("MEASUREMENT-LIST-2"), (String)session.getAttribute("TEMP-SCALE-FLAG"));
            
            // For all other pairs, the else branch above builds one dual-item chart from both
            // session beans directly, and it is saved and streamed like the single chart.
            Utility.SaveChartToJpg(myChart, GlobalVars.RootPath+"/temp/bar-"+((String)session.getAttribute("LOGIN-USER-ID"))+".jpg", 700,500, 1.0);
            response.setContentType("image/jpg");
            ChartUtilities.writeChartAsJPEG(outstream, myChart, Math.min(Integer.parseInt(width), 2000), Math.min(Integer.parseInt(height), 2000));
            
            //***** Dual Measurement End *****
            
        } catch (Exception e) {
            e.printStackTrace();
            // sendError is attempted only while nothing has been committed.
            if (!response.isCommitted())
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            outstream.flush();
            outstream.close();
        }
    }
}
