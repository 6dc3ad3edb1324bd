/*
 * Reads and writes site records in a SQL Server database, using T-SQL forms such as `top 1` and
 * `+` string joins, and maps the rows to SiteBean, SystemObject, Contact, Country and SiteTypeBean
 * objects. Every method that reaches the database opens its own connection from ConnectionFactory,
 * runs one stored-procedure call or SQL text, and closes the statement and then the connection in
 * a finally block. No call leaves anything behind for a later call. The list methods clear an
 * ArrayList the caller passes in and then fill it. Insert, update and delete methods read an
 * integer status from output parameter 1 and turn nonzero codes into EspException message keys.
 */
package com.jalmera.esp.model.site;

import com.jalmera.esp.common.ConnectionFactory;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.EspObjectNotExistsException;
import com.jalmera.esp.common.ResourcesFactory;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.common.Address;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.Country;
import com.jalmera.esp.model.common.SystemObject;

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

/**
 * The only fields are fixed SQL strings, so calls made through one instance cannot affect each
 * other through object state.
 */
public class SiteDAOMssql implements ISiteDAO, Serializable {

	private static final long serialVersionUID = -3509089194560178320L;

	/**
	 * GetSiteTypeList runs this with a plain Statement because it has no parameters. sort_number
	 * sets the order of the returned list.
	 */
	private final String LIST_SITE_CLASS_TYPE = "select * from site_type order by sort_number";

	/**
	 * The bound prefix has a space and the `%` wildcard appended in T-SQL. A prefix of "North"
	 * matches "North Plant" but not "Northgate". `top 1` keeps a single row, and there is no ORDER
	 * BY to decide which one when several sites match.
	 */
	private final String GET_SITE_ID_BY_SITE_NAME_PREFIX = "select top 1 site_id from site where site_name like ? + ' %'";

	/**
	 * GetSite runs this through prepareStatement and reads its result set like a query. The single
	 * parameter is the site ID.
	 */
	private final String QUERY_SITE = "{call upQuerySite(?)}";

	/**
	 * Counts type-2 SYSTEM_OBJECT rows the user may see. A row is visible if the user holds a
	 * USER_RIGHTS entry with RIGHTS above 0 for it, or if the user is a supervisor. The first two
	 * placeholders both take the same user ID. The third is wrapped in `%` on both sides, so the
	 * name test is a substring match.
	 */
	private final String QUERY_SITE_TOTAL = "select count(1) total from SYSTEM_OBJECT "
			+ " where SYSTEM_OBJECT_TYPE = 2 and"
			+ " (  exists (select 1 from USER_RIGHTS where SYSTEM_OBJECT_ID = SYSTEM_OBJECT.SYSTEM_OBJECT_ID and users_id = ? and RIGHTS > 0) "
			+ " or exists(select 1 from USERS where SUPERVISOR = 1 and USERS_ID = ?)) and (system_object_name like '%' + ? + '%')";

	/**
	 * Uses the same visibility rule as QUERY_SITE_TOTAL but has no name filter. It takes only the
	 * two user placeholders.
	 */
	private final String QUERY_SITE_TOTAL_ALL = "select count(1) total from SYSTEM_OBJECT "
			+ " where SYSTEM_OBJECT_TYPE = 2 and"
			+ " (  exists (select 1 from USER_RIGHTS where SYSTEM_OBJECT_ID = SYSTEM_OBJECT.SYSTEM_OBJECT_ID and users_id = ? and RIGHTS > 0) "
			+ " or exists(select 1 from USERS where SUPERVISOR = 1 and USERS_ID = ?))";

	/**
	 * Uses the same visibility rule, with the third placeholder compared for equality against
	 * ALARM_STATE.
	 */
	private final String QUERY_SITE_TOTAL_BY_STATUS = "select count(1) total from SYSTEM_OBJECT "
			+ " where SYSTEM_OBJECT_TYPE = 2 and"
			+ " (  exists (select 1 from USER_RIGHTS where SYSTEM_OBJECT_ID = SYSTEM_OBJECT.SYSTEM_OBJECT_ID and users_id = ? and RIGHTS > 0) "
			+ " or exists(select 1 from USERS where SUPERVISOR = 1 and USERS_ID = ?)) and (ALARM_STATE = ?)";

