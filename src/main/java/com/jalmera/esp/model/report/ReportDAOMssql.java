package com.jalmera.esp.model.report;

import com.jalmera.esp.common.ConnectionFactory;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.measurement.MeasurementService;
import com.jalmera.esp.model.string.StringService;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * This class will retrieve data from Report
 */
public class ReportDAOMssql implements IReportDAO {
	
	
	/**
	 * Parameter 1 is an output parameter read back as the result code. Parameters 2 and 3 are the
	 * start and end dates.
	 */
	private final String  GENERATE_REPORT					    = "{call upGenerateReport(?,?,?)}";
	private final String  GET_REPORT_STATE					    = "SELECT * FROM REPORT_STATE";
	
	private final String  GENERATE_IMPORT_REPORT 				= "{call upGenerateImportReport(?,?,?)}";
	
	
	/**
	 * The four placeholders are bound as entity, site, alarm type and user id, in that order.
	 */
	private final String  GENERATE_STRING_HEALTH_REPORT 		= "{call upGenerateStringHealthReport(?,?,?,?)}";
	private final String  GENERATE_BATTERY_ANALYSIS_REPORT 		= "{call upGenerateBatteryAnalysisReport(?,?,?)}";
	
	private final String  GENERATE_ALERT_REPORT_BY_SITE 				= "{call upGenerateAlertReportBySite(?,?,?,?)}";
	/**
	 * The fifth placeholder takes the user id, which the by-site variant does not use.
	 */
	private final String  GENERATE_ALERT_REPORT_BY_MANUFACTURER 		= "{call upGenerateAlertReportByManufacturer(?,?,?,?,?)}";
	private final String  GENERATE_ALERT_REPORT_BY_MODEL 				= "{call upGenerateAlertReportByModel(?,?,?,?,?)}";
	
	private final String  GENERATE_REPORT_BY_SITE 						= "{call upGenerateReportBySite(?,?,?,?)}";
	private final String  GENERATE_REPORT_BY_MANUFACTURER 				= "{call upGenerateReportByManufacturer(?,?,?,?,?)}";
	private final String  GENERATE_REPORT_BY_MODEL 						= "{call upGenerateReportByModel(?,?,?,?,?)}";
	
	private final String  GENERATE_DEGRADATION_REPORT					= "{call upDegradationReport(?,?,?,?)}";
	
	private final String  REPORT_BY_BATTERY_SPEC						= "{call upReportByBatterySpec(?,?)}";
	private final String  GET_LATEST_MEASUREMENTS						= "{call upGetLatestMeasurement(?)}";

