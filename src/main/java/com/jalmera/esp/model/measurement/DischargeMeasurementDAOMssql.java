/*
 * Reads and writes discharge measurements and discharge events in SQL Server, mostly through
 * stored procedures and a few inline queries. Each public method opens its own connection from
 * ConnectionFactory and binds parameters by position. It maps rows onto DischargeMeasurementBean,
 * MeasurementDataSet, DischargeEventBean or SystemObject, then closes the statement and connection
 * in finally. Calls share no state beyond the constant SQL strings, so they can be made in any
 * order. Several readers swallow an SQLException whose message contains a cursor-position phrase
 * and return whatever they had collected up to that point.
 */
package com.jalmera.esp.model.measurement;

import com.jalmera.esp.common.ConnectionFactory;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.common.SystemObject;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Holds no mutable fields; every method works only on its own local variables and a connection it
 * opens itself.
 */
public class DischargeMeasurementDAOMssql implements IDischargeMeasurementDAO{
	
	/**
	 * Call strings use the JDBC escape syntax, and the number of placeholders must equal the
	 * number of parameters bound by the method that uses the string.
	 */
	private final String GET_MEASUREMENT_TIME_LIST = "{call upListDischarge(?,?)}";
    /**
     * Bound in ListDischargeMesaurement as object id, batch id, an empty string, then item id.
     */
    private final String GET_MEASUREMENT_LIST = "{call upListMeasurementDischarge(?,?,?,?)}";
    /**
     * Bound as object id, batch id, item id; unlike GET_MEASUREMENT_LIST there is no empty third
     * argument.
     */
    private final String GET_MEASUREMENT_LIST_USINF_SHORT_BATCH_ID = "{call upListMeasurementDischargeUsingShortBatchId(?,?,?)}";
    private final String GET_LAST_MEASUREMENT = "{call upGetLastMeasurementDischarge(?,?)}";
    /**
     * All eight placeholders are bound as strings, so any numeric conversion happens inside the
     * procedure.
     */
    private final String INSERT_MEASUREMENT = "{call upInsertMeasurementDischargeBatch(?,?,?,?,?,?,?,?)}";
    /**
     * The first placeholder is an output parameter registered as INTEGER; the six inputs start at
     * position 2.
     */
    private final String INSERT_DISCHARGE_EVENT = "{call upInsertDischargeEvent(?,?,?,?,?,?,?)}";
    private final String GET_MEASUREMENT_GROUP = "{call upListDischargeDataByString(?,?,?,?)}";
    private final String GET_DISCHARGE_EVENT_LIST = "{call upListDischargeEvent(?,?)}";
    /**
     * Selects every column, and the reader picks out only the ones it needs by name, so added
     * columns do no harm.
     */
    private final String GET_DISCHARGE_EVENT = "select * from discharge_event where batch_id = ?";
    private final String GET_NEW_DISCHARGE_EVENT_LIST = "{call upListNewDischargeEvent(?,?,?)}";
    private final String GET_RECENT_DISCHARGE_EVENT_LIST = "{call upListRecentDischargeEvent(?)}";
    private final String GET_STRING_DISCHARGE_EVENT_LIST = "{call upListStringDischargeEvent(?)}";
    private final String GET_DISCHARGE_STRING_LIST = "{call upListDischargeStringByBatchId(?)}";
    private final String CALCULATE_COMBINED_JAR_VOLTAGE = "{call upCalculateCombinedVoltage(?)}";
    /**
     * The first placeholder is the output count, followed by two inputs.
     */
    private final String COUNT_NEW_DISCHARGE_EVENT = "{call upCountNewDischargeEvent(?,?,?)}";
    private final String DELETE_LATEST_MEASUREMENT = "{call upDeleteLatestMeasurements(?)}";
    /**
     * Same layout as COUNT_NEW_DISCHARGE_EVENT: output count first, then two inputs.
     */
    private final String COUNT_NEW_DISCHARGE_EVENT_BY_OBJECT_ALONE = "{call upCountNewDischargeEventByObjectAlone(?,?,?)}";
    private final String INSERT_DISCHARGE_MEASUREMENT = "{call upInsertMeasurementDischarge(?,?,?,?,?,?,?,?,?)}";
    private final String INSERT_BATTERY_DISCHARGE_MEASUREMENT_BATCH = "{call upInsertBatteryMeasurementDischargeBatch(?,?,?,?,?,?,?,?,?,?,?)}";
    private final String INSERT_STRING_DISCHARGE_MEASUREMENT_BATCH = "{call upInsertStringMeasurementDischargeBatch(?,?,?,?,?,?,?,?,?,?)}";
    /**
     * Returns the largest measure_index rather than a row count; it matches the count only when
     * indexes run from 1 without gaps (indexes 1..120 give 120).
     */
    private final String COUNT_DISCHARGE_SAMPLE = "select max(measure_index) number_of_samples from measurements_discharge " +
    											  " where batch_id = ?"; 
    /**
     * TOP 1 combined with descending start_date_time picks the newest event for the string and
     * data level.
     */
    private final String GET_LATEST_DISCHARGE_BATCH_ID = "select TOP 1 BATCH_ID from discharge_event " + 
																				" where string_id = ? " + 
																				"and data_level = ? " + 
																				" order by start_date_time desc";
    /**
     * An aggregate without GROUP BY always yields exactly one row, which is 0 when no item-20100
     * rows exist for the batch.
     */
    private final String GET_COMBINED_VOLTAGE_COUNT = "select count(1) as total from MEASUREMENTS_DISCHARGE m " +
														" where batch_id = ? and ITEM_ID = 20100";
    /**
     * The inner query counts item-30000 rows per system object and the outer MAX keeps the largest
     * count; per-object counts 5, 7 and 6 give 7, and no rows give a NULL that getInt reads as 0.
     */
    private final String GET_BATTERY_VOLTAGE_COUNT = "select MAX(total) total from ( " +
														"select SYSTEM_OBJECT_ID, count(SYSTEM_OBJECT_ID) total " +
														" from MEASUREMENTS_DISCHARGE m " +
														"where ITEM_ID = 30000 and BATCH_ID = ? " +
														" GROUP by m.SYSTEM_OBJECT_ID " +
														") a";
    
