/*
 * Handles the "ss"-prefixed alarm limit form by working out the return page from the object level
 * and recording an "alert level defined" event built from the submitted limit texts. It reads the
 * form only to resolve the forward and to build the event text, and it does not call
 * AlarmLimitService.insertAlarmLimit. Business errors go back to the level page with a message,
 * and other failures go to fatal_error.
 */
package com.jalmera.esp.action.alarmlimit;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.event.EventBean;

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

public class InsertSSAlarmLimitAction extends Action{

	/**
	 * Turns a submitted limit into event text: null or blank gives "", a value that parses to
	 * -9999 gives "", and any other value is returned as typed, so "-9999.0" gives "" and "12.5"
	 * gives "12.5". A non-numeric value throws NumberFormatException, which the action's generic
	 * handler turns into fatal_error.
	 */
	private static String limitText(String value) {
		if (value == null || value.trim().length() == 0)
			return "";
		return (Float.parseFloat(value) != -9999.0F) ? value : "";
	}

	public ActionForward execute(ActionMapping mapping, 
            ActionForm form, 
            HttpServletRequest request, 
            HttpServletResponse response) {
		
		
        int level = 0;
        int applicableTo = 0;
        
        // Stays empty if an exception occurs before the switch or the level matches none of the
        // seven cases.
        String backAddress = "";
		try{
			
			DynaValidatorForm df=(DynaValidatorForm)form;
	        HttpSession session = request.getSession();
			
	        // A request without a logged-in user is sent to login before any form value is parsed.
	        if(session.getAttribute("LOGIN-USER-ID")==null || session.getAttribute("LOGIN-USER-ID").equals("") )
	        	return mapping.findForward("login");

	        level = Integer.parseInt(df.getString("ssobjectlevel"));
	        applicableTo = AlarmLimitService.getApplicableToByItemID(df.getString("ssalarmitem"));
	        
			boolean isDefault = false;
			// Each listed level picks its own back forward; at string-system level an item with
			// applicableTo 1 gives a non-default limit, and the other listed cases give a default.
			switch(level)
			{
			case Constant.SYSTEM_LEVEL:
			    backAddress = "backtosystem";
				isDefault = true;
				break;
			case Constant.CUSTOMER_LEVEL:
			    backAddress = "backtocustomer";
				isDefault = true;
				break;
			case Constant.REGION_LEVEL:
			    backAddress = "backtoregion";
				isDefault = true;
				break;
			case Constant.SITE_LEVEL:
			    backAddress = "backtosite";
				isDefault = true;
				break;
			case Constant.STRING_SYSTEM_LEVEL:
			    backAddress = "backtostringsystem";
				if (applicableTo == 1) {
					isDefault = false;
				} else {
					isDefault = true;
				}
				break;
			case Constant.STRING_LEVEL:
			    backAddress = "backtostring";
				isDefault = true;
				break;
			case Constant.LOCATION_LEVEL:
			    backAddress = "backtolocation";
				isDefault = true;
				break;
			}
			boolean senabled = ((df.getString("ssenabledisable") != null) && (df.getString("ssenabledisable").equalsIgnoreCase("true")));
	     
			String alertType = "";
			
			// Alert type "1" is labelled Absolute; any other value, including an empty one, is
			// labelled Relative.
			if(df.getString("ssalerttype").equals("1")){ 
				alertType = "Absolute";
			}else
			{
				alertType = "Relative";
			}
			
			// -9999 marks a limit that was not entered
			String itemName = AlarmLimitService.getAlarmItemName(Integer.parseInt(df.getString("ssalarmitem")));
			// The item id must parse as an int for both the name lookup and the event, or the
			// request ends in fatal_error.
			EventBean.InsertEvent(Constant.EVENT_TYPE_ALERT_LEVEL_DEFINED,df.getString("ssobjectid"),Integer.parseInt(df.getString("ssobjectlevel")), (String)session.getAttribute("LOGIN-USER-ID"), itemName+" Alert Level Defined: "+"Alert Type = "+alertType+ 
										("  High Alarm Limit = ")+  limitText(df.getString("sshighalertlimit"))+
										("  High Warning Limit = ")+limitText(df.getString("sshighwarninglimit"))+
										("  Low Warning Limit = ")+limitText(df.getString("sslowwarninglimit"))+
										("  Low Alarm Limit = ")+limitText(df.getString("sslowalertlimit")));

			return mapping.findForward(backAddress);
	        
	    }catch(EspException de){
			    // The message is keyed by the exception code and stored under "error" before
			    // returning to the level page.
			    ActionMessages messages = new ActionMessages();
			    ActionMessage msg=new ActionMessage(de.getCode());
			    messages.add("error", msg);
			    saveMessages(request,messages);
				return mapping.findForward(backAddress);
			 
			}catch(Exception e){
			
			        // Unexpected failures are logged, and their message is put in the session for
			        // the fatal_error page.
			        this.getServlet().log(e.getMessage());
			        e.printStackTrace();
			        
			        request.getSession().setAttribute("error", e.getMessage());
			        return mapping.findForward("fatal_error"); 
			    }    
		
	}

}
