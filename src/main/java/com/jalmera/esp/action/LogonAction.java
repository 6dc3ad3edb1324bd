/*
 * Handles a login form and, for every user other than "admin" (any case), enforces a licensed
 * limit on concurrent users before filling the session. The servlet context holds the shared
 * state: the active-user count, the cached licensed maximum, and, under each user ID, that user's
 * current HttpSession, so a new login can end an older session of the same user. The license file
 * is read only while the cached maximum is absent or zero. Each outcome becomes the forward
 * "success", "fail" with a message key, or "fatal_error".
 */
package com.jalmera.esp.action;

import com.jalmera.esp.common.DesEncrypter;
import com.jalmera.esp.common.EspDatabaseException;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.NetworkInfo;
import com.jalmera.esp.common.Session;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.accesscontrol.LogonInformation;
import com.jalmera.esp.model.accesscontrol.UserPreference;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.user.UserService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.ServletContext;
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

public class LogonAction extends Action {

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		DynaValidatorForm dynaForm = (DynaValidatorForm) form;
		HttpSession session = request.getSession();
		String userID = "";

		String userNumber = dynaForm.getString("userNumber");
		String password = dynaForm.getString("password");
		String timezoneString = dynaForm.getString("timezone");

		session.setAttribute("LOGIN-USER-LANGUAGE", request.getLocale()
				.getLanguage());

