/*
 * Indexes a tree's nodes by ID alongside its root. The constructor registers the root under
 * "root", and addNode both stores a node and links it to its parent, so the map and the
 * parent-child links are built together.
 */
package com.jalmera.esp.model.tree;

import java.io.Serializable;

import org.apache.commons.collections.FastHashMap;

public class TreeHashMap implements  Serializable {
	private static final long serialVersionUID = -1297649499744730913L;
	
	private FastHashMap hashMap = new FastHashMap();	
	private TreeNode root = null;
	
	TreeHashMap(TreeNode treeRoot) throws Exception {	
		root = treeRoot;
		hashMap.put("root", root);		
	}
	
	void addNode(TreeNode node) throws Exception {
		
		synchronized (hashMap) {					
			
			String ID = node.getID();
			
			// A duplicate ID is rejected before anything changes. Otherwise the node is stored
			// first and then attached to the parent under its parent ID, or under "system" when
			// that ID is null. That parent must already be in the map, or the lookup returns null
			// and AddChild fails.
			if (hashMap.containsKey(ID)) 
				throw new Exception("ID '" + ID + "' is not unique");
			else {
				hashMap.put(ID, node);
				TreeNode parent = (TreeNode)hashMap.get((node.getParentID() == null?"system":node.getParentID()));					
				parent.AddChild(node);				
			}
		}
	}

	public TreeNode getRoot() {
		
		return root;
	}

	public void setRoot(TreeNode root) {
		this.root = root;
	}

	public FastHashMap getHashMap() {
		return hashMap;
	}

	public void setHashMap(FastHashMap hashMap) {
		this.hashMap = hashMap;
	}
}
