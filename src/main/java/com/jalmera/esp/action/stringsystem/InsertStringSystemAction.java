/*
 * Saves a new string system from the submitted form into storage, logs an "object added" event for
 * its site, and picks the next page from the CREATE-STRING-SYSTEM-FROM flag. It requires a login,
 * the STRING-SYSTEM bean and a non-empty flag. The bean is filled from the form, inserted, and
 * stored back in the session before the event is written, so a failed insert leaves no event. A
 * flag of "0" forwards to "successupper" and any other non-empty value to "success". EspException
 * codes go to "fail" and other errors to fatal_error.
 */
package com.jalmera.esp.action.stringsystem;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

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

public class InsertStringSystemAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		try {
			DynaValidatorForm df = (DynaValidatorForm) form;

			HttpSession session = request.getSession();
			
			// The flag is read before the login check but is only used after it passes.
			String from = (String)session.getAttribute("CREATE-STRING-SYSTEM-FROM");
			
			if( ( session.getAttribute("LOGIN-USER-ID") == null ) || session.getAttribute("LOGIN-USER-ID").equals("") ) return mapping.findForward("login");

			//Retrive Object
			StringSystemBean stringSystem = (StringSystemBean) session.getAttribute("STRING-SYSTEM");

			//Check null
			if( stringSystem == null || from == null || from.equals("") ){
				request.getSession().setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}	
			
			stringSystem.setStringSystemName( df.getString("stringSystemName"));
			stringSystem.setsecondaryID( df.getString("secondaryID") );
			stringSystem.setRoomNumber(  df.getString("roomNumber") );
			// A new string system always starts with zero strings, whatever the form holds.
			stringSystem.setNumberOfString( 0 );
			stringSystem.setStringSystemDescription( df.getString("stringSystemDescription"));
			String testInterval = df.getString("testInterval");
			// An empty interval is stored as 0, and "15" is parsed to 15. Non-numeric text throws
			// NumberFormatException, which leads to fatal_error.
			if( testInterval.equals("")) 
				stringSystem.setTestInterval(0);
			else
				stringSystem.setTestInterval( Integer.parseInt(testInterval) );
				
			// When Insert throws an EspException, the steps below are skipped, so no event is
			// logged and the bean is not stored again.
			stringSystem.Insert();

			session.setAttribute("STRING-SYSTEM",stringSystem);
						
			//Write to Log
			EventBean event = (EventBean)session.getAttribute("EVENT");
			if( event == null ){
				event = new EventBean();
				session.setAttribute("EVENT", event );
			}
			Date nowTime = new Date();
			SimpleDateFormat m = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			String s = m.format(nowTime);
			
			// The event is filed against the site, using the bean's site ID and the site level.
			event.setObjectID( stringSystem.getSiteID() );
			event.setObjectLevel( Constant.SITE_LEVEL );
			event.setEventTypeID( Constant.EVENT_TYPE_OBJECT_ADDED );
			event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
			event.setToUserID("");
			event.setMeasurementID("");
			event.setEventTime( s );
			event.setEventDescription( "Add battery plant: " +  stringSystem.getStringSystemName() );
			event.Insert();
			
			// Only "0" leads to "successupper"; "1" and any other value fall through to "success".
			if( from.equals("0"))
				return mapping.findForward("successupper");
			
			return mapping.findForward("success");
		} catch (EspException e) {
			
			ActionMessages errors = new ActionMessages();
			ActionMessage ee = new ActionMessage( e.getCode() );
			// The message is stored under the "error" property, whereas the other actions in this
			// package use "message1".
			errors.add("error", ee);
			this.saveMessages( request, errors );
			return mapping.findForward("fail");
		} catch (Exception e) {
			e.printStackTrace();
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
