/*
 * Holds one battery string's configuration and, on request, loads related data into it. The full
 * constructor or DetailStringInfo fills the fields. Most Build methods clear and refill one or two
 * cached lists, or the access-control bean, through service or DAO calls, and several of them
 * split the results by a type code. Insert, Update and Delete write the current field values back
 * through the string DAO, so the fields, objectID above all, must be set first. Each method that
 * uses the string DAO creates it on first need, because the no-argument constructor leaves it
 * null.
 */
package com.jalmera.esp.model.string;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.mobile.model.SystemObjectView;
import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.accesscontrol.AccessControlBean;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.alarmlimit.AlarmItem;
import com.jalmera.esp.model.alarmlimit.AlarmLimitBean;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.battery.IBatteryDAO;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.location.LocationService;
import com.jalmera.esp.model.measurement.LastMeasurementInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonView;
import com.jalmera.esp.common.Constant;

/**
 * Extends SystemObject, whose objectID, parentID and objectName fields carry this string's ID, its
 * owning system's ID and its name; both constructors set the object type to Constant.STRING_TYPE.
 */
public class StringBean extends SystemObject implements Serializable {

	private static final long serialVersionUID = 6569870078863521210L;

	@JsonView(SystemObjectView.StringDetail.class)
	private String description = "";
	private String photoDescription = "";
	private int enclosureTypeID;
	@JsonProperty("enclosureType")
	@JsonView(SystemObjectView.StringDetail.class)
	private String enclosureTypeName;
	@JsonProperty("numberOfBatteries")
	@JsonView(SystemObjectView.StringDetail.class)
	private int batteryPerString;
	private int batteryTypeID;
	@JsonProperty("batteryType")
	@JsonView(SystemObjectView.StringDetail.class)
	private String batteryTypeName;
	private int conductanceReference;
	private int ratedVoltage;
	private int ratedCapacity;
	private float ratedTemperature;
	/**
	 * setBatteryCount keeps these two in step: emptyBatteryCount = batteryPerString -
	 * batteryCount, unless setEmptyBatteryCount later overwrites it.
	 */
	private int batteryCount;
	private int emptyBatteryCount;
	private int capacityUnitID;
	private String capacityUnitName;
	@JsonView(SystemObjectView.StringDetail.class)
	private String dataSource = "m";
	@JsonView(SystemObjectView.StringDetail.class)
	private int testInterval = 0;
	@JsonView(SystemObjectView.StringDetail.class)
	private String voltageInterval = "";
	@JsonView(SystemObjectView.StringDetail.class)
	private String conductanceInterval = "";
	@JsonView(SystemObjectView.StringDetail.class)
	private String avgConductance = "";
	@JsonView(SystemObjectView.StringDetail.class)
	private String avgPercentConductance = "";
	
	private int deleteMeasurement = 0;
	private int clearAlarms = 0;
	private String specID;
	private String batterySpecID;

	// ObjectLocation Related (System Location)
	private ArrayList<LocationBean> locationList = null;

	private ArrayList lastMesaurement = null;

	private ArrayList stringDefaultAlarmLimitList = null;
	private ArrayList batteryDefaultAlarmLimitList = null;

	private ArrayList stringAlarmItemList = null;
	private ArrayList batteryAlarmItemList = null;

	private ArrayList contactList = null;
	private ArrayList notificationContactList = null;
	private ArrayList notContactList = null;
	private ArrayList notNotificationContactList = null;

	private ArrayList accessControlList = null;

	/**
	 * Filled by BuildAccessControl(String); the overload that takes a bean leaves this field
	 * untouched.
	 */
	private AccessControlBean acb = null;

	/**
	 * Null after the no-argument constructor; once a method creates it, later calls reuse the same
	 * instance.
	 */
	private IStringDAO stringDAO = null;

	private int batteryFrom = 1;
	
	private int vtcMultiplier = 0;
	
	private boolean adaptiveReference = true;
	
	/**
	 * Assigned only here, so getManufacturer and getModel read whatever this initial bean holds.
	 */
	private BatterySpecBean batterySpec = new BatterySpecBean();

    /**
     * Filled only by GetLastMeasurementInfo.
     */
    LastMeasurementInfo lastMeasurementInfo = null;
    
