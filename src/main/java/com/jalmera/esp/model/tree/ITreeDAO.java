/*
 * Tree data access: read a version, load all objects into a TreeHashMap, and list nodes by node
 * and user.
 */
package com.jalmera.esp.model.tree;

import java.util.ArrayList;

public interface ITreeDAO {	

	Long GetVersion() throws Exception;
	
	void GetObjects(TreeHashMap treeHashMap) throws Exception;
	
	ArrayList GetNodes(String nodeID, String userID) throws Exception;
}
