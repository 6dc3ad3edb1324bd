/*
 * Backs plant operations with a StringSystemBean. Some methods build a fresh bean from the plant
 * ID and call one of its load, delete or contact-list operations. Others take the bean already
 * held by a PlantSo and insert or update it. The contact listings copy the bean's lists into a
 * ContactListSo, wrapping each Contact in a ContactSo, and no state is kept between calls.
 */
package com.jalmera.esp.v9.persistence.dao.hierarchy.impl;

import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.stringsystem.StringSystemBean;
import com.jalmera.esp.v9.persistence.dao.hierarchy.IPlantDao;
import com.jalmera.esp.v9.persistence.so.common.ContactListSo;
import com.jalmera.esp.v9.persistence.so.common.ContactSo;
import com.jalmera.esp.v9.persistence.so.hierarchy.PlantSo;

import java.util.ArrayList;

public class PlantDaoImpl implements IPlantDao {

	@Override
	public PlantSo load(String plantId) throws Exception {
		// The same bean filled by DetailStringSystemInfo is handed to PlantSo, so the result
		// carries whatever that call populated.
		StringSystemBean stringSystem = new StringSystemBean();
		stringSystem.DetailStringSystemInfo(plantId);
		return new PlantSo(stringSystem);
	}

	@Override
	public String add(PlantSo plant) throws Exception {
		StringSystemBean stringSystem = plant.getStringSystem();
		stringSystem.Insert();
		// The ID is read only after Insert, so it is whatever the bean holds once the insert
		// returns.
		return stringSystem.getStringSystemID();
	}

	@Override
	public void delete(String plantId) throws Exception {
		StringSystemBean stringSystem = new StringSystemBean();
		// Delete identifies the plant through setObjectID, while the listing methods below use
		// setStringSystemID.
		stringSystem.setObjectID(plantId);
		stringSystem.Delete();
	}

	@Override
	public void update(PlantSo plant) throws Exception {
		StringSystemBean stringSystem = plant.getStringSystem();
		stringSystem.Update();
	}

	@Override
	public void addContact(Contact contact) throws Exception {
		
	}

	@Override
	public void deleteContact(Contact contact) throws Exception {
		
	}

	@Override
	public ContactListSo listContact(String plantId) throws Exception {
		ContactListSo result = new ContactListSo();
		StringSystemBean stringSystem = new StringSystemBean();
        stringSystem.setStringSystemID(plantId);
        // The ID must be set before BuildContactList runs, and the getters are read only
        // afterwards.
        stringSystem.BuildContactList();
        // Each cast requires the getter to return an ArrayList at runtime; any other list type
        // throws ClassCastException.
        for (Contact contact : (ArrayList<Contact>) stringSystem.getContactList()) {
        	result.getGreneralContactList().add(new ContactSo(contact));
        }
        // Notification contacts go to their own list in the result, apart from the general ones
        // filled above.
        for (Contact contact : (ArrayList<Contact>) stringSystem.getNotificationContactList()) {
        	result.getNotificationContactList().add(new ContactSo(contact));
        }
		return result;
	}

	@Override
	public ContactListSo listNonContact(String plantId) throws Exception {
		ContactListSo result = new ContactListSo();
		StringSystemBean stringSystem = new StringSystemBean();
        stringSystem.setStringSystemID(plantId);
        // This mirrors listContact but fills the result from getNotContactList and
        // getNotNotificationContactList after BuildNotContactList.
        stringSystem.BuildNotContactList();

        for (Contact contact : (ArrayList<Contact>) stringSystem.getNotContactList()) {
        	result.getGreneralContactList().add(new ContactSo(contact));
        }
        
        for (Contact contact : (ArrayList<Contact>) stringSystem.getNotNotificationContactList()) {
        	result.getNotificationContactList().add(new ContactSo(contact));
        }
        
		return result;
	}

}
