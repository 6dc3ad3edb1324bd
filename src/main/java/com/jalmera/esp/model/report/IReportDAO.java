package com.jalmera.esp.model.report;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Report queries. Methods taking a list fill the caller's list in place; the bean wrappers clear
 * it before calling.
 */
public interface IReportDAO {
	/**
	 * Fills the given ReportBean, formatting dates with the passed format.
	 */
	public void GetReportInfo(ReportBean rptBean, SimpleDateFormat CSTdateFormat) throws Exception;

	/**
	 * ReportBean.GenerateReportData passes an entity ID and a user ID, in that order, and returns
	 * this result.
	 */
	public int GenerateReportData(String compnayID, String entityBatteryID) throws Exception;

	/**
	 * ReportBean.BuildDegrationReport passes an entity ID list as companyID.
	 */
	public void GenerateDegardationReportData(ArrayList reportList,
			String companyID, String userId, float degdValue,String locale) throws Exception;

	public void GenerateAlertReportBySite(ArrayList resultList,
			String batteryIDList, String entityIDList, String siteIDList,
			int typeValue) throws Exception;

	public void GenerateImportReport(ArrayList reportList, String batteryIDList, String entityIDList,
			String siteIDList, SimpleDateFormat CSTdateFormat) throws Exception ;
	
	/**
	 * Called from BatteryAnalysisReportBean.BuildReportData after it clears reportList.
	 */
	public void GenerateBatteryAnalysisReport(ArrayList reportList, String batteryIDList, String entityIDList, String userId) throws Exception;
	
	public void GenerateStringHealthReport(ArrayList reportList, String locationIDList, String siteIDList, String batteryIDList, String userId) throws Exception;

	public void GenerateAlertReportByGeneration(ArrayList resultList,
			String generationDIDList, String manufacturerList, String siteIDList,
			int typeValue, String userId) throws Exception;


	public void GenerateAlertReportByBatteryModel(ArrayList resultList,
			String batteryModelIDList, String manufacturerList,
			String siteIDList, int typeValue, String userId) throws Exception;

	public void GenerateReportBySite(ArrayList reportList, String companyID,
			int typeID) throws Exception;


	public void GenerateReportByGeneration(ArrayList reportList,
			String companyID, int typeID, String userId) throws Exception;


	public void GenerateReportByBatteryModel(ArrayList reportList,
			String companyID, int typeID, String userId) throws Exception;
	
	public void ReportBySpec(ArrayList resultList, String companyID, String specID, 
			SimpleDateFormat CSTdateFormat,String locale, boolean needSoft) throws Exception;
	
	public void ReportByManufacturer(ArrayList resultList, String companyID, String manufacturerID,
			SimpleDateFormat CSTdateFormat,String locale, int typeId) throws Exception;

}
