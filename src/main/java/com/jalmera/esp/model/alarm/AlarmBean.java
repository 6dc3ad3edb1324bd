/*
 * Holds one alarm's attributes and also loads lists of alarms through an IAlarmDAO obtained from
 * DAOFactory. The DAO field starts null after the no-argument constructor, and each loading method
 * creates it on first use; the full constructor creates it at once, and setAlarmDAO can replace
 * it. GetAlarmListByObject and GetAlarmSnoozeList each reuse one list, clearing it and letting the
 * DAO refill it, so references returned earlier by the getters see the new contents.
 * DetailAlarmInfo copies one alarm's detail from the DAO onto this instance. setSkippedEnabled and
 * the two setSkippedDays overloads keep the snooze counters in step.
 */
package com.jalmera.esp.model.alarm;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.mobile.model.DataView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonView;

/*******************************************************************************
 * Class: 	AlarmBean
 * Notice:	This class load list of alarm and update alarm attribute.
 ********************************************************************************/

public class AlarmBean implements Serializable
{
	private static final long serialVersionUID = -1799602604027616771L;
	
	
	/**
	 * Only alarmID, alarmTypeID, alarmTime and measurementName carry Jackson annotations; alarmID
	 * is written under the name id and is tied to the AlertList view.
	 */
	@JsonProperty("id")
	@JsonView(DataView.AlertList.class)
	private String alarmID = "";
	private String originalAlarmID = "";
	@JsonProperty
	private int alarmTypeID = 0;
	private String alarmTypeName = "";
	private String objectID = "";
	private int objectLevel = 0;
	private int objectType = 0;
	@JsonProperty
	private String alarmTime = "";
	private String measurementID = "";
	private int measurementItemID = 0;
	@JsonProperty
	private String measurementName = "";
	private String measurementTime = "";
	
	private String userID = "";
	private String userName = "";
	
	private boolean acknowledged = false;
	private String acknowledgedTime = "";
	private String acknowledgedUserID = "";
	private String acknowledgedUserName = "";
	
	private String alarmDescription = "";
	private String alarmComment = "";
	
	private int limitType = 0;
	private float referenceValue = 0;
	private float highAlarmValue = 0;
	private float highWarningValue = 0;
	private float lowAlarmValue = 0;
	private float lowWarningValue = 0;
	private float measurementValue = 0;
	
	private boolean active = true;
	
	private String itemName = "";
	/**
	 * skipDays, skippedDays and skippedEnabled together form the snooze state;
	 * setSkippedEnabled(false) zeroes both day counts.
	 */
	private int skipDays = 0;
	private int skippedDays = 0;
	private boolean skippedEnabled = false;

	private ArrayList parentList = null;
	
	/**
	 * Filled by GetAlarmSnoozeList; it stays null until that method or setAlarmSnoozeList runs.
	 */
	private ArrayList alarmSnoozeList = null;
	
	private String startDate = "";
    private String endDate = "";
    private String ackStateName = "";
    private String aTypeName = "";
	
	private int alertType;
	/**
	 * alarmTypeId is a separate field from alarmTypeID. The constructor, DetailAlarmInfo and the
	 * accessors spelled with ID use alarmTypeID, while getAlarmTypeId and setAlarmTypeId read and
	 * write only this field.
	 */
	private int alarmTypeId;
	
	/**
	 * Result list of GetAlarmListByObject. It is created on first load and then reused, so it
	 * remains the same object across calls unless setAlarmList replaces it.
	 */
	private ArrayList alarmList = null;
	
	private String status = "";
	
	/**
	 * Null for instances built with the no-argument constructor; each DAO-backed method creates
	 * one through DAOFactory when it finds null.
	 */
	private IAlarmDAO alarmDAO = null;
	
	public AlarmBean()
	{
	}
	
