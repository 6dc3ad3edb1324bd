/*
 * Holds one raw battery analysis row: site, location, plant, string and battery identifiers, a
 * measured item ID with its float value, battery type, manufacturer, model and a status code, plus
 * two lists. All text starts as "" and the numbers at 0. The two lists have getters only, so
 * callers fill them through the returned list.
 */
package com.jalmera.esp.model.report;

import java.util.ArrayList;

/**
 * One reading row of the battery analysis report, as the DAO reads it, before the rows are grouped
 * by location into BatteryAnalysisReportBean.
 */
public class BatteryAnalysisReportRawDataBean {

	/**
	 * Created once per bean and never replaced; getEntities hands out this same list.
	 */
	private ArrayList<String> entities = new ArrayList<String>();
	/**
	 * A raw ArrayList, so the element type of numbers is not checked at compile time.
	 */
	private ArrayList numbers = new ArrayList();
	private String siteId = "";
	private String locationId = "";
	private String siteName = "";
	private String plantName = "";
	private String stringName = "";
	private String batteryNumber = "";
	private int itemId = 0;
	private float value = 0;
	private String batteryType = "";
	private String manufacturer = "";
	private String model = "";
	/**
	 * Stays 0 until setStatus is called; its codes are not interpreted in this class.
	 */
	private int status = 0;

	/**
	 * Returns the internal list itself, not a copy, so additions go straight into this bean.
	 */
	public ArrayList<String> getEntities() {
		return entities;
	}

	public ArrayList getNumbers() {
		return numbers;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getPlantName() {
		return plantName;
	}

	public void setPlantName(String plantName) {
		this.plantName = plantName;
	}

	public String getStringName() {
		return stringName;
	}

	public void setStringName(String stringName) {
		this.stringName = stringName;
	}

	public String getBatteryNumber() {
		return batteryNumber;
	}

	public void setBatteryNumber(String batteryNumber) {
		this.batteryNumber = batteryNumber;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public String getBatteryType() {
		return batteryType;
	}

	public void setBatteryType(String batteryType) {
		this.batteryType = batteryType;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
