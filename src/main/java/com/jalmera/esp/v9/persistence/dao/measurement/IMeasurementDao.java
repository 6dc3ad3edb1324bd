package com.jalmera.esp.v9.persistence.dao.measurement;

import com.jalmera.esp.model.common.OptionsItem;
import com.jalmera.esp.model.common.StringBatch;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.measurement.MeasurementItem;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * For listMeasurement, exactly one of stringId, batteryId and measurementSetId identifies the
 * filter; leave the other two null or empty. A measurementType of 0 means all types, and the
 * documented codes are GT 1, G 2 and VT 3. A null or empty startDate or endDate leaves that side
 * of the date range open. Lists come back newest first. dateFormat only shapes the dates that are
 * returned. SimpleDateFormat is not thread-safe, so do not share one instance across concurrent
 * calls. listMeasurementItem takes its arguments in the order locationLevel, type, userId,
 * language, as MeasurementItem.BuildMeasurementItemList does.
 * In listMeasurementDates each option holds the SQL date as its value and the same date rendered
 * in tz as its display text.
 */
public interface IMeasurementDao {
				
	/**
	 * Get a list of measurements for the given string, battery or measurement set, as specified by the input parameters.
	 * Only one of the string ID, battery ID and measurement set must be non-empty and non-null, to identify the filtering criteria.
	 * Measurements are sorted in descending order (beginning with most recent and going in decreasing order of measurement date)
	 * 
	 * @param stringId The ID of the string for which to search for measurements. Can be null or empty string is battery ID or measurement set is provided.
	 * @param batteryId The ID of the battery for which to search for measurements. Can be null or empty string is string ID or measurement set is provided.
	 * @param measurementSetId The ID of the measurement set for which to search for measurements. Can be null or empty string is string ID or battery ID is provided.
	 * @param measurementType The measurement type (GT , G or VT), or 0 to search for all types of measurements.
	 * @param dateFormat A SimpleDateFormat object, used to determine the format to use when returning measurement dates.
	 * @param startDate Lower bound on what measurement date is valid, or null or empty string to consider all measurement dates.
	 * @param endDate Upper bound on what measurement date is valid, or null or empty string to consider all measurement dates.
	 * @return A list of measurements that matches the search parameters. 
	 * @throws Exception
	 */
	List<MeasurementBean> listMeasurement (String stringId, String batteryId,
			String measurementSetId, int measurementType, SimpleDateFormat dateFormat, String startDate, String endDate) throws Exception; 
	
	/**
	 * Get a list of all measurements taken at the same time as the last measurement for a battery from the given string.
	 * Measurements are sorted in descending order (beginning with most recent and going in decreasing order of measurement date)
	 * 
	 * @param stringId The ID of the string for which to search for measurements.
	 * @param measurementType The measurement type (GT , G or VT), or 0 to search for all types of measurements.
	 * @param dateFormat A SimpleDateFormat object, used to determine the format to use when returning measurement dates.
	 * @param startDate Lower bound on what measurement date is valid, or null or empty string to consider all measurement dates.
	 * @param endDate Upper bound on what measurement date is valid, or null or empty string to consider all measurement dates.
	 * @return A list of measurements that matches the search parameters. 
	 * @throws Exception
	 */
	List<MeasurementBean> listLastMeasurementForString (String stringId, int measurementType, 
			SimpleDateFormat dateFormat, String startDate, String endDate) throws Exception;
	
	/**
	 * Get a list of measurements for the given battery that match the date criteria. 
	 * Measurements are sorted in descending order (beginning with most recent and going in decreasing order of measurement date)
	 * 
	 * @param batteryId The ID of the battery for which to search for measurements.
	 * @param dateFormat A SimpleDateFormat object, used to determine the format to use when returning measurement dates.
	 * @param startDate Lower bound on what measurement date is valid, or null or empty string to consider all measurement dates.
	 * @param endDate Upper bound on what measurement date is valid, or null or empty string to consider all measurement dates.
	 * @return A list of measurements that matches the search parameters. 
	 * @throws Exception
	 */
	List<MeasurementBean> listLastMeasurementForOneBattery (String batteryId, SimpleDateFormat dateFormat, String startDate, String endDate) throws Exception;
			
	/**
	 * Get a measurement, given the ID of a measurement.
	 * 
	 * @param measurementId The ID of the measurement.
	 * @param dateFormat A SimpleDateFormat object, used to determine the format to use when returning measurement dates.
	 * @param stringId The ID of the string that the measurement was taken for, or null. 
	 * @param batteryId The ID of the battery that the measurement was taken for.
	 * @return The measurement. 
	 * @throws Exception
	 */
	
	MeasurementBean load(String measurementId, SimpleDateFormat dateFormat, String stringId, String batteryId) throws Exception;
	
	/**
	 * Add a new measurement in the measurement table.
	 * 
	 * @param measurement The measurement to add.
	 * @return The measurement ID of the newly added measurement
	 * @throws Exception
	 */
	
	String add(MeasurementBean measurement) throws Exception;
	
	/**
	 * List all possible measurement items.
	 * 
	 * @param locationLevel The level of the objects that the items apply to.
	 * @param type The measureement type ID, such as GT is 1, G is 2, VT is 3.
	 * @param userId The user whose item settings apply.
	 * @param language The language in which the measurement item names returned should be.
	 * @return A list of measurement items.
	 * @throws Exception
	 */
	
	List<MeasurementItem> listMeasurementItem (int locationLevel, int type, String userId, String language) throws Exception;
	
	/**
	 * List all strings/measurements in the format that is needed to display on the batch page.
	 * 
	 * @param batchId The batch id of the requested batch.
	 * @return A list of all strings/measurements.
	 * @throws Exception
	 */
	
	List<StringBatch> listMeasurementBatch (String batchId) throws Exception;
	
	/**
	 * Get the availble VT batch.
	 * @return The VT batch.
	 * @throws Exception
	 */
	
	StringBatch getVtBatch (String batchId) throws Exception;
	
	/**
	 * Get the G batch with same name, site id and plant id of input VT batch.
	 * @return The G batch.
	 * @throws Exception
	 */
	
	StringBatch getGBatchFromVtBatch (StringBatch vtBatch) throws Exception;
	
	/**
	 * List all string ID in the batch
	 * @return A list of the string ID in the batch
	 * @throws Exception
	 */
	
	List<String> listItemIdUsedInLastMeasurement (String batteryID) throws Exception;
	
	/**
	 * List the measurement dates of a string for the given measurement type.
	 * 
	 * @param stringId The ID of the string for which we want the measurement date(s) list
	 * @param tz The timezone to display the options displayItem
	 * @param measurementType The measurement type (GT , G or VT).
	 * @return a list of measurement Date:
	 * 	- value: sql date
	 *  - displayItem: Date according to the given Timezone 
	 * @throws Exception
	 */
	
	List<OptionsItem> listMeasurementDates(String stringId, TimeZone tz, int measurementType) throws Exception;
}