	/**
	 * Ranks visible sites that have at least one warning or alarm by the sum of the two counts,
	 * highest first. For example, 2 warnings and 3 alarms give number_of_alert 5.
	 */
	private final String QUERY_MOST_ALERT_SITE = "select system_object_id, system_object_name, "
			+ " (number_of_warning + number_of_alarm) as number_of_alert "
			+ " from SYSTEM_OBJECT "
			+ " where SYSTEM_OBJECT_TYPE = 2 and"
			+ " (  exists (select 1 from USER_RIGHTS where SYSTEM_OBJECT_ID = SYSTEM_OBJECT.SYSTEM_OBJECT_ID and users_id = ? and RIGHTS > 0) "
			+ " or exists(select 1 from USERS where SUPERVISOR = 1 and USERS_ID = ?)) and (number_of_warning > 0 or number_of_alarm > 0) ORDER BY number_of_alert desc";

	/**
	 * GetSiteList binds the placeholders in the order region, country, user.
	 */
	private final String LIST_SITE = "{call upListSite(?,?,?)}";

	/**
	 * GetSiteListByPage binds region, page number, page size and offset. The paging itself happens
	 * in the procedure.
	 */
	private final String LIST_SITE_BY_PAGE = "{call upListSiteByPage(?,?,?,?)}";

	/**
	 * Fourteen placeholders: output status, output site ID, then the twelve input values, in the
	 * order InsertSite binds them.
	 */
	private final String INSERT_SITE = "{call upInsertSite(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";

	/**
	 * Fifteen placeholders. These match INSERT_SITE, with the serial number added right after the
	 * site name.
	 */
	private final String INSERT_SITE_DIRECTLY = "{call upInsertSiteDirectly(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";

	/**
	 * Fourteen placeholders: the output status first, then the site ID and twelve input values.
	 */
	private final String UPDATE_SITE = "{call upUpdateSite(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";

	/**
	 * Two statements sent as one text. Placeholders 1 to 8 feed the site update, where the
	 * province value lands in the state column. Placeholders 9 and 10 rename the system_object row
	 * that has the same serial number. The binding order in UpdateSiteConfig must follow this
	 * layout.
	 */
	private final String UPDATE_SITE_CONFIG = "update site set site_name = ?, "
			+ "street = ? , city = ?, state = ?, zip = ?, country = ?, description = ? "
			+ " where serial_number = ? \n"
			+ " update system_object set system_object_name = ? where serial_number = ?";

	private final String UPDATE_SITE_ADDRESS = "{call upUpdateSiteAddress(?,?,?,?,?,?)}";

	private final String UPDATE_SITE_PHOTO = "{call upUpdateSitePhotoDescription(?,?)}";

	/**
	 * Output status, site ID, and the moveTo value that is passed on to the procedure.
	 */
	private final String DELETE_SITE = "{call upDeleteSite(?,?,?)}";

	private final String UPDATE_SITE_LOCATION = "{call upUpdateSiteLocation(?,?,?)}";

	private final String DELETE_SITE_CONTACT = "{call upDeleteSiteContact(?,?,?)}";

	/**
	 * Output status, site, user, contact type, message type and the alarm-only flag.
	 */
	private final String INSERT_SITE_CONTACT = "{call upInsertSiteContact(?,?,?,?,?,?)}";

	/**
	 * Both contact list methods call these with the site ID and a constant 0 as the second
	 * argument.
	 */
	private final String QUERY_SITE_CONTACT_LIST = "{call upListSiteContact(?,?)}";

	private final String QUERY_NOT_SITE_CONTACT_LIST = "{call upListNotSiteContact(?,?)}";

	/**
	 * Parameter 1 is the VARCHAR output that carries the site ID; parameter 2 is the serial
	 * number.
	 */
	private final String GET_SITE_ID_BY_SERIAL_NUMBER = "{call upGetSiteIDBySerialNumber(?,?)}";

	private final String LIST_ALL_SITE = "{call upListAllSite(?, ?)}";

	private final String LIST_SITE_COUNTRY = "{call upListSiteCountry(?)}";

	/**
	 * Output status first, then the user ID. CheckSiteAddress reads only the status.
	 */
	private final String CHECK_SITE_ADDRESS = "{call upCheckAllSiteAddress(?,?)}";

