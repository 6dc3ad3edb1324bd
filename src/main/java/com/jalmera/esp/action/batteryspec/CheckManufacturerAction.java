/*
 * Answers an asynchronous check of whether a manufacturer id is still in use. It writes a small
 * JSON object through BasicAction's setResponseJsonContent instead of forwarding to a page.
 */
package com.jalmera.esp.action.batteryspec;

import com.jalmera.esp.action.common.BasicAction;
import com.jalmera.esp.model.batteryspec.Manufacturer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CheckManufacturerAction extends BasicAction
{
	public ActionForward execute(ActionMapping mapping, 
								 ActionForm form, 
								 HttpServletRequest request, 
								 HttpServletResponse response)
	{
		try
		{
			if(!isValidUser(request))
				return mapping.findForward("login");
				
			String results = checkMfgInUse(mapping, form, request, response);
			
			setResponseJsonContent(mapping, form, request, response, results);
			
		
			// A null forward tells Struts the response has already been written, so no view is
			// rendered.
			return null;
		}
		catch(Exception e)
		{
			getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
	
	
	/**
	 * Builds {"mfgIDInUse":"<value>"} from manufacturer.isInUse(), with the value quoted so the
	 * client receives it as text.
	 */
	public String checkMfgInUse(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		StringBuilder subMfg = new StringBuilder();
		
		try
		{
			String manufacturerID = request.getParameter("manufacturerID");
			Manufacturer manufacturer = new Manufacturer();
			
			manufacturer.checkManufacturerInUse(manufacturerID);
			
			subMfg.append("{");
			subMfg.append("\"mfgIDInUse\":\"");
			subMfg.append(manufacturer.isInUse());
			subMfg.append("\"");
			subMfg.append("}");

			
		}
		catch(Exception e)
		{
			getServlet().log(e.toString());
			// Rethrowing lets execute's catch log again and forward to fatal_error.
			throw new RuntimeException(e.getMessage(), e);
		}
		
		return subMfg.toString();
	}
	
	
}
