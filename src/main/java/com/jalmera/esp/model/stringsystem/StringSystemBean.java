/*
 * Holds one string system's descriptive and rated settings, loads and saves them through a
 * string-system DAO from DAOFactory, and fills several lists on demand: alarm items, default alarm
 * limits, strings, contacts and access control. Each Build method creates its target list if
 * needed, clears it, then fetches into it by this.objectID. objectID must therefore be set first,
 * through the full constructor, setStringSystemID, DetailStringSystemInfo or Insert. The list
 * getters return null until the matching Build method has run or a setter supplies a list. The
 * interval getters convert their stored strings on every read, so a set followed by a get does not
 * return the same text.
 */
package com.jalmera.esp.model.stringsystem;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.mobile.model.SystemObjectView;
import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.accesscontrol.AccessControlBean;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.alarmlimit.AlarmItem;
import com.jalmera.esp.model.alarmlimit.AlarmLimitBean;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.string.StringService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.ListIterator;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonView;
import com.jalmera.esp.common.Constant;

/**
 * Extends SystemObject and uses its inherited objectID, parentID and objectName fields as this
 * system's ID, site ID and name; the accessors getStringSystemID, getSiteID and
 * getStringSystemName read those fields.
 */
public class StringSystemBean extends SystemObject implements Serializable 
{
	private static final long serialVersionUID = -2607393965584503131L;
	/**
	 * Fields carrying this JsonView are written by Jackson only when the active serialization view
	 * is SystemObjectView.StringSystemDetail or a subtype of it.
	 */
	@JsonView(SystemObjectView.StringSystemDetail.class)
	private String roomNumber = "";
	private int enclosureTypeID;
	private String enclosureTypeName;
	private int batteryTypeID;
	private String batteryTypeName;
	private float ratedVoltage;
	private float ratedConductance;
	private float ratedCapacity;
	private int numberOfLocation;
	private int numberOfString;
	/**
	 * Written to JSON as "description"; it is the same field the full constructor fills from
	 * stringSystemDescription and that Insert and Update persist.
	 */
	@JsonProperty("description")
	@JsonView(SystemObjectView.StringSystemDetail.class)
	private String stringSystemDescription = "";
	/**
	 * Written to JSON under the name "modelNumber", although the constructor, the DAO calls and
	 * getsecondaryID all treat it as secondaryID.
	 */
	@JsonProperty("modelNumber")
	@JsonView(SystemObjectView.StringSystemDetail.class)
	private String secondaryID = "";
	/**
	 * Passed to the DAO by Insert and Update and copied by DetailStringSystemInfo, but
	 * InsertDirectly does not send it.
	 */
	@JsonView(SystemObjectView.StringSystemDetail.class)
	private int testInterval = 0;
	/**
	 * Kept exactly as given to setVoltageInterval; only getVoltageInterval converts it, dividing
	 * by 60.
	 */
	@JsonView(SystemObjectView.StringSystemDetail.class)
	private String voltageInterval = "";
	@JsonView(SystemObjectView.StringSystemDetail.class)
	private String conductanceInterval = "";

	@JsonView(SystemObjectView.StringSystemDetail.class)
	private String dataSource = "";
	
	/**
	 * No method here reads or changes this apart from its own getter and setter.
	 */
	private int itemCount = 0;
	
	/**
	 * Filled by BuildStringList; it stays null until that runs.
	 */
	private ArrayList stringList = null;
	private ArrayList lastMesaurement = null;
	
	/**
	 * Filled by BuildAlarmLimitList, which sorts limits by applicableTo: 1 goes to the system
	 * list, 2 to the string list and 3 to the battery list.
	 */
	private ArrayList stringSystemDefaultAlarmLimitList = null;
	private ArrayList stringDefaultAlarmLimitList = null;
	private ArrayList batteryDefaultAlarmLimitList = null;
	
	/**
	 * Filled by BuildAlarmItemList with the same 1/2/3 applicableTo split as the alarm limit
	 * lists.
	 */
	private ArrayList stringSystemAlarmItemList = null;
	private ArrayList stringAlarmItemList = null;
	private ArrayList batteryAlarmItemList = null;
	
	/**
	 * Filled by BuildContactList from the DAO's contact list, split by contact type 1 or 2.
	 */
	private ArrayList contactList = null;
	private ArrayList notificationContactList = null;
	
	/**
	 * Counterparts of the contact lists, filled by BuildNotContactList from
	 * GetNotStringSystemContactList.
	 */
	private ArrayList notContactList = null;
	private ArrayList notNotificationContactList = null;
	private ArrayList accessControlList = null;
	
