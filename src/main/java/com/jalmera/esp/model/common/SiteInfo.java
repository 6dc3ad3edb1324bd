package com.jalmera.esp.model.common;

/**
 * Every field starts as "", so the getters return "" rather than null when nothing was set. The
 * setters still accept null, which a getter would then return.
 */
public class SiteInfo {
	private String siteSerialNumber = "";
	private String siteID = "";
	private String siteName = ""; 
	
	private String stringSystemName = "";
	private String stringSystemID="";
	private String stringName = "";
	private String stringID = "";
	
	/**
	 * @return the siteID
	 */
	public String getSiteID() {
		return siteID;
	}
	/**
	 * @param siteID the siteID to set
	 */
	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}
	/**
	 * @return the siteSerialNumber
	 */
	public String getSiteSerialNumber() {
		return siteSerialNumber;
	}
	/**
	 * @param siteSerialNumber the siteSerialNumber to set
	 */
	public void setSiteSerialNumber(String siteSerialNumber) {
		this.siteSerialNumber = siteSerialNumber;
	}
	/**
	 * @return the stringID
	 */
	public String getStringID() {
		return stringID;
	}
	/**
	 * @param stringID the stringID to set
	 */
	public void setStringID(String stringID) {
		this.stringID = stringID;
	}
	/**
	 * @return the stringName
	 */
	public String getStringName() {
		return stringName;
	}
	/**
	 * @param stringName the stringName to set
	 */
	public void setStringName(String stringName) {
		this.stringName = stringName;
	}
	/**
	 * @return the stringSystemID
	 */
	public String getStringSystemID() {
		return stringSystemID;
	}
	/**
	 * @param stringSystemID the stringSystemID to set
	 */
	public void setStringSystemID(String stringSystemID) {
		this.stringSystemID = stringSystemID;
	}
	/**
	 * @return the stringSystemName
	 */
	public String getStringSystemName() {
		return stringSystemName;
	}
	/**
	 * @param stringSystemName the stringSystemName to set
	 */
	public void setStringSystemName(String stringSystemName) {
		this.stringSystemName = stringSystemName;
	}
	public String getSiteName() {
		return siteName;
	}
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	} 
	
	
		
}
