/*
 * Static factory methods that each pack their arguments into a HashMap under fixed string keys and
 * pass that map to one concrete report constructor, returning the result as IReport. Every method
 * first compares SystemConfig.getReportType(), upper-cased, with PDF; for any other value it skips
 * construction and returns null, so callers must check the result. The map is the only thing a
 * report constructor receives, so the key spellings written here are the contract with each report
 * class. Key styles differ between methods, hyphenated in most and camelCase in others, and must
 * be kept exactly as written.
 */
package com.jalmera.esp.action.report;

import com.jalmera.esp.common.SystemConfig;
import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;
import com.jalmera.esp.model.system.SystemBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ReportFactory
{
	/**
	 * Stores the SystemBean under object and the child list under data, alongside language, title
	 * and user-id; a null report type throws NullPointerException from toUpperCase, as in every
	 * method here.
	 */
	public static IReport createSystemReport(SystemBean system, ArrayList subList, String title, String userID, String language)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("object", system);
			parameters.put("data", subList);
			parameters.put("language", language);
			parameters.put("title", title);
			parameters.put("user-id", userID);
			report = new SystemPdfReport(parameters);
		}

		return report;
	}
	
	/**
	 * Same five keys as createSystemReport; only the report class built from them differs.
	 */
	public static IReport createSystemGeneralReport(SystemBean system, ArrayList subList, String title, String userID, String language)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("object", system);
			parameters.put("data", subList);
			parameters.put("language", language);
			parameters.put("title", title);
			parameters.put("user-id", userID);
			report = new SystemGeneralPdfReport(parameters);
		}
		
		return report;
	}
	
	/**
	 * Same key set as the system reports, with the NodeBean under object.
	 */
	public static IReport createNodeReport(NodeBean node, ArrayList subList, String title, String userID, String language)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("object", node);
			parameters.put("data", subList);
			parameters.put("language", language);
			parameters.put("title", title);
			parameters.put("user-id", userID);
			report = new NodePdfReport(parameters);
		}
		
		return report;
	}
	
	/**
	 * Adds temp-scale, hyphenated, to the usual object, data, language, title and user-id keys.
	 */
	public static IReport createSiteReport(SiteBean site, ArrayList subList, String title, String userID, String language, String tempScale)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("object", site);
			parameters.put("data", subList);
			parameters.put("language", language);
			parameters.put("title", title);
			parameters.put("user-id", userID);
			parameters.put("temp-scale", tempScale);
			report = new SitePdfReport(parameters);
		}
		
		return report;
	}

	/**
	 * No title argument and no title key: the map holds only object, data, language and user-id.
	 */
	public static IReport createStringSystemReport(StringSystemBean stringSystem, ArrayList subList, String userID, String language)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("object", stringSystem);
			parameters.put("data", subList);
			parameters.put("language", language);
			parameters.put("user-id", userID);
			report = new StringSystemPdfReport(parameters);
		}
		
		return report;
	}
	
	/**
	 * Same four keys as createStringSystemReport, with the StringBean under object.
	 */
	public static IReport createStringReport(StringBean string, ArrayList subList, String userID, String language)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("object", string);
			parameters.put("data", subList);
			parameters.put("language", language);
			parameters.put("user-id", userID);
			report = new StringPdfReport(parameters);
		}
		
		return report;
	}
	
	/**
	 * Puts no data or user-id entry in the map; the item, date and display choices go under
	 * camelCase keys, and the temperature scale is stored as tempScale rather than temp-scale.
	 */
	public static IReport createStringCompareBatteriesReport(StringBean string, String item, String selectedDate, String conductanceDisplayOption, String language, String tempScale)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("language", language);
			parameters.put("object", string);
			parameters.put("item", item);
			parameters.put("selectedDate", selectedDate);
			parameters.put("conductanceDisplayOption", conductanceDisplayOption);
			parameters.put("tempScale", tempScale);
			
			report = new StringCompareBatteriesReport(parameters);
		}
		
		return report;
	}
	
	/**
	 * Has no object key; comparisionBy is stored under celltraq-report-type and dataLevel under
	 * battery-or-string.
	 */
	public static IReport createCelltraqReport(ArrayList data, String title, String comparisionBy, String userID, String language, String chartDisplayed, String dataLevel)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("data", data);
			parameters.put("language", language);
			parameters.put("user-id", userID);
			parameters.put("title", title);
			parameters.put("celltraq-report-type", comparisionBy);
			parameters.put("chart-displayed", chartDisplayed);
			parameters.put("battery-or-string", dataLevel);		 

			report = new AlertComparisonPdfReport(parameters);
		}
		
		return report;
	}
	
	/**
	 * Same keys as createCelltraqReport plus start-date and end-date, passed through as given
	 * strings.
	 */
	public static IReport createCelltraqHistoryReport(ArrayList data, String title, String comparisionBy, String userID, String language, String startDate, String endDate, String chartDisplayed, String dataLevel)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("data", data);
			parameters.put("language", language);
			parameters.put("user-id", userID);
			parameters.put("title", title);
			parameters.put("celltraq-report-type", comparisionBy);
			parameters.put("chart-displayed", chartDisplayed);
			parameters.put("battery-or-string", dataLevel);
			parameters.put("start-date", startDate);
			parameters.put("end-date", endDate);
			report = new AlertComparisonHistoryPdfReport(parameters);
		}
		
		return report;
	}
	
	/**
	 * A null technician is stored as an empty string, so last-technician always holds a String
	 * here; for example, passing null yields an empty string in the map. The battery and string
	 * name ride alongside the LocationBean.
	 */
	public static IReport createLocationReport(LocationBean location, BatteryBean battery, ArrayList subList, String stringName, String userID, String technician, String tempScale, String language)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("object", location);
			parameters.put("battery", battery);
			parameters.put("data", subList);
			parameters.put("language", language);
			parameters.put("user-id", userID);
			parameters.put("last-technician", technician == null ? "" : technician);
			parameters.put("string-name", stringName);
			parameters.put("temp-scale", tempScale);
			report = new LocationPdfReport(parameters);
		}
		
		return report;
	}
	
	/**
	 * msg goes under message and eventTypeName under envent-type-name, spelled exactly so; there
	 * is no title or object entry.
	 */
	public static IReport createEventReport(ArrayList subList, String msg, String userID, String language, String startDate, String endDate, String eventTypeName)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("message", msg);
			parameters.put("start-date", startDate);
			parameters.put("end-date", endDate);
			parameters.put("envent-type-name", eventTypeName);
			parameters.put("data", subList);
			parameters.put("language", language);
			parameters.put("user-id", userID);
			report = new EventPdfReport(parameters);
		}
		
		return report;
	}
	
	/**
	 * The object is passed only as its ID string under object-id, together with the date range and
	 * title.
	 */
	public static IReport createAlarmReport(String objectID, ArrayList subList, String title, String userID, String language, String startDate, String endDate)throws Exception
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("data", subList);
			parameters.put("language", language);
			parameters.put("user-id", userID);
			parameters.put("object-id", objectID);
			parameters.put("start-date", startDate);
			parameters.put("end-date", endDate);
			parameters.put("title", title);
			report = new AlertPdfReport(parameters);
		}

		return report;
	}
	
	/**
	 * Uses exactly the same keys as createAlarmReport; only the report class differs.
	 */
	public static IReport createMeasurementReport(String objectID, ArrayList subList, String title, String userID, String language, String startDate, String endDate)throws Exception
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("data", subList);
			parameters.put("language", language);
			parameters.put("user-id", userID);
			parameters.put("object-id", objectID);
			parameters.put("start-date", startDate);
			parameters.put("end-date", endDate);
			parameters.put("title", title);
			report = new MeasurementPdfReport(parameters);
		}

		return report;
	}
	
	/**
	 * The LocationBean goes under location instead of object, and technician is stored as given,
	 * so a null value reaches the map unchanged, unlike createLocationReport.
	 */
	public static IReport createBatteryMeasurementReport(LocationBean location, BatteryBean battery, ArrayList subList, String title, String userID, String language, String startDate, String endDate, String technician)throws Exception
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("location", location);
			parameters.put("battery", battery);
			parameters.put("data", subList);
			parameters.put("language", language);
			parameters.put("user-id", userID);
			parameters.put("start-date", startDate);
			parameters.put("end-date", endDate);
			parameters.put("title", title);
			parameters.put("last-technician", technician);
			report = new BatteryMeasurementPdfReport(parameters);
		}

		return report;
	}
	
	/**
	 * Minimal map of data, language, user-id and title.
	 */
	public static IReport createActiveAlertReport(ArrayList subList, String title, String userID, String language)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("data", subList);
			parameters.put("language", language);
			parameters.put("user-id", userID);
			parameters.put("title", title);
			report = new ActiveAlertPdfReport(parameters);
		}
		
		return report;
	}
	
	/**
	 * percent is kept as the caller's string under percent; nothing here parses or checks it.
	 */
	public static IReport createDegradationReport(ArrayList subList, String title, String userID, String language, String percent)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("data", subList);
			parameters.put("language", language);
			parameters.put("user-id", userID);
			parameters.put("title", title);
			parameters.put("percent", percent);
			report = new DegradationPdfReport(parameters);
		}
		
		return report;
	}
	
	/**
	 * Like createActiveAlertReport, plus start-date and end-date.
	 */
	public static IReport createImportReport(ArrayList subList, String title, String userID, String language, String startDate, String endDate)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("data", subList);
			parameters.put("language", language);
			parameters.put("user-id", userID);
			parameters.put("title", title);
			parameters.put("start-date", startDate);
			parameters.put("end-date", endDate);
			report = new ImportPdfReport(parameters);
		}
		
		return report;
	}
	
	/**
	 * The alert header list is stored under measurement-header-column, while entityColumns and
	 * alertColumns go under entity-columns and alert-columns.
	 */
	public static IReport createStringHealthReport(ArrayList subList, String title, String userID, String language, String entityColumns, String alertColumns, ArrayList<String> alertHeaderColumn)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("data", subList);
			parameters.put("language", language);
			parameters.put("user-id", userID);
			parameters.put("title", title);
			parameters.put("entity-columns", entityColumns);
			parameters.put("alert-columns", alertColumns);
			parameters.put("measurement-header-column", alertHeaderColumn);
			report = new StringHealthPdfReport(parameters);
		}
		
		return report;
	}
	
	/**
	 * Adds entity-columns and site-name to the data, language, user-id and title keys.
	 */
	public static IReport createBatteryAnalysisReport(ArrayList subList, String siteName, String title, String userID, String language, String entityColumns)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("data", subList);
			parameters.put("language", language);
			parameters.put("user-id", userID);
			parameters.put("title", title);
			parameters.put("entity-columns", entityColumns);
			parameters.put("site-name", siteName);
			report = new BatteryAnalysisPdfReport(parameters);
		}
		
		return report;
	}
	
	/**
	 * Builds RecycleBinPdfReport from four keys: data, language, user-id and title.
	 */
	public static IReport createRecycleBinReport(ArrayList subList, String title, String userID, String language)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("data", subList);
			parameters.put("language", language);
			parameters.put("user-id", userID);
			parameters.put("title", title);
			report = new RecycleBinPdfReport(parameters);
		}
		
		return report;
	}
	
	/**
	 * Keys are camelCase, such as batchId and objectId, and the SimpleDateFormat is stored under
	 * timezone; there is no data or user-id entry, and each checkbox value is passed as the
	 * caller's string.
	 */
	public static IReport createStringDischargeReport(String batchId, String objectId, String combinedJarVoltageChk, String stringVoltageChk,
			String stringCurrentChk, String dischargeGraphChk, SimpleDateFormat timezone, String language, String title)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("batchId", batchId);
			parameters.put("objectId", objectId);
			parameters.put("combinedJarVoltageChk", combinedJarVoltageChk);
			parameters.put("stringVoltageChk", stringVoltageChk);
			parameters.put("stringCurrentChk", stringCurrentChk);
			parameters.put("dischargeGraphChk", dischargeGraphChk);
			parameters.put("timezone", timezone);
			parameters.put("language", language);
			parameters.put("title", title);
			report = new StringDischargePdfReport(parameters);
		}
		
		return report;
	}
	
	/**
	 * Same pattern as createStringDischargeReport, with only the battery voltage and temperature
	 * flags in place of the string-level flags.
	 */
	public static IReport createBatteryDischargeReport(String batchId, String objectId, String batteryVoltageChk, String temperatureChk,
			SimpleDateFormat timezone, String language, String title)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("batchId", batchId);
			parameters.put("objectId", objectId);
			parameters.put("batteryVoltageChk", batteryVoltageChk);
			parameters.put("temperatureChk", temperatureChk);
			parameters.put("timezone", timezone);
			parameters.put("language", language);
			parameters.put("title", title);
			report = new BatteryDischargePdfReport(parameters);
		}
		
		return report;
	}
	
	/**
	 * Adds the filter values report-by, manufacturer and model plus temp-scale to the usual data,
	 * language, user-id and title keys.
	 */
	public static IReport createSpecReport(ArrayList subList, String title, String userID, String language, String reportBy, String manufacturer, String model, String tempScale)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("data", subList);
			parameters.put("language", language);
			parameters.put("user-id", userID);
			parameters.put("title", title);
			parameters.put("report-by", reportBy);
			parameters.put("manufacturer", manufacturer);
			parameters.put("model", model);
			parameters.put("temp-scale", tempScale);
			report = new SpecPdfReport(parameters);
		}
		
		return report;
	}
	
	/**
	 * Maps the 19 arguments to 20 keys: each argument gets its own key, and title is always the
	 * empty string. overallPerformanceStatus uses the underscore key string_performance_status
	 * while the other status and percent values use hyphenated keys.
	 */
	public static IReport createStringBatteriesReport(String stringID, String type, ArrayList subList, ArrayList itemList, ArrayList graphItemList, String userID,
														String chartType, String tempScale, String itemID, String itemID2, String language, String view,
														String overallPerformanceStatus, String overallStatus, String avgConductance, 
														String avgPercent, String lowWarningPercent, String lowAlarmPercent, String reportDate)
	{
		IReport report = null;
		if(SystemConfig.getReportType().toUpperCase().equals("PDF"))
		{
			HashMap parameters = new HashMap();
			parameters.put("report-type", type);
			parameters.put("data", subList);
			parameters.put("language", language);
			parameters.put("string-id", stringID);
			parameters.put("report-date", reportDate);
			parameters.put("item-list", itemList);
			parameters.put("graph-item-list", graphItemList);
			parameters.put("user-id", userID);
			parameters.put("chart-type", chartType);
			parameters.put("temp-scale", tempScale);
			parameters.put("item-id", itemID);
			parameters.put("item-id-2", itemID2);
			parameters.put("title", "");
			parameters.put("view", view);
			parameters.put("string_performance_status", overallPerformanceStatus);
			parameters.put("overall-status", overallStatus);
			parameters.put("avg-conductance", avgConductance);
			parameters.put("avg-percent", avgPercent);
			parameters.put("low-warning-percent", lowWarningPercent);
			parameters.put("low-alarm-percent", lowAlarmPercent);

			report = new StringBatteryMeasurementPdfReport(parameters);
		}
		
		return report;
	}
}
