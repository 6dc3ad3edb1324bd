/*
 * Maps the alarm operations of IAlarmDAO onto SQL Server stored procedures and inline T-SQL
 * batches, turning result rows and OUT parameters into AlarmBean, SiteAlarmBean, SimpleAlarmBean,
 * AlarmType and return-value objects. Every method that touches the database follows one pattern.
 * It gets a fresh connection from ConnectionFactory, prepares one statement from a constant, binds
 * parameters by position and executes. It then copies the results and closes the statement and
 * connection in a finally block, so no connection outlives a call. The three public list methods
 * all go through one private reader, and the site report calls GetRecommendation once per row.
 * Callers pass in the lists to fill and the SimpleDateFormat that decides how times are rendered.
 */
package com.jalmera.esp.model.alarm;

import com.jalmera.esp.common.ConnectionFactory;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.common.CommonService;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The instance holds only final SQL strings and no connection, so a serialized copy carries just
 * those constants, and every connection is obtained at call time.
 */
public class AlarmDAOMssql implements IAlarmDAO, Serializable {

	private static final long serialVersionUID = 8794570214605294351L;

	/**
	 * UpdateAlarm passes an object id and an int flag here; the clear batches further down call
	 * the same procedure directly in SQL with -1 as the flag.
	 */
	private final String UPDATE_ALARM = "{call upUpdateAlarm(?,?)}";

	private final String QUERY_ALARM = "{call upGetAlarm(?,?)}";

	/**
	 * Eight inputs in the order object id, type, state, active, item, start time, end time,
	 * language; getAlarmListByObject binds them in exactly that order, so reordering either side
	 * shifts values without any error.
	 */
	private final String LIST_ALARM = "{call upListAlarmByObject(?,?,?,?,?,?,?,?)}";
	
	private final String LIST_ALARM_FORM_MOBILE_APP = "{call upListAlarmByObjectForMobile(?,?,?,?)}";

	private final String ACKNOWLEDGE_ALARM = "{call upAcknowledgeAlarm(?,?,?)}";

	/**
	 * Two OUT parameters come first, the alarm id as VARCHAR and the previous status as INTEGER,
	 * followed by the object id and type as inputs.
	 */
	private final String CREATE_HARDWARE_ALARM = "{call upCreateHardwareAlarm(?,?,?,?)}";

	/**
	 * Same four-slot layout as CREATE_HARDWARE_ALARM: two OUT values, then object id and type.
	 */
	private final String CREATE_EXTERNAL_ALARM = "{call upCreateExternalAlarm(?,?,?,?)}";

	/**
	 * The first placeholder is an INTEGER OUT result, the other two are object id and type.
	 */
	private final String DEACTIVATE_HARDWARE_ALARM = "{call upDeactivateHardwareAlarm(?,?,?)}";

	private final String DEACTIVATE_EXTERNAL_ALARM = "{call upDeactivateExternalAlarm(?,?,?)}";

	/**
	 * OUT VARCHAR first, then location id, operating state and type string;
	 * CREATE_BAD_SENSOR_ALARM uses the same layout.
	 */
	private final String CREATE_BAD_VTC_ALARM = "{call upCreateBadVtcAlarm(?,?,?,?)}";

	private final String CREATE_BAD_SENSOR_ALARM = "{call upCreateBadSensorAlarm(?,?,?,?)}";

	/**
	 * One OUT VARCHAR and the location id.
	 */
	private final String CREATE_INITIAL_READING_ALARM = "{call upCreateInitialReadingAlarm(?,?)}";
	
	/**
	 * A plain query rather than a procedure: CheckInitialReadingAlarm only tests whether a row
	 * exists, and top 1 caps the result at one row. Type id 35 matches the id that
	 * CLEAR_INITIAL_READING_ALARM deactivates.
	 */
	private final String CHECK_INITIAL_READING_ALARM = "select top 1 alarm_id from alarm where system_object_id = ? and alarm_type_id = 35 and active = 1";
	
	private final String CREATE_BAD_BCU_ALARM = "{call upCreateBadBcuAlarm(?,?)}";
	
	private final String CREATE_HANDHELD_TESTER_ALARM = "{call upCreateTesterAlarm(?,?)}";
	
	private final String CLEAR_BAD_SENSOR_ALARM = "{call upClearBadSensorAlarm(?,?)}";

	private final String CLEAR_HANDHELD_TESTER_ALARM = "declare @string_id varchar(50)" + " "
		+ "set @string_id = ?" + " "
		+ "update alarm set active = 0 where system_object_id = @string_id and alarm_type_id=34 and active = 1" + " "
		+ "exec upUpdateAlarm @string_id, -1";

	private final String CLEAR_BAD_BCU_ALARM = "declare @object_id varchar(50)" + " "
		+ "set @object_id = ?" + " "
		+ "update alarm set active = 0 where system_object_id = @object_id and alarm_type_id=32 and active = 1" + " "
		+ "exec upUpdateAlarm @object_id, -1";
	
	/**
	 * One VARCHAR OUT result ahead of object id, type id and a string flag.
	 */
	private final String CHECK_ACTIVE_ALERT = "{CALL upCheckActiveAlarm(?,?,?,?)}";
	
	/**
	 * Unlike the two batches above, this one uses two bare placeholders instead of a variable, so
	 * ClearInitialReadingAlarm must bind the location id twice; adding a parameter here shifts
	 * both positions.
	 */
	private final String CLEAR_INITIAL_READING_ALARM = "update alarm set active = 0 where system_object_id = ?  and alarm_type_id = 35 and active = 1"
		+ " "
		+ "exec upUpdateAlarm ?, -1";

	private final String LIST_ALARM_TYPE = "{call upGetAlarmTypeList(?)}";

	private final String LIST_ALARM_TYPE_ID = "{call upGetAlarmTypeIdList(?)}";

	private final String GET_RECOMMENDATION = "{call upGetRecommendation(?)}";

	/**
	 * OUT VARCHAR first, then type id and language; GetAlarmTypeName reads the name back from
	 * position 1.
	 */
	private final String GET_ALARM_TYPE_NAME = "{call upGetAlarmTypeName(?,?,?)}";
	
	private final String SITE_ALERT_REPORT = "{call upSiteAlertReport(?,?,?)}";

	/**
	 * Six inputs bound by SystemActiveAlertReport in the order site, user, level, alert type,
	 * item, language.
	 */
	private final String SYSTEM_ACTIVE_ALERT_REPORT = "{call upSystemActiveAlertReport(?,?,?,?,?,?)}";

	/**
	 * Inputs are site, start date, end date, level, language; level comes after the dates here,
	 * unlike SITE_ALERT_REPORT where it directly follows the site.
	 */
	private final String SITE_INACTIVE_ALERT_REPORT = "{call upSiteInactiveAlertReport(?,?,?,?,?)}";
	
