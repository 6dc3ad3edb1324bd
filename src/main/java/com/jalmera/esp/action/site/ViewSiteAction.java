/*
 * Prepares the site view page: it checks the login, requires a SITE bean in the session, then
 * picks the string system, string and cell to show, loads the latest battery measurements for that
 * string, and leaves the results in the session for the page. An empty form action means a first
 * visit, so the first string system, its first string and that string's first cell are chosen. Any
 * other action takes the string and cell from the form. The string list, cell list and measurement
 * bean are kept in the session and reused across requests. A missing object forwards to "celltraq"
 * and any other exception to "fatal_error".
 */
package com.jalmera.esp.action.site;

import com.jalmera.esp.common.EspObjectNotExistsException;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.string.StringService;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class ViewSiteAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		try {

			DynaValidatorForm df = (DynaValidatorForm) form;
			HttpSession session = request.getSession();
			// A missing or empty user id sends the request to login before any session state is
			// read or changed.
			if (session.getAttribute("LOGIN-USER-ID") == null
					|| session.getAttribute("LOGIN-USER-ID").equals("")) {
				return mapping.findForward("login");
			}

			SiteBean site = (SiteBean) session.getAttribute("SITE");

			if (site == null) {
				request.getSession().setAttribute("error",
						"error.invalid-operation");
				return mapping.findForward("error");
			}

			session.setAttribute("WAREHOUSE-ID", site.getSiteID());
			session.setAttribute("WAREHOUSE-LEVEL", "3");

			String stringSystemId = df.getString("stringSystemID");
			String action = df.getString("action");

			StringBuffer string = new StringBuffer();
			// The session lists are created once and stored, so later requests work on the same
			// objects and must clear them before refilling.
			ArrayList stringList = (ArrayList) session.getAttribute("string-list");
			ArrayList cellList = (ArrayList) session.getAttribute("cell-list");
			if (stringList == null) {
				stringList = new ArrayList();
				session.setAttribute("string-list", stringList);
			}

			if (cellList == null) {
				cellList = new ArrayList();
				session.setAttribute("cell-list", cellList);
			}

			MeasurementBean measurement = (MeasurementBean) session
					.getAttribute("MEASUREMENT-LIST");
			if (measurement == null) {
				measurement = new MeasurementBean();
				session.setAttribute("MEASUREMENT-LIST", measurement);
			}

			// Old rows are dropped so the list holds only what this request loads; a null list is
			// left as it is.
			if (measurement.getMeasurementList() != null) {
				measurement.getMeasurementList().clear();
			}

			int itemId = 0;

			SystemObject so = null;
			String stringId = df.getString("stringID");

			if (action.equals("")) {
				cellList.clear();
				stringList.clear();

				site.BuildStringSystemList();

				// With no string systems, the form ids are blanked and the page is shown without
				// measurements.
				if (site.getStringSystemList().size() <= 0) {
					df.set("stringSystemID", "");
					df.set("stringID", "");
					df.set("cellID", "");
					df.set("action", "");
					return mapping.findForward("success");
				}

				stringSystemId = ((StringSystemBean) site
						.getStringSystemList().get(0)).getStringSystemID();
				df.set("stringSystemID", stringSystemId);

				// GetChildren supplies a new list that replaces the session attribute, while the
				// cell list is filled in place by BuildCellList.
				stringList = CommonService.GetChildren(stringSystemId);
				session.setAttribute("string-list", stringList);

				if (stringList.size() > 0) {
					so = (SystemObject) stringList.get(0);
					stringId = so.getObjectID();
					df.set("stringID", stringId);

					StringService.BuildCellList(cellList,stringId);
					if (cellList.size() > 0) {
						so = (SystemObject) cellList.get(0);
						df.set("cellID", so.getObjectID());
						// A non-numeric cell id throws here, with no local handler, so it ends in
						// "fatal_error".
						itemId = Integer.parseInt(so.getObjectID());
					} else {
						df.set("cellID", "");
						itemId = 0;
					}
				} else {
					df.set("stringID", "");
					df.set("cellID", "");
				}

			} else {

				stringId = df.getString("stringID");
				// The text "null" counts as no selection; a missing or unparsable cell id falls
				// back to 0.
				if (df.getString("cellID").equals("")
						|| df.getString("cellID").equals("null")
						|| stringId.equals("null")) {
					itemId = 0;
				} else {
					try {
						itemId = Integer.parseInt(df.getString("cellID"));
					} catch (Exception e) {
						itemId = 0;
					}
				}
			}

			// Measurements, string details and the battery count are only loaded when a real
			// string id is present.
			if (!stringId.equals("") && !stringId.equals("null")) {

				measurement.getLastStringBatteryMeasurement(stringId, itemId,
						(SimpleDateFormat) session.getAttribute("TIMEZONE"),
						request.getLocale().getLanguage(),
						(String) session.getAttribute("TEMP-SCALE-FLAG"));

				StringBean string1 = new StringBean();
				string1.DetailStringInfo(stringId);

				session.setAttribute("STRING", string1);
				session.setAttribute("number-of-batteries", Integer.toString(StringService.GetNumberOfBatteries(stringId)));
			}

			session.setAttribute("MEASUREMENT-LIST", measurement);

			// ROW-NUMBER is the row count as text, for example "3" for three measurements, or "0"
			// when no list exists.
			if (measurement.getMeasurementList() == null) {
				session.setAttribute("ROW-NUMBER", "0");
			} else {
				session.setAttribute("ROW-NUMBER", Integer.toString(measurement.getMeasurementList().size()));
			}

			// The action is cleared so the next submission takes the first-visit path unless the
			// page sets it again.
			df.set("action", "");
			return mapping.findForward("success");
		} catch (EspObjectNotExistsException ex) {
			return mapping.findForward("celltraq");
		} catch (Exception e) {

			getServlet().log(e.getMessage());
			HttpSession session = request.getSession();
			session.setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}

	}
}
