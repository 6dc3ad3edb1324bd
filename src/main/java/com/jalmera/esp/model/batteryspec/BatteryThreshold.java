/*
 * Serializable bean holding one set of alert limits: a spec id, an alarm item id, a limit type and
 * an operating state, plus high and low alarm and warning values.
 */
package com.jalmera.esp.model.batteryspec;

import java.io.Serializable;

public class BatteryThreshold implements Serializable {
	private static final long serialVersionUID = 1548349575547529983L;
	/**
	 * specId starts null while every numeric field starts at 0, so a bean that was never filled
	 * names no spec.
	 */
	private String specId = null ;
	private int alarmItemId = 0;
	private int limitType = 0 ;
	private int operatingState = 0;
	/**
	 * The four bounds are floats defaulting to 0, and the setters enforce no ordering between
	 * them, so any combination can be stored.
	 */
	private float highAlarm = 0 ;
	private float highWarning = 0;
	private float lowAlarm = 0;
	private float lowWarning = 0;
	public String getSpecId() {
		return specId;
	}
	public void setSpecId(String specId) {
		this.specId = specId;
	}
	
	public int getAlarmItemId() {
		return alarmItemId;
	}
	public void setAlarmItemId(int alarmItemId) {
		this.alarmItemId = alarmItemId;
	}
	public int getLimitType() {
		return limitType;
	}
	public void setLimitType(int limitType) {
		this.limitType = limitType;
	}
	public int getOperatingState() {
		return operatingState;
	}
	public void setOperatingState(int operatingState) {
		this.operatingState = operatingState;
	}
	public float getHighAlarm() {
		return highAlarm;
	}
	public void setHighAlarm(float highAlarm) {
		this.highAlarm = highAlarm;
	}
	public float getHighWarning() {
		return highWarning;
	}
	public void setHighWarning(float highWarning) {
		this.highWarning = highWarning;
	}
	public float getLowAlarm() {
		return lowAlarm;
	}
	public void setLowAlarm(float lowAlarm) {
		this.lowAlarm = lowAlarm;
	}
	public float getLowWarning() {
		return lowWarning;
	}
	public void setLowWarning(float lowWarning) {
		this.lowWarning = lowWarning;
	}
	
	
	
}
