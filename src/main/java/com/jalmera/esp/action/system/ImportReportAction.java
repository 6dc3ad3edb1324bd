/*
 * Struts action for the import report page, which handles three kinds of request. A GET resets the
 * form, builds the entity dropdown from the user's hierarchy and forwards to init. A POST with
 * action "site" loads the sites of the chosen entity and forwards to init. Any other POST builds
 * report rows for the comma-separated site IDs in idList and stores them under
 * IMPORT-REPORT-DATA-FLAG. Empty dates default to today and one month ago, and both are saved in
 * the session on every path.
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.report.ImportReportBean;
import com.jalmera.esp.model.site.SiteService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class ImportReportAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		
		HttpSession session = request.getSession();
		if ((session.getAttribute("LOGIN-USER-ID") == null) || (session.getAttribute("LOGIN-USER-ID").equals(""))) {
			return mapping.findForward("login");
		}
		
		DynaValidatorForm dataForm = (DynaValidatorForm) form;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Set start time and end time variable.
			String startTime = dataForm.getString("startTime");
			String endTime = dataForm.getString("endTime");
			// The start default is one month before now, not before a submitted end date.
			// Submitting both dates empty on the 15th gives an end on that day and a start on the
			// 15th of the previous month.
			Calendar date = Calendar.getInstance();
			if(endTime == null || endTime.equals("")) {
			    endTime = df.format(date.getTime());
			    dataForm.set("endTime", endTime);
			}
			if(startTime == null || startTime.equals("")) {
				date.add(Calendar.MONTH, -1);
				startTime = df.format(date.getTime());
				dataForm.set("startTime", startTime);
			}
			session.setAttribute("START-TIME", startTime);
			session.setAttribute("END-TIME", endTime);

			// Reset all data from combo box if this is first entering report.
			if (request.getMethod().equalsIgnoreCase("GET")) {
				// Entity "0" is the select placeholder added below, so the dropdown starts with
				// nothing chosen.
				dataForm.set("action", "");
				dataForm.set("entity", "0");
				ArrayList<SystemObject> entityHierarchy = new ArrayList<SystemObject>();
				// Get the entity hierarchy for the login user.
				CommonService.buildEntityHieraychy(entityHierarchy, "",
						(String) session.getAttribute("LOGIN-USER-ID"));
				ArrayList<SystemObject> entities = new ArrayList<SystemObject>();
				SystemObject obj = new SystemObject();
				obj.setObjectID("0");
				// The two leading entries get locale-specific labels: ID "0" for select and an
				// empty ID for all. The flattened hierarchy is appended after them, starting at
				// depth 0.
				obj.setObjectName(GlobalVars.GetProperty("combox.select", request.getLocale().getLanguage()));
				entities.add(obj);
				obj = new SystemObject();
				obj.setObjectID("");
				obj.setObjectName(GlobalVars.GetProperty("combox.all", request.getLocale().getLanguage()));
				entities.add(obj);
				Utility.hierarchyToFlatList(entityHierarchy, entities, 0);

				session.setAttribute("ENTITY-LIST", entities);
				session.removeAttribute("ALL-SITES-FLAG");

				return mapping.findForward("init");

			}

			String action = dataForm.getString("action");
			String entityId = dataForm.getString("entity");

			ArrayList<SystemObject> sites = new ArrayList<SystemObject>();

			if (action.equals("site")) {
				// With the placeholder "0" the site list stays empty, while the empty "all" ID is
				// passed on to GetAllSiteList.
				if (!entityId.equals("0")) {
					SiteService.GetAllSiteList(sites, entityId, (String) session.getAttribute("LOGIN-USER-ID"));
				}

				session.setAttribute("ALL-SITES-FLAG", sites);
				return mapping.findForward("init");
			}

			String siteIDList = dataForm.getString("idList");
			// An empty idList splits into a single empty ID.
			String[] siteIDArray = siteIDList.split(",");

			ArrayList reportData = new ArrayList();
			// Query at most 50 sites per function call.
			for (int i = 0; i < siteIDArray.length;) {
				siteIDList = "";
				for (int j = 0; j < 50 && i < siteIDArray.length; j++, i++) {
					if (siteIDList.equals("")) {
						siteIDList = siteIDArray[i];
					} else {
						siteIDList += "," + siteIDArray[i];
					}
				}

				ArrayList groupData = new ArrayList();
				// Build the report data
				ImportReportBean.BuildReportData(groupData, startTime, endTime, siteIDList,
						(SimpleDateFormat) session.getAttribute("TIMEZONE"));
				reportData.addAll(groupData);
			}

			session.setAttribute("IMPORT-REPORT-DATA-FLAG", reportData);
			return mapping.findForward("success");

		} catch (Exception e) {
			getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
