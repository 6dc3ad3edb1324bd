/*
 * Fills the session list ALARM-ITEM-LIST through AlarmItem.getAllAlarmItemList and forwards to
 * "ok" for display. An existing list object in the session is handed to the loader again rather
 * than replaced, and a new list is created only when none is stored. Requests without a logged-in
 * user go to login, and any exception goes to fatal_error with its message in the session.
 */
package com.jalmera.esp.action.alarmlimit;

import com.jalmera.esp.model.alarmlimit.AlarmItem;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListAlarmItemAction extends Action{

	public ActionForward execute(ActionMapping mapping, 
            ActionForm form, 
            HttpServletRequest request, 
            HttpServletResponse response) {
		
		
        int level = 0;
        
        String backAddress = "";
		try{
			
	        HttpSession session = request.getSession();
			
	        if(session.getAttribute("LOGIN-USER-ID")==null || session.getAttribute("LOGIN-USER-ID").equals("") )
	        	return mapping.findForward("login");
	        
	        ArrayList list = null;

	        // A session attribute under this name that is not an ArrayList fails the cast, which
	        // the generic handler turns into fatal_error.
	        list = (ArrayList)session.getAttribute("ALARM-ITEM-LIST");
	        if (list == null) {
	        	list = new ArrayList();
	        } 	        
	        // The loader fills the list passed in; whatever it leaves there is what gets stored
	        // back.
	        AlarmItem.getAllAlarmItemList(list);
	        
	        // Storing the list again makes a newly created list visible to later requests in the
	        // same session.
	        session.setAttribute("ALARM-ITEM-LIST",list);
	        
			return mapping.findForward("ok");
	        
	    }catch(Exception e){
			
			        this.getServlet().log(e.getMessage());
			        e.printStackTrace();
			        
			        request.getSession().setAttribute("error", e.getMessage());
			        return mapping.findForward("fatal_error"); 
			    }    
		
	}
	
}
