/*
 * Saves the edited site form to the site in the session and records an object-changed event for
 * it. The form's siteID must match the session site's id, so the form can only update the site
 * already selected. Latitude and longitude are each parsed on their own. A blank value means 0.0,
 * and a bad number returns to the input page with errors.float naming the field. EspException
 * codes are shown as a message on the success page; any other exception goes to fatal_error.
 */
package com.jalmera.esp.action.site;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.site.SiteBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class UpdateSiteAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		try {
			DynaValidatorForm df = (DynaValidatorForm) form;

			HttpSession session = request.getSession();
			
			if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) return mapping.findForward("login");

			SiteBean site = (SiteBean) session.getAttribute("SITE");
			
			if(site == null) {
				request.getSession().setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}
			
			// A null session site id, or a form siteID that differs from it, is refused as an
			// invalid operation.
			if(site.getSiteID() == null || !site.getSiteID().equals(df.getString("siteID"))) {
				request.getSession().setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}
			
			site.setSiteID(df.getString("siteID"));
			site.setSiteName(df.getString("siteName"));
			
			site.setSiteAddress(df.getString("siteAddress"));
			site.setStreet(df.getString("street"));
			site.setZip(df.getString("zip"));
			site.setCity(df.getString("city"));
			site.setProvince(df.getString("province"));
			site.setCountryCode(df.getString("country"));
			
			try {
				// A blank latitude, after trimming, is stored as 0.0. "12.5" parses to 12.5, while
				// "12,5" throws and is reported to the user.
				if (df.getString("latitude").trim().equals("")) {
					site.setLatitude(0.0);
				}
				else {
					site.setLatitude(Double.parseDouble(df.getString("latitude")));
				}
			} 
			catch (Exception e) {
				ActionMessages messages = new ActionMessages();    	
  	
				ActionMessage msg = new ActionMessage("errors.float", GlobalVars.GetProperty("pageinf.latitude", request.getLocale().getLanguage()));
  	
				messages.add("error", msg);
				// Errors go into the request under the Struts error key for the input page. The
				// session site bean already holds the values set before this field.
				request.setAttribute (Globals.ERROR_KEY, messages);
				return mapping.getInputForward();
			}
			
			try {
				if (df.getString("longitude").trim().equals("")) {
					site.setLongitude(0.0);
				}
				else {
					site.setLongitude((Double.valueOf(df.getString("longitude"))).doubleValue());
				}
			} 
			catch (Exception e) {
				ActionMessages messages = new ActionMessages();    	
  	
				ActionMessage msg = new ActionMessage("errors.float", GlobalVars.GetProperty("pageinf.longitude", request.getLocale().getLanguage()));
  	
				messages.add("error", msg);
				request.setAttribute (Globals.ERROR_KEY, messages);
				return mapping.getInputForward();
			}
			
			// A non-numeric site type throws NumberFormatException. It is not caught here, so it
			// ends on the fatal error page.
			site.setSiteTypeID(Integer.parseInt(df.getString("siteTypeID")));
			site.setSiteDescription(df.getString("siteDescription"));
			
			session.setAttribute("SITE", site);
			
			// The session copy was updated before this database write, so it holds the new values
			// even if Update throws.
			site.Update();
			
			// One EventBean is kept in the session and refilled for each change before it is
			// inserted.
			EventBean event = (EventBean) session.getAttribute("EVENT");
			if(event == null) {
				event = new EventBean();
				session.setAttribute("EVENT", event);
			}

			Date nowTime = new Date();
			// The event time is taken in the server's default time zone and stored as text with
			// the pattern yyyy-MM-dd HH:mm:ss.
			SimpleDateFormat m = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String s = m.format(nowTime);

			event.setObjectID(df.getString("siteID"));
			event.setObjectLevel(Constant.SITE_LEVEL);
			event.setEventTypeID(Constant.EVENT_TYPE_OBJECT_CHANGED);
			
			event.setByUserID((String) session.getAttribute("LOGIN-USER-ID"));
			// No target user or measurement applies to a site change, so both are left empty.
			event.setToUserID("");
			
			event.setMeasurementID("");
			
			event.setEventTime(s);  
			event.setEventDescription("Update Site: " + df.getString("siteName"));
			
			event.Insert();
			
			return mapping.findForward("success");
		} 
		catch (EspException e) {
			ActionMessages messages = new ActionMessages();
			ActionMessage msg;
			
			// The exception's code is used as the message key and saved under message1.
			msg = new ActionMessage(e.getCode());
			
			messages.add("message1", msg);
			saveMessages(request, messages);
			
			Utility.Debug(e.getCode());

			return mapping.findForward("success");
		}
		catch (Exception e) {
			e.printStackTrace();
			
			this.getServlet().log(e.getMessage());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}

}
