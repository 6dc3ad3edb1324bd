package com.jalmera.esp.action.string;

import com.jalmera.esp.model.batteryspec.BatteryType;
import com.jalmera.esp.model.string.EnclosureType;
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
 * @file CopyStringAction.java <br>
 *       Action for <code>click of Copy button in System details or copy button in
 *       Create new string screen with html link</code>. It fills the form with the details of the selected
 *       string and builds the enclosure and battery type lists.
 * 
 */
public class CopyStringAction extends Action {

    /**
     * Pre-fills the form with the selected string's details, so a copy can be created from them.
     * It also prepares the two pull-down lists.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {
        try {
            // cast form to struts DynaValidatorForm
            DynaValidatorForm df = (DynaValidatorForm) form;

            HttpSession session = request.getSession();

            // user must be login
            if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) {
                // The login check runs before the session string is read, so a logged-out user is
                // sent to login, not to the error page.
                return mapping.findForward("login");
            }

            // session object for selected string
            StringBean string = (StringBean) session.getAttribute("STRING");
            if (string == null) {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }

            // set enclosure types for pull down menu
            EnclosureType enclosureTypeList = (EnclosureType) session.getAttribute("ENCLOSURE-TYPE");
            if (enclosureTypeList == null)
                enclosureTypeList = new EnclosureType();
            // The list is rebuilt on every request, even when a copy is already cached in the
            // session. The session instance is reused.
            enclosureTypeList.BuildEnclosureType();
            session.setAttribute("ENCLOSURE-TYPE", enclosureTypeList);

            // set battery type for pull down menu
            BatteryType Type = (BatteryType) session.getAttribute("BATTERY-TYPE");
            if (Type == null)
                Type = new BatteryType();
            Type.BuildBatteryType();
            session.setAttribute("BATTERY-TYPE", Type);

            // retrieve string info
            string.DetailStringInfo(string.getStringID());

            // set detail string info to struts dynamic form
            df.set("stringName", string.getStringName());
            // The form fields are strings, so the numeric getters are converted to text below.
            df.set("description", string.getDescription());
            df.set("capacityUnitID", Integer.toString(string.getCapacityUnitID()));
            df.set("enclosureTypeID", Integer.toString(string.getEnclosureTypeID()));
            df.set("batteryPerString", Integer.toString(string.getBatteryPerString()));
            df.set("batteryTypeID", Integer.toString(string.getBatteryTypeID()));
            df.set("conductanceReference", Integer.toString(string.getConductanceReference()));
            df.set("ratedVoltage", Integer.toString(string.getRatedVoltage()));
            df.set("ratedCapacity", Integer.toString(string.getRatedCapacity()));
            // Float.toString keeps the decimal point, for example 25.0 becomes "25.0".
            df.set("ratedTemperature", Float.toString(string.getRatedTemperature()));
            df.set("testInterval", Integer.toString(string.getTestInterval()));
            // The boolean is stored as "1" or "0".
            df.set("adaptiveReference", string.isAdaptiveReference() ? "1" : "0");

            // set string to session
            session.setAttribute("STRING", string);

            // The same string object is stored back under STRING, now holding the freshly loaded
            // details.
            return mapping.findForward("success");

        } catch (Exception e) {
            getServlet().log(e.toString());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }
}