	/**
	 * Generate the Alert Report by Site
	 * @param list the list of ReportBean
	 * @param startDate the start date
	 * @param endDate the end date
	 * @param siteIDList the list of site IDs
	 * @param level this report will be generated based on the leve
	 * @throws Exception
	 */
	@Override
	public void GenerateAlertReportBySite(ArrayList list, String startDate, String endDate , String siteIDList, int level) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ReportBean report=null;
		int index = 1;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GENERATE_ALERT_REPORT_BY_SITE);
			
			// The binding order must follow the procedure's parameter order: level first, then
			// start date, end date and the ID list.
			stmt.setInt(index++, level);
			stmt.setString(index++, startDate);
			stmt.setString(index++, endDate);
			stmt.setString(index++, siteIDList);
			
			
			rs = stmt.executeQuery();
			report =new ReportBean();
					
			while( rs.next() ){		
				report =new ReportBean();
				report.setItemName(rs.getString("the_name"));
				report.setNumberOfAlarm(rs.getInt("active_alarm_count"));
				report.setNumberOfWarning(rs.getInt("active_warning_count"));
				report.setNumberOfInactiveAlarm(rs.getInt("inactive_alarm_count"));
				report.setNumberOfInactiveWarning(rs.getInt("inactive_warning_count"));
				report.setTotal(rs.getInt("total_count"));
								
				list.add(report);
			}		
			
			
		} catch (Exception e) {
			throw e;
		} finally {
			// The statement is closed before the connection. Exceptions from the query are
			// rethrown unchanged after both are closed.
			if( stmt != null ) stmt.close();
			if( conn != null ) conn.close();
		}
	}
	
	/**
	 * Generate the Import Report
	 * @param list the list of ImportReportBean
	 * @param startDate the start date
	 * @param endDate the end date
	 * @param siteIDList the list of site IDs	 
	 * @param timezone the format whose time zone is used for the dates
	 * @throws Exception
	 */
	@Override
	public void GenerateImportReport(ArrayList list, String startDate, String endDate , String siteIDList, SimpleDateFormat timezone) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ImportReportBean report=null;
		int index = 1;
		// Dates are cut to the day and shown in the time zone of the caller's format, not the JVM
		// default.
		SimpleDateFormat newFormat = new SimpleDateFormat( "yyyy-MM-dd" );
		newFormat.setTimeZone(timezone.getTimeZone());
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GENERATE_IMPORT_REPORT);
			
			stmt.setString(index++, startDate);
			stmt.setString(index++, endDate);
			stmt.setString(index++, siteIDList);
			
			
			rs = stmt.executeQuery();
			report =new ImportReportBean();
					
			while( rs.next() ){		
				report =new ImportReportBean();
				report.setSiteName(rs.getString("site_name"));
				report.setPlantName(rs.getString("string_system_name"));
				report.setStringName(rs.getString("string_name"));
				if (rs.getTimestamp("last_measure_date") != null){
					report.setLastDate(newFormat.format(rs.getTimestamp("last_measure_date").getTime()));
				}		
				
				
				// When last_measure_date is NULL, neither the last input date nor the due date is
				// set.
				if(rs.getTimestamp("last_measure_date") != null){
					report.setLastInputDate(newFormat.format(rs.getTimestamp("last_measure_date").getTime()));
					
					// A test_interval of zero means no due date is computed. The "---" marker is
					// used instead, and beforeDueDate keeps the bean's default.
					if (rs.getInt("test_interval") != 0){
						// The day string is parsed back in the caller's zone, giving midnight of
						// the last measurement day. The test interval is then added in days, so an
						// interval of 30 gives a due date 30 days after that day.
						Date day = newFormat.parse(report.getLastInputDate());
						
						Calendar c = Calendar.getInstance();
						c.setTime(day); 
						c.add(Calendar.DATE, rs.getInt("test_interval"));
				
						report.setDueDate(newFormat.format(c.getTime()));
						
						Date today = new Date();	
						
						Date d = newFormat.parse(report.getDueDate());
					
						// The due date is taken at midnight, so a row is flagged on the due day
						// itself once that midnight has passed.
						boolean beforeDueDate = d.before(today);
						report.setBeforeDueDate(beforeDueDate);
					}
					else{
						
						report.setDueDate("---");
					}
				}
				
				report.setLastDataSource(rs.getString("last_data_source"));
				report.setLastInterval(rs.getInt("last_interval"));
				
				report.setTestInterval(rs.getInt("test_interval"));
							
				
				report.setNumberOfAlarm(rs.getInt("number_of_alarm"));
				report.setNumberOfWarning(rs.getInt("number_of_warning"));			

				list.add(report);
			}		
			
			
		} catch (Exception e) {
			throw e;
		} finally {
			if( stmt != null ) stmt.close();
			if( conn != null ) conn.close();
		}
	}
	
	
	/**
	 * Generate String Health Report 
	 * @param list of StringHealthReportBean
	 * @param entity the entity
	 * @param site the site need to create the report
	 * @param alarmType the alarm type filter
	 * @param userId userId
	 * @throws Exception
	 */	
	@Override
	public void GenerateStringHealthReport(ArrayList list, String entity, String site, String alarmType, String userId) throws Exception {
		// This report always replaces the caller's list contents. The alert and summary reports
		// append instead.
		list.clear();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StringHealthReportBean report=null;
		int index = 1;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GENERATE_STRING_HEALTH_REPORT);
			
			stmt.setString(index++, entity);
			stmt.setString(index++, site);
			stmt.setString(index++, alarmType);
			stmt.setString(index++, userId);
			
			
			rs = stmt.executeQuery();
			report =new StringHealthReportBean();
					
			while( rs.next() ){		
				report =new StringHealthReportBean();
				report.setSiteId(rs.getString("site_id"));
				report.setStringId(rs.getString("string_id"));
				report.setSiteName(rs.getString("site_name"));
				report.setPlantName(rs.getString("string_system_name"));
				report.setStringName(rs.getString("string_name"));				
				
				report.setNumberOfBatteries(rs.getInt("number_of_location"));
				report.setNumberOfAlarms(rs.getInt("number_of_alarm"));
				report.setNumberOfWarnings(rs.getInt("number_of_warning"));	
				report.setNumberOfAcknowledgedAlerts(rs.getInt("number_of_acknowledged"));
				
				// fall back to the plant interval when the string has none
				int test_interval = rs.getInt("string_test_interval") == 0? rs.getInt("plant_test_interval") : rs.getInt("string_test_interval");
				report.setTestInterval(test_interval);
				
				list.add(report);
			}		
			
			String specID;			
			// This stays -1 only when the list is empty, and then the padding loop never runs.
			int maxLevel = -1;
			for(Iterator i = list.iterator(); i.hasNext(); ){
				report = (StringHealthReportBean) i.next();
				
				// Each report row costs a spec lookup, a spec detail load and a parent lookup on
				// top of the main query. The work grows with the number of strings returned.
				specID = StringService.GetSpecIdByStringId(report.getStringId());
				
				BatterySpecBean spec = new BatterySpecBean();
				spec.DetailBatterySpec(specID);
				report.setManufacturer(spec.getManufacturerName());
				report.setModel(spec.getModelNumber());
				report.setBatteryType(spec.getBatteryTypeName());			
				
				ArrayList parentList = CommonService.GetParents(report.getSiteId());
				
				for(Iterator j = parentList.iterator(); j.hasNext(); ){
					SystemObject obj = (SystemObject) j.next();
					report.getEntities().add(obj.getObjectName());
				}
				if (maxLevel < report.getEntities().size()) maxLevel = report.getEntities().size();
			}
			
			// pad the entity lists at the front so all rows have the same depth
			for(Iterator i = list.iterator(); i.hasNext(); ){
				report = (StringHealthReportBean) i.next();
				
				int count = maxLevel - report.getEntities().size();
				// Blanks go in at index 0, so every row ends with the same nearest ancestors. With
				// maxLevel 3, a row whose parents are [X] becomes ["", "", X].
				for (int j=0; j<count; j++) report.getEntities().add(0,"");
			}
			
		} catch (Exception e) {
			throw e;
		} finally {
			if( stmt != null ) stmt.close();
			if( conn != null ) conn.close();
		}
	}
	
	/**
	 * Generate Battery Analysis Report
	 * @param list the list of BatteryAnalysisReportBean
	 * @param entity the entity
	 * @param site the entity needs to have the report
	 * @param userId userId
	 * @throws Exception
	 */
	@Override
	public void GenerateBatteryAnalysisReport(ArrayList list, String entity, String site, String userId) throws Exception {
		// The caller's list ends up holding one grouped bean per location, never the raw rows.
		list.clear();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		BatteryAnalysisReportRawDataBean report=null;
		int index = 1;
		ArrayList<BatteryAnalysisReportRawDataBean> rawDatalist = new ArrayList();

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GENERATE_BATTERY_ANALYSIS_REPORT);

			stmt.setString(index++, entity);
			stmt.setString(index++, site);
			stmt.setString(index++, userId);


			rs = stmt.executeQuery();
			report = null;

			while( rs.next() ){
				report = new BatteryAnalysisReportRawDataBean();
				report.setSiteId(rs.getString("site_id"));
				report.setLocationId(rs.getString("location_id"));
				report.setSiteName(rs.getString("site_name"));
				report.setPlantName(rs.getString("string_system_name"));
				report.setStringName(rs.getString("string_name"));
				report.setBatteryNumber(rs.getString("sequence_number"));
				report.setItemId(rs.getInt("item_id"));
				report.setValue(rs.getFloat("value"));
				report.setBatteryType(rs.getString("BATTERY_TYPE_NAME"));
				report.setManufacturer(rs.getString("manufacturer_name"));
				report.setModel(rs.getString("model_number"));
				report.setStatus(rs.getInt("alert_level"));
				rawDatalist.add(report);
			}

			//get parent information
			int maxLevel = -1;

			for(Iterator i = rawDatalist.iterator(); i.hasNext(); ){
				report = (BatteryAnalysisReportRawDataBean) i.next();

				ArrayList parentList = CommonService.GetParents(report.getSiteId());

				for(Iterator j = parentList.iterator(); j.hasNext(); ){
					SystemObject obj = (SystemObject) j.next();
					report.getEntities().add(obj.getObjectName());
				}
				if (maxLevel < report.getEntities().size()) maxLevel = report.getEntities().size();
			}

			// Padding runs before grouping, so the raw row passed to the BatteryAnalysisReportBean
			// constructor already has entities of full depth.
			for(Iterator i = rawDatalist.iterator(); i.hasNext(); ){
				report = (BatteryAnalysisReportRawDataBean) i.next();

				int count = maxLevel - report.getEntities().size();
				for (int j=0; j<count; j++) report.getEntities().add(0,"");

			}

			// group the raw rows by location into one bean per battery
			BatteryAnalysisReportBean batteryData;
			String prevLocationId = "";
			// This placeholder bean is never added to the list. Only beans created on a location
			// change reach the caller.
			batteryData = new BatteryAnalysisReportBean(null);
			for(Iterator i = rawDatalist.iterator(); i.hasNext(); ){
				BatteryAnalysisReportRawDataBean item = (BatteryAnalysisReportRawDataBean)i.next();

				// Rows are grouped only while consecutive rows share a location_id, so the
				// procedure must return them ordered by location. If the same location came back
				// in two separate runs, it would produce two beans.
				if (!prevLocationId.equals(item.getLocationId())){
					batteryData = new BatteryAnalysisReportBean(item);
					list.add(batteryData);
				}

				// The ranges are inclusive and the reading index is the item id minus the range
				// base. For example, 30020 gives voltage index 20 and 30130 gives conductance
				// index 30. Item ids outside all four ranges are dropped.
				if (item.getItemId() >= 30000 && item.getItemId() <= 30040){
					batteryData.getVoltages().add(new CellReading(item.getItemId()-30000,item.getItemId(),item.getValue(), item.getStatus()));
				}
				else if (item.getItemId() >= 30100 && item.getItemId() <= 30140){
					batteryData.getConductances().add(new CellReading(item.getItemId()-30100,item.getItemId(),item.getValue(), item.getStatus()));
				}
				else if (item.getItemId() >= 30800 && item.getItemId() <= 30840){
					batteryData.getTcompConductances().add(new CellReading(item.getItemId()-30800,item.getItemId(),item.getValue(), item.getStatus()));
				}
				else if (item.getItemId() >= 35000 && item.getItemId() <= 35040){
					batteryData.getTemperatures().add(new CellReading(item.getItemId()-35000,item.getItemId(),item.getValue(), item.getStatus()));

				}

				prevLocationId = item.getLocationId();

			}

		} catch (Exception e) {
			throw e;
		} finally {
			if( stmt != null ) stmt.close();
			if( conn != null ) conn.close();
		}
	}

	
	/**
	 * Generate the Alert Report by Generation
	 * @param list the list of ReportBean
	 * @param startDate the start date
	 * @param endDate the end date
	 * @param generationDList the list of generation IDs
	 * @param level this report will be generated based on the leve
	 * @param userId the user id
	 * @throws Exception
	 */
	@Override
	public void GenerateAlertReportByGeneration(ArrayList list, String startDate, String endDate , String generationDList, int level, String userId) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ReportBean report=null;
		int index = 1;
		
		try {
			conn = ConnectionFactory.createConnection();
			// Generation reports run the by-manufacturer procedure. The generation ID list is
			// bound as its fourth argument.
			stmt = conn.prepareStatement(GENERATE_ALERT_REPORT_BY_MANUFACTURER);
			
			stmt.setInt(index++, level);
			stmt.setString(index++, startDate);
			stmt.setString(index++, endDate);
			stmt.setString(index++, generationDList);
			stmt.setString(index++, userId);
			
			rs = stmt.executeQuery();
			report =new ReportBean();
					
			while( rs.next() ){		
				report =new ReportBean();
				report.setItemName(rs.getString("the_name"));
				report.setNumberOfAlarm(rs.getInt("active_alarm_count"));
				report.setNumberOfWarning(rs.getInt("active_warning_count"));
				report.setNumberOfInactiveAlarm(rs.getInt("inactive_alarm_count"));
				report.setNumberOfInactiveWarning(rs.getInt("inactive_warning_count"));
				report.setTotal(rs.getInt("total_count"));
				
				list.add(report);
			}		
			
			
		} catch (Exception e) {
			throw e;
		} finally {
			if( stmt != null ) stmt.close();
			if( conn != null ) conn.close();
		}
	}
	
	/**
	 * Generate the Alert Report by Battery Model
	 * @param list the list of ReportBean
	 * @param startDate the start date
	 * @param endDate the end date
	 * @param batteryModelIDList the list of battery model IDs
	 * @param level this report will be generated based on the leve
	 * @param userId the user id
	 * @throws Exception
	 */
	@Override
	public void GenerateAlertReportByBatteryModel(ArrayList list, String startDate, String endDate , String batteryModelIDList, int level, String userId) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ReportBean report=null;
		int index = 1;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GENERATE_ALERT_REPORT_BY_MODEL);
			
			stmt.setInt(index++, level);
			stmt.setString(index++, startDate);
			stmt.setString(index++, endDate);
			stmt.setString(index++, batteryModelIDList);
			stmt.setString(index++, userId);
			
			rs = stmt.executeQuery();
			report =new ReportBean();
					
			while( rs.next() ){		
				report =new ReportBean();
				report.setItemName(rs.getString("the_name"));
				report.setNumberOfAlarm(rs.getInt("active_alarm_count"));
				report.setNumberOfWarning(rs.getInt("active_warning_count"));
				report.setNumberOfInactiveAlarm(rs.getInt("inactive_alarm_count"));
				report.setNumberOfInactiveWarning(rs.getInt("inactive_warning_count"));
				report.setTotal(rs.getInt("total_count"));
								
				list.add(report);
			}		
			
			
		} catch (Exception e) {
			throw e;
		} finally {
			if( stmt != null ) stmt.close();
			if( conn != null ) conn.close();
		}
	}
	
	/**
	 * Generate the Report by Site
	 * @param list the list of ReportBean
	 * @param siteIDList the list of site IDs
	 * @param level this report will be generated based on the leve	
	 * @throws Exception
	 */
	@Override
	public void GenerateReportBySite(ArrayList list, String siteIDList, int level) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ReportBean report=null;
		int index = 1;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GENERATE_REPORT_BY_SITE);
			
			stmt.setInt(index++, level);
			// Empty start and end dates are bound in place of a date range.
			stmt.setString(index++, ""); //startDate
			stmt.setString(index++, ""); //endDate
			stmt.setString(index++, siteIDList);
			
			
			rs = stmt.executeQuery();
			report =null;
					
			while( rs.next() ){		
				report =new ReportBean();
				report.setItemName(rs.getString("the_name"));
				report.setNumberOfOkey(rs.getInt("ok_count"));
				report.setNumberOfAlarm(rs.getInt("alarm"));
				report.setNumberOfWarning(rs.getInt("warning"));			
				report.setTotal(rs.getInt("total_count"));
								
				list.add(report);
			}		
			
			
		} catch (Exception e) {
			throw e;
		} finally {
			if( stmt != null ) stmt.close();
			if( conn != null ) conn.close();
		}
	}
	
	/**
	 * Generate the Report by Generation
	 * @param list the list of ReportBean
	 * @param generationDList the list of generation IDs
	 * @param level this report will be generated based on the leve	 
	 * @param userId the user id
	 * @throws Exception
	 */
	@Override
	public void GenerateReportByGeneration(ArrayList list, String generationDList, int level, String userId) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ReportBean report=null;
		int index = 1;
		
		try {
			conn = ConnectionFactory.createConnection();
			// The by-manufacturer procedure is used here as well, with the generation ID list in
			// the fourth position.
			stmt = conn.prepareStatement(GENERATE_REPORT_BY_MANUFACTURER);
			
			stmt.setInt(index++, level);
			stmt.setString(index++, ""); //startDate
			stmt.setString(index++, ""); //endDate
			stmt.setString(index++, generationDList);
			stmt.setString(index++, userId);
			
			rs = stmt.executeQuery();
			report =new ReportBean();
					
			while( rs.next() ){		
				report =new ReportBean();
				report.setItemName(rs.getString("the_name"));
				report.setNumberOfOkey(rs.getInt("ok_count"));
				report.setNumberOfAlarm(rs.getInt("alarm"));
				report.setNumberOfWarning(rs.getInt("warning"));			
				report.setTotal(rs.getInt("total_count"));
								
				list.add(report);
			}		
			
			
		} catch (Exception e) {
			throw e;
		} finally {
			if( stmt != null ) stmt.close();
			if( conn != null ) conn.close();
		}
	}
	
	
	/**
	 * Generate the Report by Battery Model
	 * @param list the list of ReportBean
	 * @param batteryModelIDList the list of battery model IDs
	 * @param level this report will be generated based on the leve	 
	 * @param userId the user id
	 * @throws Exception
	 */
	@Override
	public void GenerateReportByBatteryModel(ArrayList list, String batteryModelIDList, int level, String userId) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ReportBean report=null;
		int index = 1;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GENERATE_REPORT_BY_MODEL);
			
			stmt.setInt(index++, level);
			stmt.setString(index++, ""); //startDate
			stmt.setString(index++, ""); //endDate
			stmt.setString(index++, batteryModelIDList);
			stmt.setString(index++, userId);
			
			rs = stmt.executeQuery();
			report =new ReportBean();
					
			while( rs.next() ){		
				report =new ReportBean();
				report.setItemName(rs.getString("the_name"));
				report.setNumberOfOkey(rs.getInt("ok_count"));
				report.setNumberOfAlarm(rs.getInt("alarm"));
				report.setNumberOfWarning(rs.getInt("warning"));			
				report.setTotal(rs.getInt("total_count"));
								
				list.add(report);
			}		
				
		} catch (Exception e) {
			throw e;
		} finally {
			if( stmt != null ) stmt.close();
			if( conn != null ) conn.close();
		}
	}
	
	/**
	 * generate report data processing on the backend
	 * @param startDate
	 * @param endDate
	 * @return int error code
	 * @throws java.lang.Exception
	 */
	@Override
	public int GenerateReportData(String startDate, String endDate ) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		int result = 0;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GENERATE_REPORT);
			
			// Position 1 is the output parameter that carries the procedure's integer result code.
			// Only positions 2 and 3 are inputs.
			stmt.registerOutParameter(1, java.sql.Types.INTEGER);
			stmt.setString(2, startDate);
			stmt.setString(3, endDate);
			
			stmt.execute();
			result = stmt.getInt(1);
		} catch (Exception e) {
			throw e;
		} finally {
			if( stmt != null ) stmt.close();
			if( conn != null ) conn.close();
		}
		return result;
	}
	
	
	
	/**
	 * Get the processing report information
	 * @param report the bean that receives the last run date and state
	 * @param timezone the format for the last run date
	 * @throws Exception
	 */
	@Override
	public void GetReportInfo(ReportBean report, SimpleDateFormat timezone) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = ConnectionFactory.createConnection();
			// A plain SELECT is prepared through prepareCall here. The query still runs as an
			// ordinary statement.
			stmt = conn.prepareCall(GET_REPORT_STATE);
			rs = stmt.executeQuery();
			
			// Only the first REPORT_STATE row is read. If the table is empty, next() returns false
			// and the column reads below throw.
			rs.next();
			// SimpleDateFormat.format(Object) accepts only a Date or Number. A NULL last_run_date
			// ends in an IllegalArgumentException.
			report.setLastReportDate(timezone.format(rs.getObject("last_run_date")));
			report.setLastReportState(rs.getInt("last_run_state"));
			rs.close();
			
		
			
		} catch (Exception e) {
			throw e;
		} finally {
			if( stmt != null ) stmt.close();
			if( conn != null ) conn.close();
		}
		
	}
	
	/**
	 * Generate Degardation Report Data
	 * @param list the list of DegradationReportBean
	 * @param siteID the siteID need to create the report
	 * @param userId userId
	 * @param percent percentage
	 * @param language language
	 * @throws Exception
	 */
	@Override
	public void GenerateDegardationReportData(ArrayList list, String siteID, String userId, float percent, String language) throws Exception {
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DegradationReportBean report=null;
		
		int index = 1;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GENERATE_DEGRADATION_REPORT);
			
			stmt.setString(index++, siteID);
			stmt.setString(index++, userId);
			stmt.setFloat(index++, percent);
			stmt.setString(index++, language);
			
			rs = stmt.executeQuery();
			report =new DegradationReportBean();
					
			while( rs.next() ){		
				report =new DegradationReportBean();
				
				report.setItemID(rs.getInt("item_id"));
				// When item_name is NULL, item_title is used as the display name.
				report.setItemName(rs.getString("item_name") == null ? rs.getString("item_title") : rs.getString("item_name"));
				report.setSiteName(rs.getString("site_name"));
				report.setStringName(rs.getString("string_name"));
				report.setStringSystemName(rs.getString("string_system_name"));
				report.setBatteryIndex(rs.getInt("sequence_number"));
				report.setValue1(rs.getFloat("last_1_value"));
				report.setValue2(rs.getFloat("last_2_value"));
				report.setValue3(rs.getFloat("last_3_value"));				
				// Each row issues one extra baseline query, keyed by the row's system object and
				// item id.
				report.setBaseLine(MeasurementService.GetBaseLine(rs.getString("system_object_id"), rs.getInt("item_id")));

				list.add(report);
			}	

		} catch (Exception e) {
			throw e;
		} finally {
			if( stmt != null ) stmt.close();
			if( conn != null ) conn.close();
		}
	}

	/**
	 * Report the Battery by Spec
	 * @param list the list of ReportByBatterySpecBean
	 * @param userId the user id
	 * @param specID the Battery Spec Id
	 * @param timezone SimpleDateFormat
	 * @param tempScale the temperature scale
	 * @param clear whether the list is cleared first
	 * @throws Exception
	 */
	@Override
	public void ReportBySpec(ArrayList list, String userId, String specID, SimpleDateFormat timezone, String tempScale, boolean clear) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ReportByBatterySpecBean report=null;
		
		int index = 1;

		try {
			// The list is cleared only when the caller asks. Otherwise rows are appended after any
			// already present.
			if( clear ) list.clear();

			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(REPORT_BY_BATTERY_SPEC);

			stmt.setString(index++, userId);			
			stmt.setString(index++, specID);

			rs = stmt.executeQuery();
			report =null;
			
			int i = 0;


			while( rs.next() ){
				System.out.println(i++);
				if (i == 1177)
					i=1177;
				report =new ReportByBatterySpecBean();				
				
				report.setLocationID(rs.getString("location_id"));
				report.setSiteName(rs.getString("site_name"));
				report.setStringName(rs.getString("string_name"));
				report.setStringSystemName(rs.getString("string_system_name"));
				report.setBatteryIndex(rs.getInt("sequence_number"));
				report.setInstallationDate(rs.getTimestamp("state_date") == null?"":timezone.format(rs.getTimestamp("state_date").getTime()));
				report.setManufactureDate(rs.getTimestamp("manufacturing_date") == null?"":timezone.format(rs.getTimestamp("manufacturing_date").getTime()));
				report.setModelNumber(rs.getString("model_number"));
				// Each row issues one extra baseline query, always for item 30100 at that
				// location.
				report.setGRef(MeasurementService.GetBaseLine(rs.getString("location_id"), 30100));
				
				// Each row opens a second connection for its latest measurements while this
				// method's connection is still open, so every row holds two connections at once.
				GetReportData(report.getData(), report.getLocationID(), tempScale);						
				
				list.add(report);		
			}
			rs.close();

		
			
		} catch (Exception e) {
			throw e;
		} finally {
			if( stmt != null ) stmt.close();
			if( conn != null ) conn.close();
		}
	}
	
	/**
	 * Get Report Data
	 * @param data the data need to update
	 * @param locationID the info need to updated
	 * @param tempScale the temperature scale
	 * @throws Exception
	 */
	public void GetReportData(ReportByBatterySpecBean.LastMeasurement data, String locationID, String tempScale) throws Exception {
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int index = 1;
				
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GET_LATEST_MEASUREMENTS);
			
			stmt.setString(index++, locationID);
			
			rs = stmt.executeQuery();
					
			while( rs.next() ){	
				// Only these exact item ids are kept and others are ignored. If an id repeats, the
				// last row returned wins.
				switch ( rs.getInt("item_id") ){
					// Every value, not only the 35000 series, is passed through Utility.TempType
					// together with its item id and the requested scale.
					case 30000: data.setV(Utility.TempType(rs.getFloat("value"),rs.getInt("item_id"),tempScale)); break;
					case 30010: data.setVa(Utility.TempType(rs.getFloat("value"),rs.getInt("item_id"),tempScale)); break;
					case 30020: data.setVb(Utility.TempType(rs.getFloat("value"),rs.getInt("item_id"),tempScale)); break;
					case 30030: data.setVc(Utility.TempType(rs.getFloat("value"),rs.getInt("item_id"),tempScale)); break;
					case 30040: data.setVd(Utility.TempType(rs.getFloat("value"),rs.getInt("item_id"),tempScale)); break;
					case 30100: data.setG(Utility.TempType(rs.getFloat("value"),rs.getInt("item_id"),tempScale)); break;
					case 30110: data.setGa(Utility.TempType(rs.getFloat("value"),rs.getInt("item_id"),tempScale)); break;
					case 30120: data.setGb(Utility.TempType(rs.getFloat("value"),rs.getInt("item_id"),tempScale)); break;
					case 30130: data.setGc(Utility.TempType(rs.getFloat("value"),rs.getInt("item_id"),tempScale)); break;
					case 30140: data.setGd(Utility.TempType(rs.getFloat("value"),rs.getInt("item_id"),tempScale)); break;
					case 30800: data.setGPercent(Utility.TempType(rs.getFloat("value"),rs.getInt("item_id"),tempScale)); break;
					case 30810: data.setGaPercent(Utility.TempType(rs.getFloat("value"),rs.getInt("item_id"),tempScale)); break;
					case 30820: data.setGbPercent(Utility.TempType(rs.getFloat("value"),rs.getInt("item_id"),tempScale)); break;
					case 30830: data.setGcPercent(Utility.TempType(rs.getFloat("value"),rs.getInt("item_id"),tempScale)); break;
					case 30840: data.setGdPercent(Utility.TempType(rs.getFloat("value"),rs.getInt("item_id"),tempScale)); break;
					case 35000: data.setT(Utility.TempType(rs.getFloat("value"),rs.getInt("item_id"),tempScale)); break;
					case 35010: data.setTa(Utility.TempType(rs.getFloat("value"),rs.getInt("item_id"),tempScale)); break;
					case 35020: data.setTb(Utility.TempType(rs.getFloat("value"),rs.getInt("item_id"),tempScale)); break;
					case 35030: data.setTc(Utility.TempType(rs.getFloat("value"),rs.getInt("item_id"),tempScale)); break;
					case 35040: data.setTd(Utility.TempType(rs.getFloat("value"),rs.getInt("item_id"),tempScale)); break;					
				}				
			}	

		} catch (Exception e) {
			throw e;
		} finally {
			if( stmt != null ) stmt.close();
			if( conn != null ) conn.close();
		}
	}

	/*
	Report battery spec by manufacturer     
	*/
	@Override
	public void ReportByManufacturer(ArrayList list, String userId, String manufacturerID, SimpleDateFormat timezone, String tempScale, int companyId) throws Exception{		
		ArrayList specList = new ArrayList();
                // If the manufacturer has no specs, the list is left unchanged.
                BatterySpecService.GetSimpleSpecListByManufacturer(specList, manufacturerID, companyId);
				
		BatterySpecBean spec;
		for(Iterator i = specList.iterator();i.hasNext();){
			spec = (BatterySpecBean) i.next();

			// Passing false makes each spec's rows accumulate into the same list. The caller's
			// existing entries are kept.
			ReportBySpec(list, userId, spec.getBatterySpecID(), timezone, tempScale, false);
		}	
	}
}
