/*
 * Reads and writes alarm limits, alarm items and alarm types, mostly through SQL Server stored
 * procedures called with JDBC call syntax and a few plain SELECTs. Each data method opens its own
 * connection from ConnectionFactory, binds parameters in placeholder order with an incrementing
 * index, runs one statement, and then copies the results into a returned bean, a caller's bean or
 * a caller's list. The statement and connection are closed in finally, statement first. The
 * methods that call setAutoCommit(false) commit only after any status check passes, and roll back
 * and rethrow on any exception. The only fields are constant statement strings, so calls share no
 * mutable state and may come in any order.
 */
package com.jalmera.esp.model.alarmlimit;

import com.jalmera.esp.common.ConnectionFactory;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.alarm.AlarmType;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * @description the AlarmLimitDAOMssql handle the database work of alarm limit
 */

public class AlarmLimitDAOMssql  implements IAlarmLimitDAO,java.io.Serializable{

  private static final long serialVersionUID = -1578837846797043022L;

  /**
   * Each call string's placeholder count must equal the number of index++ bindings in the method
   * that uses it. For example, UPDATE_ALARM_LIMIT has 11 placeholders: one INTEGER output followed
   * by ten inputs.
   */
  private final String INSERT_STRING_DEFAULT_ALARM_LIMIT = "{call upInsertStringAlarmLimit(?, ?)}"; 
  private final String UPDATE_ALARM_LIMIT = "{call upUpdateAlarmLimit(?,?,?,?,?,?,?,?,?,?,?)}"; 
  /**
   * Seven inputs in this order: string id, item id, high alarm, high warning, low alarm, low
   * warning, reference.
   */
  private final String UPDATE_ALARM_LIMIT_FROM_CELLTRON_MAX =
    "{call upUpdateAlarmLimitFromCelltronMax(?,?,?,?,?,?,?)}";  
  /**
   * Both list procedures take object id, operating status and language, in that order.
   */
  private final String LIST_ALARM_ITEM = "{call upListAlarmItem(?,?,?)}"; 
  private final String LIST_ALARM_LIMIT = "{call upListAlarmLimit(?,?,?)}";
  /**
   * Four inputs, then five FLOAT outputs at positions 5 to 9, read back by position in
   * getAlarmLimit and getAlarmLimitByString.
   */
  private final String LOOKUP_ALARM_LIMIT = "{call upLookUpAlarmLimit(?,?,?,?,?,?,?,?,?)}";
  private final String LOOKUP_ALARM_LIMIT_BY_STRING_ID = "{call upLookUpAlarmLimitByStringId(?,?,?,?,?,?,?,?,?)}";  
  private final String QUERY_ALARM_LIMIT = "{call upQueryAlarmLimit(?)}";
  private final String DELETE_ALARM_LIMIT = "{call upDeleteAlarmLimit(?,?)}";
  /**
   * Sixteen placeholders: an INTEGER status, a VARCHAR output, then fourteen inputs. In this order
   * the four limits come before the reference value, even though insertAlarmLimit's signature
   * lists the reference value first.
   */
  private final String INSERT_ALARM_LIMIT = "{call upInsertAlarmLimit(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
  /**
   * A plain SQL text run through a Statement, not a stored procedure.
   */
  private final String GET_ALERT_TYPE_LIST = "select * from alarm_type"; 
   
  private final String GET_NUMBER_OF_SUB_SITES = "{call upCountNumberOfSubSites(?)}";
  
  private final String GET_ALERT_ITEM_NAME = "{call upGetAlarmItemNameById(?,?)}";
  
  private final String UPDATE_ALERT_ITEM_MESSAGE = "{call upUpdateAlertItemMessage(?,?,?,?,?)}";
  
  /**
   * The INTEGER status comes first, so the caller's four inputs start at position 2.
   */
  private final String CHECK_ALARM_LIMIT_OF_BATTERIES_IN_STRING = 
      "{call upCheckAlarmLimitOfBatteriesInString(?,?,?,?,?)}";

  private final String CHECK_BATTERY_ALARM_LIMIT_IN_STRING = 
      "{call upCheckBatteryAlertLimitInString(?,?,?)}";
  
  private final String DELETE_BATTERY_ALARM_LIMIT_IN_STRING = 
      "{call upDeleteBatteryAlertLimitInString(?,?)}";

