/*
 * Prepares the battery analysis report page. A GET builds the entity hierarchy, sets the default
 * entity and site, and forwards with no report rows. Any other method fills the report rows for
 * the chosen entity and site. It then stores the row count and adds one "Entity" header for each
 * entity column. The row count, report list and header list in the session are reset at the start
 * of every request, so earlier results never remain on the page.
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.action.TreeBuilder;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.report.BatteryAnalysisReportBean;
import com.jalmera.esp.model.site.SiteService;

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
 * Action class which handles the request for 
 * battery analysis report
 * 
 */
public class BatteryAnalysisReportAction extends Action
{
	/**
	 * Execute function
	 * Build entity hierarchy and battery analysis report data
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
		HttpSession session = request.getSession();
       
		if( session.getAttribute("LOGIN-USER-ID") == null 
			|| session.getAttribute("LOGIN-USER-ID").equals("") )
        	return mapping.findForward("login");

		DynaValidatorForm dataForm = (DynaValidatorForm) form;
		
		// This reset happens before the try, so if the report build fails the row count stays "".
		session.setAttribute("ROW-NUMBER", "");	
    	try {
    		// The list is put in the session before it is filled. BuildReportData later adds rows
    		// to this same object, and the session attribute shows them.
    		ArrayList reportData = new ArrayList();    		
    		session.setAttribute("BATTERY-ANALYSIS-REPORT-DATA-FLAG", reportData);      	

    		ArrayList<String> entityHeaderList = new ArrayList<String>();
    		session.setAttribute("BATTERY-ANALYSIS-REPORT-HEADER-ENTITY-COLUMN-FLAG", entityHeaderList);
 
    		// only for get request
    		if( request.getMethod().equalsIgnoreCase("GET") )
    		{    			
    			// CellTRaQ and entity selection is base on entity hierarchy
    			ArrayList subList = new ArrayList();
    			ArrayList entities = new ArrayList();
    			// If the user has any celltraq sites, the entity defaults to "celltraq" and the
    			// hierarchy is built with 1. Otherwise it is built with 0, and the default is the
    			// first entity's ID, or "" when the hierarchy is empty.
    			SiteService.GetAllSiteList(subList, "celltraq", (String)session.getAttribute("LOGIN-USER-ID"));
    			if(subList.size() == 0){
    				session.setAttribute("show_celltraq", "false");
        			TreeBuilder.BuildHirarchyList(entities,"",0,(String)session.getAttribute("LOGIN-USER-ID"));
        			if(entities.size() == 0)
        				dataForm.set("entity", "");
        			else
        				dataForm.set("entity", ((SystemObject) entities.get(0)).getObjectID() );
        		}
        		else{
        			dataForm.set("entity", "celltraq");
        			session.setAttribute("show_celltraq", "true");
        			TreeBuilder.BuildHirarchyList(entities,"",1,(String)session.getAttribute("LOGIN-USER-ID"));
        		}
    			session.setAttribute("BATTERY-ANALYSIS-REPORT-ENTITY-HIERARCHY-FLAG", entities);
				// A GET always starts on all sites and clears the selected-site flag.
				dataForm.set("site", "all");
				session.setAttribute("BATTERY-ANALYSIS-SELECTED-SITE-FLAG", "");
    			return mapping.findForward("success");
    		}

    		// An empty site gives no rows. "all" is passed to BuildReportData as "", and any other
    		// value is passed unchanged.
    		session.setAttribute("BATTERY-ANALYSIS-SELECTED-SITE-FLAG", dataForm.getString("site") );
    		request.getParameterValues("status_type");
			
			// retrieve site ID
			String siteID = dataForm.getString("site");
			
			// check site list first
			if( siteID.equals("") )
				reportData.clear();
			else
				BatteryAnalysisReportBean.BuildReportData(
					reportData,
					dataForm.getString("entity"),
					(siteID.equals("all"))?"":siteID, 
					(String)session.getAttribute("LOGIN-USER-ID") );
				
			session.setAttribute("ROW-NUMBER", Integer.toString(reportData.size()));	
			if( reportData.size() > 0 ){
				// The column count comes from the first row's entity list. For example, a first
				// row with 3 entities gives three "Entity" headers.
				int count = ((BatteryAnalysisReportBean) reportData.get(0)).getEntities().size();
				for (int i = 0; i < count; i++)
					entityHeaderList.add("Entity");
			}
			session.setAttribute("BATTERY-ANALYSIS-REPORT-HEADER-ENTITY-COLUMN-FLAG", entityHeaderList);

    		return mapping.findForward("success");
   		} catch (Exception e) {
    		getServlet().log(e.toString());
    		request.getSession().setAttribute("error", e.getMessage());
        	return mapping.findForward("fatal_error");
   		}			
		
	}
}
