/*
 * Empties the battery recycle bin, either for one site/system/string selection or entirely, and
 * logs the deletion. The form field "comboxValue" chooses the scope. A value of "1" deletes
 * everything, and a "site/system/string" path deletes that entry. An empty or missing value
 * deletes nothing but still inserts an event with an empty description. Afterwards the combo box
 * is reset to "1" and a session flag marks that a deletion just happened; EspException routes to
 * "fail", other exceptions to "fatal_error".
 */
package com.jalmera.esp.action.battery;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.model.battery.RecycledBatteryBean;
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
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class DeleteBatteryHistoryAction extends Action {
	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest req,HttpServletResponse res) {
		try {
			HttpSession session = req.getSession();
			DynaValidatorForm df = (DynaValidatorForm)form;
	 		if ( session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) {
	 			return mapping.findForward("login");     			
	 		}
	 		String comboxValue = df.getString("comboxValue");	
	 		String siteName,stringSystemName,stringName,eventDesc="";	
	 		// Any non-empty value other than "1" is treated as a slash-separated path.
	 		if ( df != null && comboxValue != null && ! comboxValue.equals("") && !comboxValue.equals("1")) {
	 			// The value is split at the first and last slash. For example, "North / Sys A /
	 			// Str 3" gives "North ", " Sys A " and " Str 3", which are trimmed below. A value
	 			// with no slash makes both indexes -1, so substring throws and the request ends in
	 			// "fatal_error".
	 			int firstIndex = comboxValue.indexOf("/");
	 			int lastIndex = comboxValue.lastIndexOf("/");
	 			siteName = comboxValue.substring(0,firstIndex);
	 			stringSystemName = comboxValue.substring(firstIndex + 1,lastIndex );
	 			stringName = comboxValue.substring(lastIndex + 1,comboxValue.length());
	 			// Mode 0 with the three names deletes one path's entries; the mode 1 call below,
	 			// with empty names, deletes all of them.
	 			RecycledBatteryBean.DeleteBatteryHistoryByParameter(0,siteName.trim(),stringSystemName.trim(),stringName.trim());
	 			eventDesc = "Delete from Recycle Bin \ufffdC "+siteName.trim()+"; "+stringSystemName.trim()+"; "+stringName.trim();
			}else if( "1".equals(comboxValue)){
		 		RecycledBatteryBean.DeleteBatteryHistoryByParameter(1,"","","");
		 		eventDesc = "Delete from Recycle Bin \ufffdC All";
		 	}
	 		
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
			event.setEventTypeID(Constant.EVENT_TYPE_RECYCLE_BIN_DELETE);
			event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
			event.setToUserID("");
			event.setMeasurementID("");
			event.setEventTime(eventTime);
			event.setEventDescription(eventDesc);
			event.Insert();			
	 		// Setting the selection back to "1" leaves the combo box on the all-entries choice for
	 		// the next submit.
	 		df.set("comboxValue",String.valueOf(1));
			// Marks in the session that a recycle-bin deletion has just completed.
			req.getSession().setAttribute("RECYCLE-BIN-JUSTDELETED",1);
		
			return mapping.findForward("success");
		}catch(EspException e) {
            ActionMessages messages = new ActionMessages();
            ActionMessage msg = new ActionMessage(e.getCode());
            messages.add("error", msg);
            saveMessages(req, messages);
			return mapping.findForward("fail");
		}
		catch(Exception e) {
			getServlet().log(e.toString());
	        req.getSession().setAttribute("error",e.getMessage());
			return mapping.findForward("fatal_error");
		}	
	}
}
