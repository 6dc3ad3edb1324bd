/*
 * Handles the form that takes the battery out of the session's current location and installs the
 * chosen battery in its place, then records the change as two events. It first checks the login
 * and the session "LOCATION". It then maps the form's locationTypeID to the ID/level pair passed
 * on, where 2 logs the old battery as moved to the warehouse and 4 logs it as recycled. If the
 * chosen battery's spec needs an install cell configuration and none was picked, it stops with a
 * message and the "fail" forward. Otherwise it calls the location bean for the swap and inserts a
 * removal event and an install event through one session-held EventBean.
 */
package com.jalmera.esp.action.location;

import com.jalmera.esp.model.battery.BatteryService;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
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

/**
 * Change old Battery with a battery from warehouse who will be new battery. 
 */
public class ChangeNewFromWarehouseAction extends Action {

    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response) {
        try {
        	HttpSession session = request.getSession();
        	// For locationTypeID 4 these stay null and 1; only type 2 changes them to "" and 0,
        	// and both go unchanged to ChangeBatteryByOldOneFromWarehouse.
        	String ID = null;
        	int level = 1;
        	
            if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) {
                return mapping.findForward("login");
            }

            DynaValidatorForm df = (DynaValidatorForm) form;
           
            LocationBean location = (LocationBean) session.getAttribute("LOCATION");
            if (location == null) {
                return mapping.findForward("error");
            }

            // Only 2 and 4 pass; any other number ends at "error", and a non-numeric value throws
            // NumberFormatException, which the catch below turns into "fatal_error".
            int locationTypeID = Integer.parseInt(df.getString("locationTypeID"));
            if(locationTypeID == 2) {
            	ID = "";
            	level = 0;
            }
            else if(locationTypeID != 4) {
            	return mapping.findForward("error");
            }
            
            String batteryID = df.getString("batteryID");
            // An empty battery ID goes to "error"; a null one would throw in equals and reach the
            // catch instead.
            if(batteryID.equals(""))
            	return mapping.findForward("error");
            
            //check install cell config if require
            int installCellConifgID = Integer.parseInt(df.getString("installCellConfigurationID"));
            // The battery's spec ID is looked up first, then asked whether it requires an install
            // cell configuration; a form value of 0 means none was selected.
            boolean installCellConfigRequired = BatterySpecService.IsInstallCellConfigRequired(BatteryService.GetBatterySpecID(batteryID));
            if (installCellConfigRequired && installCellConifgID == 0) {
                // Putting the battery ID back into selectID keeps that battery selected in the
                // form that is returned with the "fail" forward.
                df.set("selectID", batteryID);
                ActionMessages messages = new ActionMessages();
                ActionMessage msg = new ActionMessage("battery.error.install-cell-config-required");
                messages.add("error", msg);
                saveMessages(request, messages);
                return mapping.findForward("fail");
            }
            
            // The cell configuration ID is parsed from the form again here and has the same value
            // as installCellConifgID above.
            location.ChangeBatteryByOldOneFromWarehouse(batteryID, locationTypeID, 
            		ID, level, df.getString("installationdate"), Integer.parseInt(df.getString("installCellConfigurationID")), 
            		Integer.parseInt(df.getString("installStateID")));
            
           
            //insert to event list
            EventBean event = (EventBean) session.getAttribute("EVENT");
            // The event bean is reused from the session and is created and stored there only when
            // absent.
            if (event == null) {
                event = new EventBean();
                session.setAttribute("EVENT",event);
            }
            Date nowTime = new Date();
            // Both events get the same server-local timestamp as text, in 24-hour yyyy-MM-dd
            // HH:mm:ss form.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedTime = dateFormat.format(nowTime);
            event.setObjectID(location.getLocationID());
            event.setObjectLevel(Constant.LOCATION_LEVEL);
            // Type 2 records the removed battery as moved to the warehouse; the only other type
            // that reaches here is 4, recorded as recycled.
            if(locationTypeID == 2) {
	            event.setEventTypeID(Constant.EVENT_TYPE_BATTERY_MOVED_TO_WAREHOUSE);
	            event.setEventDescription("Location battery moved to warehouse");
            }
            else {
            	event.setEventTypeID(Constant.EVENT_TYPE_BATTERY_RECYCLED);
	            event.setEventDescription("Location battery Recycled");
            }
            event.setByUserID((String) session.getAttribute("LOGIN-USER-ID"));
            event.setToUserID("");
            event.setMeasurementID("");
            event.setEventTime(formattedTime);
            event.Insert();

            //insert to event list
            event.setEventTypeID(Constant.EVENT_TYPE_BATTERY_INSTALLED);
            // For sequence number 3 this gives "Location battery 3 was installed after removal of
            // previous one".
            event.setEventDescription("Location battery " + Integer.toString(location.getSequenceNumber()) + " was installed after removal of previous one");
            event.Insert();

            return mapping.findForward("success");
        } catch (Exception e) {
            // Every failure, including the number parsing above, is logged and its message is
            // stored in the session under "error".
            getServlet().log(e.getMessage());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }

}
