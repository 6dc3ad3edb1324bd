/*
 * Reads system status and contact data from a SQL Server database and changes system contact
 * registrations through stored procedures. Each public method opens its own connection from
 * ConnectionFactory, runs one query or procedure call, maps the rows into Contact, SystemBean or
 * SystemGeneral objects, and closes the statement and then the connection in a finally block. No
 * state is kept between calls, so methods can be called in any order. The row-reading getters
 * share one query over system_information and pick a row by moving the cursor forward. List
 * methods fill a list the caller supplies instead of returning a new one.
 */
package com.jalmera.esp.model.system;

import com.jalmera.esp.common.ConnectionFactory;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.ResourcesFactory;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.Contact;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import org.apache.struts.util.MessageResources;

/**
 * This class is a implementation for Interface
 */

public class SystemDAOMssql implements ISystemDAO, Serializable {
    
	private static final long serialVersionUID = -4717774368180752237L;
	/**
	 * Returns one row per system. GetStatus reads the first row, while GetName, GetDescription and
	 * the three counter getters move the cursor forward flag times, so for them flag is a 1-based
	 * row index.
	 */
	private final String GET_STATE                      = "select * from system_information";
    /**
     * Parameters are an empty string, the user id and the contact type, set in that order by
     * DeleteContact.
     */
    private final String DELETE_SYSTEM_CONTACT          = "{call upDeleteSystemContact(?,?,?)}";
    /**
     * Parameter 1 is an integer output that the procedure sets, where 1 signals a duplicate.
     * Parameters 2 to 6 are an empty string, the user id, the type, the message type and the
     * alarm-only flag.
     */
    private final String INSERT_SYSTEM_CONTACT          = "{call upInsertSystemContact(?,?,?,?,?,?)}";
    /**
     * Both list procedures take a string and an integer, and the list methods pass an empty string
     * and zero.
     */
    private final String QUERY_SYSTEM_CONTACT_LIST      = "{call upListSystemContact(?,?)}";             
    private final String QUERY_NOT_SYSTEM_CONTACT_LIST  = "{call upListNotSystemContact(?,?)}";
    private final String FIND_OBJECT                    = "{call upFindObject(?)}"; 
    private final String LIST_SYSTEM_GENERAL            = "{call upListSiteGeneral(?)}";
    
    /**
     * Constructor
     */
    public SystemDAOMssql() {
        
    }


    /**
     * Reads the first row of system_information. The status column is fetched as text and parsed,
     * so a non-numeric or null value raises NumberFormatException, which reaches the caller.
     */
    public int GetStatus(int flag) throws Exception {
        
        Connection conn     = null;
        PreparedStatement   st  = null;
        ResultSet rs        = null;
        int         status  = 0; 
       
        try {
          
            conn = ConnectionFactory.createConnection();
            st = conn.prepareStatement(GET_STATE);

            rs = st.executeQuery();
            rs.next();
            status = Integer.parseInt(rs.getString("system_status"));
            rs.close();

            // Returning inside try still runs the finally block, so the statement and connection
            // are closed before the value reaches the caller.
            return status;

        } catch (Exception e) {
            throw e;
        } finally {
            if (st != null) st.close();
            if (conn != null) conn.close();
        }

    }
    
    /**
     * Returns system_name from row number flag: with flag 2, next is called twice and the second
     * row is read. With flag 0 the cursor stays before the first row, and with flag above the row
     * count it ends past the last row, so in both cases the read fails with a SQLException.
     */
    public String GetName(int flag) throws Exception {
        
        Connection conn     = null;
        PreparedStatement   st  = null;
        ResultSet rs        = null;
        String name      = ""; 
        
        try {
            
            conn = ConnectionFactory.createConnection();
            st = conn.prepareStatement(GET_STATE);

            rs = st.executeQuery();
            for (int i = 0; i < flag; i++)
                rs.next();
            name = rs.getString("system_name");
            rs.close();

            return name;

        } catch (Exception e) {
            throw e;
        } finally {
            if (st != null) st.close();
            if (conn != null) conn.close();
        }

    }
    
