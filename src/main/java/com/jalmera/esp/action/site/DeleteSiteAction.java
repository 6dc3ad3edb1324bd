/*
 * Deletes the session site after checking that it has no children, writing one event before the
 * delete and one after it. The event bean is reused from the session under "EVENT" or created and
 * stored there. It is attached to the site's region at REGION_LEVEL, with type
 * EVENT_TYPE_OBJECT_REMOVED and the logged-in user as author. Service errors are shown as messages
 * on "fail", and other errors go to "fatal_error".
 */
package com.jalmera.esp.action.site;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.model.common.CommonService;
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
import com.jalmera.esp.common.Constant;

/**
 * This action class is used to delete site
 *
 */
public class DeleteSiteAction extends Action {
	/**
	 * Execute method to delete site
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		try{
			HttpSession session = request.getSession();
			// check if user session is exist
			if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("") )
			{
				return mapping.findForward("login");
			}	
			
		    SiteBean site = (SiteBean) session.getAttribute("SITE");
		    if (site == null)
			{
			    request.getSession().setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}
			
		    // Any nonzero result blocks the delete with the sites.error.exist-stringsystems
		    // message, and no event is written in that case.
		    if (CommonService.CheckChildren(site.getSiteID()) != 0)
		    {
		    	ActionMessages messages = new ActionMessages();
				ActionMessage msg = new ActionMessage("sites.error.exist-stringsystems");
				messages.add("message1",msg);
				saveMessages(request, messages);
				return mapping.findForward("fail");
		    }

		    // Create domain object
			EventBean event = (EventBean) session.getAttribute("EVENT");
			if (event == null)
			{
				event = new EventBean();
				session.setAttribute("EVENT", event);
			}
			Date nowTime = new Date();
			// Event times use a year-month-day, 24-hour hours:minutes:seconds pattern.
			SimpleDateFormat fmtr = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
			event.setObjectID(site.getRegionID());
			event.setObjectLevel(Constant.REGION_LEVEL);
			event.setEventTypeID(Constant.EVENT_TYPE_OBJECT_REMOVED);
			event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
			event.setToUserID("");
			event.setMeasurementID("");
			event.setEventTime(fmtr.format(nowTime));
			event.setEventDescription("Starting Delete Site: "+site.getSiteName());
			// insert event
			event.Insert();
			
			// Delete site
			site.Delete(0);

			// The site name is read from the bean after the delete.
			event.setEventTime(fmtr.format(new Date()));
			// Only the time and description change here, and the second Insert reuses every other
			// field of the same bean.
			event.setEventDescription("Completed Delete Site: "+site.getSiteName());
			// insert event
			event.Insert();
			
			return mapping.findForward("ok");
			
		}catch(EspException e){
			ActionMessages messages = new ActionMessages();
			ActionMessage msg = new ActionMessage(e.getCode());
			messages.add("message1",msg);
			saveMessages(request, messages);
			return mapping.findForward("fail");
		}catch(Exception e){
			getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}

}
