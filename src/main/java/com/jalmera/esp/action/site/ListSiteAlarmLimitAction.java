/*
 * Builds the alarm-limit and alarm-item lists for the session site under one operating status.
 * Before that it checks that the user has the alarm-setting right on the site. The status comes
 * from the form, then from the session's OPERATINGSTATUS, then Constant.OperatingStatusNormal. It
 * is written back to both places so later requests keep the choice. The battery-type list in the
 * session is also rebuilt. Exceptions, including a status that will not parse, are logged and
 * forwarded to "fatal_error".
 */
package com.jalmera.esp.action.site;

import com.jalmera.esp.model.accesscontrol.SystemAccessControl;
import com.jalmera.esp.model.batteryspec.BatteryType;
import com.jalmera.esp.model.site.SiteBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class ListSiteAlarmLimitAction extends Action {
  
    public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response) {
        try {
            HttpSession session = request.getSession();
            if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
                return mapping.findForward("login");
            DynaValidatorForm df = (DynaValidatorForm) form;
            int operatingStatus;
            // Order of lookup: the form wins. With an empty form value and "2" in the session, the
            // status is 2, and with neither it is the normal status. A non-numeric value throws
            // NumberFormatException.
            if (df.get("operatingstate") != null && !df.get("operatingstate").equals(""))
                operatingStatus = Integer.parseInt(df.get("operatingstate").toString());
            else if (session.getAttribute("OPERATINGSTATUS") != null &&
                !session.getAttribute("OPERATINGSTATUS").toString().equalsIgnoreCase(""))
                operatingStatus = Integer.parseInt(session.getAttribute("OPERATINGSTATUS").toString());
            else
                operatingStatus = Constant.OperatingStatusNormal;
            SiteBean site = (SiteBean) session.getAttribute("SITE");
            if (site == null) {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }
            // Reuses the session's rights object or starts a fresh one. BuildAccessControl then
            // fills its site part for the current user.
            SystemAccessControl acb = (SystemAccessControl) session.getAttribute("LOGIN-USER-RIGHT");
            if (acb == null) {
                acb = new SystemAccessControl();
            }
            site.BuildAccessControl(acb.getAcbSite(), (String) session.getAttribute("LOGIN-USER-ID"));
            session.setAttribute("LOGIN-USER-RIGHT", acb); // save current access
            // right
            session.setAttribute("LOGIN-USER-CURRENT-RIGHT", acb.getAcbSite().getAccessRightString());
            // Without the alarm-setting right the user sees "error.no-access". The rights are
            // already saved in the session by then, but the operating status is not.
            if (!acb.getAcbSite().isAlarmSetting()) {
                request.getSession().setAttribute("error", "error.no-access");
                return mapping.findForward("errormsg");
            }
            // Saved only after the rights check passes, so a refused request leaves the earlier
            // status in place.
            session.setAttribute("OPERATINGSTATUS", String.valueOf(operatingStatus));
            df.set("operatingstate", String.valueOf(operatingStatus));
            // Passes the temperature-scale flag as the session holds it, which is null when it was
            // never set.
            site.BuildAlarmLimitList(operatingStatus, (String) session.getAttribute("TEMP-SCALE-FLAG"), request
                .getLocale().getLanguage());
            site.BuildAlarmItemList(operatingStatus);
            session.setAttribute("SITE", site);
            BatteryType batteryType = (BatteryType) session.getAttribute("BATTERY-TYPE");
            if (batteryType == null) {
                batteryType = new BatteryType();
            }
            // Rebuilt on every request, unlike the cached user list in the access-control action.
            batteryType.BuildBatteryType();
            session.setAttribute("BATTERY-TYPE", batteryType);
            return mapping.findForward("success");
        }
        catch (Exception e) {
            getServlet().log(e.getMessage());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }
}
