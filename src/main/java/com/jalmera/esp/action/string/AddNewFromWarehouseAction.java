/*
 * Installs batteries taken from the warehouse into the session string. It reads the selected
 * battery IDs and looks up each one's spec. If any spec requires a cell configuration while none
 * (0) was chosen, it reports those IDs and forwards to "fail". Otherwise it joins the IDs with
 * commas and passes them to the string's warehouse routine, which returns location IDs. One
 * installation event is logged per location before the location list is rebuilt.
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.model.battery.BatteryService;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.string.StringBean;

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

public class AddNewFromWarehouseAction extends Action {

	public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response)
	{
		try
		{
			DynaValidatorForm df = (DynaValidatorForm) form;
			HttpSession session = request.getSession();
			if(session.getAttribute("LOGIN-USER-ID")==null || session.getAttribute("LOGIN-USER-ID").equals(""))
				return mapping.findForward("login");
			StringBean string = (StringBean) session.getAttribute("STRING");
			if(string==null)
			{
				request.getSession().setAttribute("error", "error.invalid-operation");
				return (mapping.findForward("error"));
			}
			
			// When this array is empty, the join below indexes -1, and the resulting exception
			// forwards to fatal_error.
			String[] batteryIDs = df.getStrings("batteryIDs");
			
			// Both IDs are parsed before any check, so a non-numeric value goes straight to
			// fatal_error.
			int installCellConifgID=Integer.parseInt(df.getString("installCellConfigurationID"));
			int installStateID=Integer.parseInt(df.getString("installStateID"));
			
			String IDstr=new String();
			boolean installCellConfigRequired=false;
			StringBuffer IDList=new StringBuffer();
			// Every selected battery is checked, and each offending ID is appended with a "; "
			// separator, e.g. "B1;   B3;   ". This way all problems are reported at once rather
			// than stopping at the first.
			for (int i=0;i<batteryIDs.length;i++){
				installCellConfigRequired = BatterySpecService.IsInstallCellConfigRequired(BatteryService.GetBatterySpecID(batteryIDs[i]));
				if(installCellConfigRequired && installCellConifgID==0){
					IDList.append(batteryIDs[i]+";   ");
				}
			}
			
			//error feedback
			if(IDList.length()!=0){
				// All selected IDs are written back to selectIDs as "A;B;", so the redisplayed
				// page can keep the user's selection.
				StringBuffer oldIDList=new StringBuffer();
				for (int i=0;i<batteryIDs.length;i++){
					oldIDList.append(batteryIDs[i] +";");
				}
				df.set("selectIDs",oldIDList.toString());
				ActionMessages messages = new ActionMessages();
				// The false flag makes the collected ID list itself the message text instead of a
				// resource key.
				ActionMessage msg = new ActionMessage(IDList.toString(),false);
				messages.add("error",msg);
				saveMessages(request,messages);
				return mapping.findForward("fail");
			}
			
			// IDs are joined as "A,B,C": the loop adds a comma after every ID but the last, which
			// is appended on its own.
			for(int i=0;i<batteryIDs.length-1;i++){
				IDstr+=batteryIDs[i];
				IDstr+=",";
			}
			IDstr+=batteryIDs[batteryIDs.length-1];
			String locationIDs=string.ChangeStringBatteryByOldOneFromWarehouse(IDstr,0,"",0,df.getString("installationdate"), installCellConifgID, installStateID);
			
			//record the installation events
			String[] locationIDList=locationIDs.split(",");
			for(int i=0;i<locationIDList.length;i++){
				EventBean.InsertEvent(6,locationIDList[i],6,session.getAttribute("LOGIN-USER-ID").toString(),"Battery was installed from warehouse for the first time.");
			}
			//refresh the string
			string.BuildLocationList(request.getLocale().getLanguage());
			return mapping.findForward("success");
			}
		catch(Exception e)
		{
			getServlet().log(e.toString());
			request.getSession().setAttribute("error",e.getMessage());
			return (mapping.findForward("fatal_error"));
		}
	}
}
