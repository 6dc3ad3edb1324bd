package com.jalmera.esp.action.string;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.battery.CurrencyType;
import com.jalmera.esp.model.batteryspec.BatteryInstallState;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.batteryspec.BatteryType;
import com.jalmera.esp.model.batteryspec.CapacityUnit;
import com.jalmera.esp.model.batteryspec.CellConfiguration;
import com.jalmera.esp.model.batteryspec.Manufacturer;
import com.jalmera.esp.model.string.EnclosureType;
import com.jalmera.esp.model.string.StringBean;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Implementation of <strong>Action </strong> that handles a request to show
 * the string detail information.
 */

public class DetailStringAction extends Action {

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

			// string detail info
			theString.DetailStringInfo(idString);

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

			// build capacity unit list, reusing the session object if present
			CapacityUnit capacityUnitList = (CapacityUnit) session
					.getAttribute("CAPACITY-UNIT");
			if (capacityUnitList == null) {
				capacityUnitList = new CapacityUnit();
			}
			capacityUnitList.BuildCapacityUnitList();
			session.setAttribute("CAPACITY-UNIT", capacityUnitList);

			// build cell configuration list, reusing the session object if present
			CellConfiguration cellConfigurationList = (CellConfiguration) session
					.getAttribute("CELL-CONFIGURATION");
			if (cellConfigurationList == null) {
				cellConfigurationList = new CellConfiguration();
			}
			cellConfigurationList.BuildCellConfigurationList();
			session.setAttribute("CELL-CONFIGURATION", cellConfigurationList);

			// build battery install state list, reusing the session object if present
			BatteryInstallState batteryInstallStateList = (BatteryInstallState) session
					.getAttribute("INSTALL-STATE");
			if (batteryInstallStateList == null) {
				batteryInstallStateList = new BatteryInstallState();
			}
			batteryInstallStateList.BuildBatteryInstallState();
			session.setAttribute("INSTALL-STATE", batteryInstallStateList);

			// build manufacturer list, reusing the session object if present
			Manufacturer manufacturerList = (Manufacturer) session
					.getAttribute("MANUFACTURER-LIST");
			if (manufacturerList == null) {
				manufacturerList = new Manufacturer();
			}
			manufacturerList.BuildManufacturerList();
			session.setAttribute("MANUFACTURER-LIST", manufacturerList);

			// build simple battery spec list matching the string's parameters
			ArrayList batterySpecList = new ArrayList();
			BatterySpecBean bean = new BatterySpecBean();
			bean.setBatteryTypeID(theString.getBatteryTypeID());
			bean.setRatedBatteryCapacity(theString.getRatedCapacity());
			bean.setRatedBatteryVoltage(theString.getRatedVoltage());
			bean.setCelltraqNetFlag(GlobalVars.CelltraqNet);
			bean.setSupervisor(Session.isLoginSupervisor(request));
			bean.setCompanyId(Session.getLoginCompanyID(request));
			BatterySpecService.BuildSimpleBatterySpecListByParameter(
					batterySpecList, bean);
			session.setAttribute("BATTERY-SPEC-SIMPLE-LIST", batterySpecList);

			// build currency type list, reusing the session object if present
			CurrencyType currencyTypeList = (CurrencyType) session
					.getAttribute("CURRENCY-TYPE");
			if (currencyTypeList == null) {
				currencyTypeList = new CurrencyType();
			}
			currencyTypeList.BuildCurrencyType();
			session.setAttribute("CURRENCY-TYPE", currencyTypeList);

			session.setAttribute("STRING", theString);
			session.setAttribute("CREATE-STRING-FROM", "1");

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
