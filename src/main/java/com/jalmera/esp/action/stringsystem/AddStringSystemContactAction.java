/*
 * Attaches a user as a contact to the string system kept in the session, after confirming a login
 * and checking that the chosen user has the contact detail the contact type needs. The form field
 * "type" decides two things: which user field is read (1 reads userID1, any other value reads
 * userID2) and which detail is required (telephone for 1, email otherwise). Type 2 with a msgType
 * above 1 also needs a cellphone and a carrier. Validation failures and EspException codes become
 * Struts messages under "message1" and forward to "success", so the same page shows them. Missing
 * session state goes to "error" and unexpected exceptions go to "fatal_error".
 */
package com.jalmera.esp.action.stringsystem;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.model.stringsystem.StringSystemBean;
import com.jalmera.esp.model.user.UserBean;

import java.sql.SQLException;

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

public class AddStringSystemContactAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		

		try {
			DynaValidatorForm df = (DynaValidatorForm) form; 
			HttpSession session = request.getSession();
			// A null or empty LOGIN-USER-ID means no one is logged in, so the request goes to the
			// login forward before any form data is read.
			if( ( session.getAttribute("LOGIN-USER-ID") == null ) || session.getAttribute("LOGIN-USER-ID").equals("") ) return mapping.findForward("login");
			// The bean must already be in the session, placed there by actions such as
			// DetailStringSystemAction; this action never creates one.
			StringSystemBean stringSystem = (StringSystemBean) session.getAttribute("STRING-SYSTEM");
			if( stringSystem == null ){
				request.getSession().setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}

			// A non-numeric or empty type throws NumberFormatException, which falls to the generic
			// catch and the fatal_error forward.
			int type = Integer.parseInt( df.getString("type") );
			// Only a case-insensitive "true" sets alarmOnly; any other value, including an empty
			// one, gives false.
			boolean alarmOnly = df.getString("notificationType").equalsIgnoreCase("true");
			
				
			String userID;
			// Only type 1 reads userID1. A type of 3, for example, reads userID2, is checked for
			// email below, and is still stored as 3.
			if( type == 1 )
				userID = df.getString("userID1");
			else
				userID = df.getString("userID2");
				
			if( userID.equals("") ){
				request.getSession().setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}
				
			String msgType = df.getString("msgType");
			
			// The short-circuit means msgType is parsed here only for type 2. For example, type 2
			// with msgType "3" requires a non-blank cellphone and a nonzero carrier ID, while
			// msgType "1" skips this check.
			if( type == 2 && Integer.parseInt( msgType ) > 1 ){
				UserBean user = new UserBean();
				user.DetailUserInfo(userID);
				if( user.getCellphone().trim().equals("") || user.getCarrierID() == 0 ){
					ActionMessages errors = new ActionMessages();
					ActionMessage ee = new ActionMessage( "contact.invalid-user" );
					errors.add("message1", ee);
					// The messages go into the request and the forward is "success" rather than an
					// error page, so the form reappears with the message.
					this.saveMessages( request, errors );
					return mapping.findForward("success");
				}
			}
			
			UserBean user = new UserBean();
			user.DetailUserInfo(userID);
			
			// Type 1 contacts need a telephone number and all others need an email address; both
			// null and empty values are rejected.
			if( type == 1 ){
				if( user.getTelephone() == null || user.getTelephone().equals(  "" ) ){
					ActionMessages errors = new ActionMessages();
					ActionMessage ee = new ActionMessage( "error.contact.no-phone-number" );
					errors.add("message1", ee);
					this.saveMessages( request, errors );
					return mapping.findForward("success");
				}
				
			}else{
				if(  user.getEmail() == null || user.getEmail().equals("") ){
					ActionMessages errors = new ActionMessages();
					ActionMessage ee = new ActionMessage( "error.contact.no-email" );
					errors.add("message1", ee);
					this.saveMessages( request, errors );
					return mapping.findForward("success");
				}
			}
			
			// The insert is keyed by the session bean's own ID plus the user, the numeric type and
			// msgType, and the alarm-only flag. DeleteStringSystemContactAction later removes a
			// contact by the same user ID and type.
			stringSystem.InsertContact(stringSystem.getStringSystemID(), userID, type, Integer.parseInt(msgType), alarmOnly );
			
			return mapping.findForward("success");
		} catch (EspException e) {
			ActionMessages errors = new ActionMessages();
			// The exception code is used as a message resource key and shown the same way as the
			// validation messages above.
			ActionMessage ee = new ActionMessage( e.getCode() );
			errors.add("message1", ee);
			this.saveMessages( request, errors );
			return mapping.findForward("success");
		} catch (SQLException e) {
			// The SQL error goes both to the stack trace and to the servlet log. Its message is
			// placed in the session for the fatal_error page.
			e.printStackTrace();
			this.getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		} catch (Exception e) {
			e.printStackTrace();
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
