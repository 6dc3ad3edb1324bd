/*
 * Maps battery strings, their locations, contacts and max-parameter rows to SQL Server
 * stored-procedure calls and a few plain queries, with one method per operation. A method opens
 * its own connection from ConnectionFactory and prepares one statement from the SQL text in the
 * final fields. It binds slots with a running index, executes, reads output parameters or a result
 * set, and closes the statement and then the connection in finally. No state is kept between
 * calls. Some write methods switch off auto-commit, turn a procedure's numeric status into an
 * EspException key, and commit only when no error was raised, rolling back otherwise. List methods
 * clear and refill an ArrayList the caller supplies.
 */
package com.jalmera.esp.model.string;

import com.jalmera.esp.common.ConnectionFactory;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.EspObjectNotExistsException;
import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.battery.BatteryBean;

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

public class StringDAOMssql implements IStringDAO, Serializable{

	private static final long serialVersionUID = 8037755511103375182L;

	private final String REMOVE_STRING_BATTERY = "{call upRemoveStringbattery(?)}";
	
	/**
	 * Texts in {call name(?,...)} form are JDBC call escapes. Each ? is a 1-based slot that the
	 * method using it fills in order with registerOutParameter or set calls, so adding or removing
	 * a placeholder means changing that method's binding sequence as well.
	 */
	private final String QUERY_STRING="{call upQueryString(?)}"; 
	private final String UPDATE_STRING_BY_SPEC="{call upUpdateStringBySpec(?,?)}";
	private final String LIST_STRING = "{call upListString(?)}";
	private final String INSERT_STRING="{call upInsertString(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}"; 
	private final String INSERT_STRING_LOCATION="{call upInsertStringLocation(?,?,?,?,?)}";
	private final String UPDATE_STRING="{call upUpdateString(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
	private final String UPDATE_STRING_REFERENCE="{call upUpdateStringReference(?,?)}";
	private final String UPDATE_STRING_DIRECTLY="{call upUpdateStringDirectly(?,?,?,?,?,?,?,?,?,?,?,?,?)}";
	private final String UPDATE_STRING_CONFIG="{call upUpdateStringConfig(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
	private final String DELETE_STRING="{call upDeleteString(?,?,?)}";
	private final String DELETE_STRING_DIRECTLY="{call upDeleteStringDirectly(?,?)}";
	private final String DELETE_STRING_CONTACT="{call upDeleteStringContact(?,?,?)}";
	private final String INSERT_STRING_CONTACT="{call upInsertStringContact(?,?,?,?)}";
	private final String QUERY_STRING_CONTACT_LIST="{call upListStringContact(?,?)}";
	private final String QUERY_NOT_STRING_CONTACT_LIST="{call upListNotStringContact(?,?)}";
	private final String HAS_STRING_BATTERY="{call upHasStringBattery(?,?)}";
	private final String HAS_BATTERY="{call IfExistsBatteryInString(?,?)}";
	private final String GET_LOCATION_COUNT = "{call GetNumberOfLocationsInString(?,?)}";
	private final String GET_SENSOR_STATE = "{call upGetStringSensorState(?,?)}";
	private final String GET_SPEC_ID_BY_STRING_ID = "{call upGetBatterySpecificationByStringId(?,?)}";
	private final String UPDATE_STRING_VTC_MULTIPLIER = "{call upUpdateStringVtcMultiplier(?,?)}";
	private final String LIST_STRING_TIME_OUT="{call upListStringTesterDataTimeout()}";
	private final String UPDATE_LAST_MEASURE_DATE = "{call upUpdateLastMeasureDateAtString(?,?,?)}";
	private final String GET_MAX_PARAMETER="{call upGetCelltronMaxParameter(?)}";
	private final String UPDATE_MAX_PARAMETER="{call upUpdateCelltronMaxParameter(?,?,?,?,?,?,?,?,?,?,?,?,?)}";
	private final String SETUP_MAX_PARAMETER="declare @string_id varchar(100)  set @string_id=? if not exists(select 1 from celltron_max_parameters where string_id = @string_id) begin insert into celltron_max_parameters(string_id, posts_per_jar, number_of_straps) select @string_id, ?, ? end";
	private final String UPDATE_ADAPTIVE_REFERENCE="{call upUpdateStringAdaptiveReference(?,?)}";
	private final String CHECK_ADAPTIVE_REFERENCE="{call upCheckStringAdaptiveReference(?,?)}";
	/**
	 * Ends just after STRING_ID= so that GetNumberOfBatteries can append a single ? placeholder.
	 * The count comes back under the label NUMBER_OF_BATTERIES, and the reader looks it up in
	 * lower case, which works because JDBC column-label lookup ignores case.
	 */
	private final String GET_NUMBER_OF_BATTERIES = "SELECT COUNT(1) AS NUMBER_OF_BATTERIES FROM STRING_LOCATION WHERE STRING_ID=";
	private final String GET_VTC_ERROR_TIMES = "{call upGetVtcNoReportTimes(?,?)}";
	private final String SET_VTC_ERROR_TIMES = "{call upUpdateVtcNoReportTimes(?,?)}";
	private final String GET_TESTER_ERROR_TIMES = "{call upCheckTesterWarningTimes(?,?)}";
	private final String SET_TESTER_ERROR_TIMES = "{call upUpdateTesterWarningTimes(?,?)}";
	private final String GET_NUMBER_OF_CELLS = "{call upCheckBatteryNumberOfCells(?,?,?)}";
	private final String GET_PAIR_OF_STRAPS = "{call upCheckBatteryNumberOfStraps(?,?,?)}";
	private final String UPDATE_STRING_PHOTO_DESCRIPTION="{call upUpdateStringPhotoDescription(?,?)}";
	private final String CHECK_REFERENCE = "{call upHasConductanceReference(?,?)}";
	private final String CHECK_UNIQUE_STRING="{call upCheckUniqueString(?,?)}";
	private final String CHANGE_STRING_BATTERY_SPEC = "{call upChangeStringBatterySpec(?,?,?,?)}";
	/**
	 * Joins measurements to the string's locations through system_object_id and keeps rows whose
	 * item_id lies in the inclusive range written into the query. Taking top 1 ordered by
	 * measure_date descending yields the latest date, or no row at all.
	 */
	private final String GET_LAST_G_TIME = "select top 1 m.measure_date from measurements m inner join string_location sl on sl.location_id = m.system_object_id where sl.string_id = ? and item_id >=30100 and item_id <=30140 order by measure_date desc";
	/**
	 * Same join and ordering as GET_LAST_G_TIME, with a different inclusive item_id range.
	 */
	private final String GET_LAST_VT_TIME = "select top 1 m.measure_date from measurements m inner join string_location sl on sl.location_id = m.system_object_id where sl.string_id = ? and item_id >=30000 and item_id <=30040 order by measure_date desc";
	/**
	 * A plain query on the string table returning a single column; GetLastMeasureDate reads it by
	 * position 1.
	 */
	private final String GET_LAST_MEASURE_DATE = "select last_measure_date from string where string_id = ?";
	/*****************************************
	/** Function:GetBatteryNumberOfCells
	/** Purpose:get battery's number of cells 
	/******************************************/
	@Override
	public int GetBatteryNumberOfCells(String stringID, int batteryIndex) throws Exception
	{
		// Each call gets a fresh connection and nothing is pooled or shared inside this class, so
		// closing it in finally releases everything this method acquired.
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_NUMBER_OF_CELLS);
						