    /* (non-Javadoc)
	 * @see com.jalmera.esp.model.measurement.IDischargeMeasurementDAO#GetDischargeEventList(java.util.ArrayList, java.lang.String, int, java.text.SimpleDateFormat)
	 */
	public void GetDischargeEventList(ArrayList list,String stringID,int dataLevel, SimpleDateFormat timezone) throws Exception{
		Connection conn = null;
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    DischargeEventBean event = null; 
	    
	    try{
	        
	        conn = ConnectionFactory.createConnection();
	        
	        // Parameter 1 is the string id and parameter 2 the data level, in the order the
	        // procedure expects.
	        stmt = conn.prepareStatement(GET_DISCHARGE_EVENT_LIST);
	        stmt.setString(1,stringID );
	        stmt.setInt(2,dataLevel );
	        
	        rs = stmt.executeQuery();
	        
	        while (rs.next())
	        {
	        	event = new DischargeEventBean();
	        	event.setBatchId(rs.getString("batch_id"));
	        	// SimpleDateFormat.format(Object) accepts the Timestamp returned by getObject
	        	// because Timestamp is a Date.
	        	event.setStartDateTime(timezone.format(rs.getObject("start_date_time")));
	        	event.setEndDateTime(timezone.format(rs.getObject("end_date_time")));
	        	// The display name is the formatted start, two spaces, two dashes, two spaces,
	        	// then the formatted end.
	        	event.setName(timezone.format(rs.getObject("start_date_time")) + "  --  " + timezone.format(rs.getObject("end_date_time")));
	           	// Inserting at index 0 reverses the procedure's order: rows A, B, C end up as C,
	           	// B, A in front of anything the caller's list already held, since the list is
	           	// never cleared.
	           	list.add(0,event);
	        }	               
	    }catch(SQLException e){
	    	// indexOf must be greater than 0, so the phrase has to appear after the first
	    	// character; a message that begins with it is rethrown. On a match the method returns
	    	// normally, and the rows added before the failure stay in the list.
	    	if (e.getMessage().indexOf("operation for the current cursor position") > 0){
				rs.close();
				return;
			}else{
				throw e; 
	        }	
	    }catch(Exception e){
	        throw e;
	    }finally{
	        // Closing the statement also closes any result set still open on it, as JDBC requires.
	        if (stmt != null)
	            stmt.close();
	        if (conn != null)
	            conn.close();
	        }
	
	}
	
	
	public void GetLastDischargeMesaurement(DischargeMeasurementBean dischargeMeasurement,String objectID, int itemID) throws Exception{
	    
	    Connection conn = null;
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    MeasurementDataSet ds = null; 
	    
	    try{
	        
	        conn = ConnectionFactory.createConnection();
	        
	        stmt = conn.prepareStatement(GET_LAST_MEASUREMENT);
	        // The index is incremented after each bind, so the order of setX calls must match the
	        // procedure's parameter order.
	        int index = 1;
	        
	        stmt.setString(index++,objectID);
	        stmt.setInt(index++,itemID);
	        
	        rs = stmt.executeQuery();
	        
	        while (rs.next())
	        {
	        	// Each row becomes one data point carrying only its time and value; item id, index
	        	// and display value stay unset here.
	        	ds = new MeasurementDataSet();
	        	ds.time = rs.getTimestamp("measure_date");
	        	ds.setValue(rs.getFloat("value"));
	        	dischargeMeasurement.getMeasurementData().add(ds);
	        	// The header fields are read while the cursor is on a row, so they end up
	        	// holding the last row's values. With no rows they stay as they were.
	        	setHeader(dischargeMeasurement, rs);
	        }
	        
	        rs.close();
	                
	    }catch(SQLException e){
			if (e.getMessage().indexOf("operation for the current cursor position") > 0){
				rs.close();
				return;
			}else{
				throw e; 
	        }
	    }catch(Exception e){
	        throw e;
	    }finally{
	        if (stmt != null)
	            stmt.close();
	        if (conn != null)
	            conn.close();
	        }
	}
	 
