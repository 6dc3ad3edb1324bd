package com.jalmera.esp.model.system;

import java.util.ArrayList;

/**
 * Most lookups are keyed by an integer objectID; FindObject instead takes a String id.
 */
public interface ISystemDAO {
	
	public int GetStatus(int objectID)throws Exception;
	public String GetName(int objectID)throws Exception;
	public String GetDescription(int objectID)throws Exception;
	public int GetNumberOfAlarm(int objectID)throws Exception;
	public int GetNumberOfWarning(int objectID)throws Exception;
	public int GetNumberOfAcknowledged(int objectID)throws Exception;
	
	/**
	 * Contact list methods fill the list the caller passes in.
	 */
	public void GetNotSystemContactList(ArrayList list)throws Exception ;
	public void GetSystemContactList(ArrayList list)throws Exception ;
	public void InsertContact(String contactID,int objectID,int enabledFlag, boolean emailAlert)throws Exception;
	public void DeleteContact(String contactID,int objectID)throws Exception;
	
	public void updateAlarmLimit(String systemIDList,float newLimit,boolean isImped)throws Exception;
	public SystemBean FindObject(String id) throws Exception;
	/**
	 * Fills the caller's list with the systems for siteID.
	 */
	public void listSystemGeneral(ArrayList list,String siteID)throws Exception;
	
}