			int index = 1;			
			// Slot 1 is the integer output, so the inputs start at slot 2: stringID goes to slot 2
			// and batteryIndex to slot 3, matching the three placeholders in GET_NUMBER_OF_CELLS.
			stmt.registerOutParameter(index++, Types.INTEGER);
			
			stmt.setString(index++, stringID);
			stmt.setInt(index++, batteryIndex);
		
			stmt.execute();			
			
			// Read after execute. getInt returns 0 if the procedure left the output SQL NULL, so a
			// NULL and a real zero look the same to the caller.
			return stmt.getInt(1);
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			// The statement is closed before its connection. Either may still be null when
			// createConnection or prepareCall failed, hence the checks.
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
	}
	
	
	/*****************************************
	/** Function:GetBatteryNumberOfStraps
	/** Purpose:get battery's number of straps 
	/******************************************/
	@Override
	public int GetBatteryNumberOfStraps(String stringID, int batteryIndex) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_PAIR_OF_STRAPS);
						
			int index = 1;			
			// Same binding layout as GetBatteryNumberOfCells: integer output in slot 1, then
			// stringID and batteryIndex in slots 2 and 3, and the output value is returned
			// unchanged.
			stmt.registerOutParameter(index++, Types.INTEGER);
			
			stmt.setString(index++, stringID);
			stmt.setInt(index++, batteryIndex);
		
			stmt.execute();			
			
			return stmt.getInt(1);
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
	}
	
	
	/*****************************************
	/** Function:SetupMaxParameter
	/** Purpose:create the celltron max parameters of a string if they don't exist yet
	/******************************************/
	@Override
	public void SetupMaxParameter(String stringId, int posts, int straps) throws Exception
	{
		Connection conn = null;
		PreparedStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			// A PreparedStatement is enough because the text is a batch with plain ? markers and
			// no output values.
			stmt = conn.prepareStatement(SETUP_MAX_PARAMETER);
			
			int index = 1;			
			// Bind order follows the batch. The id comes first because it is copied into
			// @string_id, then posts and straps for the insert's select list.
			stmt.setString(index++, stringId);
			stmt.setInt(index++, posts);
			stmt.setInt(index++, straps);
		
			// execute is used because the batch either inserts a row or does nothing. The outcome
			// is not read, so callers cannot tell which of the two happened.
			stmt.execute();			
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
	}
	
	
	
	/*****************************************
	/** Function:SetMaxParameter
	/** Purpose:set max parameters
	/******************************************/
	@Override
	public void SetMaxParameter(MaxParameterBean parameter, SimpleDateFormat clientTimezone) throws Exception
	{
		Connection conn = null;
		PreparedStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			// UPDATE_MAX_PARAMETER has 13 placeholders and no output, and each is filled below in
			// the procedure's order. That order differs from GetMaxParameter's reading order:
			// warning comes before failure, and float V comes before float A.
			stmt = conn.prepareStatement(UPDATE_MAX_PARAMETER);			
		
			int index = 1;
			stmt.setString(index++, parameter.getStringId());
			// The last test date arrives as text in the caller's zone. The formatter parses it to
			// an instant, and Timestamp carries those milliseconds. Text the pattern cannot parse,
			// an empty string included, raises ParseException here before execute, and finally
			// still closes the connection.
			stmt.setTimestamp(index++, new Timestamp(clientTimezone.parse(parameter.getLastTestDate()).getTime()));
			stmt.setString(index++, parameter.getTechId());
			stmt.setInt(index++, parameter.getGStringWarning());
			stmt.setInt(index++, parameter.getGStringFailure());
			stmt.setString(index++, parameter.getTestMode());
			stmt.setInt(index++, parameter.getPostsPerJar());
			stmt.setString(index++, parameter.getTestType());
			stmt.setFloat(index++, parameter.getAcRipple());
			stmt.setFloat(index++, parameter.getDcFloatV());
			stmt.setFloat(index++, parameter.getDcFloatA());
			stmt.setInt(index++, parameter.getReferencePercent());
			stmt.setInt(index++, parameter.getNumberOfStraps());
			
			
			stmt.execute();
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
	}
	
	/*****************************************
	/** Function:GetMaxParameter
	/** Purpose:get max parameters
	/******************************************/
	@Override
	public MaxParameterBean GetMaxParameter(String stringID, SimpleDateFormat clientTimezone) throws Exception
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Stays null until a row is mapped. The SQLException branch below returns null directly
		// instead of reaching the final return.
		MaxParameterBean result = null;
		
		System.out.println("GetMaxParameter: "+stringID);
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GET_MAX_PARAMETER);
			stmt.setString(1, stringID);
			rs = stmt.executeQuery();
			// The return value of next() is ignored. With no row, the first getter below throws
			// SQLException, which the first catch turns into a null result rather than an error.
			rs.next();
			
			result = new MaxParameterBean();
			result.setStringId(rs.getString("string_id"));
			// A NULL last_test_date becomes the empty string. Otherwise the timestamp's
			// milliseconds are formatted by the caller's formatter, so the stored instant is shown
			// as local time in that formatter's zone and pattern.
			if( rs.getTimestamp("last_test_date") == null)
			{
				result.setLastTestDate("");
			}
			else
			{
				result.setLastTestDate(clientTimezone.format(new Date(rs.getTimestamp("last_test_date").getTime())));			
			}
			result.setTechId(rs.getString("tech_id"));
			result.setGStringFailure(rs.getInt("g_string_failure"));
			result.setGStringWarning(rs.getInt("g_string_warning"));
			result.setTestMode(rs.getString("test_mode"));
			result.setPostsPerJar(rs.getInt("posts_per_jar"));
			result.setTestType(rs.getString("test_type"));
			result.setAcRipple(rs.getFloat("ac_ripple"));
			result.setDcFloatA(rs.getFloat("dc_float_a"));
			result.setDcFloatV(rs.getFloat("dc_float_v"));
			result.setReferencePercent(rs.getInt("reference_percent"));
			result.setNumberOfStraps(rs.getInt("number_of_straps"));
			
			// Closed only on the success path. On failure the result set is released along with
			// its statement, since closing a statement closes its current result set.
			rs.close();
		}
		catch(SQLException e)
		{
			// Any SQLException, not only a missing row, yields null here, so callers must treat
			// null as no parameters being available.
			return null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
		
		return result;
	}
	
	
	/*****************************************
	/** Function:GetNumberOfBatteries
	/** Purpose:get number of batteries in the string
	/******************************************/
	@Override
	public int GetNumberOfBatteries(String stringID) throws Exception
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int result = 0;

		try
		{
			conn = ConnectionFactory.createConnection();
			// Appending ? completes the WHERE clause as a bound parameter, so the id itself is
			// never spliced into the SQL text.
			stmt = conn.prepareStatement(GET_NUMBER_OF_BATTERIES + "?");
			stmt.setString(1, stringID);
			rs = stmt.executeQuery();
			// COUNT with no GROUP BY returns exactly one row even for an unknown string id. next()
			// therefore always lands on a row, and the result is 0 in that case.
			rs.next();
			
			result = rs.getInt("number_of_batteries");
			
			rs.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
		
		return result;
	}
	
	/*****************************************
	/** Function:GetString
	/** Purpose:Get string attribute
	/******************************************/
	@Override
	public StringBean GetString(String stringID) throws Exception
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StringBean string = null;
		
		try
		{
			conn = ConnectionFactory.createConnection();
			// One input, the string id. The procedure's result set supplies every column read
			// below.
			stmt = conn.prepareStatement(QUERY_STRING);
			stmt.setString(1, stringID);
			rs = stmt.executeQuery();
			// next() is not checked. When the id matches nothing, the getters throw SQLException
			// and the catch below picks an error key from the message text.
			rs.next();
			
			// Arguments are matched to StringBean's constructor by position only. Swapping two int
			// columns, such as rated_voltage and rated_conductance, would still compile and would
			// silently put values in the wrong fields.
			string = new StringBean(rs.getString("string_id"), rs.getString("string_system_id"), rs.getString("string_name"),
            						rs.getInt("enclosure_type_id"), rs.getString("enclosure_type_name"), 
            						rs.getInt("battery_type_id"), rs.getString("battery_type_name"), 
            						rs.getInt("rated_voltage"), rs.getInt("rated_conductance"), 
            						rs.getInt("rated_capacity"), rs.getFloat("rated_temperature"), 
            						rs.getInt("number_of_location"), rs.getString("string_description"));
			
			// Columns outside the constructor are copied with setters. Each getter looks its
			// column up by label, so a column the procedure no longer returns fails here with
			// SQLException.
			string.setCapacityUnitID(rs.getInt("capacity_unit_id"));
			string.setCapacityUnitName(rs.getString("capacity_unit_name"));
			string.setAlarmState(rs.getInt("alarm_state"));
			string.setAlarmState(rs.getInt("alarm_state"));
			string.setNumberOfAlarm(rs.getInt("number_of_alarm"));
			string.setNumberOfWarning(rs.getInt("number_of_warning"));
			string.setNumberOfAcknowledged(rs.getInt("number_of_acknowledged"));
			string.setDomainName(rs.getString("domain_name"));
			string.setBatteryFrom(rs.getInt("battery_from"));
			string.setTestInterval(rs.getInt("test_interval"));
			string.setAdaptiveReference(rs.getBoolean("adaptive_reference"));
			string.setPhotoDescription(rs.getString("photo_description"));
			string.setLastMeasurementDeleted(rs.getBoolean("last_measurement_deleted"));
			rs.close();
		}
		catch(SQLException e)
		{
			// Two message fragments are matched. The first maps to a plain EspException and the
			// second to EspObjectNotExistsException, both with the key string.error.invalid.id, so
			// callers can tell a not-found id apart by exception type. Any other message rethrows
			// the original SQLException.
			if( e.getMessage().indexOf("operation for the current cursor position") > 0 )
			{
				throw new EspException("string.error.invalid.id");
			}
			else if( e.getMessage().indexOf("has no current row") > 0 )
			{
				throw new EspObjectNotExistsException("string.error.invalid.id");
			}
			else{
				throw e;
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
		
		return string;
	}
	
	
	/*****************************************
	/** Function:getEnclosereTypeList
	/** Purpose:Get Enclosure Type list
	/** Parameter:list
	/******************************************/
	@Override
	public void getEnclosereTypeList( ArrayList list) throws Exception
	{
		// The caller's list is emptied first and then filled, so it holds only this query's rows.
		// If the query fails midway, the rows added before the failure stay in the list.
		list.clear();
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		EnclosureType et = null;
		
		try
		{
			conn = ConnectionFactory.createConnection();
			// Plain SQL over the whole enclosure_type table, with no filter and no ORDER BY, so
			// the list order is whatever the database returns.
			stmt = conn.prepareStatement( "select * from enclosure_type");
			rs = stmt.executeQuery();
			while( rs.next() )
			{
				// A new EnclosureType is made per row. Reusing one object would put the same
				// instance, holding the last row's values, in every slot.
				et = new EnclosureType();
				et.setEnclosureTypeID(rs.getInt("enclosure_type_id"));
				et.setEnclosureTypeName(rs.getString("enclosure_type_name"));

				list.add(et);
			}
			rs.close();
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
	}
	
	/*****************************************
	/** Function:GetStringList
	/** Purpose:get strings in the string system
	/** Parameter:list, stringSystemID
	/******************************************/
	@Override
	public void GetStringList(ArrayList list, String stringSystemID) throws Exception
	{
		// Cleared first, so the list ends up holding only the strings of stringSystemID, one
		// StringBean per row.
		list.clear();
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StringBean string = null;
		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(LIST_STRING);
			stmt.setString(1, stringSystemID);
			rs = stmt.executeQuery();
			while( rs.next() )
			{
				// Built with the no-argument constructor and filled with a subset of GetString's
				// fields. rated_conductance is stored through setConductanceReference and
				// number_of_location through setBatteryPerString. Fields such as domain name,
				// capacity unit and photo description keep StringBean's defaults.
				string = new StringBean();
				string.setStringID(rs.getString("string_id"));
				string.setStringSystemID(rs.getString("string_system_id"));
				string.setStringName(rs.getString("string_name"));
				string.setEnclosureTypeID(rs.getInt("enclosure_type_id"));
				string.setBatteryTypeID(rs.getInt("battery_type_id"));
				string.setRatedVoltage(rs.getInt("rated_voltage"));
				string.setConductanceReference(rs.getInt("rated_conductance"));
				string.setRatedCapacity(rs.getInt("rated_capacity"));
				string.setRatedTemperature(rs.getFloat("rated_temperature"));
				string.setBatteryPerString(rs.getInt("number_of_location"));
				string.setDescription(rs.getString("string_description"));
				string.setNumberOfAlarm(rs.getInt("number_of_alarm"));
				string.setNumberOfWarning(rs.getInt("number_of_warning"));
				string.setNumberOfAcknowledged(rs.getInt("number_of_acknowledged"));
				string.setAlarmState(rs.getInt("alarm_state"));
				string.setTestInterval(rs.getInt("test_interval"));
				list.add(string);
			}
			
			rs.close();			 
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
	}
	
	/*****************************************
	/** Function:GetTimeoutStringList
	/** Purpose:get ids of timeout strings
	/** Parameter:list
	/******************************************/
	@Override
	public void GetTimeoutStringList(ArrayList list) throws Exception
	{
		list.clear();
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StringBean string = null;
		
		try
		{
			conn = ConnectionFactory.createConnection();
			// The procedure takes no arguments. Each row contributes only its string_id, so the
			// list holds String values rather than StringBean objects.
			stmt = conn.prepareStatement(LIST_STRING_TIME_OUT);
			rs = stmt.executeQuery();
			while( rs.next() )
			{
				list.add(rs.getString("string_id"));
			}
			
			rs.close();			 
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
		
	}
	
	
	/*****************************************
	/** Function:GetSepcIdByStringId
	/** Purpose:get the battery specification id of a string
	/******************************************/
	@Override
	public String GetSepcIdByStringId(String stringID) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_SPEC_ID_BY_STRING_ID);
						
			int index = 1;			
			// VARCHAR output in slot 1 and the string id in slot 2. getString returns the
			// procedure's text, or null when the output was left NULL.
			stmt.registerOutParameter(index++, Types.VARCHAR);
			
			stmt.setString(index++, stringID);
		
			stmt.execute();			
			
			return stmt.getString(1);
		}catch(Exception e)
		{
			throw e;
		}finally{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
	}
	
	
	/*****************************************
	/** Function:InsertString
	/** Purpose:insert string
	/** Return:the two generated ids joined by "`"
	/******************************************/
	@Override
	public String InsertString(String stringSystemID, String stringName, 
			int enclosureTypeID, int batteryTypeID, int ratedVoltage,
			int conductanceReference, int ratedCapacity, float ratedTemperature, 
			int batteryPerString, int capacityUnitID, String description, int testInterval) throws Exception
	{
		String stringID = null;
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			// Auto-commit is off so the insert is kept only if the status check below passes. That
			// check decides between the commit after it and the rollback in the catch.
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(INSERT_STRING);
			
			int index = 1;			
			// Three out parameters come first: the status, then the two ids, read after the call.
			// The 12 inputs follow in the procedure's order, which puts testInterval before
			// description, unlike this method's signature. That gives 15 placeholders in total.
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.registerOutParameter(index++, Types.VARCHAR);
			
			stmt.setString(index++, stringSystemID);
			stmt.setString(index++, stringName);
			stmt.setInt(index++, enclosureTypeID);
			stmt.setInt(index++, batteryTypeID);
			stmt.setInt(index++, ratedVoltage);
			stmt.setInt(index++,conductanceReference);
			stmt.setInt(index++, ratedCapacity);
			stmt.setFloat(index++, ratedTemperature);
			stmt.setInt(index++, batteryPerString);
			stmt.setInt(index++, capacityUnitID);
			stmt.setInt(index++,testInterval);
			stmt.setString(index++, description);
		
			stmt.execute();			
			
			// Any status other than 1 and 2, such as 0, falls through to the commit. A throw here
			// lands in the catch below, which rolls the transaction back before rethrowing.
			int result = stmt.getInt(1);
			
			if( result == 1 )
			{
				throw new EspException("string.error.duplicate-string-name");
			}
			else if( result == 2 )
			{
				throw new EspException("string.error.invalid-string-system");
			}
			
			// The outputs in slots 2 and 3 are joined with a backquote. For outputs "A" and "B"
			// the method returns "A`B", and a NULL output would appear as the text null through
			// string concatenation.
			stringID = stmt.getString(2) + "`" + stmt.getString(3);
			
			conn.commit();
		}
		catch(Exception e)
		{
			// Guarded because createConnection itself may be the call that failed, leaving no
			// connection to roll back.
			if (conn != null) conn.rollback();
			
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
		
		return stringID;
	}
		
	/*****************************************
	/** Function:InsertStringLocation
	/** Purpose:insert string location
	/******************************************/
	@Override
	public String InsertStringLocation(String stringID, String parentList) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			// Runs in its own transaction: it commits after a successful execute and rolls back on
			// any exception.
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(INSERT_STRING_LOCATION);
			
			int index = 1;			
			// Slot 1 is an integer output and slot 2 a text output. The inputs follow as stringID,
			// the fixed value 1, then parentList, which makes five placeholders in all.
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.setString(index++, stringID);
			stmt.setInt(index++, 1);
			stmt.setString(index++, parentList);
			
			stmt.execute();			
			
			// stringID is overwritten with the procedure's text output, so the method returns that
			// value rather than its own argument.
			stringID = stmt.getString(2);
			
			conn.commit();
		}
		catch(Exception e)
		{
			if (conn != null) conn.rollback();
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
		
		return stringID;
	}
	
	/*****************************************
	/** Function:UpdateString
	/** Purpose:update string
	/******************************************/
	@Override
	public void UpdateString(String stringID, String stringSystemID, String stringName, 
			int enclosureTypeID, int batteryTypeID, int ratedVoltage,
			int conductanceReference, int ratedCapacity, float ratedTemperature, 
			int batteryPerString, int capacityUnitID, String description, int testInterval) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(UPDATE_STRING);
			
			int index = 1;			
			// Fourteen placeholders: the integer status output, then thirteen inputs starting with
			// stringID. testInterval is bound before description to follow the procedure's order.
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, stringID);
			stmt.setString(index++, stringSystemID);
			stmt.setString(index++, stringName);
			stmt.setInt(index++, enclosureTypeID);
			stmt.setInt(index++, batteryTypeID);
			stmt.setInt(index++, ratedVoltage);
			stmt.setInt(index++, conductanceReference);
			stmt.setInt(index++, ratedCapacity);
			stmt.setFloat(index++, ratedTemperature);
			stmt.setInt(index++, batteryPerString);
			stmt.setInt(index++, capacityUnitID);
			stmt.setInt(index++,testInterval);
			stmt.setString(index++, description);
		
			stmt.execute();			
		
			// Same status handling as InsertString: 1 means a duplicate name, 2 an invalid string
			// system, and any other value reaches the commit.
			int result = stmt.getInt(1);
			if( result == 1 )
			{
				throw new EspException("string.error.duplicate-string-name");
			}
			else if( result == 2 )
			{
				throw new EspException("string.error.invalid-string-system");
			}
			
			conn.commit();
		}
		catch(Exception e)
		{
			if (conn != null) conn.rollback();
			
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
	}
	
		@Override
		public void updateAlarmLimit(String limitID, float limitValue, boolean enable) throws Exception
	{
		
		
	}
	
		/**
		 * Single input and no output. The call runs in an explicit transaction that commits only
		 * after execute returns normally and rolls back on any exception.
		 */
		@Override
		public void removeStringBattery(String stringID) throws Exception 
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(REMOVE_STRING_BATTERY);
			
			int index = 1;			
			stmt.setString(index++, stringID);
			stmt.execute();			
			
			conn.commit();
		}
		catch(Exception e)
		{
			if (conn != null) conn.rollback();
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
	}

	
	/*****************************************
	/** Function:updateStringBySpec
	/** Purpose:update string by battery spec
	/******************************************/
	@Override
	public void updateStringBySpec(String stringID, String specID) throws Exception 
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(UPDATE_STRING_BY_SPEC);
			
			int index = 1;			
			// Two inputs, stringID then specID, with no output. Like removeStringBattery, it
			// commits only when execute returns normally.
			stmt.setString(index++, stringID);
			stmt.setString(index++, specID);
			stmt.execute();			
			
			conn.commit();
		}
		catch(Exception e)
		{
			if (conn != null) conn.rollback();
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
	}
	
	/*****************************************
	/** Function:updateStringVtcMultiplier
	/** Purpose:update string Vtc multipler
	/******************************************/
	@Override
	public void updateStringVtcMultiplier(String stringID, int vtcMultiplier) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			// There is no setAutoCommit, commit or rollback here, so whether the change is
			// committed depends on the mode in which ConnectionFactory hands out the connection.
			stmt = conn.prepareCall(UPDATE_STRING_VTC_MULTIPLIER);
			
			int index = 1;			
			stmt.setString(index++, stringID);
			stmt.setInt(index++, vtcMultiplier);
			stmt.execute();	
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}		
	}
	
	/*****************************************
	/** Function:hasStringBatteries
	/** Purpose:check string has location or not
	/** Parameter:stringID
	/******************************************/
	@Override
	public int hasStringBatteries(String stringID) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(HAS_STRING_BATTERY);
			
			int index = 1;			
			// Integer output in slot 1 and the id in slot 2. The raw integer is returned
			// unchanged, so its meaning is set by the procedure, and a NULL reads as 0.
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, stringID);			
			stmt.execute();			
			
			return stmt.getInt(1);
		
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}		
	}
	
	
	/*****************************************
	/** Function:GetBatteryCount
	/** Purpose:Get battery's count
	/** Parameter:stringID
	/******************************************/
	@Override
	public int GetBatteryCount(String stringID) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		
		try
		{
			conn = ConnectionFactory.createConnection();
			// Auto-commit is switched off even though only a value is read, so the commit below
			// ends the transaction the call ran in. The result is captured before the commit and
			// returned after it.
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(HAS_BATTERY);
			
			int index = 1;			
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, stringID);			
			stmt.execute();			
			int result = stmt.getInt(1);
			
			conn.commit();

			return result;
		}
		catch(Exception e)
		{
			if (conn != null) conn.rollback();			
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}		
	}
	
	/*****************************************
	/** Function:CheckStringAdaptiveReference
	/** Purpose:check string adaptive reference option
	/** Parameter:stringID
	/******************************************/
	@Override
	public boolean CheckStringAdaptiveReference(String stringID) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CHECK_ADAPTIVE_REFERENCE);
			
			int index = 1;			
			// The output is registered as BOOLEAN, and getBoolean returns false when the procedure
			// leaves it NULL.
			stmt.registerOutParameter(index++, Types.BOOLEAN);
			stmt.setString(index++, stringID);			
			stmt.execute();			
			
			return stmt.getBoolean(1);
		}
		catch(Exception e)
		{
			// Auto-commit is not changed in this method, so the guard skips rollback whenever the
			// connection is in auto-commit mode. Calling rollback in that mode would itself throw
			// SQLException and hide the original exception.
			if (conn != null && !conn.getAutoCommit()) conn.rollback();
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();				
			if( conn != null ) conn.close();				
		}
	}
	
	/*****************************************
	/** Function:UpdateStringAdaptiveReference
	/** Purpose:update string adaptive reference option
	/** Parameter:stringID, adaptiveReference
	/******************************************/
	@Override
	public void UpdateStringAdaptiveReference(String stringID, boolean adaptiveReference) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(UPDATE_ADAPTIVE_REFERENCE);
			
			int index = 1;			
			stmt.setString(index++, stringID);			
			// The flag is bound as a JDBC boolean after the id, with no output slot.
			stmt.setBoolean(index++, adaptiveReference);
			stmt.execute();			
		}
		catch(Exception e)
		{
			// Same guarded rollback as CheckStringAdaptiveReference, for the same reason.
			if (conn != null && !conn.getAutoCommit()) conn.rollback();
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();				
			if( conn != null ) conn.close();				
		}
	}
	
	
	
	
	
	/*****************************************
	/** Function:GetLocationCount
	/** Purpose:get location count
	/******************************************/
	@Override
	public int GetLocationCount(String stringID) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_LOCATION_COUNT);
			
			int index = 1;			
			// Same shape as hasStringBatteries: integer output first, id second, and the value
			// returned unchanged.
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, stringID);			
			stmt.execute();			
			
			return stmt.getInt(1);
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
	}
	
	/*****************************************
	/** Function:GetSensorState
	/** Purpose:get sensor setting
	/******************************************/
	@Override
	public int GetSensorState(String stringID) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_SENSOR_STATE);
			
			int index = 1;			
			// Integer output in slot 1 and the id in slot 2. The sensor state is whatever integer
			// the procedure writes, with NULL reading as 0.
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, stringID);			
			stmt.execute();			
			
			return stmt.getInt(1);
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
	}
	
	/*****************************************
	/** Function:UpdateLastmeasureDate
	/** Purpose:update string last measure data date 
	/******************************************/
	@Override
	public void UpdateLastmeasureDate(String stringID, String date, String dataSource) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(UPDATE_LAST_MEASURE_DATE);
			
			int index = 1;			
			stmt.setString(index++, stringID);
			// The date is passed as text, not as a Timestamp, so its format and time zone are
			// interpreted by the procedure and the database rather than by Java. dataSource
			// follows in slot 3.
			stmt.setString(index++, date);
			stmt.setString(index++, dataSource);
			stmt.execute();			
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
	}
	
	

	/*****************************************
	/** Function:UpdateVtcNoReportTimes
	/** Purpose:update vtc no report times
	/******************************************/
	@Override
	public void UpdateVtcNoReportTimes(String stringID, int times) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(SET_VTC_ERROR_TIMES);
			
			int index = 1;			
			// Sends the id and an absolute times value, with no output. Reading the current value
			// through GetVtcNoReportTimes and writing a new one here happen on separate
			// connections with no shared transaction.
			stmt.setString(index++, stringID);
			stmt.setInt(index++, times);			
			stmt.execute();			
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
	}
	
	/*****************************************
	/** Function:GetVtcNoReportTimes
	/** Purpose:get vtc no report times
	/******************************************/
	@Override
	public int GetVtcNoReportTimes(String stringID) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_VTC_ERROR_TIMES);
			
			int index = 1;			
			// Integer output in slot 1 and the id in slot 2. SQL NULL reads as 0.
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, stringID);				
			stmt.execute();			
			return stmt.getInt(1);
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
	}
	
	/*****************************************
	/** Function:GetLastMeasureDate
	/** Purpose:get string's last measure date
	/******************************************/
	@Override
	public Date GetLastMeasureDate(String stringID) throws Exception
	{
		Date result = null;
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			// prepareCall also accepts a plain query like this one. Its single ? is the string id.
			stmt = conn.prepareCall(GET_LAST_MEASURE_DATE);
			
			int index = 1;			
			stmt.setString(index++, stringID);				
			ResultSet rs = stmt.executeQuery();			
			// Both an unknown id, which gives no row, and a NULL column leave result null, so null
			// means there is no recorded date. A non-null timestamp is copied into a
			// java.util.Date with the same millisecond value.
			if(rs.next())
			{
				Timestamp lastMeasureDate = rs.getTimestamp(1);
				if( lastMeasureDate != null )
				{
					result = new Date(lastMeasureDate.getTime());
				}
			}	
			rs.close();
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
		
		return result;
	}
	
	
	/*****************************************
	/** Function:UpdateTesterNoReportTimes
	/** Purpose:update tester warning times
	/******************************************/
	@Override
	public void UpdateTesterNoReportTimes(String stringID, int times) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(SET_TESTER_ERROR_TIMES);
			
			int index = 1;			
			// Same binding as UpdateVtcNoReportTimes: the id, then an absolute times value, with
			// no output and no explicit transaction.
			stmt.setString(index++, stringID);
			stmt.setInt(index++, times);			
			stmt.execute();			
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
	}
	
	
	/*****************************************
	/** Function:GetTesterNoReportTimes
	/** Purpose:get tester warning times
	/******************************************/
	@Override
	public int GetTesterNoReportTimes(String stringID) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_TESTER_ERROR_TIMES);
			
			int index = 1;			
			// Integer output in slot 1 and the id in slot 2, returned unchanged.
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, stringID);				
			stmt.execute();			
			return stmt.getInt(1);
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
	}
	
	
	/*****************************************
	/** Function:UpdateStringReference
	/** Purpose:update string reference
	/******************************************/
	@Override
	public void UpdateStringReference(String stringID, int reference) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(UPDATE_STRING_REFERENCE);
			
			int index = 1;			
			// The id, then an integer reference value. There is no output and no explicit
			// transaction, so the change follows the connection's commit mode.
			stmt.setString(index++, stringID);
			stmt.setInt(index++, reference);
			stmt.execute();			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}		
	}
	
	/*****************************************
	/** Function:CheckReference
	/** Purpose:check reference
	/******************************************/
	@Override
	public int CheckReference(String stringID) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CHECK_REFERENCE);
			
			int index = 1;			
			// Integer output first and the id second. The value comes back unchanged.
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, stringID);			
			stmt.execute();			
			
			return stmt.getInt(1);
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
	}
	
	
	
	/*****************************************
	/** Function:CheckStringUnique
	/** Purpose:check string name unique or not
	/******************************************/
	@Override
	public String CheckStringUnique(String stringName) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CHECK_UNIQUE_STRING);
			
			int index = 1;			
			// Looks up by name, not by id. The name goes to slot 2, and the procedure's VARCHAR
			// output in slot 1 is returned as is, or null if it is NULL.
			stmt.registerOutParameter(index++,Types.VARCHAR);
			stmt.setString(index++, stringName);			
			stmt.execute();			
			
			return stmt.getString(1);
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
	}
	
	
	
	/*****************************************
	/** Function:changeBatterySpec
	/** Purpose:change battery spec
	/******************************************/
	@Override
	public void changeBatterySpec(StringBean string) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CHANGE_STRING_BATTERY_SPEC);
			
			int index = 1;			
			
			// Four inputs taken from the bean, in this order: the string id, the battery spec id,
			// then the deleteMeasurement and clearAlarms values as integers. Only getters are
			// called, so the bean is left unchanged.
			stmt.setString(index++, string.getStringID());
			stmt.setString(index++, string.getBatterySpecID());
			stmt.setInt(index++, string.getDeleteMeasurement());
			stmt.setInt(index++, string.getClearAlarms());
			stmt.execute();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}		
	}
	
	
	/*****************************************
	/** Function:UpdateStringDirectly
	/** Purpose:edit string directly
	/******************************************/
	@Override
	public void UpdateStringDirectly(String stringID,String stringName,int enclosureTypeID, 
			int batteryPerString,String description,String specID,String installationDate,String manufactureDate,
			String purchaseDate,float purchaseCast,int currencyTypeID,int installCellConfig) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(UPDATE_STRING_DIRECTLY);
			
			int index = 1;			
			// Thirteen placeholders: the status output, then twelve inputs. The three dates go as
			// strings, leaving their parsing to the database, and purchaseCast is bound as a
			// float.
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, stringID);
			stmt.setString(index++, stringName);
			stmt.setInt(index++, enclosureTypeID);
			stmt.setInt(index++, batteryPerString);
			stmt.setString(index++,description);
			stmt.setString(index++, specID);
			stmt.setString(index++, installationDate);
			stmt.setString(index++, manufactureDate);
			stmt.setString(index++, purchaseDate);
			stmt.setFloat(index++, purchaseCast);
			stmt.setInt(index++, currencyTypeID);
			stmt.setInt(index++, installCellConfig);
			
			stmt.execute();
			int result = stmt.getInt(1);
			// Status 1 means a duplicate name, as in InsertString, but status 2 maps to
			// error.existing.measurement instead. Either throw reaches the catch, which rolls
			// back.
			if( result == 1 )
			{
				throw new EspException("string.error.duplicate-string-name");
			}
			else if( result == 2 )
			{
				throw new EspException("error.existing.measurement");
			}
			
			conn.commit();
		}
		catch(Exception e)
		{
			if (conn != null) conn.rollback();
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}		
	}
	
	/*****************************************
	/** Function:UpdateStringConfig
	/** Purpose:configure string 
	/******************************************/
	@Override
	public void UpdateStringConfig(StringBean string, BatteryBean battery) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(UPDATE_STRING_CONFIG);
			
			int index = 1;						
			
			// Fifteen inputs and no output: seven from the StringBean followed by eight from the
			// BatteryBean, in the procedure's order. With no status to check, only an exception
			// during binding or execute prevents the commit.
			stmt.setString(index++, string.getStringID());
			stmt.setString(index++, string.getStringName());
			stmt.setInt(index++, string.getBatteryPerString());
			stmt.setInt(index++, string.getEnclosureTypeID());
			stmt.setInt(index++, string.getVtcMultiplier());
			stmt.setBoolean(index++, string.isAdaptiveReference());
			stmt.setString(index++, string.getDescription());
			stmt.setString(index++, battery.getSpecID());
			stmt.setString(index++, battery.getInstallDate());
			stmt.setInt(index++, battery.getInstallCellConfigID());
			stmt.setInt(index++, battery.getInstallStateID());
			stmt.setString(index++, battery.getManufacturingDate());
			stmt.setString(index++, battery.getPurchaseDate());
			stmt.setFloat(index++, battery.getPurchaseCost());
			stmt.setInt(index++, battery.getCurrencyTypeID());
			stmt.execute();
			conn.commit();
		}
		catch(Exception e)
		{
			if (conn != null) conn.rollback();
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}		
	}
	
	/*****************************************
	/** Function:UpdateStringPhotoDescription
	/** Purpose:update string photo description
	/** Parameter:stringID, description
	/******************************************/
	@Override
	public void UpdateStringPhotoDescription(String stringID, String description) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();			
			// No setAutoCommit here, so this single call follows the connection's default commit
			// mode.
			stmt = conn.prepareCall(UPDATE_STRING_PHOTO_DESCRIPTION);
			
			int index = 1;							
			stmt.setString(index++, stringID);
			stmt.setString(index++, description);

			stmt.execute();			
		}
		catch(Exception e)
		{			
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}		
	}
	
		
	/*****************************************
	/** Function:DeleteString
	/** Purpose:delete string
	/** Parameter:stringID, moveTo
	/******************************************/
	@Override
	public void DeleteString(String stringID, int moveTo) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(DELETE_STRING);
			
			int index = 1;			
			// Slot 1 is registered as an integer output so that the three bound slots match the
			// procedure's three placeholders. moveTo is bound in slot 3.
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, stringID);
			stmt.setInt(index++, moveTo);
			stmt.execute();	
			
			conn.commit();
	
		}
		catch(Exception e)
		{
			if (conn != null) conn.rollback();
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}	
		
	}
	
	/*****************************************
	/** Function:DeleteStringDirectly
	/** Purpose:Delete string directly
	/******************************************/
	@Override
	public void DeleteStringDirectly(String stringID) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(DELETE_STRING_DIRECTLY);
			
			int index = 1;			
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, stringID);
			stmt.execute();
			int result = stmt.getInt(1);
			// Status 1 and status 2 each abort with their own key, and the catch rolls back. The
			// delete is committed only when the status is neither, so a status of 2 throws
			// string.error.delete-with-battery-measurements and nothing is kept.
			if( result == 1)
			{
				throw new EspException("string.error.delete-with-measurements");
			}
			if( result == 2 )
			{
				throw new EspException("string.error.delete-with-battery-measurements");
			}
			
			conn.commit();
		}
		catch(Exception e)
		{
			if (conn != null) conn.rollback();
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}		
	}	
	
	/*****************************************
	/** Function:GetStringContactList
	/** Purpose:Get contact list of string
	/** Parameter:list, stringID
	/******************************************/
	@Override
	public void GetStringContactList(ArrayList list, String stringID) throws Exception
	{
		// Cleared first. If the query fails partway, the list keeps the contacts added before the
		// failure.
		list.clear();
		
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(QUERY_STRING_CONTACT_LIST);
			
			int index = 1;			
			stmt.setString(index++, stringID);
			// The second input is fixed at 0 for this lookup.
			stmt.setInt(index++, 0);			
			ResultSet rs = stmt.executeQuery();	
			while(rs.next())
			{
				// Each row becomes a Contact. The fifth argument is always empty text and the last
				// is always true, while msg_type is read from the row.
				list.add(new Contact(rs.getString("users_id"), rs.getString("users_name"), rs.getString("users_number"), rs.getString("email"),
						"", rs.getString("telephone"), rs.getString("cell_phone"), rs.getString("pager_number"), 
						rs.getInt("type"), rs.getInt("msg_type"), true));
				
			}
			
			rs.close();

		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}	
		
	}

	
	/*****************************************
	/** Function:GetNotStringContactList
	/** Purpose:Get contacts not assigned to the string
	/** Parameter:list, stringID
	/******************************************/
	@Override
	public void GetNotStringContactList(ArrayList list, String stringID) throws Exception
	{
		list.clear();
		
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(QUERY_NOT_STRING_CONTACT_LIST);
			
			int index = 1;			
			stmt.setString(index++, stringID);
			stmt.setInt(index++, 0);			
			ResultSet rs = stmt.executeQuery();	
			while(rs.next())
			{
				// Same column mapping as GetStringContactList, except that msg_type is not read
				// and 0 is passed in its place.
				list.add(new Contact(rs.getString("users_id"), rs.getString("users_name"), rs.getString("users_number"), rs.getString("email"),
						"", rs.getString("telephone"), rs.getString("cell_phone"), rs.getString("pager_number"), 
						rs.getInt("type"), 0, true));
				
			}
			
			rs.close();	
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}	
		
	}

	
	/*****************************************
	/** Function:InsertContact
	/** Purpose:Insert contact into string
	/** Parameter:stringID, userID, type
	/******************************************/	
	@Override
	public void InsertContact(String stringID, String userID, int type) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(INSERT_STRING_CONTACT);
			
			int index = 1;			
			// Status output first, then the string id, user id and type. Only status 1 is treated
			// as a failure, and with no transaction managed here there is nothing for this method
			// to roll back.
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, stringID);
			stmt.setString(index++, userID);
			stmt.setInt(index++, type);
			stmt.execute();
			int result = stmt.getInt(1);
			if( result == 1 )
			{
				throw new EspException("string.error.duplicate.contact");
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}	
	}
	
	/*****************************************
	/** Function:DeleteContact
	/** Purpose:Delete contact from string
	/** Parameter:stringID, userID, type
	/******************************************/	
	@Override
	public void DeleteContact(String stringID, String userID, int type) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(DELETE_STRING_CONTACT);
			
			int index = 1;			
			// Same three inputs as InsertContact, in the same order, but with no output slot.
			stmt.setString(index++, stringID);
			stmt.setString(index++, userID);
			stmt.setInt(index++, type);
			stmt.execute();
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}	
	}
	
	/*****************************************
	/** Function:GetLastVtTime
	/** Purpose:get date of the string's latest voltage/temperature measurement
	/******************************************/
	@Override
	public Date GetLastVtTime(String stringID) throws Exception
	{
		Date result = null;
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_LAST_VT_TIME);
			
			int index = 1;			
			stmt.setString(index++, stringID);				
			ResultSet rs = stmt.executeQuery();			
			// An empty result leaves result null. Otherwise the latest measure_date is converted
			// to a Date with the same millisecond value.
			if(rs.next())
			{
				result = new Date(rs.getTimestamp(1).getTime());
			}	
			rs.close();
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
		
		return result;
	}
	
	/*****************************************
	/** Function:GetLastGTime
	/** Purpose:get date of the string's latest conductance measurement
	/******************************************/
	@Override
	public Date GetLastGTime(String stringID) throws Exception
	{
		Date result = null;
		Connection conn = null;
		CallableStatement stmt = null;		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_LAST_G_TIME);
			
			int index = 1;			
			stmt.setString(index++, stringID);				
			ResultSet rs = stmt.executeQuery();			
			// Same flow as GetLastVtTime. Only the item_id range in the query differs.
			if(rs.next())
			{
				result = new Date(rs.getTimestamp(1).getTime());
			}	
			rs.close();
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if( stmt != null ) stmt.close();	
			if( conn != null ) conn.close();
		}
		
		return result;
	}
}
