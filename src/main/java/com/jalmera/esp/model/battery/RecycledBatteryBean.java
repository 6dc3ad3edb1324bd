/*
 * Holds one recycled battery's record: where it sat (site, string system, string, index), when it
 * was recycled, counts of warnings, alarms and measurements, and its spec details. The static
 * methods build no beans themselves; each passes the caller's list and arguments to the battery
 * DAO from DAOFactory and returns nothing. getComboxName derives a display label from the three
 * location names, so those must be set before the label is read.
 */
package com.jalmera.esp.model.battery;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RecycledBatteryBean implements Serializable {

	private static final long serialVersionUID = 1728075882596294479L;
	/**
	 * String fields start as "" rather than null, so getComboxName's "".equals checks treat unset
	 * names as empty. A null set through a setter counts as non-empty and would be joined as
	 * "null".
	 */
	private String batteryID = "";
	private String siteName = "";
	private String stringSystemName = "";
	private String stringName = "";
	private int batteryIndex = 0;
	private String recycleDate = "";
	private int numberOfWarnings = 0;
	private int numberOfAlarms = 0;
	private int numberOfMeasurements = 0;
	private String manufacturer = "";
	private String modelNumber = "";
	private String batteryType = "";
	private String comboxName = "";
	private String comboxValue = "";
	/**
	 * Passes the caller-owned list and formatter straight to the DAO. Any exception from creating
	 * or calling the DAO reaches the caller unchanged.
	 */
	public static void GetRecycleList(ArrayList list, SimpleDateFormat sdf) throws Exception {
		try {
			DAOFactory.createBatteryDAO().GetRecycleList(list, sdf);
		}
		catch (Exception e) {
			throw e;
		}
	}
	/**
	 * Same as the two-argument form, but also forwards the three location names as given; nothing
	 * here checks them for null or empty.
	 */
	public static void GetRecycleList(ArrayList list, SimpleDateFormat sdf, String siteName, String stringSystemName, String stringName) throws Exception {
		try {
			DAOFactory.createBatteryDAO().GetRecycleList(list, sdf, siteName, stringSystemName, stringName);
		}
		catch (Exception e) {
			throw e;
		}
	}	
	/**
	 * Forwards the caller's list and formatter to the DAO's combox variant and returns nothing.
	 */
	public static void GetComboxRecycleList(ArrayList list, SimpleDateFormat sdf) throws Exception {
		try {
			DAOFactory.createBatteryDAO().GetComboxRecycleList(list, sdf);
		}
		catch (Exception e) {
			throw e;
		}
	}	
	/**
	 * recycledBatteriesFlag and the names go to the DAO unchecked; any failure is rethrown
	 * unchanged.
	 */
	public static void DeleteBatteryHistoryByParameter(int recycledBatteriesFlag, String siteName, String stringSystemName, String stringName) throws Exception {
		try {
			DAOFactory.createBatteryDAO().DeleteBatteryHistoryByParameter(recycledBatteriesFlag, siteName, stringSystemName, stringName);
		}
		catch (Exception e) {
			throw e;
		}
	}	
	public String getBatteryID() {
		return batteryID;
	}
	public void setBatteryID(String batteryID) {
		this.batteryID = batteryID;
	}
	public String getSiteName() {
		return siteName;
	}
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}	
	public String getStringSystemName() {
		return stringSystemName;
	}
	public void setStringSystemName(String stringSystemName) {
		this.stringSystemName = stringSystemName;
	}
	public String getStringName() {
		return stringName;
	}
	public void setStringName(String stringName) {
		this.stringName = stringName;
	}
	public int getBatteryIndex() {
		return batteryIndex;
	}
	public void setBatteryIndex(int batteryIndex) {
		this.batteryIndex = batteryIndex;
	}
	public String getRecycleDate() {
		return recycleDate;
	}
	public void setRecycleDate(String recycleDate) {
		this.recycleDate = recycleDate;
	}
	public int getNumberOfWarnings() {
		return numberOfWarnings;
	}
	public void setNumberOfWarnings(int numberOfWarnings) {
		this.numberOfWarnings = numberOfWarnings;
	}
	public int getNumberOfAlarms() {
		return numberOfAlarms;
	}
	public void setNumberOfAlarms(int numberOfAlarms) {
		this.numberOfAlarms = numberOfAlarms;
	}
	public int getNumberOfMeasurements() {
		return numberOfMeasurements;
	}
	public void setNumberOfMeasurements(int numberOfMeasurements) {
		this.numberOfMeasurements = numberOfMeasurements;
	}
	public String getManufacturer() {
		return manufacturer;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	public String getModelNumber() {
		return modelNumber;
	}
	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}
	public String getBatteryType() {
		return batteryType;
	}
	public void setBatteryType(String batteryType) {
		this.batteryType = batteryType;
	}
	public String getComboxName() {
		// The label is rebuilt only when all three names are non-empty; for example "A", "S1" and
		// "2" give "A/ S1/ 2". Otherwise the stored comboxName is returned, which is "" by
		// default.
		if(!"".equals(this.siteName) && !"".equals(this.stringSystemName) && !"".equals(this.stringName)){
			comboxName = siteName+"/ "+stringSystemName+"/ "+stringName;
		}
		return comboxName;
	}
	/**
	 * A value set here is overwritten by the next getComboxName call whenever all three location
	 * names are non-empty.
	 */
	public void setComboxName(String comboxName) {
		this.comboxName = comboxName;
	}
	public String getComboxValue() {
		return comboxValue;
	}
	public void setComboxValue(String comboxValue) {
		this.comboxValue = comboxValue;
	}
	

}
