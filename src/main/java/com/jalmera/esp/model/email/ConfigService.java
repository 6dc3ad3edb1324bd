/*
 * Static entry points for configuration and database maintenance that get a fresh IConfigDAO from
 * DAOFactory on every call and delegate to it, keeping no state of their own. The maintenance
 * methods print the stack trace of any failure and rethrow it unchanged, so callers still receive
 * the DAO's exception.
 */
package com.jalmera.esp.model.email;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.model.common.GenericObject;

import java.util.ArrayList;

public class ConfigService 
{
	public static void SetConfig(String item, String value) throws Exception
	{
		IConfigDAO configDAO = DAOFactory.createEmailDAO();
		configDAO.SetEmailConfig(item, value);
	}
	
	/**
	 * Returns the single value the DAO reads for the item through its output parameter.
	 */
	public static String GetConfig(String item) throws Exception
	{
		IConfigDAO configDAO = DAOFactory.createEmailDAO();
		return configDAO.GetEmailConfig(item);
	}
	
	/**
	 * Returns a new list on each call; each entry's id is the item name and its name is the item
	 * content.
	 */
	public static ArrayList<GenericObject> GetConfigs(String category)
		throws Exception
	{
		IConfigDAO configDAO = DAOFactory.createEmailDAO();
		return configDAO.GetEmailConfigs(category);
	}
	

	public static void backup(String dbName, String fileName) throws Exception{
		
		try
		{
			IConfigDAO configDAO = DAOFactory.createEmailDAO();
			configDAO.Backup(dbName, fileName);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();				
			throw ex;
		}
	}
	
	public static void restore(String dbName, String fileName) throws Exception{
		
		try
		{
			IConfigDAO configDAO = DAOFactory.createEmailDAO();
			configDAO.Restore(dbName, fileName);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();				
			throw ex;
		}
	}
	
	public static void CreateKillProcNoUseAnyMore() throws Exception {
		
		try
		{
			IConfigDAO configDAO = DAOFactory.createEmailDAO();
			configDAO.CreateKillProc();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();				
			throw ex;
		}
	}
	
	public static void AttachDatabase(String database) throws Exception{
		try
		{
			IConfigDAO configDAO = DAOFactory.createEmailDAO();
			configDAO.AttachDatabase(database);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();				
			throw ex;
		}
	}

}
