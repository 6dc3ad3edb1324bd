/*
 * Carries one battery string's health-report summary: identifiers, names, battery and alert
 * counts, a battery description, a test interval and two untyped lists, all through plain getters
 * and setters. The static BuildReportData works apart from any instance: it clears a caller's list
 * and hands it, with the entity, site, alarm status and user arguments, to a ReportDAOMssql held
 * as an IReportDAO.
 */
package com.jalmera.esp.model.report;

import java.util.ArrayList;

public class StringHealthReportBean {
	
	/**
	 * Raw ArrayLists with no element type, so nothing checks what is stored; getters return the
	 * same list object and setters replace it with the caller's own reference, so changes made
	 * through either side are shared.
	 */
	private ArrayList  entities =  new ArrayList();
	private ArrayList  numbers =  new ArrayList();
	private String siteId =  "";
	private String stringId =  "";
	private String siteName =  "";
	private String plantName =  "";
	private String stringName =  "";
	/**
	 * Counts start at zero, and the setters accept any int, including negatives, without checking
	 * them against the lists.
	 */
	private int    numberOfBatteries =  0;
	private int    numberOfAlarms =  0;
	private int    numberOfWarnings =  0;
	private int    numberOfAcknowledgedAlerts =  0;
	private String manufacturer =  "";
	private String model =  "";
	private String batteryType =  "";
	private int     testInterval =  0;
	
	/**
	 * Clearing first means the list passed to GenerateStringHealthReport starts empty, so entries
	 * from an earlier call do not remain; a null list throws NullPointerException before any DAO
	 * is created, and any exception from the DAO call propagates to the caller unchanged.
	 */
	public static void BuildReportData(ArrayList list, String entity, String site, String alarmStatus, String userId) throws Exception{
		list.clear();
		IReportDAO reportDao;
		
		// A new DAO is built on each call, so calls share no DAO state.
		reportDao = new ReportDAOMssql();
		reportDao.GenerateStringHealthReport(list, entity, site, alarmStatus, userId);
	}

	
		
	public ArrayList getEntities() {
			return entities;
		}
		public void setEntities(ArrayList entities) {
			this.entities = entities;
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

		public int getNumberOfBatteries() {
			return numberOfBatteries;
		}
		public void setNumberOfBatteries(int numberOfBatteries) {
			this.numberOfBatteries = numberOfBatteries;
		}
		public int getNumberOfAlarms() {
			return numberOfAlarms;
		}
		public void setNumberOfAlarms(int numberOfAlarms) {
			this.numberOfAlarms = numberOfAlarms;
		}
		public int getNumberOfWarnings() {
			return numberOfWarnings;
		}
		public void setNumberOfWarnings(int numberOfWarnings) {
			this.numberOfWarnings = numberOfWarnings;
		}
		public int getNumberOfAcknowledgedAlerts() {
			return numberOfAcknowledgedAlerts;
		}
		public void setNumberOfAcknowledgedAlerts(int numberOfAcknowledgedAlerts) {
			this.numberOfAcknowledgedAlerts = numberOfAcknowledgedAlerts;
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
		public String getBatteryType() {
			return batteryType;
		}
		public void setBatteryType(String batteryType) {
			this.batteryType = batteryType;
		}
		
		public int getTestInterval() {
			return testInterval;
		}
		public void setTestInterval(int testInterval) {
			this.testInterval = testInterval;
		}

		public String getSiteId() {
			return siteId;
		}

		public void setSiteId(String siteId) {
			this.siteId = siteId;
		}

		public String getStringId() {
			return stringId;
		}

		public void setStringId(String stringId) {
			this.stringId = stringId;
		}

		public ArrayList getNumbers() {
			return numbers;
		}

		/**
		 * Keeps the caller's list itself rather than a copy.
		 */
		public void setNumbers(ArrayList numbers) {
			this.numbers = numbers;
		}

		public String getStringName() {
			return stringName;
		}

		public void setStringName(String stringName) {
			this.stringName = stringName;
		}
}
