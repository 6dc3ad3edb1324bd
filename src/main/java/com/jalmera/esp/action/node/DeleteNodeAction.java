/*
 * Deletes the node kept in the session, refusing when CommonService reports that it has children.
 * It records two events around the delete, one before it starts and one after it completes, both
 * filed under the node's parent. EspException codes are shown as messages on the "fail" page, and
 * other exceptions are logged and sent to "fatal_error".
 */
package com.jalmera.esp.action.node;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.model.common.CommonService;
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
import com.jalmera.esp.common.Constant;

public class DeleteNodeAction extends Action{

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		try {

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
            /**
             * now check if this node has children, if yes, show error to user
             * */
            if(CommonService.CheckChildren(node.getNodeID()) != 0)
            {
                // Any nonzero result from CheckChildren counts as having children, so only 0 lets
                // the delete continue.
                ActionMessages errors = new ActionMessages();
                ActionMessage error = new ActionMessage("node.error.has-children");
                errors.add("message1", error);
                saveMessages(request, errors);
                return mapping.findForward("fail");  
            }
			
			// The event bean is kept in the session and created on first use; the same bean is
			// filled and inserted twice below.
			EventBean event =(EventBean) session.getAttribute("EVENT");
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
			// The event is filed under the parent ID rather than the deleted node's ID. The object
			// level is fixed at 2 here, while InsertNodeAction takes it from the node.
			event.setObjectID(node.getParentID());
			event.setObjectLevel(2);
			event.setEventTypeID(Constant.EVENT_TYPE_OBJECT_REMOVED);
			event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
			event.setToUserID("");
			event.setMeasurementID("");
			event.setEventTime(fmtr.format(nowTime));
			event.setEventDescription("Starting Delete Entity: " + node.getNodeName());
			// The start event is inserted before the delete, so if Delete throws, only the start
			// event exists and the completion event is never written.
			event.Insert();
						
			node.Delete();
			// Only the time and description change; the other event fields set above are reused
			// for the second insert.
			event.setEventTime(fmtr.format(new Date()));
			event.setEventDescription("Completed Delete Entity: " + node.getNodeName());
			event.Insert();
			
            return mapping.findForward("ok");
		}
		catch(EspException es)
		{
			ActionMessages errors = new ActionMessages();
			ActionMessage error = new ActionMessage(es.getCode());
			errors.add("message1", error);
			saveMessages(request, errors);
			return mapping.findForward("fail");    	
		}
		catch (Exception ex){
			getServlet().log(ex.toString());
			request.getSession().setAttribute("error", ex.getMessage());
			return mapping.findForward("fatal_error");    			
		}    		
	}
}
