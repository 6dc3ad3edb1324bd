/*
 * Prefills the add-batteries form for the session string after the same login and string checks
 * the other actions use. Count defaults to the string's empty battery count, posts to "1", straps
 * to "0" and the installation date to today.
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.model.string.StringBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class BeforeAddNewBatteriesAction extends Action {

	public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
	{
		try
		{
			//judge whether the user was logined
			HttpSession session = request.getSession();
			if(session.getAttribute("LOGIN-USER-ID")==null || session.getAttribute("LOGIN-USER-ID").equals(""))
				return mapping.findForward("login");
			
			//prepare the string
			DynaValidatorForm df = (DynaValidatorForm) form;
			StringBean string =(StringBean) session.getAttribute("STRING");
			// Without a string in the session there is no empty battery count to read, so the
			// request is sent to the error page.
			if(string==null)
			{
				request.getSession().setAttribute("error", "error.invalid-operation");
				return (mapping.findForward("error"));
			}
						
			// Form fields hold strings, so the count is converted. The "1" and "0" below match the
			// fallbacks AddNewBatteriesAction uses when posts and straps cannot be parsed.
			df.set("count",Integer.toString(string.getEmptyBatteryCount()));
			df.set("posts", "1");
			df.set("straps","0");
			// Today's date in the server's default time zone, formatted as four-digit year,
			// two-digit month and two-digit day.
			df.set("installationdate",new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			return mapping.findForward("success");
		}
		catch(Exception e)
		{
			getServlet().log(e.toString());
			request.getSession().setAttribute("error",e.getMessage());
			return (mapping.findForward("fatal_error"));
		}
	}
}
