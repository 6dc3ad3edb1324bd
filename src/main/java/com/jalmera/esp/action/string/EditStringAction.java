package com.jalmera.esp.action.string;

import com.jalmera.esp.model.batteryspec.BatteryType;
import com.jalmera.esp.model.measurement.MeasurementService;
import com.jalmera.esp.model.string.EnclosureType;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.string.StringService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

/**
 * Implementation of <strong>Action </strong> that handles a request to load
 * the string information into the edit form.
 */

public class EditStringAction extends Action {

	// ---------------------------------------------------------------- Methods

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it). Return
	 * an ActionForward instance describing where and how control should be
	 * forwarded.
	 * 
	 * @param mapping
	 *            the action mapping used to select this instance
	 * @param form
	 *            the optional action form bean for this request (if any)
	 * @param request
	 *            the HTTP request we are processing
	 * @param response
	 *            the HTTP response we are creating
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		try {
			DynaValidatorForm dynaForm = (DynaValidatorForm) form;
			// referencing request parameter: string id
			String idString = request.getParameter("select");

			HttpSession session = request.getSession();
			if (session.getAttribute("LOGIN-USER-ID") == null
					|| session.getAttribute("LOGIN-USER-ID").equals("")) {
				return mapping.findForward("login");
			}

			StringBean theString = (StringBean) session.getAttribute("STRING");
			if (theString == null) {
				theString = new StringBean();
				if (idString == null || idString.equals("")) {
					request.getSession().setAttribute("error",
							"error.invalid-operation");
					return mapping.findForward("error");
				}
			} else {
				if (idString == null || idString.equals("")) {
					idString = theString.getStringID();
				}
			}

			// build enclosure types, reusing the session object if present
			EnclosureType enclosureTypeList = (EnclosureType) session
					.getAttribute("ENCLOSURE-TYPE");
			if (enclosureTypeList == null) {
				enclosureTypeList = new EnclosureType();
			}
			enclosureTypeList.BuildEnclosureType();
			session.setAttribute("ENCLOSURE-TYPE", enclosureTypeList);

			// build battery technology types, reusing the session object if present
			BatteryType batteryTypeList = (BatteryType) session
					.getAttribute("BATTERY-TYPE");
			if (batteryTypeList == null) {
				batteryTypeList = new BatteryType();
			}
			batteryTypeList.BuildBatteryType();
			session.setAttribute("BATTERY-TYPE", batteryTypeList);

			// get string detail information
			theString.DetailStringInfo(idString);

			// set the values to form
			dynaForm.set("stringID", theString.getStringSystemID());
			dynaForm.set("stringName", theString.getStringName());
			dynaForm.set("description", theString.getDescription());
			dynaForm.set("enclosureTypeID", Integer.toString(theString
					.getEnclosureTypeID()));
			dynaForm.set("batteryPerString", Integer.toString(theString
					.getBatteryPerString()));
			dynaForm.set("orgBatteryPerString", Integer.toString(theString
					.getBatteryPerString()));
			dynaForm.set("batteryTypeID", Integer.toString(theString
					.getBatteryTypeID()));
			dynaForm.set("orgBatteryTypeID", Integer.toString(theString
					.getBatteryTypeID()));
			dynaForm.set("conductanceReference", Integer.toString(theString
					.getConductanceReference()));
			dynaForm.set("ratedVoltage", Integer.toString(theString
					.getRatedVoltage()));
			dynaForm.set("ratedCapacity", Integer.toString(theString
					.getRatedCapacity()));
			dynaForm.set("ratedTemperature", Float.toString(theString
					.getRatedTemperature()));
			dynaForm.set("hasMeasurement", Integer
					.toString(MeasurementService.HasMeasurements(theString
							.getStringID(),
							5)));

			dynaForm.set("testInterval", Integer.toString(theString
					.getTestInterval()));
			dynaForm.set("adaptiveReference", (theString.isAdaptiveReference()?"1":"0"));

			session.setAttribute("STRING", theString);

			// clear the previously selected battery spec id
			session.removeAttribute("BATTERY-SPEC-ID");

			// get battery spec id first
			String batterySpecID = StringService.GetSpecIdByStringId(idString);
			if (!batterySpecID.equals("")) {
				// read in the battery spec object and reassign to string
				// object
				theString.getBatterySpec().DetailBatterySpec(batterySpecID);
				session.setAttribute("BATTERY-SPEC-ID", batterySpecID);
			}

			// success, return the forward
			return (mapping.findForward("success"));

		}

		// exception, post the error condition and return failure
		catch (Exception e) {
			getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return (mapping.findForward("fatal_error"));
		}
	}
}
