/*
 * Reads and writes event records through stored procedure calls, with each method opening its own
 * connection from ConnectionFactory and closing the statement and then the connection in a finally
 * block. Reads map result-set columns into EventBean or EventType objects, formatting the event
 * time with the caller's SimpleDateFormat. List methods clear and refill a caller-supplied
 * ArrayList rather than returning a new one. Insert and acknowledge turn off auto-commit, commit
 * only after the call succeeds, and roll back on any exception. No instance state is kept beyond
 * the constant call strings.
 */
package com.jalmera.esp.model.event;

import com.jalmera.esp.common.ConnectionFactory;
import com.jalmera.esp.common.EspException;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class EventDAOMssql implements IEventDAO, Serializable
{
	private static final long serialVersionUID = -5819746434602299730L;
	
	/**
	 * JDBC call strings whose ? marks must match, in count and order, the output registrations and
	 * bound values of the method that uses each one.
	 */
	private final String QUERY_EVENT = "{call upGetEvent(?)}";
	private final String LIST_EVENT = "{call upListEventByUserAndObject(?,?,?,?,?,?,?,?)}";
	private final String LIST_EVENT_TYPE = "{call upGetEventTypeList(?,?)}";
	private final String GET_EVENT_TYPE_NAME = "{call upGetEventTypeName(?,?,?)}";
	private final String INSERT_EVENT = "{call upInsertEvent(?,?,?,?,?,?,?,?,?,?)}";
	private final String DELETE_EVENT = "{call upDeleteEvent(?,?)}";
	private final String ACKNOWLEDGE_EVENT = "{call upAcknowledgeEvent(?,?)}";
	
	/**
	 * Builds one EventBean from the first row returned for eventID, with the event time rendered
	 * through the given formatter.
	 */
	public EventBean GetEvent(String eventID, SimpleDateFormat timezone) throws Exception
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;		
		EventBean event = null;
		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(QUERY_EVENT);
		
			
			int index = 1;			
			stmt.setString(index++, eventID);

			rs = stmt.executeQuery();
			// The result of next() is not checked, so when no row comes back, the failure shows up
			// as an SQLException from the column reads below.
			rs.next();
			event = new EventBean(
					rs.getString("event_id"), 
					rs.getInt("event_type_id"), 
					rs.getString("event_type_name"),
					rs.getString("system_object_id"),
					rs.getInt("system_object_level"),
					timezone.format(rs.getObject("event_time")), 
					rs.getString("measurement_id"),
					rs.getString("by_users_id"),
					rs.getString("by_users_name"),
					rs.getString("to_users_id"),
					rs.getString("to_users_name"),
					rs.getBoolean("acknowledged"),
					rs.getString("acknowledged_time"),
					rs.getString("event_description"));
			rs.close();
		}
		catch (SQLException e) 
		{
			// indexOf > 0 requires the cursor-position text to appear after the first character of
			// the message; a message starting with it, or any other SQLException, is rethrown
			// unchanged.
			if (e.getMessage().indexOf("operation for the current cursor position") > 0)
				throw new EspException("event.error.invalid.id");
			else throw e;
		}
		catch (Exception e) 
		{
			throw e;
		}
		finally
		{
			if(stmt!=null) stmt.close();
			if(conn!=null) conn.close();
		}
		
		return event;
	}
	
	public String GetEventTypeName(int eventTypeID, String language) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_EVENT_TYPE_NAME);
			int index = 1;
			// Parameter 1 is the VARCHAR output that carries the name, so the event type id and
			// language bind to positions 2 and 3.
			stmt.registerOutParameter(index++, Types.VARCHAR);
			
			stmt.setInt(index++, eventTypeID);
			stmt.setString(index++, language);
			stmt.execute();
			
			
			// The name is read before finally runs, so it is taken while the statement is still
			// open.
			return stmt.getString(1);
		}
		catch (Exception e) 
		{
			throw e;
		}
		finally
		{
			if(stmt!=null) stmt.close();
			if(conn!=null) conn.close();
		}
	}
	
	public void GetEventTypeList(ArrayList list, int objectLevel, String language) throws Exception
	{
		// The list is cleared before the query runs, so if the call fails the caller gets it empty
		// or partly filled.
		list.clear();
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;		
		EventType type = null;
		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(LIST_EVENT_TYPE);
		
			
			int index = 1;			
			// The level is sent as text, so level 3 is bound as "3".
			stmt.setString(index++, Integer.toString(objectLevel));
			stmt.setString(index++, language);

			rs = stmt.executeQuery();
			while(rs.next())
			{
				type = new EventType();
				type.setEventTypeID(rs.getInt("event_type_id"));
				// The localized title is used when the row has one; otherwise the base
				// event_type_name is used.
				type.setEventTypeName(rs.getString("title") == null ? rs.getString("event_type_name") : rs.getString("title"));
				
				list.add(type);
			}
			rs.close();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if(stmt!=null) stmt.close();
			if(conn!=null) conn.close();
		}
	}	
	
	public void GetEventListByUserAndObject(ArrayList list, String userID, String objectID, int type, int state, String startTime, String endTime, SimpleDateFormat timezone, String language) throws Exception
	{
		// Passes an empty recipient id and puts userID in the by-user slot; note that the private
		// method takes toUserID before byUserID.
		GetEventListByObject(list, "", userID, objectID, type, state, startTime, endTime, timezone, language);
	}
	
	/**
	 * Binds objectID, toUserID, byUserID, type, state, start time, end time and language in that
	 * order, then maps every row to an EventBean with the same columns as GetEvent.
	 */
	private void GetEventListByObject(ArrayList list, String toUserID, String byUserID, String objectID, int type, int state, String startTime, String endTime, SimpleDateFormat timezone, String language) throws Exception
	{
		list.clear();
		
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;		
		EventBean event = null;
		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(LIST_EVENT);
		
			
			int index = 1;			
			stmt.setString(index++, objectID);
			stmt.setString(index++, toUserID);
			stmt.setString(index++, byUserID);
			stmt.setInt(index++, type);
			stmt.setInt(index++, state);
			stmt.setString(index++, startTime);
			stmt.setString(index++, endTime);
			stmt.setString(index++, language);
			
			rs = stmt.executeQuery();
			while(rs.next())
			{
				event = new EventBean();
				
				event.setEventID(rs.getString("event_id"));
				event.setEventTypeID(rs.getInt("event_type_id"));
				// As in the type list, a non-null title overrides event_type_name.
				event.setEventTypeName(rs.getString("title") == null ? rs.getString("event_type_name") : rs.getString("title"));
				event.setObjectID(rs.getString("system_object_id"));
				event.setObjectLevel(rs.getInt("system_object_level"));
				event.setEventTime(timezone.format(rs.getObject("event_time")));
				event.setMeasurementID(rs.getString("measurement_id"));
				event.setToUserID(rs.getString("to_users_id"));
				event.setToUserName(rs.getString("to_users_name"));
				event.setByUserID(rs.getString("by_users_id"));
				event.setByUserName(rs.getString("by_users_name"));
				event.setAcknowledged(rs.getBoolean("acknowledged"));
				event.setAcknowledgedTime(rs.getString("acknowledged_time"));
				event.setEventDescription(rs.getString("event_description"));
				
				list.add(event);
			}
			rs.close();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if(stmt!=null) stmt.close();
			if(conn!=null) conn.close();
		}
	}
	
	/**
	 * Returns the id that the procedure generates for the new event, or throws if the procedure
	 * reports an unknown event type.
	 */
	public String InsertEvent(
			int eventTypeID, 
			String objectID, 
			int objectLevel,
			String eventTime,
			String MeasurementID,
			String byUserID,
			String toUserID,
			String eventDescription) throws Exception
	{
		String eventID = null;

		Connection conn = null;
		CallableStatement stmt = null;
		
		try 
		{
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(INSERT_EVENT);
			
			int result;
			int index = 1; 

			// specify the returned values
			stmt.registerOutParameter(index++, Types.INTEGER);
			// Output 1 is a status code and output 2 the new id; the eight inputs follow in the
			// procedure's order, which puts objectLevel before objectID and eventTime after the
			// user ids.
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.setInt(index++, eventTypeID);
			stmt.setInt(index++, objectLevel);
			stmt.setString(index++, objectID);
			stmt.setString(index++, byUserID);
			stmt.setString(index++, toUserID);
			stmt.setString(index++, eventTime);
			stmt.setString(index++, MeasurementID);
			stmt.setString(index++, eventDescription);
			
			stmt.execute();
			
			result = stmt.getInt(1);
			// Status 1 raises an EspException that the catch below rolls back and rethrows; any
			// other status commits and returns the id from output 2.
			if(result == 1)throw new EspException("event.error.invalid-event-type-id");
			else
			{
				eventID = stmt.getString(2);
				
				conn.commit();
			}
		} 
		catch (Exception e)
		{
			if(conn!=null) conn.rollback();
			throw e;
		} 
		finally
		{ 
			if(stmt!=null) stmt.close(); 
			if(conn!=null) conn.close(); 
		}
		
		return eventID;
	}
	
	/**
	 * Records userID's acknowledgement of the event in one transaction, committing after execute
	 * and rolling back before rethrowing any exception.
	 */
	public void AcknowledgeEvent(String eventID, String userID) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;
		
		try 
		{
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(ACKNOWLEDGE_EVENT);
			
			int index = 1; 

			stmt.setString(index++, eventID);
			stmt.setString(index++, userID);
			
			stmt.execute();
			
			conn.commit();
		} 
		catch (Exception e)
		{
			if(conn!=null) conn.rollback();
			throw e;
		} 
		finally
		{ 
			if(stmt!=null) stmt.close(); 
			if(conn!=null) conn.close(); 
		}
	}
	
	/**
	 * Removes events for objectID; the INTEGER output at position 1 is registered but not read,
	 * and auto-commit is left at the connection's default.
	 */
	public void DeleteEventByObject(String objectID) throws Exception
	{		
		Connection conn = null;
		CallableStatement stmt = null;
		
		try 
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(DELETE_EVENT);
			
			int index = 1; 
			
			// specify the returned values
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, objectID);
		
			stmt.execute();
		} 
		catch (Exception e)
		{
			throw e;
		} 
		finally
		{ 
			if(stmt!=null) stmt.close(); 
			if(conn!=null) conn.close(); 
		}
	}
}
