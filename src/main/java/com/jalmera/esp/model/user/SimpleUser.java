/*
 * Lightweight user record holding an ID, number, name and supervisor flag, which can also fill a
 * list of users through the user DAO. Both build methods keep and clear one list before the DAO
 * fills it. AddDefault then puts an entry with ID "-1" at the front, named from the localized
 * "combox.all" property.
 */
package com.jalmera.esp.model.user;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.common.GlobalVars;

import java.io.Serializable;
import java.util.ArrayList;

public class SimpleUser implements Serializable {
	private final static long serialVersionUID = -128404950913012173L;

	private String userID = "";		
	private String userNumber = "";
	private String userName = "";
	private boolean supervisor = false;

	private ArrayList userList = null;

	public void BuildSimpleUserList() throws Exception
	{
		if (userList == null) userList = new ArrayList();	
		userList.clear();

		IUserDAO userDAO = DAOFactory.createUserDAO();

		userDAO.GetSimpleUserList(userList);

	}

	public void BuildAllSimpleUserList() throws Exception
	{
		if (userList == null) userList = new ArrayList();
		userList.clear();

		IUserDAO userDAO = DAOFactory.createUserDAO();

		userDAO.GetAllSimpleUserList(userList);
	}

	public void AddDefault(String language)
	{
		// Does nothing until a build method has created the list; calling it twice adds two
		// default entries.
		if (userList == null) return;

		SimpleUser tmp = new SimpleUser();		
		tmp.setUserID("-1");		
		tmp.setUserName(GlobalVars.GetProperty("combox.all", language));		
		userList.add(0,tmp);
	}

	public boolean isSupervisor() {
		return supervisor;
	}

	public void setSupervisor(boolean supervisor) {
		this.supervisor = supervisor;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}

	/**
	 * Example: number "42" with name "Admin" gives "[42]Admin"; an empty number returns only the
	 * name.
	 */
	public String getUserNameAndNumber(){

		if (userNumber.equals(""))
			return userName;
		else
			return "[" + userNumber + "]" + userName;
		
	}

	public ArrayList getUserList() {
		return userList;
	}
}
