/*
 * Declares the data-access contract for measurements on nodes, strings and batteries: item
 * metadata, reading and listing values, inserting readings, alert and trend checks, and grouping
 * measurements into batches. Many read methods return void and fill a caller-supplied ArrayList,
 * HashMap or OptionsItem, so callers must create the container first. Most list types are raw, so
 * element types are not checked at compile time. Formatting inputs such as SimpleDateFormat,
 * language and temperature scale are passed on each call, and every method declares throws
 * Exception.
 */
package com.jalmera.esp.model.measurement;

import com.jalmera.esp.model.common.OptionsItem;
import com.jalmera.esp.model.common.StringBatch;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/*********************************************************************************************
 * An interface to get all the measurements for a node from corresponding devices
 **********************************************************************************************/
public interface IMeasurementDAO 
{
	//========================================
	// Measurement item related query
	//========================================
    public String GetMeasurementItemNameByID(int measurementItemId, String languageCode) throws Exception;
    public MeasurementItem LoadMeasurementItem(int measurementItemId, String languageCode) throws Exception;
    public float GetMeasurementReferenceValue(String objectID, int measurementItemId) throws Exception;
    public float GetConductanceReferenceValue(String objectID, int batteryIndex) throws Exception;
    public LastMeasurementInfo GetLastMeasurementInfo(String stringID, String startDate, String endDate) throws Exception;
    public MeasurementBean GetMeasurement(String measureID, SimpleDateFormat timeFormat, String language, String tempScale) throws Exception;
    /**
     * Takes tempScale before language. GetMeasurement, GetLastBatteryMeasurement, ListMeasurement,
     * GetLastStringBatteryMeasurement and getMeasurementsByBatchId all take language first, and
     * both are Strings, so swapping them still compiles.
     */
    public void GetLastMeasurement(ArrayList measurementList, String objectId, int applicableTo, SimpleDateFormat timeFormat, String tempScale, 
    	String language) throws Exception;
    public void GetLastBatteryMeasurement(ArrayList measurementList, String objectId, int applicableTo, SimpleDateFormat timeFormat, String language, String tempScale) throws Exception;
    public void BuildMeasurementItemList(ArrayList measurementItemList, int applicableTo, int type, String userID, String language) throws Exception;
    public ArrayList ListMeasurementItemInUse(String objectId, int applicableTo, String language) throws Exception;
    public void BuildStringAndBatteryMeasurementItemList(ArrayList measurementItemList, String userID, String language) throws Exception;
    public void ListMeasurement(ArrayList measurementList, String objectId, String startDate, String endDate, int itemID, SimpleDateFormat timeFormat, 
    	String language, String tempScale) throws Exception;
    //========================================================
    // Measurement Insert related queries: 
    //========================================================
    public void InsertMeasurement(MeasurementReturnValue m_measurementReturnValue, int itemID, float measurementValue, Timestamp measureDate,
    		String objectId, String usersID, SimpleDateFormat timeFormat, int measurementState, boolean alertState, String dataSource) throws Exception;
    /**
     * Unlike InsertMeasurement and InsertBatteryMeasurement, which take a MeasurementReturnValue
     * and return void, this returns a String.
     */
    public String InsertSpecialMeasurement(int itemID, float measurementValue, String parameter, Timestamp measureDate,
    		String objectID, String usersID, int measurementState, String dataSource) throws Exception;
    /**
     * Mirrors InsertMeasurement, but the object is addressed as stringID plus batteryIndex instead
     * of a single objectId; the remaining parameters keep the same order.
     */
    public void InsertBatteryMeasurement(MeasurementReturnValue m_measurementReturnValue, int itemID, float measurementValue, Timestamp measureDate,
    		String stringID, int batteryIndex, String usersID, SimpleDateFormat timeFormat, int measurementState, boolean alertState, String dataSource) throws Exception;
    