	/**
	 * Per-user access result reused across calls to BuildAccessControl(String); it is cleared
	 * before each fill instead of being replaced.
	 */
	private AccessControlBean acb = null;
	
	/**
	 * Every persistence method re-creates this through DAOFactory when it is null, so those
	 * methods do not depend on the constructor having set it.
	 */
	private IStringSystemDAO stringSystemDAO = null;

	public StringSystemBean()
	{
		super();
		// object type 3: string system
		super.setObjectType(Constant.STRING_SYSTEM_TYPE);
		
		if (this.stringSystemDAO == null)
			this.stringSystemDAO = DAOFactory.createStringSystemDAO();
	}

	/**
	 * Unlike DetailStringSystemInfo, this leaves testInterval at 0 and the interval strings and
	 * dataSource empty.
	 */
	public StringSystemBean(String stringSystemID, String siteID, String stringSystemName, String secondaryID, String roomNumber,
							int enclosureTypeID, String enclosureTypeName, int batteryTypeID, String batteryTypeName,
							float ratedVoltage, float ratedConductance, float ratedCapacity,
							int numberOfLocation, int numberOfString, String stringSystemDescription)
	{
		super();
		// object type 3: string system
		super.setObjectType(Constant.STRING_SYSTEM_TYPE);
		
		// ID and name are assigned both to the inherited fields and through the superclass
		// setters, matching setStringSystemID; the site ID goes only into parentID.
		this.objectID = stringSystemID;
		super.setObjectID(stringSystemID);
		this.parentID = siteID;
		this.objectName = stringSystemName;
		super.setObjectName(stringSystemName);
		this.secondaryID = secondaryID;
		this.roomNumber = roomNumber;
		this.enclosureTypeID = enclosureTypeID;
		this.enclosureTypeName = enclosureTypeName;
		this.batteryTypeID = batteryTypeID;
		this.batteryTypeName = batteryTypeName;
		this.ratedVoltage = ratedVoltage;
		this.ratedConductance = ratedConductance;
		this.ratedCapacity = ratedCapacity;
		this.numberOfLocation = numberOfLocation;
		this.numberOfString = numberOfString;
		this.stringSystemDescription = stringSystemDescription;

		this.stringSystemDAO = DAOFactory.createStringSystemDAO();
	}

