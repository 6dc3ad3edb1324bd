package com.jalmera.esp.action.string;

import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.string.StringBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

/**
 * Implementation of <strong>Action </strong> that handles a request to show
 * the installation detail information of the string's batteries.
 */

public class EditBatteriesAction extends Action {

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

			// the request parameter is read but replaced below
			String idString = request.getParameter("select");

			HttpSession session = request.getSession();
			if (session.getAttribute("LOGIN-USER-ID") == null
					|| session.getAttribute("LOGIN-USER-ID").equals("")) {
				return mapping.findForward("login");
			}

			StringBean theString = (StringBean) session.getAttribute("STRING");
			if (theString == null) {
				return (mapping.findForward("error"));
			}

			idString = CommonService.GetObjectIdByParentIDAndName(theString
					.getStringID(), "Battery 1");

			// get the location detail information first
			LocationBean location = new LocationBean();
			location.DetailLocationInfo(idString);

			// next get the battery information
			BatteryBean battery = new BatteryBean();
			battery.DetailBatteryInfo(location.getBatteryID());

			// display in the text box
			dynaForm.set("currencyTypeID", Integer.toString(battery
					.getCurrencyTypeID()));
			dynaForm.set("boughtdate", battery.getPurchaseDate());
			dynaForm.set("manufacturedate", battery.getManufacturingDate());
			dynaForm.set("installationdate", location.getInstallationDate());
			dynaForm.set("installCellConfigurationID", Integer.toString(battery
					.getInstallCellConfigID()));
			dynaForm.set("installStateID", Integer.toString(battery
					.getInstallStateID()));
			dynaForm.set("price", Float.toString(battery.getPurchaseCost()));

			dynaForm.set("batteryFrom", Integer.toString(theString
					.getBatteryFrom()));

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
