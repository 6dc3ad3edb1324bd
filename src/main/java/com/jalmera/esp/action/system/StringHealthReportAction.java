/*
 * Builds the string health report page: a GET request prepares the filter form, and a POST request
 * runs the report from the chosen filters. On GET it loads the user's sites and top-level
 * entities, picks a default entity, and builds the alert type, status and measurement checkbox
 * lists, which it stores in the session. On POST it reads those same session lists back, marks the
 * boxes the user ticked, and asks StringHealthReportBean for the report rows. It then fills each
 * row with one active-alert count for every alert type and measurement pair, and builds the
 * matching column headers. Users who are not logged in go to "login", and any exception ends in
 * "fatal_error".
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.action.TreeBuilder;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.alarm.AlarmService;
import com.jalmera.esp.model.common.IdNameBean;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.measurement.MeasurementService;
import com.jalmera.esp.model.report.StringHealthReportBean;
import com.jalmera.esp.model.site.SiteService;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class StringHealthReportAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		HttpSession session;
		session = request.getSession();
		
		// A user counts as logged in only when LOGIN-USER-ID is present and is not the empty
		// string.
		if ( session.getAttribute("LOGIN-USER-ID") != null && session.getAttribute("LOGIN-USER-ID").equals("") != true ) {
			DynaValidatorForm dataForm;
			dataForm = (DynaValidatorForm) form;		
			// ROW-NUMBER is blanked first, so a failure before the row count is set never leaves
			// the count from an earlier request.
			session.setAttribute("ROW-NUMBER", "");
			try
			{
				ArrayList<String> entityHeaderList = new ArrayList<String>();
				ArrayList<String> measurementHeaderList = new ArrayList<String>();
				ArrayList reportData;
				reportData = new ArrayList();
				// These empty lists go into the session before any work is done, so a GET page
				// sees empty report data and headers. The header lists are filled in place later
				// on POST, and the session keeps the same list objects, so the view sees those
				// additions.
				session.setAttribute("STRING-HEALTH-REPORT-DATA-FLAG", reportData);
				session.setAttribute("STRING-HEALTH-REPORT-HEADER-ENTITY-COLUMN-FLAG", entityHeaderList);
				session.setAttribute("STRING-HEALTH-REPORT-HEADER-MEASUREMENT-COLUMN-FLAG", measurementHeaderList);
				// Each id here must have a case in the switch statements below, or it gets an
				// empty label.
				int[] alertTypeIdList = {1, 2, 3, 4};
				ArrayList<IdNameBean> alertTypeList = new ArrayList<IdNameBean>();
				ArrayList<IdNameBean> statusList = new ArrayList<IdNameBean>();
				int[] measurementIdList = {30000, 30100, 30700, 30800, 35000, 30300, 20400, 25001, 25002};
				ArrayList<IdNameBean> measurementItemList = new ArrayList<IdNameBean>();
				// The default is POST, which the GET branch overwrites, so the view can tell which
				// kind of request produced the page.
				session.setAttribute("HTTP_METHOD", "POST");
				if(request.getMethod().equalsIgnoreCase("GET")) {
					ArrayList sites = new ArrayList();
					session.setAttribute("HTTP_METHOD", "GET");
					ArrayList entities = new ArrayList();
					session.setAttribute("STRING-HEALTH-REPORT-ENTITY-HIERARCHY-FLAG", entities);
					SiteService.GetAllSiteList(sites, "celltraq",
							(String)session.getAttribute("LOGIN-USER-ID"));
					// With no sites, the entity field defaults to the first entity in the
					// hierarchy, or to "" if there is none. With sites present, the entity field
					// stays blank.
					if(sites.size() == 0){					
						session.setAttribute("show_celltraq", "false");
						TreeBuilder.BuildHierachyDownTo(entities, (String)session.getAttribute("LOGIN-USER-ID"), 1);
						if(entities.size() == 0){
							dataForm.set("entity", "");
						}else{
							dataForm.set("entity",	((SystemObject)entities.get(0)).getObjectID());
						}
					}else{
						dataForm.set("entity", "");
						session.setAttribute("show_celltraq", "true");
						TreeBuilder.BuildHierachyDownTo(entities, (String)session.getAttribute("LOGIN-USER-ID"), 1);
					}
					
					
					//alertTypeId:1 name:High alarm
					//alertTypeId:2 name:High warning
					//alertTypeId:3 name:Low Warning
					//alertTypeId:4 name:Low alarm
					for(int id:alertTypeIdList){
						  IdNameBean alertTypeItem = new IdNameBean();
						  IdNameBean statusItem = new IdNameBean();
						alertTypeItem.setId(Integer.toString(id));
						statusItem.setId(Integer.toString(id));
						String name = "";
						switch(id){
							case 1:
								name = GlobalVars.GetProperty("alarm-limit.tablehead.high-alarm", request.getLocale().getLanguage());
								break;
							case 2:
								name = GlobalVars.GetProperty("alarm-limit.tablehead.high-warning", request.getLocale().getLanguage());
								break;
							case 3:
								name = GlobalVars.GetProperty("alarm-limit.tablehead.low-warning", request.getLocale().getLanguage());
								break;
							case 4:
								name = GlobalVars.GetProperty("alarm-limit.tablehead.low-alarm", request.getLocale().getLanguage());
								break;
						}
						alertTypeItem.setName(name);
						statusItem.setName(name);
						alertTypeItem.setSelected("off");
						statusItem.setSelected("off");
						alertTypeList.add(alertTypeItem);
						statusList.add(statusItem);
					}
					
					String idString = "";
					for(int id:measurementIdList){
						// A comma is added only once the string is non-empty. The ids above give
						// "30000,30100,30700,30800,35000,30300,20400,25001,25002".
						idString = idString.concat(idString.equals("")?"":",").concat(Integer.toString(id));
						IdNameBean item = new IdNameBean();
						item.setId(Integer.toString(id));
						item.setName(MeasurementService.GetMeasutementItemNameByID(id, request.getLocale().getLanguage()));
						item.setSelected("off");
						measurementItemList.add(item);
					}
					dataForm.set("site", "all");
					session.setAttribute("STRING-HEALTH-SELECTED-SITE-FLAG", "");
					session.setAttribute("STRING-HEALTH-REPORT-ALERT-TYPE-LIST-FLAG", alertTypeList);
					session.setAttribute("STRING-HEALTH-REPORT-STATUS-LIST-FLAG", statusList);
					session.setAttribute("STRING-HEALTH-REPORT-MEASUREMENT-ITEM-LIST-FLAG", measurementItemList);
					session.setAttribute("STRING-HEALTH-REPORT-MEASUREMENT-ITEM-ID-STRING-FLAG", idString);
					return mapping.findForward("success");
				}
				// From here on the request is a POST, and it reuses the checkbox lists that the
				// GET branch stored in the session.
				session.setAttribute("STRING-HEALTH-SELECTED-SITE-FLAG",dataForm.getString("site"));
				String[] alertStatus = request.getParameterValues("status_type");
				// A request with no status boxes ticked sends no parameter at all, so it is
				// treated as an empty array rather than null.
				if(alertStatus == null){
					alertStatus = new String[0];
				}
				String selectedSite = dataForm.getString("site");
				if(selectedSite == null){
					reportData.clear();
				}else{
					// The form value "all" is passed on as an empty site. The ticked statuses are
					// joined with "|" before being handed to the report builder.
					StringHealthReportBean.BuildReportData(reportData, dataForm.getString("entity"),selectedSite.equals("all")?"":selectedSite, Utility.Array2String(alertStatus,"|"), (String)session.getAttribute("LOGIN-USER-ID"));
				}
				session.setAttribute("ROW-NUMBER", Integer.toString(reportData.size()));
				String[] alertTypes = request.getParameterValues("alert_type");
				if(alertTypes == null){
					alertTypes = new String[0];
				}
				String[] measurementTypes = request.getParameterValues("measurement_type");
				if(measurementTypes == null){
					measurementTypes = new String[0];
				}
				
				// The lists built locally above are replaced by the session copies here. If the
				// GET branch has not run in this session, these are null, and the loops below
				// throw, which ends in "fatal_error".
				statusList = (ArrayList<IdNameBean>) session.getAttribute("STRING-HEALTH-REPORT-STATUS-LIST-FLAG");
				alertTypeList = (ArrayList<IdNameBean>) session.getAttribute("STRING-HEALTH-REPORT-ALERT-TYPE-LIST-FLAG");
				measurementItemList = (ArrayList<IdNameBean>) session.getAttribute("STRING-HEALTH-REPORT-MEASUREMENT-ITEM-LIST-FLAG");
				// Every box is cleared first, so only boxes ticked in this request come back
				// checked.
				for(IdNameBean item:statusList){
					item.setSelected("off");
				}
				for(IdNameBean item:alertTypeList){
					item.setSelected("off");
				}
				for(IdNameBean item:measurementItemList){
					item.setSelected("off");
				}
				String language = request.getLocale().getLanguage();
				String selectedAlertType = "";
				IdNameBean.clearAll(alertTypeList);
				// For each ticked alert type, the matching checkbox is marked and its localized
				// label is appended. For example, ids "1" and "3" give the high-alarm label, then
				// ", ", then the low-warning label. A non-numeric id makes parseInt throw. An id
				// outside 1 to 4 adds no label.
				for(int i=0;i<alertTypes.length;i++){
					IdNameBean item = IdNameBean.getItemById(alertTypeList, alertTypes[i]);
					if(item != null){
						item.setSelected("on");
					}
					int id =Integer.parseInt(alertTypes[i]);
					switch(id){
					case 1:
						selectedAlertType = selectedAlertType.equals("")?
							GlobalVars.GetProperty("alarm-limit.tablehead.high-alarm", language):
							selectedAlertType + ", " + GlobalVars.GetProperty("alarm-limit.tablehead.high-alarm", language);
						
						break;
					case 2:
						selectedAlertType = selectedAlertType.equals("")?
								GlobalVars.GetProperty("alarm-limit.tablehead.high-warning", language):
								selectedAlertType + ", " + GlobalVars.GetProperty("alarm-limit.tablehead.high-warning", language);
							
						break;
					case 3:
						selectedAlertType = selectedAlertType.equals("")?
								GlobalVars.GetProperty("alarm-limit.tablehead.low-warning", language):
								selectedAlertType + ", " + GlobalVars.GetProperty("alarm-limit.tablehead.low-warning", language);
							
						break;
					case 4:
						selectedAlertType = selectedAlertType.equals("")?
								GlobalVars.GetProperty("alarm-limit.tablehead.low-alarm", language):
								selectedAlertType + ", " + GlobalVars.GetProperty("alarm-limit.tablehead.low-alarm", language);
							
						break;
				}
					
				}
				session.setAttribute("STRING-HEALTH-REPORT-SELCTED-ALERT-TYPE-FLAG", selectedAlertType);
				for(int i=0;i<alertStatus.length;i++){
					IdNameBean item = IdNameBean.getItemById(statusList,alertStatus[i]);
					if(item != null){
						item.setSelected("on");
					}
				}
				String selectedMeasurementType = "";
				IdNameBean.clearAll(measurementItemList);
				// The chosen measurement names are joined with ", " in the order they were
				// submitted, which becomes the summary shown for the measurement filter.
				for(int i=0;i<measurementTypes.length;i++){
					IdNameBean item = IdNameBean.getItemById(measurementItemList, measurementTypes[i]);
					if(item != null){
						item.setSelected("on");
					}
					selectedMeasurementType = selectedMeasurementType.equals("")?
							MeasurementService.GetMeasutementItemNameByID(Integer.parseInt(measurementTypes[i]), language):
							selectedMeasurementType + ", " + MeasurementService.GetMeasutementItemNameByID(Integer.parseInt(measurementTypes[i]), language);
					
				}
				session.setAttribute("STRING-HEALTH-REPORT-SELCTED-MEASUREMENT-TYPE-FLAG", selectedMeasurementType);
				// Alert types form the outer loop and measurements the inner loop, matching the
				// order in which the counts are added below. With 2 alert types and 3 measurements
				// this gives 6 headers, and header index i*3+j matches count index i*3+j in every
				// row. Each header is the alert abbreviation, a space, and the measurement name.
				for(int i=0;i<alertTypes.length;i++){
					String shortAlertType = "";
					switch(Integer.parseInt(alertTypes[i])){
						case 1:
							shortAlertType = GlobalVars.GetProperty("alarm.high-alarm.abbreviation", language);
							break;
						case 2:
							shortAlertType = GlobalVars.GetProperty("alarm.high-warning.abbreviation", language);
							break;
						case 3:
							shortAlertType = GlobalVars.GetProperty("alarm.low-warning.abbreviation", language);
							break;
						case 4:
							shortAlertType = GlobalVars.GetProperty("alarm.low-alarm.abbreviation", language);
							break;
					}
					for(int j=0;j<measurementTypes.length;j++){
						measurementHeaderList.add(shortAlertType + " " + MeasurementService.GetMeasutementItemNameByID(Integer.parseInt(measurementTypes[j]), language));
					}
				}
				
				Iterator iterator;
				iterator = reportData.iterator();
				while (iterator.hasNext()) {
					StringHealthReportBean data;
					data = (StringHealthReportBean)iterator.next();
					// The list is attached to the row before it is filled, and it is then filled
					// in place with one active-alert count for each alert type and measurement
					// pair of this row's string.
					ArrayList numberList = new ArrayList();
					data.setNumbers(numberList);
					for(int i=0;i<alertTypes.length;i++){
						for(int j=0;j<measurementTypes.length;j++){
							numberList.add(Integer.valueOf(AlarmService.GetNumberOfActiveAlertsInString(data.getStringId(), Integer.parseInt(alertTypes[i]), Integer.parseInt(measurementTypes[j]))));
						}
					}
				}
				if(reportData.size()>0){
					// The number of "Entity" columns is taken from the first row only. With no
					// rows, no entity headers are added.
					int count = ((StringHealthReportBean)reportData.get(0)).getEntities().size();
					for(int i=0;i<count;i++){
						entityHeaderList.add("Entity");
					}
					
				}
				session.setAttribute("STRING-HEALTH-REPORT-HEADER-ENTITY-COLUMN-FLAG", entityHeaderList);
				return mapping.findForward("success");
			}
			catch(Exception e)
			{
				// The exception text is logged and its message is left in the session for the
				// error page.
				getServlet().log(e.toString());
				request.getSession().setAttribute("error", e.getMessage());
				return mapping.findForward("fatal_error");
			}
		}
		else
			return mapping.findForward("login");
	}

}
