/*
 * A Struts action that lists alarms for one object over a date range, filtered by state, type,
 * status and measurement item. It takes the object type from "f" or from the type remembered in
 * the session, and the object from "o" or from the session's current object. It fills in default
 * dates and filter values, reloads the object's details when view=1 and rebuilds the measurement
 * item list. It then queries alarms into a session AlarmBean and forwards to "success". A missing
 * context forwards to "error", and any exception forwards to "fatal_error".
 */
package com.jalmera.esp.action.alarm;

import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.alarm.AlarmType;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.measurement.MeasurementItem;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class ListAlarmAction extends Action
{
 
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
    	DynaValidatorForm df = (DynaValidatorForm)form;
    	HttpSession session = request.getSession();
    	
    	// A request without a logged-in user is sent to the login page first.
    	if(session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
    		return mapping.findForward("login");
    		
        String from		 	= request.getParameter("f");
        String objectID 	= request.getParameter("o");
        String view			= request.getParameter("view");
		
		if(view == null)
			view = "0";
		
        String startTime= df.getString("startTime");
        String endTime	= df.getString("endTime");
		
        Calendar date 			= 	Calendar.getInstance();
        SimpleDateFormat sdf 	= 	new SimpleDateFormat("yyyy-MM-dd");
        
		// The end date is formatted before the calendar is moved back, so it stays today; the
		// calendar is modified in place.
		if(endTime == null || endTime.equals(""))
		{
			endTime	= 	sdf.format(date.getTime());
		}
		
		if(startTime == null || startTime.equals(""))
		{
			
			// The default start date is three months back for strings and locations and one month
			// back for everything else, counted from today.
			if("string".equals(from) || "location".equals(from))
			{
				date.add(Calendar.MONTH, -3);
			}
			else
				date.add(Calendar.MONTH, -1);
			
			startTime	= 	sdf.format(date.getTime());
		}
		
		session.setAttribute("START-TIME", startTime);
		session.setAttribute("END-TIME", endTime);
		
		int state 		= 	0;
		int type 		= 	0;
		int item 		= 	0;
		int status		=	0;
		
		try
		{
			// Each filter is parsed on its own, and a missing or non-numeric value falls back:
			// state 0, type -3, item 0, status 0.
			try
			{
				state = Integer.parseInt(df.getString("state"));
			}
			catch(Exception ne)
			{
				state = 0;
			}
			
			try
			{
				type = Integer.parseInt(df.getString("type"));
			}
			catch(Exception ne)
			{
				type = -3;
			}
			
			try
			{
				item = Integer.parseInt(df.getString("item"));
			}
			catch(Exception ne)
			{
				item = 0;
			}
			
			try
			{
				status = Integer.parseInt(df.getString("status"));
			}
			catch(Exception ne)
			{
				status = 0;
			}
			
			// Without "f", the type stored by an earlier request is used; if there is none, the
			// action fails with "error.no-access".
			if(from == null)
			{
				from =	(String) session.getAttribute("ENTER-ALARM-FROM");
	
				if(from == null || from.equals(""))
				{
					request.getSession().setAttribute("error", "error.no-access");
					return mapping.findForward("error");
				}
				
			}
			
			session.setAttribute("ENTER-ALARM-FROM", from);
	
			// Without "o", the system view uses an empty ID and the other types use the session's
			// current object. A non-system type with no object forwards to
			// "error.invalid-operation".
			if(objectID == null || objectID.equals(""))
			{
				if(from.equalsIgnoreCase("system"))
					objectID = "";
				else
					objectID = (String) session.getAttribute("CURRENT-OBJECT-ID");
				
				if((objectID == null || objectID.equals("")) && ! from.equals("system"))
				{
					session.setAttribute("error", "error.invalid-operation");
					return mapping.findForward("error");
				}
			}
	
			session.setAttribute("ALARM-OBJECT", objectID);
	
			AlarmType at	=	(AlarmType) session.getAttribute("ALARM-TYPE");
			
			// The alarm type list is built once per session, in the language of the locale of the
			// request that builds it.
			if(at == null)
			{
				at = new AlarmType();
				at.BuildAlarmTypeList(request.getLocale().getLanguage());
				session.setAttribute("ALARM-TYPE", at);
			}
			
			MeasurementItem mi	=	(MeasurementItem)session.getAttribute("MEASUREMENT-ITEM");
			
			if(mi == null)
			{
				mi = new MeasurementItem();
				session.setAttribute("MEASUREMENT-ITEM", mi);
			}
			
			String userID 	=	request.getSession().getAttribute("LOGIN-USER-ID").toString();
	
			// Object types map to stringsystem 0, string 2, location 3 and anything else 0. With
			// view=1 the object's details are loaded and it becomes the session's current object,
			// along with its parent, alarm and warning counts, and request attribute "select".
			int	applicableTo	=	0;
			if(from.equals("stringsystem"))
			{
				applicableTo = 0;
				if(view.equals("1"))
				{
					StringSystemBean stringsystem 	=	new StringSystemBean();
					String select					= 	objectID;
					stringsystem.DetailStringSystemInfo(select);
					session.setAttribute("STRING-SYSTEM", stringsystem);
					
					session.setAttribute("CURRENT-OBJECT-ID", select);
					session.setAttribute("CURRENT-OBJECT-NAME", stringsystem.getStringSystemName());
					session.setAttribute("CURRENT-OBJECT-TYPE", "stringsystem");
					session.setAttribute("CURRENT-PARENT-OBJECT-TYPE", "site");
					session.setAttribute("CURRENT-PARENT-OBJECT-ID", stringsystem.getParentID());
					session.setAttribute("CURRENT-OBJECT-ALARM", Integer.toString(stringsystem.getNumberOfAlarm()));
					session.setAttribute("CURRENT-OBJECT-WARNING",Integer.toString(stringsystem.getNumberOfWarning()));  
					request.setAttribute("select", select);
				}
			}
			else if(from.equals("string"))
			{
				applicableTo = 2;
				if(view.equals("1"))
				{
					String select 		= objectID;
					StringBean string 	= new StringBean();
					string.DetailStringInfo(select);
					session.setAttribute("STRING", string);
					
					session.setAttribute("CURRENT-OBJECT-ID", select);
					session.setAttribute("CURRENT-OBJECT-NAME", string.getStringName());
					session.setAttribute("CURRENT-OBJECT-TYPE", "string");
					session.setAttribute("CURRENT-PARENT-OBJECT-TYPE", "stringsystem");
					session.setAttribute("CURRENT-PARENT-OBJECT-ID", string.getStringSystemID());
					session.setAttribute("CURRENT-OBJECT-ALARM", Integer.toString(string.getNumberOfAlarm()));
					session.setAttribute("CURRENT-OBJECT-WARNING", Integer.toString(string.getNumberOfWarning()));  
					request.setAttribute("select", select);
				}
			}
			else if(from.equals("location"))
			{
				if(view.equals("1"))
				{
					String select 			= objectID;
					LocationBean location 	= new LocationBean();
					location.DetailLocationInfo(select);
					session.setAttribute("LOCATION", location);
					
					session.setAttribute("CURRENT-OBJECT-ID", select);
					session.setAttribute("CURRENT-OBJECT-NAME", location.getLocationName());
					session.setAttribute("CURRENT-OBJECT-TYPE", "location");
					session.setAttribute("CURRENT-PARENT-OBJECT-TYPE", "string");
					session.setAttribute("CURRENT-PARENT-OBJECT-ID", location.getStringID());
					session.setAttribute("CURRENT-OBJECT-ALARM", Integer.toString(location.getNumberOfAlarm()));
					session.setAttribute("CURRENT-OBJECT-WARNING", Integer.toString(location.getNumberOfWarning()));  
					request.setAttribute("select", select);
				}
				applicableTo = 3;
			}
			else{
				applicableTo = 0;
			}
				
			// Strings use the two-argument item list builder; the other types pass their code and
			// 1.
			if(applicableTo == 2)
			{
				mi.BuildMeasurementItemList(userID, request.getLocale().getLanguage());
			}
			else
			{
				mi.BuildMeasurementItemList(applicableTo, 1, userID, request.getLocale().getLanguage());
			}
				
			// The AlarmBean is reused across requests, so any label the code below does not
			// overwrite keeps its earlier value.
			AlarmBean alarm =	(AlarmBean) session.getAttribute("ALARM");
	
			if(alarm == null)
			{
				alarm = new AlarmBean();
			}
	
			// The system view always queries with an empty object ID, whatever "o" held.
			if(from.equals("system"))
				alarm.GetAlarmListByObject("", type, state, status, item, startTime, endTime, (SimpleDateFormat) session.getAttribute("TIMEZONE"), request.getLocale().getLanguage());
			else
				alarm.GetAlarmListByObject(objectID, type, state, status, item, startTime, endTime, (SimpleDateFormat) session.getAttribute("TIMEZONE"), request.getLocale().getLanguage());
	
			
			
			
			

			session.setAttribute("ALARM", alarm);
			
			// ROW-NUMBER holds the alarm count as a string, for example "12" for twelve alarms.
			session.setAttribute("ROW-NUMBER", Integer.toString(alarm.getAlarmList().size()));
			// Only states 0, 1 and 2 set a label; any other number leaves the previous label in
			// place.
			switch(state)
			{
			case 0:
				alarm.setAckStateName("All State");
				break;
			case 1:
				alarm.setAckStateName("Acknowledged");
				break;
			case 2:
				alarm.setAckStateName("Not-Acknowledged");
				break;
			}
			
			alarm.setStartDate(startTime);
			alarm.setEndDate(endTime);
			// The type name is looked up for the parsed type, including the -3 fallback.
			alarm.setATypeName(alarm.GetAlarmTypeNameByID(type, request.getLocale().getLanguage()));
			return mapping.findForward("success");
			
		}
		catch(Exception err)
		{
			// The exception is logged and its message is stored as the session "error" before
			// forwarding to "fatal_error".
			getServlet().log(err.toString());
			request.getSession().setAttribute("error", err.getMessage());
			return mapping.findForward("fatal_error");
		}
        
    }

}
