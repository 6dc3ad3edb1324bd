/*
 * Declares plant persistence: load, add, update and delete a PlantSo by id, read grouped contacts
 * and non-contacts as a ContactListSo, and add or remove a Contact.
 */
package com.jalmera.esp.v9.persistence.dao.hierarchy;

import com.jalmera.esp.model.Contact;
import com.jalmera.esp.v9.persistence.so.common.ContactListSo;
import com.jalmera.esp.v9.persistence.so.hierarchy.PlantSo;

public interface IPlantDao {

	PlantSo load(String id) throws Exception;

	String add(PlantSo plant) throws Exception;

	void delete(String plantId) throws Exception;

	void update(PlantSo plant) throws Exception;

	ContactListSo listContact(String id) throws Exception;

	ContactListSo listNonContact(String id) throws Exception;

	void addContact(Contact contact) throws Exception;

	void deleteContact(Contact contact) throws Exception;
}
