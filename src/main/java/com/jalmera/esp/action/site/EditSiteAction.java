/*
 * Loads a site into the session's SiteBean and copies its fields into the DynaValidatorForm, so
 * the edit page opens already filled in. It makes the same login and SITE checks as the detail
 * action and uses the same "select" fallback to the bean's current site ID. Every form field is
 * set as a string, with numbers converted here. Exceptions are logged and forwarded to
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
import org.apache.struts.validator.DynaValidatorForm;

public class EditSiteAction extends Action {
  
    public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response) {
        try {
            DynaValidatorForm df = (DynaValidatorForm) form;
            String id = request.getParameter("select");
            HttpSession session = request.getSession();
            if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
                return mapping.findForward("login");
            SiteBean site = (SiteBean) session.getAttribute("SITE");
            if (site == null) {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }
            if (id == null || id.equals("")) {
                id = site.getSiteID();
            }
            // Loading must happen before the form is filled, because every df.set below reads from
            // the refreshed bean.
            site.DetailSiteInfo(id, request.getLocale().getLanguage());
            df.set("regionID", site.getRegionID());
            df.set("siteID", site.getSiteID());
            df.set("siteName", site.getSiteName());
            df.set("street", site.getStreet());
            df.set("zip", site.getZip());
            df.set("city", site.getCity());
            df.set("province", site.getProvince());
            df.set("country", site.getCountryCode());
            // A zero coordinate is shown as an empty field, so a stored 0.0 and a missing value
            // look the same (0.0 becomes "", 51.5 becomes "51.5"). InsertSiteAction turns a blank
            // field back into 0.0.
            df.set("latitude", site.getLatitude() == 0 ? "" : Double.toString(site.getLatitude()));
            df.set("longitude", site.getLongitude() == 0 ? "" : Double.toString(site.getLongitude()));
            // The int type ID is shown as text, for example 3 becomes "3".
            df.set("siteTypeID", Integer.toString(site.getSiteTypeID()));
            df.set("siteDescription", site.getSiteDescription());
            // Stores the bean back so the submit step works on the site loaded here.
            session.setAttribute("SITE", site);
            return mapping.findForward("success");
        }
        catch (Exception e) {
            getServlet().log(e.getMessage());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }

}
