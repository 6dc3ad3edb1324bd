/*
 * Handles the string photo page in three modes. A GET shows the stored photo, if the file exists,
 * with its saved description. A POST with action "preview" checks that the upload is JPEG, writes
 * it as <id>-tmp.jpg and keeps the FormFile in the session. Any other POST updates the description
 * when a photo exists. Given a non-empty JPEG from the session or the form, it also writes
 * <id>.jpg to the photo directory and to database/string-photo under RootPath, and deletes the
 * temporary file. preview-string-photo names the file that LoadPhotoServlet serves.
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.string.StringService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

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

    public ActionForward execute(ActionMapping mapping, 
                                 ActionForm actionform,
                                 HttpServletRequest httpservletrequest,
                                 HttpServletResponse httpservletresponse) {
        try {
            DynaValidatorForm df = (DynaValidatorForm) actionform;
            String id = null;
            HttpSession session=httpservletrequest.getSession();
            
            // Set on every request, before the login check.
            session.setAttribute("timestamp", Long.toString(new Date().getTime()) );

            String action = df.getString("action");
            

            
            if (session.getAttribute("LOGIN-USER-ID")==null || session.getAttribute("LOGIN-USER-ID").equals(""))
                return mapping.findForward("login");
            
            StringBean string=(StringBean)session.getAttribute("STRING");
            if (string==null) {
                httpservletrequest.getSession().setAttribute("error","error.invalid-operation");
                return mapping.findForward("error");
            } else {
                id=string.getStringID();
            }

            // Both are reset on every request that passes the checks, so the view shows no preview
            // and no saved notice unless a later step sets them.
            session.setAttribute("data-saved", "");
            session.setAttribute("preview-string-photo", "");
            
            String description=df.getString("description");
            
            String photoFile="";

            // A GET only loads the page. The form gets the stored description, and the preview
            // points at <id>.jpg only when that file exists; for ID 42 that is 42.jpg.
            if (httpservletrequest.getMethod().toUpperCase().equals("GET")){
                df.set("action","");
                df.set("description",string.getPhotoDescription());
                photoFile=GlobalVars.StringPhotoPath + "/" + string.getStringID() + ".jpg";
                File f= new File(photoFile);
                if (f.exists()){
                    session.setAttribute("preview-string-photo", string.getStringID() + ".jpg");
                    
                }else{
                    session.setAttribute("preview-string-photo", "");
                }
                return mapping.findForward("success");
            }
            
            FormFile file=null;
            if (action.equals("preview")){
                
                file= (FormFile) df.get("datafile");
                // The upload is kept in the session before its type is checked, so a later save
                // reuses it even when this preview rejected it as non-JPEG.
                session.setAttribute("tmp-photo-file", file);
                // Only image/jpeg and image/pjpeg pass; the empty branch means the type was
                // accepted.
                if (file.getContentType().equals("image/jpeg") || file.getContentType().equals("image/pjpeg")){
    
                }else{
                    ActionMessages messages = new ActionMessages();
                    ActionMessage msg = new ActionMessage("error.file-is-not-jpg");
                    messages.add("error", msg);
                    saveMessages(httpservletrequest, messages);
                    return mapping.findForward("success");
                }
                
                byte[] data = file.getFileData();
                // The temporary copy lets the servlet show the preview without replacing the
                // stored photo.
                Files.write(Paths.get(GlobalVars.StringPhotoPath + "/" + string.getStringID() + "-tmp.jpg"), data);
                session.setAttribute("preview-string-photo", string.getStringID()+ "-tmp.jpg");
                return mapping.findForward("success");
                
            }
            // A save prefers the file kept by an earlier preview over the current form upload.
            file= (FormFile) session.getAttribute("tmp-photo-file");
            if (file==null) file= (FormFile) df.get("datafile");
            
            // When a photo already exists, the description is saved even if no new file comes.
            // Otherwise it is saved only together with a new file below.
            if (Utility.FileExists(GlobalVars.StringPhotoPath + "/" + string.getStringID() + ".jpg")){
                session.setAttribute("preview-string-photo", string.getStringID()+ ".jpg");
                StringService.UpdateStringPhotoDescription(string.getStringID(), description);
                string.setPhotoDescription(description);
            }

            // A zero-size upload counts as no new photo, so only the description path above
            // applies.
            if (file!=null && file.getFileSize() >0){
                
                
                if (file.getContentType().equals("image/jpeg") || file.getContentType().equals("image/pjpeg")){
    
                }else{
                    ActionMessages messages = new ActionMessages();
                    ActionMessage msg = new ActionMessage("error.file-is-not-jpg");
                    messages.add("error", msg);
                    saveMessages(httpservletrequest, messages);
                    return mapping.findForward("success");
                }
                
                // Once the upload is committed, the temporary file and the session copy are
                // cleared and the preview points at the stored photo.
                Utility.DeleteFile(GlobalVars.StringPhotoPath + "/" + string.getStringID() + "-tmp.jpg");
                session.setAttribute("preview-string-photo", string.getStringID()+ ".jpg");
                session.setAttribute("tmp-photo-file", null);
                
                //Write to local path
                byte[] data = file.getFileData();
                Files.write(Paths.get(GlobalVars.StringPhotoPath + "/" + string.getStringID() + ".jpg"), data);
                
                //Write to database
                StringService.UpdateStringPhotoDescription(string.getStringID(), description);
                string.setPhotoDescription(description);
                
                // A second copy of the same bytes goes to database/string-photo, resolved against
                // RootPath.
                Files.write(Paths.get(GlobalVars.RootPath + "../database/string-photo/" + string.getStringID() + ".jpg"), data);
            }
            
            // Only action "save" sets the localized saved notice; other actions reach here with it
            // still empty.
            if (action.equals("save")){
                session.setAttribute("data-saved", GlobalVars.GetProperty("pageinf.saved", httpservletrequest.getLocale().getLanguage()));
            }

            return mapping.findForward("success");
            
        } catch (Exception e) {
            e.printStackTrace();
            getServlet().log(e.toString());
            httpservletrequest.getSession().setAttribute("error",e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }
}
