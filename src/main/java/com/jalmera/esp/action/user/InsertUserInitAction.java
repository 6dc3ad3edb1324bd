/*
 * Prepares the new-user form by rebuilding the company list in the session under COMPANY-LIST and
 * forwarding to success, or to login when no one is logged in.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.model.company.CompanyBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class InsertUserInitAction extends Action 
{
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		try
		{  
			DynaValidatorForm df = (DynaValidatorForm)form;
			HttpSession session = request.getSession();
			if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) 
			{
				return mapping.findForward("login");
			}
			else
			{
				CompanyBean company = new CompanyBean();
				company.BuildCompanyList(); 	
				session.setAttribute("COMPANY-LIST",company);
				return mapping.findForward("success");
			}
		}
		catch (Exception ex)
		{
			// A failure is printed, logged and stored in the session under error before the fatal
			// error page is shown.
			ex.printStackTrace();
			getServlet().log(ex.getMessage());
			request.getSession().setAttribute("error", ex.getMessage());
			return mapping.findForward("fatal_error");  
		}
	}

}
