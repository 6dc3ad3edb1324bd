package com.jalmera.esp.common;

import com.jalmera.esp.mobile.model.SystemObjectView;
import com.jalmera.esp.model.common.ICommonDAO;
import com.jalmera.esp.model.system.AlertNumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonView;

/**
 * A node of the object hierarchy, ordered by name ignoring case. Children and parents are loaded
 * on demand through a DAO that is created on first use.
 */
public class SystemObject implements Comparable<SystemObject>, Serializable
{
	private static final long serialVersionUID = 3989499187492868996L;

	@JsonProperty("id")
	@JsonView(SystemObjectView.GenericObjectList.class)
	protected String objectID = "";

	@JsonProperty("parentId")
	@JsonView(SystemObjectView.GenericObjectList.class)
	protected String parentID = "";

	@JsonProperty("name")
	@JsonView(SystemObjectView.GenericObjectList.class)
	protected String objectName = "";

	private String parentList = "";
	private String domainName = "";
	private String serialNumber = "";

	@JsonView(SystemObjectView.ObjectList.class)
	private int objectType = 1;

	private int objectLevel = 0;

	@JsonProperty("status")
	@JsonView(SystemObjectView.ObjectList.class)
	private int alarmState = 0;
	
	private String alarmStateName;

	private String alarmPicture;

	@JsonView(SystemObjectView.ObjectList.class)
	private int numberOfAlarm = 0;

	@JsonView(SystemObjectView.ObjectList.class)
	private int numberOfWarning = 0;
	
	@JsonView(SystemObjectView.ObjectList.class)
	private int numberOfAcknowledged = 0;

	/**
	 * Raw lists of SystemObject, null until a build method, addChild or a setter fills them.
	 */
	private ArrayList children = null;
	private ArrayList parent = null;

	private ICommonDAO commonDAO = null;

	/**
	 * Pull out of the database the SystemObject with the object id specified
	 * 
	 * @param objectID
	 * @throws Exception
	 */
	public void DetailSystemObject(String objectID) throws Exception
	{
		if (this.commonDAO == null)
			commonDAO = DAOFactory.createCommonDAO();

		// The DAO is created first. An empty id then leaves every field unchanged, and a null id
		// throws here.
		if (objectID.equals(""))
			return;

		com.jalmera.esp.model.common.SystemObject object = commonDAO.GetSystemObject(objectID);

		// grab the values
		this.objectID = object.getObjectID();
		this.objectName = object.getObjectName();
		this.parentID = object.getParentID();

		this.parentList = object.getParentList();
		this.objectLevel = object.getObjectLevel();
		this.objectType = object.getObjectType();
		this.alarmState = object.getAlarmState();
	}

	/**
	 * Only makes sure the DAO is available; no object data is loaded
	 * @param objectID
	 * @throws Exception
	 */
	public void DetailSystemObjectSimple(String objectID) throws Exception
	{
		if (this.commonDAO == null)
			commonDAO = DAOFactory.createCommonDAO();

		if (objectID.equals(""))
			return;

	}

	/**
	 * Get the semicolon delimited parent string
	 * 
	 * @return
	 */
	public String getFullParentName() throws Exception
	{
		String result = "";

		if (this.commonDAO == null)
			commonDAO = DAOFactory.createCommonDAO();

		//fetch the parent list
		ArrayList parentList = this.commonDAO.GetParents(this.objectID);

		// Parent names are joined in the order the DAO returns them, for example "Root; Region A;
		// Site 1". No parents give "".
		for (int i = 0; i < parentList.size(); i++)
		{
			SystemObject object = (SystemObject)parentList.get(i);

			if (result.equals(""))
				result = object.getObjectName();
			else
				result += "; " + object.getObjectName();
		}

		return result;
	}

	/**
	 * Works out the alarm state of the subtree below objects of type less than 2. A child in state
	 * 2 ends the scan at once. Otherwise the first non-zero state found is kept and later ones are
	 * ignored, so children in states 0, 1, 0 give 1, and children in states 1, 2 give 2. An
	 * exception ends the scan and is rethrown unchecked, and no state is stored.
	 */
	public int recalculateAlertStatusByChildren(String userId)
	{
		int status = 0;

		try
		{

			// objects of type 2 and above keep their own state
			if (this.objectType >= 2)
			{
				return this.alarmState;
			}

			if (children == null)
			{
				return status;
			}

			Iterator i = children.iterator();
		
			while (i.hasNext())
			{
				SystemObject object = (SystemObject) i.next();

				// Children of type 2 and above are read as stored. Lower ones have their children
				// rebuilt through the DAO before the recursion, so each inner node costs a
				// database round trip.
				if (object.getObjectType() >= 2)
				{
					if (object.getAlarmState() == Constant.ALARM)
					{
						status = 2;
						break;
					}
						
					if (status == Constant.NORMAL)
					{
						status = object.getAlarmState();
					}
				}
				else
				{
					object.BuildChildrenList(userId);
			
					int tmpStatus = object.recalculateAlertStatusByChildren(userId);
					
					if (tmpStatus == Constant.ALARM)
					{
						status = 2;
						break;
					}
					
					if (status == Constant.NORMAL)
					{
						status = tmpStatus;
					}
					
				}
			}
		} catch (Exception e)
		{
			throw new RuntimeException(e);
		}

		this.alarmState = status;

		return status;
		
	}

