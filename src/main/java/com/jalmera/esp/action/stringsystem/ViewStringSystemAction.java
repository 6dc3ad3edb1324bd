/*
 * Loads what the string-system view page needs, after the login check and a stored STRING-SYSTEM
 * bean, whose absence goes to fail. It builds the string list, loads the site's details in the
 * request language, and copies voltage and conductance intervals from a data-source lookup onto
 * the bean. A missing object goes to a separate forward and any other exception to fatal_error.
 */
package com.jalmera.esp.action.stringsystem;

import com.jalmera.esp.common.EspObjectNotExistsException;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.DataSource;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewStringSystemAction extends Action {

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {

        try {

            HttpSession session = request.getSession();
            if ((session.getAttribute("LOGIN-USER-ID") == null) || (session.getAttribute("LOGIN-USER-ID").equals(""))) {
                return mapping.findForward("login");
            }

            StringSystemBean stringSystem = (StringSystemBean) session.getAttribute("STRING-SYSTEM");
            if (stringSystem == null) {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("fail");
            }

            stringSystem.BuildStringList();
            // The site is loaded only to supply its serial number. Together with the string-system
            // name, that number keys the data-source lookup.
            SiteBean site = new SiteBean();
            site.DetailSiteInfo(stringSystem.getSiteID(), request.getLocale().getLanguage());

            // get gInterval and vtInterval from the data source
            DataSource ds = new DataSource();
            ds.siteSerialNumber = site.getSerialNumber();
            ds.stringSystemName = stringSystem.getStringSystemName();
            // The lookup's results are read back from fields of the same DataSource object. The
            // bean takes vtInterval as its voltage interval and gInterval as its conductance
            // interval.
            CommonService.GetDataSource(ds);
            stringSystem.setVoltageInterval(ds.vtInterval);
            stringSystem.setConductanceInterval(ds.gInterval);

            return mapping.findForward("success");
        } catch (EspObjectNotExistsException e) {
            return mapping.findForward("celltraq");
        } catch (Exception e) {
            request.getSession().setAttribute("error", "error.fatal-error");
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }

    }

}
