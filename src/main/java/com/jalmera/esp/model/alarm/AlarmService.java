/*
 * Exposes alarm operations as static methods that each call DAOFactory.createAlarmDAO and forward
 * their arguments to the matching DAO method. The class keeps no fields, so no call order is
 * required between its methods. Results come straight from the DAO. List operations either fill a
 * list supplied by the caller or return one the DAO builds. A few methods print the stack trace of
 * any failure and rethrow it; the others let exceptions pass through unchanged.
 */
package com.jalmera.esp.model.alarm;

import com.jalmera.esp.common.DAOFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Business logic for alarms and alerts
 */
public class AlarmService
{
	public static int CheckHardwareAlarm(final String objectid) throws Exception
	{
		return DAOFactory.createAlarmDAO().CheckHardwareAlarm(objectid);
	}

	/**
	 * The count comes directly from the DAO; this layer adds no checks on stringId, alertType or
	 * itemId.
	 */
	public static int GetNumberOfActiveAlertsInString(String stringId, int alertType, int itemId) throws Exception
	{
		return DAOFactory.createAlarmDAO().GetNumberOfActiveAlertsInString(stringId, alertType, itemId);
	}

	/**
	 * Nothing is returned; the DAO writes into the two caller-supplied lists, so the caller reads
	 * the results from those same list references after the call.
	 */
	public static void GetAlertDescriptionList(ArrayList warningList, ArrayList alarmList, String locationId, String language, String tempScale) throws Exception
	{
		DAOFactory.createAlarmDAO().GetAlarmDescriptionList(warningList, alarmList, locationId, language, tempScale);
	}

	public static void ClearAlarmInChargeDischarge(String locationid, int generatorsystemid, int type) throws Exception
	{
		DAOFactory.createAlarmDAO().ClearAlarmInChargeDischarge(locationid, generatorsystemid, type);
	}

	public static String GetAlarmRecommendation(String alarmId) throws Exception
	{
		return DAOFactory.createAlarmDAO().GetRecommendation(alarmId);
	}

	public static void UpdateAlarm(String locationId, int backgroundFlag) throws Exception
	{
		DAOFactory.createAlarmDAO().UpdateAlarm(locationId, backgroundFlag);
	}

	public static int GetAlertTimes(String alarmId, int sensorid) throws Exception
	{
		return DAOFactory.createAlarmDAO().GetAlertTimes(alarmId, sensorid);
	}

	public static void SetAlertTimes(String alarmId, int sensorid, int alerttime) throws Exception
	{
		DAOFactory.createAlarmDAO().SetAlertTimes(alarmId, sensorid, alerttime);
	}

	/**
	 * Create and deactivate calls for hardware and external alarms come in pairs, keyed by
	 * location plus either alarm type or label id. The create side returns a result object from
	 * the DAO, and the deactivate side returns an int.
	 */
	public static HardwareAlarmReturnValue CreateHardwareAlarm(String locationId, int alarmType) throws Exception
	{
		return DAOFactory.createAlarmDAO().CreateHardwareAlarm(locationId, alarmType);
	}

	public static int DeactivateHardwareAlarm(String locationId, int alarmType) throws Exception
	{
		return DAOFactory.createAlarmDAO().DeactivateHardwareAlarm(locationId, alarmType);
	}

	public static ExternalAlarmReturnValue CreateExternalAlarm(String locationId, int labelId) throws Exception
	{
		return DAOFactory.createAlarmDAO().CreateExternalAlarm(locationId, labelId);
	}

	public static int DeactivateExternalAlarm(String locationId, int labelId) throws Exception
	{
		return DAOFactory.createAlarmDAO().DeactivateExternalAlarm(locationId, labelId);
	}

	/**
	 * Fills alarmTypeIdList in place for the given complexity level.
	 */
	public static void GetAlarmTypeIdList(ArrayList alarmTypeIdList, int complexityLevel) throws Exception
	{
		DAOFactory.createAlarmDAO().GetAlarmTypeIdList(alarmTypeIdList, complexityLevel);
	}

	public static void ClearBadBatterySensorAlarm(String stringId, int batteryIndex) throws Exception
	{
		// Shares the DAO method with ClearBadStringSensorAlarm. This variant passes the given
		// batteryIndex, while the string variant passes 0.
		DAOFactory.createAlarmDAO().ClearBadSensorAlarm(stringId, batteryIndex);
	}

	public static void ClearHandhelTesterWarning(String stringId) throws Exception
	{
		DAOFactory.createAlarmDAO().ClearHandheldTesterWarning(stringId);
	}

	public static void ClearInitialReadingAlarm(String locationId) throws Exception
	{
		DAOFactory.createAlarmDAO().ClearInitialReadingAlarm(locationId);
	}

	public static String CreateBadSensorAlarm(String stringSensorId, int statusID, String serialNumber) throws Exception
	{
		return DAOFactory.createAlarmDAO().CreateBadSensorAlarm(stringSensorId, statusID, serialNumber);
	}

	// the passed state is ignored; the DAO always gets 1 and an empty type
	public static String CreateBadVtcAlarm(String stringvalueSensorID, int vtcTypeId) throws Exception
	{
		return DAOFactory.createAlarmDAO().CreateBadVtcAlarm(stringvalueSensorID, 1, "");
	}

	public static String CreateBadBcuAlarm(String stringSensorId) throws Exception
	{
		return DAOFactory.createAlarmDAO().CreateBadBcuAlarm(stringSensorId);
	}

	/**
	 * CreateInitialReadingAlarm, CheckInitialReadingAlarm and ClearInitialReadingAlarm all key on
	 * the location id alone.
	 */
	public static String CreateInitialReadingAlarm(String locationid) throws Exception
	{
		return DAOFactory.createAlarmDAO().CreateInitialReadingAlarm(locationid);
	}

