/*
 * Saves edits to the session's battery, optionally moves it to another site or region, then logs a
 * change event. It needs a logged-in user and a battery loaded into the session as "BATTERY". Form
 * fields overwrite the bean and Update persists them. When "isMove" is "1", the object id and
 * level are reset and MoveBattery runs. An EspException is shown as a message under "message1" and
 * still forwards to "success"; other exceptions go to "fatal_error".
 */
package com.jalmera.esp.action.battery;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.model.event.EventBean;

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

public class UpdateBatteryAction extends Action {
	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest req,HttpServletResponse res) {
		try {
			DynaValidatorForm df = (DynaValidatorForm) form;
	 		HttpSession session = req.getSession();
	 		if ( session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) {
	 			return mapping.findForward("login");     			
	 		}
	 		BatteryBean battery = (BatteryBean) session.getAttribute("BATTERY");
	 		if (battery == null) {
	 			req.getSession().setAttribute("error","error.invalid-operation");
	 			return mapping.findForward("error");
	 		}
	 		
	 		battery.setCurrencyTypeID(Integer.parseInt(df.getString("currencyTypeID")));
	 		battery.setPurchaseDate(df.getString("boughtdate"));
	 		battery.setManufacturingDate(df.getString("manufacturedate")); 		
	 		// An empty price is saved as 0.0; a price of only spaces is not caught by this check,
	 		// and Float.parseFloat throws on it.
	 		if ( df.getString("price") != null && !df.getString("price").equals("") ) {
	 			battery.setPurchaseCost(Float.parseFloat(df.getString("price")));
	 		}else 
	 		{
	 			battery.setPurchaseCost(0.0f);
	 		}
	 		battery.setSpecID(df.getString("batterySpecID"));
	 		battery.setSerialNumber(df.getString("serialNumber"));
	 		// Update runs before the move, so MoveBattery acts on the bean that already carries
	 		// the edited fields.
	 		battery.Update();
	 		
	 		if ( df.getString("isMove").equals("1")) {
		 		String ID = df.getString("siteID");
	 			int Level = 3;
	      	 	// This uses the same site/region choice as the list action: "region" selects the
	      	 	// region id at level 2, otherwise the site id is used at level 3.
	      	 	if( ID.equals("region")){
	      	 		ID = df.getString("regionID");	
	      	 		Level	= 2;
	      	 	}
          	 	battery.setObjectID(ID);
          	 	battery.setObjectLevel(Level);
          	 	battery.MoveBattery();
	 		}
	 		
	 		EventBean event = (EventBean)session.getAttribute("EVENT");
			if (event == null) {
				event = new EventBean();
				session.setAttribute("EVENT", event);
			}
   		
			Date nowTime=new Date();
			SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String eventTime=dateFormat.format(nowTime);   		
	    
			// Unlike the add and delete events, this event names the battery by its id at battery
			// level.
			event.setObjectID(battery.getBatteryID());
			event.setObjectLevel(Constant.BATTERY_LEVEL);
			event.setEventTypeID(Constant.EVENT_TYPE_BATTERY_CHANGED);
			event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
			event.setToUserID("");
			event.setMeasurementID("");
			event.setEventTime(eventTime);
			event.setEventDescription("Warehouse Battery " + battery.getBatteryTypeName() +" Updated" );
			event.Insert();
	 		
	 		return mapping.findForward("success");	
		}catch( EspException e ) {
            ActionMessages messages = new ActionMessages();
            ActionMessage msg = new ActionMessage(e.getCode());
            messages.add("message1", msg);
            saveMessages(req, messages);
			// The error code is also written out through Utility.Debug before the page is
			// redisplayed.
			Utility.Debug(e.getCode());
			return mapping.findForward("success");
		}
		catch( Exception e ) {
			e.printStackTrace();
			getServlet().log(e.toString());
	        req.getSession().setAttribute("error",e.getMessage());
			return mapping.findForward("fatal_error");
		}	
	}
}
