/*
 * Runs the SQL Server work behind the email and application settings: reading and writing
 * configuration items through stored procedures, plus database backup, restore, attach and
 * maintenance commands. Every public method opens its own connection from ConnectionFactory and
 * runs one or a few statements. It prints and rethrows any failure, then closes the statement and
 * connection in a finally block, so no connection outlives a call. Restore, CreateKillProc and
 * AttachDatabase use the master connection. Values spliced into SQL text go through quoteName or
 * quoteLiteral first.
 */
package com.jalmera.esp.model.email;

import com.jalmera.esp.common.ConnectionFactory;
import com.jalmera.esp.model.common.GenericObject;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

public class ConfigDAOMssql implements IConfigDAO, Serializable
{
	private static final long serialVersionUID = -3033645944135880287L;
	private final String GET_EMAIL_CONFIG_NAME = "{call upListEmailConfiguration(?)}";
	private final String GET_CONFIGS = "select * from EMAIL_CONFIGURATION where category = ? ORDER BY sort_flag";
	/**
	 * Fourteen placeholders, bound in UpdateEmailConfig in the same order as its parameters.
	 */
	private final String UPDATE_EMAIL_CONFIG = "{call upUpdateEmailConfig(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
	private final String SET_EMAIL_CONFIG = "{call upSetConfiguration(?,?)}";
	/**
	 * Filled by String.format, so the name and path become part of the SQL text and must first
	 * pass through quoteName and quoteLiteral.
	 */
	private final String BACKUP = "backup database %s to disk='%s' with format, init"; 
	/**
	 * Creates a procedure upKillConnection, but only when one of that name does not already exist.
	 * The procedure walks a cursor over the sessions attached to the named database and kills each
	 * one. Its body is dynamic SQL built inside dynamic SQL, which is why single quotes are
	 * doubled at each level of nesting.
	 */
	private final String CREATE_RESTORE_PROC = "if NOT exists(select 1 from sysobjects where name = 'upKillConnection') begin\n" +
			"DECLARE @SQL NVARCHAR(2000)\n"+
			"SET @SQL = '\n"+
			"create proc upKillConnection\n"+
			"(\n"+
			"@dbname nvarchar(50)\n"+
			")\n"+
			"as\n"+
			"begin\n"+
			"declare @sql nvarchar(500)\n"+
			"declare @spid int\n"+
			"set @sql=''declare getspid cursor for\n"+
			"select spid from sysprocesses where dbid=db_id(''''''+@dbname+'''''')''\n"+
			"exec (@sql)\n"+
			"open getspid\n"+
			"fetch next from getspid into @spid\n"+
			"while @@fetch_status<>-1 begin\n"+
			"exec(''kill ''+@spid)\n"+
			"fetch next from getspid into @spid\n"+
			"end\n"+
			"close getspid\n"+
			"deallocate getspid\n"+
			"end '\n"+
			"EXEC(@SQL)\n"+
			"END";
	private final String ATTACH_TEST = "exec sp_attach_db @dbname = '%s', \n"+
	"@filename1 = 'd:\\celltraq-db\\%1$s.mdf', \n" +
	"@filename2 = 'd:\\celltraq-db\\%1$s_log.ldf'";
	private final String RESTORE = "restore database %s from disk='%s'";
	private final String COMPRESS = "{call upCompress()}";
	private final String GET_EMAIL_CONFIG="{call upGetConfiguration(?,?)}";


	public ConfigDAOMssql()
	{
	}

	/**
	 * Bracket-quotes an identifier and doubles any closing bracket, so a]b becomes [a]]b]. A null
	 * name throws NullPointerException.
	 */
	private static String quoteName(String name)
	{
		return "[" + name.replace("]", "]]") + "]";
	}

	/**
	 * Doubles single quotes for use inside a quoted literal, so it's becomes it''s. The
	 * surrounding quotes come from the format string.
	 */
	private static String quoteLiteral(String value)
	{
		return value.replace("'", "''");
	}

	public void GetEmailConfigList(ArrayList list, String category) throws Exception 
	{
		// Clears the caller's list first, so it ends up holding only this call's rows, or nothing
		// if the category has none.
		list.clear();

		Connection conn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;		
		EmailConfigBean emailbean = null;

		try
		{
			conn = ConnectionFactory.createConnection();

			stmt = conn.prepareCall(GET_EMAIL_CONFIG_NAME);
			stmt.setString(1, category);
			rs = stmt.executeQuery();
				
			while (rs.next())
			{
				// Each row becomes an EmailConfigBean carrying only item id, name and content; its
				// other fields keep their empty-string defaults.
				emailbean = new EmailConfigBean();
				emailbean.setItemID(rs.getInt("item_id"));
				emailbean.setItemName(rs.getString("item_name"));
				emailbean.setItemContent(rs.getString("item_content"));

				list.add(emailbean);
			}

			rs.close();			
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}	
	}
		
	public void UpdateEmailConfig(String senderAddress, String smtpServerName,
		String replyAddress, String userName, String userPassword, 
		String salutation, String footer, String highAlarm, 
		String highWarning, String lowAlarm, String lowWarning, 
		String batteryPlant, String string, String battery)
		throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;
		int index = 1;
	
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(UPDATE_EMAIL_CONFIG);