	/**
	 * Sets the bean's header fields from the row under the cursor.
	 */
	private void setHeader(DischargeMeasurementBean dischargeMeasurement, ResultSet rs) throws SQLException {
		// Every result set passed in must contain all six columns, otherwise the getter throws
		// SQLException; the procedures used by both callers have to return them.
		dischargeMeasurement.setDischargeDate(rs.getString("discharge_date"));
		dischargeMeasurement.setItemID(rs.getInt("item_id"));
		dischargeMeasurement.setItemName(rs.getString("item_name"));
		dischargeMeasurement.setMeasurementID(rs.getString("measurement_id"));
		dischargeMeasurement.setObjectID(rs.getString("system_object_id"));
		dischargeMeasurement.setUnit(rs.getString("unit"));
	}

	public void ListDischargeMesaurement(DischargeMeasurementBean dischargeMeasurement, String objectID, int itemID,String batchID, SimpleDateFormat timezone) throws Exception{
		    
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MeasurementDataSet ds = null;
		int index = 1;
		
			    
	    try{
	        
	        conn = ConnectionFactory.createConnection();
	        
	        stmt = conn.prepareStatement(GET_MEASUREMENT_LIST);
	        // The index is reset here and reused below as a row counter after binding.
	        index = 1;
	        
	        
	        stmt.setString(index++,objectID);
	        stmt.setString(index++,batchID);
	        // The third procedure parameter is always given an empty string by this method.
	        stmt.setString(index++,"");
	        stmt.setInt(index++,itemID);
	        
	        rs = stmt.executeQuery();
	        
	        // Restarted at 1 so the first row can be told apart from the rest; the header and
	        // input date come from the first row only, whereas GetLastDischargeMesaurement keeps
	        // the last row's header.
	        index = 1;
	        while (rs.next())
	        {
	        	if(index == 1){
	        		dischargeMeasurement.setInputDate(rs.getString("input_date"));
	        		setHeader(dischargeMeasurement, rs);
	        	}
	        	
	        	ds = new MeasurementDataSet();
	        	
	        	// Item id is read as a string for the data set, while the formatting call below
	        	// reads the same column as an int.
	        	ds.setItemId(rs.getString("item_id"));
	        	
	        	ds.setIndex(rs.getInt("measure_index"));
	        	ds.setValue(rs.getFloat("value"));
	        	// A value of exactly zero gets an empty display string; any nonzero value,
	        	// including a negative one such as -1.5, is formatted by Utility.FormatReading
	        	// according to its item id.
	        	if(Math.abs(rs.getFloat("value")) > 0){
	        		ds.setDisplayValue(Utility.FormatReading(rs.getInt("item_id"),rs.getFloat("value")));
	        	}else{
	        		ds.setDisplayValue("");
	        	}
	        	ds.time = rs.getTimestamp("measure_date");
	        	// The caller's SimpleDateFormat decides both the time zone and the pattern of the
	        	// text.
	        	ds.setTimeAsString(timezone.format(ds.time));
	        	// The unit comes from the header set on the first row, so it is already filled in
	        	// before the first data set is built.
	        	ds.setUnit(dischargeMeasurement.getUnit());
	        	dischargeMeasurement.getMeasurementData().add(ds);
	        	index++;
	        		        					        	
	        	
	        }
	        
	        rs.close();
	                
	    }catch(SQLException e){
			if (e.getMessage().indexOf("operation for the current cursor position") > 0){
				rs.close();
				return;
			}else{
				throw e; 
	        }
	    }catch(Exception e){
	        throw e;
	    }finally{
	        if (stmt != null)
	            stmt.close();
	        if (conn != null)
	            conn.close();
	        }
		
	}
	
	public void BuildDischargeMesaurementItemList(ArrayList list, String objectID, int itemID) throws Exception{
	    
	    Connection conn = null;
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    int index = 1;
	    String time = null; 
	    
	    try{
	        
	        conn = ConnectionFactory.createConnection();
	        
	        stmt = conn.prepareStatement(GET_MEASUREMENT_TIME_LIST);
	        index = 1;
	        
	        
	        stmt.setString(index++,objectID);
	        stmt.setInt(index++,itemID);
	        
	        rs = stmt.executeQuery();
	        
	        // Appends one discharge_date string per row in procedure order, after any entries the
	        // caller's list already holds.
	        while (rs.next())
	        {
	        	time = new String(); 
	        	time = rs.getString("discharge_date");
	        	list.add(time);
	        }
	        
	        rs.close();
	                
	    }catch(SQLException e){
			if (e.getMessage().indexOf("operation for the current cursor position") > 0){
				rs.close();
				return;
			}else{
				throw e; 
	        }
	    }catch(Exception e){
	        throw e;
	    }finally{
	        if (stmt != null)
	            stmt.close();
	        if (conn != null)
	            conn.close();
	        }
	}
		
