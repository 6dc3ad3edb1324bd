/*
 * Prepares the battery list page for one warehouse. The user must be logged in, and the session's
 * MODE is checked against the user's access rights. The warehouse id and level come from the
 * request or, if missing there, from the session, and are written back to the session. The action
 * then loads one page of batteries and rebuilds every lookup list the page needs (types, capacity
 * units, cell configurations, install states, manufacturers, the company's simple spec list,
 * currencies) into session attributes. Any exception is logged and routed to the fatal_error
 * forward.
 */
package com.jalmera.esp.action.battery;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.accesscontrol.SystemAccessControl;
import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.model.battery.CurrencyType;
import com.jalmera.esp.model.batteryspec.BatteryInstallState;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.batteryspec.BatteryType;
import com.jalmera.esp.model.batteryspec.CapacityUnit;
import com.jalmera.esp.model.batteryspec.CellConfiguration;
import com.jalmera.esp.model.batteryspec.Manufacturer;
import com.jalmera.esp.model.system.SystemBean;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import com.jalmera.esp.common.Constant;

public class ViewBatteriesAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		try
		{
			HttpSession		session		= request.getSession();
			// A missing or empty login id sends the user to the login forward before any other
			// session attribute is read.
			if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
				return mapping.findForward("login");

			String mode = (String)session.getAttribute("MODE");
			SystemAccessControl acb = (SystemAccessControl)session.getAttribute("LOGIN-USER-RIGHT");
			// CONFIGURE needs the configure right and VIEW needs the read right. ADMINISTRATION is
			// always refused. All three refusals share one error key, and any other mode passes
			// through.
			if(mode.equals("CONFIGURE") && !acb.isSystemConfigure())
			{
				request.getSession().setAttribute("error", "error.no-warehouse");
				return mapping.findForward("errormsg");
			}	
			if(mode.equals("VIEW") && !acb.isSystemRead())
			{
				request.getSession().setAttribute("error", "error.no-warehouse");
				return mapping.findForward("errormsg");
			}
			if(mode.equals("ADMINISTRATION"))
			{
				request.getSession().setAttribute("error", "error.no-warehouse");
				return mapping.findForward("errormsg");
			}
			
			// pageNum is one-based and defaults to 1 when the parameter is absent or empty. A
			// non-numeric value makes parseInt throw, which ends in fatal_error.
			String pageNo = request.getParameter("pageNum");
			int    pageNum = 1;
		    if (pageNo != null && !pageNo.equals(""))
		    	pageNum = Integer.parseInt(pageNo);
			
			String ID = request.getParameter("select");
			String level = request.getParameter("level");
			
			// Fall back to the warehouse stored in the session
			if (ID == null || level == null)
			{
				Object warehouseID = session.getAttribute("WAREHOUSE-ID");
				Object warehouseLevel = session.getAttribute("WAREHOUSE-LEVEL");
				ID = warehouseID != null ? warehouseID.toString() : null;
				level = warehouseLevel != null ? warehouseLevel.toString() : null;
				// Both session values are needed; if either is still missing, the request goes to
				// the plain error forward.
				if (ID == null || level == null)
					return mapping.findForward("error");
			}
	
	    	// Writing the resolved pair back lets later requests without select/level parameters
	    	// reuse this warehouse.
	    	session.setAttribute("WAREHOUSE-ID", ID);
	    	session.setAttribute("WAREHOUSE-LEVEL", level);
	    	session.setAttribute("CURRENT-OBJECT-TYPE", "system");

	    	/*---- Get System Information ----*/
	    	if(level.equals("0"))
	    	{
		        SystemBean system = (SystemBean)session.getAttribute("SYSTEM"); 
		    
		        if (system == null)
		          system = new SystemBean();
	    	}
		        
	        // The bean is reused from the session if present, but its contents are reloaded below
	        // on every request.
	        BatteryBean batteryList = (BatteryBean)session.getAttribute("BATTERY"); 
	    
	        if (batteryList == null)
	        	batteryList = new BatteryBean();
		    
	        // The page index is converted to zero-based here, e.g. pageNum 3 becomes index 2.
	        batteryList.GetBatteryListByPage(ID, 2, pageNum-1, Constant.PAGE_SIZE, 0);
	        
	        // The total item count is published through a static GlobalVars field, not the
	        // session.
	        GlobalVars.ItemCount = batteryList.getItemCount();

	        session.setAttribute("BATTERY", batteryList);

	        /*---- Get Battery type list ----*/
			BatteryType batteryType = (BatteryType)session.getAttribute("BATTERY-TYPE");
	        if (batteryType == null)
	        	batteryType = new BatteryType();
	       
	        // Each lookup list is rebuilt on every request even when found in the session; the
	        // session copy only spares creating a new object.
	        batteryType.BuildBatteryType();
	        session.setAttribute("BATTERY-TYPE", batteryType);
	        
	        /*---- Get Capacity type list ----*/
			CapacityUnit capacityUnit = (CapacityUnit)session.getAttribute("CAPACITY-UNIT");
	        if (capacityUnit == null)
	        	capacityUnit = new CapacityUnit();
	       
	        capacityUnit.BuildCapacityUnitList();
	        session.setAttribute("CAPACITY-UNIT", capacityUnit);
    		
	        /*---- Get Cell Configuration type list ----*/
			CellConfiguration cellConfiguration = (CellConfiguration)session.getAttribute("CELL-CONFIGURATION");
	        if (cellConfiguration == null)
	        	cellConfiguration = new CellConfiguration();
	       
	        cellConfiguration.BuildCellConfigurationList();
	        session.setAttribute("CELL-CONFIGURATION", cellConfiguration); 
	        
	        /*---- Get Install state list ----*/
			BatteryInstallState batteryInstallState = (BatteryInstallState)session.getAttribute("INSTALL-STATE");
	        if (batteryInstallState == null)
	        	batteryInstallState = new BatteryInstallState();
	       
	        batteryInstallState.BuildBatteryInstallState();
	        session.setAttribute("INSTALL-STATE", batteryInstallState);
	        
	        Manufacturer manufacturer = (Manufacturer)session.getAttribute("MANUFACTURER-LIST");
	        if (manufacturer == null)
	          manufacturer = new Manufacturer();
	    
	        manufacturer.BuildManufacturerList();
	        session.setAttribute("MANUFACTURER-LIST", manufacturer);
			
			ArrayList batterySpecSimpleList = new ArrayList();
			
			// The company id is kept in the session as a String and must parse as an int, or the
			// request ends in fatal_error.
			int companyId = Integer.parseInt((String)session.getAttribute("LOGIN-USER-COMPANY-ID"));
			
			// A fresh list is filled on each request with the specs for the logged-in company
			// only.
			BatterySpecService.BuildSimpleBatterySpecList(batterySpecSimpleList, companyId);
			session.setAttribute("BATTERY-SPEC-SIMPLE-LIST", batterySpecSimpleList);
	        
	        /*---- Get Currency type list ----*/
			CurrencyType currencyType = (CurrencyType)session.getAttribute("CURRENCY-TYPE");
	        if (currencyType == null)
	        	currencyType = new CurrencyType();
	       
	        currencyType.BuildCurrencyType();
	        session.setAttribute("CURRENCY-TYPE", currencyType);
			
			return mapping.findForward("success");
		}
		catch(Exception e)
		{
			// Every failure above, including parse errors, is logged and its message is stored
			// under the session key "error" for the fatal_error page.
			getServlet().log(e.toString());
			request.getSession().setAttribute("error",e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
