/*
 * Creates a new user from the submitted form. A GET only loads the company list and returns to the
 * input page. A submit builds a fresh UserBean from the form, checks the carrier, cellphone and
 * company rules, and on a failed check forwards to fail with an error message key. On success the
 * bean is stored under USER and inserted, and a user-created event is recorded with the logged-in
 * user as its author. EspException codes become form errors, while any other exception goes to the
 * fatal error page.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.company.CompanyBean;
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

public class InsertUserAction extends Action 
{
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		try
		{  
			DynaValidatorForm df = (DynaValidatorForm)form;
			HttpSession session = request.getSession();
			if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) 
			{
				return mapping.findForward("login");
			}

			// A GET only displays the empty form, so just the company list it needs is built
			// before returning to the input page.
			if (request.getMethod().toUpperCase().equals("GET"))
			{
				CompanyBean company = new CompanyBean();
				company.BuildCompanyList();
				session.setAttribute("COMPANY-LIST", company);

				return mapping.getInputForward();
			}
			
			// Get member from session.		
			UserBean user = (UserBean)session.getAttribute("USER");			
			// A submit is accepted only while a USER bean is in the session, as DetailUserAction
			// leaves one; without it the request goes to the user list. The bean is then replaced
			// by a new one, so none of its values carry into the new user.
			if (user == null) 
			{
				return mapping.findForward("listuser");
			}
			
			// Get form values.
			user = new UserBean();
			if (df.getString("carrierID").equals(""))
			{
				user.setCarrierID(0);
			}
			else {
				// A non-numeric carrierID throws NumberFormatException, which the general catch
				// sends to the fatal error page; the same holds for siteReportRecipient, state and
				// companyId below.
				user.setCarrierID(Integer.parseInt(df.getString("carrierID")));				
			}
			user.setDepartmentID(df.getString("departmentID"));
			user.setUserName(df.getString("userName").trim());
			
			String UserNumberRawData = df.getString("userNumber").trim();
			int beginIndex = UserNumberRawData.lastIndexOf('\\');
			String userNumber = UserNumberRawData.substring(beginIndex+1, UserNumberRawData.length());
			user.setUserNumber(userNumber);
			user.setPassword(df.getString("password"));
			user.setPagerNumber(df.getString("pagerNumber"));
			user.setEmail(df.getString("email"));
			user.setSmsEmail(df.getString("smsEmail"));
			user.setAuthenticationType(df.getString("authenticationType"));
			user.setTelephone(df.getString("telephone").trim());
			user.setCellphone(df.getString("cellphone").trim());
			
			if (df.getString("siteReportRecipient").equals(""))
			{
				user.setSiteReportRecipient(0);				
			}
			else
			{
				user.setSiteReportRecipient(Integer.parseInt(df.getString("siteReportRecipient")));				
			}
			
			// Only the exact text true sets the supervisor flag; TRUE, an empty value or anything
			// else leaves it false.
			if (df.getString("supervisor").equals("true"))
			{
				user.setSupervisor(true);				
			}
			else {
				user.setSupervisor(false);				
			}
			
			user.setState(Integer.parseInt(df.getString("state")));			
					
			// When the new field equals new, a carrier is created from carrierName and gateway in
			// place of the chosen carrierID, and both fields must be filled.
			if (df.getString("new").equals("new"))
			{
				if (df.getString("carrierName").equals(""))
				{
                    ActionMessages messages = new ActionMessages();
                    ActionMessage msg1 = new ActionMessage("user.error.no-carrier-name");
                    messages.add("message1",msg1);
                    saveErrors(request,messages);
                    return mapping.findForward("fail");
				}
				else
				{
					if (df.getString("carrierName").equals("") || df.getString("gateway").equals(""))
					{
						ActionMessages messages = new ActionMessages();
						ActionMessage msg1 = new ActionMessage("user.error.no-carrier-gateway");
						messages.add("message1",msg1);
						saveErrors(request,messages); 
						return mapping.findForward("fail");
					}					
					
					// InsertMobileCarrier's result of -1 means the carrier name is taken and -2
					// means the gateway is taken; any other value is used as the new carrier's id.
					int carrierID = UserService.InsertMobileCarrier(df.getString("carrierName"),df.getString("gateway"));
					if (carrierID == -1)
					{
						ActionMessages messages = new ActionMessages();
						ActionMessage msg1 = new ActionMessage("user.error.duplicate-carrier-name");
						messages.add("message1",msg1);
						saveErrors(request,messages); 
						return mapping.findForward("fail");
					}
					if (carrierID == -2)
					{
						ActionMessages messages = new ActionMessages();
						ActionMessage msg1 = new ActionMessage("user.error.duplicate-gateway");
						messages.add("message1",msg1);
						saveErrors(request,messages); 
						return mapping.findForward("fail");
					}

					user.setCarrierID(carrierID);					
				}
			}
			else
			{
				// Check if has carrier
				if (user.getCellphone().length() > 0 && user.getCarrierID() == 0)
				{
					ActionMessages messages = new ActionMessages();
					ActionMessage msg1 = new ActionMessage("user.error.no-carrier");
					messages.add("message1",msg1);
					saveErrors(request,messages); 
					return mapping.findForward("fail");						
				}
			}
			
			// A blank cellphone clears the carrier even when one was chosen or just created, so a
			// user without a cellphone is saved with carrier 0 and an empty carrier name.
			if (df.getString("cellphone").trim().equals(""))
			{
				user.setCarrierID(0);
				user.setCarrierName("");					
			}
			
			if (df.getString("companyId").equals(""))
			{
				user.setCompanyId(0);
			}
			else {
				user.setCompanyId(Integer.parseInt(df.getString("companyId")));				
			}
			
			// When GlobalVars.CelltraqNet is set, a user who is not a supervisor must belong to a
			// company; a company id of 0, which a blank companyId also gives, is refused.
			if (GlobalVars.CelltraqNet) {
				if (!user.isSupervisor() && user.getCompanyId() == 0) {
					ActionMessages messages = new ActionMessages();
					ActionMessage msg1 = new ActionMessage(
							"user.error.no-company");
					messages.add("message1", msg1);
					saveErrors(request, messages);
					return mapping.findForward("fail");
				}
			}

			// The bean is put under USER before Insert runs, so the session holds the new bean
			// even when Insert throws.
			session.setAttribute("USER",user);
			
			// Update to Database
			user.Insert();
			
			// append event
			// Get event from session.		
			EventBean event = (EventBean)session.getAttribute("EVENT");			
			// One EventBean per session is kept under EVENT and reused; each field this action
			// relies on is set again below before Insert.
			if (event == null) 
			{
				event = new EventBean();
				session.setAttribute("EVENT", event);
			}
			Date nowTime = new Date(); 	
			// The time uses the server's default time zone and a 24-hour clock with seconds, so
			// five past two in the afternoon has 14:05:00 as its time part.
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			String nowText = formatter.format(nowTime);
			
			event.setObjectID("");
			event.setObjectLevel(Constant.SYSTEM_LEVEL);
			event.setEventTypeID(Constant.EVENT_TYPE_USER_CREATED);
			event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
			event.setToUserID("");
			event.setMeasurementID("");				
			event.setEventTime(nowText);
			// The description uses the untrimmed userName from the form, so it can differ from the
			// trimmed name saved on the user by surrounding spaces.
			event.setEventDescription("Created User: "+df.getString("userName"));
			event.Insert();

			return mapping.findForward("success");


		}
		catch (EspException ex)
		{
            // An EspException's code is a message key, shown as a form error on the fail page
            // instead of ending on the fatal error page.
            ActionMessages messages = new ActionMessages();
            ActionMessage msg1 = new ActionMessage(ex.getCode());
            messages.add("message1",msg1);
            saveErrors(request,messages); 
            Utility.Debug(ex.getCode());
            return mapping.findForward("fail");						
		}	
		catch (Exception ex)
		{
			ex.printStackTrace();
			getServlet().log(ex.getMessage());
			request.getSession().setAttribute("error", ex.getMessage());
			return mapping.findForward("fatal_error");  
		}
	}

}
