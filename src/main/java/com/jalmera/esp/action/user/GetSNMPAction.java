/*
 * Prepares the SNMP trap settings page for a logged-in user. CommonService.GetSNMP fills a list
 * whose first four entries are read as NMS address, agent address, community name and port. A
 * blank community or port falls back to public or 162. A session flag turns the test button on
 * only when all four form values are present, and the trap configurations go into the session with
 * their enabled ids copied to the form's config property.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SnmpTrapConfig;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class GetSNMPAction extends Action 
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
			else
			{
				ArrayList list = new ArrayList();
				// The list is filled in place and positions 0 to 3 must all exist, or the get
				// calls throw and the request ends on the fatal error page.
				CommonService.GetSNMP(list);
				
				df.set("nmsAddress", list.get(0));
				df.set("agentAddress", list.get(1));
				if (list.get(2) != null && !list.get(2).equals(""))
				{
					df.set("communityName", list.get(2));					
				}
				else
				{
					// Default community name when none is stored; the port gets 162 the same way
					// below.
					df.set("communityName", "public");
				}
				if (list.get(3) != null && !list.get(3).equals(""))
				{
					df.set("port", list.get(3));					
				}
				else
				{
					df.set("port", "162");										
				}
				// Community name and port were defaulted above, so the flag depends on the two
				// addresses: "1" only when both are non-null and non-empty, otherwise "0".
				if (df.get("nmsAddress") == null || df.get("nmsAddress").equals("") ||
					df.get("agentAddress") == null || df.get("agentAddress").equals("") ||
					df.get("communityName") == null || df.get("communityName").equals("") ||
					df.get("port") == null || df.get("port").equals(""))					
				{
					session.setAttribute("snmp-test-button-enabled", "0");					
				}
				else
				{
					session.setAttribute("snmp-test-button-enabled", "1");										
				}
								
				ArrayList<SnmpTrapConfig> configList = CommonService.listSnmpTrapConfig();
				session.setAttribute("SNMP_TRAP_CONFIG", configList);
				
				ArrayList<String> configIdList = new ArrayList<String>();
				// Same enabled-id collection as for notifications: among configs 2, 4 and 5 with 2
				// and 5 enabled, the form gets {"2", "5"}.
				for(SnmpTrapConfig config: configList) {
					if(config.isEnabled()) {
						configIdList.add(Integer.toString(config.getConfigId()));
					}
				}
				
				String[] idArray = new String[configIdList.size()];
				for(int i = 0; i < configIdList.size(); i++) {
					idArray[i] = configIdList.get(i);
				}
				df.set("config", idArray);
								
				return mapping.findForward("success");			
			}
		}
		catch(Exception ex)
		{
			getServlet().log(ex.getMessage());
			request.getSession().setAttribute("error", ex.getMessage());
			return mapping.findForward("fatal_error");  			
		}
	}
}
