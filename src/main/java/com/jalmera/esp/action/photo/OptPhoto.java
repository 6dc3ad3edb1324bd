package com.jalmera.esp.action.photo;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.photo.PhotoBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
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
import org.apache.struts.upload.FormFile;
import org.apache.struts.validator.DynaValidatorForm;

/**
 * This module provides photo associations for any object in the ESP system.
 */
public class OptPhoto extends Action
{

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{

		try
		{

			// Set up all accessed objects and variables
			DynaValidatorForm df = (DynaValidatorForm) form;
			String systemObjectID = null;
			HttpSession session = request.getSession();
			if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
			{
				return mapping.findForward("login");
			} // if
			String userID = (String) session.getAttribute("LOGIN-USER-ID");
			// Retrieve current object type
			String systemObjectType = session.getAttribute("CURRENT-OBJECT-TYPE").toString();

			// Detect valid user
			if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
			{
				return mapping.findForward("login");
			} // if
				// Extract major working variables
			String action = df.getString("action");
			FormFile file = null;
			String photoFolder = "";

			// Extract all the major working variables
			if (systemObjectType.equals("string"))
			{
				photoFolder = "string-photo";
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
				photoFolder = "plant-photo";
				StringSystemBean plant = (StringSystemBean) session.getAttribute("STRING-SYSTEM");
				if (plant == null)
				{
					request.getSession().setAttribute("error", "error.invalid-operation");
					return mapping.findForward("error");
				} // if
				systemObjectID = plant.getStringSystemID();
			} // if
			else
			{
				photoFolder = "site-photo";
				SiteBean site = (SiteBean) session.getAttribute("SITE");
				if (site == null)
				{
					request.getSession().setAttribute("error", "error.invalid-operation");
					return mapping.findForward("error");
				} // if
				systemObjectID = site.getSiteID();
			} // else
			session.setAttribute("objectID", systemObjectID);
			String description = df.getString("description");
			String photoID = df.getString("id");
			ArrayList PhotoList = new ArrayList();
			session.setAttribute("preview-photo", null);
			if (request.getMethod().toUpperCase().equals("GET"))
			{
				// Clear data when a new visit occurs
				df.set("action", "");
				df.set("id", "");
				df.set("description", "");
				session.setAttribute("data-saved", "");
				// Delete the temporary image
				Utility.DeleteFile(GlobalVars.RootPath + "/images/" + photoFolder + "/" + userID + "-tmp.jpg");
			} // if
			if (action.equals("preview"))
			{
				// Upload the file into a temporary place
				df.set("id", "");
				file = (FormFile) df.get("datafile");
				// Test for supported type of file before continuing
				if ((!file.getContentType().equals("image/jpeg")) && (!file.getContentType().equals("image/pjpeg")))
				{
					ActionMessages messages = new ActionMessages();
					ActionMessage msg = new ActionMessage("error.file-is-not-jpg");
					messages.add("error", msg);
					saveMessages(request, messages);
					return mapping.findForward("success");
				} // if
				byte[] data = file.getFileData();
				Files.write(Paths.get(GlobalVars.RootPath + "/images/" + photoFolder + "/" + userID + "-tmp.jpg"), data);
				session.setAttribute("preview-photo", photoFolder + "/" + userID + "-tmp.jpg?"
						+ Long.toString(System.currentTimeMillis()));
				session.setAttribute("data-saved", "");
				return mapping.findForward("success");
			} // if
			else if (action.equals("delete"))
			{
				// Delete current image
				df.set("action", "");
				df.set("id", "");
				df.set("description", "");
				if (!isFileInFolder(GlobalVars.RootPath + "/images/" + photoFolder, photoID + ".jpg") || !isPhotoOfObject(photoID, systemObjectID))
				{
					request.getSession().setAttribute("error", "error.invalid-operation");
					return mapping.findForward("error");
				} // if
				PhotoBean.DeletePhoto(photoID);
				Utility.DeleteFile(GlobalVars.RootPath + "/images/" + photoFolder + "/" + photoID + ".jpg");
				Utility.DeleteFile(GlobalVars.RootPath + "../database/" + photoFolder + "/" + photoID + ".jpg");
				Utility.DeleteFile(GlobalVars.RootPath + "../Photo/" + photoFolder + "/" + photoID + ".jpg");
				session.setAttribute("data-saved", GlobalVars.GetProperty("pageinf.deleted", request.getLocale().getLanguage()));
				// Rebuild the list of photos
				PhotoBean.BuildPhotoList(PhotoList, systemObjectID);
				session.setAttribute("PHOTO-LIST", PhotoList);
				return mapping.findForward("success");
			} // if
			else if (action.equals("save"))
			{
				// Update the info about the photo in the database
				file = (FormFile) df.get("datafile");
				if (file.getFileSize() > 0)
				{
					// Test for supported types of file for sending an error if
					// needed
					if ((!file.getContentType().equals("image/jpeg")) && (!file.getContentType().equals("image/pjpeg")))
					{
						ActionMessages messages = new ActionMessages();
						ActionMessage msg = new ActionMessage("error.file-is-not-jpg");
						messages.add("error", msg);
						saveMessages(request, messages);
						return mapping.findForward("success");
					} // if
					photoID = PhotoBean.InsertPhoto(systemObjectID, description);
					session.setAttribute("preview-photo", photoFolder + "/" + photoID + ".jpg");
					df.set("description", "");
					df.set("id", "");
					df.set("action", "");
					byte[] data = file.getFileData();
					Files.write(Paths.get(GlobalVars.RootPath + "/images/" + photoFolder + "/" + photoID + ".jpg"), data);
					session.setAttribute("data-saved", GlobalVars.GetProperty("pageinf.saved", request.getLocale()
							.getLanguage()));
					// Save a copy of the file to ESP photo folder also
					Files.write(Paths.get(GlobalVars.RootPath + "../Photo/" + photoFolder + "/" + photoID + ".jpg"), data);
				} // if
				else if (!photoID.equals(""))
				{
					if (!isPhotoOfObject(photoID, systemObjectID))
					{
						request.getSession().setAttribute("error", "error.invalid-operation");
						return mapping.findForward("error");
					} // if
					// Just update the description of current photo
					PhotoBean.UpdatePhoto(photoID, description);
					session.setAttribute("data-saved", GlobalVars.GetProperty("pageinf.saved", request.getLocale()
							.getLanguage()));
					session.setAttribute("preview-photo", photoFolder + "/" + photoID + ".jpg");
				} // else if
				else
				{
					// Still loaded a photo in memory, but no information typed
					// in, so
					// save the object in the database with an empty description
					// Make sure the file still exists
					if (!Utility
							.FileExists(GlobalVars.RootPath + "/images/" + photoFolder + "/" + userID + "-tmp.jpg"))
					{
						ActionMessages messages = new ActionMessages();
						ActionMessage msg = new ActionMessage("error.file-is-not-jpg");
						messages.add("error", msg);
						saveMessages(request, messages);
						return mapping.findForward("success");
					} // if
					photoID = PhotoBean.InsertPhoto(systemObjectID, description);
					// Copy the temporary file under the new photo ID
					Utility.CopyFile(GlobalVars.RootPath + "/images/" + photoFolder + "/" + userID + "-tmp.jpg",
							GlobalVars.RootPath + "/images/" + photoFolder + "/" + photoID + ".jpg");
					// Save a copy of the file to ESP photo folder also
					Utility.CopyFile(GlobalVars.RootPath + "/images/" + photoFolder + "/" + userID + "-tmp.jpg",
							GlobalVars.RootPath + "../Photo/" + photoFolder + "/" + photoID + ".jpg");
					// Redefine objects for editing only empty description
					df.set("id", photoID);
					df.set("description", "");
					df.set("action", "");
					session.setAttribute("preview-photo", photoFolder + "/" + photoID + ".jpg");
				} // else
			} // else if
				// Rebuild list from database
			PhotoBean.BuildPhotoList(PhotoList, systemObjectID);
			session.setAttribute("PHOTO-LIST", PhotoList);
			return mapping.findForward("success");
		} // try
		catch (EspException e)
		{
			ActionMessages messages = new ActionMessages();
			ActionMessage msg = new ActionMessage(e.getCode());
			messages.add("message1", msg);
			saveMessages(request, messages);
			Utility.Debug(e.getCode());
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

	private static boolean isFileInFolder(String folder, String fileName) throws IOException
	{
		File base = new File(folder).getCanonicalFile();
		File target = new File(base, fileName).getCanonicalFile();
		return base.equals(target.getParentFile());
	} // isFileInFolder()

	static boolean isPhotoOfObject(String photoID, String systemObjectID) throws Exception
	{
		ArrayList photoList = new ArrayList();
		PhotoBean.BuildPhotoList(photoList, systemObjectID);
		for (Object photo : photoList)
			if (((PhotoBean) photo).getPhotoID().equals(photoID))
				return true;
		return false;
	} // isPhotoOfObject()
} // class
