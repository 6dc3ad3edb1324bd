/*
 * Data access for a tree of system objects and the settings around it, run against SQL Server
 * through JDBC stored-procedure calls and inline T-SQL. Every public method opens its own
 * connection from ConnectionFactory and binds its arguments by position. It then reads either out
 * parameters or a result set into beans, strings or a caller-supplied collection, and closes the
 * statement and then the connection in finally. The only state is the constant SQL text in final
 * fields, so methods can be called in any order and do not depend on one another, except that
 * BuildParentList calls itself. Failures reach the caller as the original exception, sometimes
 * after its stack trace is printed. Some result-set readers instead turn one kind of SQLException
 * into EspException.
 */
package com.jalmera.esp.model.common;

import com.jalmera.esp.common.ConnectionFactory;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.Manufacturer;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.tree.TreeNode;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Placeholders in every SQL constant below are positional, so each method binds its values in
 * exactly the order the question marks appear. Adding, removing or reordering a placeholder means
 * changing the matching setString, setInt or registerOutParameter calls in the same order.
 */
public class CommonDAOMssql implements ICommonDAO, Serializable {
  private static final long serialVersionUID = 167964698610274791L;

  /**
   * Constants written as {call name(?,...)} or {CALL ...} are JDBC call escapes run through
   * prepareCall. In every method here that reads out parameters, those out parameters sit first
   * and are registered before any input is bound.
   */
  private final String DELETE_OBJECT_DIRECTLY = "{call upDeleteObjectDirectly(?,?)}";
  private final String CHECK_CHILDREN         = "{call upCheckChildren(?,?)}";
  private final String GET_OBJECT_ID_BY_NAME  = "{call upGetObjectIdByName(?,?)}";
  private final String GET_OBJECT_NAME_BY_ID  = "select system_object_name from system_object where system_object_id = ?";
  private final String GET_OBJECT_ID_BY_PARENT_ID_AND_NAME = "{call upGetObjectIdByParentIdAndMyName(?,?,?)}";
  private final String GET_OBJECT_FULL_NAME              = "{call upGetObjectFullName(?,?,?,?)}";
  private final String GET_OBJECT_FULL_NAME_UP_TO        = "{call upGetObjectFullNameUpTo(?,?,?,?)}";
  private final String GET_OBJECT_PARENT_NAMES           = "{call upGetParentNames(?,?,?,?,?)}";
  private final String SEARCH_OBJECT_BY_STRING_NAME      = "{call upSearchString(?,?)}";
  private final String INSERT_EMAIL_NOTIFICATION         = "{call upInsertEmailNotification(?,?,?)}";
  private final String GET_PARENT_OBJECT_ID              = "{call upGetParentObjectID(?,?)}";
  /**
   * Seventeen placeholders, bound by InsertDataSource in its argument order; the tenth (sensor
   * count) and the seventeenth (dst flag) are bound as integers, all others as strings.
   */
  private final String CREATE_DATA_SOURCE = "{call upInsertDataSource(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
  /**
   * Thirteen SET columns followed by the WHERE value; the row is found by its old MAC address, so
   * the same statement can also change MAC_ADDRESS itself. Columns not listed here, such as dst,
   * are left unchanged.
   */
  private final String UPDATE_DATA_SOURCE = "update data_source set MAC_ADDRESS=?, SITE_SERIAL_NUMBER=?, IP_ADDRESS=?, DEFAULT_GATEWAY=?, SUBNET_MASK=?, EMAIL_SERVER=?, PORT_NUMBER=?, STRING_SYSTEM_NAME=?, VTC_INTERVAL=?, VT_INTERVAL=?, G_INTERVAL=?, RF_CHANNEL=?, PAN_ID=? where MAC_ADDRESS=?";
  private final String GET_SITE_INFO      = "{call upGetStringInfoBySiteSerialNumberAndName(?,?,?,?,?,?,?)}";
  private final String LIST_BAD_BCU       = "{call upListBadBcu()}";
  /**
   * Returns string_system ids for which at least one alarm row is active and has the alarm type id
   * given in the text. EXISTS makes each id appear once, however many such alarms it has.
   */
  private final String LIST_EXISTING_BAD_BCU = "select string_system_id from string_system where exists(select 1 from alarm where system_object_id = string_system.string_system_id and alarm_type_id = 32 and active = 1)";
  private final String LIST_OBJECT_BY_TYPE = "select system_object_id from system_object where system_object_type = ?";
  private final String SET_ALERT_SENT_FLAG= "{CALL upSetAlertSentOfBadBcu(?,?)}";
  private final String UPDATE_LICENSE  = "{CALL upUpdateLicense(?)}";
  private final String GET_LICENSE     = "{CALL upGetLicense(?)}";
  private final String UPDATE_GOOGLE_MAP_KEY = "{CALL upUpdateGoogleMapkey(?)}";
  private final String GET_GOOGLE_MAP_KEY    = "{CALL upGetGoogleMapkey(?)}";
  private final String UPDATE_ADMIN_LOGIN = "{CALL upUpdateAdminLogin()}";
  private final String GET_ADMIN_LOGIN    = "{CALL upgETAdminLogin(?)}";
  private final String GET_DST_FLAG       = "{CALL upGetDstFlag(?,?)}";
  private final String GET_OBJECT_SERIAL_NUMBERS = "{CALL upGetObjectSerialNumbers(?,?,?)}";
  private final String GET_DATA_SOURCE         = "{call upGetDataSource(?,?)}";
  /**
   * Walks string to string_system to site, then matches data_source on the site serial number; it
   * selects a constant because IsMonitoring only tests whether any row exists.
   */
  private final String GET_DATA_SOURCE_BY_STRING = "select 1 from string s inner join string_system ss on ss.string_system_id = s.string_system_id inner join site st on st.site_id = ss.site_id inner join data_source ds on ds.site_serial_number = st.serial_number where string_id = ?";

  /**
   * Reads the four SNMP columns of system_information; GetSNMP appends them per row in this column
   * order.
   */
  private final String GET_SNMP = "select snmp_nms, snmp_agent, snmp_community, snmp_port from system_information";
  private final String SET_SNMP = "{CALL upInsertSNMPInfo(?,?,?,?)}";

  private final String UPDATE_PREFERENCE = "{CALL upUpdateSystemPreference(?,?)}";

  /**
   * An empty user id is turned into NULL inside the batch. A NULL id or a supervisor id returns
   * every site ordered by name; any other id returns only sites where that user has rights above
   * zero.
   */
  private final String GET_ALL_SITES           = "declare @user_id nvarchar(50) set @user_id = ? if @user_id = '' begin 	set @user_id = null end if (@user_id is null) or exists(select 1 from users where users_id = @user_id and supervisor = 1) begin 	select site_id, site_name from SITE order by site_name end else begin  	select site_id, site_name from SITE s  	inner join user_rights ur on ur.system_object_id = s.site_id 	where users_id = @user_id and rights > 0 	order by site_name end";
  /**
   * The inner query numbers, from 1, the type 2 rows that the user may see, either through rights
   * above zero or by being a supervisor, and whose name contains the third parameter. The outer
   * WHERE then keeps the inclusive range between the last two parameters. Because the name goes
   * into LIKE, any % or _ in it acts as a wildcard.
   */
  private final String GET_SITES_BY_PAGE       = "select * from (select ROW_NUMBER() OVER(ORDER BY parent_object_id, system_object_name) AS row_number, system_object_id, system_object_name, system_object_type, alarm_state, parent_list from system_object where system_object_type=2  and (  exists (select 1 from USER_RIGHTS where system_object_id = system_object.system_object_id and users_id=? and RIGHTS >0)  or exists(select 1 from USERS where SUPERVISOR = 1 and USERS_ID = ?) ) and system_object_name like '%' + ? + '%') site   where row_number between ? and ? ";
  /**
   * Same access test as the paged query, but with an exact name match and no row numbering; the
   * user id is again bound twice.
   */
  private final String GET_SITES_BY_NAME       = "select system_object_id, system_object_name, system_object_type, alarm_state, parent_list from system_object where system_object_type=2  and (  exists (select 1 from USER_RIGHTS where system_object_id = system_object.system_object_id and users_id=? and RIGHTS >0)  or exists(select 1 from USERS where SUPERVISOR = 1 and USERS_ID = ?) ) and system_object_name = ? ";

  /**
   * Counts children of one parent that carry exactly the given name; the result column is aliased
   * total, which checkChildName reads.
   */
  private final String CHECK_CHILD_BY_NAME = "declare @parent_id varchar(50), @system_object_name varchar(100) set @parent_id = ? set @system_object_name = ? select count(1) total from system_object where parent_object_id = @parent_id and system_object_name = @system_object_name";
  private final String GET_ALL_MANUFATURERS   = "select * from manufacturer";

  private final String LIST_LANGUAGE = "select * from languages order by sort_number";
  private final String LOAD_LANGUAGE = "select * from languages where lang_code = ?";

