package com.jalmera.esp.v9.persistence.dao.common;

import com.jalmera.esp.model.alarm.AlarmBean;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @class public interface IAlertDao
 * 
 * This is Dao interface for Alert
 */
public interface IAlertDao {
	
	/**
	 * List alerms of the specific target object.
	 * @param targetId   the object id
	 * @param days   the previous days
	 * @param offset   offset
	 * @param pageSize   the page size
	 * @param severity   the severity
	 * @param message   the events to match
	 * @param alertTypeId   the alert type id
	 * @param timeFormat   the format for date display
	 * @param languageId   the id of language
	 * @return list of alert
	 * @throws Exception the exception
	 */
	List<AlarmBean> listAlarm(final String targetId, final int days, final int offset, final int pageSize, final int severity, final String message,
			final String alertTypeId, final SimpleDateFormat timeFormat, final String languageId) throws Exception;
	
	/**
	 * acknowledge alarm.
	 * 
	 * @param targetId.
	 *          the target id
	 * @param alarmId.
	 *          the alarm id
	 * @param operator.
	 *          the operator of the alarm
	 * @throws Exception
	 *           the exception
	 */
	void acknowledgeAlarm(final String targetId, final String alarmId, final String operator) throws Exception;
	
	/**
	 * get alarm info.
	 * 
	 * @param alarmId.
	 *          
	 * @param languageId.
	 *          
	 * @return alarm obejct.
	 *          
	 * @throws Exception the exception.
	 */
	AlarmBean getAlarm(final String alarmId, final SimpleDateFormat tmptmFormat,final String languageId) throws Exception;
}
