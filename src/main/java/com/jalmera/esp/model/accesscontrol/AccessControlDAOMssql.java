/*
 * Reads and writes access rights, logons, passwords and user preferences in a SQL Server database,
 * mostly by calling stored procedures through JDBC CallableStatements. Every public method opens
 * its own connection from ConnectionFactory, binds parameters in order with an incrementing index,
 * runs one statement, and copies out-parameters or result columns into AccessControlBean,
 * LogonInformation or UserPreference objects. The statement and then the connection are closed in
 * a finally block. The only fields are SQL texts, so an instance keeps no state between calls.
 * Rights travel as one integer bit set, which AccessControlBean.setRights spreads into the boolean
 * flags of its AccessRight.
 */
package com.jalmera.esp.model.accesscontrol;

import com.jalmera.esp.common.ConnectionFactory;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.Utility;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class AccessControlDAOMssql implements IAccessControlDAO, Serializable {
	private static final long serialVersionUID = 7693915980798323108L;

	/**
	 * Two inputs (user number, password), then five outputs read by Logon in this order: user ID,
	 * user name, administrator bit, supervisor bit, company id.
	 */
	private final String LOGON = "{call upLogon(?,?,?,?,?,?,?)}";
	/**
	 * Same outputs as LOGON but with no password input, so each output sits one position earlier.
	 */
	private final String WINDOWSLOGON = "{call upWindowsLogon(?,?,?,?,?,?)}";
	private final String CHECK_USER = "select passwd from users where users_id=?";
	private final String CHANGE_PASSWORD ="{call upChangePasswd(?,?,?,?)}";	
	private final String CHANGE_USER_PASSWORD ="{call upChangeUserPasswd(?,?)}";
	private final String CHANGE_USER_PREFERENCE ="{call upChangeUserPreference(?,?,?,?)}";
	private final String GET_USER_PREFERENCE ="{call upGetUserPreference(?,?,?,?)}";	
	private final String  QUERY_ACCESS_RIGHT = "{call upGetAccessRight(?)}";
	private final String UPDATE_ACCESS_RIGHT ="{call upUpdateAccessRight(?,?,?,?)}";
	private final String UPDATE_VISIBILITY ="{call upUpdateEntityVisibleRight(?)}";
	private final String GET_USER_ACCESS_RIGHT = "{call upListAccessRightByUser(?)}";
	private final String GET_OBJECT_ACCESS_RIGHT ="{call upListAccessRightByObject(?)}";
	/**
	 * The first placeholder is an output holding the rights integer; object ID and user ID are the
	 * inputs that follow it.
	 */
	private final String GET_USER_OBJECT_ACCESS_RIGHT ="{call GetAccessRight(?,?,?)}";
	/**
	 * Parameter order is user ID, object level, object ID, then the output rights integer.
	 */
	private final String CHECK_OBJECT_ACCESS_RIGHT = "{call upCheckAccessRight(?,?,?,?)}";
	private final String GET_GENERAL_USER_PREFERENCE ="{call upGetGeneralPreference(?,?,?)}";	
	private final String UPDATE_GENERAL_USER_PREFERENCE = "{call upUpdateGeneralPreference(?,?,?)}";
	/**
	 * This T-SQL batch copies rows of user_rights onto the given object. It looks up the object's
	 * parent: with no parent it copies the rows whose system_object_id is null, otherwise it
	 * copies the parent's rows. Each copy gets a new newid() key, level 0 and the source rights
	 * and visible values. Users who already have a row for the object are skipped.
	 */
	private final String INHERIT_ACCESS_RIGHT_FROM_PARENT=
		  "declare @object_id varchar(50), @parent_id varchar(50)" + 
		  " set @object_id = ?" + 
		  " select @parent_id = parent_object_id from system_object where system_object_id = @object_id" + 
		  " if @parent_id is null begin" + 
		  " \tINSERT into user_rights" + 
		  " \tSELECT newid(), users_id, 0, @object_id, rights, visible" + 
		  " \tFROM user_rights ur" + 
		  " \tWHERE system_object_id is null" + 
		  "\t\tAND not exists (select 1 from user_rights where system_object_id = @object_id and users_id = ur.users_id)" + 
		  " end else begin" + 
		  " \tinsert into user_rights" + 
		  " \tselect newid(), users_id, 0, @object_id, rights, visible" + 
		  " \tfrom user_rights ur" + 
		  " \twhere system_object_id = @parent_id" + 
		  "\t\tAND not exists (select 1 from user_rights where system_object_id = @object_id and users_id = ur.users_id)" + 
		  "end";

	public AccessControlDAOMssql(){

	}
		
	@Override
	public AccessControlBean GetAccessControl(String userID) throws Exception{	

		Connection conn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		AccessControlBean acb = null;
		
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(QUERY_ACCESS_RIGHT);
			// The argument is bound as the only parameter of upGetAccessRight and is also stored
			// as the bean's user ID.
			stmt.setString(1, userID);
			rs = stmt.executeQuery();
			// The return value of next() is not checked, so with no row the column reads below
			// raise SQLException, which the handler below deals with.
			rs.next();
			
			acb = new AccessControlBean();
			acb.setAccessRightsID(rs.getString("user_rights_id"));
			acb.setAdministrator(rs.getBoolean("administrator"));
			acb.setSupervisor(rs.getBoolean("supervisor"));
			acb.setUserID(userID);
			acb.setUserName(rs.getString("users_name"));
			acb.setUserNumber(rs.getString("users_number"));
			acb.setObjectID(rs.getString("system_object_id"));
			acb.setObjectLevel(rs.getInt("system_object_level"));
			// setRights comes last among the setters and also sets the bean's AccessRight flags
			// from the integer.
			acb.setRights(rs.getInt("rights"));
			
			rs.close();
			return acb;
		}catch (SQLException e){
			// A SQLException whose message contains this phrase after its first character becomes
			// EspException user.error.invalid.id; any other SQLException is rethrown unchanged.
			if(e.getMessage().indexOf("operation for the current cursor position")>0){
				throw new EspException("user.error.invalid.id");
			}else{
				throw e;
			}
		}catch (Exception e){
			throw e;
		}
		finally{
			if (stmt!=null)
				stmt.close();
			if (conn!=null)
				conn.close();
		}
		
	}

	@Override
	public LogonInformation Logon(String userNumber, String password)throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(LOGON);
			int index =1;
			// Inputs fill positions 1 and 2, so the five registered outputs occupy positions 3 to
			// 7, matching the reads below.
			stmt.setString(index++, userNumber);
			stmt.setString(index++, password);
			stmt.registerOutParameter( index++, java.sql.Types.VARCHAR);
			stmt.registerOutParameter( index++, java.sql.Types.VARCHAR);
			stmt.registerOutParameter( index++, java.sql.Types.BIT);
			stmt.registerOutParameter( index++, java.sql.Types.BIT);
			stmt.registerOutParameter( index++, java.sql.Types.INTEGER);
			stmt.execute();
			// A null or empty user ID output means no user matched the number and password; the
			// check runs before any LogonInformation is built.
			if (stmt.getString(3) == null || stmt.getString(3).equals("")){
				throw new EspException("common.logon.fail");
			}
			LogonInformation user = new LogonInformation();
			user.setUserID(stmt.getString(3));
			user.setUserName(stmt.getString(4));
			user.setAdministrator(stmt.getBoolean(5));
			user.setSupervisor(stmt.getBoolean(6));
			user.setCompanyId(stmt.getInt(7));
			// The user number is taken from the caller's argument, not returned by the procedure.
			user.setUserNumber(userNumber);
			return user;

		}catch (Exception e){
			throw e;
		}
		finally{
			if (stmt!=null)
				stmt.close();
			if (conn!=null)
				conn.close();
		}
		
	}

	@Override
	public LogonInformation WindowsLogon(String userNumber) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(WINDOWSLOGON);
			int index =1;
			// Only the user number is sent, so the outputs sit at positions 2 to 6, one lower than
			// in Logon.
			stmt.setString(index++, userNumber);
			stmt.registerOutParameter( index++, java.sql.Types.VARCHAR);
			stmt.registerOutParameter( index++, java.sql.Types.VARCHAR);
			stmt.registerOutParameter( index++, java.sql.Types.BIT);
			stmt.registerOutParameter( index++, java.sql.Types.BIT);
			stmt.registerOutParameter( index++, java.sql.Types.INTEGER);
			stmt.execute();
			if (stmt.getString(2) == null || stmt.getString(2).equals("")){
				throw new EspException("common.logon.fail");
			}
			LogonInformation user = new LogonInformation();
			user.setUserID(stmt.getString(2));
			user.setUserName(stmt.getString(3));
			user.setAdministrator(stmt.getBoolean(4));
			user.setSupervisor(stmt.getBoolean(5));
			user.setCompanyId(stmt.getInt(6));
			user.setUserNumber(userNumber);
			return user;

		}catch (Exception e){
			throw e;
		}
		finally{
			if (stmt!=null)
				stmt.close();
			if (conn!=null)
				conn.close();
		}
	}

	@Override
	public void Logoff() throws Exception {
		
	}

	@Override
	public boolean CheckAccessRight(String objectID, String userID, int right) throws Exception {
		int rights = 0;
		Connection conn = null;
		CallableStatement stmt = null;
	
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_USER_OBJECT_ACCESS_RIGHT);
			int index =1;
			// The output must be registered at position 1 before the two inputs, to match the
			// placeholder order of GET_USER_OBJECT_ACCESS_RIGHT.
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, objectID);
			stmt.setString(index++, userID);
			stmt.execute();
			rights = stmt.getInt(1);
			
			// The result is true when any requested bit is present: right 4 with rights 6 gives 4
			// & 6 = 4, so true; right 1 with rights 6 gives 0, so false.
			if((right & rights) >0) 
				return true;
			else
				return false;

		}catch (Exception e){
			throw e;
		}
		finally{
			if (stmt!=null)
				stmt.close();
			if (conn!=null)
				conn.close();
		}
		
	}

	@Override
	public void UpdateAccessControl(String userID, int objectLevel, String objectID, AccessRight ar) throws Exception{
		Connection conn = null;
		CallableStatement stmt = null;
		
		// The AccessRight flags are packed into the single integer the procedure takes, before any
		// connection is opened.
		int right = AccessRight.BooleanToInteger(ar);
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(UPDATE_ACCESS_RIGHT);
			int index =1;
			stmt.setString(index++, userID);
			stmt.setInt(index++, objectLevel);
			stmt.setString(index++, objectID);
			stmt.setInt(index++, right);
			stmt.execute();
			}catch (Exception e){
			throw e;
		}
		finally{
			if (stmt!=null)
				stmt.close();
			if (conn!=null)
				conn.close();
		}

	}

	@Override
	public void GetAccessByUserAndObject(AccessControlBean acb, String objectID, String userID) throws Exception{
		Connection conn = null;
		CallableStatement stmt = null;
		
		try{
			// The bean's rights are zeroed first, so a failed call leaves no rights from an
			// earlier value.
			acb.setRights(0);
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(this.CHECK_OBJECT_ACCESS_RIGHT);
			int index =1;
			stmt.setString(index++, userID);
			// The object level is always sent as 0 here.
			stmt.setInt(index++, 0);
			stmt.setString(index++, objectID);
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.execute();
			// Reading the output through setRights also refreshes the bean's individual right
			// flags.
			acb.setRights(stmt.getInt(4));
		
		}catch (Exception e){
			throw e;
		}
		finally{
			if (stmt!=null)
				stmt.close();
			if (conn!=null)
				conn.close();
		}

	}

	@Override
	public void GetAccessListByObject(ArrayList list, String objectID)  throws Exception{
		Connection conn = null;
		CallableStatement stmt = null;
		
		// The caller's list is emptied before connecting, so after a failure it may be empty or
		// only partly filled.
		list.clear();
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_OBJECT_ACCESS_RIGHT);
			int index =1;
			stmt.setString(index++, objectID);
			ResultSet rs = stmt.executeQuery();
			while(rs.next()){
				AccessControlBean acb = new AccessControlBean();
				acb.setAccessRightsID(rs.getString("user_rights_id"));
				acb.setUserID(rs.getString("users_id"));
				acb.setUserName(rs.getString("users_name"));
				acb.setUserNumber(rs.getString("users_number"));
				acb.setObjectID(rs.getString("system_object_id"));
				acb.setObjectLevel(rs.getInt("system_object_level"));
				acb.setAdministrator(rs.getBoolean("administrator"));
				acb.setSupervisor(rs.getBoolean("supervisor"));
				acb.setRights(rs.getInt("rights"));
				// Users flagged as administrator or supervisor are left out of the list even
				// though a bean was built for them.
				if( !rs.getBoolean("administrator") && !rs.getBoolean("supervisor"))
					list.add(acb);
			}
		}catch (Exception e){
			throw e;
		}
		finally{
			if (stmt!=null)
				stmt.close();
			if (conn!=null)
				conn.close();
		}
	}

	@Override
	public void GetAccessListByUser(ArrayList list, String userID)  throws Exception{
		Connection conn = null;
		CallableStatement stmt = null;
		
		list.clear();
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(this.GET_USER_ACCESS_RIGHT);
			int index =1;
			stmt.setString(index++, userID);
			ResultSet rs = stmt.executeQuery();
			while(rs.next()){
				AccessControlBean acb = new AccessControlBean();
				acb.setAccessRightsID(rs.getString("user_rights_id"));
				acb.setUserID(rs.getString("users_id"));
				acb.setUserName(rs.getString("users_name"));
				acb.setUserNumber(rs.getString("users_number"));
				acb.setObjectID(rs.getString("system_object_id"));
				acb.setObjectLevel(rs.getInt("system_object_level"));
				acb.setAdministrator(rs.getBoolean("administrator"));
				acb.setSupervisor(rs.getBoolean("supervisor"));
				acb.setRights(rs.getInt("rights"));
				// Unlike GetAccessListByObject, every row is added, including administrators and
				// supervisors.
				list.add(acb);
			}
			
		}catch (Exception e){
			throw e;
		}
		finally{
			if (stmt!=null)
				stmt.close();
			if (conn!=null)
				conn.close();
		}
	}
	
	@Override
	public void ChangePassword(String userID, String oldPassword, String newPassword)  throws Exception{
		Connection conn = null;
		CallableStatement stmt = null;
		
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(this.CHANGE_PASSWORD);
			int index =1;
			// The status output comes first, so the user ID and passwords bind to positions 2 to
			// 4.
			stmt.registerOutParameter( index++, java.sql.Types.INTEGER);
			stmt.setString(index++, userID);
			// Both passwords go through Utility.encrypt, so the procedure receives only the
			// encrypted forms.
			stmt.setString(index++, Utility.encrypt(oldPassword));
			stmt.setString(index++, Utility.encrypt(newPassword));
			stmt.execute();
			int result = stmt.getInt(1);
			// A status of 1 means the old password did not match; any other value is treated as
			// success.
			if(result == 1){
				throw new EspException("common.oldpassword.incorrect");
			}
		}catch (Exception e){
			throw e;
		}
		finally{
			if (stmt!=null)
				stmt.close();
			if (conn!=null)
				conn.close();
		}
	}
	
	@Override
	public void ChangeUserPassword(String userID, String newPassword)  throws Exception{
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(this.CHANGE_USER_PASSWORD);
			int index =1;
			stmt.setString(index++, userID);
			// Unlike ChangePassword, no old password is sent, so the new one is set without
			// checking the current one.
			stmt.setString(index++, Utility.encrypt(newPassword));
			stmt.execute();

		} catch (Exception e) {
			// errors mentioning "uniqueidentifier" are reported as an invalid id
			String strExcp = e.getMessage().toLowerCase();
			// Lowercasing the message first makes the match case-insensitive.
			if(strExcp.contains("uniqueidentifier")) throw new EspException("user.error.invalid.id");
			throw e;
		}
		finally{
			if (stmt!=null)
				stmt.close();
			if (conn!=null)
				conn.close();
		}
	}

	@Override
	public void ChangePreference(String userID, boolean tempScale, int refreshRate, int dataSource)  throws Exception{
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(this.CHANGE_USER_PREFERENCE);
			int index =1;
			stmt.setString(index++, userID);
			// The temperature scale is stored as a boolean; refresh rate and data source are plain
			// integers.
			stmt.setBoolean(index++, tempScale);
			stmt.setInt(index++, refreshRate);
			stmt.setInt(index++, dataSource);
			stmt.execute();

		}catch (Exception e){
			throw e;
		}
		finally{
			if (stmt!=null)
				stmt.close();
			if (conn!=null)
				conn.close();
		}
	}
	
	@Override
	public UserPreference GetPreference(String userID)  throws Exception{
		UserPreference user = new UserPreference();
		
		// The simple preferences and the two general keys are fetched in three separate calls,
		// each on its own connection, so they are not read together in one transaction.
		GetSimplePreference(user, userID);
		// General preferences are looked up by string key; excel-version and view-type are the two
		// keys this method fills.
		user.setExcelVersion(GetGeneralPreference(userID,"excel-version"));
		user.setViewType(GetGeneralPreference(userID,"view-type"));
		
		return user;
	}
	
	private void  GetSimplePreference(UserPreference user, String userID)  throws Exception{
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(this.GET_USER_PREFERENCE);
			int index =1;
			stmt.setString(index++, userID);
			// Outputs at positions 2 to 4 are read back below as temperature scale, refresh rate
			// and data source.
			stmt.registerOutParameter( index++, java.sql.Types.BIT);
			stmt.registerOutParameter( index++, java.sql.Types.INTEGER);
			stmt.registerOutParameter( index++, java.sql.Types.INTEGER);
			stmt.execute();
			user.setTempScale(stmt.getBoolean(2));
			user.setRefreshRate(stmt.getInt(3));
			user.setDataSource(stmt.getInt(4));

		}catch (Exception e){
			throw e;
		}
		finally{
			if (stmt!=null)
				stmt.close();
			if (conn!=null)
				conn.close();
		}
	}
	
	private String GetGeneralPreference(String userID, String key) throws Exception{
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(this.GET_GENERAL_USER_PREFERENCE);
			int index =1;
			stmt.setString(index++, userID);
			stmt.setString(index++, key);
			stmt.registerOutParameter( index++, java.sql.Types.VARCHAR);
			stmt.execute();
			// After three increments index is 4, so index - 1 reads the VARCHAR output at position
			// 3.
			return stmt.getString(index - 1);
		}catch (Exception e){
			throw e;
		}
		finally{
			if (stmt!=null)
				stmt.close();
			if (conn!=null)
				conn.close();
		}
	}
	
	@Override
	public void UpdateGeneralPreference(String userID, String key, String value) throws Exception{
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(this.UPDATE_GENERAL_USER_PREFERENCE);
			int index =1;
			// Key and value are free strings; the procedure receives them exactly as given.
			stmt.setString(index++, userID);
			stmt.setString(index++, key);
			stmt.setString(index++, value);
			stmt.execute();
		}catch (Exception e){
			throw e;
		}
		finally{
			if (stmt!=null)
				stmt.close();
			if (conn!=null)
				conn.close();
		}
		
	}

	@Override
	public void InheritRightFromParent(String objectId) throws Exception{
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			// The whole multi-statement batch is sent through prepareCall, and its single
			// placeholder receives the object ID.
			stmt = conn.prepareCall(this.INHERIT_ACCESS_RIGHT_FROM_PARENT);
			int index =1;
			stmt.setString(index++, objectId);
			stmt.execute();
		}catch (Exception e){
			throw e;
		}
		finally{
			if (stmt!=null)
				stmt.close();
			if (conn!=null)
				conn.close();
		}
		
	}

	@Override
	public int GetAccessRight(String objectID,
			String userID)  throws Exception{
		Connection conn = null;
		CallableStatement stmt = null;
	
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_USER_OBJECT_ACCESS_RIGHT);
			int index =1;
			stmt.registerOutParameter(index++, java.sql.Types.INTEGER);
			stmt.setString(index++, objectID);
			stmt.setString(index++, userID);
			stmt.execute();
			// This is the same call as CheckAccessRight, but the raw bit set is returned instead
			// of being tested against one right.
			return stmt.getInt(1);
		}catch (Exception e){
			throw e;
		}
		finally{
			if (stmt!=null)
				stmt.close();
			if (conn!=null)
				conn.close();
		}

	}

	@Override
	public boolean CheckUser(String userId, String password) throws Exception{
		
		Connection conn = null;
		CallableStatement stmt = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(this.CHECK_USER);
			int index =1;
			stmt.setString(index++, userId);
			ResultSet rs = stmt.executeQuery();
			rs.next();
			// The stored passwd column is compared exactly, case included, with the password
			// argument as passed.
			if(!rs.getString("passwd").equals(password)){
				return false;
			}

		}catch (Exception e){
			// A missing row surfaces as an exception with one of these two phrases after the start
			// of its message, and is reported as a failed check rather than an error.
			if(e.getMessage().indexOf("operation for the current cursor position")>0){
				return false;
			}else if(e.getMessage().indexOf("current row")>0){
				return false;
			}else{
				throw e;
			}
		}
		finally{
			if (stmt!=null)
				stmt.close();
			if (conn!=null)
				conn.close();
		}	
		
		// This point is reached only when a row was found and its password matched.
		return true;
	}

	@Override
	public void UpdateObjectVisibility(String objectId) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(this.UPDATE_VISIBILITY);
			int index =1;
			// Only the object ID is passed; upUpdateEntityVisibleRight derives the visibility
			// change from it.
			stmt.setString(index++, objectId);
			stmt.execute();
		}catch (Exception e){
			throw e;
		}
		finally{
			if (stmt!=null)
				stmt.close();
			if (conn!=null)
				conn.close();
		}

	}

}