		// Written on every login attempt, so this static holds the host name from the most recent
		// request.
		GlobalVars.ServerName = request.getServerName();
		// Maximum Number of Active Users
		try {
			// Both values come from the context, and an absent one counts as 0. They are read
			// through toString because the count is stored as an Integer and the maximum as a
			// String.
			int numberOfActiveUser = (getServlet().getServletContext()
					.getAttribute("NUMBER-OF-ACTIVE-USERS") == null) ? 0
					: Integer.parseInt(getServlet().getServletContext()
							.getAttribute("NUMBER-OF-ACTIVE-USERS").toString());
			int maxNumberOfActiveUser = (getServlet().getServletContext()
					.getAttribute("MAX-NUMBER-OF-ACTIVE-USERS") == null) ? 0
					: Integer.parseInt(getServlet().getServletContext()
							.getAttribute("MAX-NUMBER-OF-ACTIVE-USERS")
							.toString());

			LogonInformation logonInformation = new LogonInformation();
			// Bad credentials come back as an EspException. The first catch below handles it, so
			// neither counter changes for a failed login.
			AccessControlService.Logon(logonInformation, userNumber, password);

			// The admin account skips the license check, the user limit and the tree build. It is
			// still registered under its user ID further down.
			if (!userNumber.toLowerCase().equals("admin")) {
				// Zero means no limit is cached yet. A license that passes the checks caches its
				// limit in the context, so later logins skip this block.
				if (maxNumberOfActiveUser == 0) {
                    getServlet().log("Reload License.");

                    File licenseFile = new File(GlobalVars.RootPath
                            + "/config/license.dat");
                    if (!licenseFile.exists())
                    {
                        ActionMessages messages = new ActionMessages();
                        ActionMessage msg = new ActionMessage(
                                "common.logon.no-valid-license");
                        messages.add("message1", msg);
                        this.saveMessages(request, messages);
                        return mapping.findForward("fail");
                    }
					
                    // An empty license string is rejected the same way as a missing file.
                    String license = CommonService.GetLicense(licenseFile);
                    ArrayList realMac = NetworkInfo.getMacAddress();
                    if(license.equals(""))
                    {
                        ActionMessages messages = new ActionMessages();
                        ActionMessage msg = new ActionMessage(
                                "common.logon.no-valid-license");
                        messages.add("message1", msg);
                        this.saveMessages(request, messages);
                        return mapping.findForward("fail");
                    }
                    
                    //Decrypt the License including MAC and maximum number of active users
                    String plaintext = DesEncrypter.decrypt(license);
                    
                    //Split the info
                    String[] plain_dat = plaintext.split("`");
                    
                    //Get MAC and maximum number of active users
                    String mac = plain_dat[0];
                    String number = plain_dat[1];       
                    
                    //MAC wildcard: single user license
                    if(mac.equals("00-00-00-00-00-00"))
                    {
                    	// This branch ignores the number field and fixes the limit at 1.
                    	maxNumberOfActiveUser = 1;
                    	getServlet().getServletContext().setAttribute("MAX-NUMBER-OF-ACTIVE-USERS", "1");
                    }
                    else
                    {
                    	//license bound to a MAC address
	                    if (!realMac.contains(mac))
	                    {
	                        ActionMessages messages = new ActionMessages();
	                        ActionMessage msg = new ActionMessage(
	                                "common.logon.no-valid-license");
	                        messages.add("message1", msg);
	                        this.saveMessages(request, messages);
	                        return mapping.findForward("fail");
	                    }
	
						// A number field that is not an integer makes parseInt throw, which the
						// generic catch turns into "fatal_error".
						getServlet().getServletContext().setAttribute("MAX-NUMBER-OF-ACTIVE-USERS", number);
						maxNumberOfActiveUser = Integer.parseInt(number);
                    }
				}

				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				System.out.println(simpleDateFormat.format(new Date()) + " " +
						userNumber + " Tried to Login From:" + request.getRemoteAddr() + "/" + request.getRemoteAddr() + ", Active User(s): " + numberOfActiveUser);

				// Close this user if there are other sessions with the same userID.
				try
				{
					// The session stored under this user ID by an earlier login is ended, and its
					// slot is freed so that re-logging in does not count twice. Exceptions here,
					// such as invalidating a session that has already ended, are ignored.
					HttpSession _session = (HttpSession)getServlet().getServletContext().getAttribute(logonInformation.getUserID());
					if (_session != null && _session != session){
						numberOfActiveUser--;
						_session.invalidate();
					}
				}
				catch(Exception e)
				{}
				
				if (numberOfActiveUser < 0)
					numberOfActiveUser = 0;
				// The new login must fit within the limit. With a maximum of 5, a count of 5 gives
				// 6 > 5 and is refused, while a count of 4 gives 5 and is admitted.
				if (numberOfActiveUser + 1 > maxNumberOfActiveUser)
				{
					ActionMessages messages = new ActionMessages();
					ActionMessage msg = new ActionMessage(
							"common.logon.over-user-limit");
					messages.add("message1", msg);
					this.saveMessages(request, messages);
					return mapping.findForward("fail");
				}

				ServletContext servletContext = getServlet()
						.getServletContext();
				// The pre-increment stores the count including this login, as a boxed Integer.
				servletContext.setAttribute("NUMBER-OF-ACTIVE-USERS",
						++numberOfActiveUser);

				StringBuffer tree = new StringBuffer();
				TreeBuilder builder = new TreeBuilder();
				// TreeBuilder appends this user's tree into the buffer, and the result is kept in
				// the session as one string.
				builder.BuildTree(tree, "", 0, null, logonInformation
						.getUserID(), null);
				session.setAttribute("system-tree", tree.toString());
			}

			// Flags and IDs go into the session as Strings through the Session helpers.
			Session.setLoginAdministrator(request, Boolean
					.toString(logonInformation.isAdministrator()));
			Session.setLoginSupervisor(request, Boolean
					.toString(logonInformation.isSupervisor()));
			Session.setLoginUserID(request, logonInformation.getUserID());
			Session.setLoginCompanyID(request, String
					.valueOf(logonInformation.getCompanyId()));
			Session.setLoginUserName(request, logonInformation.getUserName());

			UserPreference user = new UserPreference();
			AccessControlService.GetPreference(user, logonInformation
					.getUserID());
			session.setAttribute("REFRESH-RATE-FLAG", String
					.valueOf(user.getRefreshRate()));
			// A true temperature-scale preference selects Fahrenheit, and false selects Celsius.
			session.setAttribute("TEMP-SCALE-FLAG",
					(user.getTempScale()) ? "Fahrenheit" : "Celsius");
			session.setAttribute("EXCEL-VERSION-FLAG", user.getExcelVersion());
			session.setAttribute("DATA-SOURCE-FLAG", user.getDataSource());
			session.setAttribute("NAVIGATION-MODE-FLAG", user
					.getViewType());

			// Each session gets its own formatter set to the time zone named in the form.
			SimpleDateFormat timezone = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			TimeZone tz = Utility.getTimeZone(timezoneString);
			timezone.setTimeZone(tz);
			session.setAttribute("TIMEZONE", timezone);

			// The session is registered under the user ID so the next login of the same user finds
			// and ends it.
			getServlet().getServletContext().setAttribute(
					logonInformation.getUserID(), session);

			// Every login starts in view mode with no saved map position.
			session.setAttribute("MODE", "VIEW");
			session.setAttribute("MAP-ZOOM-LEVEL", "");
			session.setAttribute("MAP-LATITUDE", "");
			session.setAttribute("MAP-LONGITUDE", "");

			ArrayList countryList = new ArrayList();
			CommonService.BuildCountryList(countryList, request.getLocale()
					.getLanguage());
			session.setAttribute("COUNTRY-LIST", countryList);

			// Insert into the event table
			EventBean.InsertEvent(24, "", 0, logonInformation.getUserID(), userNumber + " Logon OK");

			return mapping.findForward("success");
		} catch (EspException e) {
			// The user ID is looked up only to label the failure event. An empty ID marks an
			// unknown user name.
			userID = UserService.GetUserIdByName(userNumber);
			try {
				if (userID.equals(""))
				{
					EventBean.InsertEvent(28,"",0,"",userNumber + " Failed to Logon because of invalid user name");								
				}
				else
					EventBean.InsertEvent(28,"",0,userID,userNumber + " Failed to Logon");								
			} catch (Exception ex) {
				// A failure to write the event is printed and ignored, so the user still gets the
				// login message.
				ex.printStackTrace();
			}					
			ActionMessages messages = new ActionMessages();
			// The message key is the code carried by the exception.
			ActionMessage msg = new ActionMessage(e.getCode());
			messages.add("message1", msg);

			this.saveMessages(request, messages);
			return mapping.findForward("fail");
		} catch (EspDatabaseException e) {
			// Two message keys are stacked under the same property so both lines are shown.
			ActionMessages messages = new ActionMessages();
			ActionMessage msg = new ActionMessage(
					"error.database-connection-error");
			messages.add("message1", msg);
			msg = new ActionMessage("error.database-prompt");
			messages.add("message1", msg);
			this.saveMessages(request, messages);
			return mapping.findForward("fail");
		} catch (Exception e) {
			// Any other error is logged, and its message is left in the session under "error" for
			// the fatal page.
			getServlet().log(e.getMessage());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