	public void GetMeasurementGroup(ArrayList List,String objectID,String dischargeDate,String measurementDate,int itemID) throws Exception{
	    
	    Connection conn = null;
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    int index = 1;
	    MeasurementDataSet ds = null;
	    
	    try{
	        
	        conn = ConnectionFactory.createConnection();
	        index = 1;
	        stmt = conn.prepareStatement(GET_MEASUREMENT_GROUP);
	        // The caller's list is cleared before the query runs, so a failure afterwards leaves
	        // it empty or partly filled rather than with its old contents.
	        List.clear();
	        
	        stmt.setString(index++, objectID);
	        stmt.setString(index++, dischargeDate);
	        stmt.setString(index++, measurementDate);
	        stmt.setInt(index++, itemID);
	        
	        rs = stmt.executeQuery();
	        
	        // Data sets are numbered by position, starting from 0 (three rows give 0, 1, 2), not
	        // by any index column in the database.
	        index = 0;
	        while (rs.next()){
	        	ds = new MeasurementDataSet();
	        	ds.setIndex(index);
	        	ds.setValue(rs.getFloat("value"));
	        	List.add(ds);
	        	index++;
	        }
	        rs.close();
	        
	    }catch(SQLException e){
			if (e.getMessage().indexOf("operation for the current cursor position") > 0){
				rs.close();
				return;
			}else{
				throw e; 
	        }
	    }catch(Exception e){
	        throw e;
	    }finally{
	        if (stmt != null)
	            stmt.close();
	        if (conn != null)
	            conn.close();
	        }
	}
		