    public void GetLastStringBatteryMeasurement(ArrayList measurementList, String stringID, int itemID, SimpleDateFormat timeFormat, String language,
    	String tempScale) throws Exception;
    public void GetYesterdayMeasurement(ArrayList measurementList, int objectLevel, String date) throws Exception;
    public void GetBatteryDates(ArrayList dateList, String stringID, int itemID) throws Exception;
    public void GetBatteryObjectID(ArrayList objectIdList, String stringID) throws Exception;
    /**
     * Returns a boxed Float, unlike the float reference-value methods, so an implementation may
     * return null. Auto-unboxing that null into a float throws NullPointerException.
     */
    public Float GetTrendDataList(String locationID, String date, int itemID) throws Exception;
    /**
     * Returns an int, not a boolean, as do HasConductanceMeasurements and
     * ExistsBatteryMeasurement; the interface does not fix which values mean yes.
     */
    public int HasMeasurements(String stringID, int type) throws Exception;
    public int HasConductanceMeasurements(String stringID) throws Exception;
    /**
     * Takes the includeLastValue flag together with lastValue. The ByBatteryIndex variant below
     * inserts a jarIndex after stringID and otherwise takes the same arguments.
     */
    public int CheckCondutctanceTrend(String stringID, int itemID, boolean includeLastValue, float lastValue) throws Exception;
    public int CheckCondutctanceTrendByBatteryIndex(String stringID, int jarIndex, int itemID, boolean includeLastValue, 
    	float lastValue) throws Exception;
    public int GetAlertStateOfMeasurement(String measurementId) throws Exception;
    public int CheckMeasurement(String objectId, int itemID, Timestamp measuredAt) throws Exception;
    public void GetSimpleMeasurementList(ArrayList measurementList, String objectId, String startDate, String endDate, SimpleDateFormat timeFormat)  throws Exception;
    public void GetLastMeasurementItemIdList(ArrayList itemIdList, String stringID) throws Exception;
    /**
     * Writes into the passed OptionsItem. The interface defines no constants for sortDirection, so
     * its accepted values are set by the implementation.
     */
    public void ListMeasurementDate(OptionsItem optionsItem, String stringID,  TimeZone timezone, int sortDirection) throws Exception;
    public String GetBaseLine(String locationID, int itemId) throws Exception;
	public int CheckMeasurementAlert(String objectId, int itemID, float measurementValue, int operatingState) throws Exception;
	public int CheckFirstBatteryMeasurement(String locationId) throws Exception;
    public boolean CheckClosestBatteryMeasurements(String stringId, Timestamp uploadDate, int itemId, int minutes) throws Exception;
    public int ExistsBatteryMeasurement(String stringId) throws Exception;
    /**
     * Returns void and fills the caller's raw HashMap, so its keys and value types are set by the
     * implementation and not checked here.
     */
    public void GetMeasurementSourceAndState(HashMap result, String objectId, String date) throws Exception;
    public String GetLastMeasurementSource(String locationId) throws Exception;
    /**
     * Takes dates as Strings, like ListMeasurement and GetLastMeasurementInfo, while the insert
     * and batch methods take Timestamp or Date. The interface does not fix the String format.
     */
    public void Compress(String startDate, String endDate) throws Exception;
    public boolean CheckBatteryInitNotReportEmail(String locationId) throws Exception;
    public BatteryMeasurementStatus getBatteryLastMeasurementStatus(String locationId) throws Exception;
    public void UpdateMeasurementTechName(String lastMeasurementBatchId, String techName) throws Exception;
    /**
     * Upload batch IDs are long here and in updateUploadBatchId and setMeasurementUploadBatchId.
     * getGBatch takes one as a String and getClosestSg takes an int batchId, so callers must
     * convert between forms.
     */
    public long getVtBatchId(String stringId, Date measureAt, int measureState) throws Exception;
    public long getGBatchId(String stringId, Date measureAt, int measureState) throws Exception;
    public void updateUploadBatchId(String objectId, String measureTime, long uploadBatchId) throws Exception;
    public void setMeasurementUploadBatchId(String measurementId, long uploadBatchId) throws Exception;
    public StringBatch getGBatchFromVtBatch(StringBatch vtBatch) throws Exception;
    public StringBatch getVtBatch(String batchId) throws Exception;
    public StringBatch getGBatch(String uploadBatchId) throws Exception;
    public String getSystemObjectId(String measureDate, String batchId) throws Exception;
    
    public void getMeasurementsByBatchId(ArrayList measurementList, String batchId, int itemID, SimpleDateFormat timeFormat, String language,
    	String tempScale) throws Exception;
    
    public void getLatestSg(ArrayList batchList, String stringId, int itemID, SimpleDateFormat timeFormat, String language) throws Exception;
    public void getClosestSg(ArrayList batchList, String stringId, int batchId, int itemId, SimpleDateFormat timeFormat, String language) throws Exception;
    /**
     * The only method here with a typed generic list; the other list methods use raw ArrayList.
     */
    public ArrayList<StringBatch> buildBatchIdList(String stringId) throws Exception;
}