  /**
   * The status output is at position 1, followed by the same five inputs that
   * DELETE_LOWER_LEVEL_ALARM_LIMIT takes in the same order.
   */
  private final String CHECK_LOWER_LEVEL_ALARM_LIMIT = 
      "{call upCheckLowerLevelAlertLimit(?,?,?,?,?,?)}";

  private final String DELETE_LOWER_LEVEL_ALARM_LIMIT = 
      "{call upDeleteLowerLevelAlertLimit(?,?,?,?,?)}";
 
  private final String UPDATE_LOCATION_ALARM_LIMIT = 
      "{call upUpdateLocationAlertLimit(?)}";
  
  public AlarmLimitDAOMssql() {     
  }
  
  /**
   * Fills the caller's bean from the first row only. If the procedure returns no row, the bean is
   * left untouched and no error is raised. Numeric columns read through getFloat or getInt become
   * 0 when the column is SQL NULL.
   */
  public void getAlarmLimit(String limitID,
                            AlarmLimitBean limit) throws Exception {
    Connection conn = null;
    CallableStatement stmt = null;
    int index;
    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(QUERY_ALARM_LIMIT);
      index = 1;
      stmt.setString(index++, limitID);


      ResultSet rs = stmt.executeQuery();
      if (rs.next()) {
        limit.setLimitID(rs.getString("limit_id"));
        limit.setItemID(rs.getString("item_id"));        
        
        limit.setLimitType( rs.getInt("limit_type"));
        
        limit.setObjectID(rs.getString("system_object_id"));
        limit.setObjectLevel(rs.getInt("system_object_level"));
        
        limit.setHighAlarmLimitValue( rs.getFloat("high_alarm_value"));
        limit.setHighWarningLimitValue( rs.getFloat("high_warning_value"));
        limit.setLowWarningLimitValue( rs.getFloat("low_warning_value"));
        limit.setLowAlarmLimitValue( rs.getFloat("low_alarm_value"));
        
        limit.setEnabled(rs.getBoolean("enabled"));
        limit.setReferenceValue( rs.getFloat("reference_value")); 
        
        limit.setDefault(rs.getBoolean("is_default"));
        
        limit.setItemName(rs.getString("alarm_item_name"));
      }
      
      // Only reached on success; on an exception, closing the statement in finally also closes its
      // current result set under JDBC rules.
      rs.close();
    }
    catch (Exception ex) {
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }
  }

  /**
   * The name comes back through output parameter 1, and the item id goes in at position 2. The
   * returned value is whatever the procedure puts in that output, so it can be null; the initial
   * "" is always overwritten when execute succeeds.
   */
  public String getAlarmItemName(int itemID) throws Exception {
    Connection conn = null;
    CallableStatement stmt = null;
    String result="";
    int index;
    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(GET_ALERT_ITEM_NAME);
      index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR); 
      stmt.setInt(index++, itemID);
      stmt.execute();
      result=stmt.getString(1);
    }
    catch (Exception ex) {
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }
    
    return result;
  }
  
  /**
   * getAlarmLimit
   */
  public AlarmLimitBean getAlarmLimit(String objectID, 
                                      int itemID, int limitType, int operatingState) 
                                      throws Exception {
                        

    // Returns a new bean whose item id is the argument, and whose reference and four limit values
    // come from output positions 5 to 9. Position 8 is the low alarm and position 9 the low
    // warning, which is the reverse of the order used when writing.
    Connection conn = null;
    CallableStatement stmt = null;
    AlarmLimitBean alarmLimit = new AlarmLimitBean();
    int index;
    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(LOOKUP_ALARM_LIMIT);
      index = 1;
      stmt.setString(index++, objectID);
      stmt.setInt(index++, itemID);
      stmt.setInt(index++, limitType);
      stmt.setInt(index++, operatingState);
      stmt.registerOutParameter(index++, java.sql.Types.FLOAT);
      stmt.registerOutParameter(index++, java.sql.Types.FLOAT);
      stmt.registerOutParameter(index++, java.sql.Types.FLOAT);
      stmt.registerOutParameter(index++, java.sql.Types.FLOAT);
      stmt.registerOutParameter(index++, java.sql.Types.FLOAT);

      stmt.execute();
      alarmLimit.setItemID(Integer.toString(itemID));
      // getFloat would turn an SQL NULL into 0, so the getObject check leaves the bean's own
      // default in place for any value the procedure leaves NULL.
      if (stmt.getObject(5) != null)
        alarmLimit.setReferenceValue(stmt.getFloat(5));          
      if (stmt.getObject(6) != null)
        alarmLimit.setHighAlarmLimitValue(stmt.getFloat(6));
      if (stmt.getObject(7) != null)
        alarmLimit.setHighWarningLimitValue(stmt.getFloat(7));
      if (stmt.getObject(8) != null)
        alarmLimit.setLowAlarmLimitValue(stmt.getFloat(8));
      if (stmt.getObject(9) != null)
        alarmLimit.setLowWarningLimitValue(stmt.getFloat(9));

      return alarmLimit;
    }
    catch (Exception ex) {
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }
  }
  
  
  /**
   * getAlarmLimitByString
   */
  public AlarmLimitBean getAlarmLimitByString(String stringID, 
                                      int itemID, int limitType, int operatingState) 
                                      throws Exception {
                        

    // Same lookup keyed by string id instead of object id, with the same output positions and the
    // same NULL handling as getAlarmLimit above.
    Connection conn = null;
    CallableStatement stmt = null;
    AlarmLimitBean alarmLimit = new AlarmLimitBean();
    int index;
    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(LOOKUP_ALARM_LIMIT_BY_STRING_ID);
      index = 1;
      stmt.setString(index++, stringID);
      stmt.setInt(index++, itemID);
      stmt.setInt(index++, limitType);
      stmt.setInt(index++, operatingState);
      stmt.registerOutParameter(index++, java.sql.Types.FLOAT);
      stmt.registerOutParameter(index++, java.sql.Types.FLOAT);
      stmt.registerOutParameter(index++, java.sql.Types.FLOAT);
      stmt.registerOutParameter(index++, java.sql.Types.FLOAT);
      stmt.registerOutParameter(index++, java.sql.Types.FLOAT);

      stmt.execute();
      alarmLimit.setItemID(Integer.toString(itemID));
      alarmLimit.setItemID(Integer.toString(itemID));
      if (stmt.getObject(5) != null)
        alarmLimit.setReferenceValue(stmt.getFloat(5));          
      if (stmt.getObject(6) != null)
        alarmLimit.setHighAlarmLimitValue(stmt.getFloat(6));
      if (stmt.getObject(7) != null)
        alarmLimit.setHighWarningLimitValue(stmt.getFloat(7));
      if (stmt.getObject(8) != null)
        alarmLimit.setLowAlarmLimitValue(stmt.getFloat(8));
      if (stmt.getObject(9) != null)
        alarmLimit.setLowWarningLimitValue(stmt.getFloat(9));

      return alarmLimit;
    }
    catch (Exception ex) {
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }
  }

  /**
   * Returns the INTEGER that the procedure writes to output 1; the meaning of each value is set by
   * the procedure. Returning inside try still runs finally, so the statement and connection are
   * closed before the caller gets the value.
   */
  public int CheckAlarmLimitOfBatteriesInString(String stringID, 
          int itemID, int limitType, int operatingStatus) throws Exception {
    Connection conn = null;
    CallableStatement stmt = null;

    int index;
    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(CHECK_ALARM_LIMIT_OF_BATTERIES_IN_STRING);
      index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
      stmt.setString(index++, stringID);
      stmt.setInt(index++, itemID);
      stmt.setInt(index++, limitType);
      stmt.setInt(index++, operatingStatus);

      stmt.execute();

      return stmt.getInt(1);
    }
    catch (Exception ex) {
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }    
  }

  /**
   * Same pattern as above with two inputs: the status is registered at position 1, and the string
   * id and alarm item id follow at positions 2 and 3.
   */
  public int CheckBatteryAlarmLimitInString(String stringID, 
                                            int alarmItemID) throws Exception {
    Connection conn = null;
    CallableStatement stmt = null;

    int index;
    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(CHECK_BATTERY_ALARM_LIMIT_IN_STRING);
      index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
      stmt.setString(index++, stringID);
      stmt.setInt(index++, alarmItemID);
      
      stmt.execute();

      return stmt.getInt(1);
    }
    catch (Exception ex) {
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }
  }

  /**
   * Auto-commit is never changed here, so whether the delete is kept at once depends on how
   * ConnectionFactory sets up the connection.
   */
  public void DeleteBatteryAlarmLimitInString(String stringID, 
                                            int alarmItemID) throws Exception {
    Connection conn = null;
    CallableStatement stmt = null;

    int index;
    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(DELETE_BATTERY_ALARM_LIMIT_IN_STRING);
      index = 1;
      stmt.setString(index++, stringID);
      stmt.setInt(index++, alarmItemID);
      
      stmt.execute();

    }
    catch (Exception ex) {
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }
  }
  
  /**
   * updateAlarmLimitFromCelltronMax
   */
  public void updateAlarmLimitFromCelltronMax(String stringID, int alarmItemId, float highAlarmLimitValue, 
                                float highWarningLimitValue, float lowAlarmLimitValue, float lowWarningLimitValue, 
                                float referenceValue) throws Exception {
    // Transactional write with no status output; any failure in prepare, bind or execute rolls
    // back before it is rethrown.
    Connection conn = null;
    CallableStatement stmt = null;
    int index;
    
    try {
      conn = ConnectionFactory.createConnection();
      // With auto-commit off, the procedure's changes are kept only by the commit after execute,
      // so an exception leaves nothing written.
      conn.setAutoCommit(false);
      stmt = conn.prepareCall(UPDATE_ALARM_LIMIT_FROM_CELLTRON_MAX); 
      index = 1;
      
      stmt.setString(index++, stringID);
      stmt.setInt(index++, alarmItemId);
      stmt.setFloat(index++, highAlarmLimitValue);
      stmt.setFloat(index++, highWarningLimitValue);
      stmt.setFloat(index++, lowAlarmLimitValue);
      stmt.setFloat(index++, lowWarningLimitValue);
      stmt.setFloat(index++, referenceValue);
      
      stmt.execute();

      conn.commit(); 
    }
    catch (Exception ex) {
      // conn is null only when createConnection itself failed, and then there is nothing to roll
      // back.
      if (conn != null)
        conn.rollback();
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }
    
  }
 
  /**
   * updateAlarmLimit
   */
  public void updateAlarmLimit(String limitID, 
                                float highAlarmLimitValue, 
                                float highWarningLimitValue, 
                                float lowAlarmLimitValue, 
                                float lowWarningLimitValue, 
                                float referenceValue, 
                                int limitType,
                                boolean enable, int operatingStatus ,
                                String userID) throws Exception {
    // Output 1 carries a status. A value of 1 raises EspException, and because that is thrown
    // inside try, the catch rolls back and rethrows it. Any other value commits: for example, a
    // status of 0 is committed, while a status of 1 is rolled back and reaches the caller as the
    // insert-error key.
    Connection conn = null;
    CallableStatement stmt = null;
    int result = 0;
    int index;
    try {
      conn = ConnectionFactory.createConnection();
      conn.setAutoCommit(false);
      stmt = conn.prepareCall(UPDATE_ALARM_LIMIT);
      index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
      stmt.setString(index++, limitID);
      stmt.setFloat(index++, highAlarmLimitValue);
      stmt.setFloat(index++, highWarningLimitValue);
      stmt.setFloat(index++, lowAlarmLimitValue);
      stmt.setFloat(index++, lowWarningLimitValue);
      stmt.setFloat(index++, referenceValue);
      stmt.setInt(index++, limitType);
      stmt.setBoolean(index++, enable);
      stmt.setInt(index++, operatingStatus);
      stmt.setString(index++,userID);
      stmt.execute();
      result = stmt.getInt(1);
      if (result == 1)
        throw new EspException("common.alarm-limit.insert.error");
      
      conn.commit();
    }
    catch (Exception ex) {
      if (conn != null)
        conn.rollback();
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }

  }

  /**
   * getAlarmLimitList
   */
  public void getAlarmLimitList(String objectID, ArrayList list,
      int operatingStatus, String tempScale, String language) 
                               throws Exception {
    
    // Appends to the caller's list without clearing it, so repeated calls accumulate rows. Each
    // row becomes an AlarmLimitBean, and its display strings are then filled according to the
    // row's alarm item id and limit type.
    Connection conn = null;
    CallableStatement stmt = null;
    int index;
    
    AlarmLimitBean limit = null;
    
    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(LIST_ALARM_LIMIT);
      index = 1;      
      stmt.setString(index++, objectID);
      stmt.setInt(index++, operatingStatus);
      stmt.setString(index++, language);
      ResultSet rs = stmt.executeQuery();

      while (rs.next()) {
        // The title column is used when it is non-null; otherwise the name column is used.
        limit = new AlarmLimitBean(rs.getString("limit_id"),
                                   rs.getString("item_id"),                                   
                                   (rs.getString("alarm_item_title")==null?rs.getString("alarm_item_name"):rs.getString("alarm_item_title")),
                                   rs.getInt("system_object_level"),
                                   rs.getString("system_object_id"),
                                   rs.getFloat("high_alarm_value"),
                                   rs.getFloat("high_warning_value"),
                                   rs.getFloat("low_alarm_value"),
                                   rs.getFloat("low_warning_value"),
                                   rs.getFloat("reference_value"),
                                   rs.getInt("limit_type"),
                                   rs.getInt("applicable_to"),
                                   rs.getBoolean("is_default"),
                                   rs.getBoolean("enabled"),
                                   rs.getInt("alarm_item_id"),
                                   rs.getInt("operating_status"),                                   
                                   rs.getInt("voltage"),
                                   rs.getInt("battery_type_id"),
                                   rs.getString("battery_type_name"));
        

        // A fixed set of six alarm item ids gets whole-number display strings. Every other item
        // falls through to the Float.toString branch at the end.
        if(rs.getInt("alarm_item_id")==31 ||
        	rs.getInt("alarm_item_id")==34||
        	rs.getInt("alarm_item_id")==32||
        	rs.getInt("alarm_item_id")==33||
        	rs.getInt("alarm_item_id")==43||
        	rs.getInt("alarm_item_id")==22){
        	
        	// Only items 34 and 22 go through Utility.TempType with the caller's tempScale. Each
        	// converted value is rounded to zero decimals with HALF_UP, so a converted 77.5
        	// displays as "78" and -0.5 as "-1".
        	if(rs.getInt("alarm_item_id")==34||rs.getInt("alarm_item_id")==22)
        	{ 
        	  // convert using the user's temperature preference
        	  if(limit.getReferenceValue() > -5000)
        	  {
        		limit.setDisplayReferenceValue(String.valueOf(new BigDecimal(Utility.TempType(limit.getReferenceValue(), 25000, tempScale)).setScale(0,BigDecimal.ROUND_HALF_UP)));
        	  }
        	  else{
        		// A reference of -5000 or below is replaced by -9999, and its display reference is
        		// not set in this branch.
        		limit.setReferenceValue(-9999);
        	  }
        	  // With limit type 1, the four limits are converted like the reference. With any
        	  // other type they are truncated toward zero by the int cast, so 12.9 displays as
        	  // "12" and -3.7 as "-3".
        	  if(rs.getInt("limit_type")==1){
        		// convert using the user's temperature preference
        		limit.setDisplayHighAlarmLimitValue(String.valueOf(new BigDecimal(Utility.TempType(limit.getHighAlarmLimitValue(), 25000, tempScale)).setScale(0,BigDecimal.ROUND_HALF_UP)));
        		limit.setDisplayHighWarningLimitValue(String.valueOf(new BigDecimal(Utility.TempType(limit.getHighWarningLimitValue(), 25000, tempScale)).setScale(0,BigDecimal.ROUND_HALF_UP)));
        		limit.setDisplayLowAlarmLimitValue(String.valueOf(new BigDecimal(Utility.TempType(limit.getLowAlarmLimitValue(), 25000, tempScale)).setScale(0,BigDecimal.ROUND_HALF_UP)));
        		limit.setDisplayLowWarningLimitValue(String.valueOf(new BigDecimal(Utility.TempType(limit.getLowWarningLimitValue(), 25000, tempScale)).setScale(0,BigDecimal.ROUND_HALF_UP)));
        	  }else{
        		  limit.setDisplayHighAlarmLimitValue(Integer.toString((int)limit.getHighAlarmLimitValue()));
        		  limit.setDisplayHighWarningLimitValue(Integer.toString((int)limit.getHighWarningLimitValue()));
        		  limit.setDisplayLowAlarmLimitValue(Integer.toString((int)limit.getLowAlarmLimitValue()));
        		  limit.setDisplayLowWarningLimitValue(Integer.toString((int)limit.getLowWarningLimitValue()));
        	  }
        	}else{
        		// set no decimal point
            	limit.setDisplayHighAlarmLimitValue(Integer.toString((int)limit.getHighAlarmLimitValue()));
            	limit.setDisplayHighWarningLimitValue(Integer.toString((int)limit.getHighWarningLimitValue()));
            	limit.setDisplayLowAlarmLimitValue(Integer.toString((int)limit.getLowAlarmLimitValue()));
            	limit.setDisplayLowWarningLimitValue(Integer.toString((int)limit.getLowWarningLimitValue()));
            	limit.setDisplayReferenceValue(Integer.toString((int)limit.getReferenceValue()));
        	}
        }else{
        	// Float.toString keeps the fraction, so 2.25f displays as "2.25" and 13.0f as "13.0".
        	limit.setDisplayHighAlarmLimitValue(Float.toString(limit.getHighAlarmLimitValue()));
        	limit.setDisplayHighWarningLimitValue(Float.toString(limit.getHighWarningLimitValue()));
        	limit.setDisplayLowAlarmLimitValue(Float.toString(limit.getLowAlarmLimitValue()));
        	limit.setDisplayLowWarningLimitValue(Float.toString(limit.getLowWarningLimitValue()));
        	limit.setDisplayReferenceValue(Float.toString(limit.getReferenceValue()));
        }

        list.add(limit);

      }
      rs.close();
    }

    catch (Exception ex) {
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }
    
  }
  /**
   * updateAlertItemMesssage
   */
  public void UpdateAlertItemMessage(int itemID, String haMessage, 
                                     String hwMessage, String lwMessage, 
                                     String laMessage) throws Exception {
    // Transactional update of the four messages for one item. They are bound in the order high
    // alarm, high warning, low warning, low alarm, which matches this method's parameter order.
    Connection conn = null;
    CallableStatement stmt = null;
    int index;
    
    try {
      conn = ConnectionFactory.createConnection();
      conn.setAutoCommit(false);
      stmt = conn.prepareCall(UPDATE_ALERT_ITEM_MESSAGE);      
      index = 1;
      stmt.setInt(index++, itemID);
      stmt.setString(index++, haMessage);     
      stmt.setString(index++, hwMessage);    
      stmt.setString(index++, lwMessage); 
      stmt.setString(index++, laMessage); 
     
      stmt.execute();
      
      
      conn.commit();
    }
    catch (Exception ex) {
      if (conn != null)
        conn.rollback();
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }

  }
  
  /**
   * deleteAlarmLimit
   * @param limitID
   * @throws Exception
   */
  public void deleteAlarmLimit(String limitID) 
                               throws Exception {
                                                               

    // Transactional delete; the status output must be registered at position 1 for the limit id to
    // land in position 2.
    Connection conn = null;
    CallableStatement stmt = null;
    int index;
    try {
      conn = ConnectionFactory.createConnection();
      conn.setAutoCommit(false);
      stmt = conn.prepareCall(DELETE_ALARM_LIMIT);
      index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
      stmt.setString(index++, limitID);

      stmt.execute();

      stmt.getInt(1);
      
      conn.commit();
    }
    catch (Exception ex) {
      if (conn != null)
        conn.rollback();
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }
  }
  /**
   * insertAlarmLimit
   */
  public void insertAlarmLimit(String objectID, 
                               int objectLevel,
                               String itemID, 
                               boolean isDefault,                                  
                               float referenceValue,
                               float highAlarmLimit, 
                               float highWarningLimit,
                               float lowAlarmLimit,
                               float lowWarningLimit, 
                               int limitType,
                               boolean enabled,
                               int operatingStatus,
                               int voltage,
                               int batteryTypeId) 
                               throws Exception {

    // Output 1 is a status and output 2 is registered as VARCHAR so that all 16 placeholders line
    // up. A status of 1 maps to the insert-error key and 2 to the invalid-parameter key, and both
    // roll back through the catch. Any other status commits; for example, 0 commits the new limit.
    Connection conn = null;
    CallableStatement stmt = null;
    int result;
    int index ;
    try {
      conn = ConnectionFactory.createConnection();
      conn.setAutoCommit(false);
      stmt = conn.prepareCall(INSERT_ALARM_LIMIT);
      index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
      stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
      stmt.setString(index++, objectID);
      stmt.setInt(index++, objectLevel);
      stmt.setString(index++, itemID);      
      stmt.setBoolean(index++, isDefault);

      // The limits are bound before referenceValue, following the procedure's placeholder order
      // rather than this method's parameter order.
      stmt.setFloat(index++, highAlarmLimit);
      stmt.setFloat(index++, highWarningLimit);
      stmt.setFloat(index++, lowAlarmLimit);
      stmt.setFloat(index++, lowWarningLimit);
      stmt.setFloat(index++, referenceValue);
      stmt.setInt(index++, limitType);
      stmt.setBoolean(index++, enabled);
      stmt.setInt(index++, operatingStatus);
      stmt.setInt(index++, voltage);
      stmt.setInt(index++, batteryTypeId);

      stmt.execute();

      result = stmt.getInt(1);

      if (result == 1)
        throw new EspException("common.alarm-limit.insert.error");
      else if (result == 2)
        throw new EspException("common.alarm-limit.invalid.parameter");
      
      conn.commit();
    }
    catch (Exception ex) {
      if (conn != null)
        conn.rollback();
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }
  }
  
  /**
   * getAlarmItemList
   *
   */  
  public void getAlarmItemList(String objectID, 
                               ArrayList list, int operatingStatus,String language) 
                               throws Exception {
    // Clearing first means the list holds only this call's items, even if the query fails part
    // way.
    list.clear();

    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    int index;
    AlarmItem ai = null;
    try {
      conn = ConnectionFactory.createConnection();
     
     
      // A null or empty object id is normalised so that a string value, never SQL NULL, is bound.
      if (objectID == null || objectID.equalsIgnoreCase("")) {
        objectID = "";
        
       
      }

      // prepareCall returns a CallableStatement, which is a PreparedStatement, so the declared
      // type fits.
      stmt = conn.prepareCall(LIST_ALARM_ITEM);
      index = 1;
      stmt.setString(index++, objectID);
      stmt.setInt(index++, operatingStatus);
      stmt.setString(index++, language);
      rs = stmt.executeQuery();

      while (rs.next()) {
        ai = new AlarmItem();
        ai.setAlarmItemID(rs.getInt("alarm_item_id"));
        // The same title-over-name fallback as in getAlarmLimitList.
        ai.setAlarmItemName(rs.getString("alarm_item_title")==null?rs.getString("alarm_item_name"):rs.getString("alarm_item_title"));
        ai.setApplicableTo(rs.getInt("applicable_to"));
        list.add(ai);
      }

      rs.close();
    }
    catch (Exception ex) {
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }

  }

  /**
   * getAllAlarmItemList
   *
   */
  public void getAllAlarmItemList(ArrayList list) throws Exception {
    // A plain query that keeps only items whose applicable_to value exceeds 1. It always uses the
    // name column, never a title, and adds the four message columns that the procedure-based list
    // does not fill.
    list.clear();

    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    AlarmItem ai = null;
    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareStatement("select * from alarm_item where applicable_to>1");
      rs = stmt.executeQuery();

      while (rs.next()) {
        ai = new AlarmItem();
        ai.setAlarmItemID(rs.getInt("alarm_item_id"));
        ai.setAlarmItemName(rs.getString("alarm_item_name"));
        ai.setApplicableTo(rs.getInt("applicable_to"));

        ai.setHaMessage(rs.getString("ha_message"));
        ai.setHwMessage(rs.getString("hw_message"));
        ai.setLwMessage(rs.getString("lw_message"));
        ai.setLaMessage(rs.getString("la_message"));
        list.add(ai);
      }

      rs.close();
    }
    catch (Exception ex) {
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }

  }

  /**
   * next() is called without checking its result, so an empty result makes getInt throw. The
   * method therefore either returns the counter column or throws; the initial -1 is never
   * returned. A null id is sent as an empty string.
   */
  public int getNumberOfSubSites(String systemobjID) throws Exception {
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    int counter=-1;
    int index;
    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(GET_NUMBER_OF_SUB_SITES);
      index = 1;
      if(systemobjID==null)
      	systemobjID="";
      
      stmt.setString(index++, systemobjID);
      rs = stmt.executeQuery();
      rs.next();
      counter=rs.getInt("counter");
     
      rs.close();
    }
    catch (Exception ex) {
      // The stack trace goes to standard error before the exception reaches the caller.
      ex.printStackTrace();
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }
    
    return counter;
  }
  /**
   * Replaces the list's contents with every row of the alarm type table, in whatever order the
   * database returns them.
   */
  public void getAlertTypeList(ArrayList list) throws Exception {
    list.clear();

    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    AlarmType type = null;
    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.createStatement();
      rs = stmt.executeQuery(GET_ALERT_TYPE_LIST);

      while (rs.next()) {
        type = new AlarmType();
        type.setAlarmTypeID(rs.getInt("alarm_type_id"));
        type.setAlarmTypeName(rs.getString("alarm_type_name"));
        list.add(type);
      }

      rs.close();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }
    
  }
  
  /**
   * The id is bound as a string to the item id comparison. As in getNumberOfSubSites, an empty
   * result throws from getInt instead of returning 0.
   */
  public int getApplicableToByItemID(String alarmItemID) throws Exception {
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    int applicableTo = 0;
    try {
      conn = ConnectionFactory.createConnection();
      stmt =
          conn.prepareStatement("select applicable_to from alarm_item where alarm_item_id=?");
      stmt.setString(1, alarmItemID);
      rs = stmt.executeQuery(); //rs will only return one value.

      rs.next();
      applicableTo = rs.getInt("applicable_to");
      rs.close();
    }
    catch (Exception ex) {
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }
    return applicableTo;
  }

  /**
   * Two string inputs; auto-commit is left as ConnectionFactory provides it, so no explicit commit
   * or rollback happens here.
   */
  public void InsertDefaultAlarmLimit(String stringID, 
                                      String specID) throws Exception {
    Connection conn = null;
    CallableStatement stmt = null;
    int index;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(INSERT_STRING_DEFAULT_ALARM_LIMIT);
      index = 1;
      stmt.setString(index++, stringID);
      stmt.setString(index++, specID);      
      
      stmt.execute();      
    }
    catch (Exception ex) {
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }
  }

  /**
   * One string input, and no explicit commit or rollback in this method.
   */
  public void updateLocationAlertLimit(String locationId) throws Exception {
    Connection conn = null;
    CallableStatement stmt = null;
    int index;

    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(UPDATE_LOCATION_ALARM_LIMIT);
      index = 1;
      stmt.setString(index++, locationId);
      
      stmt.execute();      
    }
    catch (Exception ex) {
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }
  }
  
  /**
   * Returns the status from output 1. Its five inputs match DeleteLowerLevelAlarmLimit's in order,
   * so a caller can check and then delete the same set of limits.
   */
  public int CheckLowerLevelAlarmLimit(String systemobjID, int alarmItemID, 
                              int voltage, int batteryModelID, int operatingStatus)
                              throws Exception {

    
    Connection conn = null;
    CallableStatement stmt = null;
    int index;
    
    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(CHECK_LOWER_LEVEL_ALARM_LIMIT);
      index = 1;
      stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
      stmt.setString(index++, systemobjID);      
      stmt.setInt(index++, alarmItemID);
      stmt.setInt(index++, voltage); 
      stmt.setInt(index++, batteryModelID); 
      stmt.setInt(index++, operatingStatus);
      
      stmt.execute();      
      
      return stmt.getInt(1);
    }
    catch (Exception ex) {
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }       

  }

  /**
   * Takes the same five inputs as CheckLowerLevelAlarmLimit but has no status output, so the
   * inputs start at position 1. Auto-commit is left unchanged.
   */
  public void DeleteLowerLevelAlarmLimit(String systemobjID, int alarmItemID, 
                              int voltage, int batteryModelID, int operatingStatus)
                              throws Exception {

    
    Connection conn = null;
    CallableStatement stmt = null;
    int index;
    
    try {
      conn = ConnectionFactory.createConnection();
      stmt = conn.prepareCall(DELETE_LOWER_LEVEL_ALARM_LIMIT);
      index = 1;
      stmt.setString(index++, systemobjID);      
      stmt.setInt(index++, alarmItemID);
      stmt.setInt(index++, voltage); 
      stmt.setInt(index++, batteryModelID); 
      stmt.setInt(index++, operatingStatus);
      
      stmt.execute();      

    }
    catch (Exception ex) {
      throw ex;
    }
    finally {
      if (stmt != null)
        stmt.close();
      if (conn != null)
        conn.close();
    }
    
  }
}
