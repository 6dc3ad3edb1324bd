/*
 * Prepares the notification settings page for a logged-in user. It fetches the notification
 * configurations in the request locale's language and keeps the full list in the session under
 * NOTIFICATION_CONFIG. It sets the form's config property to the ids of the enabled entries only,
 * so the form starts out holding exactly those ids.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.NotificationConfig;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class GetNotificationAction extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        try {
            DynaValidatorForm df = (DynaValidatorForm) form;
            HttpSession session = request.getSession();
            if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) {
                return mapping.findForward("login");
            } else {

                ArrayList<NotificationConfig> configList =
                        CommonService.listNotificationConfig(request.getLocale().getLanguage());
                session.setAttribute("NOTIFICATION_CONFIG", configList);

                ArrayList<String> configIdList = new ArrayList<String>();
                // Disabled entries are skipped; with configs 1, 2 and 3 where only 1 and 3 are
                // enabled, the list holds "1" and "3".
                for (NotificationConfig config : configList) {
                    if (config.isEnabled()) {
                        configIdList.add(Integer.toString(config.getConfigId()));
                    }
                }

                // The form property is set from a String array, so the ids are copied into one of
                // the same size; no enabled entries gives a zero-length array.
                String[] idArray = new String[configIdList.size()];
                for (int i = 0; i < configIdList.size(); i++) {
                    idArray[i] = configIdList.get(i);
                }
                df.set("config", idArray);

                return mapping.findForward("success");
            }
        } catch (Exception ex) {
            getServlet().log(ex.getMessage());
            request.getSession().setAttribute("error", ex.getMessage());
            return mapping.findForward("fatal_error");
        }
    }
}
