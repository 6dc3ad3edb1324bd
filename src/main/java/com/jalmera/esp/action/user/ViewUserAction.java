/*
 * Loads one user's details into the session's USER bean so the user can be displayed; a login is
 * required. The id comes from the id request parameter. When that parameter is missing, the id of
 * the bean already in the session is reused; when there is no bean either, the request goes to
 * error with error.invalid-operation.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.model.user.UserBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewUserAction extends Action {
    
    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response
            ) {
        
        try {
            
            //first, get user object
            HttpSession session = request.getSession();
            String id = request.getParameter("id");
            
            if(session.getAttribute("LOGIN-USER-ID") == null ||
               session.getAttribute("LOGIN-USER-ID").equals(""))
                    return (mapping.findForward("login"));
        
            UserBean uea = (UserBean) session.getAttribute("USER");
            if (uea == null) {
                // The new bean is kept only when an id was given; otherwise it is dropped and the
                // error key is placed in the session.
                uea = new UserBean();
                if (id == null || id.equals("")) {
                    request.getSession().setAttribute("error", "error.invalid-operation");
                    return (mapping.findForward("error"));
                }
            }
            else {
                if (id == null || id.equals("")) {
                    // Reusing the bean's own id reloads the details of the user already held in
                    // the session.
                    id = uea.getUserID();
                }
            }

            //second, get object information
            uea.DetailUserInfo(id);
            
            //third, put them back into context
            session.setAttribute("USER",uea);
            
            //Then forward
            return (mapping.findForward("success"));
        } catch (Exception e) {
            // Any exception, including one from DetailUserInfo, is logged and its message is put
            // in the session under error before forwarding to fatal_error.
            getServlet().log(e.getMessage());
            request.getSession().setAttribute("error", e.getMessage());
            return(mapping.findForward("fatal_error"));
        }
    }
}
