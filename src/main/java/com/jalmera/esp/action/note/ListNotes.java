package com.jalmera.esp.action.note;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.note.NoteBean;
import com.jalmera.esp.model.string.StringBean;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.DynaValidatorForm;

/**
 * This module allows a user to list notes for an object possibly adding a new
 * note if the required parameters are given. Note that the system object is
 * extracted from current session since this action is used with the
 * string/location pages.
 *
 */
public class ListNotes extends Action
{

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{

		try
		{

			// Set up all accessed objects and variables
			DynaValidatorForm df = (DynaValidatorForm) form;
			String systemObjectID = null;
			HttpSession session = request.getSession();
			String action = df.getString("action");
			String systemObjectType = session.getAttribute("CURRENT-OBJECT-TYPE").toString();

			// Detect valid user
			if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
			{
				return mapping.findForward("login");
			} // if
				// Get the system object ID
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
			else if (systemObjectType.equals("location"))
			{
				LocationBean location = (LocationBean) session.getAttribute("LOCATION");
				if (location == null)
				{
					request.getSession().setAttribute("error", "error.invalid-operation");
					return mapping.findForward("error");
				} // if
				systemObjectID = location.getLocationID();
			} // else if
				// Initialization of other variables
			session.setAttribute("note-saved", "");
			String userID = session.getAttribute("LOGIN-USER-ID").toString();
			String note = df.getString("note");
			ArrayList NotesList = new ArrayList();

			if (request.getMethod().toUpperCase().equals("GET"))
			{
				// Get the first time a page is accessed
				df.set("action", "");
				df.set("note", "");
			} // if
			else
			{
				if (action.equals("add_note"))
				{
					// Adding a new note case
					if (note.equals(""))
					{
						ActionMessages messages = new ActionMessages();
						ActionMessage msg = new ActionMessage("error.note-is-null");
						messages.add("error", msg);
						saveMessages(request, messages);
						return mapping.findForward("success");
					} // if
					df.set("note", "");
					NoteBean.InsertNote(systemObjectID, userID, note);
					session.setAttribute("note-saved", GlobalVars.GetProperty("pageinf.added-note", request.getLocale()
							.getLanguage()));
				} // if
			} // else if
				// Build the list of notes
			NoteBean.BuildNotesList(NotesList, systemObjectID, userID);
			session.setAttribute("STRING-NOTES-LIST", NotesList);
			return mapping.findForward("success");

		} // try
		catch (EspException e)
		{
			ActionMessages messages = new ActionMessages();
			ActionMessage msg = new ActionMessage(e.getCode());
			messages.add("error", msg);
			saveMessages(request, messages);
			return mapping.findForward("success");
		} // catch
		catch (Exception e)
		{
			e.printStackTrace();
			getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		} // catch

	} // execute()
} // class
