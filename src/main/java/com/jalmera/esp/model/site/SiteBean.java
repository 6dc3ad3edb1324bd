/*
 * Site model object built on SystemObject. It holds address, location and type fields, keeps the
 * site ID, name and region in the inherited objectID, objectName and parentID, and persists them
 * through an ISiteDAO from DAOFactory. The Build methods load related data for the current
 * objectID, such as string systems, alarm items, alarm limits, contacts and access control, from
 * services or the DAO. Most of them sort the rows into separate lists by a type code. Each list
 * field stays null until its Build method runs, so objectID must be set, by a setter or
 * DetailSiteInfo, before any Build, Update or Delete call.
 */
package com.jalmera.esp.model.site;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.mobile.model.SystemObjectView;
import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.accesscontrol.AccessControlBean;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.alarmlimit.AlarmItem;
import com.jalmera.esp.model.alarmlimit.AlarmLimitBean;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.stringsystem.StringSystemService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonView;
import com.jalmera.esp.common.Constant;

@XmlRootElement
public class SiteBean extends SystemObject implements Serializable {
    /**
     * Serialized under the JSON name "adress", spelled as written here.
     */
    @JsonProperty(value = "adress")
    private String siteAddress = "";
    @JsonView(value = { SystemObjectView.SiteDetail.class })
    private String street = "";
    @JsonView(value = { SystemObjectView.SiteDetail.class })
    private String zip = "";
    @JsonView(value = { SystemObjectView.SiteDetail.class })
    private String city = "";
    /**
     * Serialized as "state" in JSON, while the Java name stays province.
     */
    @JsonProperty(value = "state")
    @JsonView(value = { SystemObjectView.SiteDetail.class })
    private String province = "";
    @JsonView(value = { SystemObjectView.SiteDetail.class })
    private String countryCode = "";
    @JsonView(value = { SystemObjectView.SiteDetail.class })
    private String countryName = "";
    @JsonView(value = { SystemObjectView.SiteDetail.class })
    private double latitude;
    @JsonView(value = { SystemObjectView.SiteDetail.class })
    private double longitude;
    @JsonProperty(value = "description")
    @JsonView(value = { SystemObjectView.SiteDetail.class })
    private String siteDescription = "";
    /**
     * Defaults to 0 until set or copied in by DetailSiteInfo, and is passed to the DAO by Insert,
     * InsertDirectly and Update.
     */
    private int siteTypeID = 0;
    private String siteTypeName = "";
    @JsonView(value = { SystemObjectView.SiteDetail.class })
    private String serialNumber = "";
    private String photoDescription = "";

    /**
     * Filled in place by BuildStringSystemList or BuildStringSystemListByPage, and null until one
     * of them runs.
     */
    private ArrayList stringSystemList = null;
    // default alarm limit lists
    private ArrayList stringSystemDefaultAlarmLimitList = null;
    private ArrayList stringDefaultAlarmLimitList = null;
    private ArrayList batteryDefaultAlarmLimitList = null;
    // alarm item lists
    private ArrayList stringSystemAlarmItemList = null;
    private ArrayList stringAlarmItemList = null;
    private ArrayList batteryAlarmItemList = null;
    // contact lists
    private ArrayList contactList = null;
    private ArrayList notificationContactList = null;
    private ArrayList notContactList = null;
    private ArrayList notNotificationContactList = null;
    private ArrayList quarterlyReportContactList = null;
    private ArrayList notQuarterlyReportContactList = null;

    private ArrayList accessControlList = null;

    /**
     * Created on the first BuildAccessControl(String) call and cleared and reused after that;
     * getAcb returns null before then.
     */
    private AccessControlBean acb = null;

    /**
     * Only stored and returned through its getter and setter in this class.
     */
    private int itemCount = 0;

    /**
     * Every DAO-backed method recreates this from DAOFactory if it is null, so an instance whose
     * DAO was not set up still works.
     */
    private ISiteDAO siteDAO = null;

