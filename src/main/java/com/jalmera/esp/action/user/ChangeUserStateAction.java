/*
 * Switches the state of a user, given by the id and s request parameters, on the user bean stored
 * in the session. It then refreshes the enabled-user count in the session and logs a user-changed
 * event. A missing USER bean forwards to "listuser" rather than to an error. Missing parameters
 * forward to "error"; a non-numeric state or any other failure forwards to "fatal_error".
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.user.UserBean;
import com.jalmera.esp.model.user.UserService;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import com.jalmera.esp.common.Constant;

public class ChangeUserStateAction extends Action {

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
			HttpSession session = request.getSession();
			String id = request.getParameter("id");
			String state = request.getParameter("s");
			if (session.getAttribute("LOGIN-USER-ID") == null 
		    	|| session.getAttribute("LOGIN-USER-ID").equals("")) {

	    		return mapping.findForward("login");	
	    	}

			
			UserBean user = (UserBean)session.getAttribute("USER");
			if (user == null) {

				return mapping.findForward("listuser");	
			}

			
			if (id == null || id.equalsIgnoreCase("")) {
				request.getSession().setAttribute("error", "error.invalid-operation");	
				return mapping.findForward("error");
			}
			

			
			// The session bean's ID is changed before the state is validated, so an "error"
			// forward on a missing state still leaves the bean holding the new ID.
			user.setUserID(id);

			
			if (state == null || state.equalsIgnoreCase("")) {
				request.getSession().setAttribute("error", "error.invalid-operation");	
				return mapping.findForward("error");
			}

			user.setState(Integer.parseInt(state));			
			session.setAttribute("USER", user);

			
			// Runs only after both the ID and a numeric state are set; the count is read
			// afterwards so ENABLED-USERS reflects the change.
			user.ChangeState();			
			session.setAttribute("ENABLED-USERS", Integer.toString(UserService.GetNumberOfUsers()));
			// One EventBean is kept per session and reused, so every field is set again before
			// each insert.
			EventBean event = (EventBean)session.getAttribute("EVENT");
			if (event == null) {
				 event = new EventBean();
				 session.setAttribute("EVENT", event);
			}
			
			Date                    nowTime = new Date();
			SimpleDateFormat        m = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The event time is local server time as yyyy-MM-dd HH:mm:ss.
			String                  s = m.format(nowTime);
			
			event.setObjectID("");
			event.setObjectLevel(Constant.SYSTEM_LEVEL); 
			event.setEventTypeID(Constant.EVENT_TYPE_USER_CHANGED); 
			event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));   
			event.setToUserID("");   
			event.setMeasurementID("");   
			event.setEventTime(s);   
			event.setEventDescription("User Changed"); 
			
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
