/*
 * Struts action that puts the email configuration into the session and then sends the user to the
 * email page or the translation page. A request with no logged-in user id goes to "login".
 * Otherwise the action stores the language list, an email config bean that has built its own list,
 * and the display name of the configured language. The "redirect" parameter picks the forward. Any
 * other value stores an error key and forwards to "error". An exception forwards to "fatal_error"
 * with its message stored in the session.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.GenericObject;
import com.jalmera.esp.model.email.EmailConfigBean;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListEmailConfigAction extends Action
{
    public ListEmailConfigAction()
    {
    }
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        HttpSession session = request.getSession();
        String redirect = request.getParameter("redirect");
        if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
            return mapping.findForward("login");
        try
        {
            ArrayList languageList = CommonService.listLanguage();
            session.setAttribute("LANGUAGE_LIST", languageList);
            // LANGUAGE_NAME is reset to empty first, so a name left from an earlier request does
            // not survive when no language item is found or loadLanguage returns null.
            session.setAttribute("LANGUAGE_NAME", "");
            EmailConfigBean emailConfig = new EmailConfigBean();
            emailConfig.BuildEmailConifigList();
            session.setAttribute("EMAIL-CONFIG", emailConfig);
            // The loop looks for the first entry whose item ID equals MailConstant.LANGUAGE (28)
            // and passes its content to loadLanguage. It stops at that entry even when the lookup
            // returns null.
            for(int i = 0; i < emailConfig.getEmailConfigList().size(); i++)
            {
                EmailConfigBean config = (EmailConfigBean)emailConfig.getEmailConfigList().get(i);
                if(config.getItemID() != MailConstant.LANGUAGE.intValue())
                    continue;
                GenericObject lan = CommonService.loadLanguage(config.getItemContent());
                if(lan != null)
                    session.setAttribute("LANGUAGE_NAME", lan.getName());
                break;
            }

            // The redirect value is checked only after the session attributes above are set, so a
            // missing or unknown value still leaves them in place.
            if(redirect != null && redirect.equals("email"))
                return mapping.findForward("email");
            if(redirect != null && redirect.equals("translation"))
                return mapping.findForward("translation");
            else
            {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }
        }
        catch(Exception e)
        {
            getServlet().log(e.toString());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }
}
