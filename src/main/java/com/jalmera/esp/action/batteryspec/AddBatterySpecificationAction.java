/*
 * Saves a new user-defined battery specification from the submitted form. The manufacturer is
 * created from a typed name when one is given, otherwise the selected manufacturer id is required.
 * The form fields are copied into a BatterySpecBean: optional numeric fields turn empty input into
 * 0, and required ones are parsed as they are. The spec is stamped as user-defined for the
 * logged-in company, inserted, and the form fields are cleared for the next entry. EspException
 * and EspDatabaseException become messages on the fail forward; anything else is logged and goes
 * to fatal_error.
 */
package com.jalmera.esp.action.batteryspec;

import com.jalmera.esp.common.EspDatabaseException;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.Session;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.Manufacturer;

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

public class AddBatterySpecificationAction extends Action {

    public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {

        try
        {
            System.out.println("trying to insert the battery");
            HttpSession session = request.getSession();

            if((session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")))
                return mapping.findForward("login");
            
            DynaValidatorForm  df    = (DynaValidatorForm)form;

            BatterySpecBean batterySpec = new BatterySpecBean();

            /*
             *  Manufacturer
             */
            String manufacturerID = null;
            
            String manufacturerName = df.getString("manufacturerName");
            
            // A typed name takes precedence over the selected id. The new manufacturer is created
            // before any numeric field below is parsed.
            if(!manufacturerName.equals(""))
                manufacturerID = Manufacturer.CreateManufacturer(manufacturerName);
            else
            {
                manufacturerID = df.getString("manufacturerID");
                
                // With neither a name nor an id, the EspException code becomes the message shown
                // on the fail forward.
                if((manufacturerID == null) || manufacturerID.equals(""))
                    throw new EspException("batteryspec.error.no.manufacturer");
            }

            String value = null;

            batterySpec.setBatterySpecID(df.getString("batterySpecID"));
            batterySpec.setManufacturerID(manufacturerID);
            batterySpec.setBatteryTypeID(Integer.parseInt(df.getString("batteryTypeID")));
            batterySpec.setModelNumber(df.getString("modelNumber"));
            
            // Optional counts map an empty string to 0, e.g. "" becomes 0 and "12" becomes 12.
            // Non-numeric text makes parseInt throw, which ends in fatal_error.
            value = df.getString("numberOfCell");
            batterySpec.setNumberOfCell(Integer.parseInt(value.length()==0 ? "0" : value));
            
            value = df.getString("pairsOfPosts");
            batterySpec.setPairsOfPosts(Integer.parseInt(value.length()==0 ? "0" : value));
            
            // Required fields are parsed without the empty-to-zero fallback, so blank input here
            // throws NumberFormatException and ends in fatal_error.
            batterySpec.setCellConfigurationID(Integer.parseInt(df.getString("cellConfigurationID")));
            batterySpec.setRatedBatteryVoltage(Integer.parseInt(df.getString("ratedBatteryVoltage")));
            
            value = df.getString("ratedBatteryConductance");
            batterySpec.setRatedBatteryConductance(Integer.parseInt(value.length()==0 ? "0" : value));
            
            value = df.getString("ratedBatteryCapacity");
            batterySpec.setRatedBatteryCapacity(Integer.parseInt(value.length()==0 ? "0" : value));
            
            batterySpec.setCapacityUnitID(Integer.parseInt(df.getString("capacityUnitID")));
            batterySpec.setBatteryGenerationID(Integer.parseInt(df.getString("batteryGenerationID")));
            // Specs added here are always marked user-defined and tied to the logged-in company.
            batterySpec.setSourceFlag(Constant.USER_DEFINE);
            batterySpec.setCompanyId(Session.getLoginCompanyID(request));

            batterySpec.InsertBatterySpec();

            // The fields are reset after a successful insert, so the form comes back empty.
            df.set("manufacturerName", "");
            df.set("manufacturerID", "");
            df.set("batterySpecID", "");
            df.set("batteryTypeID", "");
            df.set("modelNumber", "");
            df.set("numberOfCell", "");
            df.set("pairsOfPosts", "");
            df.set("cellConfigurationID", "");
            df.set("ratedBatteryVoltage", "");
            df.set("ratedBatteryConductance", "");
            df.set("ratedBatteryCapacity", "");
            df.set("capacityUnitID", "");
            return mapping.findForward("success");
        }
        catch (EspException e)
        {
            // The exception code is used directly as the message resource key, stored under
            // "message1".
            ActionMessages messages = new ActionMessages();
            ActionMessage msg = new ActionMessage(e.getCode());
            messages.add("message1",msg);
            saveMessages(request, messages);
            
            Utility.Debug(e.getCode());
            
            return mapping.findForward("fail");
        }
        catch(EspDatabaseException e)
        {			
            // Database failures show two fixed messages under the same "message1" property.
            ActionMessages messages = new ActionMessages();
            ActionMessage msg = new ActionMessage("error.database-connection-error");
            messages.add("message1",msg);
            msg = new ActionMessage("error.database-prompt");
            messages.add("message1",msg);
            saveMessages(request, messages);
            
            return mapping.findForward("fail");
        }
        catch(Exception e)
        {
            getServlet().log(e.toString());
            request.getSession().setAttribute("error",e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }

}
