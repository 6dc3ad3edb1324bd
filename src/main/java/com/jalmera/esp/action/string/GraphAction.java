package com.jalmera.esp.action.string;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

/**
 * Implementation of <strong>Action </strong> that handles a request to show
 * a discharge graph.
 */

public class GraphAction extends Action {

	// ---------------------------------------------------------------- Methods

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it). Return
	 * an ActionForward instance describing where and how control should be
	 * forwarded.
	 * 
	 * @param mapping
	 *            the action mapping used to select this instance
	 * @param form
	 *            the optional action form bean for this request (if any)
	 * @param request
	 *            the HTTP request we are processing
	 * @param response
	 *            the HTTP response we are creating
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		DynaValidatorForm dynaForm = (DynaValidatorForm) form;
		HttpSession session = request.getSession();
		ArrayList dischargedList = new ArrayList();
		String id = request.getParameter("o");
		String date = request.getParameter("t");
		String desc = request.getParameter("i");

		// fixed default object id
		if (id == null || id.equals("")) {
			id = "FED42FC3-B9F2-4F81-98A4-210172A23AC5";
		}

		// get the date if not exist
		if (date == null || date.equals("")) {
			date = (String) session.getAttribute("DISCHARGE-LAST-DATE");
			if (date == null || date.equals("")) {
				date = "2007-05-31";
			}
		}

		dynaForm.set("date1", date);
		session.setAttribute("DISCHARGE-ITEM", desc);
		session.setAttribute("DISCHARGE-DATE", date);
		session.setAttribute("DISCHARGE-OBJECT-ID", id);

		if (session.getAttribute("LOGIN-USER-ID") == null
				|| session.getAttribute("LOGIN-USER-ID").equals("")) {
			return mapping.findForward("login");
		}

		try {
			session.setAttribute("DISCHARGE-DATE-LIST", dischargedList);

			// success, return the forward
			return (mapping.findForward("success"));

		}

		// exception, post the error condition and return failure
		catch (Exception e) {
			getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return (mapping.findForward("fatal_error"));
		}
	}
}
