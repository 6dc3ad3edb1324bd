/*
 * Makes the site named by the "select" parameter the current object and then forwards to the page
 * for the session's MODE. If "select" is absent, it uses the site already in the session. On the
 * way it stores session attributes that later pages read: map position, tree state, the site and
 * node beans, current and parent object details, alarm and warning counts, the login user's site
 * rights, and whether a photo file exists. Each mode checks its matching right, and a supervisor
 * login passes every check.
 */
package com.jalmera.esp.action.site;

import com.jalmera.esp.common.EspDatabaseException;
import com.jalmera.esp.common.EspObjectNotExistsException;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.accesscontrol.SystemAccessControl;
import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.site.SiteTypeBean;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SelectModeAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = request.getSession();

		String zoom = "";
		String tree = "";
		String select = "";
		
		try {
			select = request.getParameter("select");
			
			// A missing or empty login user id sends the request to the login page.
			if (session.getAttribute("LOGIN-USER-ID") == null
					|| session.getAttribute("LOGIN-USER-ID").equals(""))
				return mapping.findForward("login");

			// 1st, get the map's zoom level
			zoom = request.getParameter("zoom");
			// The map position is updated only when a zoom level is sent. Latitude and longitude
			// are stored exactly as given and may be null.
			if (zoom != null && !zoom.equals("")) {
				session.setAttribute("MAP-ZOOM-LEVEL", zoom);
				session.setAttribute("MAP-LATITUDE", request
						.getParameter("lat"));
				session.setAttribute("MAP-LONGITUDE", request
						.getParameter("lng"));
			}

			// A missing or empty tree parameter becomes "0".
			tree = request.getParameter("tree");
			if (tree == null)
				tree = "0";
			if (tree.equals(""))
				tree = "0";
			session.setAttribute("tree", tree);

			// 2nd, get the current selected site object info
			SiteBean site = (SiteBean) session.getAttribute("SITE");
			// With no site in the session, a fresh bean is made and a select value is required.
			// With a site present, an empty select reuses the current site id, so a reload keeps
			// the same site.
			if (site == null) {
				site = new SiteBean();

				if (select == null || select.equals("")) {
					request.getSession().setAttribute("error",
							"error.invalid-operation");
					return mapping.findForward("error");
				}

			} else {
				if (select == null || select.equals(""))
					select = site.getSiteID();
			}

			// Loads the site details in the request's language. The same select value is then used
			// to load the node bean below.
			site.DetailSiteInfo(select, request.getLocale().getLanguage());
			session.setAttribute("my-node", site.getRegionID());
			session.setAttribute("SITE", site);

			session.setAttribute("CURRENT-OBJECT-ID", select);
			session.setAttribute("CURRENT-OBJECT-NAME", site.getSiteName());
			session.setAttribute("CURRENT-OBJECT-TYPE", "site");
			session.setAttribute("CREATE-NODE-FROM", "5");

			NodeBean node = (NodeBean) session.getAttribute("NODE");

			// Uses the same rule as for the site, except that the fallback is the node's own id.
			if (node == null) {
				node = new NodeBean();

				if (select == null || select.equals("")) {
					request.getSession().setAttribute("error", "error.invalid-operation");
					return mapping.findForward("error");
				}

			} else {
				if (select == null || select.equals(""))
					select = node.getNodeID();
			}

			node.DetailNodeinfo(select);

			session.setAttribute("NODE", node);
			
			// A site with an empty parent id sits directly under the system; otherwise its parent
			// is a node.
			if(site.getParentID().equals(""))
				session.setAttribute("CURRENT-PARENT-OBJECT-TYPE", "system");
			else
				session.setAttribute("CURRENT-PARENT-OBJECT-TYPE", "node");

			session.setAttribute("CURRENT-PARENT-OBJECT-ID", site.getParentID());
			
			// The counts are stored as strings for the pages.
			session.setAttribute("CURRENT-OBJECT-ALARM", Integer.toString(site.getNumberOfAlarm()));
			session.setAttribute("CURRENT-OBJECT-WARNING", Integer.toString(site.getNumberOfWarning()));

			
			request.setAttribute("select", select);

			// 3rd, build the access rights of the login user for this site
			SystemAccessControl acb = (SystemAccessControl) session.getAttribute("LOGIN-USER-RIGHT");
			// A missing rights object is created and saved back, so later requests reuse the same
			// instance.
			if (acb == null)
				acb = new SystemAccessControl();

			// Fills the site part of the rights object for this user and site. The read and
			// configure checks below depend on it.
			site.BuildAccessControl(acb.getAcbSite(), (String) session.getAttribute("LOGIN-USER-ID"));	
			session.setAttribute("LOGIN-USER-RIGHT", acb);
			
			session.setAttribute("LOGIN-USER-CURRENT-OBJECT-RIGHT", acb.getAcbSite());
			session.setAttribute("LOGIN-USER-CURRENT-RIGHT", acb.getAcbSite().getAccessRightString());
			
			
			// The check uses the site id loaded above, so a newly selected site reports its own
			// photo.
			File f = new File(GlobalVars.SitePhotoPath + "/" + site.getSiteID() + ".jpg");

			// The Photo file is supposed to be ** SiteID.jpg **
			if (f.exists())
				session.setAttribute("site-has-photo", site.getSiteID() + ".jpg");
			else
				session.setAttribute("site-has-photo", "");

			// 4th, forward according to the current mode
			String mode = (String) session.getAttribute("MODE");

			// A first visit sets MODE to VIEW, and the view page then needs read right or a
			// supervisor login.
			if (mode == null) {
				session.setAttribute("MODE", "VIEW");
				if (!acb.isSiteRead())
					if (!Session.isLoginSupervisor(request)) {
						request.getSession().setAttribute("error", "error.no-access");
						return mapping.findForward("errormsg");
					}
				return mapping.findForward("view");
			}

			if (mode.equals("VIEW")) {
				if (!acb.isSiteRead())
					if (!Session.isLoginSupervisor(request)) {
						request.getSession().setAttribute("error", "error.no-access");
						return mapping.findForward("errormsg");
					}

				return mapping.findForward("view");
			}

			else if (mode.equals("CONFIGURE")) {
				// The configure page needs the list of site types, which is rebuilt on each visit
				// and kept in the session.
				SiteTypeBean SiteTypeList = (SiteTypeBean) session.getAttribute("SITE-TYPE");
				if (SiteTypeList == null)
					SiteTypeList = new SiteTypeBean();
				SiteTypeList.BuildSiteType();
				session.setAttribute("SITE-TYPE", SiteTypeList);

				if (!acb.isSiteConfigure())
					if (!Session.isLoginSupervisor(request)) {
						request.getSession().setAttribute("error", "error.no-access");
						return mapping.findForward("errormsg");
					}

				// Checks rights at the parent level for the site's region. DISPLAY-COPY below is
				// true for supervisors and otherwise follows the parent configure right.
				site.CheckUpperAccess(acb.getAcbParent(), site.getRegionID(), (String) session.getAttribute("LOGIN-USER-ID"));

				if (Session.isLoginSupervisor(request))
					session.setAttribute("DISPLAY-COPY", "true");
				else
					session.setAttribute("DISPLAY-COPY", String.valueOf(acb.isParentConfigure()));

				return mapping.findForward("configure");
			}

			else if (mode.equals("ADMINISTRATION")) {
				// Administration is open only to supervisor logins, whatever the site rights are.
				if (!Session.isLoginSupervisor(request)) {
					request.getSession().setAttribute("error", "error.no-access");
					return mapping.findForward("errormsg");
				}

				return mapping.findForward("administrate");
			} 
			
			else if (mode.equals("REPORT")) {
				// Report mode uses the same read check as view and shows the same view page.
				if (!acb.isSiteRead())
					if (!Session.isLoginSupervisor(request)) {
						request.getSession().setAttribute("error", "error.no-access");
						return mapping.findForward("errormsg");
					}
				
				return mapping.findForward("view");
			}
			
			else {
				// Any other MODE value is replaced with VIEW before the read check.
				session.setAttribute("MODE", "VIEW");
				if (!acb.isSiteRead())
					if (!Session.isLoginSupervisor(request)) {
						request.getSession().setAttribute("error", "error.no-access");
						return mapping.findForward("errormsg");
					}
				return mapping.findForward("view");
			}

		} catch (EspObjectNotExistsException e) {
			// A site or node that does not exist goes to the "celltraq" forward instead of an
			// error page.
			return mapping.findForward("celltraq");
		} catch (EspDatabaseException expObjNotExist) {
			// Database errors show a fixed connection error key instead of the exception text.
			this.getServlet().log(expObjNotExist.toString());
			session.setAttribute("error", "error.database-connection-error");
			return mapping.findForward("error");
		} catch (Exception e) {
			this.getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
