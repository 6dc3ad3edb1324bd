/*
 * Reads and writes measurement data in a SQL Server database through JDBC, mostly by calling
 * stored procedures and otherwise by running inline T-SQL batches held in the constant fields.
 * Each data method opens its own connection from ConnectionFactory, binds parameters by position,
 * runs one statement (two in the batch-id methods), and copies the results into MeasurementBean,
 * MeasurementItem, StringBatch or similar objects, or into a list or map the caller supplies.
 * Statement and then connection are closed in finally. The three insert methods, CheckMeasurement
 * and Compress switch off auto-commit and commit or roll back themselves. The VT and G batch
 * methods find an upload batch near a measurement time or create one, and other methods tag
 * measurements with that batch id or read them back by it.
 */
package com.jalmera.esp.model.measurement;

import com.jalmera.esp.common.ConnectionFactory;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.common.OptionsItem;
import com.jalmera.esp.model.common.StringBatch;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Instances keep nothing between calls: every method works only with locals and the final SQL text
 * fields, so one object can be reused for any sequence of calls.
 */
public class MeasurementDAOMssql implements IMeasurementDAO, Serializable {
	private static final long serialVersionUID = -7669184771722228157L;
	/**
	 * The third placeholder is a FLOAT output, so GetMeasurementReferenceValue binds object id and
	 * item id to the first two and reads the result with getFloat(3).
	 */
	private final String GET_MEASUREMENT_REFERENCE_VALUE = "{call upLookUpReferenceValue(?,?,?)}";
	/**
	 * Same shape as the lookup above, with a battery index in place of the item id; the reference
	 * value again comes back in the third placeholder.
	 */
	private final String GET_CONDUCTANCE_REFERENCE_VALUE = "{call upGetConductanceReferenceValueByBattery(?,?,?)}";
	/**
	 * Takes a measurement id and a language and yields the row GetMeasurement maps: item, titles,
	 * value, parameter, unit, date, user, operating state and data source.
	 */
	private final String QUERY_MEASUREMENT = "{call upQueryMeasurement(?,?)}";
	/**
	 * The VARCHAR output comes first, then item id and language, so the name is read with
	 * getString(1).
	 */
	private final String GET_MASUREMENT_ITEM_NAME = "{call upGetMeasurementItemNameById(?,?,?)}";
	private final String GET_MASUREMENT_ITEM = "{call upQueryMeasurementItem(?,?)}";
	/**
	 * Both this and the battery variant below take object id, applicable-to code and language and
	 * return one row per item; the battery variant also carries reference_value, percentage and
	 * data_source, which GetLastBatteryMeasurement maps.
	 */
	private final String QUERY_LAST_MEASUREMENT = "{call upGetLastMeasurement(?,?,?)}";
	private final String QUERY_LAST_BATTERY_MEASUREMENT = "{call upGetLastBatteryMeasurement(?,?,?)}";
	/**
	 * Inputs in order: object id, start date text, end date text, item id, language.
	 */
	private final String LIST_MEASUREMENT = "{call upListMeasurement(?,?,?,?,?)}";
	/**
	 * Inputs in order: applicable-to code, type code, user id, language.
	 */
	private final String LIST_MEASUREMENT_ITEM = "{call upListMeasurementItem(?,?,?,?)}";
	private final String LIST_MEASUREMENT_ITEM_IN_USE = "{call upListMeasurementItemInUse(?,?,?)}";
	private final String LIST_STRING_AND_BATTERY_MEASUREMENT_ITEM = "{call upListStringAndBatteryMeasurementItem(?,?)}";
	/**
	 * Returns one row whose total column counts the measurements of the single system_object_id
	 * parameter; ExistsBatteryMeasurement reads that column.
	 */
	private final String EXISTS_BATTERY_MEASUREMENTS = "declare @now datetime " + " set @now = getdate() "
			+ " select count(1) total from measurements " + " where system_object_id = ?";
	private final String CHECK_CLOSEST_MEASUREMENT = "declare @string_id varchar(50), @item_id int "
			+ "declare @location_id varchar(50), @measurement_date datetime, @minutes int, @max_number int "
			+ "set @string_id = ? set @item_id = ? set @measurement_date = ? set @minutes = ? "
			+ "set nocount on " + "select @max_number = max(sequence_number) from string_location "
			+ "where string_id = @string_id "
			+ "select @location_id = location_id from string_location "
			+ "where string_id = @string_id and sequence_number = @max_number "
			+ "select 1  from measurements where system_object_id = @location_id "
			+ "and item_id = @item_id and measure_date < @measurement_date "
			+ "and datediff(mi, measure_date, @measurement_date) < @minutes";
	private final String UPDATE_MEASUREMENT_TECH_NAME = "UPDATE MEASUREMENTS SET TECH_NAME= ? where measurement_id = ?";
	private final String UPDATE_MEASUREMENT_UPLOAD_BATCH_ID = "UPDATE MEASUREMENTS SET UPLOAD_BATCH_ID= ? where measurement_id = ?";
	/**
	 * Matches by measure date and object rather than by measurement id, so every row of that
	 * object stamped with exactly that date receives the batch id, whatever its item.
	 */
	private final String UPDATE_UPLOAD_BATCH_ID = "UPDATE MEASUREMENTS SET UPLOAD_BATCH_ID= ? where measure_date = ? and system_object_id = ?";
	/**
	 * Looks for a vt_upload_batch row of the string whose batch_date_time lies fewer than 5 minute
	 * boundaries from the given time in either direction. datediff(mi) counts boundaries crossed,
	 * so 10:00:59 against 10:04:01 counts 4 and matches, while 10:00:00 against 10:05:00 counts 5
	 * and does not. With no ORDER BY, top 1 takes whichever qualifying row the server yields
	 * first.
	 */
	private final String GET_VT_BATCH_ID =
		"declare @string_id varchar(50),  @batch_date_time varchar(30) " + 
		"SET @string_id = ? " +
		"SET @batch_date_time = ? " +  
		"SELECT top 1 upload_batch_id, batch_date_time, operating_state " +
		"FROM vt_upload_batch " + 
		" WHERE STRING_ID = @string_id " +
		"  AND abs(datediff(mi, batch_date_time, @batch_date_time)) < 5 ";
	/**
	 * Same window lookup as GET_VT_BATCH_ID, run against g_upload_batch.
	 */
	private final String GET_G_BATCH_ID =
		"declare @string_id varchar(50),  @batch_date_time varchar(30) " + 
		"SET @string_id = ? " +
		" SET @batch_date_time = ? " +  
		" SELECT top 1 upload_batch_id, batch_date_time, operating_state " +
		"FROM g_upload_batch " + 
		" WHERE STRING_ID = @string_id " +
		" AND abs(datediff(mi, batch_date_time, @batch_date_time)) < 5 ";
	/**
	 * Inserts a batch row and returns its identity as batch_id in the same round trip; set nocount
	 * on keeps the insert's row count from arriving before that result set, which executeQuery
	 * needs to receive rows.
	 */
	private final String INSERT_VT_BATCH =
		"set nocount on " +
		" INSERT INTO vt_upload_batch(string_id, batch_date, batch_date_time, operating_state) values (?, ?, ?, ?) " + 
		" select scope_identity() as batch_id";
	/**
	 * Same insert-and-return-identity batch as INSERT_VT_BATCH, for g_upload_batch.
	 */
	private final String INSERT_G_BATCH =
		"set nocount on " +
		" INSERT INTO g_upload_batch(string_id, batch_date, batch_date_time, operating_state) values (?, ?, ?, ?) " + 
		" select scope_identity() as batch_id";
	/**
	 * Reads the init_email_sent flag of one string_location row by location id.
	 */
	private final String CHECK_BATTERY_INIT_NOT_REPORT_EMAIL =
		"select init_email_sent from string_location " + " where location_id = ?";
	/**
	 * Four output placeholders precede eight inputs; InsertMeasurement binds them in that order.
	 */
	private final String INSERT_MASUREMENT = "{call upInsertMeasurement(?,?,?,?,?,?,?,?,?,?,?,?)}";
	/**
	 * One VARCHAR output followed by eight inputs, including an explicit parameter string.
	 */
	private final String INSERT_SPECIAL_MASUREMENT = "{call upInsertSpecialMeasurement(?,?,?,?,?,?,?,?,?)}";
	/**
	 * Like INSERT_MASUREMENT with a battery index after the string id, giving four outputs and
	 * nine inputs.
	 */
	private final String INSERT_BATTERY_MASUREMENT = "{call upInsertBatteryMeasurement(?,?,?,?,?,?,?,?,?,?,?,?,?)}";
	/**
	 * Takes string id, item id and language; rows carry battery_number and m_-prefixed measurement
	 * and item id columns.
	 */
	private final String GET_LAST_STRING_BATTERY_MEASUREMENT =
		"{call upGetLastStringBatteryMeasurement(?,?,?)}";
	/**
	 * Takes string id and language; GetAllLastBatteryMeasurement reads one row per battery and
	 * item.
	 */
	private final String GET_ALL_BATTERY_MEASUREMENT =
		"{call upGetAllLastBatteryMeasurement(?,?)}";
	/**
	 * Takes a date string first and an object level second, the reverse of the order
	 * GetYesterdayMeasurement lists its parameters.
	 */
	private final String GET_YESTERDAY_BATTERY_MEASUREMENT =
		"{call upListEverydayMeasurement(?,?)}";
	/**
	 * Takes string id and item id and yields measure_date values; GetBatteryDates keeps only their
	 * date part.
	 */
	private final String LIST_BATTERY_DATE = "{call upGetBatteryDate(?,?)}";
	/**
	 * Lists system objects whose parent is the given id and that also exist as string_location
	 * rows, ordered by sequence_number; GetBatteryObjectID maps each row to a TrendDataBean.
	 */
	private final String GET_OBJECT_ID =
		"select system_object_id, sequence_number from system_object, string_location " + "WHERE PARENT_OBJECT_ID = ? "
				+ "and system_object_id = location_id order by sequence_number";
	/**
	 * Takes location id, date text and item id; only the value column of the first row is read.
	 */
	private final String GET_TREND_DATA = "{call upGetTrendMeasurement(?,?,?)}";
	private final String HAS_MEASUREMENT = "{call upHasMeasurement(?,?,?)}";
	private final String HAS_CONDUCTANCE_MEASUREMENT = "{call upHasConductanceMeasurement(?,?)}";
	/**
	 * INTEGER output first, then string id, item id, include flag and last value.
	 */
	private final String CHECK_CONDUCTANCE_TREND = "{call upCheckLastConductanceTrend(?,?,?,?,?)}";
	/**
	 * Adds a battery index right after the string id, so the item id moves to the fourth
	 * placeholder.
	 */
	private final String CHECK_CONDUCTANCE_TREND_BY_BATTERY_INDEX =
		"{call upCheckLastConductanceTrendByBatteryIndex(?,?,?,?,?,?)}";
	private final String GET_MEASUREMENT_ALERT_STATE = "{call upCheckMeasurementAlertState(?,?)}";
	/**
	 * INTEGER output, then object id, item id and the measure date as text.
	 */
	private final String CHECK_MEASUREMENT = "{call upCheckMeasurement(?,?,?,?)}";
	private final String GET_MEASUREMENT_BY_DATE =
		"{call upListMeasurementByDate(?,?,?)}";
	/**
	 * Takes string id and a sort direction; ListMeasurementDate renders each returned measure_date
	 * twice.
	 */
	private final String LIST_MEASUREMENT_DATE =
		"{call upGetMeasurementDateList(?,?)}";
	/**
	 * VARCHAR output first; the baseline arrives as text and is passed to callers unparsed.
	 */
	private final String GET_BASE_LINE =
		"{call upGetBaseLine(?,?,?)}";
	/**
	 * INTEGER output first, then object id, item id, value and operating state.
	 */
	private final String CHECK_MEASUREMENT_ALERT =
		"{call upCheckMeasurementVirtual(?,?,?,?,?)}";
	private final String CHECK_FIRST_BATTERY_MEASUREMENT =
		"{call upCheckFirstBatteryMeasurement(?,?)}";
	private final String LIST_LAST_MEASUREMENT_ITEM_ID =
		"{call upListLastMeasurementItem(?)}";
	/**
	 * Takes a start and an end date string; no output or result set is read.
	 */
	private final String COMPRESS =
		"{call upCompressMeasurement(?,?)}";
	/**
	 * Two outputs, data source then last timestamp, followed by string id and a start and end
	 * date.
	 */
	private final String GET_LAST_MEASUREMENT_INFO =
		"{call upGetLastTestInformation(?,?,?,?,?)}";
	/**
	 * Two outputs, operating state then data source, followed by object id and date.
	 */
	private final String GET_MEASUREMENT_SOURCE_AND_STATE =
		"{call upGetMeasurementSourceAndState(?,?,?,?)}";
	/**
	 * Newest non-null data_source among the object's entries in last_measurements, found by
	 * joining to measurements and sorting by measure_date descending.
	 */
	private final String GET_LAST_MEASUREMENT_SOURCE =
		"select top 1 data_source " +
		" from last_measurements lm " +
		" inner join measurements m on m.measurement_id = lm.measurement_id" +
		" where m.system_object_id = ? " + 
		" and data_source is not null" +
		" order by measure_date desc";
	/**
	 * Four INTEGER outputs followed by the location id.
	 */
	private final String GET_BATTERY_LAST_MEASUREMENT_STATE = 
		"{call upGetBatteryLastMeasurementStatus(?,?,?,?,?)}";
	
