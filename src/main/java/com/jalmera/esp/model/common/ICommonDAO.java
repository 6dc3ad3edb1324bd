/*
 * Data-access contract behind CommonService, covering the object hierarchy, data sources, licence
 * and map key, notifications, SNMP trap settings, countries and languages. Each CommonService
 * method forwards to one method here, sometimes under a different name. Many void methods take a
 * caller-owned ArrayList or HashMap and report results by filling it rather than by returning a
 * value. Every method declares throws Exception, so callers cannot tell failure kinds apart by
 * signature.
 */
package com.jalmera.esp.model.common;

import com.jalmera.esp.model.batteryspec.BatterySpecBean;

import java.util.ArrayList;
import java.util.HashMap;

public interface ICommonDAO {
 
	int DeleteObjectDiretcly(String objectID) throws Exception;

	int CheckChildren(String objectID) throws Exception;

	String GetObjectIdByName(String objectName) throws Exception;

	String GetObjectNameById(String objectID) throws Exception;

	String GetObjectIdByParentIdAndName(String parentId, String objectName) throws Exception;
	
	/**
	 * CommonService picks between the two GetObjectFullName overloads by the third argument's
	 * type: boolean or int.
	 */
	String GetObjectFullName(String objectID , String seporator , boolean withCelltraq) throws Exception;

	String GetObjectFullName(String objectID, String seporator, int upToLevel) throws Exception;
	
	/**
	 * CommonService skips this call for a null list and clears the list before calling, so an
	 * implementation receives an empty list from that path.
	 */
	void SearchObjectByStringName(ArrayList list, String stringName, int numberOfBatteries) throws Exception;

	/**
	 * CommonService sends notificationType 1 for email and 2 for text; the text is passed as
	 * emailText in both cases.
	 */
	void InsertEmailNotification(String alertID , int notificationType, String emailText) throws Exception;

	/**
	 * CommonService.GetParentObjectId turns a null result from here into "".
	 */
	String GetParentObjectId(String objectID) throws Exception;

	/**
	 * Seventeen String parameters; CommonService.InsertDataSource passes them in exactly this
	 * order, and because all are Strings a mismatch still compiles.
	 */
	void InsertDataSource(String macAddress, String siteSerialNumber,
			String ipAddress, String defaultGateway, String subnetMask,
			String emailServer, String portNumber, String stringSystemName,
			String stringName, String numberOfSensor, String vtcMultiplier,
			String vtcInterval, String vtInterval, String gInterval,
			String rfChannel, String panID, String dst) throws Exception;

	/**
	 * Receives the previous MAC address apart from ds, whose macAddress may differ.
	 */
	void UpdateDataSource(String oldMacAddress, DataSource ds) throws Exception;

	SiteInfo GetSiteInfo(String siteSerialNumber, String stringSystemName) throws Exception;

	ArrayList ListBadBcu() throws Exception;

	ArrayList<String> ListExistingBadBcu() throws Exception;

	HashMap<String, String> ListObjectByType(int type) throws Exception;

	void SetAlertSentFalgOfBcu(String siteSerialNumber, String stringSystemName) throws Exception;

	void UpdateLicense(String license) throws Exception;

	String GetLicense() throws Exception;

	String GetGoogleMapKey() throws Exception;
	
	void UpdateGoogleMapKey(String key) throws Exception;

	int GetAdminLogin() throws Exception;

	/**
	 * GetSNMP and SetSNMP exchange settings through the caller's raw list; the signature fixes no
	 * element type.
	 */
	void GetSNMP(ArrayList list) throws Exception;

	void SetSNMP(ArrayList list) throws Exception;

	void UpdateAdminLogin() throws Exception;

	int GetDstFlag(String objectID) throws Exception;

	ArrayList GetObjectSerialNumbers(String objectID) throws Exception;

	/**
	 * Returns nothing; the DataSource argument is the only channel for results.
	 */
	void GetDataSource(DataSource datasource) throws Exception;

