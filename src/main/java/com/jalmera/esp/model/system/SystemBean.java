/*
 * Holds one system object's name, alert state, alert counts and parent, and loads its related
 * lists through a DAO and several service classes. Each Build method creates its list or lists if
 * needed, clears them and fills them again, so a list reference taken from a getter sees the new
 * contents. Contact, alarm item and alarm limit results are each split into three lists by a type
 * code of 1, 2 or 3. Instance methods share one lazily created ISystemDAO, while the static
 * finders create their own. The two sub-node aggregation methods read subNodeList, so
 * BuildSubNodeList must run before them.
 */
package com.jalmera.esp.model.system;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.accesscontrol.AccessControlBean;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.alarmlimit.AlarmItem;
import com.jalmera.esp.model.alarmlimit.AlarmLimitBean;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.node.NodeService;
import com.jalmera.esp.model.stringsystem.StringSystemService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import com.jalmera.esp.common.Constant;

public class SystemBean implements Serializable 
{
	private static final long serialVersionUID = -2921935071254583676L;
	
	private String systemName				= "";
	/**
	 * Written by refreshStatusBySubNodes, Refresh and GetStatus; refreshStatusBySubNodes treats a
	 * larger value as more severe.
	 */
	private int systemState;
	
	private String systemID					= "";
	/**
	 * customerList is only ever set through its setter; the other three lists stay null until
	 * their Build method runs.
	 */
	private ArrayList customerList;
	private ArrayList stringSystemList;
	private ArrayList subNodeList;
	private ArrayList siteGeneralList;
	
	private int itemCount;
	/**
	 * Key for every DAO read in Refresh, GetStatus and GetName, so it must be set before any of
	 * them is called.
	 */
	private int index;
	private String description;
	
	private int numberOfWarning;
	private int numberOfAlarm;
	private int numberOfAcknowledged;
	/**
	 * An empty parent ID marks the top of the chain and ends the recursion in FindObject.
	 */
	private String parentID					= "";
	private String parentName				= "";
	
	private int objectLevel					= 0;
	private int objectType					= 0;
	private int numberOfSites				= 0;
	
	/**
	 * All seven lists stay null until BuildAlarmLimitList, BuildAlarmItemList or
	 * BuildAccessControlList first runs.
	 */
	private ArrayList stringSystemDefaultAlarmLimitList = null;
	private ArrayList stringDefaultAlarmLimitList = null;
	private ArrayList batteryDefaultAlarmLimitList = null;
	private ArrayList stringSystemAlarmItemList = null;
	private ArrayList stringAlarmItemList = null;
	private ArrayList batteryAlarmItemList = null;
	private ArrayList accessControlList = null;
	
	private ArrayList contactList = null;
	private ArrayList notificationContactList = null;
	private ArrayList quarterlyReportContactList = null;
	private ArrayList notContactList = null;
	private ArrayList notNotificationContactList = null;
	private ArrayList notQuarterlyReportContactList = null;
	
	/**
	 * Created on first use by whichever instance method needs it and kept for later calls.
	 */
	private ISystemDAO systemDAO = null;

	public SystemBean()
	{
		systemID = "";
		numberOfWarning			= 0;
		numberOfAlarm			= 0;
		numberOfAcknowledged	= 0;		
	}
	
	/**
	 * Loads the object, then calls itself for the parent, which also resolves its own parent, so
	 * there is one DAO lookup per ancestor. For C whose parent is B whose parent is A with an
	 * empty parent ID, this makes three lookups, and C's parent name becomes B's name. The chain
	 * must end at an empty parent ID or the recursion does not stop.
	 */
	public static SystemBean FindObject(String objectID)throws Exception
	{
		ISystemDAO DAO = DAOFactory.createSystemDAO();
		SystemBean object = DAO.FindObject(objectID);
		if (object.getParentID().equals(""))
		{
			object.setParentName("");
		}
		else	
		{
			SystemBean parent = FindObject(object.getParentID());
			object.setParentName(parent.getSystemName());			
		}	
		return object;
	}
	
	/**
	 * A single lookup: the parent name is not resolved and stays as the DAO set it.
	 */
	public static SystemBean FindSimpleObject(String objectID)throws Exception
	{
		ISystemDAO DAO = DAOFactory.createSystemDAO();
		return DAO.FindObject(objectID);
	}
	
