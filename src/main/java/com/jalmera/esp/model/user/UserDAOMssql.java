/*
 * User and mobile-carrier records are read from and written to the database over JDBC. Every
 * method opens its own connection from ConnectionFactory, runs exactly one query or
 * stored-procedure call, maps the rows into UserBean, SimpleUser or Carrier objects, and closes
 * the statement and connection in a finally block. No state is shared between calls except the
 * constant SQL strings, so methods can be called in any order. Stored procedures report their
 * outcome through a leading integer out parameter, which several methods turn into an EspException
 * carrying a message key.
 */
package com.jalmera.esp.model.user;

import com.jalmera.esp.common.ConnectionFactory;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.ResourcesFactory;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.struts.util.MessageResources;

public class UserDAOMssql implements IUserDAO, Serializable {
	/** Default Serial Version ID */
	private static final long serialVersionUID = 4770748721695659293L;

	/**
	 * Left joins keep a user row even when it has no carrier or company; carrier_name and name
	 * then read as null.
	 */
	private final String QUERY_USER = "select u.*, carrier_name, name from users u " +
			"left join mobile_carrier mc on mc.carrier_id = u.mobile_carrier_id " +
			" left join company c on u.company_id = c.id " +
			" where users_id = ?";

	private final String QUERY_USER_NAME = "select * from users where users_name = ?";

	private final String GET_COMPANY_ID_BY_USER_ID = "select company_id from users where users_id = ?";
	
	private final String QUERY_USER_NUMBER = "select * from users where users_number = ?";

	/**
	 * The closing quote of each excluded ID starts the next string piece, so the pieces join into
	 * two valid quoted literals. All other users come back sorted by users_name.
	 */
	private final String QUERY_ALL_USER = "select u.*, carrier_name, name from users u " +
			"left join mobile_carrier mc on mc.carrier_id = u.mobile_carrier_id " +
			" left join company c on u.company_id = c.id " +
			"where users_id<>'00000000-0000-0000-0000-000000000000" + 
			"'and users_id<>'11111111-1111-1111-1111-111111111111" + 
			"' order by users_name";

	/**
	 * Two out parameters (status, new ID) followed by 16 inputs fill the 18 placeholders;
	 * InsertUser binds them strictly by position.
	 */
	private final String INSERT_USER = "{call upInsertUser(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";

	/**
	 * One status out parameter plus 17 inputs, including the ID of the user being updated, fill
	 * the 18 placeholders.
	 */
	private final String UPDATE_USER = "{call upUpdateUser(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";

	private final String DELETE_USER = "{call upDeleteUser(?,?)}";

	private final String GET_USER_ID_BY_NAME = "{call upGetUserIdByUserName(?,?)}";

	private final String GET_SIMPLE_USER_LIST = "{call upGetSimpleUserList()}";

	private final String GET_MOBILE_CARRIER_LIST = "{call upListMobileCarrier()}";

	private final String CHANGE_USER_STATE = "{call upChangeUserState(?,?)}";

	private final String GET_NUMBER_OF_USERS = "{call upGetNumberOfActiveUser(?)}";

	private final String INSERT_MOBILE_CARRIER = "{call upInsertMobileCarrier(?,?,?)}";

	/**
	 * The procedure writes the ID into out parameter 1 and takes the name as parameter 2; whatever
	 * it writes, null included, is returned as is.
	 */
	@Override
	public String GetUserIdByUserName(String userName) throws Exception {
		String userID = null;
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_USER_ID_BY_NAME);

			int index = 1;
			// Out parameters must be registered before execute, or their values cannot be read
			// afterwards.
			stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
			stmt.setString(index++, userName);
			stmt.execute();

			userID = stmt.getString(1);

