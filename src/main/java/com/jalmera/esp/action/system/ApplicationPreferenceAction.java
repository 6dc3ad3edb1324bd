/*
 * Saves a logged-in user's preferences and report logo. The preferences are temperature scale,
 * refresh rate, data source, spreadsheet version and navigation view; AccessControlService stores
 * them and the session keeps a copy. The map view is accepted only when a map key is configured
 * and the user's sites pass SiteService.CheckSiteAddress; otherwise the errors are saved and the
 * request goes to "fail". The per-user logo image in the web app's images directory is then either
 * deleted or replaced. Any other exception is logged, its message is put in the session, and the
 * request goes to "fatal_error".
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.site.SiteService;

import java.io.File;
import java.io.FileOutputStream;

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
 * Action class which handles the request for application preferences
 * 
 */
public class ApplicationPreferenceAction extends Action
{
	/**
	 * Execute function
	 * Save the user's application preferences and the report logo
	 * 
	 * @param mapping
	 * 			The ActionMapping used to select this instance
	 * @param form
	 * 			The optional ActionForm bean for this request
	 * @param request
	 * 			The HTTP request we are processing
	 * @param response
	 * 			The HTTP response we are creating
	 */
	public ActionForward execute(
			ActionMapping mapping,
			ActionForm form,
            HttpServletRequest request, 
			HttpServletResponse response)
	{
		DynaValidatorForm df = (DynaValidatorForm) form;
		HttpSession session = request.getSession();
       
		// This check runs before the try, so a request with no login id goes to "login" without
		// any form value being read.
		if( session.getAttribute("LOGIN-USER-ID") == null 
			|| session.getAttribute("LOGIN-USER-ID").equals("") )
        	return mapping.findForward("login");
		
    	try {
    		boolean tempscale = false;
			// Only the string "0" selects Celsius; any other value, for example "1", selects
			// Fahrenheit.
			if( df.getString("temperaturescale").equalsIgnoreCase("0") )
				tempscale = false;
			else
				tempscale = true;
			
			String viewType = df.getString("view");
			// Both map checks run before any preference is written, so a rejected map view leaves
			// the stored preferences unchanged.
			if( viewType.equals("map") ){
				String mapKey = CommonService.GetGoogleMapKey();
    			if( mapKey.equals("") ){
    				ActionMessages messages = new ActionMessages();
    	    		ActionMessage msg = new ActionMessage("error.no-google-map-license");
    	            messages.add("error", msg);
    	            this.saveErrors( request, messages );
    				return mapping.findForward("fail");
    			}				
    			
				if( !SiteService.CheckSiteAddress((String)session.getAttribute("LOGIN-USER-ID")) ){
    				ActionMessages messages = new ActionMessages();
    	    		ActionMessage msg = new ActionMessage("error.some-sites-have-no-address");
    	            messages.add("error", msg);
    	            this.saveErrors( request, messages );
					return mapping.findForward("fail");					
				}
			}			

			String excelVersion = df.getString("excel");
			String dataSource = df.getString("datasource");

			// A non-numeric refresh rate or data source makes Integer.parseInt throw, which ends
			// in "fatal_error". An entry of 5 minutes is stored as 300000.
			String userID = Session.getLoginUserID(request);
			// refresh rate is entered in minutes and stored in milliseconds
			AccessControlService.ChangePreference(
				userID,
				tempscale, 
				Integer.parseInt( df.getString("refreshrate") ) * 60000,
				Integer.parseInt(dataSource) );
			
			AccessControlService.UpdateExcelVersionPreference(userID, excelVersion);
			AccessControlService.UpdateViewTypePreference(userID, viewType);
			
			// update session variables			
			session.setAttribute(
				"REFRESH-RATE-FLAG", 
				String.valueOf(Integer.parseInt( df.getString("refreshrate") ) * 60000));
			// TEMP-SCALE-FLAG holds the words "Fahrenheit" or "Celsius" rather than a boolean,
			// because the alarm limit view passes this string on to BuildAlarmLimitList.
			session.setAttribute("TEMP-SCALE-FLAG", tempscale ? "Fahrenheit" : "Celsius");
			session.setAttribute("EXCEL-VERSION-FLAG", excelVersion);
			session.setAttribute("DATA-SOURCE-FLAG", dataSource);
			session.setAttribute("NAVIGATION-MODE-FLAG", viewType);
			
			// When the checkbox value is "on", the user's logo file is removed and any uploaded
			// file is ignored.
			if( df.getString("default").equalsIgnoreCase("on") ){
				String fileName = getServlet().getServletContext().getRealPath("/")
					+ "images/" + session.getAttribute("LOGIN-USER-ID".toString()) + "-reportlogo.jpg";
				File oldFile = new File(fileName);		
				boolean exists = oldFile.exists();
				if( exists )
					oldFile.delete();					
			}				
			else{
				FormFile file = (FormFile)df.get("reportlogo");
				// A size of 0 means no file was chosen, so the existing logo is kept.
				if( file.getFileSize() > 0 ){
					// The limit is 102400 bytes (100 KB); a 150000-byte upload is rejected before
					// anything is written.
					if( file.getFileSize() > 102400 ){
	    				ActionMessages messages = new ActionMessages();
	    	    		ActionMessage msg = new ActionMessage("error.file-too-big");
	    	            messages.add("error", msg);
	    	            this.saveErrors( request, messages );
						return mapping.findForward("fail");
					}
					else if( !file.getContentType().equals("image/jpeg") && !file.getContentType().equals("image/pjpeg") ){
	    				ActionMessages messages = new ActionMessages();
	    	    		ActionMessage msg = new ActionMessage("error.file-is-not-jpg");
	    	            messages.add("error", msg);
	    	            this.saveErrors( request, messages );
						return mapping.findForward("fail");						
					}
					
					// The logo goes to a file named after the login id plus "-reportlogo.jpg", the
					// same name that the delete branch removes. Each new upload overwrites it.
					String path = getServlet().getServletContext().getRealPath("/") + "images/";
					FileOutputStream fileOut = new FileOutputStream( 
						path + session.getAttribute("LOGIN-USER-ID".toString()) + "-reportlogo.jpg");
					byte[] data = file.getFileData();
					fileOut.write(data);
					fileOut.flush();
					fileOut.close();
				}
			}
    		return mapping.findForward("done");
   		} catch (Exception e) {
    		getServlet().log(e.toString());
    		request.getSession().setAttribute("error", e.getMessage());
        	return mapping.findForward("fatal_error");
   		}				
	}
}
