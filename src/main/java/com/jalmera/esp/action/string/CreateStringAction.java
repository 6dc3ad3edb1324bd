package com.jalmera.esp.action.string;

import com.jalmera.esp.model.batteryspec.BatteryType;
import com.jalmera.esp.model.string.EnclosureType;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * @file CreateStringAction.java <br>
 *       Action for <code> create new string screen(creating a string) when click the button  with html link </code>. It executes the command whenever the
 *       user request for this and display the response appropriate to user . It gets the list of battery types as well
 *       as enclosure types
 * 
 */
public class CreateStringAction extends Action {

    /**
     * Prepares the new-string screen. A string system must be selected, and the session string is
     * tied to it.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {
        try {
            HttpSession session = request.getSession();

            // user must be login
            if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) {
                return mapping.findForward("login");
            }

            // session object for selected string
            StringBean string = (StringBean) session.getAttribute("STRING");

            // session object for selected string system
            StringSystemBean stringSystem = (StringSystemBean) session.getAttribute("STRING-SYSTEM");

            if (string == null && stringSystem == null) {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }

            // A selected string system is required. A selected string on its own is not enough.
            if (stringSystem == null) {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }

            // create new string session object if none exists
            if (string == null) {
                // An existing session string is reused. Only its system ID is overwritten below,
                // so its other fields keep their previous values.
                string = new StringBean();
            }

            string.setStringSystemID(stringSystem.getStringSystemID());

            session.setAttribute("STRING", string);

            // set enclosure types for pull down menu
            EnclosureType enclosureTypeList = (EnclosureType) session.getAttribute("ENCLOSURE-TYPE");
            if (enclosureTypeList == null)
                enclosureTypeList = new EnclosureType();
            // The list is rebuilt on every request even when cached. The session instance is
            // reused.
            enclosureTypeList.BuildEnclosureType();
            session.setAttribute("ENCLOSURE-TYPE", enclosureTypeList);

            // set battery type for pull down menu
            BatteryType Type = (BatteryType) session.getAttribute("BATTERY-TYPE");
            if (Type == null)
                Type = new BatteryType();
            Type.BuildBatteryType();
            session.setAttribute("BATTERY-TYPE", Type);

            // This action forwards to "ok", not "success".
            return mapping.findForward("ok");

        } catch (Exception e) {
            getServlet().log(e.toString());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }
}
