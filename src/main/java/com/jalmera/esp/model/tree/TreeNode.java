/*
 * Node of the object tree holding display data, a parent ID and links in both directions: a list
 * of children, and a parent reference set by AddChild. Lookups compare IDs without regard to case
 * and walk the children list in order. RemoveNode and SearchNode recurse depth-first through the
 * descendants, while RemoveChild and GetChild look only one level down.
 */
package com.jalmera.esp.model.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class TreeNode implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String name;
	private String ID;
	private int level;
	private String icon;
	private String link;
	private int state;
	/**
	 * List of TreeNode children, created empty in the constructor and returned as it is by
	 * getChildrenObject.
	 */
	private ArrayList childrenObject;
	private TreeNode parent;
	/**
	 * Set to true by AddChild or by setHasChildren; removing children never clears it.
	 */
	private boolean hasChildren;
	private String parentID;
	private int type;	
	
	public TreeNode(String name,String ID,String parentID,int level,int state,int type) {		
		
		this.name = name;
		this.ID = ID;
		this.level = level;
		this.state = state;
		this.parent = null;
		this.parentID = parentID;		
		this.type = type;
		this.childrenObject = new ArrayList();
	}
	
	/**
	 * Depth-first search: each child is checked, then its subtree, before the next child is tried.
	 * The first match is removed from its own parent's list and the search stops. Example: with
	 * root, then A, then B, RemoveNode(root, "b") does not match A, recurses into A and removes B.
	 */
	public static boolean RemoveNode(TreeNode tree,String ID){ 
		Iterator i = tree.childrenObject.iterator();
		
		while (i.hasNext()){
			TreeNode objectNode = (TreeNode) i.next();			
			
			if (objectNode.ID.equalsIgnoreCase(ID)){
				i.remove();
				return true;
			}else if (RemoveNode(objectNode,ID))
				return true;
		}		
		return false;
	}
	
	/**
	 * Sets the child's back-link, marks this node as having children, and appends the child. A
	 * node that is already under another parent stays in that parent's list.
	 */
	public void AddChild(TreeNode object) { 
		object.setParent(this);
		this.hasChildren = true;
		this.childrenObject.add(object);
	}
	
	public boolean RemoveChild(String ID){ 
		Iterator i = this.childrenObject.iterator();		
		
		while (i.hasNext()){
			TreeNode objectNode = (TreeNode) i.next(); 
			
			if (objectNode.ID.equalsIgnoreCase(ID)){ 
				i.remove(); 
				return true;
			}
		}		
		return false;
	}
	
	public TreeNode GetChild(String ID){
		Iterator i = this.childrenObject.iterator();
		
		while (i.hasNext()){
			TreeNode objectNode = (TreeNode) i.next();
			
			if (objectNode.ID.equalsIgnoreCase(ID)){
				return objectNode;
			}
		}		
		return null;
	}
	
	/**
	 * Matches only descendants, never this node itself. Whether each child is searched recursively
	 * depends on this node's own hasChildren flag; the child's call then checks its own flag.
	 */
	public TreeNode SearchNode(String ID){
		Iterator i = this.childrenObject.iterator();
		TreeNode objectNode = null;
		
		while (i.hasNext()){
			objectNode = (TreeNode) i.next();
			
			if (objectNode.ID.equalsIgnoreCase(ID)){
				return objectNode;
			} else if (hasChildren){ 

				objectNode = objectNode.SearchNode(ID); 

				if (objectNode != null) return objectNode;
				
			}					
		}		
		return null;
	}
	
	public ArrayList getChildrenObject() {
		return childrenObject;
	}
	
	public String getID() {
		return ID;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public int getLevel() {
		return level;
	}
	
	public String getLink() {
		return link;
	}
	
	public void setID(String id) {
		ID = id;
	}
	
	public boolean isHasChildren() {
		return hasChildren;
	}
	
	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}
	
	public int getState() {
		return state;
	}
	
	public TreeNode getParent() {
		return parent;
	}
	
	public void setParent(TreeNode parent) {
		this.parent = parent;
	}
	
	public String getParentID() {
		return parentID;
	}
	
	public void setParentID(String parentID) {
		this.parentID = parentID;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
}
