/*
 * Sets a new password for the user whose ID comes from the form, without asking for that user's
 * old password. After the login check it rejects an empty user ID and a mismatched confirmation by
 * throwing EspException. Like service errors, that exception becomes a "message1" message and a
 * "fail" forward; any other exception goes to "fatal_error".
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.common.EspException;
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
 ** Change password
 */
public class ChangeUserPasswordAction extends Action {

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

			DynaValidatorForm    df = (DynaValidatorForm)form;
			HttpSession session = request.getSession();

			//verify validation about session
	    	if (session.getAttribute("LOGIN-USER-ID") == null
		    	|| session.getAttribute("LOGIN-USER-ID").equals("")) {
		    	return mapping.findForward("login");
	    	}


	    	try {

	    		String userID = df.getString("userID");
	    		String newPassword = df.getString("newPassword");
	    		String confirmPassword = df.getString("confirmPassword");
	    		// The ID is validated before the passwords, so an empty ID is reported even when
	    		// the passwords also differ.
	    		if(userID == null || userID.equalsIgnoreCase(""))
	    			throw new EspException("common.invalid-parameter");
	    		// Case-sensitive comparison; a null new password would throw and land in the
	    		// generic catch instead of "fail".
	    		if(!newPassword.equals(confirmPassword))
	    			throw new EspException("common.new-password-not-the-same");
	    		
	    		// Only the target ID and the new password are passed; the logged-in user's
	    		// identity plays no part beyond the session check.
	    		AccessControlService.ChangeUserPassword(userID, newPassword);
	    		
	    		return mapping.findForward("success");
	    	}catch (EspException e) {
	    		ActionMessages messages = new ActionMessages();
                ActionMessage msg = new ActionMessage(e.getCode());
                messages.add("message1", msg);
                saveMessages(request, messages);

                return mapping.findForward("fail");
	    	} catch (Exception e) {
	    		getServlet().log(e.toString());
	    		request.getSession().setAttribute("error", e.getMessage());
	    		return mapping.findForward("fatal_error");

	    	}
	}
}
