/*
 * Declares system-level data operations: a per-user site summary, general per-site information,
 * the contact and non-contact listings, and adding or deleting a contact.
 */
package com.jalmera.esp.v9.persistence.dao.system;

import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.system.SystemGeneral;
import com.jalmera.esp.v9.persistence.so.common.ContactListSo;
import com.jalmera.esp.v9.persistence.so.system.SystemSiteSummarySo;

import java.util.List;

public interface ISystemDao {

	public SystemSiteSummarySo getSystemSiteSummary(
			String userId, String language) throws Exception;
	
	public List<SystemGeneral> getSystemGeneralInfo(
			String userId) throws Exception;
	
	public ContactListSo listContact() throws Exception;

	public ContactListSo listNonContact() throws Exception;
	
	public void addContact(Contact contact) throws Exception;
	
	public void deleteContact(Contact contact) throws Exception;
}
