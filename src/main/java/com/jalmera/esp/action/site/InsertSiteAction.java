/*
 * Creates a new site from the submitted form, records an "object added" event for it and forwards
 * to the page that started the creation. It needs a logged-in user, a SITE bean and a
 * CREATE-SITE-FROM marker in the session. That marker is set by earlier pages, such as "1" from
 * the detail action, and picks the forward afterwards. A latitude or longitude that will not parse
 * sends the user back to the input page with a localized errors.float message. An EspException
 * also goes back to the input page with its code as the message, and any other exception is logged
 * and sent to "fatal_error".
 */
package com.jalmera.esp.action.site;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.site.SiteBean;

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

public class InsertSiteAction extends Action {
  
    public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response) {
        DynaValidatorForm df = (DynaValidatorForm) form;
        HttpSession session = request.getSession();
        // The marker is read before the login check, but it is only checked inside the try below.
        String from = (String) session.getAttribute("CREATE-SITE-FROM");
        if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
            return mapping.findForward("login");
        SiteBean site = (SiteBean) session.getAttribute("SITE");
        try {
            if (site == null || from == null || from.equals("")) {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }
            // Fills the session bean in place. Fields the form does not carry, such as the region
            // ID, keep whatever the bean already held, and the event below uses that region ID.
            site.setSiteName(df.getString("siteName"));
            site.setSiteAddress(df.getString("siteAddress"));
            site.setSiteDescription(df.getString("siteDescription"));
            site.setStreet(df.getString("street"));
            site.setZip(df.getString("zip"));
            site.setCity(df.getString("city"));
            site.setProvince(df.getString("province"));
            site.setCountryCode(df.getString("country"));
            // A non-numeric type ID throws NumberFormatException, which reaches the generic
            // handler and gives "fatal_error", not a form message.
            site.setSiteTypeID(Integer.parseInt(df.getString("siteTypeID")));
            try {
                // A blank or all-space value is stored as 0.0. Otherwise "12.5" becomes 12.5, and
                // text like "abc" throws and is caught below.
                if (df.getString("latitude").trim().equals(""))
                    site.setLatitude(0.0);
                else
                    site.setLatitude(Double.valueOf(df.getString("latitude")).doubleValue());
            }
            catch (Exception e) {
                // The localized field label is the message argument. The messages go under the
                // Struts error request key so the input page shows them, and nothing has been
                // inserted yet.
                ActionMessages messages = new ActionMessages();
                ActionMessage msg = new ActionMessage("errors.float",
                        GlobalVars.GetProperty("pageinf.latitude", request.getLocale().getLanguage()));
                messages.add("error", msg);
                request.setAttribute("org.apache.struts.action.ERROR", messages);
                return mapping.getInputForward();
            }
            try {
                if (df.getString("longitude").trim().equals(""))
                    site.setLongitude(0.0);
                else
                    site.setLongitude(Double.valueOf(df.getString("longitude")).doubleValue());
            }
            catch (Exception e) {
                ActionMessages messages = new ActionMessages();
                ActionMessage msg = new ActionMessage("errors.float",
                        GlobalVars.GetProperty("pageinf.longitude", request.getLocale().getLanguage()));
                messages.add("error", msg);
                request.setAttribute("org.apache.struts.action.ERROR", messages);
                return mapping.getInputForward();
            }
            // Rights are inherited only when the insert produced a non-empty site ID.
            site.Insert();
            if (site.getSiteID() != null && !site.getSiteID().equals("")){
        	AccessControlService.InheritRightFromParent(site.getSiteID());
            }            
            session.setAttribute("SITE", site);
            // Passes the new ID to the forwarded page as a request attribute.
            request.setAttribute("select", site.getSiteID());
            // Reuses the session's event bean or creates and stores one, so later requests find
            // it.
            EventBean event = (EventBean) session.getAttribute("EVENT");
            if (event == null) {
                event = new EventBean();
                session.setAttribute("EVENT", event);
            }
            Date nowTime = new Date();
            // Local time as year-month-day and 24-hour time, down to the second.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedTime = dateFormat.format(nowTime);
            // The event is recorded against the new site's region at region level, not against the
            // site.
            event.setObjectID(site.getRegionID());
            event.setObjectLevel(Constant.REGION_LEVEL);
            event.setEventTypeID(Constant.EVENT_TYPE_OBJECT_ADDED);
            event.setByUserID((String) session.getAttribute("LOGIN-USER-ID"));
            event.setToUserID("");
            event.setMeasurementID("");
            event.setEventTime(formattedTime);
            event.setEventDescription("Add Site: " + site.getSiteName());
            event.Insert();
            // Each marker value "0" to "4" maps to one forward. Any other value goes to "error",
            // even though the site and its event are already saved.
            if (from.equals("0"))
                return mapping.findForward("systemdetail");
            else if (from.equals("1"))
                return mapping.findForward("sitedetail");
            else if (from.equals("2"))
                return mapping.findForward("systemsublist");
            else if (from.equals("3"))
                return mapping.findForward("nodedetail");
            else if (from.equals("4"))
                return mapping.findForward("nodesublist");
            else
                return mapping.findForward("error");
        }
        catch (EspException e) {
            // The exception's code is used as the message key and saved under "message1" as a
            // normal message, not as an error.
            ActionMessages messages = new ActionMessages();
            ActionMessage msg = new ActionMessage(e.getCode());
            messages.add("message1", msg);
            saveMessages(request, messages);
            return mapping.getInputForward();
        }
        catch (Exception e) {
            // toString keeps the exception class name in the log, unlike getMessage alone.
            getServlet().log(e.toString());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }
}
