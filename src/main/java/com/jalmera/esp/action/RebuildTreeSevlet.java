/*
 * Answers an XML request for one node of an application-wide tree held in the servlet context. If
 * no tree is stored, it builds one synchronously and stores it with its version. If the stored
 * version is missing or differs from Tree.GetTreeVersion(), it starts a BuildTreeThread and keeps
 * answering from the current tree. The path from the root to the requested id is sent back, along
 * with the children at every level of that path. Any failure produces <result>error</result>, and
 * every reply is wrapped in <rs>.
 */
package com.jalmera.esp.action;

import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.tree.Tree;
import com.jalmera.esp.model.tree.TreeHashMap;
import com.jalmera.esp.model.tree.TreeNode;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RebuildTreeSevlet extends HttpServlet
{
	private static final long serialVersionUID = 7742309824367574678L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException

	{
		doGet(request,response);
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		String buffer = new String();
		try
		{
			Long myTreeVersion = null;
			myTreeVersion = (Long)this.getServletContext().getAttribute("TREE-VERSION");
			
			TreeHashMap tree = (TreeHashMap)this.getServletContext().getAttribute("TREE-APPLICATION");
			
			Long newTreeVersion = Tree.GetTreeVersion();
			
			if(tree == null)
			{
				tree = Tree.RebuildTree();
				this.getServletContext().setAttribute("TREE-APPLICATION", tree);
				this.getServletContext().setAttribute("TREE-VERSION",newTreeVersion);
				this.getServletContext().setAttribute("TREE-RUNING-FLAG","0");
			}
			else
			{
				// The request is served from the old tree while the background rebuild runs.
				if((myTreeVersion == null) || (!newTreeVersion.equals(myTreeVersion)))
				{
					new BuildTreeThread(this,newTreeVersion).start();
				}
			}
			
			String id = request.getParameter("id");
			String pathString = new String();
			
			TreeNode node = (TreeNode)tree.getHashMap().get(id);
			
			if(node == null)
			{
				throw new Exception("Can not find the node");
			}
						
			//get path
			while(node != tree.getRoot())
			{
				// Each step up the tree prepends the node's ID, so a node C under B under A under
				// the root gives ">A>B>C".
				pathString = ">" + node.getID() + pathString;
				node = node.getParent();
			}
			
			buffer = "<result>OK</result>";
			// The time element reports the version read at the start of the request, not
			// newTreeVersion.
			buffer += "<time>" + myTreeVersion + "</time>" +
	        		  "<path>" + pathString + "</path>" +
	        		 "<objects>";
	      	buffer += this.InsertAllRelativeObjects(tree.getRoot(), pathString);
	      	buffer += "</objects>";
		}
		catch(Exception e)
		{
			e.printStackTrace();
			buffer = "<result>error</result>";
		}
		finally
		{			
			response.setContentType("text/xml; charset=utf-8");
			PrintWriter out = response.getWriter();
			
			buffer = "<?xml version='1.0' encoding='utf-8'?><rs>" + 
				   	 buffer + "</rs>";
			
			out.print(buffer);
			out.flush();		
			out.close();
		}
	}
	
	/**
	 * Emits the children of each node along the path, one level per tag <l0>, <l1> and so on.
	 * Splitting with limit -1 keeps the leading empty field, so ">A>B" becomes ["", "A", "B"] and
	 * yields the root's children, then A's, then B's.
	 */
	private StringBuffer InsertAllRelativeObjects(TreeNode root,String pathString) throws Exception
	{
		TreeNode currentList = root;
		TreeNode temp = null;		
		StringBuffer buffer = new StringBuffer();
		String[] path = pathString.split(">",-1);
		String tag1,tag2;				
		
		for(int i = 0; true; i++)
		{
			tag1 = "<l" + Integer.toString(i) + ">";
			tag2 = "</l" + Integer.toString(i) + ">";
			
			//put children list			
			Iterator iterator = currentList.getChildrenObject().iterator();
			
			while(iterator.hasNext())
			{
				temp = (TreeNode)iterator.next();
				
				buffer.append(tag1);
				// Only the name is HTML-entity encoded. The other fields are written as they are.
				buffer.append("<id>" + temp.getID() + "</id>" + 
						 "<n>" + Utility.htmlEntityEncode(temp.getName()) + "</n>" + 
				          "<st>" + temp.getState() + "</st>" +
				          "<hc>" + temp.isHasChildren() + "</hc>" +
				          "<tp>" + temp.getType() + "</tp>");
				buffer.append(tag2);
			}
			
			if(i == (path.length - 1)) break;
			
			currentList = currentList.GetChild(path[i+1]);
			
			// A path step with no matching child aborts the walk, and the caller turns that into
			// an error reply.
			if(currentList == null)
			{
				throw new Exception("can't find node");
			}
		}
		
		return buffer;
	}
}
