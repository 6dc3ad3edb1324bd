/*
 * Reads and updates battery locations in SQL Server through stored procedures and a few plain SQL
 * queries. Every method except the empty updateAlarmLimit opens its own connection from
 * ConnectionFactory, runs one statement, maps the result, and closes the statement and connection
 * in finally. No state is shared between calls beyond the constant query strings, so calls can
 * come in any order. Most procedure calls return a status or value through output parameter 1.
 * Writes that need atomicity turn autocommit off, then commit, or roll back on any exception. Read
 * methods map one row into a LocationBean, and a missing row is detected from the driver's
 * exception message.
 */
package com.jalmera.esp.model.location;

import com.jalmera.esp.common.ConnectionFactory;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.EspObjectNotExistsException;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.common.GenericObject;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements ILocationDAO. Its only instance fields are constant query strings, so a serialized
 * instance carries no connection or cursor state.
 */
public class LocationDAOMssql implements ILocationDAO, Serializable
{
	private static final long serialVersionUID = -2223112850911284574L;
	// Stored procedure calls and SQL queries
	private final String QUERY_LOCATION = "{call upQueryLocation(?)}";
	/**
	 * Reduced form of QUERY_LOCATION used by GetLocationSimple; its result has no strap type name,
	 * alarm counters, ratings or dates.
	 */
	private final String QUERY_LOCATION_SIMPLE = "{call upQueryLocationSimple(?)}";
	private final String QUERY_LOCATION_BY_INDEX = "{call upQueryLocationByIndex(?,?)}";
	/**
	 * Picks the single most recent measurement by measure_date and returns its tech_name. The
	 * location id is bound to system_object_id.
	 */
	private final String QUERY_LAST_UPLOAD_TECHNICIAN_ID = "select top 1 tech_name from measurements m where system_object_id = ? order by measure_date desc";
	/**
	 * Plain SQL rather than a procedure call, yet GetBatteryId runs it through prepareCall; both
	 * work with a parameterised select.
	 */
	private final String QUERY_BATTERY_ID = "select battery_id from string_location where location_id = ?";
	private final String LIST_LOCATION = "{call upListLocation(?)}";
	/**
	 * Placeholder order is output code, location id, installation date, strap type id. This
	 * differs from the argument order of UpdateLocation, which binds them accordingly.
	 */
	private final String UPDATE_LOCATION = "{call upUpdateLocation(?,?,?,?)}";
	/**
	 * First placeholder is an integer output status that ChangeBattery maps to error keys 1, 2 or
	 * 3.
	 */
	private final String CHANGE_LOCATION_BATTERY = "{call upChangeLocationBattery(?,?,?,?)}";
	private final String GET_SENSOR_STATE = "{call upGetBatterySensorState(?,?,?)}";
	/**
	 * First placeholder is a VARCHAR output carrying the found location id.
	 */
	private final String FIND_LOCATION_BY_INDEX = "{call upLocationIdByStringIdAndBatteryIndex(?,?,?)}";
	private final String UPDATE_ADAPTIVE_REFERENCE = "{call upUpdateLocationAdaptiveReference(?,?)}";
	private final String CHECK_ADAPTIVE_REFERENCE = "{call upCheckLocationAdaptiveReferenceByLocationId(?,?)}";
	private final String CHECK_ADAPTIVE_REFERENCE_BY_STRING_ID = "{call upCheckLocationAdaptiveReferenceByStringId(?,?,?)}";
	/**
	 * First placeholder is an integer output holding the count. The remaining three are string id,
	 * battery index and type.
	 */
	private final String GET_NO_REPORT_TIMES = "{call upGetNoReportTimes(?,?,?,?)}";
	/**
	 * All four placeholders are inputs. The procedure reports nothing back, so SetNoReportTimes
	 * can only detect failure through an SQLException.
	 */
	private final String SET_NO_REPORT_TIMES = "{call upUpdateNoReportTimes(?,?,?,?)}";
	private final String GET_LAST_UPLOAD_TIME = "select last_upload_date from string_location where location_id= ?";
	
	public LocationDAOMssql()
	{
	}
	
