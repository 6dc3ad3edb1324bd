/*
 * Maps battery records between SQL Server stored procedures or bundle-supplied SQL text and the
 * bean objects the rest of the application uses. Every method opens its own connection from
 * ConnectionFactory, binds its arguments by position, runs one statement and closes the statement
 * and connection in a finally block, so no connection or cursor is shared between calls. Read
 * methods copy each result row into a new BatteryBean, CurrencyType, BatteryType or
 * RecycledBatteryBean and append it to a caller-supplied list that is cleared first. Most write
 * methods turn off auto-commit, read an integer status from the first output parameter, turn known
 * nonzero codes into an EspException message key with rollback, and commit otherwise.
 */
package com.jalmera.esp.model.battery;

import com.jalmera.esp.common.ConnectionFactory;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.ResourcesFactory;
import com.jalmera.esp.model.batteryspec.BatteryType;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.struts.util.MessageResources;

/**
 * Has no mutable fields; the only instance members are the final call strings below, so each
 * method's behaviour depends only on its arguments and the database.
 */
public class BatteryDAOMssql implements IBatteryDAO, Serializable {

	private static final long serialVersionUID = -635236344431720043L;

	/**
	 * Each constant is a JDBC escape-syntax procedure call; the number of ? marks must equal the
	 * outputs registered plus the inputs bound by the method that uses it, e.g. this one has one
	 * input, the battery id bound by GetBattery.
	 */
	private final String QUERY_BATTERY = "{call upQueryBattery(?)}";

	/**
	 * Twelve placeholders: the first is the integer status output read by UpdateBattery, and the
	 * remaining eleven are its inputs in bind order.
	 */
	private final String UPDATE_BATTERY = "{call upUpdateBattery(?,?,?,?,?,?,?,?,?,?,?,?)}";

	/**
	 * Ten placeholders: the status output plus the nine inputs bound by UpdateStringBattery.
	 */
	private final String UPDATE_STRING_BATTERY = "{call upUpdateStringBattery(?,?,?,?,?,?,?,?,?,?)}";

	private final String UPDATE_BATTERY_SERIAL_NUMBER = "{call upUpdateBatterySerialNUmber(?,?,?)}";

	/**
	 * The first placeholder is a VARCHAR output carrying the spec id; the second is the battery id
	 * input.
	 */
	private final String GET_BATTERY_SPEC_ID = "{call upGetSpecificationIdByBatteryId(?,?)}";

	private final String DELETE_BATTERY = "{call upDeleteBattery(?,?)}";

	private final String DELETE_BATTERY_HISTORY = "{call upDeleteBatteryHistoryParameter(?,?,?,?,?)}";

	private final String MOVE_BATTERY = "{call upMoveBattery(?,?,?,?,?)}";

	private final String LIST_BATTERY = "{call upListBattery(?,?)}";

	private final String LIST_RECYCLE_BATTERY = "{call upListRecycleBin()}";

	private final String LIST_COMBOX_RECYCLE_BATTERY = "{call upListComboxRecycleBin()}";

	private final String LIST_RECYCLE_BATTERY_PARAMETER = "{call upListRecycleBinParameter(?,?,?)}";

	private final String LIST_BATTERY_BY_PARAMETER = "{call upListBatteryByParameter(?,?,?,?,?)}";

	private final String LIST_BATTERY_BY_PAGE = "{call upListBatteryByPage(?,?,?,?,?)}";

	/**
	 * Fifteen placeholders: two outputs (status and a returned string) followed by the thirteen
	 * inputs of ChangeLocationBatteryByNewOne.
	 */
	private final String CHANGE_LOCATION_BATTERY_BY_NEW_ONE = "{call upChangeLocationBatteryByNewOne(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";

	private final String CHANGE_LOCATION_BATTERY_BY_NEW_ONE_FROM_WAREHOUSE = "{call upChangeLocationBatteryByOldOneFromWarehouse(?,?,?,?,?,?,?,?,?)}";

	/**
	 * Ten placeholders: two outputs and the eight inputs of
	 * ChangeStringBatteryByOldOneFromWarehouse.
	 */
	private final String CHANGE_STRING_BATTERY_BY_OLD_ONE_FROM_WAREHOUSE = "{call upChangeStringBatteryByOldOneFromWarehouse(?,?,?,?,?,?,?,?,?,?)}";

	/**
	 * Thirteen placeholders: two outputs followed by eleven inputs; the warehouse insert below has
	 * the same shape.
	 */
	private final String INSERT_BATTERY_INTO_STRING = "{call upInsertBatteryIntoString(?,?,?,?,?,?,?,?,?,?,?,?,?)}";

