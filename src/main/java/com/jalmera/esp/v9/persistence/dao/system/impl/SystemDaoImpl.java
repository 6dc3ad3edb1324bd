/*
 * Implements ISystemDao over SiteService and SystemBean. The summary makes four separate
 * site-count queries for the same user: one unfiltered and one for each status constant. The
 * contact listings build a fresh SystemBean, have it load its lists, and wrap each Contact in a
 * ContactSo in one of three output lists, keeping the source order. Adds and deletes also use a
 * new SystemBean on every call, so no state is shared between calls.
 */
package com.jalmera.esp.v9.persistence.dao.system.impl;

import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.site.SiteService;
import com.jalmera.esp.model.system.SystemBean;
import com.jalmera.esp.model.system.SystemGeneral;
import com.jalmera.esp.v9.persistence.dao.system.ISystemDao;
import com.jalmera.esp.v9.persistence.so.common.ContactListSo;
import com.jalmera.esp.v9.persistence.so.common.ContactSo;
import com.jalmera.esp.v9.persistence.so.system.SystemSiteSummarySo;

import java.util.ArrayList;
import com.jalmera.esp.common.Constant;

public class SystemDaoImpl implements ISystemDao {

	@Override
	public SystemSiteSummarySo getSystemSiteSummary(
			String userId, String language) throws Exception {
		SystemSiteSummarySo summary = new SystemSiteSummarySo();
		summary.setNumberOfAllSites(SiteService.GetSiteTotal(userId));
		// Each count is its own query: NORMAL maps to the green count, WARNING to yellow and ALARM
		// to red.
		summary.setNumberOfGreenSites(SiteService.GetSiteTotal(userId, Constant.NORMAL));
		summary.setNumberOfYellowSites(SiteService.GetSiteTotal(userId, Constant.WARNING));
		summary.setNumberOfRedSites(SiteService.GetSiteTotal(userId, Constant.ALARM));		
		return summary;
	}

	@Override
	public ArrayList<SystemGeneral> getSystemGeneralInfo(String userId)
			throws Exception {
		SystemBean sb = new SystemBean();
		sb.buildSystemGeneralList(userId);
		return sb.getSiteGeneralList();
	}

	@Override
	public ContactListSo listContact() throws Exception {
		ContactListSo outputSo = new ContactListSo();
		SystemBean sb = new SystemBean();
		sb.BuildContactList();
		// The casts assume the bean's getters return ArrayList<Contact>. The general, notification
		// and quarterly report lists map onto the general, notification and report lists of the
		// output.
		for (Contact c : (ArrayList<Contact>) sb.getContactList()) {
			outputSo.getGreneralContactList().add(new ContactSo(c));
		}
		for (Contact c : (ArrayList<Contact>) sb.getNotificationContactList()) {
			outputSo.getNotificationContactList().add(new ContactSo(c));
		}
		for (Contact c : (ArrayList<Contact>) sb.getQuarterlyReportContactList()) {
			outputSo.getReportContactList().add(new ContactSo(c));
		}
		return outputSo;
	}

	@Override
	public ContactListSo listNonContact() throws Exception {
		ContactListSo outputSo = new ContactListSo();
		SystemBean sb = new SystemBean();
		sb.BuildNotContactList();
		// Same three-way mapping as listContact, fed from the bean's "not" lists after
		// BuildNotContactList has filled them.
		for (Contact c : (ArrayList<Contact>) sb.getNotContactList()) {
			outputSo.getGreneralContactList().add(new ContactSo(c));
		}
		for (Contact c : (ArrayList<Contact>) sb.getNotNotificationContactList()) {
			outputSo.getNotificationContactList().add(new ContactSo(c));
		}
		for (Contact c : (ArrayList<Contact>) sb.getNotQuarterlyReportContactList()) {
			outputSo.getReportContactList().add(new ContactSo(c));
		}
		return outputSo;
	}

	@Override
	public void addContact(Contact contact) throws Exception {
		SystemBean sb = new SystemBean();
		sb.InsertContact(contact.getUserID(), contact.getType(), contact.getMsgType(), contact.isAlarmOnly());
	}

	@Override
	public void deleteContact(Contact contact) throws Exception {
		SystemBean sb = new SystemBean();
		// Only userID and type identify the entry to delete; the contact's message type and
		// alarm-only flag are not passed on.
		sb.DeleteContact(contact.getUserID(), contact.getType());
	}

}
