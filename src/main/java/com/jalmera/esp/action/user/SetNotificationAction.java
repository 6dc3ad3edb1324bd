/*
 * Struts action that saves which notification configs are enabled, based on the ids checked in the
 * posted "config" field. The configs are listed for the request locale's language. A config is
 * enabled when its id is among the posted values and disabled otherwise, and each one is written
 * back through CommonService. The action then saves a "pageinf.saved" message and forwards to
 * success. Any exception is logged and forwards to fatal_error.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.NotificationConfig;

import java.util.ArrayList;
import java.util.Iterator;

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

public class SetNotificationAction extends Action
{
    public SetNotificationAction()
    {
    }
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        try
        {
            DynaValidatorForm df = (DynaValidatorForm)form;
            HttpSession session = request.getSession();
            if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
                return mapping.findForward("login");
            // An unchecked config is simply absent from these ids. That is why every listed config
            // is updated, not only the posted ones.
            String configId[] = df.getStrings("config");
            ArrayList configs = CommonService.listNotificationConfig(request.getLocale().getLanguage());
            Iterator iterator = configs.iterator();
            // The do/while(true) loop breaks when hasNext is false, so it behaves like a plain
            // while loop over configs.
            do
            {
                if(!iterator.hasNext())
                    break;
                NotificationConfig config = (NotificationConfig)iterator.next();
                boolean setEnable = false;
                String ids[] = configId;
                int length = ids.length;
                for(int j = 0; j < length; j++)
                {
                    String id = ids[j];
                    // A non-numeric id throws NumberFormatException and leads to fatal_error.
                    // Configs earlier in the list have already been saved by then.
                    if(Integer.parseInt(id) != config.getConfigId())
                        continue;
                    setEnable = true;
                    break;
                }

                config.setEnabled(setEnable);
                // Every config is written back, even when its enabled flag did not change.
                CommonService.updateNotificationConfig(config);
            } while(true);
            ActionMessages messages = new ActionMessages();
            messages.add("", new ActionMessage("pageinf.saved"));
            saveMessages(request, messages);
            return mapping.findForward("success");
        }
        catch(Exception e)
        {
            getServlet().log(e.getMessage());
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }
}
