/*
 * Bean for a node in the object tree that both carries node data and drives its loading and
 * saving. A NodeDAOMssql is taken lazily from DAOFactory and cached in nodeDAO; the bean's own
 * objectID, and parentID for Insert, select what is read or written, so DetailNodeinfo or
 * setNodeID must come before the Build methods, Update, Delete and the contact calls. Each Build
 * method creates its lists on first use, clears them and refills them by splitting one fetched
 * list on a type code, leaving unmatched codes out. GetSubObjects supplies the children used by
 * both alert recalculations.
 */
package com.jalmera.esp.model.node;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.accesscontrol.AccessControlBean;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.alarmlimit.AlarmItem;
import com.jalmera.esp.model.alarmlimit.AlarmLimitBean;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.common.SystemObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import com.jalmera.esp.common.Constant;

/**
 * A node (entity, region) is a SystemObject with object type 1: nodeID is the objectID and
 * nodeName the objectName. Every list stays null until its Build method runs.
 */
public class NodeBean extends SystemObject implements Serializable 
{
	private static final long serialVersionUID = 6304711739282714516L;

	private String description = "";
	/**
	 * Stays 0 until countNumberOfSubSites runs; nothing else in this class sets it.
	 */
	private int numberOfSites = 0;

	/**
	 * Filled by GetSubObjects; both alert recalculations hand whatever this field holds, null
	 * included, to SystemObject as the children.
	 */
	private ArrayList subObjects = null;

	/**
	 * Alarm limits filled by BuildAlarmLimitList, one list per applicable-to code 1, 2 and 3.
	 */
	private ArrayList stringSystemDefaultAlarmLimitList = null;
	private ArrayList stringDefaultAlarmLimitList = null;
	private ArrayList batteryDefaultAlarmLimitList = null;

	/**
	 * Alarm items filled by BuildAlarmItemList, one list per applicable-to code 1, 2 and 3.
	 */
	private ArrayList stringSystemAlarmItemList = null;
	private ArrayList stringAlarmItemList = null;
	private ArrayList batteryAlarmItemList = null;

	/**
	 * Contacts attached to this node, filled by BuildContactList by contact type 1, 2 and 3.
	 */
	private ArrayList contactList = null;
	private ArrayList notificationContactList = null;
	private ArrayList quarterlyReportContactList = null;
	/**
	 * Users not attached to this node, filled by BuildNotContactList with the same type split.
	 */
	private ArrayList notContactList = null;
	private ArrayList notNotificationContactList = null;
	private ArrayList notQuarterlyReportContactList = null;

	/**
	 * Filled by BuildAccessControlList with the access entries for this node.
	 */
	private ArrayList accessControlList = null;

	/**
	 * Created on first use by whichever method needs it and reused afterwards; typed as the
	 * concrete NodeDAOMssql because calls such as GetNodeContactList, InsertContact and DeleteNode
	 * are not declared in INodeDAO.
	 */
	private NodeDAOMssql nodeDAO = null;

	/**
	 * Fixes the object type to Constant.NODE_TYPE at construction; DetailNodeinfo later overwrites
	 * it with the stored type.
	 */
	public NodeBean()
	{
		super();
		// object type 1: node
		super.setObjectType(Constant.NODE_TYPE);
	}