	/**
	 * Fills acb through the access control service for userID; a failure is printed and then
	 * rethrown to the caller.
	 */
	public void BuildAccessControl(AccessControlBean acb, String userID) throws Exception
	{
		try
		{
			AccessControlService.BuildAccessControlByUserAndObject(acb, null, userID);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	public void BuildAccessControlList() throws Exception
	{
		try
		{
			if (accessControlList == null)
			{
				accessControlList = new ArrayList();
			}
			// The list is cleared and reused, not replaced, so a reference taken earlier from
			// getAccessControlList sees the rebuilt contents.
			accessControlList.clear();
			AccessControlService.BuildAccessControlListByObject(accessControlList, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	public void BuildStringSystemList() throws Exception
	{
		if (stringSystemList == null)
		{
			stringSystemList = new ArrayList();
		}
		stringSystemList.clear();
		// Reads by systemID, so setSystemID must come first or the empty default is used.
		StringSystemService.GetStringSystemInSystemList(stringSystemList, systemID);
	}

	public void BuildSubNodeList(String userId) throws Exception
	{
		if (subNodeList == null)
		{
			subNodeList = new ArrayList();
		}
		subNodeList.clear();
		// Fills the list that refreshStatusBySubNodes and refreshAlertNumberBySubNodes later walk.
		NodeService.GetSubObjects(subNodeList, "", userId);
	}

	/**
	 * Finds the highest alarm state among the sub nodes, starting from 0, so an empty list gives
	 * 0. For states 0, 1 and 0 the result is 1. Any exception, including a null list, is printed
	 * and swallowed. Because systemState is assigned only after the loop, a failure leaves the
	 * earlier value in place.
	 */
	public void refreshStatusBySubNodes(String userId){
	
	    int status = 0;
	    
	    try
	    {
	        for (Iterator i = subNodeList.iterator(); i.hasNext();)
	        {
	            SystemObject object = (SystemObject) i.next();
	            // type 1 nodes have children whose status is recalculated first
	            if (object.getObjectType() == Constant.NODE_TYPE)
	            {
	                object.BuildChildrenList(userId);
	                object.recalculateAlertStatusByChildren(userId);
	            }
	            
	            int tmpStatus = object.getAlarmState();
	            
	            // Keeps the running maximum.
	            if (status < tmpStatus)
	                status = tmpStatus;
	
	            // 2 is the highest state, nothing more to find
	            if (status == Constant.ALARM)
	                break;
	        }
	        systemState = status;
	    }
	    catch(Exception e)
	    {
	        e.printStackTrace();
	    }
	    
	}
	
	/**
	 * Adds up alarm, warning and acknowledged counts over all sub nodes. Node-type entries first
	 * rebuild their children and total them, while other entries give their own counts. A node
	 * totalling 2 alarms and 1 warning, plus a leaf with 0 alarms and 3 warnings, gives 2 alarms
	 * and 4 warnings.
	 */
	public void refreshAlertNumberBySubNodes(String userId)
	{
	    AlertNumber alertNumber = new AlertNumber();
	    
	    try {
	        // subNodeList must already be filled by BuildSubNodeList. Any exception is passed on,
	        // unchecked, so no partial counts are written to the fields below.
	        for (Iterator i = subNodeList.iterator(); i.hasNext();)
	        {
	            SystemObject object = (SystemObject) i.next();
	            // Node-type entries replace this empty holder with the result that comes back from
	            // their children.
	            AlertNumber tmpAlertNumber = new AlertNumber();
	            if (object.getObjectType() == Constant.NODE_TYPE) {
	                object.BuildChildrenList(userId);
	                tmpAlertNumber = object.recalculateAlertNumberByChildren(userId);
	            }
	            else {
	                tmpAlertNumber.setNumberOfAlarm(object.getNumberOfAlarm());
	                tmpAlertNumber.setNumberOfWarning(object.getNumberOfWarning());
	                tmpAlertNumber.setNumberOfAcknowledged(object.getNumberOfAcknowledged());
	            }
	            alertNumber.add(tmpAlertNumber);
	        }
	    } catch (Exception e) {
	        // Wrapping the checked exception lets this method throw without declaring it.
	        throw new RuntimeException(e);
	    }
	    
	    numberOfAlarm = alertNumber.getNumberOfAlarm();
	    numberOfWarning = alertNumber.getNumberOfWarning();
	    numberOfAcknowledged = alertNumber.getNumberOfAcknowledged();
	}	
	
	/**
	 * Loads every contact returned by GetSystemContactList and splits them by type into the three
	 * contact lists; no system ID is passed to the DAO.
	 */
	public void BuildContactList() throws Exception
	{
		try
		{
			if (contactList == null)
			{
				contactList = new ArrayList();
			}
			
			if (notificationContactList == null)
			{
				notificationContactList = new ArrayList();
			}
			if (quarterlyReportContactList == null)
			{
				quarterlyReportContactList = new ArrayList();
			}

			// All three lists are emptied before the fetch, so a failed fetch leaves them empty
			// rather than stale.
			contactList.clear();
			notificationContactList.clear();
			quarterlyReportContactList.clear();

			// A temporary list holds the raw DAO result until it is split.
			ArrayList list = new ArrayList();

			if (systemDAO == null)
			{
				systemDAO = DAOFactory.createSystemDAO();
			}
			systemDAO.GetSystemContactList(list);
			ListIterator li = list.listIterator();
			while (li.hasNext())
			{
				Object object = li.next();
				Contact contact = (Contact) object;
				// 1 = contact, 2 = notification, 3 = quarterly report
				switch (contact.getType())
				{
					case 1 :
						contactList.add(contact);
						break;
					case 2 :
						notificationContactList.add(contact);
						break;
					case 3 :
						quarterlyReportContactList.add(contact);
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
	 * Same flow as BuildContactList, but reads GetNotSystemContactList into the three "not" lists.
	 */
	public void BuildNotContactList()throws Exception
	{
		try
		{
			if (notContactList == null)
			{
				notContactList = new ArrayList();
			}

			if (notNotificationContactList == null)
			{
				notNotificationContactList = new ArrayList();
			}
			if (notQuarterlyReportContactList == null)
			{
				notQuarterlyReportContactList = new ArrayList();
			}

			notContactList.clear();
			notNotificationContactList.clear();
			notQuarterlyReportContactList.clear();

			ArrayList list = new ArrayList();

			if (systemDAO == null)
			{
				systemDAO = DAOFactory.createSystemDAO();
			}
			systemDAO.GetNotSystemContactList(list);
			ListIterator li = list.listIterator();
			while (li.hasNext())
			{
				Object object = li.next();
				Contact contact = (Contact) object;
				// Types 1, 2 and 3 map as in BuildContactList; any other type is not added to any
				// list.
				switch (contact.getType())
				{
					case 1 :
						notContactList.add(contact);
						break;
					case 2 :
						notNotificationContactList.add(contact);
						break;
					case 3 :
						notQuarterlyReportContactList.add(contact);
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
	 * Fetches alarm items for operatingStatus, always with the fixed language "en" and a null
	 * first argument, then splits them by their applicable-to code.
	 */
	public void BuildAlarmItemList(int operatingStatus)throws Exception 
	{
		try
		{
			if (stringSystemAlarmItemList == null)
			{
				stringSystemAlarmItemList = new ArrayList();
			}
			if (stringAlarmItemList == null)
			{
				stringAlarmItemList = new ArrayList();
			}
			if (batteryAlarmItemList == null)
			{
				batteryAlarmItemList = new ArrayList();
			}
			stringSystemAlarmItemList.clear();
			stringAlarmItemList.clear();
			batteryAlarmItemList.clear();
			ArrayList list = new ArrayList();
			AlarmLimitService.getAlarmItemList(null, list, operatingStatus, "en");

			ListIterator li = list.listIterator();
			while (li.hasNext())
			{
				Object object = li.next();
				AlarmItem alarmItem = (AlarmItem) object;
				// 1 = string system, 2 = string, 3 = battery
				switch (alarmItem.getApplicableTo())
				{
					case 1 :
						stringSystemAlarmItemList.add(alarmItem);
						break;
					case 2 :
						// An item with ID 20 is left out of the string list only; the other two
						// lists have no such filter.
						if (alarmItem.getAlarmItemID() != 20)
						{
							stringAlarmItemList.add(alarmItem);
						}
						break;
					case 3 :
						// Last case, so no break is needed; codes other than 1 to 3 are not added
						// to any list.
						batteryAlarmItemList.add(alarmItem);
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
	 * Unlike BuildAlarmItemList, this passes systemID, the given temperature scale and the
	 * language to the service, then splits the limits with the same 1 to 3 codes.
	 */
	public void BuildAlarmLimitList(int operatingStatus, String tempScale, String language)throws Exception 
	{
		try
		{
			if (stringSystemDefaultAlarmLimitList == null)
			{
				stringSystemDefaultAlarmLimitList = new ArrayList();
			}
			if (stringDefaultAlarmLimitList == null)
			{
				stringDefaultAlarmLimitList = new ArrayList();
			}
			if (batteryDefaultAlarmLimitList == null)
			{
				batteryDefaultAlarmLimitList = new ArrayList();
			}
			// The three lists are independent, so the order in which they are cleared does not
			// matter.
			batteryDefaultAlarmLimitList.clear();
			stringDefaultAlarmLimitList.clear();
			stringSystemDefaultAlarmLimitList.clear();
			ArrayList list = new ArrayList();
			AlarmLimitService.getArarmLimitList(systemID, list, operatingStatus, tempScale, language);
			ListIterator li = list.listIterator();
			while (li.hasNext())
			{
				Object object = li.next();
				AlarmLimitBean limit = (AlarmLimitBean) object;
				switch (limit.getApplicableTo())
				{
					case 1 :
						stringSystemDefaultAlarmLimitList.add(limit);
						break;
					case 2 :
						stringDefaultAlarmLimitList.add(limit);
						break;
					case 3 :
						batteryDefaultAlarmLimitList.add(limit);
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
	 * Fills siteGeneralList for userID; unlike most Build methods, a failure is rethrown without
	 * being printed.
	 */
	public void buildSystemGeneralList(String userID)throws Exception 
	{
		try
		{
			if (systemDAO  == null)
			{
				systemDAO  = DAOFactory.createSystemDAO();
			}
			if (siteGeneralList == null)
			{
				siteGeneralList = new ArrayList();
			}
			siteGeneralList.clear();
			systemDAO.listSystemGeneral(siteGeneralList, userID);
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Writes straight through the DAO; the cached contact lists are not updated, so
	 * BuildContactList and BuildNotContactList must run again to reflect the change.
	 */
	public void InsertContact(String userID, int type, int msgType, boolean alarmOnly)throws Exception 
	{
		try
		{
			if (systemDAO  == null)
			{
				systemDAO  = DAOFactory.createSystemDAO();
			}
			systemDAO.InsertContact(userID, type, msgType, alarmOnly);
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Removes the contact by user and type through the DAO; as with InsertContact, the cached
	 * lists keep their old contents.
	 */
	public void DeleteContact(String userID, int type)throws Exception 
	{
		try
		{
			if (systemDAO  == null)
			{
				systemDAO  = DAOFactory.createSystemDAO();
			}
			systemDAO.DeleteContact(userID, type);
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	
	/**
	 * Makes six separate DAO reads keyed by index and overwrites the state and counts that the
	 * sub-node methods may have set. If one read throws, the fields before it are already updated
	 * and the ones after it are not.
	 */
	public void Refresh() throws Exception
	{
		if (systemDAO  == null)
		{
			systemDAO  = DAOFactory.createSystemDAO();
		}
		systemState		= systemDAO.GetStatus(index);
		systemName		= systemDAO.GetName(index);
		description		= systemDAO.GetDescription(index);
		numberOfAlarm = systemDAO.GetNumberOfAlarm(index);
		numberOfWarning	= systemDAO.GetNumberOfWarning(index);
		numberOfAcknowledged	= systemDAO.GetNumberOfAcknowledged(index);
	}

	/**
	 * Reads the status fresh from the DAO and caches it, so getSystemState later returns this
	 * value without a DAO call.
	 */
	public int GetStatus()throws Exception 
	{
		if (systemDAO  == null)
		{
			systemDAO  = DAOFactory.createSystemDAO();
		}
		systemState = systemDAO.GetStatus(index);
		return systemState;
	}
	
	/**
	 * The result is read by getNumberOfSites, which returns 0 until this has run.
	 */
	public void countNumberOfSubSites()throws Exception 
	{
		numberOfSites = AlarmLimitService.GetNumberOfSubSites(null);
	}

	
	/**
	 * Like GetStatus: reads the name by index and caches it in systemName.
	 */
	public String GetName()throws Exception 
	{
		if (systemDAO  == null)
		{
			systemDAO  = DAOFactory.createSystemDAO();
		}
		systemName = systemDAO.GetName(index);
		return systemName;
	}
	
	/**
	 * Returns the cached name with no DAO call; it is empty until set, loaded by a finder, Refresh
	 * or GetName.
	 */
	public String getSystemName() {
	    return systemName;
	}
	
	public void setSystemName(String systemName) {
	    this.systemName = systemName;
	}
	
	public int getSystemState() {
	    return systemState;
	}
	
	public void setSystemState(int systemState) {
	    this.systemState = systemState;
	}
	
	public int getIndex() {
	    return index;
	}
	
	public void setIndex(int index) {
	    this.index = index;
	}
	
	public ArrayList getCustomerList() {
	    return customerList;
	}
	
	public void setCustomerList(ArrayList customerList) {
	    this.customerList = customerList;
	}
	
	public String getSystemID() {
	    return systemID;
	}
	
	public void setSystemID(String systemID) {
	    this.systemID = systemID;
	}
	
	public int getItemCount() {
	    return itemCount;
	}
	
	public void setItemCount(int itemCount) {
	    this.itemCount = itemCount;
	}
	
	public int getNumberOfWarning() {
	    return numberOfWarning;
	}
	
	public void setNumberOfWarning(int numberOfWarning) {
	    this.numberOfWarning = numberOfWarning;
	}
	
	public int getNumberOfAcknowledged() {
	    return numberOfAcknowledged;
	}
	
	public void setNumberOfAcknowledged(int numberOfAcknowledged) {
	    this.numberOfAcknowledged = numberOfAcknowledged;
	}
	
	/**
	 * Holds whichever count was written last, by Refresh, refreshAlertNumberBySubNodes or the
	 * setter.
	 */
	public int getNumberOfAlarm() {
		return numberOfAlarm;
	}
	
	public void setNumberOfAlarm(int numberOfAlarm) {
	    this.numberOfAlarm = numberOfAlarm;
	}
	
	/**
	 * Null until BuildContactList first runs.
	 */
	public ArrayList getContactList() {
	    return contactList;
	}
	
	/**
	 * Null until BuildNotContactList first runs.
	 */
	public ArrayList getNotContactList() {
	    return notContactList;
	}
	
	public ArrayList getNotificationContactList() {
	    return notificationContactList;
	}
	
	public ArrayList getNotNotificationContactList() {
	    return notNotificationContactList;
	}
	
	public String getDescription() {
	    return description;
	}
	
	public void setDescription(String description) {
	    this.description = description;
	}

	/**
	 * Null until BuildAccessControlList or the setter supplies a list.
	 */
	public ArrayList getAccessControlList() {
	    return accessControlList;
	}
	
	public void setAccessControlList(ArrayList accessControlList) {
	    this.accessControlList = accessControlList;
	}
	
	public ArrayList getBatteryAlarmItemList() {
	    return batteryAlarmItemList;
	}
	
	public void setBatteryAlarmItemList(ArrayList batteryAlarmItemList) {
	    this.batteryAlarmItemList = batteryAlarmItemList;
	}
	
	public ArrayList getBatteryDefaultAlarmLimitList() {
	    return batteryDefaultAlarmLimitList;
	}
	
	public void setBatteryDefaultAlarmLimitList(ArrayList batteryDefaultAlarmLimitList) {
	    this.batteryDefaultAlarmLimitList = batteryDefaultAlarmLimitList;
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
	
	public ArrayList getStringSystemAlarmItemList() {
	    return stringSystemAlarmItemList;
	}
	
	public void setStringSystemAlarmItemList(ArrayList stringSystemAlarmItemList) {
	    this.stringSystemAlarmItemList = stringSystemAlarmItemList;
	}
	
	public ArrayList getStringSystemDefaultAlarmLimitList() {
	    return stringSystemDefaultAlarmLimitList;
	}
	
	public void setStringSystemDefaultAlarmLimitList(ArrayList stringSystemDefaultAlarmLimitList) {
	    this.stringSystemDefaultAlarmLimitList = stringSystemDefaultAlarmLimitList;
	}
	
	public ArrayList getStringSystemList() {
	    return stringSystemList;
	}
	
	public void setStringSystemList(ArrayList stringSystemList) {
	    this.stringSystemList = stringSystemList;
	}
	
	/**
	 * Null until BuildSubNodeList or the setter supplies it; the sub-node aggregation methods
	 * depend on it.
	 */
	public ArrayList getSubNodeList() {
	    return subNodeList;
	}
	
	public void setSubNodeList(ArrayList subNodeList) {
	    this.subNodeList = subNodeList;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public int getObjectLevel() {
		return objectLevel;
	}

	public void setObjectLevel(int objectLevel) {
		this.objectLevel = objectLevel;
	}

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

    public ArrayList getQuarterlyReportContactList() {
		return quarterlyReportContactList;
	}

	public void setQuarterlyReportContactList(ArrayList quarterlyReportContactList) {
		this.quarterlyReportContactList = quarterlyReportContactList;
	}

	public ArrayList getNotQuarterlyReportContactList() {
		return notQuarterlyReportContactList;
	}

	public void setNotQuarterlyReportContactList(
			ArrayList notQuarterlyReportContactList) {
		this.notQuarterlyReportContactList = notQuarterlyReportContactList;
	}

    /**
     * Null until buildSystemGeneralList or the setter supplies a list.
     */
    public ArrayList getSiteGeneralList() {
        return siteGeneralList;
    }
    
    public void setSiteGeneralList(ArrayList siteGeneralList) {
        this.siteGeneralList = siteGeneralList;
    }
    
	/**
	 * There is no setter; the value comes only from countNumberOfSubSites.
	 */
	public int getNumberOfSites()
	{
		return numberOfSites;
	}

}
