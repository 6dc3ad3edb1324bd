/*
 * Struts action for a battery report by specification, run in steps chosen by HTTP method and the
 * form's action field. A GET loads the manufacturers in use for the user into the session, empties
 * the model list and resets the form. A POST with action "load-model" fills the model list for the
 * chosen manufacturer. Any other POST looks up the manufacturer name, runs
 * ReportBean.ReportByBatterySpec for each selected model into one list and forwards to "result".
 * The report step reads the manufacturer list the GET stored, so the GET must come first. Errors
 * return to the input page as a message.
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.batteryspec.Manufacturer;
import com.jalmera.esp.model.report.ReportBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.DynaValidatorForm;

public class ReportBySpecAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		DynaValidatorForm df = (DynaValidatorForm) form;
		HttpSession session = request.getSession();

		// The login check sits outside the try, so a missing login never reaches the error-message
		// path.
		if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
			return mapping.findForward("login");

		try {
			if (request.getMethod().toUpperCase().equals("GET")) {
				ArrayList list = new ArrayList();
				BatterySpecService.GetManufacturerListInUse(list, (String) session.getAttribute("LOGIN-USER-ID"));
				session.setAttribute("MANUFACTURER-LIST-IN-USE", list);

				list = new ArrayList();
				// An empty model list makes the page show no models until a manufacturer has been
				// loaded.
				session.setAttribute("BATTERY-MODEL-LIST-IN-USE", list);

				df.set("manufacturer", "");
				df.set("model", null);
				df.set("action", "");

				return mapping.getInputForward();
			} else {
				String manufacturerID = df.getString("manufacturer");
				String[] specList = df.getStrings("model");
				String action = df.getString("action");

				if (action.equals("load-model")) {
					ArrayList list = new ArrayList();
					BatterySpecService.GetBatteryModelListInUse(list, manufacturerID,
							(String) session.getAttribute("LOGIN-USER-ID"));
					session.setAttribute("BATTERY-MODEL-LIST-IN-USE", list);

					return mapping.getInputForward();
				} else {
					// The form is cleared before the report runs, so the input page starts empty
					// when shown again.
					df.set("manufacturer", "");
					df.set("model", null);
					df.set("action", "");

					ArrayList list = (ArrayList) session.getAttribute("MANUFACTURER-LIST-IN-USE");
					Manufacturer mfg;
					Iterator iMfg = list.iterator();
					// When no manufacturer ID matches, the session keeps the name set by an
					// earlier report.
					while (iMfg.hasNext()) {
						mfg = (Manufacturer) iMfg.next();
						if (mfg.getManufacturerID().equals(manufacturerID)) {
							session.setAttribute("report-by-spec-manufacturer", mfg.getManufacturerName());
							break;
						}
					}

					ArrayList reportData = new ArrayList();
					// The session's TIMEZONE formatter is used only for its time zone, which is
					// copied onto a new yyyy-MM-dd formatter passed to each report call.
					SimpleDateFormat dateFormatter = (SimpleDateFormat) session.getAttribute("TIMEZONE");
					TimeZone zone = dateFormatter.getTimeZone();
					dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
					dateFormatter.setTimeZone(zone);

					String specIDs = null;
					for (int i = 0; i < specList.length; i++) {
						// Selected IDs are joined with ", ", so "A" and "B" become "A, B"; with no
						// model selected specIDs stays null.
						specIDs = (specIDs == null) ? specList[i] : specIDs + ", " + specList[i];
						// Each call appends its rows to the same reportData list, so the result
						// holds all selected models in selection order.
						ReportBean.ReportByBatterySpec(reportData, (String) session.getAttribute("LOGIN-USER-ID"),
								specList[i], dateFormatter, (String) session.getAttribute("TEMP-SCALE-FLAG"), false);
					}

					session.setAttribute("report-by-spec-model", specIDs);
					session.setAttribute("REPORT-DATA-BY-SPEC", reportData);

					return mapping.findForward("result");
				}
			}
		} catch (Exception e) {
			getServlet().log(e.toString());
			ActionMessages messages = new ActionMessages();
			// Passing false makes Struts show the exception text literally instead of looking it
			// up as a resource key.
			ActionMessage msg = new ActionMessage(e.getMessage(), false);
			messages.add("message1", msg);
			saveErrors(request, messages);
			return mapping.getInputForward();
		}
	}
}
