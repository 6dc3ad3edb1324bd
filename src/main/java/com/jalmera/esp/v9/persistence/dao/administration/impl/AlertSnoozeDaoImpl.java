package com.jalmera.esp.v9.persistence.dao.administration.impl;

import com.jalmera.esp.model.alarm.AlarmService;
import com.jalmera.esp.v9.persistence.dao.administration.IAlertSnoozeDao;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @class public class AlertSnoozeDaoImpl implements IAlertSnoozeDao
 * 
 * This is Dao implementation for alert snooze
 * @see IAlertSnoozeDao
 */
public class AlertSnoozeDaoImpl implements IAlertSnoozeDao {
	
	/**
	 * @see IAlertSnoozeDao#getAlerts
	 */
	@Override
	public List getAlerts(final SimpleDateFormat timeFormat, final String languageId) throws Exception {
		// Get the active list
		return AlarmService.GetActiveAlarmListByObject("",
				-3,
				0, 0, "", "",
				timeFormat, languageId);
	}
	
	/**
	 * @see IAlertSnoozeDao#snooze
	 */
	@Override
	public void snooze(final String targetId, final String itemId, final String alertTypeId, final int numberOfDays) throws Exception {
		// Update to the snooze state
		AlarmService.UpdateAlarmSnooze(targetId, itemId, alertTypeId, numberOfDays);
	}
}
