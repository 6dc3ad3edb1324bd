/*
 * Declares site persistence. Load takes a language, delete takes a moveStringSystem code, and it
 * reads and edits site contacts and returns a site's serial number.
 */
package com.jalmera.esp.v9.persistence.dao.hierarchy;

import com.jalmera.esp.model.Contact;
import com.jalmera.esp.v9.persistence.so.common.ContactListSo;
import com.jalmera.esp.v9.persistence.so.hierarchy.SiteSo;

public interface ISiteDao {

	SiteSo load(String id, String language) throws Exception;

	String add(SiteSo site) throws Exception;

	void delete(String siteId, int moveStringSystem) throws Exception;

	void update(SiteSo site) throws Exception;

	ContactListSo listContact(String id) throws Exception;

	ContactListSo listNonContact(String id) throws Exception;

	void addContact(Contact contact) throws Exception;

	void deleteContact(Contact contact) throws Exception;

	String getSiteSerialNumber(String siteId) throws Exception;
}
