/*
 * Loads the alarm limits of the session's site for one operating status. The status comes from the
 * form's "operatingstate", else from the session's "OPERATINGSTATUS", else
 * Constant.OperatingStatusNormal. It is written back to both the session and the form, so it
 * carries over between requests. The site then builds its limit list, using the temperature scale
 * and request language, and its alarm item list, and is stored again in the session.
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
import com.jalmera.esp.common.Constant;

public class ViewSiteAlarmLimitAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		try {
			HttpSession session = request.getSession();
			if (session.getAttribute("LOGIN-USER-ID") == null
					|| session.getAttribute("LOGIN-USER-ID").equals("")) {
				return mapping.findForward("login");
			}

			DynaValidatorForm df = (DynaValidatorForm) form;
			int operatingStatus = 0;
			// For example, an empty form value with a session value of "2" gives 2; a non-numeric
			// value makes parseInt throw and the request ends in "fatal_error".
			if (df.get("operatingstate") == null
					|| df.get("operatingstate").equals("")) {
				if (session.getAttribute("OPERATINGSTATUS") == null
						|| session.getAttribute("OPERATINGSTATUS").toString()
								.equalsIgnoreCase("")) {
					operatingStatus = Constant.OperatingStatusNormal;
				} else {
					operatingStatus = Integer.parseInt(session.getAttribute(
							"OPERATINGSTATUS").toString());
				}
			} else {
				operatingStatus = Integer.parseInt(df.get("operatingstate")
						.toString());
			}
			SiteBean site = (SiteBean) session.getAttribute("SITE");

			if (site == null) {
				request.getSession().setAttribute("error",
						"error.invalid-operation");
				return mapping.findForward("error");
			}

			// The status is stored only after the site check passes, so an error leaves the
			// previous session value unchanged.
			session.setAttribute("OPERATINGSTATUS",
					String.valueOf(operatingStatus));

			df.set("operatingstate", String.valueOf(operatingStatus));

			site.BuildAlarmLimitList(operatingStatus, (String) session
					.getAttribute("TEMP-SCALE-FLAG"), request.getLocale()
					.getLanguage());
			site.BuildAlarmItemList(operatingStatus);
			session.setAttribute("SITE", site);
			return mapping.findForward("success");

		} catch (Exception e) {
			getServlet().log(e.getMessage());
			HttpSession session = request.getSession();
			session.setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
