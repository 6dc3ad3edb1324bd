/*
 * Struts action that replaces the battery at the session's location with a new one. Depending on
 * locationTypeID, the old battery is sent either to the warehouse or to recycling. After the login
 * and location checks, it derives the level argument from the location type and runs the same
 * install-cell-configuration check as the add action. It then calls ChangeBatteryByNewOne and
 * inserts two events, one for the removed battery and one for the new installation. Any exception
 * is logged and sent to fatal_error.
 */
package com.jalmera.esp.action.location;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.location.LocationBean;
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

public class ChangeNewBatteryAction extends Action{

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		 
		try{
			HttpSession session = request.getSession();
			// Passed to ChangeBatteryByNewOne as the level: it stays 1 for recycling and is set to
			// 0 when the old battery goes to the warehouse.
			int level=1;
			if( session.getAttribute("LOGIN-USER-ID") == null ||
			    session.getAttribute("LOGIN-USER-ID").equals(""))
			{
				 return (mapping.findForward("login"));
			}
				
			DynaValidatorForm df = (DynaValidatorForm)form;
			
			LocationBean location = (LocationBean)session.getAttribute("LOCATION");
			if(location==null)
			{
				return (mapping.findForward("error"));
			}

	    	// 2: old battery goes to warehouse, 4: old battery is recycled
	    	int locationTypeID=Integer.parseInt(df.getString("locationTypeID"));
	    	// Any other type ID goes to the error forward before anything changes; a non-numeric
	    	// one throws and ends in fatal_error.
	    	if(locationTypeID==2){
	    		level=0;
	    	}else if(locationTypeID!=4){
	    		return (mapping.findForward("error"));
	    	}
	    	
			float basePrice=0;
			
			// A blank price leaves 0, as in AddNewBatteryAction.
			if(df.getString("price")!=null&&!df.getString("price").equals("")){
				basePrice=Float.parseFloat(df.getString("price"));
			}
			
			boolean isInstallCellConfigRequired=BatterySpecService.IsInstallCellConfigRequired(df.getString("batterySpecID"));
			
			// When the spec needs a configuration and the form still holds "0", the spec list
			// filtered by the string's type, rated capacity and rated voltage is rebuilt into the
			// session. The action then returns to fail without changing the battery.
			if(isInstallCellConfigRequired&&df.getString("installCellConfigurationID").equals("0")){						    	
				// Get string information
				StringBean string = new StringBean();
		        string.DetailStringInfo(location.getStringID());
		        
		        //Set Battery Spec List
		        BatterySpecBean batterySpec=new BatterySpecBean();
		        
		        batterySpec.setBatteryTypeID(string.getBatteryTypeID());
		        batterySpec.setRatedBatteryCapacity(string.getRatedCapacity());
		        batterySpec.setRatedBatteryVoltage(string.getRatedVoltage());
		        batterySpec.setCelltraqNetFlag(GlobalVars.CelltraqNet);
		        batterySpec.setSupervisor(Session.isLoginSupervisor(request));
		        batterySpec.setCompanyId(Session.getLoginCompanyID(request));
		 
		        ArrayList batterySpecSimpleList = new ArrayList();
		        
		        BatterySpecService.BuildSimpleBatterySpecListByParameter(batterySpecSimpleList, batterySpec);
		        session.setAttribute("BATTERY-SPEC-SIMPLE-LIST",batterySpecSimpleList);
		        
		        ActionMessages messages = new ActionMessages();
		        ActionMessage msg = new ActionMessage("battery.error.install-cell-config-required");

		        messages.add("error", msg);

		        saveMessages(request, messages);
		        
		        return (mapping.findForward("fail"));
					        
			}
			
			// locationTypeID and level tell ChangeBatteryByNewOne where the old battery goes; the
			// date fields here use lower-case form keys.
			location.ChangeBatteryByNewOne(df.getString("batterySpecID"),
										   df.getString("serialNumber"),
										   df.getString("manufacturedate"),
										   df.getString("boughtdate"),
										   basePrice, 
										   Integer.parseInt(df.getString("currencyTypeID")),
										   locationTypeID,
										   "",
										   level,
										   df.getString("installationdate"),
							  			   Integer.parseInt(df.getString("installCellConfigurationID")),
										   Integer.parseInt(df.getString("installStateID")));		    	

	        EventBean event = (EventBean)session.getAttribute("EVENT");
			if(event==null)
			{
				event = new EventBean();
				session.setAttribute("EVENT",event);
			}

			Date nowTime = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String eventTime =dateFormat.format(nowTime);
			
			event.setObjectID(location.getLocationID());
			event.setObjectLevel(Constant.LOCATION_LEVEL);		
			// The first event records the fate of the removed battery, one event type for each of
			// the two accepted location types.
			if(locationTypeID==2){
				 event.setEventTypeID(Constant.EVENT_TYPE_BATTERY_MOVED_TO_WAREHOUSE);
				 event.setEventDescription("Location battery was moved to warehouse");
			}else{
				 
				 event.setEventTypeID(Constant.EVENT_TYPE_BATTERY_RECYCLED);
				 event.setEventDescription("Location battery Recycled");			
			}
				
			event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
			event.setToUserID("");
			event.setMeasurementID("");
			event.setEventTime(eventTime);
			event.Insert();
			
	        // The same bean is inserted a second time with only the type and description changed,
	        // so the object, user and time carry over from the first event. For example, a
	        // sequence number of 3 gives "Location battery 3 was installed after removal of
	        // previous one".
	        event.setEventTypeID(Constant.EVENT_TYPE_BATTERY_INSTALLED);
	        event.setEventDescription("Location battery "+Integer.toString((location.getSequenceNumber()))+" was installed after removal of previous one");
			event.Insert();
			
	 		return (mapping.findForward("success"));
			
		}catch (Exception e){
			getServlet().log(e.getMessage());
			request.getSession().setAttribute("error",e.getMessage());
			return (mapping.findForward("fatal_error"));
		}

	}
}
