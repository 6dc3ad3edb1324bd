/*
 * Reads and writes battery specifications and manufacturers through JDBC, mostly by calling stored
 * procedures, and also loads lookup lists such as battery types, generations, install states, cell
 * configurations, capacity units and alarm thresholds. Every method follows the same path: it
 * opens a fresh connection from ConnectionFactory, binds parameters by position, runs one
 * statement, copies rows into new beans that it adds to a caller-supplied list or returns, then
 * closes the statement and connection in finally. The only fields are constant SQL strings, so
 * calls share no state and can run in any order. Procedures that report a status do so through
 * their first OUT parameter, which the methods turn into exceptions carrying message keys. A few
 * statements are instead looked up at call time from the SQL message resources.
 */
package com.jalmera.esp.model.batteryspec;

import com.jalmera.esp.common.ConnectionFactory;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.ResourcesFactory;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.struts.util.MessageResources;
import com.jalmera.esp.common.Constant;

/**
 * Serializable costs nothing here because an instance holds only final SQL strings. No connection
 * or result set is kept between calls, so each call depends only on its arguments and the
 * database.
 */
public class BatterySpecDAOMssql implements IBatterySpecDAO, Serializable {

	private static final long serialVersionUID = 1119591829397916027L;
	/*define sql statment*/
	private final String LIST_BATTERY_INSTALL_STATE = "select * from battery_install_state";
	/**
	 * Rows come back in sort_number order, and GetBatteryGenerationTypeList keeps that order when
	 * it fills its list.
	 */
	private final String LIST_BATTERY_GENERATION = "select * from battery_generation order by sort_number";
	/**
	 * The JDBC escape strings "{call name(?,...)}" below are bound strictly by position. Wherever
	 * a caller uses an OUT parameter, it registers it before the inputs, so the first placeholder
	 * holds the status or result.
	 */
	private final String GET_BATTERY_TYPE = "{call upGetBatteryTypeIdBySpecId(?,?)}";
	private final String IF_VALID = "{call upIsBatterySpecValid(?,?)}";
	private final String IF_INSTALL_CELL_CONFIG_REQUIRED = "{call upIsInstallCellConfigRequired(?,?)}";
	private final String LIST_MANUFACTURER = "{call upListManufacturer()}";
	private final String UPDATE_MANUFACTURER = "{call upUpdateManufacturer(?,?,?)}";
	private final String INSERT_MANUFACTURER = "{call upInsertManufacturer(?,?,?)}";
	private final String DELETE_MANUFACTURER = "{call upDeleteManufacturer(?,?)}";
	private final String LIST_CELL_CONFIGURATION = "{call upListCellConfiguration()}";
	private final String LIST_CAPACITY_UNIT = "{call upListCapacityUnit()}";
	/**
	 * Takes five inputs in this order: jalmera flag, manufacturer id, supervisor flag, CelltraqNet
	 * flag as 0 or 1, and company id. GetBatterySpecList binds them.
	 */
	private final String LIST_BATTERY_SPEC = "{call upListBatterySpecification(?,?,?,?,?)}";	
	private final String DETAIL_BATTERY_SPEC = "{call upQueryBatterySpecification(?)}";
	private final String SIMPLE_LIST_BATTERY_SPEC = "{call upListSimpleBatterySpecification(?)}";
	private final String DELETE_BATTERY_SPEC = "{call upDeleteBatterySpecification(?,?)}";
	/**
	 * InsertBatterySpec binds two OUT parameters first (the status, then the new specification
	 * id), followed by sixteen inputs in the method's parameter order. Adding a column means
	 * changing both this placeholder list and that binding sequence.
	 */
	private final String INSERT_BATTERY_SPEC = "{call upInsertBatterySpecification(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
	/**
	 * UpdateBatterySpec binds one OUT status followed by sixteen inputs, starting with the
	 * specification id. Unlike the insert, there is no company id.
	 */
	private final String UPDATE_BATTERY_SPEC = "{call upUpdateBatterySpecification(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
	/**
	 * Shared by GetBatterySimpleSpecListByParameter and listBatterySpecByParameter, which bind the
	 * same seven inputs: type id, cell capacity, battery voltage, manufacturer id, supervisor
	 * flag, CelltraqNet flag and company id.
	 */
	private final String LIST_BATTERY_SPEC_BY_PARAMERTER = "{call upListBatterySpecificationByParameter(?,?,?,?,?,?,?)}";
	private final String CREATE_BATTERY_SPEC = "{call upCreateBatterySpecification(?,?,?,?,?,?,?)}";
	/**
	 * Takes one OUT string plus six inputs. The four-placeholder variant below drops battery type,
	 * voltage and conductance and is used by the three-argument overload.
	 */
	private final String CHECK_BATTERY_SPEC_BY_PARAMERTER = "{call upCheckBatterySpecByParameter(?,?,?,?,?,?,?)}";
	private final String CHECK_BATTERY_SPEC_BY_PARAMERTER_2 = "{call upCheckBatterySpecByParameter2(?,?,?,?)}";

	private final String GET_BATTERY_TYPE_ID_BY_NAME = "{call upGetBatteryTypeIdByName(?,?)}";
	private final String GET_MANUFACTURER_ID_BY_NAME = "{call upGetManufacturerIdByName(?,?)}";
	/**
	 * Returns every manufacturer. Matching that ignores spaces and case happens in Java inside
	 * CheckManufacturerIgnoreSpace, not in SQL.
	 */
	private final String CHECK_MANUFACTURER_IGNORE_SPACE = "SELECT MANUFACTURER_id, MANUFACTURER_NAME from MANUFACTURER";
	/**
	 * The manufacturer name must match exactly in SQL. Only the model number is compared with
	 * spaces and case ignored, in CheckBatterySpecModelIgnoreSpace.
	 */
	private final String CHECK_SPEC_MODEL_IGNORE_SPACE = "SELECT SPECIFICATION_ID, MODEL_NUMBER from BATTERY_SPECIFICATION BS inner join MANUFACTURER M ON M.MANUFACTURER_ID = BS.MANUFACTURER_ID WHERE M.MANUFACTURER_NAME = ?";
	private final String LIST_BATTERY_THRESHOLD = "{call upListBatteryThreshold(?)}";
	private final String LIST_MODEL="{call upListModel(?,?)}";
	private final String LIST_MANUFACTURER_IN_USE="{call upListManufacturerInUse(?)}";
	private final String LIST_BATTERY_MODEL_IN_USE="{call upListBatteryModelInUse(?,?)}";
	private final String LIST_BATTERY_SPEC_BY_MANUFACRURER = "{call upGetBatteryModelListByManufacturer(?,?)}";
	private final String BATTERY_SPEC_RECALCULATE = "{call recalculateConductanceMeasurements(?)}";
	private final String CHECK_MANUFACTURER_IN_USE = "{call upCheckManufacturerInUse(?,?)}";
	/**
	 * "top 1 1" returns at most one constant row, so IsSpecInUse only tests whether a row exists.
	 * A spec counts as in use when some battery with that spec has a string_location row.
	 */
	private final String BATTERY_SPEC_IN_USE = "select top 1 1 from string_location l  inner join battery b on b.battery_id = l.battery_id  where b.spec_id = ?";
	/**
	 * The first placeholder is the new rated conductance and the second is the specification id;
	 * UpdateBatterySpecParameter binds them in that order.
	 */
	private final String UPDATE_BATTERY_SPEC_REFERENCE = "UPDATE BATTERY_SPECIFICATION set jalmera_flag = 0,  RATED_BATTERY_CONDUCTANCE = ?  WHERE SPECIFICATION_ID = ? and company_id = 0 and jalmera_flag = 1";

