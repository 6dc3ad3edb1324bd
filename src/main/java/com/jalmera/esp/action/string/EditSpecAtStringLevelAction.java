package com.jalmera.esp.action.string;

import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.string.StringBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import com.jalmera.esp.common.Constant;

/**
 * Implementation of <strong>Action </strong> that handles a request to change
 * the battery spec of all batteries in a string.
 */

public class EditSpecAtStringLevelAction extends Action {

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

			HttpSession session = request.getSession();
			if (session.getAttribute("LOGIN-USER-ID") == null
					|| session.getAttribute("LOGIN-USER-ID").equals("")) {
				return mapping.findForward("login");
			}

			// get the string bean out of session, if error return error
			StringBean theString = (StringBean) session.getAttribute("STRING");

			// referencing request parameter: battery spec id
			String idString = request.getParameter("specid");
			if (theString == null || idString == null
					|| idString.equalsIgnoreCase("")) {
				request.getSession()
						.setAttribute("error", "error.invalid-operation");
				return mapping.findForward("error");
			}

			// first get the location of battery 1 in the string
			String batteryPosition = "Battery 1";
			String locationID = CommonService.GetObjectIdByParentIDAndName(
					theString.getStringID(), batteryPosition);

			// get the location detail information first
			LocationBean location = new LocationBean();
			location.DetailLocationInfo(locationID);

			// get the battery installed at that location
			BatteryBean oBattery = new BatteryBean();
			oBattery.DetailBatteryInfo(location.getBatteryID());

			// need to check if cell configuration is required
			int installCellConfig = 0;
			boolean isInstallCellConfigRequired = BatterySpecService
					.IsInstallCellConfigRequired(idString);
			if (isInstallCellConfigRequired) {
				installCellConfig = 2;
			}

			// first delete the original installed batteries under the string
			theString.RemoveStringBattery();

			// insert the batteries into the string with the new spec
			oBattery.setSpecID(idString);
			oBattery.InsertIntoString(theString.getStringID(), location
					.getInstallationDate(), theString.getBatteryCount(),
					installCellConfig, oBattery.getInstallStateID());

			// also insert the default alarm limit based on the spec id
			AlarmLimitService.InsertDefaultAlarmLimit(
					theString.getStringID(), oBattery.getSpecID());

			// build battery list again after adding battery into the string
			theString.BuildLocationList(request.getLocale().getLanguage());

			// save into event
			if (theString.getBatteryCount() > 1) {
				EventBean.InsertEvent(Constant.EVENT_TYPE_BATTERY_INSTALLED,
						theString.getStringID(),
						5, session
								.getAttribute("LOGIN-USER-ID").toString(),
						theString.getBatteryCount() + " batteries were installed");
			} else {
				EventBean.InsertEvent(Constant.EVENT_TYPE_BATTERY_INSTALLED,
						theString.getStringID(),
						5, session
								.getAttribute("LOGIN-USER-ID").toString(),
						theString.getBatteryCount() + " battery was installed");
			}

			// success, return the forward
			return mapping.findForward("success");

		}

		// exception, post the error condition and return failure
		catch (Exception e) {
			getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return (mapping.findForward("fatal_error"));
		}
	}
}
