/*
 * One row of the import report: site, plant and string names, last and due dates kept as strings,
 * the source of the last data, test and last intervals, and alarm and warning counts. The static
 * BuildReportData empties the caller's list and has the MSSQL DAO fill it with rows; the rest is
 * plain accessors.
 */
package com.jalmera.esp.model.report;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ImportReportBean {
	
	private String siteName = "";
	private String plantName = "";
	private String stringName = "";
	private String lastDate = "";
	private String lastInputDate = "";
	private String dueDate = "";
	
	/**
	 * Defaults to false, so a row whose flag is never set reads as not before the due date.
	 */
	private boolean beforeDueDate;
	private String lastDataSource = "";
	
	/**
	 * -1 marks an interval that was never set; getTestInterval returns whatever is stored, while
	 * getLastInterval folds every negative value to -1.
	 */
	private int testInterval = -1;
	private int lastInterval = -1;
	private int numberOfAlarm = 0;
	private int numberOfWarning = 0;
	
	public ImportReportBean(){
		
	}
	/**
	 * The list is cleared first, so a DAO exception leaves no rows from a previous build in it.
	 */
	public static void BuildReportData(ArrayList reportList,
			String userId, String ownerList, String stringIDList,
			SimpleDateFormat cstDateFormat) throws Exception {
		reportList.clear();
		IReportDAO dao = new ReportDAOMssql();
		dao.GenerateImportReport(reportList, userId, ownerList,stringIDList,cstDateFormat);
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
	public String getLastDate() {
		return lastDate;
	}
	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}
	public int getTestInterval() {
		return testInterval;
	}
	public void setTestInterval(int testInterval) {
		this.testInterval = testInterval;
	}
	public int getLastInterval() {
		// Any negative stored value reads back as -1: store -7 and the getter returns -1, store 0
		// and it returns 0.
		if(lastInterval < 0){
			return -1;
		}
		return lastInterval;
	}
	public void setLastInterval(int lastInterval) {
		this.lastInterval = lastInterval;
	}
	public String getLastDataSource() {
		return lastDataSource;
	}
	public void setLastDataSource(String lastDataSource) {
		this.lastDataSource = lastDataSource;
	}
	public String getLastInputDate() {
		return lastInputDate;
	}
	public void setLastInputDate(String lastInputDate) {
		this.lastInputDate = lastInputDate;
	}
	public int getNumberOfAlarm() {
		return numberOfAlarm;
	}
	public void setNumberOfAlarm(int numberOfAlarm) {
		this.numberOfAlarm = numberOfAlarm;
	}
	public int getNumberOfWarning() {
		return numberOfWarning;
	}
	public void setNumberOfWarning(int numberOfWarning) {
		this.numberOfWarning = numberOfWarning;
	}
	public String getDueDate() {
		return dueDate;
	}
	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}
	public boolean isBeforeDueDate() {
		return beforeDueDate;
	}
	public void setBeforeDueDate(boolean beforeDueDate) {
		this.beforeDueDate = beforeDueDate;
	}

}
