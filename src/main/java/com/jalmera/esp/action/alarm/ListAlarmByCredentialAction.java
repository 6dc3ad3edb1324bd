/*
 * Handles a guest-credential request to list alarms. After confirming a logged-in user in the
 * session, it turns the one-time GUEST-CREDENTIAL session value into an object ID and loads that
 * object. It then fills session attributes (current object and parent, alarm counts, date range,
 * measurement items, alarm list) that the "success" view reads. The object's type name chooses
 * which bean is loaded and how the measurement item list is built. Session-cached AlarmType,
 * MeasurementItem and AlarmBean instances are reused across requests, and any exception is logged
 * and routed to "fatal_error".
 */
package com.jalmera.esp.action.alarm;

import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.alarm.AlarmType;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.measurement.MeasurementItem;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;
import com.jalmera.esp.model.system.SystemBean;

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

public class ListAlarmByCredentialAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

        DynaValidatorForm df = (DynaValidatorForm)form;
		HttpSession session = request.getSession();
		// A missing or empty LOGIN-USER-ID goes to login before the credential is read, so the
		// credential stays in the session for a later attempt.
		if ((session.getAttribute("LOGIN-USER-ID") == null) || session.getAttribute("LOGIN-USER-ID").equals("")) {
			return mapping.findForward("login");
		}
		String startTime="" ;
		String endTime="" ;
		String credential = (String)session.getAttribute("GUEST-CREDENTIAL");
		// The credential is removed right after reading, so it serves one request; a reload finds
		// no credential in the session.
		session.removeAttribute("GUEST-CREDENTIAL");

		Calendar date = Calendar.getInstance();
		java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat(
		"yyyy-MM-dd");
		// Both bounds start empty, so the range is always today back to one calendar month earlier
		// in yyyy-MM-dd form; Calendar.add clamps the day, so a 31st lands on the last day of a
		// shorter month.
		if (endTime == null || endTime.equals("")) {
			endTime = dateFormat.format(date.getTime());
		}
		if (startTime == null || startTime.equals("")) {
			date.add(Calendar.MONTH, -1);
			startTime = dateFormat.format(date.getTime());
		}
		// START-TIME and END-TIME are stored before the try block, so they are set even when the
		// lookup below fails.
		session.setAttribute("START-TIME",startTime);
		session.setAttribute("END-TIME",endTime);
		try {
			int state;
			int type;
			int numberOfRecord;
			int item;
			String objectID;

			// These filter values are fixed; state 0 selects the All State label below, and type
			// feeds both the alarm query and the alarm type name.
			state = 0 ;
			type = -3 ;
			numberOfRecord = 0 ;
			item = 0 ;

			objectID = CommonService.GetObjectIdGuestCredential(credential);

			SystemBean systemBean = SystemBean.FindObject(objectID);
			String select = objectID ;
			// The type name derived from the loaded object drives every branch below, including
			// the system case that queries with an empty object ID.
			String from = Utility.GetObjectTypeName(systemBean.getObjectType());
			session.setAttribute("ENTER-ALARM-FROM",from );
			session.setAttribute("ALARM-OBJECT", objectID);

			// Build list of alarm type
			AlarmType alarmType = (AlarmType) session.getAttribute("ALARM-TYPE");
			// The alarm type list is built once per session, in the locale language of the first
			// request; later requests reuse it unchanged.
			if (alarmType == null) {
				alarmType = new AlarmType();
				alarmType.BuildAlarmTypeList(request.getLocale().getLanguage());
				session.setAttribute("ALARM-TYPE", alarmType);
			}

			MeasurementItem measurementitem = (MeasurementItem) session.getAttribute("MEASUREMENT-ITEM");
			// The MeasurementItem instance is cached in the session, but its list is rebuilt on
			// every request below.
			if (measurementitem == null) {
				measurementitem = new MeasurementItem();
				session.setAttribute("MEASUREMENT-ITEM", measurementitem);
			}


			String userID = request.getSession().getAttribute("LOGIN-USER-ID").toString();
			int integerfrom = 0;
			// Each known type stores its bean plus the CURRENT-OBJECT-* and parent attributes for
			// the view, and sets integerfrom to 0, 2 or 3 for the measurement item build.
			if (from.equals("stringsystem")) {
				integerfrom=0;

				StringSystemBean stringsystem = new StringSystemBean();
				stringsystem.DetailStringSystemInfo(select);
				session.setAttribute("STRING-SYSTEM", stringsystem);
				session.setAttribute("CURRENT-OBJECT-ID", select);
				session.setAttribute("CURRENT-OBJECT-NAME", stringsystem
						.getStringSystemName());
				session.setAttribute("CURRENT-OBJECT-TYPE", "stringsystem");
				session.setAttribute("CURRENT-PARENT-OBJECT-TYPE",
						"site");
				session.setAttribute("CURRENT-PARENT-OBJECT-ID",
						stringsystem.getParentID());
				session.setAttribute("CURRENT-OBJECT-ALARM", Integer
						.toString(stringsystem.getNumberOfAlarm()));
				session.setAttribute("CURRENT-OBJECT-WARNING", Integer
						.toString(stringsystem.getNumberOfWarning()));
				request.setAttribute("select", select);
			} else if (from.equals("string")) {
				integerfrom=2;
				StringBean string = new StringBean();
				string.DetailStringInfo(select);
				session.setAttribute("STRING", string);
				session.setAttribute("CURRENT-OBJECT-ID", select);
				session.setAttribute("CURRENT-OBJECT-NAME", string
						.getStringName());
				session.setAttribute("CURRENT-OBJECT-TYPE", "string");
				session.setAttribute("CURRENT-PARENT-OBJECT-TYPE",
						"stringsystem");
				session.setAttribute("CURRENT-PARENT-OBJECT-ID", string
						.getStringSystemID());
				session.setAttribute("CURRENT-OBJECT-ALARM", Integer
						.toString(string.getNumberOfAlarm()));
				session.setAttribute("CURRENT-OBJECT-WARNING", Integer
						.toString(string.getNumberOfWarning()));
				request.setAttribute("select", select);

			}else if (from.equals("location")) {
				LocationBean location = new LocationBean();
				location.DetailLocationInfo(select);
				session.setAttribute("LOCATION", location);
				session.setAttribute("CURRENT-OBJECT-ID", select);
				session.setAttribute("CURRENT-OBJECT-NAME", location.getLocationName());
				session.setAttribute("CURRENT-OBJECT-TYPE", "location");
				session.setAttribute("CURRENT-PARENT-OBJECT-TYPE","string");
				session.setAttribute("CURRENT-PARENT-OBJECT-ID", location.getStringID());
				session.setAttribute("CURRENT-OBJECT-ALARM", Integer.toString(location.getNumberOfAlarm()));
				session.setAttribute("CURRENT-OBJECT-WARNING", Integer.toString((location.getNumberOfWarning())));
				request.setAttribute("select", select);
				integerfrom =3;

			}
			else
			{
				// Any other type, system included, sets no CURRENT-OBJECT attributes and no select
				// request attribute, so earlier session values stay in place.
				integerfrom =0;
			}
			// Strings use the user-and-language overload; every other type passes integerfrom
			// together with 1.
			if (integerfrom == 2)  {
				measurementitem.BuildMeasurementItemList(userID, request.getLocale().getLanguage());
			} else {
				measurementitem.BuildMeasurementItemList(integerfrom, 1,userID, request.getLocale().getLanguage());
			}

			// An AlarmBean already in the session is refilled rather than replaced; either way it
			// is stored back under ALARM.
			AlarmBean alarm = (AlarmBean) session.getAttribute("ALARM");
			if (alarm == null) {
				alarm = new AlarmBean();
			}
			// For the system type the object filter is an empty string; every other type filters
			// by objectID, using the session TIMEZONE formatter.
			if(from.equals("system"))
			{
				alarm.GetAlarmListByObject("", type, state, numberOfRecord,item, startTime,endTime, (SimpleDateFormat)session.getAttribute("TIMEZONE"),request.getLocale().getLanguage());
			}
			else
			{
				alarm.GetAlarmListByObject(objectID, type, state,numberOfRecord,item, startTime, endTime, (SimpleDateFormat)session.getAttribute("TIMEZONE"),request.getLocale().getLanguage());
			}

			session.setAttribute("ALARM", alarm);
			// ROW-NUMBER holds the alarm list size as text.
			session.setAttribute("ROW-NUMBER", Integer.toString(alarm.getAlarmList().size()));
			// With state fixed at 0, only the All State label is ever set here.
			switch (state) {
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

			alarm.setATypeName(alarm.GetAlarmTypeNameByID(type,request.getLocale().getLanguage()));



			return mapping.findForward("success");
		} catch (Exception e) {
			getServlet().log(e.toString());
			request.getSession().setAttribute("error", e.getMessage());
			return mapping.findForward("fatal_error");
		}
	}
}
