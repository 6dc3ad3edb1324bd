/*
 * Deletes the battery held in the session and records a recycle event. The battery must already be
 * in the session under "BATTERY", put there by the detail or list action; without it the request
 * goes to "error". An EspException becomes a Struts message keyed by its code and routes to
 * "fail"; any other exception goes to "fatal_error".
 */
package com.jalmera.esp.action.battery;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.model.event.EventBean;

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

public class DeleteBatteryAction extends Action {
	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest req,HttpServletResponse res) {
		try {
			HttpSession session = req.getSession();
	 		if ( session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) {
	 			return mapping.findForward("login");     			
	 		}
			BatteryBean battery = (BatteryBean) session.getAttribute("BATTERY");
			// With no selected battery there is nothing to delete, so the error key is stored in
			// the session for the error page to show.
			if (battery == null) {
	 			req.getSession().setAttribute("error","error.invalid-operation");
	 			return mapping.findForward("error");
			}		
			// The delete runs before the event is built, so an exception here means no event is
			// inserted.
			battery.Delete();
			
			EventBean event = (EventBean)session.getAttribute("EVENT");
			if (event == null) {
				event = new EventBean();
				session.setAttribute("EVENT", event);
			}
   		
			Date nowTime=new Date();
			SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String eventTime=dateFormat.format(nowTime);   		
	    
			event.setObjectID("");
			event.setObjectLevel(Constant.SYSTEM_LEVEL);
			event.setEventTypeID(40);
			event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
			event.setToUserID("");
			event.setMeasurementID("");
			event.setEventTime(eventTime);
			// The description uses the type name still held in the in-memory bean after the
			// delete.
			event.setEventDescription("Warehouse Battery " + battery.getBatteryTypeName() +" Recycled" );
			event.Insert();
			return mapping.findForward("success");
		}catch( EspException e ) {
            ActionMessages messages = new ActionMessages();
            ActionMessage msg = new ActionMessage(e.getCode());
            messages.add("error", msg);
            saveMessages(req, messages);
			return mapping.findForward("fail");
		}
		catch( Exception e ) {
			getServlet().log(e.toString());
	        req.getSession().setAttribute("error",e.getMessage());
			return mapping.findForward("fatal_error");
		}	
	}
}
