package com.jalmera.esp.model.node;

import com.jalmera.esp.common.DAOFactory;

import java.util.ArrayList;

/**
 * Static wrappers over the node DAO. Each call gets a new DAO from DAOFactory. INodeDAO declares
 * only the tree-walk methods, so the DAO is used as NodeDAOMssql.
 */
public class NodeService 
{
	public static String GetNodeIdBySerialNumber(String serialNumber) throws Exception
	{
		try {
			NodeDAOMssql dao = (NodeDAOMssql)DAOFactory.createNodeDAO();
			return dao.GetNodeBySerialNumber(serialNumber);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * Fills list in place with the model.common.SystemObject children of nodeID that userId may
	 * see.
	 */
	public static void GetSubObjects(ArrayList list, String nodeID, String userId) throws Exception
	{
		try {
			NodeDAOMssql dao = (NodeDAOMssql)DAOFactory.createNodeDAO();
			dao.GetSubList(list, nodeID, userId);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	public static String InsertNodeDirectly(String parentID, String name, String serialNumber, String description) throws Exception
	{
		try {
			NodeDAOMssql dao = (NodeDAOMssql)DAOFactory.createNodeDAO();
			return dao.InsertNodeDirectly(parentID, name, serialNumber, description);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
}
