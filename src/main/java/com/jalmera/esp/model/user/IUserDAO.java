/*
 * User data-access contract: single-user lookups and existence checks, queries that fill a list
 * the caller passes in, mobile carrier lookup and insert, user insert, update, delete and state
 * change, plus counts, per-site and company lookups. The list-filling methods return nothing and
 * add their results to the given list.
 */
package com.jalmera.esp.model.user;

import java.util.ArrayList;
import java.util.List;

public interface IUserDAO {
	
	public UserBean GetUser(String userID) throws Exception;

	public String GetUserIdByUserName(String userName) throws Exception;
	
	public boolean IfExistsUserName(String userName) throws Exception;
	
	public boolean IfExistsUserNumber(String userNumber) throws Exception;
	
	public void GetUserList(ArrayList userList, int pageNumber, int pageLength, int pageCount) throws Exception;
	
	public void GetSimpleUserList(ArrayList userList) throws Exception;

	public void GetAllSimpleUserList(ArrayList userList) throws Exception;
	
	/**
	 * Carrier.BuildCarriesList clears its list before passing it here.
	 */
	public void GetMobileCarrierList(ArrayList carrierList) throws Exception;
	
	public int InsertMobileCarrier(String carrierName,String gateway) throws Exception;
	
	/**
	 * InsertUser and UpdateUser take the same parameters, except that UpdateUser first takes the
	 * userID of the user to change.
	 */
	public String InsertUser(String departmentID, String userNumber, String userName, String email, String smsEmail, 
			String password, String telephone, String cellphone, int carrierID, String pagerNumber, 
			boolean administrator, boolean supervisor, int state, int companyId, 
			String authenticationType, UserBean user) throws Exception;
	
	public void UpdateUser(String userID, String departmentID, String userNumber, String userName, 
			String email, String smsEmail, String password, String telephone, String cellphone, 
			int carrierID, String pagerNumber, boolean administrator, boolean supervisor, 
			int state,int companyId, String authenticationType, UserBean user) throws Exception;
	
	public void DeleteUser(String userID) throws Exception;
	
	public void SetState(String userID, int state) throws Exception;
	
	public int GetNumberOfUsers() throws Exception;
	
	public List<UserBean> listReportUsersBySiteID(String siteID) throws Exception;
	
	public int GetUserCompanyId(String userID) throws Exception;
	
}
