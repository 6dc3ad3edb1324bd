/*
 * Prepares the battery spec list page. It checks login and, outside CelltraqNet mode, the
 * configure right. It then works out the manufacturer and jalmera-flag filters, preferring request
 * parameters, falling back to values remembered in the session, and remembering new ones. The
 * filtered list is built into session BATTERY-SPEC-LIST, and the lookup lists are rebuilt into the
 * session. Finally it sets config-overview-only and forwards to "success" or to
 * "celltraqNetSuccess", depending on GlobalVars.CelltraqNet. Exceptions are logged, and it
 * forwards to "fatal_error" with the message stored in session "error".
 */
package com.jalmera.esp.action.batteryspec;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.accesscontrol.SystemAccessControl;
import com.jalmera.esp.model.batteryspec.BatteryGeneration;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.batteryspec.BatteryType;
import com.jalmera.esp.model.batteryspec.CapacityUnit;
import com.jalmera.esp.model.batteryspec.CellConfiguration;
import com.jalmera.esp.model.batteryspec.Manufacturer;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import com.jalmera.esp.common.Constant;

public class GetBatterySepcListAction extends Action  {
	
	public GetBatterySepcListAction() {
		super();
	}
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		try {
			HttpSession session=request.getSession();
			
			if ( (session.getAttribute("LOGIN-USER-ID")==null) || (session.getAttribute("LOGIN-USER-ID").equals("")) )
			{
				return mapping.findForward("login");
			}
			
			// MODE is only compared when CelltraqNet is off. If it is absent there, the equals
			// call throws and the catch forwards to fatal_error.
			String mode=(String)session.getAttribute("MODE");

			// acb is read again at the end to decide config-overview-only, so LOGIN-USER-RIGHT
			// must be present on both paths.
			SystemAccessControl acb=(SystemAccessControl) session.getAttribute("LOGIN-USER-RIGHT");
			if (!GlobalVars.CelltraqNet) {
				// A user in CONFIGURE mode without the system-configure right is sent to
				// "errormsg", with the message key "error.no-access" stored in the session.
				if (	(mode.equals("CONFIGURE"))
					&&	(!acb.isSystemConfigure())) {
					
					request.getSession().setAttribute("error","error.no-access");
					return mapping.findForward("errormsg");
				}
			}
			
			ArrayList batterySpecList=new ArrayList();				
			
			BatterySpecBean batterySpec=new BatterySpecBean();
			
			// A request value wins and is remembered for later requests. Otherwise the remembered
			// session value is used. If neither exists, the bean keeps its default manufacturer.
			if(request.getParameter("mfgID")!=null){
				batterySpec.setManufacturerID(request.getParameter("mfgID"));
				session.setAttribute("mfgID",request.getParameter("mfgID"));
			}else if(session.getAttribute("mfgID")!=null){
				batterySpec.setManufacturerID( (String)session.getAttribute("mfgID"));
			}
			
			if(request.getParameter("jalmeraFlag")!=null){
				// parseInt throws on a non-numeric flag, which ends in fatal_error.
				batterySpec.setJalmeraFlag(Integer.parseInt(request.getParameter("jalmeraFlag")));
				session.setAttribute("jalmeraFlag",request.getParameter("jalmeraFlag"));
			}else if(session.getAttribute("jalmeraFlag")!=null){
				batterySpec.setJalmeraFlag(Integer.parseInt(session.getAttribute("jalmeraFlag").toString()));
			}else {
				// With no flag anywhere, the bean uses JALMERA_DEFINE, and the text "1" is
				// remembered; later requests parse that "1" from the session.
				batterySpec.setJalmeraFlag(Constant.JALMERA_DEFINE);
				session.setAttribute("jalmeraFlag","1");
			}
						
			// The header is hidden only when all three hold: CelltraqNet mode, a non-supervisor
			// login, and the flag equal to JALMERA_DEFINE.
			if (		(GlobalVars.CelltraqNet)
					&&	(!Session.isLoginSupervisor(request))
					&&	(batterySpec.getJalmeraFlag() == Constant.JALMERA_DEFINE) ) {
				session.setAttribute("batterySpecHideJalmeraHeader",true);
			}else {
				session.setAttribute("batterySpecHideJalmeraHeader",false);
			}
			
			// These settings go with the filters into BuildBatterySpecList, which fills
			// batterySpecList in place before it is stored.
			batterySpec.setCelltraqNetFlag(GlobalVars.CelltraqNet);
			batterySpec.setSupervisor(Session.isLoginSupervisor(request));
			batterySpec.setCompanyId(Session.getLoginCompanyID(request));
				
			BatterySpecService.BuildBatterySpecList(batterySpecList,batterySpec);
			session.setAttribute("BATTERY-SPEC-LIST",batterySpecList);
			
			Manufacturer manufacturer=(Manufacturer) session.getAttribute("MANUFACTURER-LIST");
			if (manufacturer == null) {
				manufacturer=new Manufacturer();
			}
			
			manufacturer.BuildManufacturerList();
			session.setAttribute("MANUFACTURER-LIST",manufacturer);
			// Runs after the list is rebuilt and stored, and checks the manufacturer selected for
			// this request.
			manufacturer.checkManufacturerInUse(batterySpec.getManufacturerID());
			
			BatteryType batteryType=(BatteryType) session.getAttribute("BATTERY-TYPE");
			if (batteryType == null){
				batteryType=new BatteryType();
			}
			batteryType.BuildBatteryType();
			session.setAttribute("BATTERY-TYPE",batteryType);
				
			CapacityUnit capacityUnit=(CapacityUnit) session.getAttribute("CAPACITY-UNIT");
			if (capacityUnit == null){
				capacityUnit=new CapacityUnit();
			}
			capacityUnit.BuildCapacityUnitList();
			session.setAttribute("CAPACITY-UNIT",capacityUnit);
			
			CellConfiguration cellConfiguration=(CellConfiguration) session.getAttribute("CELL-CONFIGURATION");
			if (cellConfiguration == null){
				cellConfiguration=new CellConfiguration();
			}
			cellConfiguration.BuildCellConfigurationList();
			session.setAttribute("CELL-CONFIGURATION",cellConfiguration);
			
			// This page also needs battery generations, which the detail action does not load.
			BatteryGeneration batteryGeneration=(BatteryGeneration) session.getAttribute("BATTERY-GENERATION");
			if (batteryGeneration == null){
				batteryGeneration=new BatteryGeneration();
			}
			batteryGeneration.BuildBatteryGeneration();
			session.setAttribute("BATTERY-GENERATION",batteryGeneration);
			
			// Outside CelltraqNet, the value is always "0". In CelltraqNet mode it is "1" only
			// when the user has neither the configure right nor supervisor login; for example, a
			// supervisor without the configure right gets "0".
			if (!GlobalVars.CelltraqNet) {
				session.setAttribute("config-overview-only","0");
				return mapping.findForward("success");
			} else {
				if (		(!acb.isSystemConfigure())
						&&	(!Session.isLoginSupervisor(request)) ) {
					session.setAttribute("config-overview-only","1");
				} else {
					session.setAttribute("config-overview-only","0");
				}
				
				return mapping.findForward("celltraqNetSuccess");
			}
		} catch (Exception e) {
         	this.getServlet().log(e.toString());
         	request.getSession().setAttribute("error",e.getMessage());
         	return mapping.findForward("fatal_error");
		}
	}
}
