/*
 * Loads one battery spec chosen by the "select" request parameter, stores it in the session as
 * BATTERY-SPEC and copies its fields into the Struts form so the detail page can show and edit
 * them. Before forwarding to "success", it reloads the lookup lists the page's drop-downs read
 * from the session: battery types, capacity units, cell configurations and manufacturers. It also
 * stores whether the spec is in use. With no logged-in user it forwards to "login". Any exception
 * is logged, its message is stored under session "error", and it forwards to "fatal_error".
 */
package com.jalmera.esp.action.batteryspec;

import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.batteryspec.BatteryType;
import com.jalmera.esp.model.batteryspec.CapacityUnit;
import com.jalmera.esp.model.batteryspec.CellConfiguration;
import com.jalmera.esp.model.batteryspec.Manufacturer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class DetailBatterySpecificationAction extends Action
{
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {    	
        try {
			HttpSession Session=request.getSession();
			// A user counts as logged out when LOGIN-USER-ID is missing or equals the empty
			// string; the null test must come first so equals is not called on null.
			if ( (Session.getAttribute("LOGIN-USER-ID")==null) || (Session.getAttribute("LOGIN-USER-ID").equals("")) )
	     	{
				return mapping.findForward("login");
	     	}
			
			// The id is taken as sent, without checks, and the same value is used to load the
			// bean, fill the form and run the in-use check.
			String specID=request.getParameter("select");		
			
			BatterySpecBean batterySpec=new BatterySpecBean();
			batterySpec.DetailBatterySpec(specID);
			Session.setAttribute("BATTERY-SPEC",batterySpec);
			
			// The cast needs the mapping's form bean to be a DynaValidatorForm declaring every
			// property set below. Numeric bean values are stored as text through Integer.toString,
			// so a voltage of 12 becomes "12".
			DynaValidatorForm df=(DynaValidatorForm) form;
			df.set("batterySpecID",specID);
			df.set("jalmeraFlag",Integer.toString(batterySpec.getSourceFlag()));
			df.set("manufacturerID",batterySpec.getManufacturerID());
			// The manufacturer name is cleared rather than filled from the bean.
			df.set("manufacturerName","");
			df.set("batteryTypeID",Integer.toString(batterySpec.getBatteryTypeID()));
			df.set("modelNumber",batterySpec.getModelNumber());
			df.set("numberOfCell",Integer.toString(batterySpec.getNumberOfCell()));
			df.set("pairsOfPosts",Integer.toString(batterySpec.getPairsOfPosts()));
			df.set("cellConfigurationID",Integer.toString(batterySpec.getCellConfigurationID()));
			df.set("ratedBatteryVoltage",Integer.toString(batterySpec.getRatedBatteryVoltage()));
			df.set("ratedBatteryConductance",Integer.toString(batterySpec.getRatedBatteryConductance()));
			df.set("ratedBatteryCapacity",Integer.toString(batterySpec.getRatedBatteryCapacity()));
			df.set("ratedCellVoltage",Integer.toString(batterySpec.getRatedCellVoltage()));
			df.set("ratedCellConductance",Integer.toString(batterySpec.getRatedCellConductance()));
			df.set("ratedCellCapacity",Integer.toString(batterySpec.getRatedCellCapacity()));
			df.set("capacityUnitID",Integer.toString(batterySpec.getCapacityUnitID()));
			// A second copy of the loaded battery conductance is kept next to the editable one,
			// and reCalculateAlert starts at "0".
			df.set("oldratedBatteryConductance",Integer.toString(batterySpec.getRatedBatteryConductance()));
			df.set("reCalculateAlert",Integer.toString(0));
			
			// The session's manufacturer object is reused if present; it is rebuilt and stored
			// back further down, after the other lists.
			Manufacturer manufacturer=(Manufacturer) Session.getAttribute("MANUFACTURER-LIST");
			if (manufacturer == null) {
				manufacturer=new Manufacturer();
			}
			
			BatteryType batteryType=(BatteryType) Session.getAttribute("BATTERY-TYPE");
			if (batteryType == null){
				batteryType=new BatteryType();
			}
			// Build runs on every request, even for an object taken from the session, so the list
			// is reloaded each time and written back under the same key.
			batteryType.BuildBatteryType();
			Session.setAttribute("BATTERY-TYPE",batteryType);
			
			CapacityUnit capacityUnit=(CapacityUnit) Session.getAttribute("CAPACITY-UNIT");
			if (capacityUnit == null){
				capacityUnit=new CapacityUnit();
			}
			capacityUnit.BuildCapacityUnitList();
			Session.setAttribute("CAPACITY-UNIT",capacityUnit);
			
			CellConfiguration cellConfiguration=(CellConfiguration) Session.getAttribute("CELL-CONFIGURATION");
			if (cellConfiguration == null){
				cellConfiguration=new CellConfiguration();
			}
			cellConfiguration.BuildCellConfigurationList();
			Session.setAttribute("CELL-CONFIGURATION",cellConfiguration);
		
			manufacturer.BuildManufacturerList();
			Session.setAttribute("MANUFACTURER-LIST",manufacturer);
			// The in-use result is stored as the text "true" or "false".
			Session.setAttribute("spec-in-use",Boolean.toString(BatterySpecService.IsSpecInUse(specID)));
			
			return mapping.findForward("success");
         
		} catch (Exception e) {
			// The error page reads the message from the session attribute "error".
			this.getServlet().log(e.toString());
         	request.getSession().setAttribute("error",e.getMessage());
         	return mapping.findForward("fatal_error");
		}
    }    
}
