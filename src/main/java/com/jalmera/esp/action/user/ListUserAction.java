/*
 * Struts action that loads the carrier list and the user list into the session for the user
 * listing page. It requires a logged-in user and a usable license file. The carrier list is
 * rebuilt on every call. Then config/license.dat under GlobalVars.RootPath must exist and give a
 * non-empty license before the users are built. The user count from UserService is stored as a
 * string under ENABLED-USERS. Any exception logs its message and forwards to fatal_error.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.user.Carrier;
import com.jalmera.esp.model.user.UserBean;
import com.jalmera.esp.model.user.UserService;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

public class ListUserAction extends Action
{
    public ListUserAction()
    {
    }
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        try
        {
            HttpSession session = request.getSession();
            if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
                return mapping.findForward("login");
            // The value read from the session is replaced at once, so the carrier list is always
            // rebuilt from scratch and never reused.
            Carrier carriers = (Carrier)session.getAttribute("CARRIER-LIST");
            carriers = new Carrier();
            carriers.BuildCarriesList();
            session.setAttribute("CARRIER-LIST", carriers);
            File license = new File((new StringBuilder(String.valueOf(GlobalVars.RootPath))).append("/config/license.dat").toString());
            if(!license.exists())
            {
                // An empty ActionMessages is saved, so the license page gets a messages attribute
                // with no entries.
                ActionMessages messages = new ActionMessages();
                saveMessages(request, messages);
                return mapping.findForward("license");
            }
            // A file that exists but gives an empty string from GetLicense is handled the same way
            // as a missing file.
            if(CommonService.GetLicense(license).equals(""))
            {
                ActionMessages messages = new ActionMessages();
                saveMessages(request, messages);
                return mapping.findForward("license");
            }
            // The user bean is reused from the session when it is present, unlike the carrier
            // list, and only its list is rebuilt.
            UserBean users = (UserBean)session.getAttribute("USER");
            if(users == null)
                users = new UserBean();
            users.BuildUserList();
            session.setAttribute("USER", users);
            // The count is stored as a String, not an Integer, so readers of ENABLED-USERS must
            // parse it.
            int numberOfAvailableUsers = UserService.GetNumberOfUsers();
            session.setAttribute("ENABLED-USERS", Integer.toString(numberOfAvailableUsers));
            return mapping.findForward("success");
        }
        catch(Exception ex)
        {
            getServlet().log(ex.getMessage());
            request.getSession().setAttribute("error", ex.getMessage());
            return mapping.findForward("fatal_error");
        }
    }
}
