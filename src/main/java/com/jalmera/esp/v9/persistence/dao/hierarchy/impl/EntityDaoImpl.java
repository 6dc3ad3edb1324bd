/*
 * Maps the generic entity DAO onto NodeService and NodeBean. list wraps each SystemObject found
 * for a parent and user in a SystemObjectSo. add, update and delete copy selected SystemObjectSo
 * fields onto a new NodeBean before calling Insert, Update or Delete, while addAbove calls
 * insertAboveNode. The contact reads build a node's lists and copy them into the three groups of a
 * ContactListSo. Each call uses its own new bean, so no state is shared between calls.
 */
package com.jalmera.esp.v9.persistence.dao.hierarchy.impl;

import com.jalmera.esp.common.SystemObject;
import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.node.NodeService;
import com.jalmera.esp.v9.persistence.dao.hierarchy.IEntityDao;
import com.jalmera.esp.v9.persistence.so.common.ContactListSo;
import com.jalmera.esp.v9.persistence.so.common.ContactSo;
import com.jalmera.esp.v9.persistence.so.hierarchy.SystemObjectSo;

import java.util.ArrayList;
import java.util.List;

public class EntityDaoImpl implements IEntityDao {

    @Override
    public SystemObjectSo load(String id) throws Exception {
        return null;
    }

    @Override
    public List<SystemObjectSo> list(String parentId, String userId) throws Exception {
        ArrayList<SystemObject> children = new ArrayList<>();
        // GetSubObjects fills the list in place; each SystemObject is then wrapped in a
        // SystemObjectSo, keeping the order the service produced.
        NodeService.GetSubObjects(children, parentId, userId);
        List<SystemObjectSo> list = new ArrayList<>();
        for (SystemObject obj : children) {
            list.add(new SystemObjectSo(obj));
        }
        return list;
    }

    @Override
    public String add(SystemObjectSo entity) throws Exception {
        NodeBean node = new NodeBean();
        // Only name, parent id and description are copied onto the new node. The id is read after
        // Insert, so it reflects whatever Insert set on the bean.
        node.setObjectName(entity.getObjectName());
        node.setParentID(entity.getParentId());
        node.setDescription(entity.getDescription());
        node.Insert();
        return node.getNodeID();
    }

    @Override
    public String addAbove(SystemObjectSo entity) throws Exception {
        NodeBean node = new NodeBean();
        // The existing object's id is passed with the new name and description; the SO's parent id
        // is not used on this path.
        node.insertAboveNode(entity.getObjectId(), entity.getObjectName(), entity.getDescription());
        return node.getNodeID();
    }

    @Override
    public void delete(String id) throws Exception {
        NodeBean node = new NodeBean();
        // Delete acts on the node id set here; no other field of the bean is filled first.
        node.setNodeID(id);
        node.Delete();
    }

    @Override
    public void update(SystemObjectSo entity) throws Exception {
        NodeBean node = new NodeBean();
        // Name, id and description are copied but not the parent, so update never reparents;
        // moveObject in HierarchyDaoImpl does that.
        node.setObjectName(entity.getObjectName());
        node.setNodeID(entity.getObjectId());
        node.setDescription(entity.getDescription());
        node.Update();
    }

    @Override
    public ContactListSo listContact(String id) throws Exception {
        ContactListSo dto = new ContactListSo();
        NodeBean node = new NodeBean();
        node.setNodeID(id);
        // BuildContactList is called after the node id is set and before the three getters are
        // read. Their general, notification and quarterly-report lists are cast to
        // ArrayList<Contact> and copied as ContactSo into the matching ContactListSo group.
        node.BuildContactList();
        for (Contact contact : (ArrayList<Contact>) node.getContactList()) {
            dto.getGreneralContactList().add(new ContactSo(contact));
        }
        for (Contact contact : (ArrayList<Contact>) node.getNotificationContactList()) {
            dto.getNotificationContactList().add(new ContactSo(contact));
        }
        for (Contact contact : (ArrayList<Contact>) node.getQuarterlyReportContactList()) {
            dto.getReportContactList().add(new ContactSo(contact));
        }
        return dto;
    }

    @Override
    public ContactListSo listNonContact(String id) throws Exception {
        ContactListSo dto = new ContactListSo();
        NodeBean node = new NodeBean();
        node.setNodeID(id);
        // Mirrors listContact, using BuildNotContactList and the three Not-prefixed getters to
        // fill the same three ContactListSo groups.
        node.BuildNotContactList();
        for (Contact contact : (ArrayList<Contact>) node.getNotContactList()) {
            dto.getGreneralContactList().add(new ContactSo(contact));
        }
        for (Contact contact : (ArrayList<Contact>) node.getNotNotificationContactList()) {
            dto.getNotificationContactList().add(new ContactSo(contact));
        }
        for (Contact contact : (ArrayList<Contact>) node.getNotQuarterlyReportContactList()) {
            dto.getReportContactList().add(new ContactSo(contact));
        }
        return dto;
    }

    @Override
    public void addContact(Contact contact) throws Exception {
    }

    @Override
    public void deleteContact(Contact contact) throws Exception {
    }

}