	/**
	 * Splits the alarm items for this system into the three applicableTo lists; items with any
	 * other applicableTo value are dropped. The items are fetched into a local list before any are
	 * added, so if the service throws, the three lists stay empty because they were already
	 * cleared. Exceptions are printed and rethrown.
	 */
	public void BuildAlarmItemList(int operatingStatus) throws Exception
	{
		try 
		{
			if (this.stringSystemAlarmItemList == null)
				this.stringSystemAlarmItemList = new ArrayList();

			if (this.stringAlarmItemList == null)
				this.stringAlarmItemList = new ArrayList();

			if (this.batteryAlarmItemList == null)
				this.batteryAlarmItemList = new ArrayList();

			this.stringSystemAlarmItemList.clear();
			this.stringAlarmItemList.clear();
			this.batteryAlarmItemList.clear();
			
			ArrayList list = new ArrayList();
			// The language argument is always "en" here, whereas BuildAlarmLimitList takes its
			// language from the caller.
			AlarmLimitService.getAlarmItemList(this.objectID, list, operatingStatus, "en");
			ListIterator li = list.listIterator();
			
			while (li.hasNext())
			{
				Object obj = li.next();
				AlarmItem alarmItem = (AlarmItem)obj;
				
				// applicable to: 1 string system, 2 string, 3 battery
				switch (alarmItem.getApplicableTo())
				{
				case 1:
					this.stringSystemAlarmItemList.add(alarmItem);
					break;
				case 2:
					// Item 20 is left out only for applicableTo 2. For example, ID 20 with
					// applicableTo 2 is skipped, ID 21 with applicableTo 2 is added, and ID 20
					// with applicableTo 1 or 3 still lands in its list.
					if (alarmItem.getAlarmItemID() != 20)
					{
						this.stringAlarmItemList.add(alarmItem);
					}
					break;
				case 3:
					this.batteryAlarmItemList.add(alarmItem);
					break;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Reloads this object in place from the bean the DAO returns for stringSystemID. Only the
	 * fields copied below change; the interval strings, dataSource, itemCount and all built lists
	 * keep their current values. If the DAO returned null, the first field read would throw
	 * NullPointerException after objectID has already been reassigned.
	 */
	public void DetailStringSystemInfo(String stringSystemID) throws Exception
	{
		try 
		{
			if (this.stringSystemDAO == null)
				this.stringSystemDAO = DAOFactory.createStringSystemDAO();
			
			StringSystemBean stringSystemBean = stringSystemDAO.GetStringSystem(stringSystemID);

			// Only the objectID field is assigned here, whereas the constructor and
			// setStringSystemID also call super.setObjectID.
			this.objectID = stringSystemID;
			
			this.parentID = stringSystemBean.parentID;
			this.objectName = stringSystemBean.objectName;
			
			this.secondaryID = stringSystemBean.secondaryID;
			this.roomNumber = stringSystemBean.roomNumber;
			this.enclosureTypeID = stringSystemBean.enclosureTypeID;
			this.enclosureTypeName = stringSystemBean.enclosureTypeName;
			this.batteryTypeID = stringSystemBean.batteryTypeID;
			this.batteryTypeName = stringSystemBean.batteryTypeName;
			this.ratedVoltage = stringSystemBean.ratedVoltage;
			this.ratedConductance = stringSystemBean.ratedConductance;
			this.ratedCapacity = stringSystemBean.ratedCapacity;
			this.numberOfLocation = stringSystemBean.numberOfLocation;
			this.numberOfString = stringSystemBean.numberOfString;
			this.stringSystemDescription = stringSystemBean.stringSystemDescription;
			this.testInterval = stringSystemBean.testInterval;
			
			// Domain name and alarm counters live in SystemObject, so they are copied through its
			// getters and setters rather than as direct fields.
			this.setDomainName(stringSystemBean.getDomainName());
			
			this.setAlarmState(stringSystemBean.getAlarmState());
			this.setNumberOfAlarm(stringSystemBean.getNumberOfAlarm());
			this.setNumberOfWarning(stringSystemBean.getNumberOfWarning());
			this.setNumberOfAcknowledged(stringSystemBean.getNumberOfAcknowledged());
		} 
		catch (Exception e) 
		{
			throw e;
		}
	}

    /**
     * Replaces the contents of stringList with what StringService returns for this system; calling
     * it again does not duplicate entries, because the list is cleared first.
     */
    public void BuildStringList() throws Exception
	{
		try 
		{
			if (this.stringList == null)
				this.stringList = new ArrayList();
			
			this.stringList.clear();
			StringService.GetStringList(this.stringList, this.objectID);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Same clear-then-fill pattern for the access control entries attached to this system's
	 * objectID.
	 */
	public void BuildAccessControlList() throws Exception
	{
		try 
		{
			if (this.accessControlList == null)
				this.accessControlList = new ArrayList();
			
			this.accessControlList.clear();
			AccessControlService.BuildAccessControlListByObject(this.accessControlList, this.objectID);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Fills the reused acb for the given user on this system; Clear() runs first so that values
	 * from an earlier user cannot remain.
	 */
	public void BuildAccessControl(String userID) throws Exception
	{
		try 
		{
			if (this.acb == null)
				this.acb = new AccessControlBean();
			
			this.acb.Clear();
			AccessControlService.BuildAccessControlByUserAndObject(this.acb, this.objectID, userID);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Fills a bean supplied by the caller instead of acb; the bean is not cleared here, so the
	 * caller must pass a fresh or cleared bean.
	 */
	public void BuildAccessControl(AccessControlBean acb, String userID) throws Exception
	{
		try 
		{
			AccessControlService.BuildAccessControlByUserAndObject(acb, this.objectID, userID);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Same lookup as the overload above, but for the objectID passed in rather than this system's,
	 * leaving this object's state untouched.
	 */
	public void CheckUpperAccess(AccessControlBean acb, String objectID, String userID) throws Exception
	{
		try {
			AccessControlService.BuildAccessControlByUserAndObject(acb, objectID, userID);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Loads this system's contacts into a temporary list, then routes type 1 to contactList and
	 * type 2 to notificationContactList; other types are dropped. Both lists are cleared before
	 * the DAO call, so a failing DAO leaves them empty.
	 */
	public void BuildContactList() throws Exception
	{
		try 
		{
			if (this.contactList == null)
				this.contactList = new ArrayList();
			
			if (this.notificationContactList == null)
				this.notificationContactList = new ArrayList();
			
			this.contactList.clear();
			this.notificationContactList.clear();
			
			ArrayList list = new ArrayList();
			if (this.stringSystemDAO == null)
				this.stringSystemDAO = DAOFactory.createStringSystemDAO();
			
			stringSystemDAO.GetStringSystemContactList(list, this.objectID);
			ListIterator li = list.listIterator();
			
			while (li.hasNext())
			{
				Object obj = li.next();
				Contact contact = (Contact)obj;
				
				// contact type: 1 contact, 2 notification
				switch (contact.getType())
				{
					
				case 1:
					this.contactList.add(contact);
					break;
		
				case 2:
					this.notificationContactList.add(contact);
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Mirrors BuildContactList but uses GetNotStringSystemContactList, filling the not-contact
	 * lists by the same type 1 and type 2 split.
	 */
	public void BuildNotContactList() throws Exception
	{
		try 
		{
			if (this.notContactList == null)
				this.notContactList = new ArrayList();
			
			if (this.notNotificationContactList == null)
				this.notNotificationContactList = new ArrayList();
			
			this.notContactList.clear();
			this.notNotificationContactList.clear();
			
			ArrayList list = new ArrayList();
			if (this.stringSystemDAO == null)
				this.stringSystemDAO = DAOFactory.createStringSystemDAO();
			
			stringSystemDAO.GetNotStringSystemContactList(list, this.objectID);
			ListIterator li = list.listIterator();
			
			while (li.hasNext())
			{
				Object obj = li.next();
				Contact contact = (Contact)obj;
				
				// contact type: 1 contact, 2 notification
				switch (contact.getType())
				{
					
				case 1:
					this.notContactList.add(contact);
					break;
		
				case 2:
					this.notNotificationContactList.add(contact);
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Refills the three default alarm limit lists for this system. tempScale and language are
	 * passed to AlarmLimitService unchanged, and limits whose applicableTo is not 1, 2 or 3 are
	 * ignored.
	 */
	public void BuildAlarmLimitList(int operatingStatus, String tempScale, String language) throws Exception
	{
		try 
		{
			// Initialize alarm limit lists
			if (stringSystemDefaultAlarmLimitList == null)
			{
				stringSystemDefaultAlarmLimitList = new ArrayList();
			}
			else
			{
				stringSystemDefaultAlarmLimitList.clear();
			}

			if (stringDefaultAlarmLimitList == null)
			{
				stringDefaultAlarmLimitList = new ArrayList();
			}
			else
			{	
				stringDefaultAlarmLimitList.clear();
			}

			if (batteryDefaultAlarmLimitList == null)
			{
				batteryDefaultAlarmLimitList = new ArrayList();
			}
			else
			{
				batteryDefaultAlarmLimitList.clear();
			}

			ArrayList list = new ArrayList();

			AlarmLimitService.getArarmLimitList(
				this.objectID, list, operatingStatus, tempScale, language);

			ListIterator iterator = list.listIterator();

			while (iterator.hasNext())
			{
				Object object = iterator.next();
				AlarmLimitBean alarmLimitBean = (AlarmLimitBean) object;

				switch (alarmLimitBean.getApplicableTo())
				{
					// System alarm limits
					case 1:
						
						stringSystemDefaultAlarmLimitList.add(alarmLimitBean);

						break;

					// String alarm limits	
					case 2:

						stringDefaultAlarmLimitList.add(alarmLimitBean);

						break;

					// Battery alarm limits
					case 3:

						batteryDefaultAlarmLimitList.add(alarmLimitBean);

						break;
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Stores the ID the DAO returns in objectID, so later Update, Delete and Build calls on this
	 * object refer to the newly inserted record. The current field values, including testInterval,
	 * are sent.
	 */
	public void Insert() throws Exception
	{
		try 
		{
			if (this.stringSystemDAO == null)
				this.stringSystemDAO = DAOFactory.createStringSystemDAO();
			
			this.objectID = stringSystemDAO.InsertStringSystem(this.parentID, this.objectName, 
					this.secondaryID, this.roomNumber, this.enclosureTypeID, this.batteryTypeID, this.ratedVoltage, 
					this.ratedConductance, this.ratedCapacity, this.numberOfLocation, this.numberOfString, 
					this.stringSystemDescription, this.testInterval);
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Same as Insert but calls InsertStringSystemDirectly, which is not given testInterval.
	 */
	public void InsertDirectly() throws Exception
	{
		try 
		{
			if (this.stringSystemDAO == null)
				this.stringSystemDAO = DAOFactory.createStringSystemDAO();
			
			this.objectID = stringSystemDAO.InsertStringSystemDirectly(this.parentID, this.objectName, 
					this.secondaryID, this.roomNumber, this.enclosureTypeID, this.batteryTypeID, this.ratedVoltage, 
					this.ratedConductance, this.ratedCapacity, this.numberOfLocation, this.numberOfString, 
					this.stringSystemDescription);
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Writes the current field values for the record identified by objectID, which must already be
	 * set, for example by Insert or DetailStringSystemInfo.
	 */
	public void Update() throws Exception
	{
		try 
		{
			if (this.stringSystemDAO == null)
				this.stringSystemDAO = DAOFactory.createStringSystemDAO();
			
			stringSystemDAO.UpdateStringSystem(this.objectID, this.parentID, this.objectName, 
					this.secondaryID, this.roomNumber, this.enclosureTypeID, this.batteryTypeID, this.ratedVoltage, 
					this.ratedConductance, this.ratedCapacity, this.numberOfLocation, this.numberOfString, 
					this.stringSystemDescription, this.testInterval);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Deletes by objectID only; the fields and built lists on this object are left as they were.
	 */
	public void Delete() throws Exception
	{
		try 
		{
			if (this.stringSystemDAO == null)
				this.stringSystemDAO = DAOFactory.createStringSystemDAO();
			
			stringSystemDAO.DeleteStringSystem(this.objectID);
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Uses the objectID argument, not this system's objectID, so the caller chooses which object
	 * the contact is linked to.
	 */
	public void InsertContact(String objectID, String contactID, int contactType, int notifyType, boolean alarmOnly) throws Exception
	{
		try {
			if (this.stringSystemDAO == null)
				this.stringSystemDAO = DAOFactory.createStringSystemDAO();
			
			stringSystemDAO.InsertContact(objectID, contactID, contactType, notifyType, alarmOnly);
		}
		catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Like InsertContact, it acts on the objectID argument rather than this.objectID.
	 */
	public void DeleteContact(String objectID, String contactID, int contactType) throws Exception
	{
		try {
			if (this.stringSystemDAO == null)
				this.stringSystemDAO = DAOFactory.createStringSystemDAO();
			
			stringSystemDAO.DeleteContact(objectID, contactID, contactType);
		}
		catch (Exception e) {
			throw e;
		}
	}

	public String getStringSystemDescription() {
		return stringSystemDescription;
	}

	public void setStringSystemDescription(String stringSystemDescription) {
		this.stringSystemDescription = stringSystemDescription;
	}

	public String getStringSystemID() {
		return this.objectID;
	}

	/**
	 * Updates both the inherited field and the superclass setter, as the full constructor does.
	 */
	public void setStringSystemID(String stringSystemID) {
		this.objectID = stringSystemID;
		super.setObjectID(stringSystemID);
	}

	public String getStringSystemName() {
		return this.objectName;
	}

	/**
	 * Only the field is set here; the superclass setObjectName is not called, unlike in the full
	 * constructor.
	 */
	public void setStringSystemName(String stringSystemName) {
		this.objectName = stringSystemName;
	}

	public ArrayList getContactList() {
		return contactList;
	}

	public ArrayList getNotificationContactList() {
		return notificationContactList;
	}

	public ArrayList getNotContactList() {
		return notContactList;
	}

	public ArrayList getNotNotificationContactList() {
		return notNotificationContactList;
	}

	public int getEnclosureTypeID() {
		return enclosureTypeID;
	}

	public void setEnclosureTypeID(int enclosureTypeID) {
		this.enclosureTypeID = enclosureTypeID;
	}

	public int getNumberOfLocation() {
		return numberOfLocation;
	}

	public void setNumberOfLocation(int numberOfLocation) {
		this.numberOfLocation = numberOfLocation;
	}

	public int getNumberOfString() {
		return numberOfString;
	}

	public void setNumberOfString(int numberOfString) {
		this.numberOfString = numberOfString;
	}

	public float getRatedCapacity() {
		return ratedCapacity;
	}

	public void setRatedCapacity(float ratedCapacity) {
		this.ratedCapacity = ratedCapacity;
	}

	public float getRatedConductance() {
		return ratedConductance;
	}

	public void setRatedConductance(float ratedConductance) {
		this.ratedConductance = ratedConductance;
	}

	public float getRatedVoltage() {
		return ratedVoltage;
	}

	public void setRatedVoltage(float ratedVoltage) {
		this.ratedVoltage = ratedVoltage;
	}

	public String getRoomNumber() {
		return roomNumber;
	}

	public void setRoomNumber(String roomNumber) {
		this.roomNumber = roomNumber;
	}

	public String getsecondaryID() {
		return secondaryID;
	}

	public void setsecondaryID(String secondaryID) {
		this.secondaryID = secondaryID;
	}

	public String getEnclosureTypeName() {
		return enclosureTypeName;
	}

	public String getSiteID() {
		return this.parentID;
	}

	public void setSiteID(String siteID) {
		this.parentID = siteID;
	}

	public ArrayList getBatteryDefaultAlarmLimitList() {
		return batteryDefaultAlarmLimitList;
	}

	public ArrayList getStringList() {
		return stringList;
	}

	public ArrayList getLastMesaurement() {
		return lastMesaurement;
	}

	public ArrayList getAccessControlList() {
		return accessControlList;
	}

	/**
	 * Null until BuildAccessControl(String) has run at least once.
	 */
	public AccessControlBean getAcb() {
		return acb;
	}

	public int getBatteryTypeID() {
		return batteryTypeID;
	}

	public void setBatteryTypeID(int batteryTypeID) {
		this.batteryTypeID = batteryTypeID;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public String getBatteryTypeName() {
		return batteryTypeName;
	}

	public void setBatteryTypeName(String batteryTypeName) {
		this.batteryTypeName = batteryTypeName;
	}

	public ArrayList getBatteryAlarmItemList() {
		return batteryAlarmItemList;
	}

	public void setBatteryAlarmItemList(ArrayList batteryAlarmItemList) {
		this.batteryAlarmItemList = batteryAlarmItemList;
	}

	public ArrayList getStringAlarmItemList() {
		return stringAlarmItemList;
	}

	public void setStringAlarmItemList(ArrayList stringAlarmItemList) {
		this.stringAlarmItemList = stringAlarmItemList;
	}

	public ArrayList getStringSystemAlarmItemList() {
		return stringSystemAlarmItemList;
	}

	public void setStringSystemAlarmItemList(ArrayList stringSystemAlarmItemList) {
		this.stringSystemAlarmItemList = stringSystemAlarmItemList;
	}

	public ArrayList getStringDefaultAlarmLimitList() {
		return stringDefaultAlarmLimitList;
	}

	public void setStringDefaultAlarmLimitList(ArrayList stringDefaultAlarmLimitList) {
		this.stringDefaultAlarmLimitList = stringDefaultAlarmLimitList;
	}

	public ArrayList getStringSystemDefaultAlarmLimitList() {
		return stringSystemDefaultAlarmLimitList;
	}

	public void setStringSystemDefaultAlarmLimitList(ArrayList stringSystemDefaultAlarmLimitList) {
		this.stringSystemDefaultAlarmLimitList = stringSystemDefaultAlarmLimitList;
	}

	public int getTestInterval() {
		return testInterval;
	}

	public void setTestInterval(int testInterval) {
		this.testInterval = testInterval;
	}

	/**
	 * Returns the stored value divided by 60 using integer division, so "150" gives "2" and "59"
	 * gives "0". A null value gives "", while text that does not parse, including "", is returned
	 * unchanged through the catch block.
	 */
	public String getVoltageInterval() {
		try 
		{
			if (this.voltageInterval == null)
				return "";
			else
				return Integer.toString(Integer.parseInt(this.voltageInterval)/60);
		}
		catch (Exception e)
		{
			return this.voltageInterval;
		}
	}

	/**
	 * Stores the text unconverted; after setting "120", getVoltageInterval returns "2".
	 */
	public void setVoltageInterval(String voltageInterval) 
	{
		this.voltageInterval = voltageInterval;
	}

	/**
	 * Same conversion as getVoltageInterval but divides by 24, so "50" gives "2". Null gives "",
	 * and unparsable text is returned as stored.
	 */
	public String getConductanceInterval() {
		try 
		{
			if (this.conductanceInterval == null)
				return "";
			else
				return Integer.toString(Integer.parseInt(this.conductanceInterval)/24);
		}
		catch (Exception e)
		{
			return this.conductanceInterval;
		}
	}

	/**
	 * Stores the raw text; after setting "48", getConductanceInterval returns "2".
	 */
	public void setConductanceInterval(String conductanceInterval) 
	{
		this.conductanceInterval = conductanceInterval;
	}

	public void setEnclosureTypeName(String enclosureTypeName) {
		this.enclosureTypeName = enclosureTypeName;
	}

	public String getDataSource() {
		return this.dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

}
