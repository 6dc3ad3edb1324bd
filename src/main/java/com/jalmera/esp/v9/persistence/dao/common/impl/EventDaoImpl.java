/*
 * Implements the event DAO over EventBean. Reads create a bean, run one of its loading methods,
 * and return either the bean or the list it collected. Deletion and insertion go through static
 * EventBean methods.
 */
package com.jalmera.esp.v9.persistence.dao.common.impl;

import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.event.EventType;
import com.jalmera.esp.v9.persistence.dao.common.IEventDao;

import java.text.SimpleDateFormat;
import java.util.List;

public class EventDaoImpl implements IEventDao {

	@Override
	public List<EventBean> listEvent(String userId, String objectId, int type, String fromDate, String toDate, SimpleDateFormat sdfUser, String language) throws Exception {
		EventBean event = new EventBean();
		// The fourth argument to GetEventListByUserAndObject is always 0 here; only the other
		// filters come from the caller.
		event.GetEventListByUserAndObject(userId, objectId, type, 0, fromDate, toDate, sdfUser, language);
		return event.getEventList();
	}

	@Override
	public EventBean getEvent(String eventId, SimpleDateFormat sdfUser) throws Exception {
		EventBean event = new EventBean();
		event.DetailEventInfo(eventId, sdfUser);
		return event;
	}

	@Override
	public void AcknowledgeEvent(String eventId, String userId) throws Exception {

	}

	@Override
	public void deleteByObject(String objectId) throws Exception {
		new EventBean();
		EventBean.DeleteEventByObject(objectId);
	}

	@Override
	public String insert(int eventTypeId, String objectId, int objectLevel, String creatorId, String description) throws Exception {
		return EventBean.InsertEvent(eventTypeId, objectId, objectLevel, creatorId, description);
	}

	@Override
	public List<EventType> listEventType(String objectType, String language) throws Exception {
		EventBean event = new EventBean();
		// objectType arrives as text and is parsed to int first, so a non-numeric or null value
		// throws NumberFormatException before the list is built.
		event.BuildEventTypeList(Integer.parseInt(objectType), language);
		return event.getEventTypeList();
	}
}