  private final String LIST_SNMP_TRAP_CONFIG                  = "select * from snmp_trap_config order by sort_number";
  /**
   * The left join still yields a row when the item exists but has no trap config; enabled is then
   * NULL, which getBoolean reads as false.
   */
  private final String CHECK_MEASUREMENT_ITEM_SNMP_TRAP_CONFIG = "select c.enabled  from measurement_item mi  left join snmp_trap_config c on c.id = mi.snmp_trap_config_id where item_id = ?";
  /**
   * Inner join, so an alert type with no matching config row yields no row at all and the caller
   * falls back to false.
   */
  private final String CHECK_ALERT_TYPE_SNMP_TRAP_CONFIG       = "select enabled  from alarm_type t  inner join snmp_trap_config stc on stc.id = t.alarm_type_list_id  where alarm_type_id = ?";
  private final String CHECK_SNMP_TRAP_CONFIG_BY_ID            = "select enabled  from snmp_trap_config  where id = ?";
  private final String GET_COMPANY_ID_BY_MAC    = "select * from company_mac where mac = ?";
  private final String UPDATE_SNMP_TRAP_CONFIG  = "update snmp_trap_config set enabled=? where id = ?";
  private final String GET_ALL_BATTERY_MODEL	= "select distinct model_number from battery_specification";
  private final String CHECK_SITE_WITH_STRING_NAME = "{CALL upCheckSiteWithStringName(?,?)}";
  private final String GET_CHILDREN  = "{CALL upListChildren(?)}";
  private final String GET_CHILDRENS = "{CALL upListChildrens()}";
  private final String GET_PARENTS = "{CALL upListParents(?)}";
  private final String LIST_COUNTRY = "{CALL upListCountry(?)}";
  private final String GET_COUNTRY_NAME_BY_CODE = "{CALL upGetCountryNameByCode(?,?,?)}";
  private final String GET_SPEC_BY_STRING_ID = "{CALL upGetSpecByStringId(?)}";
  private final String INSERT_GUEST_CREDENTIAL = "{CALL upInsertGuestCredential(?,?)}";
  private final String CHECK_GUEST_CREDENTIAL = "{CALL upIsGuestCredentialActive(?,?)}";
  private final String CHECK_OBJECT_BY_GUEST_CREDENTIAL = "{CALL upGetObjectIdByGuestCredential(?,?)}";
  private final String QUERY_SYSTEM_OBJECT        = "{call upQuerySystemObject(?)}";
  private final String QUERY_SYSTEM_OBJECT_SIMPLE = "select system_object_id, system_object_name, system_object_type from system_object where system_object_id = ? ";
  private final String GET_NODES                  = "{call upListSubObject(?,?)}";
  private final String GET_ALL_CHILD_NODES        = "{call upListAllSubObject(?)}";
  /**
   * Fetches every row of type 2 with no user filter, for BuildAllSiteList.
   */
  private final String GET_ALL_SITE_NODES         = "select system_object_id, system_object_name, alarm_state, system_object_level, system_object_type, parent_object_id from system_object where SYSTEM_OBJECT_TYPE = 2";
  private final String GET_SYSTEM_STATUS          = "{call upGetSystemStatus(?)}";
  private final String GET_MY_SITE_ID             = "{call upGetMySiteId(?,?)}";
  private final String GET_EMAIL_TEMPLATE         = "{call upGetEmailTemplate(?,?,?)}";
  private final String GET_JAR_SUMMARY            = "{call upGetJarSummary(?,?,?,?,?)}";
  private final String CHANGE_OBJECT_PARENT       = "{call upChangeObjectParent(?,?)}";

  /**
   * An empty user id is turned into NULL. A supervisor gets every parentless type 1 object; anyone
   * else gets only those with a visible user_rights row. A NULL id fails the supervisor test, and
   * users_id = NULL matches nothing in the join, so an empty id returns no rows here, unlike
   * GET_ALL_SITES.
   */
  private final String GET_TOP_LEVEL_ENTITIES = "declare @user_id nvarchar(50) set @user_id = ? if @user_id = '' begin 	set @user_id = null end if exists(select 1 from users where users_id = @user_id and supervisor = 1) begin 	select system_object_id, system_object_name  	from system_object where system_object_type=1 and parent_object_id is null  	order by system_object_name end else begin 	select so.system_object_id, system_object_name  	from system_object so 	inner join user_rights ur on ur.system_object_id = so.system_object_id and users_id = @user_id and visible=1		where system_object_type=1 and parent_object_id is null  	order by system_object_name end";
  /**
   * Parameter 1 is the node id and parameter 2 the user id. Type 2 objects are selected whose
   * parent_list contains the node id as a substring; non-supervisors also need rights above zero.
   */
  private final String GET_SITE_UNDER_A_ENTITY= "declare @node_id varchar(50), @USER_ID VARCHAR(50)  set @node_id = ?  set @user_id = ?  if @user_id = '' begin 	set @user_id = null end if exists(select 1 from users where users_id = @user_id and supervisor = 1) begin 	select system_object_id, system_object_name  	from system_object so  	where system_object_type=2 and parent_list like '%' + @node_id  + '%'		order by system_object_name end else begin  	select so.system_object_id, system_object_name  	from system_object so  	inner join user_rights ur on ur.system_object_id = so.system_object_id and ur.rights>0 and users_id = @user_id 	where system_object_type=2 and parent_list like '%' + @node_id  + '%'		order by system_object_name end";
  private final String LIST_DATA_SOURCE = "select site_serial_number, string_system_name, vt_interval from data_source";

  /**
   * The left join on the language keeps every config row; title is NULL when no translation exists
   * for that language, and listNotificationConfig then falls back to name.
   */
  private final String LIST_NOTIFICATION_CONFIG = "select nc.*, title  from event_notification_config nc  left join event_notification_config_title nct on nct.id = nc.id and nct.lang = ?";
  private final String CHECK_NOTIFICATION_CONFIG       = "select enabled  from event_notification_config  where id = ?";
  private final String UPDATE_NOTIFICATION_CONFIG  = "update event_notification_config set enabled=? where id = ?";
  /**
   * Both down-to texts take the user id as parameter 1 and the type limit as parameter 2. This one
   * stores the user id in a variable and filters only on type, ordered by type and then name.
   */
  private final String LIST_SYSTEM_OBJECT_DOWN_TO_WITHOUT_USER = "declare @user_id varchar(50) set @user_id = ? select system_object_id, system_object_name, alarm_state, system_object_type,  parent_object_id, NUMBER_OF_ALARM, NUMBER_OF_WARNING  from system_object  where SYSTEM_OBJECT_TYPE <= ? order by SYSTEM_OBJECT_TYPE, system_object_name"; 
  /**
   * Keeps rows of type up to the limit that the user can see through a visible rights row, or
   * every such row when the user is a supervisor; same ordering as the text without a user.
   */
  private final String LIST_SYSTEM_OBJECT_DOWN_TO_WITH_USER    = "declare @user_id varchar(50) set @user_id = ? select system_object_id, system_object_name, alarm_state, system_object_type,  parent_object_id, NUMBER_OF_ALARM, NUMBER_OF_WARNING from system_object where SYSTEM_OBJECT_TYPE <= ? and ( exists (select 1 from USER_RIGHTS where SYSTEM_OBJECT_ID = system_object.SYSTEM_OBJECT_ID and USERS_ID=@user_id and VISIBLE = 1) or  exists (select 1 from USERS where USERS_ID=@user_id and SUPERVISOR = 1) ) order by SYSTEM_OBJECT_TYPE, system_object_name";
  /**
   * Yields one row per company_mac entry, paired with its company's stored base URL.
   */
  private final String LIST_COMPANY_MAC_URL                    = "select celltraq_url, mac FROM company c INNER JOIN company_mac m on m.company_id = c.id";
  
