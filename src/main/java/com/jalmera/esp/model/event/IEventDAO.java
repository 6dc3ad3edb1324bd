/*
 * Defines the event data operations: fetching one event or a filtered list, inserting and
 * acknowledging events, deleting the events of an object, and looking up event types by object
 * level and language. List methods fill a caller-supplied ArrayList instead of returning one, and
 * every method declares a plain Exception.
 */
package com.jalmera.esp.model.event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public interface IEventDAO
{
	EventBean GetEvent(String eventID, SimpleDateFormat timezone) throws Exception;

	void GetEventListByUserAndObject(ArrayList list, String userID, String objectID, int type, int state, String startTime, String endTime, SimpleDateFormat timezone, String language)
			throws Exception;

	String InsertEvent(int eventTypeID, String objectID, int objectLevel, String eventTime, String measurementID, String byUserID, String toUserID, String eventDescription) throws Exception;

	void DeleteEventByObject(String objectID) throws Exception;

	void AcknowledgeEvent(String eventID, String userID) throws Exception;

	void GetEventTypeList(ArrayList list, int objectLevel, String language) throws Exception;

	String GetEventTypeName(int eventTypeID, String language) throws Exception;
}
