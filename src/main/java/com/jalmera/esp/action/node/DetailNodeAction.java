/*
 * Loads a node for display. It takes the ID from the "select" parameter or falls back to the
 * session node's ID, reloads the session node with it, and records whether the user may create
 * above it. It also sets session markers that the create and insert actions read later. Any
 * exception is logged and sent to "fatal_error".
 */
package com.jalmera.esp.action.node;

import com.jalmera.esp.model.accesscontrol.AccessControlBean;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.site.SiteBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DetailNodeAction extends Action{
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response){
		try {
			
			String id = request.getParameter("select");
			HttpSession session = request.getSession();
			if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
			{
				return mapping.findForward("login");
			}                        
			NodeBean node =(NodeBean)session.getAttribute("NODE");
            if(node == null)
            {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }
			// With no "select" parameter, the action simply refreshes the node already in the
			// session.
			if(id == null || id.equals(""))
				id = node.getNodeID();
			//get the node info.
			node.DetailNodeinfo(id);
			/**
			 * Creating above this node is allowed only if the user can configure or read its parent
			 * */
			AccessControlBean accessControl = new AccessControlBean();
			// A null parent ID is passed as an empty string, so a node with no parent still gets
			// an access check.
			AccessControlService.BuildAccessControlByUserAndObject(accessControl, node.getParentID() == null ?"": node.getParentID(), (String)session.getAttribute("LOGIN-USER-ID"));
            if(accessControl.isConfigure() || accessControl.isRead())
                session.setAttribute("can-create-above", "yes");
            else
                session.setAttribute("can-create-above", "no");
			session.setAttribute("NODE", node);
			// In both attributes, "3" routes later steps back to this node: CreateNodeAction
			// parses CREATE-NODE-FROM "3" to use this node as the parent, and InsertNodeAction
			// forwards to "nodedetail" for CREATE-SITE-FROM "3".
			session.setAttribute("CREATE-SITE-FROM", "3");
    		session.setAttribute("CREATE-NODE-FROM", "3");
			session.setAttribute("WAREHOUSE-ID", id);
			session.setAttribute("WAREHOUSE-LEVEL","3");
			// A site bean is created when absent, so the "SITE" attribute is always set after this
			// action.
			SiteBean site = (SiteBean)session.getAttribute("SITE");
			if(site == null) 
			{
				site = new SiteBean();
			}
			session.setAttribute("SITE", site);			
			return mapping.findForward("success");
		}
		catch (Exception ex){
			getServlet().log(ex.getMessage());
			request.getSession().setAttribute("error", ex.getMessage());
			return mapping.findForward("fatal_error");    			
		}        
	}	
}
