/*
 * Logs a user on from the container-authenticated principal, so no password is read. For non-admin
 * names it enforces a licensed user limit. When no limit is cached in the servlet context, it
 * re-reads and decrypts the licence file, matches its address against this machine's adapters, and
 * caches the limit. It then frees the slot of any earlier session for the same id, checks the
 * count and increments the shared counter. Afterwards it copies identity, roles, company,
 * preferences, time zone and a country list into the session and maps the user id to this session.
 * Failures forward to "fail", except unexpected exceptions, which forward to "fatal_error".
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
import java.security.Principal;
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

public class SingleLogonAction extends Action
{  
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
    {
        DynaValidatorForm df = (DynaValidatorForm) form;
        HttpSession session = request.getSession();
        String userID = "";
        String userNumber = "";
        
        try
        {
            Principal principal = request.getUserPrincipal();
            if (principal == null)
            {
                // A missing principal is turned into an exception so the single catch below
                // reports the missing credential.
                throw new Exception();
            }
            String principalName = principal.getName();
            int beginIndex = principalName.lastIndexOf('\\');
            userNumber = principalName.substring(beginIndex + 1, principalName.length());
        }
        catch (Exception e)
        {
            ActionMessages messages = new ActionMessages();
            ActionMessage msg = new ActionMessage("common.logon.no-windows-credential");
            messages.add("message1", msg);
            
            saveMessages(request, messages);   
            return mapping.findForward("fail");
        }       
        
        // The time zone comes from the form's hidden field, not a request parameter.
        String timezoneString = df.getString("hiddentimezone");
        session.setAttribute("LOGIN-USER-LANGUAGE", request.getLocale().getLanguage());
        
        // This static value is overwritten with the requested server name on every logon that gets
        // this far.
        GlobalVars.ServerName = request.getServerName();
        
        try
        {
            // Missing context attributes leave both values at 0, which for a non-admin name
            // triggers the licence reload below.
            int numberOfActiveUser = 0;
            int maxNumberOfActiveUser = 0;
            
            if (getServlet().getServletContext().getAttribute("NUMBER-OF-ACTIVE-USERS") != null)
            {
                numberOfActiveUser = Integer.parseInt(getServlet().getServletContext().getAttribute("NUMBER-OF-ACTIVE-USERS").toString());
            }
            
            if (getServlet().getServletContext().getAttribute("MAX-NUMBER-OF-ACTIVE-USERS") != null)
            {
                maxNumberOfActiveUser = Integer.parseInt(getServlet().getServletContext().getAttribute("MAX-NUMBER-OF-ACTIVE-USERS").toString());
            }
            
            LogonInformation li = new LogonInformation();
            // Fills li with the id, roles, company and name used from here on; any exception it
            // throws goes to the handlers below before session state is set.
            AccessControlService.WindowsLogon(li, userNumber);            
            
            // Case-insensitive "admin" skips the licence check, the user count and the tree.
            if (userNumber.toLowerCase().equals("admin") == false)
            {
                // A zero limit means none is cached yet, so the licence is re-read; once a limit
                // is cached, later logons skip this block.
                if (maxNumberOfActiveUser == 0)
                {
                    getServlet().log("Reload License.");
                    
                    File licenseFile = new File(GlobalVars.RootPath + "/config/license.dat");
                    
                    if (licenseFile.exists() == false)
                    {
                        ActionMessages messages = new ActionMessages();
                        ActionMessage msg = new ActionMessage("common.logon.no-valid-license");
                        messages.add("message1", msg);
                        
                        saveMessages(request, messages);   
                        return mapping.findForward("fail");
                    }
                    
                    String license = CommonService.GetLicense(licenseFile);
                    java.util.ArrayList realMac = NetworkInfo.getMacAddress();
        
                    // An empty licence string is treated the same as a missing file.
                    if (license.equals(""))
                    {
                        ActionMessages messages = new ActionMessages();
                        ActionMessage msg = new ActionMessage("common.logon.no-valid-license");
                        messages.add("message1", msg);
                        
                        saveMessages(request, messages);   
                        return mapping.findForward("fail");
                    }
                    
                    license = DesEncrypter.decrypt(license);
                    // The decrypted text is split on backticks into an address and a user limit; a
                    // text with fewer than two fields throws and ends at the fatal_error handler.
                    String[] licenseInfo = license.split("`");
                    String mac = licenseInfo[0];
                    String number = licenseInfo[1];
        
                    // This address value sets a limit of one user whatever adapters the machine
                    // has.
                    if (mac.equals("00-00-00-00-00-00"))
                    {
                        maxNumberOfActiveUser = 1;
                        getServlet().getServletContext().setAttribute("MAX-NUMBER-OF-ACTIVE-USERS", "1");
                    }
                    else
                    {
                        // Otherwise the licence address must match one of this machine's adapters,
                        // and the licence's count is cached as a string for later logons.
                        if (realMac.contains(mac))
                        {
                            getServlet().getServletContext().setAttribute("MAX-NUMBER-OF-ACTIVE-USERS", number);
                            maxNumberOfActiveUser = Integer.parseInt(number);
                        }
                        else
                        {
                            ActionMessages messages = new ActionMessages();
                            ActionMessage msg = new ActionMessage("common.logon.no-valid-license");
                            messages.add("message1", msg);
                            
                            saveMessages(request, messages);   
                            return mapping.findForward("fail");
                        }
                    }
                }
                
                SimpleDateFormat dfmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");                
                // The count printed is the value before this logon is added.
                System.out.println(dfmt.format(new Date()) + " " + userNumber + " Tried to Login From:" + request.getRemoteAddr() + "/" + request.getRemoteAddr() + ", Active User(s): " + numberOfActiveUser);            
            
                try
                {
                    // An earlier session for the same user id is ended and its slot released
                    // before the limit test, so a user who logs on again is not counted twice;
                    // errors while ending it are swallowed.
                    HttpSession oldSession = (HttpSession)getServlet().getServletContext().getAttribute(li.getUserID());
                    
                    if (oldSession != null && oldSession != session)
                    {
                        numberOfActiveUser--;
                        oldSession.invalidate();
                    }
                }
                catch (Exception e) {}
                
                // Keeps the count at zero or above when an old session was registered but the
                // stored count was already zero.
                if (numberOfActiveUser < 0)
                {
                    numberOfActiveUser = 0;
                }
                
                // For example, with a limit of 5 and a count of 5, 6 > 5 is refused; if an earlier
                // session was dropped, the count is 4 and 4 + 1 fits.
                if ((numberOfActiveUser + 1) > maxNumberOfActiveUser)
                {
                    ActionMessages messages = new ActionMessages();
                    ActionMessage msg = new ActionMessage("common.logon.over-user-limit");
                    messages.add("message1", msg);
                    
                    saveMessages(request, messages);   
                    return mapping.findForward("fail");
                }
                else
                {
                    ServletContext servletContext = getServlet().getServletContext();
                    // The pre-increment stores the count including this logon; it is stored as an
                    // Integer, which the parsing via toString above accepts.
                    servletContext.setAttribute("NUMBER-OF-ACTIVE-USERS", ++numberOfActiveUser);            
                }
                
                StringBuffer tree = new StringBuffer();
                TreeBuilder builder = new TreeBuilder();
                // The tree is built for the resolved user id from li, not the typed name.
                builder.BuildTree(tree, "", 0, null, li.getUserID(), null);
                session.setAttribute("system-tree", tree.toString());
            }
            
            // These session values are set for admin as well, since they sit outside the non-admin
            // block.
            Session.setLoginAdministrator(request, Boolean.toString(li.isAdministrator()));
            Session.setLoginSupervisor(request, Boolean.toString(li.isSupervisor()));
            Session.setLoginUserID(request, li.getUserID());
            Session.setLoginCompanyID(request, String.valueOf(li.getCompanyId()));
            Session.setLoginUserName(request, li.getUserName());
                      
            UserPreference user = new UserPreference();
            AccessControlService.GetPreference(user, li.getUserID());
            
            session.setAttribute("REFRESH-RATE-FLAG", String.valueOf(user.getRefreshRate()));
            session.setAttribute("TEMP-SCALE-FLAG", user.getTempScale() ? "Fahrenheit" : "Celsius");
            session.setAttribute("EXCEL-VERSION-FLAG", user.getExcelVersion());
            session.setAttribute("DATA-SOURCE-FLAG", user.getDataSource());
            session.setAttribute("NAVIGATION-MODE-FLAG", user.getViewType());
            
            SimpleDateFormat timezone = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            
            TimeZone tz = Utility.getTimeZone(timezoneString);
            timezone.setTimeZone(tz);
            session.setAttribute("TIMEZONE", timezone);
            
            // This mapping lets the next logon for the same id find and end this session. For
            // admin, that check runs only inside the non-admin block, so an earlier admin session
            // is replaced here without being invalidated.
            getServlet().getServletContext().setAttribute(li.getUserID(), session); 
            
            session.setAttribute("MODE", "VIEW");
           
            session.setAttribute("MAP-ZOOM-LEVEL", "");
            session.setAttribute("MAP-LATITUDE", "");
            session.setAttribute("MAP-LONGITUDE", "");
            
            ArrayList countryList = new ArrayList();            
            // Country names are built for the browser's language and cached in the session.
            CommonService.BuildCountryList(countryList, request.getLocale().getLanguage());
            session.setAttribute("COUNTRY-LIST", countryList);
            
            EventBean.InsertEvent(24, "", 0, li.getUserID(), userNumber + " Logon OK");
            
            return mapping.findForward("success");
        }
        catch(EspException e)
        {
            // The name is resolved again to choose the failure event; an empty id logs the
            // "invalid user name" event with no user id.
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
            getServlet().log(e.getMessage());
            // Unlike the other handlers, this puts the message in the session rather than in
            // ActionMessages, so it outlasts this request.
            request.getSession().setAttribute("error", e.getMessage());
            return mapping.findForward("fatal_error");
        }
    }    
}
