/*
 * Holds one discharge measurement point: its position index, an item ID, a float value, a display
 * string, the formatted time, a unit and the raw Timestamp in a public field. Four fields are
 * tagged for the DischargeMeasurement JSON view; itemId, unit and the raw time carry no tag.
 */
package com.jalmera.esp.model.measurement;

import com.jalmera.esp.mobile.model.DataView;

import java.sql.Timestamp;
import java.util.Date;

import org.codehaus.jackson.map.annotate.JsonView;

/**
 * One reading of a discharge series. time is filled directly by the DAO; timeAsString is the same
 * moment formatted in the user's time zone.
 */
public class MeasurementDataSet {

	/**
	 * Public with no setter, so writers assign it directly; it stays null until they do.
	 */
	public Timestamp time = null;

	@JsonView(DataView.DischargeMeasurement.class)
	private int index = 0;
	private String itemId = "";
	@JsonView(DataView.DischargeMeasurement.class)
	private float value = 0;
	@JsonView(DataView.DischargeMeasurement.class)
	private String displayValue = "";
	@JsonView(DataView.DischargeMeasurement.class)
	private String timeAsString = "";
	private String unit = "";

	/**
	 * Returns the same Timestamp object typed as Date, since Timestamp extends Date; no copy is
	 * made, and the result is null when time was never assigned.
	 */
	public Date getTimeInDate() {
		return time;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	public String getTimeAsString() {
		return timeAsString;
	}

	public void setTimeAsString(String timeAsString) {
		this.timeAsString = timeAsString;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