	/**
	 * Builds a populated alarm and creates its DAO immediately, so later loading calls skip the
	 * lazy creation. Fields not in the argument list keep their declared defaults; for example,
	 * active stays true and objectType stays 0.
	 */
	public AlarmBean(String aid,
			int alarmType,
			String alarmTypeName,
			String objid,
			int oblevel,
			String alarmtime,
			String mid,
			int mitemid,
			String uid,
			String userName,
			boolean ifack,
			String acktime,
			String description)
	{
		this.alarmID = aid;
		this.alarmTypeID = alarmType;
		this.alarmTypeName = alarmTypeName;
		this.objectID = objid;
		this.objectLevel = oblevel;
		this.alarmTime = alarmtime;
		this.measurementID = mid;
		this.measurementItemID = mitemid;
		this.userID = uid;
		this.userName = userName;
		this.acknowledged = ifack;
		this.acknowledgedTime = acktime;
		this.alarmDescription = description;
		this.alarmDAO = DAOFactory.createAlarmDAO();
	}
	
	
	/**
	 * Asks the DAO for the name of an alarm type in the given language. Any failure is printed and
	 * rethrown unchanged, so callers still have to handle it.
	 */
	public String GetAlarmTypeNameByID(int typeid,String language) throws Exception
	{
		try
		{
			if(alarmDAO == null)
			{
				alarmDAO = DAOFactory.createAlarmDAO();
			}
			
			return alarmDAO.GetAlarmTypeName(typeid,language);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	
	/**
	 * Clears alarmList and passes the emptied list to the DAO, which fills it. The method returns
	 * nothing; the result is read through getAlarmList. Clearing first means alarms from a
	 * previous call never mix with the new ones.
	 */
	public void GetAlarmListByObject(final String objectId, final int hierarchyId, final int alarmType, final int alarmState, final int itemId, final String user, final String pass, final SimpleDateFormat format,final  String language) throws Exception
	{
		try
		{
			if(alarmList == null)
				alarmList = new ArrayList();
			alarmList.clear();
			
			if(alarmDAO == null)
			{
				alarmDAO = DAOFactory.createAlarmDAO();
			}
			alarmDAO.GetAlarmListByObject(alarmList, objectId, hierarchyId, alarmType, alarmState, itemId, user, pass, format,language);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	
	/**
	 * Runs the unfiltered load first, then filters. Matching entries are collected in a temporary
	 * list and copied back into alarmList instead of assigning a new list, so the object returned
	 * by getAlarmList stays the same. Example: with gettype true and four loaded alarms whose
	 * active flags are true, false, true, false, the list ends with the first and third.
	 */
	public void GetAlarmListByObject(final String objectId, final int hierarchyId, final int alarmType, final int alarmState, final int itemId, final String user, final String pass, final SimpleDateFormat format, final String language, boolean gettype) throws Exception
	{
		
		this.GetAlarmListByObject(objectId, hierarchyId, alarmType, alarmState, itemId, user, pass, format,language);
		
		// keep only the alarms whose active flag matches gettype
		ArrayList tmpList = new ArrayList();
		AlarmBean newBean = null;
		for(int i = 0; i < alarmList.size(); i ++)
		{
			// The cast assumes every element the DAO placed in the list is an AlarmBean; any other
			// type throws ClassCastException here, and this method has no catch around it.
			newBean = (AlarmBean) alarmList.get(i);
			if(gettype == newBean.isActive())
			{
				tmpList.add(alarmList.get(i));
			}
		}
		
		alarmList.clear();
		alarmList.addAll(tmpList);
	}
	
	
	/**
	 * Uses the same clear-then-fill pattern as GetAlarmListByObject, applied to alarmSnoozeList
	 * with no filter arguments.
	 */
	public void GetAlarmSnoozeList() throws Exception
	{
		try
		{
			if(alarmSnoozeList == null)
				alarmSnoozeList = new ArrayList();
			alarmSnoozeList.clear();
			
			if(alarmDAO == null)
			{
				alarmDAO = DAOFactory.createAlarmDAO();
			}
			
			alarmDAO.GetAlarmSnoozeList(alarmSnoozeList);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	
	public void UpdateSingleAlarmSnooze(String locationid, int alarmtypeid, int daysnum) throws Exception
	{
		try
		{
			// Unlike the other DAO-backed methods, this one always creates a fresh DAO and
			// overwrites the field, replacing any DAO supplied through setAlarmDAO.
			alarmDAO = DAOFactory.createAlarmDAO();
			
			alarmDAO.UpdateSingleAlarmSnooze(locationid,alarmtypeid,daysnum);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	
	public void AcknowledgeAlarm(String alarmID, String user,String comment) throws Exception
	{
		try
		{
			// A null or empty user makes the call a silent no-op: nothing reaches the DAO and no
			// exception is raised. alarmID and comment are not checked here.
			if (user == null || user.equals(""))
			{
				return;
			}

			if(alarmDAO == null)
			{
				alarmDAO = DAOFactory.createAlarmDAO();
			}
			alarmDAO.AcknowledgeAlarm(alarmID,user,comment);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	
	/**
	 * Loads one alarm through the DAO and copies its detail fields onto this instance.
	 */
	public void DetailAlarmInfo(final String alarmid,final SimpleDateFormat dateformat,final String language) throws Exception
	{
		try
		{
			if(alarmDAO == null)
			{
				alarmDAO = DAOFactory.createAlarmDAO();
			}
			
			AlarmBean newalarmBean = alarmDAO.GetAlarm(alarmid,dateformat,language);
			// alarmID is taken from the argument, not from the loaded bean. Fields such as
			// objectType, alarmComment, active, itemName and the snooze values are not copied and
			// keep what this instance already held. A null result from GetAlarm fails on the next
			// line with a NullPointerException, which the catch prints and rethrows.
			this.alarmID = alarmid;
			this.alarmTypeID = newalarmBean.alarmTypeID;
			this.alarmTypeName = newalarmBean.alarmTypeName;
			this.objectID = newalarmBean.objectID;
			this.objectLevel = newalarmBean.objectLevel;
			this.alarmTime = newalarmBean.alarmTime;
			this.measurementID = newalarmBean.measurementID;
			this.measurementItemID = newalarmBean.measurementItemID;
			this.userID = newalarmBean.userID;
			this.userName = newalarmBean.userName;
			this.acknowledged = newalarmBean.acknowledged;
			this.acknowledgedUserID = newalarmBean.acknowledgedUserID;
			this.acknowledgedUserName = newalarmBean.acknowledgedUserName;
			this.acknowledgedTime = newalarmBean.acknowledgedTime;
			this.alarmDescription = newalarmBean.alarmDescription;
			this.measurementName = newalarmBean.measurementName;
			this.referenceValue = newalarmBean.referenceValue;
			this.highAlarmValue = newalarmBean.highAlarmValue;
			this.highWarningValue = newalarmBean.highWarningValue;
			this.lowAlarmValue = newalarmBean.lowAlarmValue;
			this.lowWarningValue = newalarmBean.lowWarningValue;
			this.measurementValue = newalarmBean.measurementValue;
			this.measurementTime = newalarmBean.measurementTime;
			this.limitType = newalarmBean.limitType;
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	
	// whole days between the two dates, regardless of their order
	public int getIntervalDays(Date fDate, Date oDate)
	{
		// Swapping the dates keeps the difference from going negative. A null for either argument
		// throws NullPointerException at the after check.
		Date startday = fDate;
        Date endday = oDate;
        if(startday.after(endday)){
            Date cal = startday;
            startday = endday;
            endday = cal;
        }
         
        long sl = startday.getTime();
         
        long el = endday.getTime();
         
        long ei = el - sl;
         
        // Integer division drops partial days. Example: two times 60 hours apart differ by
        // 216,000,000 ms; dividing by 86,400,000 ms per day gives 2.5, which is returned as 2.
        return (int)(ei/(1000 * 60 * 60 * 24));
		
	}
	
	
	public boolean isAcknowledged()
	{
		return acknowledged;
	}
	public void setAcknowledged(boolean acknowledged)
	{
		this.acknowledged = acknowledged;
	}
	public String getAcknowledgedTime()
	{
		return acknowledgedTime;
	}
	public void setAcknowledgedTime(String acknowledgedTime)
	{
		this.acknowledgedTime = acknowledgedTime;
	}
	public String getAlarmDescription()
	{
		return alarmDescription;
	}
	public void setAlarmDescription(String alarmDescription)
	{
		this.alarmDescription = alarmDescription;
	}
	public String getAlarmID()
	{
		return alarmID;
	}
	public void setAlarmID(String alarmID)
	{
		this.alarmID = alarmID;
	}
	
	public String getAlarmTime()
	{
		return alarmTime;
	}
	
	
	public void setAlarmTime(String alarmTime)
	{
		this.alarmTime = alarmTime;
	}
	
	public int getAlarmTypeID()
	{
		return alarmTypeID;
	}
	public void setAlarmTypeID(int alarmTypeID)
	{
		this.alarmTypeID = alarmTypeID;
	}
	public String getAlarmTypeName()
	{
		return alarmTypeName;
	}
	public void setAlarmTypeName(String alarmTypeName)
	{
		this.alarmTypeName = alarmTypeName;
	}
	public String getMeasurementID()
	{
		return measurementID;
	}
	public void setMeasurementID(String measurementID)
	{
		this.measurementID = measurementID;
	}
	public String getObjectID()
	{
		return objectID;
	}
	public void setObjectID(String objectID)
	{
		this.objectID = objectID;
	}
	public int getObjectLevel()
	{
		return objectLevel;
	}
	public void setObjectLevel(int objectLevel)
	{
		this.objectLevel = objectLevel;
	}
	public String getUserID()
	{
		return userID;
	}
	public void setUserID(String userID)
	{
		this.userID = userID;
	}
	/**
	 * Returns the live list that the loading methods clear and refill, or null before the first
	 * load.
	 */
	public ArrayList getAlarmList()
	{
		return alarmList;
	}
	public String getUserName()
	{
		return userName;
	}
	public void setUserName(String userName)
	{
		this.userName = userName;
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
	
	public String getAckStateName() {
		return ackStateName;
	}
	public void setAckStateName(String ackStateName) {
		this.ackStateName = ackStateName;
	}
	
	public String getATypeName() {
		return aTypeName;
	}
	public void setATypeName(String typeName) {
		aTypeName = typeName;
	}
	
	
	public IAlarmDAO getAlarmDAO()
	{
		return alarmDAO;
	}
	
	/**
	 * Lets a caller supply the DAO used by the lazy-creation methods; UpdateSingleAlarmSnooze
	 * still replaces it with a new one.
	 */
	public void setAlarmDAO(IAlarmDAO alarmDAO)
	{
		this.alarmDAO = alarmDAO;
	}
	public float getHighAlarmValue()
	{
		return highAlarmValue;
	}
	public void setHighAlarmValue(float highAlarmValue)
	{
		this.highAlarmValue = highAlarmValue;
	}
	public float getHighWarningValue()
	{
		return highWarningValue;
	}
	public void setHighWarningValue(float highWarningValue)
	{
		this.highWarningValue = highWarningValue;
	}
	public int getLimitType()
	{
		return limitType;
	}
	public void setLimitType(int limitType)
	{
		this.limitType = limitType;
	}
	public float getLowAlarmValue()
	{
		return lowAlarmValue;
	}
	public void setLowAlarmValue(float lowAlarmValue)
	{
		this.lowAlarmValue = lowAlarmValue;
	}

	public float getLowWarningValue()
	{
		return lowWarningValue;
	}
	public void setLowWarningValue(float lowWarningValue)
	{
		this.lowWarningValue = lowWarningValue;
	}
	public String getMeasurementName()
	{
		return measurementName;
	}
	public void setMeasurementName(String measurementName)
	{
		this.measurementName = measurementName;
	}
	
	public float getReferenceValue()
	{
		return referenceValue;
	}
	public void setReferenceValue(float referenceValue)
	{
		this.referenceValue = referenceValue;
	}
	public void setAlarmList(ArrayList alarmList)
	{
		this.alarmList = alarmList;
	}
	public float getMeasurementValue()
	{
		return measurementValue;
	}
	public void setMeasurementValue(float measurementValue)
	{
		this.measurementValue = measurementValue;
	}
	
	public String getMeasurementTime()
	{
		return measurementTime;
	}
	public void setMeasurementTime(String measurementTime)
	{
		this.measurementTime = measurementTime;
	}
	public String getAcknowledgedUserID()
	{
		return acknowledgedUserID;
	}
	public void setAcknowledgedUserID(String acknowledgedUserID)
	{
		this.acknowledgedUserID = acknowledgedUserID;
	}
	public String getAcknowledgedUserName()
	{
		return acknowledgedUserName;
	}
	public void setAcknowledgedUserName(String acknowledgedUserName)
	{
		this.acknowledgedUserName = acknowledgedUserName;
	}
	public boolean isActive()
	{
		return active;
	}
	public void setActive(boolean active)
	{
		this.active = active;
	}

	public String getAlarmComment()
	{
		return alarmComment;
	}

	public void setAlarmComment(String alarmComment)
	{
		this.alarmComment = alarmComment;
	}

	public int getObjectType()
	{
		return objectType;
	}
	
	
	/**
	 * Derives a display name from the numeric objectType through Utility, so it follows whatever
	 * setObjectType last stored.
	 */
	public String getObjectTypeName()
	{
		return Utility.GetObjectTypeName(objectType);
	}

	
	public void setObjectType(int objectType)
	{
		this.objectType = objectType;
	}

	public int getMeasurementItemID()
	{
		return measurementItemID;
	}

	public void setMeasurementItemID(int measurementItemID)
	{
		this.measurementItemID = measurementItemID;
	}

	public String getItemName()
	{
		return itemName;
	}

	public void setItemName(String itemName)
	{
		this.itemName = itemName;
	}

	public ArrayList getParentList()
	{
		return parentList;
	}

	public void setParentList(ArrayList parentList)
	{
		this.parentList = parentList;
	}

	public int getSkipDays()
	{
		return skipDays;
	}

	public void setSkipDays(int skipDays)
	{
		this.skipDays = skipDays;
	}

	public int getSkippedDays()
	{
		return skippedDays;
	}

	/**
	 * Computes skippedDays from a snooze log date instead of taking a count, measuring whole days
	 * from that date to the current time. A null date leaves the count at 0. Example: a log date
	 * 3.5 days in the past gives 3.
	 */
	public void setSkippedDays(Date snoozelogDate)
	{
		int number = 0;
		
		if(snoozelogDate != null)
		{
			Date newDate = new Date(snoozelogDate.getTime());
			Date currentDate = new Date();
			
			number = this.getIntervalDays(newDate, currentDate);
		}
		
		this.skippedDays = number;
	}

	public boolean isSkippedEnabled()
	{
		return skippedEnabled;
	}

	/**
	 * Turning snooze off also zeroes skipDays and skippedDays, so call this before setSkipDays or
	 * setSkippedDays when setting all of them. Turning it on leaves the counts untouched.
	 */
	public void setSkippedEnabled(boolean skippedEnabled)
	{
		this.skippedEnabled = skippedEnabled;
		
		if(!this.skippedEnabled)
		{
			this.skipDays = 0;
			this.skippedDays = 0;
		}
		
	}
	
	
	public ArrayList getAlarmSnoozeList()
	{
		return alarmSnoozeList;
	}

	public void setAlarmSnoozeList(ArrayList alarmSnoozeList)
	{
		this.alarmSnoozeList = alarmSnoozeList;
	}

	
	/**
	 * Stores the count exactly as given, unlike the Date overload, which computes it from the
	 * current time.
	 */
	public void setSkippedDays(int skippedDays)
	{
		this.skippedDays = skippedDays;
	}
	
	public int getAlertType()
	{
		return alertType;
	}

	
	public void setAlertType(int alertType)
	{
		this.alertType = alertType;
	}
	
	public String getOriginalAlarmID()
	{
		return originalAlarmID;
	}

	public void setOriginalAlarmID(String originalAlarmID)
	{
		this.originalAlarmID = originalAlarmID;
	}

	public String getStatus()
	{
		return status;
	}
	public void setStatus(String status)
	{
		this.status = status;
	}

	/**
	 * Get alarmTypeId.
	 * 
	 * @return alarmTypeId
	 */
	public int getAlarmTypeId()
	{
		return alarmTypeId;
	}

	/**
	 * Set alarmTypeId.
	 * 
	 * @param alarmTypeId
	 */
	public void setAlarmTypeId(int alarmTypeId)
	{
		this.alarmTypeId = alarmTypeId;
	}

	
	
}
