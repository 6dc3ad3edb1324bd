/*
 * Declares the data-access operations for sites: reading one site or lists of sites, creating,
 * updating and deleting them, and handling a site's contacts, alarm limits, types, countries and
 * totals. Most list queries return nothing; they take an ArrayList from the caller as their
 * output. Every method declares throws Exception, so callers such as SiteBean, which gets an
 * implementation from DAOFactory, handle all failures.
 */
package com.jalmera.esp.model.site;

import com.jalmera.esp.model.common.Address;

import java.util.ArrayList;
import java.util.List;

public interface ISiteDAO {
	public SiteBean GetSite(String siteID) throws Exception;
	/**
	 * The list argument is the output, so it must be non-null, and any entries already in it stay
	 * unless the caller clears it first.
	 */
	public void GetSiteList(ArrayList siteList, String regionID, String country, String userId) throws Exception;
	public void GetAllSiteList(ArrayList siteList, String parentId, String userId) throws Exception;
	public void GetSiteListByAccessRight(ArrayList siteList, String userID, int accessRight) throws Exception;
	public void GetSiteListByPage(ArrayList siteList, String regionID, int pageSize, int pageNumber, int offset) throws Exception;
	/**
	 * SiteBean.Insert stores the returned String as the bean's objectID.
	 */
	public String InsertSite(String regionID, String siteName, String siteAddress, String street, String zip, String city, String province, String countryCode, double latitude, double longitude, int siteTypeID, String siteDescription) throws Exception;
	/**
	 * Takes the same arguments as InsertSite plus a serial number, which SiteBean.InsertDirectly
	 * fills from its serialNumber field.
	 */
	public String InsertSiteDirectly(String regionID, String siteName, String serialNumber, String siteAddress, String street, String zip, String city, String province, String countryCode, double latitude, double longitude, int siteTypeID, String siteDescription) throws Exception;
	public void UpdateSite(String siteID, String regionID, String siteName, String siteAddress, String street, String zip, String city, String province, String countryCode, double latitude, double longitude, int siteTypeID, String siteDescription) throws Exception;
	public void UpdateSiteAddress(String siteID, Address siteAddress) throws Exception;
	public void UpdateSiteConfig(String siteID, SiteBean site) throws Exception;
	public void UpdateSiteLocation(String siteID, double latitude, double longitude) throws Exception;
	public void DeleteSite(String siteID, int moveTo) throws Exception;
	public void GetSiteContactList(ArrayList contactList, String siteID) throws Exception;
	public void GetQuarterlyReportContactList(ArrayList contactList, String siteID) throws Exception;
	public void GetNotSiteContactList(ArrayList contactList, String siteID) throws Exception;
	/**
	 * SiteBean sorts contacts on the same type values, with 1, 2 and 3 going to its general,
	 * notification and quarterly report lists.
	 */
	public void InsertContact(String siteID, String userID, int typeID, int msgType, boolean alarmOnly) throws Exception;
	public void DeleteContact(String siteID, String userID, int typeID) throws Exception;
	public void updateAlarmLimit(String limitID, float alarmLimit, boolean enable) throws Exception;
	public void GetSiteTypeList(ArrayList siteTypeList) throws Exception;
	public void GetSiteCountryList(ArrayList countryList, String language, String userId) throws Exception;
	public String GetSiteBySerialNumber(String serialNumber) throws Exception;
	public String GetSiteIdByPrefix(String serialNumberPrefix) throws Exception;
    public boolean CheckSiteAddress(String userId) throws Exception;
    public String GetSiteDataSource(String siteID) throws Exception;
    
    /**
     * The three overloads differ only in the filter after userID: a name String, an int status, or
     * none.
     */
    public int GetSiteTotal(String userID,String name) throws Exception;
	public int GetSiteTotal(String userID, int status) throws Exception;
	public int GetSiteTotal(String userID) throws Exception;
	
	public void UpdatePhotoDescription(String siteID, String photoDescription) throws Exception;
	
	/**
	 * This is the only query here that returns a List rather than filling one passed in.
	 */
	List<SiteBean> listAlarmSites() throws Exception;
}
