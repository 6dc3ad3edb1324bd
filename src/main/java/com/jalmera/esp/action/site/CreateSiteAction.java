/*
 * Prepares the session "SITE" bean for a new site and sets its region according to where creation
 * started, read from the "CREATE-SITE-FROM" session attribute. A "NODE" object must be in the
 * session. An existing session site is reused, or else a new SiteBean is created, and the bean is
 * stored back in the session for the following pages.
 */
package com.jalmera.esp.action.site;

import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.site.SiteBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action class is used to initialize fields for creating site
 *
 */
public class CreateSiteAction extends Action {
	/**
	 * Execute method to initialize site fields for creating site
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		try{
			HttpSession session = request.getSession();
			// check if user session is exist
			if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("") )
			{
				return mapping.findForward("login");
			}	
			NodeBean node = (NodeBean) session.getAttribute("NODE");
		    SiteBean site = (SiteBean) session.getAttribute("SITE");
		    // With neither object present, the error forward is taken without setting an "error"
		    // attribute, unlike the node-only check below.
		    if (site == null && node == null)
			{
			    return mapping.findForward("error");
			}
		    if (node == null)
			{
			    request.getSession().setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}
		    if (site == null)
		    {
		    	// create new site
		    	site = new SiteBean();
		    }
			// A missing attribute throws NullPointerException and a non-numeric one throws
			// NumberFormatException, and both end at "fatal_error".
			int addFrom = Integer.parseInt(session.getAttribute("CREATE-SITE-FROM").toString());
			// set the region of the site depending on where the creation started
			switch(addFrom)
			{
				case 0: 
					site.setRegionID("");
			    	break;
				case 1: 
					site.setRegionID(site.getRegionID());
			    	break;
				case 2: 
					site.setRegionID("");
			    	break;
				case 3: 
					site.setRegionID(node.getNodeID());
			    	break;
				case 4: 
					site.setRegionID(node.getNodeID());
			    	break;
			    default: 
			    	site.setRegionID(""); 
			    	break;
			}
			session.setAttribute("SITE",site);
			return mapping.findForward("ok");
			
		}catch(Exception e){
			getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}

}