	/**
	 * Returns a lightweight LocationBean with seven columns filled in. Strap type name, alarm
	 * counts, ratings and dates stay at the bean's defaults.
	 */
	public LocationBean GetLocationSimple(String locationID) throws Exception
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		LocationBean location = null;
		try
		{
			conn = ConnectionFactory.createConnection();
			
			stmt = conn.prepareStatement(this.QUERY_LOCATION_SIMPLE);
			stmt.setString(1, locationID);
			rs = stmt.executeQuery();
			
			// The boolean result is ignored. When no row exists, the first getter below throws an
			// SQLException, and the catch block translates it by its message text.
			rs.next();
			
			location = new LocationBean();
			location.setLocationID(rs.getString("location_id"));
			location.setStringID(rs.getString("string_id"));			
			location.setLastLocation(rs.getBoolean("last_location"));
			location.setSequenceNumber(rs.getInt("sequence_number"));
			location.setStrapTypeID(rs.getInt("strap_type_id"));	
			location.setBatteryID(rs.getString("battery_id"));			
			location.setNumberOfMeasurements(rs.getInt("number_of_measurements"));
						
			// The result set is closed explicitly only on success. On the exception path, closing
			// the statement in finally also closes its result set under JDBC rules.
			rs.close();
			
			return location;
		}
		catch (SQLException e)
		{
			// indexOf must be greater than 0, so the phrase is recognised only when it follows
			// other text in the message. Any other SQLException propagates unchanged.
			if (e.getMessage().indexOf("operation for the current cursor position") > 0)
				throw new EspException("location.error.invalid.id" );
			else
				throw e;
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			if (stmt != null) stmt.close();
			if (conn != null) conn.close();
		}	
	}		
	
	/**
	 * Full lookup by location id: fills identity, strap type, alarm counters, ratings, purchase
	 * data, currency and the adaptive reference flag, then trims the three date columns.
	 */
	public LocationBean GetLocation(String locationID) throws Exception
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		LocationBean location = null;
		try
		{
			conn = ConnectionFactory.createConnection();
			
			stmt = conn.prepareStatement(this.QUERY_LOCATION);
			stmt.setString(1, locationID);
			rs = stmt.executeQuery();
			
			rs.next();
			
			location = new LocationBean();
			location.setLocationID(rs.getString("location_id"));
			location.setStringID(rs.getString("string_id"));			
			location.setLastLocation(rs.getBoolean("last_location"));
			location.setSequenceNumber(rs.getInt("sequence_number"));
			location.setStrapTypeID(rs.getInt("strap_type_id"));
			location.setStrapTypeName(rs.getString("strap_type_name"));						
			location.setBatteryID(rs.getString("battery_id"));			
			location.setAlarmState(rs.getInt("alarm_state"));
			location.setNumberOfAlarm(rs.getInt("number_of_alarm"));
			location.setNumberOfWarning(rs.getInt("number_of_warning"));
			location.setNumberOfAcknowledged(rs.getInt("number_of_acknowledged"));			
			location.setDomainName(rs.getString("domain_name"));
			location.setRatedVoltage(rs.getFloat("rated_voltage"));
			location.setRatedConductance(rs.getFloat("rated_conductance"));
			location.setRatedCapacity(rs.getFloat("rated_capacity"));			
			location.setSerialNumber(rs.getString("serial_number"));
			location.setModel(rs.getString("model"));
			location.setPrice(rs.getString("purchase_cost"));
			location.setCurrencyTypeID(rs.getInt("currency_type_id"));
			location.setCurrentTypeName(rs.getString("currency_type_name"));
			location.setAdaptiveReference(rs.getBoolean("adaptive_reference"));
			
			// Non-empty date strings are cut to their first ten characters. For a value shaped
			// like "yyyy-MM-dd hh:mm:ss.fff" this keeps "yyyy-MM-dd". A non-empty value shorter
			// than ten characters would throw StringIndexOutOfBoundsException, which the generic
			// catch rethrows.
			if(rs.getString("manufacturing_date")!=null && !rs.getString("manufacturing_date").equals("")){
				location.setManufacturingDate(rs.getString("manufacturing_date").substring(0,10));
			}
			else{
				// A null or empty date is passed through as is, so the bean may hold null or "".
				location.setManufacturingDate(rs.getString("manufacturing_date"));
			}
			if(rs.getString("installation_date")!=null && !rs.getString("installation_date").equals("")){
				location.setInstallationDate(rs.getString("installation_date").substring(0,10));
			}
			else{
				location.setInstallationDate(rs.getString("installation_date"));
			}
			if(rs.getString("purchase_date")!=null && !rs.getString("purchase_date").equals("")){
				location.setBoughtdate(rs.getString("purchase_date").substring(0,10));
			}
			else{
				location.setBoughtdate(rs.getString("purchase_date"));
			}
	
			rs.close();
			
			return location;
		}
		catch (SQLException e)
		{
			// Two driver messages are translated. The first becomes a general EspException. The
			// second, a read with no current row, becomes EspObjectNotExistsException, letting
			// callers tell a missing location apart from other failures.
			if (e.getMessage().indexOf("operation for the current cursor position") > 0)
				throw new EspException("location.error.invalid.id" );
			else if (e.getMessage().indexOf("has no current row") > 0)
				throw new EspObjectNotExistsException("location.error.invalid.id" );				
			else
				throw e;
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			if (stmt != null) stmt.close();
			if (conn != null) conn.close();
		}	
	}		

	/**
	 * Same mapping as GetLocation(String), but the location is found by string id and battery
	 * index. adaptive_reference is not read here, so that flag keeps the bean's default.
	 */
	public LocationBean GetLocation(String stringID, int batteryIndex) throws Exception
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		LocationBean location = null;
		try
		{
			conn = ConnectionFactory.createConnection();
			
			stmt = conn.prepareStatement(this.QUERY_LOCATION_BY_INDEX);
			stmt.setString(1, stringID);
			stmt.setInt(2, batteryIndex);							
			rs = stmt.executeQuery();
			
			rs.next();
			
			location = new LocationBean();
			location.setLocationID(rs.getString("location_id"));
			location.setStringID(rs.getString("string_id"));			
			location.setLastLocation(rs.getBoolean("last_location"));
			location.setSequenceNumber(rs.getInt("sequence_number"));
			location.setStrapTypeID(rs.getInt("strap_type_id"));
			location.setStrapTypeName(rs.getString("strap_type_name"));						
			location.setBatteryID(rs.getString("battery_id"));			
			location.setAlarmState(rs.getInt("alarm_state"));
			location.setNumberOfAlarm(rs.getInt("number_of_alarm"));
			location.setNumberOfWarning(rs.getInt("number_of_warning"));
			location.setNumberOfAcknowledged(rs.getInt("number_of_acknowledged"));			
			location.setDomainName(rs.getString("domain_name"));
			location.setRatedVoltage(rs.getFloat("rated_voltage"));
			location.setRatedConductance(rs.getFloat("rated_conductance"));
			location.setRatedCapacity(rs.getFloat("rated_capacity"));			
			location.setSerialNumber(rs.getString("serial_number"));
			location.setModel(rs.getString("model"));
			location.setPrice(rs.getString("purchase_cost"));
			location.setCurrencyTypeID(rs.getInt("currency_type_id"));
			location.setCurrentTypeName(rs.getString("currency_type_name"));

			if(rs.getString("manufacturing_date")!=null && !rs.getString("manufacturing_date").equals("")){
				location.setManufacturingDate(rs.getString("manufacturing_date").substring(0,10));
			}
			else{
				location.setManufacturingDate(rs.getString("manufacturing_date"));
			}
			if(rs.getString("installation_date")!=null && !rs.getString("installation_date").equals("")){
				location.setInstallationDate(rs.getString("installation_date").substring(0,10));
			}
			else{
				location.setInstallationDate(rs.getString("installation_date"));
			}
			if(rs.getString("purchase_date")!=null && !rs.getString("purchase_date").equals("")){
				location.setBoughtdate(rs.getString("purchase_date").substring(0,10));
			}
			else{
				location.setBoughtdate(rs.getString("purchase_date"));
			}
			
			rs.close();
			
			return location;
		}
		catch (SQLException e)
		{
			if (e.getMessage().indexOf("operation for the current cursor position") > 0)
				throw new EspException("location.error.invalid.id" );
			else if (e.getMessage().indexOf("has no current row") > 0)
				throw new EspObjectNotExistsException("location.error.invalid.id" );					
			else
				throw e;
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			if (stmt != null) stmt.close();
			if (conn != null) conn.close();
		}		
	}	
	
	/**
	 * Empties the caller's list, then appends one StrapType per row of strap_type. If the query
	 * fails partway, the list keeps whatever rows were already added.
	 */
	public void BuildStrapTypeList(ArrayList list) throws Exception
	{
		list.clear();
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StrapType st = null;
		
		try
		{
			conn = ConnectionFactory.createConnection();			
										
			stmt = conn.prepareStatement("select * from strap_type");
			
			rs = stmt.executeQuery();
			
			while(rs.next())
			{
				st = new StrapType();
				st.setStrapTypeID(rs.getInt("strap_type_id"));
				st.setStrapTypeName(rs.getString("strap_type_name"));
				
				list.add(st);
			}
			
			rs.close();
			
			return;			
		}
		catch (Exception e)
		{
			// The trace is printed before rethrowing, so the failure is logged even when the
			// caller swallows the exception.
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if (stmt != null) stmt.close();
			if (conn != null) conn.close();
		}		
	}	
			
	/**
	 * Fills the caller's list with one LocationBean per row returned for the string, in result
	 * order, after clearing it first.
	 */
	public void GetLocationList(ArrayList list, String stringID, String language) throws Exception
	{
		list.clear();
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		LocationBean location = null;
		
		try
		{
			// The localized battery label is fetched once before connecting, and the same value is
			// handed to every LocationBean constructor in the loop.
			String tmp = GlobalVars.GetProperty("common.object.battery", language);
			
			conn = ConnectionFactory.createConnection();			
										
			stmt = conn.prepareStatement(this.LIST_LOCATION);
			stmt.setString(1, stringID);
			
			rs = stmt.executeQuery();
			
			while(rs.next())
			{
				location = new LocationBean(tmp);				
				location.setLocationID(rs.getString("location_id"));
				location.setStringID(rs.getString("string_id"));				
				location.setBatteryID(rs.getString("battery_id"));
				location.setSequenceNumber(rs.getInt("sequence_number"));
				location.setLastLocation(rs.getBoolean("last_location"));
				location.setStrapTypeID(rs.getInt("strap_type_id"));				
				location.setStrapTypeName(rs.getString("strap_type_name"));				
				location.setAlarmState(rs.getInt("alarm_state"));
				location.setNumberOfAlarm(rs.getInt("number_of_alarm"));
				location.setNumberOfWarning(rs.getInt("number_of_warning"));
				location.setNumberOfAcknowledged(rs.getInt("number_of_acknowledged"));				
				
				list.add(location);
			}
			
			rs.close();
			
			return;			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if (stmt != null) stmt.close();
			if (conn != null) conn.close();
		}
	}
	
	/**
	 * Swaps the battery at a location inside one transaction. The procedure's status code decides
	 * between commit and an EspException that triggers rollback.
	 */
	public void ChangeBattery(String locationID, String oldBatteryID, String newBatteryID) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;
				
		try
		{		
			conn = ConnectionFactory.createConnection();					
			// Autocommit is off so that work done by the procedure before it reports an error code
			// can still be undone by the rollback in catch.
			conn.setAutoCommit(false);
			
			stmt = conn.prepareCall(this.CHANGE_LOCATION_BATTERY);						
			
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, locationID);
			stmt.setString(index++, oldBatteryID);
			stmt.setString(index++, newBatteryID);

			stmt.execute();								
			               
			int result = stmt.getInt(1);
			
			// Codes 1, 2 and 3 name the invalid input. Any other value, including 0, falls to
			// default and the change is committed.
			switch (result)
			{ 	
				case 1:
					throw new EspException("location.error.invalid-location-id");
				case 2:
					throw new EspException("location.error.invalid-new-battery-id");
				case 3:
					throw new EspException("location.error.invalid-old-battery-id");
				default:					
					break;
			}
										
			conn.commit();
		}
		catch (Exception e)
		{
			// EspExceptions thrown from the switch inside try land here too, so an error code
			// always rolls back before propagating.
			if (conn != null) conn.rollback();
			throw e;
		}
		finally
		{
			if (stmt != null) stmt.close();
			if (conn != null) conn.close();
		}		
	}
	
	/**
	 * Sets installation date and strap type for a location. Only status 1 is treated as an error,
	 * and it rolls back; every other code commits.
	 */
	public void UpdateLocation(String locationID, int strapTypeID, String installationDate) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;
				
		try
		{		
			conn = ConnectionFactory.createConnection();					
			conn.setAutoCommit(false);
			
			stmt = conn.prepareCall(this.UPDATE_LOCATION);						
			
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, locationID);
			stmt.setString(index++, installationDate);
			stmt.setInt(index++, strapTypeID);

			stmt.execute();								
			               
			int result = stmt.getInt(1);
			
			if (result == 1)
				throw new EspException("location.error.invalid-strap-type-id");
										
			conn.commit();
		}
		catch (Exception e)
		{
			if (conn != null) conn.rollback();
			throw e;
		}
		finally
		{
			if (stmt != null) stmt.close();
			if (conn != null) conn.close();
		}		
	}	
	
	/**
	 * Resolves a location id from string id and battery index via the VARCHAR output. It commits
	 * after reading and returns the output as given, which may be null.
	 */
	public String GetLocationIDByBatteryIndex(String stringID, int batteryIndex) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;
				
		try
		{		
			conn = ConnectionFactory.createConnection();					
			conn.setAutoCommit(false);
			
			stmt = conn.prepareCall(this.FIND_LOCATION_BY_INDEX);						
			
			int index = 1;
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.setString(index++, stringID);
			stmt.setInt(index++, batteryIndex);

			stmt.execute();								
			                  
			String result = stmt.getString(1);
											
			conn.commit();
			
			return result;
		}
		catch (Exception e)
		{
			if (conn != null) conn.rollback();
			throw e;
		}
		finally
		{
			if (stmt != null) stmt.close();
			if (conn != null) conn.close();
		}		
	}
	
	// Intentionally does nothing
	public void updateAlarmLimit(String limitID, float limitValue, boolean enable)
			throws Exception {
	}
	
	/**
	 * Returns the procedure's integer sensor state unchanged. No transaction is opened; callers
	 * interpret the code.
	 */
	public int GetSensorState(String stringID, int batteryIndex) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;
				
		try
		{		
			conn = ConnectionFactory.createConnection();					
			
			stmt = conn.prepareCall(this.GET_SENSOR_STATE);						
			
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, stringID);
			stmt.setInt(index++, batteryIndex);

			stmt.execute();								
			                  
			return stmt.getInt(1);
		}
		catch (Exception e)
		{			
			throw e;
		}
		finally
		{
			if (stmt != null) stmt.close();
			if (conn != null) conn.close();
		}		
	}	
	
	/**
	 * Reads a BOOLEAN output for the location. Under JDBC, getBoolean returns false when the
	 * output is SQL NULL.
	 */
	public boolean CheckLocationAdaptiveReference(String locationID) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;
				
		try
		{		
			conn = ConnectionFactory.createConnection();					
			
			stmt = conn.prepareCall(this.CHECK_ADAPTIVE_REFERENCE);						
			
			int index = 1;
			stmt.registerOutParameter(index++, Types.BOOLEAN);
			stmt.setString(index++, locationID);

			stmt.execute();								
			                  
			return stmt.getBoolean(1);
		}
		catch (Exception e)
		{			
			throw e;
		}
		finally
		{
			if (stmt != null) stmt.close();
			if (conn != null) conn.close();
		}		
	}
	
	/**
	 * Same check as CheckLocationAdaptiveReference, but the location is addressed by string id and
	 * battery index.
	 */
	public boolean CheckLocationAdaptiveReferenceByStringId(String stringID, int batteryIndex) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;
				
		try
		{		
			conn = ConnectionFactory.createConnection();					
			
			stmt = conn.prepareCall(this.CHECK_ADAPTIVE_REFERENCE_BY_STRING_ID);						
			
			int index = 1;
			stmt.registerOutParameter(index++, Types.BOOLEAN);
			stmt.setString(index++, stringID);
			stmt.setInt(index++, batteryIndex);

			stmt.execute();								
			                  
			return stmt.getBoolean(1);
		}
		catch (Exception e)
		{			
			throw e;
		}
		finally
		{
			if (stmt != null) stmt.close();
			if (conn != null) conn.close();
		}		
	}	
	
	/**
	 * Runs with the connection's default commit mode and reads no status, so nothing here signals
	 * that the location id was unknown.
	 */
	public void UpdateLocationAdaptiveReference(String locationID, boolean adaptiveReference) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;
				
		try
		{		
			conn = ConnectionFactory.createConnection();									
			
			stmt = conn.prepareCall(this.UPDATE_ADAPTIVE_REFERENCE);						
			
			int index = 1;
			stmt.setString(index++, locationID);
			stmt.setBoolean(index++, adaptiveReference);

			stmt.execute();												                  
		}
		catch (Exception e)
		{			
			throw e;
		}
		finally
		{
			if (stmt != null) stmt.close();
			if (conn != null) conn.close();
		}		
	}	
	
	/**
	 * Returns the integer output count for the given string, battery index and report type.
	 */
	public int GetNoReportTimes(String stringID, int batteryIndex, String type) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;
				
		try
		{		
			conn = ConnectionFactory.createConnection();					
			
			stmt = conn.prepareCall(this.GET_NO_REPORT_TIMES);						
			
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, stringID);
			stmt.setInt(index++, batteryIndex);
			stmt.setString(index++, type);

			stmt.execute();								
			                  
			return stmt.getInt(1);
		}
		catch (Exception e)
		{			
			// Rollback is attempted only when autocommit is off, because JDBC rejects rollback on
			// an autocommit connection. This method never changes the mode itself.
			if (conn != null && !conn.getAutoCommit()) conn.rollback();
			throw e;
		}
		finally
		{
			if (stmt != null) stmt.close();
			if (conn != null) conn.close();
		}		
	}	
	
	/**
	 * Stores the count for the given string, battery index and type in its own transaction. Any
	 * exception rolls back before rethrowing.
	 */
	public void SetNoReportTimes(String stringID, int batteryIndex, String type, int times) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;
				
		try
		{		
			conn = ConnectionFactory.createConnection();					
			conn.setAutoCommit(false);
			
			stmt = conn.prepareCall(this.SET_NO_REPORT_TIMES);						
			
			int index = 1;
			stmt.setString(index++, stringID);
			stmt.setInt(index++, batteryIndex);
			stmt.setString(index++, type);		
			stmt.setInt(index++, times);

			stmt.execute();

			conn.commit();												                  
		}
		catch (Exception e)
		{			
			if (conn != null) conn.rollback();
			throw e;
		}
		finally
		{
			if (stmt != null) stmt.close();
			if (conn != null) conn.close();
		}		
	}

	/**
	 * Returns the stored last upload time as a java.util.Date built from the timestamp's epoch
	 * milliseconds, or null when the location has no row. A matching row must hold a non-null
	 * last_upload_date, since getTime is called on it directly.
	 */
	@Override
	public Date GetLastUploadTime(String locationId) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
				
		try
		{		
			conn = ConnectionFactory.createConnection();
			
			stmt = conn.prepareCall(this.GET_LAST_UPLOAD_TIME);						
			
			int index = 1;
			stmt.setString(index++, locationId);
			
			ResultSet rs = stmt.executeQuery();
			
			if (rs.next()) 
			{
				return new Date(rs.getTimestamp(1).getTime());                 
			}
			
			return null;
		}
		catch (Exception e)
		{			
			throw e;
		}
		finally
		{
			if (stmt != null) stmt.close();
			if (conn != null) conn.close();
		}	
	}

	/**
	 * Returns null when no string_location row matches or the battery_id column is NULL.
	 */
	@Override
	public String GetBatteryId(String locationId) throws Exception {
		String batteryId = null;
		Connection conn = null;
		CallableStatement stmt = null;
				
		try
		{		
			conn = ConnectionFactory.createConnection();					
			stmt = conn.prepareCall(this.QUERY_BATTERY_ID);						
			
			int index = 1;
			stmt.setString(index++, locationId);
			
			ResultSet rs = stmt.executeQuery();
			
			if (rs.next()) 
			{
				batteryId = rs.getString(1);                 
			}
			rs.close();
			return batteryId;
		}
		catch (Exception e)
		{			
			throw e;
		}
		finally
		{
			if (stmt != null) stmt.close();
			if (conn != null) conn.close();
		}	
	}
	
	/**
	 * Always returns a GenericObject. When measurements exist, id is set to "" and name to the
	 * latest technician; with none, the object is returned exactly as constructed.
	 */
	public GenericObject GetLastUploadTechnician(String locationId) throws Exception 
	{
		GenericObject result = new GenericObject();
		Connection conn = null;
		CallableStatement stmt = null;
				
		try
		{		
			conn = ConnectionFactory.createConnection();
			
			stmt = conn.prepareCall(this.QUERY_LAST_UPLOAD_TECHNICIAN_ID);						
			
			int index = 1;
			stmt.setString(index++, locationId);
			
			ResultSet rs = stmt.executeQuery();
			
			if (rs.next()) 
			{
				result.setId(""); 
				result.setName(rs.getString("tech_name"));
			}
			
			rs.close();
		
			return result;
		}
		catch (Exception e)
		{			
			throw e;
		}
		finally
		{
			if (stmt != null) stmt.close();
			if (conn != null) conn.close();
		}	
	}
}
