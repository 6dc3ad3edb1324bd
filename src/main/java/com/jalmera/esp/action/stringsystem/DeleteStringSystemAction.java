/*
 * Deletes the string system held in the session and records two site-level events around the
 * deletion: "Starting Delete" before it and "Completed Delete" after it. Both events are written
 * through one EventBean kept in the session, whose fields are set once and then partly overwritten
 * for the second insert. If Delete throws an EspException, only the starting event exists, and the
 * error code is shown through the "fail" forward. Other exceptions go to fatal_error.
 */
package com.jalmera.esp.action.stringsystem;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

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

public class DeleteStringSystemAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response) {

		try {
			//Retrive Session
			HttpSession session = request.getSession();
			//Check Session
			if ((session.getAttribute("LOGIN-USER-ID") == null)
					|| session.getAttribute("LOGIN-USER-ID").equals(""))
				return mapping.findForward("login");
			//Retrive Object
			StringSystemBean stringSystem = (StringSystemBean) session
					.getAttribute("STRING-SYSTEM");
			//Check null
			if (stringSystem == null) {
				request.getSession().setAttribute("error",
						"error.invalid-operation");

				return mapping.findForward("error");
			}
			Date nowTime = new Date();
			// Both event times use this one formatter, so they share the "yyyy-MM-dd HH:mm:ss"
			// layout.
			SimpleDateFormat fmtr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			// The EventBean is created and stored in the session only on first use; later actions
			// reuse the same object and overwrite its fields.
			EventBean event = (EventBean)session.getAttribute("EVENT");
			if( event == null ){
				event = new EventBean();
				session.setAttribute("EVENT", event );
			}
			// The event is filed against the owning site, using the bean's site ID and the site
			// level, rather than against the string system itself.
			event.setObjectID( stringSystem.getSiteID() );
			event.setObjectLevel( Constant.SITE_LEVEL );
			event.setEventTypeID( Constant.EVENT_TYPE_OBJECT_REMOVED );
			event.setByUserID((String)session.getAttribute("LOGIN-USER-ID"));
			event.setToUserID("");
			event.setMeasurementID("");
			event.setEventTime( fmtr.format(nowTime) );
			event.setEventDescription( "Starting Delete Battery Plant: " +  stringSystem.getStringSystemName() );
			// The start event is inserted before the deletion, so an attempt leaves a record even
			// when Delete fails.
			event.Insert();

			stringSystem.Delete();

			// A fresh Date gives the completion event the time after Delete returns. Object,
			// level, type and users are carried over from the start event, and only the time and
			// description change.
			event.setEventTime( fmtr.format(new Date()) );
			// The name comes from the same in-memory bean that was just deleted from storage.
			event.setEventDescription( "Completed Delete Battery Plant: " +  stringSystem.getStringSystemName() );
			event.Insert();

			//Jump to Success
			return mapping.findForward("ok");
		} catch( EspException e ){
			// The EspException code becomes a message resource key under "message1" and is shown
			// on the "fail" page.
			ActionMessages errors = new ActionMessages();
			ActionMessage ee = new ActionMessage( e.getCode() );
			errors.add("message1", ee);
			this.saveMessages( request, errors );
			//Jump to Error
			return mapping.findForward("fail");
		} catch (Exception e) {
			this.getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
