/*
 * Saves a new string from the submitted form. It copies the form fields onto the session's
 * StringBean and inserts it, then stores the adaptive-reference flag through a separate service
 * call and records an "object added" event. It needs a logged-in user and a non-empty
 * CREATE-STRING-FROM session value. That value also picks the forward on success: successupper
 * when it is "0", success otherwise. EspException is shown as a Struts message under the fail
 * forward, and any other exception goes to fatal_error.
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.string.StringService;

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

public class InsertStringAction extends Action {

    public ActionForward execute(ActionMapping mapping, 
                                 ActionForm actionform,
                                 HttpServletRequest httpservletrequest,
                                 HttpServletResponse httpservletresponse) {
        try {
            DynaValidatorForm df = (DynaValidatorForm) actionform;
            StringBean string=null;
            HttpSession session = httpservletrequest.getSession();
            
            // Read ahead of the login check but only used after both checks pass.
            String from=(String)session.getAttribute("CREATE-STRING-FROM");

            if (session.getAttribute("LOGIN-USER-ID")==null || session.getAttribute("LOGIN-USER-ID").equals(""))
                return mapping.findForward("login");
            
            string=(StringBean)session.getAttribute("STRING");            
            if (string==null) {
                httpservletrequest.getSession().setAttribute("error","error.invalid-operation");
                return mapping.findForward("error");
            }

            // The origin marker must be present because it chooses the forward at the end.
            if (from==null || from.equals("")) {
                //invalid operation.
                httpservletrequest.getSession().setAttribute("error","error.invalid-operation");
                return mapping.findForward("error");
            }

            string.setStringName(df.getString("stringName"));
            string.setDescription(df.getString("description"));
            // These fields are parsed with no empty check, so an empty or non-numeric value throws
            // NumberFormatException and ends in the generic catch and fatal_error.
            string.setEnclosureTypeID(Integer.parseInt(df.getString("enclosureTypeID")));
            string.setBatteryPerString(Integer.parseInt(df.getString("batteryPerString")));
            string.setBatteryTypeID(Integer.parseInt(df.getString("batteryTypeID")));
            string.setRatedVoltage(Integer.parseInt(df.getString("ratedVoltage")));
            string.setCapacityUnitID(Integer.parseInt(df.getString("capacityUnitID")));
            // Optional numeric field: an empty string stores 0 and anything else is parsed, so ""
            // gives 0 and "120" gives 120.
            String tempValue=df.getString("conductanceReference");
            if (tempValue.equals(""))
                string.setConductanceReference(0);
            else    
                string.setConductanceReference(Integer.parseInt(tempValue));

            tempValue=df.getString("ratedCapacity");
            if (tempValue.equals(""))
                string.setRatedCapacity(0);
            else    
                string.setRatedCapacity(Integer.parseInt(tempValue));
            
            // Same empty-means-0 rule as the two fields above.
            String testInterval=df.getString("testInterval");
            if (testInterval.equals(""))
                string.setTestInterval(0);
            else
                string.setTestInterval(Integer.parseInt(testInterval));
                
            // The adaptive-reference update comes after Insert and is keyed by the bean's string
            // ID. A form value of "1" means true, and any other value means false.
            string.Insert();
            string.setAdaptiveReference(df.getString("adaptiveReference").equals("1"));
            StringService.UpdateStringAdaptiveReference(string.getStringID(),df.getString("adaptiveReference").equals("1"));
            
            // The updated bean goes back into the session, and its system ID is put on the request
            // as "select" for the next view.
            session.setAttribute("STRING",string);
            httpservletrequest.setAttribute("select",string.getStringSystemID());
            
            // Do some tracing..
            EventBean event=(EventBean)session.getAttribute("EVENT");
            // One EventBean is kept per session and reused, so each trace overwrites the fields of
            // the same object before it is inserted.
            if (event ==null) {
                event =new EventBean();
                session.setAttribute("EVENT",event);                    
            }
            
            /** ### Extract current date ### */
            Date nowTime=new Date();
            // The event time is the server's clock in its default time zone, as yyyy-MM-dd
            // HH:mm:ss.
            SimpleDateFormat m=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String s=m.format(nowTime);
                    
            event.setObjectID(string.getStringSystemID());
            event.setObjectLevel(4);    // 0 - Company, 1 - System , 2 - Site ,3 - Battery Pack , 4 - String 
            event.setEventTypeID(Constant.EVENT_TYPE_OBJECT_ADDED);
            event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
            // An add event has no target user or measurement, so both are set to empty strings.
            event.setToUserID("");
            event.setMeasurementID("");
            event.setEventTime(s);
            event.setEventDescription("Add String: "+string.getStringName());
            event.Insert();

            if (from.equals("0"))
                return mapping.findForward("successupper");
            
            return mapping.findForward("success");
        } catch (EspException e) {
            ActionMessages messages = new ActionMessages();
            // The exception's code is used directly as the message resource key.
            ActionMessage msg = new ActionMessage(e.getCode());
            messages.add("error", msg);
            saveMessages(httpservletrequest, messages);
            return mapping.findForward("fail");
        } catch (Exception e) {
            e.printStackTrace();
            getServlet().log(e.toString());
            httpservletrequest.getSession().setAttribute("error",e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }
}