    /**
     * Uses the same row positioning as GetName but reads the description column. Cursor errors are
     * not translated here and reach the caller as the driver's own exception.
     */
    public String GetDescription(int flag) throws Exception {
        
        Connection conn     = null;
        PreparedStatement   st  = null;
        ResultSet rs        = null;
        String description      = ""; 
         
        try {
             
            conn = ConnectionFactory.createConnection();
            st = conn.prepareStatement(GET_STATE);

            rs = st.executeQuery();
            for (int i = 0; i < flag; i++)
                rs.next();
            description = rs.getString("description");
             
            rs.close();

            return description;

        } catch (Exception e) {
            throw e;
        } finally {
            if (st != null) st.close();
            if (conn != null) conn.close();
        }
    }

    /**
     * Gets number of alarms on System
     * @param flag Index of System
     * @return number of alarm
     */
    public int GetNumberOfAlarm(int flag) throws Exception {
        
        Connection conn     = null;
        PreparedStatement   st  = null;
        ResultSet rs        = null;
        int         numberOfAlarm   = 0; 
         
        try {
             
            conn = ConnectionFactory.createConnection();
            st = conn.prepareStatement(GET_STATE);

            rs = st.executeQuery();
            for (int i = 0; i < flag; i++)
                rs.next();
             
            // getInt returns 0 for SQL NULL, so a missing count looks the same as zero alarms.
            numberOfAlarm = rs.getInt("number_of_alarm");
            rs.close();

            return numberOfAlarm;

        } catch (SQLException e) {
            // Turns the driver error for reading while the cursor is on no row (flag 0 or past the
            // last row) into EspException "connection fail". The test is indexOf > 0, so the
            // phrase matches only when it does not begin the message, and any other SQLException
            // is rethrown unchanged.
            if (e.getMessage().indexOf("operation for the current cursor position") > 0){
                throw new EspException("connection fail");
            }
            throw e;
        } catch (Exception e) {
            throw e;
        } finally {
            if (st != null) st.close();
            if (conn != null) conn.close();
        }
    }

    /**
     * Gets number of warnings on System
     * @param flag Index of System
     * @return number of warnings
     */
    public int GetNumberOfWarning(int flag) throws Exception {
        
        Connection conn     = null;
        PreparedStatement   st  = null;
        ResultSet rs            = null;
        int         numberOfWarning   = 0; 
        
        try {
            
            conn = ConnectionFactory.createConnection();
            st = conn.prepareStatement(GET_STATE);

            rs = st.executeQuery();
            for (int i = 0; i < flag; i++)
                rs.next();
            numberOfWarning = rs.getInt("number_of_warning");
            rs.close();

            return numberOfWarning;

        } catch (SQLException e) {
            // Same cursor-position translation as in GetNumberOfAlarm.
            if (e.getMessage().indexOf("operation for the current cursor position") > 0){
                throw new EspException("connection fail");
            }
            throw e;
        } catch (Exception e) {
            throw e;
        } finally {
            if (st != null) st.close();
            if (conn != null) conn.close();
        }
    }

    /**
     * Gets number of acknowledges on System
     * @param flag Index of System
     * @return number of acknowledges
     */
    public int GetNumberOfAcknowledged(int flag) throws Exception {
        
        Connection conn     = null;
        PreparedStatement   st  = null;
        ResultSet rs        = null;
        int         numberOfAcknowledged   = 0; 
       
        try {
               
            conn = ConnectionFactory.createConnection();
            st = conn.prepareStatement(GET_STATE);

            rs = st.executeQuery();
            for (int i = 0; i < flag; i++)
                rs.next();
            // As with the other counters, a NULL column yields 0.
            numberOfAcknowledged = rs.getInt("number_of_acknowledged");
            rs.close();

            return numberOfAcknowledged;

        } catch (SQLException e) {
            if (e.getMessage().indexOf("operation for the current cursor position") > 0){
                throw new EspException("connection fail");
            }
            throw e;
        } catch (Exception e) {
            throw e;
        } finally {
            if (st != null) st.close();
            if (conn != null) conn.close();
        }
    }
    
