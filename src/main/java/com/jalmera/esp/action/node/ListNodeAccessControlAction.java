/*
 * Prepares the node access-control page. It first checks that a user is logged in and that a node
 * is selected in the session. It then has the node build its access control list, makes sure a
 * cached user list exists in the session, and clears the five permission fields of the form before
 * forwarding to "success".
 */
package com.jalmera.esp.action.node;

import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.user.SimpleUser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class ListNodeAccessControlAction extends Action
{
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,  HttpServletResponse response)
  {
    HttpSession session = request.getSession();

    if (session.getAttribute("LOGIN-USER-ID") ==null||session.getAttribute("LOGIN-USER-ID").equals(""))
    	return (mapping.findForward("login"));

    NodeBean node = (NodeBean) session.getAttribute("NODE");

    try{

      if (node == null){
    	  session.setAttribute("error", "error.invalid-operation");
    	  return (mapping.findForward("error"));
      }

      //build access control list
      node.BuildAccessControlList();

      //build user list
      SimpleUser su = (SimpleUser)session.getAttribute("SIMPLE-USER-LIST");
      // The user list is built only once per session and then reused from SIMPLE-USER-LIST, while
      // the node's access list is rebuilt on every request.
      if (su == null){
    	  su = new SimpleUser();
    	  su.BuildSimpleUserList();
    	  session.setAttribute("SIMPLE-USER-LIST", su);
      }

    DynaValidatorForm df = (DynaValidatorForm) form;

    // Blanking the permission fields makes the form start with every box unchecked;
    // UpdateNodeAccessControlAction treats any value other than "on" as false.
    df.set("read","");
    df.set("configure","");
    df.set("measure","");
    df.set("alarmSetting","");
    df.set("alarmAcknowledge", "");

    return (mapping.findForward("success"));

   }catch ( Exception e )
   {
     getServlet().log(e.toString());
     request.getSession().setAttribute("error", e.getMessage());
     return (mapping.findForward("fatal_error"));
   }
  }
}
