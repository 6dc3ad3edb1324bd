/*
 * Serializable holder returned by IAlarmDAO.CreateExternalAlarm, carrying an alarm ID string and
 * an integer old status through plain getters and setters.
 */
package com.jalmera.esp.model.alarm;

import java.io.Serializable;

public class ExternalAlarmReturnValue implements Serializable {
	private static final long serialVersionUID = 5325434391556675157L;
	private String alarmId;
	private int oldStatus;
	public String getAlarmId() {
		return alarmId;
	}
	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}
	public int getOldStatus() {
		return oldStatus;
	}
	public void setOldStatus(int oldStatus) {
		this.oldStatus = oldStatus;
	}
}