    /**
     * Get list of system's contact
     * @param      list  object       : Return Result Set from query. 
     */
    public void GetSystemContactList( ArrayList list) throws Exception {
        
        // The caller's list is emptied first, so after a successful call it holds only this
        // query's rows. If a failure happens partway, it keeps the rows added before the failure.
        list.clear();
        
        Connection conn = null;
        CallableStatement st = null;
        
        try {
           
            conn = ConnectionFactory.createConnection();
            st = conn.prepareCall(QUERY_SYSTEM_CONTACT_LIST);
            
            int i = 1;
            // The procedure's two inputs are passed as an empty string and zero.
            st.setString(i++, "");
            st.setInt(i++, 0);
           
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                String smsEmail = "";
                // A contact with a null or empty cell phone gets an empty SMS address.
                if (rs.getString("cell_phone") == null || rs.getString("cell_phone").equals(""))
                    smsEmail = "";
                else {
                    // The SMS address is built by stripping dashes from the phone number and
                    // putting it in place of the "number@" placeholder in sms_email: cell_phone
                    // "555-0100" with sms_email "number@host" gives "5550100@host".
                    String cellPhone = Utility.ReplaceStr(rs.getString("cell_phone"),"-","");
                    smsEmail = Utility.ReplaceStr(rs.getString("sms_email"),"number@",cellPhone+"@");
                }
                // Constructor arguments are positional: id, name, number, email, derived SMS
                // address, telephone, cell phone, pager, type, message type, warning-only flag.
                list.add(new Contact(rs.getString("users_id"),
                        rs.getString("users_name"),
                        rs.getString("users_number"),
                        rs.getString("email"),
                        smsEmail,
                        rs.getString("telephone"),
                        rs.getString("cell_phone"),
                        rs.getString("pager_number"),
                        rs.getInt("type"),
                        rs.getInt("msg_type"),
                        rs.getBoolean("warning_only")));
            }
            rs.close();
            
        } catch (Exception e) {
            throw e;
        } finally {
            if (st != null) st.close();
            if (conn != null) conn.close();
        }
    }
    
    /**
     * Get information for system
     * @param      objectID  String   : Object ID of System. 
     */
    public SystemBean FindObject(String objectID) throws Exception {
        
        Connection conn = null;
        CallableStatement st = null;
        SystemBean object = null;
        
        try {
            
            conn = ConnectionFactory.createConnection();
            st = conn.prepareCall(FIND_OBJECT);
            
            int i = 1;
            st.setString(i++, objectID);
           
            ResultSet rs = st.executeQuery();
            // Only the first row is read. If the id matches nothing, reading a column throws, so
            // the method returns either a filled bean or an exception, never null.
            rs.next();
            object = new SystemBean();
            object.setSystemID(rs.getString("system_object_id"));
            object.setSystemName(rs.getString("system_object_name"));
            // A null parent id is stored as an empty string, so callers never get null for the
            // parent.
            if (rs.getString("parent_object_id") == null)
                object.setParentID("");
            else
                object.setParentID(rs.getString("parent_object_id"));
            object.setObjectLevel(rs.getInt("system_object_level"));
            object.setObjectType(rs.getInt("system_object_type"));
             
            rs.close();
        } catch (Exception e) {
            throw e;
        } finally {
            if (st != null) st.close();
            if (conn != null) conn.close();
        }
        return object;
    }
    
    /**
     * Get list of contacts that are not system contacts
     * @param      list  object       : Return Result Set from query. 
     */
    public void GetNotSystemContactList( ArrayList list) throws Exception {
        
        // As in GetSystemContactList, the list is cleared before rows are added.
        list.clear();
        
        Connection conn = null;
        CallableStatement st = null;
        
        try {
           
            conn = ConnectionFactory.createConnection();
            st = conn.prepareCall(QUERY_NOT_SYSTEM_CONTACT_LIST);
            
            int i = 1;
            st.setString(i++, "");
            st.setInt(i++, 0);
            
            ResultSet rs = st.executeQuery();
            while (rs.next()) {

                // The SMS address is left empty and the message type is 0, because sms_email and
                // msg_type are not read for these rows.
                list.add(new Contact(
                        rs.getString("users_id"),
                        rs.getString("users_name"),
                        rs.getString("users_number"),
                        rs.getString("email"),
                        "",
                        rs.getString("telephone"),
                        rs.getString("cell_phone"),
                        rs.getString("pager_number"),
                        rs.getInt("type"),
                        0,
                        rs.getBoolean("warning_only")));
            }
            rs.close();
            
        } catch (Exception e) {
            throw e;
        } finally {
            if (st != null) st.close();
            if (conn != null) conn.close();
        }
    }
    

    /**
     * The output parameter is registered before the inputs are set, and its value can only be read
     * with getInt(1) after execute. alarmOnly fills the procedure's last parameter.
     */
    public void InsertContact(String userID,int type,int msgType,boolean alarmOnly) throws Exception {
        
        Connection conn = null;
        CallableStatement st = null;
         
        try {
           
            conn = ConnectionFactory.createConnection();
            st = conn.prepareCall(INSERT_SYSTEM_CONTACT);
            
            int i = 1;
            st.registerOutParameter(i++, Types.INTEGER);
            st.setString(i++, "");
            st.setString(i++, userID);
            st.setInt(i++, type);
            st.setInt(i++, msgType);
            st.setBoolean(i++, alarmOnly);
            
            st.execute();
          
            // 1 means the contact already exists
            int result = st.getInt(1);
             
            // The EspException carries a message key, not display text. It is thrown inside the
            // try, passes through the generic rethrow, and the finally block still closes the
            // statement and connection.
            if (result == 1)
                throw new EspException("system.error.duplicate.contact");
            
        } catch (Exception e) {
            throw e;
        } finally {
            if (st != null) st.close();
            if (conn != null) conn.close();
        }
    }
    
    /**
     * Removes the registration for the given user and contact type. No result is read, so this
     * code sees no difference between deleting an existing pairing and deleting one that does not
     * exist.
     */
    public void DeleteContact(String userID,int type) throws Exception {
        
        Connection conn = null;
        CallableStatement st = null;
        
        try {
           
            conn = ConnectionFactory.createConnection();
            st = conn.prepareCall(DELETE_SYSTEM_CONTACT);
            
            int i = 1;
            st.setString(i++, "");
            st.setString(i++, userID);
            st.setInt(i++, type);
            st.execute();
            
        } catch (Exception e) {
            throw e;
        } finally {
            if (st != null) st.close();
            if (conn != null) conn.close();
        }
    }

	@Override
	public void updateAlarmLimit(String limitID, float limitValue, boolean enable)
			throws Exception {
		
	}

    /**
     * Appends to systemGeneralList without clearing it first, unlike the contact list methods, so
     * repeated calls with the same list add up entries.
     */
    @Override
    public void listSystemGeneral(ArrayList systemGeneralList, String userID)
            throws Exception {
        
        Connection conn = null;
        PreparedStatement st = null;
        
        ResultSet rs                = null;
        SystemGeneral systemGeneral   = null;
        
        MessageResources resources = ResourcesFactory.getSqlInstance();
        
        try{
            // The SQL text is looked up in the SQL message resources under system.ListSiteGeneral
            // instead of using a constant. It is expected to hold one placeholder, which is bound
            // to userID.
            String sql = resources.getMessage("system.ListSiteGeneral");
            conn = ConnectionFactory.createConnection();
            st = conn.prepareStatement(sql);
            
            int index = 1;
            
            st.setString(index++, userID);
            rs = st.executeQuery();
            if (rs != null){
                while (rs.next()){
                    systemGeneral = new SystemGeneral();
                    
                    // objectType is not set here, so each bean keeps its default of 0.
                    systemGeneral.setObjectID(rs.getString("objectId"));
                    systemGeneral.setObjectName(rs.getString("name"));
                    
                    systemGeneral.setAlarmState(rs.getInt("alarm_state"));
                    
                    systemGeneral.setCountPlant(rs.getInt("plants"));
                    
                    systemGeneral.setCountString(rs.getInt("strings"));
                    
                    systemGeneral.setCountBattery(rs.getInt("batteries"));
                    
                    // Column names here differ in case from the others, such as DischargeEvents
                    // and objectId, and must match what the configured SQL returns.
                    systemGeneral.setCountDischargeEvent(rs.getInt("DischargeEvents"));
                    
                    systemGeneralList.add(systemGeneral);
                }
            }
            if (rs != null) rs.close();
        }catch (SQLException ex){
            // A cursor-position SQLException is rethrown as EspException "connection fail", as in
            // GetNumberOfAlarm. Any other SQLException propagates.
            if (ex.getMessage().indexOf("operation for the current cursor position") > 0){
                throw new EspException("connection fail");
            }
            else {
                throw ex;
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (st != null) st.close();
            if (conn != null) conn.close();
        }
        
    }
}
