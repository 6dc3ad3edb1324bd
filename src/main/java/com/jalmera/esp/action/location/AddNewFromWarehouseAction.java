/*
 * Struts action that installs an existing warehouse battery, chosen by batteryID, at the session's
 * location and then records a battery-installed event. It checks the login and the LOCATION
 * session attribute and rejects an empty batteryID. It then looks up the battery's spec to decide
 * whether an install cell configuration is required. Exceptions are written to the servlet log and
 * sent to fatal_error, with the exception message stored in the session.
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

public class AddNewFromWarehouseAction extends Action{

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		 
		try{
			HttpSession session = request.getSession();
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

			String batteryID=df.getString("batteryID");
			if(batteryID.equals(""))
			{
				// An empty battery ID goes to the error forward before any number is parsed.
				return (mapping.findForward("error"));
			}

			// Both IDs are parsed before the spec check, so a non-numeric value ends in
			// fatal_error even when no configuration is required.
			int installCellConifgID=Integer.parseInt(df.getString("installCellConfigurationID"));
			int installStateID=Integer.parseInt(df.getString("installStateID"));

			// Whether a configuration is required depends on the spec of the chosen battery, which
			// is found through BatteryService.
			boolean isInstallCellConfigRequired=BatterySpecService.IsInstallCellConfigRequired(BatteryService.GetBatterySpecID(batteryID));
			
			if(isInstallCellConfigRequired&&installCellConifgID==0){
				
				// Copies the battery ID into the form's selectID field before returning to fail;
				// unlike the new-battery actions, this action rebuilds no spec list.
				df.set("selectID",batteryID);
				
				ActionMessages messages = new ActionMessages();
		        ActionMessage msg = new ActionMessage("battery.error.install-cell-config-required");

		        messages.add("error", msg);

		        saveMessages(request, messages);
		        
		        return (mapping.findForward("fail"));
		        
			}
			
			// The zero, empty string and zero fill the same slots as in AddNewBatteryAction, and
			// the installation date is read from the lower-case installationdate field.
			location.ChangeBatteryByOldOneFromWarehouse(batteryID,
														0,
														"",
														0,	
														df.getString("installationdate"),
														installCellConifgID,
														installStateID);
	        // The event is reused from the session or created there, and it is inserted only after
	        // the warehouse battery has been installed.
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
			event.setEventTypeID(Constant.EVENT_TYPE_BATTERY_INSTALLED);
			event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
			event.setToUserID("");
			event.setMeasurementID("");
			event.setEventTime(eventTime);
			event.setEventDescription("Location battery added from warehouse");			
			event.Insert();			
			
	 		return (mapping.findForward("success"));	
			
			
		}catch (Exception e){
			getServlet().log(e.getMessage());
			request.getSession().setAttribute("error",e.getMessage());
			return (mapping.findForward("fatal_error"));
		}

	}
}
