/*
 * Shows the string systems under the system view for a logged-in user. It reuses the SYSTEM bean
 * from the session or creates a new one, sets its index from the user's role, then refreshes it
 * and builds its string system list. It stores the bean back in the session, clears the
 * current-object selection and alarm state, and sets both creation markers to "2".
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.system.SystemBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewCustomerInSystemAction extends Action
{
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) 
	{
		HttpSession session = request.getSession();
		try
		{
			if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
				return mapping.findForward("login");
			SystemBean system = (SystemBean)session.getAttribute("SYSTEM");
			if(system == null)
				system = new SystemBean();
			// Administrators get index 2 and everyone else gets index 1, and this is set before
			// Refresh so the refresh uses it.
			if(!Session.isLoginAdministrator(request))
				system.setIndex(1);
			else
				system.setIndex(2);
			system.Refresh();
			system.BuildStringSystemList();
			session.setAttribute("SYSTEM", system);
			// The current object id, alarm and warning are blanked so that nothing from an earlier
			// object view carries over.
			session.setAttribute("CURRENT-OBJECT-ID", "");
			session.setAttribute("CURRENT-OBJECT-ALARM", "");
			session.setAttribute("CURRENT-OBJECT-WARNING", "");
			session.setAttribute("CREATE-CUSTOMER-FROM", "2");
			session.setAttribute("CREATE-STRING-SYSTEM-FROM", "2");
			return mapping.findForward("success");
		}
		catch(Exception e)
		{
			getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
