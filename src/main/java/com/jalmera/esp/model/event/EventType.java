/*
 * Serializable pair of an integer event type ID and its display name; a new object holds ID 0 and
 * name "", and the setters store values unchecked.
 */
package com.jalmera.esp.model.event;

import java.io.Serializable;

public class EventType implements Serializable {
	private static final long serialVersionUID = -2160948372554310827L;

	private int eventTypeID = 0;
	private String eventTypeName = "";

	public int getEventTypeID() {
		return eventTypeID;
	}

	public void setEventTypeID(int eventTypeID) {
		this.eventTypeID = eventTypeID;
	}

	public String getEventTypeName() {
		return eventTypeName;
	}

	public void setEventTypeName(String eventTypeName) {
		this.eventTypeName = eventTypeName;
	}
}
