package com.jalmera.esp.action.stringsystem;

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

/**
 * Action class which handles the request for string system Alarm limit preview.
 */
public class ViewStringSystemAlarmLimitAction extends Action
{
	/**
	 * Execute function
	 * Build the alarm limit list for current operating status and alarm item list
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The optional ActionForm bean for this request
	 * @param request
	 *            The HTTP request
	 * @param response
	 *            The HTTP response
	 * 
	 * @return ActionForward
	 */
	public ActionForward execute(
			ActionMapping mapping,
			ActionForm form,
            HttpServletRequest request, 
			HttpServletResponse response)
	{
		try{
			HttpSession session = request.getSession();
			DynaValidatorForm df = (DynaValidatorForm) form;

			// retrieve operating status from form or from session
			int operatingStatus;
			// The form value takes priority over the session value. With neither present the
			// status defaults to 1. A non-numeric value in either place throws and ends in the
			// fatal_error forward, even before the login check below has run.
			if(df.get("operatingstate")!=null&&!df.get("operatingstate").equals(""))
				operatingStatus = Integer.parseInt(df.get("operatingstate").toString());
			else if(session.getAttribute("OPERATINGSTATUS")!=null&&!session.getAttribute("OPERATINGSTATUS").toString().equalsIgnoreCase(""))
				operatingStatus = Integer.parseInt(session.getAttribute("OPERATINGSTATUS").toString());
			else
				operatingStatus = Constant.OperatingStatusNormal;

			if( session.getAttribute("LOGIN-USER-ID") == null 
				|| session.getAttribute("LOGIN-USER-ID").equals("") )
	        	return mapping.findForward("login");
	        
			StringSystemBean StringSystem = (StringSystemBean)session.getAttribute("STRING-SYSTEM");
			if(StringSystem == null)
			{
				request.getSession().setAttribute("error", "error.invalid-operation");
	        	return mapping.findForward("error");
			}

			// save operating state in session and form
			session.setAttribute("OPERATINGSTATUS", String.valueOf(operatingStatus) );
			// Writing the resolved status back to both session and form keeps them in step. A
			// later request without a form value then reuses this status.
			df.set("operatingstate", String.valueOf(operatingStatus) );
			
			// build alarm limit list for current operating status
			StringSystem.BuildAlarmLimitList(
					operatingStatus,
					(String)session.getAttribute("TEMP-SCALE-FLAG"),
					request.getLocale().getLanguage());

			// Alarm items are built for the same operating status as the alarm limits just above.
			StringSystem.BuildAlarmItemList( operatingStatus );
			
			session.setAttribute("STRING-SYSTEM", StringSystem);			
			BatteryType batteryType = (BatteryType)session.getAttribute("BATTERY-TYPE");
			// A missing battery type bean is created on first use. BuildBatteryType runs on every
			// request, whether the bean is new or came from the session.
			if( batteryType == null )
				batteryType = new BatteryType(); 
			batteryType.BuildBatteryType();
			session.setAttribute("BATTERY-TYPE", batteryType);
            return mapping.findForward("success");
		}catch(Exception e){
			// Only the exception message is kept for the fatal_error page, under the "error"
			// session key.
			getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
        	return mapping.findForward("fatal_error");
		}
	}
}
