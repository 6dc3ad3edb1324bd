/*
 * Loads one page of batteries for a site or region into the session bean and publishes the total
 * item count. The page number comes from the "pageNum" parameter, defaults to 1 and is passed on
 * zero-based. The site id is used at level 3 unless the form's site field is "region"; in that
 * case the region id is used at level 2.
 */
package com.jalmera.esp.action.battery;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.battery.BatteryBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class GetListAction extends Action {
	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest req,HttpServletResponse res) {
		try {
			String ID = new String();
			int level = 3;
			String pageNo = req.getParameter("pageNum");
			int pageNum;
		 	// A non-numeric page number throws NumberFormatException and ends in "fatal_error".
		 	if ( pageNo != null && !pageNo.equals("")){
	 			pageNum = Integer.parseInt(pageNo);
	 		}else{
				pageNum = 1;
			}
			
			HttpSession session = req.getSession();
	 		if ( session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) {
	 			return mapping.findForward("login");     			
	 		}
 	      	DynaValidatorForm df = (DynaValidatorForm) form;
 	      	ID = df.getString("siteID");
 	      	if( ID.equals("region")){
 	     		ID = df.getString("regionID");	
 	     		level	= 2;
 	      	}
 	      	BatteryBean batteryList = (BatteryBean) session.getAttribute("BATTERY");
 	      	if ( batteryList == null ) {
 	    		batteryList =  new BatteryBean();
 	      	}
 	      	// For example, pageNum 3 requests zero-based page 2, holding Constant.PAGE_SIZE rows.
 	      	batteryList.GetBatteryListByPage(ID,level,pageNum-1,Constant.PAGE_SIZE,0);
 	      	// The count is stored in a static field of GlobalVars, so it is visible outside this
 	      	// request.
 	      	GlobalVars.ItemCount=batteryList.getItemCount();
 	      	session.setAttribute("BATTERY",batteryList);
 			return mapping.findForward("success");	
 		}catch( Exception e ) {    
 			getServlet().log(e.toString());
	        req.getSession().setAttribute("error",e.getMessage());
	        return mapping.findForward("fatal_error");		
		}
	}	
}
