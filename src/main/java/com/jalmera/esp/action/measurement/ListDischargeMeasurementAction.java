/*
 * Handles a logged-in user's request to show discharge measurements for the object held in
 * session, which is either a location or any other type. It lists the discharge events and builds
 * the item list for that object. It then works out the batch and up to two items to show, taking
 * them from request parameters or the form first, then the ids remembered in session, then
 * defaults. It fetches the primary series and publishes all results as session attributes for the
 * view. For a string object with a batch, it also builds a table of each jar's discharge samples.
 * When a second, different item is chosen, its samples are merged into the primary series by
 * sample index.
 */
package com.jalmera.esp.action.measurement;

import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.location.LocationService;
import com.jalmera.esp.model.measurement.DischargeEventBean;
import com.jalmera.esp.model.measurement.DischargeEventService;
import com.jalmera.esp.model.measurement.DischargeMeasurementBean;
import com.jalmera.esp.model.measurement.JarDischargeDataBean;
import com.jalmera.esp.model.measurement.MeasurementDataSet;
import com.jalmera.esp.model.measurement.MeasurementItem;
import com.jalmera.esp.model.measurement.MeasurementService;
import com.jalmera.esp.model.string.StringService;

import java.text.SimpleDateFormat;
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

public class ListDischargeMeasurementAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		DynaValidatorForm df = (DynaValidatorForm) form;
		HttpSession session = request.getSession();

		// A missing or empty login user id sends the request to the login page before any session
		// state is read or written.
		if (session.getAttribute("LOGIN-USER-ID") == null
				|| session.getAttribute("LOGIN-USER-ID").equals(""))
			return mapping.findForward("login");

		try {

			String objectID = (String) session
					.getAttribute("CURRENT-OBJECT-ID");
			String objectName = (String) session
					.getAttribute("CURRENT-OBJECT-NAME");
			String objectType = (String) session
					.getAttribute("CURRENT-OBJECT-TYPE");

			// All three current-object attributes must be present, and any null one forwards to
			// error; empty strings still pass this check.
			if ((objectID == null) || (objectName == null) || (objectType == null)) {
				return mapping.findForward("error");
			}

			int integerfrom;

			String parentObjectID;
			MeasurementItem measurementitem = new MeasurementItem();

			// A location lists its events under its parent object id and builds the item list with
			// first argument 3; any other type uses its own id and 2.
			if (objectType.equals("location")) {
				parentObjectID = CommonService.GetParentObjectId(objectID);
				measurementitem.BuildMeasurementItemList(3, 2, "", request.getLocale().getLanguage());
			} else {
				parentObjectID = objectID;
				measurementitem.BuildMeasurementItemList(2, 2, "", request.getLocale().getLanguage());
			}

			session.setAttribute("MEASUREMENT-ITEM", measurementitem);

			DischargeEventBean event = new DischargeEventBean();

			if (objectType.equals("location"))
				integerfrom = 2; // batteryLevel
			else
				integerfrom = 1; // string

			// The events are loaded for parentObjectID using the session's TIMEZONE format; the
			// first event's batch id can become the default batch below.
			event.ListDischargeEvent(parentObjectID, integerfrom, (SimpleDateFormat) session
					.getAttribute("TIMEZONE"));

			session.setAttribute("DISCHARGE_EVENT", event);

			String itemID = df.getString("itemID");
			String itemID2 = df.getString("itemID2");
			String batchID = df.getString("batchID");
			
			DischargeMeasurementBean dischargeMeasurement;
						
			dischargeMeasurement = new DischargeMeasurementBean();

			// Without a batchid request parameter, the ids come from the form; with one, the
			// batchid, id1 and id2 parameters replace the form values.
			if (request.getParameter("batchid") == null) {
				if (itemID == null || "".equals(itemID)) {
					if (objectType.equals("location")) {
						itemID = Utility.getStringByObject(session
								.getAttribute("ITEM-ID-DISCHARGE-BATTERY-MEASUREMENT"));
						itemID2 = Utility.getStringByObject(session
								.getAttribute("ITEM-ID-DISCHARGE-BATTERY-MEASUREMENT-2"));
					} else {
						itemID = Utility.getStringByObject(session
								.getAttribute("ITEM-ID-DISCHARGE-MEASUREMENT"));
						itemID2 = Utility.getStringByObject(session
								.getAttribute("ITEM-ID-DISCHARGE-MEASUREMENT-2"));
					}

					// When itemID was empty, both ids are replaced from session, so a second item
					// sent in the form is discarded too; a missing session value becomes "" here.
					itemID = itemID == null ? "" : itemID;
					itemID2 = itemID2 == null ? "" : itemID2;
				}
								
				// An empty batch defaults to the first listed event's batch id; with no events it
				// stays empty.
				if (batchID.equals("")) {
					if (event.getDischaregeMeasurementEventList().size() > 0) 
						batchID = event.getDischaregeMeasurementEventList().get(0)
							.getBatchId();
					else
						batchID = "";
				}
			} 
			
			else{
				batchID = request.getParameter("batchid");
				itemID = request.getParameter("id1");
				itemID2 = request.getParameter("id2");
				
				if (itemID == null || "".equals(itemID)) {
					if (objectType.equals("location")) {
						itemID = Utility.getStringByObject(session
								.getAttribute("ITEM-ID-DISCHARGE-BATTERY-MEASUREMENT"));
						itemID2 = Utility.getStringByObject(session
								.getAttribute("ITEM-ID-DISCHARGE-BATTERY-MEASUREMENT-2"));
					} else {
						itemID = Utility.getStringByObject(session
								.getAttribute("ITEM-ID-DISCHARGE-MEASUREMENT"));
						itemID2 = Utility.getStringByObject(session
								.getAttribute("ITEM-ID-DISCHARGE-MEASUREMENT-2"));
					}

					itemID = itemID == null ? "" : itemID;
					itemID2 = itemID2 == null ? "" : itemID2;
				}
			}

			// The last fallback is the first entry of the item list, or "0" when that list is
			// empty, so Integer.parseInt below never gets an empty string.
			if (itemID.equals("")) {
				if (measurementitem.getItemList().size() > 0) {
					itemID = Integer.toString(((MeasurementItem) measurementitem.getItemList().get(0))
							.getItemID());
				} else {
					itemID = "0";
				}
			}

			// Chart-type choices sent in the request are kept in session, and unset ones become
			// "", so a location view always finds both attributes.
			if (objectType.equals("location")) {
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

				// The resolved ids are stored under keys chosen by object type, so a later request
				// without ids reuses this selection.
				session.setAttribute("ITEM-ID-DISCHARGE-BATTERY-MEASUREMENT",
						itemID);
				session.setAttribute(
						"ITEM-ID-DISCHARGE-BATTERY-MEASUREMENT-2", itemID2);
			} else {
				session.setAttribute("ITEM-ID-DISCHARGE-MEASUREMENT", itemID);
				session.setAttribute("ITEM-ID-DISCHARGE-MEASUREMENT-2", itemID2);
			}

			// The form is refilled with the resolved values, so the page shows the actual batch
			// and items used.
			df.set("batchID", batchID);
			df.set("itemID", itemID);
			df.set("itemID2", itemID2);
			
			// recalculate combined jar voltage when it is out of date
			if (objectType.equals("string") && !batchID.equals("")) {
				// The battery batch id swaps every "-1-" for "-2-", so "A-1-7" becomes "A-2-7";
				// the combined voltage is recalculated only for item 20100 and only when its count
				// differs from the battery voltage count.
				String batteryBatchId = batchID.replace("-1-", "-2-");			
				if (itemID.equals("20100")) {
					int combinedVoltageCount = DischargeEventService.GetCombinedVoltageCount(batchID);
					int batteryVoltageCount = DischargeEventService.GetBatteryVoltageCount(batteryBatchId);
					
					if (combinedVoltageCount != batteryVoltageCount) {
						DischargeEventService.CalculateCombinedJarVoltage(batchID);
					}
				}				
			}
			
			// This must run after the recalculation above, so item 20100 reads combined values
			// that are up to date.
			dischargeMeasurement.listDischargeMeasurement(objectID, Integer
					.parseInt(itemID), batchID, (SimpleDateFormat) session
					.getAttribute("TIMEZONE"));

			session.setAttribute("DISCHARGE-MEASUREMENT-LIST",
					dischargeMeasurement);
			
			// Row 0 of the table holds the sample numbers 1 to sampleCount; row i holds jar i's
			// values for item 30000 from the battery batch.
			if (objectType.equals("string") && !batchID.equals("")) {
				String batteryBatchId = batchID.replace("-1-", "-2-");			
				int sampleCount = MeasurementService.countDischargeSample(batteryBatchId);
				int jarCount = StringService.GetNumberOfBatteries(objectID);
				
				// first row holds the sample numbers
				ArrayList<JarDischargeDataBean> batteryData = new ArrayList<JarDischargeDataBean>();
				JarDischargeDataBean jarData = new JarDischargeDataBean();
				jarData.setJarIndex("0");
				for (int i = 1; i <= sampleCount; i++) {					
					jarData.addSample(Integer.toString(i));
				}
				batteryData.add(jarData);
				
				// One bean is reused for every jar, so each row reads whatever the latest
				// listDischargeMeasurement call left in it.
				DischargeMeasurementBean tmpDischargeMeasurement = new DischargeMeasurementBean();
				for (int i = 1; i <= jarCount; i++) {
					String jarId = LocationService.GetLocationIDByBatteryIndex(objectID, i);
					
					tmpDischargeMeasurement.listDischargeMeasurement(jarId, 30000, batteryBatchId, 
									(SimpleDateFormat) session.getAttribute("TIMEZONE"));					
					jarData = new JarDischargeDataBean();
					jarData.setJarIndex(Integer.toString(i));
					
					// index is the next 1-based sample slot, and any gap before a sample's index
					// is filled with blanks: samples with indexes 1 and 4 give value, "", "",
					// value, and the trailing loop then pads the row to sampleCount.
					int index = 1;
					
					for (Object obj : tmpDischargeMeasurement.getMeasurementData()) {
						MeasurementDataSet dischargeSample = (MeasurementDataSet)obj;
						
						while (index < dischargeSample.getIndex()) {
							jarData.addSample("");
							index++;
						}
						
						jarData.addSample(dischargeSample.getDisplayValue());						
						index++;
					}
					
					while (index <= sampleCount) {
						jarData.addSample("");
						index++;
					}					
					batteryData.add(jarData);
				}
				
				session.setAttribute("STRING_BATTERY_DISCHARGE_DATA", batteryData);
				session.setAttribute("STRING_BATTERY_SAMPLE_COUNT", sampleCount);				
			}
			else {
				// Any object other than a string, or an empty batch, clears the jar table left by
				// an earlier request.
				session.removeAttribute("STRING_BATTERY_DISCHARGE_DATA");
				session.removeAttribute("STRING_BATTERY_SAMPLE_COUNT");
			}
			
			// Merge first list and second list to the final list

			ArrayList finalDischargeData = new ArrayList();

			// Each primary sample is added, followed by the first secondary sample with the same
			// index; secondary samples without a match are dropped. For example, indexes [1,2,3]
			// and [2,3,4] give p1, p2, s2, p3, s3.
			if (!itemID2.equals("") && !itemID2.equals(itemID)) {

				DischargeMeasurementBean dischargeMeasurement2 = new DischargeMeasurementBean();

				dischargeMeasurement2.listDischargeMeasurement(objectID, Integer
						.parseInt(itemID2), batchID, (SimpleDateFormat) session
						.getAttribute("TIMEZONE"));

				session.setAttribute("DISCHARGE-MEASUREMENT-LIST-2",
						dischargeMeasurement2);
				session.setAttribute("ITEM-ID-DISCHARGE-MEASUREMENT-2", itemID2);

				// Careful dealing with the index
				Iterator dataIterator = dischargeMeasurement
						.getMeasurementData().iterator();
				while (dataIterator.hasNext()) {
					MeasurementDataSet data = (MeasurementDataSet) dataIterator
							.next();

					finalDischargeData.add(data);

					Iterator data2Iterator = dischargeMeasurement2
							.getMeasurementData().iterator();
					while (data2Iterator.hasNext()) {

						MeasurementDataSet data2 = (MeasurementDataSet) data2Iterator
								.next();
						if (data.getIndex() == data2.getIndex()) {
							finalDischargeData.add(data2);
							break;
						}
					}
				}

			} else {
				// With no distinct second item, the second list and its id are cleared, and the
				// final list is the primary bean's own data list.
				session.removeAttribute("DISCHARGE-MEASUREMENT-LIST-2");
				session.removeAttribute("ITEM-ID-DISCHARGE-MEASUREMENT-2");
				finalDischargeData = dischargeMeasurement.getMeasurementData();
			}
			session.setAttribute("FINAL-DISCHARGE-MEASUREMENT-LIST",
					finalDischargeData);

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
