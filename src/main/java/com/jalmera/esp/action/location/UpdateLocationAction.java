/*
 * Saves the strap type ID, strap type name and installation date entered for the location held in
 * the session, then logs an "object changed" event for it. A cancelled form skips all work and
 * goes to "success". A missing login goes to "login", and a missing "LOCATION" bean goes to
 * "error".
 */
package com.jalmera.esp.action.location;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.location.LocationBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class UpdateLocationAction extends Action {
  public ActionForward execute(ActionMapping mapping,
                               ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response) {
    try {
      DynaValidatorForm dynaForm = (DynaValidatorForm)form;
      // isCancelled is implemented in Action class.
      if (isCancelled(request)) {
        return mapping.findForward("success");
      }
      HttpSession session = request.getSession();
      if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")){
    	  return mapping.findForward("login");
      }
      LocationBean location =(LocationBean)session.getAttribute("LOCATION");
    
      if(location == null){
      	request.getSession().setAttribute("error","error.invalid-operation");
      	return mapping.findForward("error");        		  
      }
      
      // strapTypeID must parse as an integer; otherwise the generic catch sends the request to
      // "fatal_error".
      location.setStrapTypeID(Integer.parseInt(dynaForm.getString("strapTypeID")));
      location.setInstallationDate(dynaForm.getString("installationDate"));
      location.setStrapTypeName(dynaForm.getString("strapTypeName"));
      
  
      location.Update();
	  // The saved bean is stored back under "LOCATION" so later pages read the updated values.
	  session.setAttribute("LOCATION",location);

    // The session keeps one EventBean, created on first use and refilled on each update before
    // Insert.
    EventBean event = (EventBean)session.getAttribute("EVENT");
      if(event == null){
		event = new EventBean();
		session.setAttribute("EVENT",event);
      }
      Date nowTime = new Date();
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      String eventTime = dateFormat.format(nowTime);
      
	  event.setObjectID(location.getLocationID());
	  event.setObjectLevel(Constant.LOCATION_LEVEL);
 	  event.setEventTypeID(Constant.EVENT_TYPE_OBJECT_CHANGED);
	  event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
	  event.setToUserID("");
      event.setMeasurementID("");
      event.setEventTime(eventTime);
      // The description carries the location name, for example "Location X Updated".
      event.setEventDescription("Location " + location.getLocationName() + " Updated");
      event.Insert();

     
      return mapping.findForward("success");
    }
    catch (EspException exp) {
      // An EspException's code is saved as a message under "message1", and control still reaches
      // the "success" forward, unlike UpdateBatteryAction, which returns "fail".
      ActionMessages messages = new ActionMessages();
      ActionMessage msg = new ActionMessage(exp.getCode());
      messages.add("message1", msg);
      saveMessages(request, messages);
      Utility.Debug(exp.getCode());
    }
    catch (Exception e) {
      e.printStackTrace();
      getServlet().log(e.getMessage());
      request.getSession().setAttribute("error", e.getMessage());
      return mapping.findForward("fatal_error");
    }
    // Reached only after an EspException has been caught.
    return mapping.findForward("success");
  }

}
