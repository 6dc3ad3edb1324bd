package com.jalmera.esp.model.location;

import com.jalmera.esp.model.common.GenericObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Location data access contract. Methods taking an ArrayList fill that caller-owned list instead
 * of returning a collection.
 */
public interface ILocationDAO 
{

	LocationBean GetLocation(String locationID) throws Exception;

	LocationBean GetLocationSimple(String stringId) throws Exception;
	
	/**
	 * Overloads GetLocation(String). This form takes the location ID as an int, together with
	 * measId.
	 */
	LocationBean GetLocation(String measId, int locationID) throws Exception ;

	void GetLocationList(ArrayList mlocationList, String measId, String siteId) throws Exception;

	void updateAlarmLimit(String stringId, float alarmCurrentThreshold, boolean global) throws Exception;

	void ChangeBattery(String stringId2, String stringId1, String battery_id) throws Exception;


	void UpdateLocation(String locationID, int value, String siteId) throws Exception;

	void BuildStrapTypeList(ArrayList strapList) throws Exception;

	int GetSensorState(String stringId, int sensorID) throws Exception;

	

	String GetLocationIDByBatteryIndex(String siteID, int batteryIndex) throws Exception;

	boolean CheckLocationAdaptiveReference(String stringId) throws Exception;

	void UpdateLocationAdaptiveReference(String stringId, boolean referenceSync) throws Exception;

	/**
	 * Unlike CheckLocationAdaptiveReference, this form also takes a sensor ID.
	 */
	boolean CheckLocationAdaptiveReferenceByStringId(String stringId, int sensorID) throws Exception;

	int GetNoReportTimes(String stringId,int sensorID,String siteID) throws Exception;

	/**
	 * Paired with GetNoReportTimes, and keyed by the same three values.
	 */
	void SetNoReportTimes(String stringId,int sensorID,String siteID,int timesNoReport) throws Exception;

    /** function get last upload date time
     * */
    Date GetLastUploadTime(String batteryId)  throws Exception;

    //Get last upload technician
    GenericObject GetLastUploadTechnician(String stringId) throws Exception;

    String GetBatteryId(String stringId) throws Exception;
    
}
