package com.jalmera.esp.v9.persistence.dao.administration;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @class public interface IAlertSnoozeDao
 * 
 * This is Dao interface for Alert Snooze
 */
public interface IAlertSnoozeDao {
	/**
	 * List alert.
	 * @param timeFormat   the format for date display
	 * @param languageId   the id of language
	 * @return list of alert
	 * @throws Exception the exception
	 */
	List getAlerts(final SimpleDateFormat timeFormat, final String languageId) throws Exception;
	
	/**
	 * snooze alert.
	 * @throws Exception the exception
	 */
	void snooze(final String targetId, final String itemId, final String alertTypeId, final int numberOfDays) throws Exception;
}
