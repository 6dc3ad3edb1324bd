/*
 * Saves a new alarm limit from a DynaValidatorForm, logs it as an event and sends the user back to
 * the page for the object's level. Control runs in a fixed order. First come the operating status
 * and login checks, then the level, which picks the forward and the default flag. Next the
 * reference value and the four limits are read, with -9999 marking an unset value, and temperature
 * input in Fahrenheit is converted to Celsius. Only after insertAlarmLimit succeeds are the event
 * recorded and the form fields cleared. An EspException shows its message on the calling page, and
 * any other exception goes to fatal_error.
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

public class InsertAlarmLimitAction extends Action {
    
    /**Overidden execute method of Action class,
     * method gets called by controller servlet
     */
    
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response) {
        
        int level = 0;
        int applicableTo = 0;
        
        String backAddress = "";
        DynaValidatorForm df = (DynaValidatorForm) form;
        HttpSession session = request.getSession();
        
        try {
            // check operatingstatus
            int operatingStatus;
            // The session's OPERATINGSTATUS is used when present and non-empty, otherwise the
            // normal status; a non-numeric value throws and goes to fatal_error.
            if (session.getAttribute("OPERATINGSTATUS") != null && !session.getAttribute("OPERATINGSTATUS").equals(""))
                operatingStatus = Integer.parseInt(session.getAttribute("OPERATINGSTATUS").toString());
            else
                operatingStatus = Constant.OperatingStatusNormal;
            
            if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) {
                return mapping.findForward("login");
            }
            
            // The level comes from the form field objectlevel; it is parsed again further down
            // wherever it is needed.
            level = Integer.parseInt(df.getString("objectlevel"));
            
            // get alarm item applicable_to
            applicableTo = AlarmLimitService.getApplicableToByItemID(df.getString("alarmitem"));
           
            // default parameter will be change based on page of insert
            boolean isDefault = false;
            // For every matched level the limit is saved as a default. The only exception is the
            // location level for an item whose applicable_to is 3. An unmatched level leaves
            // isDefault false and backAddress empty.
            switch (level) {
                case Constant.SYSTEM_LEVEL: backAddress = "backtosystem"; isDefault = true; break;
                case Constant.CUSTOMER_LEVEL: backAddress = "backtocustomer"; isDefault = true; break;
                case Constant.REGION_LEVEL: backAddress = "backtoregion"; isDefault = true; break;
                case Constant.SITE_LEVEL: backAddress = "backtosite"; isDefault = true; break;
                case Constant.STRING_SYSTEM_LEVEL: backAddress = "backtostringsystem"; isDefault = true; break;
                case Constant.STRING_LEVEL: backAddress = "backtostring"; isDefault = true; break;
                case Constant.LOCATION_LEVEL: backAddress = "backtolocation";
                    // not default when the item's applicable_to is 3
                    if (applicableTo != 3)
                        isDefault = true;
                    break;
                case 8: backAddress = "backtonode";isDefault = true; break;
                default:break;
            }
            
            boolean enableDisable = false;
            if (df.getString("enabledisable") != null && df.getString("enabledisable").equalsIgnoreCase("true"))
                enableDisable = true;
            
            // The value -9999 means no reference value. It is replaced only when the field is
            // non-empty, and even then -9999 is passed as the fallback, so a failed parse keeps
            // the unset marker.
            float referenceValue = -9999.0F;
            
            if (df.getString("referencevalue") != null && !df.getString("referencevalue").equalsIgnoreCase(""))
                referenceValue = Utility.getFloatValueSafe(df.getString("referencevalue"), -9999.0F);
            
            // These start at 0 but are always overwritten by one of the branches below.
            float highAlarmLimit    = 0;
            float highWarningLimit  = 0;
            float lowAlarmLimit     = 0;
            float lowWarningLimit   = 0;
            // They stay 0 unless the item is 30 or 43 at a level below 5 or at level 8.
            int rateBatteryVoltage = 0;
            int batteryTypeID = 0;
            
            // for Battery Voltage per String
            if ((df.getString("alarmitem").equals("30") && (Integer.parseInt(df.getString("objectlevel")) < 5 || Integer.parseInt(df.getString("objectlevel")) == 8 ))) {
                // Both fields must be numeric for these items; a blank value throws
                // NumberFormatException and goes to fatal_error, not back to the form.
                rateBatteryVoltage = Integer.parseInt(df.getString("ratedBatteryVoltage"));
                batteryTypeID = Integer.parseInt(df.getString("batteryTypeID"));
            }
            
            if ((df.getString("alarmitem").equals("43") && (Integer.parseInt(df.getString("objectlevel")) < 5 || Integer.parseInt(df.getString("objectlevel")) == 8 ))) {
                rateBatteryVoltage = Integer.parseInt(df.getString("ratedBatteryVoltage"));
                batteryTypeID = Integer.parseInt(df.getString("batteryTypeID"));
            }
            // The session flag is read only for items 34 and 22, because && stops at a false item
            // test. For these items with the Fahrenheit flag set, the values are converted before
            // they are stored.
            if ((df.getString("alarmitem").equals("34") || df.getString("alarmitem").equals("22")) && ((String)session.getAttribute("TEMP-SCALE-FLAG")).equalsIgnoreCase("Fahrenheit")){
                
                // The test against -5000 lets the -9999 marker through unconverted, so an empty
                // reference value stays unset after conversion.
                if (referenceValue > -5000.0F ) referenceValue = Utility.FarenheitToCelsius(referenceValue);
                
                // Only absolute limits (alerttype 1) are converted; relative limits are stored
                // exactly as entered.
                if (df.getString("alerttype").equals("1")) {
                    // For example, an empty high alarm field yields -9999, which toCelsiusIfSet
                    // returns as is. A filled field is converted by Utility.FarenheitToCelsius.
                    highAlarmLimit      = toCelsiusIfSet(Utility.getFloatValueSafe(df.getString("highalertlimit"), -9999.0F));
                    highWarningLimit    = toCelsiusIfSet(Utility.getFloatValueSafe(df.getString("highwarninglimit"), -9999.0F));
                    lowAlarmLimit       = toCelsiusIfSet(Utility.getFloatValueSafe(df.getString("lowalertlimit"), -9999.0F));
                    lowWarningLimit     = toCelsiusIfSet(Utility.getFloatValueSafe(df.getString("lowwarninglimit"), -9999.0F));
                } else {
                    highAlarmLimit      = Utility.getFloatValueSafe(df.getString("highalertlimit"), -9999.0F);
                    highWarningLimit    = Utility.getFloatValueSafe(df.getString("highwarninglimit"), -9999.0F);
                    lowAlarmLimit       = Utility.getFloatValueSafe(df.getString("lowalertlimit"), -9999.0F);
                    lowWarningLimit     = Utility.getFloatValueSafe(df.getString("lowwarninglimit"), -9999.0F);
                }
            } else {
                highAlarmLimit      = Utility.getFloatValueSafe(df.getString("highalertlimit"), -9999.0F);
                highWarningLimit    = Utility.getFloatValueSafe(df.getString("highwarninglimit"), -9999.0F);
                lowAlarmLimit       = Utility.getFloatValueSafe(df.getString("lowalertlimit"), -9999.0F);
                lowWarningLimit     = Utility.getFloatValueSafe(df.getString("lowwarninglimit"), -9999.0F);
            }
            
            // set new alarm level
            AlarmLimitService.insertAlarmLimit(df.getString("objectid"), Integer.parseInt(df.getString("objectlevel")),
                                               df.getString("alarmitem"), isDefault, referenceValue, highAlarmLimit,
                                               highWarningLimit, lowAlarmLimit, lowWarningLimit,
                                               Integer.parseInt(df.getString("alerttype")), enableDisable,
                                               operatingStatus, rateBatteryVoltage, batteryTypeID);
            
            
            // Insert Event: Alert Level Defined
            String alertType = "";
            // As in the delete action, only 1 is Absolute and any other alert type is Relative.
            if (df.getString("alerttype").equals("1")) alertType = "Absolute"; else alertType = "Relative";
            
            
            String itemName = AlarmLimitService.getAlarmItemName(Integer.parseInt(df.getString("alarmitem")));
            
            // The event text is built from the raw form strings, so it shows the values as the
            // user typed them, Fahrenheit included, not the converted values. A field whose parse
            // falls back to -9999 is printed as an empty string.
            EventBean.InsertEvent(Constant.EVENT_TYPE_ALERT_LEVEL_DEFINED, df.getString("objectid"),  Integer.parseInt(df.getString("objectlevel")),
            (String)session.getAttribute("LOGIN-USER-ID"),
            itemName+" Alert Level Defined: " 
                  + "Alert Type = "     + alertType
                  + "\nHigh Alarm Limit = "   + (Utility.getFloatValueSafe(df.getString("highalertlimit"), -9999.0F) != -9999.0F ? df.getString("highalertlimit"):"")
                  + "\nHigh Warning Limit = " + (Utility.getFloatValueSafe(df.getString("highwarninglimit"), -9999.0F) != -9999.0F ? df.getString("highwarninglimit"):"" )
                  + "\nLow Warning Limit = "  + (Utility.getFloatValueSafe(df.getString("lowwarninglimit"), -9999.0F) != -9999.0F ? df.getString("lowwarninglimit"):"")
                  + "\nLow Alarm Limit = "    + (Utility.getFloatValueSafe(df.getString("lowalertlimit"), -9999.0F) != -9999.0F ? df.getString("lowalertlimit"):"" )
            );
            
            
            // if successful, back to calling page
            df.set("referencevalue", "");
            df.set("highalertlimit", "");
            df.set("highwarninglimit", "");
            df.set("lowalertlimit", "");
            df.set("lowwarninglimit", "");
            df.set("ratedBatteryVoltage", "");
            df.set("batteryTypeID", "");
            // The fields are cleared only on success, so the calling page shows empty inputs for
            // the next entry. On an error the values stay in the form.
            return mapping.findForward(backAddress);
            
            
        } catch (EspException e) {
            
            // display error
            ActionMessages messages = new ActionMessages();
            // The exception's code is used as the message key, and the message is saved under the
            // name error for the calling page to show.
            ActionMessage msg = new ActionMessage(e.getCode());
            messages.add("error", msg);
            saveMessages(request,messages);
            
            // and clean the value in the field
            if (df.getString("alarmitem").equalsIgnoreCase("43")) {
                df.set("lowalertlimit", "");
                df.set("lowwarninglimit", "");
            }
            // backAddress was already set by the level switch before the service call, so the user
            // returns to the same page. It is still empty if the exception was thrown before that
            // switch ran.
            return mapping.findForward(backAddress);
            
        } catch (Exception e) {
            getServlet().log(e.getMessage());
            e.printStackTrace();
            // The message goes into the session so the fatal_error page can read it after the
            // forward.
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
            
            
        }
    }
    
    /**
     * Keeps the -9999 unset marker as is and converts any other value. Without this test, an empty
     * limit would turn into a real Celsius value and stop being recognised as unset.
     */
    private static float toCelsiusIfSet(float value) {
        return value != -9999.0F ? Utility.FarenheitToCelsius(value) : value;
    }
    
}
