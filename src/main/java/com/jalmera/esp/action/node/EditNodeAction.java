/*
 * Fills the edit form for a node. It takes the ID from "select" or falls back to the session
 * node's ID, reloads the session node with it, copies the ID, name and description into the form,
 * and stores the node back in the session. Login and session-node checks come first, and
 * exceptions are logged and sent to "fatal_error".
 */
package com.jalmera.esp.action.node;

import com.jalmera.esp.model.node.NodeBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class EditNodeAction extends Action {
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		
		try {
			
			DynaValidatorForm df =(DynaValidatorForm)form;
			
			String id = request.getParameter("select");			
			HttpSession session = request.getSession();
			
			if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
			{
				return mapping.findForward("login");
			}            
            
            NodeBean node = (NodeBean)session.getAttribute("NODE");
            if(node == null)
            {
                request.getSession().setAttribute("error", "error.invalid-operation");
                return mapping.findForward("error");
            }
			if(id == null || id.equals(""))
				id = node.getNodeID();
			
			//edit normal node
			node.DetailNodeinfo(id);
			// Unlike CopyNodeAction, this action also puts the node ID in the form.
			df.set("nodeID", node.getNodeID());
			df.set("nodeName", node.getNodeName());
			df.set("description", node.getDescription());
			
			// The session bean now holds the selected node, even when "select" named a different
			// node than the one stored before.
			session.setAttribute("NODE", node);			
			return mapping.findForward("success");
		}
		catch (Exception ex)
		{
			getServlet().log(ex.getMessage());
			request.getSession().setAttribute("error", ex.getMessage());
			return mapping.findForward("fatal_error");    			
		}
		
	}

}
