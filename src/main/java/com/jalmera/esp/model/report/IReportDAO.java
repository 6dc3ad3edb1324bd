/*
 * Contract for the report queries; ReportDAOMssql implements it, and the beans in this package
 * create one per call. Most methods fill a caller-supplied ArrayList in place rather than
 * returning rows, and every method may throw Exception.
 */
package com.jalmera.esp.model.report;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public interface IReportDAO {
	/**
	 * Fills the given ReportBean's fields in place; ReportBean.ReporStateInfo passes itself here.
	 */
	public void GetReportInfo(ReportBean report, SimpleDateFormat CSTdateFormat) throws Exception;

	public int GenerateReportData(String startDate, String endDate) throws Exception;

	/**
	 * ReportBean.BuildDegrationReport passes an entity ID list as siteID.
	 */
	public void GenerateDegardationReportData(ArrayList reportList,
			String siteID, String userId, float percent,String language) throws Exception;

	public void GenerateAlertReportBySite(ArrayList resultList,
			String startDate, String endDate, String siteIDList,
			int level) throws Exception;

	/**
	 * ImportReportBean.BuildReportData passes a user ID, an owner list and a string ID list in the
	 * startDate, endDate and siteIDList positions.
	 */
	public void GenerateImportReport(ArrayList reportList, String startDate, String endDate,
			String siteIDList, SimpleDateFormat CSTdateFormat) throws Exception ;
	
	public void GenerateBatteryAnalysisReport(ArrayList reportList, String entity, String site, String userId) throws Exception;
	
	public void GenerateStringHealthReport(ArrayList reportList, String entity, String siteIDList, String alarmType, String userId) throws Exception;

	public void GenerateAlertReportByGeneration(ArrayList resultList,
			String startDate, String endDate, String siteIDList,
			int level, String userId) throws Exception;


	public void GenerateAlertReportByBatteryModel(ArrayList resultList,
			String startDate, String endDate,
			String siteIDList, int level, String userId) throws Exception;

	public void GenerateReportBySite(ArrayList reportList, String siteIDList,
			int level) throws Exception;


	public void GenerateReportByGeneration(ArrayList reportList,
			String generationDList, int level, String userId) throws Exception;


	public void GenerateReportByBatteryModel(ArrayList reportList,
			String batteryModelIDList, int level, String userId) throws Exception;
	
	/**
	 * ReportBean.ReportByBatterySpec passes its locale as tempScale and its needSort flag as
	 * clear, and does not clear the list itself.
	 */
	public void ReportBySpec(ArrayList resultList, String userId, String specID, 
			SimpleDateFormat CSTdateFormat,String tempScale, boolean clear) throws Exception;
	
	public void ReportByManufacturer(ArrayList resultList, String userId, String manufacturerID,
			SimpleDateFormat CSTdateFormat,String tempScale, int companyId) throws Exception;

}
