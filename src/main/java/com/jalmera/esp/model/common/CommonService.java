/*
 * Static facade over the common data-access layer: nearly every method asks
 * DAOFactory.createCommonDAO() for an ICommonDAO on each call, forwards its arguments to one DAO
 * method and returns that result unchanged. The class has no fields beyond serialVersionUID, so
 * calls share no state here and need no set order. Void methods that take an ArrayList or HashMap
 * deliver their results by filling that caller-owned collection. A few methods add logic of their
 * own: GetSystemName goes through SystemBean, the File overloads of the licence methods use
 * Utility instead of the DAO, GetParentObjectId turns null into "", and buildEntityHieraychy
 * assembles a whole tree by recursion.
 */
package com.jalmera.esp.model.common;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.system.SystemBean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CommonService implements Serializable{

	/**
	 * Fixed stream identifier for Serializable; changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -8280675752090996899L;
	
	/**
	 * Re-parenting is left entirely to ICommonDAO.ChangeObjectParent; nothing is returned, so a
	 * failure shows only as an exception.
	 */
	public static void ChangeObjectParent(String objectID , String newParentID) throws Exception {
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		systemDAO.ChangeObjectParent(objectID, newParentID);
	}

	public static int GetSystemStatus() throws Exception{
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.GetSystemStatus();
	}
	
	/**
	 * Uses SystemBean rather than the DAO: setIndex(1) must come before Refresh so the refresh
	 * runs for that index, and GetName is read only after Refresh.
	 */
	public static String GetSystemName() throws Exception{
		SystemBean system = new SystemBean();
		system.setIndex(1);
		system.Refresh();
		return system.GetName();
	}

	public static String[] GetParentNames(String objectId) throws Exception {
		return DAOFactory.createCommonDAO().GetParentNames(objectId);
	}
	
	/** This method will get all of the notification config from database via ICommonDAO
	 */
	public static ArrayList<NotificationConfig> listNotificationConfig(String language) throws Exception {
		return DAOFactory.createCommonDAO().listNotificationConfig(language);
	}
	
	/** Update the config
	 */
	public static void updateNotificationConfig(NotificationConfig config) throws Exception {
		DAOFactory.createCommonDAO().updateNotificationConfig(config);
	}
	
	/**
	 * Maps onto the DAO's checkNotificationConfigById and returns its boolean as is.
	 */
	public static boolean checkNotificationConfig(int configId) throws Exception {
		return DAOFactory.createCommonDAO().checkNotificationConfigById(configId);
	}
	
	/** This method will get all of the existing snmp trap config
	 */
	public static ArrayList<SnmpTrapConfig> listSnmpTrapConfig() throws Exception {
		return DAOFactory.createCommonDAO().listSnmpTrapConfig();
	}
	
	public static void updateSnmpTrapConfig(SnmpTrapConfig config) throws Exception {
		DAOFactory.createCommonDAO().updateSnmpTrapConfig(config);
	}
	
	public static String GetCountryNameByCode(String countryCode , String language) throws Exception {
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.GetCountryNameByCode(countryCode , language);
	}
	
	public static String GeteEmailTemplate(String key , String language) throws Exception{
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.GeteEmailTemplate(key , language);
	}

	public static String GetMySiteId(String objectID) throws Exception{
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.GetMySiteId(objectID);
	}
	
	/**
	 * GenerateGuestCredential, CheckGuestCredential and GetObjectIdGuestCredential work on the
	 * same credential string: it is produced from an object ID, then later checked for an int
	 * result or looked up to an object ID.
	 */
	public static String GenerateGuestCredential(String objectID) throws Exception {
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.GenerateGuestCredential(objectID);
	}
	
	public static int CheckGuestCredential(String credential) throws Exception {
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.CheckGuestCredential(credential);
	}
	
	public static String GetObjectIdGuestCredential(String credential) throws Exception {
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.GetObjectIdByGuestCredential(credential);
	}
	
	public static BatterySpecBean GetSpecByStringId(String stringId) throws Exception {
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.GetSpecByStringId(stringId);
	}
	
	/**
	 * All 17 strings go to the DAO in the same positional order; since every parameter is a
	 * String, swapping two of them still compiles, so the order must be matched by hand.
	 * stringName, numberOfSensor and vtcMultiplier have no field in DataSource.
	 */
	public static void InsertDataSource(String macAddress, String siteSerialNumber, String ipAddress, String defaultGateway, String subnetMask, String emailServer, String portNumber, String stringSystemName, String stringName, String numberOfSensor, String vtcMultiplier, String vtcInterval, String vtInterval, String gInterval, String rfChannel, String panID, String dst)  throws Exception{
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		systemDAO.InsertDataSource(macAddress, siteSerialNumber, ipAddress, defaultGateway, subnetMask, emailServer, portNumber, stringSystemName, stringName, numberOfSensor, vtcMultiplier, vtcInterval, vtInterval, gInterval, rfChannel, panID, dst);
	}
	
	/**
	 * The old MAC address is passed separately from ds, whose own macAddress field can hold a
	 * different value, so callers can supply both the previous and the current address.
	 */
	public static void UpdateDataSource(String oldMacAddress, DataSource ds)  throws Exception{
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		systemDAO.UpdateDataSource(oldMacAddress, ds);
	}
	
	public static int GetDstFlag(String objectID) throws Exception {
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.GetDstFlag(objectID);
	}
	
	public static ArrayList GetChildren(String parentId) throws Exception{
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.GetChildren(parentId);
	}
	
	public static HashMap<String, String> ListObjectByType(int typeId) throws Exception{
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.ListObjectByType(typeId);
	}
	
	/**
	 * Results arrive by filling the caller's list, as with the other void Build and Get list
	 * methods; this method itself does not clear the list first.
	 */
	public static void BuildTopEntityList(ArrayList list, String userId) throws Exception{
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		systemDAO.BuildTopEntityList(list, userId);
	}
	
	public static void BuildSiteListUnderEntity(ArrayList list, String nodeId, String userId) throws Exception {
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		systemDAO.BuildSiteListUnderEntity(list, nodeId, userId);
	}
	
	public static ArrayList GetParents(String objectId) throws Exception{
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.GetParents(objectId);
	}
	
	public static String CheckSiteWithStringName(String stringName) throws Exception{
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.CheckSiteWithStringName(stringName);
	}
	
	public static ArrayList GetObjectSerialNumbers(String objectID) throws Exception {
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.GetObjectSerialNumbers(objectID);
	}
	
	public static void BuildCountryList(ArrayList list, String language) throws Exception{
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		systemDAO.BuildCountryList(list, language);
	}
	
	public static void GetSNMP(ArrayList list) throws Exception{
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		systemDAO.GetSNMP(list);
	}
	
	public static void SetSNMP(ArrayList list) throws Exception{
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		systemDAO.SetSNMP(list);
	}
	
	public static void UpdateAdminLogin() throws Exception{
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		systemDAO.UpdateAdminLogin();
	}
	
	public static int GetAdminLogin() throws Exception{
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.GetAdminLogin();
	}

	/**
	 * Preferences are written through SetPreference under a literal key, here "report-logo"; any
	 * reader must use the same spelling.
	 */
	public static void SetReportLogo(String value) throws Exception{
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		systemDAO.SetPreference("report-logo", value);
	}

	/**
	 * Same path as SetReportLogo, under the "data-source" key.
	 */
	public static void SetDataSource(String value) throws Exception{
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		systemDAO.SetPreference("data-source", value);
	}

	/**
	 * Stores the licence through the DAO; the File overload writes a file instead, so the
	 * arguments decide which store changes.
	 */
	public static void UpdateLicense(String license) throws Exception{
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		systemDAO.UpdateLicense(license);
	}
	
	/**
	 * DAO-backed read; the File overload reads only the file, so the two can return different
	 * text.
	 */
	public static String GetLicense() throws Exception{
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.GetLicense();
	}
	
	public static String GetGoogleMapKey() throws Exception{
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.GetGoogleMapKey();
	}

	public static void UpdateGoogleMapKey(String key) throws Exception {
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		systemDAO.UpdateGoogleMapKey(key);
	}

	public static String GetLicense(File licenseFile) throws Exception {
		String license = Utility.getContents(licenseFile);
		return license;
	}

	/**
	 * Writes license into licenseFile with Utility.setContents and never touches the DAO.
	 */
	public static void UpdateLicense(File licenseFile, String license)	throws Exception
	{
		Utility.setContents(licenseFile, license);
	}
	
	public static int DeleteObjectDirectly(String objectID) throws Exception {
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.DeleteObjectDiretcly(objectID);
	}
	
	public static ArrayList ListBadBcu() throws Exception {
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.ListBadBcu();
	}

	public static ArrayList<String> ListExistingBadBcu() throws Exception {
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.ListExistingBadBcu();
	}

	public static void SetAlertSentFalgOfBcu(String siteSerialNumber, String stringSystemName) throws Exception {
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		systemDAO.SetAlertSentFalgOfBcu(siteSerialNumber, stringSystemName);
	}
	
	public static SiteInfo GetSiteInfo(String siteSerialNumber, String stringSystemName) throws Exception {
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.GetSiteInfo(siteSerialNumber, stringSystemName);
	}
	
	public static int CheckChildren(String objectID) throws Exception {
		ICommonDAO systemDAO = DAOFactory.createCommonDAO();
		return systemDAO.CheckChildren(objectID);
	}
	
	public static String GetObjectIdByName(String objectName) throws Exception {
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		return DAO.GetObjectIdByName(objectName);
	}
	
	public static String GetObjectIdByParentIDAndName(String parentID , String objectName) throws Exception{
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		return DAO.GetObjectIdByParentIdAndName(parentID , objectName);
	}
	
	/**
	 * Only this lookup turns a null DAO result into "", so callers can compare or concatenate
	 * without a null check; the other lookups pass null through.
	 */
	public static String GetParentObjectId(String objectID) throws Exception{
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		String result = DAO.GetParentObjectId(objectID);
		return result == null ? "" : result; 
	}
	
	public static String GetObjectNameById(String objectID) throws Exception{
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		return DAO.GetObjectNameById(objectID);
	}
	
	/**
	 * The third argument's type picks the overload: a boolean selects this withCelltraq variant,
	 * an int selects the upToLevel variant below.
	 */
	public static String GetObjectFullName(String objectID , String seporator , boolean withCelltraq) throws Exception{
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		return DAO.GetObjectFullName(objectID , seporator , withCelltraq);
	}
	
	public static String GetObjectFullName(String objectID , String seporator , int upToLevel) throws Exception{
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		return DAO.GetObjectFullName(objectID , seporator , upToLevel);
	}
		
	/**
	 * Email and text notifications share the DAO method InsertEmailNotification and differ only in
	 * notificationType: 1 here, 2 in InsertTextNotification.
	 */
	public static void InsertEmailNotification(String alertID,String emailText) throws Exception{
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		DAO.InsertEmailNotification(alertID, 1 , emailText);
		
	}
	
	/**
	 * The text still travels in the parameter named emailText.
	 */
	public static void InsertTextNotification(String alertID,String emailText) throws Exception{
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		DAO.InsertEmailNotification(alertID, 2 , emailText);
		
	}
	
	/**
	 * A null list returns before any DAO is made; otherwise the list is cleared first so old
	 * entries never mix with the search results.
	 */
	public static void SearchObjectByStringName(ArrayList list, String stringName , int numberOfBatteries) throws Exception{
		if (list == null) return;
		list.clear();
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		DAO.SearchObjectByStringName(list, stringName, numberOfBatteries);
	}
	
	/**
	 * The caller's DataSource goes to the DAO, and nothing is returned, so any values come back
	 * through that object's public fields.
	 */
	public static void GetDataSource(DataSource datasource)  throws Exception{
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		DAO.GetDataSource(datasource);
	}
	
	public static boolean IsMonitoring(String stringId)  throws Exception{
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		return DAO.IsMonitoring(stringId);
	}
	
	public static void GetAllSites(ArrayList siteList , String userId) throws Exception{
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		DAO.GetAllSites(siteList , userId);
	}

	public static void GetAllManufacturers(ArrayList manufacturerList) throws Exception{
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		DAO.GetAllManufacturers(manufacturerList);
	}

	public static void GetAllBatteryModel(ArrayList batteryModelList) throws Exception{
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		DAO.GetAllBatteryModels(batteryModelList);
	}
	
	public static JarSummary GetJarSummary(String objectID , String timezone) throws Exception{
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		return DAO.GetJarSummary(objectID , timezone);
	}
	
	public static void ListDataSource(ArrayList list) throws Exception{
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		DAO.ListDataSource(list);
	}
	
	public static boolean checkMeasurementSnmpTrapConfig(int itemId) throws Exception{
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		return DAO.checkMeasurementSnmpTrapConfig(itemId);
	}
	
	public static boolean checkAlertTypeSnmpTrapConfig(int typeId) throws Exception{
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		return DAO.checkAlertSnmpTrapConfig(typeId);
	}
	
	public static boolean checkSnmpTrapConfigById(int configId) throws Exception{
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		return DAO.checkSnmpTrapConfigById(configId);
	}
	
	public static ArrayList<GenericObject> listLanguage() throws Exception{
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		return DAO.listLanguage();
	}
	
	public static GenericObject loadLanguage(String langCode) throws Exception{
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		return DAO.loadLanguage(langCode);
	}
	
	/**
	 * Depth-first build: BuildChildrenList with type 1 loads parentId's children into list, then
	 * every entry is cast to SystemObject (another type throws ClassCastException), given an empty
	 * child list if it has none, and passed back in as the next parent. Recursion ends only at
	 * nodes whose call adds nothing. Example: root R with children A and B, and A with child C,
	 * costs four DAO calls (R, A, C, B); starting from an empty list, R's list holds [A, B] and
	 * A's children [C].
	 */
	public static void buildEntityHieraychy(ArrayList list , String parentId , String userId) throws Exception{
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		DAO.BuildChildrenList(list, parentId, 1, userId);
		for (int i=0; i<list.size(); i++){
			SystemObject o = (SystemObject) list.get(i);
			if (o.getChildren() == null){
				o.setChildren(new ArrayList<>());
			}
			buildEntityHieraychy(o.getChildren(), o.getObjectID() , userId);
		}
		
	}
	
	/**
	 * Unlike buildEntityHieraychy, the traversal happens in one DAO call; bottomLevel is passed
	 * through unchanged.
	 */
	public static void BuildHierachyDownTo(ArrayList list, String userId, int bottomLevel)  throws Exception {
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		DAO.BuildHierachyDownTo(list, userId, bottomLevel);
	}

	public static void BuildMacUrlList(HashMap<String, String> macUrlMap) throws Exception {
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		DAO.BuildMacUrlList(macUrlMap);
	}
	
	public static int GetCompanyIdByMac(String mac) throws Exception {
		ICommonDAO DAO = DAOFactory.createCommonDAO();
		return DAO.GetCompanyIdByMac(mac);
	}

	public static void GetAllSiteList(ArrayList list) throws Exception {
		DAOFactory.createCommonDAO().BuildAllSiteList(list);		
	}

	/**
	 * from and to are forwarded untouched; their meaning and bounds are whatever
	 * BuildSiteListByPage gives them.
	 */
	public static void GetSiteListByPage(ArrayList list, String userId, String name, int from, int to)  throws Exception {
		DAOFactory.createCommonDAO().BuildSiteListByPage(list, userId, name, from, to);
	}


	public static void FindSiteListByName(ArrayList list, String userId, String name)  throws Exception {
		DAOFactory.createCommonDAO().BuildSiteListByName(list, userId, name);
	}

	public static boolean checkChildName(String parentId, String name)  throws Exception {
		return DAOFactory.createCommonDAO().checkChildName(parentId , name);	
	}
}
