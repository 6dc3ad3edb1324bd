package com.jalmera.esp.model.user;

import java.util.ArrayList;
import java.util.List;

public interface IUserDAO {
	
	public UserBean GetUser(String userID) throws Exception;

	public String GetUserIdByUserName(String userName) throws Exception;
	
	public boolean IfExistsUserName(String userName) throws Exception;
	
	public boolean IfExistsUserNumber(String userNumber) throws Exception;
	
	/**
	 * Like the other list methods here, this fills the caller's list in place instead of returning
	 * one.
	 */
	public void GetUserList(ArrayList userList, int pageNumber, int pageLength, int sortField) throws Exception;
	
	public void GetSimpleUserList(ArrayList userList) throws Exception;

	public void GetAllSimpleUserList(ArrayList userList) throws Exception;
	
	public void GetMobileCarrierList(ArrayList carrierList) throws Exception;
	
	public int InsertMobileCarrier(String carrierName,String gateway) throws Exception;
	
	public String InsertUser(String siteID, String userNumber, String userName, String password, String email, 
			String mobileNumber, String preference, String carrier, int siteAccess, String renewal, 
			boolean setPasswordFlag, boolean supervisorFlag, int status, int language, 
			String remoteAccessIP, UserBean user) throws Exception;
	
	/**
	 * Argument order differs from InsertUser: here renewal comes before siteAccess, and
	 * remoteAccessIP follows siteAccess.
	 */
	public void UpdateUser(String userID, String userNumber, String userName, String password, 
			String email, String mobileNumber, String preference, String carrier, String renewal, 
			int siteAccess, String remoteAccessIP, boolean setPasswordFlag, boolean supervisorFlag, 
			int status,int language, String keyForUpdate, UserBean user) throws Exception;
	
	public void DeleteUser(String userID) throws Exception;
	
	public void SetState(String userID, int state) throws Exception;
	
	public int GetNumberOfUsers() throws Exception;
	
	public List<UserBean> listReportUsersBySiteID(String siteID) throws Exception;
	
	public int GetUserCompanyId(String userID) throws Exception;
	
}
