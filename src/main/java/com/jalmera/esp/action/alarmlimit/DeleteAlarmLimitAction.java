/*
 * Removes one alarm limit and records the removal as an event before sending the user back to the
 * page for the object's level. The level parameter only picks the Struts forward name and the
 * level stored with the event. The objectid is all that identifies the limit to AlarmLimitService.
 * The limit is loaded into an AlarmLimitBean first, so the event text can list the type and the
 * four limit values being removed. A missing login forwards to login, and any exception forwards
 * to fatal_error with its message in the session.
 */
package com.jalmera.esp.action.alarmlimit;

import com.jalmera.esp.model.alarmlimit.AlarmLimitBean;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.event.EventBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import com.jalmera.esp.common.Constant;

public class DeleteAlarmLimitAction extends Action {
    
    /**Overidden execute method of Action class,
     * method gets called by controller servlet
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) {
        
        int level = 0;
        
        String backAddress = "";
        
        try 
        {
            HttpSession session = request.getSession();
            // The attribute is compared with an empty string as an object, so both a missing and
            // an empty user ID count as not logged in.
            if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) {
                return mapping.findForward("login");
            }
            
            String objectid = request.getParameter("object");
            // A missing or non-numeric level throws here, before anything is loaded or deleted,
            // and goes to fatal_error.
            level = Integer.parseInt(request.getParameter("level"));
            
            // An unmatched level leaves backAddress empty, and that empty name is what gets passed
            // to findForward at the end.
            switch (level) {
                case Constant.SYSTEM_LEVEL: backAddress = "backtosystem"; break;
                case Constant.CUSTOMER_LEVEL: backAddress = "backtocustomer"; break;
                case Constant.REGION_LEVEL: backAddress = "backtoregion"; break;
                case Constant.SITE_LEVEL: backAddress = "backtosite"; break;
                case Constant.STRING_SYSTEM_LEVEL: backAddress = "backtostringsystem"; break;
                case Constant.STRING_LEVEL: backAddress = "backtostring"; break;
                case Constant.LOCATION_LEVEL: backAddress = "backtolocation"; break;
                case 8: backAddress = "backtonode"; break;
                default:
                    break;
            }
            
            // get current alarm limit data for inserting into event
            AlarmLimitBean alarmLimit = new AlarmLimitBean();
            // Loading must come before deleteAlarmLimit, because the event below is built from
            // this bean's values, not from the request.
            alarmLimit.GetAlarmLimit(objectid);
            
            AlarmLimitService.deleteAlarmLimit(objectid);
            
            String alertType = "";
            // Only limit type 1 is labelled Absolute; every other value, 0 included, is written as
            // Relative.
            if (alarmLimit.getLimitType() == 1) alertType = "Absolute"; else alertType = "Relative";
            
            // Insert Event: Alert Level Cleared
            EventBean.InsertEvent(Constant.EVENT_TYPE_ALERT_LEVEL_CLEARED, alarmLimit.getObjectID(), level,
                    (String)session.getAttribute("LOGIN-USER-ID"),
                    alarmLimit.getItemName()+" Alert Level Cleared: " + 
                    		"Alert Type = "       + alertType
                          + "  High Alarm Limit = "   + Float.toString(alarmLimit.getHighAlarmLimitValue())
                          + "  High Warning Limit = " + Float.toString(alarmLimit.getHighWarningLimitValue())
                          + "  Low Warning Limit = "  + Float.toString(alarmLimit.getLowWarningLimitValue())
                          + "  Low Alarm Limit = "    + Float.toString(alarmLimit.getLowAlarmLimitValue())
                    );
            
             
            // The event is inserted only after the delete returns; if either call throws, the user
            // goes to fatal_error and no forward back happens.
            return mapping.findForward(backAddress);
            
            
        } catch (Exception e) {
            getServlet().log(e.getMessage());
            e.printStackTrace();
            // The message is stored in the session, not the request, so the fatal_error page can
            // read it after the forward.
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }
}
