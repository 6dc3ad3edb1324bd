/*
 * Copies the six fields of a Contact into a JSON-serializable object. Each field is tagged with
 * ContactView, so serializing with that view writes all of them.
 */
package com.jalmera.esp.v9.persistence.so.common;

import com.jalmera.esp.model.Contact;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonView;

/**
 * A contact of a system object, serialized under ContactView. type: 1 contact, 2 notification,
 * 3 quarterly report.
 */
public class ContactSo implements Serializable {

	private static final long serialVersionUID = 1946338072504613855L;

	@JsonView(ServiceObjectView.ContactView.class)
	private String userId;

	@JsonView(ServiceObjectView.ContactView.class)
	private String userName;

	@JsonView(ServiceObjectView.ContactView.class)
	private String email;

	/**
	 * Holds the codes 1, 2 or 3 listed in the class comment, as read from the Contact.
	 */
	@JsonView(ServiceObjectView.ContactView.class)
	private int type;

	@JsonView(ServiceObjectView.ContactView.class)
	private int msgType;

	@JsonView(ServiceObjectView.ContactView.class)
	private boolean alarmOnly;

	/**
	 * Values are copied once here, so later changes to the Contact do not show in this object; a
	 * null contact throws NullPointerException.
	 */
	public ContactSo(Contact contact) {
		this.userId = contact.getUserID();
		this.userName = contact.getUserName();
		this.email = contact.getEmail();
		this.type = contact.getType();
		this.msgType = contact.getMsgType();
		this.alarmOnly = contact.isAlarmOnly();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public boolean isAlarmOnly() {
		return alarmOnly;
	}

	public void setAlarmOnly(boolean alarmOnly) {
		this.alarmOnly = alarmOnly;
	}

}