    boolean lastMeasurementDeleted = false;
    
	/**
	 * Sets objectID and objectName both as fields and through the SystemObject setters, while
	 * parentID is set only as a field. capacityUnitID defaults to 1 and capacityUnitName to empty,
	 * and the string DAO is created eagerly here.
	 */
	public StringBean(String stringID, String stringSystemID,
			String stringName, int enclosureTypeID, String enclosureTypeName,
			int batteryTypeID, String batteryTypeName, int ratedVoltage,
			int conductanceReference, int ratedCapacity, float ratedTemperature,
			int batteryPerString, String description){
			super.setObjectType(Constant.STRING_TYPE);
		
			this.objectID 			= stringID;
			super.setObjectID(objectID);
			this.parentID 			= stringSystemID;
			this.objectName 		= stringName;
			setObjectName(objectName);
			this.enclosureTypeID 	= enclosureTypeID;
			this.enclosureTypeName 	= enclosureTypeName;
			this.batteryTypeID 		= batteryTypeID;
			this.batteryTypeName 	= batteryTypeName;
			this.ratedVoltage 		= ratedVoltage;
			this.conductanceReference 	= conductanceReference;
			this.ratedCapacity 		= ratedCapacity;
			this.ratedTemperature 	= ratedTemperature;
			this.batteryPerString 	= batteryPerString;
			this.capacityUnitID = 1;
			this.capacityUnitName = "";
			this.description 		= description;
			stringDAO 				= DAOFactory.createStringDAO();
	}
	
	/**
	 * Leaves the other fields at their declared defaults and stringDAO null; callers fill them
	 * through setters or DetailStringInfo.
	 */
	public StringBean(){
		super.setObjectType(Constant.STRING_TYPE);
	}
	
	/**
	 * Delegates to the string DAO keyed by this string's objectID, so objectID must be set
	 * beforehand.
	 */
	public  void RemoveStringBattery()  throws Exception{
		if ( stringDAO == null )
			stringDAO = DAOFactory.createStringDAO();
		stringDAO.removeStringBattery(this.objectID);
	}
	
	/**
	 * Fetches every alarm item for this string into a scratch list, then distributes the items
	 * into the two cached lists by getApplicableTo; items with any other code land in neither
	 * list.
	 */
	public void BuildAlarmItemList(int operatingStatus, String language)  throws Exception{
		try{
		
			if ( stringAlarmItemList == null )
				stringAlarmItemList = new ArrayList();
								
			if ( batteryAlarmItemList == null )
				batteryAlarmItemList = new ArrayList();
			
			// Clearing empties the same list objects the getters handed out earlier, so callers
			// holding those references see the refilled contents.
			stringAlarmItemList.clear();
			batteryAlarmItemList.clear();
			
			ArrayList list1 = new ArrayList();
			// The service fills list1 in place; operatingStatus and language are passed through
			// unchanged.
			AlarmLimitService.getAlarmItemList(this.objectID, list1, operatingStatus,language);
			
			// 2 = string level, 3 = battery level
			ListIterator li = list1.listIterator();
			while(li.hasNext()) {
				Object object = li.next();
				// An element that is not an AlarmItem would throw ClassCastException here, which
				// the catch prints and rethrows.
				AlarmItem alarmItem = (AlarmItem) object;						
			    switch(alarmItem.getApplicableTo()) {
			    case 2:
			    	stringAlarmItemList.add(alarmItem);
			        break;
			    case 3:
			    	batteryAlarmItemList.add(alarmItem);
			        break;
			    }
			}
		
		}catch(Exception e){
			// The stack trace is printed and the same exception rethrown, so callers still see the
			// failure.
			e.printStackTrace();
			throw e;
		}	
	}
	
