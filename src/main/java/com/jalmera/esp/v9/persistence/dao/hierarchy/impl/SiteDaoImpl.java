/*
 * Backs site operations with a SiteBean, either built fresh from the site ID or taken from a
 * SiteSo. Loading also takes a language, and deleting forwards an int flag to the bean. Updating
 * makes two writes in sequence. The contact listings fill three lists of a ContactListSo, each
 * Contact wrapped in a ContactSo, and nothing is kept between calls.
 */
package com.jalmera.esp.v9.persistence.dao.hierarchy.impl;

import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.v9.persistence.dao.hierarchy.ISiteDao;
import com.jalmera.esp.v9.persistence.so.common.ContactListSo;
import com.jalmera.esp.v9.persistence.so.common.ContactSo;
import com.jalmera.esp.v9.persistence.so.hierarchy.SiteSo;

import java.util.ArrayList;

public class SiteDaoImpl implements ISiteDao {

	@Override
	public SiteSo load(String siteId, String language) throws Exception {
		SiteBean site = new SiteBean();
		// Both the ID and the language go to DetailSiteInfo, and the filled bean is wrapped as is.
		site.DetailSiteInfo(siteId, language);
		return new SiteSo(site);
	}

	@Override
	public String add(SiteSo site) throws Exception {
		SiteBean siteBean = site.getSite();
		siteBean.Insert();
		return siteBean.getSiteID();
	}

	@Override
	public void delete(String siteId, int moveStringSystem) throws Exception {
		SiteBean site = new SiteBean();
		// The site is keyed by object ID, and moveStringSystem reaches Delete unchanged.
		site.setObjectID(siteId);
		site.Delete(moveStringSystem);
	}

	@Override
	public void update(SiteSo site) throws Exception {
		SiteBean siteBean = site.getSite();
		siteBean.Update();
		// The location is written in a second call after Update, with ID, latitude and longitude
		// read from the same bean. If Update throws, the location is not written.
		siteBean.UpdateSiteLocation(siteBean.getSiteID(), siteBean.getLatitude(), siteBean.getLongitude());
	}

	@Override
	public void addContact(Contact contact) throws Exception {
		
	}

	@Override
	public void deleteContact(Contact contact) throws Exception {
		
	}

	@Override
	public ContactListSo listContact(String siteId) throws Exception {
		ContactListSo result = new ContactListSo();
		SiteBean site = new SiteBean();
        site.setSiteID(siteId);
        // BuildContactList must run after setSiteID, since the three getters below read what it
        // built.
        site.BuildContactList();
        for (Contact contact : (ArrayList<Contact>) site.getContactList()) {
        	result.getGreneralContactList().add(new ContactSo(contact));
        }
        for (Contact contact : (ArrayList<Contact>) site.getNotificationContactList()) {
        	result.getNotificationContactList().add(new ContactSo(contact));
        }
        // Quarterly report contacts fill the result's report list, a third list that the plant
        // listing does not use.
        for (Contact contact : (ArrayList<Contact>) site.getQuarterlyReportContactList()) {
        	result.getReportContactList().add(new ContactSo(contact));
        }
		return result;
	}

	@Override
	public ContactListSo listNonContact(String siteId) throws Exception {
		ContactListSo result = new ContactListSo();
		SiteBean site = new SiteBean();
        site.setSiteID(siteId);
        // This mirrors listContact using the Not lists, so the three result lists line up with it.
        site.BuildNotContactList();

        for (Contact contact : (ArrayList<Contact>) site.getNotContactList()) {
        	result.getGreneralContactList().add(new ContactSo(contact));
        }
        
        for (Contact contact : (ArrayList<Contact>) site.getNotNotificationContactList()) {
        	result.getNotificationContactList().add(new ContactSo(contact));
        }
        
        // The Not quarterly report contacts also land in the report list.
        for (Contact contact : (ArrayList<Contact>) site.getNotQuarterlyReportContactList()) {
        	result.getReportContactList().add(new ContactSo(contact));
        }
        
		return result;
	}

	@Override
	public String getSiteSerialNumber(String siteId) throws Exception {
		return null;
	}

}
