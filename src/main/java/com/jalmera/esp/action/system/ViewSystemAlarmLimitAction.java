/*
 * Prepares the alarm limit page for the session's system at a chosen operating status. The status
 * comes from the form, else the session, else Constant.OperatingStatusNormal. It is written back
 * to both the session and the form before the system's alarm limit and alarm item lists are
 * rebuilt for it. The BATTERY-TYPE bean is reused or created and rebuilt on every request.
 */
package com.jalmera.esp.action.system;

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

public class ViewSystemAlarmLimitAction extends Action {
	public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response ) {
		try {
			HttpSession session = request.getSession();
			DynaValidatorForm df = (DynaValidatorForm) form;
			int operatingStatus;			
			// The status is resolved before the login check. The form is used without a null
			// check, so a missing form, or a status that is not a number, throws and ends in
			// fatal_error.
			if ( df.get("operatingstate")!=null && !df.get("operatingstate").equals("") ) {
				operatingStatus = Integer.parseInt(df.get("operatingstate").toString());
			} else {
				if(session.getAttribute("OPERATINGSTATUS") != null && !session.getAttribute("OPERATINGSTATUS").toString().equalsIgnoreCase("") ) {
					operatingStatus = Integer.parseInt(session.getAttribute("OPERATINGSTATUS").toString());
				} else {
					operatingStatus = Constant.OperatingStatusNormal;				
				}
			}
			if ( (session.getAttribute("LOGIN-USER-ID") == null) || session.getAttribute("LOGIN-USER-ID").equals("") ) {
				return mapping.findForward("login");
			} else {
				SystemBean System = (SystemBean)session.getAttribute("SYSTEM");
				// Unlike the system view, this action does not create a missing SystemBean. The
				// system view must already have stored one in this session.
				if ( System == null ) {
					request.getSession().setAttribute("error", "error.invalid-operation");
					return mapping.findForward("error");
				}
				session.setAttribute("OPERATINGSTATUS", String.valueOf(operatingStatus));
				df.set("operatingstate", String.valueOf(operatingStatus));
				// The session's temperature scale flag and the request language are passed along
				// with the status.
				System.BuildAlarmLimitList(operatingStatus, (String)session.getAttribute("TEMP-SCALE-FLAG"), request.getLocale().getLanguage());					
				System.BuildAlarmItemList(operatingStatus);
				session.setAttribute("SYSTEM", System);
				BatteryType batteryType = (BatteryType)session.getAttribute("BATTERY-TYPE");
				if ( batteryType == null ) {
					batteryType = new BatteryType();
				}
				batteryType.BuildBatteryType();
				session.setAttribute("BATTERY-TYPE", batteryType);
				return mapping.findForward("success");
			}
		} 
		catch ( Exception e ){
			request.getSession().setAttribute("error", e.getMessage());			
			return mapping.findForward("fatal_error");
		}
	}
}
