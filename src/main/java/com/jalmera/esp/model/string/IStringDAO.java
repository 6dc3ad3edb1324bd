package com.jalmera.esp.model.string;

import com.jalmera.esp.model.battery.BatteryBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Data access for strings. Methods taking an ArrayList fill the caller's list, and the shown
 * callers clear that list first.
 */
public interface IStringDAO 
{ 
	public void removeStringBattery(String stringId) throws Exception;
	
	//--------------------------------------------------------------------
	// StringBean
	//--------------------------------------------------------------------
    public StringBean GetString(String stringID) throws Exception;	
    public void UpdateString(String stringID, 
    		                 String siteID, 
    		                 String stringNAme,
    		                 int	numberOfBatteries,
    		                 int    postsPerJar,
    		                 int    numberOfStraps,
    		                 int	gStringWarning,
    		                 int    gStringFailure,
    		                 float  acRipple,
    		                 int    ReferencePercent,
    		                 int    languageId,
    		                 String testMode,
    		                 int    batterySpecId) throws Exception;
    public void UpdateStringReference(String stringID, int startDays) throws Exception;
	public void UpdateStringPhotoDescription(String stringID, String description) throws Exception;
	public void GetStringList(ArrayList array, String siteID) throws Exception;	
	public void updateStringBySpec(String stringID, String specID) throws Exception;

	/**
	 * Takes the same settings as UpdateString in the same order up to languageId. After that come
	 * mode and isStore, where UpdateString has testMode and batterySpecId. No string ID is passed
	 * in, and a String is returned.
	 */
	public String InsertString( String siteID, 
			                    String stringName,
				                int	   numberOfBatteries,
				                int    postsPerJar,
				                int    numberOfStraps,
				                int	   gStringWarning,
				                int	   gStringFailure,
				                float  acRipple,
				                int    ReferencePercent,
				                int    languageId,
				                String mode, 
				                int    isStore) throws Exception;
    /**
     * DeleteString takes a mode as well as the ID; DeleteStringDirectly takes only the ID.
     */
    public void DeleteString(String stringID, int mode) throws Exception;
    public void DeleteStringDirectly(String stringID) throws Exception; 
    
    public void GetStringContactList(ArrayList array, String stringID) throws Exception;
    public void GetNotStringContactList(ArrayList array, String stringID) throws Exception;
    public void InsertContact(String stringID, String contactID, int notificationType) throws Exception;
    public void DeleteContact(String stringID, String contactID, int notificationType) throws Exception;
    
   
    public boolean CheckStringAdaptiveReference(String stringId) throws Exception;
	public int hasStringBatteries(String stringID) throws Exception;
	public int GetBatteryCount(String stringID) throws Exception;
	public int GetBatteryNumberOfStraps(String stringID, int position) throws Exception;

	public String InsertStringLocation(String stringID, String stringLocation) throws Exception;
	public int GetLocationCount(String stringID) throws Exception;

	public int GetSensorState(String stringID) throws Exception;
	
	public int CheckReference(String siteId) throws Exception;
	public String CheckStringUnique(String stringName) throws Exception;
	public void changeBatterySpec(StringBean string) throws Exception;
	
   	public void updateAlarmLimit(String stringID, float Limit, 
            boolean BatteryTempHighAlert) throws Exception;
   	public void getEnclosereTypeList(ArrayList array) throws Exception;
   	public String GetSepcIdByStringId(String StringId) throws Exception ;
    /**
     * Unlike UpdateString, this takes stringSize where UpdateString has numberOfBatteries. It also
     * takes battery details: description, manufacturer, model and serial number, enclosure type,
     * float voltage and temperature coefficient.
     */
    public void UpdateStringDirectly(String stringID, 
            String siteID, 
            int	stringSize,
            int    postsPerJar,
            String description,
            String manufacturer,
            String modelNumber,
            String serialNumber,
            String EnclosureType,
            float  floatingVoltage,
            int    tempCoefficient,
            int    numberStraps) throws Exception;
	public void UpdateStringConfig(StringBean string, BatteryBean battery) throws Exception;
	public void updateStringVtcMultiplier(String stringID, int vtcMultiplier)throws Exception;
    
	public void GetTimeoutStringList(ArrayList array) throws Exception;
	
	/**
	 * Times go in as Strings, while GetLastMeasureDate returns a Date.
	 */
	public void UpdateLastmeasureDate(String stringID, String time, String uploadTime)throws Exception;

	/**
	 * SimpleDateFormat is not thread-safe, so a format passed to these calls should not be used by
	 * another thread at the same time.
	 */
	public void SetMaxParameter(MaxParameterBean maxBean, SimpleDateFormat dateFormat) throws Exception;
	public void SetupMaxParameter(String stringID, int numberOfBatteries, int numberOfCells) throws Exception;
	public MaxParameterBean GetMaxParameter(String stringID, SimpleDateFormat dateFormat) throws Exception;
	public void UpdateStringAdaptiveReference(String stringID, boolean adaptive) throws Exception;
	
	public int GetNumberOfBatteries(String stringID) throws Exception;
	public int GetBatteryNumberOfCells(String stringID, int batteryPosition) throws Exception;
	
	public void UpdateVtcNoReportTimes(String stringID, int times) throws Exception;
	public int GetVtcNoReportTimes(String stringID) throws Exception;
	public void UpdateTesterNoReportTimes(String stringID, int times) throws Exception;
	public int GetTesterNoReportTimes(String stringID) throws Exception;
	
	public Date GetLastVtTime(String stringID) throws Exception;
	public Date GetLastGTime(String stringID) throws Exception;
	public Date GetLastMeasureDate(String stringID) throws Exception;
}
