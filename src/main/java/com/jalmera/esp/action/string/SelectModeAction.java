/*
 * Makes a battery string the current object of the session and routes the user to the page that
 * fits the session's "MODE" and their rights. The string id comes from the "select" parameter or,
 * when that is empty, from the StringBean already in the session. The string's details, site,
 * parent system and node, alarm and warning counts and photo name are written to session
 * attributes that other pages read. Access rights are built into the SystemAccessControl before
 * the mode check uses them.
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.common.EspDatabaseException;
import com.jalmera.esp.common.EspObjectNotExistsException;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.accesscontrol.SystemAccessControl;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.string.StringBean;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class SelectModeAction extends Action {

	/**
	 * Without a login it forwards to "login". A missing object is reported through a message saved
	 * in the session and the "error" forward, and a database failure through the "error"
	 * attribute. Any other exception ends in "fatal_error".
	 */
	@SuppressWarnings("unused")
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		HttpSession session = request.getSession();

		try{

			String select = request.getParameter("select");

			if(session.getAttribute("LOGIN-USER-ID") != null && !session.getAttribute("LOGIN-USER-ID").equals(""))
			{
				String tree = request.getParameter("tree");

				// tree defaults to "0" when it is absent or empty.
				if(tree == null)
					tree = "0";
				if(tree.equals(""))
					tree = "0";
				session.setAttribute("tree", tree);

				StringBean string = (StringBean)session.getAttribute("STRING");

				// With no string in the session, a "select" id is required. Otherwise an empty
				// select keeps the current string, and DetailStringInfo reloads it in both cases.
				if(string == null)
				{
					string = new StringBean();
					if(select == null || select.equals(""))
					{
						request.getSession().setAttribute("error", "error.invalid-operation");
						return mapping.findForward("error");
					}
				}
				else if(select == null || select.equals(""))
				{
					select = string.getStringID();
				}
				string.DetailStringInfo(select);

				// The site id is derived from the string, and the node stored below is the site's
				// parent object.
				String mySite = CommonService.GetMySiteId(string.getStringID());
				session.setAttribute("my-site", mySite);
				session.setAttribute("my-string-system", string.getStringSystemID());
				session.setAttribute("my-node", CommonService.GetParentObjectId(mySite));

				session.setAttribute("STRING", string);
				session.setAttribute("CURRENT-OBJECT-ID", select);
				session.setAttribute("CURRENT-OBJECT-NAME", string.getStringName());
				session.setAttribute("CURRENT-OBJECT-TYPE", "string");
				session.setAttribute("CURRENT-PARENT-OBJECT-TYPE", "stringsystem");
				session.setAttribute("CURRENT-PARENT-OBJECT-ID", string.getStringSystemID());
				session.setAttribute("CURRENT-OBJECT-ALARM", Integer.toString(string.getNumberOfAlarm()));
				session.setAttribute("CURRENT-OBJECT-WARNING", Integer.toString(string.getNumberOfWarning()));

				request.setAttribute("select", select);

				SystemAccessControl acb = (SystemAccessControl)session.getAttribute("LOGIN-USER-RIGHT");
				if(acb == null)
					acb = new SystemAccessControl();
				// This is called before acb's rights are read below. acb is then stored back in
				// the session whether it came from there or was just created.
				string.BuildAccessControl(acb.getAcbString(), (String)session.getAttribute("LOGIN-USER-ID"));

				session.setAttribute("LOGIN-USER-RIGHT", acb);
				session.setAttribute("LOGIN-USER-CURRENT-OBJECT-RIGHT", acb.getAcbString());
				session.setAttribute("LOGIN-USER-CURRENT-RIGHT", acb.getAcbString().getAccessRightString());

				// has-photo holds the file name "<id>.jpg" when that photo exists under
				// StringPhotoPath, and an empty string otherwise.
				File f = new File(GlobalVars.StringPhotoPath + "/" + string.getStringID() + ".jpg");
				if(f.exists())
				{
					session.setAttribute("has-photo", string.getStringID() + ".jpg");
				}
				else
				{
					session.setAttribute("has-photo", "");
				}

				String mode = (String)session.getAttribute("MODE");

				// A session with no MODE starts in VIEW. The mode is stored before the rights
				// check, so it stays VIEW even when access is refused.
				if(mode == null)
				{
					session.setAttribute("MODE", "VIEW");
					if(!acb.isStringRead() && !Session.isLoginSupervisor(request))
					{
						request.getSession().setAttribute("error", "error.no-access");
						return mapping.findForward("errormsg");
					}
					return mapping.findForward("view");
				}
				else if(mode.equals("VIEW"))
				{
					// VIEW and REPORT both need the read right or a supervisor login and both lead
					// to the "view" page.
					if(acb.isStringRead() || Session.isLoginSupervisor(request))
						return mapping.findForward("view");
					else
					{
						request.getSession().setAttribute("error", "error.no-access");
						return mapping.findForward("errormsg");
					}
				}
				else if(mode.equals("CONFIGURE"))
				{
					if(!acb.isStringConfigure() && !Session.isLoginSupervisor(request))
					{
						request.getSession().setAttribute("error", "error.no-access");
						return mapping.findForward("errormsg");
					}
					
					// CONFIGURE also checks rights on the parent string system. DISPLAY-COPY is
					// "true" for a supervisor and otherwise follows the parent configure right.
					string.CheckUpperAccess(acb.getAcbParent(), string.getStringSystemID(), (String)session.getAttribute("LOGIN-USER-ID"));

					if (Session.isLoginSupervisor(request))
						session.setAttribute("DISPLAY-COPY", "true");
					else
						session.setAttribute("DISPLAY-COPY", String.valueOf(acb.isParentConfigure()));
					
					return mapping.findForward("configure");
				}
				else if(mode.equals("ADMINISTRATION"))
				{
					// This mode is refused for every user, supervisors included.
					request.getSession().setAttribute("error", "error.no-admin");
					return mapping.findForward("errormsg");
				}
				else if(mode.equals("REPORT"))
				{
					if(!acb.isStringRead() && !Session.isLoginSupervisor(request))
					{
						request.getSession().setAttribute("error", "error.no-access");
						return mapping.findForward("errormsg");
					}
					return mapping.findForward("view");
				}
				else
				{
					// Any other mode value is replaced by VIEW and handled as the first visit is.
					session.setAttribute("MODE", "VIEW");
					if(!acb.isStringRead() && !Session.isLoginSupervisor(request))
					{
						request.getSession().setAttribute("error", "error.no-access");
						return mapping.findForward("errormsg");
					}
					return mapping.findForward("view");
				}
			}
			else
			{
				return mapping.findForward("login");
			}
		}
		catch(EspObjectNotExistsException e){

			// The exception's code is used as the message key, and the messages are saved to the
			// session rather than the request.
			ActionMessages messages = new ActionMessages();
			ActionMessage msg = new ActionMessage(e.getCode());
			messages.add("message", msg);
			saveMessages(session, messages);

			return mapping.findForward("error");
		}
		catch(EspDatabaseException e){
			getServlet().log(e.toString());
			session.setAttribute("error", "error.database-connection-error");
			return mapping.findForward("error");
		}
		catch(Exception e){
			getServlet().log(e.toString());
			request.getSession().setAttribute("error",e.getMessage());
			return mapping.findForward("fatal_error");
		}		
	}	
}
