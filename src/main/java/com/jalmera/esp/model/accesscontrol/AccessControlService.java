/*
 * Static facade over the access-control data layer. Each method asks DAOFactory for a fresh
 * IAccessControlDAO, forwards its arguments, and then either returns the DAO's answer or copies it
 * into an object the caller passed in. No state is kept between calls, so the methods can be
 * called in any order. Logon and CheckUser run the password through Utility.encrypt first, so the
 * DAO only sees that form. Failures propagate to the caller, except that an EspException in
 * CheckUser becomes false.
 */
package com.jalmera.esp.model.accesscontrol;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.Utility;

import java.util.ArrayList;

public class AccessControlService {
	
	public static void UpdateObjectVisibility(String objectId) throws Exception{
		IAccessControlDAO accessControlDAO;
		
		try {
			accessControlDAO = DAOFactory.createAccessControlDAO();
			accessControlDAO.UpdateObjectVisibility(objectId);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Fills the caller's LogonInformation instead of returning one. Six fields of the DAO result
	 * (ID, both flags, name, company, number) are copied onto user, so the reference the caller
	 * holds now shows the logged-on identity. The DAO must return a non-null object, or the first
	 * getter throws NullPointerException.
	 */
	public static void Logon(LogonInformation user, String userNumber, String password) throws Exception{
		IAccessControlDAO accessControlDAO;
		String encodedPassword;
		
		try {
			encodedPassword = Utility.encrypt(password);
			
			accessControlDAO = DAOFactory.createAccessControlDAO();
			
			LogonInformation u = new LogonInformation();
			u = accessControlDAO.Logon(userNumber, encodedPassword);
			
			user.setUserID(u.getUserID());
			user.setAdministrator(u.isAdministrator());
			user.setSupervisor(u.isSupervisor());
			user.setUserName(u.getUserName());
			user.setCompanyId(u.getCompanyId());
			user.setUserNumber(u.getUserNumber()); 
			
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * Same copy-into-user flow as Logon, but only the user number goes to the DAO, and no password
	 * is encrypted or sent here.
	 */
	public static void WindowsLogon(LogonInformation user, String userNumber) throws Exception{
		IAccessControlDAO accessControlDAO;
		
		try {
			accessControlDAO = DAOFactory.createAccessControlDAO();
			
			LogonInformation u = new LogonInformation();
			u = accessControlDAO.WindowsLogon(userNumber);
			
			user.setUserID(u.getUserID());
			user.setAdministrator(u.isAdministrator());
			user.setSupervisor(u.isSupervisor());
			user.setUserName(u.getUserName());
			user.setCompanyId(u.getCompanyId());
			user.setUserNumber(u.getUserNumber()); 
			
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * An EspException from either Utility.encrypt or the DAO call is turned into false, so callers
	 * see a failed check rather than an error. Every other exception is rethrown.
	 */
	public static boolean CheckUser(String userId, String password) throws Exception{
		IAccessControlDAO accessControlDAO;
		String encodedPassword;
		
		try {
			encodedPassword = Utility.encrypt(password);
			
			accessControlDAO = DAOFactory.createAccessControlDAO();
			
			return accessControlDAO.CheckUser(userId, encodedPassword);		
			
		} catch (EspException e){
			return false;
		} catch (Exception e) {
			throw e;
		}
		
	}
	
	/**
	 * Copies all five preference fields into user, including the excel version and view type that
	 * are written through UpdateGeneralPreference.
	 */
	public static void GetPreference(UserPreference user, String userID) throws Exception {
		IAccessControlDAO accessControlDAO;
		
		try{
			accessControlDAO = DAOFactory.createAccessControlDAO();
			
			UserPreference u = new UserPreference();
			u = accessControlDAO.GetPreference(userID);
			
			user.setTempScale(u.getTempScale());
			user.setRefreshRate(u.getRefreshRate());
			user.setDataSource(u.getDataSource());
			user.setExcelVersion(u.getExcelVersion());
			user.setViewType(u.getViewType());
		
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		
	}
	
	/**
	 * Both passwords go to the DAO exactly as given, without the Utility.encrypt step that Logon
	 * and CheckUser apply.
	 */
	public static void ChangePassword(String userID, String oldPassword, String newPassword) throws Exception {
		IAccessControlDAO accessControlDAO;
		
		try{
			accessControlDAO = DAOFactory.createAccessControlDAO();
			accessControlDAO.ChangePassword(userID, oldPassword, newPassword);
	
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		
	}
	
	/**
	 * Stores only tempScale, refreshRate and dataSource; excel version and view type are saved
	 * separately as key-value preferences.
	 */
	public static void ChangePreference(String userID, boolean tempScale, int refreshRate, int dataSource) throws Exception {
		IAccessControlDAO accessControlDAO;
		
		try{
			accessControlDAO = DAOFactory.createAccessControlDAO();
			accessControlDAO.ChangePreference(userID, tempScale, refreshRate, dataSource);
	
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		
	}
	
	/**
	 * Saved through the generic key-value update under the literal key "excel-version"; the next
	 * method uses "view-type" the same way.
	 */
	public static void UpdateExcelVersionPreference(String userID, String version) throws Exception {
		IAccessControlDAO accessControlDAO;
		
		try{
			accessControlDAO = DAOFactory.createAccessControlDAO();
			accessControlDAO.UpdateGeneralPreference(userID, "excel-version", version);
	
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		
	}
	
	public static void UpdateViewTypePreference(String userID, String viewType) throws Exception {
		IAccessControlDAO accessControlDAO;
		
		try{
			accessControlDAO = DAOFactory.createAccessControlDAO();
			accessControlDAO.UpdateGeneralPreference(userID, "view-type", viewType);
	
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		
	}
	
	/**
	 * Takes no old password, unlike ChangePassword, so the new one is handed to the DAO with
	 * nothing to compare against.
	 */
	public static void ChangeUserPassword(String userID, String newPassword) throws Exception {
		IAccessControlDAO accessControlDAO;
		
		try{
			accessControlDAO = DAOFactory.createAccessControlDAO();
			accessControlDAO.ChangeUserPassword(userID,newPassword);
	
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		
	}
	
	/**
	 * Empties list first so the DAO's entries are not appended to earlier contents. Because the
	 * clear happens before the DAO call, a failing DAO call leaves the list empty rather than
	 * unchanged.
	 */
	public static void BuildAccessControlListByObject(ArrayList list, String objectID) throws Exception{
		IAccessControlDAO accessControlDAO;
		
		try{
			list.clear();
			
			accessControlDAO = DAOFactory.createAccessControlDAO();
			accessControlDAO.GetAccessListByObject(list, objectID);
	
		} catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	
	}
	
	public static void BuildAccessControlListByUser(ArrayList list, String userID) throws Exception{
		IAccessControlDAO accessControlDAO;
		
		try{
			list.clear();
			
			accessControlDAO = DAOFactory.createAccessControlDAO();
			accessControlDAO.GetAccessListByUser(list, userID);
	
		} catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	
	}
		
	/**
	 * Resets acb with Clear before the DAO fills it, so flags left from an earlier user or object
	 * cannot carry into the result.
	 */
	public static void BuildAccessControlByUserAndObject(AccessControlBean acb, String objectID, String userID) throws Exception{
		IAccessControlDAO accessControlDAO;
		
		try{
			acb.Clear();
			
			accessControlDAO = DAOFactory.createAccessControlDAO();
			accessControlDAO.GetAccessByUserAndObject(acb, objectID, userID);
	
		} catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	
	}
	
	/**
	 * Returns the DAO's answer unchanged; unlike CheckUser, every exception here is rethrown, so a
	 * failure never reads as false.
	 */
	public static boolean CheckAccessRight(String objectID, String userID, int right) throws Exception{
		IAccessControlDAO accessControlDAO;
		try{
			accessControlDAO = DAOFactory.createAccessControlDAO();
			return accessControlDAO.CheckAccessRight(objectID, userID, right);
	
		} catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	public static int GetAccessRight(String objectID, String userID) throws Exception{
		IAccessControlDAO accessControlDAO;
		try{
			accessControlDAO = DAOFactory.createAccessControlDAO();
			return accessControlDAO.GetAccessRight(objectID, userID);
	
		} catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	public static void InheritRightFromParent(String objectID) throws Exception{
		IAccessControlDAO accessControlDAO;
		try{
			accessControlDAO = DAOFactory.createAccessControlDAO();
			accessControlDAO.InheritRightFromParent(objectID);
	
		} catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

}
