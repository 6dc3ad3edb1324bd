/*
 * Builds the alarm limit and alarm item lists of the session's StringBean for one operating
 * status. The status is taken from the form, then from the session, then from a default, in that
 * order.
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.model.string.StringBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class ViewStringAlarmLimitAction extends Action
{
	public ActionForward execute(ActionMapping mapping, ActionForm form,
	                             HttpServletRequest request,
	                             HttpServletResponse response)
	{
		int operatingStatus;
		try {
			HttpSession session = request.getSession();
			DynaValidatorForm df = (DynaValidatorForm) form;
			
			// Example: an empty form value with session "2" gives 2; both empty gives
			// Constant.OperatingStatusNormal. This runs before the login check, so a non-numeric
			// value forwards to fatal_error even without a login.
			if (df.get("operatingstate") == null ||
				df.get("operatingstate").equals("")) {
				if (session.getAttribute("OPERATINGSTATUS") == null ||
					session.getAttribute("OPERATINGSTATUS").toString().equalsIgnoreCase("")) {
					operatingStatus = Constant.OperatingStatusNormal;
				}
				else {
					operatingStatus = Integer.parseInt(session.getAttribute("OPERATINGSTATUS").toString());
				}
			}
			else {
				operatingStatus = Integer.parseInt(df.get("operatingstate").toString());
			}
			
		    if (session.getAttribute("LOGIN-USER-ID") == null ||
    	        session.getAttribute("LOGIN-USER-ID").equals("")) {
	    	    return (mapping.findForward("login"));
		    }

		    StringBean string = (StringBean)session.getAttribute("STRING");
		    if (string == null) {
			    request.getSession().setAttribute("error", "error.invalid-operation");
		        return (mapping.findForward("error"));
		    }
		    // The chosen status is written back to both the session and the form, so a later
		    // request with no form value reuses it.
		    session.setAttribute("OPERATINGSTATUS", String.valueOf(operatingStatus));
		    df.set("operatingstate", String.valueOf(operatingStatus));
		    // The limit list also takes the session's temperature scale flag, and both lists use
		    // the request language.
		    string.BuildAlarmLimitList(operatingStatus, (String) session.getAttribute("TEMP-SCALE-FLAG"),  request.getLocale().getLanguage());
		    string.BuildAlarmItemList(operatingStatus, request.getLocale().getLanguage());
		    
		    session.setAttribute("STRING", string);

		    return (mapping.findForward("success"));
		} catch (Exception e) {
		    getServlet().log(e.toString());
             request.getSession().setAttribute("error", e.getMessage());
		    return (mapping.findForward("fatal_error"));
		} 
	}
}
