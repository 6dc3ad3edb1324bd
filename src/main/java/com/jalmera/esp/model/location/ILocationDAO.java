/*
 * Declares data operations for locations, which are addressed either by location id or by a string
 * id together with a battery index. Beyond lookups, it changes batteries, updates alarm limits,
 * strap type and installation date, sets an adaptive reference flag, and keeps per-type no-report
 * counters. It also reports the last upload time, the last upload technician and the battery id
 * for a location.
 */
package com.jalmera.esp.model.location;

import com.jalmera.esp.model.common.GenericObject;

import java.util.ArrayList;
import java.util.Date;

public interface ILocationDAO 
{

	LocationBean GetLocation(String locationID) throws Exception;

	LocationBean GetLocationSimple(String locationID) throws Exception;
	
	/**
	 * Overloads GetLocation(String). This form takes the string ID and a battery index.
	 */
	LocationBean GetLocation(String stringID, int batteryIndex) throws Exception ;

	void GetLocationList(ArrayList mlocationList, String stringID, String language) throws Exception;

	void updateAlarmLimit(String limitID, float limitValue, boolean enable) throws Exception;

	void ChangeBattery(String locationID, String oldBatteryID, String battery_id) throws Exception;


	void UpdateLocation(String locationID, int strapTypeID, String installationDate) throws Exception;

	void BuildStrapTypeList(ArrayList strapList) throws Exception;

	int GetSensorState(String stringId, int batteryIndex) throws Exception;

	

	String GetLocationIDByBatteryIndex(String stringID, int batteryIndex) throws Exception;

	boolean CheckLocationAdaptiveReference(String locationID) throws Exception;

	void UpdateLocationAdaptiveReference(String locationID, boolean referenceSync) throws Exception;

	boolean CheckLocationAdaptiveReferenceByStringId(String stringId, int batteryIndex) throws Exception;

	/**
	 * GetNoReportTimes and SetNoReportTimes form a read and write pair keyed by string id, battery
	 * index and a type string.
	 */
	int GetNoReportTimes(String stringId,int batteryIndex,String type) throws Exception;

	void SetNoReportTimes(String stringId,int batteryIndex,String type,int timesNoReport) throws Exception;

    /** function get last upload date time
     * */
    Date GetLastUploadTime(String locationId)  throws Exception;

    //Get last upload technician
    GenericObject GetLastUploadTechnician(String locationId) throws Exception;

    String GetBatteryId(String locationId) throws Exception;
    
}
