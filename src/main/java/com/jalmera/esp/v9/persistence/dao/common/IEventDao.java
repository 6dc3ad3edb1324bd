package com.jalmera.esp.v9.persistence.dao.common;

import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.event.EventType;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @class public interface IEventDao
 * 
 * This is Dao interface for Event
 */
public interface IEventDao {
	
	/**
	 * List events of the specific target object.
	 * @param targetId   the object id
	 * @param severity   the severity
	 * @param message   the events to match
	 * @param time   look back days
	 * @param objectTypeId   the object type id
	 * @param timeFormat   the format for date display
	 * @param languageId   the language id
	 * @return list of events
	 * @throws Exception
	 *           the exception
	 */
	List<EventBean> listEvent(final String targetId, final String objectTypeId, final int severity, final String message, final String time,
			final SimpleDateFormat timeFormat, final String languageId) throws Exception;
	
	/**
	 * get Event detail of the specific event.
	 * @param eventId.
	 *          the event id
	 * @return Event
	 * @throws Exception
	 *           the exception
	 */
	EventBean getEvent(final String eventId, final SimpleDateFormat timeFormat) throws Exception;
	
	/**
	 * delete event.
	 * @param objectId.
	 *          the object id
	 * @throws Exception
	 *           the exception
	 */
	void deleteByObject(final String objectId) throws Exception;
	
	/**
	 * insert event.
	 * @param eventTypeId   the event type id
	 * @param message   the event message
	 * @param severity   the severity
	 * @param userId   the user id
	 * @param targetId   the object id
	 * @return the event id of the new created one
	 * @throws Exception
	 *           the exception
	 */
	String insert(final int eventTypeId, final String message, final int severity, final String userId, final String targetId) throws Exception;
	
	/**
	 * acknowledge event.
	 * @param eventId.
	 *          the event id
	 * @param operator.
	 *          the operator of the event
	 * @throws Exception
	 *           the exception
	 */
	void AcknowledgeEvent(final String eventId, final String operator) throws Exception;
	
	/**
	 * List event type of the specific object.
	 * @param objectId   the target object type id
	 * @param languageId   the language id
	 * @return list of alert type
	 * @throws Exception the exception
	 */
	List<EventType> listEventType(final String objectId, final String languageId) throws Exception;
}
