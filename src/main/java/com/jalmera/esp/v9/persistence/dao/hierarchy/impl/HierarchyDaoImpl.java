/*
 * Implements hierarchy reads and moves by delegating to NodeService, CommonService, SystemObject
 * and AccessControlService, mostly returning their results directly. The two load methods fill a
 * new SystemObject in place. moveObject loads the object, changes its parent, and then refreshes
 * visibility for the parents involved.
 */
package com.jalmera.esp.v9.persistence.dao.hierarchy.impl;

import com.jalmera.esp.common.SystemObject;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.node.NodeService;
import com.jalmera.esp.v9.persistence.dao.hierarchy.IHierarchyDao;

import java.util.ArrayList;
import java.util.Collections;

public class HierarchyDaoImpl implements IHierarchyDao {

	// use GetSubObjects
	public ArrayList<SystemObject> listChildren(String parentId, String userId) throws Exception {
		ArrayList<SystemObject> children = new ArrayList<>();
		NodeService.GetSubObjects(children, parentId, userId);
		return children;
	}

	// use GetChildren
	public ArrayList<SystemObject> listChildren(String parentId) throws Exception {
		return CommonService.GetChildren(parentId);
	}

	// use GetSiteListByPage
	public ArrayList<SystemObject> searchSite(String searchKey, String userId) throws Exception {
		ArrayList<SystemObject> children = new ArrayList<SystemObject>();
		// The key is trimmed before the lookup, so a null key throws NullPointerException. The
		// filled list is then sorted by SystemObject's natural ordering.
		SystemObject.GetSiteListByPage(children, userId, searchKey.trim(), 1, 10000000);
		Collections.sort(children);
		return children;
	}

	// use DetailSystemObject
	public SystemObject loadSystemObject(String nodeId) throws Exception {
		SystemObject node = new SystemObject();
		node.DetailSystemObject(nodeId);
		return node;
	}

	// use DetailSystemObjectSimple
	public SystemObject loadSystemObjectSimple(String nodeId) throws Exception {
		SystemObject node = new SystemObject();
		node.DetailSystemObjectSimple(nodeId);
		return node;
	}

	// use CheckChildren
	public int checkChildren(String nodeId) throws Exception {
		return CommonService.CheckChildren(nodeId);
	}

	// use ChangeObjectParent
	public void moveObject(String objId, String parentId) throws Exception {
		// A parent value of "celltraq" becomes the empty string, so ChangeObjectParent and the
		// visibility check below both see "" in that case.
		parentId = parentId.equals("celltraq") ? "" : parentId;

		SystemObject obj = new SystemObject();
		// The object is loaded before reparenting so obj still holds the old parent id after
		// ChangeObjectParent runs.
		obj.DetailSystemObject(objId);

		CommonService.ChangeObjectParent(objId, parentId);
		// Visibility is refreshed for the old parent, then the new one, each only when its id is
		// non-empty. For example, moving under "celltraq" refreshes only the old parent, since the
		// new parent id has become "".
		if (!objId.equals("") && !obj.getParentID().equals("")) {
			AccessControlService.UpdateObjectVisibility(obj.getParentID());
		}
		if (!parentId.equals("")) {
			AccessControlService.UpdateObjectVisibility(parentId);
		}
	}

	// use GetObjectFullName
	public String getObjectFullName(String objectId, String seperator, boolean withCelltraqNode) throws Exception {
		return CommonService.GetObjectFullName(objectId, seperator, withCelltraqNode);
	}
}