	/**
	 * Loads the stored string with GetString and copies its fields onto this instance; objectID
	 * comes from the argument, not from the loaded bean.
	 */
	public void DetailStringInfo (String stringID)  throws Exception{
		try{
			
			if ( stringDAO == null )
				stringDAO = DAOFactory.createStringDAO();
			
			
			// If GetString returned null, the field reads below would throw NullPointerException,
			// which the catch rethrows.
			StringBean string = stringDAO.GetString(stringID);
			this.objectID 			= stringID;
			this.parentID = string.parentID;
			this.objectName = string.objectName;
			this.description = string.description;
			this.enclosureTypeID = string.enclosureTypeID;
			this.enclosureTypeName = string.enclosureTypeName;
			this.ratedCapacity = string.ratedCapacity;
			this.ratedTemperature = string.ratedTemperature;
			this.conductanceReference = string.conductanceReference;
			this.ratedVoltage = string.ratedVoltage;
			this.batteryPerString = string.batteryPerString;
			this.batteryTypeID = string.batteryTypeID;
			this.batteryTypeName = string.batteryTypeName;
			this.capacityUnitID = string.capacityUnitID;
			this.capacityUnitName = string.capacityUnitName;
			this.testInterval  = string.testInterval;
			// dataSource, the interval and average strings, vtcMultiplier, specID, batterySpecID
			// and batterySpec are not copied and keep their current values.
			this.photoDescription = string.photoDescription;
		    this.setLastMeasurementDeleted(string.isLastMeasurementDeleted());
			this.setDomainName(string.getDomainName());
			this.setAlarmState(string.getAlarmState());
			this.setNumberOfAlarm(string.getNumberOfAlarm());
			this.setNumberOfWarning(string.getNumberOfWarning());
			this.setNumberOfAcknowledged(string.getNumberOfAcknowledged());
			// batteryCount comes from a separate DAO query. Because batteryPerString was copied
			// above, setBatteryCount derives emptyBatteryCount from the loaded value: 12 per
			// string and 10 counted gives 2 empty.
			this.setBatteryCount(stringDAO.GetBatteryCount(this.objectID));
			this.setBatteryFrom(string.getBatteryFrom());
			this.setAdaptiveReference(string.isAdaptiveReference());
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}	
	}
	
	/**
	 * Queries by the given ID, not by this bean's objectID, and returns the DAO's date unchanged.
	 */
	public Date GetLastMeasurementDate(String stringID)  throws Exception{
		Date date = null;
		try{
			if ( stringDAO == null )
				stringDAO = DAOFactory.createStringDAO();
			
			date = stringDAO.GetLastMeasureDate(stringID);
			return date;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}	
	}

	/**
	 * Uses a fresh battery DAO on each call rather than the cached string DAO, passes this
	 * string's objectID first, and returns the DAO's string result as is.
	 */
	public String ChangeStringBatteryByOldOneFromWarehouse(String batteryIDList, int newLocationTypeID,
					String newSystemObjectID, int newSystemObjectLevel, String installationDate, int installCellConfigID,
					int installStateID) throws Exception{
		
		try{
			IBatteryDAO DAO = DAOFactory.createBatteryDAO();
			return DAO.ChangeStringBatteryByOldOneFromWarehouse(this.objectID, batteryIDList, newLocationTypeID,
					newSystemObjectID, newSystemObjectLevel, installationDate, installCellConfigID, installStateID);
		}catch(Exception e){
			e.printStackTrace();
			throw e;			
		}				
	}
	
