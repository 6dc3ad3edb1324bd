/*
 * Declares the alarm data-access operations that the beans in this package obtain through
 * DAOFactory.createAlarmDAO. The list queries, except ListAlarmForMobileApp and listOverdueAlerts,
 * return nothing and instead add results to an ArrayList the caller passes in. The caller
 * therefore owns that list and, as AlarmType and SiteAlarmBean do, clears it first. Many methods
 * also take a SimpleDateFormat and a language string alongside the query. Every method declares
 * Exception, which the shown callers either print and rethrow or let propagate.
 */
package com.jalmera.esp.model.alarm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public interface IAlarmDAO
{
	public abstract AlarmBean GetAlarm(String alarmID, SimpleDateFormat timezone, String language)
			throws Exception;

	public abstract void UpdateAlarm(String objectID, int isUpdateOneself)
			throws Exception;

	/**
	 * Takes both a type and an activeStatus filter, plus start and end times as strings; results
	 * are added to alarmList rather than returned.
	 */
	public abstract void GetAlarmList(ArrayList alarmList, String objectID,
			int type, int state, int activeStatus, int item, String startTime,
			String endTime, SimpleDateFormat timezone, String language)
					throws Exception;

	public abstract void GetAlarmListByObject(ArrayList alarmList,
			String objectId, int type, int state, int status,
			int item, String startTime, String endTime,
			SimpleDateFormat timezone, String language) throws Exception;

	/**
	 * Takes the same filters as GetAlarmListByObject but without its status argument.
	 */
	public abstract void GetActiveAlarmListByObject(
			ArrayList alarmList, String objectId,
			int type, int state, int item, String startTime,
			String endTime, SimpleDateFormat timezone, String language)
					throws Exception;

	public abstract int GetNumberOfActiveAlertsInString(String stringId,
			int alertType, int itemId) throws Exception;

	/**
	 * Fills two caller-supplied lists in one call, with tempScale passed alongside the language.
	 */
	public abstract void GetAlarmDescriptionList(
			ArrayList alarmTimeList, ArrayList alarmDescriptionList,
			String objectID, String language, String tempScale)
					throws Exception;

	public abstract void AcknowledgeAlarm(String alarmID, String userID,
			String comment) throws Exception;

	/**
	 * AlarmType.BuildAlarmTypeList calls this with a freshly cleared list, so from that caller the
	 * list arrives empty.
	 */
	public abstract void GetAlarmTypeList(ArrayList alarmTypeList, String language)
			throws Exception;

	public abstract void GetAlarmTypeIdList(ArrayList alarmTypeIdList,
			int listId) throws Exception;

	public abstract String GetAlarmTypeName(int type, String language)
			throws Exception;

	/**
	 * Recommendation.GetRecommendation stores whatever string this returns on its own bean.
	 */
	public abstract String GetRecommendation(String alarmID) throws Exception;

	public abstract String CreateBadSensorAlarm(String locationID,
			int operatingState, String type) throws Exception;

	public abstract String CreateInitialReadingAlarm(String locationId)
			throws Exception;

	public abstract boolean CheckInitialReadingAlarm(String locationId) throws Exception;

	public abstract String CheckActiveAlert(String objectID, int alarmTypeID, String extraFlag)
			throws Exception;

	public abstract String CreateBadVtcAlarm(String locationID, int operatingState,
			String type) throws Exception;

	/**
	 * Returns a HardwareAlarmReturnValue holding an alarm ID and an integer old status. Apart from
	 * CreateExternalAlarm, the other Create methods return only a String.
	 */
	public abstract HardwareAlarmReturnValue CreateHardwareAlarm(String objectID, int alarmTypeID)
			throws Exception;

	public abstract ExternalAlarmReturnValue CreateExternalAlarm(String objectID, int alarmTypeID)
			throws Exception;

	public abstract int DeactivateHardwareAlarm(String objectID, int alarmTypeID)
			throws Exception;

	public abstract int DeactivateExternalAlarm(String objectID, int alarmTypeID)
			throws Exception;

	public abstract void ClearBadSensorAlarm(String stringID, int batteryIndex)
			throws Exception;

	public abstract void ClearBadBcuAlarm(String stringSystemID) throws Exception;

	public abstract void ClearHandheldTesterWarning(String stringID) throws Exception;

	public abstract void ClearInitialReadingAlarm(String locationId) throws Exception;

	public abstract String CreateBadBcuAlarm(String stringSystemID) throws Exception;

	public abstract String CreateHandheldTesterAlarm(String stringID)
			throws Exception;

	/**
	 * SiteAlarmBean.BuildAlertReport passes its own cleared alarm list here, along with the
	 * withRecommendation flag unchanged.
	 */
	public abstract void SiteAlertReport(ArrayList alarmList, String siteID,
			String level, SimpleDateFormat timezone, String language, boolean withRecommendation)
					throws Exception;

	/**
	 * The parameter order is siteId then userId. SiteAlarmBean.BuildActiveAlertReport takes them
	 * the other way round and swaps them in the call, so keep both orders in step when editing.
	 */
	public abstract void SystemActiveAlertReport(ArrayList alarmList,
			String siteId, String userId, String level,
			int alarmTypeId, int item, SimpleDateFormat timezone,
			String language) throws Exception;

	public abstract void SiteInactiveAlertReport(ArrayList alarmList,
			String siteId, String level, String startDate,
			String endDate, SimpleDateFormat timezone, String language)
					throws Exception;

	public abstract void SetAlertTimes(String objectId, int itemId, int times)
			throws Exception;

	public abstract int GetAlertTimes(String objectID, int itemId)
			throws Exception;

	public abstract void ClearAlarmInChargeDischarge(String objectId,int batteryIndex, int itemId)
			throws Exception;

	public abstract void UpdateAlarmSnooze(String systemObjectID, String measurementItemID,
			String alarmTypeID, int days) throws Exception;

	public abstract void GetAlarmSnoozeList(ArrayList alarmList) throws Exception;

	public abstract void CheckAlarmSnooze() throws Exception;

	public abstract void UpdateSingleAlarmSnooze(String systemObjectID, int measurementItemID, int alarmType)
			throws Exception;

	public abstract int CheckHardwareAlarm(String objectId) throws Exception;

	public abstract int CheckExternalAlarm(String objectId) throws Exception;

	/**
	 * Returns its list instead of filling one the caller provides.
	 */
	public abstract ArrayList ListAlarmForMobileApp(String userId, String objectId,
			int type, SimpleDateFormat timezone, String language) throws Exception;
	
	public abstract int getSystemNumberOfWarnings(String userId) throws Exception;
	
	public abstract int getSystemNumberOfAlarms(String userId) throws Exception;
	
	public abstract void updateReminderDueDate(String alarmId,int days) throws Exception;
	
	public abstract void updateReminderDueDateByOrignalAlarmId(String originalAlarmId,int days) throws Exception;
	
	public abstract String getLastTesterAlertId(String stringId) throws Exception;
	
	public abstract int getStringPerformanceStatus(String stringId) throws Exception;
	
	/**
	 * The only method here with a typed ArrayList<AlarmBean> result; the other list parameters and
	 * results are raw ArrayList.
	 */
	public abstract ArrayList<AlarmBean> listOverdueAlerts() throws Exception;
	
	public abstract void updateAlertOverdueWithNewInterval() throws Exception;
}
