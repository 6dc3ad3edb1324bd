package com.jalmera.esp.model.ti;

import com.jalmera.esp.common.ConnectionFactory;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * The synchronize statements exchanged with testers (see TiXmlBuilder).
 */
public class TiDAO {

	private final String LIST_SYNCHRONIZE_SQL = "{call upListSynchronizeSql()}";
	private final String UPDATE_SYNCHRONIZE_SQL = "{call upUpdateSynchronizeSql(?)}";

	/**
	 * Appends one SynchronizeSql per statement not yet marked as fetched.
	 */
	public void GetSynchronizeSql(ArrayList list) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(LIST_SYNCHRONIZE_SQL);
			rs = stmt.executeQuery();
			while (rs.next()) {
				list.add(new SynchronizeSql(rs.getString("sql_id"), rs.getString("sql_text")));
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
	 * Marks the statement with the given id as fetched.
	 */
	public void UpdateSynchronizeSql(String sqlID) throws Exception {
		Connection conn = null;
		CallableStatement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(UPDATE_SYNCHRONIZE_SQL);
			stmt.setString(1, sqlID);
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
	 * Runs the statement text exactly as the tester sent it.
	 */
	public void ExecSynchronizeSql(String sql) throws Exception {
		Connection conn = null;
		Statement stmt = null;

		try {
			conn = ConnectionFactory.createConnection();
			stmt = conn.createStatement();
			stmt.execute(sql);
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
