/*
 * Rebuilds the session's measurement list for object o and item i, using the session's date
 * format, the session's temperature-scale flag and the request locale's language. No response body
 * is written. It also records i in the session and drops the second-item attribute.
 */
package com.jalmera.esp.action;

import com.jalmera.esp.model.measurement.MeasurementBean;

import java.io.IOException;
import java.text.SimpleDateFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ListMeasurementByObjectSevlet extends HttpServlet {
    private static final long   serialVersionUID = 1138717308109150260L;

    public ListMeasurementByObjectSevlet() {
        super();
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        doGet(request, response);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        MeasurementBean measurement = (MeasurementBean)request.getSession().getAttribute("MEASUREMENT-LIST"); 
        // Created once per session and reused by later calls.
        if (measurement == null){
            measurement = new MeasurementBean();
            request.getSession().setAttribute("MEASUREMENT-LIST", measurement);
        }
        String objectID = request.getParameter("o");
        String itemID = request.getParameter("i");
        // Stored before the build, so it changes even when the build below fails.
        request.getSession().setAttribute("ITEM-ID-MEASUREMENT", itemID);
        request.getSession().removeAttribute("ITEM-ID-MEASUREMENT-2");
        try {
            // parseInt throws on a missing or non-numeric i; that and any build failure are caught
            // here, and the response is left empty.
            measurement.BuildMeasurementList(objectID,"","",Integer.parseInt(itemID), 
                    (SimpleDateFormat)request.getSession().getAttribute("TIMEZONE"),
                    request.getLocale().getLanguage(),(String)request.getSession().getAttribute("TEMP-SCALE-FLAG"));
        } catch (Exception e) {
        }
    }
}
