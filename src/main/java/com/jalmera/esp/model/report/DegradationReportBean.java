/*
 * Serializable bean for one row of the degradation report. It carries the IDs and display names of
 * a site, string system, string and location, the measured item's id and name, a baseline kept as
 * text and three float values. It has no behavior beyond accessors. Every string field starts
 * empty and every number starts at zero, so an unfilled row reads as blanks and zeros.
 */
package com.jalmera.esp.model.report;

import java.io.Serializable;
import java.util.ArrayList;

public class DegradationReportBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = -1799602604027616771L;

	/**
	 * Set from outside; nothing in this class derives or checks it, so zero can mean either unset
	 * or a real index of zero.
	 */
	private int batteryIndex = 0;
	private String locationID = "";
	private String stringID = "";
	private String stringSystemID = "";
	private String siteID = "";
	private String locationName = "";
	private String stringName = "";
	private String stringSystemName = "";
	private String siteName = "";
	private int itemID = 0;
	private String itemName = "";
	/**
	 * Kept as a String, unlike value1 to value3, so no numeric formatting or comparison is applied
	 * to it here.
	 */
	private String baseLine = "";
	/**
	 * Floats keep about seven significant digits, so values with more precision are rounded when
	 * stored.
	 */
	private float value1 = 0;
	private float value2 = 0;
	private float value3 = 0;
	private ArrayList alarmList = null;

	public DegradationReportBean() {
		
	}

	public String getLocationID() {
		return locationID;
	}

	public void setLocationID(String locationID) {
		this.locationID = locationID;
	}

	public String getStringID() {
		return stringID;
	}

	public void setStringID(String stringID) {
		this.stringID = stringID;
	}

	public String getStringSystemID() {
		return stringSystemID;
	}

	public void setStringSystemID(String stringSystemID) {
		this.stringSystemID = stringSystemID;
	}

	public String getSiteID() {
		return siteID;
	}

	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getStringName() {
		return stringName;
	}

	public void setStringName(String stringName) {
		this.stringName = stringName;
	}

	public String getStringSystemName() {
		return stringSystemName;
	}

	public void setStringSystemName(String stringSystemName) {
		this.stringSystemName = stringSystemName;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public ArrayList getAlarmList() {
		return alarmList;
	}

	public int getItemID() {
		return itemID;
	}

	public void setItemID(int itemID) {
		this.itemID = itemID;
	}

	public int getBatteryIndex() {
		return batteryIndex;
	}

	public void setBatteryIndex(int batteryIndex) {
		this.batteryIndex = batteryIndex;
	}
	
	public String getBaseLine() {
		return baseLine;
	}

	public void setBaseLine(String baseLine) {
		this.baseLine = baseLine;
	}

	public float getValue1() {
		return value1;
	}

	public void setValue1(float value1) {
		this.value1 = value1;
	}
	public float getValue2() {
		return value2;
	}

	public void setValue2(float value2) {
		this.value2 = value2;
	}
	public float getValue3() {
		return value3;
	}

	public void setValue3(float value3) {
		this.value3 = value3;
	}
	
	
}
