/*
 * Declares the persistence operations for battery strings: reading, inserting, updating and
 * deleting a string and its settings, managing its contacts, counting batteries and locations,
 * changing alarm limits, keeping maximum-parameter records, no-report counters and last
 * measurement times. Implementations come from DAOFactory.createStringDAO(), as EnclosureType and
 * MaxParameterBean obtain them. Every method declares Exception, so callers must handle or rethrow
 * failures. Methods taking an ArrayList receive a list from the caller. EnclosureType clears its
 * list, passes it in, then exposes it, so the list serves as an output parameter.
 */
package com.jalmera.esp.model.string;

import com.jalmera.esp.model.battery.BatteryBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public interface IStringDAO 
{ 
	public void removeStringBattery(String stringId) throws Exception;
	
	//--------------------------------------------------------------------
	// StringBean
	//--------------------------------------------------------------------
    public StringBean GetString(String stringID) throws Exception;	
    /**
     * Compare UpdateStringDirectly below. It takes a specID, a post count and dates as Strings in
     * place of the battery type, rated values and test interval passed here.
     */
    public void UpdateString(String stringID, 
    		                 String stringSystemID, 
    		                 String stringNAme,
    		                 int	enclosureTypeID,
    		                 int    batteryTypeID,
    		                 int    ratedVoltage,
    		                 int	conductanceReference,
    		                 int    ratedCapacity,
    		                 float  ratedTemperature,
    		                 int    batteryPerString,
    		                 int    capacityUnitID,
    		                 String description,
    		                 int    testInterval) throws Exception;
    public void UpdateStringReference(String stringID, int reference) throws Exception;
	public void UpdateStringPhotoDescription(String stringID, String description) throws Exception;
	public void GetStringList(ArrayList array, String stringSystemID) throws Exception;	
	public void updateStringBySpec(String stringID, String specID) throws Exception;

	/**
	 * Takes the same settings as UpdateString in the same order. No string ID is passed in, and a
	 * String is returned.
	 */
	public String InsertString( String stringSystemID, 
			                    String stringName,
				                int	   enclosureTypeID,
				                int    batteryTypeID,
				                int    ratedVoltage,
				                int	   conductanceReference,
				                int	   ratedCapacity,
				                float  ratedTemperature,
				                int    batteryPerString,
				                int    capacityUnitID,
				                String description, 
				                int    testInterval) throws Exception;
    /**
     * DeleteString takes an extra int moveTo that DeleteStringDirectly does not. Pick the variant
     * by whether that value is needed.
     */
    public void DeleteString(String stringID, int moveTo) throws Exception;
    public void DeleteStringDirectly(String stringID) throws Exception; 
    
    public void GetStringContactList(ArrayList array, String stringID) throws Exception;
    public void GetNotStringContactList(ArrayList array, String stringID) throws Exception;
    /**
     * DeleteContact takes the same three values as InsertContact. A removal therefore names the
     * string, the user and the notification type of the entry it targets.
     */
    public void InsertContact(String stringID, String userID, int notificationType) throws Exception;
    public void DeleteContact(String stringID, String userID, int notificationType) throws Exception;
    
   
    public boolean CheckStringAdaptiveReference(String stringId) throws Exception;
	public int hasStringBatteries(String stringID) throws Exception;
	public int GetBatteryCount(String stringID) throws Exception;
	public int GetBatteryNumberOfStraps(String stringID, int batteryIndex) throws Exception;

	public String InsertStringLocation(String stringID, String parentList) throws Exception;
	public int GetLocationCount(String stringID) throws Exception;

	public int GetSensorState(String stringID) throws Exception;
	
	public int CheckReference(String stringID) throws Exception;
	public String CheckStringUnique(String stringName) throws Exception;
	public void changeBatterySpec(StringBean string) throws Exception;
	
   	/**
   	 * Alarm limits are addressed by their own limitID, not by a string ID, so the caller must
   	 * already know which limit to change.
   	 */
   	public void updateAlarmLimit(String limitID, float Limit, 
            boolean enable) throws Exception;
   	public void getEnclosereTypeList(ArrayList array) throws Exception;
   	public String GetSepcIdByStringId(String StringId) throws Exception ;
    public void UpdateStringDirectly(String stringID, 
            String stringName, 
            int	enclosureTypeID,
            int    postsPerJar,
            String description,
            String specID,
            String installationDate,
            String manufactureDate,
            String purchaseDate,
            float  purchaseCast,
            int    currencyTypeID,
            int    installCellConfig) throws Exception;
	public void UpdateStringConfig(StringBean string, BatteryBean battery) throws Exception;
	public void updateStringVtcMultiplier(String stringID, int vtcMultiplier)throws Exception;
    
	public void GetTimeoutStringList(ArrayList array) throws Exception;
	
	/**
	 * The date arrives here as a String together with a data source. GetLastMeasureDate, however,
	 * returns a java.util.Date, so the writer and the reader use different types.
	 */
	public void UpdateLastmeasureDate(String stringID, String date, String dataSource)throws Exception;

	/**
	 * MaxParameterBean keeps lastTestDate as a String, and these methods take the caller's
	 * SimpleDateFormat. SimpleDateFormat is not thread-safe, so one instance should not be shared
	 * across concurrent calls.
	 */
	public void SetMaxParameter(MaxParameterBean parameter, SimpleDateFormat dateFormat) throws Exception;
	public void SetupMaxParameter(String stringID, int posts, int straps) throws Exception;
	public MaxParameterBean GetMaxParameter(String stringID, SimpleDateFormat dateFormat) throws Exception;
	public void UpdateStringAdaptiveReference(String stringID, boolean adaptive) throws Exception;
	
	public int GetNumberOfBatteries(String stringID) throws Exception;
	public int GetBatteryNumberOfCells(String stringID, int batteryPosition) throws Exception;
	
	/**
	 * Each no-report counter has a setter and a getter keyed by string ID. The update takes the
	 * new count itself, so incrementing means reading it with the getter first.
	 */
	public void UpdateVtcNoReportTimes(String stringID, int times) throws Exception;
	public int GetVtcNoReportTimes(String stringID) throws Exception;
	public void UpdateTesterNoReportTimes(String stringID, int times) throws Exception;
	public int GetTesterNoReportTimes(String stringID) throws Exception;
	
	public Date GetLastVtTime(String stringID) throws Exception;
	public Date GetLastGTime(String stringID) throws Exception;
	public Date GetLastMeasureDate(String stringID) throws Exception;
}
