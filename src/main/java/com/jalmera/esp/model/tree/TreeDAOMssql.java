/*
 * JDBC implementation of ITreeDAO. Each method opens its own connection from ConnectionFactory,
 * runs one statement, and closes the statement and connection in a finally block. GetObjects turns
 * every object whose type is not 5 into a TreeNode and adds it to a TreeHashMap. GetNodes calls a
 * stored procedure and returns the rows as a list, and GetVersion reads one version value.
 */
package com.jalmera.esp.model.tree;

import com.jalmera.esp.common.ConnectionFactory;
import com.jalmera.esp.common.EspException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class TreeDAOMssql implements ITreeDAO 
{
	/**
	 * JDBC call escape for a stored procedure; the first parameter is the node ID and the second
	 * is the user ID.
	 */
	private final String GET_NODES = "{call upListSubObject(?,?)}"; 
	private final String GET_VERSTION = "select * from system_object_version";
	/**
	 * Rows are ordered by level first, so a parent on a lower level is added before its children,
	 * since addNode needs the parent already in the map.
	 */
	private final String GET_OBJECTS = "select * from system_object where " +
									   "system_object_type <> 5 " +
									   "order by system_object_level, system_object_type, system_object_name";

	@Override
	public Long GetVersion() throws Exception
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareStatement(GET_VERSTION);
			
			rs = stmt.executeQuery();

			// The return of next() is not checked; the version is taken from whatever the cursor
			// is now on.
			rs.next();
			
			return new Long(rs.getLong("version"));
		} catch (Exception e) {
			throw e;
		}   finally {  // Always execute 
			
			if (stmt != null) stmt.close();
			
			if (conn != null)  conn.close();
		}		
	}
	
	@Override
	public void GetObjects(TreeHashMap treeHashMap) throws Exception 
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		TreeNode treeNode = null;
		
		try {			
			conn = ConnectionFactory.createConnection();
			
			stmt = conn.prepareStatement(GET_OBJECTS);
			
			rs = stmt.executeQuery();
			
			while (rs.next()) {
				// An object with no parent is given "system" as its parent ID, which places it
				// under the system node that Tree.RebuildTree adds first.
				if (rs.getString("parent_object_id") == null) {
					treeNode = new TreeNode(rs.getString("system_object_name"),
							rs.getString("system_object_id"),
							"system",
							rs.getInt("system_object_level"),
							rs.getInt("alarm_state"),
							rs.getInt("system_object_type"));
				} else {
					treeNode = new TreeNode(rs.getString("system_object_name"),
							rs.getString("system_object_id"),
							rs.getString("parent_object_id"),
							rs.getInt("system_object_level"),
							rs.getInt("alarm_state"),
							rs.getInt("system_object_type"));
				}

				treeHashMap.addNode(treeNode);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (stmt != null) stmt.close();
			if (conn != null)  conn.close();
		}	
	}
	
	@Override
	public ArrayList GetNodes(String nodeID,String userID) throws Exception 
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		TreeNode node = null;
		
		try{			
			conn = ConnectionFactory.createConnection();
			
			stmt = conn.prepareStatement(GET_NODES);
			
			stmt.setString(1,nodeID);
			
			stmt.setString(2,userID);
			
			rs = stmt.executeQuery();

			ArrayList nodes = new ArrayList();
			
			while(rs.next()) {
																
				// Unlike GetObjects, a null parent_object_id is kept as null here.
				node = new TreeNode(
						rs.getString("system_object_name"),
						rs.getString("system_object_id"),
						rs.getString("parent_object_id"),
						rs.getInt("system_object_level"),
						rs.getInt("alarm_state"),
						rs.getInt("system_object_type"));

				nodes.add(node);
			}
			
			rs.close();
			
			return nodes;	
		}catch(SQLException e1){
			// Only an SQL error whose message contains this cursor-position text, at an index
			// above zero, becomes an EspException carrying "object.error.invalid-id". Every other
			// SQLException is rethrown as it is.
			if (e1.getMessage().indexOf("operation for the current cursor position") > 0)
			{
				throw new EspException("object.error.invalid-id");
				
			} else
				throw e1;
		}catch(Exception e){
			throw e;
		}finally{
			if (stmt != null) stmt.close();
			if (conn != null)  conn.close();
		}	
	}

}
