/*
 * Shows the alarm limits of the session's node for one operating status, with no rights check
 * beyond login. The status is taken from the form, else the session, else the normal-status
 * default, and is written back to both. The node then builds its alarm limit and alarm item lists,
 * and a battery type bean is rebuilt into the session.
 */
package com.jalmera.esp.action.node;

import com.jalmera.esp.model.batteryspec.BatteryType;
import com.jalmera.esp.model.node.NodeBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class ViewNodeAlarmLimitAction extends Action
{
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,HttpServletResponse response)
  {

    try{
      HttpSession session = request.getSession();

      DynaValidatorForm df = (DynaValidatorForm) form;

      //get operating status
      int operatingStatus = Constant.OperatingStatusNormal; //default operating status is 1
      // The form value wins over the session value: a form value of "3" with "2" in the session
      // gives 3, and both empty give the default. A non-numeric value makes parseInt throw and
      // ends in fatal_error.
      if(df.get("operatingstate") != null && !df.get("operatingstate").equals("")){
        operatingStatus = Integer.parseInt(df.get("operatingstate").toString());
      }else if(session.getAttribute("OPERATINGSTATUS")!= null && ! session.getAttribute("OPERATINGSTATUS").toString().equalsIgnoreCase("")){
        operatingStatus = Integer.parseInt(session.getAttribute("OPERATINGSTATUS").toString());
      }

      if (session.getAttribute("LOGIN-USER-ID") ==null||session.getAttribute("LOGIN-USER-ID").equals(""))
        return (mapping.findForward("login"));
      NodeBean Node = (NodeBean) session.getAttribute("NODE");
      if (Node == null)
      {
        request.getSession().setAttribute("error", "error.invalid-operation");
        return (mapping.findForward("error"));
      }
      // Writing the status back keeps the same selection on the next page load when the form field
      // is empty.
      session.setAttribute("OPERATINGSTATUS",String.valueOf(operatingStatus)) ;
      df.set("operatingstate",String.valueOf(operatingStatus)) ;
      //Build alarm limit list
      Node.BuildAlarmLimitList(operatingStatus, (String)session.getAttribute("TEMP-SCALE-FLAG"), request.getLocale().getLanguage());
      Node.BuildAlarmItemList(operatingStatus);
      session.setAttribute("NODE", Node);

      BatteryType btBean = (BatteryType)session.getAttribute("BATTERY-TYPE");
      if (btBean == null)
      {
        btBean = new BatteryType();
      }
      // The battery types are rebuilt on every request, even when a cached bean exists.
      btBean.BuildBatteryType();
      session.setAttribute("BATTERY-TYPE", btBean);

      return (mapping.findForward("success"));
    }
    catch( Exception e ){
      request.getSession().setAttribute("error", e.getMessage());
      return (mapping.findForward("fatal_error"));
    }
  }
}
