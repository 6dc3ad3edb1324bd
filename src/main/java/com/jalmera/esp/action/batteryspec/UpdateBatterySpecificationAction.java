/*
 * Updates a stored battery specification from a Struts form submission: it loads the existing
 * record by its ID, compares each submitted field with the stored value, copies over only the
 * values that differ, and marks the record user-defined whenever anything changed. The record is
 * then saved, and alerts are optionally recalculated. Failures map to the "fail" forward with
 * message keys, or to "fatal_error" for any other exception.
 */
package com.jalmera.esp.action.batteryspec;

import com.jalmera.esp.common.EspDatabaseException;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.Manufacturer;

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

public class UpdateBatterySpecificationAction extends Action 
{
	public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) 
	{
		try 
		{
			// Get paramters
			DynaValidatorForm df = (DynaValidatorForm) form;	

			// Get Session object
			HttpSession session = request.getSession();

			// A missing or empty login user ID sends the user to the login forward before any
			// record is loaded or changed.
			if( session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("") )
			{
				return mapping.findForward("login");
			}

			// Get modify battery spec
			BatterySpecBean batterySpec = new BatterySpecBean();
			// The stored record has to be loaded first, because every comparison below checks form
			// values against it.
			batterySpec.DetailBatterySpec(df.getString("batterySpecID"));

			String value=null;
			String manufacturerID = null;
			String manufacturerName = df.getString("manufacturerName");

			// A typed manufacturer name takes priority: a manufacturer is created from it and the
			// returned ID is used. Otherwise the ID picked in the form is used.
			if (!manufacturerName.equals("")){
				manufacturerID = Manufacturer.CreateManufacturer(manufacturerName);
			}else{
				manufacturerID = df.getString("manufacturerID");
			}

			// Any field that differs sets the source flag to USER_DEFINE. If nothing differs, the
			// flag keeps its loaded value.
			if (!batterySpec.getManufacturerID().equals(manufacturerID))
			{
				batterySpec.setManufacturerID(manufacturerID);
				batterySpec.setManufacturerName(manufacturerName);
				batterySpec.setSourceFlag(Constant.USER_DEFINE);
			}

			// Required numeric fields like this one are parsed directly. An empty or non-numeric
			// value throws NumberFormatException, which reaches the generic catch and forwards to
			// "fatal_error".
			if (batterySpec.getBatteryTypeID() != Integer.parseInt(df.getString("batteryTypeID")))
			{
				batterySpec.setBatteryTypeID(Integer.parseInt(df.getString("batteryTypeID")));
				batterySpec.setSourceFlag(Constant.USER_DEFINE);
			}

			if (!batterySpec.getModelNumber().equals(df.getString("modelNumber")))
			{
				batterySpec.setModelNumber(df.getString("modelNumber"));
				batterySpec.setSourceFlag(Constant.USER_DEFINE);
			}

			value = df.getString("numberOfCell");
			// Optional numeric fields treat an empty string as 0. For example, a stored value of 6
			// with an empty field counts as a change and stores 0.
			if (batterySpec.getNumberOfCell() != (value.length() == 0 ? 0 : Integer.parseInt(value)))
			{
				batterySpec.setNumberOfCell( Integer.parseInt(value.length() == 0 ? "0" : value) );
				batterySpec.setSourceFlag(Constant.USER_DEFINE);
			}

			value = df.getString("pairsOfPosts");
			if (batterySpec.getPairsOfPosts() != (value.length() == 0 ? 0 : Integer.parseInt(value)))
			{
				batterySpec.setPairsOfPosts( Integer.parseInt(value.length() == 0 ? "0" : value) );
				batterySpec.setSourceFlag(Constant.USER_DEFINE);
			}

			if (batterySpec.getCellConfigurationID() != Integer.parseInt(df.getString("cellConfigurationID")))
			{
				batterySpec.setCellConfigurationID( Integer.parseInt(df.getString("cellConfigurationID")) );
				batterySpec.setSourceFlag(Constant.USER_DEFINE);
			}

			if (batterySpec.getRatedBatteryVoltage() != Integer.parseInt(df.getString("ratedBatteryVoltage")))
			{
				batterySpec.setRatedBatteryVoltage( Integer.parseInt(df.getString("ratedBatteryVoltage")) );
				batterySpec.setSourceFlag(Constant.USER_DEFINE);
			}

			value = df.getString("ratedBatteryConductance");
			if (batterySpec.getRatedBatteryConductance() != (value.length() == 0 ? 0 : Integer.parseInt(value)))
			{
				batterySpec.setRatedBatteryConductance( Integer.parseInt(value.length() == 0 ? "0" : value) );
				batterySpec.setSourceFlag(Constant.USER_DEFINE);
			}

			value = df.getString("ratedBatteryCapacity");
			if (batterySpec.getRatedBatteryCapacity() != (value.length() == 0 ? 0 : Integer.parseInt(value)))
			{
				batterySpec.setRatedBatteryCapacity( Integer.parseInt(value.length() == 0 ? "0" : value) );
				batterySpec.setSourceFlag(Constant.USER_DEFINE);
			}

			if (batterySpec.getCapacityUnitID() != Integer.parseInt(df.getString("capacityUnitID")))
			{
				batterySpec.setCapacityUnitID( Integer.parseInt(df.getString("capacityUnitID")) );
				batterySpec.setSourceFlag(Constant.USER_DEFINE);
			}

			// The update runs once, after all fields are merged, so a single save carries every
			// change.
			batterySpec.UpdateBatterySpec();
			
			//Start recalculate alerts
			if(Integer.parseInt(df.getString("reCalculateAlert")) == 1) {
				batterySpec.recalcultateAlert();
			}//end
			
			return mapping.findForward("success");
		} 
		catch(EspException e) 
		{
			ActionMessages messages = new ActionMessages();  
			// The exception's code is used directly as the message resource key shown on the fail
			// page.
			ActionMessage msg = new ActionMessage(e.getCode());  
			messages.add("message1", msg);  
			saveMessages(request, messages);  

			Utility.Debug(e.getCode());

			return mapping.findForward("fail");	
		} 
		catch(EspDatabaseException e) 
		{
			ActionMessages messages = new ActionMessages();  
			// Database failures always show the same two fixed message keys, whatever the
			// underlying cause.
			ActionMessage msg = new ActionMessage("error.database-connection-error");  
			messages.add("message1", msg);  
			msg = new ActionMessage("error.database-prompt");  
			messages.add("message1", msg);  
			saveMessages(request, messages);  

			return mapping.findForward("fail");	
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
			getServlet().log(e.toString());
			// The message is kept in the session so the fatal error page can display it after the
			// forward.
			request.getSession().setAttribute ("error",e.getMessage());
			return mapping.findForward("fatal_error");	
		}		
	}
}