			stmt.setString(index++, senderAddress);
			stmt.setString(index++, smtpServerName);
			stmt.setString(index++, replyAddress);
			stmt.setString(index++, userName);
			stmt.setString(index++, userPassword);
			stmt.setString(index++, salutation);
			stmt.setString(index++, footer);
				
			stmt.setString(index++, highAlarm);
			stmt.setString(index++, highWarning);
			stmt.setString(index++, lowAlarm);
			stmt.setString(index++, lowWarning);
			stmt.setString(index++, batteryPlant);
			stmt.setString(index++, string);
			stmt.setString(index++, battery);

			stmt.execute();
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();				
			throw ex;
		}
		finally
		{
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}	
	}

	public void SetEmailConfig(String item, String value) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;
		int index = 1;
	
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(SET_EMAIL_CONFIG);

			stmt.setString(index++, item);
			stmt.setString(index++, value);

			stmt.execute();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

	public String GetEmailConfig(String item) throws Exception
	{
		Connection conn = null;
		CallableStatement stmt = null;
		int index = 1;
	
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.prepareCall(GET_EMAIL_CONFIG);

			// The output value is parameter 1 and the item name is parameter 2, matching the two
			// markers of GET_EMAIL_CONFIG in order. That is why the result is read back with
			// getString(1).
			stmt.registerOutParameter(index++, Types.VARCHAR);
			stmt.setString(index++, item);

			stmt.execute();
			
			return stmt.getString(1);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

	public void Backup(String dbName, String fileName) throws Exception
	{
		Connection conn = null;
		Statement stmt = null;
		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.createStatement();
			stmt.execute(String.format(BACKUP, quoteName(dbName), quoteLiteral(fileName)));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();				
			throw ex;
		}
		finally
		{
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

	public void Restore(String dbName, String fileName) throws Exception
	{
		Connection conn = null;
		Statement stmt = null;
		Exception failure = null;
		
		try
		{
			conn = ConnectionFactory.createMasterConnection();
			stmt = conn.createStatement();
			// SINGLE_USER WITH ROLLBACK IMMEDIATE rolls back and disconnects other sessions, so
			// the restore that follows gets exclusive use of the database.
			stmt.execute("ALTER DATABASE " + quoteName(dbName) + " SET SINGLE_USER WITH ROLLBACK IMMEDIATE");
			stmt.execute(String.format(RESTORE, quoteName(dbName), quoteLiteral(fileName)));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			failure = ex;
			throw ex;
		}
		finally
		{
			// Multi-user mode is reset whether or not the restore succeeded, so a failed restore
			// does not leave the database in single-user mode.
			try
			{
				if (stmt != null)
					stmt.execute("ALTER DATABASE " + quoteName(dbName) + " SET MULTI_USER");
			}
			catch (Exception resetEx)
			{
				// With no earlier failure the reset error is thrown. Otherwise it is attached as
				// suppressed, so the original restore error is the one that propagates.
				if (failure == null)
					throw resetEx;
				failure.addSuppressed(resetEx);
			}
			finally
			{
				if (stmt != null)
					stmt.close();
				if (conn != null)
					conn.close();
			}
		}
	}

	public void Compress() throws Exception
	{
		Connection conn = null;
		Statement stmt = null;
		
		try
		{
			conn = ConnectionFactory.createConnection();
			stmt = conn.createStatement();
			int index = 1;
			stmt.execute(COMPRESS);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();				
			throw ex;
		}
		finally
		{
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}
	
	public void CreateKillProc() throws Exception
	{
		Connection conn = null;
		Statement stmt = null;
		
		try
		{
			conn = ConnectionFactory.createMasterConnection();
			stmt = conn.createStatement();
			stmt.execute(CREATE_RESTORE_PROC);			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();				
			throw ex;
		}
		finally
		{
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}
	
	public void AttachDatabase(String database) throws Exception
	{
		Connection conn = null;
		Statement stmt = null;
		
		try
		{
			conn = ConnectionFactory.createMasterConnection();
			stmt = conn.createStatement();
			// Only literal quoting is applied, because every place the name lands in ATTACH_TEST
			// is inside single quotes.
			stmt.execute(String.format(ATTACH_TEST, quoteLiteral(database)));			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();				
			throw ex;
		}
		finally
		{
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}

	public ArrayList<GenericObject> GetEmailConfigs(String category) 
		throws Exception
	{
		// Unlike GetEmailConfigList, this builds and returns a new list. Each GenericObject holds
		// the item name as its id and the item content as its name.
		ArrayList<GenericObject> result = new ArrayList<GenericObject>();
		Connection conn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try
		{
			conn = ConnectionFactory.createConnection();
			// prepareCall is used with a plain SELECT, and the category is still bound as
			// parameter 1 rather than spliced into the text.
			stmt = conn.prepareCall(GET_CONFIGS);
			stmt.setString(1, category);
			rs = stmt.executeQuery();
			while (rs.next())
			{
				GenericObject item = new GenericObject();
				item.setId(rs.getString("item_name"));
				item.setName(rs.getString("item_content"));
				result.add(item);
			}
			rs.close();
			return result;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
		}
	}
}
