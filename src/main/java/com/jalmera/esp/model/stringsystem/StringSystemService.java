/*
 * Static methods that each create a new IStringSystemDAO from DAOFactory and pass their arguments
 * straight to the matching DAO method, returning its result unchanged. Every method catches any
 * exception, prints its stack trace and rethrows the same object, so callers still see the
 * original failure. The list methods clear the caller's list before the DAO fills it. No state is
 * kept between calls.
 */
package com.jalmera.esp.model.stringsystem;

import com.jalmera.esp.common.DAOFactory;

import java.sql.Timestamp;
import java.util.ArrayList;

public  class StringSystemService {
	
	public static String GetIDByNameAndSiteSerialNumber(String systemSerialNumber,String systemName)throws Exception
	{
		// The empty value is returned only if the DAO call succeeds; a failure rethrows, so
		// callers never get it on error.
		String id = "";
		try {
			IStringSystemDAO dao = DAOFactory.createStringSystemDAO();
			id = dao.GetIDByNameAndSiteSerialNumber(systemSerialNumber,systemName);
		}
		catch(Exception e){ 
			// The trace goes to standard error, then the same exception object is rethrown so the
			// caller can still handle it.
			e.printStackTrace();
			throw e;
		}  	
		return id;
		
	}

	public static void GetStringSystemList(ArrayList list,String siteID)throws Exception 
	{

		try {	
			// Clearing first means a reused list holds only this site's rows instead of adding to
			// old ones; the list stays empty if the DAO then fails.
			list.clear();				
			IStringSystemDAO dao = DAOFactory.createStringSystemDAO();		
			dao.GetStringSystemList(list,siteID);
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}  
		
	}
	
	public static void GetStringSystemInSystemList(ArrayList list,String systemID)throws Exception 
	{
		
		try {
			// The list is cleared for the same reason here, before the DAO adds the entries for
			// systemID.
			list.clear();
			IStringSystemDAO dao = DAOFactory.createStringSystemDAO();
			dao.GetStringSystemListInSystem(list,systemID);
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		
	}

	public static void DischargeStartEvent(String deviceID,String eventTime)throws Exception 
	{
		
		try {
			IStringSystemDAO dao = DAOFactory.createStringSystemDAO();
			dao.DischargeStartEvent(deviceID,eventTime);
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		
	}
	
	public static void DischargeStopEvent(String deviceID,String eventTime)throws Exception 
	{
		
		try {
			IStringSystemDAO dao = DAOFactory.createStringSystemDAO();
			dao.DischargeStopEvent(deviceID,eventTime);
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		
	}
	
	public static int GetRectfierState(String deviceID)throws Exception 
	{
		
		try {
			IStringSystemDAO dao = DAOFactory.createStringSystemDAO();
			// The DAO's int is returned as is, with no mapping or range check.
			return dao.GetRectfierState(deviceID);
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		
	}
	
	public static String UpdateRectfierState(String deviceID,int newState, Timestamp stateTime)throws Exception 
	{
		
		try {
			IStringSystemDAO dao = DAOFactory.createStringSystemDAO();
			// The DAO's String result is handed back unchanged.
			return dao.UpdateRectfierState(deviceID,newState,stateTime);
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		
	}
	
	public static boolean CheckStringChargeState(String deviceID,String startTime)throws Exception 
	{
		
		try {
			IStringSystemDAO dao = DAOFactory.createStringSystemDAO();
			return dao.CheckStringChargeState(deviceID,startTime);
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		
	}
	
	public static void  GetStringSystemListByPage(ArrayList list,String siteID,int pageNumber, int pageSize, int offset) throws Exception {
		
		try {
			list.clear();
			IStringSystemDAO dao = DAOFactory.createStringSystemDAO();
			// pageNumber, pageSize and offset are passed on unchecked, so the DAO alone decides
			// how they select rows.
			dao.GetStringSystemListByPage(list,siteID,pageNumber,pageSize,offset);
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		
	}


	 public static void UpdateDirectly(String id, String name, String secondaryID, String roomNumber, String description) throws Exception  {		
			try {					
					IStringSystemDAO dao = DAOFactory.createStringSystemDAO();
					// The five values reach the DAO in the same order they were received.
					dao.UpdateStringSystemDirectly(id, name,secondaryID,roomNumber,description);									
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}	
	}	
	
	public static void UpdateStringSystemConfig(String systemSerialNumber, StringSystemBean stringSystemBean)throws Exception {
		
		try {			
			IStringSystemDAO dao = DAOFactory.createStringSystemDAO();
			dao.UpdateStringSystemConfig(systemSerialNumber,stringSystemBean);
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		
	}
	
}
