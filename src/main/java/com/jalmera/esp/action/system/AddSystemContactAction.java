package com.jalmera.esp.action.system;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.model.system.SystemBean;
import com.jalmera.esp.model.user.UserBean;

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

/**
 * Action class which handles the request for adding a system contact
 * 
 */
public class AddSystemContactAction extends Action
{
	/**
	 * Execute function
	 * Add new contact for system to whom alarm messages or email will be sent base on alarm notification settings
	 * 
	 * @param mapping
	 * 			The ActionMapping used to select this instance
	 * @param form
	 * 			The optional ActionForm bean for this request
	 * @param request
	 * 			The HTTP request we are processing
	 * @param response
	 * 			The HTTP response we are creating
	 */
	public ActionForward execute(
			ActionMapping mapping,
			ActionForm form,
            HttpServletRequest request, 
			HttpServletResponse response)
	{
    	try {		
    		DynaValidatorForm df = (DynaValidatorForm) form;
			HttpSession session = request.getSession();
		   
			if( session.getAttribute("LOGIN-USER-ID") == null 
				|| session.getAttribute("LOGIN-USER-ID").equals("") )
	        	return mapping.findForward("login");
	        
			SystemBean system = (SystemBean)session.getAttribute("SYSTEM");
			if(system == null){
				request.getSession().setAttribute("error", "error.invalid-operation");
	        	return mapping.findForward("error");
			}

			// "type" selects which of userID1, userID2 or userID3 holds the contact. Any other
			// number leaves userID empty, so the request returns "fail". A non-numeric type throws
			// and goes to fatal_error.
			int type = Integer.parseInt(df.getString("type"));
			String msgType = df.getString("msgType");
			// Only the text "true", in any case, sets alarmOnly. Any other value, including empty,
			// gives false.
			boolean alarmOnly = df.getString("notificationType").equalsIgnoreCase("true");
			
			String userID = "";
			if( type == 1 )
				userID = df.getString("userID1");		
			else if( type == 2 )
				userID = df.getString("userID2");
			else if( type == 3 )
				userID = df.getString("userID3");
			
			// contact is required
			if( userID.equals("") )
				return mapping.findForward("fail");
			
			if(userID.equals("")){
				request.getSession().setAttribute("error", "error.invalid-operation");
	        	return mapping.findForward("error");
			}			
			
			// For a type 2 contact with a message type above 1, the user's cellphone and carrier
			// are checked before anything is inserted.
			if( type == 2 &&
					Integer.parseInt(msgType) > 1 ){
				UserBean user = new UserBean();
				user.DetailUserInfo(userID);
				// if the user has no cellphone or no carrier selected, show warning message
				if( user.getCellphone().trim().equals("") || user.getCarrierID() == 0 ){
					ActionMessages messages = new ActionMessages();
					ActionMessage msg = new ActionMessage("contact.invalid-user");
					messages.add("message1", msg);
					this.saveMessages(request, messages);
					// The warning is shown on the success page and no contact is inserted.
					return mapping.findForward("success");
				}
			}
			
			system.InsertContact( userID, type, Integer.parseInt(msgType), alarmOnly );
    		return mapping.findForward("success");
    	} catch (EspException e) {
    		// The EspException code is used directly as the message key, so a rejected insert is
    		// reported on the success page rather than an error page.
    		ActionMessages messages = new ActionMessages();
    		ActionMessage msg = new ActionMessage(e.getCode());
            messages.add("message1", msg);
            this.saveMessages(request, messages);
            return mapping.findForward("success");
   		} catch (Exception e) {
    		e.printStackTrace();
    		request.getSession().setAttribute("error", e.getMessage());
        	return mapping.findForward("fatal_error");
   		}
	}
}
