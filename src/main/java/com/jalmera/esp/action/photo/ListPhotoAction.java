/*
 * Picks the object whose photos are listed from the session's CURRENT-OBJECT-TYPE: "string" reads
 * the STRING bean, "stringsystem" reads the STRING-SYSTEM bean, and any other value falls back to
 * the SITE bean. The chosen object's ID is passed to PhotoBean.BuildPhotoList, and the filled list
 * is stored in the session as PHOTO-LIST for the page. A missing login forwards to "login", a
 * missing bean forwards to "error" with error.invalid-operation, and any exception forwards to
 * "fatal_error" with its message in the session.
 */
package com.jalmera.esp.action.photo;

import com.jalmera.esp.model.photo.PhotoBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

/**
 * This action refreshes the photo list based on the currently selected object.
 */
public class ListPhotoAction extends Action
{

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{

		try
		{

			// Set up all accessed objects and variables
			DynaValidatorForm df = (DynaValidatorForm) form;
			String systemObjectID = null;
			// Starts empty and is filled in place by BuildPhotoList rather than returned from it.
			ArrayList PhotoList = new ArrayList();
			HttpSession session = request.getSession();

			// Exit if attempting to bypass login
			if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
			{
				return mapping.findForward("login");
			} // if
			// Read only after the login check, so a logged-out request never reaches the type
			// lookup.
			String systemObjectType = session.getAttribute("CURRENT-OBJECT-TYPE").toString();
			if (systemObjectType.equals("string"))
			{
				StringBean string = (StringBean) session.getAttribute("STRING");
				if (string == null)
				{
					request.getSession().setAttribute("error", "error.invalid-operation");
					return mapping.findForward("error");
				} // if
				systemObjectID = string.getStringID();
			} // if
			else if (systemObjectType.equals("stringsystem"))
			{
				StringSystemBean stringSystem = (StringSystemBean) session.getAttribute("STRING-SYSTEM");
				if (stringSystem == null)
				{
					request.getSession().setAttribute("error", "error.invalid-operation");
					return mapping.findForward("error");
				} // if
				systemObjectID = stringSystem.getStringSystemID();
			} // if
			else
			{
				// Get the system object by accessing the session bean
				SiteBean site = (SiteBean) session.getAttribute("SITE");
				// Sites are the default branch, so an unknown type still needs a SITE bean to go
				// on.
				if (site == null)
				{
					request.getSession().setAttribute("error", "error.invalid-operation");
					return mapping.findForward("error");
				} // if
				systemObjectID = site.getSiteID();
			} // if
				// Build the photo list
			PhotoBean.BuildPhotoList(PhotoList, systemObjectID);
			// OptPhoto writes the same PHOTO-LIST attribute after its changes, so the page sees
			// whichever action ran last.
			session.setAttribute("PHOTO-LIST", PhotoList);
			return mapping.findForward("success");

		} // try
		catch (Exception e)
		{
			e.printStackTrace();
			getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		} // catch
		
		

	} // execute()
} // class
