/*
 * Prepares the alarm limit page for the session's current location. After the login and LOCATION
 * checks, it computes the user's rights on that location into the session's SystemAccessControl
 * and publishes them in the session. It refuses with "errormsg" unless alarm setting is allowed.
 * It then builds the location's alarm limit and alarm item lists for normal operating status and
 * stores the location back.
 */
package com.jalmera.esp.action.location;

import com.jalmera.esp.model.accesscontrol.SystemAccessControl;
import com.jalmera.esp.model.location.LocationBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import com.jalmera.esp.common.Constant;

/**
 * Setup location alarm limits.
 */
public class ListLocationAlarmLimitAction extends Action {

    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response) {
        try {
            HttpSession session = request.getSession();
            
            if (session.getAttribute("LOGIN-USER-ID") == null
                || session.getAttribute("LOGIN-USER-ID").equals("")
                ) {
                return mapping.findForward("login");
            }

            LocationBean location = (LocationBean) session.getAttribute("LOCATION");
            if (location == null) {
                request.getSession().setAttribute(
                    "error",
                    "error.invalid-operation");
                return mapping.findForward("error");
            }
            
            // A missing rights object is replaced by a new one, which is then stored in the
            // session below.
            SystemAccessControl acb = (SystemAccessControl) session.getAttribute("LOGIN-USER-RIGHT");
            if (acb == null) {
            	acb = new SystemAccessControl();
            }
            // The location's rights for this user are written into acbLocation; the alarm setting
            // check below reads that result, so this call must come first.
            location.BuildAccessControl(acb.getAcbLocation(), (String)session.getAttribute("LOGIN-USER-ID"));
            
            session.setAttribute("LOGIN-USER-RIGHT",acb);
            session.setAttribute("LOGIN-USER-CURRENT-RIGHT",acb.getAcbLocation().getAccessRightString());

			// Users without the alarm setting right get the no-access message, and no lists are
			// built.
			if (!acb.getAcbLocation().isAlarmSetting()) {
				request.getSession().setAttribute("error", "error.no-access");
				return mapping.findForward("errormsg");
			}

            
            // Limits depend on the session's temperature scale flag and the locale's language,
            // while the item list depends only on the language.
            location.BuildAlarmLimitList(Constant.OperatingStatusNormal, (String) session.getAttribute("TEMP-SCALE-FLAG"), request.getLocale().getLanguage());
            location.BuildAlarmItemList(Constant.OperatingStatusNormal, request.getLocale().getLanguage());
            
			session.setAttribute("LOCATION", location);
			
            return mapping.findForward("success");
        } catch (Exception e) {
            getServlet().log(e.getMessage());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }

}