	public static boolean CheckInitialReadingAlarm(String locationid) throws Exception
	{
		return DAOFactory.createAlarmDAO().CheckInitialReadingAlarm(locationid);
	}

	public static String CheckActiveAlert(String locationid, int alarmtypeid, String alarmType) throws Exception
	{
		IAlarmDAO alarmDAO = DAOFactory.createAlarmDAO();
		return alarmDAO.CheckActiveAlert(locationid, alarmtypeid, alarmType);
	}

	public static String CreateHandheldTesterAlarm(String locationId) throws Exception
	{
		return DAOFactory.createAlarmDAO().CreateHandheldTesterAlarm(locationId);
	}

	public static void ClearBadStringSensorAlarm(String stringId) throws Exception
	{
		// batteryIndex 0 is what distinguishes this from ClearBadBatterySensorAlarm, which uses the same
		// DAO call.
		DAOFactory.createAlarmDAO().ClearBadSensorAlarm(stringId, 0);
	}

	public static void ClearBadBcuAlarm(String locationId) throws Exception
	{
		DAOFactory.createAlarmDAO().ClearBadBcuAlarm(locationId);
	}

	/**
	 * The print-and-rethrow wrapper writes failures to standard error here while still passing
	 * them to the caller.
	 */
	public static void CheckAlarmSnooze() throws Exception
	{
		try
		{
			IAlarmDAO  alarmDAO = DAOFactory.createAlarmDAO();
			alarmDAO.CheckAlarmSnooze();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Uses the same logging wrapper as CheckAlarmSnooze. The ids are passed as strings and days as
	 * given, unlike AlarmBean.UpdateSingleAlarmSnooze, which takes an int alarm type and no item.
	 */
	public static void UpdateAlarmSnooze(String objectid, String itemid, String alarmtypeid, int days) throws Exception
	{
		try
		{
			IAlarmDAO  alarmDAO = DAOFactory.createAlarmDAO();
			alarmDAO.UpdateAlarmSnooze(objectid, itemid, alarmtypeid, days);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	
	/*ESP MOBILE APP*/
	// list kind for the mobile app: -1 warnings, -2 alarms, -3 alerts
	public static ArrayList listWarnings(final String userId, final String objectId, final SimpleDateFormat dateformat, final String language) throws Exception 
	{
		return DAOFactory.createAlarmDAO().ListAlarmForMobileApp(userId,objectId,-1,dateformat,language);
	}
	
	public static ArrayList listAlarms(final String userId,final String objectId, final SimpleDateFormat dateformat, final String language) throws Exception 
	{
		return DAOFactory.createAlarmDAO().ListAlarmForMobileApp(userId,objectId,-2,dateformat,language);
	}
	
	public static ArrayList listAlerts(final String userId, final String objectId, final SimpleDateFormat dateformat, final String language) throws Exception 
	{
		return DAOFactory.createAlarmDAO().ListAlarmForMobileApp(userId,objectId,-3,dateformat,language);
	}
	
	/**
	 * Totals are per user; alarms and warnings come from separate DAO queries.
	 */
	public static int getSystemAlarmTotal(String userId) throws Exception
	{
		return DAOFactory.createAlarmDAO().getSystemNumberOfAlarms(userId);
	}
	
	public static int getSystemWarningTotal(String userId) throws Exception
	{
		return DAOFactory.createAlarmDAO().getSystemNumberOfWarnings(userId);
	}
	
	public static void updateReminderDueDate(String alarmid, int days) throws Exception
	{
		DAOFactory.createAlarmDAO().updateReminderDueDate(alarmid, days);
	}
	
	/**
	 * Keyed by the original alarm id rather than the alarm id that updateReminderDueDate takes.
	 */
	public static void updateReminderDueDateByOrignalAlarmId(String orignalalarmid, int days) throws Exception
	{
		DAOFactory.createAlarmDAO().updateReminderDueDateByOrignalAlarmId(orignalalarmid, days);
	}
	
	/**
	 * The method name differs from the DAO method it calls; the result is whatever
	 * getLastTesterAlertId returns for the location.
	 */
	public static String getActiveTesterAlertId(String locationid) throws Exception
	{
		return DAOFactory.createAlarmDAO().getLastTesterAlertId(locationid);
	}
	
	public static int getStringPerformanceStatus(String locationid) throws Exception
	{
		return DAOFactory.createAlarmDAO().getStringPerformanceStatus(locationid);
	}
	
	/**
	 * Unlike most list methods here, this returns a typed list of AlarmBean built by the DAO.
	 */
	public static ArrayList<AlarmBean> listOverdueAlerts() throws Exception
	{
		return DAOFactory.createAlarmDAO().listOverdueAlerts();
	}
	
	/**
	 * Takes no arguments; the DAO alone decides which alerts are updated.
	 */
	public static void updateAlertOverdueWithNewInterval() throws Exception
	{
		DAOFactory.createAlarmDAO().updateAlertOverdueWithNewInterval();
	}

	
	/**
	 * Builds a new list on every call and hands it to the DAO to fill, so callers never share a
	 * list between calls, unlike AlarmBean.GetAlarmListByObject. It also takes no alarm-state
	 * argument. Failures are printed and rethrown.
	 */
	public static ArrayList GetActiveAlarmListByObject(final String objectId, final int hierarchyId, final int alarmType, 
			final int itemId, final String user, final String pass, final SimpleDateFormat format, final String language) throws Exception
	{
		try
		{
			ArrayList alarmList = new ArrayList();
			DAOFactory.createAlarmDAO().GetActiveAlarmListByObject(alarmList, objectId, hierarchyId, alarmType, itemId, user, pass, format,language);
			
			return alarmList;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	
}
