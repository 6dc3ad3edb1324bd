/*
 * Holds the logged-on user's ID, name and number, the administrator and supervisor flags and a
 * company ID. A fresh object reads as a user with empty texts, neither flag set and company 0
 * until the setters fill it. The setters store values unchecked, null included.
 */
package com.jalmera.esp.model.accesscontrol;

/**
 * The user who logged on, as the logon procedures return it.
 */
public class LogonInformation {
	private String userID = "";
	private String userName = "";
	private String userNumber = "";
	private boolean administrator = false;
	private boolean supervisor = false;
	/**
	 * Stays 0 until setCompanyId is called.
	 */
	private int companyId = 0;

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

	public boolean isAdministrator() {
		return administrator;
	}

	public void setAdministrator(boolean administrator) {
		this.administrator = administrator;
	}

	public boolean isSupervisor() {
		return supervisor;
	}

	public void setSupervisor(boolean supervisor) {
		this.supervisor = supervisor;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
}