	/**
	 * Sums the counts over the subtree, treating type 2 and above as leaves with their stored
	 * counts. For example, two sites with 1 alarm and 3 warnings each give 2 alarms and 6
	 * warnings. An exception is rethrown unchecked, and no sums are stored.
	 */
	public AlertNumber recalculateAlertNumberByChildren(String userId)
	{
		// be default, all numbers = 0
		AlertNumber alertNumber = new AlertNumber();

		try
		{
			// objects of type 2 and above keep their own numbers
			if (this.objectType >= 2)
			{
				alertNumber.setNumberOfAlarm(this.numberOfAlarm);
				alertNumber.setNumberOfWarning(this.numberOfWarning);
				alertNumber.setNumberOfAcknowledged(this.numberOfAcknowledged);

				return alertNumber;
			}

			if (children == null)
			{
				return alertNumber;
			}

			Iterator i = children.iterator();
			
			while (i.hasNext())
			{
				SystemObject object = (SystemObject) i.next();
				
				AlertNumber tmpAlertNumber = new AlertNumber();

				if (object.getObjectType() >= 2)
				{
					tmpAlertNumber.setNumberOfAlarm(object.getNumberOfAlarm());
					tmpAlertNumber.setNumberOfWarning(object.getNumberOfWarning());
					tmpAlertNumber.setNumberOfAcknowledged(object.getNumberOfAcknowledged());
				}
				else
				{
					object.BuildChildrenList(userId);

					tmpAlertNumber = object.recalculateAlertNumberByChildren(userId);
				}

				alertNumber.add(tmpAlertNumber);
			}
		} catch (Exception e)
		{
			throw new RuntimeException(e);
		}

		// remember the re-calculated alertnumber to the object
		setAlertNumber(alertNumber);

		return alertNumber;
	}

	public void setAlertNumber(AlertNumber alertNumber)
	{
		this.numberOfAlarm = alertNumber.getNumberOfAlarm();
		this.numberOfWarning = alertNumber.getNumberOfWarning();
		this.numberOfAcknowledged = alertNumber.getNumberOfAcknowledged();
	}

	/**
	 * add a child to the object
	 * 
	 * @param child
	 */
	public void addChild(SystemObject child)
	{
		if (children == null)
		{
			children = new ArrayList();
		}

		children.add(child);
	}
	/**
     * find child by name 
     * @param name
     * @return
     */
    public SystemObject findChildByName(String name)
    {
    	if(children == null)
    	{
    		return null;
    	}
    	
    	for(int i = 0; i < children.size(); i++ )
    	{
    		SystemObject child = (SystemObject)children.get(i);
    		
    		// Returns the first match in list order. A null name matches nothing, while a child
    		// with a null name throws.
    		if(child.getObjectName().equalsIgnoreCase(name))
    		{
    			return child;
    		}
    	}
    	
    	return null;
    }
	/**
	 * Generate the children list of the object
	 * 
	 * @throws Exception
	 */
	public void BuildChildrenList(String userId) throws Exception
	{

		// re-create children
		if (this.children == null)
			this.children = new ArrayList();
		else 
			this.children.clear();

		if (this.commonDAO == null)
			commonDAO = DAOFactory.createCommonDAO();

		// The DAO fills the existing list in place, so a list obtained earlier through getChildren
		// sees the new contents.
		this.commonDAO.BuildChildrenList(this.children, this.objectID, 0, userId);
	}

	
	/**
	 * Builds a simple list of children
	 * @param userId
	 * @throws Exception
	 */
	public void BuildChildrenListSimple(String userId) throws Exception
	{

		// re-create children
		if (this.children == null)
			this.children = new ArrayList();
		else 
			this.children.clear();

		if (this.commonDAO == null)
			commonDAO = DAOFactory.createCommonDAO();

		this.commonDAO.BuildChildrenListSimple(this.children, this.objectID, 0, userId);
	}

	

