/*
 * Prefills the user form with the fields of the user bean already in the session, so the next page
 * starts from a copy of that user, and logs a user-created event. Forwards to "login" without a
 * session login and to "error" when no USER bean is present. Otherwise it forwards to "success",
 * or to "fatal_error" on any exception.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.user.UserBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class CopyUserAction extends Action {

	/**
	 *
	 * execute --- implement abstract function in Action 
	 *
	 * @params mapping ActionMapping 
	 *         form   ActionForm 
	 *         request HttpServletRequest 
	 *         response HttpServletResponse
	 *
	 * @return ActionForward 
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, 
						 		 HttpServletRequest request, HttpServletResponse response) {
		try {
			DynaValidatorForm df = (DynaValidatorForm)form;
			
			
			HttpSession session = request.getSession();

			if (session.getAttribute("LOGIN-USER-ID") == null 
		    	|| session.getAttribute("LOGIN-USER-ID").equals("")) {

	    		return mapping.findForward("login");	
	    	}

			UserBean user = (UserBean)session.getAttribute("USER");
			if (user == null) {
				session.setAttribute("error", "error.invalid-operation");	
				return mapping.findForward("error");
			}
			
			// State, flags and site-report recipient are converted with toString, so the form
			// receives text such as "1" or "true".
			df.set("departmentID", user.getDepartmentID());
			df.set("userName", user.getUserName() );
			df.set("userNumber", user.getUserNumber());
			df.set("email", user.getEmail());
			df.set("smsEmail", user.getSmsEmail());
			df.set("pagerNumber", user.getPagerNumber());
			df.set("state", Integer.toString(user.getState()));
			df.set("telephone", user.getTelephone() );
			df.set("cellphone", user.getCellphone());
			df.set("administrator", Boolean.toString(user.isAdministrator()));
			df.set("supervisor", Boolean.toString(user.isSupervisor()));
			df.set("siteReportRecipient", Integer.toString(user.getSiteReportRecipient()));
				
			//save event parameters 
			EventBean event = (EventBean)session.getAttribute("EVENT");
			// The per-session EventBean is created only once and reused, so each field below must
			// be overwritten.
			if (event == null) {
				 event = new EventBean();
				 session.setAttribute("EVENT", event);
			}
			
			Date                    nowTime = new Date();
			SimpleDateFormat        m = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String                  s = m.format(nowTime);
			
			event.setObjectID("");
			event.setObjectLevel(Constant.SYSTEM_LEVEL); 
			// The event is logged when the form is prefilled, before any new user is saved.
			event.setEventTypeID(Constant.EVENT_TYPE_USER_CREATED); 
			event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
			event.setToUserID("");   
			event.setMeasurementID("");   
			// Local server time in yyyy-MM-dd HH:mm:ss form.
			event.setEventTime(s);   
			event.setEventDescription("User Created"); 
			
			// If the insert throws, the prefilled form is not shown and the request forwards to
			// "fatal_error".
			event.Insert();
			
			return mapping.findForward("success");	
					
		} 
		catch(Exception e) {
			getServlet().log(e.getMessage()); 
	    	request.getSession().setAttribute("error", e.getMessage());
	    	return mapping.findForward("fatal_error");	
		}
	}
}
