/*
 * Holds one event's fields for display and insertion, and also acts as a query helper that fills
 * its own eventList and eventTypeList through an IEventDAO obtained from DAOFactory. Instance
 * methods create the DAO lazily, since only the full constructor sets it. Each list method clears
 * and refills the same list, so references taken earlier see the new contents. DetailEventInfo
 * copies a DAO-loaded event into this bean, and Insert stores the DAO-returned id in eventID. The
 * static methods InsertEvent, DeleteEventByObject and CreateAlertClearedEvent each obtain their
 * own DAO and need no instance.
 */
package com.jalmera.esp.model.event;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import com.jalmera.esp.common.Constant;

public class EventBean implements Serializable{

	private static final long serialVersionUID = -4728454621249012427L;
	private	String	eventID					= "";
	private	int		eventTypeID				= 0;
	private	String	eventTypeName			= "";
	private	String	objectID				= "";
	private	int		objectLevel				= 0; 
	private	String	eventTime				= "";
	private	String	MeasurementID			= ""; 
	private	String	byUserID				= ""; 
	private	String	byUserName				= ""; 
	private	String	toUserID				= "";
	private	String	toUserName				= "";
	private	boolean	acknowledged			= false;
	private	String	acknowledgedTime		= "";
	private	String	eventDescription		= "";
	/**
	 * Both lists stay null until BuildEventTypeList or GetEventListByUserAndObject first runs, so
	 * getEventList and getEventTypeList return null before then.
	 */
	private ArrayList eventList				= null;  
	private ArrayList eventTypeList			= null;
	private String startDate = "";
	private String endDate = "";
	private String eTypeName = "";
	/**
	 * Set by the parameterized constructor. The no-arg constructor leaves it null, and each
	 * DAO-using instance method creates it on first use.
	 */
	private IEventDAO eventDAO				= null;
	
	public EventBean(){
		
	}
	
	/** 
	 * constructor
	 **/
	public EventBean(String EventID, 
					 int EventTypeID, 
					 String EventTypeName, 
					 String ObjectID, 
					 int ObjectLevel,
					 String EventTime, 
					 String MeasurementID, 
					 String byUserID,
					 String ByUserName, 
					 String ToUserID,
					 String ToUserName, 
					 boolean Acknowledged, 
					 String AcknowledgedTime, 
					 String EventDescription){
		this.eventID			= EventID;
		this.eventTypeID		= EventTypeID;
		this.eventTypeName		= EventTypeName;
		this.objectID			= ObjectID;
		this.objectLevel		= ObjectLevel; 
		this.eventTime			= EventTime;
		this.MeasurementID		= MeasurementID; 
		this.byUserID			= byUserID; 
		this.byUserName			= ByUserName; 
		this.toUserID			= ToUserID;
		this.toUserName			= ToUserName;
		this.acknowledged		= Acknowledged;
		this.acknowledgedTime	= AcknowledgedTime;
		this.eventDescription	= EventDescription;
		
		// Created eagerly here, whereas beans made by the no-arg constructor get their DAO lazily.
		this.eventDAO = DAOFactory.createEventDAO(); 
		
	}
	
