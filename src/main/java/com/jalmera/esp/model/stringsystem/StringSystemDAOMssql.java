/*
 * Reads and writes string-system records, their contacts, their rectifier state and their
 * discharge events in a SQL Server database, mostly through the stored procedures named by the
 * constant call strings below. Each method that touches the database opens its own connection from
 * ConnectionFactory and binds arguments with a running index that must follow the placeholder
 * order of its call string. It then closes the statement and connection in a finally block, so no
 * connection or state carries over between calls. List readers clear the caller's ArrayList and
 * then fill it row by row. InsertStringSystem, UpdateStringSystem, DeleteStringSystem and their
 * Directly variants turn off auto-commit and turn the procedure's integer result code into an
 * EspException carrying a message key, which their catch block answers with a rollback.
 */
package com.jalmera.esp.model.stringsystem;

import com.jalmera.esp.common.ConnectionFactory;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.EspObjectNotExistsException;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.Contact;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

public class StringSystemDAOMssql implements IStringSystemDAO, Serializable {

	private static final long serialVersionUID = -7868715167678784849L;

	/**
	 * Each JDBC call-escape string puts its output placeholders first, so the methods register out
	 * parameters at index 1 (and 2 for inserts) before binding any input.
	 */
	private final String QUERY_STRING_SYSTEM="{call upQueryStringSystem(?)}";
	private final String LIST_STRING_SYSTEM="{call upListStringSystem(?)}";
	private final String LIST_SS_IN_SYSTEM="{call upListSSInSystem(?)}";
	/**
	 * Inputs are bound in this order: site ID, page number, page size, offset.
	 */
	private final String LIST_STRING_SYSTEM_BY_PAGE="{call upListStringSystemByPage(?,?,?,?)}";
	/**
	 * Fifteen placeholders: two outputs (result code, new ID) followed by thirteen inputs, with
	 * the test interval bound before the description although the method signature lists them the
	 * other way round.
	 */
	private final String INSERT_STRING_SYSTEM="{call upInsertStringSystem(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
	/**
	 * Fourteen placeholders, laid out like INSERT_STRING_SYSTEM but taking a site serial number in
	 * place of the site ID and having no test interval.
	 */
	private final String INSERT_STRING_SYSTEM_DIRECTLY="{call upInsertStringSystemDirectly(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
	private final String UPDATE_STRING_SYSTEM="{call upUpdateStringSystem(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
	/**
	 * Plain SQL rather than a procedure: two UPDATE statements sent in one execution. The first
	 * sets the name, secondary ID, room and description on the string_system row, and the second
	 * copies the same name onto the system_object row with the same ID.
	 */
	private final String UPDATE_STRING_SYSTEM_CONFIG="update string_system set STRING_SYSTEM_NAME = ?, SECONDARY_ID = ?, ROOM_NUMBER = ?, STRING_SYSTEM_DESCRIPTION = ?  where STRING_SYSTEM_ID = ?\n "
			+"update system_object set system_object_name = ? where system_object_id = ?";
	private final String UPDATE_STRING_SYSTEM_DIRECTLY="{call upUpdateStringSystemDirectly(?,?,?,?,?,?)}";
	private final String DELETE_STRING_SYSTEM="{call upDeleteStringSystem(?,?)}";
	private final String DELETE_STRING_SYSTEM_CONTACT="{call upDeleteStringSystemContact(?,?,?)}";
	private final String INSERT_STRING_SYSTEM_CONTACT="{call upInsertStringSystemContact(?,?,?,?,?,?)}";
	private final String QUERY_STRING_SYSTEM_CONTACT_LIST="{call upListStringSystemContact(?,?)}";
	private final String QUERY_NOT_STRING_SYSTEM_CONTACT_LIST="{call upListNotStringSystemContact(?,?)}";
	private final String DISCHARE_EVENT_START="{call upOpenDischargeEvent(?,?)}";
	private final String DISCHARE_EVENT_STOP="{call upCloseDischargeEvent(?,?)}";
	private final String UPDATE_RECTFIER_STATE="{call upUpdateRectfierState(?,?,?,?)}";
	private final String CHECK_CHARGE_STATE="{call upCheckStringChargeState(?,?,?)}";
	private final String GET_RECTFIER_STATE="{call upGetRectfierState(?,?)}";
	private final String GET_NAME_BY_NAME_AND_SITE_SERIAL_NUMBER="{call upGetStringSystemIdByNameAndSiteSerialNumber(?,?,?)}";


