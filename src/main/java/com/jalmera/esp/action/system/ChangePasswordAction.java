package com.jalmera.esp.action.system;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.accesscontrol.AccessControlService;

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
 * Action class which handles the request for changing the password
 * 
 */
public class ChangePasswordAction extends Action
{
	/**
	 * Execute function
	 * Change user's password 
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
		DynaValidatorForm df = (DynaValidatorForm) form;
		HttpSession session = request.getSession();
       
		if( session.getAttribute("LOGIN-USER-ID") == null 
			|| session.getAttribute("LOGIN-USER-ID").equals("") )
        	return mapping.findForward("login");
		
    	// The confirm check runs before the service call, so the stored password is left untouched
    	// when the new and confirm values differ.
    	try {
			String oldPassword = df.getString("oldPassword");
			String newPassword = df.getString("newPassword");
			String confirmPassword = df.getString("confirmPassword");
			
			// if the new password is not consistent with confirmed password, show warning message
			if( !newPassword.equals(confirmPassword) )
				throw new EspException("common.new-password-not-the-same");
			
			// change password
			AccessControlService.ChangePassword(Session.getLoginUserID(request), oldPassword, newPassword);
			
    		return mapping.findForward("done");
    	} catch (EspException e) {
    		// EspException codes, whether from the mismatch check or from ChangePassword, become
    		// message keys shown on the "fail" page. Any other exception goes to fatal_error.
    		ActionMessages messages = new ActionMessages();
    		ActionMessage msg = new ActionMessage(e.getCode());
            messages.add("message1", msg);
            this.saveMessages(request, messages);
        	return mapping.findForward("fail");
   		} catch (Exception e) {
    		e.printStackTrace();
    		request.getSession().setAttribute("error", e.getMessage());
        	return mapping.findForward("fatal_error");
   		}	
	}
}
