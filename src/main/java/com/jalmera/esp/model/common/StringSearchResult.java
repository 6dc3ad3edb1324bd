/*
 * Flat record of one search hit that carries each level above the found string as an ID and name
 * pair of text fields, from customer through region and site to string system and string, plus a
 * battery count. Nothing links the pairs to each other beyond this record, so callers read the
 * whole path from one object. Every text field starts as "", so an unfilled level shows as empty
 * rather than null.
 */
package com.jalmera.esp.model.common;

/**
 * One string found by a string-name search, with the customer, region, site and plant above it.
 */
public class StringSearchResult {
	/**
	 * IDs are kept as text, not numbers, so they compare with equals and keep any leading zeros or
	 * letters the source gives.
	 */
	private String customerID = "";
	private String customerName = "";
	private String regionID = "";
	private String regionName = "";
	private String siteID = "";
	private String siteName = "";
	/**
	 * The string system ID and name sit between the site pair and the string pair in the path.
	 */
	private String stringSystemID = "";
	private String stringSystemName = "";
	private String stringID = "";
	private String stringName = "";
	/**
	 * Count of batteries on the found string; stays 0 when the filler does not set it.
	 */
	private int numberOfBatteries = 0;

	public String getCustomerID() {
		return customerID;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getRegionID() {
		return regionID;
	}

	public void setRegionID(String regionID) {
		this.regionID = regionID;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getSiteID() {
		return siteID;
	}

	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getStringSystemID() {
		return stringSystemID;
	}

	public void setStringSystemID(String stringSystemID) {
		this.stringSystemID = stringSystemID;
	}

	public String getStringSystemName() {
		return stringSystemName;
	}

	public void setStringSystemName(String stringSystemName) {
		this.stringSystemName = stringSystemName;
	}

	public String getStringID() {
		return stringID;
	}

	public void setStringID(String stringID) {
		this.stringID = stringID;
	}

	public String getStringName() {
		return stringName;
	}

	public void setStringName(String stringName) {
		this.stringName = stringName;
	}

	public int getNumberOfBatteries() {
		return numberOfBatteries;
	}

	public void setNumberOfBatteries(int numberOfBatteries) {
		this.numberOfBatteries = numberOfBatteries;
	}
}
