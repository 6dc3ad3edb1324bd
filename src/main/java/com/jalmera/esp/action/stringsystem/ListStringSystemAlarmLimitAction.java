/*
 * Prepares the alarm-limit page of the session's string system for one operating status. The
 * status comes from the form, then from the OPERATINGSTATUS session value, and otherwise from the
 * normal-status constant. After the login and string-system checks, the user's string-system
 * rights are rebuilt and the alarm-setting right is required. The chosen status is then written
 * back to both session and form, so a later request with no form value reuses it. Battery types,
 * alarm limits and alarm items are built before success.
 */
package com.jalmera.esp.action.stringsystem;

import com.jalmera.esp.model.accesscontrol.SystemAccessControl;
import com.jalmera.esp.model.batteryspec.BatteryType;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class ListStringSystemAlarmLimitAction extends Action {

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {

        HttpSession session;
        int operatingStatus;

        try {

            session = request.getSession();

            /*
             * initialize relative pull-down list
             */

            DynaValidatorForm df = (DynaValidatorForm) form;
            // A non-numeric form value makes Integer.parseInt throw NumberFormatException, which
            // the outer catch turns into fatal_error.
            if ((df.get("operatingstate") != null) && (!df.get("operatingstate").equals(""))) {
                operatingStatus = Integer.parseInt(df.get("operatingstate").toString());
            } else if ((session.getAttribute("OPERATINGSTATUS") != null) && (!session.getAttribute("OPERATINGSTATUS").toString().equalsIgnoreCase(""))) {
                operatingStatus = Integer.parseInt(session.getAttribute("OPERATINGSTATUS").toString());
            } else {
                operatingStatus = Constant.OperatingStatusNormal;
            }

            if ((session.getAttribute("LOGIN-USER-ID") == null) || (session.getAttribute("LOGIN-USER-ID").equals(""))) {
                return mapping.findForward("login");
            }

            StringSystemBean StringSystem = (StringSystemBean) session.getAttribute("STRING-SYSTEM");
            if (StringSystem == null) {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }

            SystemAccessControl acb = (SystemAccessControl) session.getAttribute("LOGIN-USER-RIGHT");
            if (acb == null) {
                acb = new SystemAccessControl();
            }
            // The string-system part of the rights object is passed to BuildAccessControl with the
            // login ID. The object is stored back under LOGIN-USER-RIGHT before the alarm-setting
            // check reads it.
            StringSystem.BuildAccessControl(acb.getAcbStringSystem(), (String) session.getAttribute("LOGIN-USER-ID"));
            session.setAttribute("LOGIN-USER-RIGHT", acb);
            session.setAttribute("LOGIN-USER-CURRENT-RIGHT", (acb.getAcbStringSystem().getAccessRightString()));
            if (!acb.getAcbStringSystem().isAlarmSetting()) {
                request.getSession().setAttribute("error", "error.no-access");
                return mapping.findForward("errormsg");
            }

            // The status is stored only after the rights check passes, so a refused request leaves
            // the previous session status in place.
            session.setAttribute("OPERATINGSTATUS", String.valueOf(operatingStatus));
            df.set("operatingstate", String.valueOf(operatingStatus));

            BatteryType batteryType = (BatteryType) session.getAttribute("BATTERY-TYPE");
            if (batteryType == null) {
                batteryType = new BatteryType();
            }
            batteryType.BuildBatteryType();
            session.setAttribute("BATTERY-TYPE", batteryType);

            // Limits are built with the session temperature-scale flag and the request's language
            // code, for example "en" for an English locale.
            StringSystem.BuildAlarmLimitList(operatingStatus, (String) session.getAttribute("TEMP-SCALE-FLAG"), request.getLocale().getLanguage());
            StringSystem.BuildAlarmItemList(operatingStatus);
            session.setAttribute("STRING-SYSTEM", StringSystem);

            return mapping.findForward("success");
        } catch (Exception e) {
            this.getServlet().log(e.toString());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }

}
