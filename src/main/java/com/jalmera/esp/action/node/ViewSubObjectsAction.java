/*
 * Loads the sub-objects of the session's node for the logged-in user and prepares the session for
 * creating a site or node from this page. A SITE bean is made available, and both create-origin
 * attributes are set to "4".
 */
package com.jalmera.esp.action.node;

import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.site.SiteBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewSubObjectsAction extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response){
        try{
            HttpSession session = request.getSession();
            if (session.getAttribute("LOGIN-USER-ID") ==null||session.getAttribute("LOGIN-USER-ID").equals(""))
                return (mapping.findForward("login"));

            NodeBean node = (NodeBean) session.getAttribute("NODE");
            if (node == null){
                request.getSession().setAttribute("error", "error.invalid-operation");
                return (mapping.findForward("error"));
            }
            // The login user ID is passed so that the sub-object list is built for that user.
            node.GetSubObjects((String)(session.getAttribute("LOGIN-USER-ID")));

            SiteBean site = (SiteBean)session.getAttribute("SITE");
            // An existing SITE bean is reused as it is; only when none exists is a new one
            // created, and either way it is stored back.
            if (site == null)
                site = new SiteBean();

            session.setAttribute("SITE", site);
            session.setAttribute("CREATE-SITE-FROM", "4");
            session.setAttribute("CREATE-NODE-FROM", "4");
            return (mapping.findForward("success"));
        }catch(Exception e ){
            getServlet().log(e.getMessage());
            request.getSession().setAttribute("error", e.getMessage());
            return (mapping.findForward("fatal_error"));
        }
    }
}
