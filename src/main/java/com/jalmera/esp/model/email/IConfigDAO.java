/*
 * Contract for reading and writing configuration items and for running database backup, restore,
 * attach and compress operations.
 */
package com.jalmera.esp.model.email;

import com.jalmera.esp.model.common.GenericObject;

import java.util.ArrayList;

public interface IConfigDAO 
{
	public void GetEmailConfigList(
		ArrayList list, String category) throws Exception;
	
	/**
	 * Parameters are positional: ConfigDAOMssql binds all fourteen in this order to one
	 * stored-procedure call, so callers must keep the sequence exactly.
	 */
	public void UpdateEmailConfig(String senderAddress, String smtpServerName,
		String replyAddress, String userName, String userPassword, 
		String salutation, String footer, String highAlarm, 
		String highWarning, String lowAlarm, String lowWarning, 
		String batteryPlant, String string, String battery) throws Exception;
	
	public String GetEmailConfig(String item) throws Exception;
	
	/**
	 * Returns a new list, whereas GetEmailConfigList fills the one passed in.
	 */
	public ArrayList<GenericObject> GetEmailConfigs(String category)
		throws Exception;
	
	public void SetEmailConfig(String item, String value) throws Exception;

	public void Backup(String dbName, String fileName) throws Exception;
	
	public void Restore(String dbName, String fileName) throws Exception;
	
	public void CreateKillProc() throws Exception;
	
	public void AttachDatabase(String database) throws Exception;
	
	public void Compress() throws Exception;
}