	/**
	 * OUT INTEGER first, then object id and item id; SET_ALERT_TIMES takes object, item and the
	 * new value, with no OUT slot.
	 */
	private final String GET_ALERT_TIMES = "{CALL upGetConductanceAlertTiems(?,?,?)}";
	
	private final String SET_ALERT_TIMES = "{CALL upUpdateConductanceAlertTiems(?,?,?)}";
	
	private final String CLEAR_ALARM_IN_CHARGE_DISCHARGE = "{CALL upClearAlarmInChargeOrDischarge(?,?,?)}";
	
	private final String UPDATE_ALARM_SNOOZE = "{CALL upUpdateAlarmSnooze(?,?,?,?)}";
	
	/**
	 * No parameters; GetAlarmSnoozeList runs it through prepareStatement and reads every returned
	 * row.
	 */
	private final String GET_ALARM_SNOOZE_LIST = "{CALL upGetAlarmSnoozeList()}";
	
	private final String UPDATE_SINGLE_ALARM_SNOOZE = "{CALL upUpdateSingleAlarmSnooze(?,?,?)}";
	
	private final String CHECK_ALARM_SNOOZE_LIST = "{CALL upCheckAlarmSnooze()}";

	/**
	 * Executed through prepareStatement; GetAlarmDescriptionList reads the alert_type, item_id,
	 * alarm_description and alarm_type_id columns from its rows.
	 */
	private final String LIST_ALARM_DESCRIPTION = "{call upGetAlertDescriptionList(?,?)}";

	private final String CHECK_HARDWARE_ALARM = "{call upCheckHardwareAlarm(?,?)}";

	private final String CHECK_EXTERNAL_ALARM = "{call upCheckExternalAlarm(?,?)}";

	/**
	 * OUT INTEGER count first, then string id, alert type and item id.
	 */
	private final String GET_NUMBER_OF_ALARMS_IN_STRING = "{call upgetNumberOfActiveAlertsInString(?,?,?,?)}";

	//Get system number of alerts
	private final String GET_NUMBER_OF_WARNINGS = "select sum(number_of_warning) total from system_object so where system_object_type = 2 and (exists (select 1 from user_rights where users_id = ? and system_object_id = so.system_object_id and rights > 0) or exists (select 1 from users where users_id = ? and supervisor = 1))";

	/**
	 * Together with GET_NUMBER_OF_WARNINGS above, sums a per-object counter over system objects of
	 * type 2 that the user may see. An object counts when the user holds rights above 0 on it, and
	 * every type-2 object counts when the user is a supervisor. Both placeholders take the same
	 * user id. With no matching rows SUM yields NULL, which getInt reads back as 0.
	 */
	private final String GET_NUMBER_OF_ALARMS = "select sum(number_of_alarm) total from system_object so where system_object_type = 2 and (exists (select 1 from user_rights where users_id = ? and system_object_id = so.system_object_id and rights > 0) or exists (select 1 from users where users_id = ? and supervisor = 1))";

	/**
	 * Adding an integer to GETDATE() in SQL Server adds whole days, so days = 7 sets the due date
	 * to one week from the moment of the update, time of day included. Days is bound first and the
	 * alarm id second.
	 */
	private final String UPDATE_ALARM_REMINDER_DUE_DATE = "UPDATE ALARM SET REMINDER_DUE_DATE = GETDATE() + ? "
			+ " WHERE alarm_id = ?";
	
	/**
	 * Same day arithmetic, but it targets every still-active alarm whose original_alarm_id equals
	 * the given id, so all follow-up rows of one original get the same new due date.
	 */
	private final String UPDATE_ALARM_REMINDER_DUE_DATE_BY_ORIGINAL = "UPDATE ALARM SET REMINDER_DUE_DATE = GETDATE() + ? "
			+ " WHERE original_alarm_id = ? and active = 1";
			
	private final String UPDATE_ALARM_REMINDER_DUE_DATE_WITH_NEW_INTERVAL = "declare @interval int" + " " + 
			"select @interval = item_content from email_configuration where item_name = 'reminder_interval'" + " " + 
			" UPDATE ALARM SET REMINDER_DUE_DATE = alarm_time + @interval WHERE alarm_type_id > 22 and active = 1" + " " + 
			"UPDATE a SET REMINDER_DUE_DATE = oa.alarm_time + @interval " + 
			" from alarm a inner join alarm oa on oa.alarm_id = a.original_alarm_id " + 
			" WHERE a.alarm_type_id <= 22 and a.active = 1";

	/**
	 * Matches any active alarm of type 34 for the object; getLastTesterAlertId keeps only the
	 * first row returned, or null when there is none.
	 */
	private final String GET_LAST_TESTER_ALERT_ID = "select alarm_id from alarm " + 
			" WHERE system_object_id = ? and alarm_type_id = 34 and active = 1";
			
	private final String GET_OVERDUE_ALERTS = "declare @today varchar(10)" + "  " + 
		"set @today = convert(varchar(10), getdate()+1, 120)" + "  " + 
		"select alarm_id, system_object_id, alarm_type_id, original_alarm_id from alarm " +
		" WHERE active = 1 and REMINDER_DUE_DATE < @today";
	
	/**
	 * Returns one row per child of the given parent object, each with two counts of that child's
	 * active alarms: data_alarm counts types 0 and 6, data_warning counts types 2 and 4.
	 * getStringPerformanceStatus folds these rows into a single level.
	 */
	private final String CHECK_STRING_PERFORMANCE = "select " +
		" (select count(*) from alarm where SYSTEM_OBJECT_ID = system_object.system_object_id and (alarm_type_id = 0 or alarm_type_id = 6) and ACTIVE = 1 ) data_alarm," +
		" (select count(*) from alarm where SYSTEM_OBJECT_ID = system_object.system_object_id and (alarm_type_id = 2 or alarm_type_id = 4) and ACTIVE = 1 ) data_warning" +
		" from system_object where PARENT_OBJECT_ID = ?";
	
	private final String GET_SITE_ALERET_SUMMARY = "declare @site_id nvarchar(50)" + " " + 
		"SELECT a.item_id, a.alarm_type_id, count(*) number_of_units" + " " + 
		"FROM alarm a " + 
		" INNER JOIN system_object so on so.system_object_id = a.system_object_id" + " " + 
		"WHERE a.active = 1 " + 
		" AND PARENT_LIST like '%' + @site_id + '%' " + 
		" GROUP BY a.item_id, a.alarm_type_id " + 
		"ORDER BY a.item_id, a.alarm_type_id";

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#CheckHardwareAlarm(java.lang.String)
	 */
	@Override
	public int CheckHardwareAlarm(String objectId) throws Exception {
		// Index 1 is registered as the INTEGER OUT value before the object id is bound at 2. OUT
		// values can be read only after execute, so the result comes from position 1 at the end.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CHECK_HARDWARE_ALARM);
			
			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, objectId);
			