			return userID;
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
	 * The count comes back only through the single integer out parameter; no result set is read.
	 */
	@Override
	public int GetNumberOfUsers() throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_NUMBER_OF_USERS);

			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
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
	 * Returns true as soon as one row matches; duplicate names still give true, and no row gives
	 * false.
	 */
	@Override
	public boolean IfExistsUserName(String userName) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(QUERY_USER_NAME);
			stmt.setString(1, userName);
			rs = stmt.executeQuery();
			// The result set is closed on both return paths here because the finally block closes
			// only the statement and connection.
			if (!rs.next()) {
				rs.close();
				return false;
			}
			rs.close();
			return true;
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
	 * Same pattern as IfExistsUserName, matching on users_number instead.
	 */
	@Override
	public boolean IfExistsUserNumber(String userNumber) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(QUERY_USER_NUMBER);
			stmt.setString(1, userNumber);
			rs = stmt.executeQuery();
			if (!rs.next()) {
				rs.close();
				return false;
			}
			rs.close();
			return true;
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
	 * Appends to the caller's list without clearing it first, so repeated calls on one list
	 * accumulate rows.
	 */
	@Override
	public void GetSimpleUserList(ArrayList list) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GET_SIMPLE_USER_LIST);
			rs = stmt.executeQuery();

			SimpleUser user = null;
			while (rs.next()) {
				user = new SimpleUser();
				user.setSupervisor(rs.getBoolean("supervisor"));
				user.setUserID(rs.getString("users_id"));
				user.setUserName(rs.getString("users_name"));
				user.setUserNumber(rs.getString("users_number"));

				// administrators and supervisors are left out
				if (rs.getBoolean("administrator")
						|| rs.getBoolean("supervisor")) {
				} else {
					// Only rows with both administrator and supervisor false reach the list,
					// although the supervisor flag is still copied onto each built object.
					list.add(user);
				}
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
	 * Each row becomes one Carrier appended in the procedure's order; the list is not cleared
	 * beforehand.
	 */
	@Override
	public void GetMobileCarrierList(ArrayList list) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GET_MOBILE_CARRIER_LIST);
			rs = stmt.executeQuery();

			Carrier carrier = null;
			while (rs.next()) {
				carrier = new Carrier();

				carrier.setCarrierID(rs.getInt("carrier_id"));
				carrier.setCarrierName(rs.getString("carrier_name"));
				carrier.setGateway(rs.getString("gateway"));

				list.add(carrier);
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
	 * Unlike GetSimpleUserList, every row from the same procedure is added, administrators and
	 * supervisors included.
	 */
	@Override
	public void GetAllSimpleUserList(ArrayList list) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GET_SIMPLE_USER_LIST);
			rs = stmt.executeQuery();

			SimpleUser user = null;
			while (rs.next()) {
				user = new SimpleUser();
				user.setSupervisor(rs.getBoolean("supervisor"));
				user.setUserID(rs.getString("users_id"));
				user.setUserName(rs.getString("users_name"));
				user.setUserNumber(rs.getString("users_number"));

				list.add(user);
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
	 * Expects exactly one row; a null userID or an unknown ID ends up in the SQLException branch
	 * rather than returning null.
	 */
	@Override
	public UserBean GetUser(String userID) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		UserBean user = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(QUERY_USER);
			stmt.setString(1, userID);
			rs = stmt.executeQuery();

			// The return value of next() is not checked, so an empty result only shows up when the
			// first getter below throws.
			rs.next();
			user = new UserBean(rs.getString("users_id"),
					rs.getString("department_id"), rs.getString("users_number"),
					rs.getString("users_name"), rs.getString("email"),
					rs.getString("sms_email"), rs.getString("passwd"),
					rs.getString("telephone"), rs.getString("cell_phone"),
					rs.getInt("mobile_carrier_id"),
					rs.getString("pager_number"), rs.getBoolean("administrator"),
					rs.getBoolean("supervisor"), rs.getInt("state"),
					rs.getInt("company_id"), rs.getString("name"), rs.getString("authentication_type"));
			
			user.setCarrierName(rs.getString("carrier_name"));
			
			user.setSiteReportRecipient(rs.getInt("site_report_recipient"));
			
			rs.close();
		} catch (SQLException e) {
			// reading from an empty result means no user has this ID
			if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
				throw new EspException("user.error.invalid.id");
			} else {
				// Any other SQLException, such as a missing column, propagates unchanged to the
				// caller.
				throw e;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}

		return user;
	}

	/**
	 * Builds one full UserBean per row of QUERY_ALL_USER, including carrier name and site report
	 * recipient.
	 */
	@Override
	public void GetUserList(ArrayList list, int startPage, int pageSize,
			int pageCount) throws Exception {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

		// Clearing before the connection is opened means a failure leaves the caller with an empty
		// list, not stale entries.
		list.clear();
		UserBean user = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(QUERY_ALL_USER);

			while (rs.next()) {
				user = new UserBean(rs.getString("users_id"),
						rs.getString("department_id"),
						rs.getString("users_number"),
						rs.getString("users_name"), rs.getString("email"),
						rs.getString("sms_email"), rs.getString("passwd"),
						rs.getString("telephone"), rs.getString("cell_phone"),
						rs.getInt("mobile_carrier_id"),
						rs.getString("pager_number"),
						rs.getBoolean("administrator"),
						rs.getBoolean("supervisor"), rs.getInt("state"),
						rs.getInt("company_id"), rs.getString("name"), rs.getString("authentication_type"));

				user.setCarrierName(rs.getString("carrier_name"));

				user.setSiteReportRecipient(rs.getInt("site_report_recipient"));

				list.add(user);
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
	 * Returns the ID generated by the procedure. The user argument is read only for its site
	 * report recipient, so passing null throws NullPointerException before execute.
	 */
	@Override
	public String InsertUser(String departmentID, String userNumber,
			String userName, String email, String smsEmail, String password,
			String telephone, String cellphone, int carrierID,
			String pagerNumber, boolean administrator, boolean supervisor,
			int state, int companyId, String authenticationType, UserBean user) throws Exception {
		String userID = null;
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(INSERT_USER);

			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);

			// Password is bound before email, unlike the method's parameter order; the positions
			// must match the procedure's signature.
			stmt.setString(index++, departmentID);
			stmt.setString(index++, userNumber);
			stmt.setString(index++, userName);
			stmt.setString(index++, password);
			stmt.setString(index++, email);
			stmt.setString(index++, smsEmail);
			stmt.setString(index++, telephone);
			stmt.setString(index++, cellphone);
			stmt.setInt(index++, carrierID);
			stmt.setString(index++, pagerNumber);
			stmt.setBoolean(index++, administrator);
			stmt.setBoolean(index++, supervisor);
			stmt.setInt(index++, state);
			stmt.setInt(index++, user.getSiteReportRecipient());

			stmt.setInt(index++, companyId);
			stmt.setString(index++, authenticationType);

			stmt.execute();

			// Status 2 means the name is taken and becomes a duplicate-name EspException; any
			// other status is treated as success.
			int result = stmt.getInt(1);
			if (result == 2) {
				throw new EspException("user.error.duplicate.name");
			}

			// Out parameter 2 is read only after the status check, so a duplicate insert never
			// returns an ID.
			userID = stmt.getString(2);

			return userID;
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
	 * Returns the procedure's integer out parameter unchanged; its meaning is left to the caller.
	 */
	@Override
	public int InsertMobileCarrier(String carrierName, String gateway)
			throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(INSERT_MOBILE_CARRIER);

			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);

			stmt.setString(index++, carrierName);
			stmt.setString(index++, gateway);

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
	 * Binds the same fields as InsertUser, with the target userID first, and returns nothing on
	 * success.
	 */
	@Override
	public void UpdateUser(String userID, String departmentID,
			String userNumber, String userName, String email, String smsEmail,
			String password, String telephone, String cellphone, int carrierID,
			String pagerNumber, boolean administrator, boolean supervisor,
			int state, int companyId, String authenticationType, UserBean user) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(UPDATE_USER);

			int index = 1;
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);

			stmt.setString(index++, userID);
			stmt.setString(index++, departmentID);
			stmt.setString(index++, userNumber);
			stmt.setString(index++, userName);
			stmt.setString(index++, password);
			stmt.setString(index++, email);
			stmt.setString(index++, smsEmail);
			stmt.setString(index++, telephone);
			stmt.setString(index++, cellphone);
			stmt.setInt(index++, carrierID);
			stmt.setString(index++, pagerNumber);
			stmt.setBoolean(index++, administrator);
			stmt.setBoolean(index++, supervisor);
			stmt.setInt(index++, state);
			stmt.setInt(index++, user.getSiteReportRecipient());
			stmt.setInt(index++, companyId);
			stmt.setString(index++, authenticationType);

			stmt.execute();

			// Only status 2 is treated as failure here; any other value means the update went
			// through.
			int result = stmt.getInt(1);
			if (result == 2) {
				throw new EspException("user.error.duplicate.name");
			}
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
	 * A status of 1 from the procedure becomes a delete-failure EspException; any other value
	 * returns normally.
	 */
	@Override
	public void DeleteUser(String userID) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(DELETE_USER);

			stmt.registerOutParameter(1, java.sql.Types.INTEGER);
			stmt.setString(2, userID);
			stmt.execute();

			int result = stmt.getInt(1);
			if (result == 1) {
				throw new EspException("user.error.delete.user");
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
	 * Has no out parameter, so any outcome the procedure reports beyond an exception is not seen.
	 */
	@Override
	public void SetState(String userID, int state) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(CHANGE_USER_STATE);
			stmt.setString(1, userID);
			stmt.setInt(2, state);
			stmt.execute();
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
	 * Returns a new list, empty when no user matches the site.
	 */
	@Override
	public List<UserBean> listReportUsersBySiteID(String siteID)
			throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<UserBean> list = new ArrayList<UserBean>();
		UserBean user = null;
		MessageResources resources = ResourcesFactory.getSqlInstance();

		try {
			// The SQL text comes from the SQL resource bundle under this key and must take the
			// site ID as its only parameter.
			String sql = resources.getMessage("user.listReportUsersBySiteID");

			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(sql);

			stmt.setString(1, siteID);

			rs = stmt.executeQuery();

			while (rs.next()) {
				user = new UserBean(rs.getString("users_id"),
						rs.getString("department_id"), rs
								.getString("users_number"), rs
								.getString("users_name"), rs.getString("email"),
						rs.getString("sms_email"), rs.getString("passwd"), rs
								.getString("telephone"), rs
								.getString("cell_phone"), rs
								.getInt("mobile_carrier_id"), rs
								.getString("pager_number"), rs
								.getBoolean("administrator"), rs
								.getBoolean("supervisor"), rs.getInt("state"),
						rs.getInt("company_id"), rs.getString("name"), rs.getString("authentication_type"));

				user.setSiteReportRecipient(rs
						.getInt("site_report_recipient"));

				list.add(user);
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
		return list;
	}

	/**
	 * Runs a plain select through prepareCall and returns 0 when no user has this ID.
	 */
	@Override
	public int GetUserCompanyId(String userId) throws Exception {
		int companyId = 0;
		
		Connection conn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn
					.prepareCall(GET_COMPANY_ID_BY_USER_ID);

			int index = 1;

			stmt.setString(index++, userId);

			rs = stmt.executeQuery();

			// Only the first row is read; if more rows matched, the rest are ignored.
			if (rs.next()) {
				companyId = rs.getInt("company_id");
			}

			rs.close();

			return companyId;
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
}
