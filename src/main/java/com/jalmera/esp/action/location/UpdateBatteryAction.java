/*
 * Handles the form post that edits the battery and location held in the HTTP session, saves both
 * and records the change. It reads the "BATTERY" and "LOCATION" session beans, which
 * ViewLocationAction loads, and copies the form fields onto them. When the battery spec changes it
 * refreshes the location's alert limits. It also stores the adaptive reference flag and can move
 * the battery to a site or region. If the current spec needs an install cell configuration and
 * none was chosen, it rebuilds the spec pick list and returns to the form with an error. A
 * successful pass ends by inserting an "object changed" event for the location.
 */
package com.jalmera.esp.action.location;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Session;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.model.battery.BatteryService;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.location.LocationService;
import com.jalmera.esp.model.string.StringBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class UpdateBatteryAction extends Action {
  public ActionForward execute(ActionMapping mapping,
                               ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response) {
    try {
      DynaValidatorForm dynaForm = (DynaValidatorForm)form;
      HttpSession session = request.getSession();
      // Login guard: a missing or empty user ID in the session sends the request to the "login"
      // forward before any bean is read.
      if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")){
    	  return mapping.findForward("login");
      }
      LocationBean location = (LocationBean)session.getAttribute("LOCATION");
      BatteryBean battery = (BatteryBean)session.getAttribute("BATTERY");
      // Without a battery bean the edit has no target, so the message key error.invalid-operation
      // is put in the session and the "error" forward is used.
      if(battery == null){
    	request.getSession().setAttribute("error","error.invalid-operation");
       	return mapping.findForward("error");        		  
      }
      
      
      // A value of 0 means no install cell configuration was chosen; a non-numeric value makes
      // parseInt throw, which lands in the generic catch and the "fatal_error" forward.
      int installCellConifgID = Integer.parseInt(dynaForm.getString("installCellConfigurationID"));
      
      // The requirement is looked up from the battery's stored spec, found by battery ID, not from
      // the batterySpecID chosen on this form.
      boolean isInstallCellConfigRequired = BatterySpecService.IsInstallCellConfigRequired(BatteryService.GetBatterySpecID(battery.getBatteryID()));
      if (isInstallCellConfigRequired && 0 == installCellConifgID)
    {
    	  // Before the "fail" page is shown, the spec list is rebuilt from the location's string
    	  // (battery type, rated capacity, rated voltage) plus the login company and supervisor
    	  // flag, so the form can be redisplayed with matching choices.
    	  StringBean string = new StringBean();
    	  string.DetailStringInfo(location.getStringID());
    	  
          ArrayList batterySpecSimpleList= new ArrayList();
          BatterySpecBean batterySpec = new BatterySpecBean();
          batterySpec.setBatteryTypeID(string.getBatteryTypeID());
          batterySpec.setRatedBatteryCapacity(string.getRatedCapacity());
          batterySpec.setRatedBatteryVoltage(string.getRatedVoltage());
          batterySpec.setCelltraqNetFlag(GlobalVars.CelltraqNet);
          batterySpec.setSupervisor(Session.isLoginSupervisor(request));
          batterySpec.setCompanyId(Session.getLoginCompanyID(request));
          BatterySpecService.BuildSimpleBatterySpecListByParameter(batterySpecSimpleList, batterySpec);
          session.setAttribute("BATTERY-SPEC-SIMPLE-LIST", batterySpecSimpleList); 
    
          ActionMessages messages = new ActionMessages();
          ActionMessage msg = new ActionMessage("battery.error.install-cell-config-required");
          messages.add("error", msg);
          saveMessages(request, messages);
    	  return mapping.findForward("fail");
    	  
    }
      // currencyTypeID, installCellConfigurationID and installStateID must all parse as integers,
      // or the request ends at "fatal_error".
      battery.setCurrencyTypeID(Integer.parseInt(dynaForm.getString("currencyTypeID")));
      
      battery.setPurchaseDate(dynaForm.getString("boughtdate"));
      battery.setManufacturingDate(dynaForm.getString("manufacturedate"));
      location.setInstallationDate(dynaForm.getString("installationdate"));
      // An absent or empty price is stored as a cost of 0 rather than failing; for example ""
      // gives 0 and "12.5" gives 12.5f.
      if(dynaForm.getString("price") != null && !dynaForm.getString("price").equals("")){
    	  battery.setPurchaseCost(Float.parseFloat(dynaForm.getString("price")));
      }else{
    	  battery.setPurchaseCost(0);
      }
    		  
      
      battery.setSerialNumber(dynaForm.getString("serialNumber"));
     
      battery.setInstallCellConfigID(Integer.parseInt(dynaForm.getString("installCellConfigurationID")));
      battery.setInstallStateID(Integer.parseInt(dynaForm.getString("installStateID")));
      
      //check this before the spec ID of the battery is changed.
      //just need a simple notification for the spec changing.
      boolean specChagned = 
    	  !dynaForm.getString("batterySpecID").equalsIgnoreCase(battery.getSpecID());
      
      battery.setSpecID(dynaForm.getString("batterySpecID"));
      // The battery is saved before the location, and the alert limit refresh below runs only
      // after both are saved.
      battery.Update();
      location.Update();
      
      if(specChagned){
    	  // Runs only when the spec ID differs ignoring case, so "A1" against "a1" counts as
    	  // unchanged.
    	  AlarmLimitService.updateLocationAlertLimit(location.getLocationID());
      }
      
      //adaptive reference.
      //store the old value
      boolean oldAdaptive = LocationService.CheckLocationAdaptiveReference(location.getLocationID());
      //get the new value
      boolean newAdaptive = dynaForm.getString("adaptiveReference").equals("1");
      //update it.
      LocationService.UpdateLocationAdaptiveReference(location.getLocationID(), newAdaptive);
      // The flag is written on every save, but an event is logged only when it actually flips,
      // worded "enabled" or "disabled" by the new value.
      if(newAdaptive != oldAdaptive){
    	  //insert an event.
    	  EventBean.InsertEvent(   			
					Constant.EVENT_TYPE_OBJECT_CHANGED,//eventTypeID
					location.getLocationID(),//ObjectId
					5,//ObjLevel
					session.getAttribute("LOGIN-USER-ID").toString(),//ByUserID
                    "Adaptive Reference has been " + (newAdaptive?"enabled":"disabled"));          
      }
                
      // Only isMove "1" moves the battery. A siteID of "region" means the regionID field is used
      // at level 2; otherwise siteID is used at level 3. For example, siteID "region" with
      // regionID "R7" moves to R7 at level 2.
      if (dynaForm.getString("isMove").equals("1")) {
    	  
        String ID = dynaForm.getString("siteID");
        int Level = 3;
        if (ID.equals("region")) {
          ID = dynaForm.getString("regionID");
          Level = 2;
        }
        battery.setObjectID(ID);
        battery.setObjectLevel(Level);
        battery.MoveBattery(); 
     }

     // One EventBean is kept in the session and reused across requests, created on first use;
     // every field is overwritten below before Insert.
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
      // The description uses the location's sequence number, for example "Battery #4 was updated".
      event.setEventDescription("Battery #" + location.getSequenceNumber() + " was updated");
      event.Insert();
     
         
      return mapping.findForward("success");
    }
    catch (EspException exp) {
      // An EspException's code becomes a message under "message1", and control falls through to
      // the "fail" forward below; any other exception stores its message in the session and goes
      // to "fatal_error".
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
    return mapping.findForward("fail");
  }

}
