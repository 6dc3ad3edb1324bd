/*
 * Answers an asynchronous request with JSON listing every manufacturer, shaped
 * {"list":{"mfgs":X}}. X is an array of {"mfgId","mfg"} objects, or the string "" when the list is
 * empty or building fails. execute checks the login and writes the text through
 * setResponseJsonContent, then returns null so no view is forwarded to.
 */
package com.jalmera.esp.action.batteryspec;

import com.jalmera.esp.action.common.BasicAction;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.batteryspec.Manufacturer;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListManufacturerAction extends BasicAction {
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		try {
			// login
			if (!isValidUser(request)) {
				return mapping.findForward("login");
			}

			String content = buildMfg(mapping, form, request, response);
			
			setResponseJsonContent(mapping, form, request, response, content);
    		
			return null;
		} catch (Exception e) {
			this.getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
	
	public String buildMfg(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {	
		StringBuilder mfgsBuilder = new StringBuilder();
		
		mfgsBuilder.append("{\"list\":{\"mfgs\":");
		
		try {
						
			// A fresh object is built on each call, so the session's MANUFACTURER-LIST is neither
			// read nor changed.
			Manufacturer manufacturer = new Manufacturer();			
			manufacturer.BuildManufacturerList();
			
			ArrayList mfgsList = manufacturer.getManufacturerList();
			
			if(mfgsList != null && mfgsList.size() > 0){
				List<StringBuilder> mfgListBuilder = new ArrayList<StringBuilder>();
				
				for(int i = 0; i < mfgsList.size(); i ++){					
					Manufacturer mfg = (Manufacturer)mfgsList.get(i);
					
					StringBuilder subMfg = new StringBuilder();
					subMfg.append("{");
					subMfg.append("\"mfgId\":\"");
					// The id is appended unescaped; only the name goes through jsonEscape.
					subMfg.append(mfg.getManufacturerID());
					subMfg.append("\"");
					subMfg.append(",");
					
					subMfg.append("\"mfg\":\"");
					subMfg.append(Utility.jsonEscape(mfg.getManufacturerName()));
					subMfg.append("\"");
					
					subMfg.append("}");
					mfgListBuilder.add(subMfg);
				}
				
				// The list's toString brackets the elements and joins them with ", ", so two
				// manufacturers give [{...}, {...}].
				mfgsBuilder.append(mfgListBuilder);
			} else {
				mfgsBuilder.append("\"\"");
			}
			
        } catch (Exception e) {
			// This log call keeps the stack trace, and the reply still completes with mfgs "".
			this.getServlet().log("Failed to build manufacturer list", e);
			mfgsBuilder.append("\"\"");
		}
		
		mfgsBuilder.append("}}");
		
		return mfgsBuilder.toString();
	}
}
