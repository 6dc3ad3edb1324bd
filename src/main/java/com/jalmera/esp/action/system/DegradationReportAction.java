/*
 * Builds a degradation report for the logged-in user into a list kept in the session under
 * DEGRADATION-REPORT-DATA-FLAG; when no user is set, it redirects to login instead.
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.model.report.ReportBean;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class DegradationReportAction 
extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		DynaValidatorForm df = (DynaValidatorForm)form;
		HttpSession session = request.getSession();
		
		if (session.getAttribute("LOGIN-USER-ID")==null ||
			session.getAttribute("LOGIN-USER-ID").equals("")) {
			return mapping.findForward("login");
		} else
		{
			ArrayList list = new ArrayList();
			// On GET the form value is forced to "2", overriding any submitted value.
			if(request.getMethod().toUpperCase().equals("GET")) {
				df.set("degradation", "2");
			}
			try
			{				
				String percent = df.getString("degradation");
					
				// The percent is passed as a fraction, so "2" becomes 2/100f = 0.02. A non-numeric
				// value throws, and the request goes to fatal_error with the message stored in the
				// session.
				ReportBean.BuildDegrationReport(list, "", (String)session.getAttribute("LOGIN-USER-ID"), Integer.parseInt(percent)/100f, request.getLocale().getLanguage());
				session.setAttribute("DEGRADATION-REPORT-DATA-FLAG", list);
			}catch(Exception e)
			{
				getServlet().log(e.toString());
				request.getSession().setAttribute("error", e.getMessage());
				return mapping.findForward("fatal_error");
				
			}			
		}
			
		return mapping.findForward("success");
	}
}