	/**
	 * Build list which contains event type 
	 * @param level
	 * @param language
	 * @throws Exception
	 */
	public void BuildEventTypeList(int level, String language) throws Exception{
		
		try {	
			if (eventDAO == null) {
				eventDAO = DAOFactory.createEventDAO();
			}
			if(eventTypeList == null){
				eventTypeList = new ArrayList();
			}
			// Clearing the reused list keeps entries from a previous level or language from mixing
			// with the new ones; the DAO is handed this list to fill rather than returning one.
			eventTypeList.clear();
			eventDAO.GetEventTypeList(eventTypeList, level, language);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return ;
	}
	
	/** 
	 * 
	 * @param eventTypeID
	 * @param language
	 * @return event type name
	 * @throws Exception
	 */
	public String GetEventTypeNameByID(int eventTypeID, String language) throws Exception{
		try{
			if (eventDAO == null) {
				eventDAO = DAOFactory.createEventDAO();
			}
			// The name comes straight from the DAO for this id and language; the list built by
			// BuildEventTypeList is not consulted.
			return eventDAO.GetEventTypeName(eventTypeID, language);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	/** 
	 * Fills the event list
	 * @param userID
	 * @param objectID
	 * @throws Exception
	 */
	public void GetEventListByUserAndObject(String userID, String objectID, int objectLevel, int status, String startDate, String endDate, SimpleDateFormat serverFormat, String langDir) throws Exception{
		try{
			if (eventDAO == null) {
				eventDAO = DAOFactory.createEventDAO();
			}
			if(eventList == null){
				eventList = new ArrayList();
			}
			// Results from an earlier filter are dropped before the DAO fills the list for the new
			// user, object, status and date range.
			eventList.clear();
			eventDAO.GetEventListByUserAndObject(eventList,userID,objectID,objectLevel,status,startDate, endDate, serverFormat,langDir);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	/** 
	 * Delete event by object
	 * @param objectID
	 * @throws Exception
	 */
	public static void DeleteEventByObject(String objectID) throws Exception{
		try{
			
			// Uses its own DAO so it can run without a bean; errors are rethrown without printing
			// a stack trace.
			IEventDAO eventDAO = DAOFactory.createEventDAO();
			eventDAO.DeleteEventByObject(objectID);
			
		}catch(Exception e){
			throw e;
		}
	}
	
	public static void CreateAlertClearedEvent(String alertObjectID, int oldAlertState, String alertDescription) {
		String tmp = "";
		// The prefix depends on the old state: 1 or -1 gives "Warning Cleared: ", 2 or -2 gives
		// "Alarm Cleared: ", and any other value gives no prefix. For example, state -2 with "Temp
		// high" produces "Alarm Cleared: Temp high".
		if(oldAlertState == 1 || oldAlertState == -1) {
			tmp = "Warning Cleared: ";
		} else if(oldAlertState == 2 || oldAlertState == -2) {
			tmp = "Alarm Cleared: ";
		}
		tmp += alertDescription;
		// Failures are printed and swallowed, so callers get no signal that the event was not
		// written.
		try {
			InsertEvent(Constant.EVENT_TYPE_ALARM_CLEARED, alertObjectID, 5, "00000000-0000-0000-0000-000000000000", tmp);
		} catch(Exception e) {
			//don't rethrow, only print the error
			e.printStackTrace();
		}
	}
	
	public static String InsertEvent(int eventTypeID, String objectID, int objectLevel, String userID, String eventDescription) throws Exception{
		try{
			Date d = new Date();
			SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

			IEventDAO eventDAO = DAOFactory.createEventDAO();
			// Empty strings fill the event time, measurement id and to-user slots that Insert
			// fills from fields; the value returned is the event id produced by the DAO.
			return eventDAO.InsertEvent(eventTypeID, objectID,objectLevel,"","",userID,"",eventDescription);
		}catch(Exception e){
			throw e;
		}
		
	}
	
	/** 
	 * acknowledge event
	 * @param eventID
	 * @param byUserID
	 * @throws Exception
	 */
	public void AcknowledgeEvent(String eventID, String byUserID) throws Exception{
		try{
			if (eventDAO == null) {
				eventDAO = DAOFactory.createEventDAO();
			}			
			// A null or empty byUserID makes the call do nothing and raise no error.
			if (byUserID == null || byUserID.equals("")){
			}
			else{
				eventDAO.AcknowledgeEvent(eventID,byUserID);
			}
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	public void DetailEventInfo(String eventID, SimpleDateFormat serverFormat) throws Exception{
		try{
			if (eventDAO == null) {
				eventDAO = DAOFactory.createEventDAO();
			}	
			// eventID comes from the argument and the rest from the loaded bean. A null result
			// from GetEvent raises NullPointerException at the first field copy, which is printed
			// and rethrown.
			EventBean event = eventDAO.GetEvent(eventID,serverFormat);
			this.eventID			= eventID;
			this.eventTypeID		= event.eventTypeID;
			this.eventTypeName		= event.eventTypeName;
			this.objectID			= event.objectID;
			this.objectLevel		= event.objectLevel; 
			this.eventTime			= event.eventTime;
			this.MeasurementID		= event.MeasurementID; 
			this.byUserID			= event.byUserID; 
			this.byUserName			= event.byUserName; 
			this.toUserID			= event.toUserID;
			this.toUserName			= event.toUserName;
			this.acknowledged		= event.acknowledged;
			this.acknowledgedTime	= event.acknowledgedTime;
			this.eventDescription	= event.eventDescription;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	public void Insert() throws Exception{
		try{
			if (eventDAO == null) {
				eventDAO = DAOFactory.createEventDAO();
			}
	
			// Passes this bean's fields in the DAO's parameter order and replaces eventID with the
			// id the DAO returns.
			this.eventID = eventDAO.InsertEvent(this.eventTypeID, this.objectID, 
					this.objectLevel, this.eventTime, this.MeasurementID,
					this.byUserID, this.toUserID, this.eventDescription);
			
		}catch(Exception e){
			throw e;
		}
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}

	public void setAcknowledged(boolean acknowledged) {
		this.acknowledged = acknowledged;
	}

	public String getAcknowledgedTime() {
		return acknowledgedTime;
	}

	public void setAcknowledgedTime(String acknowledgedTime) {
		this.acknowledgedTime = acknowledgedTime;
	}

	public String getEventDescription() {
		return eventDescription;
	}

	public void setEventDescription(String eventDescription) {
		this.eventDescription = eventDescription;
	}

	public String getEventID() {
		return eventID;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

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

	public String getMeasurementID() {
		return MeasurementID;
	}

	public void setMeasurementID(String measurementID) {
		MeasurementID = measurementID;
	}

	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public int getObjectLevel() {
		return objectLevel;
	}

	public void setObjectLevel(int objectLevel) {
		this.objectLevel = objectLevel;
	}

	public String getByUserID() {
		return byUserID;
	}

	public void setByUserID(String byUserID) {
		this.byUserID = byUserID;
	}

	public String getByUserName() {
		return byUserName;
	}

	public void setByUserName(String byUserName) {
		this.byUserName = byUserName;
	}

	public String getToUserID() {
		return toUserID;
	}

	public void setToUserID(String toUserID) {
		this.toUserID = toUserID;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public ArrayList getEventList() {
		return eventList;
	}
	
	public ArrayList getEventTypeList() {
		return eventTypeList;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getETypeName() {
		return eTypeName;
	}

	public void setETypeName(String tName) {
		eTypeName = tName;
	}
	
	
}
