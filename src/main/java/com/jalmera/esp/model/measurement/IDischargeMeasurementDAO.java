package com.jalmera.esp.model.measurement;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Every method here declares throws Exception, so callers must catch or rethrow that broad type.
 */
public interface IDischargeMeasurementDAO {
	
	public void GetLastDischargeMesaurement(DischargeMeasurementBean dischargeMeasurement, String objectId,
			int itemId) throws Exception;
	public void BuildDischargeMesaurementItemList(ArrayList dischargeMeasurementItemList, String objectId, int userId) 
			throws Exception;
	public void ListDischargeMesaurement(DischargeMeasurementBean dischargeMeasurement, String batchId, int measurementId,
			String objectId, SimpleDateFormat timeFormat) throws Exception;
	public ArrayList ListDischargeMesaurementUsingShortBatchId(String objectId, int userId, String shortBatchId, SimpleDateFormat timeFormat) throws Exception;
	public void GetMeasurementGroup(ArrayList measurementGroupList, String objectId, String groupName, 
			String measureName, int userId) throws Exception;
	public int InsertDischargeEvent (String objectId, String eventName, Timestamp startDate,
			Timestamp endDate, int lineCell, int state) throws Exception;
	public void GetDischargeEventList (ArrayList eventList, String objectId, int nodeId,
			SimpleDateFormat timeFormat) throws Exception;
	/**
	 * Takes the user id as a String, while most methods in this interface take it as an int.
	 */
	public ArrayList GetNewDischargeEventList(String objectId,  String userId, String batchId, SimpleDateFormat timeFormat) throws Exception;
	public ArrayList GetRecentDischargeEventList(String objectId, SimpleDateFormat timeFormat) throws Exception;
	public ArrayList GetStringDischargeEventList(String objectId, SimpleDateFormat timeFormat) throws Exception;
	public ArrayList GetDischargeStringList(String objectId) throws Exception;
	public int CountNewDischargeEvent(String objectId,  String batchId) throws Exception;
	public  int CountNewDischargeEventByUser(String objectId,  String userId) throws Exception;
	/**
	 * Carries a userId, unlike the string batch insert below. The two signatures are otherwise
	 * alike.
	 */
	public void InsertBatteryDischargeMesaurementBatch(String batchId, int userId, String objectId, String 
			measurementType, String measureDate, String sampleRate, int maxSampleCount, int measurementWindow, 
			int jarCount, String remark, String dishcharingTimePeriod) throws Exception;
	public void InsertStringDischargeMesaurementBatch(String batchId, String objectId, String measurementType, 
			String measureDate, String sampleRate, int maxSampleCount, int measurementWindow, 
			int jarCount, String remark, String dishcharingTimePeriod) throws Exception; 
	/**
	 * Spelled "Mesaurement", unlike the method below, so the two are separate methods, not
	 * overloads. This one takes jar index, voltage and date as Strings.
	 */
	public void InsertDischargeMesaurement(String batchId, String dischargeMeasurementId, String objectId,
			String measurementType, String measureDate, String jarIndex, String jarVoltage, 
			String timePeriod) throws Exception;
	/**
	 * Takes jar index as int and voltage as float, and adds polarity and jar count, none of which
	 * the String variant receives.
	 */
	public void InsertDischargeMeasurement(String batchId, String dischargeMeasurementId, String objectId,
			String  measureDate, int jarIndex, float jarVoltage, 
			boolean polarity, String timePeriod, int jarCount) throws Exception;
	public int CountDischargeSample(String batchId) throws Exception;
	public void DeleteLatestMeasurement(String objectId) throws Exception;
	public void CalculateCombinedJarVoltage(String batchId) throws Exception;
	public String GetLatestDischargeBatchId(String objectId, int userId) throws Exception;
	public int GetCombinedVoltageCount(String batchId) throws Exception;
	public int GetBatteryVoltageCount(String batchId) throws Exception;
	public DischargeEventBean GetDischargeEvent(String eventId, SimpleDateFormat timeFormat) throws Exception;
}