	/**
	 * Refills locationList in place through LocationService, keyed by this string's objectID and
	 * the language.
	 */
	public void BuildLocationList(String language) throws Exception{
		try{
			if ( locationList == null )
				locationList = new ArrayList<LocationBean>();			
			
			locationList.clear();
			LocationService.GetLocationList(locationList, objectID, language);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Keys the access-control list on parentID, the owning system, not on this string's own ID.
	 */
	public void BuildAccessControlList() throws Exception{
		
		try{
			if ( accessControlList == null )
				accessControlList = new ArrayList();			
			
			accessControlList.clear();
			AccessControlService.BuildAccessControlListByObject(accessControlList, parentID);	
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}		
	}
	
	/**
	 * Reuses the acb field and calls Clear on it before the service fills it for this string and
	 * the given user.
	 */
	public void BuildAccessControl(String userID) throws Exception{
		
		try{
			
			if ( acb == null )
				acb = new AccessControlBean();
			
			acb.Clear();
			AccessControlService.BuildAccessControlByUserAndObject(acb, objectID, userID);	
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}		
	}
	
	/**
	 * Fills the caller's bean instead of the acb field and does not clear it first, so whatever
	 * the bean held is passed to the service as is.
	 */
	public void BuildAccessControl(AccessControlBean acb, String userID) throws Exception{
		
		try{
			AccessControlService.BuildAccessControlByUserAndObject(acb, objectID, userID);	
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}		
	}	
	
	/**
	 * The parentID parameter hides the field of the same name, so the check runs on the ID the
	 * caller gives, not on this string or its stored parent.
	 */
	public void CheckUpperAccess(AccessControlBean acb, String parentID, String userID) throws Exception{
		
		try{					
			AccessControlService.BuildAccessControlByUserAndObject(acb, parentID, userID);	
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}		
	}	
	
	
	/**
	 * Fetches this string's contacts in one DAO call and sorts them into the two lists by getType;
	 * contacts with other type codes are dropped.
	 */
	public void BuildContactList()  throws Exception{
		
		try{
			if ( contactList == null )
				contactList = new ArrayList();
			
			if ( notificationContactList == null )
				notificationContactList = new ArrayList();
			
			contactList.clear();
			notificationContactList.clear();
			
			ArrayList list = new ArrayList();
			
			
			if ( stringDAO == null )
				stringDAO = DAOFactory.createStringDAO();
			
			// The DAO fills the scratch list in place; both cached lists were already cleared
			// above.
			stringDAO.GetStringContactList(list, objectID);
			
			// 1 = alarm contact, 2 = notification contact
			ListIterator li = list.listIterator();
			while(li.hasNext()) {
				Object object = li.next();
				Contact contact = (Contact) object;				
			
			    switch(contact.getType()) {
			    case 1:
			    	contactList.add(contact);
			        break;
			    case 2:
			    	notificationContactList.add(contact);
			        break;				   
			    }
			}
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}	
	}
	
	/**
	 * Mirrors BuildContactList but uses GetNotStringContactList: type 1 goes to notContactList,
	 * type 2 to notNotificationContactList, and any other type is dropped.
	 */
	public void BuildNotContactList()  throws Exception{
		
		try{
			if ( notContactList == null )
				notContactList = new ArrayList();
			
			if ( notNotificationContactList == null )
				notNotificationContactList = new ArrayList();
			
			notContactList.clear();
			notNotificationContactList.clear();
			
			ArrayList list = new ArrayList();
			
			if ( stringDAO == null )
				stringDAO = DAOFactory.createStringDAO();
			
			stringDAO.GetNotStringContactList(list, objectID);
			
			ListIterator li = list.listIterator();
			while(li.hasNext()) {
				Object object = li.next();
				Contact contact = (Contact) object;				
			
			    switch(contact.getType()) {
			    case 1:
			    	notContactList.add(contact);
			        break;
			    case 2:
			    	notNotificationContactList.add(contact);
			        break;				   
			    }
			}
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}	
	}	
	
	/**
	 * Same split as BuildAlarmItemList, codes 2 and 3, but over AlarmLimitBean entries from
	 * getArarmLimitList, which also takes the temperature scale.
	 */
	public void BuildAlarmLimitList(int operatingStatus, String tempScale, String Language) throws Exception{
		try{
		
			if ( stringDefaultAlarmLimitList == null )
				stringDefaultAlarmLimitList = new ArrayList();
								
			if ( batteryDefaultAlarmLimitList == null )
				batteryDefaultAlarmLimitList = new ArrayList();
			
			stringDefaultAlarmLimitList.clear();
			batteryDefaultAlarmLimitList.clear();
			
			ArrayList list = new ArrayList();
			AlarmLimitService.getArarmLimitList(this.objectID, list, operatingStatus, tempScale, Language);
			
			ListIterator li = list.listIterator();
			while(li.hasNext()) {
				Object object = li.next();
				AlarmLimitBean limit = (AlarmLimitBean) object;						
			    switch(limit.getApplicableTo()) {
			    case 2:
			    	stringDefaultAlarmLimitList.add(limit);
			        break;
			    case 3:
			    	batteryDefaultAlarmLimitList.add(limit);
			        break;
			    }
			}
		
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Inserts from the current fields, then replaces objectID with the ID the DAO returns, so
	 * afterwards this bean refers to the new row.
	 */
	public void Insert() throws Exception{
		
		try{
			
			if ( stringDAO == null )
				stringDAO = DAOFactory.createStringDAO();
				
			// The result must contain a backtick; otherwise reading t[1] throws
			// ArrayIndexOutOfBoundsException and the exception reaches the caller.
			String tmp = stringDAO.InsertString(parentID, objectName, enclosureTypeID, batteryTypeID, ratedVoltage, conductanceReference, 
									  ratedCapacity, ratedTemperature, batteryPerString, capacityUnitID, description, testInterval);
			// result holds the new string ID and the parent list, separated by a backtick
			String t[] = tmp.split("`");
			objectID = t[0];
			String parentList = t[1];
			
			// One InsertStringLocation call per battery position: batteryPerString 12 gives 12
			// calls, and 0 or less gives none.
			for (int i = 0; i < batteryPerString; i++)
				stringDAO.InsertStringLocation(objectID, parentList);
			
		}catch(Exception e){
			
			// Unlike most methods here, this one rethrows without printing a stack trace.
			throw e;
		}			
	}
	
/**
 * Writes the same field set as Insert, keyed by objectID. Unlike Insert, it adds no location rows
 * when batteryPerString changes.
 */
public void Update() throws Exception{
		
		try{
			if ( stringDAO == null )
				stringDAO = DAOFactory.createStringDAO();
			
			stringDAO.UpdateString(objectID,parentID, objectName, enclosureTypeID, batteryTypeID, ratedVoltage, conductanceReference, 
									  ratedCapacity, ratedTemperature, batteryPerString, capacityUnitID, description, testInterval);
			
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}			
	}

/**
 * Passes objectID and moveTo to the DAO unchanged.
 */
public void Delete(int moveTo) throws Exception{
	
	try{
		if ( stringDAO == null )
			stringDAO = DAOFactory.createStringDAO();
		
		stringDAO.DeleteString(objectID, moveTo);
		
	}catch(Exception e){
		
		throw e;
	}			
}

/**
 * Takes the string ID as a parameter instead of using objectID, so it can be called for any
 * string.
 */
public void InsertContact(String stringID, String userID, int type) throws Exception{
	
	try{
		if ( stringDAO == null )
			stringDAO = DAOFactory.createStringDAO();
		
		stringDAO.InsertContact(stringID, userID, type);
		
	}catch(Exception e){
		
		throw e;
	}			
}

/**
 * Like InsertContact, it works on the passed string ID, user and type rather than on this bean's
 * fields.
 */
public void DeleteContact(String stringID, String userID, int type) throws Exception{
	
	try{
		if ( stringDAO == null )
			stringDAO = DAOFactory.createStringDAO();
		
		stringDAO.DeleteContact(stringID, userID, type);
		
	}catch(Exception e){
		
		throw e;
	}			
}	

/**
 * Returns the DAO's int result directly; the catch only rethrows.
 */
public int hasStringBattery() throws Exception {

	try {
		
		if ( stringDAO == null )
			stringDAO = DAOFactory.createStringDAO();
		
		return stringDAO.hasStringBatteries(objectID);
		
	} catch (Exception e) {
		throw e;
	}
}

/**
 * Stores the result in lastMeasurementInfo instead of returning it, so read it back with
 * getLastMeasurementInfo. A new measurement DAO is created on each call.
 */
public void GetLastMeasurementInfo(String strMinDate, String strMaxDate) throws Exception {

	    try {
	        
	        lastMeasurementInfo = DAOFactory.createMeasurementDAO().GetLastMeasurementInfo(objectID, strMinDate, strMaxDate);
	        
	    } catch (Exception e) {
	        throw e;
	    }
}

/**
 * Acts on the passed bean, not on this one; only this instance's string DAO is used.
 */
public void changeBatterySpec(StringBean string) throws Exception {
	
	try {
		
		if ( stringDAO == null )
			stringDAO = DAOFactory.createStringDAO();
		
		stringDAO.changeBatterySpec(string);
		
	} catch (Exception e) {
		
		e.printStackTrace();
		throw e;			
	}
}

//============ Setters and Getters ============
	
	public String getStringID() {		
		return objectID;
	}

	/**
	 * Sets both the field and SystemObject's ID, as the full constructor does.
	 */
	public void setStringID(String stringID) {
		this.objectID = stringID;
		super.setObjectID(stringID);
	}

	public String getStringName() {
		return objectName;
	}

	/**
	 * Assigns only the field, whereas the full constructor also calls setObjectName.
	 */
	public void setStringName(String stringName) {
		this.objectName = stringName;
	}

	/**
	 * Returns the cached list itself, which stays null until BuildContactList runs.
	 */
	public ArrayList getContactList() {
		return contactList;
	}

	public ArrayList getNotificationContactList() {
		return notificationContactList;
	}

	public ArrayList getBatteryDefaultAlarmLimitList() {
		return batteryDefaultAlarmLimitList;
	}

	public ArrayList getNotContactList() {
		return notContactList;
	}

	public ArrayList getNotNotificationContactList() {
		return notNotificationContactList;
	}

	public String getStringSystemID() {
		return parentID;
	}

	public AccessControlBean getAcb() {
		return acb;
	}

	/**
	 * Null becomes the empty string, so this setter never leaves parentID null.
	 */
	public void setStringSystemID(String stringSystemID) {
		this.parentID = (stringSystemID==null)?"":stringSystemID;
	}

	public ArrayList<LocationBean> getLocationList() {
		return locationList;
	}

	public void setLocationList(ArrayList<LocationBean> locationList) {
		this.locationList = locationList;
	}

	public ArrayList getLastMesaurement() {
		return lastMesaurement;
	}

	public ArrayList getAccessControlList() {
		return accessControlList;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getEnclosureTypeID() {
		return enclosureTypeID;
	}

	public void setEnclosureTypeID(int enclosureTypeID) {
		this.enclosureTypeID = enclosureTypeID;
	}

	public int getBatteryPerString() {
		return batteryPerString;
	}

	public void setBatteryPerString(int batteryPerString) {
		this.batteryPerString = batteryPerString;
	}

	public int getBatteryTypeID() {
		return batteryTypeID;
	}

	public void setBatteryTypeID(int batteryTypeID) {
		this.batteryTypeID = batteryTypeID;
	}

	public int getConductanceReference() {
		return conductanceReference;
	}

	public void setConductanceReference(int conductanceReference) {
		this.conductanceReference = conductanceReference;
	}

	public int getRatedVoltage() {
		return ratedVoltage;
	}

	public void setRatedVoltage(int ratedVoltage) {
		this.ratedVoltage = ratedVoltage;
	}

	public int getRatedCapacity() {
		return ratedCapacity;
	}

	public void setRatedCapacity(int ratedCapacity) {
		this.ratedCapacity = ratedCapacity;
	}

	public float getRatedTemperature() {
		return ratedTemperature;
	}

	public void setRatedTemperature(float ratedTemperature) {
		this.ratedTemperature = ratedTemperature;
	}
	
	public String getEnclosureTypeName() {
		return enclosureTypeName;
	}

	public void setEnclosureTypeName(String enclosureTypeName) {
		this.enclosureTypeName = enclosureTypeName;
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

	public ArrayList getStringDefaultAlarmLimitList() {
		return stringDefaultAlarmLimitList;
	}

	public void setStringDefaultAlarmLimitList(ArrayList stringDefaultAlarmLimitList) {
		this.stringDefaultAlarmLimitList = stringDefaultAlarmLimitList;
	}

	public int getBatteryCount() {
		return batteryCount;
	}

	/**
	 * Also recomputes emptyBatteryCount from the current batteryPerString, so set batteryPerString
	 * first. 12 per string and 12 counted gives 0; a count above the number of positions gives a
	 * negative value.
	 */
	public void setBatteryCount(int batteryCount) {
		this.batteryCount = batteryCount;
		this.emptyBatteryCount = batteryPerString - batteryCount;
	}

	public int getCapacityUnitID() {
		return capacityUnitID;
	}

	public void setCapacityUnitID(int capacityUnitID) {
		this.capacityUnitID = capacityUnitID;
	}

	public String getCapacityUnitName() {
		return capacityUnitName;
	}

	public void setCapacityUnitName(String capacityUnitName) {
		this.capacityUnitName = capacityUnitName;
	}

	public int getEmptyBatteryCount() {
		return emptyBatteryCount;
	}

	/**
	 * Overwrites the derived value until the next setBatteryCount call.
	 */
	public void setEmptyBatteryCount(int emptyBatteryCount) {
		this.emptyBatteryCount = emptyBatteryCount;
	}

	public int getVtcMultiplier() {
		return vtcMultiplier;
	}

	public void setVtcMultiplier(int vtcMultiplier) {
		this.vtcMultiplier = vtcMultiplier;
	}

	public int getTestInterval() {
		return testInterval;
	}

	public void setTestInterval(int testInterval) {
		this.testInterval = testInterval;
	}

	public BatterySpecBean getBatterySpec() {
		return batterySpec;
	}

	/**
	 * Parses the stored text as an integer and divides it by 60 with truncation: "150" gives "2"
	 * and "59" gives "0". Null yields "". Text that is not an integer, including the default empty
	 * string, makes parseInt throw and is returned unchanged.
	 */
	public String getVoltageInterval() {
		try {
			if (voltageInterval == null) return "";
			return Integer.toString(Integer.parseInt(voltageInterval)/60);
		} catch (Exception e) {
			return voltageInterval;
		}
	}

	/**
	 * Stores the undivided text, and the getter divides it on each read, so pass the raw value
	 * here, not one read back from the getter.
	 */
	public void setVoltageInterval(String voltageInterval) {
		this.voltageInterval = voltageInterval;
	}

	/**
	 * Works like getVoltageInterval but divides by 24: "48" gives "2" and "30" gives "1".
	 */
	public String getConductanceInterval() {
		try {
			if (conductanceInterval == null) return "";
			return Integer.toString(Integer.parseInt(conductanceInterval)/24);
		}catch (Exception e) {
			return conductanceInterval;
		}
	}

	public void setConductanceInterval(String conductanceInterval) {
		this.conductanceInterval = conductanceInterval;
	}

	public boolean isAdaptiveReference() {
		return adaptiveReference;
	}

	public void setAdaptiveReference(boolean adaptiveReference) {
		this.adaptiveReference = adaptiveReference;
	}
	
	/**
	 * Exposed in the StringDetail view as manufacturer; the null check yields "" if batterySpec
	 * were null.
	 */
	@JsonView(SystemObjectView.StringDetail.class)
	public String getManufacturer() {
		return batterySpec==null?"":batterySpec.getManufacturerName();
	}
	
	@JsonView(SystemObjectView.StringDetail.class)
	public String getModel() {
		return batterySpec==null?"":batterySpec.getModelNumber();
	}

	public int getBatteryFrom() {
		return batteryFrom;
	}

	public void setBatteryFrom(int batteryFrom) {
		this.batteryFrom = batteryFrom;
	}

	public String getPhotoDescription() {
		return photoDescription;
	}

	public void setPhotoDescription(String photoDescription) {
		this.photoDescription = photoDescription;
	}
	
	/**
	 * Null until GetLastMeasurementInfo has run.
	 */
	public  LastMeasurementInfo getLastMeasurementInfo() {
        return lastMeasurementInfo;
    }

	public int getDeleteMeasurement() {
		return deleteMeasurement;
	}

	public void setDeleteMeasurement(int deleteMeasurement) {
		this.deleteMeasurement = deleteMeasurement;
	}

	public int getClearAlarms() {
		return clearAlarms;
	}

	public void setClearAlarms(int clearAlarms) {
		this.clearAlarms = clearAlarms;
	}

	public String getSpecID() {
		return specID;
	}

	public void setSpecID(String specID) {
		this.specID = specID;
	}

	public String getBatterySpecID() {
		return batterySpecID;
	}

	public void setBatterySpecID(String batterySpecID) {
		this.batterySpecID = batterySpecID;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getAvgConductance() {
		return avgConductance;
	}

	
	public void setAvgConductance(String avgConductance) {
		this.avgConductance = avgConductance;
	}

	
	public String getAvgPercentConductance() {
		return avgPercentConductance;
	}

	public void setAvgPercentConductance(String avgPercentConductance) {
		this.avgPercentConductance = avgPercentConductance;
	}

    public boolean isLastMeasurementDeleted() {
        return lastMeasurementDeleted;
    }

    /**
     * DetailStringInfo copies this flag from the loaded bean.
     */
    public void setLastMeasurementDeleted(boolean lastMeasurementDeleted) {
        this.lastMeasurementDeleted = lastMeasurementDeleted;
    }



}
