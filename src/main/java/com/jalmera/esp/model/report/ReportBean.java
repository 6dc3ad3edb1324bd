/*
 * Two roles share this class. As an instance, it holds one item's report summary: the last report
 * date and state, counts of okay, warning, alarm and inactive warning and alarm entries, and a
 * total. ReporStateInfo has the DAO fill these fields in place. The static methods each create a
 * ReportDAOMssql and have it fill a caller-supplied list, clearing the list first in all but
 * ReportByBatterySpec. Most print an exception's stack trace and rethrow it; GenerateReportData
 * returns -1 instead.
 */
package com.jalmera.esp.model.report;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ReportBean {
	/**
	 * Fields are package-private, so other classes in this package can set them directly as well
	 * as through the setters.
	 */
	String lastReportDate = "";
	int lastReportState = 0;
	/**
	 * Unlike lastReportDate, itemName starts null, so callers reading it before a load get null
	 * rather than an empty string.
	 */
	String itemName = null;
	int numberOfOkey = 0;
	
	int numberOfWarning = 0;
	int numberOfAlarm = 0;
	/**
	 * Stored as given; nothing here checks that it equals the sum of the other counts.
	 */
	int total = 0;
	int numberOfInactiveWarning = 0;
	int numberOfInactiveAlarm = 0;
	
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
	public String getLastReportDate() {
		return lastReportDate;
	}
	public void setLastReportDate(String lastReportDate) {
		this.lastReportDate = lastReportDate;
	}
	public int getLastReportState() {
		return lastReportState;
	}
	public void setLastReportState(int lastReportState) {
		this.lastReportState = lastReportState;
	}
	
	

	/**
	 * No try block here, so DAO exceptions propagate without a printed stack trace.
	 */
	public static void BuildDegrationReport(ArrayList reportList,
			String entityIDList, String userId,float degradeValue,String locale)  throws Exception {
		reportList.clear();
		IReportDAO dao = new ReportDAOMssql();
		dao.GenerateDegardationReportData(reportList, entityIDList,userId,degradeValue,locale);
	}

	/**
	 * The same exception is rethrown after its trace is printed, so the caller still sees the
	 * failure. batteryIDList and entityIDList fill the DAO's startDate and endDate positions, and
	 * type fills level.
	 */
	public static void GenerateAlertReportBySite(ArrayList reportList,
			String batteryIDList, String entityIDList,
			String siteIDList, int type) throws Exception {
		try {
			reportList.clear();
			IReportDAO rDao = new ReportDAOMssql();
			rDao.GenerateAlertReportBySite(reportList, batteryIDList, entityIDList, siteIDList, type);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}		
	}
	public static void GenerateAlertReportByGeneration(
			ArrayList reportList,
			String generationDIDList, String manufacturerList, String siteIDList,
			int type, String userId) throws Exception {
		try {
			reportList.clear();
			IReportDAO rDao = new ReportDAOMssql();
			rDao.GenerateAlertReportByGeneration(reportList, generationDIDList, manufacturerList, siteIDList, type, userId);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}		
	}
	
	public static void GenerateAlertReportByBatteryModel(
			ArrayList reportList,
			String batteryModelIDList, String modelList,
			String siteIDList, int type, String userId) throws Exception{
		try {
			reportList.clear();
			IReportDAO rDao = new ReportDAOMssql();
			rDao.GenerateAlertReportByBatteryModel(reportList, batteryModelIDList, modelList, siteIDList, type, userId);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * companyID fills the DAO's siteIDList position and entityID fills its level.
	 */
	public static void GenerateReportBySite(ArrayList reportList,
			String companyID, int entityID) throws Exception {
		try {
			reportList.clear();
			IReportDAO rDao = new ReportDAOMssql();
			rDao.GenerateReportBySite(reportList, companyID, entityID);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}		
	}
	public static void GenerateReportByGeneration(ArrayList reportList,
			String companyID, int entityID, String userId) throws Exception {
		try {
			reportList.clear();
			IReportDAO rDao = new ReportDAOMssql();
			rDao.GenerateReportByGeneration(reportList, companyID, entityID, userId);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}		
	}
	public static void GenerateReportByBatteryModel(ArrayList reportList,
			String companyID, int entityID, String userId) throws Exception{
		try {
			reportList.clear();
			IReportDAO rDao = new ReportDAOMssql();
			rDao.GenerateReportByBatteryModel(reportList, companyID, entityID, userId);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * Unlike its siblings, this method leaves resultList as it is, so rows from an earlier call
	 * remain unless the DAO removes them.
	 */
	public static void ReportByBatterySpec(ArrayList resultList,
			String userID, String batterySpecID, SimpleDateFormat CSTdateFormat
			, String locale, boolean needSort) throws Exception {
		try {
			IReportDAO rDao = new ReportDAOMssql();
			rDao.ReportBySpec(resultList, userID, batterySpecID, CSTdateFormat, locale, needSort);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	public static void ReportByManufacturer(ArrayList resultList,
			String userID, String manufacturerId, SimpleDateFormat CSTdateFormat, String locale, int type) throws Exception {
		try {
			resultList.clear();
			IReportDAO rDao = new ReportDAOMssql();
			rDao.ReportByManufacturer(resultList, userID, manufacturerId, CSTdateFormat, locale, type);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
	}	
	/**
	 * Exceptions are printed and rethrown unchecked, so the caller can tell that the load
	 * failed.
	 */
	public void ReporStateInfo(SimpleDateFormat cstDateFormat) {
		try {
			IReportDAO dao = new ReportDAOMssql();
			dao.GetReportInfo(this,cstDateFormat);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Report info could not be loaded", e);
		}
	
	}

	/**
	 * Any exception is printed and swallowed, and -1 is returned instead; entityID and userId are
	 * passed as the DAO's startDate and endDate.
	 */
	public int GenerateReportData(String entityID, String userId) {
		try {
			IReportDAO dao = new ReportDAOMssql();
			return dao.GenerateReportData(entityID, userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getNumberOfOkey() {
		return numberOfOkey;
	}

	public void setNumberOfOkey(int numberOfOkey) {
		this.numberOfOkey = numberOfOkey;
	}

	public int getNumberOfWarning() {
		return numberOfWarning;
	}

	public void setNumberOfWarning(int numberOfWarning) {
		this.numberOfWarning = numberOfWarning;
	}

	public int getNumberOfAlarm() {
		return numberOfAlarm;
	}

	public void setNumberOfAlarm(int numberOfAlarm) {
		this.numberOfAlarm = numberOfAlarm;
	}

	public int getNumberOfInactiveWarning() {
		return numberOfInactiveWarning;
	}

	public void setNumberOfInactiveWarning(int numberOfInactiveWarning) {
		this.numberOfInactiveWarning = numberOfInactiveWarning;
	}

	public int getNumberOfInactiveAlarm() {
		return numberOfInactiveAlarm;
	}

	public void setNumberOfInactiveAlarm(int numberOfInactiveAlarm) {
		this.numberOfInactiveAlarm = numberOfInactiveAlarm;
	}

}
