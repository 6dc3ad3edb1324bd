/*
 * Carries the result of a measurement state change: old and new state, which stay at -1 until set,
 * plus measurement, alarm and item IDs and a free-form text field.
 */
package com.jalmera.esp.model.measurement;

public class MeasurementReturnValue {

	private int oldState = -1;
	private int newState = -1;
	private String measurementID = "";

	private String alarmID = "";

	int itemID = 0;

	private String other = "";

	public int getItemID() {
		return itemID;
	}

	public void setItemID(int itemID) {
		this.itemID = itemID;
	}

	public String getAlarmID() {
		return alarmID;
	}

	/**
	 * A null argument is stored as an empty string, so getAlarmID never returns null.
	 */
	public void setAlarmID(String alarmID) {
		if (alarmID == null)
			alarmID = "";

		this.alarmID = alarmID;
	}

	public int getNewState() {
		return newState;
	}

	public void setNewState(int newType) {
		this.newState = newType;
	}

	public int getOldState() {
		return oldState;
	}

	public void setOldState(int oldType) {
		this.oldState = oldType;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getMeasurementID() {
		return measurementID;
	}

	public void setMeasurementID(String measurementID) {
		this.measurementID = measurementID;
	}
}
