/*
 * Groups contacts into three separate lists, general, notification and report, each serialized
 * under ContactView. The constructor starts all three as empty ArrayLists so callers can add to
 * them straight away. The setters replace a list outright rather than merging into it.
 */
package com.jalmera.esp.v9.persistence.so.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonView;

public class ContactListSo implements Serializable {

	@JsonView(ServiceObjectView.ContactView.class)
	private List<ContactSo> greneralContactList;

	@JsonView(ServiceObjectView.ContactView.class)
	private List<ContactSo> notificationContactList;

	@JsonView(ServiceObjectView.ContactView.class)
	private List<ContactSo> reportContactList;

	public ContactListSo() {

		this.greneralContactList = new ArrayList<ContactSo>();
		this.notificationContactList = new ArrayList<ContactSo>();
		this.reportContactList = new ArrayList<ContactSo>();

	}

	/**
	 * Returns the stored list itself, so adding to the result changes this object's contents.
	 */
	public List<ContactSo> getGreneralContactList() {
		return greneralContactList;
	}

	public void setGreneralContactList(List<ContactSo> greneralContactList) {
		this.greneralContactList = greneralContactList;
	}

	public List<ContactSo> getNotificationContactList() {
		return notificationContactList;
	}

	public void setNotificationContactList(List<ContactSo> notificationContactList) {
		this.notificationContactList = notificationContactList;
	}

	public List<ContactSo> getReportContactList() {
		return reportContactList;
	}

	/**
	 * A null argument is stored as given, replacing the empty list.
	 */
	public void setReportContactList(List<ContactSo> reportContactList) {
		this.reportContactList = reportContactList;
	}

}
