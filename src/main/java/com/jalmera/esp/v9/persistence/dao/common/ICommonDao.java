package com.jalmera.esp.v9.persistence.dao.common;

import com.jalmera.esp.model.alarm.AlarmType;
import com.jalmera.esp.model.common.DataSource;
import com.jalmera.esp.model.event.EventType;
import com.jalmera.esp.model.measurement.MeasurementItem;
import com.jalmera.esp.model.user.Carrier;

import java.util.List;

/**
 * @class public interface ICommonDao
 * 
 * This is Dao interface for Common
 */
public interface ICommonDao {
	
	/**
	 * List event type of the specific object.
	 * @param objectType   the target object type id
	 * @param languageId   the language id
	 * @return list of alert type
	 * @throws Exception the exception
	 */
	List<EventType> listEventType(final int objectType, final String languageId) throws Exception;
	
	/**
	 * List alert type.
	 * @param languageId   the language id
	 * @return list of alert type
	 * @throws Exception the exception
	 */
	List<AlarmType> listAlertType(final String languageId) throws Exception;
	
	/**
	 * List measurement item of the specific target object.
	 * @param targetId   the object id
	 * @param type   the measuremetn item type
	 * @param languageId   the languageId
	 * @return list of measurement item
	 * @throws Exception the exception
	 */
	List<MeasurementItem> listMeasurementItem(final String targetId, final String type, final String languageId) throws Exception;
	
	/**
	 * Get name of alert type.
	 * @param alertTypeId   the alert type id
	 * @param languageId   the language id
	 * @throws Exception the exception
	 */
	String GetAlertTypeNameById(final int alertTypeId, final String languageId) throws Exception;
	
	/**
	 * List mobile carrier.
	 * @return list of mobile carrier
	 * @throws Exception the exception
	 */
	List<Carrier> listMobileCarrier() throws Exception;
	
	/**
	 * Load a data source for the user.
	 * @param userID   the user id
	 * @param dsCode   the data source code
	 * @throws Exception the exception
	 */
	DataSource loadDataSource(String userID, String dsCode) throws Exception;
}