    /**
     * Marks the object as a site and creates the DAO; the address fields keep their empty-string
     * defaults and the coordinates stay 0.0.
     */
    public SiteBean() {
        super.setObjectType(Constant.SITE_TYPE);
        if (this.siteDAO == null) {
            this.siteDAO = DAOFactory.createSiteDAO();
        }
    }

    /**
     * Sets the ID, name and region both on the inherited fields directly and through the inherited
     * setters, and a null regionID becomes "" in parentID. siteTypeID and serialNumber keep their
     * defaults of 0 and "".
     */
    public SiteBean(String siteID, String regionID, String siteName, String siteAddress, String street, String zip, String city, String province, String countryCode, double latitude, double longitude, String siteDescription) {
        super.setObjectType(Constant.SITE_TYPE);
        this.objectID = siteID;
        this.parentID = regionID == null ? "" : regionID;
        super.setObjectID(siteID);
        this.objectName = siteName;
        super.setObjectName(siteName);

        this.siteAddress = siteAddress;
        this.street = street;
        this.zip = zip;
        this.city = city;
        this.province = province;
        this.countryCode = countryCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.siteDescription = siteDescription;
        super.setParentID(regionID);
        this.siteDAO = DAOFactory.createSiteDAO();
    }

    /**
     * Published as "entityName" in the SiteDetail view; the value comes from the inherited
     * getFullParentName.
     */
    @JsonProperty(value = "entityName")
    @JsonView(value = { SystemObjectView.SiteDetail.class })
    public String getEntityName() throws Exception {
        return this.getFullParentName();
    }

    /**
     * Works on the siteID argument with a new DAO from the factory, not the siteDAO field, and
     * leaves this bean's latitude and longitude unchanged.
     */
    public void UpdateSiteLocation(String siteID, double latitude, double longitude) throws Exception {
        try {
            DAOFactory.createSiteDAO().UpdateSiteLocation(siteID, latitude, longitude);
        } catch (Exception Ex) {
            throw Ex;
        }
    }

