/*
 * Loads one site's details into the session's SiteBean and sets up the session for the site detail
 * page. A user ID must be in the session and a SITE bean must already be there. The "select"
 * request parameter picks the site, and the bean's own current site ID is used when it is absent.
 * After loading, it checks the user's rights on the site's parent to set "can-create-above", then
 * writes session markers that later actions read; InsertSiteAction, for example, uses
 * CREATE-SITE-FROM to choose where to go after an insert. Any exception is logged and forwarded to
 * "fatal_error".
 */
package com.jalmera.esp.action.site;

import com.jalmera.esp.model.accesscontrol.AccessControlBean;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DetailSiteAction extends Action {
  
    public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response) {
        try {
            String id = request.getParameter("select");
            HttpSession session = request.getSession();
            // A missing user ID and an empty one both count as not logged in.
            if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
                return mapping.findForward("login");
            SiteBean site = (SiteBean) session.getAttribute("SITE");
            if (site == null) {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }
            // With no selection the bean's current site is reloaded, so the page can be shown
            // again without a "select" parameter.
            if (id == null || id.equals("")) {
                id = site.getSiteID();
            }
            // Fills this same session bean in place, using the request locale's language code
            // (such as "en").
            site.DetailSiteInfo(id, request.getLocale().getLanguage());
            AccessControlBean accessControl = new AccessControlBean();
            // Rights are checked on the parent, not on the site itself, and a null parent ID is
            // passed as an empty string.
            AccessControlService.BuildAccessControlByUserAndObject(accessControl,
                    site.getParentID() == null ? "" : site.getParentID(),
                    (String) session.getAttribute("LOGIN-USER-ID"));
            // The flag is "no" only when the user has neither configure nor read right on the
            // parent; either one gives "yes".
            if (!accessControl.isConfigure() && !accessControl.isRead())
                session.setAttribute("can-create-above", "no");
            else
                session.setAttribute("can-create-above", "yes");

            session.setAttribute("SITE", site);
            // "1" makes InsertSiteAction forward to "sitedetail" once a site created from here is
            // saved.
            session.setAttribute("CREATE-SITE-FROM", "1");
            session.setAttribute("CREATE-STRING-SYSTEM-FROM", "0");
            // Records the shown site's ID together with level "3" as the current warehouse
            // selection.
            session.setAttribute("WAREHOUSE-ID", id);
            session.setAttribute("WAREHOUSE-LEVEL", "3");
            // Reuses the session's string-system bean or creates an empty one, so one is always in
            // the session after this action.
            StringSystemBean stringsystem = (StringSystemBean) session.getAttribute("STRING-SYSTEM");
            if (stringsystem == null) {
                stringsystem = new StringSystemBean();
            }
            session.setAttribute("STRING-SYSTEM", stringsystem);
            return mapping.findForward("success");
        }
        catch (Exception e) {
            getServlet().log(e.getMessage());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }

}
