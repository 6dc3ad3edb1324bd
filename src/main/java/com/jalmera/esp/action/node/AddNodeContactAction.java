/*
 * Struts action that adds a contact user to the node kept in the session. It checks the login,
 * picks the user ID from one of three form fields according to the contact type, and requires a
 * cell phone and carrier for some type-2 contacts. It then calls InsertContact on the node.
 * EspException codes are shown as messages on the "success" page, and other exceptions are logged
 * and sent to "fatal_error".
 */
package com.jalmera.esp.action.node;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.model.node.NodeBean;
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

public class AddNodeContactAction extends Action{
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		try {
			DynaValidatorForm df = (DynaValidatorForm)form;
			String userID = "";
			int type;
			String msgType = "";
			boolean alarmOnly;
			HttpSession session = request.getSession();
			// A missing or empty login ID sends the user to the login page before any form value
			// is read.
			if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
			{
				return mapping.findForward("login");
			}            
	        NodeBean node = (NodeBean)session.getAttribute("NODE");
	        if(node == null)
	        {
	            request.getSession().setAttribute("error", "error.invalid-operation");
	            return mapping.findForward("error");
	        }
			// type selects which user field of the form holds the contact
			type = Integer.parseInt(df.getString("type"));
			msgType = df.getString("msgType");
			// alarmOnly is true only for "true" in any letter case; any other text, including
			// empty, gives false.
			alarmOnly = df.getString("notificationType").equalsIgnoreCase("true");
			// Example: type "2" reads userID2, while type "7" or any value outside 1 to 3 leaves
			// userID empty and ends in "fail". A non-numeric type throws NumberFormatException and
			// lands in the generic catch.
			if(type == 1)
				userID = df.getString("userID1");
			else if(type == 2)
				userID = df.getString("userID2");
			else if(type == 3)
				userID = df.getString("userID3");
			else
				userID = "";
			if(userID.equals(""))
				return mapping.findForward("fail");
			// For type 2 contacts with a message type above 1,
			// the user needs both a cell phone number and a carrier ID
			if(type == 2 && Integer.parseInt(msgType) > 1)
			{
			    // Example: type 2 with msgType "3" and a user whose carrier ID is 0 gets the
			    // contact.invalid-user message and no contact is inserted; msgType "1" skips this
			    // check entirely.
			    UserBean user = new UserBean(); 
                user.DetailUserInfo(userID);
                if(user.getCellphone().trim().equals("") || user.getCarrierID() == 0)
                {
                    ActionMessages errors = new ActionMessages();
                    ActionMessage error = new ActionMessage("contact.invalid-user");
                    errors.add("message1", error);
                    saveMessages(request, errors);
                    // The refusal still forwards to "success", so the same page is shown again
                    // with the message instead of a failure page.
                    return mapping.findForward("success");
                }
			}
			// msgType is parsed again here, so a non-numeric value also fails for types 1 and 3
			// and reaches the generic catch.
			node.InsertContact(userID, type, Integer.parseInt(msgType), alarmOnly);
			return mapping.findForward("success");
		}
		catch(EspException es)
		{
			ActionMessages errors = new ActionMessages();
			ActionMessage error = new ActionMessage(es.getCode());
			errors.add("message1", error);
			saveMessages(request, errors);
			return mapping.findForward("success");    					
		}	    	
		catch (Exception ex)
		{
			getServlet().log(ex.getMessage());
			request.getSession().setAttribute("error", ex.getMessage());
			return mapping.findForward("fatal_error");    			
		}    		
	}
}
