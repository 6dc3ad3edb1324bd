/*
 * Struts action that, for a logged-in session, loads the email configuration list into a new
 * EmailConfigBean and stores it in the session as EMAIL-CONFIG before forwarding to success. A
 * session whose LOGIN-USER-ID is missing or empty goes to the login forward instead.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.model.email.EmailConfigBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListEmailConfigAction extends Action {

    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response){
       HttpSession session = request.getSession();
      if( session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
	      return mapping.findForward("login");
      
      try{
				EmailConfigBean emailbean = new EmailConfigBean();
				emailbean.BuildEmailConifigList();
				session.setAttribute("EMAIL-CONFIG", emailbean);
				return mapping.findForward( "success" );
      }catch(Exception ex){
				this.getServlet().log(ex.getMessage());
				request.getSession().setAttribute("error", ex.getMessage());
				return mapping.findForward("fatal_error");
      }
    }
}
