/*
 * Obtains JDBC connections by looking up a container-managed DataSource through JNDI, for either
 * the main database or the master database, each under a fixed name from SystemConfig. The naming
 * context is closed before returning, but the connection stays open and the caller must close it.
 */
package com.jalmera.esp.common;

import java.sql.Connection;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class ConnectionFactory{
	public static Connection createConnection() throws Exception{
		DataSource ds = null;
		Context initCtx = null;
		Connection conn;
		try
		{
			initCtx = new InitialContext();
			ds = (DataSource)initCtx.lookup(SystemConfig.getDbConntionString());
			conn=ds.getConnection();
			return conn;
		}
		catch (Exception e)
		{		
			// Any lookup, cast or connection failure is rethrown as EspDatabaseException carrying
			// only the original message.
			throw new EspDatabaseException(e.getMessage());
		}
		finally
		{
			if (initCtx != null) {
				try { initCtx.close(); } catch (Exception ignore) { }
			}
		}
	}
	
	public static Connection createMasterConnection() throws Exception{
		DataSource ds = null;
		Context initCtx = null;
		Connection conn;
		try
		{
			initCtx = new InitialContext();
			ds = (DataSource)initCtx.lookup(SystemConfig.getMasterDbConntionString());
			conn=ds.getConnection();
			return conn;
		}
		catch (Exception e)
		{
			throw new EspDatabaseException(e.getMessage());
		}
		finally
		{
			if (initCtx != null) {
				try { initCtx.close(); } catch (Exception ignore) { }
			}
		}
	}
}