	/**
	 * <p>
	 * Get list of all site
	 * </p>
	 * 
	 * @throws Exception
	 */
	static public void GetAllSiteList(ArrayList siteList) throws Exception
	{

		ICommonDAO commonDAO = DAOFactory.createCommonDAO();

		commonDAO.BuildAllSiteList(siteList);
	}
	
	public static void GetSiteListByPage(ArrayList siteList, String userId, String name, int from, int to) throws Exception
	{
		ICommonDAO commonDAO = DAOFactory.createCommonDAO();
		commonDAO.BuildSiteListByPage(siteList, userId, name, from, to);
	}


	/**
	 * Pull out all children of the object (traverse the tree)
	 * 
	 * @throws Exception
	 */
	public void BuildAllChildrenList() throws Exception
	{

		// re-create children
		if (this.children == null)
			this.children = new ArrayList();
		else
			this.children.clear();

		if (this.commonDAO == null)
			commonDAO = DAOFactory.createCommonDAO();

		this.commonDAO.BuildAllChildrenList(this.children, this.objectID);
	}

	/**
	 * Pull all children of the current object (non traverse)
	 * 
	 * @throws Exception
	 */
	public void BuildAllChildrens() throws Exception
	{

		// re-create children
		if (this.children == null)
			this.children = new ArrayList();
		else
			this.children.clear();

		if (this.commonDAO == null)
			commonDAO = DAOFactory.createCommonDAO();

		// The cleared list is dropped and replaced by the list the DAO returns; GetChildrens is
		// not given this object's id.
		this.children = this.commonDAO.GetChildrens();
	}

	/**
	 * Pulls out the list of parents
	 * 
	 * @param toLevel
	 * @throws Exception
	 */
	public void BuildParentList(int toLevel) throws Exception
	{

		//re-create parent
		if (this.parent == null)
			this.parent = new ArrayList();
		else
			this.parent.clear();

		if (this.commonDAO == null)
			commonDAO = DAOFactory.createCommonDAO();

		this.commonDAO.BuildParentList(this.parent, this.objectID, toLevel);
	}

	/**
	 * Pulls out parent list without level limit
	 * 
	 * @throws Exception
	 */
	public void BuildParentList() throws Exception
	{

		if (this.commonDAO == null)
			this.commonDAO = DAOFactory.createCommonDAO();

		// Unlike the level-limited overload, this replaces the list instead of refilling it, so a
		// list taken earlier from getParent keeps its old contents.
		this.parent = this.commonDAO.GetParents(this.objectID);
	}

	/**
	 * Get the type of the object
	 * 
	 * @return
	 */
	public int getObjectType()
	{
		return this.objectType;
	}

	/**
	 * Set the type of the object
	 * 
	 * @param objectType
	 */
	public void setObjectType(int objectType)
	{
		this.objectType = objectType;
	}

	/**
	 * Copy the domain name and the alarm data of another object to this one
	 */
	public void CopyFrom(SystemObject obj)
	{
		// Identity, name, hierarchy fields and the cached state name and picture are left as they
		// were.
		this.domainName = obj.domainName;
		this.alarmState = obj.alarmState;
		this.numberOfAlarm = obj.numberOfAlarm;
		this.numberOfWarning = obj.numberOfWarning;
		this.numberOfAcknowledged = obj.numberOfAcknowledged;
	}

	/**
	 * Get the alarm state
	 * 
	 * @return
	 */
	public int getAlarmState()
	{
		return alarmState;
	}

	/**
	 * Set the alarm state
	 * 
	 * @param alarmState
	 */
	public void setAlarmState(int alarmState)
	{
		this.alarmState = alarmState;
	}

	public String getDomainName()
	{
		return domainName;
	}

	public void setDomainName(String domainName)
	{
		this.domainName = domainName;
	}

	public int getNumberOfAlarm()
	{
		return numberOfAlarm;
	}

	public void setNumberOfAlarm(int numberOfAlarm)
	{
		this.numberOfAlarm = numberOfAlarm;
	}

	public int getNumberOfWarning()
	{
		return numberOfWarning;
	}

	public void setNumberOfWarning(int numberOfWarning)
	{
		this.numberOfWarning = numberOfWarning;
	}
	
	public int getNumberOfAlarmAndWarning()
	{
		return this.numberOfWarning + this.numberOfAlarm;
	}

	public int getNumberOfAcknowledged()
	{
		return this.numberOfAcknowledged;
	}

