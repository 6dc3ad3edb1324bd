/*
 * Deletes one battery specification named by the form's batterySpecID, only for a logged-in user.
 * A null id goes to the error forward with an invalid-operation key. Known application and
 * database exceptions become messages on the fail forward; others are logged and routed to
 * fatal_error.
 */
package com.jalmera.esp.action.batteryspec;

import com.jalmera.esp.common.EspDatabaseException;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.model.batteryspec.BatterySpecService;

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

public class DeleteBatterySpecAction extends Action {
    
    public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        try
        {
            HttpSession session = request.getSession();
            
            if((session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")))
                return mapping.findForward("login");
            
            DynaValidatorForm  df    = (DynaValidatorForm)form;

            String specID = df.getString("batterySpecID");
            
            // Only null is rejected here; an empty id is passed on to the service.
            if(specID == null)
            {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }
            
            BatterySpecService.DeleteBatterySpec(specID);
            
            return mapping.findForward("success");
        }
        catch (EspException e)
        {
            // Unlike the add action, the message is stored under the "error" property.
            ActionMessages messages = new ActionMessages();

            ActionMessage msg = new ActionMessage(e.getCode());
            messages.add("error",msg);

            saveMessages(request, messages);

            return mapping.findForward("fail");
        }
        catch (EspDatabaseException e)
        {
            // Database failures show the same two connection messages the add action uses.
            ActionMessages messages = new ActionMessages();
            ActionMessage msg = new ActionMessage("error.database-connection-error");
            messages.add("message1",msg);
            msg = new ActionMessage("error.database-prompt");
            messages.add("message1",msg);
            saveMessages(request, messages);

            return mapping.findForward("fail");
        }
        catch(Exception e)
        {
            getServlet().log(e.toString());
            request.getSession().setAttribute("error",e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }
}
