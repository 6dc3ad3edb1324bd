/*
 * Struts action that prepares the alarm-limit listing for the system held in the session. It takes
 * an operating status from the form, then the session, then a default. It requires a logged-in
 * user and a session SystemBean, rebuilds the user's system rights and refuses users without the
 * alarm-setting right. The chosen status is written back to both session and form, then the
 * SystemBean rebuilds its alarm limit and alarm item lists for it and a BatteryType is rebuilt in
 * the session.
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.model.accesscontrol.SystemAccessControl;
import com.jalmera.esp.model.batteryspec.BatteryType;
import com.jalmera.esp.model.system.SystemBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class ListSystemAlarmLimitAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			HttpSession session = request.getSession();
			DynaValidatorForm df = (DynaValidatorForm) form;

			// operating status comes from the form, then the session, else defaults to 1
			int operatingStatus;
			// The status is parsed before the login check, so a non-numeric value in the form or
			// session makes parseInt throw and ends in the fatal_error forward even without a
			// login.
			if ((df.get("operatingstate") != null && !df.get("operatingstate").equals("")))
				operatingStatus = Integer.parseInt(df.get("operatingstate").toString());
			else if ((session.getAttribute("OPERATINGSTATUS") != null && !session.getAttribute("OPERATINGSTATUS")
					.toString().equalsIgnoreCase("")))
				operatingStatus = Integer.parseInt(session.getAttribute("OPERATINGSTATUS").toString());
			else
				operatingStatus = Constant.OperatingStatusNormal;

			if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
				return mapping.findForward("login");

			SystemBean System = (SystemBean) session.getAttribute("SYSTEM");
			if (System == null) {
				request.getSession().setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}

			SystemAccessControl acb = (SystemAccessControl) session.getAttribute("LOGIN-USER-RIGHT");
			if (acb == null)
				acb = new SystemAccessControl();
			// Rights are rebuilt on each request, on a fresh SystemAccessControl when the session
			// has none, before the alarm-setting check below reads them.
			System.BuildAccessControl(acb.getAcbSystem(), (String) session.getAttribute("LOGIN-USER-ID"));
			session.setAttribute("LOGIN-USER-RIGHT", acb);
			session.setAttribute("LOGIN-USER-CURRENT-RIGHT", acb.getAcbSystem().getAccessRightString());

			if (!acb.getAcbSystem().isAlarmSetting()) {
				request.getSession().setAttribute("error", "error.no-access");
				return mapping.findForward("errormsg");
			}

			// Keeping the status in the session lets a later request without the form field reach
			// it through the session branch above.
			session.setAttribute("OPERATINGSTATUS", String.valueOf(operatingStatus));
			df.set("operatingstate", String.valueOf(operatingStatus));
			// The temperature scale flag and the browser's language are passed through for
			// building the limit list.
			System.BuildAlarmLimitList(operatingStatus, (String) session.getAttribute("TEMP-SCALE-FLAG"),
					request.getLocale().getLanguage());
			System.BuildAlarmItemList(operatingStatus);
			System.countNumberOfSubSites();

			session.setAttribute("SYSTEM", System);

			BatteryType batteryType = (BatteryType) session.getAttribute("BATTERY-TYPE");
			if (batteryType == null)
				batteryType = new BatteryType();
			batteryType.BuildBatteryType();
			session.setAttribute("BATTERY-TYPE", batteryType);

			return (mapping.findForward("success"));
		} catch (Exception e) {
			request.getSession().setAttribute("error", e.getMessage());
			return (mapping.findForward("fatal_error"));
		}
	}
}
