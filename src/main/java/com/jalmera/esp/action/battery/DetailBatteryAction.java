/*
 * Loads one battery's details into the session and pre-fills the edit form with them. The id comes
 * from the "select" request parameter. If that is absent, the id of the battery already in the
 * session is reused; if neither exists, the request goes to "error". The loaded bean is stored as
 * "BATTERY" for the update and delete actions that read it next.
 */
package com.jalmera.esp.action.battery;

import com.jalmera.esp.model.battery.BatteryBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class DetailBatteryAction extends Action {
	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest req,HttpServletResponse res) {
		try {
			DynaValidatorForm df = (DynaValidatorForm) form;
			String id = req.getParameter("select");
            HttpSession session = req.getSession();
	 		if ( session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) {
	 			return mapping.findForward("login");     			
	 		}

	 		BatteryBean battery = (BatteryBean)session.getAttribute("BATTERY");
            // A new bean is created only when the session has none; an existing bean is reloaded
            // in place under the chosen id.
            if ( battery  == null ) {
            	battery = new BatteryBean();
            	if ( id == null || id.equals("")){
 	    			req.getSession().setAttribute("error","error.invalid-operation");	    	    		
 	    			return mapping.findForward("error");
            	}
            }
            else{
            	if ( id == null || id.equals("")){
            		id = battery.getBatteryID();
            	}
            }    	   			   		
	 		battery.DetailBatteryInfo(id);
    	   	session.setAttribute("BATTERY",battery);
    	   	df.set("batterySpecID",battery.getSpecID());
    	   	df.set("currencyTypeID",Integer.toString(battery.getCurrencyTypeID()));
    	   	df.set("boughtdate",battery.getPurchaseDate());
    	   	df.set("manufacturedate",battery.getManufacturingDate());
    	   	df.set("serialNumber",battery.getSerialNumber());
    	   	// The price is written back with Float.toString, so a zero cost appears in the form as
    	   	// "0.0".
    	   	df.set("price",Float.toString(battery.getPurchaseCost()));
    	   	// "isMove" starts at "0" so that an update submitted without a move choice skips the
    	   	// relocation step in UpdateBatteryAction.
    	   	df.set("isMove","0");
    	   	return mapping.findForward("success");				
		}catch( Exception e ) {
			getServlet().log(e.toString());
	        req.getSession().setAttribute("error",e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}	
}
