/*
 * Data-access contract for systems: scalar values chosen by an int flag, contact lists and contact
 * changes, alarm limit updates, lookup of one SystemBean by id and a per-user system list. Every
 * method declares throws Exception.
 */
package com.jalmera.esp.model.system;

import java.util.ArrayList;

public interface ISystemDAO {
	
	public int GetStatus(int flag)throws Exception;
	public String GetName(int flag)throws Exception;
	public String GetDescription(int flag)throws Exception;
	public int GetNumberOfAlarm(int flag)throws Exception;
	public int GetNumberOfWarning(int flag)throws Exception;
	public int GetNumberOfAcknowledged(int flag)throws Exception;
	
	/**
	 * Both contact methods fill a list the caller passes in rather than returning a new one.
	 */
	public void GetNotSystemContactList(ArrayList list)throws Exception ;
	public void GetSystemContactList(ArrayList list)throws Exception ;
	public void InsertContact(String userID,int type,int msgType, boolean alarmOnly)throws Exception;
	public void DeleteContact(String userID,int type)throws Exception;
	
	public void updateAlarmLimit(String limitID,float newLimit,boolean enable)throws Exception;
	public SystemBean FindObject(String id) throws Exception;
	/**
	 * Fills the caller's list with the systems for userID.
	 */
	public void listSystemGeneral(ArrayList list,String userID)throws Exception;
	
}
