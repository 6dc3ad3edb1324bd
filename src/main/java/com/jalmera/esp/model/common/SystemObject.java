/*
 * A node in the system object tree that loads itself, its children and its parents through a
 * common DAO, which each data-loading method creates on first use. The two Detail methods copy
 * fields from a record the DAO returns, and the Build methods fill or replace the children and
 * parent lists. The two recalculate methods walk those children recursively, reloading each
 * non-site child's own children before descending, and store the combined alarm state or alert
 * counts back on the node. Getters derive a display name, a picture name and a mobile URL from the
 * alarm state and type, and JSON view annotations choose which fields each view exposes.
 */
package com.jalmera.esp.model.common;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.mobile.model.SystemObjectView;
import com.jalmera.esp.model.system.AlertNumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonView;
import com.jalmera.esp.common.Constant;

/**
 * Object that stands for SystemObject object in system object tree
 */
public class SystemObject implements Comparable<SystemObject>, Serializable {
    private static final long serialVersionUID = 3989499187492868996L;


    /**
     * Defaults to "" and is exported as "id"; the getters and the DAO calls below pass it as the
     * key for this node.
     */
    @JsonProperty("id")
    @JsonView({SystemObjectView.GenericObjectList.class})
    protected String objectID = "";

    /**
     * Kept non-null: setParentID turns null into "", and getParentID does the same on read.
     */
    @JsonProperty("parentId")
    @JsonView({SystemObjectView.GenericObjectList.class})
    protected String parentID = "";

    @JsonProperty("name")
    @JsonView({SystemObjectView.GenericObjectList.class})
    protected String objectName = "";

    private String parentList = "";
    private String domainName = "";
    private String serialNumber = "";
    /**
     * Values of 2 or more make both recalculate methods return this node's stored values without
     * walking children; getUrl also picks its path from this value.
     */
    @JsonView({SystemObjectView.ObjectList.class})
    private int objectType = 1;
    private int objectLevel = 0;

    /**
     * Exported as "status"; for nodes below type 2, recalculateAlertStatusByChildren overwrites it
     * with the combined state of the children.
     */
    @JsonProperty("status")
    @JsonView({SystemObjectView.ObjectList.class})
    private int alarmState = 0;

    /**
     * Filled lazily by getAlarmStateName and then reused, so a later change to alarmState does not
     * change it.
     */
    private String alarmStateName;
    /**
     * Filled lazily by getAlarmPicture and then reused, in the same way as alarmStateName.
     */
    private String alarmPicture;

    /**
     * Together with the two counts below, overwritten by setAlertNumber at the end of
     * recalculateAlertNumberByChildren.
     */
    @JsonView({SystemObjectView.ObjectList.class})
    private int numberOfAlarm = 0;

    @JsonView({SystemObjectView.ObjectList.class})
    private int numberOfWarning = 0;

    @JsonView({SystemObjectView.ObjectList.class})
    private int numberOfAcknowledged = 0;

    /**
     * Raw list of SystemObject; stays null until a Build method or addChild runs, and the
     * recalculate methods treat null as having no children.
     */
    private ArrayList children = null;
    private ArrayList parent = null;
    private ICommonDAO commonDAO = null;

    /**
     * Copies id, name, parent id, parent list, level, type and alarm state; domain, serial number
     * and counts are left as they were. The DAO is created before the empty-id check, so ""
     * returns early with no fields changed, and a null id throws NullPointerException at equals.
     */
    public void DetailSystemObject(String objectID) throws Exception
    {
        if (commonDAO == null) {
            commonDAO = DAOFactory.createCommonDAO();
        }
        if (objectID.equals("")) {
            return;
        }

        SystemObject obj = commonDAO.GetSystemObject(objectID);

        this.objectID = obj.getObjectID();
        this.objectName = obj.getObjectName();
        this.parentID = obj.getParentID();
        this.parentList = obj.getParentList();
        this.objectLevel = obj.getObjectLevel();
        this.objectType = obj.getObjectType();
        this.alarmState = obj.getAlarmState();
    }

    /**
     * Lighter load through GetSystemObjectSimple that copies only id, name and type.
     */
    public void DetailSystemObjectSimple(String objectID) throws Exception
    {
        if (commonDAO == null) {
            commonDAO = DAOFactory.createCommonDAO();
        }
        if (objectID.equals("")) {
            return;
        }

        SystemObject obj = commonDAO.GetSystemObjectSimple(objectID);

        this.objectID = obj.getObjectID();
        this.objectName = obj.getObjectName();
        this.objectType = obj.getObjectType();
    }