			stmt.execute();
			
			return stmt.getInt(1);
			
		} catch (Exception ex) {
			// Rethrows unchanged; the finally block still closes the statement before its
			// connection.
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#CheckExternalAlarm(java.lang.String)
	 */
	@Override
	public int CheckExternalAlarm(String objectId) throws Exception {
		// Mirrors CheckHardwareAlarm against the external-alarm procedure, with the same OUT-first
		// layout and a single integer result.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CHECK_EXTERNAL_ALARM);
			
			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, objectId);
			
			stmt.execute();
			
			return stmt.getInt(1);
			
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#GetNumberOfActiveAlertsInString(java.lang.String, int, int)
	 */
	@Override
	public int GetNumberOfActiveAlertsInString(String stringId, int alertType, int itemId) throws Exception{
		// Returns the procedure's integer OUT value for the string, alert type and item; no result
		// set is read.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_NUMBER_OF_ALARMS_IN_STRING);
			
			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, stringId);
			stmt.setInt(index++, alertType);
			stmt.setInt(index++, itemId);
			
			stmt.execute();
			
			return stmt.getInt(1);
			
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}		
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#GetAlarmDescriptionList(java.util.ArrayList, java.util.ArrayList, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void GetAlarmDescriptionList(ArrayList warningList, ArrayList alarmList, String objectID,
			String language, String tempScale) throws Exception {
		// Both caller lists are emptied first so they hold only this call's rows; if reading fails
		// partway, they keep the rows added before the failure.
		warningList.clear();
		alarmList.clear();
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		AlarmBean alarm = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(LIST_ALARM_DESCRIPTION);
			int index = 1;
			stmt.setString(index++, objectID);
			stmt.setString(index++, language);
			
			rs = stmt.executeQuery();
			while (rs.next()) {
				alarm = new AlarmBean();
				alarm.setAlarmTypeName(rs.getString("alert_type"));
				alarm.setMeasurementItemID(rs.getInt("item_id"));
				alarm.setAlarmDescription(rs.getString("alarm_description"));
				// The stored text is rewritten only for types 4 and 6 with item ids from 35000 to
				// 35040 inclusive. The part after the first '=' is parsed as a float and replaced
				// by Utility.TempType's rendering in the requested scale. Example: 'Temp = 25.0'
				// splits into 'Temp ' and ' 25.0', parseFloat ignores the spaces, and the result
				// is 'Temp = ' plus TempType(25.0f, item, scale). Such text needs '=' followed by
				// a number, or the split or parse throws and the whole call fails.
				if (rs.getInt("alarm_type_id") == 4 || rs.getInt("alarm_type_id") == 6) {
					if (alarm.getMeasurementItemID() >= 35000 && alarm.getMeasurementItemID() <= 35040) {
						String[] descriptionArray = alarm.getAlarmDescription().split("=");
						alarm.setAlarmDescription(descriptionArray[0] + "= " + Utility.TempType(Float.parseFloat(descriptionArray[1]), alarm.getMeasurementItemID(), tempScale));
					}
				}
					
				// A type name of 'a' goes to alarmList and 'w' goes to warningList; a row with any
				// other value is left out of both.
				if (alarm.getAlarmTypeName().equals("a")){
					alarmList.add(alarm);
				} else if (alarm.getAlarmTypeName().equals("w")){
					warningList.add(alarm);
				}
				
			}
			
			rs.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#ClearAlarmInChargeDischarge(java.lang.String, int, int)
	 */
	@Override
	public void ClearAlarmInChargeDischarge(String objectID, int batteryIndex, int itemId) throws Exception {
		// Passes object id, battery index and item id to the procedure; nothing is returned, and
		// any database error reaches the caller.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CLEAR_ALARM_IN_CHARGE_DISCHARGE);
			
			int index = 1;
			stmt.setString(index++, objectID);
			stmt.setInt(index++, batteryIndex);
			stmt.setInt(index++, itemId);
			
			stmt.execute();
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#GetAlertTimes(java.lang.String, int)
	 */
	@Override
	public int GetAlertTimes(String objectID, int itemId) throws Exception {
		// Reads the stored count for an object and item from the OUT integer at position 1;
		// SetAlertTimes writes the value for the same pair.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_ALERT_TIMES);
			
			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, objectID);
			stmt.setInt(index++, itemId);
			
			stmt.execute();
			
			return stmt.getInt(1);
			
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#SetAlertTimes(java.lang.String, int, int)
	 */
	@Override
	public void SetAlertTimes(String objectID, int itemId, int times) throws Exception {
		// Binds object, item and then the new count, in the procedure's parameter order.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(SET_ALERT_TIMES);
			
			int index = 1;
			stmt.setString(index++, objectID);
			stmt.setInt(index++, itemId);
			stmt.setInt(index++, times);
			
			stmt.execute();
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#CreateHandheldTesterAlarm(java.lang.String)
	 */
	@Override
	public String CreateHandheldTesterAlarm(String stringID) throws Exception {
		// Returns the VARCHAR the procedure puts in its OUT parameter, which is null if it sets
		// none.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CREATE_HANDHELD_TESTER_ALARM);
			
			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
			stmt.setString(index++, stringID);
			
			
			stmt.execute();
			return stmt.getString(1);
			
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#UpdateAlarm(java.lang.String, int)
	 */
	@Override
	public void UpdateAlarm(String objectID, int isUpdateOneself) throws Exception {
		// The int flag is passed through unchanged; the clear batches in this class call the same
		// procedure directly in SQL with -1.
		Connection conn = null;
		CallableStatement stmt = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(UPDATE_ALARM);
			stmt.setString(1, objectID);
			stmt.setInt(2, isUpdateOneself);
			stmt.execute();
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#UpdateAlarmSnooze(java.lang.String, java.lang.String, java.lang.String, int)
	 */
	@Override
	public void UpdateAlarmSnooze(String systemObjectID, String measurementItemID, String alarmTypeID, int days) throws Exception {
		// Item and type ids are bound as strings here, unlike UpdateSingleAlarmSnooze, which binds
		// them as ints, so callers pass them already formatted as text.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(UPDATE_ALARM_SNOOZE);
			stmt.setString(1, systemObjectID);
			stmt.setString(2, measurementItemID);
			stmt.setString(3, alarmTypeID);
			stmt.setInt(4, days);
			stmt.execute();
		}catch(Exception ex){
			throw ex;
		}finally{
			if(stmt != null){
				stmt.close();
			}
			if(conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#UpdateSingleAlarmSnooze(java.lang.String, int, int)
	 */
	@Override
	public void UpdateSingleAlarmSnooze(String systemObjectID, int measurementItemID, int alarmTypeID) throws Exception {
		// Targets one object, item and type combination with int ids; no day count is passed.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(UPDATE_SINGLE_ALARM_SNOOZE);
			stmt.setString(1, systemObjectID);
			stmt.setInt(2, measurementItemID);
			stmt.setInt(3, alarmTypeID);
			stmt.execute();
		}catch(Exception ex){
			throw ex;
		}finally{
			if(stmt != null){
				stmt.close();
			}
			if(conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#GetAlarm(java.lang.String, java.text.SimpleDateFormat, java.lang.String)
	 */
	@Override
	public AlarmBean GetAlarm(String alarmID, SimpleDateFormat timezone, String language)
			throws Exception {
		// Reads a single row. The cursor is advanced without checking the result, so an unknown id
		// shows up as a SQLException on the first column read, and the catch below turns that into
		// an EspException.
		Connection conn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		AlarmBean alarm = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(QUERY_ALARM);
			int index = 1;
			stmt.setString(index++, alarmID);
			stmt.setString(index++, language);
			rs = stmt.executeQuery();
			rs.next();
			// For both the alarm type here and the measurement item below, the title column is
			// used and the plain name is the fallback when the title is NULL. alarm_time goes
			// through the caller's formatter, so the returned string follows its pattern and zone.
			alarm = new AlarmBean(rs.getString("alarm_id"), rs.getInt("alarm_type_id"), (rs.getString("alarm_type_title")==null)?rs.getString("alarm_type_name"):rs.getString("alarm_type_title"), 
					rs.getString("system_object_id"), rs.getInt("system_object_level"), 
					timezone.format(rs.getObject("alarm_time")), rs.getString("measurement_id"), rs.getInt("item_id"), rs.getString("users_id"), 
					rs.getString("users_name"), rs.getBoolean("acknowledged"), rs.getString("acknowledged_time"), rs.getString("alarm_description"));
			
			// The object type is taken from system_object_level, the same column already passed to
			// the constructor as the level.
			alarm.setObjectType(rs.getInt("system_object_level"));
			alarm.setMeasurementName((rs.getString("item_title")==null)?rs.getString("item_name"):rs.getString("item_title"));
			alarm.setReferenceValue(rs.getFloat("reference_value"));
			alarm.setHighAlarmValue(rs.getFloat("high_alarm_value"));
			alarm.setHighWarningValue(rs.getFloat("high_warning_value"));
			alarm.setLowWarningValue(rs.getFloat("low_warning_value"));
			alarm.setLowAlarmValue(rs.getFloat("low_alarm_value"));
			alarm.setLimitType(rs.getInt("limit_type"));
			alarm.setMeasurementValue(rs.getFloat("value"));
			alarm.setAlarmComment(rs.getString("comment"));
			alarm.setMeasurementItemID(rs.getInt("item_id"));
			// measure_date may be NULL, and formatting null would throw, so in that case the
			// measurement time is left unset.
			if (rs.getObject("measure_date") != null) {
				alarm.setMeasurementTime(timezone.format(rs.getObject("measure_date")));
			}
			alarm.setAcknowledgedUserID(rs.getString("acknowledged_user_id"));
			alarm.setAcknowledgedUserName(rs.getString("acknowledged_user_name"));
			
			rs.close();
			return alarm;
		} catch (SQLException e) {
			// Only a message containing the cursor-position phrase after its first character maps
			// to the 'alarm.error.invalid.id' key; any other SQL failure is rethrown as it is.
			if (e.getMessage().indexOf("operation for the current cursor position") > 0){
				throw new EspException("alarm.error.invalid.id");
			}
			throw e;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#GetAlarmTypeName(int, java.lang.String)
	 */
	@Override
	public String GetAlarmTypeName(int alarmTypeID, String language)
			throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try {
			// The localized name comes back through the VARCHAR OUT parameter at position 1 rather
			// than through a result set.
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_ALARM_TYPE_NAME);
			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
			stmt.setInt(index++, alarmTypeID);
			stmt.setString(index++, language);
			stmt.execute();
			return stmt.getString(1);
			
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#GetAlarmTypeList(java.util.ArrayList, java.lang.String)
	 */
	@Override
	public void GetAlarmTypeList(ArrayList list, String language)
			throws Exception {
		// Clears the list, then adds one AlarmType per row, using the title column when present
		// and alarm_type_name otherwise.
		list.clear();
		Connection conn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		AlarmType type = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(LIST_ALARM_TYPE);
			int index = 1;
			stmt.setString(index++, language);
			rs = stmt.executeQuery();
			while (rs.next()) {
				type = new AlarmType();
				type.setAlarmTypeID(rs.getInt("alarm_type_id"));
				type.setAlarmTypeName((rs.getString("title")==null)?rs.getString("alarm_type_name"):rs.getString("title"));
				list.add(type);
			}
			
			rs.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#GetAlarmTypeIdList(java.util.ArrayList, int)
	 */
	@Override
	public void GetAlarmTypeIdList(ArrayList list, int listId)
			throws Exception {
		// Collects alarm_type_id values as strings, not ints, so code that reads the list compares
		// them as text.
		list.clear();
		Connection conn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(LIST_ALARM_TYPE_ID);
			int index = 1;
			stmt.setInt(index++, listId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				list.add(rs.getString("alarm_type_id"));
			}
			
			rs.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#SystemActiveAlertReport(java.util.ArrayList, java.lang.String, java.lang.String, java.lang.String, int, int, java.text.SimpleDateFormat, java.lang.String)
	 */
	@Override
	public void SystemActiveAlertReport(ArrayList list, String siteId, 
			String userId, String level, int alertTypeId, 
			int itemId, SimpleDateFormat timezone, String language)
			throws Exception {
		// The parameter order site, user, level, alert type, item, language must match
		// SYSTEM_ACTIVE_ALERT_REPORT.
		list.clear();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		SiteAlarmBean alarm = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(SYSTEM_ACTIVE_ALERT_REPORT);

			int index = 1;
			stmt.setString(index++, siteId);
			stmt.setString(index++, userId);
			stmt.setString(index++, level);
			stmt.setInt(index++, alertTypeId);
			stmt.setInt(index++, itemId);
			stmt.setString(index++, language);
			
			rs = stmt.executeQuery();
			while (rs.next()) {
				alarm = new SiteAlarmBean();
				alarm.setAlarmID(rs.getString("alarm_id"));
				alarm.setAlarmTypeName(
						(rs.getString("alarm_type_title") == null)?rs.getString("alarm_type_name"):rs.getString("alarm_type_title"));
				alarm.setSiteID(rs.getString("site_id"));
				alarm.setStringSystemID(rs.getString("string_system_id"));
				alarm.setStringID(rs.getString("string_id"));
				alarm.setLocationID(rs.getString("location_id"));
				alarm.setSiteName(rs.getString("site_name"));
				alarm.setStringSystemName(rs.getString("string_system_name"));
				alarm.setStringName(rs.getString("string_name"));
				// The location name field receives battery_index, so the report shows the battery
				// position in that field.
				alarm.setLocationName(rs.getString("battery_index"));
				alarm.setItemID(rs.getInt("item_id"));
				alarm.setItemName(
						(rs.getString("item_title") == null)?rs.getString("item_name"):rs.getString("item_title"));
				alarm.setValue(rs.getFloat("value"));
				// getTimestamp returns a java.sql.Timestamp, a Date subclass, which the caller's
				// formatter renders in its own pattern and zone.
				alarm.setAlarmTime(timezone.format(rs.getTimestamp("alarm_time")));
				
				list.add(alarm);
			}
			
			rs.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#SiteAlertReport(java.util.ArrayList, java.lang.String, java.lang.String, java.text.SimpleDateFormat, java.lang.String, boolean)
	 */
	@Override
	public void SiteAlertReport(ArrayList list, String siteID, String level, 
			SimpleDateFormat timezone, String language, boolean withRecommendation)
			throws Exception {
		// Maps rows the same way as SystemActiveAlertReport, but binds level directly after the
		// site and has no user filter.
		list.clear();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		SiteAlarmBean alarm = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(SITE_ALERT_REPORT);

			int index = 1;
			stmt.setString(index++, siteID);
			stmt.setString(index++, level);
			stmt.setString(index++, language);
			
			rs = stmt.executeQuery();
			while (rs.next()) {
				alarm = new SiteAlarmBean();
				alarm.setAlarmID(rs.getString("alarm_id"));
				alarm.setAlarmTypeName(
						(rs.getString("alarm_type_title") == null)?rs.getString("alarm_type_name"):rs.getString("alarm_type_title"));
				alarm.setSiteID(rs.getString("site_id"));
				alarm.setStringSystemID(rs.getString("string_system_id"));
				alarm.setStringID(rs.getString("string_id"));
				alarm.setLocationID(rs.getString("location_id"));
				alarm.setSiteName(rs.getString("site_name"));
				alarm.setStringSystemName(rs.getString("string_system_name"));
				alarm.setStringName(rs.getString("string_name"));
				alarm.setLocationName(rs.getString("battery_index"));
				alarm.setItemID(rs.getInt("item_id"));
				alarm.setItemName(
						(rs.getString("item_title") == null)?rs.getString("item_name"):rs.getString("item_title"));
				alarm.setValue(rs.getFloat("value"));
				alarm.setAlarmTime(timezone.format(rs.getTimestamp("alarm_time")));
				// Each row triggers GetRecommendation, which opens its own connection while this
				// result set is still open, so a report of n rows makes n extra round trips. A
				// failed lookup gives an empty string instead of stopping the report.
				if (withRecommendation) {
					alarm.setRecommendation(GetRecommendation(alarm.getAlarmID()));
				}
				list.add(alarm);
			}
			
			rs.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#GetAlarmSnoozeList(java.util.ArrayList)
	 */
	@Override
	public void GetAlarmSnoozeList(ArrayList list) throws Exception {
		// Takes every snooze row from the procedure with no filter; snooze_days goes to skipDays
		// and snooze_date to skippedDays as a Timestamp.
		list.clear();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		AlarmBean alarm = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GET_ALARM_SNOOZE_LIST);

			rs = stmt.executeQuery();
			while (rs.next()) {
				alarm = new AlarmBean();
				alarm.setObjectID(rs.getString("system_object_id"));
				alarm.setMeasurementItemID(rs.getInt("item_id"));
				alarm.setAlarmTypeID(rs.getInt("alarm_type_id"));
				alarm.setSkipDays(rs.getInt("snooze_days"));
				alarm.setSkippedDays(rs.getTimestamp("snooze_date"));
				
				list.add(alarm);
			}
			
			rs.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#SiteInactiveAlertReport(java.util.ArrayList, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.text.SimpleDateFormat, java.lang.String)
	 */
	@Override
	public void SiteInactiveAlertReport(ArrayList list, String siteID, String level, 
			String startDate, String endDate, SimpleDateFormat timezone, String language)
			throws Exception {
		// The bind order site, start, end, level, language matches SITE_INACTIVE_ALERT_REPORT,
		// where level follows the two dates; the dates are passed as strings for the procedure to
		// interpret.
		list.clear();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		SiteAlarmBean alarm = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(SITE_INACTIVE_ALERT_REPORT);

			int index = 1;
			stmt.setString(index++, siteID);
			stmt.setString(index++, startDate);
			stmt.setString(index++, endDate);
			stmt.setString(index++, level);
			stmt.setString(index++, language);
			
			rs = stmt.executeQuery();
			while (rs.next()) {
				alarm = new SiteAlarmBean();
				alarm.setAlarmID(rs.getString("alarm_id"));
				alarm.setAlarmTypeName(
						(rs.getString("alarm_type_title") == null)?rs.getString("alarm_type_name"):rs.getString("alarm_type_title"));
				alarm.setSiteID(rs.getString("site_id"));
				alarm.setStringSystemID(rs.getString("string_system_id"));
				alarm.setStringID(rs.getString("string_id"));
				alarm.setLocationID(rs.getString("location_id"));
				alarm.setSiteName(rs.getString("site_name"));
				alarm.setStringSystemName(rs.getString("string_system_name"));
				alarm.setStringName(rs.getString("string_name"));
				alarm.setLocationName(rs.getString("battery_index"));
				alarm.setItemID(rs.getInt("item_id"));
				alarm.setItemName(
						(rs.getString("item_title") == null)?rs.getString("item_name"):rs.getString("item_title"));
				alarm.setAlarmTime(timezone.format(rs.getTimestamp("alarm_time")));
				// Inactive rows carry a comment and no measured value, unlike the two active
				// reports.
				alarm.setComment(rs.getString("comment"));
				list.add(alarm);
			}
			
			rs.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#AcknowledgeAlarm(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void AcknowledgeAlarm(String alarmID, String userID, String comment)
			throws Exception {

		// Sends alarm id, user id and comment in that order; nothing is read back.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(ACKNOWLEDGE_ALARM);
			int index = 1;
			stmt.setString(index++, alarmID);
			stmt.setString(index++, userID);
			stmt.setString(index++, comment);
			
			stmt.execute();
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}

	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#CreateBadVtcAlarm(java.lang.String, int, java.lang.String)
	 */
	@Override
	public String CreateBadVtcAlarm(String locationID, int operatingState, String type)
			throws Exception {
		
		// The returned string is the procedure's VARCHAR OUT value, read after execute from
		// position 1.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CREATE_BAD_VTC_ALARM);

			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
			stmt.setString(index++, locationID);
			stmt.setInt(index++, operatingState);
			stmt.setString(index++, type);
			
			stmt.execute();
			return stmt.getString(1);
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#CreateBadSensorAlarm(java.lang.String, int, java.lang.String)
	 */
	@Override
	public String CreateBadSensorAlarm(String locationID, int operatingState,
			String type) throws Exception {
		
		// Same layout as CreateBadVtcAlarm: OUT VARCHAR, then location, operating state and type.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CREATE_BAD_SENSOR_ALARM);
			
			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
			stmt.setString(index++, locationID);
			stmt.setInt(index++, operatingState);
			stmt.setString(index++, type);
			
			stmt.execute();
			return stmt.getString(1);
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#DeactivateHardwareAlarm(java.lang.String, int)
	 */
	@Override
	public int DeactivateHardwareAlarm(String objectID, int type)
			throws Exception {
		// Returns the procedure's INTEGER OUT value for the object and type.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(DEACTIVATE_HARDWARE_ALARM);

			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, objectID);
			stmt.setInt(index++, type);
			stmt.execute();
			return stmt.getInt(1);
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#DeactivateExternalAlarm(java.lang.String, int)
	 */
	@Override
	public int DeactivateExternalAlarm(String objectID, int type)
			throws Exception {
		// Same shape as DeactivateHardwareAlarm against the external procedure.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(DEACTIVATE_EXTERNAL_ALARM);

			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, objectID);
			stmt.setInt(index++, type);
			stmt.execute();
			return stmt.getInt(1);
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#CreateHardwareAlarm(java.lang.String, int)
	 */
	@Override
	public HardwareAlarmReturnValue CreateHardwareAlarm(String objectID, int type)
			throws Exception {
		// The result object is filled from two OUT values, the VARCHAR id at position 1 and the
		// INTEGER previous status at position 2; both are registered before the inputs at
		// positions 3 and 4.
		HardwareAlarmReturnValue result = new HardwareAlarmReturnValue();
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CREATE_HARDWARE_ALARM);

			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, objectID);
			stmt.setInt(index++, type);
			stmt.execute();
			result.setAlarmId(stmt.getString(1));
			result.setOldStatus(stmt.getInt(2));
			return result;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#CreateExternalAlarm(java.lang.String, int)
	 */
	@Override
	public ExternalAlarmReturnValue CreateExternalAlarm(String objectID, int type)
			throws Exception {
		// Same two-OUT layout as CreateHardwareAlarm, packed into an ExternalAlarmReturnValue.
		ExternalAlarmReturnValue result = new ExternalAlarmReturnValue();
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CREATE_EXTERNAL_ALARM);

			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, objectID);
			stmt.setInt(index++, type);
			stmt.execute();
			result.setAlarmId(stmt.getString(1));
			result.setOldStatus(stmt.getInt(2));
			return result;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#CreateBadBcuAlarm(java.lang.String)
	 */
	@Override
	public String CreateBadBcuAlarm(String stringSystemID) throws Exception {
		// Returns the VARCHAR OUT value produced for the given string system id.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CREATE_BAD_BCU_ALARM);
			
			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
			stmt.setString(index++, stringSystemID);
			
			
			stmt.execute();
			return stmt.getString(1);
			
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#ClearBadSensorAlarm(java.lang.String, int)
	 */
	@Override
	public void ClearBadSensorAlarm(String stringID, int batteryIndex) throws Exception {
		// Clears by string id plus battery index through a stored procedure, whereas the BCU and
		// tester clears below run their SQL text from this class.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CLEAR_BAD_SENSOR_ALARM);
			
			int index = 1;
			stmt.setString(index++, stringID);
			stmt.setInt(index++, batteryIndex);
			
			stmt.execute();
			
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#ClearBadBcuAlarm(java.lang.String)
	 */
	@Override
	public void ClearBadBcuAlarm(String stringSystemID) throws Exception {
		// Runs the CLEAR_BAD_BCU_ALARM batch through prepareCall even though it is not a call
		// escape; the one bind feeds @object_id.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CLEAR_BAD_BCU_ALARM);
			
			int index = 1;
			stmt.setString(index++, stringSystemID);
			
			stmt.execute();
			
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#ClearHandheldTesterWarning(java.lang.String)
	 */
	@Override
	public void ClearHandheldTesterWarning(String stringID) throws Exception {
		// One bind feeds @string_id, which serves both the type-34 deactivation and the
		// upUpdateAlarm call.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CLEAR_HANDHELD_TESTER_ALARM);
			int index = 1;
			stmt.setString(index++, stringID);
			
			stmt.execute();
			
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#ClearInitialReadingAlarm(java.lang.String)
	 */
	@Override
	public void ClearInitialReadingAlarm(String locationId) throws Exception {
		// The location id is bound twice because the batch has two bare placeholders, one for the
		// update and one for upUpdateAlarm.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CLEAR_INITIAL_READING_ALARM);
			int index = 1;
			stmt.setString(index++, locationId);
			stmt.setString(index++, locationId);
			
			stmt.execute();
			
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}

	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#GetRecommendation(java.lang.String)
	 */
	@Override
	public String GetRecommendation(String alarmID) throws Exception {
		// Returns the recommendation column of the first row, or an empty string when there is no
		// row. Any exception is also turned into an empty string here instead of being rethrown. A
		// NULL column comes back as null, not as an empty string.
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String recommendation = "";
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GET_RECOMMENDATION);
			int index = 1;
			stmt.setString(index++, alarmID);
			rs = stmt.executeQuery();
			
			if (rs.next()) {
				recommendation = rs.getString("recommendation");
			} else {
				recommendation = "";
			}
			
			rs.close();
			return recommendation;
		} catch (Exception ex) {
			return "";
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#CheckAlarmSnooze()
	 */
	@Override
	public void CheckAlarmSnooze() throws Exception {
		// Runs the parameterless procedure for its effect on the database only; nothing is read
		// back.
		Connection conn = null;
		PreparedStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(CHECK_ALARM_SNOOZE_LIST);
			stmt.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#ListAlarmForMobileApp(java.lang.String, java.lang.String, int, java.text.SimpleDateFormat, java.lang.String)
	 */
	@Override
	public ArrayList ListAlarmForMobileApp(String userId, String objectId, int type, SimpleDateFormat formatter, String lang) throws Exception {
		// Builds and returns a new list instead of filling one passed in by the caller. Times are
		// rendered twice: once with the caller's formatter for display, and once with a fixed
		// yyyy-MM-dd HH:mm:ss pattern in the JVM default time zone.
		ArrayList list = new ArrayList();
			
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		SimpleAlarmBean alarm = null;
		SimpleDateFormat isoFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(LIST_ALARM_FORM_MOBILE_APP);
			
			int index = 1;
			stmt.setString(index++, userId);
			stmt.setString(index++, objectId);
			stmt.setInt(index++, type);
			stmt.setString(index++, lang);
			
			rs = stmt.executeQuery();
			while (rs.next()) {
				alarm = new SimpleAlarmBean();
				alarm.setAlarmId(rs.getString("alarm_id"));
				alarm.setTypeId(rs.getInt("alarm_type_id"));
				alarm.setTypeName((rs.getString("alarm_type_title")==null)?rs.getString("alarm_type_name"):rs.getString("alarm_type_title"));
				alarm.setItemName((rs.getString("item_title") == null)?rs.getString("item_name"):rs.getString("item_title"));
				alarm.setObjectId(rs.getString("system_object_id"));
				alarm.setObjectType(rs.getInt("system_object_type"));
				// getTime() turns the Timestamp into epoch milliseconds, which DateFormat.format
				// accepts as a Number.
				alarm.setTime(formatter.format(rs.getTimestamp("alarm_time").getTime()));
				alarm.setIsoTime(isoFormatter.format(rs.getTimestamp("alarm_time").getTime()));
				
				// Each row triggers a parent-name lookup for its object. The array is read by
				// position as site, plant, string and battery number, so it must hold at least
				// four entries.
				String[] parentNames = CommonService.GetParentNames(alarm.getObjectId());
				alarm.setSiteName(parentNames[0]);
				alarm.setPlantName(parentNames[1]);
				alarm.setStringName(parentNames[2]);
				alarm.setBatteryNumber(parentNames[3]);
				
				list.add(alarm);
			}
			
			rs.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
		
		return list;
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#CreateInitialReadingAlarm(java.lang.String)
	 */
	@Override
	public String CreateInitialReadingAlarm(String locationId)
			throws Exception {
		// Returns the VARCHAR OUT value; CheckInitialReadingAlarm and ClearInitialReadingAlarm
		// work on the same location's active type-35 rows.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CREATE_INITIAL_READING_ALARM);
			
			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
			stmt.setString(index++, locationId);
			
			
			stmt.execute();
			return stmt.getString(1);
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#CheckInitialReadingAlarm(java.lang.String)
	 */
	@Override
	public boolean CheckInitialReadingAlarm(String locationId)
			throws Exception {
		// Executes the plain SELECT through prepareCall; true means at least one active type-35
		// alarm exists for the location.
		Connection conn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		boolean result = false;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CHECK_INITIAL_READING_ALARM);
			
			int index = 1;
			stmt.setString(index++, locationId);
			
			
			rs = stmt.executeQuery();
			if (rs.next())
				result = true;
			
			rs.close();
			
			return result;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#getSystemNumberOfWarnings(java.lang.String)
	 */
	@Override
	public int getSystemNumberOfWarnings(String userId) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(this.GET_NUMBER_OF_WARNINGS);
			stmt.setString(1, userId);
			stmt.setString(2, userId);
			rs = stmt.executeQuery();
			// The cursor is advanced without a check because an aggregate SELECT without GROUP BY
			// returns one row; getInt maps a NULL sum to 0.
			rs.next();
			int result = rs.getInt("total");
			
			rs.close();
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}		
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#getSystemNumberOfAlarms(java.lang.String)
	 */
	@Override
	public int getSystemNumberOfAlarms(String userId) throws Exception {
		// Same as getSystemNumberOfWarnings, reading the alarm counter instead of the warning
		// counter.
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(this.GET_NUMBER_OF_ALARMS);
			stmt.setString(1, userId);
			stmt.setString(2, userId);
			rs = stmt.executeQuery();
			rs.next();
			int result = rs.getInt("total");
			
			rs.close();
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}		
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#updateReminderDueDate(java.lang.String, int)
	 */
	@Override
	public void updateReminderDueDate(String alarmId, int days) throws Exception {
		// days is bound to the first placeholder and the alarm id to the second. Zero sets the due
		// date to now, and a negative value puts it in the past, where listOverdueAlerts will pick
		// it up.
		Connection conn = null;
		CallableStatement stmt = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(UPDATE_ALARM_REMINDER_DUE_DATE);
			stmt.setInt(1, days);
			stmt.setString(2, alarmId);
			stmt.execute();
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#updateReminderDueDateByOrignalAlarmId(java.lang.String, int)
	 */
	@Override
	public void updateReminderDueDateByOrignalAlarmId(String alarmId, int days) throws Exception {
		// Uses the same binding order; it updates every active follow-up of the given original and
		// changes nothing when none is active.
		Connection conn = null;
		CallableStatement stmt = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(UPDATE_ALARM_REMINDER_DUE_DATE_BY_ORIGINAL);
			stmt.setInt(1, days);
			stmt.setString(2, alarmId);
			stmt.execute();
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
		
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#getLastTesterAlertId(java.lang.String)
	 */
	@Override
	public String getLastTesterAlertId(String stringId) throws Exception {
		// Returns null when the string has no active type-34 alarm; when there are several, only
		// the first row returned is used.
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_LAST_TESTER_ALERT_ID);
			stmt.setString(1, stringId);
			rs = stmt.executeQuery();
			String result = null;
			if (rs.next()) 
				result = rs.getString("alarm_id");
			
			rs.close();
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}			
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#listOverdueAlerts()
	 */
	@Override
	public ArrayList<AlarmBean> listOverdueAlerts() throws Exception {
		// Only the four columns selected by GET_OVERDUE_ALERTS are copied; every other AlarmBean
		// field keeps its default.
		ArrayList<AlarmBean> result = new ArrayList<AlarmBean>();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_OVERDUE_ALERTS);
			rs = stmt.executeQuery();
			while (rs.next()) {
				AlarmBean alarm = new AlarmBean();
				alarm.setAlarmID(rs.getString("alarm_id"));
				alarm.setOriginalAlarmID(rs.getString("original_alarm_id"));
				alarm.setObjectID(rs.getString("system_object_id"));
				alarm.setAlarmTypeID(rs.getInt("alarm_type_id"));
				result.add(alarm);
			}
			
			rs.close();
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}		
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#updateAlertOverdueWithNewInterval()
	 */
	@Override
	public void updateAlertOverdueWithNewInterval() throws Exception {
		// Takes no input because the batch reads the interval from email_configuration itself;
		// changing that setting and then calling this realigns all active due dates.
		Connection conn = null;
		CallableStatement stmt = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(UPDATE_ALARM_REMINDER_DUE_DATE_WITH_NEW_INTERVAL);
			stmt.execute();
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
		
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#getStringPerformanceStatus(java.lang.String)
	 */
	@Override
	public int getStringPerformanceStatus(String stringId) throws Exception {
		// Scans the per-child counts. The first child with any data_alarm returns 2 at once;
		// otherwise any child with data_warning raises the result to 1, and no children or no
		// counts leave 0. Example: rows (data_alarm 0, data_warning 3) then (1, 0) give 1 after
		// the first row and return 2 on the second.
		int result = 0;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(this.CHECK_STRING_PERFORMANCE);
			stmt.setString(1, stringId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				if (rs.getInt("data_alarm") > 0){
					result = 2;
					return result;
				} 
				
				if (rs.getInt("data_warning") > 0){
					result = 1;
				} 
			}	
			rs.close();
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#CheckActiveAlert(java.lang.String, int, java.lang.String)
	 */
	@Override
	public String CheckActiveAlert(String objectID, int alertTypeID, String extraFlag)
			throws Exception {
		// Returns the VARCHAR OUT value for the object, alert type and flag, which is null if the
		// procedure sets none.
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(this.CHECK_ACTIVE_ALERT);
			
			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
			stmt.setString(index++, objectID);
			stmt.setInt(index++, alertTypeID);
			stmt.setString(index++, extraFlag);
			
			stmt.execute();
			return stmt.getString(1);
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#GetAlarmList(java.util.ArrayList, java.lang.String, int, int, int, int, java.lang.String, java.lang.String, java.text.SimpleDateFormat, java.lang.String)
	 */
	@Override
	public void GetAlarmList(ArrayList list, String objectID, int type,
			int state, int activeStatus, int item, String startTime,
			String endTime, SimpleDateFormat timezone, String language)
			throws Exception {
		// Delegates unchanged; activeStatus becomes the active argument of the shared reader.
		getAlarmListByObject(list, objectID, type, state, 
				activeStatus, item, startTime, endTime, timezone, language);
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#GetAlarmListByObject(java.util.ArrayList, java.lang.String, int, int, int, int, java.lang.String, java.lang.String, java.text.SimpleDateFormat, java.lang.String)
	 */
	@Override
	public void GetAlarmListByObject(ArrayList list, String objectID,
			int type, int state, int status, int item, String startTime,
			String endTime, SimpleDateFormat timezone, String language)
			throws Exception {
		// Delegates unchanged, with status passed as the active argument.
		getAlarmListByObject(list, objectID, type, state, 
				status, item, startTime, endTime, timezone, language);
	}

	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.alarm.IAlarmDAO#GetActiveAlarmListByObject(java.util.ArrayList, java.lang.String, int, int, int, java.lang.String, java.lang.String, java.text.SimpleDateFormat, java.lang.String)
	 */
	@Override
	public void GetActiveAlarmListByObject(ArrayList list, String objectID, int type,
			 int state, int item, String startTime,
			String endTime, SimpleDateFormat timezone, String language)
			throws Exception {
		// Fixes the active argument to 1 and is otherwise identical to GetAlarmListByObject.
		getAlarmListByObject(list, objectID, type, state, 
				1, item, startTime, endTime, timezone, language);
	}
	
	/**
	 * Shared reader for the three list methods: it clears the caller's list, binds the eight
	 * LIST_ALARM inputs in order, and copies each row into an AlarmBean with times formatted by
	 * the caller's formatter.
	 */
	private void getAlarmListByObject(ArrayList list, String objectID, int type,
			int state, int active, int item, String startTime,
			String endTime, SimpleDateFormat timezone, String language)
			throws Exception {
		list.clear();
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		AlarmBean alarm = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(LIST_ALARM);
			
			int index = 1;
			stmt.setString(index++, objectID);
			stmt.setInt(index++, type);
			stmt.setInt(index++, state);
			stmt.setInt(index++, active);
			stmt.setInt(index++, item);
			stmt.setString(index++, startTime);
			stmt.setString(index++, endTime);
			stmt.setString(index++, language);
			
			rs = stmt.executeQuery();
			while (rs.next()) {
				alarm = new AlarmBean();
				alarm.setAlarmID(rs.getString("alarm_id"));
				alarm.setAlarmTypeID(rs.getInt("alarm_type_id"));
				alarm.setAlarmTypeName((rs.getString("alarm_type_title")==null)?rs.getString("alarm_type_name"):rs.getString("alarm_type_title"));
				alarm.setObjectID(rs.getString("system_object_id"));
				alarm.setObjectLevel(rs.getInt("system_object_level"));
				// This value is overwritten further down from system_object_type, so the object
				// type finally comes from that column.
				alarm.setObjectType(rs.getInt("system_object_level"));
				alarm.setAlarmTime(timezone.format(rs.getObject("alarm_time")));
				alarm.setMeasurementID(rs.getString("measurement_id"));
				alarm.setUserID(rs.getString("users_id"));
				alarm.setUserName(rs.getString("users_name"));
				alarm.setAcknowledged(rs.getBoolean("acknowledged"));
				alarm.setAcknowledgedUserID(rs.getString("acknowledged_user_id"));
				alarm.setAcknowledgedUserName(rs.getString("acknowledged_user_name"));
				alarm.setAcknowledged(rs.getBoolean("acknowledged"));
				alarm.setLimitType(rs.getInt("limit_type"));
				alarm.setMeasurementItemID(rs.getInt("item_id"));
				alarm.setItemName((rs.getString("item_title")==null)?rs.getString("item_name"):rs.getString("item_title"));
				alarm.setActive(rs.getBoolean("active"));
				// A NULL acknowledged_time is stored as null; otherwise it is formatted like
				// alarm_time, so both times share the caller's pattern and zone.
				if (rs.getString("acknowledged_time") == null) {
					alarm.setAcknowledgedTime(rs.getString("acknowledged_time"));
				} else {
					alarm.setAcknowledgedTime(timezone.format(rs.getObject("acknowledged_time")));
				}
				alarm.setAlarmDescription(rs.getString("alarm_description"));
				alarm.setAlarmComment(rs.getString("comment"));
				alarm.setObjectType(rs.getInt("system_object_type"));
				// The snooze fields come straight from the row: days as an int, the date as a
				// Timestamp that may be null, and the enabled flag as a boolean, where NULL reads
				// as false.
				alarm.setSkipDays(rs.getInt("snooze_days"));
				alarm.setSkippedDays(rs.getTimestamp("snooze_date"));
				alarm.setSkippedEnabled(rs.getBoolean("snooze_enabled"));
				alarm.setAlertType(rs.getInt("alert_type"));
				list.add(alarm);
			}
			
			rs.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (stmt != null){
				stmt.close();
			}
			if (conn != null){
				conn.close();
			}
		}
	}
	

}
