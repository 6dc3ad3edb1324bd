/*
 * Prefills the battery edit form for the location named by the "id" request parameter. It loads
 * that location and its string, checks the login, and reloads the session's BatteryBean (or a new
 * one) from the location's battery ID. It then stores that bean back in the session and copies its
 * spec, purchase, manufacture, cell configuration and install state values into the form. The
 * location's installation date and adaptive reference flag go into the form as well. Failures are
 * logged and sent to "fatal_error".
 */
package com.jalmera.esp.action.location;

import com.jalmera.esp.model.battery.BatteryBean;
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
 * Edit battery information.
 */
public class EditBatteryAction extends Action {
    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response) {
        try {
            DynaValidatorForm df = (DynaValidatorForm) form;

            String id = request.getParameter("id");

            HttpSession session = request.getSession();
            
			// The location and its string are loaded from id before the login check below runs.
			LocationBean location = new LocationBean();
			location.DetailLocationInfo(id);

			StringBean string = new StringBean();
			string.DetailStringInfo(location.getStringID());

            if (session.getAttribute("LOGIN-USER-ID") == null
                || session.getAttribute("LOGIN-USER-ID").equals("")
                ) {
                return mapping.findForward("login");
            }

            // Without a session battery, an id parameter is required; with one, an empty id is
            // replaced by that battery's ID.
            BatteryBean battery = (BatteryBean) session.getAttribute("BATTERY");
            if (battery == null) {
            	battery = new BatteryBean();
            	if (id == null || id.equals("")) {
                    request.getSession().setAttribute(
                        "error",
                        "error.invalid-operation");
                    return mapping.findForward("error");
                }
            }
            else if (id == null || id.equals("")) {
                id = battery.getBatteryID();
            }

            // The battery detail is always taken from the loaded location's battery ID, so the
            // form shows the battery installed there.
            battery.DetailBatteryInfo(location.getBatteryID());

            session.setAttribute("BATTERY",battery);
            
            df.set("batterySpecID", battery.getSpecID());
            // Numeric values become text for the form, for example a purchase cost of 12.5 becomes
            // "12.5".
            df.set("currencyTypeID", Integer.toString(battery.getCurrencyTypeID()));
            df.set("boughtdate", battery.getPurchaseDate());
            df.set("manufacturedate", battery.getManufacturingDate());
            df.set("serialNumber", battery.getSerialNumber());
            df.set("installationdate", location.getInstallationDate());
            df.set("installCellConfigurationID", Integer.toString(battery.getInstallCellConfigID()));
            df.set("installStateID", Integer.toString(battery.getInstallStateID()));
            df.set("price", Float.toString(battery.getPurchaseCost()));
            // The adaptive reference flag is sent as "1" for true and "0" for false.
            df.set("adaptiveReference",location.isAdaptiveReference() ? "1" : "0");
            
            return mapping.findForward("success");
        } catch (Exception e) {
            getServlet().log(e.getMessage());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }
}
