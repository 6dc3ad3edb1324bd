/*
 * Loads one location for display and fills the session with what the location pages read. This
 * covers the location and battery beans, the IDs of neighbouring locations in the same string, the
 * "CURRENT-OBJECT" attributes, chart type choices and the last uploading technician. The location
 * comes from the "select" parameter, or else from the location already in the session; with
 * neither, the request goes to "error". An optional "forward" parameter turns the response into a
 * redirect to the general or discharge chart page, with the chart parameters appended.
 */
package com.jalmera.esp.action.location;

import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.model.common.GenericObject;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.location.LocationService;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewLocationAction extends Action {
  public ActionForward execute(ActionMapping mapping,ActionForm form,
                               HttpServletRequest request,HttpServletResponse response) {
    try {
      String forward = null;
      String nextLocationID = null;
      String prevLocationID = null;

      String id = request.getParameter("select");
      HttpSession session = request.getSession();
      if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")){
    	 return mapping.findForward("login");
      }
      LocationBean location = (LocationBean)session.getAttribute("LOCATION");

      // Three cases: no session location and no "select" gives "error"; no session location with
      // an ID starts a new bean; a session location with no ID reuses its own ID.
      if(location == null){
      	location = new LocationBean();
        if(id == null || id.equals("")){
          request.getSession().setAttribute("error","error.invalid-operation");
          return mapping.findForward("error");        		  
        }
      }else if(id == null || id.equals("")){
          id = location.getLocationID();
      }
      // Details are reloaded even for the session's own location, so the bean is refreshed from
      // the store on every view.
      location.DetailLocationInfo(id);
      // Get the previous and next location IDs within the same string
      prevLocationID = LocationService.GetLocationIDByBatteryIndex(location.getStringID(),location.getSequenceNumber() - 1);
      // A missing neighbour is stored as "" rather than null; for example, sequence number 1 looks
      // up index 0 for the previous location.
      if (prevLocationID == null)
          prevLocationID = "";
      nextLocationID = LocationService.GetLocationIDByBatteryIndex(location.getStringID(),location.getSequenceNumber() + 1);
      if (nextLocationID == null)
          nextLocationID = "";
      session.setAttribute("PREV-LOCATION", prevLocationID);
      session.setAttribute("NEXT-LOCATION", nextLocationID);
          
      // Measurements are formatted with the session's date format, the request locale's language
      // and the session temperature scale flag.
      location.RetriveLastMeasurement((SimpleDateFormat)session.getAttribute("TIMEZONE"),
                                      request.getLocale().getLanguage(),
                                      (String)session.getAttribute("TEMP-SCALE-FLAG"));

      // A battery bean is always stored, left empty when the location has no battery ID, so
      // actions reading "BATTERY" after this view find it non-null.
      BatteryBean battery = new BatteryBean();
      if(location.getBatteryID() != null && !location.getBatteryID().equals(""))
          battery.DetailBatteryInfo(location.getBatteryID());

	 
      session.setAttribute("BATTERY",battery);
      session.setAttribute("LOCATION",location);
      session.setAttribute("CURRENT-OBJECT-ID",id);
      session.setAttribute("CURRENT-OBJECT-NAME",location.getLocationName());
      session.setAttribute("CURRENT-OBJECT-TYPE","location");
      session.setAttribute("CURRENT-PARENT-OBJECT-TYPE","string");
      session.setAttribute("CURRENT-PARENT-OBJECT-ID",location.getStringID());
      // Alarm and warning counts are stored as strings, for example "3".
      session.setAttribute("CURRENT-OBJECT-ALARM",Integer.toString(location.getNumberOfAlarm()));
      session.setAttribute("CURRENT-OBJECT-WARNING",Integer.toString(location.getNumberOfWarning()));    
      
      // This is for Discharge log
      String viewDischartChartType = request.getParameter("viewDischartChartType");
	  // A chart type parameter replaces the session choice only when non-empty; otherwise the
	  // earlier choice stays, and it starts as "" the first time.
	  if(null != viewDischartChartType && !"".equals(viewDischartChartType)){
		  session.setAttribute("VIEW-DISCHARGE-CHART-TYPE",viewDischartChartType);
	  }

      // This is for Battery General log
      String viewBatteryGeneralChartType = request.getParameter("viewBatteryGeneralChartType");
	  if(null != viewBatteryGeneralChartType && !"".equals(viewBatteryGeneralChartType)){
		  session.setAttribute("VIEW-BATTERY-GENERAL-CHART-TYPE",viewBatteryGeneralChartType);
	  }
	  
	  if(session.getAttribute("VIEW-DISCHARGE-CHART-TYPE") == null){
		  session.setAttribute("VIEW-DISCHARGE-CHART-TYPE", "");
	  }
	  if(session.getAttribute("VIEW-BATTERY-GENERAL-CHART-TYPE") == null){
		  session.setAttribute("VIEW-BATTERY-GENERAL-CHART-TYPE", "");
	  }
      // Technician of the last upload for this location
      GenericObject genericObject = LocationService.getLastUploadTechnician(id);
      
      // A technician with no name is stored as "".
      session.setAttribute("last-technician",genericObject.getName()==null?"":genericObject.getName());
      
      // Redirect parameters from the Request
      forward = request.getParameter("forward");
      String data = request.getParameter("data");
      // Any non-null "forward" value redirects; data "g" picks the general chart, and anything
      // else picks the discharge chart.
      if(forward != null) {
          ActionForward temp = null;
          if("g".equals(data)){
              // Each value goes through encode, so an absent parameter such as sd becomes
              // "sd=null".
              String para = "?sd=" + encode(request.getParameter("sd")) + 
	                        "&ed=" + encode(request.getParameter("ed")) + 
							"&id1=" + encode(request.getParameter("id1")) + 
							"&id2=" + encode(request.getParameter("id2")) + 
							"&o=" + encode(id) + 
							"&on=" + encode(location.getLocationName()) + 
							"&viewBatteryGeneralChartType=" + encode(viewBatteryGeneralChartType);
			  temp = mapping.findForward("general");
		   	  // The true flag makes Struts send a client redirect to the mapped path with the
		   	  // query string appended.
		   	  return( new ActionForward(temp.getPath() + para, true));
			 
    	  }else{ 
              // These values are appended as they are; an absent parameter concatenates as the
              // text "null".
              String para = "?batchid=" + request.getParameter("batchid") + 
			  				"&id1=" + request.getParameter("id1") + 
							"&id2=" + request.getParameter("id2") +
							"&viewDischartChartType=" + viewDischartChartType;
              temp = mapping.findForward("discharge");
		   	  return(new ActionForward(temp.getPath() + para, true));
    	  }
       }else{
    	return mapping.findForward("success");
       }
    }
    catch (Exception e) {
      // Any failure, including a missing forward mapping, logs the message, stores it in the
      // session and goes to "fatal_error".
      getServlet().log(e.getMessage());
      request.getSession().setAttribute("error", e.getMessage());
      return mapping.findForward("fatal_error");
    }
  }

  /**
   * String.valueOf turns null into "null" before encoding; UTF-8 is always supported, so the
   * declared exception exists only for the signature of URLEncoder.encode.
   */
  private static String encode(String value) throws java.io.UnsupportedEncodingException {
    return URLEncoder.encode(String.valueOf(value), "UTF-8");
  }
}
