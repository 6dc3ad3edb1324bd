/*
 * Prepares the add-site form by blanking its text fields and setting the site type to "0", after
 * checking that a user is logged in and a site is in the session.
 */
package com.jalmera.esp.action.site;

import com.jalmera.esp.model.site.SiteBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

/**
 * This action class is used to initialize fields before adding site
 *
 */
public class BeforeInsertAction extends Action {
	/**
	 * Execute method to initialize fields before adding site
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
		    // The session site is only checked for presence, and none of its values are copied
		    // into the form.
		    if (site == null)
			{
			    session.setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}
			
		    df.set("siteName","");
		    df.set("siteDescription","");
		    df.set("street","");
		    df.set("zip","");
		    df.set("city","");
		    df.set("province","");
		    df.set("country","");
		    // Stored as the string "0", the same string form CopySiteAction writes for this field.
		    df.set("siteTypeID", "0");
			return mapping.findForward("success");
		}catch(Exception e){
			// The exception is logged by its message only before the "fatal_error" page is shown.
			getServlet().log(e.getMessage());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
