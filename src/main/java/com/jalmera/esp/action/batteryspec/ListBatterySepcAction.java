/*
 * Answers an asynchronous request with JSON listing battery specs filtered by the batteryTypeID
 * and mfgID parameters. execute checks the login, builds the text with buildSpecListByType and
 * writes it through setResponseJsonContent. The body always has the shape {"list":{"specs":X}}. X
 * is an array of spec objects, or the string "" when nothing matched or building failed. The same
 * CelltraqNet, supervisor and company settings as the list page are passed to the service.
 */
package com.jalmera.esp.action.batteryspec;

import com.jalmera.esp.action.common.BasicAction;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Session;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.BatterySpecService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListBatterySepcAction extends BasicAction {
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		try {
			// login
			if (!isValidUser(request)) {
				return mapping.findForward("login");
			}

			String content = buildSpecListByType(mapping, form, request, response);

			setResponseJsonContent(mapping, form, request, response, content);
			
    		// Returning null tells Struts the response is already written, so no view is forwarded
    		// to.
    		return null;
		} catch (Exception e) {
			this.getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
	
	// builds the JSON list of battery specs for the requested battery type and manufacturer
	public String buildSpecListByType(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		StringBuilder specBuilder = new StringBuilder();
		
		// This prefix is closed by the "}}" appended after the try, so every path, including the
		// catch, returns a complete object.
		specBuilder.append("{\"list\":{\"specs\":");

		try {
			
			// A missing or non-numeric batteryTypeID throws here, and the catch yields specs "".
			int batteryTypeID = Integer.parseInt(request.getParameter("batteryTypeID"));
			String manufacturerID = request.getParameter("mfgID");			
			
			ArrayList batterySpecList=new ArrayList();
			
			BatterySpecBean batterySpec=new BatterySpecBean();
			batterySpec.setBatteryTypeID(batteryTypeID);
			batterySpec.setManufacturerID(manufacturerID);
			batterySpec.setCelltraqNetFlag(GlobalVars.CelltraqNet);
			batterySpec.setSupervisor(Session.isLoginSupervisor(request));
			batterySpec.setCompanyId(Session.getLoginCompanyID(request));
			
			BatterySpecService.BuildBatterySpecListByParameter(batterySpecList,batterySpec);
			
			// An empty result gives specs the value "" instead of an empty array, so callers must
			// handle both forms.
			if(batterySpecList != null && batterySpecList.size() > 0){
				List<StringBuilder> specList = new ArrayList<StringBuilder>();
				
				for(int i = 0; i < batterySpecList.size(); i ++){
					BatterySpecBean batterySpecBean =(BatterySpecBean) batterySpecList.get(i);
					
					StringBuilder subSpec = new StringBuilder();
					subSpec.append("{");
					
					subSpec.append("\"specId\":\"");
					// Every value is written as a quoted string. Only the manufacturer, type name
					// and model are passed through jsonEscape; the id and numbers are appended as
					// they are.
					subSpec.append(batterySpecBean.getBatterySpecID());
					subSpec.append("\"");
					subSpec.append(",");
					
					subSpec.append("\"mfg\":\"");
					subSpec.append(Utility.jsonEscape(batterySpecBean.getManufacturerName()));
					subSpec.append("\"");
					subSpec.append(",");
					
					subSpec.append("\"typeName\":\"");
					subSpec.append(Utility.jsonEscape(batterySpecBean.getBatteryTypeName()));
					subSpec.append("\"");
					subSpec.append(",");
					
					subSpec.append("\"volt\":\"");
					// A voltage of 0 or less is written as "", while conductance is written even
					// when 0; for example, voltage 12 gives "12" and voltage 0 gives "".
					subSpec.append(batterySpecBean.getRatedBatteryVoltage() > 0 ? batterySpecBean.getRatedBatteryVoltage() : "" );
					subSpec.append("\"");
					subSpec.append(",");
					
					subSpec.append("\"conduct\":\"");
					subSpec.append(batterySpecBean.getRatedBatteryConductance());
					subSpec.append("\"");
					subSpec.append(",");
					
					subSpec.append("\"model\":\"");
					subSpec.append(Utility.jsonEscape(batterySpecBean.getModelNumber()));
					subSpec.append("\"");
					
					subSpec.append("}");
					specList.add(subSpec);
				}
				
				// Appending the list uses its toString, which wraps the elements in brackets and
				// separates them with ", ". Two specs give [{...}, {...}], a valid JSON array.
				specBuilder.append(specList);
			} else {
				specBuilder.append("\"\"");
			}
		}catch (Exception e) {
			// The array is appended only after the loop finishes, so a failure part way through
			// leaves just the prefix, and "" completes it.
			this.getServlet().log(e.toString());
			specBuilder.append("\"\"");
		}
		
		specBuilder.append("}}");
		
		return specBuilder.toString();
    }
}