	/**
	 * Appends one backtick-joined string per model row to arrayList without clearing it first. The
	 * three numeric parts come from getInt, so a SQL NULL becomes "0". Example: model "AB12", type
	 * 2, voltage 12 and conductance 1500 give "AB12`2`12`1500". Callers split on the backtick and
	 * rely on this field order.
	 */
	@Override
	public void GetModelList(ArrayList arrayList, String manufacturerID, int myCompanyId)
			throws Exception {
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {

			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareStatement(LIST_MODEL);
			stmt.setString(1, manufacturerID);
			stmt.setInt(2, myCompanyId);
			rs = stmt.executeQuery();
			// each entry: model`type`voltage`conductance
			while (rs.next()) {
				arrayList.add(rs.getString("model_number")+"`"+Integer.toString(rs.getInt("battery_type_id"))+"`"+Integer.toString(rs.getInt("rated_battery_voltage"))+"`"+Integer.toString(rs.getInt("rated_battery_conductance")));				
			}
			rs.close();
		} catch (Exception e) {
			// The stack trace is printed, then the same exception is rethrown, so callers still
			// see the failure.
			e.printStackTrace();
			throw e;
		} finally {
			// If an exception skips rs.close(), the still-open ResultSet is closed together with
			// its statement, as JDBC specifies for Statement.close.
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}
	}

	

	/**
	 * Builds one BatteryThreshold per row for the given spec and appends it. Alarm and warning
	 * limits are read with getFloat, so a NULL limit arrives as 0.0 and cannot be told apart from
	 * a real zero limit.
	 */
	@Override
	public void GetThresholdList(ArrayList arrayList, String specificationID)
			throws Exception {
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {

			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareStatement(LIST_BATTERY_THRESHOLD);
			stmt.setString(1, specificationID);
			rs = stmt.executeQuery();
			BatteryThreshold batteryThreshold = null;
			while (rs.next()) {
				batteryThreshold = new BatteryThreshold();
				batteryThreshold.setAlarmItemId(rs.getInt("alarm_item_id"));
				batteryThreshold.setLimitType(rs.getInt("limit_type"));
				batteryThreshold.setOperatingState(rs.getInt("operating_state"));
				batteryThreshold.setSpecId(rs.getString("spec_id"));
				batteryThreshold.setHighAlarm(rs.getFloat("high_alarm"));
				batteryThreshold.setHighWarning(rs.getFloat("high_warning"));
				batteryThreshold.setLowAlarm(rs.getFloat("low_alarm"));
				batteryThreshold.setLowWarning(rs.getFloat("low_warning"));
				arrayList.add(batteryThreshold);				
			}
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}
	}

	
	// interface implementation
	@Override
	public void GetManufacturerList(ArrayList list) throws Exception {

		// Appends every manufacturer as a Manufacturer holding only its id and name. The list is
		// not cleared, so calling twice with the same list repeats every entry; the lookup-list
		// methods further down clear their lists instead.
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareStatement(LIST_MANUFACTURER);
			rs = stmt.executeQuery();
			Manufacturer m = null;
			while (rs.next()) {
				m = new Manufacturer();
				m.setManufacturerID(rs.getString("manufacturer_id"));
				m.setManufacturerName(rs.getString("manufacturer_name"));
				list.add(m);
			}
			rs.close();
		} catch (Exception e) {

			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Uses the same mapping as GetManufacturerList, but the procedure narrows the rows by
	 * userNumber. Which manufacturers count as in use is decided in the database.
	 */
	@Override
	public void GetManufacturerListInUse(ArrayList arrayList,String userNumber) throws Exception {
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareStatement(LIST_MANUFACTURER_IN_USE);
			stmt.setString(1, userNumber);
			rs = stmt.executeQuery();
			Manufacturer m = null;
			while (rs.next()) {
				m = new Manufacturer();
				m.setManufacturerID(rs.getString("manufacturer_id"));
				m.setManufacturerName(rs.getString("manufacturer_name"));
				arrayList.add(m);
			}
			rs.close();
		} catch (Exception e) {

			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	

	}

	/**
	 * Fills only the specification id and model number of each BatterySpecBean. Every other bean
	 * field keeps its default, so capacity, voltage and names in these entries carry no data.
	 */
	@Override
	public void GetBatteryModelListInUse(ArrayList arrayList,
			String manufacturerID, String userNumber) throws Exception {
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareStatement(LIST_BATTERY_MODEL_IN_USE);
			stmt.setString(1, manufacturerID);
			stmt.setString(2, userNumber);
			rs = stmt.executeQuery();
			BatterySpecBean batterySpec = null;
			while (rs.next()) {
				batterySpec = new BatterySpecBean();
 				batterySpec.setBatterySpecID(rs.getString("specification_id"));
 				batterySpec.setModelNumber(rs.getString("model_number"));					
				arrayList.add(batterySpec);
			}
			rs.close();
		} catch (Exception e) {

			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}


	}

