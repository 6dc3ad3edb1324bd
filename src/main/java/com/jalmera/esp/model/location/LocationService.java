package com.jalmera.esp.model.location;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.model.common.GenericObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Location service
 * 
 * Interface to assess location information
 */
public class LocationService
{
	/**
	 * Get number of report times 
	 * 
	 * @param stringID
	 * @param batteryIndex
	 * @param eventID
	 * @return report times
	 * @throws Exception
	 */
	public static int GetNoReportTimes(String stringID,int batteryIndex,String eventID) throws Exception
  {
    // Each method here asks DAOFactory for a new DAO on every call. No DAO is kept between calls.
    try
    {
    	ILocationDAO theDAO = DAOFactory.createLocationDAO( );
      return theDAO.GetNoReportTimes(stringID,batteryIndex,eventID);
    }
    catch( Exception ex )
    {
      // The stack trace is printed, then the same exception is rethrown unchanged, so callers
      // still have to handle the failure.
      ex.printStackTrace();
      throw ex;
    }
  }
	
	/**
	 * Set number of report times
	 * 
	 * @param stringID
	 * @param batteryIndex
	 * @param eventID
	 * @param noReportTimes
	 * @throws Exception
	 */
	public static void SetNoReportTimes(String stringID,int batteryIndex,String eventID,int noReportTimes) throws Exception
  {
    try
    {
    	ILocationDAO theDAO = DAOFactory.createLocationDAO( );
      theDAO.SetNoReportTimes(stringID,batteryIndex,eventID,noReportTimes);
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
      throw ex;
    }
  }
	
	/**
	 * Check whether adaptive reference setting for locationID is enabled 
	 * 
	 * @param locationID
	 * @return true if enabled, else false
	 * @throws Exception
	 */
	public static boolean CheckLocationAdaptiveReference(String locationID) throws Exception {
		try
		{
			ILocationDAO theDAO = DAOFactory.createLocationDAO( );
  		return theDAO.CheckLocationAdaptiveReference(locationID);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
  		throw ex;
		}
	}
	
	/**
	 * Check whether adaptive reference setting for stringID and batteryIndex is enabled 
	 * 
	 * @param stringID
	 * @param batteryIndex
	 * @return true if enabled, else false
	 * @throws Exception
	 */
	public static boolean CheckLocationAdaptiveReferenceByStringID(String stringID, int batteryIndex) throws Exception {
		try
		{
			ILocationDAO theDAO = DAOFactory.createLocationDAO( );
  		return theDAO.CheckLocationAdaptiveReferenceByStringId(stringID, batteryIndex);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
  		throw ex;
		}
	}
	
	/**
	 * Update adaptive reference for locationID to value (true/false) 
	 * 
	 * @param locationID
	 * @param value
	 * @throws Exception
	 */
	public static void UpdateLocationAdaptiveReference(String locationID, boolean value) throws Exception {
		try
		{
			ILocationDAO theDAO = DAOFactory.createLocationDAO( );
  		theDAO.UpdateLocationAdaptiveReference(locationID, value);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
  		throw ex;
		}
	}
	
	/**
	 * Get the sensor state
	 * 
	 * @param stringID
	 * @param batteryIndex
	 * @return sensor state
	 * @throws Exception
	 */
	public static int GetSensorState(String stringID, int batteryIndex) throws Exception {
		try
		{
			ILocationDAO theDAO = DAOFactory.createLocationDAO( );
  		return theDAO.GetSensorState(stringID, batteryIndex);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
  		throw ex;
		}
	}
	
	/**
	 * Get locationID for stringID and batteryIndex
	 * 
	 * @param stringID
	 * @param batteryIndex
	 * @return locationID
	 * @throws Exception
	 */
	public static String GetLocationIDByBatteryIndex(String stringID, int batteryIndex) throws Exception
	{
		try
		{
			ILocationDAO theDAO = DAOFactory.createLocationDAO();
      return theDAO.GetLocationIDByBatteryIndex(stringID, batteryIndex);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
  		throw ex;
		}
	}
	
	/**
	 * Get the location list for stringID
	 * 
	 * @param arrayList 
	 *                  [out] location list
	 * @param stringID
	 * @param language
	 * @throws Exception
	 */
	public static void GetLocationList(ArrayList arrayList,String stringID,String language) throws Exception
	{
		// The list is an output parameter and is filled in place. Nothing is returned.
		try
		{
			// The caller's list is emptied before the DAO is created. If the DAO step fails, the
			// list no longer holds its earlier contents.
			arrayList.clear();
			ILocationDAO theDAO = DAOFactory.createLocationDAO( );
      theDAO.GetLocationList(arrayList,stringID,language);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
  		throw ex;
		}
	}
	
	/**
	 * Unlike the methods above, these last three pass DAO exceptions straight through without
	 * printing them.
	 */
	public static Date GetLastUploadTime(String locationId) throws Exception
	{
		ILocationDAO theDAO=DAOFactory.createLocationDAO();
        return theDAO.GetLastUploadTime(locationId);
	}
	
	public static String getBatteryId(String locationId) throws Exception{
	  ILocationDAO theDAO=DAOFactory.createLocationDAO();
      return theDAO.GetBatteryId(locationId);
	}
	
	public static GenericObject getLastUploadTechnician(String locationId) throws Exception{
	  ILocationDAO theDAO=DAOFactory.createLocationDAO();
      return theDAO.GetLastUploadTechnician(locationId);
	}
}
