/*
 * Handles the photo page for the site held in the session under "SITE". A GET fills the form with
 * the stored description and points the preview at the saved photo. A "preview" post writes the
 * uploaded JPEG to a temporary file beside the saved one, and any other post stores the photo and
 * the description. The upload is kept in the session under "tmp-photo-file" between preview and
 * save, so a save with no new upload still writes the previewed image.
 */
package com.jalmera.esp.action.site;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.site.SiteService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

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

public class PhotoAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		try {
			DynaValidatorForm df = (DynaValidatorForm) form;
			String id = null;
			HttpSession session = request.getSession();

			String action = df.getString("action");

			// A missing or empty login user id sends the request to the login page before the form
			// or site is used.
			if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
				return mapping.findForward("login");

			// Every branch works on the site chosen earlier and kept in the session, so without it
			// the request is refused as an invalid operation.
			SiteBean site = (SiteBean) session.getAttribute("SITE");
			if (site == null) {
				request.getSession().setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}
			id = site.getSiteID();

			// When go to the page, just clear
			session.setAttribute("data-saved", "");
			session.setAttribute("preview-site-photo", "");

			String description = df.getString("description");

			String photoFile = "";

			// If it is a first in entry of this page, just pass initial value to
			// form. Then return
			if (request.getMethod().toUpperCase().equals("GET")) {
				df.set("action", "");
				df.set("description", site.getPhotoDescription());

				// The saved photo is named after the site id, for example SitePhotoPath/S12.jpg
				// for site S12. The preview attribute gets only the file name, not the folder.
				photoFile = GlobalVars.SitePhotoPath + "/" + site.getSiteID() + ".jpg";

				File f = new File(photoFile);

				if (f.exists())
					session.setAttribute("preview-site-photo", site.getSiteID() + ".jpg");
				else
					session.setAttribute("preview-site-photo", "");

				return mapping.findForward("success");
			}

			FormFile file = null;

			if (action.equals("preview")) {
				file = (FormFile) df.get("datafile");

				// The upload is stored before its type is checked, so a rejected file also stays
				// in the session; the save step checks the type again.
				session.setAttribute("tmp-photo-file", file);

				// Only the image/jpeg and image/pjpeg content types reported by the upload are
				// accepted. Anything else adds error.file-is-not-jpg and returns to the same page.
				if (file.getContentType().equals("image/jpeg") || file.getContentType().equals("image/pjpeg")) {
				} else {
					ActionMessages messages = new ActionMessages();
					ActionMessage msg = new ActionMessage("error.file-is-not-jpg");

					messages.add("error", msg);

					this.saveMessages(request, messages);

					return mapping.findForward("success");
				}

				byte[] data = file.getFileData();

				// The preview goes to siteID-tmp.jpg, so the saved photo stays untouched until the
				// user saves.
				Files.write(Paths.get(GlobalVars.SitePhotoPath + "/" + site.getSiteID() + "-tmp.jpg"), data);

				session.setAttribute("preview-site-photo", site.getSiteID() + "-tmp.jpg");

				return mapping.findForward("success");
			}

			file = (FormFile) df.get("datafile");

			// An empty upload on save falls back to the file kept from the last preview.
			if (file == null || file.getFileSize() <= 0)
				file = (FormFile) session.getAttribute("tmp-photo-file");

			// When a photo already exists, the description is saved even if no new file comes with
			// this request.
			if (Utility.FileExists(GlobalVars.SitePhotoPath + "/" + site.getSiteID() + ".jpg")) {
				session.setAttribute("preview-site-photo", site.getSiteID() + ".jpg");

				SiteService.UpdatePhotoDescription(site.getSiteID(), description);

				site.setPhotoDescription(description);
			}

			if (file != null && ((file.getFileSize() > 0))) {
				if (file.getContentType().equals("image/jpeg") || file.getContentType().equals("image/pjpeg")) {
				} else {
					ActionMessages messages = new ActionMessages();
					ActionMessage msg = new ActionMessage("error.file-is-not-jpg");

					messages.add("error", msg);

					this.saveMessages(request, messages);

					return mapping.findForward("success");
				}

				//
				// Delete tmp photo
				//
				Utility.DeleteFile(GlobalVars.SitePhotoPath + "/" + site.getSiteID() + "-tmp.jpg");

				session.setAttribute("preview-site-photo", site.getSiteID() + ".jpg");

				// Clearing the kept upload stops a later save from writing the same file again.
				session.setAttribute("tmp-photo-file", null);

				// Save the file to folder
				byte[] data = file.getFileData();

				// Overwrites the saved photo. The description is then written through SiteService
				// and copied into the session bean, so the page shows it at once.
				Files.write(Paths.get(GlobalVars.SitePhotoPath + "/" + site.getSiteID() + ".jpg"), data);

				SiteService.UpdatePhotoDescription(site.getSiteID(), description);

				site.setPhotoDescription(description);

				// Save a copy to the database folder
				Files.write(Paths.get(GlobalVars.RootPath + "../database/site-photo/" + site.getSiteID()
						+ ".jpg"), data);
			}

			// Only the explicit save action shows the localized saved notice, because the
			// attribute was reset to empty at the start of the request.
			if (action.equals("save"))
				session.setAttribute("data-saved", GlobalVars.GetProperty("pageinf.saved", request.getLocale().getLanguage()));

			return mapping.findForward("success");
		} catch (Exception e) {
			// Any failure, including a file write error, is logged and forwards to fatal_error
			// with the exception message in the session.
			e.printStackTrace();

			this.getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
