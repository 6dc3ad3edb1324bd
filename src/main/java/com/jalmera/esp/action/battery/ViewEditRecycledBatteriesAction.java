/*
 * Builds the recycle-bin view of deleted batteries, optionally narrowed to one site/system/string
 * chosen in a combo box. Dates are formatted as yyyy-MM-dd in the time zone of the session's
 * TIMEZONE formatter. The (possibly filtered) battery list and an unfiltered combo list are both
 * stored in the session. The deletion flag is then reset to 0, so the filter is skipped only on
 * the first view after a delete.
 */
package com.jalmera.esp.action.battery;

import com.jalmera.esp.model.battery.RecycledBatteryBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class ViewEditRecycledBatteriesAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		try
		{
			HttpSession		session			= request.getSession();
			DynaValidatorForm  df    		= (DynaValidatorForm)form;
			if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
				return mapping.findForward("login");
			
			// Only the time zone of the session formatter is reused; the list gets its own
			// date-only pattern.
			SimpleDateFormat dateFormat = (SimpleDateFormat)session.getAttribute("TIMEZONE");
			SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			newDateFormat.setTimeZone(dateFormat.getTimeZone());
			ArrayList batteryList = new ArrayList();
			
			//Get the subgroup string
			String comboxValue=df.getString("comboxValue");
			//Deletion flag from the recycle bin page; "1" means something was just deleted.
			String justDeleted = null;
			// String.valueOf copes with the flag being stored as an Integer, as this action itself
			// stores it below.
			if (session.getAttribute("RECYCLE-BIN-JUSTDELETED") != null) 
			{
				justDeleted = String.valueOf(session.getAttribute("RECYCLE-BIN-JUSTDELETED"));
			}
			else 
			{
				justDeleted = "0"; 
			}
			
			
			
			// The filter applies only for a value that is non-empty, not "1", and not right after
			// a deletion. After a delete the full list is shown instead. The value must contain at
			// least two '/' separators, otherwise substring throws and the catch forwards to
			// fatal_error.
			if (df != null && comboxValue != null && !comboxValue.equals("") && !comboxValue.equals("1") && !"1".equals(String.valueOf(justDeleted)) ) 
			{ //filter by "site/system/string"
				int firstIndex = comboxValue.indexOf("/");
				int lastIndex = comboxValue.lastIndexOf("/");
				// The first and last slash split the value, so "A/B/C/D" gives site "A", system
				// "B/C" and string "D".
				String siteName = comboxValue.substring(0, firstIndex);
				String stringSystemName = comboxValue.substring(firstIndex+1, lastIndex);
				String stringName = comboxValue.substring(lastIndex+1, comboxValue.length());
				RecycledBatteryBean.GetRecycleList(batteryList, newDateFormat, siteName.trim(),stringSystemName.trim(),stringName.trim() );
			}
			else //unfiltered list
			{
				RecycledBatteryBean.GetRecycleList(batteryList, newDateFormat);
			}
			
			ArrayList sitePlantStringList = new ArrayList();
			// The combo choices are always built from the whole recycle bin, whatever filter was
			// applied.
			RecycledBatteryBean.GetComboxRecycleList(sitePlantStringList, newDateFormat);

			
			session.setAttribute("RECYCLE-BIN", batteryList);
			session.setAttribute("RECYCLE-BIN-COMBOX", sitePlantStringList);
			//reset deletion flag to 0
			session.setAttribute("RECYCLE-BIN-JUSTDELETED", 0);

			
			return mapping.findForward("success");
		}
		catch(Exception e)
		{
			getServlet().log(e.toString());
			request.getSession().setAttribute("error",e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
