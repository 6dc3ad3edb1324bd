/*
 * Reads and writes nodes of a tree of system objects, and the contacts attached to them, in a SQL
 * Server database. Most of the work goes through stored procedures called with JDBC escape syntax;
 * the rest uses SQL text looked up by key in the SQL message resources. Most public methods open
 * their own connection from ConnectionFactory and close it before returning. The overloads that
 * take a Connection leave committing and closing to the caller, so several of them can share one
 * transaction. Several procedures report status through an integer first output parameter, which
 * becomes an EspException carrying a message key and, in the transactional methods, also triggers
 * the rollback.
 */
package com.jalmera.esp.model.node;

import com.jalmera.esp.common.ConnectionFactory;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.EspObjectNotExistsException;
import com.jalmera.esp.common.ResourcesFactory;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.common.SystemObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.struts.util.MessageResources;

/**
 * Serializable so that deepClone can copy an instance through object streams; apart from the
 * static serialVersionUID, the only state is the final String constants below.
 */
public class NodeDAOMssql implements INodeDAO, Serializable{

	private static final long serialVersionUID = 8470886457556910391L;

	//query a node information
	private final String QUERY_NODE                           = "{call upQueryNode(?)}";
	//get sub list of parent node
	private final String GET_SUB_LIST 						  = "{call upGetSubList(?,?)}";	
	//update node
	private final String UPDATE_NODE                          = "{call upUpdateNode(?,?,?,?)}";
	//insert node
	private final String INSERT_NODE                          = "{call upInsertNode(?,?,?,?,?)}";
	//insert node above
	private final String INSERT_NODE_ABOVE                	 = "{call upInsertNodeAbove(?,?,?,?,?)}";
	//insert node directly
	private final String INSERT_NODE_DIRECTLY 				  = "{call upInsertNodeDirectly(?,?,?,?,?,?)}";
	//delete node
	private final String DELETE_NODE                          = "{call upDeleteNode(?,?)}";
	//get node id by serial number
	private final String GET_NODE_ID_BY_SERIAL_NUMBER         = "{call upGetNodeIdBySerialNumber(?,?)}";
	//delete node contact
	private final String DELETE_NODE_CONTACT                  = "{call upDeleteSystemContact(?,?,?)}";
	//insert node contact
	private final String INSERT_NODE_CONTACT                  = "{call upInsertSystemContact(?,?,?,?,?,?)}";
	//query node contact
	private final String QUERY_NODE_CONTACT_LIST              = "{call upListSystemContact(?,?)}";
	//query system all contact
	private final String QUERY_NODE_ALL_CONTACT_LIST          = "{call upListAllContact(?,?)}";
	//query node not contact
	private final String QUERY_NOT_NODE_CONTACT_LIST          = "{call upListNotSystemContact(?,?)}";
	
	/**
	 * The U_N_ constants are keys, not SQL: the statement text is fetched from
	 * ResourcesFactory.getSqlInstance() at call time, so the placeholders in that resource text
	 * must match the binding order used by the methods that read them.
	 */
	private final String U_N_UPDATE_CHILD_NODE				  = "node.systemObject.updateChildNode";
	
	private final String U_N_UPDATE_NODE_INFO				  = "node.systemObject.updateNode";
	
	private final String U_N_LIST_CHILDREN_NODE				  = "node.systemObject.listChildrenNode";
	
	
	/**
	 * Opens a connection, delegates to the Connection overload, and closes the connection in
	 * finally whether the read succeeds or fails.
	 */
	@Override
	public NodeBean GetNode(String nodeID) throws Exception {
		Connection conn = null;
		try {
			conn = ConnectionFactory.createConnection();
			return GetNode(conn,nodeID);
		}catch(SQLException e){
			// Driver messages about the cursor are turned into message keys: a bad cursor
			// operation becomes a plain EspException and a missing row becomes
			// EspObjectNotExistsException, while any other SQLException is rethrown unchanged.
			if( e.getMessage().indexOf("operation for the current cursor position")>0 ){
				throw new EspException("node.error.invalid.id");
			} else if (e.getMessage().indexOf("has no current row")>0 ){
				throw new EspObjectNotExistsException("node.error.invalid.id");
			}
			throw e;
		}catch(Exception e){
			throw e;
		}finally{
			if( conn != null ) conn.close();
		}
	}
	
