/*
 * Declares persistence operations for hierarchy entities carried as SystemObjectSo. They cover
 * loading, listing a parent's children for a user, adding (plus an addAbove variant), updating and
 * deleting. They also read contacts and non-contacts grouped in a ContactListSo and add or remove
 * a single Contact.
 */
package com.jalmera.esp.v9.persistence.dao.hierarchy;

import com.jalmera.esp.model.Contact;
import com.jalmera.esp.v9.persistence.so.common.ContactListSo;
import com.jalmera.esp.v9.persistence.so.hierarchy.SystemObjectSo;

import java.util.List;

public interface IEntityDao {

    SystemObjectSo load(String entityId) throws Exception;

    List<SystemObjectSo> list(String parentId, String userId) throws Exception;

    String add(SystemObjectSo entity) throws Exception;

    String addAbove(SystemObjectSo entity) throws Exception;

    void delete(String id) throws Exception;

    void update(SystemObjectSo entity) throws Exception;

    ContactListSo listContact(String id) throws Exception;

    ContactListSo listNonContact(String id) throws Exception;

    void addContact(Contact contact) throws Exception;

    void deleteContact(Contact contact) throws Exception;
}
