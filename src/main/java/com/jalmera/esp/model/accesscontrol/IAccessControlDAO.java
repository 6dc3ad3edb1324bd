/*
 * Data-access contract for logon, access rights and user preferences, which AccessControlService
 * obtains through DAOFactory. GetAccessListByObject, GetAccessListByUser and
 * GetAccessByUserAndObject fill a container the caller supplies instead of returning one.
 */
package com.jalmera.esp.model.accesscontrol;

import java.util.ArrayList;

public interface IAccessControlDAO {
	
	/**
	 * Receives the password after AccessControlService has passed it through Utility.encrypt, not
	 * the plain text.
	 */
	LogonInformation Logon(String userNumber, String encodedPassword) throws Exception;
	
	LogonInformation WindowsLogon(String userNumber) throws Exception;
	
	boolean CheckUser(String userId, String encodedPassword) throws Exception;

	void Logoff() throws Exception;

	boolean CheckAccessRight(String objectID, String userID, int right) throws Exception;
	
	int GetAccessRight(String objectID, String userID) throws Exception;
	
	void UpdateAccessControl(String userID, int objectLevel, String objectID, AccessRight accessRight) throws Exception;
	
	void GetAccessByUserAndObject(AccessControlBean acb, String objectID, String userID) throws Exception;
	
	void GetAccessListByObject(ArrayList list, String objectID) throws Exception;
	
	void GetAccessListByUser(ArrayList list, String userID) throws Exception;
	
	AccessControlBean GetAccessControl(String userID) throws Exception;
	
	void ChangePassword(String userID, String oldPassword, String newPassword) throws Exception;
	
	void ChangeUserPassword(String userID, String newPassword) throws Exception;
	
	void ChangePreference(String userID, boolean tempScale, int refreshRate, int dataSource) throws Exception;
	
	UserPreference GetPreference(String userID) throws Exception;
	
	/**
	 * Generic key-value preference store; the service writes the keys "excel-version" and
	 * "view-type" through it.
	 */
	void UpdateGeneralPreference(String userID, String key, String value) throws Exception;

	void UpdateObjectVisibility(String objectId) throws Exception;
	
	void InheritRightFromParent(String objectId) throws Exception;


}