	private final String LIST_SITE_BY_ACCESS_RIGHT = "{call upListSiteByAccessRight(?,?)}";

	private final String GET_SITE_DATA_SOURCE = "{call upGetSiteDataSource(?)}";

	private final String GET_QUARTERLY_REPORT_CONTACT_LIST = "{call getQuarterlyReportContacts(?)}";

	/**
	 * Runs under whatever commit mode the connection arrives in, and reads no status. The
	 * procedure's result is not checked, so the caller learns of a problem only through an
	 * exception.
	 */
	@Override
	public void UpdateSiteLocation(String siteID, double latitude,
			double longitude) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(UPDATE_SITE_LOCATION);

			int index = 1;

			stmt.setString(index++, siteID);
			stmt.setDouble(index++, latitude);
			stmt.setDouble(index++, longitude);

			stmt.execute();
		} catch (Exception e) {
			throw e;
		} finally {
			// The statement is closed before its connection. Each close is guarded because an
			// early failure can leave either one null.
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Builds one SiteBean from the first row that upQuerySite returns. The result of `rs.next()`
	 * is not checked. When no row exists, the first column read raises an SQLException, and the
	 * catch turns it into EspObjectNotExistsException. The result set is closed only on the
	 * success path. On failure it closes along with its statement.
	 */
	@Override
	public SiteBean GetSite(String siteID) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		SiteBean site = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(QUERY_SITE);
			stmt.setString(1, siteID);

			rs = stmt.executeQuery();
			rs.next();

			// getDouble returns 0.0 for SQL NULL, so a site with no stored coordinates comes back
			// at latitude 0, longitude 0.
			site = new SiteBean(rs.getString("site_id"),
					rs.getString("region_id"), rs.getString("site_name"),
					rs.getString("site_address"), rs.getString("street"),
					rs.getString("zip"), rs.getString("city"),
					rs.getString("province"), rs.getString("country"),
					rs.getDouble("latitude"), rs.getDouble("longitude"),
					rs.getString("site_description"));

			// getInt maps NULL to 0, so a missing type or count reads as 0 and not as absent.
			site.setSiteTypeID(rs.getInt("site_type_id"));
			site.setSiteTypeName(rs.getString("site_type_name"));

			site.setAlarmState(rs.getInt("alarm_state"));
			site.setNumberOfAlarm(rs.getInt("number_of_alarm"));
			site.setNumberOfWarning(rs.getInt("number_of_warning"));
			site.setNumberOfAcknowledged(rs.getInt("number_of_acknowledged"));
			site.setDomainName(rs.getString("domain_name"));

			site.setSerialNumber(rs.getString("serial_number"));
			site.setPhotoDescription(rs.getString("photo_description"));

			rs.close();
		} catch (SQLException e) {
			// Either driver message means no current row. The other message is tested next.
			// `indexOf > 0` requires the phrase to appear after the first character of the
			// message. Any other SQLException is rethrown as is.
			if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
				throw new EspObjectNotExistsException("site.error.invalid.id");
			}
			if (e.getMessage().indexOf("has no current row") > 0) {
				throw new EspObjectNotExistsException("site.error.invalid.id");
			}
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}

		return site;
	}

	/**
	 * Returns the site ID stored in output parameter 1, not a bean. A NULL output becomes "", so
	 * callers test for an empty string rather than null when no site has that serial number.
	 */
	@Override
	public String GetSiteBySerialNumber(String serialNumber) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		String siteID = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(GET_SITE_ID_BY_SERIAL_NUMBER);
			stmt.registerOutParameter(1, java.sql.Types.VARCHAR);
			stmt.setString(2, serialNumber);

			stmt.execute();

			siteID = stmt.getString(1);
			if (siteID == null) {
				siteID = "";
			}
		} catch (SQLException e) {
			// A cursor-position message becomes EspException with key site.error.serialNumber. All
			// other SQL errors pass through unchanged.
			if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
				throw new EspException("site.error.serialNumber");
			}
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}

		return siteID;
	}

	/**
	 * The list is cleared before the query runs. A failure partway through the loop therefore
	 * leaves the list holding only the rows read so far. Each bean gets only its ID and name,
	 * taken from the system_object columns.
	 */
	@Override
	public void GetSiteListByAccessRight(ArrayList list, String userID,
			int accessRight) throws Exception {

		list.clear();

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		SiteBean site = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(LIST_SITE_BY_ACCESS_RIGHT);

			int index = 1;

			stmt.setString(index++, userID);
			stmt.setInt(index++, accessRight);

			rs = stmt.executeQuery();

			while (rs.next()) {
				site = new SiteBean();
				site.setSiteID(rs.getString("system_object_id"));
				site.setSiteName(rs.getString("system_object_name"));
				list.add(site);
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
	 * Keeps the first pipe-separated part of the first non-empty data_source value. "a|b" gives
	 * "a". A value of "|" splits to an empty array, which the length check turns into "", so the
	 * next row is then examined. No rows returns "". A NULL data_source makes split throw
	 * NullPointerException.
	 */
	@Override
	public String GetSiteDataSource(String siteID) throws Exception {

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String dataSource = "";

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(GET_SITE_DATA_SOURCE);

			int index = 1;

			stmt.setString(index++, siteID);

			rs = stmt.executeQuery();

			while (rs.next()) {
				// Once dataSource holds something other than "", later rows are read but ignored.
				if (dataSource.equals("")) {
					dataSource = rs.getString("data_source");
					String[] ds = dataSource.split("\\|");
					dataSource = ds.length > 0 ? ds[0] : "";
				}
			}

			rs.close();

			return dataSource;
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
	 * Unlike the paged list, each bean here also carries its address parts and coordinates. The
	 * region, country and user values go to the procedure as given.
	 */
	@Override
	public void GetSiteList(ArrayList list, String regionID, String country,
			String userId) throws Exception {
		list.clear();

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		SiteBean site = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(LIST_SITE);

			int index = 1;

			stmt.setString(index++, regionID);
			stmt.setString(index++, country);
			stmt.setString(index++, userId);

			rs = stmt.executeQuery();

			while (rs.next()) {
				site = new SiteBean();

				site.setSiteID(rs.getString("site_id"));
				site.setSiteName(rs.getString("site_name"));

				site.setSiteTypeID(rs.getInt("site_type_id"));
				site.setSiteTypeName(rs.getString("site_type_name"));
				site.setAlarmState(rs.getInt("alarm_state"));
				site.setNumberOfAlarm(rs.getInt("number_of_alarm"));
				site.setNumberOfWarning(rs.getInt("number_of_warning"));
				site.setNumberOfAcknowledged(rs.getInt("number_of_acknowledged"));

				site.setStreet(rs.getString("street"));
				site.setCity(rs.getString("city"));
				site.setProvince(rs.getString("province"));
				site.setCountryCode(rs.getString("country"));
				site.setZip(rs.getString("zip"));
				site.setLatitude(rs.getDouble("latitude"));
				site.setLongitude(rs.getDouble("longitude"));

				list.add(site);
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
	 * Fills the list with SystemObject instances, not SiteBean, holding only the ID and name.
	 * Callers must cast accordingly.
	 */
	@Override
	public void GetAllSiteList(ArrayList list, String parentId, String userId)
			throws Exception {

		list.clear();

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(LIST_ALL_SITE);
			stmt.setString(1, parentId);
			stmt.setString(2, userId);

			rs = stmt.executeQuery();

			while (rs.next()) {
				SystemObject obj = new SystemObject();
				obj.setObjectID(rs.getString("system_object_id"));
				obj.setObjectName(rs.getString("system_object_name"));
				list.add(obj);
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
	 * The procedure applies the page number, page size and offset. Each bean gets summary fields
	 * plus the row_count column as its item count, but no address or coordinates.
	 */
	@Override
	public void GetSiteListByPage(ArrayList list, String regionID,
			int pageNumber, int pageSize, int offset) throws Exception {
		list.clear();

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		SiteBean site = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(LIST_SITE_BY_PAGE);

			stmt.setString(1, regionID);
			stmt.setInt(2, pageNumber);
			stmt.setInt(3, pageSize);
			stmt.setInt(4, offset);

			rs = stmt.executeQuery();

			while (rs.next()) {
				site = new SiteBean();

				site.setSiteID(rs.getString("site_id"));
				site.setSiteName(rs.getString("site_name"));

				site.setSiteTypeID(rs.getInt("site_type_id"));
				site.setSiteTypeName(rs.getString("site_type_name"));
				site.setAlarmState(rs.getInt("alarm_state"));
				site.setNumberOfAlarm(rs.getInt("number_of_alarm"));
				site.setNumberOfWarning(rs.getInt("number_of_warning"));
				site.setNumberOfAcknowledged(rs.getInt("number_of_acknowledged"));
				site.setItemCount(rs.getInt("row_count"));

				list.add(site);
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
	 * Auto-commit is turned off so the procedure's writes can be undone. Output status 1 means a
	 * duplicate name and 2 a duplicate serial number. Either one throws inside the try, which
	 * reaches the catch and triggers rollback. Any other status, including 0, counts as success,
	 * and the new site ID from output parameter 2 is returned after commit.
	 */
	@Override
	public String InsertSiteDirectly(String regionID, String siteName,
			String serialNumber, String siteAddress, String street, String zip,
			String city, String province, String country, double latitude,
			double longitude, int siteTypeID, String siteDescription)
			throws Exception {
		String siteID = null;
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);

			stmt = conn.prepareCall(INSERT_SITE_DIRECTLY);

			int index = 1;

			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
			stmt.setString(index++, regionID);
			stmt.setString(index++, siteName);
			stmt.setString(index++, serialNumber);
			stmt.setString(index++, siteAddress);
			stmt.setString(index++, street);
			stmt.setString(index++, zip);
			stmt.setString(index++, city);
			stmt.setString(index++, province);
			stmt.setString(index++, country);
			stmt.setDouble(index++, latitude);
			stmt.setDouble(index++, longitude);
			stmt.setInt(index++, siteTypeID);
			stmt.setString(index++, siteDescription);

			stmt.execute();

			int result = stmt.getInt(1);
			if (result == 1) {
				throw new EspException("site.error.duplicate.name");
			} else if (result == 2) {
				throw new EspException("site.error.duplicate.serial-number");
			}

			// The ID is read before commit. A status exception above skips both the read and the
			// commit.
			siteID = stmt.getString(2);
			conn.commit();
		} catch (Exception e) {
			// Also runs for SQL failures, so a partly executed procedure leaves no changes. conn
			// is null only if createConnection itself failed.
			if (conn != null) conn.rollback();
			e.printStackTrace();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}

		return siteID;
	}

	/**
	 * Same transaction pattern as InsertSiteDirectly, but with no serial number. Status 1 gives
	 * site.error.duplicate.name, 2 gives error.duplicated-name and 3 gives
	 * site.error.invalid.region. Each one rolls back before the exception reaches the caller.
	 */
	@Override
	public String InsertSite(String regionID, String siteName,
			String siteAddress, String street, String zip, String city,
			String province, String country, double latitude, double longitude,
			int siteTypeID, String siteDescription) throws Exception {
		String siteID = null;
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);

			stmt = conn.prepareCall(INSERT_SITE);

			int index = 1;

			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
			stmt.setString(index++, regionID);
			stmt.setString(index++, siteName);
			stmt.setString(index++, siteAddress);
			stmt.setString(index++, street);
			stmt.setString(index++, zip);
			stmt.setString(index++, city);
			stmt.setString(index++, province);
			stmt.setString(index++, country);
			stmt.setDouble(index++, latitude);
			stmt.setDouble(index++, longitude);
			stmt.setInt(index++, siteTypeID);
			stmt.setString(index++, siteDescription);

			stmt.execute();

			int result = stmt.getInt(1);
			if (result == 1) {
				throw new EspException("site.error.duplicate.name");
			} else if (result == 2) {
				throw new EspException("error.duplicated-name");
			} else if (result == 3) {
				throw new EspException("site.error.invalid.region");
			}

			siteID = stmt.getString(2);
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

		return siteID;
	}

	/**
	 * Binds only the status output, then the site ID ahead of the same twelve values as
	 * InsertSite. It maps status codes 1 to 3 to the same keys as InsertSite and rolls back on any
	 * of them. Any other status commits.
	 */
	@Override
	public void UpdateSite(String siteID, String regionID, String siteName,
			String siteAddress, String street, String zip, String city,
			String province, String country, double latitude, double longitude,
			int siteTypeID, String siteDescription) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);

			stmt = conn.prepareCall(UPDATE_SITE);

			int index = 1;

			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, siteID);
			stmt.setString(index++, regionID);
			stmt.setString(index++, siteName);
			stmt.setString(index++, siteAddress);
			stmt.setString(index++, street);
			stmt.setString(index++, zip);
			stmt.setString(index++, city);
			stmt.setString(index++, province);
			stmt.setString(index++, country);
			stmt.setDouble(index++, latitude);
			stmt.setDouble(index++, longitude);
			stmt.setInt(index++, siteTypeID);
			stmt.setString(index++, siteDescription);
			stmt.execute();

			int result = stmt.getInt(1);
			if (result == 1) {
				throw new EspException("site.error.duplicate.name");
			} else if (result == 2) {
				throw new EspException("error.duplicated-name");
			} else if (result == 3) {
				throw new EspException("site.error.invalid.region");
			}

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
	 * Reads the five address getters in the order the procedure expects. The state value goes into
	 * the fourth slot. A null address throws NullPointerException after the connection opens;
	 * finally still closes it.
	 */
	@Override
	public void UpdateSiteAddress(String siteID, Address address)
			throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(UPDATE_SITE_ADDRESS);

			int index = 1;

			stmt.setString(index++, siteID);
			stmt.setString(index++, address.getStreet());
			stmt.setString(index++, address.getCity());
			stmt.setString(index++, address.getState());
			stmt.setString(index++, address.getZip());
			stmt.setString(index++, address.getCountry());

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
	 * Status 1 throws sites.error.exist-stringsystems and rolls back, so the site is kept. How
	 * moveTo is used is up to the procedure.
	 */
	@Override
	public void DeleteSite(String siteID, int moveTo) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);

			stmt = conn.prepareCall(DELETE_SITE);

			int index = 1;

			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, siteID);
			stmt.setInt(index++, moveTo);

			stmt.execute();

			int result = stmt.getInt(1);
			if (result == 1) {
				throw new EspException("sites.error.exist-stringsystems");
			}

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
	 * The second procedure argument is fixed at 0. The SMS address is built per row. When
	 * cell_phone is NULL or empty, it stays "". Otherwise the sms_email template is passed through
	 * Utility.ReplaceStr with the token "number@" and the cell phone, after its own ReplaceStr
	 * pass with "-", followed by "@".
	 */
	@Override
	public void GetSiteContactList(ArrayList list, String siteID)
			throws Exception {
		list.clear();

		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(QUERY_SITE_CONTACT_LIST);

			int index = 1;

			stmt.setString(index++, siteID);
			stmt.setInt(index++, 0);

			ResultSet rs = stmt.executeQuery();

			while (rs.next()) {
				String smsEmail = "";
				if (rs.getString("cell_phone") != null
						&& !rs.getString("cell_phone").equals("")) {
					String cellPhone = Utility.ReplaceStr(rs
							.getString("cell_phone"), "-", "");
					smsEmail = Utility.ReplaceStr(rs.getString("sms_email"),
							"number@", cellPhone + "@");
				} else {
					smsEmail = "";
				}

				// The value built above goes in as the SMS field, while the raw cell_phone column
				// is still passed separately.
				list.add(new Contact(rs.getString("users_id"), rs
						.getString("users_name"), rs.getString("users_number"),
						rs.getString("email"), smsEmail, rs
								.getString("telephone"), rs
								.getString("cell_phone"), rs
								.getString("pager_number"), rs.getInt("type"),
						rs.getInt("msg_type"), rs.getBoolean("warning_only")));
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
	 * The candidate contacts get an empty SMS field and a message type of 0, since neither comes
	 * from the row.
	 */
	@Override
	public void GetNotSiteContactList(ArrayList list, String siteID)
			throws Exception {
		list.clear();

		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(QUERY_NOT_SITE_CONTACT_LIST);

			int index = 1;

			stmt.setString(index++, siteID);
			stmt.setInt(index++, 0);

			ResultSet rs = stmt.executeQuery();

			while (rs.next()) {

				list.add(new Contact(rs.getString("users_id"), rs
						.getString("users_name"), rs.getString("users_number"),
						rs.getString("email"), "", rs.getString("telephone"),
						rs.getString("cell_phone"), rs
								.getString("pager_number"), rs.getInt("type"),
						0, rs.getBoolean("warning_only")));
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
	 * Runs with the connection's default commit mode. Status 1 throws
	 * site.error.duplicate.contact. The procedure decides whether anything was written in that
	 * case.
	 */
	@Override
	public void InsertContact(String siteID, String userID, int type,
			int msgType, boolean alarmOnly) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(INSERT_SITE_CONTACT);

			int index = 1;

			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, siteID);
			stmt.setString(index++, userID);
			stmt.setInt(index++, type);
			stmt.setInt(index++, msgType);
			stmt.setBoolean(index++, alarmOnly);

			stmt.execute();

			int result = stmt.getInt(1);
			if (result == 1) {
				throw new EspException("site.error.duplicate.contact");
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
	 * Sends no output parameter and reads no status, so deleting a contact that is not linked
	 * gives no error here.
	 */
	@Override
	public void DeleteContact(String siteID, String userID, int type)
			throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(DELETE_SITE_CONTACT);

			int index = 1;

			stmt.setString(index++, siteID);
			stmt.setString(index++, userID);
			stmt.setInt(index++, type);

			stmt.execute();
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
	 * The list receives SiteTypeBean objects in sort_number order, replacing anything the caller
	 * had in it.
	 */
	@Override
	public void GetSiteTypeList(ArrayList list) throws Exception {
		list.clear();

		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

		SiteTypeBean type = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.createStatement();
			rs = stmt.executeQuery(LIST_SITE_CLASS_TYPE);

			while (rs.next()) {
				type = new SiteTypeBean();

				type.setSiteTypeID(rs.getInt("site_type_id"));
				type.setSiteTypeName(rs.getString("site_type_name"));

				list.add(type);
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

	@Override
	public void updateAlarmLimit(String limitID, float limitValue,
			boolean enable) throws Exception {

	}

	/**
	 * The language is not sent to the database. It is used only to translate each country code
	 * through CommonService.GetCountryNameByCode, one call per row.
	 */
	@Override
	public void GetSiteCountryList(ArrayList list, String language,
			String userId) throws Exception {
		list.clear();

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		SiteBean site = null;
		Country country = new Country();

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(LIST_SITE_COUNTRY);
			stmt.setString(1, userId);

			rs = stmt.executeQuery();

			while (rs.next()) {
				country = new Country();
				country.setCode(rs.getString("country"));
				country.setName(CommonService.GetCountryNameByCode(rs
						.getString("country"), language));

				list.add(country);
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
	 * Returns true only when the status is exactly 1. Status 0, any other value, or NULL (which
	 * getInt reads as 0) all give false.
	 */
	@Override
	public boolean CheckSiteAddress(String userId) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(CHECK_SITE_ADDRESS);

			int index = 1;

			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, userId);

			stmt.execute();
			int iTmp = stmt.getInt(1);
			if (iTmp == 1)
				return true;
			else
				return false;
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
	 * This method never turns auto-commit off. The rollback in the catch therefore runs only if
	 * the connection arrives with auto-commit already disabled.
	 */
	@Override
	public void UpdatePhotoDescription(String siteID, String description)
			throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(UPDATE_SITE_PHOTO);

			int index = 1;

			stmt.setString(index++, siteID);
			stmt.setString(index++, description);

			stmt.execute();
		} catch (Exception e) {
			if (conn != null && !conn.getAutoCommit()) conn.rollback();
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Each Contact gets only its user ID, name and email; the other fields keep whatever the
	 * no-argument constructor sets.
	 */
	@Override
	public void GetQuarterlyReportContactList(ArrayList list, String siteID)
			throws Exception {
		list.clear();

		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(GET_QUARTERLY_REPORT_CONTACT_LIST);

			int index = 1;

			stmt.setString(index++, siteID);

			ResultSet rs = stmt.executeQuery();

			while (rs.next()) {
				Contact contact = new Contact();
				contact.setUserID(rs.getString("users_id"));
				contact.setUserName(rs.getString("users_name"));
				contact.setEmail(rs.getString("email"));

				list.add(contact);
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
	 * The SQL text comes from the SQL message resources under the key site.listAlarmSites, so the
	 * query can change without changing this class. The method returns a new list instead of
	 * filling one. Beans here carry no site type name or domain name.
	 */
	@Override
	public List<SiteBean> listAlarmSites() throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<SiteBean> list = new ArrayList<SiteBean>();
		SiteBean site = null;

		MessageResources resources = ResourcesFactory.getSqlInstance();

		try {
			String sql = resources.getMessage("site.listAlarmSites");
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(sql);

			rs = stmt.executeQuery();

			while (rs.next()) {
				site = new SiteBean(rs.getString("site_id"),
						rs.getString("region_id"), rs.getString("site_name"),
						rs.getString("site_address"), rs.getString("street"),
						rs.getString("zip"), rs.getString("city"),
						rs.getString("province"), rs.getString("country"),
						rs.getDouble("latitude"), rs.getDouble("longitude"),
						rs.getString("site_description"));

				site.setSiteTypeID(rs.getInt("site_type_id"));

				site.setAlarmState(rs.getInt("alarm_state"));
				site.setNumberOfAlarm(rs.getInt("number_of_alarm"));
				site.setNumberOfWarning(rs.getInt("number_of_warning"));
				site.setNumberOfAcknowledged(rs.getInt("number_of_acknowledged"));

				site.setSerialNumber(rs.getString("serial_number"));
				site.setPhotoDescription(rs.getString("photo_description"));

				list.add(site);
			}

			rs.close();

			return list;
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
	 * A COUNT with no GROUP BY always returns exactly one row, so the unchecked `rs.next()` is
	 * enough. When no site matches, it reads a total of 0.
	 */
	@Override
	public int GetSiteTotal(String userId, String name) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int number;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(QUERY_SITE_TOTAL);

			int index = 1;
			stmt.setString(index++, userId);
			stmt.setString(index++, userId);
			stmt.setString(index++, name);

			rs = stmt.executeQuery();
			rs.next();
			number = rs.getInt("total");
			rs.close();

			return number;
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
	 * One execute runs both statements in QUERY_SITE_CONFIG under the connection's default commit
	 * mode. Both WHERE clauses use the serial number read from the bean, and the site name is
	 * bound twice so the two rows keep the same name.
	 */
	@Override
	public void UpdateSiteConfig(String siteSerialNumber, SiteBean site)
			throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareStatement(UPDATE_SITE_CONFIG);

			int index = 1;
			stmt.setString(index++, site.getSiteName());
			stmt.setString(index++, site.getStreet());
			stmt.setString(index++, site.getCity());
			stmt.setString(index++, site.getProvince());
			stmt.setString(index++, site.getZip());
			stmt.setString(index++, site.getCountryCode());
			stmt.setString(index++, site.getSiteDescription());
			stmt.setString(index++, site.getSerialNumber());
			stmt.setString(index++, site.getSiteName());
			stmt.setString(index++, site.getSerialNumber());

			stmt.execute();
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
	 * Returns "" when no site name starts with the prefix followed by a space. Otherwise it
	 * returns the first column of the single row.
	 */
	@Override
	public String GetSiteIdByPrefix(String siteNamePrefix) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String siteId = ""; 
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GET_SITE_ID_BY_SITE_NAME_PREFIX);
			stmt.setString(1, siteNamePrefix);

			rs = stmt.executeQuery();
			if (rs.next()) {
				siteId = rs.getString(1);
			}

			rs.close();

			return siteId;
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
	 * Uses the same counting pattern as the name overload, but compares ALARM_STATE for equality
	 * with the given status.
	 */
	@Override
	public int GetSiteTotal(String userId, int status) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int number;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(QUERY_SITE_TOTAL_BY_STATUS);

			int index = 1;
			stmt.setString(index++, userId);
			stmt.setString(index++, userId);
			stmt.setInt(index++, status);

			rs = stmt.executeQuery();
			rs.next();
			number = rs.getInt("total");
			rs.close();

			return number;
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
	 * Counts every site the user may see. The user ID fills both the rights placeholder and the
	 * supervisor placeholder.
	 */
	@Override
	public int GetSiteTotal(String userId) throws Exception {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int number;
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(QUERY_SITE_TOTAL_ALL);

			int index = 1;
			stmt.setString(index++, userId);
			stmt.setString(index++, userId);

			rs = stmt.executeQuery();
			rs.next();
			number = rs.getInt("total");
			rs.close();

			return number;
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

}
