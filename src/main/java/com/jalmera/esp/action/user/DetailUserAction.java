/*
 * Loads one user's details for display or editing and copies them into the dynamic form. It first
 * rebuilds the carrier and company lists in the session. It then takes the user id from the
 * request parameter or, when that is blank, from the bean held in the session under USER. The
 * loaded bean goes back under USER, and each form property is set from text.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.model.company.CompanyBean;
import com.jalmera.esp.model.user.Carrier;
import com.jalmera.esp.model.user.UserBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class DetailUserAction extends Action 
{
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		try
		{  
			DynaValidatorForm df = (DynaValidatorForm)form;
			String id = request.getParameter("id");

			HttpSession session = request.getSession();
			// A missing or empty LOGIN-USER-ID means no one is logged in, so the request goes to
			// the login page before anything is loaded.
			if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) 
			{
				return mapping.findForward("login");
			}
			
			// Always reload carrier_list for updated category
			Carrier carrier = (Carrier)session.getAttribute("CARRIER-LIST");
			carrier = new Carrier();
			carrier.BuildCarriesList();
			session.setAttribute("CARRIER-LIST", carrier);
			
			CompanyBean company = new CompanyBean();
			company.BuildCompanyList(); 	
			session.setAttribute("COMPANY-LIST",company);
	
			UserBean user = (UserBean)session.getAttribute("USER");
			if (user == null) 
			{
				user = new UserBean();
				
				// With no USER bean in the session there is no id to fall back on, so a blank id
				// ends on the error page with a message key.
				if (id == null || id.equals(""))
				{
					request.getSession().setAttribute("error", "error.invalid-operation");
					return mapping.findForward("error");					
				}				
			}			
			else
			{
				if (id == null || id.equals(""))
				{
					// A blank id reuses the session user's own id, so the page redisplays the user
					// last held in the session.
					id = user.getUserID();
				}				
			}			

			// Get detail info.
			user.DetailUserInfo(id);
			
			// Keeping the loaded bean under USER lets a later request without an id find it, and
			// satisfies the USER check in InsertUserAction.
			session.setAttribute("USER",user);
			
			df.set("userID", user.getUserID());
			// Numbers and flags are turned into text before being set: a state of 1 becomes "1"
			// and an administrator flag of true becomes "true".
			df.set("carrierID", Integer.toString(user.getCarrierID()));
			df.set("departmentID", user.getDepartmentID());
			df.set("userName", user.getUserName());
			df.set("userNumber", user.getUserNumber());
			df.set("password", user.getPassword());
			df.set("email", user.getEmail());
			df.set("smsEmail", user.getSmsEmail());
			df.set("pagerNumber", user.getPagerNumber());
			df.set("telephone", user.getTelephone());
			df.set("cellphone", user.getCellphone());
			df.set("state", Integer.toString(user.getState()));
			df.set("administrator", Boolean.toString(user.isAdministrator()));
			df.set("supervisor", Boolean.toString(user.isSupervisor()));
			df.set("siteReportRecipient", Integer.toString(user.getSiteReportRecipient()));
			df.set("companyId", Integer.toString(user.getCompanyId()));
			
			return mapping.findForward("success");

		}
		catch (Exception ex)
		{
			// Any failure is logged, its message is stored in the session under error, and the
			// fatal error page is shown.
			getServlet().log(ex.getMessage());
			request.getSession().setAttribute("error", ex.getMessage());
			return mapping.findForward("fatal_error");
		}
	}

}
