/*
 * Logs a user on by name alone, taken from the request parameter "u", and only when the request
 * both names the host "localhost" and comes from a loopback address. For names other than admin it
 * checks a licensed user limit held in the servlet context. It then resolves the name to a user id
 * and copies the user's roles and preferences into the session. Non-admin users also get a
 * navigation tree. The session is registered in the servlet context under the user id, which ends
 * any earlier session for that id. Every outcome forwards to "success" or "fail", with any message
 * stored under "message1".
 */
package com.jalmera.esp.action;

import com.jalmera.esp.common.EspDatabaseException;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.accesscontrol.UserPreference;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.user.UserBean;
import com.jalmera.esp.model.user.UserService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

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

public class SimpleLogonAction extends Action
{  
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
    {
        DynaValidatorForm df = (DynaValidatorForm) form;
        HttpSession session = request.getSession();
        String userID = "";
        String userNumber = request.getParameter("u");
        String password = "";
        String timezoneString = request.getParameter("t");
        
        try
        {
            if (request.getServerName().equalsIgnoreCase("localhost") == false || isLoopbackClient(request) == false)
            {
                ActionMessages messages = new ActionMessages();
                // The false argument makes the text a literal message rather than a resource key.
                ActionMessage msg = new ActionMessage("", false);
                messages.add("message1", msg);
                
                saveMessages(request, messages);   
                return mapping.findForward("fail");
            }
            // The first logon after startup only seeds the shared counter with the string "0" and
            // skips the limit check.
            if (getServlet().getServletContext().getAttribute("NUMBER-OF-ACTIVE-USERS") == null)
            {
                getServlet().getServletContext().setAttribute("NUMBER-OF-ACTIVE-USERS", "0");
            }
            else
            {
                // The name "admin" in any letter case bypasses the licence limit.
                if (userNumber.toLowerCase().equals("admin") == false)
                {
                    // Both context values are read through toString and parsed, since the counter
                    // may be stored as a String or an Integer.
                    int maxNumberOfActiveUser = Integer.parseInt(getServlet().getServletContext().getAttribute("MAX-NUMBER-OF-ACTIVE-USERS").toString());
                    int numberOfActiveUser = Integer.parseInt(getServlet().getServletContext().getAttribute("NUMBER-OF-ACTIVE-USERS").toString());
                    
                    // Counts the logon being attempted, so with a limit of 5 and 5 active users
                    // the test below sees 6 > 5 and refuses.
                    numberOfActiveUser++;
                
                    // A zero limit is reported as a missing licence rather than as the over-limit
                    // case.
                    if (maxNumberOfActiveUser == 0)
                    {
                        ActionMessages messages = new ActionMessages();
                        ActionMessage msg = new ActionMessage("common.logon.no-valid-license");
                        messages.add("message1", msg);
                    
                        saveMessages(request, messages);
                        return mapping.findForward("fail");
                    }
                    else if (numberOfActiveUser > maxNumberOfActiveUser)
                    {
                        ActionMessages messages = new ActionMessages();
                        ActionMessage msg = new ActionMessage("common.logon.over-user-limit");
                        messages.add("message1", msg);
                
                        saveMessages(request, messages);
                        return mapping.findForward("fail");
                    }
                }
            }
        
            // An empty id means the name is not known, and this path reports a literal message
            // instead of throwing.
            userID = UserService.GetUserIdByName(userNumber);
                        
            if (userID.equals(""))
            {
                ActionMessages messages = new ActionMessages();
                ActionMessage msg = new ActionMessage("", false);
                messages.add("message1", msg);
            
                saveMessages(request, messages);
                return mapping.findForward("fail");
            }
            else
            {    
                UserBean user = new UserBean();
                
                // Loads the stored user record so the role flags and display name below come from
                // the database, not the request.
                user.DetailUserInfo(userID);
                Session.setLoginAdministrator(request, Boolean.toString(user.isAdministrator()));
                Session.setLoginSupervisor(request, Boolean.toString(user.isSupervisor()));
                Session.setLoginUserID(request, user.getUserID());
                Session.setLoginUserName(request, user.getUserName());
                
                UserPreference userParam = new UserPreference();
                AccessControlService.GetPreference(userParam, userID);
                
                // Preferences are kept as display values: the refresh rate as text, and the
                // temperature flag as "Fahrenheit" when getTempScale is true, otherwise "Celsius".
                session.setAttribute("REFRESH-RATE-FLAG", String.valueOf(userParam.getRefreshRate()));
                session.setAttribute("TEMP-SCALE-FLAG", userParam.getTempScale() ? "Fahrenheit" : "Celsius");
                session.setAttribute("EXCEL-VERSION-FLAG", userParam.getExcelVersion());
                session.setAttribute("DATA-SOURCE-FLAG", userParam.getDataSource());
                session.setAttribute("NAVIGATION-MODE-FLAG", userParam.getViewType());
            
                // The session holds a ready formatter rather than a zone id; TimeZone.getTimeZone
                // falls back to GMT for an id it does not recognise.
                SimpleDateFormat timezone = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                timezone.setTimeZone(TimeZone.getTimeZone(timezoneString));
                session.setAttribute("TIMEZONE", timezone);
                
                session.setAttribute("LOGIN-USER-LANGUAGE", request.getLocale().getLanguage());
                
                // Only non-admin names get a "system-tree" session attribute, which TreeBuilder
                // fills for this user id.
                if (userNumber.toLowerCase().equals("admin") == false)
                {
                    StringBuffer tree = new StringBuffer();
                    TreeBuilder builder = new TreeBuilder();
                    builder.BuildTree(tree, "", 0, null, userID, null);
                    session.setAttribute("system-tree", tree.toString());
                }
                                
                try
                {
                    // The context maps each user id to its live session, so a different earlier
                    // session for the same id is invalidated and only one stays active. Any
                    // failure here, such as a session that is already invalid, is swallowed so the
                    // logon still completes.
                    HttpSession oldSession = (HttpSession)getServlet().getServletContext().getAttribute(userID);
                    
                    if (oldSession != null && oldSession != session)
                    {
                        oldSession.invalidate();
                    }
                }
                catch (Exception e) {}
                
                // This registration must come after the lookup above; otherwise the lookup would
                // find this same session.
                getServlet().getServletContext().setAttribute(userID, session);
                
                // A fresh session starts in view mode with no saved map position.
                session.setAttribute("MODE", "VIEW");
                
                session.setAttribute("MAP-ZOOM-LEVEL", "");
                session.setAttribute("MAP-LATITUDE", "");
                session.setAttribute("MAP-LONGITUDE", "");
            
                EventBean.InsertEvent(24, "", 0, userID, userNumber + " Logon OK");
                return mapping.findForward("success");
            }
        }
        catch(EspException e)
        {
            // The id is looked up again because the exception may have come before it was
            // assigned; an empty id selects the "invalid user name" event with no user id
            // attached.
            userID = UserService.GetUserIdByName(userNumber);
            
            try
            {
                if (userID.equals(""))
                {
                    EventBean.InsertEvent(28, "", 0, "", userNumber + " Failed to Logon because of invalid user name");
                }
                else
                {
                    EventBean.InsertEvent(28, "", 0, userID, userNumber + " Failed to Logon");
                }
            }
            catch (Exception e1)
            {
                // A failure to write the event is only printed, so the user still reaches the fail
                // page.
                e1.printStackTrace();
            }
            
            ActionMessages messages = new ActionMessages();
            // The exception's code is used as the resource key shown to the user.
            ActionMessage msg = new ActionMessage(e.getCode());
            messages.add("message1", msg);
            
            saveMessages(request, messages);
            return mapping.findForward("fail");
        }
        catch(EspDatabaseException e)
        {  
            ActionMessages messages = new ActionMessages();
            // Two resource messages are shown under the same property: the connection error, then
            // the prompt.
            ActionMessage msg = new ActionMessage("error.database-connection-error");
            messages.add("message1", msg);
            msg = new ActionMessage("error.database-prompt");
            messages.add("message1", msg);
            
            saveMessages(request, messages);
            return mapping.findForward("fail");
        }
        catch(Exception e)
        {
            ActionMessages messages = new ActionMessages();
            // Any other exception's message is shown as literal text.
            ActionMessage msg = new ActionMessage(e.getMessage(), false);
            messages.add("message1", msg);
            
            saveMessages(request, messages);
            return mapping.findForward("fail");
        }
    }    

    private static boolean isLoopbackClient(HttpServletRequest request)
    {
        String remoteAddr = request.getRemoteAddr();
        if (remoteAddr == null || remoteAddr.length() == 0)
        {
            return false;
        }
        try
        {
            return InetAddress.getByName(remoteAddr).isLoopbackAddress();
        }
        catch (UnknownHostException e)
        {
            return false;
        }
    }
}
