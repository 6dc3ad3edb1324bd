/*
 * Saves a new node from the form. It copies the name and description onto the session node and
 * inserts it, either as a normal child or above an existing node. It then updates the node's alarm
 * state, inherits access rights from its parents, reloads it, updates its visibility and logs an
 * "added" event. The "CREATE-SITE-FROM" session value then picks the page to return to.
 * EspException codes send the user back to the input page with a message, and other exceptions go
 * to "fatal_error".
 */
package com.jalmera.esp.action.node;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.alarm.AlarmService;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.node.NodeBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class InsertNodeAction extends Action {
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {

		NodeBean node = null;
		DynaValidatorForm df = (DynaValidatorForm)form;
		HttpSession session = request.getSession();
		if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
		{
			return mapping.findForward("login");
		}
		
		node = (NodeBean)session.getAttribute("NODE");
		try {
			
			String from = (String)session.getAttribute("CREATE-SITE-FROM");	
	        // A missing or empty "CREATE-SITE-FROM" is treated like a missing node, because the
	        // return page cannot be chosen without it.
	        if(node == null || from == null || from.equals(""))
	        {
	            request.getSession().setAttribute("error", "error.invalid-operation");
	            return mapping.findForward("error");
	        }
	        
			node.setNodeName(df.getString("nodeName"));
			node.setDescription(df.getString("description"));
			
			String oprNodeType = request.getParameter("optNodeType");
			
			// Example: "optNodeType" equal to "above" calls insertAboveNode with the form's "from"
			// value, which BeforeInsertAction sets. Any other value, or none, does a plain Insert
			// using the parent ID that CreateNodeAction set.
			if("above".equals(oprNodeType)){
				node.insertAboveNode(df.getString("from"), df.getString("nodeName"), df.getString("description"));
			}else{
				node.Insert();				
			}
			//update the alarm state of the new node
			AlarmService.UpdateAlarm(node.getNodeID(), -1);
			
            //after adding the node, inherit rights from its parents
            if(node.getNodeID() != null && !node.getNodeID().equals(""))
                AccessControlService.InheritRightFromParent(node.getNodeID());
            //update the visibility of the new node
            node.DetailNodeinfo(node.getNodeID()); //reload node info
            AccessControlService.UpdateObjectVisibility(node.getNodeID());
            
			session.setAttribute("NODE", node);					
			request.setAttribute("select", node.getNodeID());
			
			EventBean event = (EventBean)session.getAttribute("EVENT");
			if(event == null)
			{
				event = new EventBean();
				session.setAttribute("EVENT", event);
			}
			/**
			 * Start Insert Event
			 * */
			Date nowTime = new Date();
			SimpleDateFormat fmtr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String eventTime = fmtr.format(nowTime);
			event.setObjectID(node.getParentID());
			// Unlike DeleteNodeAction, the event level comes from the reloaded node.
			event.setObjectLevel(node.getLevel());
			event.setEventTypeID(Constant.EVENT_TYPE_OBJECT_ADDED);
			event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
			event.setToUserID("");
			event.setMeasurementID("");
			event.setEventTime(eventTime);
			event.setEventDescription("Add Node: " + node.getNodeName());
			event.Insert();
			/* End Insert Event */
			if(from.equals("0"))
				return mapping.findForward("systemdetail");
			else if(from.equals("1"))
				return mapping.findForward("sitedetail");
			else if(from.equals("2"))
				return mapping.findForward("systemsublist");
			else if(from.equals("3"))
			{
			    // For returns to a node page, the bean's ID becomes the parent's ID, so a page
			    // that falls back to the session node's ID, as DetailNodeAction does, shows the
			    // parent and not the new node.
			    node.setNodeID(node.getParentID());
				return mapping.findForward("nodedetail");
			}
			else if(from.equals("4")) {
			    node.setNodeID(node.getParentID());
				return mapping.findForward("nodesublist");
			} else { //default error
			    // Any "CREATE-SITE-FROM" value other than "0" to "4" ends at "error", even though
			    // the node and its event have already been inserted.
			    return mapping.findForward("error");
			}
		}
		catch(EspException es)
		{
			ActionMessages errors = new ActionMessages();
			ActionMessage error = new ActionMessage(es.getCode());
			errors.add("message1", error);
			saveMessages(request, errors);    			
			// The input forward keeps the user on the form, showing the EspException code as the
			// message.
			return mapping.getInputForward();    		    		
		}    		
		catch (Exception ex){
			getServlet().log(ex.toString());
			request.getSession().setAttribute("error", ex.getMessage());
			return mapping.findForward("fatal_error");    			
		}    		
	}
}