	private final String INSERT_BATTERY_INTO_WAREHOUSE = "{call upInsertBatteryIntoWarehouse(?,?,?,?,?,?,?,?,?,?,?,?,?)}";

	private final String HAS_WAREHOUSE_BATTERY = "{call upHasWarehouseBattery(?,?)}";

	/**
	 * Returns the battery row for the id with its spec, cost, location and rated electrical
	 * values, or null when the procedure returns no row. Only the first row is read; any further
	 * rows are ignored.
	 */
	@Override
	public BatteryBean GetBattery(String batteryID) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		BatteryBean battery = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(QUERY_BATTERY);
			stmt.setString(1, batteryID);

			rs = stmt.executeQuery();
			if (rs.next()) {
				battery = new BatteryBean();
				battery.setBatteryID(rs.getString("battery_id"));
				battery.setBatteryTypeID(rs.getInt("battery_type_id"));
				battery.setBatteryTypeName(rs.getString("battery_type_name"));
				battery.setLocationTypeID(rs.getInt("location_type_id"));
				battery.setSpecID(rs.getString("spec_id"));
				battery.setModelNumber(rs.getString("model_number"));
				battery.setManufacturer(rs.getString("manufacturer_name"));
				// java.sql.Date.toString gives yyyy-mm-dd, exactly ten characters, so the
				// substring keeps the whole value, e.g. 2010-03-15; a null column becomes an empty
				// string rather than null.
				if (rs.getDate("manufacturing_date") == null)
					battery.setManufacturingDate("");
				else
					battery.setManufacturingDate(rs
							.getDate("manufacturing_date").toString()
							.substring(0, 10));
				if (rs.getDate("purchase_date") == null)
					battery.setPurchaseDate("");
				else
					battery.setPurchaseDate(rs.getDate("purchase_date")
							.toString().substring(0, 10));
				battery.setPurchaseCost(rs.getFloat("purchase_cost"));
				battery.setCurrencyTypeID(rs.getInt("currency_type_id"));
				battery.setCurrencyTypeName(rs.getString("currency_type_name"));
				battery.setSerialNumber(rs.getString("serial_number"));
				battery.setObjectID(rs.getString("system_object_id"));
				battery.setObjectLevel(rs.getInt("system_object_level"));
				battery.setReceiveDate(rs.getString("receive_date"));
				battery.setNumberOfCell(rs.getInt("number_of_cells"));
				battery.setPairsOfPosts(rs.getInt("pairs_of_posts"));
				battery.setCellConfiguration(rs
						.getString("cell_configuration_name"));
				battery.setBatteryVoltage(rs.getInt("rated_battery_voltage"));
				battery.setCellVoltage(rs.getInt("rated_cell_voltage"));
				battery.setBatteryConductance(rs
						.getInt("rated_battery_conductance"));
				battery.setCellConductance(rs.getInt("rated_cell_conductance"));
				battery.setBatteryCapacity(rs.getInt("rated_battery_capacity"));
				battery.setCellCapacity(rs.getInt("rated_cell_capacity"));
				battery.setCapacityUnitName(rs.getString("capacity_unit_name"));
				battery.setInstallCellConfigID(rs
						.getInt("install_cell_config_ID"));
				battery.setInstallCellConfigName(rs
						.getString("install_cell_config_name"));
				battery.setInstallStateID(rs.getInt("install_state_id"));
				battery.setInstallStateName(rs.getString("install_state_name"));

			}
			// The result set is closed only on the normal path; after an exception only the
			// statement and connection are closed in finally.
			rs.close();

		} catch (SQLException e) {
			// an invalid cursor position means the battery id is unknown
			if (!(e.getMessage()
					.indexOf("operation for the current cursor position") > 0)) {
				// A message without the phrase, or with it at position zero, is rethrown
				// unchanged.
				throw e;
			} else {
				// Replaces the driver error with the application's message key, dropping the
				// SQLException detail.
				throw new EspException("battery.error.invalid-id");
			}

		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
		// Reached only when no exception occurred; null here means no matching row.
		return battery;
	}

	/**
	 * Replaces the list contents with every currency_type row as CurrencyType objects. The list is
	 * emptied before connecting, so on failure the caller is left with an empty or partly filled
	 * list.
	 */
	@Override
	public void GetCurrencyTypeList(ArrayList list) throws Exception {
		list.clear();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		CurrencyType ct = null;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn
					.prepareStatement("select * from currency_type");

			rs = stmt.executeQuery();
			while (rs.next()) {
				ct = new CurrencyType();
				ct.setCurrencyTypeID(rs.getInt("currency_type_id"));
				ct.setCurrencyTypeName(rs.getString("currency_type_name"));
				list.add(ct);
			}
			rs.close();
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Same pattern as the currency list: the list is cleared, then refilled with one BatteryType
	 * per battery_type row.
	 */
	@Override
	public void GetBatteryTypeList(ArrayList list) throws Exception {
		list.clear();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		BatteryType bt = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement("select * from battery_type");

			rs = stmt.executeQuery();
			while (rs.next()) {
				bt = new BatteryType();
				bt.setBatteryTypeID(rs.getInt("battery_type_id"));
				bt.setBatteryTypeName(rs.getString("battery_type_name"));
				list.add(bt);
			}
			rs.close();
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}

	}

	/**
	 * Fetches one page of batteries at an object and location type. The paging is done by the
	 * procedure, which receives page number, page size and offset exactly as given; each row also
	 * carries row_count, copied into the bean's item count.
	 */
	@Override
	public void GetBatteryListByPage(ArrayList list, String objectID,
			int locationTypeID, int pageNumber, int pageSize, int offset)
			throws Exception {
		list.clear();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		BatteryBean battery = null;
		int index = 1;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(LIST_BATTERY_BY_PAGE);
			// Binding order must match the procedure's five placeholders: object id, location
			// type, page number, page size, offset.
			stmt.setString(index++, objectID);
			stmt.setInt(index++, locationTypeID);
			stmt.setInt(index++, pageNumber);
			stmt.setInt(index++, pageSize);
			stmt.setInt(index++, offset);
			rs = stmt.executeQuery();
			while (rs.next()) {
				battery = new BatteryBean();
				battery.setBatteryID(rs.getString("battery_id"));
				battery.setBatteryTypeID(rs.getInt("battery_type_id"));
				battery.setBatteryTypeName(rs.getString("battery_type_name"));
				battery.setLocationTypeID(rs.getInt("location_type_id"));
				battery.setSpecID(rs.getString("spec_id"));
				battery.setModelNumber(rs.getString("model_number"));
				battery.setManufacturer(rs.getString("manufacturer_name"));

				// Dates arrive as strings here. A non-empty value is cut to its first ten
				// characters, e.g. 2010-03-15 00:00:00.0 becomes 2010-03-15, while null or empty
				// is stored as is; a non-empty value shorter than ten characters would raise
				// StringIndexOutOfBoundsException.
				if (rs.getString("manufacturing_date") != null
						&& !rs.getString("manufacturing_date").equals(""))
					battery.setManufacturingDate(rs
							.getString("manufacturing_date").substring(0, 10));
				else
					battery.setManufacturingDate(rs
							.getString("manufacturing_date"));

				if (rs.getString("purchase_date") != null
						&& !rs.getString("purchase_date").equals(""))
					battery.setPurchaseDate(rs.getString("purchase_date")
							.substring(0, 10));
				else
					battery.setPurchaseDate(rs.getString("purchase_date"));

				battery.setPurchaseCost(rs.getFloat("purchase_cost"));
				battery.setCurrencyTypeID(rs.getInt("currency_type_id"));
				battery.setCurrencyTypeName(rs.getString("currency_type_name"));
				battery.setSerialNumber(rs.getString("serial_number"));
				battery.setObjectID(rs.getString("system_object_id"));
				battery.setObjectLevel(rs.getInt("system_object_level"));
				battery.setReceiveDate(rs.getString("receive_date"));
				// The same row_count value is repeated on every row of the page.
				battery.setItemCount(rs.getInt("row_count"));
				list.add(battery);
			}
			rs.close();
		} catch (Exception e) {
			// Prints the stack trace and rethrows, so the error goes both to standard error and to
			// the caller.
			e.printStackTrace();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}

	}

	/**
	 * Lists batteries at an object filtered by location type, battery type, capacity and voltage;
	 * how each filter value is matched is decided by the procedure.
	 */
	@Override
	public void GetBatteryListByParameter(ArrayList list, String objectID,
			int locationTypeID, int batteryTypeID, int batteryCapacity,
			int batteryVoltage) throws Exception {
		list.clear();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		BatteryBean battery = null;
		int index = 1;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(LIST_BATTERY_BY_PARAMETER);
			stmt.setString(index++, objectID);
			stmt.setInt(index++, locationTypeID);
			stmt.setInt(index++, batteryTypeID);
			stmt.setInt(index++, batteryCapacity);
			stmt.setInt(index++, batteryVoltage);

			rs = stmt.executeQuery();
			while (rs.next()) {
				battery = new BatteryBean();
				battery.setBatteryID(rs.getString("battery_id"));
				battery.setBatteryTypeID(rs.getInt("battery_type_id"));
				battery.setBatteryTypeName(rs.getString("battery_type_name"));
				battery.setLocationTypeID(rs.getInt("location_type_id"));
				battery.setSpecID(rs.getString("spec_id"));
				battery.setModelNumber(rs.getString("model_number"));
				battery.setManufacturer(rs.getString("manufacturer_name"));

				// Only null is checked here: a null date leaves the bean's field at its default,
				// and any non-null value must be at least ten characters long.
				if (rs.getString("manufacturing_date") != null)
					battery.setManufacturingDate(rs
							.getString("manufacturing_date").substring(0, 10));
				if (rs.getString("purchase_date") != null)
					battery.setPurchaseDate(rs.getString("purchase_date")
							.substring(0, 10));

				battery.setPurchaseCost(rs.getFloat("purchase_cost"));
				battery.setSerialNumber(rs.getString("serial_number"));

				battery.setObjectID(rs.getString("system_object_id"));
				battery.setObjectLevel(rs.getInt("system_object_level"));
				battery.setReceiveDate(rs.getString("receive_date"));

				battery.setCurrencyTypeID(rs.getInt("currency_type_id"));
				battery.setCurrencyTypeName(rs.getString("currency_type_name"));

				list.add(battery);
			}
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Lists every battery at an object for one location type, with the same per-row mapping as
	 * GetBatteryListByParameter but without the extra filters.
	 */
	@Override
	public void GetBatteryList(ArrayList list, String objectID,
			int locationTypeID) throws Exception {
		list.clear();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		BatteryBean battery = null;
		int index = 1;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(LIST_BATTERY);
			stmt.setString(index++, objectID);
			stmt.setInt(index++, locationTypeID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				battery = new BatteryBean();
				battery.setBatteryID(rs.getString("battery_id"));
				battery.setBatteryTypeID(rs.getInt("battery_type_id"));
				battery.setBatteryTypeName(rs.getString("battery_type_name"));
				battery.setLocationTypeID(rs.getInt("location_type_id"));
				battery.setSpecID(rs.getString("spec_id"));
				battery.setModelNumber(rs.getString("model_number"));
				battery.setManufacturer(rs.getString("manufacturer_name"));
				// Same date rule as the filtered list: null skips the setter, otherwise the first
				// ten characters are kept.
				if (rs.getString("manufacturing_date") != null)
					battery.setManufacturingDate(rs
							.getString("manufacturing_date").substring(0, 10));
				if (rs.getString("purchase_date") != null)
					battery.setPurchaseDate(rs.getString("purchase_date")
							.substring(0, 10));
				battery.setPurchaseCost(rs.getFloat("purchase_cost"));
				battery.setSerialNumber(rs.getString("serial_number"));
				battery.setObjectID(rs.getString("system_object_id"));
				battery.setObjectLevel(rs.getInt("system_object_level"));
				battery.setReceiveDate(rs.getString("receive_date"));
				battery.setCurrencyTypeID(rs.getInt("currency_type_id"));
				battery.setCurrencyTypeName(rs.getString("currency_type_name"));

				list.add(battery);
			}
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Reads the spec id through an output parameter rather than a result set: the VARCHAR output
	 * is registered at position 1 before the battery id is bound at position 2, and getString(1)
	 * is valid only after execute.
	 */
	@Override
	public String GetBatterySpecID(String batteryID) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_BATTERY_SPEC_ID);
			int index = 1;
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.setString(index++, batteryID);
			stmt.execute();
			// Returning inside try still runs finally, so the statement and connection close after
			// the value has been read.
			return stmt.getString(1);

		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}

	}

	/**
	 * Calls the string insert procedure with spec, serial number, purchase data, installation
	 * date, count and install settings, all in one transaction, and returns the procedure's second
	 * output. Status 1 means the string id is invalid.
	 */
	@Override
	public String InsertBatteryIntoString(String stringID, String specID,
			String serialNumber, String manufacturingDate, String purchaseDate,
			float purchaseCost, int currencyTypeID, String installationDate,
			int count, int installCellConfigID, int installStateID)
			throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			// With auto-commit off, the procedure's changes take effect only at the explicit
			// commit below; any exception, including the EspException thrown for status 1, reaches
			// the catch and is rolled back.
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(INSERT_BATTERY_INTO_STRING);
			int index = 1;
			// Outputs take positions 1 and 2, so inputs start at 3; changing this order shifts
			// every later index.
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.setString(index++, stringID);
			stmt.setString(index++, specID);
			stmt.setString(index++, serialNumber);
			stmt.setString(index++, manufacturingDate);
			stmt.setString(index++, purchaseDate);
			stmt.setFloat(index++, purchaseCost);
			stmt.setInt(index++, currencyTypeID);
			stmt.setString(index++, installationDate);
			stmt.setInt(index++, count);
			stmt.setInt(index++, installCellConfigID);
			stmt.setInt(index++, installStateID);
			stmt.execute();
			int result = stmt.getInt(1);

			// Status 1 aborts; any other value, such as 0, commits and returns the second output.
			if (result == 1) {
				throw new EspException("battery.error.invalid-string-id");
			} else {
				conn.commit();
				return stmt.getString(2);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Rollback runs only if a connection was obtained; if rollback itself throws, that
			// exception replaces the original one.
			if (conn != null) conn.rollback();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Calls the warehouse insert procedure with spec, model, type, dates, cost, target object and
	 * count in one transaction; status 1 maps to an invalid object id and rolls back, and anything
	 * else commits and returns the second output string.
	 */
	@Override
	public String InsertBatteryIntoWarehouse(String specID, String model,
			int batteryTypeID, String manufacturingDate, String receiveDate,
			String serialNumber, String purchaseDate, float purchaseCost,
			int currencyTypeID, String objectID, int objectLevel, int count)
			throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(INSERT_BATTERY_INTO_WAREHOUSE);
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.registerOutParameter(index++, Types.VARCHAR);
			// Inputs follow the procedure's placeholder order, not the Java signature:
			// manufacturingDate is bound before batteryTypeID.
			stmt.setString(index++, specID);
			stmt.setString(index++, model);
			stmt.setString(index++, manufacturingDate);
			stmt.setInt(index++, batteryTypeID);
			stmt.setString(index++, serialNumber);
			stmt.setString(index++, purchaseDate);
			stmt.setFloat(index++, purchaseCost);
			stmt.setInt(index++, currencyTypeID);
			stmt.setString(index++, objectID);
			stmt.setInt(index++, objectLevel);
			stmt.setInt(index++, count);
			stmt.execute();

			int result = stmt.getInt(1);
			if (result == 1) {
				throw new EspException("battery.error.invalid-object-id");
			} else {
				conn.commit();
				return stmt.getString(2);
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (conn != null) conn.rollback();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Updates one battery's spec, model, type, dates, serial number, cost and install settings in
	 * one transaction; status 1 is reported as a duplicated serial number and rolls back.
	 */
	@Override
	public void UpdateBattery(String batteryID, String specID, String model,
			int batteryTypeID, String manufacturingDate, String receiveDate,
			String serialNumber, String purchaseDate, float purchageCost,
			int currencyTypeID, int installCellConfigID, int installStateID)
			throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(UPDATE_BATTERY);
			int index = 1;

			// Position 1 is the status output, so batteryID sits at 2 and installStateID lands at
			// 12, the last placeholder.
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, batteryID);
			stmt.setString(index++, specID);
			stmt.setString(index++, model);

			stmt.setString(index++, manufacturingDate);
			stmt.setInt(index++, batteryTypeID);
			stmt.setString(index++, serialNumber);
			stmt.setString(index++, purchaseDate);
			stmt.setFloat(index++, purchageCost);
			stmt.setInt(index++, currencyTypeID);
			stmt.setInt(index++, installCellConfigID);
			stmt.setInt(index++, installStateID);
			stmt.execute();
			int result = stmt.getInt(1);
			if (result == 1) {
				throw new EspException("battery.error.duplicated-serial-number");
			} else
				conn.commit();
		} catch (Exception e) {
			// Rollback happens before the stack trace is printed here, the reverse of the insert
			// methods; both happen before the rethrow.
			if (conn != null) conn.rollback();
			e.printStackTrace();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Applies installation date, dates, cost and install settings to a string under updateFlag,
	 * whose meaning is decided by the procedure; status 1 raises the duplicated serial number key
	 * and rolls back.
	 */
	@Override
	public void UpdateStringBattery(String stringID, String installationDate,
			String manufacturingDate, String purchaseDate, float purchageCost,
			int currencyTypeID, int installCellConfigID, int installStateID,
			int updateFlag) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(UPDATE_STRING_BATTERY);
			int index = 1;

			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, stringID);
			stmt.setString(index++, installationDate);

			stmt.setString(index++, manufacturingDate);
			stmt.setString(index++, purchaseDate);
			stmt.setFloat(index++, purchageCost);
			stmt.setInt(index++, currencyTypeID);
			stmt.setInt(index++, installCellConfigID);
			stmt.setInt(index++, installStateID);
			stmt.setInt(index++, updateFlag);
			stmt.execute();
			int result = stmt.getInt(1);
			if (result == 1) {
				throw new EspException("battery.error.duplicated-serial-number");
			} else
				conn.commit();
		} catch (Exception e) {
			if (conn != null) conn.rollback();
			e.printStackTrace();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Changes one battery's serial number; status 1 raises the duplicated serial number key. No
	 * transaction is started here, so the procedure runs under the connection's own commit mode
	 * and this method issues no commit or rollback.
	 */
	@Override
	public void UpdateBatterySerialNumber(String batteryID, String serialNumber)
			throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(UPDATE_BATTERY_SERIAL_NUMBER);
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, batteryID);
			stmt.setString(index++, serialNumber);
			stmt.execute();
			int result = stmt.getInt(1);
			if (result == 1) {
				throw new EspException("battery.error.duplicated-serial-number");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Deletes a battery in one transaction; status 1 means the battery is in use, and the throw
	 * lands in the catch, which rolls the delete back.
	 */
	@Override
	public void DeleteBattery(String batteryID) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false); // default is true

			stmt = conn.prepareCall(DELETE_BATTERY);
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, batteryID);
			stmt.execute();
			if (stmt.getInt(1) == 1)
				throw new EspException("battery.error.battery-in-use");
			conn.commit();
		} catch (Exception e) {
			if (conn != null) conn.rollback();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}

	}

	/**
	 * Deletes recycle-bin history with SQL text taken from the SQL resource bundle instead of a
	 * procedure constant. An isDeletedAll of 1 runs the unfiltered statement; any other value,
	 * e.g. 0 or 2, runs the filtered one with site, string system and string names bound in that
	 * order.
	 */
	@Override
	public void DeleteBatteryHistoryByParameter(int isDeletedAll,
			String siteName, String stringSystemName, String stringName)
			throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		// The bundle is fetched before the try, so a failure here escapes before any connection is
		// opened.
		MessageResources resources = ResourcesFactory.getSqlInstance();
		try {

			conn = ConnectionFactory.createConnection();
			if (isDeletedAll == 1) {
				String sql = resources
						.getMessage("recyclebin.delete.batteryHistory.all");
				stmt = conn.prepareStatement(sql);
				// Auto-commit is switched off after prepare here but before prepare in the other
				// branch; either way it comes before executeUpdate, so the commit covers the
				// delete.
				conn.setAutoCommit(false);

				stmt.executeUpdate();
				conn.commit();

			} else {
				String sql = resources
						.getMessage("recyclebin.delete.batteryHistory");

				conn.setAutoCommit(false);
				stmt = conn.prepareStatement(sql);

				int index = 1;
				stmt.setString(index++, siteName);
				stmt.setString(index++, stringSystemName);
				stmt.setString(index++, stringName);
				stmt.executeUpdate();
				conn.commit();

			}
		} catch (Exception e) {
			if (conn != null) conn.rollback();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Moves a battery to another system object and level with a receive date, in one transaction;
	 * status 1 means the target object id is invalid and the move is rolled back.
	 */
	@Override
	public void MoveBattery(String batteryID, String objectID, int objectLevel,
			String receiveDate) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false); // default is true
			stmt = conn.prepareCall(MOVE_BATTERY);
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, batteryID);
			stmt.setString(index++, objectID);
			stmt.setInt(index++, objectLevel);
			stmt.setString(index++, receiveDate);
			stmt.execute();
			if (stmt.getInt(1) == 1)
				throw new EspException("battery.error.invalid-object-id");
			conn.commit();
		} catch (Exception e) {
			if (conn != null) conn.rollback();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Installs a battery built from spec and purchase data at a location and returns the second
	 * output string, in one transaction. Status 1 means an invalid location, 2 an invalid new
	 * object and 3 a duplicate serial number; any other value, e.g. 0, commits.
	 */
	@Override
	public String ChangeLocationBatteryByNewOne(String locationID,
			String specID, String serialNumber, String manufacturingDate,
			String purchaseDate, float purchaseCost, int currencyTypeID,
			int newLocationTypeID, String newSystemObjectID,
			int newSystemObjectLevel, String installationDate,
			int installCellConfigID, int installStateID) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(CHANGE_LOCATION_BATTERY_BY_NEW_ONE);
			int index = 1;

			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.setString(index++, locationID);
			stmt.setString(index++, specID);
			stmt.setString(index++, serialNumber);
			stmt.setString(index++, manufacturingDate);
			stmt.setString(index++, purchaseDate);
			stmt.setFloat(index++, purchaseCost);
			stmt.setInt(index++, currencyTypeID);
			stmt.setInt(index++, newLocationTypeID);
			stmt.setString(index++, newSystemObjectID);
			stmt.setInt(index++, newSystemObjectLevel);
			stmt.setString(index++, installationDate);
			stmt.setInt(index++, installCellConfigID);
			stmt.setInt(index++, installStateID);
			stmt.execute();

			// Every numbered case throws, so none falls through; the throw is caught below and
			// triggers rollback.
			switch (stmt.getInt(1)) {
			case 1:
				throw new EspException("battery.error.invalid-location-id");
			case 2:
				throw new EspException("battery.error.invalid-new-object-id");
			case 3:
				throw new EspException("battery.error.duplicate-serial-number");
			default:
				conn.commit();
				return stmt.getString(2);

			}

		} catch (Exception e) {
			if (conn != null) conn.rollback();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}

	}

	/**
	 * Uses the constant named CHANGE_LOCATION_BATTERY_BY_NEW_ONE_FROM_WAREHOUSE, which calls the
	 * OldOneFromWarehouse procedure. Codes 1 to 4 mean invalid location, invalid battery, battery
	 * not in the warehouse and invalid new object; anything else commits, and nothing is returned.
	 */
	@Override
	public void ChangeLocationBatteryByOldOneFromWarehouse(String locationID,
			String batteryID, int newLocationTypeID, String newSystemObjectID,
			int newSystemObjectLevel, String installationDate,
			int installCellConfigID, int installStateID) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn
					.prepareCall(CHANGE_LOCATION_BATTERY_BY_NEW_ONE_FROM_WAREHOUSE);
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, locationID);
			stmt.setString(index++, batteryID);
			stmt.setInt(index++, newLocationTypeID);
			stmt.setString(index++, newSystemObjectID);
			stmt.setInt(index++, newSystemObjectLevel);
			stmt.setString(index++, installationDate);
			stmt.setInt(index++, installCellConfigID);
			stmt.setInt(index++, installStateID);
			stmt.execute();
			switch (stmt.getInt(1)) {
			case 1:
				throw new EspException("battery.error.invalid-location-id");
			case 2:
				throw new EspException("battery.error.invalid-battery-id");
			case 3:
				throw new EspException(
						"battery.error.no-such-battery-in-warehouse");
			case 4:
				throw new EspException("battery.error.invalid-new-object-id");
			default:
				conn.commit();
				break;

			}

		} catch (Exception e) {
			if (conn != null) conn.rollback();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Same flow as the single-location variant but for a whole string: all battery ids go in one
	 * string parameter, in a format set by the procedure, and the second output is returned. Codes
	 * 1 to 4 match that variant, 6 means an invalid string id, and 5 or any other value falls to
	 * the default and commits.
	 */
	@Override
	public String ChangeStringBatteryByOldOneFromWarehouse(String stringID,
			String batteryIDList, int newLocationTypeID,
			String newSystemObjectID, int newSystemObjectLevel,
			String installationDate, int installCellConfigID, int installStateID)
			throws Exception {
		String locationIDList = "";
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(CHANGE_STRING_BATTERY_BY_OLD_ONE_FROM_WAREHOUSE);
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.setString(index++, stringID);
			stmt.setString(index++, batteryIDList);
			stmt.setInt(index++, newLocationTypeID);
			stmt.setString(index++, newSystemObjectID);
			stmt.setInt(index++, newSystemObjectLevel);
			stmt.setString(index++, installationDate);
			stmt.setInt(index++, installCellConfigID);
			stmt.setInt(index++, installStateID);
			stmt.execute();
			switch (stmt.getInt(1)) {
			case 1:
				throw new EspException("battery.error.invalid-location-id");
			case 2:
				throw new EspException("battery.error.invalid-battery-id");
			case 3:
				throw new EspException("battery.error.no-such-battery-in-warehouse");
			case 4:
				throw new EspException("battery.error.invalid-new-object-id");
			case 6:
				throw new EspException("battery.error.invalid-string-id");
			default:
				// The output is read before the commit and returned as the procedure produced it.
				locationIDList = stmt.getString(2);
				conn.commit();
				return locationIDList;

			}

		} catch (Exception e) {
			if (conn != null) conn.rollback();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

	public void updateAlarmLimit(String limitID, float limitValue,
			boolean enable) throws Exception {

	}

	/**
	 * Returns the procedure's integer output unchanged; its meaning is decided by the procedure,
	 * and no commit or rollback is issued here.
	 */
	@Override
	public int hasWarehouseBatteries(String objectID) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(HAS_WAREHOUSE_BATTERY);
			int index = 1;
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, objectID);

			stmt.execute();
			return stmt.getInt(1);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}

	}

	/**
	 * Lists every recycle-bin entry through the recycle-bin procedure, formatting history_date
	 * with the caller's SimpleDateFormat, so the caller picks the date text, e.g. a yyyy-MM-dd
	 * pattern gives 2010-03-15.
	 */
	@Override
	public void GetRecycleList(ArrayList list, SimpleDateFormat format)
			throws Exception {
		list.clear();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		RecycledBatteryBean battery = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(LIST_RECYCLE_BATTERY);
			rs = stmt.executeQuery();
			while (rs.next()) {
				battery = new RecycledBatteryBean();
				battery.setSiteName(rs.getString("site_name"));
				battery.setStringSystemName(rs.getString("string_system_name"));
				battery.setStringName(rs.getString("string_name"));
				battery.setBatteryIndex(rs.getInt("battery_index"));
				battery.setNumberOfAlarms(rs.getInt("number_of_alarms"));
				battery.setNumberOfWarnings(rs.getInt("number_of_warnings"));
				battery.setNumberOfMeasurements(rs
						.getInt("number_of_measurements"));

				// history_date must be non-null, because SimpleDateFormat.format throws on null
				// and that aborts the whole listing.
				battery.setRecycleDate(format.format(rs
						.getDate("history_date")));
				battery.setModelNumber(rs.getString("model_number"));
				battery.setManufacturer(rs.getString("manufacturer_name"));
				battery.setBatteryType(rs.getString("battery_type_name"));

				list.add(battery);
			}
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Filtered overload: the SQL text comes from a resource bundle key and takes site, string
	 * system and string names in that order; rows are mapped exactly as in the unfiltered version.
	 */
	@Override
	public void GetRecycleList(ArrayList list, SimpleDateFormat format,
			String siteName, String stringSystemName, String stringName)
			throws Exception {
		list.clear();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		RecycledBatteryBean battery = null;
		MessageResources resources = ResourcesFactory.getSqlInstance();

		try {

			String sql = resources
					.getMessage("recyclebin.listRecycleBinParameter");

			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(sql);
			int index = 1;
			stmt.setString(index++, siteName);
			stmt.setString(index++, stringSystemName);
			stmt.setString(index++, stringName);

			rs = stmt.executeQuery();
			// executeQuery either returns a result set or throws, so on the normal path this
			// branch always runs.
			if (rs != null) {
				while (rs.next()) {
					battery = new RecycledBatteryBean();
					battery.setSiteName(rs.getString("site_name"));
					battery.setStringSystemName(rs
							.getString("string_system_name"));
					battery.setStringName(rs.getString("string_name"));
					battery.setBatteryIndex(rs.getInt("battery_index"));
					battery.setNumberOfAlarms(rs.getInt("number_of_alarms"));
					battery
							.setNumberOfWarnings(rs.getInt("number_of_warnings"));
					battery.setNumberOfMeasurements(rs
							.getInt("number_of_measurements"));

					battery.setRecycleDate(format.format(rs
							.getDate("history_date")));
					battery.setModelNumber(rs.getString("model_number"));
					battery.setManufacturer(rs.getString("manufacturer_name"));
					battery.setBatteryType(rs.getString("battery_type_name"));
					list.add(battery);
				}
			}
			if (rs != null)
				rs.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Fills the list with only the site, string system and string names of recycle-bin entries,
	 * using SQL from the bundle, and leaves the other RecycledBatteryBean fields unset.
	 */
	@Override
	public void GetComboxRecycleList(ArrayList list, SimpleDateFormat format)
			throws Exception {
		list.clear();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		RecycledBatteryBean battery = null;
		MessageResources resources = ResourcesFactory.getSqlInstance();

		try {

			String sql = resources
					.getMessage("recyclebin.listComboxRecycleBin");

			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(sql);
			rs = stmt.executeQuery();
			if (rs != null) {
				while (rs.next()) {
					battery = new RecycledBatteryBean();
					battery.setSiteName(rs.getString("site_name"));
					battery.setStringSystemName(rs
							.getString("string_system_name"));
					battery.setStringName(rs.getString("string_name"));
					list.add(battery);
				}
			}
			if (rs != null)
				rs.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}

	}
}
