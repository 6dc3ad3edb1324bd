/*
 * Loads the full detail of one location into the session-held LocationBean and prepares what its
 * detail page shows with it. This covers the installed battery, the parent string, the strap type
 * form fields and a set of lookup lists. The location ID comes from the "select" parameter, or
 * from the ID already in the session bean when that parameter is empty. Lookup lists are taken
 * from the session when present but are rebuilt on every request, except the strap type list,
 * which is built once per session. The battery spec list is filtered by the string's battery type,
 * rated capacity and voltage, and by the login's supervisor flag and company.
 */
package com.jalmera.esp.action.location;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.model.battery.CurrencyType;
import com.jalmera.esp.model.batteryspec.BatteryInstallState;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.batteryspec.BatteryType;
import com.jalmera.esp.model.batteryspec.CapacityUnit;
import com.jalmera.esp.model.batteryspec.CellConfiguration;
import com.jalmera.esp.model.batteryspec.Manufacturer;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.location.StrapType;
import com.jalmera.esp.model.string.StringBean;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

/**
 * Detail location information.  
 */
public class DetailLocationAction extends Action {

    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response) {
        try {
            // "select" may be absent; then the current location's own ID is used, so the action
            // also refreshes the location already shown.
            String id = request.getParameter("select");
            HttpSession session = request.getSession();
            DynaValidatorForm df = (DynaValidatorForm) form;
            
            if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) {
                return mapping.findForward("login");
            }

            // Requires a LocationBean stored by an earlier action; without one the request is
            // treated as an invalid operation.
            LocationBean location = (LocationBean) session.getAttribute("LOCATION");
            if (location == null) {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }

            if (id == null || id.equals("")) {
                id = location.getLocationID();
            }

            // Reloads the session bean in place, so after this it describes the selected location
            // even if it held another one before.
            location.DetailLocationInfo(id);

            // Alarm limits are built for normal operating status, using the session's temperature
            // scale flag and the browser locale's language.
            location.BuildAlarmLimitList(Constant.OperatingStatusNormal, (String) session.getAttribute("TEMP-SCALE-FLAG"), request.getLocale().getLanguage());
            session.setAttribute("LOCATION", location);
            
            // A fresh BatteryBean is always stored; when the location has no battery ID it stays
            // unfilled, so the page never sees the previously stored battery.
            BatteryBean battery = new BatteryBean();
            if(location.getBatteryID() != null && !location.getBatteryID().equals(""))
            	battery.DetailBatteryInfo(location.getBatteryID());
            session.setAttribute("BATTERY", battery);
            
            StrapType strapType = (StrapType) session.getAttribute("STRAP-TYPE");
            // Unlike the lists below, the strap type list is built only when missing, so it is
            // built once per session.
            if (strapType == null) {
                strapType = new StrapType();
                strapType.BuildStrapTypeList();
                session.setAttribute("STRAP-TYPE",strapType);
            }
            // The strap type ID is put into the form as text, for example 2 becomes "2".
            df.set("strapTypeID", Integer.toString(location.getStrapTypeID()));
            df.set("strapTypeName", location.getStrapTypeName());
            
            // The parent string supplies the battery type, rated capacity and rated voltage used
            // for the spec filter further down.
            StringBean string = new StringBean();
            string.DetailStringInfo(location.getStringID());
            session.setAttribute("STRING", string);

            // Each lookup below follows the same pattern: reuse the session object or create one,
            // rebuild its list from the model, and store it back.
            BatteryType batteryType = (BatteryType) session.getAttribute("BATTERY-TYPE");
            if (batteryType == null) {
            	batteryType = new BatteryType();
            }
            batteryType.BuildBatteryType();
            session.setAttribute("BATTERY-TYPE",batteryType);

            CapacityUnit capacityUnit = (CapacityUnit) session.getAttribute("CAPACITY-UNIT");
            if (capacityUnit == null) {
            	capacityUnit = new CapacityUnit();
            }
            capacityUnit.BuildCapacityUnitList();
            session.setAttribute("CAPACITY-UNIT",capacityUnit);

            CellConfiguration cellConfiguration = (CellConfiguration) session.getAttribute("CELL-CONFIGURATION");
            if (cellConfiguration == null) {
            	cellConfiguration = new CellConfiguration();
            }
            cellConfiguration.BuildCellConfigurationList();
            session.setAttribute("CELL-CONFIGURATION",cellConfiguration);

            Manufacturer manufacturer = (Manufacturer) session.getAttribute("MANUFACTURER-LIST");
            if (manufacturer == null) {
            	manufacturer = new Manufacturer();
            }
            manufacturer.BuildManufacturerList();
            session.setAttribute("MANUFACTURER-LIST",manufacturer);
            
            BatteryInstallState installState = (BatteryInstallState) session.getAttribute("INSTALL-STATE");
            if (installState == null) {
            	installState = new BatteryInstallState();
            }
            installState.BuildBatteryInstallState();
            session.setAttribute("INSTALL-STATE",installState);
            
            // The BatterySpecBean serves only as a set of filter parameters; the matching specs
            // are added to batterySpecSimpleList by the service call.
            ArrayList batterySpecSimpleList = new ArrayList();
            BatterySpecBean batterySpec = new BatterySpecBean();
            batterySpec.setBatteryTypeID(string.getBatteryTypeID());
            batterySpec.setRatedBatteryCapacity(string.getRatedCapacity());
            batterySpec.setRatedBatteryVoltage(string.getRatedVoltage());
            // The global CelltraqNet flag, supervisor status and login company are passed along
            // with the string's ratings, so two users can get different spec lists for the same
            // string.
            batterySpec.setCelltraqNetFlag(GlobalVars.CelltraqNet);
            batterySpec.setSupervisor(Session.isLoginSupervisor(request));
            batterySpec.setCompanyId(Session.getLoginCompanyID(request));
            BatterySpecService.BuildSimpleBatterySpecListByParameter(batterySpecSimpleList, batterySpec);
            session.setAttribute("BATTERY-SPEC-SIMPLE-LIST", batterySpecSimpleList);
            
    		// The currency list follows the same reuse-and-rebuild pattern as the lookups above.
    		CurrencyType currencyType = (CurrencyType) session.getAttribute("CURRENCY-TYPE");
    		if(currencyType == null) {
    			currencyType = new CurrencyType();
    		}
    		currencyType.BuildCurrencyType();
    		session.setAttribute("CURRENCY-TYPE", currencyType);
    		
            return mapping.findForward("success");
        } catch (Exception e) {
            // Any failure is logged, its message is stored in the session under "error", and the
            // request goes to "fatal_error".
            getServlet().log(e.getMessage());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }

}
