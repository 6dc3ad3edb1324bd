/*
 * Selects a node as the current object and routes the user to the page for the session's working
 * mode. The node ID comes from the select parameter or, when that is empty, from the node already
 * in the session; the node's details are loaded and the CURRENT-OBJECT and parent attributes are
 * refreshed. The user's node-level rights are then built and checked against the mode: VIEW,
 * REPORT and unknown modes need read right, CONFIGURE needs configure right, and ADMINISTRATION
 * needs a supervisor login, which also passes the other checks.
 */
package com.jalmera.esp.action.node;

import com.jalmera.esp.common.EspDatabaseException;
import com.jalmera.esp.common.EspObjectNotExistsException;
import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.accesscontrol.SystemAccessControl;
import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.site.SiteTypeBean;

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
    public ActionForward execute(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response){

      HttpSession session = request.getSession();

      try {
          String select = request.getParameter("select");

          if (session.getAttribute("LOGIN-USER-ID") ==null || session.getAttribute("LOGIN-USER-ID").equals(""))
              return (mapping.findForward("login"));

          // A missing or empty tree parameter is stored as "0", so the session holds a tree value
          // from here on.
          String tree = request.getParameter("tree");
          if (tree == null)
              tree = "0";
          if (tree.equals(""))
              tree = "0";
          session.setAttribute("tree", tree);

          SiteTypeBean SiteTypeList = (SiteTypeBean)session.getAttribute("SITE-TYPE");
          if (SiteTypeList == null)
              SiteTypeList = new SiteTypeBean();
          // The site type list is rebuilt on each selection, reusing the cached bean when there is
          // one.
          SiteTypeList.BuildSiteType();
          session.setAttribute("SITE-TYPE",SiteTypeList);

          NodeBean node = (NodeBean) session.getAttribute("NODE");
          if (node == null) {
              node = new NodeBean();

              // With no node in the session there is nothing to fall back on, so a select value is
              // required; with a node present, an empty select reloads that same node.
              if (select == null || select.equals("")) {
                  request.getSession().setAttribute("error", "error.invalid-operation");
                  return (mapping.findForward("error"));
              }
          } else {
              if (select == null || select.equals("")) {
                  select = node.getNodeID();
              }
          }
          // The node is stored in the session only after its details load, so a new bean is never
          // stored when loading throws.
          node.DetailNodeinfo(select);
          session.setAttribute("NODE", node);

          // update current object information
          session.setAttribute("CURRENT-OBJECT-ID",select);
          session.setAttribute("CURRENT-OBJECT-NAME",node.getNodeName());
          session.setAttribute("CURRENT-OBJECT-TYPE","node");

          // An empty parent ID marks a node whose parent is the system; otherwise the parent is
          // another node.
          if (node.getParentID().equals(""))
              session.setAttribute("CURRENT-PARENT-OBJECT-TYPE","system");
          else
              session.setAttribute("CURRENT-PARENT-OBJECT-TYPE","node");
          session.setAttribute("CURRENT-PARENT-OBJECT-ID",node.getParentID());

          // Alarm and warning counts are stored as strings, like the other CURRENT-OBJECT values.
          session.setAttribute("CURRENT-OBJECT-ALARM",Integer.toString(node.getNumberOfAlarm()));
          session.setAttribute("CURRENT-OBJECT-WARNING",Integer.toString(node.getNumberOfWarning()));

          request.setAttribute("select", select);

          //get user access control class
          SystemAccessControl acb = (SystemAccessControl)session.getAttribute("LOGIN-USER-RIGHT");
          if (acb == null)
              acb = new SystemAccessControl();

          // Node-level rights of the user are built for this node, and both the whole rights
          // object and its node part are stored for the pages that follow.
          node.BuildAccessControl(acb.getAcbNode(),(String)(session.getAttribute("LOGIN-USER-ID")));
          session.setAttribute("LOGIN-USER-RIGHT",acb);
          session.setAttribute("LOGIN-USER-CURRENT-OBJECT-RIGHT",acb.getAcbNode());
          session.setAttribute("LOGIN-USER-CURRENT-RIGHT",acb.getAcbNode().getAccessRightString());

          String mode = (String)session.getAttribute("MODE");
          // With no mode yet the session starts in VIEW; a supervisor gets through even without
          // node read right.
          if (mode == null){
              session.setAttribute("MODE","VIEW");
              if (((acb.isNodeRead() == false))&&(Session.isLoginSupervisor(request) == false)){
                  request.getSession().setAttribute("error", "error.no-access");
                  return (mapping.findForward("errormsg"));
              }
              return (mapping.findForward("view"));
          }else if (mode.equals("VIEW")){
              if (((acb.isNodeRead() == false))&&(Session.isLoginSupervisor(request) == false)){
                  request.getSession().setAttribute("error", "error.no-access");
                  return (mapping.findForward("errormsg"));
              }
              return (mapping.findForward("view"));
          }else if (mode.equals("CONFIGURE")){
              if (((acb.isNodeConfigure()== false))&&(Session.isLoginSupervisor(request)== false)){
                  request.getSession().setAttribute("error", "error.no-access");
                  return (mapping.findForward("errormsg"));
              }
              return (mapping.findForward("configure"));
          }else if (mode.equals("ADMINISTRATION")){
              // Administration ignores the node rights and admits only a supervisor login.
              if(Session.isLoginSupervisor(request) == false){
                  request.getSession().setAttribute("error", "error.no-access");
                  return (mapping.findForward("errormsg"));
              }
              return (mapping.findForward("administrate"));
          }else if(mode.equals("REPORT")){
              // Report mode needs the same read right as view and forwards to the same view page.
              if (((acb.isNodeRead() == false))&&(Session.isLoginSupervisor(request) == false)){
                  request.getSession().setAttribute("error", "error.no-access");
                  return (mapping.findForward("errormsg"));
              }
              return (mapping.findForward("view"));
          }else{
              // An unrecognised mode is reset to VIEW in the session and then handled like VIEW.
              session.setAttribute("MODE","VIEW");
              if (((acb.isNodeRead() == false))&&(Session.isLoginSupervisor(request) == false)){
                  request.getSession().setAttribute("error", "error.no-access");
                  return (mapping.findForward("errormsg"));
              }
              return (mapping.findForward("view"));
          }
      } catch (EspObjectNotExistsException e) {
          // The exception's code is shown as a message saved in the session, instead of the
          // session error attribute used by the other branches.
          ActionMessages msgs = new ActionMessages();
          ActionMessage am = new ActionMessage(e.getCode());
          msgs.add("message", am);
          saveMessages(session, msgs);

          return (mapping.findForward("error"));
      } catch (EspDatabaseException e){
          getServlet().log(e.toString());
          // Database failures show a fixed message key rather than the exception text.
          session.setAttribute("error", "error.database-connection-error");
          return (mapping.findForward("error"));
      }catch ( Exception e ){
          getServlet().log(e.toString());
          request.getSession().setAttribute("error", e.getMessage());
          return (mapping.findForward("fatal_error"));
      }
    }
}