	public void setNumberOfAcknowledged(int acknowledged)
	{
		this.numberOfAcknowledged = acknowledged;
	}
	

	public String getObjectName()
	{
		return objectName;
	}

	public void setObjectName(String objectName)
	{
		this.objectName = objectName;
	}

	public String getObjectID()
	{
		return objectID;
	}

	public void setObjectID(String objectID)
	{
		this.objectID = objectID;
	}

	public String getParentID()
	{
		// The getter always returns a non-null parent id, even when null was assigned directly.
		if (this.parentID == null)
			return "";
		else
			return parentID;
	}

	public void setParentID(String parentID)
	{
		this.parentID = (parentID == null)? "" : parentID;
	}

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	public String getParentList()
	{
		return parentList;
	}

	public void setParentList(String parentlist)
	{
		this.parentList = parentlist;
	}

	public int getObjectLevel()
	{
		return objectLevel;
	}

	public void setObjectLevel(int objectlevel)
	{
		this.objectLevel = objectlevel;
	}

	public ArrayList getChildren()
	{
		return children;
	}

	public void setChildren(ArrayList children)
	{
		this.children = children;
	}

	public ArrayList getParent()
	{
		return parent;
	}

	public void setParent(ArrayList parent)
	{
		this.parent = parent;
	}
	
	
	public String getAlarmStateName()
	{
		// The name is computed once and cached. A later change of alarmState does not alter it
		// unless the name is reset to null or empty. States other than 0, 1 and 2 leave it null.
		if(this.alarmStateName == null || "".equals(this.alarmStateName)){
			if(this.alarmState == Constant.NORMAL){
				this.alarmStateName = "OK";
			} else if(this.alarmState == Constant.WARNING){
				this.alarmStateName = "Warning";
			} else if(this.alarmState == Constant.ALARM){
				this.alarmStateName = "Alarm";
			}
		}
		return this.alarmStateName;
	}
	
	
	public void setAlarmStateName(String alarmStateName)
	{
		this.alarmStateName = alarmStateName;
	}
	
	public String getAlarmPicture()
	{
		// Cached the same way as the state name.
		if(this.alarmPicture == null || "".equals(this.alarmPicture)){
			if(this.alarmState == Constant.NORMAL){
				this.alarmPicture = "email_ok.JPG";
			} else if(this.alarmState == Constant.WARNING){
				this.alarmPicture = "email_warning.JPG";
			} else if(this.alarmState == Constant.ALARM){
				this.alarmPicture = "email_alarm.JPG";
			}
		}
		return this.alarmPicture;
	}
	
	public String getAlarmPrefixPicture()
	{
		String prefixPicture = getAlarmPicture();
		
		// Strips the extension, so "email_alarm.JPG" gives "email_alarm". A name without a dot, or
		// a null picture, is returned as it is.
		if(null != prefixPicture && !"".equals(prefixPicture) && prefixPicture.indexOf('.') != -1){
			prefixPicture = prefixPicture.substring(0, prefixPicture.indexOf('.'));
		}
		
		return prefixPicture;
	}
	
	public void setAlarmPicture(String alarmPicture)
	{
		this.alarmPicture = alarmPicture;
	}
	
	@JsonProperty("url")
	@JsonView({SystemObjectView.ObjectList.class, SystemObjectView.ObjectDetail.class})
	public String getUrl(){
		// Only types 2 to 5 have a mobile path; type 4 with id "17" gives
		// "/mobile/hierarchy/strings/17". Any other type, including the default 1, gives an empty
		// string.
		switch (this.objectType) {
		case Constant.SITE_TYPE:
			return new StringBuilder(
					"/mobile/hierarchy/sites/")
					.append(this.getObjectID())
					.toString();
		case Constant.STRING_SYSTEM_TYPE:
			return new StringBuilder(
					"/mobile/hierarchy/plants/")
					.append(this.getObjectID())
					.toString();
		case Constant.STRING_TYPE:
			return new StringBuilder(
					"/mobile/hierarchy/strings/")
					.append(this.getObjectID())
					.toString();
		case Constant.LOCATION_TYPE:
			return new StringBuilder(
					"/mobile/hierarchy/batteries/")
					.append(this.getObjectID())
					.toString();
		default:
			return "";
		}
	}
	
	@Override
	public int compareTo( SystemObject object )
	{
		int num = 0;
		
		try {
			// A null name on this side or a null argument is caught and counts as equal, returning
			// 0.
			num = this.getObjectName().compareToIgnoreCase(object.getObjectName());
		} catch(Exception ignored) {
			System.out.println(ignored.getMessage());
		}
		
		return num;
	}
}
