/*
 * Adapts the alert DAO interface onto the alarm model. Listing fills a fresh list through the
 * alarm DAO obtained from DAOFactory. Acknowledgement and detail lookup each build a new AlarmBean
 * and call instance methods on it.
 */
package com.jalmera.esp.v9.persistence.dao.common.impl;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.v9.persistence.dao.common.IAlertDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AlertDaoImpl implements IAlertDao {

	@Override
	public List<AlarmBean> listAlarm(String objectID, int type, int ackStatus, int activeStatus, int item,
			String fromDate, String toDate, SimpleDateFormat sdfUser, String language) throws Exception {
		ArrayList<AlarmBean> list = new ArrayList<>();
		// GetAlarmList fills the passed list in place and returns nothing here. When the call does
		// not throw, the caller gets this list, which stays empty if nothing was added.
		DAOFactory.createAlarmDAO().GetAlarmList(list, objectID, type, ackStatus, activeStatus, item, fromDate, toDate, sdfUser, language);
		return list;
	}

	@Override
	public void acknowledgeAlarm(String alarmId, String userId, String comment) throws Exception {
		AlarmBean alarm = new AlarmBean();
		alarm.AcknowledgeAlarm(alarmId, userId, comment);
	}

	@Override
	public AlarmBean getAlarm(String alarmId, SimpleDateFormat sdfUser, String language) throws Exception {
		AlarmBean alarm = new AlarmBean();
		alarm.DetailAlarmInfo(alarmId, sdfUser, language);
		return alarm;
	}

}