    /**
     * Loads every alarm item for objectID in one call, then routes each one by getApplicableTo: 1
     * to the string system list, 2 to the string list, 3 to the battery list. Items with any other
     * value are dropped. The lists are cleared and refilled in place, so a list got earlier or
     * passed to a setter shows the new contents. On failure the trace is printed and the exception
     * rethrown, which leaves the lists partly filled.
     */
    public void BuildAlarmItemList(int siteTypeID) throws Exception {
        try {
            if (this.stringSystemAlarmItemList == null) {
                this.stringSystemAlarmItemList = new ArrayList();
            }
            if (this.stringAlarmItemList == null) {
                this.stringAlarmItemList = new ArrayList();
            }
            if (this.batteryAlarmItemList == null) {
                this.batteryAlarmItemList = new ArrayList();
            }

            this.stringSystemAlarmItemList.clear();
            this.stringAlarmItemList.clear();
            this.batteryAlarmItemList.clear();

            ArrayList alarmItemList = new ArrayList();

            // The language argument is fixed at "en" here, unlike BuildAlarmLimitList, which
            // passes the caller's language.
            AlarmLimitService.getAlarmItemList(this.objectID, alarmItemList, siteTypeID, "en");

            ListIterator iterator = alarmItemList.listIterator();
            while (iterator.hasNext()) {
                AlarmItem alarmItem = (AlarmItem) iterator.next();
                switch (alarmItem.getApplicableTo()) {
                case 1:
                    this.stringSystemAlarmItemList.add(alarmItem);
                    break;
                case 2:
                    // Item ID 20 is kept out of the string list; for example, two items with
                    // applicableTo 2 and IDs 20 and 21 leave only 21 in stringAlarmItemList.
                    if (alarmItem.getAlarmItemID() != 20) {
                        this.stringAlarmItemList.add(alarmItem);
                    }

                    break;
                case 3:
                    this.batteryAlarmItemList.add(alarmItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        }
    }

    /**
     * Reads the stored site with GetSite and copies its scalar fields, alarm state, alarm counts
     * and serial number into this bean. objectID is taken from the siteID argument, not from the
     * loaded record. None of the list fields are touched, so callers run the Build methods
     * afterwards. If GetSite returns null, the first field access throws NullPointerException.
     */
    public void DetailSiteInfo(String siteID, String language) throws Exception {
        try {
            if (this.siteDAO == null) {
                this.siteDAO = DAOFactory.createSiteDAO();
            }
            SiteBean site = this.siteDAO.GetSite(siteID);

            this.objectID = siteID;
            this.parentID = site.parentID;
            this.objectName = site.objectName;
            this.siteAddress = site.siteAddress;
            this.street = site.street;
            this.zip = site.zip;
            this.city = site.city;
            this.province = site.province;
            this.countryCode = site.countryCode;
            this.latitude = site.latitude;
            this.longitude = site.longitude;
            this.siteTypeID = site.siteTypeID;
            this.siteTypeName = site.siteTypeName;

            this.siteDescription = site.siteDescription;
            this.photoDescription = site.photoDescription;
            setDomainName(site.getDomainName());
            setAlarmState(site.getAlarmState());
            setNumberOfAlarm(site.getNumberOfAlarm());
            setNumberOfWarning(site.getNumberOfWarning());
            setNumberOfAcknowledged(site.getNumberOfAcknowledged());
            setSerialNumber(site.getSerialNumber());
            // Only the country code is stored, so the display name is looked up again here for the
            // requested language.
            this.countryName = CommonService.GetCountryNameByCode(this.countryCode, language);
        } catch (Exception Ex) {
            throw Ex;
        }
    }

    /**
     * Replaces the list's contents with every string system of objectID, keeping the same list
     * object.
     */
    public void BuildStringSystemList() throws Exception {
        try {
            if (this.stringSystemList == null) {
                this.stringSystemList = new ArrayList();
            }
            this.stringSystemList.clear();
            StringSystemService.GetStringSystemList(this.stringSystemList, this.objectID);
        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        }
    }

    /**
     * Like BuildStringSystemList, but the paging values go straight to the service, so the list
     * holds only the requested page.
     */
    public void BuildStringSystemListByPage(int pageSize, int pageNumber, int offset) throws Exception {
        try {
            if (this.stringSystemList == null) {
                this.stringSystemList = new ArrayList();
            }
            this.stringSystemList.clear();
            StringSystemService.GetStringSystemListByPage(this.stringSystemList, this.objectID, pageSize, pageNumber, offset);
        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        }
    }

    /**
     * Fills the bean's own acb for this site and the given user, clearing it first so rights from
     * an earlier user do not carry over.
     */
    public void BuildAccessControl(String userID) throws Exception {
        try {
            if (this.acb == null) {
                this.acb = new AccessControlBean();
            }
            this.acb.Clear();
            AccessControlService.BuildAccessControlByUserAndObject(this.acb, this.objectID, userID);
        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        }
    }

    /**
     * Fills the caller's bean instead of acb and does not clear it first, so the caller controls
     * what it held before.
     */
    public void BuildAccessControl(AccessControlBean AccessControlBean, String userID) throws Exception {
        try {
            AccessControlService.BuildAccessControlByUserAndObject(AccessControlBean, this.objectID, userID);
        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        }
    }

    /**
     * Same service call as BuildAccessControl, but for the objectID argument instead of this
     * site's, so access can be checked on another object.
     */
    public void CheckUpperAccess(AccessControlBean AccessControlBean, String objectID, String userID) throws Exception {
        try {
            AccessControlService.BuildAccessControlByUserAndObject(AccessControlBean, objectID, userID);
        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        }
    }

    /**
     * Fetches all contacts of objectID in one DAO call and sorts them by getType: 1 to
     * contactList, 2 to notificationContactList, 3 to quarterlyReportContactList. Contacts of any
     * other type are dropped. The target lists are cleared first, so repeated calls do not
     * duplicate entries.
     */
    public void BuildContactList() throws Exception {
        try {
            if (this.contactList == null) {
                this.contactList = new ArrayList();
            }
            if (this.notificationContactList == null) {
                this.notificationContactList = new ArrayList();
            }
            if (this.quarterlyReportContactList == null) {
                this.quarterlyReportContactList = new ArrayList();
            }
            this.contactList.clear();
            this.notificationContactList.clear();
            this.quarterlyReportContactList.clear();

            ArrayList siteContactList = new ArrayList();
            if (this.siteDAO == null) {
                this.siteDAO = DAOFactory.createSiteDAO();
            }
            this.siteDAO.GetSiteContactList(siteContactList, this.objectID);

            ListIterator iterator = siteContactList.listIterator();
            while (iterator.hasNext()) {
                Contact contact = (Contact) iterator.next();
                switch (contact.getType()) {
                case 1:
                    this.contactList.add(contact);
                    break;
                case 2:
                    this.notificationContactList.add(contact);
                    break;
                case 3:
                    this.quarterlyReportContactList.add(contact);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        }
    }

    /**
     * Mirrors BuildContactList, but the rows come from GetNotSiteContactList and go to the three
     * "not" lists, using the same type codes.
     */
    public void BuildNotContactList() throws Exception {
        try {
            if (this.notContactList == null) {
                this.notContactList = new ArrayList();
            }
            if (this.notNotificationContactList == null) {
                this.notNotificationContactList = new ArrayList();
            }
            if (this.notQuarterlyReportContactList == null) {
                this.notQuarterlyReportContactList = new ArrayList();
            }

            this.notContactList.clear();
            this.notNotificationContactList.clear();
            this.notQuarterlyReportContactList.clear();

            ArrayList notSiteContactList = new ArrayList();
            if (this.siteDAO == null) {
                this.siteDAO = DAOFactory.createSiteDAO();
            }
            this.siteDAO.GetNotSiteContactList(notSiteContactList, this.objectID);

            ListIterator iterator = notSiteContactList.listIterator();
            while (iterator.hasNext()) {
                Contact contact = (Contact) iterator.next();
                switch (contact.getType()) {
                case 1:
                    this.notContactList.add(contact);
                    break;
                case 2:
                    this.notNotificationContactList.add(contact);
                    break;
                case 3:
                    this.notQuarterlyReportContactList.add(contact);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        }
    }

    /**
     * Clears or creates the three default-limit lists, loads every limit for objectID with the
     * given temperature scale and language, and routes each by getApplicableTo 1, 2 or 3. Unlike
     * BuildAlarmItemList it excludes no item IDs, and values outside 1 to 3 are dropped.
     */
    public void BuildAlarmLimitList(int siteTypeID, String tempScale, String language) throws Exception {
        try {
            if (this.stringSystemDefaultAlarmLimitList == null) {
                this.stringSystemDefaultAlarmLimitList = new ArrayList();
            } else {
                this.stringSystemDefaultAlarmLimitList.clear();
            }

            if (this.stringDefaultAlarmLimitList == null) {
                this.stringDefaultAlarmLimitList = new ArrayList();
            } else {
                this.stringDefaultAlarmLimitList.clear();
            }

            if (this.batteryDefaultAlarmLimitList == null) {
                this.batteryDefaultAlarmLimitList = new ArrayList();
            } else {
                this.batteryDefaultAlarmLimitList.clear();
            }

            ArrayList alarmLimitList = new ArrayList();
            AlarmLimitService.getArarmLimitList(this.objectID, alarmLimitList, siteTypeID, tempScale, language);

            ListIterator iterator = alarmLimitList.listIterator();
            while (iterator.hasNext()) {
                AlarmLimitBean alarmLimit = (AlarmLimitBean) iterator.next();
                switch (alarmLimit.getApplicableTo()) {
                case 1:
                    this.stringSystemDefaultAlarmLimitList.add(alarmLimit);
                    break;
                case 2:
                    this.stringDefaultAlarmLimitList.add(alarmLimit);
                    break;
                case 3:
                    this.batteryDefaultAlarmLimitList.add(alarmLimit);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        }
    }

    /**
     * Writes the current fields as a new site under parentID and stores the returned ID in
     * objectID, so a later Update or Delete on this bean targets the new row. serialNumber is not
     * sent; InsertDirectly sends it.
     */
    public void Insert() throws Exception {
        try {
            if (this.siteDAO == null) {
                this.siteDAO = DAOFactory.createSiteDAO();
            }
            this.objectID = this.siteDAO.InsertSite(this.parentID, this.objectName, this.siteAddress, this.street, this.zip, this.city, this.province, this.countryCode, this.latitude, this.longitude, this.siteTypeID, this.siteDescription);
        } catch (Exception Ex) {
            throw Ex;
        }
    }

    /**
     * Same as Insert, but also sends serialNumber and calls InsertSiteDirectly.
     */
    public void InsertDirectly() throws Exception {
        try {
            if (this.siteDAO == null) {
                this.siteDAO = DAOFactory.createSiteDAO();
            }
            this.objectID = this.siteDAO.InsertSiteDirectly(this.parentID, this.objectName, this.serialNumber, this.siteAddress, this.street, this.zip, this.city, this.province, this.countryCode, this.latitude, this.longitude, this.siteTypeID, this.siteDescription);
        } catch (Exception Ex) {
            throw Ex;
        }
    }

    /**
     * Writes every editable field back for objectID; serialNumber and photoDescription are not
     * part of this call.
     */
    public void Update() throws Exception {
        try {
            if (this.siteDAO == null) {
                this.siteDAO = DAOFactory.createSiteDAO();
            }
            this.siteDAO.UpdateSite(this.objectID, this.parentID, this.objectName, this.siteAddress, this.street, this.zip, this.city, this.province, this.countryCode, this.latitude, this.longitude, this.siteTypeID, this.siteDescription);
        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        }
    }

    /**
     * Deletes the row for objectID; the int argument is passed as the DAO's moveTo parameter.
     */
    public void Delete(int siteTypeID) throws Exception {
        try {
            if (this.siteDAO == null) {
                this.siteDAO = DAOFactory.createSiteDAO();
            }
            this.siteDAO.DeleteSite(this.objectID, siteTypeID);
        } catch (Exception Ex) {
            throw Ex;
        }
    }

    /**
     * Acts on the siteID argument, not objectID.
     */
    public void InsertContact(String siteID, String userID, int type, int msgType, boolean alarmOnly) throws Exception {
        try {
            if (this.siteDAO == null) {
                this.siteDAO = DAOFactory.createSiteDAO();
            }
            this.siteDAO.InsertContact(siteID, userID, type, msgType, alarmOnly);
        } catch (Exception Ex) {
            throw Ex;
        }
    }

    /**
     * Works on the siteID argument rather than objectID, and its int argument is passed as the
     * DAO's typeID.
     */
    public void DeleteContact(String siteID, String userID, int siteTypeID) throws Exception {
        try {
            if (this.siteDAO == null) {
                this.siteDAO = DAOFactory.createSiteDAO();
            }
            this.siteDAO.DeleteContact(siteID, userID, siteTypeID);
        } catch (Exception Ex) {
            throw Ex;
        }
    }

    /**
     * Replaces the list's contents with the access control entries of objectID, with no user
     * filter.
     */
    public void BuildAccessControlList() throws Exception {
        try {
            if (this.accessControlList == null) {
                this.accessControlList = new ArrayList();
            }
            this.accessControlList.clear();
            AccessControlService.BuildAccessControlListByObject(this.accessControlList, this.objectID);
        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        }
    }

    /**
     * Does not depend on any field except the DAO; it returns the DAO's list of alarm sites
     * directly.
     */
    public List<SiteBean> listAlarmSites() throws Exception {
        if (this.siteDAO == null) {
            this.siteDAO = DAOFactory.createSiteDAO();
        }
        return this.siteDAO.listAlarmSites();
    }

    public AccessControlBean getAcb() {
        return acb;
    }

    public String getSiteDescription() {
        return this.siteDescription;
    }

    public void setSiteDescription(String siteDescription) {
        this.siteDescription = siteDescription;
    }

    /**
     * Site ID, name and region are aliases for the inherited objectID, objectName and parentID, so
     * setting one changes what the Build and persistence methods act on.
     */
    public String getSiteID() {
        return this.objectID;
    }

    public void setSiteID(String siteID) {
        this.objectID = siteID;
    }

    public String getSiteName() {
        return this.objectName;
    }

    public void setSiteName(String siteName) {
        this.objectName = siteName;
    }

    /**
     * The contact list getters return null until BuildContactList or BuildNotContactList has run.
     */
    public ArrayList getContactList() {
        return this.contactList;
    }

    public ArrayList getNotificationContactList() {
        return this.notificationContactList;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getRegionID() {
        return this.parentID;
    }

    /**
     * A null region is stored as "", so getRegionID returns a non-null value after this setter.
     */
    public void setRegionID(String regionID) {
        this.parentID = regionID == null ? "" : regionID;
    }

    public String getSiteAddress() {
        return this.siteAddress;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }

    public ArrayList getBatteryDefaultAlarmLimitList() {
        return this.batteryDefaultAlarmLimitList;
    }

    public ArrayList getStringDefaultAlarmLimitList() {
        return this.stringDefaultAlarmLimitList;
    }

    public ArrayList getStringSystemDefaultAlarmLimitList() {
        return this.stringSystemDefaultAlarmLimitList;
    }

    public ArrayList getStringSystemList() {
        return this.stringSystemList;
    }

    public ArrayList getNotContactList() {
        return this.notContactList;
    }

    public ArrayList getNotNotificationContactList() {
        return this.notNotificationContactList;
    }

    public ArrayList getAccessControlList() {
        return this.accessControlList;
    }

    public int getItemCount() {
        return this.itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return this.province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getStreet() {
        return this.street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZip() {
        return this.zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public ArrayList getBatteryAlarmItemList() {
        return this.batteryAlarmItemList;
    }

    /**
     * These setters replace the list object; a later BuildAlarmItemList clears the supplied list
     * and refills it, and creates a new one only if null was set.
     */
    public void setBatteryAlarmItemList(ArrayList batteryAlarmItemList) {
        this.batteryAlarmItemList = batteryAlarmItemList;
    }

    public ArrayList getStringAlarmItemList() {
        return this.stringAlarmItemList;
    }

    public void setStringAlarmItemList(ArrayList stringAlarmItemList) {
        this.stringAlarmItemList = stringAlarmItemList;
    }

    public ArrayList getStringSystemAlarmItemList() {
        return this.stringSystemAlarmItemList;
    }

    public void setStringSystemAlarmItemList(ArrayList stringSystemAlarmItemList) {
        this.stringSystemAlarmItemList = stringSystemAlarmItemList;
    }

    public int getSiteTypeID() {
        return this.siteTypeID;
    }

    public void setSiteTypeID(int siteTypeID) {
        this.siteTypeID = siteTypeID;
    }

    public String getSiteTypeName() {
        return this.siteTypeName;
    }

    public void setSiteTypeName(String siteTypeName) {
        this.siteTypeName = siteTypeName;
    }

    /**
     * Overrides the inherited accessors so the value lives in this class's serialNumber field,
     * which InsertDirectly sends and DetailSiteInfo fills.
     */
    @Override
    public String getSerialNumber() {
        return this.serialNumber;
    }

    @Override
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Filled only by DetailSiteInfo or this setter; Insert and Update do not send it.
     */
    public String getCountryName() {
        return this.countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPhotoDescription() {
        return this.photoDescription;
    }

    public void setPhotoDescription(String photoDescription) {
        this.photoDescription = photoDescription;
    }

    /**
     * Null until BuildNotContactList runs; the list holds the not-site contacts of type 3.
     */
    public ArrayList getNotQuarterlyReportContactList() {
        return this.notQuarterlyReportContactList;
    }

    /**
     * Null until BuildContactList runs; the list holds the site contacts of type 3.
     */
    public ArrayList getQuarterlyReportContactList() {
        return this.quarterlyReportContactList;
    }

}