	/**
	 * Loads the node and copies its stored fields onto this bean. The lists are not touched.
	 */
	public void DetailNodeinfo(String nodeID) throws Exception
	{
		try 
		{
			if (this.nodeDAO == null)
				this.nodeDAO = (NodeDAOMssql)DAOFactory.createNodeDAO();

			// The node is read into a separate bean and copied field by field afterwards, so if
			// GetNode throws, this bean keeps all its previous values.
			NodeBean node = this.nodeDAO.GetNode(nodeID);

			// objectID takes the requested ID rather than one from the loaded node.
			this.objectID = nodeID;
			this.objectName = node.getObjectName();
			this.setParentID(node.getParentID());
			this.setObjectLevel(node.getObjectLevel());
			this.setObjectType(node.getObjectType());
			this.setAlarmState(node.getAlarmState());
			this.setNumberOfAlarm(node.getNumberOfAlarm());
			this.setNumberOfWarning(node.getNumberOfWarning());
			this.setNumberOfAcknowledged(node.getNumberOfAcknowledged());
			this.setParentList(node.getParentList());
			this.setSerialNumber(node.getSerialNumber());
			this.description = node.getDescription();
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Lists the children of this node that userID may see.
	 */
	public void GetSubObjects(String userID) throws Exception
	{
		// One list object is kept and refilled, so references callers already hold see the new
		// children.
		if (this.subObjects == null)
			this.subObjects = new ArrayList();

		// Cleared before filling because the DAO appends; repeated calls would otherwise duplicate
		// children.
		this.subObjects.clear();
		// Uses this.objectID, so the node must be loaded or its ID set first.
		NodeService.GetSubObjects(this.subObjects, this.objectID, userID);
	}

	/**
	 * Takes the worst state of the sub objects listed by GetSubObjects, through the SystemObject
	 * walk over children.
	 */
	@Override
	public int recalculateAlertStatusByChildren(String userID)
	{
		// Installs subObjects as the children before the parent walk; call GetSubObjects first,
		// otherwise the walk sees the previous list or null.
		setChildren(this.subObjects);
		return super.recalculateAlertStatusByChildren(userID);
	}

	/**
	 * Replaces the three alert counts with the totals of the sub objects listed by GetSubObjects.
	 */
	public void refreshAlertNumberBySubNodes(String userID)
	{
		setChildren(this.subObjects);
		// Same children setup as recalculateAlertStatusByChildren; the totals come from the
		// SystemObject walk over them.
		recalculateAlertNumberByChildren(userID);
	}

	/**
	 * Fills acb with the access userID has on this node; the stack trace is printed and the
	 * exception still reaches the caller.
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

	public void BuildAccessControlList() throws Exception
	{
		try 
		{
			if (this.accessControlList == null)
				this.accessControlList = new ArrayList();

			// Cleared and refilled in place, as with the other lists, so repeated calls do not
			// pile up entries.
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
	 * Sorts the alarm items by what they apply to: 1 string system, 2 string, 3 battery.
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

			// Items are fetched into a temporary list, then distributed; the language is fixed to
			// "en" here, unlike BuildAlarmLimitList, which takes it as a parameter.
			ArrayList list = new ArrayList();
			AlarmLimitService.getAlarmItemList(this.objectID, list, operatingStatus, "en");
			ListIterator li = list.listIterator();

			while (li.hasNext())
			{
				AlarmItem alarmItem = (AlarmItem)li.next();

				// Codes other than 1, 2 and 3 match no case and are dropped; for example an item
				// with code 2 and ID 7 goes to the string list, while one with code 2 and ID 20
				// goes to none.
				switch (alarmItem.getApplicableTo())
				{
				case 1:
					this.stringSystemAlarmItemList.add(alarmItem);
					break;
				case 2:
					// Alarm item 20 is left out of the string list, as in the other beans.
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
	 * Sorts this node's alarm limits by what they apply to: 1 string system, 2 string, 3 battery.
	 */
	public void BuildAlarmLimitList(int operatingStatus, String tempScale, String language) throws Exception
	{
		try 
		{
			if (this.stringSystemDefaultAlarmLimitList == null)
				this.stringSystemDefaultAlarmLimitList = new ArrayList();

			if (this.stringDefaultAlarmLimitList == null)
				this.stringDefaultAlarmLimitList = new ArrayList();

			if (this.batteryDefaultAlarmLimitList == null)
				this.batteryDefaultAlarmLimitList = new ArrayList();

			this.stringSystemDefaultAlarmLimitList.clear();
			this.stringDefaultAlarmLimitList.clear();
			this.batteryDefaultAlarmLimitList.clear();

			ArrayList list = new ArrayList();
			// The limits for this node come back with tempScale and language applied as passed.
			AlarmLimitService.getArarmLimitList(this.objectID, list, operatingStatus, tempScale, language);
			ListIterator li = list.listIterator();

			while (li.hasNext())
			{
				AlarmLimitBean limit = (AlarmLimitBean)li.next();

				// Codes outside 1 to 3 match no case, so such limits appear in none of the three
				// lists.
				switch (limit.getApplicableTo())
				{
				case 1:
					this.stringSystemDefaultAlarmLimitList.add(limit);
					break;
				case 2:
					this.stringDefaultAlarmLimitList.add(limit);
					break;
				case 3:
					this.batteryDefaultAlarmLimitList.add(limit);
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

	public void countNumberOfSubSites() throws Exception
	{
		// Overwrites numberOfSites with the count returned for this node.
		this.numberOfSites = AlarmLimitService.GetNumberOfSubSites(this.objectID);
	}

	/**
	 * Splits this node's contacts by type: 1 contact, 2 notification, 3 quarterly report.
	 */
	public void BuildContactList() throws Exception
	{
		try 
		{
			if (this.contactList == null)
				this.contactList = new ArrayList();

			if (this.notificationContactList == null)
				this.notificationContactList = new ArrayList();

			if (this.quarterlyReportContactList == null)
				this.quarterlyReportContactList = new ArrayList();

			this.contactList.clear();
			this.notificationContactList.clear();
			this.quarterlyReportContactList.clear();

			ArrayList list = new ArrayList();
			if (this.nodeDAO == null)
				this.nodeDAO = (NodeDAOMssql)DAOFactory.createNodeDAO();

			// Fetches every contact of this node into the temporary list before splitting it.
			this.nodeDAO.GetNodeContactList(list, this.objectID);
			ListIterator li = list.listIterator();

			while (li.hasNext())
			{
				Contact contact = (Contact)li.next();

				// A contact of type 2 lands in notificationContactList; any type other than 1, 2
				// or 3 is dropped.
				switch (contact.getType())
				{
				case 1:
					this.contactList.add(contact);
					break;
				case 2:
					this.notificationContactList.add(contact);
					break;
				case 3:
					this.quarterlyReportContactList.add(contact);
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
	 * Same split as BuildContactList, over the users not yet attached to this node.
	 */
	public void BuildNotContactList() throws Exception
	{
		try 
		{
			if (this.notContactList == null)
				this.notContactList = new ArrayList();

			if (this.notNotificationContactList == null)
				this.notNotificationContactList = new ArrayList();

			if (this.notQuarterlyReportContactList == null)
				this.notQuarterlyReportContactList = new ArrayList();

			this.notContactList.clear();
			this.notNotificationContactList.clear();
			this.notQuarterlyReportContactList.clear();

			ArrayList list = new ArrayList();
			if (this.nodeDAO == null)
				this.nodeDAO = (NodeDAOMssql)DAOFactory.createNodeDAO();

			// Fetches the users not attached to this node; the split below mirrors
			// BuildContactList, dropping unknown types.
			this.nodeDAO.GetNotNodeContactList(list, this.objectID);
			ListIterator li = list.listIterator();

			while (li.hasNext())
			{
				Contact contact = (Contact)li.next();

				switch (contact.getType())
				{
				case 1:
					this.notContactList.add(contact);
					break;
				case 2:
					this.notNotificationContactList.add(contact);
					break;
				case 3:
					this.notQuarterlyReportContactList.add(contact);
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
	 * Creates the node under parentID. On success objectID holds the new node's ID.
	 */
	public void Insert() throws Exception
	{
		try 
		{
			if (this.nodeDAO == null)
				this.nodeDAO = (NodeDAOMssql)DAOFactory.createNodeDAO();

			// Sends parentID, objectName and description as set beforehand; objectID is
			// overwritten with the returned ID, so any ID set earlier is lost.
			this.objectID = this.nodeDAO.InsertNode(this.parentID, this.objectName, this.description);
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Creates a node between the object from and its parent. On success objectID holds the new
	 * node's ID.
	 */
	public void insertAboveNode(String from, String name, String description) throws Exception
	{
		try 
		{
			if (this.nodeDAO == null)
				this.nodeDAO = (NodeDAOMssql)DAOFactory.createNodeDAO();

			// The arguments, not this bean's fields, are sent; only objectID changes here.
			this.objectID = this.nodeDAO.insertAboveNode(from, name, description);
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	public void Update() throws Exception
	{
		try 
		{
			if (this.nodeDAO == null)
				this.nodeDAO = (NodeDAOMssql)DAOFactory.createNodeDAO();

			// Writes only the name and description under objectID; parent, level and the other
			// fields are not sent.
			this.nodeDAO.UpdateNode(this.objectID, this.objectName, this.description);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	public void Delete() throws Exception
	{
		try 
		{
			if (this.nodeDAO == null)
				this.nodeDAO = (NodeDAOMssql)DAOFactory.createNodeDAO();

			// Deletes the node identified by objectID; the bean's fields and lists keep their
			// values.
			this.nodeDAO.DeleteNode(this.objectID);
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * A user already attached with this type gives EspException node.error.duplicate.contact.
	 */
	public void InsertContact(String userID, int type, int msgType, boolean alarmOnly) throws EspException, Exception
	{
		try 
		{
			if (this.nodeDAO == null)
				this.nodeDAO = (NodeDAOMssql)DAOFactory.createNodeDAO();

			// Attaches userID to this node with the given contact type, message type and
			// alarm-only flag; lists built earlier are not refreshed until their Build method runs
			// again.
			this.nodeDAO.InsertContact(this.objectID, userID, type, msgType, alarmOnly);
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	public void DeleteContact(String userID, int type) throws EspException, Exception
	{
		try 
		{
			if (this.nodeDAO == null)
				this.nodeDAO = (NodeDAOMssql)DAOFactory.createNodeDAO();

			// Removes the user's entry of the given type only; lists built earlier stay as they
			// were until rebuilt.
			this.nodeDAO.DeleteContact(this.objectID, userID, type);
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Does not read any field of this bean. The result is null when the query fails.
	 */
	public List<NodeBean> listAlarmStringsBySiteId(String siteID) throws Exception
	{
		if (this.nodeDAO == null)
			this.nodeDAO = (NodeDAOMssql)DAOFactory.createNodeDAO();

		return this.nodeDAO.listAlarmStringsBySiteId(siteID);
	}

	/**
	 * The node ID and name accessors read and write the SystemObject fields objectID and
	 * objectName directly.
	 */
	public String getNodeID() {
		return this.objectID;
	}

	public void setNodeID(String nodeID) {
		this.objectID = nodeID;
	}

	public String getNodeName() {
		return this.objectName;
	}

	public void setNodeName(String nodeName) {
		this.objectName = nodeName;
	}

	/**
	 * getLevel and setLevel alias objectLevel through the SystemObject accessors.
	 */
	public int getLevel() {
		return getObjectLevel();
	}

	public void setLevel(int level) {
		setObjectLevel(level);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getNumberOfSites() {
		return numberOfSites;
	}

	/**
	 * Each list getter returns the live list, null until its Build method runs, so caller changes
	 * alter this bean.
	 */
	public ArrayList getSubObjects() {
		return subObjects;
	}

	public ArrayList getContactList() {
		return contactList;
	}

	public ArrayList getNotificationContactList() {
		return notificationContactList;
	}

	public ArrayList getQuarterlyReportContactList() {
		return quarterlyReportContactList;
	}

	public ArrayList getNotContactList() {
		return notContactList;
	}

	public ArrayList getNotNotificationContactList() {
		return notNotificationContactList;
	}

	public ArrayList getNotQuarterlyReportContactList() {
		return notQuarterlyReportContactList;
	}

	public ArrayList getAccessControlList() {
		return accessControlList;
	}

	public ArrayList getStringSystemAlarmItemList() {
		return stringSystemAlarmItemList;
	}

	public ArrayList getStringAlarmItemList() {
		return stringAlarmItemList;
	}

	public ArrayList getBatteryAlarmItemList() {
		return batteryAlarmItemList;
	}

	public ArrayList getStringSystemDefaultAlarmLimitList() {
		return stringSystemDefaultAlarmLimitList;
	}

	public ArrayList getStringDefaultAlarmLimitList() {
		return stringDefaultAlarmLimitList;
	}

	public ArrayList getBatteryDefaultAlarmLimitList() {
		return batteryDefaultAlarmLimitList;
	}
}
