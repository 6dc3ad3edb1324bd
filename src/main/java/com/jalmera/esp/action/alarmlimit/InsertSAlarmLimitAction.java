/*
 * Handles submission of a new alarm limit from the "s"-prefixed form fields. It works out the page
 * to return to and whether the limit is a default from the object level and the item's
 * applicability, then reads the limits, using -9999 for a value not entered. For items 34 and 22,
 * when the session scale is Fahrenheit, it converts the values to Celsius. It stores the limit
 * through AlarmLimitService.insertAlarmLimit, logs an "alert level defined" event, blanks the
 * value fields and forwards back.
 */
package com.jalmera.esp.action.alarmlimit;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.Utility;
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

public class InsertSAlarmLimitAction extends Action{

	public ActionForward execute(ActionMapping mapping, 
            ActionForm form, 
            HttpServletRequest request, 
            HttpServletResponse response) {
		
		
       // backAddress stays empty if an exception is thrown before the switch or the level matches
       // no case, and both exception handlers forward to it.
       int level = 0;
       int applicableTo = 0;
       String backAddress = "";
       
       HttpSession session = request.getSession();
       
       int operatingStatus;
       
       // A missing or empty OPERATINGSTATUS session attribute falls back to the normal status; any
       // other value must parse as an int, or the parse throws before the try and is not caught
       // here.
       if(session.getAttribute("OPERATINGSTATUS") == null || session.getAttribute("OPERATINGSTATUS").equals(""))
    	   operatingStatus = Constant.OperatingStatusNormal; //Default value
       else
    	   operatingStatus = Integer.parseInt(session.getAttribute("OPERATINGSTATUS").toString());
       
		try{
			
			DynaValidatorForm df=(DynaValidatorForm)form;
			
	        // Without a logged-in user nothing is read or stored and the request goes to the login
	        // forward.
	        if(session.getAttribute("LOGIN-USER-ID")==null || session.getAttribute("LOGIN-USER-ID").equals("") )
	        	return mapping.findForward("login");
	        
			level = Integer.parseInt(df.getString("sobjectlevel"));
			// applicableTo only changes the outcome for STRING_LEVEL below.
			applicableTo = AlarmLimitService.getApplicableToByItemID(df.getString("salarmitem"));
			
     		boolean isDefault = false;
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
				isDefault = true;
				break;
			case Constant.STRING_LEVEL:
				backAddress = "backtostring";
				// At string level an item whose applicableTo is 2 is stored as a non-default
				// limit; every other case that matches sets isDefault true.
				if (applicableTo == 2) {
					isDefault = false;
				} else {
					isDefault = true;
				}
				break;
			case Constant.LOCATION_LEVEL:
				backAddress = "backtolocation";
				isDefault = true;
				break;
			// Level 8 has no named constant here and returns through backtonode.
			case 8:
				backAddress = "backtonode";
				isDefault = true;
				break;
			}
			// -9999 marks a value that was not entered
			boolean senabled = ((df.getString("senabledisable") != null) && (df.getString("senabledisable").equalsIgnoreCase("true")));
			// A null, empty or unparsable reference value becomes -9999.
			float sreferenceValue = ((df.getString("sreferencevalue") != null) && (!df.getString("sreferencevalue").equalsIgnoreCase("")))? Utility.getFloatValueSafe(df.getString("sreferencevalue"), -9999.0F) : -9999.0F;
			float shighAlertLimit = 0f, shighWarningLimit = 0f, slowAlertLimit = 0f, slowWarningLimit = 0f;
			int ratedBatteryVoltage = 0, batteryTypeID = 0;
			// Battery rating and type are read only for item "20" at a level below 5 or equal to
			// 8, and otherwise stay 0; a blank or non-numeric value there throws
			// NumberFormatException, which ends in fatal_error.
			if(  (df.getString("salarmitem").equals("20"))
					&&    (    (Integer.parseInt(df.getString("sobjectlevel")) < 5)
							|| (Integer.parseInt(df.getString("sobjectlevel")) ==  8)))
			{
				ratedBatteryVoltage = Integer.parseInt(df.getString("ratedBatteryVoltage"));
				batteryTypeID = Integer.parseInt(df.getString("batteryTypeID"));
			}
	     
			// Temperature values entered in Fahrenheit are stored in Celsius
			if((df.getString("salarmitem").equals("34") || df.getString("salarmitem").equals("22")) && ((String)session.getAttribute("TEMP-SCALE-FLAG")).equalsIgnoreCase("Fahrenheit"))
		    {
				// The -5000 threshold lets the -9999 marker through unconverted, so an empty
				// reference stays recognisable as not entered.
				if(sreferenceValue > -5000)
					sreferenceValue = Utility.FarenheitToCelsius(sreferenceValue);
				// Only absolute limits (alert type "1") are converted, and toCelsiusIfSet keeps
				// each -9999 marker as it is; relative limits are stored as entered.
				if(df.getString("salerttype").equals("1"))
				{
					//Absolute
					shighAlertLimit = toCelsiusIfSet(Utility.getFloatValueSafe(df.getString("shighalertlimit"), -9999.0F));
					shighWarningLimit = toCelsiusIfSet(Utility.getFloatValueSafe(df.getString("shighwarninglimit"), -9999.0F));
					slowAlertLimit = toCelsiusIfSet(Utility.getFloatValueSafe(df.getString("slowalertlimit"), -9999.0F));
					slowWarningLimit = toCelsiusIfSet(Utility.getFloatValueSafe(df.getString("slowwarninglimit"), -9999.0F));
				}
				else
				{
					//Relative
					shighAlertLimit = Utility.getFloatValueSafe(df.getString("shighalertlimit"), -9999.0F);
					shighWarningLimit = Utility.getFloatValueSafe(df.getString("shighwarninglimit"), -9999.0F);
					slowAlertLimit = Utility.getFloatValueSafe(df.getString("slowalertlimit"), -9999.0F);
					slowWarningLimit = Utility.getFloatValueSafe(df.getString("slowwarninglimit"), -9999.0F);
				}
		    }
			
			else
			{
			// Every other item, or a Celsius session, stores the limits exactly as parsed.
			shighAlertLimit = Utility.getFloatValueSafe(df.getString("shighalertlimit"), -9999.0F);
			shighWarningLimit = Utility.getFloatValueSafe(df.getString("shighwarninglimit"), -9999.0F);
			slowAlertLimit =  Utility.getFloatValueSafe(df.getString("slowalertlimit"), -9999.0F);
			slowWarningLimit =  Utility.getFloatValueSafe(df.getString("slowwarninglimit"), -9999.0F);
			}
			// sobjectlevel is parsed again here rather than reusing level; both give the same
			// number for the same form.
			AlarmLimitService.insertAlarmLimit(df.getString("sobjectid"), 
  											 Integer.parseInt(df.getString("sobjectlevel")),
  											 df.getString("salarmitem"),
  											 isDefault,
  											 sreferenceValue,
  											 shighAlertLimit,
  											 shighWarningLimit,
  											 slowAlertLimit,
  											 slowWarningLimit,
  											 Integer.parseInt(df.getString("salerttype")),
  											 senabled,operatingStatus,
											 ratedBatteryVoltage,
											 batteryTypeID);
			
			String alertType = "";
			
			if(df.getString("salerttype").equals("1")){ 
				alertType = "Absolute";
			}else
			{
				alertType = "Relative";
			}
			
			String itemName = AlarmLimitService.getAlarmItemName(Integer.parseInt(df.getString("salarmitem")));
			// The event text uses the raw form strings, not the converted floats, so a Fahrenheit
			// entry is logged as typed; a field that parses to -9999, or fails to parse, is shown
			// blank.
			EventBean.InsertEvent(Constant.EVENT_TYPE_ALERT_LEVEL_DEFINED,df.getString("sobjectid"),Integer.parseInt(df.getString("sobjectlevel")), (String)session.getAttribute("LOGIN-USER-ID"), itemName+" Alert Level Defined:"+"Alert Type = "+alertType+ 
										("  High Alarm Limit = ")+  (((Utility.getFloatValueSafe(df.getString("shighalertlimit"), -9999.0F)) != -9999.0F)?(df.getString("shighalertlimit")):"")+
										("  High Warning Limit = ")+(((Utility.getFloatValueSafe(df.getString("shighwarninglimit"), -9999.0F)) != -9999.0F )?(df.getString("shighwarninglimit")):"")+
										("  Low Warning Limit = ")+(((Utility.getFloatValueSafe(df.getString("slowwarninglimit"), -9999.0F)) != -9999.0F )?(df.getString("slowwarninglimit")):"")+
										("  Low Alarm Limit = ")+(((Utility.getFloatValueSafe(df.getString("slowalertlimit"), -9999.0F)) != -9999.0F )?(df.getString("slowalertlimit")):""));

			// The value fields are blanked only after a successful insert and event, so the form
			// shows them empty when it is displayed again after the forward.
			df.set("sreferencevalue","");
			df.set("shighalertlimit","");
			df.set("shighwarninglimit","");
			df.set("slowalertlimit","");
			df.set("slowwarninglimit","");
			df.set("ratedBatteryVoltage","");
			df.set("batteryTypeID","");
			
			return mapping.findForward(backAddress);
	        
	    }catch(EspException de){
			    // Business errors become a message keyed by the exception code under "error" and
			    // return to the level page, or to an empty forward name if the level was never
			    // resolved.
			    ActionMessages messages = new ActionMessages();
			    ActionMessage msg=new ActionMessage(de.getCode());
			    messages.add("error", msg);
			    saveMessages(request,messages);
				return mapping.findForward(backAddress);
			 
			}catch(Exception e){
			
			        // Any other failure, including a NumberFormatException from the parses, is
			        // logged and its message is stored in the session for the fatal_error page.
			        this.getServlet().log(e.getMessage());
			        e.printStackTrace();
			        
			        request.getSession().setAttribute("error", e.getMessage());
			        return mapping.findForward("fatal_error"); 
			    }    
	}

	/**
	 * Converts a limit from Fahrenheit to Celsius unless it is the -9999 marker for a value that
	 * was not entered.
	 */
	private static float toCelsiusIfSet(float value) {
		return value != -9999.0F ? Utility.FarenheitToCelsius(value) : value;
	}

}