	/**
	 * Loads one string system by ID into a fully populated bean, including the alarm state, test
	 * interval, alarm, warning and acknowledged counts and domain name, and maps a missing row to
	 * EspObjectNotExistsException.
	 */
	public StringSystemBean GetStringSystem(String stringSystemID)
			throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StringSystemBean stringSystem = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(QUERY_STRING_SYSTEM);
			stmt.setString(1, stringSystemID);
			rs = stmt.executeQuery();
			// The boolean from next() is not checked, so when no row matches, the first getString
			// below fails with a driver SQLException whose message the catch inspects.
			rs.next();
			stringSystem = new StringSystemBean(rs.getString("string_system_id"),rs.getString("site_id"),
					rs.getString("string_system_name"),rs.getString("secondary_id"),rs.getString("room_number"),
					rs.getInt("enclosure_type_id"),rs.getString("enclosure_type_name"),rs.getInt("battery_type_id"),rs.getString("battery_type_name"),
					rs.getFloat("rated_voltage"),rs.getFloat("rated_conductance"),rs.getFloat("rated_capacity"),
					rs.getInt("number_of_location"),rs.getInt("number_of_string"),rs.getString("string_system_description"));
			stringSystem.setAlarmState(rs.getInt("alarm_state"));
			stringSystem.setTestInterval(rs.getInt("test_interval"));

			stringSystem.setNumberOfAlarm(rs.getInt("number_of_alarm"));
			stringSystem.setNumberOfWarning(rs.getInt("number_of_warning"));
			stringSystem.setNumberOfAcknowledged(rs.getInt("number_of_acknowledged"));
			stringSystem.setDomainName(rs.getString("domain_name"));
			rs.close();