	/**
	 * Returns the batch time of one vt_upload_batch row; getVtBatch formats it.
	 */
	private final String GET_VT_BATCH =
		"select batch_date_time from vt_upload_batch " + "where upload_batch_id = ?";
	private final String GET_G_BATCH =
		"select batch_date_time from g_upload_batch " + "where upload_batch_id = ?";
	/**
	 * Returns the system object of measurements sharing an exact measure date and batch;
	 * getSystemObjectId keeps only the first row.
	 */
	private final String GET_SYSTEM_OBJECT_ID_BY_BATCH_ID_N_MEASURE_DATE =
		"select system_object_id " +
		"\tfrom measurements " +
		" where measure_date = ? and upload_batch_id = ?";
	/**
	 * The newest 100 VT batches of a string, latest first.
	 */
	private final String GET_VT_BATCH_ID_LIST =
		"SELECT top 100 upload_batch_id, batch_date_time " + 
		"FROM vt_upload_batch " +  
		" where STRING_ID = ?" +
		" order by batch_date_time desc";	
	/**
	 * Adding 1 to a datetime adds one day, so for a day passed as yyyy-mm-dd text the query takes
	 * the newest G batch strictly before midnight at the end of that day.
	 */
	private final String GET_G_BATCH_FROM_VT_BATCH =
		"SELECT top 1 upload_batch_id, batch_date_time " + 
		"FROM g_upload_batch " +  
		" where STRING_ID = ? and batch_date_time < convert(datetime, ?) + 1" +
		" order by batch_date_time desc";
	/**
	 * Every reading of one item in one batch, each with its location's sequence_number, in
	 * sequence order.
	 */
	private final String GET_MEASUREMENTS_BY_BATCH_ID =
		"select m.*, sequence_number from measurements m " +
		"inner join string_location sl on sl.location_id = m.system_object_id " +
		"where upload_batch_id = ? and item_id = ? order by sequence_number";
	/**
	 * Finds the newest measure_date of the item across the string's locations, then returns every
	 * row of that item at exactly that time with its sequence_number, in sequence order; readings
	 * even a second off that newest time are left out.
	 */
	private final String GET_LATEST_SG =
		"declare @string_id varchar(50), @item_id int, @m_date datetime " +
		"set @string_id = ? set @item_id = ?  " +
		"set nocount on " +
		"select @m_date = max(m.measure_date) from measurements m inner join string_location sl " +
		"on string_id = @string_id and sl.location_id = m.system_object_id " +
		"where item_id = @item_id " +
		"select m.*, sequence_number from measurements m " +
		"inner join (select location_id, sequence_number from string_location where string_id = @string_id) sl " +
		"on sl.location_id = m.system_object_id " +
		"where  item_id = @item_id and measure_date = @m_date order by sequence_number";	
	/**
	 * Takes the newest measure_date in the batch among item ids up to 30040 and cuts it to
	 * midnight with convert style 120, whose first 10 characters are yyyy-mm-dd. It then finds the
	 * item's newest reading on the string inside that calendar day and returns all rows at that
	 * time in sequence order. A batch whose newest reading is at 14:37 gives the window from
	 * midnight that day up to midnight the next.
	 */
	private final String GET_CLOSEST_SG =
		"declare @string_id varchar(50), @item_id int,  @batch_id int, @vt_date datetime, @m_date datetime " +
		"set @string_id = ? set @batch_id = ?  set @item_id = ?  set nocount on " +
		"select @vt_date = max(measure_date) from measurements where upload_batch_id = @batch_id and item_id <= 30040 " +
		"set @vt_date = convert(datetime, convert(varchar(10), @vt_date, 120)) " + 
		"select @m_date = max(m.measure_date) from measurements m " +
		"inner join (select location_id from string_location where string_id = @string_id) l " +
		"on l.location_id = m.system_object_id " +
		"where item_id = @item_id and measure_date >= @vt_date and measure_date < @vt_date + 1 " +
		"select m.*, sequence_number from measurements m " +
		"inner join (select location_id, sequence_number from string_location where string_id = @string_id) sl " +
		"on sl.location_id = m.system_object_id " +
		"where  item_id = @item_id and measure_date = @m_date order by sequence_number";	
	/**
	 * Newest reading of one object and item within one upload batch, with the location's sequence
	 * number.
	 */
	private final String GET_VT_MEASUREMENTS =
		"select top 1 m.*,sequence_number from measurements m " +
		"inner join string_location sl on sl.location_id = m.system_object_id " +
		"where system_object_id = ? and item_id = ? and upload_batch_id = ?" +
		" order by m.measure_date desc";	
	/**
	 * Newest reading of one object and item at or before midnight at the end of the given day,
	 * since the bound is the day plus one and the comparison is <=.
	 */
	private final String GET_G_RELATED_MEASUREMENTS =
		"select top 1 m.*,sequence_number from measurements m " +
		"inner join string_location sl on sl.location_id = m.system_object_id " +
		"where system_object_id = ? and item_id = ? and m.measure_date <= convert(datetime, ?) + 1" +
		" order by m.measure_date desc";	
		

