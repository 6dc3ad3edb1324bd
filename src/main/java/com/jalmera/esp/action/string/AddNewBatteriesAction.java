/*
 * Installs new batteries into the string stored in the session. After the login and session-string
 * checks, it refuses the request when the chosen battery spec requires a cell configuration and
 * none was picked. Otherwise it fills a battery from the form and inserts it into the string, then
 * adds default alarm limits, rebuilds the string's location list, sets the max post and strap
 * parameters and records an installation event. On the missing-configuration path it rebuilds the
 * spec list in the session and forwards to "fail" with a message. Any exception is logged, and its
 * message is stored in the session for the "fatal_error" page.
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.string.MaxParameterBean;
import com.jalmera.esp.model.string.StringBean;

import java.util.ArrayList;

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

public class AddNewBatteriesAction extends Action {

	public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
	{
		try
		{
			//judge whether the user was logined
			HttpSession session = request.getSession();
			// A missing attribute and an empty value both count as not logged in; null is tested
			// first, so equals is never called on null.
			if(session.getAttribute("LOGIN-USER-ID")==null || session.getAttribute("LOGIN-USER-ID").equals(""))
				return mapping.findForward("login");
			//get the battery from session, or create a new BatteryBean instance
			DynaValidatorForm df = (DynaValidatorForm) form;
			BatteryBean battery = (BatteryBean) session.getAttribute("BATTERY");
			StringBean string= (StringBean) session.getAttribute("STRING");
			// A battery already in the session is reused as the bean to fill; otherwise a new one
			// is created.
			if(battery==null)
				battery = new BatteryBean();
			// Without a current string there is nothing to install into, so the request is treated
			// as an invalid operation.
			if(string==null)
			{
				request.getSession().setAttribute("error", "error.invalid-operation");
				return (mapping.findForward("error"));
			}
			
			boolean installCellConfigRequired = BatterySpecService.IsInstallCellConfigRequired(df.getString("batterySpecID"));
			
			// An installCellConfigurationID of "0" means no configuration was chosen, and that is
			// only an error when the selected spec requires one.
			if(installCellConfigRequired && df.getString("installCellConfigurationID").equals("0")){
				//Install bank configuration is required. It is not specified. Error.
				//refresh and return battery spec simple list. And then return error message.
				ArrayList batterySpecSimpleList = new ArrayList();
				// The spec bean acts as a filter, so the page comes back with the same choices it
				// offered before. The list is rebuilt from the string's battery type, rated
				// capacity and rated voltage, plus the global network flag and the login's
				// supervisor flag and company.
				BatterySpecBean batterySpec = new BatterySpecBean();
				batterySpec.setBatteryTypeID(string.getBatteryTypeID());
				batterySpec.setRatedBatteryCapacity(string.getRatedCapacity());
				batterySpec.setRatedBatteryVoltage(string.getRatedVoltage());
				batterySpec.setCelltraqNetFlag(GlobalVars.CelltraqNet);
				batterySpec.setSupervisor(Session.isLoginSupervisor(request));
				batterySpec.setCompanyId(Session.getLoginCompanyID(request));
				
				BatterySpecService.BuildSimpleBatterySpecListByParameter(batterySpecSimpleList,batterySpec);
				session.setAttribute("BATTERY-SPEC-SIMPLE-LIST", batterySpecSimpleList);
				
				ActionMessages messages = new ActionMessages();
				ActionMessage msg = new ActionMessage("battery.error.install-cell-config-required");
				messages.add("error",msg);
				saveMessages(request,messages);
				return mapping.findForward("fail");
			}
			
			//set battery spec id, manufacture date and purchase date
			battery.setSpecID(df.getString("batterySpecID"));
			battery.setManufacturingDate(df.getString("manufacturedate"));
			battery.setPurchaseDate(df.getString("boughtdate"));
			
			
			// An absent or empty price is stored as 0.0, but a non-numeric price throws and ends
			// in fatal_error.
			if(df.getString("price")!=null && !df.getString("price").equals(""))
				battery.setPurchaseCost(Float.parseFloat(df.getString("price")));
			else
				battery.setPurchaseCost((float)0.0);
			// currencyTypeID, count, installCellConfigurationID and installStateID have no
			// fallback, so an empty or non-numeric value throws and the request goes to
			// fatal_error.
			battery.setCurrencyTypeID(Integer.parseInt(df.getString("currencyTypeID")));
			// The default alarm limits, the rebuilt location list and the max parameters below all
			// use the string ID only after this insert has returned.
			battery.InsertIntoString(string.getStringID(),df.getString("installationdate"),Integer.parseInt(df.getString("count")), Integer.parseInt(df.getString("installCellConfigurationID")), Integer.parseInt(df.getString("installStateID")));
			//insert default alarm limit
			AlarmLimitService.InsertDefaultAlarmLimit(string.getStringID(),battery.getSpecID());
			//refresh string
			string.BuildLocationList(request.getLocale().getLanguage());
			//setup max parameter
			int posts = 1;
			// Unlike the fields above, posts and straps fall back to 1 and 0 on any parse failure,
			// such as "" or "abc". These are the same values BeforeAddNewBatteriesAction puts in
			// the form.
			try
			{
				posts=Integer.parseInt(df.getString("posts"));
			}
			catch(Exception e)
			{
				posts = 1;
			}
			int straps = 0;
			try
			{
				straps=Integer.parseInt(df.getString("straps"));
			}
			catch(Exception e)
			{
				straps = 0;
			}
			// The event text below uses "batteries" when count is greater than 1 and "battery"
			// otherwise, e.g. "3 batteries were installed" or "1 battery was installed".
			MaxParameterBean.SetupMaxParameter(string.getStringID(),posts,straps);
			//record the installation event
			if(Integer.parseInt(df.getString("count"))>1)
				EventBean.InsertEvent(Constant.EVENT_TYPE_BATTERY_INSTALLED,string.getStringID(),5,session.getAttribute("LOGIN-USER-ID").toString(),df.getString("count")+" batteries were installed");
			else
				EventBean.InsertEvent(Constant.EVENT_TYPE_BATTERY_INSTALLED,string.getStringID(),5,session.getAttribute("LOGIN-USER-ID").toString(),df.getString("count")+" battery was installed");
			//return
			return mapping.findForward("success");
			
		}
		catch(Exception e)
		{
			// The full exception text goes to the servlet log, while only its message is kept in
			// the session for the error page.
			getServlet().log(e.toString());
			request.getSession().setAttribute("error",e.getMessage());
			return (mapping.findForward("fatal_error"));
		}
	}
}
