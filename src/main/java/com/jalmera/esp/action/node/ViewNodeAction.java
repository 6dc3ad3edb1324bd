/*
 * Shows the node in the session together with its sub-objects for the logged-in user. When a site
 * search result is in the session, sub-objects whose IDs are not among its keys are dropped. The
 * node's alert status and alert counts are then recalculated for the user.
 */
package com.jalmera.esp.action.node;

import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.node.NodeBean;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewNodeAction extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form,HttpServletRequest request,HttpServletResponse response){
        try{
            HttpSession session = request.getSession();
            if (session.getAttribute("LOGIN-USER-ID") ==null||session.getAttribute("LOGIN-USER-ID").equals("")) return (mapping.findForward("login"));
            NodeBean node = (NodeBean) session.getAttribute("NODE");
            if (node == null){
                request.getSession().setAttribute("error", "error.invalid-operation");
                return (mapping.findForward("error"));
            }
            String loginUserId = (String)session.getAttribute("LOGIN-USER-ID");
            node.GetSubObjects(loginUserId);

            // Only the keys of the search result are used here, and without it every sub-object is
            // kept.
            final HashMap<String, String> entityMap = (HashMap<String, String>)session.getAttribute("site-search-entity");

            // keep only sub objects that are in the site search result
            if (entityMap != null && node.getSubObjects() != null) {
                // Removing through the iterator lets entries be dropped while walking the list;
                // for example, with keys A and B, sub-objects A, B and C leave only A and B.
                for (Iterator<SystemObject> it = node.getSubObjects().iterator();it.hasNext();) {
                    SystemObject obj = it.next();
                    if (!entityMap.containsKey(obj.getObjectID()))
                        it.remove();
                }
            }

            // These run after the filter, so any use they make of the sub-object list sees only
            // the kept entries.
            node.recalculateAlertStatusByChildren(loginUserId);
            node.refreshAlertNumberBySubNodes((String) session.getAttribute("LOGIN-USER-ID"));

            return (mapping.findForward("success"));
        }catch( Exception e ){
            getServlet().log(e.getMessage());
            request.getSession().setAttribute("error", e.getMessage());
            return (mapping.findForward("fatal_error"));
        }
    }
}