	/**
	 * Nothing to set up: the SQL text is held in final fields and every connection is opened per
	 * call.
	 */
	public MeasurementDAOMssql() {
		
	}

	/**
	 * Passes one reading (object, item, value, operating state) to upCheckMeasurementVirtual and
	 * returns the procedure's integer output.
	 */
	@Override
	public int CheckMeasurementAlert(String objectId, int itemID, float value, int operatingState) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(CHECK_MEASUREMENT_ALERT);
			int index = 1;
			// The output is registered at position 1, so the four inputs bind from position 2 and
			// the result is read back with getInt(1).
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, objectId);
			stmt.setInt(index++, itemID);
			stmt.setFloat(index++, value);
			stmt.setInt(index++, operatingState);
			stmt.execute();
			return stmt.getInt(1);
		} catch (Exception e) {
			throw e;
		} finally {
			// The statement is closed before its connection; either may still be null when
			// createConnection or prepareCall threw, which the null checks cover.
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public String GetBaseLine(String locationID, int itemID) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(GET_BASE_LINE);
			int index = 1;
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.setString(index++, locationID);
			stmt.setInt(index++, itemID);
			stmt.execute();
			return stmt.getString(1);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public int CheckCondutctanceTrend(String stringID, int itemID, boolean includeLastValue, float lastValue)
			throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(CHECK_CONDUCTANCE_TREND);
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, stringID);
			stmt.setInt(index++, itemID);
			stmt.setBoolean(index++, includeLastValue);
			stmt.setFloat(index++, lastValue);
			stmt.execute();
			return stmt.getInt(1);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public int CheckCondutctanceTrendByBatteryIndex(String stringID, int batteryIndex, int itemID,
			boolean includeLastValue, float lastValue) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(CHECK_CONDUCTANCE_TREND_BY_BATTERY_INDEX);
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, stringID);
			stmt.setInt(index++, batteryIndex);
			stmt.setInt(index++, itemID);
			stmt.setBoolean(index++, includeLastValue);
			stmt.setFloat(index++, lastValue);
			stmt.execute();
			return stmt.getInt(1);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public int HasMeasurements(String stringID, int type) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(HAS_MEASUREMENT);
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, stringID);
			stmt.setInt(index++, type);
			stmt.execute();
			return stmt.getInt(1);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public int HasConductanceMeasurements(String stringID) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(HAS_CONDUCTANCE_MEASUREMENT);
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, stringID);
			stmt.execute();
			return stmt.getInt(1);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public float GetMeasurementReferenceValue(String objectID, int itemID) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(GET_MEASUREMENT_REFERENCE_VALUE);
			int index = 1;
			stmt.setString(index++, objectID);
			stmt.setInt(index++, itemID);
			stmt.registerOutParameter(index++, Types.FLOAT);
			stmt.execute();
			return stmt.getFloat(3);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public float GetConductanceReferenceValue(String objectID, int batteryIndex) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(GET_CONDUCTANCE_REFERENCE_VALUE);
			int index = 1;
			stmt.setString(index++, objectID);
			stmt.setInt(index++, batteryIndex);
			stmt.registerOutParameter(index++, Types.FLOAT);
			stmt.execute();
			return stmt.getFloat(3);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public String GetMeasurementItemNameByID(int itemID, String language) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(GET_MASUREMENT_ITEM_NAME);
			int index = 1;
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.setInt(index++, itemID);
			stmt.setString(index++, language);
			stmt.execute();
			return stmt.getString(1);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public MeasurementBean GetMeasurement(String measureID, SimpleDateFormat timezone, String language, String tempScale)
			throws Exception {

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MeasurementBean measurement = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(QUERY_MEASUREMENT);
			int index = 1;
			stmt.setString(index++, measureID);
			stmt.setString(index++, language);
			rs = stmt.executeQuery();
			// The boolean from next() is not checked; when the id matches no row, the first column
			// getter throws an SQLException that the catch below turns into EspException.
			rs.next();

			measurement = new MeasurementBean();
			measurement.setMeasurementID(measureID);
			measurement.setItemID(rs.getInt("item_id"));
			// A localized title wins over the base item name whenever the title column is not
			// null.
			measurement.setItemName(rs.getString("item_title") == null ? rs.getString("item_name") : rs
					.getString("item_title"));
			measurement.setValue(rs.getFloat("value"));
			measurement.setParameter(rs.getString("parameter"));
			measurement.setUnit(rs.getString("unit"));
			measurement.setMeasurementDate(rs.getTimestamp("measure_date"));
			// The caller's SimpleDateFormat fixes both the pattern and the time zone of the
			// displayed date.
			measurement.setMeasurementDateAsString(timezone.format(rs.getTimestamp("measure_date")));
			measurement.setUserName(rs.getString("users_name"));
			measurement.setOperatingState(rs.getInt("operating_state"));
			measurement.setDataSource(rs.getString("data_source"));
			// For temperature items the stored unit is replaced by the caller's scale before the
			// value is converted by TempType and formatted for display.
			if (Utility.IsTemperatureItem(measurement.getItemID())) {
				measurement.setUnit(tempScale);
			}
			float value = Utility.TempType(measurement.getValue(), measurement.getItemID(), tempScale);
			measurement.setValue(value);
			measurement.setDisplayValue(Utility.FormatReading(measurement.getItemID(), measurement.getValue()));

			value = Utility.TempType(measurement.getReferenceValue(), measurement.getItemID(), tempScale);
			// The cast truncates toward zero, so a converted reference of 21.7 shows as 21 and
			// -3.9 as -3.
			measurement.setDisplayReferenceValue(Integer.toString((int) value));
			rs.close();
			return measurement;
		} catch (SQLException e) {
			// A missing row surfaces as a driver message containing this phrase and becomes
			// EspException with a message key; other SQL errors pass through unchanged. The test
			// is > 0, so the phrase has to start after the first character of the message.
			if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
				throw new EspException("measurement.error.invalid.id");
			} else {
				throw e;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public void GetLastMeasurement(ArrayList list, String objectID, int applicableTo, SimpleDateFormat timezone,
			String tempScale, String language) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MeasurementBean measurement = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(QUERY_LAST_MEASUREMENT);
			int index = 1;
			stmt.setString(index++, objectID);
			stmt.setInt(index++, applicableTo);
			stmt.setString(index++, language);
			rs = stmt.executeQuery();
			while (rs.next()) {
				measurement = new MeasurementBean();

				measurement.setItemID(rs.getInt("Item_id"));
				measurement.setItemName(rs.getString("item_title") == null ? rs.getString("item_name") : rs
						.getString("item_title"));
				measurement.setValue(rs.getFloat("value"));
				measurement.setParameter(rs.getString("parameter"));
				measurement.setAlertLevel(rs.getInt("alert_level"));
				measurement.setMeasurementDate(rs.getTimestamp("measure_date"));
				measurement.setMeasurementDateAsString(timezone.format(rs.getTimestamp("measure_date")));
				measurement.setUnit(rs.getString("unit"));
				measurement.setOperatingState(rs.getInt("operating_state"));
				// Resistance, conductance and temperature items show the reference value as a
				// truncated integer, so 12.9 becomes 12; other items use Float.toString, so 12.9
				// stays 12.9 and 5 shows as 5.0.
				if (Utility.IsResistanceItem(measurement.getItemID())
						|| Utility.IsConductanceItem(measurement.getItemID())
						|| Utility.IsTemperatureItem(measurement.getItemID())) {
					measurement.setDisplayReferenceValue(Integer.toString((int) measurement.getReferenceValue()));
				} else {
					measurement.setDisplayReferenceValue(Float.toString(measurement.getReferenceValue()));
				}
				measurement.setDisplayValue(Utility.FormatReading(measurement.getItemID(), measurement.getValue()));
				list.add(measurement);
			}
			rs.close();
		} catch (SQLException e) {
			// A cursor-position error ends the read quietly: the result set is closed and the
			// method returns with whatever rows were already appended.
			if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
				rs.close();
			} else {
				throw e;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public void GetLastBatteryMeasurement(ArrayList list, String objectID, int applicableTo,
			SimpleDateFormat timezone, String language, String tempScale) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MeasurementBean measurement = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(QUERY_LAST_BATTERY_MEASUREMENT);
			int index = 1;
			stmt.setString(index++, objectID);
			stmt.setInt(index++, applicableTo);
			stmt.setString(index++, language);
			rs = stmt.executeQuery();
			while (rs.next()) {
				measurement = new MeasurementBean();

				measurement.setItemID(rs.getInt("item_id"));
				measurement.setItemName(rs.getString("item_title") == null ? rs.getString("item_name") : rs
						.getString("item_title"));
				measurement.setValue(rs.getFloat("value"));
				measurement.setParameter(rs.getString("parameter"));
				measurement.setAlertLevel(rs.getInt("alert_level"));
				measurement.setMeasurementDate(rs.getTimestamp("measure_date"));
				measurement.setMeasurementDateAsString(timezone.format(rs.getTimestamp("measure_date")));
				measurement.setUnit(rs.getString("unit"));
				measurement.setReferenceValue(rs.getFloat("reference_value"));
				measurement.setPercentage(rs.getFloat("percentage"));
				measurement.setOperatingState(rs.getInt("operating_state"));
				measurement.setDataSource(rs.getString("data_source"));
				float value;
				// Temperature rows convert value and reference with TempType, show the reference
				// as a truncated integer and switch the unit to tempScale; other rows format value
				// and reference through FormatReading without conversion.
				if (Utility.IsTemperatureItem(measurement.getItemID())) {
					value = Utility.TempType(measurement.getValue(), measurement.getItemID(), tempScale);
					measurement.setValue(value);
					measurement.setDisplayValue(Utility.FormatReading(measurement.getItemID(), value));
		
					value = Utility.TempType(measurement.getReferenceValue(), measurement.getItemID(), tempScale);
					measurement.setDisplayReferenceValue(Integer.toString((int) value));
					measurement.setUnit(tempScale);
				}
				else {
					measurement.setDisplayReferenceValue(Utility.FormatReading(measurement.getItemID(), measurement.getReferenceValue()));
					measurement.setDisplayValue(Utility.FormatReading(measurement.getItemID(), measurement.getValue()));
				}
				// The baseline is fetched per row while this connection and result set are still
				// open, and it is keyed by the queried objectID together with the row's item id.
				String baseLine = MeasurementService.GetBaseLine(objectID, rs.getInt("item_id"));  
				if (Utility.IsTemperatureItem(measurement.getItemID())) {
					// Float.parseFloat throws NumberFormatException for non-numeric text and
					// NullPointerException for null, and either leaves through the generic catch;
					// a baseline of "25.6" is converted by TempType and cast to int before being
					// stored as text.
					float baseLineFloat = Float.parseFloat(baseLine); 
					baseLineFloat = Utility.TempType(baseLineFloat, measurement.getItemID(), tempScale);
					measurement.setBaseLine(Integer.toString((int) baseLineFloat));
				}
				else {
					measurement.setBaseLine(baseLine);
				}
				list.add(measurement);
			}
			rs.close();
		} catch (SQLException e) {
			if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
				rs.close();
			} else {
				throw e;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public void BuildMeasurementItemList(ArrayList list, int applicableTo, int type, String userID, String language)
			throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MeasurementItem mi = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(LIST_MEASUREMENT_ITEM);
			int index = 1;
			stmt.setInt(index++, applicableTo);
			stmt.setInt(index++, type);
			stmt.setString(index++, userID);
			stmt.setString(index++, language);
			rs = stmt.executeQuery();
			while (rs.next()) {
				mi = new MeasurementItem();
				mi.setItemID(rs.getInt("item_id"));
				mi.setItemName(rs.getString("title") == null ? rs.getString("item_name") : rs.getString("title"));
				mi.setUnit(rs.getString("unit"));
				list.add(mi);
			}
			rs.close();
		} catch (SQLException e) {
			if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
				rs.close();
			} else {
				throw e;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public ArrayList ListMeasurementItemInUse(String objectId, int applicableTo, String language) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MeasurementItem mi = null;
		ArrayList list = new ArrayList();

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(LIST_MEASUREMENT_ITEM_IN_USE);
			int index = 1;
			stmt.setString(index++, objectId);
			stmt.setInt(index++, applicableTo);
			stmt.setString(index++, language);
			rs = stmt.executeQuery();
			while (rs.next()) {
				mi = new MeasurementItem();
				mi.setItemID(rs.getInt("item_id"));
				mi.setItemName(rs.getString("title") == null ? rs.getString("item_name") : rs.getString("title"));
				mi.setUnit(rs.getString("unit"));
				list.add(mi);
			}
			rs.close();
		} catch (SQLException e) {
			if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
				rs.close();
			} else {
				throw e;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
		return list;
	}

	@Override
	public void BuildStringAndBatteryMeasurementItemList(ArrayList list, String userID, String language)
			throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MeasurementItem mi = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(LIST_STRING_AND_BATTERY_MEASUREMENT_ITEM);
			int index = 1;
			stmt.setString(index++, userID);
			stmt.setString(index++, language);
			rs = stmt.executeQuery();
			while (rs.next()) {
				mi = new MeasurementItem();
				mi.setItemID(rs.getInt("item_id"));
				mi.setItemName(rs.getString("item_name"));
				list.add(mi);
			}
			rs.close();
		} catch (SQLException e) {
			if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
				rs.close();
			} else {
				throw e;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public void ListMeasurement(ArrayList list, String objectID, String startDate, String endDate, int itemID,
			SimpleDateFormat timezone, String language, String tempScale) throws Exception {

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MeasurementBean measurement = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(LIST_MEASUREMENT);
			int index = 1;
			stmt.setString(index++, objectID);
			stmt.setString(index++, startDate);
			stmt.setString(index++, endDate);
			stmt.setInt(index++, itemID);
			stmt.setString(index++, language);
			rs = stmt.executeQuery();
			while (rs.next()) {
				measurement = new MeasurementBean();
				measurement.setMeasurementID(rs.getString("measurement_id"));
				measurement.setItemID(rs.getInt("item_id"));
				measurement.setItemName(rs.getString("item_title") == null ? rs.getString("item_name") : rs
						.getString("item_title"));
				// Input date and measure date are both rendered with the caller's format;
				// format(Object) accepts the millisecond long from getTime() and gives the same
				// text as formatting the Timestamp itself.
				measurement.setInputDate(timezone.format(rs.getTimestamp("input_date")));

				measurement.setMeasurementDate(rs.getTimestamp("measure_date"));
				measurement.setMeasurementDateAsString(timezone.format(rs.getTimestamp("measure_date").getTime()));
				measurement.setParameter(rs.getString("parameter"));
				measurement.setUnit(rs.getString("unit"));
				measurement.setValue(rs.getFloat("value"));
				measurement.setAlertLevel(rs.getInt("alert_level"));
				measurement.setObjectID(rs.getString("system_object_id"));
				measurement.setUserID(rs.getString("users_id"));
				measurement.setUserName(rs.getString("users_name"));
				measurement.setOperatingState(rs.getInt("operating_state"));
				measurement.setDataSource(rs.getString("data_source"));
				float value = Utility.TempType(measurement.getValue(), itemID, tempScale);
				measurement.setValue(value);
				measurement.setDisplayValue(Utility.FormatReading(measurement.getItemID(), value));

				value = Utility.TempType(measurement.getReferenceValue(), measurement.getItemID(), tempScale);
				measurement.setDisplayReferenceValue(Utility.FormatReading(measurement.getItemID(), value));
				if (Utility.IsTemperatureItem(measurement.getItemID())) {
					measurement.setUnit(tempScale);
				}
				list.add(measurement);
			}
			rs.close();
		} catch (SQLException e) {
			if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
				rs.close();
			} else {
				throw e;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public void ListMeasurementDate(OptionsItem options, String stringID, TimeZone timezone, int sortDirection)
			throws Exception {

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MeasurementBean Measurement = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(LIST_MEASUREMENT_DATE);
			int index = 1;
			stmt.setString(index++, stringID);
			stmt.setInt(index++, sortDirection);
			rs = stmt.executeQuery();

			while (rs.next()) {
				Timestamp time = rs.getTimestamp("measure_date");
				java.util.Date date = new java.util.Date(time.getTime());
				// A new formatter is built for each row and given the zone; a reading at 13:45:27
				// in that zone yields a value ending 13:45:00, since the pattern writes a literal
				// 00 for seconds.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
				df.setTimeZone(timezone);
				String value = df.format(date);

				// The label drops seconds and puts the month first, so the same reading shows as
				// MM/dd/yyyy 13:45.
				df = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				df.setTimeZone(timezone);
				String label = df.format(date);

				// Label goes first and value second, in the order AddItem takes them.
				options.AddItem(label, value);
			}
			rs.close();

		} catch (SQLException e) {
			if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
				rs.close();
			} else {
				throw e;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public void InsertMeasurement(MeasurementReturnValue returnValue, int itemID, float value,
			Timestamp measureDate, String objectID, String usersID,
			SimpleDateFormat timezone, int operatingState, boolean checkAlert, String dataSource) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			// Auto-commit is off, so the procedure's work is committed only after all four outputs
			// have been read, and is rolled back if anything before that throws.
			conn.setAutoCommit(false);

			stmt = conn.prepareCall(INSERT_MASUREMENT);
			int index = 1;
			// Outputs 1 to 4 are old state, new state, measurement id and alarm id, as read back
			// below; inputs start at position 5.
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.setInt(index++, itemID);
			stmt.setFloat(index++, value);
			stmt.setString(index++, objectID);
			stmt.setString(index++, usersID);
			// The date goes over as Timestamp.toString text, yyyy-mm-dd hh:mm:ss.fffffffff, for
			// the procedure to convert.
			stmt.setString(index++, measureDate.toString());
			stmt.setInt(index++, operatingState);
			stmt.setBoolean(index++, checkAlert);
			stmt.setString(index++, dataSource);
			stmt.execute();
			returnValue.setOldState(stmt.getInt(1));
			returnValue.setNewState(stmt.getInt(2));
			returnValue.setMeasurementID((stmt.getString(3)));
			returnValue.setAlarmID(stmt.getString(4));
			conn.commit();
		} catch (Exception e) {
			// Rollback runs only when a connection was obtained; the original exception is then
			// rethrown to the caller.
			if (conn != null) conn.rollback();
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}

		}
	}

	@Override
	public String InsertSpecialMeasurement(int itemID, float value, String parameter, 
			Timestamp measureDate, String objectID, String usersID, int operatingState, String dataSource) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);

			stmt = conn.prepareCall(INSERT_SPECIAL_MASUREMENT);
			int index = 1;
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.setInt(index++, itemID);
			stmt.setFloat(index++, value);
			stmt.setString(index++, parameter);
			stmt.setString(index++, objectID);
			stmt.setString(index++, usersID);
			stmt.setString(index++, measureDate.toString());
			stmt.setInt(index++, operatingState);
			stmt.setString(index++, dataSource);
			stmt.execute();
			String result = stmt.getString(1);
			conn.commit();
			return result;
		} catch (Exception e) {
			if (conn != null) conn.rollback();
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public void InsertBatteryMeasurement(MeasurementReturnValue returnValue, int itemID, float value,
			Timestamp measureDate, String stringID,
			int batteryIndex, String usersID, SimpleDateFormat timezone, int operatingState, 
			boolean checkAlert, String dataSource) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);

			stmt = conn.prepareCall(INSERT_BATTERY_MASUREMENT);
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.setInt(index++, itemID);
			stmt.setFloat(index++, value);
			stmt.setString(index++, stringID);
			stmt.setInt(index++, batteryIndex);
			stmt.setString(index++, usersID);
			stmt.setString(index++, measureDate.toString());
			stmt.setInt(index++, operatingState);
			stmt.setBoolean(index++, checkAlert);
			stmt.setString(index++, dataSource);
			stmt.execute();
			returnValue.setOldState(stmt.getInt(1));
			returnValue.setNewState(stmt.getInt(2));
			returnValue.setMeasurementID((stmt.getString(3)));
			returnValue.setAlarmID(stmt.getString(4));
			conn.commit();
		} catch (Exception e) {
			if (conn != null) conn.rollback();
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public int CheckMeasurement(String objectID, int itemID, Timestamp measureDate) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(CHECK_MEASUREMENT);
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, objectID);
			stmt.setInt(index++, itemID);
			stmt.setString(index++, measureDate.toString());
			stmt.execute();
			int result = stmt.getInt(1);
			conn.commit();
			return result;
		} catch (Exception e) {
			if (conn != null) conn.rollback();
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public void GetYesterdayMeasurement(ArrayList list, int objectLevel, String date) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		MeasurementBean measurement = null;
		ResultSet rs = null;
		// The result set is not closed explicitly; closing the statement in finally closes it
		// under the JDBC contract.
		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(GET_YESTERDAY_BATTERY_MEASUREMENT);
			int index = 1;
			stmt.setString(index++, date);
			stmt.setInt(index++, objectLevel);
			rs = stmt.executeQuery();

			while (rs.next()) {
				// load object
				measurement = new MeasurementBean();
				measurement.setMeasurementID(rs.getString("measurement_id"));
				measurement.setObjectID(rs.getString("system_object_id"));
				measurement.setItemID(rs.getInt("item_id"));
				measurement.setAlertLevel(rs.getInt("alert_type_id"));
				measurement.setValue(rs.getFloat("value"));
				measurement.setMeasurementDate(rs.getTimestamp("measure_date"));
				list.add(measurement);
			}
		}catch(Exception e){
			throw e;
		}
		finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public void GetLastStringBatteryMeasurement(ArrayList list, String stringID, int itemID,
			SimpleDateFormat timezone, String language, String tempScale) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		MeasurementBean measurement = null;
		ResultSet rs = null;
		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(GET_LAST_STRING_BATTERY_MEASUREMENT);
			int index = 1;
			stmt.setString(index++, stringID);
			stmt.setInt(index++, itemID);
			stmt.setString(index++, language);
			rs = stmt.executeQuery();

			while (rs.next()) {
				// load object
				measurement = new MeasurementBean();
				measurement.setObjectID(rs.getString("system_object_id"));
				measurement.setMeasurementID(rs.getString("m_measurement_id"));
				// battery_number becomes the object index, and the measurement and item ids come
				// from the m_-prefixed columns.
				measurement.setObjectIndex(rs.getInt("battery_number"));
				measurement.setAlertLevel(rs.getInt("alert_level"));
				measurement.setItemName(rs.getString("item_title") == null ? rs.getString("item_name") : rs
						.getString("item_title"));
				measurement.setItemID(rs.getInt("m_item_id"));
				measurement.setValue(rs.getFloat("value"));
				measurement.setParameter(rs.getString("parameter"));
				measurement.setUnit(rs.getString("unit"));
				measurement.setOperatingState(rs.getInt("operating_state"));
				measurement.setDataSource(rs.getString("data_source"));
				measurement.setMeasurementDate(rs.getTimestamp("measure_date"));
				measurement.setMeasurementDateAsString(timezone.format(rs.getTimestamp("measure_date")));
				float value = Utility.TempType(measurement.getValue(), itemID, tempScale);
				measurement.setValue(value);
				measurement.setDisplayValue(Utility.FormatReading(measurement.getItemID(), value));

				value = Utility.TempType(measurement.getReferenceValue(), measurement.getItemID(), tempScale);
				measurement.setDisplayReferenceValue(Utility.FormatReading(measurement.getItemID(), value));
				if (Utility.IsTemperatureItem(measurement.getItemID())) {
					measurement.setUnit(tempScale);
				}
				// The baseline is looked up with each row's own system object and item, so every
				// battery gets its own; temperature baselines are converted and truncated as in
				// GetLastBatteryMeasurement.
				String baseLine = MeasurementService.GetBaseLine(rs.getString("system_object_id"), rs.getInt("m_item_id"));  
				if (Utility.IsTemperatureItem(measurement.getItemID())) {
					float baseLineFloat = Float.parseFloat(baseLine);
					value = Utility.TempType(baseLineFloat, measurement.getItemID(), tempScale);
					measurement.setBaseLine(Integer.toString((int) value));
				}
				else {
					measurement.setBaseLine(baseLine);
				}
				list.add(measurement);
			}
		}
		catch(Exception e){
			throw e;
		}
		finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public void GetBatteryDates(ArrayList list, String stringID, int itemID) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(LIST_BATTERY_DATE);
			int index = 1;
			stmt.setString(index++, stringID);
			stmt.setInt(index++, itemID);
			rs = stmt.executeQuery();
			// The list is cleared only after the query has run, so a failing query leaves earlier
			// contents in place; each entry is java.sql.Date text in yyyy-mm-dd form.
			list.clear();
			while (rs.next()) {
				list.add(rs.getDate("measure_date").toString());
			}
		}
		catch(Exception e){
			throw e;
		}
		finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}

	}

	@Override
	public void GetBatteryObjectID(ArrayList list, String stringID) throws Exception {
		// Cleared before connecting, so a call that then fails leaves the list empty.
		list.clear();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(GET_OBJECT_ID);
			stmt.setString(1, stringID);

			rs = stmt.executeQuery();
			while (rs.next()) {
				TrendDataBean tb = new TrendDataBean();
				tb.setSequenceNum(rs.getInt("sequence_number"));
				tb.setSystemObjectID(rs.getString("system_object_id"));
				list.add(tb);
			}

			rs.close();

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public Float GetTrendDataList(String locationID, String date, int itemID) throws Exception {

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GET_TREND_DATA);
			int index = 1;
			stmt.setString(index++, locationID);
			stmt.setString(index++, date);
			stmt.setInt(index++, itemID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				return new Float(rs.getFloat("value"));
			} else {
				return new Float(0f);
			}

		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * Appends the last reading of every battery and item on a string, naming each battery by a
	 * translated label and its number, with display text chosen by item id range.
	 */
	public void GetAllLastBatteryMeasurement(String stringID, ArrayList list, SimpleDateFormat timezone,
			String language) throws Exception {
		// The label is read once before the loop and prefixed to each battery number: a label L
		// and battery 3 give the object name "L 3".
		String objectTypeTranslation = GlobalVars.GetProperty("common.object.battery", language);
		Connection conn = null;
		PreparedStatement stmt = null;
		MeasurementBean measurement = null;
		ResultSet rs = null;
		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(GET_ALL_BATTERY_MEASUREMENT);
			int index = 1;
			stmt.setString(index++, stringID);
			stmt.setString(index++, language);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// load object
				measurement = new MeasurementBean();
				measurement.setObjectIndex(rs.getInt("battery_number"));
				measurement.setObjectName(objectTypeTranslation + " " + rs.getInt("battery_number"));

				measurement.setItemName(rs.getString("item_title") == null ? rs.getString("item_name") : rs
						.getString("item_title"));
				measurement.setItemID(rs.getInt("item_id"));
				measurement.setValue(rs.getFloat("value"));
				measurement.setParameter(rs.getString("parameter"));
				measurement.setUnit(rs.getString("unit"));
				measurement.setOperatingState(rs.getInt("operating_state"));
				measurement.setDataSource(rs.getString("data_source"));
				measurement.setMeasurementDate(rs.getTimestamp("measure_date"));
				measurement.setMeasurementDateAsString(timezone.format(rs.getTimestamp("measure_date")));
				// Since && binds tighter than ||, this is three half-open ranges: [30100, 30343),
				// [25000, 25003) and [30700, 35041). Item 30342 shows a value of 12.8 as "12",
				// while item 30343 shows it as "12.8".
				if ((measurement.getItemID() >= 30100) && (measurement.getItemID() < 30343)
						|| (measurement.getItemID() >= 25000) && (measurement.getItemID() < 25003)
						|| (measurement.getItemID() >= 30700) && (measurement.getItemID() < 35041)) {
					measurement.setDisplayReferenceValue(Integer.toString((int) measurement.getReferenceValue()));
					measurement.setDisplayValue(Integer.toString((int) measurement.getValue()));
				} else {
					measurement.setDisplayReferenceValue(Float.toString(measurement.getReferenceValue()));
					measurement.setDisplayValue(Float.toString(measurement.getValue()));
				}
				// The baseline is stored exactly as returned, with no temperature conversion in
				// this method.
				measurement.setBaseLine(MeasurementService.GetBaseLine(rs.getString("system_object_id"), rs.getInt("item_id")));
				
				list.add(measurement);
			}

		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public void GetSimpleMeasurementList(ArrayList list, String objectID, String startDate, String endDate, SimpleDateFormat timezone) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		MeasurementBean measurement = null;
		ResultSet rs = null;
		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(GET_MEASUREMENT_BY_DATE);
			int index = 1;
			stmt.setString(index++, objectID);
			stmt.setString(index++, startDate);
			stmt.setString(index++, endDate);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// load object
				measurement = new MeasurementBean();
				measurement.setItemID(rs.getInt("item_id"));
				measurement.setValue(rs.getFloat("value"));
				measurement.setMeasurementDate(rs.getTimestamp("measure_date"));
				measurement.setMeasurementDateAsString(timezone.format(rs.getTimestamp("measure_date")));
				list.add(measurement);
			}

		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}
	
	@Override
	public int GetAlertStateOfMeasurement(String measurementID) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(GET_MEASUREMENT_ALERT_STATE);
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, measurementID);
			stmt.execute();
			return stmt.getInt(1);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}
	
	@Override
	public void GetLastMeasurementItemIdList(ArrayList list, String stringID) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(LIST_LAST_MEASUREMENT_ITEM_ID);
			int index = 1;
			stmt.setString(index++, stringID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				list.add(Integer.toString(rs.getInt("item_id")));
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public int CheckFirstBatteryMeasurement(String locationId) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(CHECK_FIRST_BATTERY_MEASUREMENT);
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, locationId);
			stmt.execute();
			return stmt.getInt(1);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public void Compress(String startDate, String endDate) throws Exception {

		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);

			stmt = conn.prepareCall(COMPRESS);
			int index = 1;
			stmt.setString(index++, startDate);
			stmt.setString(index++, endDate);
			stmt.execute();
			conn.commit();
		} catch (Exception e) {
			if (conn != null) conn.rollback();
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public LastMeasurementInfo GetLastMeasurementInfo(String stringID, String startDate, String endDate)
			throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		LastMeasurementInfo result = new LastMeasurementInfo();

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(GET_LAST_MEASUREMENT_INFO);
			int index = 1;
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.registerOutParameter(index++, Types.TIMESTAMP);
			stmt.setString(index++, stringID);
			stmt.setString(index++, startDate);
			stmt.setString(index++, endDate);
			stmt.execute();

			// Null outputs leave the matching fields at their defaults; the timestamp is formatted
			// yyyy-MM-dd HH:mm:ss in the JVM default time zone, because this formatter is given no
			// zone.
			if (stmt.getString(1) != null) {
				result.setDataSource(stmt.getString(1));
			}
			if (stmt.getTimestamp(2) != null) {
				result.setLastTimestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(stmt.getTimestamp(2)));

			}

			return result;
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}
	
	@Override
	public String GetLastMeasurementSource(String locationId) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		String result = "";

		try {
			conn = ConnectionFactory.createConnection();

			// A plain select runs through prepareCall, which works because CallableStatement
			// extends PreparedStatement.
			stmt = conn.prepareCall(GET_LAST_MEASUREMENT_SOURCE);
			int index = 1;
			stmt.setString(index++, locationId);
			rs = stmt.executeQuery();
			
			if (rs.next()) {
				result = rs.getString(1);
			}

			rs.close();
			
			return result;
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public void GetMeasurementSourceAndState(HashMap result, String objectId, String date) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		// Cleared before connecting, so a call that then fails leaves the map empty.
		result.clear();
		
		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(GET_MEASUREMENT_SOURCE_AND_STATE);
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.setString(index++, objectId);
			stmt.setString(index++, date);
			stmt.execute();

			// getInt turns a NULL state into 0, so the key then holds "0"; the data-source value
			// may be null.
			result.put("operating-state", Integer.toString(stmt.getInt(1)));
			result.put("data-source", stmt.getString(2));
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public MeasurementItem LoadMeasurementItem(int itemID, String language)
			throws Exception {

		Connection conn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		MeasurementItem result = new MeasurementItem();

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(GET_MASUREMENT_ITEM);
			int index = 1;
			stmt.setInt(index++, itemID);
			stmt.setString(index++, language);
			stmt.executeQuery();
			rs = stmt.executeQuery();
			while (rs.next()) {
				result.setItemID(rs.getInt("item_id"));
				result.setItemName(rs.getString("title") == null ? rs.getString("item_name") : rs
						.getString("title"));
				result.setUnit(rs.getString("unit"));
				result.setType(rs.getInt("type"));
				result.setApplicableTo(rs.getInt("applicable_to"));
			}
			rs.close();

		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}

		return result;
	}

	@Override
	public int ExistsBatteryMeasurement(String stringId) throws Exception {

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MeasurementBean Measurement = null;

		int result = 0;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(this.EXISTS_BATTERY_MEASUREMENTS);
			int index = 1;
			stmt.setString(index++, stringId);
			
			rs = stmt.executeQuery();
			rs.next();
			result = rs.getInt("total");
			rs.close();

		} catch (SQLException e) {
			if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
				rs.close();
			} else {
				throw e;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}

		return result;
	}

	@Override
	public boolean CheckBatteryInitNotReportEmail(String locationId) throws Exception {

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MeasurementBean Measurement = null;

		// Any exception, including the one raised when no row exists, returns this starting value
		// true once finally has closed the statement and connection; a SQL NULL flag reads as
		// false.
		boolean result = true;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(this.CHECK_BATTERY_INIT_NOT_REPORT_EMAIL);
			int index = 1;
			stmt.setString(index++, locationId);
			
			rs = stmt.executeQuery();
			rs.next();
			result = rs.getBoolean(1);
			rs.close();

		} catch (SQLException e) {
			return result;
		} catch (Exception e) {
			return result;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
		return result;
	}

	@Override
	public BatteryMeasurementStatus getBatteryLastMeasurementStatus(String locationId)
	throws Exception {

		BatteryMeasurementStatus result = new BatteryMeasurementStatus();
		
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(GET_BATTERY_LAST_MEASUREMENT_STATE);
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, locationId);
			stmt.execute();
			result.setConductanceStatus(stmt.getInt(1));
			result.setTcomConductanceStatus(stmt.getInt(2));
			result.setVoltageStatus(stmt.getInt(3));
			result.setTemperatureStatus(stmt.getInt(4));
			return result;
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public void UpdateMeasurementTechName(String measurementID, String techName) throws Exception {

		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(UPDATE_MEASUREMENT_TECH_NAME);
			int index = 1;
			stmt.setString(index++, techName);
			stmt.setString(index++, measurementID);
			stmt.execute();
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public long getVtBatchId(String stringId, java.util.Date measureTime, int operatingState) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long result = 0;
		// The formatter uses the JVM default time zone, so the text compared with batch_date_time
		// is measureTime's wall-clock time in that zone.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(this.GET_VT_BATCH_ID);
			stmt.setString(1, stringId);
			stmt.setString(2, fmt.format(measureTime));

			rs = stmt.executeQuery();
			// A row inside the window is reused only when its operating state equals the requested
			// one; a differing state, or no row, leaves result at 0 and falls through to the
			// insert. A batch at 10:02 in state 1 is reused for a 10:00 reading in state 1, while
			// a 10:00 reading in state 2 creates a new batch.
			if (rs.next()){
				//check operating state
				if (operatingState != rs.getInt("operating_state")) {
					result = 0;
				}
				else {
					result = rs.getLong("upload_batch_id");
				}
			}
			else {
				result = 0;
			}
			rs.close();

			// The insert stores the date part, the first 10 characters of yyyy-MM-dd HH:mm:ss,
			// plus the full text, and the returned identity becomes the result.
			if (result == 0) {
				stmt = conn.prepareStatement(this.INSERT_VT_BATCH);
				String dtString = fmt.format(measureTime);
				int index = 1;
				stmt.setString(index++, stringId);
				stmt.setString(index++, dtString.substring(0, 10));
				stmt.setString(index++, dtString);
				stmt.setInt(index++, operatingState);
				
				rs = stmt.executeQuery();
				rs.next();
				result = rs.getInt("batch_id");
				rs.close();
				
			}
		}catch(Exception e) {
			// Errors are printed here and then rethrown to the caller.
			e.printStackTrace();
			throw e;
		}
		finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
		
		return result;
	}

	/**
	 * Same rules as getVtBatchId, applied to g_upload_batch. The window is 5 minutes, a differing
	 * operating state forces a new row, and errors are printed and then rethrown.
	 */
	@Override
	public long getGBatchId(String stringId, java.util.Date measureTime, int operatingState) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long result = 0;
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(this.GET_G_BATCH_ID);
			stmt.setString(1, stringId);
			stmt.setString(2, fmt.format(measureTime));

			rs = stmt.executeQuery();
			if (rs.next()){
				//check operating state
				if (operatingState != rs.getInt("operating_state")) {
					result = 0;
				}
				else {
					result = rs.getLong("upload_batch_id");
				}
			}
			else {
				result = 0;
			}
			rs.close();

			// Same insert step as in getVtBatchId, writing the new row to g_upload_batch.
			if (result == 0) {
				stmt = conn.prepareStatement(this.INSERT_G_BATCH);
				String dtString = fmt.format(measureTime);
				int index = 1;
				stmt.setString(index++, stringId);
				stmt.setString(index++, dtString.substring(0, 10));
				stmt.setString(index++, dtString);
				stmt.setInt(index++, operatingState);
				
				rs = stmt.executeQuery();
				rs.next();
				result = rs.getInt("batch_id");
				rs.close();
			}
		}catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
		return result;
	}

	@Override
	public void updateUploadBatchId(String objectId, String measureTime, long batchId) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(this.UPDATE_UPLOAD_BATCH_ID);
			int index = 1;
			stmt.setLong(index++, batchId);
			stmt.setString(index++, measureTime);
			stmt.setString(index++, objectId);
			stmt.execute();
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public void setMeasurementUploadBatchId(String measurementId, long batchId) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(this.UPDATE_MEASUREMENT_UPLOAD_BATCH_ID);
			int index = 1;
			stmt.setLong(index++, batchId);
			stmt.setString(index++, measurementId);
			stmt.execute();
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public StringBatch getVtBatch(String batchId) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		StringBatch result = null;
		
		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(this.GET_VT_BATCH);
			int index = 1;
			stmt.setString(index++, batchId);

			rs = stmt.executeQuery();
			
			if (rs.next()) {
				result = new StringBatch();
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				result.setBatchId(batchId);
				result.setMaxVTDateComplete(fmt.format(rs.getTimestamp("batch_date_time")));
			}
			rs.close();

		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
		return result;
	}

	@Override
	public StringBatch getGBatch(String batchId) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		StringBatch result = null;
		
		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(this.GET_G_BATCH);
			int index = 1;
			stmt.setString(index++, batchId);

			rs = stmt.executeQuery();
			
			if (rs.next()) {
				result = new StringBatch();
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				result.setBatchId(batchId);
				result.setMaxGDateComplete(fmt.format(rs.getTimestamp("batch_date_time")));
			}
			rs.close();

		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
		return result;
	}

	@Override
	public String getSystemObjectId(String measureDate, String batchId)
			throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		String result = "";
		
		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(GET_SYSTEM_OBJECT_ID_BY_BATCH_ID_N_MEASURE_DATE);
			int index = 1;
			stmt.setString(index++, measureDate);
			stmt.setString(index++, batchId);
			rs = stmt.executeQuery();
			if (rs.next()) {
				result = rs.getString(1);
			}
			rs.close();

		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	
		return result;
	}

	@Override
	public ArrayList<StringBatch> buildBatchIdList(String stringId) throws Exception {
		ArrayList<StringBatch> result = new ArrayList<StringBatch>();
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(this.GET_VT_BATCH_ID_LIST);
			int index = 1;
			stmt.setString(index++, stringId);
			rs = stmt.executeQuery();

			while (rs.next()) {
				StringBatch batch = new StringBatch();
				batch.setBatchId(rs.getString("upload_batch_id"));
				if (rs.getTimestamp("batch_date_time") != null)
					batch.setMaxVTDateComplete(fmt.format(rs.getTimestamp("batch_date_time")));
				
				result.add(batch);
			}
			rs.close();

		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
		
		return result;
	}

	@Override
	public StringBatch getGBatchFromVtBatch(StringBatch bvBatch) throws Exception {
		StringBatch result = null;
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(this.GET_G_BATCH_FROM_VT_BATCH);
			int index = 1;
			stmt.setString(index++, bvBatch.getStringId());
			// substring(0, 10) keeps the yyyy-MM-dd part of the VT date, so the query accepts any
			// G batch up to midnight at the end of that day and picks the latest one.
			if (bvBatch.getMaxVTDateComplete() != null) 
				stmt.setString(index++, bvBatch.getMaxVTDateComplete().substring(0, 10));
			else
				stmt.setString(index++, "");
			
			rs = stmt.executeQuery();

			if (rs.next()) {
				result = new StringBatch();
				result.setBatchId(rs.getString("upload_batch_id"));
				result.setMaxGDateComplete(fmt.format(rs.getTimestamp("batch_date_time")));
			}
			rs.close();

		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
		
		return result;
	}

	@Override
	public void getMeasurementsByBatchId(ArrayList list, String batchId, int itemID, SimpleDateFormat timezone,
			String language, String tempScale) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MeasurementBean measurement = null;
		
		// "0" stands for no batch: the method returns before opening a connection and leaves the
		// list untouched.
		if (batchId.equals("0")) {
			return;
		}

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(this.GET_MEASUREMENTS_BY_BATCH_ID);
			int index = 1;
			stmt.setString(index++, batchId);
			stmt.setInt(index++, itemID);
			rs = stmt.executeQuery();

			while (rs.next()) {
				// load object
				measurement = new MeasurementBean();
				measurement.setMeasurementID(rs.getString("measurement_id"));
				measurement.setItemID(rs.getInt("item_id"));
				measurement.setInputDate(timezone.format(rs.getTimestamp("input_date")));

				measurement.setMeasurementDate(rs.getTimestamp("measure_date"));
				measurement.setMeasurementDateAsString(timezone.format(rs.getTimestamp("measure_date").getTime()));
				measurement.setParameter(rs.getString("parameter"));
				measurement.setValue(rs.getFloat("value"));
				measurement.setObjectID(rs.getString("system_object_id"));
				// The location's sequence number from the join becomes the object index, giving
				// each reading its position on the string.
				measurement.setObjectIndex(rs.getInt("sequence_number"));
				measurement.setUserID(rs.getString("users_id"));
				measurement.setOperatingState(rs.getInt("operating_state"));
				measurement.setDataSource(rs.getString("data_source"));
				float value = Utility.TempType(measurement.getValue(), itemID, tempScale);
				measurement.setValue(value);
				measurement.setDisplayValue(Utility.FormatReading(measurement.getItemID(), value));

				value = Utility.TempType(measurement.getReferenceValue(), measurement.getItemID(), tempScale);
				measurement.setDisplayReferenceValue(Utility.FormatReading(measurement.getItemID(), value));
				if (Utility.IsTemperatureItem(measurement.getItemID())) {
					measurement.setUnit(tempScale);
				}
				
				// The baseline is looked up with each row's object, with temperature baselines
				// parsed, converted and truncated to an integer string.
				String baseLine = MeasurementService.GetBaseLine(measurement.getObjectID(), rs.getInt("item_id"));  
				if (Utility.IsTemperatureItem(measurement.getItemID())) {
					float baseLineFloat = Float.parseFloat(baseLine);
					value = Utility.TempType(baseLineFloat, measurement.getItemID(), tempScale);
					measurement.setBaseLine(Integer.toString((int) value));
				}
				else {
					measurement.setBaseLine(baseLine);
				}				
				list.add(measurement);
			}
			rs.close();
		} catch (SQLException e) {
			if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
				rs.close();
			} else {
				throw e;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	@Override
	public void getLatestSg(ArrayList list, String stringId, int itemID, 
			SimpleDateFormat timezone, String language) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MeasurementBean measurement = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(this.GET_LATEST_SG);
			int index = 1;
			stmt.setString(index++, stringId);
			stmt.setInt(index++, itemID);
			
			rs = stmt.executeQuery();

			while (rs.next()) {
				// load object
				measurement = new MeasurementBean();
				measurement.setMeasurementID(rs.getString("measurement_id"));
				measurement.setItemID(rs.getInt("item_id"));
				measurement.setInputDate(timezone.format(rs.getTimestamp("input_date")));

				measurement.setMeasurementDate(rs.getTimestamp("measure_date"));
				measurement.setMeasurementDateAsString(timezone.format(rs.getTimestamp("measure_date").getTime()));
				measurement.setParameter(rs.getString("parameter"));
				measurement.setValue(rs.getFloat("value"));
				measurement.setObjectID(rs.getString("system_object_id"));
				measurement.setObjectIndex(rs.getInt("sequence_number"));
				measurement.setUserID(rs.getString("users_id"));
				measurement.setOperatingState(rs.getInt("operating_state"));
				measurement.setDataSource(rs.getString("data_source"));
				measurement.setValue(measurement.getValue());
				measurement.setDisplayValue(Utility.FormatReading(measurement.getItemID(), measurement.getValue()));

				measurement.setDisplayReferenceValue("");
				
				measurement.setBaseLine("");
				list.add(measurement);
			}
			rs.close();
		} catch (SQLException e) {
			if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
				rs.close();
			} else {
				throw e;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	
	}

	@Override
	public void getClosestSg(ArrayList list, String stringId, int batchId, int itemID, 
			SimpleDateFormat timezone, String language) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MeasurementBean measurement = null;

		
		// A batch id of 0 returns at once, before any connection is opened, with the list
		// untouched.
		if (batchId == 0) {
			return;
		}
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(this.GET_CLOSEST_SG);
			int index = 1;
			// Bind order string id, batch id, item id follows the set statements in
			// GET_CLOSEST_SG, not the order of the method's parameters.
			stmt.setString(index++, stringId);
			stmt.setInt(index++, batchId);
			stmt.setInt(index++, itemID);
			
			rs = stmt.executeQuery();

			while (rs.next()) {
				// load object
				measurement = new MeasurementBean();
				measurement.setMeasurementID(rs.getString("measurement_id"));
				measurement.setItemID(rs.getInt("item_id"));
				measurement.setInputDate(timezone.format(rs.getTimestamp("input_date")));

				measurement.setMeasurementDate(rs.getTimestamp("measure_date"));
				measurement.setMeasurementDateAsString(timezone.format(rs.getTimestamp("measure_date").getTime()));
				measurement.setParameter(rs.getString("parameter"));
				measurement.setValue(rs.getFloat("value"));
				measurement.setObjectID(rs.getString("system_object_id"));
				measurement.setObjectIndex(rs.getInt("sequence_number"));
				measurement.setUserID(rs.getString("users_id"));
				measurement.setOperatingState(rs.getInt("operating_state"));
				measurement.setDataSource(rs.getString("data_source"));
				measurement.setValue(measurement.getValue());
				measurement.setDisplayValue(Utility.FormatReading(measurement.getItemID(), measurement.getValue()));

				measurement.setDisplayReferenceValue("");
				
				measurement.setBaseLine("");
				list.add(measurement);
			}
			rs.close();
		} catch (SQLException e) {
			if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
				rs.close();
			} else {
				throw e;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
		
	}

	@Override
	public boolean CheckClosestBatteryMeasurements(String stringId, Timestamp measurementDate, int itemId,
			int minutes) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(this.CHECK_CLOSEST_MEASUREMENT);
			int index = 1;

			stmt.setString(index++, stringId);
			stmt.setInt(index++, itemId);
			// Unlike the insert and check calls, the date is bound as a Timestamp rather than sent
			// as text.
			stmt.setTimestamp(index++, measurementDate);
			stmt.setInt(index++, minutes);
			rs = stmt.executeQuery();

			// Only whether a first row exists matters; its content is never read.
			boolean result = rs.next();
			rs.close();

			return result;
		}catch(Exception e){
			throw e;
		}
		finally {
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}

	}
}