	public void InsertDischargeMesaurement(String stringID, String userID, String dischargeDate, String measurementDate, String current, String voltage, String capacity, String batteryVoltage) throws Exception{
		    
		Connection conn = null;
		PreparedStatement stmt = null;
		int index = 1;
		   
		try{
			conn = ConnectionFactory.createConnection();
			// With auto-commit off, the procedure's changes become permanent only at commit below,
			// and the catch block can undo them.
			conn.setAutoCommit(false);
	       	stmt = conn.prepareStatement(INSERT_MEASUREMENT);
	       	index = 1;
	       
	       	stmt.setString(index++,stringID);
	       	stmt.setString(index++,userID);
	       	stmt.setString(index++,dischargeDate);  // discharge Date
	       	stmt.setString(index++,measurementDate);  // measurement Date
	       	stmt.setString(index++,current);
	       	stmt.setString(index++,voltage);
	       	stmt.setString(index++,capacity);
	       	stmt.setString(index++,batteryVoltage);
	       	stmt.execute();
	       	conn.commit();
		}catch(Exception e){
			// Rolls back, then rethrows the original exception; if rollback itself throws, that
			// new exception is propagated instead.
			if (conn != null) conn.rollback();
		    throw e;
		}finally{
		    if (stmt != null)
		        stmt.close();
		    if (conn != null)
		        conn.close();
		    }
	}
	    
	
	public void InsertDischargeMeasurement(String stringID, String userID, String dischargeDate, String measurementDate, int itemID, float value, boolean lastValue, String batchID, int measurementIndex) throws Exception{
	    
		Connection conn = null;
		PreparedStatement stmt = null;
		int index = 1;
		   
		try{
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
	       	stmt = conn.prepareStatement(INSERT_DISCHARGE_MEASUREMENT);
	       	index = 1;
	       
	       	// This procedure takes item id and value first, then string id and user id, which is a
	       	// different order from INSERT_MEASUREMENT.
	       	stmt.setInt(index++,itemID);
	       	stmt.setFloat(index++,value);
	       	stmt.setString(index++,stringID);
	       	stmt.setString(index++,userID);
	       	stmt.setString(index++,dischargeDate);
	       	stmt.setString(index++,measurementDate);
	       	// The flag is bound as a boolean, and the batch id and measurement index follow it as
	       	// the last two parameters.
	       	stmt.setBoolean(index++, lastValue);
	       	stmt.setString(index++, batchID);
	       	stmt.setInt(index++, measurementIndex);
	       	stmt.execute();
	       	conn.commit();
		}catch(Exception e){
			if (conn != null) conn.rollback();
		    throw e;
		}finally{
		    if (stmt != null)
		        stmt.close();
		    if (conn != null)
		        conn.close();
		    }
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.measurement.IDischargeMeasurementDAO#InsertBatteryDischargeMesaurementBatch(java.lang.String, int, java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int, int, java.lang.String, java.lang.String)
	 */
	public void InsertBatteryDischargeMesaurementBatch(String stringID, int batteryIndex, String batchID, String userID, String dischargeDate, String measurementDate, int itemID, int firstIndex, int maxIndex, String valueList, String timeList) throws Exception{
		    
		Connection conn = null;
		PreparedStatement stmt = null;
		int index = 1;
		   
		try{
			conn = ConnectionFactory.createConnection();
			// Runs the whole batch in one transaction, so the procedure's work is committed
			// together or rolled back together.
			conn.setAutoCommit(false);
	       	stmt = conn.prepareStatement(INSERT_BATTERY_DISCHARGE_MEASUREMENT_BATCH);
	       	index = 1;
	       
	       	stmt.setString(index++,stringID);
	       	// The battery index sits between the string id and the batch id, which is the only
	       	// positional difference from the string batch insert.
	       	stmt.setInt(index++, batteryIndex);
	       	stmt.setString(index++, batchID);
	       	stmt.setString(index++,userID);
	       	stmt.setString(index++,dischargeDate);  // discharge Date
	       	stmt.setString(index++,measurementDate);  // measurement Date
	       	stmt.setInt(index++, itemID);
	       	stmt.setInt(index++, firstIndex);
	       	stmt.setInt(index++, maxIndex);
	       	// The values and times are each sent as one string parameter; firstIndex and maxIndex
	       	// are sent as ints beside them.
	       	stmt.setString(index++, valueList);
	       	stmt.setString(index++, timeList);
	       	stmt.execute();
	       	conn.commit();
		}catch(Exception e){
			if (conn != null) conn.rollback();
		    throw e;
		}finally{
		    if (stmt != null)
		        stmt.close();
		    if (conn != null)
		        conn.close();
		    }
	}
	    
	
	/**
	 * Same flow as InsertBatteryDischargeMesaurementBatch, but without a battery index, so ten
	 * placeholders are bound.
	 */
	public void InsertStringDischargeMesaurementBatch(String stringID, String batchID, String userID, String dischargeDate, String measurementDate, int itemID, int firstIndex, int maxIndex, String valueList, String timeList) throws Exception{
	    
		Connection conn = null;
		PreparedStatement stmt = null;
		int index = 1;
		   
		try{
			conn = ConnectionFactory.createConnection();
			// A single transaction wraps the procedure call; on any exception the catch rolls it
			// back before rethrowing.
			conn.setAutoCommit(false);
	       	stmt = conn.prepareStatement(INSERT_STRING_DISCHARGE_MEASUREMENT_BATCH);
	       	index = 1;
	       
	       	stmt.setString(index++,stringID);
	       	stmt.setString(index++, batchID);
	       	stmt.setString(index++,userID);
	       	stmt.setString(index++,dischargeDate);  // discharge Date
	       	stmt.setString(index++,measurementDate);  // measurement Date
	       	stmt.setInt(index++, itemID);
	       	stmt.setInt(index++, firstIndex);
	       	stmt.setInt(index++, maxIndex);
	       	stmt.setString(index++, valueList);
	       	stmt.setString(index++, timeList);
	       	stmt.execute();
	       	conn.commit();
		}catch(Exception e){
			if (conn != null) conn.rollback();
		    throw e;
		}finally{
		    if (stmt != null)
		        stmt.close();
		    if (conn != null)
		        conn.close();
		    }
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.measurement.IDischargeMeasurementDAO#InsertDischargeEvent(java.lang.String, java.lang.String, java.sql.Timestamp, java.sql.Timestamp, int, int)
	 */
	public int InsertDischargeEvent(String stringID, String batchID, Timestamp startDateTime, Timestamp endDateTime, int numberOfSamples, int dataLevel) throws Exception{
		    
		Connection conn = null;
		CallableStatement stmt = null;
		int index = 1;
		
		try{
			conn = ConnectionFactory.createConnection();
		   	// prepareCall is needed here, because only a CallableStatement can register and read
		   	// an output parameter.
		   	stmt = conn.prepareCall(INSERT_DISCHARGE_EVENT);
		   	index = 1;
		   	// The output parameter must be registered before execute, and it takes position 1, so
		   	// every input shifts to position 2 onwards.
		   	stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
		    // The batch id is bound before the string id here, the reverse of the order in the
		    // method's own parameter list.
		    stmt.setString(index++, batchID);
		    stmt.setTimestamp(index++, startDateTime);
		    stmt.setTimestamp(index++, endDateTime);
		    stmt.setString(index++, stringID);
		    stmt.setInt(index++, numberOfSamples);
		    stmt.setInt(index++, dataLevel);
		    
		    // Auto-commit is left as it is, so the insert runs in the connection's default commit
		    // mode.
		    stmt.execute();
		    // The procedure's integer output is returned; an SQL NULL would read as 0. The finally
		    // block still closes the statement and connection after this return.
		    return stmt.getInt(1);
		}catch(Exception e){
		    throw e;
		}finally{
		    if (stmt != null)
		        stmt.close();
		    if (conn != null)
		        conn.close();
		    }
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.measurement.IDischargeMeasurementDAO#GetRecentDischargeEventList(java.lang.String, java.text.SimpleDateFormat)
	 */
	public ArrayList GetRecentDischargeEventList(String userId, SimpleDateFormat timezone) throws Exception{
			
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DischargeEventBean event = null;
		// A new list is built on each call, so an empty result gives an empty list, never null.
		ArrayList list = new ArrayList();
		
		try{
		
		conn = ConnectionFactory.createConnection();
			
		stmt = conn.prepareStatement(GET_RECENT_DISCHARGE_EVENT_LIST);
		
		stmt.setString(1, userId);
		
		rs = stmt.executeQuery();
			
		while (rs.next()){
		    event = new DischargeEventBean();
		    // The batch id comes from event_batch_id, and the plant name from string_system_name,
		    // in this procedure's result.
		    event.setBatchId(rs.getString("event_batch_id"));
		    event.setStartDateTime(timezone.format(rs.getObject("start_date_time")));
		    event.setEndDateTime(timezone.format(rs.getObject("end_date_time")));
		    event.setSiteName(rs.getString("site_name"));
		    event.setPlantName(rs.getString("string_system_name"));
		    list.add(event);
		}
			            
		rs.close();
			
		}catch(Exception e){
		    throw e;
		}finally{
		    if (stmt != null)
		        stmt.close();
		    if (conn != null)
		        conn.close();
		    }
		
		return list;
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.measurement.IDischargeMeasurementDAO#GetNewDischargeEventList(java.lang.String, java.lang.String, java.lang.String, java.text.SimpleDateFormat)
	 */
	public ArrayList GetNewDischargeEventList(String objectId, String userId, String objectLevel, SimpleDateFormat timezone) throws Exception{
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DischargeEventBean event = null;
		// A new list on each call, filled in the order the procedure returns rows.
		ArrayList list = new ArrayList();
		
		try{
			
			conn = ConnectionFactory.createConnection();
				
			stmt = conn.prepareStatement(GET_NEW_DISCHARGE_EVENT_LIST);
			
			// Binds three inputs in order: object id, user id, object level.
			stmt.setString(1, objectId);
			stmt.setString(2, userId);
			stmt.setString(3, objectLevel);
			
			rs = stmt.executeQuery();
				
			while (rs.next()){
			    event = new DischargeEventBean();
			    event.setBatchId(rs.getString("event_batch_id"));
			    event.setStartDateTime(timezone.format(rs.getObject("start_date_time")));
			    event.setEndDateTime(timezone.format(rs.getObject("end_date_time")));
			    event.setSiteName(rs.getString("site_name"));
			    event.setPlantName(rs.getString("string_system_name"));
			    list.add(event);
			}
				            
			rs.close();
				
		}catch(Exception e){
			throw e;
		}finally{
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
			}
			
		return list;
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.measurement.IDischargeMeasurementDAO#CountNewDischargeEvent(java.lang.String, java.lang.String)
	 */
	public int  CountNewDischargeEvent(String objectId,  String objectLevel) throws Exception{
			
		CallableStatement stmt = null;
		Connection conn = null;
		DischargeEventBean event = null;
		ArrayList list = new ArrayList();
		int count = 0;
			
		try{
				
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(COUNT_NEW_DISCHARGE_EVENT);
			
			int index = 1;
            // Position 1 is the output count; the object id and object level follow it as inputs.
            stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, objectId);
		    stmt.setString(index++, objectLevel);
		    
		    stmt.execute();
		    // The count comes from the output parameter, not from a result set; an SQL NULL reads
		    // as 0.
		    count = stmt.getInt(1);		  
		   	return count;
		}catch(Exception e){
			throw e;
		}finally{
			 if (stmt != null)
			      	stmt.close();
			 if (conn != null)
			      conn.close();
			}
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.measurement.IDischargeMeasurementDAO#CountNewDischargeEventByUser(java.lang.String, java.lang.String)
	 */
	public int CountNewDischargeEventByUser(String objectId, String userId) throws Exception{
		
		CallableStatement stmt = null;
		Connection conn = null;
		DischargeEventBean event = null;
		ArrayList list = new ArrayList();
		int count = 0;
		
		try{
			conn = ConnectionFactory.createConnection();
			// Calls the by-object-alone count procedure, passing object id and user id.
			stmt = conn.prepareCall(COUNT_NEW_DISCHARGE_EVENT_BY_OBJECT_ALONE);
			
			int index = 1;
			// Registered as INTEGER output at position 1 before the two inputs are bound.
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, objectId);
			stmt.setString(index++, userId);
				    
			stmt.execute();
			count = stmt.getInt(1);		  
			return count;
		}catch(Exception e){
		    throw e;
		}finally{
			if (stmt != null)
		    	stmt.close();
			if (conn != null)
		    	conn.close();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.measurement.IDischargeMeasurementDAO#GetDischargeStringList(java.lang.String)
	 */
	public ArrayList GetDischargeStringList(String shortBatchId) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DischargeEventBean event = null;           
		ArrayList list = new ArrayList();
           
		try{
                      
			conn = ConnectionFactory.createConnection();
                                
			stmt = conn.prepareStatement(GET_DISCHARGE_STRING_LIST);
			stmt.setString(1,shortBatchId);
			
			rs = stmt.executeQuery();
			
			while (rs.next()){
				
				// Each row becomes a SystemObject holding only the string's id and name.
				SystemObject string = new SystemObject();
				string.setObjectID(rs.getString("string_id"));
                string.setObjectName(rs.getString("string_name"));
			      
			    list.add(string);
			}

			rs.close();
			
		}catch (Exception e){
		    throw e;
		}finally{
		    if (stmt != null)
		      	stmt.close();
		    if (conn != null)
		        conn.close();
		}
		
		return list;
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.measurement.IDischargeMeasurementDAO#ListDischargeMesaurementUsingShortBatchId(java.lang.String, int, java.lang.String, java.text.SimpleDateFormat)
	 */
	public ArrayList ListDischargeMesaurementUsingShortBatchId(String objectID, int itemID,String batchID, SimpleDateFormat timezone) throws Exception{
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		MeasurementDataSet ds = null;
		int index = 1;
		ArrayList result = new ArrayList(); 
			    
		try{
				
			conn = ConnectionFactory.createConnection();
			
			stmt = conn.prepareStatement(GET_MEASUREMENT_LIST_USINF_SHORT_BATCH_ID);
			
			index = 1;
			
			stmt.setString(index++,objectID);
			stmt.setString(index++,batchID);
			
			// The item id takes position 3, since this procedure has no empty-string argument.
			stmt.setInt(index++,itemID);
			
			rs = stmt.executeQuery();
			
			index = 1;
			while (rs.next())
			{
				
			    ds = new MeasurementDataSet();
			    	
			    ds.setIndex(rs.getInt("measure_index"));
			    ds.setValue(rs.getFloat("value"));
			    // Same display rule as ListDischargeMesaurement: zero shows as an empty string and
			    // any nonzero value is formatted per item id.
			    if(Math.abs(rs.getFloat("value")) > 0){
			    	ds.setDisplayValue(Utility.FormatReading(rs.getInt("item_id"),rs.getFloat("value")));
			    }else{
			    	ds.setDisplayValue("");
			    }
			    ds.time = rs.getTimestamp("measure_date");
			    ds.setTimeAsString(timezone.format(ds.time));
			    // The unit is always empty here, because this method has no header bean to copy it
			    // from.
			    ds.setUnit("");
			    result.add(ds);
			    index++;
			   
			}
			
			rs.close();
			    
		}catch(SQLException e){
			// Unlike the other readers, this one closes the result set on a matching message but
			// still rethrows, so the caller gets the exception and none of the rows read so far.
			if (e.getMessage().indexOf("operation for the current cursor position") > 0){
				rs.close();
			}
			throw e; 
		}catch(Exception e){ 
			throw e;
		}finally{
			if (stmt != null)
		    	stmt.close();
			if (conn != null)
		    	conn.close();
		}
	
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.measurement.IDischargeMeasurementDAO#GetStringDischargeEventList(java.lang.String, java.text.SimpleDateFormat)
	 */
	public ArrayList GetStringDischargeEventList(String stringId, SimpleDateFormat timezone) throws Exception{
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DischargeEventBean event = null;
		ArrayList list = new ArrayList();
			
		try{
			conn = ConnectionFactory.createConnection();
				
			stmt = conn.prepareStatement(GET_STRING_DISCHARGE_EVENT_LIST);
			stmt.setString(1, stringId);
				    
			rs = stmt.executeQuery();
			    
			while (rs.next()){
					event = new DischargeEventBean();
					event.setBatchId(rs.getString("batch_id"));
					// Start and end times are formatted with the caller's SimpleDateFormat; the
					// batch id column here is batch_id, not event_batch_id.
					event.setStartDateTime(timezone.format(rs.getObject("start_date_time")));
					event.setEndDateTime(timezone.format(rs.getObject("end_date_time")));
					event.setSiteName(rs.getString("site_name"));
					event.setPlantName(rs.getString("string_system_name"));
					list.add(event);
			   }
			   rs.close();
			   // The list is returned from inside the try, and finally still closes the statement
			   // and connection.
			   return list;
		     }catch(Exception e){
		    	 throw e;
		     }finally{
		    	 if (stmt != null)
		    		 stmt.close();
		    	 if (conn != null)
		    		 conn.close();
		     }
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.measurement.IDischargeMeasurementDAO#CountDischargeSample(java.lang.String)
	 */
	public int CountDischargeSample(String batchId) throws Exception{
		
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		int count = 0;
		
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(COUNT_DISCHARGE_SAMPLE);
			
			stmt.setString(1, batchId);
			
			rs = stmt.executeQuery();
			// A MAX aggregate without GROUP BY always returns exactly one row, so next() is true
			// even when the batch has no samples.
			rs.next();
			// MAX over no rows is NULL, which getInt reads as 0, so an unknown batch gives 0.
			count = rs.getInt(1);
			
			rs.close();
		}catch(Exception e){
			throw e;
		}finally{
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
		
		return count;
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.measurement.IDischargeMeasurementDAO#CalculateCombinedJarVoltage(java.lang.String)
	 */
	public void CalculateCombinedJarVoltage ( String batchId) throws Exception{
		    
		PreparedStatement stmt = null;
		Connection conn = null;
		    
		try{
		    conn = ConnectionFactory.createConnection();
		    // A plain PreparedStatement is enough because this procedure returns no output
		    // parameter, and the call runs in the connection's default commit mode.
		    stmt = conn.prepareStatement(CALCULATE_COMBINED_JAR_VOLTAGE);
		    stmt.setString(1, batchId);
		    stmt.execute();
		     
		}catch(Exception e){
		    throw e;
		}finally{
		    if (stmt != null)
			stmt.close();
		    if (conn != null)
			conn.close();
		 }
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.measurement.IDischargeMeasurementDAO#DeleteLatestMeasurement(java.lang.String)
	 */
	public void DeleteLatestMeasurement(String stringId) throws Exception{
		
		PreparedStatement stmt = null;
		Connection conn = null;
		
		try{
			conn = ConnectionFactory.createConnection();
			// Runs in the connection's default commit mode; this method sets no transaction
			// boundaries of its own.
			stmt = conn.prepareStatement(DELETE_LATEST_MEASUREMENT);
			stmt.setString(1, stringId);
			stmt.execute();
		}catch(Exception e){
			throw e;
		}finally{
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.measurement.IDischargeMeasurementDAO#GetLatestDischargeBatchId(java.lang.String, int)
	 */
	public String GetLatestDischargeBatchId(String stringId, int dataLevel)
			throws Exception {
				
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		String result = null;
		
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GET_LATEST_DISCHARGE_BATCH_ID);
			stmt.setString(1, stringId);
			stmt.setInt(2, dataLevel);
			rs = stmt.executeQuery();
			// Stays null when the string has no event at the requested data level.
			if (rs.next()){
				result = rs.getString(1);
			}
			rs.close();
		}catch(Exception e){
			throw e;
		}finally{
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.measurement.IDischargeMeasurementDAO#GetCombinedVoltageCount(java.lang.String)
	 */
	public int GetCombinedVoltageCount(String batchId) throws Exception{
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		int result = 0;
		
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GET_COMBINED_VOLTAGE_COUNT);
			stmt.setString(1, batchId);
			rs =  stmt.executeQuery();
			// count always yields one row, so the result is 0 when the batch has no item-20100
			// rows.
			if (rs.next()){
				result = rs.getInt(1);
			}
			
			rs.close();
			
		}catch(Exception e){
			throw e;
		}finally{
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.measurement.IDischargeMeasurementDAO#GetBatteryVoltageCount(java.lang.String)
	 */
	public int GetBatteryVoltageCount( String batchId ) throws Exception{
		
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		int result = 0;
		
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GET_BATTERY_VOLTAGE_COUNT);
			stmt.setString(1, batchId);
			rs =  stmt.executeQuery();
			// The outer MAX always yields one row; its NULL for an empty batch reads as 0.
			if (rs.next()){
				result = rs.getInt(1);
			}
			
			rs.close();
			
		}catch(Exception e){
			throw e;
		}finally{
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
		
		return result;
		
	}
	
	/* (non-Javadoc)
	 * @see com.jalmera.esp.model.measurement.IDischargeMeasurementDAO#GetDischargeEvent(java.lang.String, java.text.SimpleDateFormat)
	 */
	public DischargeEventBean GetDischargeEvent(String batchId, SimpleDateFormat timezone) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
	    DischargeEventBean event = null; 
	    
	    try{
	        
	        conn = ConnectionFactory.createConnection();
	        
	        stmt = conn.prepareStatement(GET_DISCHARGE_EVENT);
	        stmt.setString(1,batchId );
	        
	        rs = stmt.executeQuery();
	        
	        // Only the first row is used; when no event has the batch id, null is returned.
	        if (rs.next()){
	        	event = new DischargeEventBean();
	        	event.setBatchId(rs.getString("batch_id"));
	        	event.setStartDateTime(timezone.format(rs.getObject("start_date_time")));
	        	event.setEndDateTime(timezone.format(rs.getObject("end_date_time")));
	        	event.setName(timezone.format(rs.getObject("start_date_time")) + "  --  " + timezone.format(rs.getObject("end_date_time")));
	        }	               
	    }catch(SQLException e){
	    	// On a matching message the method falls through to return event: null if the failure
	    	// came before the first row, otherwise whatever fields had been set.
	    	if (e.getMessage().indexOf("operation for the current cursor position") > 0){
				rs.close();
			}else{
				throw e; 
	        }	
	    }catch(Exception e){
	        throw e;
	    }finally{
	        if (stmt != null)
	            stmt.close();
	        if (conn != null)
	            conn.close();
	        }

		return event;
	}

}