  /**
   * Calls the template procedure with the out value at position 1 and key and language at 2 and 3.
   * It returns that out value, which getString gives as null if the procedure leaves it NULL.
   */
  public String GeteEmailTemplate(String key, String language) throws Exception{
    Connection conn = null;
    CallableStatement stmt = null;

    try {

      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.GET_EMAIL_TEMPLATE);
      // JDBC parameter positions start at 1; each index++ moves to the next placeholder, so the
      // order of these lines is the order of the procedure's parameters.
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.setString(index++, key);
      stmt.setString(index++, language);

      stmt.execute();
      // The out value is read before finally closes the statement; returning from inside try still
      // runs finally, so the statement and connection are closed after this read.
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
  
  /**
   * Position 1 is the out value and position 2 the object id; the returned string is whatever the
   * procedure wrote to position 1.
   */
  public String GetMySiteId(String objectID)throws Exception {
    Connection conn = null;
    CallableStatement stmt = null;

    try {

      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.GET_MY_SITE_ID);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.setString(index++, objectID);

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
  
  /**
   * The procedure takes no input; its only parameter is an INTEGER out value, read with getInt,
   * which gives 0 if the value is NULL.
   */
  public int GetSystemStatus()throws Exception {
    Connection conn = null;
    CallableStatement stmt = null;

    try {

      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.GET_SYSTEM_STATUS);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
      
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

  /**
   * Appends to list, which is not cleared, the sub objects the procedure returns for nodeID and
   * userId. When type is 0 every row is kept; otherwise only rows whose system_object_type equals
   * type. For example, type 3 keeps type 3 rows and drops all others. The filter runs in Java
   * after all rows have come back.
   */
  public void BuildChildrenList(ArrayList list, String nodeID, int type, String userId)
      throws Exception {
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    TreeNode node = null;

    try {
      conn = ConnectionFactory.createConnection();

      // A plain PreparedStatement runs the call escape because only a result set is read; no out
      // parameters need registering.
      stmt = conn.prepareStatement(this.GET_NODES);
      stmt.setString(1, nodeID);
      stmt.setString(2, userId);
      rs = stmt.executeQuery();
      while (rs.next()) {
        // A type of 0 acts as a wildcard; any other value must match the row's type exactly.
        if (type == 0 || type == rs.getInt("system_object_type")) {
          SystemObject systemObject = new SystemObject();
          systemObject.setObjectID(rs.getString("system_object_id"));
          systemObject.setObjectName(rs.getString("system_object_name"));
          systemObject.setParentID(rs.getString("parent_object_id"));
          systemObject.setParentList(rs.getString("parent_list"));
          systemObject.setObjectType(rs.getInt("system_object_type"));
          systemObject.setObjectLevel(rs.getInt("system_object_level"));
          systemObject.setAlarmState(rs.getInt("alarm_state"));
          systemObject.setNumberOfAlarm(rs.getInt("number_of_alarm"));
          systemObject.setNumberOfWarning(rs.getInt("number_of_warning"));
          list.add(systemObject);
        }
      }

      rs.close();
    } catch (SQLException e) {
      // indexOf(...) > 0 holds only when the phrase appears after the first character of the
      // message. Such SQLExceptions are replaced by EspException carrying a message key; every
      // other SQLException passes through unchanged.
      if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
        throw new EspException("object.error.invalid-id");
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

  /**
   * Like BuildChildrenList but with no user or type filter and fewer fields: parent list and alarm
   * and warning counts are not set. Rows are appended to the caller's list without clearing it.
   */
  public void BuildAllChildrenList(ArrayList list, String nodeID) throws Exception {
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    TreeNode node = null;

    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareStatement(this.GET_ALL_CHILD_NODES);
      stmt.setString(1, nodeID);
      // The procedure takes only the node id, so every row it returns is added.
      rs = stmt.executeQuery();
      while (rs.next()) {
        SystemObject systemObject = new SystemObject();
        systemObject.setObjectID(rs.getString("system_object_id"));
        systemObject.setObjectName(rs.getString("system_object_name"));
        systemObject.setParentID(rs.getString("parent_object_id"));
        systemObject.setObjectType(rs.getInt("system_object_type"));
        systemObject.setObjectLevel(rs.getInt("system_object_level"));
        systemObject.setAlarmState(rs.getInt("alarm_state"));
        list.add(systemObject);
      }

      rs.close();
    } catch (SQLException e) {
      if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
        throw new EspException("object.error.invalid-id");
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

  /**
   * Appends nodeID's own object and then its ancestors, nearest first, stopping once an object's
   * type is at or below toLevel. For example, with types 4, 3, 2 going upward and toLevel 2, the
   * list gets the type 4, 3 and 2 objects and then stops. Each level opens its own connection and
   * holds it open while the recursive call for the parent runs.
   */
  public void BuildParentList(ArrayList list, String nodeID, int toLevel) throws Exception {
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    SystemObject systemObject;

    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareStatement(this.QUERY_SYSTEM_OBJECT);
      stmt.setString(1, nodeID);
      rs = stmt.executeQuery();
      while (rs.next()) {
        systemObject = new SystemObject();
        systemObject.setObjectID(rs.getString("system_object_id"));
        systemObject.setObjectName(rs.getString("system_object_name"));
        systemObject.setParentID(rs.getString("parent_object_id"));
        systemObject.setParentList(rs.getString("parent_list"));
        systemObject.setObjectType(rs.getInt("system_object_type"));
        systemObject.setObjectLevel(rs.getInt("system_object_level"));
        systemObject.setAlarmState(rs.getInt("alarm_state"));
        list.add(systemObject);
        // The check comes after add, so the object that reaches toLevel is itself included; the
        // return still runs finally and closes this level's statement and connection.
        if (systemObject.getObjectType() <= toLevel) {
          return;
        }

        String tmpParentId = systemObject.getParentID();

        // A null or empty parent id means the top of the tree has been reached, so the walk ends
        // without a further query.
        if (tmpParentId != null && !tmpParentId.equals("")) {
          this.BuildParentList(list, tmpParentId, toLevel);
        }
      }

      rs.close();
    } catch (SQLException e) {
      if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
        throw new EspException("object.error.invalid-id");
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

  /**
   * Loads one object's full row through the same procedure BuildParentList uses.
   */
  public SystemObject GetSystemObject(String objectID) throws Exception {
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    SystemObject systemObject = new SystemObject();

    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareStatement(this.QUERY_SYSTEM_OBJECT);
      stmt.setString(1, objectID);
      rs = stmt.executeQuery();
      // The result of next() is not tested. With no row for the id, the getString calls below run
      // without a current row, which JDBC reports as SQLException and which the catch below may
      // turn into EspException.
      rs.next();

      systemObject.setObjectID(rs.getString("system_object_id"));
      systemObject.setObjectName(rs.getString("system_object_name"));
      systemObject.setParentID(rs.getString("parent_object_id"));
      systemObject.setObjectType(rs.getInt("system_object_type"));
      systemObject.setObjectLevel(rs.getInt("system_object_level"));
      systemObject.setParentList(rs.getString("parent_list"));
      systemObject.setAlarmState(rs.getInt("alarm_state"));

      rs.close();
    } catch (SQLException e) {
      if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
        // Unlike the list builders, this method uses the message text connection fail instead of
        // the invalid-id key.
        throw new EspException("connection fail");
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

    // Returned only when no exception was thrown; the object was created before the query, so the
    // caller never receives null.
    return systemObject;
  }

  /**
   * Out value at position 1, credential at position 2; returns the object id the procedure links
   * to the credential.
   */
  public String GetObjectIdByGuestCredential(String credential) throws Exception{
    Connection conn = null;
    CallableStatement stmt = null;
    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.CHECK_OBJECT_BY_GUEST_CREDENTIAL);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.setString(index++, credential);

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

  /**
   * The procedure receives the object id and writes the credential it produced to the out value,
   * which is returned as is.
   */
  public String GenerateGuestCredential(String objectID) throws Exception{
    Connection conn = null;
    CallableStatement stmt = null;
    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.INSERT_GUEST_CREDENTIAL);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.setString(index++, objectID);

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

  /**
   * The out value is registered as VARCHAR but read with getInt, so its text must be a whole
   * number the driver can convert; a NULL value reads as 0.
   */
  public int CheckGuestCredential(String credential) throws Exception{
    Connection conn = null;
    CallableStatement stmt = null;

    try {

      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.CHECK_GUEST_CREDENTIAL);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.setString(index++, credential);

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

  /**
   * Starts from an empty BatterySpecBean, so with no rows the caller gets a bean holding only
   * default values.
   */
  public BatterySpecBean GetSpecByStringId(String stringId) throws Exception {
    Connection conn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;
    BatterySpecBean spec = new BatterySpecBean();

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.GET_SPEC_BY_STRING_ID);
      stmt.setString(1, stringId);
      rs = stmt.executeQuery();
      // Each row overwrites the same bean, so when the procedure returns several rows the last one
      // wins.
      while (rs.next()) {
        spec.setBatterySpecID(rs.getString("specification_id"));
        spec.setManufacturerName(rs.getString("manufacturer_name"));
        spec.setModelNumber(rs.getString("model_number"));
        spec.setBatteryTypeID(rs.getInt("battery_type_id"));
        spec.setRatedBatteryVoltage(rs.getInt("rated_battery_voltage"));
        spec.setRatedBatteryConductance(rs.getInt("rated_battery_conductance"));
      }

      rs.close();
    } catch (Exception e) {
      // The stack trace is printed and the same exception is rethrown, so the caller still has to
      // handle it.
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

    return spec;
  }

  /**
   * Errors are printed and rethrown. Each entry carries only id, name and type.
   */
  public ArrayList GetParents(String objectId) throws Exception {
    ArrayList resultList = new ArrayList();
    Connection conn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;
    SystemObject o = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.GET_PARENTS);
      stmt.setString(1, objectId);
      rs = stmt.executeQuery();
      // Entries are appended in the order the procedure returns them; its result uses the short
      // column names id, name and type.
      while (rs.next()) {

        o = new SystemObject();
        o.setObjectID(rs.getString("id"));
        o.setObjectName(rs.getString("name"));
        o.setObjectType(rs.getInt("type"));

        resultList.add(o);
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
    return resultList;
  }
  
  /**
   * Failures are printed and rethrown as in GetParents.
   */
  public ArrayList GetChildrens() throws Exception {
    ArrayList childrenList = new ArrayList();
    Connection conn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;
    SystemObject o = null;

    try {
      conn = ConnectionFactory.createConnection();

      // The procedure takes no parameter and returns one row per object, each carrying its parent
      // id and its alarm, warning and acknowledged counts.
      stmt = conn.prepareCall(this.GET_CHILDRENS);
      rs = stmt.executeQuery();

      while (rs.next()) {

        o = new SystemObject();
        o.setObjectID(rs.getString("system_object_id"));
        o.setObjectName(rs.getString("system_object_name"));
        o.setParentID(rs.getString("parent_object_id"));
        o.setAlarmState(rs.getInt("alarm_state"));
        o.setNumberOfAcknowledged(rs.getInt("number_of_acknowledged"));
        o.setNumberOfAlarm(rs.getInt("number_of_alarm"));
        o.setNumberOfWarning(rs.getInt("number_of_warning"));
        o.setObjectType(rs.getInt("system_object_type"));

        childrenList.add(o);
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

    return childrenList;
  }
  
  /**
   * Same error handling as GetChildrens; the parent id is not set on the returned objects.
   */
  public ArrayList GetChildren(String parentId) throws Exception {
    ArrayList childrenList = new ArrayList();
    Connection conn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;
    SystemObject o = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.GET_CHILDREN);
      // Only the parent id is bound; each row is turned into a SystemObject with counts and type.
      stmt.setString(1, parentId);
      rs = stmt.executeQuery();

      while (rs.next()) {

        o = new SystemObject();
        o.setObjectID(rs.getString("system_object_id"));
        o.setObjectName(rs.getString("system_object_name"));
        o.setAlarmState(rs.getInt("alarm_state"));
        o.setNumberOfAcknowledged(rs.getInt("number_of_acknowledged"));
        o.setNumberOfAlarm(rs.getInt("number_of_alarm"));
        o.setNumberOfWarning(rs.getInt("number_of_warning"));
        o.setObjectType(rs.getInt("system_object_type"));

        childrenList.add(o);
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

    return childrenList;
  }



  /**
   * Clears siteList first, so a list reused between calls holds only this call's sites. Which
   * sites appear depends on the rules in GET_ALL_SITES.
   */
  public void GetAllSites(ArrayList siteList, String userId) throws Exception {
    siteList.clear();

    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    SiteBean site = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareStatement(this.GET_ALL_SITES);
      stmt.setString(1, userId);
      rs = stmt.executeQuery();
      while (rs.next()) {
        site = new SiteBean();
        site.setSiteID(rs.getString("site_id"));
        site.setSiteName(rs.getString("site_name"));

        siteList.add(site);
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
  
  /**
   * Returns the comma-separated out value with its items in reverse order. For example, a,b,c
   * becomes c,b,a. An empty out value gives an empty string, because split returns one empty item.
   */
  public String CheckSiteWithStringName(String stringName) throws Exception {
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.CHECK_SITE_WITH_STRING_NAME);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.setString(index++, stringName);
      stmt.execute();

      // split drops trailing empty items, so a value ending in a comma loses that empty item
      // before the reversal; a null out value makes split throw NullPointerException.
      String [] tmp = stmt.getString(1).split(",");
      String result = "";
      // The first item placed becomes result as it is, and later items are joined with a leading
      // comma. For example, with tmp = [a, b, c] the loop builds c, then c,b, then c,b,a.
      for (index=tmp.length - 1; index>=0; index--){
        if (result.equals("")){
          result = tmp[index];
        }
        else{
          result = result + "," + tmp[index];
        }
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

  /**
   * Clears the list and then adds one Manufacturer per row, holding only id and name; a plain
   * Statement is enough because the query has no parameters.
   */
  public void GetAllManufacturers(ArrayList manufacturerList) throws Exception {
    manufacturerList.clear();

    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    Manufacturer manufacturer = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.createStatement();
      rs = stmt.executeQuery(this.GET_ALL_MANUFATURERS);
      while (rs.next()) {
        manufacturer = new Manufacturer();
        manufacturer.setManufacturerID(rs.getString("manufacturer_id"));
        manufacturer.setManufacturerName(rs.getString("manufacturer_name"));

        manufacturerList.add(manufacturer);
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
  
  /**
   * Clears the list and adds one BatterySpecBean per distinct model number, with only the model
   * number set on each.
   */
  public void GetAllBatteryModels(ArrayList batteryModelList) throws Exception {
	    batteryModelList.clear();

	    Connection conn = null;
	    Statement stmt = null;
	    ResultSet rs = null;
	    BatterySpecBean spec = null;

	    try {
	      conn = ConnectionFactory.createConnection();
	      stmt = conn.createStatement();
	      rs = stmt.executeQuery(this.GET_ALL_BATTERY_MODEL);
	      while (rs.next()) {
	        spec = new BatterySpecBean();
	        spec.setModelNumber(rs.getString("model_number"));
	        
	        batteryModelList.add(spec);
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

  /**
   * Passes key and value to the preference procedure in that order; nothing is read back.
   */
  public void SetPreference(String key, String value) throws Exception {
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.UPDATE_PREFERENCE);
      int index = 1;

      stmt.setString(index++, key);
      stmt.setString(index++, value);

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

  /**
   * Expects at least four items in the layout GetSNMP produces: manager, agent, community and port
   * at indexes 0 to 3. Fewer items throws IndexOutOfBoundsException, and a null item throws
   * NullPointerException at toString, both before the procedure runs.
   */
  public void SetSNMP(ArrayList list) throws Exception {
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.SET_SNMP);
      int index = 1;

      stmt.setString(index++, list.get(0).toString());
      stmt.setString(index++, list.get(1).toString());
      stmt.setString(index++, list.get(2).toString());
      stmt.setString(index++, list.get(3).toString());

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

  /**
   * Clears the list and then appends four values per row. With one row the list holds exactly what
   * SetSNMP expects; with no row it stays empty.
   */
  public void GetSNMP(ArrayList list) throws Exception {
    list.clear();

    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.createStatement();
      rs = stmt.executeQuery(this.GET_SNMP);
      while (rs.next()) {
        list.add(rs.getString("snmp_nms"));
        list.add(rs.getString("snmp_agent"));
        list.add(rs.getString("snmp_community"));
        list.add(rs.getString("snmp_port"));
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
  
  /**
   * Registers two VARCHAR out values at positions 1 and 2, with the object id at position 3, and
   * returns them as a two-item list in that order; either item may be null.
   */
  public ArrayList GetObjectSerialNumbers(String objectID)throws Exception{
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.GET_OBJECT_SERIAL_NUMBERS);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.setString(index++, objectID);

      stmt.execute();

      ArrayList result = new ArrayList();
      result.add(stmt.getString(1));
      result.add(stmt.getString(2));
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
  
  /**
   * Reads a single INTEGER out value; 0 is returned if the procedure leaves it NULL.
   */
  public int GetAdminLogin() throws Exception{
    Connection conn = null;
    CallableStatement stmt = null;

    try {

      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.GET_ADMIN_LOGIN);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.INTEGER);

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
  
  /**
   * The procedure has no parameters and returns nothing that is read here; the call is made only
   * for its effect in the database.
   */
  public void UpdateAdminLogin() throws Exception{
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.UPDATE_ADMIN_LOGIN);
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
  
  /**
   * Out INTEGER at position 1 and object id at position 2; the returned flag is 0 when the out
   * value is NULL.
   */
  public int GetDstFlag(String objectID) throws Exception{
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.GET_DST_FLAG);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
      stmt.setString(index++, objectID);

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
  
  
  
  /**
   * Returns the stored license text from the single out value, or null if the procedure leaves it
   * NULL.
   */
  public String GetLicense() throws Exception{
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();
      
      stmt = conn.prepareCall(this.GET_LICENSE);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      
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
  
  /**
   * Sends the license text as the procedure's only input; nothing is read back.
   */
  public void UpdateLicense(String license) throws Exception{
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.UPDATE_LICENSE);
      int index = 1;
      stmt.setString(index++, license);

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

  /**
   * Passes the site serial number and string system name to the procedure that sets the alert-sent
   * flag; nothing is read back.
   */
  public void SetAlertSentFalgOfBcu(String siteSerialNumber,
      String stringSystemName) throws Exception {
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.SET_ALERT_SENT_FLAG);
      int index = 1;

      stmt.setString(index++, siteSerialNumber);
      stmt.setString(index++, stringSystemName);
      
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
  
  /**
   * Collects the first column of every row the procedure returns, as strings, in result order.
   */
  public ArrayList ListBadBcu() throws Exception{
    ArrayList result = new ArrayList();
    Connection conn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;

    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareCall(this.LIST_BAD_BCU);
       
      rs = stmt.executeQuery();

      while (rs.next()) {
        result.add(rs.getString(1));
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
  
  /**
   * The plain SELECT runs through prepareCall; it has no placeholders, so nothing is bound and
   * each row's first column is added as a string.
   */
  public ArrayList<String> ListExistingBadBcu() throws Exception{
    ArrayList<String> result = new ArrayList<String>();
    Connection conn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;

    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareCall(this.LIST_EXISTING_BAD_BCU);
       
      rs = stmt.executeQuery();

      while (rs.next()) {
        result.add(rs.getString(1));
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
  
  /**
   * Returns null only if an exception is thrown, and in that case the exception propagates, so a
   * normal return always yields a SiteInfo. The serial number and name come from the arguments;
   * the five ids and names come from the procedure's out values, which may be null.
   */
  public SiteInfo GetSiteInfo(String siteSerialNumber, String stringSystemName) throws Exception {
    SiteInfo result = null;
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.GET_SITE_INFO);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);

      // After five out registrations index is 6, so the serial number and name bind to positions 6
      // and 7, matching the seven placeholders of GET_SITE_INFO.
      stmt.setString(index++, siteSerialNumber);
      stmt.setString(index++, stringSystemName);
      
      stmt.execute();
      
      result = new SiteInfo();
      result.setSiteSerialNumber(siteSerialNumber);
      result.setStringSystemName(stringSystemName);
      result.setSiteID(stmt.getString(1));
      result.setSiteName(stmt.getString(2));
      result.setStringSystemID(stmt.getString(3));
      result.setStringID(stmt.getString(4));
      result.setStringName(stmt.getString(5));
          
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
  
  /**
   * Out INTEGER at position 1 and object id at position 2; the returned code is whatever the
   * procedure writes, or 0 when it is NULL.
   */
  public int DeleteObjectDiretcly(String objectID)throws Exception{
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareCall(this.DELETE_OBJECT_DIRECTLY);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
      stmt.setString(index++, objectID);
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

  /**
   * Binds alert id, an integer type and the email text in that order; errors are printed and
   * rethrown.
   */
  public void InsertEmailNotification(String alertID, int type,
      String emailText) throws Exception {
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareCall(this.INSERT_EMAIL_NOTIFICATION);
      int index = 1;
      stmt.setString(index++, alertID);
      stmt.setInt(index++, type);
      stmt.setString(index++, emailText);
      stmt.execute();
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

  /**
   * Seventeen arguments map one to one onto the seventeen placeholders of CREATE_DATA_SOURCE. All
   * arguments are strings, but two are parsed to integers before binding.
   */
  public void InsertDataSource(String macAddress, String siteSerialNumber,
      String ipAddress, String defaultGateway, String subnetMask,
      String emailServer, String portNumber, String stringSystemName, String stringName,
      String numberOfSensor, String vtcMultiplier, String vtcInterval, String vtInterval,
      String gInterval, String rfChannel, String panID, String dst ) throws Exception {
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareCall(this.CREATE_DATA_SOURCE);
      int index = 1;
      stmt.setString(index++, macAddress);
      stmt.setString(index++, siteSerialNumber);
      stmt.setString(index++, ipAddress);
      stmt.setString(index++, defaultGateway);
      stmt.setString(index++, subnetMask);
      stmt.setString(index++, emailServer);
      stmt.setString(index++, portNumber);
      stmt.setString(index++, stringSystemName);
      stmt.setString(index++, stringName);
      // Integer.parseInt throws NumberFormatException for null or non-numeric text, such as 4a;
      // that happens before execute, so nothing is inserted, and the exception is printed and
      // rethrown.
      stmt.setInt(index++, Integer.parseInt(numberOfSensor));
      stmt.setString(index++, vtcMultiplier);
      stmt.setString(index++, vtcInterval);
      stmt.setString(index++, vtInterval);
      stmt.setString(index++, gInterval);
      stmt.setString(index++, rfChannel);
      stmt.setString(index++, panID);
      // dst is parsed the same way as the sensor count; a value such as 1 binds as the integer 1.
      stmt.setInt(index++, Integer.parseInt(dst));
      
      stmt.execute();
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

/**
 * Out INTEGER first, object id second; the returned number is whatever the procedure writes, read
 * as 0 when NULL.
 */
public int CheckChildren(String objectID)throws Exception{
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareCall(this.CHECK_CHILDREN);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
      stmt.setString(index++, objectID);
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
  
  /**
   * The name is sent to look up, and the id comes back in the out parameter.
   */
  public String GetObjectIdByName(String objectName) throws Exception{
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareCall(this.GET_OBJECT_ID_BY_NAME);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.setString(index++, objectName);
      stmt.execute();
      // A null return means the procedure left the out value NULL.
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
  
  /**
   * Returns the name of the first matching row, or the empty string when no object has that id; it
   * never returns null unless the stored name itself is NULL.
   */
  public String GetObjectNameById(String objectID) throws Exception{
    Connection conn = null;
    PreparedStatement stmt = null;

    String result = "";
    
    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareStatement(this.GET_OBJECT_NAME_BY_ID);
      stmt.setString(1, objectID);
      ResultSet rs = stmt.executeQuery();
      if (rs.next()) {
        result = rs.getString("system_object_name");
        rs.close();        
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
  
  /**
   * Out VARCHAR at position 1 and object id at position 2; the parent id is returned as the
   * procedure writes it.
   */
  public String GetParentObjectId(String objectID) throws Exception{
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareCall(this.GET_PARENT_OBJECT_ID);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.setString(index++, objectID);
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
  
  /**
   * Binds the parent id and then the child's name after the out value, and returns the child id
   * the procedure finds, or null if it leaves the out value NULL.
   */
  public String GetObjectIdByParentIdAndName(String parentID, String myName) throws Exception{
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareCall(this.GET_OBJECT_ID_BY_PARENT_ID_AND_NAME);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.setString(index++, parentID);
      stmt.setString(index++, myName);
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
  
  /**
   * Builds an object's full name in the database from the object id, separator and flag, and
   * returns it from the out value. This overload passes a boolean, while the other passes a level
   * limit to a different procedure.
   */
  public String GetObjectFullName(String objectID, String seporator, boolean withCelltraq) throws Exception{
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareCall(this.GET_OBJECT_FULL_NAME);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.setString(index++, objectID);
      stmt.setString(index++, seporator);
      stmt.setBoolean(index++, withCelltraq);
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

  /**
   * Appends, without clearing, one StringSearchResult per row, carrying the customer, region,
   * site, string system and string ids and names plus the battery count. The inputs are the string
   * name and a battery count, in that order.
   */
  public void SearchObjectByStringName(ArrayList list, String stringName,
      int numberOfBatteries) throws Exception {
    Connection conn = null;
    ResultSet rs = null;
    CallableStatement stmt = null;
    StringSearchResult result = null;

    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareCall(this.SEARCH_OBJECT_BY_STRING_NAME);
      int index = 1;
      stmt.setString(index++, stringName);
      stmt.setInt(index++, numberOfBatteries);
      
      rs = stmt.executeQuery();

      while (rs.next()) {
        result = new StringSearchResult();
        result.setCustomerID(rs.getString("customer_id"));
        result.setCustomerName(rs.getString("customer_name"));
        result.setRegionID(rs.getString("region_id"));
        result.setRegionName(rs.getString("region_name"));
        result.setSiteID(rs.getString("site_id"));
        result.setSiteName(rs.getString("site_name"));
        result.setStringSystemID(rs.getString("string_system_id"));
        result.setStringSystemName(rs.getString("string_system_name"));
        result.setStringID(rs.getString("string_id"));
        result.setStringName(rs.getString("string_name"));
        result.setNumberOfBatteries(rs.getInt("number_of_batteries"));
        
        list.add(result);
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
  }
  
  /**
   * Uses dataSource both as input and output. Its serial number and string system name are the
   * lookup keys, and on a match every listed field is overwritten from the first row.
   */
  public void GetDataSource(DataSource dataSource) throws Exception{
    Connection conn = null;
    ResultSet rs = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareCall(this.GET_DATA_SOURCE);
      int index = 1;
      stmt.setString(index++, dataSource.siteSerialNumber);
      stmt.setString(index++, dataSource.stringSystemName);
      rs = stmt.executeQuery();
      // This inner try catches any failure while reading the first row, including the case where
      // next() finds no row. In that case only the two key fields are set to the empty string; the
      // other fields keep their earlier values. Callers can test for an empty serial number to
      // detect no match.
      try{
        rs.next();
        dataSource.siteSerialNumber = rs.getString("site_serial_number");
        dataSource.stringSystemName = rs.getString("string_system_name");
        dataSource.macAddress = rs.getString("mac_address");
        dataSource.ipAddress = rs.getString("ip_address");
        dataSource.defaultGateway = rs.getString("default_gateway");
        dataSource.subnetMask = rs.getString("subnet_mask");
        dataSource.emailServer = rs.getString("email_server");
        dataSource.portNumber = rs.getString("port_number");
        dataSource.vtcInterval = rs.getString("vtc_interval");
        dataSource.vtInterval = rs.getString("vt_interval");
        dataSource.gInterval = rs.getString("g_interval");
        dataSource.panID = rs.getString("pan_id");
        dataSource.rfChannel = rs.getString("rf_channel");
        dataSource.dst = rs.getString("dst");
      }
      catch(Exception e){
        dataSource.siteSerialNumber = "";
        dataSource.stringSystemName = "";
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
  }
  
  /**
   * Returns the stored map key from the procedure's single out value.
   */
  public String GetGoogleMapKey() throws Exception{
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();
      
      stmt = conn.prepareCall(this.GET_GOOGLE_MAP_KEY);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      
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
  
  /**
   * Sends the new key as the only input; nothing is read back.
   */
  public void UpdateGoogleMapKey(String key) throws Exception{
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.UPDATE_GOOGLE_MAP_KEY);
      int index = 1;
      stmt.setString(index++, key);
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
  
  
  /**
   * Appends one Country per row to the caller's list, without clearing it, for the given language.
   */
  public void BuildCountryList(ArrayList list, String language) throws Exception {
    Connection conn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;

    Country country = new Country();
    
    try {

      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.LIST_COUNTRY);
      stmt.setString(1, language);
      rs = stmt.executeQuery();
      while (rs.next()){
        country = new Country();
        country.setCode(rs.getString("country_code"));
        // When the procedure returns no localized title, the base country_name is used; for
        // example, a NULL title with country_name set gives that base name.
        country.setName(rs.getString("country_name_title") == null ? rs.getString("country_name") : rs.getString("country_name_title"));
        list.add(country);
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
  }
  
  /**
   * Out value at position 1, then country code and language; returns the name the procedure picks,
   * or null if it leaves the out value NULL.
   */
  public String GetCountryNameByCode(String countryCode, String language) throws Exception {
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareCall(GET_COUNTRY_NAME_BY_CODE);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.setString(index++, countryCode);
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
  
  /**
   * Reads two counts and two timestamps from out values 1 to 4 and formats each timestamp in a
   * fixed-offset zone built from timezone. The returned summary is never null; start and end dates
   * stay unset when their timestamps are NULL.
   */
  public JarSummary GetJarSummary(String objectID, String timezone) throws Exception {
    Connection conn = null;
    CallableStatement stmt = null;
    JarSummary result = new JarSummary();
    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareCall(this.GET_JAR_SUMMARY);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
      stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
      stmt.registerOutParameter(index++, java.sql.Types.TIMESTAMP);
      stmt.registerOutParameter(index++, java.sql.Types.TIMESTAMP);
      
      stmt.setString(index++, objectID);
      
      stmt.execute();
      
      result.setNumberOfJars(stmt.getInt(1));
      result.setNumberOfMeasurements(stmt.getInt(2));
      
      
      // timezone supplies the sign and hours of a custom GMT id. For example, +2 gives GMT+2:00,
      // so an instant of 12:00 UTC prints as 14:00:00. An id TimeZone cannot parse, such as one
      // without a sign, makes getTimeZone fall back to GMT.
      TimeZone tz = TimeZone.getTimeZone("GMT" + timezone + ":00");
      // One Date is reused for both timestamps; setTime replaces its instant before each format
      // call.
      Date dt = new Date();
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      formatter.setTimeZone(tz);
         
      // A NULL out timestamp comes back as null, so the check leaves the date unset instead of
      // calling getTime on null.
      if (stmt.getTimestamp(3) != null){
        dt.setTime(stmt.getTimestamp(3).getTime());
        result.setStartDate(formatter.format(dt));
      }
      
      if (stmt.getTimestamp(4) != null){
        dt.setTime(stmt.getTimestamp(4).getTime());
        result.setEndDate(formatter.format(dt));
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
  
  /**
   * The only method here that manages a transaction explicitly; the move either commits as a whole
   * or is rolled back.
   */
  public void ChangeObjectParent(String objectID, String newParentID)throws Exception{
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();
      // With auto-commit off, the procedure's changes stay pending until the commit below, so a
      // failure leaves them uncommitted and the catch can roll them back.
      conn.setAutoCommit(false);

      stmt = conn.prepareCall(this.CHANGE_OBJECT_PARENT);
      int index = 1;
      stmt.setString(index++, objectID);
      stmt.setString(index++, newParentID);

      stmt.execute();
      conn.commit();
    } catch (Exception e) {
      // conn is null when createConnection itself failed, so there is nothing to roll back. If
      // rollback throws, that exception propagates in place of the original one.
      if (conn != null) {
        conn.rollback();
      }
      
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
   * Appends one SystemObject per row holding only id and name; which top-level objects appear
   * follows GET_TOP_LEVEL_ENTITIES, so an empty user id yields none.
   */
  public void BuildTopEntityList(ArrayList list, String userId) throws Exception{
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    SystemObject o = null;
    
    try {
      conn = ConnectionFactory.createConnection();
      // prepareCall accepts a plain T-SQL batch too, and the CallableStatement it returns is
      // assigned to a PreparedStatement variable because CallableStatement extends it.
      stmt = conn.prepareCall(this.GET_TOP_LEVEL_ENTITIES);
      stmt.setString(1, userId);
      rs = stmt.executeQuery();
      while (rs.next()){
        o = new SystemObject();
        o.setObjectID(rs.getString("system_object_id"));
        o.setObjectName(rs.getString("system_object_name"));
        
        list.add(o);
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
  
  public void BuildSiteListUnderEntity(ArrayList list, String nodeId, String userId) throws Exception{
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    SystemObject o = null;
    
    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.GET_SITE_UNDER_A_ENTITY);
      // The node id must be bound first and the user id second, matching the two variables the
      // batch sets in that order.
      stmt.setString(1, nodeId);
      stmt.setString(2, userId);
      rs = stmt.executeQuery();
      while (rs.next()){
        o = new SystemObject();
        o.setObjectID(rs.getString("system_object_id"));
        o.setObjectName(rs.getString("system_object_name"));
        
        list.add(o);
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
  
  /**
   * Appends one DataSource per row with only the serial number, string system name and vt interval
   * filled; other fields keep whatever a new DataSource starts with.
   */
  public void ListDataSource(ArrayList list) throws Exception{
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    
    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.LIST_DATA_SOURCE);
      rs = stmt.executeQuery();
      while (rs.next()){
        DataSource ds = new DataSource();
        ds.siteSerialNumber = rs.getString("site_serial_number");
        ds.stringSystemName = rs.getString("string_system_name");
        ds.vtInterval = rs.getString("vt_interval");
        
        list.add(ds);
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

  /**
   * Appends every type 2 object with id, name, parent, type, level and alarm state, with no user
   * filter and no clearing of the list.
   */
  public void BuildAllSiteList(ArrayList list) throws Exception {
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    TreeNode node = null;
    
    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareStatement(this.GET_ALL_SITE_NODES);
      rs = stmt.executeQuery();
      
      while (rs.next()) {
        
          SystemObject systemObject = new SystemObject();
          systemObject.setObjectID(rs.getString("system_object_id"));
          systemObject.setObjectName(rs.getString("system_object_name"));
          systemObject.setParentID(rs.getString("parent_object_id"));
          systemObject.setObjectType(rs.getInt("system_object_type"));
          systemObject.setObjectLevel(rs.getInt("system_object_level"));
          systemObject.setAlarmState(rs.getInt("alarm_state"));

          list.add(systemObject);

      }

      rs.close();
    } catch (SQLException e) {
      throw e;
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
   * Clears the list and fills it with one page of sites the user may see whose names contain name.
   * from and to are inclusive 1-based row numbers, so from 21 to 40 returns at most twenty rows.
   * Rows are ordered by parent id and then name.
   */
  public void BuildSiteListByPage(ArrayList list, String userId, String name, int from, int to) throws Exception {
    list.clear();

    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareStatement(this.GET_SITES_BY_PAGE);
      int index = 1;
      // The user id is bound twice, once for the rights test and once for the supervisor test,
      // then the name filter and the page bounds follow.
      stmt.setString(index++, userId);
      stmt.setString(index++, userId);
      stmt.setString(index++, name);
      stmt.setInt(index++, from);
      stmt.setInt(index++, to);
      
      rs = stmt.executeQuery();
      while (rs.next()) {
        SystemObject site = new SystemObject();
        
        site.setObjectID(rs.getString("system_object_id"));
        site.setObjectName(rs.getString("system_object_name"));
        site.setObjectType(rs.getInt("system_object_type"));
        site.setAlarmState(rs.getInt("alarm_state"));
        site.setParentList(rs.getString("parent_list"));

        list.add(site);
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
  
  /**
   * Fills a four-item array from out values 1 to 4 and returns it; the object id is the fifth
   * parameter.
   */
  public String[] GetParentNames(String objectId) throws Exception{
    Connection conn = null;
    CallableStatement stmt = null;
    String [] result = new String[4];
    
    try {

      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.GET_OBJECT_PARENT_NAMES);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.setString(index++, objectId);

      stmt.execute();

      index = 0;
      // Java evaluates the array index before the right-hand side, so index++ first picks slot 0
      // and raises index to 1, and getString(1) then reads out value 1. The four lines therefore
      // copy out values 1 to 4 into slots 0 to 3.
      result[index++] = stmt.getString(index);
      result[index++] = stmt.getString(index);
      result[index++] = stmt.getString(index);
      result[index++] = stmt.getString(index);
      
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

  /**
   * Returns every trap config row in sort order as SnmpTrapConfig with id, name and enabled flag;
   * the list is empty, never null, when the table has no rows.
   */
  public ArrayList<SnmpTrapConfig> listSnmpTrapConfig() throws Exception {
    ArrayList<SnmpTrapConfig> result = new ArrayList<SnmpTrapConfig>();
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    SnmpTrapConfig config = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.createStatement();
      rs = stmt.executeQuery(this.LIST_SNMP_TRAP_CONFIG);
      while (rs.next()) {
        config = new SnmpTrapConfig();
        
        config.setConfigId(rs.getInt("id"));
        config.setName(rs.getString("name"));
        config.setEnabled(rs.getBoolean("enabled"));
        result.add(config);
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
    
    return result;
  }
  
  /**
   * Writes only the enabled flag for the config with the given id; an id with no row updates
   * nothing and raises no error.
   */
  public void updateSnmpTrapConfig(SnmpTrapConfig config) throws Exception{
    Connection conn = null;
    PreparedStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareStatement(this.UPDATE_SNMP_TRAP_CONFIG);
      stmt.setBoolean(1, config.isEnabled());
      stmt.setInt(2, config.getConfigId());
      stmt.execute();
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

  /**
   * True only when the item exists, has a linked trap config, and that config is enabled; an
   * unknown item gives false because no row is returned.
   */
  public boolean checkMeasurementSnmpTrapConfig(int itemId) throws Exception{
    boolean result = false;
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareStatement(this.CHECK_MEASUREMENT_ITEM_SNMP_TRAP_CONFIG);
      stmt.setInt(1, itemId);
      rs = stmt.executeQuery();
      if (rs.next()){
        result = rs.getBoolean("enabled");
      }
      else{
        result = false;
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
    
    return result;
  }

  /**
   * True only when the alert type's linked config row exists and is enabled; otherwise false.
   */
  public boolean checkAlertSnmpTrapConfig(int alertTypeId) throws Exception{
    boolean result = false;
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareStatement(this.CHECK_ALERT_TYPE_SNMP_TRAP_CONFIG);
      stmt.setInt(1, alertTypeId);
      rs = stmt.executeQuery();
      if (rs.next()){
        result = rs.getBoolean("enabled");
      }
      else{
        result = false;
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
    
    return result;
  }

  /**
   * Reads one config's enabled flag by id; false when the id has no row.
   */
  public boolean checkSnmpTrapConfigById(int configId) throws Exception{
    boolean result = false;
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareStatement(this.CHECK_SNMP_TRAP_CONFIG_BY_ID);
      stmt.setInt(1, configId);
      rs = stmt.executeQuery();
      if (rs.next()){
        result = rs.getBoolean("enabled");
      }
      else{
        result = false;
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
    
    return result;
  }

  /**
   * Returns every language row in sort order as GenericObject, with the language code as id and
   * the language name as name.
   */
  public ArrayList<GenericObject> listLanguage() throws Exception{
    ArrayList<GenericObject> result = new ArrayList<GenericObject>();
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    GenericObject item;
    
    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.createStatement();
      rs = stmt.executeQuery(this.LIST_LANGUAGE);
      while (rs.next()) {
        item = new GenericObject();
        
        item.setId(rs.getString("lang_code"));
        item.setName(rs.getString("lang_name"));
        result.add(item);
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
    
    return result; 
  }
  
  /**
   * Returns null when no language has that code, so callers must test for null; otherwise only the
   * first matching row is used.
   */
  public GenericObject loadLanguage(String langCode) throws Exception{
    GenericObject result = null;
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    
    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareStatement(this.LOAD_LANGUAGE);
      stmt.setString(1, langCode);
      rs = stmt.executeQuery();
      if (rs.next()) {
        result = new GenericObject();
        
        result.setId(rs.getString("lang_code"));
        result.setName(rs.getString("lang_name"));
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
    
    return result; 
  }  

  /**
   * Binds the thirteen SET values from ds, then oldMacAddress for the WHERE clause. If no row has
   * that old address nothing changes and no error is raised.
   */
  public void UpdateDataSource(String oldMacAddress,DataSource ds) throws Exception {
    Connection conn = null;
    PreparedStatement stmt = null;
    
    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareStatement(this.UPDATE_DATA_SOURCE);
      int index = 1;
      stmt.setString(index++, ds.macAddress);
      stmt.setString(index++, ds.siteSerialNumber);
      stmt.setString(index++, ds.ipAddress);
      stmt.setString(index++, ds.defaultGateway);
      stmt.setString(index++, ds.subnetMask);
      stmt.setString(index++, ds.emailServer);
      stmt.setString(index++, ds.portNumber);
      stmt.setString(index++, ds.stringSystemName);
      stmt.setString(index++, ds.vtcInterval);
      stmt.setString(index++, ds.vtInterval);
      stmt.setString(index++, ds.gInterval);
      stmt.setString(index++, ds.rfChannel);
      stmt.setString(index++, ds.panID);
      stmt.setString(index++, oldMacAddress);
      
      stmt.execute();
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

  /**
   * Same result shape as the boolean overload, but it calls the up-to procedure, passing the level
   * limit as an integer after the separator.
   */
  public String GetObjectFullName(String objectID, String seporator, int upToLevel) throws Exception {
    Connection conn = null;
    CallableStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareCall(this.GET_OBJECT_FULL_NAME_UP_TO);
      int index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.setString(index++, objectID);
      stmt.setString(index++, seporator);
      stmt.setInt(index++, upToLevel);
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

  /**
   * Returns one NotificationConfig per row, with the name chosen in the language given; every
   * config row appears, because the title join is a left join.
   */
  public ArrayList<NotificationConfig> listNotificationConfig(String lang) throws Exception{
    ArrayList<NotificationConfig> result = new ArrayList<NotificationConfig>();
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    NotificationConfig config = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareStatement(this.LIST_NOTIFICATION_CONFIG);
      stmt.setString(1, lang);
      rs = stmt.executeQuery();
      while (rs.next()) {
        config = new NotificationConfig();
        
        config.setConfigId(rs.getInt("id"));
        // A NULL title means no translation for lang, so the base name is used instead.
        config.setName(rs.getString("title") == null? rs.getString("name") : rs.getString("title"));
        config.setEnabled(rs.getBoolean("enabled"));
        result.add(config);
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
    
    return result;
  }

  /**
   * Writes only the enabled flag by config id, the same way updateSnmpTrapConfig does for trap
   * configs.
   */
  public void updateNotificationConfig(NotificationConfig config) throws Exception{
    Connection conn = null;
    PreparedStatement stmt = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareStatement(this.UPDATE_NOTIFICATION_CONFIG);
      stmt.setBoolean(1, config.isEnabled());
      stmt.setInt(2, config.getConfigId());
      stmt.execute();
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

  /**
   * false when the id has no row or when enabled is NULL, since getBoolean reads NULL as false.
   */
  public boolean checkNotificationConfigById(int configId) throws Exception{
    boolean result = false;
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareStatement(this.CHECK_NOTIFICATION_CONFIG);
      stmt.setInt(1, configId);
      rs = stmt.executeQuery();
      if (rs.next()){
        result = rs.getBoolean("enabled");
      }
      else{
        result = false;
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
    
    return result;
  }

  /**
   * True when the string can be traced through its string system and site to a data_source row
   * with the same site serial number; one match is enough.
   */
  public boolean IsMonitoring(String stringId) throws Exception{
    boolean result = false;
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareStatement(this.GET_DATA_SOURCE_BY_STRING);
      stmt.setString(1, stringId);
      rs = stmt.executeQuery();
      if (rs.next()){
        result = true;
      }
      else{
        result = false;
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
    
    return result;
  }

  /**
   * Loads only id, name and type through the inline query, with the same unchecked next() and
   * error mapping as GetSystemObject.
   */
  public SystemObject GetSystemObjectSimple(String objectID) throws Exception{
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    SystemObject systemObject = new SystemObject();

    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareStatement(this.QUERY_SYSTEM_OBJECT_SIMPLE);
      stmt.setString(1, objectID);
      rs = stmt.executeQuery();
      rs.next();

      systemObject.setObjectID(rs.getString("system_object_id"));
      systemObject.setObjectName(rs.getString("system_object_name"));
      systemObject.setObjectType(rs.getInt("system_object_type"));

      rs.close();
    } catch (SQLException e) {
      if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
        throw new EspException("connection fail");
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

    return systemObject;
  }

  /**
   * Same query and type filter as BuildChildrenList, but each appended object carries only id,
   * name and type.
   */
  public void BuildChildrenListSimple(ArrayList list, String nodeID, int type,
      String userId) throws Exception {
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    TreeNode node = null;

    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareStatement(this.GET_NODES);
      stmt.setString(1, nodeID);
      stmt.setString(2, userId);
      rs = stmt.executeQuery();
      while (rs.next()) {
        if (type == 0 || type == rs.getInt("system_object_type")) {
          SystemObject systemObject = new SystemObject();
          systemObject.setObjectID(rs.getString("system_object_id"));
          systemObject.setObjectName(rs.getString("system_object_name"));
          systemObject.setObjectType(rs.getInt("system_object_type"));
          
          list.add(systemObject);
        }
      }

      rs.close();
    } catch (SQLException e) {
      if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
        throw new EspException("object.error.invalid-id");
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

  /**
   * Builds a forest in list from every object of type up to bottomLevel that the user can see.
   * Roots go straight into list and every other object is attached to its parent through addChild.
   * The objects map indexes each object by id, so a parent can be found whatever order the rows
   * arrive in. An object whose parent never appears in the result hangs only off a placeholder and
   * is not reachable from list.
   */
  public void BuildHierachyDownTo(ArrayList list, String userId, int bottomLevel)
      throws Exception {
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs;
    TreeNode node = null;
    HashMap<String, SystemObject> objects = new HashMap<String, SystemObject>();
    
    try {
      conn = ConnectionFactory.createConnection();
      // An empty user id selects the query without rights checks; userId must not be null, since
      // equals is called on it.
      if (userId.equals("")){
        stmt = conn.prepareStatement(this.LIST_SYSTEM_OBJECT_DOWN_TO_WITHOUT_USER);
      }
      else{
        stmt = conn.prepareStatement(this.LIST_SYSTEM_OBJECT_DOWN_TO_WITH_USER);
      }
      // Both query texts take the user id and the type limit in these two positions, so the same
      // two binds serve either one.
      stmt.setString(1, userId);
      stmt.setInt(2, bottomLevel);
      
      rs = stmt.executeQuery();
      while (rs.next()) {
        // A hit here is either an object already built from an earlier row or a placeholder made
        // when one of its children arrived first.
        SystemObject systemObject = objects.get(rs.getString("system_object_id"));
        
        if (systemObject == null){
          systemObject = new SystemObject();
          systemObject.setObjectID(rs.getString("system_object_id"));
          systemObject.setObjectName(rs.getString("system_object_name"));
          systemObject.setParentID(rs.getString("parent_object_id"));
          systemObject.setObjectType(rs.getInt("system_object_type"));
          systemObject.setAlarmState(rs.getInt("alarm_state"));
          systemObject.setNumberOfAlarm(rs.getInt("number_of_alarm"));
          systemObject.setNumberOfWarning(rs.getInt("number_of_warning"));
          
          objects.put(systemObject.getObjectID(), systemObject);
        }
        else if (systemObject.getObjectID().equals("")){
          // a placeholder created earlier for a parent is filled in once its own row arrives
          systemObject.setObjectID(rs.getString("system_object_id"));
          systemObject.setObjectName(rs.getString("system_object_name"));
          systemObject.setParentID(rs.getString("parent_object_id"));
          systemObject.setObjectType(rs.getInt("system_object_type"));
          systemObject.setAlarmState(rs.getInt("alarm_state"));
          systemObject.setNumberOfAlarm(rs.getInt("number_of_alarm"));
          systemObject.setNumberOfWarning(rs.getInt("number_of_warning"));
        }
        
        // Objects with no parent, null or empty, are the roots of the forest; only they are added
        // to list directly.
        if ((systemObject.getParentID() == null) || systemObject.getParentID().equals("")){
          list.add(systemObject);
        }
        else{
          SystemObject parentObject = objects.get(systemObject.getParentID());
          
          // When the parent's row has not arrived yet, an empty object is stored under the
          // parent's id so its children can already be attached; when the parent's row arrives,
          // the branch above fills in that same object.
          if (parentObject == null){
            parentObject = new SystemObject();

            objects.put(systemObject.getParentID(), parentObject);
          }
          // The child is attached to the parent object itself, not to a copy, so later changes to
          // either are visible through the tree.
          parentObject.addChild(systemObject);
        }        
      }

      rs.close();
    } catch (SQLException e) {
      if (e.getMessage().indexOf("operation for the current cursor position") > 0) {
        throw new EspException("object.error.invalid-id");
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

  /**
   * Fills macUrlMap with each MAC address mapped to a request URL derived from its company's
   * stored base URL; existing entries for the same MAC are overwritten.
   */
  public void BuildMacUrlList(HashMap<String, String> macUrlMap) throws Exception {
    Connection conn = null;
    PreparedStatement stmt = null;

    ResultSet rs = null;

    try {
      conn = ConnectionFactory.createConnection();

      stmt = conn.prepareStatement(this.LIST_COMPANY_MAC_URL);
      rs = stmt.executeQuery();
      
      while (rs.next()) {
        // trim removes surrounding spaces before the prefix and suffix tests, so a stored value
        // with a trailing space still counts as ending in the path segment.
        String url = rs.getString("celltraq_url").trim();
        if (!url.startsWith("http://") && !url.startsWith("https://")){
          url = "http://" + url;
        }
        // The fixed path segment is appended only when the value does not already end in it, with
        // or without a trailing slash.
        if (!url.endsWith("celltraq") && !url.endsWith("celltraq/")){
          url = url + "/celltraq";
        }
        // The endpoint path is appended in every case, after the scheme and segment checks.
        url = url + "/ti.do";
        
        // Later rows with the same MAC replace earlier ones, so the last company row for a MAC
        // wins.
        macUrlMap.put(rs.getString("mac"), url);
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
  }

  /**
   * Returns the company id of the first row for the MAC, or 0 when no row matches, so callers must
   * treat 0 as not found.
   */
  public int GetCompanyIdByMac(String mac) throws Exception{
    int result = 0;
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareStatement(this.GET_COMPANY_ID_BY_MAC);
      stmt.setString(1, mac);
      rs = stmt.executeQuery();
      if (rs.next()){
        result = rs.getInt("company_id");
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
    
    return result;
  }

  /**
   * Returns the ids of every object of the given type as keys of a map whose values are all the
   * empty string; duplicate ids collapse to one key.
   */
  public HashMap<String, String> ListObjectByType(int typeId) throws Exception {
    HashMap<String, String> result = new HashMap<String, String>();
    Connection conn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(this.LIST_OBJECT_BY_TYPE);
      stmt.setInt(1, typeId);
      
      rs = stmt.executeQuery();
      while (rs.next()){
        result.put(rs.getString(1), "");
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

  /**
   * Clears the list and fills it with visible sites whose name equals name exactly; the user id is
   * bound twice for the rights and supervisor tests.
   */
  public void BuildSiteListByName(ArrayList list, String userId, String name) throws Exception {
    list.clear();

    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareStatement(this.GET_SITES_BY_NAME);
      int index = 1;
      stmt.setString(index++, userId);
      stmt.setString(index++, userId);
      stmt.setString(index++, name);
      rs = stmt.executeQuery();
      while (rs.next()) {
        SystemObject site = new SystemObject();
        
        site.setObjectID(rs.getString("system_object_id"));
        site.setObjectName(rs.getString("system_object_name"));
        site.setObjectType(rs.getInt("system_object_type"));
        site.setAlarmState(rs.getInt("alarm_state"));
        site.setParentList(rs.getString("parent_list"));

        list.add(site);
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

  /**
   * Returns true when the parent already has at least one child with exactly this name, and false
   * for a count of 0 or when no row comes back.
   */
  public boolean checkChildName(String parentId, String name) throws Exception{
    Connection conn = null;
    int total = 0;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareStatement(this.CHECK_CHILD_BY_NAME);
      int index = 1;
      stmt.setString(index++, parentId);
      stmt.setString(index++, name);
      rs = stmt.executeQuery();
      if (rs.next()) {
        total = rs.getInt("total");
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
    return (total > 0);
  }
}
