/*
 * Deletes a manufacturer together with every battery specification that references it. One filter
 * bean, carrying the manufacturer id, CelltraqNet flag, supervisor status and company, drives two
 * queries. In the first, the Jalmera-defined specs are switched to user-defined and saved, then
 * deleted. In the second, the user-defined specs are deleted. Only after both passes is the
 * manufacturer itself deleted. The request then redirects to the success path with an empty mfgID
 * parameter.
 */
package com.jalmera.esp.action.batteryspec;

import com.jalmera.esp.action.common.BasicAction;
import com.jalmera.esp.common.EspDatabaseException;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.batteryspec.Manufacturer;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class DeleteManufacturerAction extends BasicAction
{
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        try
        {
            HttpSession session = request.getSession();

            if((session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")))
                return mapping.findForward("login");

            DynaValidatorForm df = (DynaValidatorForm)form;

            // The id comes from the request parameter, not from the form.
            String manufacturerID = request.getParameter("manufacturerID");

            if(manufacturerID == null)
            {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }

            // Get manufacturer list from the session.  If not found, create
            // a new instance.
            Manufacturer manufacturer = (Manufacturer)session.getAttribute("MANUFACTURER-LIST");
        
            if(manufacturer == null)
                manufacturer = new Manufacturer();
            
            // The session's manufacturer object, or a new one, is pointed at this id, and
            // DeleteManufacturer below acts on it.
            manufacturer.setManufacturerID(manufacturerID);

            // Delete all of the jalmera battery specifications for the given
            // manufacturer.
            ArrayList<BatterySpecBean> batterySpecList = new ArrayList<BatterySpecBean>();
            // The same filter bean serves both queries; only its Jalmera flag changes between
            // them.
            BatterySpecBean batterySpec = new BatterySpecBean();

            batterySpec.setManufacturerID(manufacturerID);
            batterySpec.setCelltraqNetFlag(GlobalVars.CelltraqNet);
            batterySpec.setSupervisor(Session.isLoginSupervisor(request));
            batterySpec.setCompanyId(Session.getLoginCompanyID(request));
            batterySpec.setJalmeraFlag(Constant.JALMERA_DEFINE);

            BatterySpecService.BuildBatterySpecList(batterySpecList,
                                                    batterySpec);

            if(batterySpecList   != null
            && batterySpecList.size() > 0)
            {
                for(BatterySpecBean bs : batterySpecList)
                {
                    // Each Jalmera-defined spec has its stored flag switched to user-defined and
                    // saved before it is deleted.
                    if(bs.getJalmeraFlag() == Constant.JALMERA_DEFINE)
                    {
                        bs.setJalmeraFlag(Constant.USER_DEFINE);
                        bs.UpdateBatterySpecJalmeraFlag();
                    }

                    BatterySpecService.DeleteBatterySpec(bs.getBatterySpecID());
                }
            }

            // Delete all of the non-jalmera battery specs for the given
            // manufacturer.
            batterySpecList.clear();

            batterySpec.setJalmeraFlag(Constant.USER_DEFINE);

            BatterySpecService.BuildBatterySpecList(batterySpecList,
                                                    batterySpec);

            if(batterySpecList   != null
            && batterySpecList.size() > 0)
            {
                for(BatterySpecBean bs : batterySpecList)
                {
                    BatterySpecService.DeleteBatterySpec(bs.getBatterySpecID());
                }
            }

            // Delete the manufacturer.
            manufacturer.DeleteManufacturer();

            ActionForward actionForward = null;
            String para = "?mfgID="; 
            actionForward = mapping.findForward("success"); 
            // A redirect is built from the success path plus an empty mfgID, e.g. "/page.do"
            // becomes "/page.do?mfgID=". The browser then issues a fresh request.
            actionForward = new ActionForward(actionForward.getPath() + para, true); 
            
            return actionForward;
        }
        catch (EspException e)
        {
            // Failures go to the fail forward with messages in the request, using the same keys as
            // DeleteBatterySpecAction.
            ActionMessages messages = new ActionMessages();

            ActionMessage msg = new ActionMessage(e.getCode());
            messages.add("error",msg);

            saveMessages(request, messages);

            return mapping.findForward("fail");
        }
        catch (EspDatabaseException e)
        {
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