	/**
	 * Renames a manufacturer. The procedure writes a status to OUT parameter 1, and any nonzero
	 * value raises a plain Exception whose message is the key "manufacturer.not.excist". Callers
	 * that match on the message must use exactly that spelling.
	 */
	@Override
	public void UpdateManufacturer(String manufacturerID, String manufacturerName)
			throws Exception {
		Connection cn = null;
		CallableStatement stmt = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn
					.prepareCall(UPDATE_MANUFACTURER);
			// i advances after each bind, so the OUT status sits at position 1 and the id and name
			// at positions 2 and 3. The getInt(1) call below depends on that layout.
			int i = 1;
			stmt.registerOutParameter(i++, Types.INTEGER);
			stmt.setString(i++, manufacturerID);
			stmt.setString(i++, manufacturerName);
			stmt.execute();
			
			if (stmt.getInt(1)!=0)
				throw new Exception("manufacturer.not.excist");
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Returns the INTEGER OUT value. If the procedure leaves it NULL, getInt yields 0.
	 */
	@Override
	public int GetBatteryTypeIdByName(String batteryTypeName) throws Exception {
		Connection cn = null;
		CallableStatement stmt = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareCall(GET_BATTERY_TYPE_ID_BY_NAME);
			int i = 1;
			stmt.registerOutParameter(i++, Types.INTEGER);
			stmt.setString(i++, batteryTypeName);
			stmt.execute();
			return stmt.getInt(1);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Returns the VARCHAR OUT value unchanged. A NULL OUT value reaches the caller as null, not as
	 * an empty string.
	 */
	@Override
	public String GetManufacturerIdByName(String manufacturerName)
			throws Exception {
		Connection cn = null;
		CallableStatement stmt = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn
					.prepareCall(GET_MANUFACTURER_ID_BY_NAME);
			int i = 1;
			stmt.registerOutParameter(i++, Types.VARCHAR);
			stmt.setString(i++, manufacturerName);
			stmt.execute();
			return stmt.getString(1);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Creates a specification from a manufacturer name, model and rated values, then returns the
	 * id that the procedure writes to its VARCHAR OUT parameter. Unlike InsertBatterySpec, no
	 * status code is read, so the returned string is all the caller learns.
	 */
	@Override
	public String CreateSpecification(String manufacturerName,
			String modelNumber, int batteryTypeID, int ratedBatteryVoltage,
			int ratedBatteryConductance, int companyID) throws Exception {
		Connection cn = null;
		CallableStatement stmt = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn
					.prepareCall(CREATE_BATTERY_SPEC);
			int i = 1;
			stmt.registerOutParameter(i++, Types.VARCHAR);
			stmt.setString(i++, manufacturerName);
			stmt.setString(i++, modelNumber);
			stmt.setInt(i++, batteryTypeID);
			stmt.setInt(i++, ratedBatteryVoltage);
			stmt.setInt(i++, ratedBatteryConductance);
			stmt.setInt(i++, companyID);
			stmt.execute();
			return stmt.getString(1);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Returns the BIT OUT value. getBoolean maps a NULL result to false, so a NULL reads as "not
	 * required".
	 */
	@Override
	public boolean IsInstallCellConfigRequired(String batterySpecificationID)
			throws Exception {
		Connection cn = null;
		CallableStatement stmt = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn
					.prepareCall(IF_INSTALL_CELL_CONFIG_REQUIRED);
			int i = 1;
			stmt.registerOutParameter(i++, Types.BIT);
			stmt.setString(i++, batterySpecificationID);
			stmt.execute();
			return stmt.getBoolean(1);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Looks up the battery type of one specification through an INTEGER OUT parameter; a NULL
	 * comes back as 0.
	 */
	@Override
	public int GetBatteryTypeID(String batterySpecificationID) throws Exception {
		Connection cn = null;
		CallableStatement stmt = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareCall(GET_BATTERY_TYPE);
			int i = 1;
			stmt.registerOutParameter(i++, Types.INTEGER);
			stmt.setString(i++, batterySpecificationID);
			stmt.execute();
			return stmt.getInt(1);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Returns the BIT OUT value of the validity procedure; a NULL reads as false.
	 */
	@Override
	public boolean IsSpecificationValid(String batterySpecificationID)
			throws Exception {
		Connection cn = null;
		CallableStatement stmt = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareCall(IF_VALID);
			int i = 1;
			stmt.registerOutParameter(i++, Types.BIT);
			stmt.setString(i++, batterySpecificationID);
			stmt.execute();
			return stmt.getBoolean(1);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Deletes one manufacturer. Any nonzero status from the procedure becomes an EspException with
	 * generic text rather than a message key, so no cause is distinguished.
	 */
	@Override
	public void DeleteManufacturer(String manufacturerID) throws Exception {
		Connection cn = null;
		CallableStatement stmt = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn
					.prepareCall(DELETE_MANUFACTURER);
			int i = 1;
			stmt.registerOutParameter(i++, Types.INTEGER);
			stmt.setString(i++, manufacturerID);
			stmt.execute();
			if (stmt.getInt(1) != 0)
				throw new EspException("Database returns error");
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Inserts a manufacturer and returns its new id. Two OUT parameters come first: the status at
	 * 1 and the id at 2. A nonzero status throws EspException "manufacturer.exist" before the id
	 * is read, so a failed insert returns no id.
	 */
	@Override
	public String InsertManufacturer(String manufacturerName) throws Exception {
		Connection cn = null;
		CallableStatement stmt = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn
					.prepareCall(INSERT_MANUFACTURER);
			int i = 1;
			stmt.registerOutParameter(i++, Types.INTEGER);
			stmt.registerOutParameter(i++, Types.VARCHAR);
			stmt.setString(i++, manufacturerName);
			stmt.execute();
			if (stmt.getInt(1) != 0)
				throw new EspException("manufacturer.exist");
			return stmt.getString(2);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Reads the same procedure as GetCellConfigurationList but keeps only rows whose
	 * cell_configuration_id is above 0. Example: rows with ids 0, 1 and 2 add only 1 and 2. A bean
	 * is still created for each skipped row and then dropped.
	 */
	@Override
	public void GetInstallCellConfigurationList(ArrayList cellConfigurationList)
			throws Exception {
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareStatement(LIST_CELL_CONFIGURATION);
			rs = stmt.executeQuery();

			CellConfiguration c = null;
			while (rs.next()) {
				c = new CellConfiguration();
				if (rs.getInt("cell_configuration_id") > 0) {
					c.setCellConfigurationID(rs.getInt("cell_configuration_id"));
					c.setCellConfigurationName(rs
							.getString("cell_configuration_name"));
					cellConfigurationList.add(c);
				}
			}
			rs.close();
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Keeps every cell configuration row, including any id of 0 or below that
	 * GetInstallCellConfigurationList filters out. It appends to the list without clearing it.
	 */
	@Override
	public void GetCellConfigurationList(ArrayList list) throws Exception {
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareStatement(LIST_CELL_CONFIGURATION);
			rs = stmt.executeQuery();

			CellConfiguration c = null;
			while (rs.next()) {
				c = new CellConfiguration();
				c.setCellConfigurationID(rs.getInt("cell_configuration_id"));
				c.setCellConfigurationName(rs
						.getString("cell_configuration_name"));
				list.add(c);
			}
			rs.close();
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Clears the list first, so a reused list ends up holding exactly the current battery_type
	 * rows. The query is written inline rather than kept in a field constant.
	 */
	@Override
	public void GetBatteryTypeList(ArrayList list) throws Exception {
		list.clear();
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		BatteryType bt = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareStatement("select * from battery_type");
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
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Clears the list first, then adds one CapacityUnit per row returned by the capacity unit
	 * procedure.
	 */
	@Override
	public void GetCapacityUnitList(ArrayList list) throws Exception {
		list.clear();
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		CapacityUnit cu = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareStatement(LIST_CAPACITY_UNIT);
			rs = stmt.executeQuery();
			while (rs.next()) {
				cu = new CapacityUnit();
				cu.setCapacityUnitID(rs.getInt("capacity_unit_id"));
				cu.setCapacityUnitName(rs.getString("capacity_unit_name"));
				list.add(cu);
			}
			rs.close();
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Inserts a specification and returns the id from OUT parameter 2. Status 1 throws
	 * EspException "batteryspec.error.existed". Any other status returns whatever id string the
	 * procedure wrote. Example: status 0 with id "S100" returns "S100". sourceFlag is sent as a
	 * boolean, not as the int passed in.
	 */
	@Override
	public String InsertBatterySpec(int cellConfigurationID, int numberOfCell,
			int pairsOfPosts, String manufacturerID, int batteryTypeID,
			String modelNumber, int ratedBatteryVoltage,
			int ratedCellVoltage, int ratedBatteryConductance,
			int ratedCellConductance, int ratedBatteryCapacity,
			int ratedCellCapacity, int capacityUnitID,
			int batteryGenerationType, int sourceFlag, int companyID)throws Exception {
		Connection cn = null;
		CallableStatement cstmt = null;
		String generatedSpecID = "";
		try {
			cn = ConnectionFactory.createConnection();
			
			cstmt = cn.prepareCall(INSERT_BATTERY_SPEC);
			
			int i = 1;
			cstmt.registerOutParameter(i++, Types.INTEGER);
			cstmt.registerOutParameter(i++, Types.VARCHAR);
			
			cstmt.setInt(i++, cellConfigurationID);
			cstmt.setInt(i++, numberOfCell);
			cstmt.setInt(i++, pairsOfPosts);
			cstmt.setString(i++, manufacturerID);
			cstmt.setInt(i++, batteryTypeID);
			cstmt.setString(i++, modelNumber);
			cstmt.setInt(i++, ratedBatteryVoltage);
			cstmt.setInt(i++, ratedCellVoltage);
			cstmt.setInt(i++, ratedBatteryConductance);
			cstmt.setInt(i++, ratedCellConductance);
			cstmt.setInt(i++, ratedBatteryCapacity);
			cstmt.setInt(i++, ratedCellCapacity);
			cstmt.setInt(i++, capacityUnitID);
			cstmt.setInt(i++, batteryGenerationType);
			// The int flag becomes true only when it equals Constant.JALMERA_DEFINE; any other
			// value is sent as false.
			cstmt.setBoolean(i++, (sourceFlag==Constant.JALMERA_DEFINE));
			cstmt.setInt(i++, companyID);
			cstmt.execute();
			
			// Only a status of exactly 1 counts as failure here. DeleteBatterySpec and
			// UpdateBatterySpec, by contrast, also map 2 and every other value.
			if (cstmt.getInt(1) == 1) {
				throw new EspException("batteryspec.error.existed");
			} else {			
				generatedSpecID = cstmt.getString(2);
			}
			return generatedSpecID;
		} catch (Exception e) {
			throw e;
		} finally {
			if (cstmt != null)
				cstmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Appends the specifications that match the given type, cell capacity and battery voltage.
	 * Each bean gets only its id, manufacturer, model, type, name and generation; the numeric
	 * ratings stay at their defaults.
	 */
	@Override
	public void GetBatterySimpleSpecListByParameter(ArrayList batterySpecList,
			int batteryTypeID, int ratedCellCapacity, int ratedBatteryVoltage)
			throws Exception {
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn
					.prepareStatement(LIST_BATTERY_SPEC_BY_PARAMERTER);
			int i = 1;
			stmt.setInt(i++, batteryTypeID);
			stmt.setInt(i++, ratedCellCapacity);
			stmt.setInt(i++, ratedBatteryVoltage);
			// No manufacturer, supervisor, CelltraqNet or company filter, as a blank query bean sends.
			stmt.setString(i++, "");
			stmt.setBoolean(i++, false);
			stmt.setBoolean(i++, false);
			stmt.setInt(i++, 0);
			rs = stmt.executeQuery();
			BatterySpecBean batterySpec = null;
			while (rs.next()) {
				batterySpec = new BatterySpecBean();
				batterySpec.setBatterySpecID(rs.getString("specification_id"));
				batterySpec
						.setManufacturerName(rs.getString("manufacturer_name"));
				batterySpec.setModelNumber(rs.getString("model_number"));
				batterySpec.setBatteryTypeName(rs
						.getString("battery_type_name"));
				batterySpec.setBatterySpecName(rs
						.getString("specification_name"));
				
				batterySpec.setBatteryGenerationID(rs
						.getInt("battery_generation_id"));
				batterySpec.setBatteryGenerationName(rs
						.getString("battery_generation_name"));
				batterySpecList.add(batterySpec);
			}
			rs.close();
		} catch (Exception e) {

			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Returns a new list rather than filling one passed in. The query bean supplies all seven
	 * filters. Its companyId string is parsed with Integer.parseInt, so null becomes 0, while a
	 * non-numeric value throws NumberFormatException before the query runs. Every rated value and
	 * both flags are copied into each result bean.
	 */
	@Override
	public List listBatterySpecByParameter(BatterySpecBean batterySpecQuery) throws Exception {
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List batterySpecList = new ArrayList();
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn
					.prepareStatement(LIST_BATTERY_SPEC_BY_PARAMERTER);
			int i = 1;
			stmt.setInt(i++, batterySpecQuery.getBatteryTypeID());
			stmt.setInt(i++, batterySpecQuery.getRatedCellCapacity());
			stmt.setInt(i++, batterySpecQuery.getRatedBatteryVoltage());
			stmt.setString(i++, batterySpecQuery.getManufacturerID());
			stmt.setBoolean(i++, batterySpecQuery.isSupervisor());
			stmt.setBoolean(i++, batterySpecQuery.isCelltraqNetFlag());
			stmt.setInt(i++, batterySpecQuery.getCompanyId()!=null?Integer.parseInt(batterySpecQuery.getCompanyId()):0);
		
			rs = stmt.executeQuery();
			BatterySpecBean batterySpec = null;
			while (rs.next()) {
				batterySpec = new BatterySpecBean();
				
				batterySpec.setBatteryTypeName(rs.getString("battery_type_name"));
				batterySpec.setBatterySpecName(rs.getString("specification_name"));	
				batterySpec.setBatterySpecID(rs.getString("specification_id"));
				batterySpec.setBatteryTypeID(rs.getInt("battery_type_id"));
				batterySpec.setBatteryTypeName(rs.getString("battery_type_name"));
				batterySpec.setCapacityUnitID(rs.getInt("capacity_unit_id"));
				batterySpec.setCellConfigurationID(rs.getInt("cell_configuration_id"));
				batterySpec.setManufacturerID(rs.getString("manufacturer_id"));
				batterySpec.setManufacturerName(rs.getString("manufacturer_name"));
				batterySpec.setModelNumber(rs.getString("model_number"));
				batterySpec.setNumberOfCell(rs.getInt("number_of_cells"));
				batterySpec.setPairsOfPosts(rs.getInt("pairs_of_posts"));
				batterySpec.setRatedBatteryCapacity(rs.getInt("rated_battery_capacity"));
				batterySpec.setRatedBatteryConductance(rs.getInt("rated_battery_conductance"));
				batterySpec.setRatedBatteryVoltage(rs.getInt("rated_battery_voltage"));
				batterySpec.setRatedCellCapacity(rs.getInt("rated_cell_capacity"));
				batterySpec.setRatedCellConductance(rs.getInt("rated_cell_conductance"));
				batterySpec.setRatedCellVoltage(rs.getInt("rated_cell_voltage"));
				// Both flags are read from the single jalmera_flag column, so they always hold
				// the same value, 1 or 0.
				batterySpec.setSourceFlag(rs.getBoolean("jalmera_flag")?1:0);
				batterySpec.setJalmeraFlag(rs.getBoolean("jalmera_flag")?1:0);
				
				batterySpec.setBatteryGenerationID(rs
						.getInt("battery_generation_id"));
				batterySpec.setBatteryGenerationName(rs
						.getString("battery_generation_name"));
				batterySpecList.add(batterySpec);
			}
			rs.close();
			return batterySpecList;
		} catch (Exception e) {

			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	
	}
	
	/**
	 * Fills batterySpecList from LIST_BATTERY_SPEC using the query bean's jalmera flag,
	 * manufacturer, supervisor, CelltraqNet and company filters. It maps more than
	 * listBatterySpecByParameter does: capacity unit and cell configuration names, plus company id
	 * and name.
	 */
	@Override
	public void GetBatterySpecList(ArrayList batterySpecList,
			BatterySpecBean batterySpecQuery) throws Exception {
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareStatement(LIST_BATTERY_SPEC);
			stmt.setInt(1, batterySpecQuery.getJalmeraFlag());
			// A manufacturer id of "0" is sent as "", so "0" and "" send the same filter value.
			// Any other id, null included, passes through unchanged. Example: "0" sends "", and
			// "M7" sends "M7".
			stmt.setString(2,"0".equals(batterySpecQuery.getManufacturerID())?"":batterySpecQuery.getManufacturerID());
			stmt.setBoolean(3, batterySpecQuery.isSupervisor());
			// This procedure takes the CelltraqNet flag as an int 1 or 0, whereas
			// LIST_BATTERY_SPEC_BY_PARAMERTER receives it through setBoolean.
			stmt.setInt(4, batterySpecQuery.isCelltraqNetFlag()?1:0);
			// Follows the same company id rule as listBatterySpecByParameter: null sends 0, and a
			// non-numeric string throws NumberFormatException.
			stmt.setInt(5, batterySpecQuery.getCompanyId()!=null?Integer.parseInt(batterySpecQuery.getCompanyId()):0);
			rs = stmt.executeQuery();
			BatterySpecBean batterySpec = null;
			while (rs.next()) {
				batterySpec = new BatterySpecBean();
				batterySpec.setBatterySpecID(rs.getString("specification_id"));

				batterySpec.setBatteryTypeID(rs.getInt("battery_type_id"));
				batterySpec.setBatteryTypeName(rs
						.getString("battery_type_name"));
				batterySpec
						.setCapacityUnitID(rs.getInt("capacity_unit_id"));
				batterySpec.setCapacityUnitName(rs
						.getString("capacity_unit_name"));
				batterySpec.setCellConfigurationID(rs
						.getInt("cell_configuration_id"));
				batterySpec.setCellConifgurationName(rs
						.getString("cell_configuration_name"));
				batterySpec.setManufacturerID(rs.getString("manufacturer_id"));
				batterySpec.setManufacturerName(rs
						.getString("manufacturer_name"));
				batterySpec.setModelNumber(rs.getString("model_number"));
				batterySpec.setNumberOfCell(rs.getInt("number_of_cells"));
				batterySpec.setPairsOfPosts(rs.getInt("pairs_of_posts"));
				batterySpec.setRatedBatteryCapacity(rs
						.getInt("rated_battery_capacity"));
				batterySpec.setRatedBatteryConductance(rs
						.getInt("rated_battery_conductance"));
				batterySpec.setRatedBatteryVoltage(rs
						.getInt("rated_battery_voltage"));
				batterySpec
						.setRatedCellCapacity(rs.getInt("rated_cell_capacity"));
				batterySpec.setRatedCellConductance(rs
						.getInt("rated_cell_conductance"));
				batterySpec.setRatedCellVoltage(rs.getInt("rated_cell_voltage"));
				// Both flags come from jalmera_flag and are always equal.
				batterySpec.setSourceFlag(rs.getBoolean(("jalmera_flag"))?1:0);
				batterySpec.setJalmeraFlag(rs.getBoolean(("jalmera_flag"))?1:0);
				batterySpec.setBatteryGenerationID(rs
						.getInt("battery_generation_id"));
				batterySpec.setBatteryGenerationName(rs
						.getString("battery_generation_name"));
				batterySpec.setCompanyId(rs
						.getString("company_id"));
				batterySpec.setCompanyName(rs
						.getString("company_name"));
				batterySpecList.add(batterySpec);
			}
			rs.close();
		} catch (Exception e) {

			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Uses batterySpec as both input and output: its specification id selects the row, and its
	 * fields are then overwritten from the first result row. Company id and name are not read, so
	 * any values already in the bean stay. With no row, the method throws an Exception "ID is not
	 * correct" and leaves the bean unchanged.
	 */
	@Override
	public void DetailBatterySpec(BatterySpecBean batterySpec) throws Exception {
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareStatement(DETAIL_BATTERY_SPEC);
			stmt.setString(1, batterySpec.getBatterySpecID());
			rs = stmt.executeQuery();

			if (rs.next()) {
				batterySpec.setBatterySpecID(rs.getString("specification_id"));

				batterySpec.setBatteryTypeID(rs.getInt("battery_type_id"));
				batterySpec.setBatteryTypeName(rs
						.getString("battery_type_name"));
				batterySpec
						.setCapacityUnitID(rs.getInt("capacity_unit_id"));
				batterySpec.setCapacityUnitName(rs
						.getString("capacity_unit_name"));
				batterySpec.setCellConfigurationID(rs
						.getInt("cell_configuration_id"));
				batterySpec.setCellConifgurationName(rs
						.getString("cell_configuration_name"));
				batterySpec.setManufacturerID(rs.getString("manufacturer_id"));
				batterySpec.setManufacturerName(rs
						.getString("manufacturer_name"));
				batterySpec.setModelNumber(rs.getString("model_number"));
				batterySpec.setNumberOfCell(rs.getInt("number_of_cells"));
				batterySpec.setPairsOfPosts(rs.getInt("pairs_of_posts"));
				batterySpec.setRatedBatteryCapacity(rs
						.getInt("rated_battery_capacity"));
				batterySpec.setRatedBatteryConductance(rs
						.getInt("rated_battery_conductance"));
				batterySpec.setRatedBatteryVoltage(rs
						.getInt("rated_battery_voltage"));
				batterySpec
						.setRatedCellCapacity(rs.getInt("rated_cell_capacity"));
				batterySpec.setRatedCellConductance(rs
						.getInt("rated_cell_conductance"));
				batterySpec.setRatedCellVoltage(rs.getInt("rated_cell_voltage"));
				// Both flags come from jalmera_flag and are always equal.
				batterySpec.setSourceFlag(rs.getBoolean("jalmera_flag")?1:0);
				batterySpec.setJalmeraFlag(rs.getBoolean("jalmera_flag")?1:0);
				batterySpec.setBatteryGenerationID(rs
						.getInt("battery_generation_id"));
				batterySpec.setBatteryGenerationName(rs
						.getString("battery_generation_name"));
				
				
			} else {
				// The result set is closed here too, because the throw skips the close after the
				// if block. The statement and connection are still closed in finally.
				rs.close();
				throw new Exception("ID is not correct");
			}
			rs.close();
		} catch (Exception e) {

			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Appends a short form of each specification the procedure returns for myCompanyId: its id,
	 * name, manufacturer, type and model.
	 */
	@Override
	public void GetSimpleBatterySpecList(ArrayList batterySpecList,int myCompanyId) throws Exception {
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareStatement(SIMPLE_LIST_BATTERY_SPEC);
			stmt.setInt(1, myCompanyId);
			rs = stmt.executeQuery();
			BatterySpecBean batterySpec = null;
			while (rs.next()) {
				batterySpec = new BatterySpecBean();
				batterySpec.setBatterySpecID(rs.getString("specification_id"));
				batterySpec.setBatterySpecName(rs
						.getString("specification_name"));
				batterySpec
						.setManufacturerName(rs.getString("manufacturer_name"));
				batterySpec.setBatteryTypeName(rs
						.getString("battery_type_name"));
				batterySpec.setModelNumber(rs.getString("model_number"));
				batterySpecList.add(batterySpec);
			}
			rs.close();
		} catch (Exception e) {

			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Deletes a specification and maps the procedure's OUT status: 0 succeeds, 1 throws
	 * "batteryspec.error.refered", 2 throws "batteryspec.error.read-only", and any other value
	 * throws a generic EspException. Example: a status of 3 reaches the default branch.
	 */
	@Override
	public void DeleteBatterySpec(String batterySpecID) throws Exception {
		Connection cn = null;
		CallableStatement cstmt = null;
	
		try {
			cn = ConnectionFactory.createConnection();
			cstmt = cn.prepareCall(DELETE_BATTERY_SPEC);
			int i = 1;
			cstmt.registerOutParameter(i++, Types.INTEGER);
			cstmt.setString(i++, batterySpecID);
			cstmt.execute();
			switch (cstmt.getInt(1)) {
			case 0:
				// delete successfully.
				break;
			case 1:
				throw new EspException("batteryspec.error.refered");

			case 2:
				throw new EspException("batteryspec.error.read-only");

			default:
				throw new EspException("Database returns error");
			}
		} catch (Exception e) {

			throw e;
		} finally {
			if (cstmt != null)
				cstmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Updates every editable field of one specification. The status mapping matches
	 * DeleteBatterySpec with two differences: 1 means "batteryspec.error.existed", and the default
	 * branch throws a plain Exception rather than EspException. A handler that catches only
	 * EspException therefore misses that case.
	 */
	@Override
	public void UpdateBatterySpec(String batterySpecID,
			int cellConfigurationID, int numberOfCell, int pairsOfPosts,
			String manufacturerID, int batteryTypeID, String modelNumber,
			int ratedBatteryVoltage, int ratedCellVoltage,
			int ratedBatteryConductance, int ratedCellConductance,
			int ratedBatteryCapacity, int ratedCellCapacity,
			int capacityUnitID, int batteryGenerationID, int sourceFlag) throws Exception {
		Connection cn = null;
		CallableStatement cstmt = null;

		try {
			cn = ConnectionFactory.createConnection();
			cstmt = cn.prepareCall(UPDATE_BATTERY_SPEC);
			int i = 1;
			cstmt.registerOutParameter(i++, Types.INTEGER);
			cstmt.setString(i++, batterySpecID);
			cstmt.setInt(i++, cellConfigurationID);
			cstmt.setInt(i++, numberOfCell);
			cstmt.setInt(i++, pairsOfPosts);
			cstmt.setString(i++, manufacturerID);
			cstmt.setInt(i++, batteryTypeID);
			cstmt.setString(i++, modelNumber);
			cstmt.setInt(i++, ratedBatteryVoltage);
			cstmt.setInt(i++, ratedCellVoltage);
			cstmt.setInt(i++, ratedBatteryConductance);
			cstmt.setInt(i++, ratedCellConductance);
			cstmt.setInt(i++, ratedBatteryCapacity);
			cstmt.setInt(i++, ratedCellCapacity);
			cstmt.setInt(i++, capacityUnitID);
			cstmt.setInt(i++, batteryGenerationID);
			// Uses the same conversion as InsertBatterySpec: only a value equal to
			// Constant.JALMERA_DEFINE is sent as true.
			cstmt.setBoolean(i++, (sourceFlag==Constant.JALMERA_DEFINE));
			cstmt.execute();
			switch (cstmt.getInt(1)) {
			case 0:
				// update successfully.
				break;
			case 1:
				throw new EspException("batteryspec.error.existed");

			case 2:
				throw new EspException("batteryspec.error.read-only");

			default:
				throw new Exception("Database returns error");
			}
		} catch (Exception e) {

			throw e;
		} finally {
					if (cstmt != null)
				cstmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Returns the VARCHAR OUT value that the procedure derives from the manufacturer name, model,
	 * battery type name, voltage, conductance and company. Names, not ids, are passed for
	 * manufacturer and type.
	 */
	@Override
	public String CheckBatterySpecByParameter(String manufacturerName,
			String modelNumber, String batteryType,
			int ratedBatteryVoltage, int ratedBatteryConductance,int companyID)
			throws Exception {
		Connection cn = null;
		CallableStatement stmt = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareCall(CHECK_BATTERY_SPEC_BY_PARAMERTER);
			int i = 1;
			stmt.registerOutParameter(i++, Types.VARCHAR);
			stmt.setString(i++, manufacturerName);
			stmt.setString(i++, modelNumber);
			stmt.setString(i++, batteryType);
			stmt.setInt(i++, ratedBatteryVoltage);
			stmt.setInt(i++, ratedBatteryConductance);
			stmt.setInt(i++, companyID);
			stmt.execute();
			 
			return stmt.getString(1);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}
	
	/**
	 * This three-argument overload checks by manufacturer name and model only, using the
	 * four-placeholder procedure. Like the longer form, it returns the OUT string unchanged, null
	 * included.
	 */
	@Override
	public String CheckBatterySpecByParameter(String manufacturerName,
			String modelNumber, int companyID)
			throws Exception {
		Connection cn = null;
		CallableStatement stmt = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareCall(CHECK_BATTERY_SPEC_BY_PARAMERTER_2);
			int i = 1;
			stmt.registerOutParameter(i++, Types.VARCHAR);
			stmt.setString(i++, manufacturerName);
			stmt.setString(i++, modelNumber);
			stmt.setInt(i++, companyID);
			stmt.execute();
			 
			return stmt.getString(1);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Clears the list, then adds generations in sort_number order. A plain Statement is used
	 * because the query has no parameters. Failures print a stack trace and are rethrown.
	 */
	@Override
	public void GetBatteryGenerationTypeList(ArrayList list) throws Exception {
		list.clear();
		Connection cn = null;
		Statement stmt = null;
		ResultSet rs = null;
		BatteryGeneration type = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn.createStatement();
			rs = stmt.executeQuery(LIST_BATTERY_GENERATION);
			while (rs.next()) {
				type = new BatteryGeneration();
				type.setBatteryGenerationID(rs.getInt("battery_generation_id"));
				type.setBatteryGenerationName(rs
						.getString("battery_generation_name"));
				list.add(type);
			}
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Clears the list and adds one BatteryInstallState per row of battery_install_state. The rows
	 * come in whatever order the database returns them, because the query has no ORDER BY.
	 */
	@Override
	public void GetBatteryInstallStateList(ArrayList list) throws Exception {
		list.clear();
		Connection cn = null;
		Statement stmt = null;
		ResultSet rs = null;
		BatteryInstallState type = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn.createStatement();
			rs = stmt.executeQuery(LIST_BATTERY_INSTALL_STATE);
			while (rs.next()) {
				type = new BatteryInstallState();
				type.setBatteryInstallStateID(rs.getInt("install_state_id"));
				type.setBatteryInstallStateName(rs
						.getString("install_state_name"));
				list.add(type);
			}
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	
		
	}

	/**
	 * Appends the id and model number of each specification the procedure returns for
	 * manufacturerID and myCompanyId. All other bean fields keep their defaults.
	 */
	@Override
	public void GetSimpleSpecListByManufacturer(ArrayList simpleSpecList,
			String manufacturerID,int myCompanyId) throws Exception {
		
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareStatement(LIST_BATTERY_SPEC_BY_MANUFACRURER);
			stmt.setString(1, manufacturerID);
			stmt.setInt(2, myCompanyId);
			rs = stmt.executeQuery();
			BatterySpecBean batterySpec = null;
			while (rs.next()) {
				batterySpec = new BatterySpecBean();
				batterySpec.setBatterySpecID(rs.getString("specification_id"));				
				batterySpec.setModelNumber(rs.getString("model_number"));				
				simpleSpecList.add(batterySpec);
			}
			rs.close();
		} catch (Exception e) {

			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}
	}

	/**
	 * Finds a specification of the named manufacturer whose model number equals modelNumber once
	 * spaces are removed and case is ignored. It returns that specification's id, or "" when none
	 * matches. Example: "ab 12" matches a stored "AB12". Rows are scanned in result order and the
	 * first match wins.
	 */
	@Override
	public String CheckBatterySpecModelIgnoreSpace(String manufacturerName, String modelNumber)
		throws Exception {
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String specId = "";
		try {
			// trim drops leading and trailing whitespace, while replace removes only space
			// characters, so an inner tab still counts. modelNumber must not be null, because this
			// line dereferences it before any connection is opened.
			modelNumber = modelNumber.trim().replace(" ", "");
			cn = ConnectionFactory.createConnection();
			stmt = cn
					.prepareStatement(CHECK_SPEC_MODEL_IGNORE_SPACE);
			stmt.setString(1, manufacturerName);
			rs = stmt.executeQuery();
			while(rs.next()) {
				// The stored value is normalized the same way so both sides are compared in the
				// same form; equalsIgnoreCase then handles case.
				String tmpModelNumber = rs.getString("MODEL_NUMBER").trim().replace(" ", "");
				if(modelNumber.equalsIgnoreCase(tmpModelNumber)) {
					specId = rs.getString("SPECIFICATION_ID");
					break;
				}
			}
			rs.close();
			return specId;
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}

	}

	/**
	 * Returns the stored manufacturer name, with its original spaces and case, that equals
	 * manufacturerName once spaces are removed and case is ignored. It returns "" when none does.
	 * Example: input "abc def" finds a stored "ABCDEF" and returns "ABCDEF". Every manufacturer
	 * row is read and compared in Java.
	 */
	@Override
	public String CheckManufacturerIgnoreSpace(String manufacturerName)
			throws Exception {
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String manufacturer = "";
		try {
			manufacturerName = manufacturerName.trim().replace(" ", "");
			cn = ConnectionFactory.createConnection();
			stmt = cn
					.prepareStatement(CHECK_MANUFACTURER_IGNORE_SPACE);
			
			rs = stmt.executeQuery();
			BatterySpecBean batterySpec = null;
			while(rs.next()) {
				String tmpManufacturerName = rs.getString("MANUFACTURER_NAME").trim();
				tmpManufacturerName = tmpManufacturerName.replace(" ", "");
				if(manufacturerName.equalsIgnoreCase(tmpManufacturerName)) {
					// The name is read again from the row instead of reusing tmpManufacturerName,
					// so the caller gets the database spelling rather than the normalized form.
					manufacturer = rs.getString("MANUFACTURER_NAME");
					break;
				}
			}
			rs.close();
			return manufacturer;
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}
	}

	/**
	 * Runs the recalculation procedure for one specification id. Nothing is returned and no status
	 * is read, so only a thrown SQL error tells the caller it failed.
	 */
	@Override
	public void recalcultateAlert(String battery_spec_id) throws Exception {
		Connection cn = null;
		CallableStatement stmt = null;

		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn
					.prepareCall(BATTERY_SPEC_RECALCULATE);
			int i = 1;
			stmt.setString(i++, battery_spec_id);
			
			stmt.execute();

		} catch (Exception e) {

			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}
	}

	
	
	/**
	 * Runs SQL taken at call time from the SQL message resources under
	 * "batteries.spec.chechManufacturerInUse". That statement must take one parameter, the
	 * manufacturer id, and return a column named batterySpecs. The method returns that column from
	 * the first row, or 0 when there is no row.
	 */
	@Override
	public int upCheckManufacturerInUse(String mfgID)
			throws Exception {
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int result = 0;
		MessageResources resources = ResourcesFactory.getSqlInstance();

		try {
			String sql = resources
					.getMessage("batteries.spec.chechManufacturerInUse");
			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareStatement(sql);

			int i = 1;
			stmt.setString(i++, mfgID);
			
			rs = stmt.executeQuery();
			
			if (rs != null && rs.next()) {
				result = rs.getInt("batterySpecs");
			}
			
			if (rs != null) {
				rs.close();
			}
			
			return result;
		} catch (Exception e) {

			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}
	}

	/**
	 * Runs the SQL stored under "manufacturer.deleteMftNBatterySpecById", with the manufacturer id
	 * as its only parameter. What that statement removes is defined in the resource, not in Java.
	 */
	@Override
	public void DeleteManufacturerNBatterySpecById(String mfgID)
			throws Exception {
		Connection cn = null;
		PreparedStatement stmt = null;
		MessageResources resources = ResourcesFactory.getSqlInstance();

		try {
			
			String sql = resources
					.getMessage("manufacturer.deleteMftNBatterySpecById");
			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareStatement(sql);

			int i = 1;
			stmt.setString(i++, mfgID);
			stmt.execute();			
		} catch (Exception e) {

			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}
	
	}

	/**
	 * Sets the flag of one specification through SQL stored in the message resources under
	 * "batteries.spec.updateJalmeraFlag". That statement must take the boolean flag first and the
	 * specification id second.
	 */
	@Override
	public void UpdateBatterySpecJalmeraFlag(String batterySpecID,
			int jalmeraFlag) throws Exception {
		Connection cn = null;
		CallableStatement stmt = null;

		try {
			int result = 0;
			MessageResources resources = ResourcesFactory.getSqlInstance();
			String sql = resources
					.getMessage("batteries.spec.updateJalmeraFlag");
			cn = ConnectionFactory.createConnection();
			stmt = cn.prepareCall(sql);
			int i = 1;			
			// Only jalmeraFlag 1 is sent as true; every other value is sent as false.
			stmt.setBoolean(i++, (jalmeraFlag==Constant.JALMERA_DEFINE));
			stmt.setString(i++, batterySpecID);
			result = stmt.executeUpdate();
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}
		
	}

	

	/**
	 * Returns true when BATTERY_SPEC_IN_USE finds any row and false otherwise. No count is taken,
	 * so one located battery is enough.
	 */
	@Override
	public boolean IsSpecInUse(String specId) throws Exception {
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean result = false;

		try {
			cn = ConnectionFactory.createConnection();
			stmt = cn
					.prepareStatement(BATTERY_SPEC_IN_USE);

			int i = 1;
			stmt.setString(i++, specId);

			rs = stmt.executeQuery();

			if (rs.next()) {
				result = true;
			}

			return result;
		} catch (Exception e) {

			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}
	}
	
	@Override
	public String UpdateBatterySpecModelIgnoreSpace(String specId, int reference)
			throws Exception {
		return null;	
	}

	/**
	 * Writes reference as the RATED_BATTERY_CONDUCTANCE of the given specification through
	 * executeUpdate, binding reference first and the spec id second.
	 */
	@Override
	public void UpdateBatterySpecParameter(String specId, int reference)
			throws Exception {
		Connection cn = null;
		CallableStatement stmt = null;

		try {
			int result = 0;
			MessageResources resources = ResourcesFactory.getSqlInstance();
			cn = ConnectionFactory.createConnection();
			// The WHERE clause matches only rows with company_id 0 and jalmera_flag 1, and the
			// update sets that flag to 0. A second call for the same spec therefore changes no
			// row, and rows of any other company are never touched.
			stmt = cn.prepareCall(UPDATE_BATTERY_SPEC_REFERENCE);
			int i = 1;			
			stmt.setInt(i++, reference);
			stmt.setString(i++, specId);
			result = stmt.executeUpdate();
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (cn != null)
				cn.close();
		}
		
	}

}
