/*
 * Declares read and move operations over the SystemObject tree. They cover listing children with
 * or without a user, searching sites by key for a user, loading an object in full or simple form,
 * and checking children, which returns an int. They also cover reparenting and building a full
 * name joined by a separator.
 */
package com.jalmera.esp.v9.persistence.dao.hierarchy;

import com.jalmera.esp.common.SystemObject;

import java.util.ArrayList;

public interface IHierarchyDao {

	ArrayList<SystemObject> listChildren(String parentId, String userId) throws Exception;

	ArrayList<SystemObject> listChildren(String parentId) throws Exception;

	ArrayList<SystemObject> searchSite(String searchKey, String userId) throws Exception;

	SystemObject loadSystemObject(String nodeId) throws Exception;

	SystemObject loadSystemObjectSimple(String nodeId) throws Exception;

	int checkChildren(String nodeId) throws Exception;

	void moveObject(String objId, String parentId) throws Exception;

	String getObjectFullName(String objectId, String seperator, boolean withCelltraqNode) throws Exception;

}
