/*
 * Shows and saves the map key setting for a logged-in user. A GET fills the form's key from
 * CommonService. Any other method stores the submitted key through CommonService, publishes it in
 * the servlet context and queues a saved message. Both paths mark the session as coming from the
 * map page and forward to success.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.model.common.CommonService;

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

public class GoogleMapConfigAction extends Action {
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,  HttpServletResponse response) {
        try {
            DynaValidatorForm df = (DynaValidatorForm) form;
            HttpSession session = request.getSession();
            if (session.getAttribute("LOGIN-USER-ID") == null
                    || session.getAttribute("LOGIN-USER-ID").equals("")) {
                return mapping.findForward("login");
            }

            // The method name is upper-cased before the comparison, so get and GET both count as a
            // read, and POST or any other method counts as a save.
            if (request.getMethod().toUpperCase().equals("GET")) {
                df.set("key", CommonService.GetGoogleMapKey());
            } else {
                String key = df.getString("key");
                CommonService.UpdateGoogleMapKey(key);
                // The servlet context is shared by all sessions, so the new key becomes visible to
                // every session under GOOGLE-MAP-KEY.
                servlet.getServletContext().setAttribute("GOOGLE-MAP-KEY",  key);
                ActionMessages messages = new ActionMessages();
                messages.add("msg", new ActionMessage("pageinf.saved"));
                saveMessages(request, messages);
            }

            session.setAttribute("UPDATE-LICENSE-FROM", "map");
            return mapping.findForward("success");
        } catch (Exception ex) {
            getServlet().log(ex.getMessage());
            request.getSession().setAttribute("error", ex.getMessage());
            return mapping.findForward("fatal_error");
        }
    }
}
