/*
 * Prepares the gravity page for the string held in the session. After checking for a logged-in
 * user and a current StringBean, it loads that string's measurement dates into an OptionsItem and
 * builds an HTML table that has only a header row. Both are stored as session attributes for the
 * view. Column headings come from the request locale's language, and the date list is built in the
 * time zone of the session's SimpleDateFormat. Any exception is logged and sent to the fatal_error
 * forward, with its message in the session.
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.common.OptionsItem;
import com.jalmera.esp.model.measurement.MeasurementService;
import com.jalmera.esp.model.string.StringBean;

import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GravityAction extends Action {

    public ActionForward execute(ActionMapping mapping, 
                                 ActionForm actionform,
                                 HttpServletRequest httpservletrequest,
                                 HttpServletResponse httpservletresponse) {
        try {
            
            String id = null;
            HttpSession session=httpservletrequest.getSession();
            // A missing or empty LOGIN-USER-ID counts as not logged in, and the user goes to the
            // login forward before any other session value is read.
            if (session.getAttribute("LOGIN-USER-ID")==null || session.getAttribute("LOGIN-USER-ID").equals(""))
                return mapping.findForward("login");
            
            StringBean string=(StringBean)session.getAttribute("STRING");
            // Without a current string there is no ID to list dates for, so the error key is
            // stored and the error forward is used.
            if (string==null) {
                httpservletrequest.getSession().setAttribute("error","error.invalid-operation");
                return mapping.findForward("error");
            } else {
                id=string.getStringID();
            }
            
            /** ##### preparing list value #### */
            OptionsItem stringMeasurementList=new OptionsItem();
            // Fills the list in place. TIMEZONE must hold a SimpleDateFormat; anything else makes
            // the cast throw, which ends in fatal_error.
            MeasurementService.ListMeasurementDate(stringMeasurementList, id,((SimpleDateFormat)(session.getAttribute("TIMEZONE"))).getTimeZone(),0);

            /** ##### Destination language #### */
            String lang=httpservletrequest.getLocale().getLanguage();
                     
            session.setAttribute("GRAVITY-DATE-LIST", stringMeasurementList);
            // The columns are battery, temperature and gravity, with headings looked up by
            // language; no body rows are written here.
            session.setAttribute("gravity-data", 
                    new StringBuilder("<table id=\"gravitylist\" class=\"fancyTable\" cellpadding=\"1\" cellspacing=\"1\" width=\"width:100%\" >")
                            .append("<thead>")
                            .append("<tr>")
                            .append(Utility.td(GlobalVars.GetProperty("pagename.battery", lang), "tablehead", "width:50px"))
                            .append(Utility.td(GlobalVars.GetProperty("pageinf.sg-temperature", lang), "tablehead", "width:100px"))
                            .append(Utility.td(GlobalVars.GetProperty("tab.gravity", lang), "tablehead", null))
                            .append("</tr>")
                            .append("</thead>")
                            .append("</table>").toString());
            
            // Clears any saved notice that an earlier page, such as the photo page after a save,
            // left in the session.
            session.setAttribute("data-saved", "");
                    
            return mapping.findForward("success");
        } catch (Exception e) {
            getServlet().log(e.toString());
            httpservletrequest.getSession().setAttribute("error",e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }

}
