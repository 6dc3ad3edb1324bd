/*
 * Prepares the session node for a new node. After the login and session-node checks, it reads
 * "CREATE-NODE-FROM" from the session and, by that code, sets the parent ID to empty or to the
 * node's own ID. It then stores the node back and forwards to "ok". Any exception, such as a
 * missing or non-numeric "CREATE-NODE-FROM", goes to "fatal_error".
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

/**
 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
 **/
public class CreateNodeAction extends Action{
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response){
		
		NodeBean node = null;
		
		try {
			HttpSession session = request.getSession();
			if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
			{
				return mapping.findForward("login");
			}
			
			node =(NodeBean)session.getAttribute("NODE");
			
			if (null == node&& null == node){
			    request.getSession().setAttribute("error", "error.invalid-operation");
			    return mapping.findForward("error");
			}
			int addFrom = 0;
			if(node == null)
			{
				request.getSession().setAttribute("error", "error.invalid-operation");
	            return mapping.findForward("error");
			}
			if(node == null)
			{
				node =new NodeBean();
			}
			// The attribute holds a string; DetailNodeAction stores "3", for example, which parses
			// to 3 and selects a branch that makes the current node the parent.
			addFrom = Integer.parseInt(session.getAttribute("CREATE-NODE-FROM").toString());
			switch(addFrom)
			{
            // Codes 0 and 2 start a node with no parent, while 1, 3, 4, 5 and any other value make
            // the current node the parent.
            case 0:
                node.setParentID("");
                break;
            case 1:
                // The same bean is reused, so its parent ID and node ID now hold the same value.
                node.setParentID(node.getNodeID());
                break;
            case 3:
                node.setParentID(node.getNodeID());
                break;
            case 4:
                node.setParentID(node.getNodeID());
                break;
			case 2:
				node.setParentID("");
				break;
	        case 5:
                node.setParentID(node.getNodeID());
                //"3" makes the insert return to the node detail page
                session.setAttribute("CREATE-SITE-FROM", "3");
                break;
			default: // else, create under the current node.
				node.setParentID(node.getNodeID());
				break;
			}
			// InsertNodeAction reads this "NODE" attribute and inserts the node using the parent
			// ID set here.
			session.setAttribute("NODE", node);			
			return mapping.findForward("ok");  				
		} 
		catch (Exception ex)
		{
			getServlet().log(ex.toString());
			request.getSession().setAttribute("error", ex.getMessage());
			return mapping.findForward("fatal_error");    			
		}
	}    	    
}
