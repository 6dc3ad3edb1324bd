/*
 * Declares the data-access contract for discharge data: events, the measurements recorded in them,
 * and the batch IDs that link the two. Read methods either return a raw ArrayList or a bean, or
 * return nothing and write into an ArrayList or DischargeMeasurementBean that the caller supplies.
 * Every method declares throws Exception, so each call site must catch or rethrow it.
 */
package com.jalmera.esp.model.measurement;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public interface IDischargeMeasurementDAO {
	
	/**
	 * Returns void, so a result can come back only through the bean passed in; the other void read
	 * methods that take an ArrayList follow the same pattern.
	 */
	public void GetLastDischargeMesaurement(DischargeMeasurementBean dischargeMeasurement, String objectId,
			int itemId) throws Exception;
	public void BuildDischargeMesaurementItemList(ArrayList dischargeMeasurementItemList, String objectId, int itemID) 
			throws Exception;
	public void ListDischargeMesaurement(DischargeMeasurementBean dischargeMeasurement, String objectID, int itemID,
			String batchID, SimpleDateFormat timeFormat) throws Exception;
	/**
	 * ListDischargeMesaurement takes a full batchID and a bean to fill, but this method is keyed
	 * by a shortBatchId and returns its own list. GetDischargeStringList takes the same short key.
	 */
	public ArrayList ListDischargeMesaurementUsingShortBatchId(String objectId, int itemID, String shortBatchId, SimpleDateFormat timeFormat) throws Exception;
	public void GetMeasurementGroup(ArrayList measurementGroupList, String objectId, String dischargeDate, 
			String measurementDate, int itemID) throws Exception;
	/**
	 * Level is an int dataLevel here and in GetDischargeEventList and GetLatestDischargeBatchId.
	 * GetNewDischargeEventList and CountNewDischargeEvent take objectLevel as a String instead, so
	 * callers must convert between the two forms.
	 */
	public int InsertDischargeEvent (String stringID, String batchID, Timestamp startDate,
			Timestamp endDate, int numberOfSamples, int dataLevel) throws Exception;
	public void GetDischargeEventList (ArrayList eventList, String stringID, int dataLevel,
			SimpleDateFormat timeFormat) throws Exception;
	public ArrayList GetNewDischargeEventList(String objectId,  String userId, String objectLevel, SimpleDateFormat timeFormat) throws Exception;
	public ArrayList GetRecentDischargeEventList(String userId, SimpleDateFormat timeFormat) throws Exception;
	public ArrayList GetStringDischargeEventList(String stringId, SimpleDateFormat timeFormat) throws Exception;
	public ArrayList GetDischargeStringList(String shortBatchId) throws Exception;
	public int CountNewDischargeEvent(String objectId,  String objectLevel) throws Exception;
	public  int CountNewDischargeEventByUser(String objectId,  String userId) throws Exception;
	/**
	 * Carries a batteryIndex, unlike the string batch insert below. The two signatures are otherwise
	 * alike.
	 */
	public void InsertBatteryDischargeMesaurementBatch(String stringID, int batteryIndex, String batchID, String 
			userID, String measureDate, String measurementDate, int itemID, int firstIndex, 
			int maxIndex, String valueList, String dishcharingTimePeriod) throws Exception;
	public void InsertStringDischargeMesaurementBatch(String stringID, String batchID, String userID, 
			String measureDate, String measurementDate, int itemID, int firstIndex, 
			int maxIndex, String valueList, String dishcharingTimePeriod) throws Exception; 
	/**
	 * Takes every reading as a String. InsertDischargeMeasurement below takes a single float with
	 * its itemID, batchID, measurementIndex and a lastValue flag. The two names are easy to
	 * confuse, so check which one a call site uses.
	 */
	public void InsertDischargeMesaurement(String stringID, String userID, String dischargeDate,
			String measurementType, String current, String voltage, String capacity, 
			String batteryVoltage) throws Exception;
	public void InsertDischargeMeasurement(String stringID, String userID, String dischargeDate,
			String  measureDate, int itemID, float value, 
			boolean lastValue, String batchID, int measurementIndex) throws Exception;
	public int CountDischargeSample(String batchId) throws Exception;
	public void DeleteLatestMeasurement(String stringId) throws Exception;
	public void CalculateCombinedJarVoltage(String batchId) throws Exception;
	public String GetLatestDischargeBatchId(String stringId, int dataLevel) throws Exception;
	public int GetCombinedVoltageCount(String batchId) throws Exception;
	public int GetBatteryVoltageCount(String batchId) throws Exception;
	public DischargeEventBean GetDischargeEvent(String batchId, SimpleDateFormat timeFormat) throws Exception;
}