    /**
     * Joins the names from GetParents with "; " in the order the DAO returns them, for example A,
     * B, C gives "A; B; C", and no parents give "". An empty first name leaves str empty, so names
     * "" and "B" give "B". The local list shadows the parent field, which is not updated.
     */
    public String getFullParentName() throws Exception
    {
        String str = "";

        if (commonDAO == null) {
            commonDAO = DAOFactory.createCommonDAO();
        }

        ArrayList parent = commonDAO.GetParents(objectID);

        for (int i=0; i < parent.size(); i++)
        {
            SystemObject obj = (SystemObject)parent.get(i);
            if (str.equals("")) {
                str = obj.getObjectName();
            }
            else
            {
                str += "; " + obj.getObjectName();
            }
        }
        return str;
    }

    // Sites and lower levels keep their own state; higher levels take the worst state of their children.
    public int recalculateAlertStatusByChildren(String ibUserID) {
        // Any 2 found at site level or below ends the walk with 2. Otherwise the first nonzero
        // state in child order wins, else 0. For example, children 0,1,2 give 2 and children 0,1
        // give 1. An exception stops the walk and is thrown on unchecked, with no state stored.
        int status = 0;
        try {
            if (this.objectType >= 2) {
                return this.alarmState;
            }

            // Returns 0 without reaching the store at the end, so alarmState keeps whatever value
            // it had before.
            if (this.children == null) {
                return 0;
            }

            Iterator i = children.iterator();
            while (i.hasNext()) {
                SystemObject object = (SystemObject) i.next();
                int tmpStatus;
                // Site-level children add their stored state directly, without a DAO call.
                if (object.getObjectType() >= 2) {
                    if (object.getAlarmState() == Constant.ALARM) {
                        status = 2;
                        break;
                    }
                    else {
                        // A state is taken only while status is still NORMAL, so with children 1
                        // then 0 the 1 is kept.
                        if (status == Constant.NORMAL) {
                            status = object.getAlarmState();
                        }
                    }
                }
                else {
                    // Clears and reloads the child's children from the DAO on each walk, so a deep
                    // walk makes one DAO call per non-site node it visits.
                    object.BuildChildrenList(ibUserID);
                    tmpStatus = object.recalculateAlertStatusByChildren(ibUserID);
                    if (tmpStatus == Constant.ALARM) {
                        status = 2;
                        break;
                    }
                    else {
                        if (status == Constant.NORMAL) {
                            status = tmpStatus;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        this.alarmState = status;
        return status;
    }

    // Sums the alert counts of all children below levels higher than site.
    public AlertNumber recalculateAlertNumberByChildren(String ibUserID)
    {
        // Returned unchanged when there are no children; AlertNumber supplies its starting counts.
        AlertNumber alertNumber = new AlertNumber();

        try {
            // Sites and lower levels report their stored counts in a new AlertNumber; their fields
            // are not changed.
            if (this.objectType >= 2) {
                alertNumber.setNumberOfAlarm(numberOfAlarm);
                alertNumber.setNumberOfWarning(numberOfWarning);
                alertNumber.setNumberOfAcknowledged(numberOfAcknowledged);
                return alertNumber;
            }

            // Returns before setAlertNumber runs, so this node's stored counts keep their previous
            // values.
            if (this.children == null) {
                return alertNumber;
            }

            Iterator i = children.iterator();
            while (i.hasNext()) {
                SystemObject object = (SystemObject) i.next();
                AlertNumber tmpAlertNumber = new AlertNumber();
                if (object.getObjectType() >= 2) {
                    tmpAlertNumber.setNumberOfAlarm(object.getNumberOfAlarm());
                    tmpAlertNumber.setNumberOfWarning(object.getNumberOfWarning());
                    tmpAlertNumber.setNumberOfAcknowledged(object.getNumberOfAcknowledged());
                }
                else {
                    // The recursive call also stores the child's totals on the child through
                    // setAlertNumber.
                    object.BuildChildrenList(ibUserID);
                    tmpAlertNumber = object.recalculateAlertNumberByChildren(ibUserID);
                }
                // An exception inside the loop is thrown on unchecked, with no counts stored.
                alertNumber.add(tmpAlertNumber);
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        // For example, children with 1 and 2 alarms leave this node with 3 alarms.
        this.setAlertNumber(alertNumber);

        return alertNumber;
    }

    public void setAlertNumber(AlertNumber alertNumber) {
        numberOfAlarm = alertNumber.getNumberOfAlarm();
        numberOfWarning = alertNumber.getNumberOfWarning();
        numberOfAcknowledged = alertNumber.getNumberOfAcknowledged();
    }

    /**
     * Creates the list on first use; duplicates are not checked, so adding the same child twice
     * lists it twice.
     */
    public void addChild(SystemObject child) {
        if (children == null) {
            children = new ArrayList();
        }

        children.add(child);
    }

    /**
     * Linear, case-insensitive search that returns the first match, or null when there are no
     * children or no match. A child whose name is null throws NullPointerException.
     */
    public SystemObject findChildByName(String objectName) {
        if (children == null) {
            return null;
        }

        for (int i = 0; i < children.size(); i++)
        {
            SystemObject child = (SystemObject)children.get(i);
            if (child.getObjectName().equalsIgnoreCase(objectName)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Clears the existing list in place before the DAO fills it, so any caller still holding the
     * list from getChildren sees it emptied and refilled.
     */
    public void BuildChildrenList(String ibUserID) throws Exception
    {
        if (children == null) {
            children = new ArrayList();
        }
        else {
            children.clear();
        }

        if (commonDAO == null) {
            commonDAO = DAOFactory.createCommonDAO();
        }

        commonDAO.BuildChildrenList(children, objectID, 0, ibUserID);
    }

    /**
     * Same in-place reload as BuildChildrenList, but through the DAO's simple variant.
     */
    public void BuildChildrenListSimple(String ibUserID) throws Exception
    {
        if (children == null) {
            children = new ArrayList();
        }
        else {
            children.clear();
        }

        if (commonDAO == null) {
            commonDAO = DAOFactory.createCommonDAO();
        }

        commonDAO.BuildChildrenListSimple(children, objectID, 0, ibUserID);
    }


    /**
     * Same in-place reload as BuildChildrenList, but without a user id and through
     * BuildAllChildrenList.
     */
    public void BuildAllChildrenList() throws Exception
    {
      if (children == null) {
          children = new ArrayList();
      }
      else {
          children.clear();
      }

      if (commonDAO == null) {
          commonDAO = DAOFactory.createCommonDAO();
      }

      commonDAO.BuildAllChildrenList(children, objectID);
    }

    /**
     * Clears the old list, which also empties it for any caller still holding it, then replaces
     * the field with the list from GetChildrens, a call that does not pass objectID.
     */
    public void BuildAllChildrens() throws Exception
    {
        if (children == null) {
            children = new ArrayList();
        }
        else {
            children.clear();
        }

        if (commonDAO == null) {
            commonDAO = DAOFactory.createCommonDAO();
        }

        children = commonDAO.GetChildrens();
    }

    /**
     * Fills the existing parent list in place, passing minLevel on to the DAO.
     */
    public void BuildParentList(int minLevel) throws Exception
    {
        if (parent == null) {
            parent = new ArrayList();
        }
        else {
            parent.clear();
        }

        if (commonDAO == null) {
            commonDAO = DAOFactory.createCommonDAO();
        }

        commonDAO.BuildParentList(parent, objectID, minLevel);
    }

    /**
     * Unlike the overload above, this replaces the parent field with a new list instead of
     * clearing and refilling the old one.
     */
    public void BuildParentList() throws Exception
    {
        if (commonDAO == null) {
            commonDAO = DAOFactory.createCommonDAO();
        }

        parent = commonDAO.GetParents(objectID);
    }

    /**
     * Get object type
     *
     * @return Type of object
     */
    public int getObjectType() {
        return objectType;
    }

    /**
     * Set object type
     *
     * @param objectType Type of object
     */
    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    /**
     * Copies only domain, alarm state and the three counts; id, name, type and the cached state
     * name and picture stay as they were, so a cached name can then disagree with the copied
     * state.
     */
    public void CopyFrom(SystemObject obj)
    {
        this.domainName = obj.domainName;
        this.alarmState = obj.alarmState;

        this.numberOfAlarm = obj.numberOfAlarm;
        this.numberOfWarning = obj.numberOfWarning;
        this.numberOfAcknowledged = obj.numberOfAcknowledged;
    }

    /**
     * Get alarm type as integer.
     * <p/>
     * 0 - no alarm
     * 1 - warning
     * 2 - alarm
     *
     * @return Alarm type
     */
    public int getAlarmState() {
        return alarmState;
    }

    /**
     * Set alarm type in integer.
     * <p/>
     * 0 - no alarm
     * 1 - warning
     * 2 - alarm
     *
     * @param alarmState Alarm type
     */
    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }

    /**
     * Get domain name
     *
     * @return System domain name
     */
    public String getDomainName() {
        return domainName;
    }

    /**
     * Set domain name
     *
     * @param domainName System domain name
     */
    public void setDomainName(String domainName) {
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

    /**
     * For example, 2 alarms and 3 warnings give 5; acknowledged alerts are not counted.
     */
    public int getNumberOfAlarmAndWarning()
    {
        return numberOfWarning + numberOfAlarm;
    }

    public int getNumberOfAcknowledged() {
        return numberOfAcknowledged;
    }

    public void setNumberOfAcknowledged(int numberOfAcknowledged) {
        this.numberOfAcknowledged = numberOfAcknowledged;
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
        if (parentID == null) {
            return "";
        }
        else {
            return parentID;
        }
    }

    public void setParentID(String parentID) {
        this.parentID = (parentID == null) ? "" : parentID;
    }

    public String getSerialNumber()
    {
      return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getParentList()
    {
      return parentList;
    }

    public void setParentList(String parentList) {
        this.parentList = parentList;
    }

    public int getObjectLevel()
    {
      return objectLevel;
    }

    public void setObjectLevel(int objectLevel) {
        this.objectLevel = objectLevel;
    }

    /**
     * Returns the live list rather than a copy, or null if it was never built.
     */
    public ArrayList<SystemObject> getChildren()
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

    /**
     * Computed only while the cache is null or empty. State 1 gives "Warning", and a later
     * setAlarmState(2) still returns "Warning" until the cache is reset to "" or null. States
     * other than the three constants leave it null.
     */
    public String getAlarmStateName()
    {
        if (alarmStateName == null || "".equals(this.alarmStateName)) {
            if (this.alarmState == Constant.NORMAL) {
                alarmStateName = "OK";
            }
            else if (this.alarmState == Constant.WARNING) {
                alarmStateName = "Warning";
            }
            else if (this.alarmState == Constant.ALARM) {
                alarmStateName = "Alarm";
            }
        }

        return alarmStateName;
    }

    public void setAlarmStateName(String alarmStateName) {
        this.alarmStateName = alarmStateName;
    }

    /**
     * Cached in the same way as getAlarmStateName; states other than the three constants return
     * null.
     */
    public String getAlarmPicture()
    {
        if (this.alarmPicture == null || "".equals(this.alarmPicture)) {
            if (this.alarmState == Constant.NORMAL) {
                alarmPicture = "email_ok.JPG";
            }
            else if (this.alarmState == Constant.WARNING) {
                alarmPicture = "email_warning.JPG";
            }
            else if (this.alarmState == Constant.ALARM) {
                alarmPicture = "email_alarm.JPG";
            }
        }

        return alarmPicture;
    }

    /**
     * this method return alert picture name without extension
     * i.e.
     *      getAlarmPicture = email_alarm.JPG
     *      return = email_alarm
     * @return String
     */
    public String getAlarmPrefixPicture() {

        String picName = getAlarmPicture();

        if (picName != null && !"".equals(picName)) {
            // Cuts at the first dot, so "a.b.JPG" gives "a"; null or "" is returned as it is.
            if (picName.indexOf('.') != -1) {
                picName = picName.substring(0, picName.indexOf('.'));
            }
        }

        return picName;
    }

    public void setAlarmPicture(String alarmPicture) {
        this.alarmPicture = alarmPicture;
    }

    @JsonProperty("url")
    @JsonView({SystemObjectView.ObjectList.class, SystemObjectView.ObjectDetail.class})
    public String getUrl(){
        // Each of the four types gets a fixed path plus the id, so a string with id "42" maps to
        // "/mobile/hierarchy/strings/42"; any other type gives "".
        switch (this.objectType) {
            case Constant.SITE_TYPE: {
                return "/mobile/hierarchy/sites/" + this.getObjectID();
            }
            case Constant.STRING_SYSTEM_TYPE: {
                return "/mobile/hierarchy/plants/" + this.getObjectID();
            }
            case Constant.STRING_TYPE: {
                return "/mobile/hierarchy/strings/" + this.getObjectID();
            }
            case Constant.LOCATION_TYPE: {
                return "/mobile/hierarchy/batteries/" + this.getObjectID();
            }
            default: {
                return "";
            }
        }
    }

    /**
     * Orders by name ignoring case; an exception such as one from a null name is printed and the
     * two objects compare as equal (0).
     */
    @Override
    public int compareTo(SystemObject object) {
        int num = 0;

        try {
            num = this.getObjectName().compareToIgnoreCase(object.getObjectName());
        }
        catch(Exception ex) {
            System.out.println(ex.getMessage());
        }
        return num;
    }
}
