package com.jalmera.esp.v9.persistence.dao.measurement;

import com.jalmera.esp.model.alarmlimit.AlarmItem;
import com.jalmera.esp.model.alarmlimit.AlarmLimitBean;

import java.util.List;

/**
 * An alert limit applies to one combination of object ID, object level and measurement type. The
 * level and type passed in must fit the kind of object the ID names. As the update note says, a
 * mismatched combination is not applied. startDate and endDate in list bound the period in which a
 * limit is effective.
 */
public interface IAlertLimitDao {
	
	/**
	 * List all alert limit on one object.
	 * 
	 * @param objectId Object ID: battery ID, string ID, site ID, plant ID
	 * @param objectLevel Object level: battery(1), string(2), site(3), plant(4)
	 * @param measurementType Measurement type: GT, G or VT
	 * @param startDate Effective start date
	 * @param endDate Effective end date
	 * @return The list of alert limit which each item contains: {SERIAL}, {ITEM}, {LIMIT}, {VALID SINCE}, {VALID UNTIL}, {ALARM LIMIT ID}
	 * @throws Exception
	 */
	List<AlarmLimitBean> list(String objectId, int objectLevel, int measurementType, String startDate, String endDate) throws Exception;
	
	/**
	 * List all alert item on one object based on an alert limit.
	 * 
	 * @param objectId Object ID: battery ID, string ID, site ID, plant ID
	 * @param objectLevel Object level: battery(1), string(2), site(3), plant(4)
	 * @param measurementType Measurement type: GT, G or VT
	 * @param languageCode
	 * @return The list of alert item which contains: alert item name, alert item value
	 * @throws Exception
	 */
	List<AlarmItem> listAlertItem(String objectId, int objectLevel, int measurementType, String languageCode) throws Exception;
	
	/**
	 * Add an alert limit on one object.
	 * 
	 * @param alarmLimit Alert limit to add
	 * @return The alert limit ID of the newly added alert limit
	 * @throws Exception
	 */
	String add(AlarmLimitBean alarmLimit) throws Exception;
	
	/**
	 * Modify an alert limit on one object. The alertLevel and measurementType must correspond to the object ID. For
	 * example, a VT for an object of string level is certainly wrong, while a battery level VT modified on a string
	 * object is also through and the modification will not take effect.
	 * 
	 * @param alarmLimit Modified alert limit
	 * @param objectId Object ID, it must match alertLevel and measurementType in alarmLimit.
	 * @throws Exception
	 */
	void update(AlarmLimitBean alarmLimit, String objectId) throws Exception;
	
	/**
	 * Delete an alert limit on one object.
	 * 
	 * @param alarmLimitId alarmLimitId ID of the alert limit which should be deleted
	 * @throws Exception
	 */
	void delete(String alarmLimitId) throws Exception;
	
	/**
	 * Get the alert limit.
	 * 
	 * @param objectId Object ID: battery ID, string ID, site ID, plant ID
	 * @param objectLevel Object level: battery(1), string(2), site(3), plant(4)
	 * @param measurementType Measurement type: GT, G or VT
	 * @param itemId alert item Id, such as alert item Id of battery temperature.
	 * @return The alert limit of objectId
	 * @throws Exception
	 */
	AlarmLimitBean getAlertLimit(String objectId, int objectLevel, int measurementType, int itemId) throws Exception;
}
