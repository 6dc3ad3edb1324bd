/*
 * Opens the detail view of the system stored in the session. It checks login and configure rights,
 * points the warehouse context at the selected system, and resets the create-from flags. It also
 * makes sure SITE, NODE and SITE-TYPE beans exist, then picks the forward from the access rules.
 * Any exception is logged and sent to fatal_error.
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.accesscontrol.SystemAccessControl;
import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.site.SiteTypeBean;
import com.jalmera.esp.model.system.SystemBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DetailSystemAction 
extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {

		try {
			// The select parameter chooses the warehouse ID; when it is absent or empty, the
			// session system's own ID is used.
			String id = request.getParameter("select");
			HttpSession session = request.getSession();
			session.setAttribute("hierarchy-created", "");
			if (session.getAttribute("LOGIN-USER-ID")==null ||
				session.getAttribute("LOGIN-USER-ID").equals("")) {
				return mapping.findForward("login");
			}
			
        	SystemBean system = (SystemBean)session.getAttribute("SYSTEM");

            if(system==null) {
            	request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }

        	if(id==null || id.equals("")) {
				id = system.getSystemID();
			}
			
			String mode = (String)session.getAttribute("MODE");
			SystemAccessControl acb = (SystemAccessControl) session.getAttribute("LOGIN-USER-RIGHT");
            // The configure-right check applies only when CelltraqNet is off and the mode is
            // CONFIGURE. In that case MODE must be in the session, since a null mode makes equals
            // throw and the request ends in fatal_error.
            if(!GlobalVars.CelltraqNet && mode.equals("CONFIGURE") && !acb.isSystemConfigure()){
                request.getSession().setAttribute("error", "error.no-access");
                return mapping.findForward("errormsg");
            }
			
			session.setAttribute("SYSTEM", system);
			session.setAttribute("CREATE-CUSTOMER-FROM", "0");
			// The warehouse context is set to the chosen id at level 0, and the current object
			// shows the system's name with its alarm and warning counts as strings.
			session.setAttribute("WAREHOUSE-ID", id);
			session.setAttribute("WAREHOUSE-LEVEL", "0");
			session.setAttribute("CURRENT-OBJECT-NAME", system.getSystemName());
			session.setAttribute("CURRENT-OBJECT-ALARM", Integer.toString(system.getNumberOfAlarm()));
			session.setAttribute("CURRENT-OBJECT-WARNING", Integer.toString(system.getNumberOfWarning()));
			
			//reset string related parameter
			session.setAttribute("CREATE-STRING-SYSTEM-FROM", "0");
			
			//reset site related parameter
			session.setAttribute("CREATE-SITE-FROM", "0");
			
			//reset node related parameter
			session.setAttribute("CREATE-NODE-FROM", "0");
			
			
			// Existing SITE and NODE beans are kept, and empty ones are created only when missing,
			// so both keys hold a bean after this step.
			SiteBean site = (SiteBean)session.getAttribute("SITE");
			if(site == null)
				site = new SiteBean();
			session.setAttribute("SITE", site);
			
			NodeBean node = (NodeBean)session.getAttribute("NODE");
			if(node == null)
				node = new NodeBean();
			session.setAttribute("NODE", node);
			
			SiteTypeBean SiteTypeList = (SiteTypeBean)session.getAttribute("SITE-TYPE");
			if(SiteTypeList == null)
				SiteTypeList = new SiteTypeBean();
			
			// Site types are rebuilt on every visit, even when a cached bean is reused.
			SiteTypeList.BuildSiteType();
			session.setAttribute("SITE-TYPE", SiteTypeList);

			session.setAttribute("hierarchy-data", "");
			
            // With CelltraqNet on, a user who lacks the configure right and is not a supervisor
            // gets the overview-only flag and goes to battery_spec instead of success; every other
            // case sets the flag to 0.
            if(!GlobalVars.CelltraqNet){
                session.setAttribute("config-overview-only", "0");
            }else{
                if(!acb.isSystemConfigure() && !Session.isLoginSupervisor(request)){
                    session.setAttribute("config-overview-only", "1");
                    return mapping.findForward("battery_spec");
                }else{
                    session.setAttribute("config-overview-only", "0");
                }
            }
            
            
			return mapping.findForward("success");
			
		} catch (Exception e) {
			getServlet().log(e.getMessage());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
