/*
 * Loads the contact list and the not-contact list of the session's site for the site contact page.
 * It needs a logged-in user and a SITE bean that already has a site ID. Both lists are built on
 * that bean, which is stored back in the session. Exceptions are logged and forwarded to
 * "fatal_error".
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

public class ListSiteContactAction extends Action {
  
    public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response) {
        try {
            HttpSession session = request.getSession();
            if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
                return mapping.findForward("login");
            SiteBean site = (SiteBean) session.getAttribute("SITE");
            if (site == null) {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }
            // A bean with an empty site ID is not yet tied to a site, so the request is refused. A
            // null ID throws here and ends in "fatal_error".
            if (site.getSiteID().equals("")) {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }
            // Both lists are built on the same bean one after the other; the page reads them from
            // SITE.
            site.BuildContactList();
            site.BuildNotContactList();
            session.setAttribute("SITE", site);
            return mapping.findForward("success");
        }
        catch (Exception e) {
            getServlet().log(e.toString());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }
}
