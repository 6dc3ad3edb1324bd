/*
 * Serializable value object holding a contact's identity, addresses, phone numbers and
 * notification settings. The full constructor fills every field. Only userID, userName and email
 * have setters, so the rest are fixed once built.
 */
package com.jalmera.esp.model;

import java.io.Serializable;

/**
 * A user attached to a system object. type: 1 contact, 2 notification, 3 quarterly report.
 * msgType: 0/1 e-mail, 2 text message, 3 and up both. alarmOnly: alarms only, no warnings.
 */
public class Contact implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 5184712293760134521L;

	/**
	 * Strings start empty, so after the no-argument constructor every string getter returns "",
	 * not null.
	 */
	private String userID = "";
	private String userName = "";
	private String userNumber = "";
	private String email = "";
	private String smsEmail = "";
	private String telephone = "";
	private String cellphone = "";
	private String pagerNumber = "";
	/**
	 * Left at 0, type matches no listed code, while msgType means e-mail.
	 */
	private int type = 0;
	private int msgType = 0;
	private boolean alarmOnly = false;

	public Contact() {
	}

	/**
	 * Values are stored as given, with no checks, so nulls or unlisted codes pass through.
	 */
	public Contact(String userID, String userName, String userNumber, String email, String smsEmail,
			String telephone, String cellphone, String pagerNumber, int type, int msgType, boolean alarmOnly) {
		this.userID = userID;
		this.userName = userName;
		this.userNumber = userNumber;
		this.email = email;
		this.smsEmail = smsEmail;
		this.telephone = telephone;
		this.cellphone = cellphone;
		this.pagerNumber = pagerNumber;
		this.type = type;
		this.msgType = msgType;
		this.alarmOnly = alarmOnly;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSmsEmail() {
		return smsEmail;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getCellphone() {
		return cellphone;
	}

	public String getPagerNumber() {
		return pagerNumber;
	}

	public int getType() {
		return type;
	}

	public int getMsgType() {
		return msgType;
	}

	public boolean isAlarmOnly() {
		return alarmOnly;
	}
}
