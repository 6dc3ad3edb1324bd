/*
 * Creates warehouse battery stock from a submitted form and logs a creation event. The action
 * first checks the session login. It then copies the form fields into a new BatteryBean and
 * inserts the requested count into the warehouse named by the session's warehouse id and level.
 * Finally it fills the session's EventBean and inserts it. Any exception is logged and routed to
 * "fatal_error", with its message stored in the session under "error".
 */
package com.jalmera.esp.action.battery;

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
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class AddBatteriesAction extends Action {
	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest req,HttpServletResponse res){
		try {
	 		HttpSession session = req.getSession();
	 		// A missing or empty login id sends the user to the login page before any form data is
	 		// read.
	 		if ( session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) {
	 			return mapping.findForward("login");     			
	 		}
	 	  	DynaValidatorForm df = (DynaValidatorForm) form;
	 	 
	 		BatteryBean battery = new BatteryBean();
	 		battery.setSpecID(df.getString("batterySpecID"));
	 		battery.setSerialNumber(df.getString("serialNumber"));
	 		battery.setManufacturingDate(df.getString("manufacturedate"));
	 		battery.setPurchaseDate(df.getString("boughtdate"));
	 		// A blank or whitespace-only price is stored as 0.0; a non-numeric price throws
	 		// NumberFormatException and ends in "fatal_error".
	 		if ((df.getString("price") != null) && !df.getString("price").trim().equals("")) {
	 			battery.setPurchaseCost(Float.parseFloat(df.getString("price")));		
	 		}else 
	 		{
	 			battery.setPurchaseCost(0.0f);
	 		}	
	 		battery.setCurrencyTypeID(Integer.parseInt(df.getString("currencyTypeID")));
	 		String Id = session.getAttribute("WAREHOUSE-ID").toString();
	 		String Level = session.getAttribute("WAREHOUSE-LEVEL").toString();
	 		// At warehouse level "0" an empty id is passed instead of the warehouse id; "count"
	 		// gives how many batteries to insert, so a count of "5" asks for five.
	 		battery.InsertIntoWarehouse(Level.equals("0") ? "" : Id,Integer.parseInt(Level),Integer.parseInt(df.getString("count")));
	 		
	 		// One EventBean is reused for the whole session; it is created and stored there on
	 		// first use.
	 		EventBean event = (EventBean)session.getAttribute("EVENT");
			if (event == null) {
				event = new EventBean();
				session.setAttribute("EVENT", event);
			}
   		
			Date nowTime=new Date();
			SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String eventTime=dateFormat.format(nowTime);   		
	    
			event.setObjectID("");
			event.setObjectLevel(Constant.SYSTEM_LEVEL);
			event.setEventTypeID(Constant.EVENT_TYPE_BATTERY_CREATED);
			event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
			event.setToUserID("");
			event.setMeasurementID("");
			event.setEventTime(eventTime);
			event.setEventDescription("Warehouse Battery " + battery.getBatteryTypeName() +" Installed" );
			event.Insert();
	 	
	 		return mapping.findForward("success");
	 	}
	 	catch ( Exception e ) {    	
	 		getServlet().log(e.toString());
	        req.getSession().setAttribute("error",e.getMessage());
	 		return mapping.findForward("fatal_error");		
	 	}
	}
}
