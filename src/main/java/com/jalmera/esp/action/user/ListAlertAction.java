/*
 * Builds the active alarm lists for the alert page over the last month. It fixes a window from one
 * calendar month ago to today and reads the state, type and item filters from the form. It then
 * builds two SpecificAlarmBean lists, one for BATTERY and one for STRING alarms. Each alarm gets
 * the parent chain of its object attached, and both beans go into the session along with the
 * window dates.
 */
package com.jalmera.esp.action.user;

import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.alarm.SpecificAlarmBean;
import com.jalmera.esp.model.common.SystemObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.validator.DynaValidatorForm;

public class ListAlertAction extends Action 
{
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{		
		DynaValidatorForm df = (DynaValidatorForm)form;
		HttpSession session = request.getSession();
		if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) 
		{
			return mapping.findForward("login");
		}
		else
		{
            // Both bounds start empty, so the two checks below always fill them: the end is today
            // and the start is one calendar month earlier, both written as yyyy-MM-dd.
            String startTime = "";
            String endTime  = "";

            Calendar date = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            // Set start time and end time
            if (endTime == null || endTime.equals("")) {
                endTime = dateFormat.format(date.getTime());
            }
            if (startTime == null || startTime.equals("")) {
                // Calendar.add clamps the day when the earlier month is shorter, so the 31st of a
                // month that follows a 30-day month moves back to the 30th.
                date.add(Calendar.MONTH, -1);
                startTime = dateFormat.format(date.getTime());
            }

            session.setAttribute("START-TIME", startTime);
            session.setAttribute("END-TIME", endTime);
             
			int state = 0;
			int type = 0;
			int item = 0;
			
	// A missing or non-numeric filter falls back to a default instead of failing: state and item
	// become 0 and type becomes -3.
	try{ state = Integer.parseInt(df.getString("state")); }catch(Exception ex){ state =0;}
	try{ type = Integer.parseInt(df.getString("type")); }catch(Exception ex){ type = -3;}
	try{ item = Integer.parseInt(df.getString("item")); }catch(Exception ex){ item = 0; }
	
			try
			{				
				//for battery alarms				
				SpecificAlarmBean BatteryAlarm = new SpecificAlarmBean();
				// The filters, the window, the session's TIMEZONE formatter and the request's
				// language code are passed in; the last argument picks which alarm category is
				// built.
				BatteryAlarm.BuildActiveAlarmList("", type, state, item,startTime,endTime, (SimpleDateFormat)session.getAttribute("TIMEZONE"),request.getLocale().getLanguage(),"BATTERY");				
				ArrayList BatteryAlamTempList =BatteryAlarm.getAlarmList();
				
				Iterator batteryIt = BatteryAlamTempList.iterator();
				AlarmBean specificBatteryAlarm = null;
				while(batteryIt.hasNext())
				{
					specificBatteryAlarm = (AlarmBean)batteryIt.next();
					String systemObjectId = specificBatteryAlarm.getObjectID();
					
					// BuildParentList is called with 2, and the list from getParent is reversed
					// before it is attached, so the alarm holds the parents in the opposite order
					// to the one getParent returns.
					SystemObject top = new SystemObject();
					top.setObjectID(systemObjectId);
					top.BuildParentList(2);   
					
					ArrayList tmpList = new ArrayList();
					tmpList = top.getParent();
					Collections.reverse(tmpList);
					specificBatteryAlarm.setParentList(tmpList);
				}
			
				//for string alarms				
				SpecificAlarmBean StringAlarm = new SpecificAlarmBean();
				// String alarms repeat the battery steps with STRING as the category and a bean of
				// their own.
				StringAlarm.BuildActiveAlarmList("", type, state, item,startTime,endTime, (SimpleDateFormat)session.getAttribute("TIMEZONE"),request.getLocale().getLanguage(),"STRING");				
				ArrayList StringAlamTempList =StringAlarm.getAlarmList();
				
				Iterator StringIt = StringAlamTempList.iterator();
				AlarmBean specificStringAlarm = null;
				while(StringIt.hasNext())
				{
					specificStringAlarm = (AlarmBean)StringIt.next();
					String systemObjectId = specificStringAlarm.getObjectID();
					
					SystemObject top = new SystemObject();
					top.setObjectID(systemObjectId);
					top.BuildParentList(2);  	
				
					ArrayList tmpList = new ArrayList();
					tmpList = top.getParent();
					Collections.reverse(tmpList);
					specificStringAlarm.setParentList(tmpList);
				}
				
				
				// Both beans are stored only after every parent list is attached, so the page
				// reads finished lists under BATTERY-ALARM and STRING-ALARM.
				session.setAttribute("BATTERY-ALARM", BatteryAlarm);
				session.setAttribute("STRING-ALARM", StringAlarm);
									
				return mapping.findForward("success");

			}
			catch (Exception ex)
			{
				// This logs the exception's toString, which includes its class name, while the
				// session still gets only the message.
				getServlet().log(ex.toString());
				request.getSession().setAttribute("error", ex.getMessage());
				return mapping.findForward("fatal_error");  

			}
		}
	}
}