			return stringSystem;
		}
		catch (SQLException e) {
			// Two driver phrasings for reading without a current row are recognised. Because
			// indexOf must be greater than 0, a phrase only matches when it sits past the first
			// character of the message. Any other SQLException is rethrown unchanged.
			if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
				throw new EspObjectNotExistsException("stringsystem.error.invalid.id");
			} 
			else if (e.getMessage().indexOf("has no current row") > 0) {
				throw new EspObjectNotExistsException("stringsystem.error.invalid.id");
			}
			throw e;
		}
		catch (Exception e) {
			throw e;
		} finally {
			// Only the statement and connection are closed here; the result set is closed on the
			// success path above.
			if (stmt != null) {
				stmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * Looks up a string system ID from a site serial number and a name and returns the procedure's
	 * VARCHAR output as is.
	 */
	public String GetIDByNameAndSiteSerialNumber(String siteSerialNumber, String name) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_NAME_BY_NAME_AND_SITE_SERIAL_NUMBER);

			int index = 1;
			// The output occupies index 1, so the serial number and name bind to indexes 2 and 3.
			stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
			stmt.setString(index++, siteSerialNumber);
			stmt.setString(index++, name);

			stmt.execute();

			// The procedure answers "" when no string system matches the name and serial number.
			return stmt.getString(1);
		}
		catch (Exception e) {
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
	 * Replaces the list contents with one EnclosureType per row of enclosure_type, read with a
	 * plain SELECT rather than a procedure; an empty table leaves the list empty.
	 */
	public void getEnclosereTypeList(ArrayList list) throws Exception {
		list.clear();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		EnclosureType et = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement("select * from enclosure_type");
			rs = stmt.executeQuery();
			while (rs.next()) {
				et = new EnclosureType();
				et.setEnclosureTypeID(rs.getInt("enclosure_type_id"));
				et.setEnclosureTypeName(rs.getString("enclosure_type_name"));
				list.add(et);
			}
			rs.close();
		}
		catch (Exception e) {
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
	 * Fills the list with summary beans for the string systems in the given system. Each bean gets
	 * its ID, name, secondary ID, alarm state and alarm, warning and acknowledged counts, and its
	 * other fields keep whatever the no-argument constructor sets.
	 */
	public void GetStringSystemListInSystem(ArrayList list, String systemID) throws Exception {
		list.clear();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StringSystemBean stringSystem = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(LIST_SS_IN_SYSTEM);
			stmt.setString(1, systemID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				stringSystem = new StringSystemBean();

				stringSystem.setStringSystemID(rs.getString("string_system_id"));
				stringSystem.setStringSystemName(rs.getString("string_system_name"));
				stringSystem.setAlarmState(rs.getInt("alarm_state"));
				stringSystem.setNumberOfAlarm(rs.getInt("number_of_alarm"));
				stringSystem.setNumberOfWarning(rs.getInt("number_of_warning"));
				stringSystem.setNumberOfAcknowledged(rs.getInt("number_of_acknowledged"));
				stringSystem.setsecondaryID(rs.getString("secondary_id"));

				list.add(stringSystem);
			}
			rs.close();
		}
		catch (Exception e) {
			// The stack trace is printed before the exception is rethrown, so the caller still
			// receives it.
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

	/**
	 * Fills the list with summary beans for a site's string systems. It reads the same columns as
	 * GetStringSystemListInSystem, plus the enclosure type ID and name.
	 */
	public void GetStringSystemList(ArrayList list, String siteID) throws Exception {
		list.clear();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StringSystemBean stringSystem = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(LIST_STRING_SYSTEM);
			stmt.setString(1, siteID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				stringSystem = new StringSystemBean();

				stringSystem.setStringSystemID(rs.getString("string_system_id"));
				stringSystem.setStringSystemName(rs.getString("string_system_name"));
				stringSystem.setsecondaryID(rs.getString("secondary_id"));
				stringSystem.setNumberOfAlarm(rs.getInt("number_of_alarm"));
				stringSystem.setNumberOfWarning(rs.getInt("number_of_warning"));
				stringSystem.setNumberOfAcknowledged(rs.getInt("number_of_acknowledged"));
				stringSystem.setAlarmState(rs.getInt("alarm_state"));
				stringSystem.setEnclosureTypeID(rs.getInt("enclosure_type_id"));
				stringSystem.setEnclosureTypeName(rs.getString("enclosure_type_name"));
				list.add(stringSystem);
			}
			rs.close();
		}
		catch (Exception e) {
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

	/**
	 * Fills the list with one page of a site's string systems. The page number, page size and
	 * offset are passed to the procedure without any check in this method.
	 */
	public void GetStringSystemListByPage(ArrayList list, String siteID, int pageNumber, int pageSize, int offset)
			throws Exception {
		list.clear();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StringSystemBean stringSystem = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(LIST_STRING_SYSTEM_BY_PAGE);
			stmt.setString(1, siteID);
			stmt.setInt(2, pageNumber);
			stmt.setInt(3, pageSize);
			stmt.setInt(4, offset);

			rs = stmt.executeQuery();
			while (rs.next()) {
				stringSystem = new StringSystemBean();
				
				stringSystem.setStringSystemID(rs.getString("string_system_id"));
				stringSystem.setStringSystemName(rs.getString("string_system_name"));
				stringSystem.setsecondaryID(rs.getString("secondary_id"));
				stringSystem.setNumberOfAlarm(rs.getInt("number_of_alarm"));
				stringSystem.setNumberOfWarning(rs.getInt("number_of_warning"));
				stringSystem.setNumberOfAcknowledged(rs.getInt("number_of_acknowledged"));
				stringSystem.setAlarmState(rs.getInt("alarm_state"));
				// row_count is read from every row into setItemCount, so any bean in the list
				// carries the count the procedure reports alongside the page.
				stringSystem.setItemCount(rs.getInt("row_count"));
				list.add(stringSystem);
			}
			rs.close();

		}
		catch (Exception e) {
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

	/**
	 * Creates a string system under a site ID and returns the new ID taken from the second output
	 * parameter.
	 */
	public String InsertStringSystem(String siteID,
			String stringSystemName, String secondaryID, String roomNumber,
			int enclosureTypeID, int batteryTypeID,
			float ratedVoltage, float ratedConductance, float ratedCapacity, 
			int numberOfLocation, int numberOfString,
			String stringSystemDescription, int testInterval)
			throws Exception {

		String stringSystemID = null;
		Connection conn = null;
		CallableStatement stmt = null;
		try {
			conn = ConnectionFactory.createConnection();
			// Auto-commit is off so the procedure's work is committed only after its result code
			// has been checked.
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(INSERT_STRING_SYSTEM);

			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
			stmt.setString(index++, siteID);
			stmt.setString(index++, stringSystemName);
			stmt.setString(index++, secondaryID);
			stmt.setString(index++, roomNumber);
			stmt.setInt(index++, enclosureTypeID);
			stmt.setInt(index++, batteryTypeID);
			stmt.setFloat(index++, ratedVoltage);
			stmt.setFloat(index++, ratedConductance);
			stmt.setFloat(index++, ratedCapacity);
			stmt.setInt(index++, numberOfLocation);
			stmt.setInt(index++, numberOfString);
			stmt.setInt(index++, testInterval);
			stmt.setString(index++, stringSystemDescription);
			stmt.execute();

			// Result 1 raises the duplicate-name key and result 3 the secondary-ID key. Throwing
			// here jumps to the catch below, which rolls back. Any other code falls through, reads
			// the new ID and commits.
			int result = stmt.getInt(1);
			if (result == 1) {
				throw new EspException("stringsystem.error.duplicate.name");
			}
			if (result == 3) {
				throw new EspException("stringsystem.error.secondaryid.name");
			}
			stringSystemID = stmt.getString(2);

			conn.commit();
		}
		catch (Exception e) {
			// conn is null only when createConnection itself failed, and in that case there is
			// nothing to roll back.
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
		return stringSystemID;
	}

	/**
	 * Follows the same flow as InsertStringSystem, but it identifies the site by serial number and
	 * sends no test interval, so the call has one input fewer.
	 */
	public String InsertStringSystemDirectly(String siteSerialNumber,
			String stringSystemName, String secondaryID, String roomNumber,
			int enclosureTypeID, int batteryTypeID,
			float ratedVoltage, float ratedConductance, float ratedCapacity, 
			int numberOfLocation, int numberOfString,
			String stringSystemDescription)
			throws Exception {

		String stringSystemID = null;
		Connection conn = null;
		CallableStatement stmt = null;
		try {
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(INSERT_STRING_SYSTEM_DIRECTLY);

			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
			stmt.setString(index++, siteSerialNumber);
			stmt.setString(index++, stringSystemName);
			stmt.setString(index++, secondaryID);
			stmt.setString(index++, roomNumber);
			stmt.setInt(index++, enclosureTypeID);
			stmt.setInt(index++, batteryTypeID);
			stmt.setFloat(index++, ratedVoltage);
			stmt.setFloat(index++, ratedConductance);
			stmt.setFloat(index++, ratedCapacity);
			stmt.setInt(index++, numberOfLocation);
			stmt.setInt(index++, numberOfString);
			stmt.setString(index++, stringSystemDescription);
			stmt.execute();

			// The same two result codes are checked as in InsertStringSystem, and a thrown
			// EspException reaches the rollback in the catch.
			int result = stmt.getInt(1);
			if (result == 1) {
				throw new EspException("stringsystem.error.duplicate.name");
			}
			if (result == 3) {
				throw new EspException("stringsystem.error.secondaryid.name");
			}
			
			stringSystemID = stmt.getString(2);

			conn.commit();
		}
		catch (Exception e) {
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
		return stringSystemID;
	}

	/**
	 * Rewrites every editable field of a string system, including its site. Result codes 1, 2 and
	 * 3 each raise a different EspException and roll back, and any other code commits.
	 */
	public void UpdateStringSystem(String stringSystemID,
			String siteID, String stringSystemName, String secondaryID, String
			roomNumber, int enclosureTypeID, int batteryTypeID,
			float ratedVoltage, float ratedConductance, float ratedCapacity, int numberOfLocation,
			int numberOfString, String stringSystemDescription, int testInterval)
			throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		try {
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(UPDATE_STRING_SYSTEM);
			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, stringSystemID);
			stmt.setString(index++, siteID);
			stmt.setString(index++, stringSystemName);
			stmt.setString(index++, secondaryID);
			stmt.setString(index++, roomNumber);
			stmt.setInt(index++, enclosureTypeID);
			stmt.setInt(index++, batteryTypeID);
			stmt.setFloat(index++, ratedVoltage);
			stmt.setFloat(index++, ratedConductance);
			stmt.setFloat(index++, ratedCapacity);
			stmt.setInt(index++, numberOfLocation);
			stmt.setInt(index++, numberOfString);
			stmt.setInt(index++, testInterval);
			stmt.setString(index++, stringSystemDescription);
			stmt.execute();

			int result = stmt.getInt(1);
			if (result == 1) {
				throw new EspException("stringsystem.error.duplicate.name");
			}
			if (result == 2) {
				throw new EspException("stringsystem.error.invalid.site");
			}
			if (result == 3) {
				throw new EspException("stringsystem.error.secondaryid.name");
			}
			conn.commit();
		}
		catch (Exception e) {
			if (conn != null) conn.rollback();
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

	/**
	 * Changes only the name, secondary ID, room number and description. Here result 2 raises
	 * error.existing.measurement rather than an invalid-site key, so the same code means different
	 * things in different procedures.
	 */
	public void UpdateStringSystemDirectly(String stringSystemID,
			String stringSystemName, String secondaryID, String roomNumber,
			String stringSystemDescription)
			throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		try {
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(UPDATE_STRING_SYSTEM_DIRECTLY);
			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, stringSystemID);
			stmt.setString(index++, stringSystemName);
			stmt.setString(index++, secondaryID);
			stmt.setString(index++, roomNumber);
			stmt.setString(index++, stringSystemDescription);
			stmt.execute();

			int result = stmt.getInt(1);
			if (result == 1) {
				throw new EspException("stringsystem.error.duplicate.name");
			}
			if (result == 2) {
				throw new EspException("error.existing.measurement");
			}
			conn.commit();
		}
		catch (Exception e) {
			if (conn != null) conn.rollback();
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

	/**
	 * Deletes a string system, except when the procedure returns 1; that raises
	 * stringsystem.error.has-string and rolls back the transaction.
	 */
	public void DeleteStringSystem(String stringSystemID)
			throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		try {
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(DELETE_STRING_SYSTEM);

			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, stringSystemID);
			stmt.execute();

			int result = stmt.getInt(1);
			if (result == 1) {
				throw new EspException("stringsystem.error.has-string");
			}
			conn.commit();
		}
		catch (Exception e) {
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

	/**
	 * Fills the list with the contacts attached to a string system, building each contact's SMS
	 * address from its cell phone number.
	 */
	public void GetStringSystemContactList(ArrayList list,
			String stringSystemID) throws Exception {
		list.clear();
		Connection conn = null;
		CallableStatement stmt = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(QUERY_STRING_SYSTEM_CONTACT_LIST);

			int index = 1;
			stmt.setString(index++, stringSystemID);
			// The second procedure argument is fixed at 0 for every call.
			stmt.setInt(index++, 0);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				String smsEmail = "";
				// A contact with a null or empty cell phone gets an empty SMS address. Otherwise
				// the dashes are removed from the number and the text number@ in sms_email is
				// replaced by those digits followed by @. For example, cell 555-1234 with
				// sms_email number@gateway gives 5551234@gateway.
				if( (rs.getString("cell_phone") != null && !rs.getString("cell_phone").equals("")) ){
					String cellPhone = Utility.ReplaceStr(rs.getString("cell_phone"), "-", "");
					smsEmail = Utility.ReplaceStr(rs.getString("sms_email"), "number@", cellPhone+"@");
				}
				else
					smsEmail = "";
				
				// Constructor argument order: ID, name, number, email, SMS address, telephone,
				// cell phone, pager, type, message type, warning-only flag.
				list.add(new Contact(rs.getString("users_id"),
						rs.getString("users_name"),
						rs.getString("users_number"), rs.getString("email"), smsEmail, rs
								.getString("telephone"), rs
								.getString("cell_phone"), rs
								.getString("pager_number"),
						rs.getInt("type"), rs.getInt("msg_type"), rs.getBoolean("warning_only")));
			}
			rs.close();
		}
		catch (Exception e) {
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
	 * Lists the users not attached as contacts of the string system. Each one is built with an
	 * empty SMS address and message type 0, while the other fields come from the row.
	 */
	public void GetNotStringSystemContactList(ArrayList list,
			String stringSystemID) throws Exception {
		list.clear();
		Connection conn = null;
		CallableStatement stmt = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(QUERY_NOT_STRING_SYSTEM_CONTACT_LIST);

			int index = 1;
			stmt.setString(index++, stringSystemID);
			stmt.setInt(index++, 0);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				list.add(new Contact(rs.getString("users_id"),
						rs.getString("users_name"),
						rs.getString("users_number"), rs.getString("email"), "",
						rs.getString("telephone"), rs.getString("cell_phone"),
						rs.getString("pager_number"), rs.getInt("type"), 0, rs.getBoolean("warning_only")));
			}
			rs.close();
		}
		catch (Exception e) {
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
	 * Attaches a user as a contact with the given type, message type and alarm-only flag. Result 1
	 * raises stringsystem.error.duplicate.contact. Auto-commit is left at the connection's default
	 * and there is no rollback step.
	 */
	public void InsertContact(String stringSystemID, String userID, int type, int msgType, boolean alarmOnly )
			throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(INSERT_STRING_SYSTEM_CONTACT);

			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, stringSystemID);
			stmt.setString(index++, userID);
			stmt.setInt(index++, type);
			stmt.setInt(index++, msgType);
			stmt.setBoolean(index++, alarmOnly);
			stmt.execute();

			int result = stmt.getInt(1);
			if (result == 1) {
				throw new EspException("stringsystem.error.duplicate.contact");
			}
		}
		catch (Exception e) {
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
	 * Detaches a contact identified by string system, user and type. The call has no output
	 * parameter, so the method reports nothing back to the caller.
	 */
	public void DeleteContact(String stringSystemID, String userID, int type )
			throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(DELETE_STRING_SYSTEM_CONTACT);

			int index = 1;
			stmt.setString(index++, stringSystemID);
			stmt.setString(index++, userID);
			stmt.setInt(index++, type);

			stmt.execute();
		}
		catch (Exception e) {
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
	 * Returns the rectifier state integer from the procedure's output. A SQL NULL output also
	 * reads as 0, because getInt maps NULL to 0.
	 */
	public int  GetRectfierState(String stringSystemID)
			throws Exception {

		int currentRectfireState = 0;
		Connection conn = null;
		CallableStatement stmt = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_RECTFIER_STATE);

			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, stringSystemID);
			stmt.execute();
			currentRectfireState = stmt.getInt(1);
		}
		catch (Exception e) {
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
		return currentRectfireState;
	}

	/**
	 * Asks the procedure about a string's charge state at a time passed as text, and returns its
	 * BOOLEAN output; a SQL NULL output reads as false.
	 */
	public boolean CheckStringChargeState(String stringID, String stateDatetime) throws Exception {
		boolean r = false;
		Connection conn = null;
		CallableStatement stmt = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CHECK_CHARGE_STATE);

			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.BOOLEAN);
			stmt.setString(index++, stringID);
			stmt.setString(index++, stateDatetime);
			stmt.execute();
			r = stmt.getBoolean(1);
		}
		catch (Exception e) {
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
		return r;
	}

	/**
	 * Records a new rectifier state for a string system and returns the procedure's VARCHAR
	 * output.
	 */
	public String UpdateRectfierState(String stringSystemID, int newState, Timestamp stateDatetime)
			throws Exception {
		String result="";
		Connection conn = null;
		CallableStatement stmt = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(UPDATE_RECTFIER_STATE);

			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
			stmt.setString(index++, stringSystemID);
			stmt.setInt(index++, newState);
			// The timestamp is sent as text in Timestamp.toString form, yyyy-mm-dd
			// hh:mm:ss.fffffffff. A null stateDatetime throws NullPointerException here, before
			// the procedure runs, and the finally block still closes the resources.
			stmt.setString(index++, stateDatetime.toString());
			stmt.execute();
			result = stmt.getString(1);
		}
		catch (Exception e) {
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
	 * Opens a discharge event for the string system at eventTime, passing the text through
	 * unchanged. DischargeStopEvent closes the event through a separate procedure with the same
	 * argument layout.
	 */
	public void DischargeStartEvent(String stringSystemID, String eventTime)
			throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(DISCHARE_EVENT_START);

			int index = 1;
			stmt.setString(index++, stringSystemID);
			stmt.setString(index++, eventTime);
			stmt.execute();
		}
		catch (Exception e) {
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

	/**
	 * Closes a discharge event using the same two text arguments as DischargeStartEvent; nothing
	 * is returned.
	 */
	public void DischargeStopEvent(String stringSystemID, String eventTime)
			throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(DISCHARE_EVENT_STOP);

			int index = 1;
			stmt.setString(index++, stringSystemID);
			stmt.setString(index++, eventTime);
			stmt.execute();
		}
		catch (Exception e) {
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

	public void updateAlarmLimit(String limitID, float limitValue,
			boolean enable) throws Exception {
		// Intentionally does nothing.
	}


	/**
	 * Runs the two-statement UPDATE_STRING_SYSTEM_CONFIG, taking every value from the bean. The
	 * bean's own string system ID binds both WHERE clauses, so the bean must carry the ID of the
	 * row to change.
	 */
	@Override
	public void UpdateStringSystemConfig(String id, 
			StringSystemBean stringSystem) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(UPDATE_STRING_SYSTEM_CONFIG);
			int index = 1;

			// Seven parameters in order: name, secondary ID, room, description and ID for
			// string_system, then name and ID again for system_object.
			stmt.setString(index++, stringSystem.getStringSystemName());
			stmt.setString(index++, stringSystem.getsecondaryID());
			stmt.setString(index++, stringSystem.getRoomNumber());
			stmt.setString(index++, stringSystem.getStringSystemDescription());
			stmt.setString(index++, stringSystem.getStringSystemID());
			stmt.setString(index++, stringSystem.getStringSystemName());
			stmt.setString(index++, stringSystem.getStringSystemID());
			// Auto-commit stays at the connection default, so this method does not wrap the two
			// updates in an explicit transaction or roll them back.
			stmt.execute();
		}
		catch (Exception e) {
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

	}

}
