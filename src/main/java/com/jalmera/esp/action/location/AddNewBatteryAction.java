/*
 * Struts action that installs a new battery of a chosen spec at the location held in the session,
 * then records a battery-installed event. It requires a logged-in user and a LOCATION session
 * attribute, and it reads the battery details from the validated form. When the chosen spec needs
 * an install cell configuration and none was picked, it rebuilds a filtered spec list in the
 * session and returns to fail with an error message instead of installing. Any exception sends the
 * request to fatal_error, with the exception message kept in the session.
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

public class AddNewBatteryAction extends Action{

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		 
		try{
			HttpSession session = request.getSession();
			// A missing or empty LOGIN-USER-ID counts as not logged in.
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

			// An absent or empty price keeps 0; a non-numeric price throws and ends in
			// fatal_error.
			float basePrice=0;
			
			if(df.getString("price")!=null&&!df.getString("price").equals(""))
			{
				basePrice=Float.parseFloat(df.getString("price"));
			}
			
			boolean isInstallCellConfigRequired=BatterySpecService.IsInstallCellConfigRequired(df.getString("batterySpecID"));
			
			// A configuration ID of "0" means none was chosen, which is only rejected for specs
			// that require one.
			if(isInstallCellConfigRequired&&df.getString("installCellConfigurationID").equals("0")){
			
				// Get string information
				StringBean string = new StringBean();
		        // The string's battery type, rated capacity and rated voltage are combined with a
		        // global flag and the logged-in user's supervisor status and company to filter the
		        // spec list that is stored in the session before the fail forward.
		        string.DetailStringInfo(location.getStringID());
		        
		        //Set Battery Spec List
		        ArrayList batterySpecSimpleList = new ArrayList();
				
		        BatterySpecBean batterySpec=new BatterySpecBean();
		        
		        batterySpec.setBatteryTypeID(string.getBatteryTypeID());
		        batterySpec.setRatedBatteryCapacity(string.getRatedCapacity());
		        batterySpec.setRatedBatteryVoltage(string.getRatedVoltage());
		        batterySpec.setCelltraqNetFlag(GlobalVars.CelltraqNet);
		        batterySpec.setSupervisor(Session.isLoginSupervisor(request));
		        batterySpec.setCompanyId(Session.getLoginCompanyID(request));
		        
		        BatterySpecService.BuildSimpleBatterySpecListByParameter(batterySpecSimpleList, batterySpec);
		        session.setAttribute("BATTERY-SPEC-SIMPLE-LIST",batterySpecSimpleList);
		        
		        ActionMessages messages = new ActionMessages();
		        ActionMessage msg = new ActionMessage("battery.error.install-cell-config-required");

		        messages.add("error", msg);

		        saveMessages(request, messages);
		        
		        return (mapping.findForward("fail"));
		        
			}

			// The three middle arguments, zero, empty string and zero, are the slots where
			// ChangeNewBatteryAction passes the old battery's location type and level. The
			// currency, configuration and state IDs must parse as integers, or the action goes to
			// fatal_error.
			location.ChangeBatteryByNewOne(df.getString("batterySpecID"),
										   df.getString("serialNumber"),
										   df.getString("manufactureDate"),
										   df.getString("boughtDate"),
										   basePrice, 
										   Integer.parseInt(df.getString("currencyTypeID")),
										   0,
										   "",
										   0,
										   df.getString("installationDate"),
										   Integer.parseInt(df.getString("installCellConfigurationID")),
										   Integer.parseInt(df.getString("installStateID")));
			

	        // The event bean is taken from the session and is created and stored there on first
	        // use, so later requests in the same session reuse one object.
	        EventBean event = (EventBean)session.getAttribute("EVENT");
			if(event==null)
			{
				event = new EventBean();
				session.setAttribute("EVENT",event);
			}

			// The event time uses the server's default time zone.
			Date nowTime = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String eventTime =dateFormat.format(nowTime);
			
			event.setObjectID(location.getLocationID());
			event.setObjectLevel(Constant.LOCATION_LEVEL);		
			event.setEventTypeID(Constant.EVENT_TYPE_BATTERY_INSTALLED);
			event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
			event.setToUserID("");
			event.setMeasurementID("");
			event.setEventTime(eventTime);
			event.setEventDescription("Location battery installed");			
			// The event is inserted only after ChangeBatteryByNewOne returns; if that call throws,
			// no event is written.
			event.Insert();			
			
	 		return (mapping.findForward("success"));
			
		}catch (Exception e){
			request.getSession().setAttribute("error",e.getMessage());
			return (mapping.findForward("fatal_error"));
		}

	}
}
