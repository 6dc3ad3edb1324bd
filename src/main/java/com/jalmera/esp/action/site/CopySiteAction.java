/*
 * Fills the site form from the session site so it can be saved as a copy. The bean is first
 * refreshed with DetailSiteInfo using its own ID and the request locale's language, and then its
 * region, name, address, country, type and description are copied into form fields.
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
 * This action class is used to initialize fields before copy site
 *
 */
public class CopySiteAction extends Action {
	/**
	 * Execute method to initialize site data before copy site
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
		    // get detail site info
		    site.DetailSiteInfo(site.getSiteID(), request.getLocale().getLanguage());
		    df.set("regionID",site.getRegionID());
		    df.set("siteName",site.getSiteName());
		    df.set("street",site.getStreet());
		    df.set("zip",site.getZip());
		    df.set("city",site.getCity());
		    df.set("province",site.getProvince());
		    // The country field receives the country code.
		    df.set("country",site.getCountryCode());
		    // The numeric type ID becomes a string, so 3 becomes "3".
		    df.set("siteTypeID",Integer.toString(site.getSiteTypeID()));
		    df.set("siteDescription",site.getSiteDescription());
			return mapping.findForward("success");
		}catch(Exception e){
			getServlet().log(e.getMessage());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
