/*
 * Applies an edit form to the UserBean held in the session under USER, checks carrier and company
 * rules, saves the bean and records a user-changed event. Form values are copied onto the session
 * bean before any check, so a rejected update still leaves that bean holding the edited values.
 * When the form's new field equals new, a mobile carrier is created from carrierName and gateway,
 * and its id replaces the selected carrier. Check failures and EspException codes forward to fail
 * with errors; other exceptions go to fatal_error.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.user.UserBean;
import com.jalmera.esp.model.user.UserService;

import java.text.SimpleDateFormat;
import java.util.Date;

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
import com.jalmera.esp.common.Constant;

public class UpdateUserAction extends Action {

    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) {
        try {
            //first, get the form bean
            DynaValidatorForm df = (DynaValidatorForm) form;
            HttpSession session = request.getSession();

            if(session.getAttribute("LOGIN-USER-ID") == null ||
                session.getAttribute("LOGIN-USER-ID").equals(""))
                    return (mapping.findForward("login"));

            //next, get the user object
            UserBean user = (UserBean) session.getAttribute("USER");
            //if does not exist, then not doing anything
            if (user == null) {
                // With no USER bean there is nothing to edit, so the request returns to the user
                // list without reading the form.
                return (mapping.findForward("listuser"));
            }

            //then update all the values
            user.setUserID(df.getString("userID"));
            // carrierID, siteReportRecipient, companyId and state are parsed as integers; a blank
            // or non-numeric value throws NumberFormatException and ends in fatal_error.
            user.setCarrierID(Integer.parseInt(df.getString("carrierID")));
            user.setDepartmentID(df.getString("departmentID"));
            user.setUserName(df.getString("userName").trim());
            user.setUserNumber(df.getString("userNumber").trim());
            user.setPassword(df.getString("password"));
            user.setPagerNumber(df.getString("pagerNumber"));
            user.setEmail(df.getString("email"));
            user.setSmsEmail(df.getString("smsEmail"));
            user.setTelephone(df.getString("telephone"));
            user.setCellphone(df.getString("cellphone").trim());
            user.setSiteReportRecipient(Integer.parseInt(df.getString("siteReportRecipient")));
            user.setCompanyId(Integer.parseInt(df.getString("companyId")));
            user.setAuthenticationType(df.getString("authenticationType"));
            
            // Only the exact string true marks a supervisor; any other value, including TRUE,
            // clears the flag.
            if (df.getString("supervisor").equals("true")) {
                user.setSupervisor((true));
            } else {
                user.setSupervisor((false));
            }
            user.setState(Integer.parseInt(df.getString("state")));

            //special process for new carrier adding
            if (df.getString("new").equals("new")) {
                //Check if carrier name is there
                if (df.getString("carrierName").equals("")) {
                    // A new carrier needs both a name and a gateway, and each missing piece has
                    // its own error key.
                    ActionMessages messages = new ActionMessages();
                    ActionMessage msg = new ActionMessage("user.error.no-carrier-name");
                    messages.add("message1", msg);
                    saveErrors(request, messages);
                    return (mapping.findForward("fail"));
                }

                //Check if carrier gateway is there
                if (df.getString("carrierName").equals("") ||
                        df.getString("gateway").equals("")) {
                    ActionMessages messages = new ActionMessages();
                    ActionMessage msg = new ActionMessage("user.error.no-carrier-gateway");
                    messages.add("message1", msg);
                    saveErrors(request, messages);
                    return (mapping.findForward("fail"));
                }

                // InsertMobileCarrier signals duplicates with negative codes: -1 for a carrier
                // name already in use and -2 for a gateway already in use; any other value is
                // taken as the new carrier id.
                int carrierID = UserService.InsertMobileCarrier(df.getString("carrierName"), df.getString("gateway"));
                if (carrierID == -1) {
                    //Duplicate carrier name
                    ActionMessages messages = new ActionMessages();
                    ActionMessage msg =  new ActionMessage("user.error.duplicate-carrier-name");
                    messages.add("message1", msg);
                    saveErrors(request, messages);
                    return (mapping.findForward("fail"));
                }

                if (carrierID == -2) {
                    //Duplicate carrier gateway
                    ActionMessages messages = new ActionMessages();
                    ActionMessage msg =  new ActionMessage("user.error.duplicate-gateway");
                    messages.add("message1", msg);
                    saveErrors(request, messages);
                    return (mapping.findForward("fail"));
                }
                user.setCarrierID(carrierID);
            }
            else {
                // When no carrier is being added, a non-empty cellphone with carrier id 0 is
                // rejected; the cellphone was already trimmed when it was copied onto the bean.
                if (user.getCellphone().length()>0 && user.getCarrierID() == 0) {
                    //User has cellphone but no carrier name
                    ActionMessages messages = new ActionMessages();
                    ActionMessage msg = new ActionMessage("user.error.no-carrier");
                    messages.add("message1", msg);
                    saveErrors(request, messages);
                    return (mapping.findForward("fail"));
                }
            }

            // This runs after the carrier handling, so an empty cellphone clears the carrier id
            // and name even when a new carrier was just inserted.
            if (df.getString("cellphone").trim().equals("")) {
                //reset the carrier info if there is no cellphone number
                user.setCarrierID(0);
                user.setCarrierName("");
            }

            //put this check here if no company ID and no supervisor, then error
            if(GlobalVars.CelltraqNet && !user.isSupervisor() && user.getCompanyId() == 0){
                ActionMessages messages = new ActionMessages();
                ActionMessage msg = new ActionMessage("user.error.no-company");
                messages.add("message1", msg);
                saveErrors(request, messages);
                return (mapping.findForward("fail"));
            }

            //next, update user object to session
            session.setAttribute("USER", user);

             //third, update the database
            user.Update();
            // After a successful save the form is reset to not-new with empty carrier fields, so
            // submitting the same form again does not insert the carrier a second time.
            df.set("new", "old");
            df.set("carrierName", "");
            df.set("gateway", "");

            // The event bean is kept in the session under EVENT and reused across requests; every
            // field is overwritten before Insert.
            EventBean event = (EventBean) session.getAttribute("EVENT");
            if (event == null) {
                event = new EventBean();
                session.setAttribute("EVENT", event);
            }

                //Then insert it into database
            Date nowTime = new java.util.Date();
            // The event time uses this fixed pattern in the server's default zone, not the
            // session's TIMEZONE formatter.
            SimpleDateFormat m = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String s = m.format(nowTime);

            event.setObjectID("");
            event.setObjectLevel(Constant.SYSTEM_LEVEL);
            event.setEventTypeID(Constant.EVENT_TYPE_USER_CHANGED);
            // The event records the acting user from LOGIN-USER-ID, while ObjectID and ToUserID
            // are set empty.
            event.setByUserID((String) session.getAttribute("LOGIN-USER-ID"));
            event.setToUserID("");
            event.setMeasurementID("");
            event.setEventTime(s);
            event.setEventDescription("User Changed");
            event.Insert();
                
            return (mapping.findForward("success"));
        } catch(EspException e) {
            ActionMessages messages = new ActionMessages();
            // The exception's code is used directly as the message resource key for the error.
            ActionMessage msg = new ActionMessage(e.getCode());

            messages.add("message1", msg);

            saveErrors(request, messages);
            Utility.Debug(e.getCode());
            return (mapping.findForward("fail"));
        } catch (Exception e) {
            getServlet().log(e.getMessage());
            request.getSession().setAttribute("error", e.getMessage());
            return (mapping.findForward("fatal_error"));
        }
    }
}