	boolean IsMonitoring(String stringId) throws Exception;

	/**
	 * CommonService calls this with the literal keys "report-logo" and "data-source".
	 */
	void SetPreference(String key, String value) throws Exception;

	void GetAllSites(ArrayList siteList, String userId) throws Exception;

	void GetAllManufacturers(ArrayList manufacturerList) throws Exception;
	
	void GetAllBatteryModels(ArrayList batteryModelList) throws Exception;
	
	String CheckSiteWithStringName(String stringName)  throws Exception;
	
	ArrayList GetChildren(String parentId) throws Exception;

	ArrayList GetChildrens() throws Exception;

	ArrayList GetParents(String objectID) throws Exception;

	BatterySpecBean GetSpecByStringId(String stringId) throws Exception;

	String GenerateGuestCredential(String objectID) throws Exception;

	int CheckGuestCredential(String credential) throws Exception;
	
	String GetObjectIdByGuestCredential(String credential) throws Exception;

	SystemObject GetSystemObject(String objectID) throws Exception;


	SystemObject GetSystemObjectSimple(String objectID) throws Exception;


	void ChangeObjectParent(String objectID, String NewParentID) throws Exception;


	/**
	 * CommonService.buildEntityHieraychy calls this with type 1 for each level and does the
	 * recursion itself.
	 */
	void BuildChildrenList(ArrayList list, String nodeID, int type, String userID) throws Exception;


	/**
	 * CommonService forwards bottomLevel unchanged and does no recursion of its own for this call.
	 */
	void BuildHierachyDownTo(ArrayList list, String userID, int bottomLevel) throws Exception;


	void BuildChildrenListSimple(ArrayList list, String nodeID, int type,
			String userID) throws Exception;


	void BuildTopEntityList(ArrayList list, String userId) throws Exception;


	void BuildSiteListUnderEntity(ArrayList list, String nodeId, String userId) throws Exception;


	void BuildAllChildrenList(ArrayList list, String nodeID) throws Exception;

	void BuildAllSiteList(ArrayList list) throws Exception;
	
	void BuildSiteListByPage(ArrayList list, String userId, String name, int from, int to) throws Exception;

	void BuildSiteListByName(ArrayList list, String userId, String name) throws Exception;

	boolean checkChildName(String parentId, String name) throws Exception;

	void BuildParentList(ArrayList list, String nodeID, int limitLevel) throws Exception;


	void BuildCountryList(ArrayList list, String language) throws Exception;

	String GetCountryNameByCode(String countryCode, String language) throws Exception;

	int GetSystemStatus() throws Exception;


	String GetMySiteId(String objectID) throws Exception;


	String GeteEmailTemplate(String key, String language) throws Exception;	
	
	JarSummary GetJarSummary(String objectID , String timezone) throws Exception;
	
	void ListDataSource(ArrayList list) throws Exception;

	String[] GetParentNames(String objectId) throws Exception;

	ArrayList<GenericObject> listLanguage() throws Exception;

	GenericObject loadLanguage(String langCode) throws Exception;

	ArrayList<SnmpTrapConfig> listSnmpTrapConfig() throws Exception;

	void updateSnmpTrapConfig(SnmpTrapConfig config) throws Exception;

	ArrayList<NotificationConfig> listNotificationConfig(String language) throws Exception;

	void updateNotificationConfig(NotificationConfig config) throws Exception;

	boolean checkNotificationConfigById(int configId) throws Exception;

	boolean checkMeasurementSnmpTrapConfig(int itemId) throws Exception;

	boolean checkAlertSnmpTrapConfig(int typeId) throws Exception;

	boolean checkSnmpTrapConfigById(int configId) throws Exception;

	/**
	 * Results come back by filling the caller's map, which CommonService.BuildMacUrlList hands
	 * over as is.
	 */
	void BuildMacUrlList(HashMap<String, String> macUrlMap) throws Exception;

	int GetCompanyIdByMac(String mac) throws Exception;

}
