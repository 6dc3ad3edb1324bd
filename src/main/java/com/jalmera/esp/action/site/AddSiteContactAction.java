/*
 * Adds a contact user to the site held in the session under "SITE". The form's type (1 to 3)
 * chooses which user field is read, and msgType and notificationType are passed on. For type 2
 * with msgType above 1, the user must have a cellphone and a carrier before SiteBean.InsertContact
 * is called. Validation and service failures return to the same "success" page as messages.
 */
package com.jalmera.esp.action.site;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.model.site.SiteBean;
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
 * This action class is used to add a site contact
 *
 */
public class AddSiteContactAction extends Action {

	/**
	 * Execute method to add a site contact
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		try{
			DynaValidatorForm df = (DynaValidatorForm) form;
			HttpSession session = request.getSession();
			// check if user session is exist
			if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("") )
			{
				return mapping.findForward("login");
			}	
		    SiteBean site = (SiteBean) session.getAttribute("SITE");
		    if (site == null)
			{
			    request.getSession().setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}
		    // get access parameters
		    int type = Integer.parseInt(df.getString("type"));
		    int msgType = Integer.parseInt(df.getString("msgType"));
		    // is alarm only
		    boolean alarmOnly = df.getString("notificationType").equalsIgnoreCase("true");
		    String userID = "";
			if (type == 1){
				userID = df.getString("userID1");
			}
			else if (type == 2){
				userID = df.getString("userID2");
			}
			else if (type == 3){
				userID = df.getString("userID3");
			}
			// A type outside 1 to 3 also leaves userID empty and ends here.
			if (userID.equals(""))
				return mapping.findForward("fail");
			// for cellphone
			if (type == 2 && msgType > 1)
			{
				UserBean user = new UserBean();
				user.DetailUserInfo(userID);
				// check if valid cellphone and carrier
				if (user.getCellphone().trim().equals("") || user.getCarrierID() == 0 )
				{
					ActionMessages messages = new ActionMessages();
					ActionMessage msg = new ActionMessage("contact.invalid-user");
					messages.add("message1",msg);
					saveMessages(request, messages);
					return mapping.findForward("success");
				}
			}
			site.InsertContact(site.getSiteID(), userID, type, msgType, alarmOnly);
		    return mapping.findForward("success");
		}catch(EspException e){
			ActionMessages messages = new ActionMessages();
			// The exception's code is used as the message key.
			ActionMessage msg = new ActionMessage(e.getCode());
			messages.add("message1",msg);
			saveMessages(request, messages);
			return mapping.findForward("success");
		}catch(Exception e){
			e.printStackTrace();
			getServlet().log(e.getMessage());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}	
	}

}
