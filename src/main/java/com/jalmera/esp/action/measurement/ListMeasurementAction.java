/*
 * Handles a logged-in user's request to list measurements for one object over a date range, with
 * an optional second item merged in by date. The origin, object id and name come from request
 * parameters, or else from session. They are saved back to session, so follow-up requests can
 * leave them out. Item ids are resolved from GET parameters, the form, session memory and then
 * per-origin defaults. Missing dates default to the three months up to today. The item list and
 * measurement beans are built into session, and FINAL-MEASUREMENT-LIST holds a copy of the primary
 * rows with the second item's rows interleaved by date.
 */
package com.jalmera.esp.action.measurement;

import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.measurement.MeasurementItem;
import com.jalmera.esp.model.measurement.MeasurementService;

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
import com.jalmera.esp.common.Constant;

public class ListMeasurementAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		String serial = "Not Available";
		String partNo = "Not Available";

		DynaValidatorForm df = (DynaValidatorForm) form;
		HttpSession session = request.getSession();

		if (session.getAttribute("LOGIN-USER-ID") == null
				|| session.getAttribute("LOGIN-USER-ID").equals(""))
			return mapping.findForward("login");

		String from = request.getParameter("f");
		int integerfrom = 1; // string system
		String objectID = request.getParameter("o");
		String objectName = request.getParameter("on");

		String itemID = df.getString("itemID");
		String itemID2 = df.getString("itemID2");
		String startTime = df.getString("startTime");
		String endTime = df.getString("endTime");

		// resetitemid stays true only when the request names an origin f; that request starts over
		// with the origin's default item, while a request without f keeps the earlier selection.
		boolean resetitemid = true;

		try {
			if ((from == null) || (from.equals(""))) {
				resetitemid = false;
				from = (String) session.getAttribute("ENTER-MEASUREMENT-FROM");

				if ((from == null) || (from.equals(""))) {
					session.setAttribute("error", "error.invalid-operation");
					return mapping.findForward("error");
				}
			}
			// Any missing value among origin, object id and name that is also absent from session
			// forwards to error.
			session.setAttribute("ENTER-MEASUREMENT-FROM", from);

			if ((objectID == null) || (objectID.equals(""))) {
				objectID = (String) session
						.getAttribute("OBJECT-ID-MEASUREMENT");

				if ((objectID == null) || (objectID.equals(""))) {
					session.setAttribute("error", "error.invalid-operation");
					return mapping.findForward("error");
				}
			}
			session.setAttribute("OBJECT-ID-MEASUREMENT", objectID);

			if ((objectName == null) || (objectName.equals(""))) {
				objectName = (String) session
						.getAttribute("OBJECT-NAME-MEASUREMENT");

				if ((objectName == null) || (objectName.equals(""))) {
					session.setAttribute("error", "error.invalid-operation");
					return mapping.findForward("error");
				}
			}
			session.setAttribute("OBJECT-NAME-MEASUREMENT", objectName);

			// A GET without sd counts as a new selection: the second item is cleared and may then
			// be restored from session. A GET with sd takes both dates and both ids from sd, ed,
			// id1 and id2. A POST keeps the form values.
			boolean newSelection = false;
			if (request.getMethod().equalsIgnoreCase("get")) {
				if (request.getParameter("sd") == null) {
					itemID2 = "";
					newSelection = true;
				} else {
					startTime = request.getParameter("sd");
					endTime = request.getParameter("ed");
					itemID = request.getParameter("id1");
					itemID2 = request.getParameter("id2");
				}
			}

			
			// The defaults are "10000" for stringsystem and ITEM_STRING_VOLTAGE for string. For
			// location it is the first battery measurement found, or ITEM_CELL_VOLTAGE when that
			// lookup returns 0. Any other origin leaves itemID as it was.
			if (resetitemid) {
				if (from.equals("stringsystem"))
					itemID = "10000";
				else if (from.equals("string"))
					itemID = Constant.ITEM_STRING_VOLTAGE;
				else if (from.equals("location")) {
					itemID = Integer.toString(MeasurementService
							.CheckFirstBatteryMeasurement(objectID));
					
					if (itemID.equals("0")) {
						itemID = Constant.ITEM_CELL_VOLTAGE;
					}
				}

			}

			if (newSelection && itemID != null && !itemID.equals("")) {
				itemID2 = Utility.getStringByObject(session
						.getAttribute("ITEM-ID-MEASUREMENT-2"));
				itemID2 = itemID2 == null ? "" : itemID2;
			}

			// An empty item falls back to the id remembered in session, and then to the same
			// per-origin defaults.
			if (itemID == null || itemID.equals("")) {
				itemID = Utility.getStringByObject(session
						.getAttribute("ITEM-ID-MEASUREMENT"));

				if (itemID == null || itemID.equals("")) {

					if (from.equals("stringsystem"))
						itemID = "10000";
					else if (from.equals("string"))
						itemID = Constant.ITEM_STRING_VOLTAGE;
					else if (from.equals("location")) {
						itemID = Integer.toString(MeasurementService
								.CheckFirstBatteryMeasurement(objectID));
						if (itemID.equals("0")) {
							itemID = Constant.ITEM_CELL_VOLTAGE;
						}
					}
				}
			}

			if (from.equals("location")) {
				String viewDischartChartType = request
						.getParameter("viewDischartChartType");

				if (viewDischartChartType != null
						&& !"".equals(viewDischartChartType))
					session.setAttribute("VIEW-DISCHARGE-CHART-TYPE",
							viewDischartChartType);

				String viewBatteryGeneralChartType = request
						.getParameter("viewBatteryGeneralChartType");

				if (viewBatteryGeneralChartType != null
						&& !"".equals(viewBatteryGeneralChartType))
					session.setAttribute("VIEW-BATTERY-GENERAL-CHART-TYPE",
							viewBatteryGeneralChartType);

				if (session.getAttribute("VIEW-DISCHARGE-CHART-TYPE") == null)
					session.setAttribute("VIEW-DISCHARGE-CHART-TYPE", "");

				if (session.getAttribute("VIEW-BATTERY-GENERAL-CHART-TYPE") == null)
					session.setAttribute("VIEW-BATTERY-GENERAL-CHART-TYPE", "");

			}

			df.set("itemID", itemID);
			df.set("itemID2", itemID2);
			session.setAttribute("ITEM-ID-MEASUREMENT", itemID);
			session.setAttribute("ITEM-ID-MEASUREMENT-2", itemID2);

			Calendar date = Calendar.getInstance();

			// The end date is formatted before the calendar is moved back three months, so a
			// request with neither date gets today and the same day three months earlier, both as
			// yyyy-MM-dd.
			if (endTime == null || endTime.equals(""))
				endTime = new SimpleDateFormat("yyyy-MM-dd").format(date
						.getTime());

			if (startTime == null || startTime.equals("")) {
				date.add(Calendar.MONTH, -3);
				startTime = new SimpleDateFormat("yyyy-MM-dd").format(date
						.getTime());
			}

			session.setAttribute("START-TIME", startTime);
			session.setAttribute("END-TIME", endTime);

			MeasurementBean measurement = null;
			// A MEASUREMENT-LIST bean is created only once per session and is rebuilt in place on
			// later requests.
			measurement = (MeasurementBean) session
					.getAttribute("MEASUREMENT-LIST");
			if (measurement == null) {
				measurement = new MeasurementBean();
				session.setAttribute("MEASUREMENT-LIST", measurement);
				measurement.setDataSource(measurement.getDataSource());
             System.out.println("ListMeasurementAction: datasource"+measurement.getDataSource());
			}
			MeasurementItem measurementitem = null;
			measurementitem = (MeasurementItem) session
					.getAttribute("MEASUREMENT-ITEM");
			if (measurementitem == null) {
				measurementitem = new MeasurementItem();
				session.setAttribute("MEASUREMENT-ITEM", measurementitem);
			}

			// The origin selects the item-list scope: 1 for stringsystem, 2 for string and 3 for
			// anything else.
			if (from.equals("stringsystem")) {
				integerfrom = 1;
			} else if (from.equals("string")) {
				integerfrom = 2;
			} else { // location
				integerfrom = 3;
			}
			
			// toString cannot hit a null here, because the login check at the top already rejected
			// a missing user id.
			String userID = request.getSession().getAttribute("LOGIN-USER-ID").toString();
			measurementitem.BuildMeasurementItemList(integerfrom, 1, userID, request.getLocale().getLanguage());
			
			measurement.BuildMeasurementList(objectID, startTime, endTime,
					Integer.parseInt(itemID),
					(SimpleDateFormat) request.getSession().getAttribute(
							"TIMEZONE"),request.getLocale().getLanguage(),(String)session.getAttribute("TEMP-SCALE-FLAG"));
			session.setAttribute("MEASUREMENT-LIST", measurement);

			// The copy lets second-list rows be inserted without changing the bean's own list.
			ArrayList finalList = new ArrayList(measurement.getMeasurementList());
			session.setAttribute("FINAL-MEASUREMENT-LIST", finalList);
			
			if (itemID2 != null && !itemID2.equals("") && !itemID2.equals(itemID)) {
				MeasurementBean measurement2 = new MeasurementBean();
				
				measurement2.BuildMeasurementList(objectID, startTime, endTime,
						Integer.parseInt(itemID2),
						(SimpleDateFormat) request.getSession().getAttribute(
								"TIMEZONE"),request.getLocale().getLanguage(),(String)session.getAttribute("TEMP-SCALE-FLAG"));
				
				session.setAttribute("MEASUREMENT-LIST-2", measurement2);
				// Every row of the second list ends up in finalList, so ROW-NUMBER equals the
				// merged list's length.
				session.setAttribute("ROW-NUMBER", Integer.toString(measurement
						.getMeasurementList().size()
						+ measurement2.getMeasurementList().size()));
				int index1 = 0;
				int index2 = 0;

				// interleave the second list into the first by measurement date
				while (index1 < finalList.size()) {
					// Both lists are taken as newest first, and each second-list row is inserted
					// before the first row it is later than. For example, dates [10,8,5] and [9,4]
					// become [10,9,8,5], and 4 is appended below; on equal dates the primary row
					// comes first.
					MeasurementBean m1 = (MeasurementBean) finalList.get(index1);
					if (index2 >= measurement2.getMeasurementList().size())
						break;

					MeasurementBean m2 = measurement2
							.getMeasurementList().get(index2);

					if (m2.getMeasurementDate().after(m1.getMeasurementDate())) {
						finalList.add(index1, m2);
						index2++;
					} else {
						index1++;
						if (index1 >= finalList.size())
							break;

						m1 = (MeasurementBean) finalList.get(index1);
						if (m2.getMeasurementDate()
								.after(m1.getMeasurementDate())) {
							finalList.add(index1, m2);
							index2++;
						} else {
							index1++;
						}
					}

				}

				// Second-list rows left over are older than every primary row, so they go at the
				// end.
				while (index2 < measurement2.getMeasurementList().size()) {
					MeasurementBean m2 = measurement2
							.getMeasurementList().get(index2);
					finalList.add(m2);
					index2++;
				}

			} else {
				// Without a distinct second item, the second list and its id are cleared, and the
				// row count is just the primary list size.
				session.removeAttribute("MEASUREMENT-LIST-2");
				session.removeAttribute("ITEM-ID-MEASUREMENT-2");
				session.setAttribute("ROW-NUMBER", Integer.toString(measurement
						.getMeasurementList().size()));
			}

			return mapping.findForward("success");

		} catch (Exception e) {
			// Any exception is logged and its message is put in session under "error" for the
			// fatal_error page.
			getServlet().log(e.getMessage());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}

	}
}
