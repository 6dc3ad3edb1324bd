/*
 * Shows the license text on a form for a logged-in user. It reads the license file under the
 * application root's config folder through CommonService, or uses empty text when that file does
 * not exist. It then records in the session that the license page was reached from celltraq before
 * forwarding to success.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.common.CommonService;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class GetLicenseAction extends Action {
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                 HttpServletResponse response) {
        try {
            DynaValidatorForm df = (DynaValidatorForm) form;
            HttpSession session = request.getSession();
            if (session.getAttribute("LOGIN-USER-ID") == null
                    || session.getAttribute("LOGIN-USER-ID").equals("")) {
                return mapping.findForward("login");
            }

            // The path hangs off GlobalVars.RootPath, so with a root of /opt/app the file read is
            // /opt/app/config/license.dat.
            File licenseFile = new File(GlobalVars.RootPath + "/config/license.dat");
            if (!licenseFile.exists()) {
                df.set("licenseText", "");
            } else {
                df.set("licenseText", CommonService.GetLicense(licenseFile));
            }

            // GoogleMapConfigAction writes map to the same UPDATE-LICENSE-FROM attribute, so its
            // value shows which of the two pages set it last.
            session.setAttribute("UPDATE-LICENSE-FROM", "celltraq");
            return mapping.findForward("success");

        } catch (Exception ex) {
            getServlet().log(ex.getMessage());
            request.getSession().setAttribute("error", ex.getMessage());
            return mapping.findForward("fatal_error");
        }
    }
}