	/**
	 * Reads one node by id on the caller's connection, which stays open; only the statement is
	 * closed here.
	 */
	public NodeBean GetNode(Connection conn, String nodeID) throws Exception{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		NodeBean node = null;
		try{
			stmt = conn.prepareStatement(QUERY_NODE);
			stmt.setString(1, nodeID);
			rs=stmt.executeQuery();
			// The result of next() is not checked, so when no row matches, the first column read
			// below throws a SQLException whose message the catch block matches and maps to
			// EspObjectNotExistsException.
			rs.next();
			node = new NodeBean();
			// The id is taken from the argument rather than from the row.
			node.setNodeID(nodeID);
			node.setNodeName(rs.getString("system_object_name"));
			node.setParentID(rs.getString("parent_object_id"));
			node.setLevel(rs.getInt("system_object_level"));
			node.setObjectType(rs.getInt("system_object_type"));
			node.setAlarmState(rs.getInt("alarm_state"));
			node.setNumberOfAlarm (rs.getInt("number_of_alarm"));
			node.setNumberOfWarning (rs.getInt("number_of_warning"));
			node.setNumberOfAcknowledged(rs.getInt("number_of_acknowledged"));
			node.setParentList(rs.getString("parent_list"));
			node.setObjectType(rs.getInt("SYSTEM_OBJECT_TYPE"));
			node.setDescription(rs.getString("description"));
			node.setSerialNumber(rs.getString("serial_number"));
			rs.close();
			return node;
		}catch(SQLException e){
			if( e.getMessage().indexOf("operation for the current cursor position")>0 ){
				throw new EspException("node.error.invalid.id");
			} else if( e.getMessage().indexOf("has no current row")>0 ){
				throw new EspObjectNotExistsException("node.error.invalid.id");
			}
			throw e;
		}catch(Exception e){
			throw e;
		}finally{
			if( stmt != null ) stmt.close();
		}
	}

