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
    public float GetMeasurementReferenceValue(String nodeName, int measurementItemId) throws Exception;
    public float GetConductanceReferenceValue(String nodeName, int measurementItemId) throws Exception;
    /**
     * The order of userName and siteCode differs between methods here: compare this one with
     * GetMeasurement and ListMeasurement. Both are Strings, so a swapped pair still compiles and
     * only goes wrong at run time.
     */
    public LastMeasurementInfo GetLastMeasurementInfo(String objectId, String userName, String siteCode) throws Exception;
    public MeasurementBean GetMeasurement(String measurementId, SimpleDateFormat timeFormat, String siteCode, String userName) throws Exception;
    public void GetLastMeasurement(ArrayList measurementList, String objectId, int measurementDay, SimpleDateFormat timeFormat, String siteCode, 
    	String userName) throws Exception;
    public void GetLastBatteryMeasurement(ArrayList measurementList, String objectId, int measurementDay, SimpleDateFormat timeFormat, String siteCode, String userName) throws Exception;
    /**
     * objectId is an int here, while the other methods in this interface take it as a String.
     */
    public void BuildMeasurementItemList(ArrayList measurementItemList, int byId, int objectId, String siteCode, String userName) throws Exception;
    public ArrayList ListMeasurementItemInUse(String objectId, int measurementType, String siteCode) throws Exception;
    public void BuildStringAndBatteryMeasurementItemList(ArrayList measurementItemList, String objectId, String siteCode) throws Exception;
    public void ListMeasurement(ArrayList measurementList, String objectId, String userName, String siteCode, int measurementCount, SimpleDateFormat timeFormat, 
    	String fromDate, String toDate) throws Exception;
    //========================================================
    // Measurement Insert related queries: 
    //========================================================
    public void InsertMeasurement(MeasurementReturnValue m_measurementReturnValue, int measurementId, float measurementValue, Timestamp measurementTime,
    		String objectId, String userName, SimpleDateFormat timeFormat, int measurementState, boolean alertState, String siteCode) throws Exception;
    /**
     * Unlike InsertMeasurement and InsertBatteryMeasurement, which take a MeasurementReturnValue
     * and return void, this returns a String. It takes the measured time twice, as a Timestamp and
     * as the String measuredSramAt.
     */
    public String InsertSpecialMeasurement(int measurementId, float measurementValue, String objectId, Timestamp measurementTime,
    		String userName, String siteCode, int measurementState, String measuredSramAt) throws Exception;
    /**
     * Takes the same values as InsertMeasurement plus jarNumber. objectId comes after userName and
     * jarNumber here but before userName there. Both are Strings, so arguments copied over
     * positionally compile without warning.
     */
    public void InsertBatteryMeasurement(MeasurementReturnValue m_measurementReturnValue, int measurementId, float measurementValue, Timestamp measurementTime,
    		String userName, int jarNumber, String objectId, SimpleDateFormat timeFormat, int measurementState, boolean alertState, String siteCode) throws Exception;
    
    public void GetLastStringBatteryMeasurement(ArrayList measurementList, String objectId, int measurementDay, SimpleDateFormat timeFormat, String siteCode,
    	String userName) throws Exception;
    public void GetYesterdayMeasurement(ArrayList measurementList, int measurementId, String objectId) throws Exception;
    public void GetBatteryDates(ArrayList dateList, String objectId, int isLog) throws Exception;
    public void GetBatteryObjectID(ArrayList objectIdList, String userName) throws Exception;
    /**
     * The boxed Float return type allows null. Unboxing a null into a float throws
     * NullPointerException.
     */
    public Float GetTrendDataList(String objectId, String batchId, int measurementId) throws Exception;
    public int HasMeasurements(String objectId, int measurementId) throws Exception;
    public int HasConductanceMeasurements(String objectId) throws Exception;
    public int CheckCondutctanceTrend(String objectId, int days, boolean alertState, float conductance) throws Exception;
    public int CheckCondutctanceTrendByBatteryIndex(String objectId, int jarIndex, int days, boolean alertState, 
    	float conductance) throws Exception;
    public int GetAlertStateOfMeasurement(String measurementId) throws Exception;
    public int CheckMeasurement(String objectId, int measurementId, Timestamp measuredAt) throws Exception;
    public void GetSimpleMeasurementList(ArrayList measurementList, String objectId, String siteCode, String userName, SimpleDateFormat timeFormat)  throws Exception;
    public void GetLastMeasurementItemIdList(ArrayList itemIdList, String objectId) throws Exception;
    public void ListMeasurementDate(OptionsItem optionsItem, String userName,  TimeZone timezone, int monthRange) throws Exception;
    public String GetBaseLine(String objectId, int itemId) throws Exception;
	public int CheckMeasurementAlert(String objectId, int measurementId, float measurementValue, int measurementStatus) throws Exception;
	public int CheckFirstBatteryMeasurement(String objectId) throws Exception;
    public boolean CheckClosestBatteryMeasurements(String objectId, Timestamp uploadDate, int hours, int days) throws Exception;
    public int ExistsBatteryMeasurement(String objectId) throws Exception;
    public void GetMeasurementSourceAndState(HashMap hashMap, String objectId, String siteCode) throws Exception;
    public String GetLastMeasurementSource(String objectId) throws Exception;
    /**
     * objectList is a single String, not a collection.
     */
    public void Compress(String objectList, String userName) throws Exception;
    public boolean CheckBatteryInitNotReportEmail(String userName) throws Exception;
    public BatteryMeasurementStatus getBatteryLastMeasurementStatus(String objectId) throws Exception;
    public void UpdateMeasurementTechName(String lastMeasurementBatchId, String techName) throws Exception;
    /**
     * Batch ids come back as long, and updateUploadBatchId and setMeasurementUploadBatchId take
     * that long. getGBatch takes the upload batch id as a String, so callers convert between the
     * two.
     */
    public long getVtBatchId(String userName, Date measureAt, int measureState) throws Exception;
    public long getGBatchId(String userName, Date measureAt, int measureState) throws Exception;
    public void updateUploadBatchId(String nodeId, String batchId, long uploadBatchId) throws Exception;
    public void setMeasurementUploadBatchId(String batchId, long uploadBatchId) throws Exception;
    public StringBatch getGBatchFromVtBatch(StringBatch vtBatch) throws Exception;
    public StringBatch getVtBatch(String objectId) throws Exception;
    public StringBatch getGBatch(String uploadBatchId) throws Exception;
    public String getSystemObjectId(String jarId, String userName) throws Exception;
    
    public void getMeasurementsByBatchId(ArrayList measurementList, String batchId, int measurementDay, SimpleDateFormat timeFormat, String siteCode,
    	String userName) throws Exception;
    
    public void getLatestSg(ArrayList batchList, String userName, int measurementDay, SimpleDateFormat timeFormat, String measureAt) throws Exception;
    public void getClosestSg(ArrayList batchList, String userName, int measurementDay, int itemId, SimpleDateFormat timeFormat, String measureAt) throws Exception;
    /**
     * This is the only method with a generic list type. The others take or return raw ArrayList,
     * so their element types are unchecked casts at the caller.
     */
    public ArrayList<StringBatch> buildBatchIdList(String userName) throws Exception;
}
