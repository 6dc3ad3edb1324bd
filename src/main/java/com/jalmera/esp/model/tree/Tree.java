/*
 * Builds the in-memory object tree from scratch and reads its stored version through a DAO from
 * DAOFactory. RebuildTree creates a root node, then a system node and a warehouse node under it,
 * and then has the DAO add the stored objects beneath them.
 */
package com.jalmera.esp.model.tree;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.model.system.SystemBean;

public class Tree {

	public static Long GetTreeVersion() throws Exception
	{	
		ITreeDAO treeDAO = DAOFactory.createTreeDAO();		
		
		return treeDAO.GetVersion();
	}
	
	/**
	 * Synchronized on the Tree class, so two rebuilds never run at the same time.
	 */
	public static synchronized TreeHashMap RebuildTree()
			throws Exception {
		
		/* root */
		SystemBean system = new SystemBean();
		system.setIndex(1);
		system.Refresh();

		TreeNode tree = new TreeNode("Root", "root", null, -1, 0, 0);
		tree.setHasChildren(true);
		TreeHashMap treeHashMap = new TreeHashMap(tree);
		
		/* system */		
		TreeNode s = new TreeNode(system.getSystemName(), "system", "root", 0, system.GetStatus(), 0);		
		// The system node must be added before the DAO objects, because addNode attaches any node
		// with a null parent ID under "system".
		treeHashMap.addNode(s);
		
		/* system warehouse */		
		TreeNode sw = new TreeNode(system.getSystemName() + "'s Warehouse", "systemwarehouse", 
				"system", 1, -1, 0);		
		treeHashMap.addNode(sw);

		/* Tree object list */		
		ITreeDAO treeDAO = DAOFactory.createTreeDAO();		
		treeDAO.GetObjects(treeHashMap);
		
		return treeHashMap;
	}
}