	/**
	 * Fills the caller's list with one SystemObject per row of upGetSubList for the given node and
	 * user. The list is cleared first, so after a failure it may be empty or only partly filled.
	 */
	public void GetSubList(ArrayList list, String nodeID, String userId) throws Exception{
		list.clear();
		Connection conn = null;
		PreparedStatement  stmt = null;
		ResultSet rs = null;
		SystemObject node = null;
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GET_SUB_LIST);
			stmt.setString(1, nodeID);
			stmt.setString(2, userId);
			rs = stmt.executeQuery();
			while(rs.next()){
				node = new SystemObject();
				node.setObjectID(rs.getString("system_object_id"));
				node.setObjectName(rs.getString("system_object_name"));
				node.setAlarmState(rs.getInt("alarm_state"));
				node.setObjectType(rs.getInt("system_object_type"));
				node.setNumberOfAlarm(rs.getInt("number_of_alarm"));
				node.setNumberOfWarning(rs.getInt("number_of_warning"));
				node.setNumberOfAcknowledged(rs.getInt("number_of_acknowledged"));
				node.setSerialNumber(rs.getString("serial_number"));
				list.add(node);
			}
			rs.close();
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}finally{
			if( stmt != null ) stmt.close();
			if( conn != null ) conn.close();		
		}		
	}	

	/**
	 * The first placeholder is a VARCHAR output that receives the node id and the second takes the
	 * serial number, so registration and binding must keep this order.
	 */
	public String GetNodeBySerialNumber(String serialNumber) throws Exception{
		Connection conn = null;
		CallableStatement  stmt = null;
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_NODE_ID_BY_SERIAL_NUMBER);
			int index = 1; 
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.setString(index++, serialNumber);
			stmt.execute();
			return stmt.getString(1);
		}catch(Exception e){
			throw e;
		}finally{
			if( stmt != null ) stmt.close();		
			if( conn != null ) conn.close();				
		}
	}	

	/**
	 * Renames a node and sets its description inside one transaction. A status of 1 means the name
	 * is already taken; it is thrown inside the try so the catch rolls back whatever the procedure
	 * changed. Any other status commits.
	 */
	public void UpdateNode(String nodeID, String name, String description) throws Exception{
		Connection conn = null;
		CallableStatement  stmt = null;
		try{
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(UPDATE_NODE);
			int index = 1; 
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, nodeID);
			stmt.setString(index++, name);
			stmt.setString(index++, description);
			stmt.execute();
			int result = stmt.getInt(1);
			if (result == 1){
				throw new EspException("node.error.duplicated-name");
			}
			conn.commit();
		}catch(Exception e){
			// Rollback runs for every failure, including the status exceptions thrown above,
			// before the exception is passed on.
			if (conn != null) conn.rollback();
			throw e;
		}finally{
			if( stmt != null ) stmt.close();		
			if( conn != null ) conn.close();		
		}
	}

	/**
	 * Creates a child under parentID in its own transaction and returns the new id from the second
	 * output parameter. For example, status 2 throws EspException with key
	 * node.error.duplicated-name, which the catch rolls back; any status other than 1 or 2 commits
	 * and returns the id.
	 */
	public String InsertNode(String parentID, String name, String description) throws Exception {
		Connection conn = null;
		CallableStatement  stmt = null;
		
		try{
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(INSERT_NODE);
			int index = 1; 
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.setString(index++, parentID);
			stmt.setString(index++, name);
			stmt.setString(index++, description);
			stmt.execute();
			
			int result = stmt.getInt(1);
			if (result == 1){
				throw new EspException("node.error.invalid-parent-id");
			}
			else if(result==2) {
				throw new EspException("node.error.duplicated-name");
			}
			conn.commit();
			return stmt.getString(2);
		}catch(Exception e){
			if (conn != null) conn.rollback();
			throw e;
		}finally{
			if( stmt != null ) stmt.close();		
			if( conn != null ) conn.close();		
		}
	}

	/**
	 * Works like InsertNode but also stores a serial number, and adds a third status: 3 means the
	 * serial number is already in use. Placeholder order is status, new id, parent, name, serial
	 * number, description.
	 */
	public String InsertNodeDirectly(String parentID, String name, String serialNumber, String description) throws Exception {
		Connection conn = null;
		CallableStatement  stmt = null;
		try{
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(INSERT_NODE_DIRECTLY);
			int index = 1; 
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.setString(index++, parentID);
			stmt.setString(index++, name);
			stmt.setString(index++, serialNumber);
			stmt.setString(index++, description);
			stmt.execute();
			
			int result = stmt.getInt(1);
			if (result == 1){
				throw new EspException("node.error.invalid-parent-id");
			}
			else if(result==2) {
				throw new EspException("node.error.duplicated-name");
				}
			else if(result==3) {
				throw new EspException("node.error.duplicated-serial-number");
				}
			conn.commit();
			return stmt.getString(2);
		}catch(Exception e){
			if (conn != null) conn.rollback();
			throw e;
		}finally{
			if( stmt != null ) stmt.close();		
			if( conn != null ) conn.close();		
		}
	}
	
	/**
	 * Deletes a node in a transaction. Status 1 means there is no such node and 2 means it still
	 * has children, so its children must be removed or moved before this call can succeed.
	 */
	public void DeleteNode(String nodeID) throws Exception {
		Connection conn = null;
		CallableStatement  stmt = null;
		try{
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(DELETE_NODE);
			int index = 1; 
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, nodeID);
			stmt.execute();
			int result = stmt.getInt(1);
			if (result == 1){
				throw new EspException("node.error.invalid-node-id");
			} else if(result==2) { 
				throw new EspException("node.error.has-children");
			}
			conn.commit();
		}catch(Exception e){
			if (conn != null) conn.rollback();
			throw e;
		}finally{
			if( stmt != null ) stmt.close();		
			if( conn != null ) conn.close();		
		}
		
	}

	/**
	 * Clears the list and fills it with one Contact per row of the contacts attached to the node;
	 * the second procedure argument is fixed at 0.
	 */
	public void GetNodeContactList(ArrayList list, String nodeID) throws Exception {
		list.clear();
		Connection conn = null;
		CallableStatement  stmt = null;
		
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(QUERY_NODE_CONTACT_LIST);
			int index = 1; 
			stmt.setString(index++, nodeID);
			stmt.setInt(index++, 0);
			ResultSet rs = stmt.executeQuery();
			while(rs.next()){
				String smsEmail = "";
				
				// An SMS address is built only when a cell phone is present. Utility.ReplaceStr is
				// first given "-" and "" for the number, then "number@" and the number plus "@"
				// for the sms_email template; with no cell phone the SMS address stays empty.
				if (rs.getString("cell_phone") != null && !rs.getString("cell_phone").equals("")){
					String cellPhone = Utility.ReplaceStr(rs.getString("cell_phone"), "-", "");
					smsEmail = Utility.ReplaceStr(rs.getString("sms_email"), "number@", cellPhone + "@");
				}
				else
					smsEmail = "";
				list.add(new Contact(rs.getString("users_id"), rs.getString("users_name"), 
							rs.getString("users_number"), rs.getString("email"), 
							smsEmail, rs.getString("telephone"), 
							rs.getString("cell_phone"), rs.getString("pager_number"), 
							rs.getInt("type"), rs.getInt("msg_type"), rs.getBoolean("warning_only")));
			}
			rs.close();
		}catch(Exception e){
			throw e;
		}finally{
			if( stmt != null ) stmt.close();		
			if( conn != null ) conn.close();		
		}
	}

	/**
	 * Uses the same row mapping as GetNodeContactList, but reads rows from upListAllContact.
	 */
	public void GetNodeAllContactList(ArrayList list, String nodeID) throws Exception {
		list.clear();
		Connection conn = null;
		CallableStatement  stmt = null;
		
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(QUERY_NODE_ALL_CONTACT_LIST);
			int index = 1; 
			stmt.setString(index++, nodeID);
			stmt.setInt(index++, 0);
			ResultSet rs = stmt.executeQuery();
			while(rs.next()){
				String smsEmail = "";
				// A null or empty cell phone leaves the SMS address empty; otherwise the number
				// replaces the number@ marker in the sms_email template.
				if (rs.getString("cell_phone") != null && !rs.getString("cell_phone").equals(""))
					smsEmail = Utility.ReplaceStr(rs.getString("sms_email"), "number@", rs.getString("cell_phone") + "@");
				else
					smsEmail = "";

				list.add(new Contact(rs.getString("users_id"), rs.getString("users_name"), 
						rs.getString("users_number"), rs.getString("email"), 
						smsEmail, rs.getString("telephone"), 
						rs.getString("cell_phone"), rs.getString("pager_number"), 
						rs.getInt("type"), rs.getInt("msg_type"), rs.getBoolean("warning_only")));
			}
			rs.close();
		}catch(Exception e){
			throw e;
		}finally{
			if( stmt != null ) stmt.close();		
			if( conn != null ) conn.close();		
		}
		
	}

	/**
	 * Lists the contacts returned by upListNotSystemContact. No SMS address or message type is
	 * read here, so each Contact gets an empty SMS address and message type 0.
	 */
	public void GetNotNodeContactList(ArrayList list, String NodeID) throws Exception {
		list.clear();
		Connection conn = null;
		CallableStatement  stmt = null;
		
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(QUERY_NOT_NODE_CONTACT_LIST);
			int index = 1; 
			stmt.setString(index++, NodeID);
			stmt.setInt(index++, 0);
			ResultSet rs = stmt.executeQuery();
			while(rs.next()){				
				list.add(new Contact(rs.getString("users_id"), rs.getString("users_name"), 
						rs.getString("users_number"), rs.getString("email"), 
						"", rs.getString("telephone"), 
						rs.getString("cell_phone"), rs.getString("pager_number"), 
						rs.getInt("type"), 0,/*message type */ rs.getBoolean("warning_only")));
			}
			rs.close();
		}catch(Exception e){
			throw e;
		}finally{
			if( stmt != null ) stmt.close();		
			if( conn != null ) conn.close();		
		}
		
	}

	/**
	 * Attaches a user as a contact of the node with auto-commit left as the connection provides
	 * it. Status 1 is reported as a duplicate contact, and other status values pass silently.
	 */
	public void InsertContact(String nodeID, String userID, int type, int msgType, boolean alarmOnly) throws Exception {
		Connection conn = null;
		CallableStatement  stmt = null;
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(INSERT_NODE_CONTACT);
			int index = 1; 
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.setString(index++, nodeID);
			stmt.setString(index++, userID);
			stmt.setInt(index++, type);
			stmt.setInt(index++, msgType);
			stmt.setBoolean(index++, alarmOnly);
			stmt.execute();
			int result = stmt.getInt(1);
			if (result == 1){
				throw new EspException("node.error.duplicate.contact");
			}
		}catch(Exception e){
			throw e;
		}finally{
			if( stmt != null ) stmt.close();		
			if( conn != null ) conn.close();		
		}		
	}

	/**
	 * Detaches the contact identified by node, user and type; the procedure has no status output,
	 * so nothing is checked after execute.
	 */
	public void DeleteContact(String nodeID, String userID, int type) throws Exception {
		Connection conn = null;
		CallableStatement  stmt = null;
		try{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(DELETE_NODE_CONTACT);
			int index = 1; 
			stmt.setString(index++, nodeID);
			stmt.setString(index++, userID);
			stmt.setInt(index++, type);
			stmt.execute();
		}catch(Exception e){
			throw e;
		}finally{
			if( stmt != null ) stmt.close();		
			if( conn != null ) conn.close();		
		}
		
	}

	@Override
	public void updateAlarmLimit(String limitID, float limitValue,
			boolean enable) throws Exception {
	}

	/**
	 * Calls upInsertNodeAbove with the from id, name and description in a transaction, and returns
	 * the id from the second output parameter after commit.
	 */
	@Override
	public String insertAboveNode(String from, String name, String description)
			throws Exception {
		CallableStatement  stmt = null;
		Connection conn = null;
		try{
			conn = ConnectionFactory.createConnection();
			conn.setAutoCommit(false);
			stmt = conn.prepareCall(INSERT_NODE_ABOVE);
			int index = 1; 
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.setString(index++, from);
			stmt.setString(index++, name);
			stmt.setString(index++, description);
			stmt.execute();
			conn.commit();
			return stmt.getString(2);
		}catch(Exception e){
			if (conn != null) conn.rollback();
			throw e;
		}finally{
			if( conn != null ) conn.close();		
		}

	}

	/**
	 * Makes the same call with the same status handling as InsertNode, but on the caller's
	 * connection with no commit or rollback, so after a status exception the caller must undo the
	 * transaction. Parent, name and description come from newNode.
	 */
	@Override
	public String insertNode(Connection conn, NodeBean newNode)
			throws Exception {
		CallableStatement  stmt = null;
		try{
			stmt = conn.prepareCall(INSERT_NODE);
			int index = 1; 
			stmt.registerOutParameter(index++, Types.INTEGER);
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.setString(index++, newNode.getParentID());
			stmt.setString(index++, newNode.getNodeName());
			stmt.setString(index++, newNode.getDescription());
			stmt.execute();
			
			int result = stmt.getInt(1);
			if (result == 1){
				throw new EspException("node.error.invalid-parent-id");
			}
			else if(result==2) {
				throw new EspException("node.error.duplicated-name");
			}
			return stmt.getString(2);
		}catch(Exception e){
			
			throw e;
		}finally{
			if( stmt != null ) stmt.close();		
		}
		
	}

	/**
	 * Re-links each child of node beneath it and, when recursiveFlag is set, descends depth-first.
	 * Each child's parent list becomes node's id followed by a comma and node's parent list, and
	 * its level becomes its own stored level plus one. Example: for node A with parent list R,
	 * child C gets A,R, and with recursion C's child then gets C,A,R.
	 */
	@Override
	public void updateChildrenNode(Connection conn, NodeBean node,
			boolean recursiveFlag) throws Exception {
		try{
			
			List<NodeBean> childrenNodeList = listChildrenNode(conn,node);
			
			for(NodeBean child:childrenNodeList){
				child.setParentID(node.getNodeID());
				child.setLevel(child.getLevel()+1);
				child.setParentList(node.getNodeID()+","+node.getParentList());
				// The child's new values are written before recursing, and the recursive call uses
				// the in-memory child, so grandchildren build their parent list from the updated
				// one.
				updateChildNode(conn,child);
				if(recursiveFlag){
					updateChildrenNode(conn,child,recursiveFlag);
				}
			}
		}catch(Exception e){
			throw e;
		}
		
	}

	/**
	 * Writes parent id, level and parent list for one node on the caller's connection, binding
	 * them in that order with the node id last, which the resource SQL must follow.
	 */
	@Override
	public void updateChildNode(Connection conn, NodeBean node)
			throws Exception {
		PreparedStatement stmt = null;
		try{
			MessageResources resources = ResourcesFactory.getSqlInstance();
			String sql = resources.getMessage(U_N_UPDATE_CHILD_NODE);
			int index = 1;
			stmt = conn.prepareStatement(sql);
			stmt.setString(index++, node.getParentID());
			stmt.setInt(index++, node.getLevel());
			stmt.setString(index++, node.getParentList());
			stmt.setString(index++, node.getNodeID());
			stmt.execute();
		}catch(Exception e){
			throw e;
		}finally{
			if( stmt != null ) stmt.close();	
		}
		
	}

	/**
	 * Writes level, alarm state, the three counters, parent list and object type for one node, in
	 * that order, keyed by the node id in the last placeholder, on the caller's connection.
	 */
	@Override
	public void updateNodeInfo(Connection conn, NodeBean node)
			throws Exception {
		PreparedStatement stmt = null;
		try{
			MessageResources resources = ResourcesFactory.getSqlInstance();
			String sql = resources.getMessage(U_N_UPDATE_NODE_INFO);
			int index = 1;
			stmt = conn.prepareStatement(sql);	
			stmt.setInt(index++, node.getLevel());
			stmt.setInt(index++, node.getAlarmState());
			stmt.setInt(index++, node.getNumberOfAlarm());
			stmt.setInt(index++, node.getNumberOfWarning());
			stmt.setInt(index++, node.getNumberOfAcknowledged());
			stmt.setString(index++, node.getParentList());
			stmt.setInt(index++, node.getObjectType());
			stmt.setString(index++, node.getNodeID());
			stmt.execute();
		}catch(Exception e){
			throw e;
		}finally{
			if( stmt != null ) stmt.close();	
		}
		
	}

	/**
	 * Opens a short-lived connection for listChildrenNode(Connection, NodeBean) and closes it
	 * before returning the list.
	 */
	@Override
	public List<NodeBean> listChildrenNode(NodeBean node) throws Exception {
		Connection conn = null;
		List<NodeBean> list = null;
		try{
			conn = ConnectionFactory.createConnection();
			list = listChildrenNode(conn,node);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if( conn != null ) conn.close();
		}	
		return list;
	}

	/**
	 * Runs the resource query bound to node's id and turns each row into a new NodeBean in a new
	 * list, which is empty when no row comes back. The result set and statement are closed here;
	 * the connection is not.
	 */
	public List<NodeBean> listChildrenNode(Connection conn, NodeBean node)
			throws Exception {
		PreparedStatement  stmt = null;
		ResultSet rs = null;
		List<NodeBean> list = null;
		MessageResources resources = ResourcesFactory.getSqlInstance();
		try{
			String sql = resources.getMessage(U_N_LIST_CHILDREN_NODE);
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, node.getNodeID());
			rs = stmt.executeQuery();
			if ( rs != null ){
				NodeBean nodeQuery = null;
				list = new ArrayList<NodeBean>();
				while(rs.next()){
					nodeQuery = new NodeBean();
					nodeQuery.setNodeID(rs.getString("SYSTEM_OBJECT_ID"));
					nodeQuery.setNodeName(rs.getString("system_object_name"));
					nodeQuery.setParentID(rs.getString("parent_object_id"));
					nodeQuery.setLevel(rs.getInt("system_object_level"));
					nodeQuery.setAlarmState(rs.getInt("alarm_state"));
					nodeQuery.setNumberOfAlarm (rs.getInt("number_of_alarm"));
					nodeQuery.setNumberOfWarning (rs.getInt("number_of_warning"));
					nodeQuery.setNumberOfAcknowledged(rs.getInt("number_of_acknowledged"));
					nodeQuery.setParentList(rs.getString("parent_list"));
					nodeQuery.setObjectType(rs.getInt("SYSTEM_OBJECT_TYPE"));
					nodeQuery.setDescription(rs.getString("description"));
					nodeQuery.setSerialNumber(rs.getString("serial_number"));
					list.add(nodeQuery);
				}
				return list;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (rs != null)
				rs.close();
			if( stmt != null ) stmt.close();	
		}
		return list;
	}

	/**
	 * Maps rows the same way as listChildrenNode, but takes its SQL from key
	 * node.listAlarmStringsBySiteId, binds siteID, and runs on a connection that is opened and
	 * closed here.
	 */
	public List<NodeBean> listAlarmStringsBySiteId(String siteID) throws Exception{
		PreparedStatement  stmt = null;
		ResultSet rs = null;
		Connection conn = null;
		List<NodeBean> list = null;
		MessageResources resources = ResourcesFactory.getSqlInstance();
		try{
			String sql = resources.getMessage("node.listAlarmStringsBySiteId");
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, siteID);
			rs = stmt.executeQuery();
			if ( rs != null ){
				NodeBean nodeQuery = null;
				list = new ArrayList<NodeBean>();
				while(rs.next()){
					nodeQuery = new NodeBean();
					nodeQuery.setNodeID(rs.getString("SYSTEM_OBJECT_ID"));
					nodeQuery.setNodeName(rs.getString("system_object_name"));
					nodeQuery.setParentID(rs.getString("parent_object_id"));
					nodeQuery.setLevel(rs.getInt("system_object_level"));
					nodeQuery.setAlarmState(rs.getInt("alarm_state"));
					nodeQuery.setNumberOfAlarm (rs.getInt("number_of_alarm"));
					nodeQuery.setNumberOfWarning (rs.getInt("number_of_warning"));
					nodeQuery.setNumberOfAcknowledged(rs.getInt("number_of_acknowledged"));
					nodeQuery.setParentList(rs.getString("parent_list"));
					nodeQuery.setObjectType(rs.getInt("SYSTEM_OBJECT_TYPE"));
					nodeQuery.setDescription(rs.getString("description"));
					nodeQuery.setSerialNumber(rs.getString("serial_number"));
					list.add(nodeQuery);
				}
				return list;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (rs != null)
				rs.close();
			if( stmt != null ) stmt.close();	
			if ( conn != null ) conn.close();
		}
		return list;
	}
	
	/**
	 * Copies this DAO by writing it to an in-memory object stream and reading it back, which
	 * yields a separate object and requires every instance field to be serializable.
	 */
	public Object deepClone() throws ClassNotFoundException, IOException {
		// 将对象写到流里
		ByteArrayOutputStream byteArrayOs = new ByteArrayOutputStream();
		ObjectOutputStream objectOs = new ObjectOutputStream(byteArrayOs);
		objectOs.writeObject(this);
		// 从流里读出来
		ByteArrayInputStream byteArrayIs = new ByteArrayInputStream(byteArrayOs.toByteArray());
		ObjectInputStream objectIs = new ObjectInputStream(byteArrayIs);
		return (objectIs.readObject());
	}
}
