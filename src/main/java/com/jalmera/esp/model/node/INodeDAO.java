/*
 * Declares the node data operations a node DAO provides: loading one node, changing an alarm
 * limit, inserting a node alone or above another, updating a node and its children, and listing
 * children. The methods that take a Connection use the caller's connection, so the caller owns it.
 */
package com.jalmera.esp.model.node;

import java.sql.Connection;
import java.util.List;

public interface INodeDAO {

	public NodeBean GetNode(String nodeID) throws Exception;

	public void updateAlarmLimit(String limitID, float limitValue, boolean enable) throws Exception;

	public String insertAboveNode(String from, String name, String description) throws Exception;

	public String insertNode(Connection conn, NodeBean newNode) throws Exception;

	public void updateChildrenNode(Connection conn, NodeBean node, boolean recursiveFlag) throws Exception;

	public void updateChildNode(Connection conn, NodeBean node) throws Exception;

	public void updateNodeInfo(Connection conn, NodeBean node) throws Exception;

	public List<NodeBean> listChildrenNode(NodeBean node) throws Exception;

}
