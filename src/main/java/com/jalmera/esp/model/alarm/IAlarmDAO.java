package com.jalmera.esp.model.alarm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Data access for alarms, obtained through DAOFactory.createAlarmDAO. Void methods that take an
 * ArrayList fill the caller's list instead of returning a new one, so the caller owns that list
 * and may reuse it. Every method declares Exception, so callers must handle or rethrow it.
 */
public interface IAlarmDAO
{
	/**
	 * The timezone parameters here and below are SimpleDateFormat instances, not TimeZone objects.
	 */
	public abstract AlarmBean GetAlarm(String alarmID, SimpleDateFormat timezone, String language)
			throws Exception;

	public abstract void UpdateAlarm(String alarmID, int status)
			throws Exception;

	public abstract void GetAlarmList(ArrayList alarmList, String siteID,
			int userID, int level, int type, int item, String startTime,
			String endTime, SimpleDateFormat timezone, String language)
					throws Exception;

	public abstract void GetAlarmListByObject(ArrayList alarmList,
			String objectId, int alarmLevel, int alarmStatus, int alarmType,
			int item, String startTime, String endTime,
			SimpleDateFormat timezone, String language) throws Exception;

	public abstract void GetActiveAlarmListByObject(
			ArrayList alarmList, String objectId,
			int alarmLevel, int alarmType, int item, String startTime,
			String endTime, SimpleDateFormat timezone, String language)
					throws Exception;

	public abstract int GetNumberOfActiveAlertsInString(String groupid,
			int item_id, int type) throws Exception;

	public abstract void GetAlarmDescriptionList(
			ArrayList alarmTimeList, ArrayList alarmDescriptionList,
			String alarmID, String alarmTime, String alarmTime2)
					throws Exception;

	public abstract void AcknowledgeAlarm(String alarmID, String userID,
			String comment) throws Exception;

	/**
	 * Adds to alarmTypeList. AlarmType clears the list before calling this.
	 */
	public abstract void GetAlarmTypeList(ArrayList alarmTypeList, String language)
			throws Exception;

	public abstract void GetAlarmTypeIdList(ArrayList alarmTypeIdList,
			int alarmLevel) throws Exception;

	public abstract String GetAlarmTypeName(int type, String language)
			throws Exception;

	public abstract String GetRecommendation(String alarmID) throws Exception;

	public abstract String CreateBadSensorAlarm(String batteryId,
			int alarmTypeID, String alarmTime) throws Exception;

	public abstract String CreateInitialReadingAlarm(String stringId)
			throws Exception;

	public abstract boolean CheckInitialReadingAlarm(String stringID) throws Exception;

	public abstract String CheckActiveAlert(String battery, int alarmTypeID, String time)
			throws Exception;

	public abstract String CreateBadVtcAlarm(String batteryId, int alarmTypeID,
			String alarmTime) throws Exception;

	/**
	 * The id and oldStatus come back together in a HardwareAlarmReturnValue.
	 */
	public abstract HardwareAlarmReturnValue CreateHardwareAlarm(String windowId, int alarmTypeID)
			throws Exception;

	/**
	 * The id and oldStatus come back together in an ExternalAlarmReturnValue.
	 */
	public abstract ExternalAlarmReturnValue CreateExternalAlarm(String windowId, int alarmTypeID)
			throws Exception;

	public abstract int DeactivateHardwareAlarm(String windowId, int alarmTypeID)
			throws Exception;

	public abstract int DeactivateExternalAlarm(String windowId, int alarmTypeID)
			throws Exception;

	public abstract void ClearBadSensorAlarm(String batteryId, int alarmTypeID)
			throws Exception;

	public abstract void ClearBadBcuAlarm(String bcuID) throws Exception;

	public abstract void ClearHandheldTesterWarning(String stringID) throws Exception;

	public abstract void ClearInitialReadingAlarm(String stringID) throws Exception;

	public abstract String CreateBadBcuAlarm(String bcuId) throws Exception;

	public abstract String CreateHandheldTesterAlarm(String stringID)
			throws Exception;

	/**
	 * SiteAlarmBean.BuildAlertReport passes its level string as periodType and its
	 * withRecommendation flag as IsReportType.
	 */
	public abstract void SiteAlertReport(ArrayList alarmList, String siteID,
			String periodType, SimpleDateFormat timezone, String language, boolean IsReportType)
					throws Exception;

	public abstract void SystemActiveAlertReport(ArrayList alarmList,
			String siteId, String batteryName, String siteName,
			int alarmTypeId, int item, SimpleDateFormat timezone,
			String language) throws Exception;

	public abstract void SiteInactiveAlertReport(ArrayList alarmList,
			String siteId, String site_name, String alarm_type,
			String alarm_time, SimpleDateFormat timezone, String language)
					throws Exception;

	public abstract void SetAlertTimes(String objectId, int alertTimes, int alarmType)
			throws Exception;

	public abstract int GetAlertTimes(String bcuId, int alarm_type)
			throws Exception;

	public abstract void ClearAlarmInChargeDischarge(String objectId,int type, int alarm_type)
			throws Exception;

	public abstract void UpdateAlarmSnooze(String alarmId, String snoozeId,
			String snoozeUserId, int alarmType) throws Exception;

	public abstract void GetAlarmSnoozeList(ArrayList alarmList) throws Exception;

	public abstract void CheckAlarmSnooze() throws Exception;

	public abstract void UpdateSingleAlarmSnooze(String alarmId, int timeLapse, int alarmType)
			throws Exception;

	public abstract int CheckHardwareAlarm(String windowId) throws Exception;

	public abstract int CheckExternalAlarm(String windowId) throws Exception;

	public abstract ArrayList ListAlarmForMobileApp(String windowId, String alertType,
			int action, SimpleDateFormat timezone, String language) throws Exception;
	
	public abstract int getSystemNumberOfWarnings(String systemID) throws Exception;
	
	public abstract int getSystemNumberOfAlarms(String systemID) throws Exception;
	
	public abstract void updateReminderDueDate(String alarmId,int timeLapse) throws Exception;
	
	public abstract void updateReminderDueDateByOrignalAlarmId(String originalAlarmId,int timeLapse) throws Exception;
	
	public abstract String getLastTesterAlertId(String batteryId) throws Exception;
	
	public abstract int getStringPerformanceStatus(String batteryId) throws Exception;
	
	/**
	 * This is the only method here returning a typed list, and it returns the list rather than
	 * filling one.
	 */
	public abstract ArrayList<AlarmBean> listOverdueAlerts() throws Exception;
	
	public abstract void updateAlertOverdueWithNewInterval() throws Exception;
}
