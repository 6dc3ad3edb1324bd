/*
 * Prepares the system-level view for a logged-in user. It loads the session's SystemBean, or
 * creates one, then refreshes it and rebuilds its sub nodes. When a site search has run, it keeps
 * only the sub nodes whose IDs are in the search map, then recomputes status and alarm counts. It
 * resets the session's navigation context to the system level and refreshes the site country list.
 * It then resolves the overview state from the form, the session or a default and forwards to the
 * map or list view. Any exception is logged and ends in fatal_error.
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.common.Country;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.site.SiteService;
import com.jalmera.esp.model.system.SystemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class ViewSystemAction extends Action {
	public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response ) {
		HttpSession session = request.getSession();
		DynaValidatorForm df = (DynaValidatorForm) form;
		String userId = (String)session.getAttribute("LOGIN-USER-ID");
		int systemOverViewState;
		// A null or empty user ID sends the request to login before any session attribute is read
		// or written.
		if ( (session.getAttribute("LOGIN-USER-ID") == null) || session.getAttribute("LOGIN-USER-ID").equals("") ) {		
			return mapping.findForward("login");
		} else {
			try {
				SystemBean system = (SystemBean)session.getAttribute("SYSTEM");
				if ( system == null ) {
					system = new SystemBean();
				}					
				// The index is set on every request from the administrator check, before Refresh
				// runs, so a bean reused from the session never keeps the index of an earlier
				// request.
				if (!Session.isLoginAdministrator(request) ) {
					system.setIndex(1);
				} else {
					system.setIndex(2);
				}
				system.Refresh();
				system.BuildSubNodeList(userId);
				//keep only the sub nodes among the searched entities
				HashMap<String,String> entityMap = (HashMap<String,String>)session.getAttribute("site-search-entity");
				// With no search map, every sub node is kept. Removal goes through the iterator,
				// so the list is not modified behind an open loop. Example: map keys {A, C} and
				// sub nodes A, B, C leave A and C.
				if(entityMap!=null && system.getSubNodeList() != null){
					Iterator<SystemObject> it = system.getSubNodeList().iterator();
					while(it.hasNext()){
						SystemObject object = it.next();
						if(!entityMap.containsKey(object.getObjectID())){
							it.remove();
						}
					}
				}
				// Both refresh calls run only after the filter above has pruned the sub node list.
				system.refreshStatusBySubNodes((String)session.getAttribute("LOGIN-USER-ID"));				
				system.refreshAlertNumberBySubNodes((String)session.getAttribute("LOGIN-USER-ID"));
				
				session.setAttribute("SYSTEM", system);
				// These attributes reset the navigation context to the system itself: no object or
				// parent ID and warehouse level "0". Alarm and warning are cleared here and then
				// overwritten with the system's counts below.
				session.setAttribute("CURRENT-OBJECT-ID", "");
				session.setAttribute("CURRENT-OBJECT-TYPE", "system");
				session.setAttribute("CURRENT-PARENT-OBJECT-TYPE", "");
				session.setAttribute("CURRENT-PARENT-OBJECT-ID", "");
				session.setAttribute("CURRENT-OBJECT-ALARM", "");
				session.setAttribute("CURRENT-OBJECT-WARNING", "");
				session.setAttribute("WAREHOUSE-ID", "");
				session.setAttribute("WAREHOUSE-LEVEL", "0");
				session.setAttribute("CURRENT-OBJECT-NAME", system.getSystemName());
				session.setAttribute("CURRENT-OBJECT-ALARM", Integer.toString(system.getNumberOfAlarm()));
				session.setAttribute("CURRENT-OBJECT-WARNING", Integer.toString(system.getNumberOfWarning()));
				//update session list of show countries flag
				ArrayList countryList = new ArrayList();
				// The service fills the list in place for the request's language and the user. Its
				// size is stored as a string next to it.
				SiteService.GetSiteCountryList(countryList, request.getLocale().getLanguage(), (String)session.getAttribute("LOGIN-USER-ID"));
				session.setAttribute("SITE-COUNTRY-LIST-FLAG", countryList);
				session.setAttribute("NUMBER-OF-COUNTRY-FLAG", Integer.toString(countryList.size()));
				// The current country flag is set only once per session: to "" when the list is
				// empty, otherwise to the first country's code. Later requests leave any stored
				// value untouched.
				if (session.getAttribute("CURRENT-COUNTRY-LIST-FLAG") == null) {
					//Get the code of first country in system country list
					if (countryList.size() == 0) {
						session.setAttribute("CURRENT-COUNTRY-LIST-FLAG", "");
					} else {
						Country country = null;
						session.setAttribute("CURRENT-COUNTRY-LIST-FLAG", ((Country)countryList.get(0)).getCode());
					}
				}

				// The form value wins, then the session value, then 1. The result is written back
				// to the session and any form, so a later request without a form value keeps the same state. A
				// non-numeric value throws and ends in fatal_error.
				if (df != null && df.get("systemOverViewState")!=null && !df.get("systemOverViewState").equals("")) {
					systemOverViewState = Integer.parseInt(df.get("systemOverViewState").toString());
				} else {
					if(session.getAttribute("SYSTEM_OVER_VIEW_STATE") != null && !session.getAttribute("SYSTEM_OVER_VIEW_STATE").toString().equalsIgnoreCase("") ) {
						systemOverViewState = Integer.parseInt(session.getAttribute("SYSTEM_OVER_VIEW_STATE").toString());
					} else {
						systemOverViewState = 1;
					}
				}
				session.setAttribute("SYSTEM_OVER_VIEW_STATE", String.valueOf(systemOverViewState));
				if (df != null) {
					df.set("systemOverViewState", String.valueOf(systemOverViewState));
				}
				// The navigation mode must already be in the session; if it is missing, equals
				// throws a NullPointerException and the request ends in fatal_error. Map mode
				// returns before any drill-down data is built.
				if ( session.getAttribute("NAVIGATION-MODE-FLAG").equals("map") ) {
					return mapping.findForward("viewmap");
				} else {
					// The general list is built only for list view in state 2, after the state has
					// been saved to the session.
					if (systemOverViewState == 2) { //Drill down mode
						system.buildSystemGeneralList(userId);
					}
					
					return mapping.findForward("view");
				}
			} 
			catch ( Exception e ){
				// The stored message can be null for exceptions that carry none.
				getServlet().log(e.toString());
				request.getSession().setAttribute("error", e.getMessage());				
				return mapping.findForward("fatal_error");
			}
		}
	}
}
