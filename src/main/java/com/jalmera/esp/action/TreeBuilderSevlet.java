/*
 * Builds the object tree for the session user, stores the result in the session under
 * "system-tree" and redirects to tree.jsp anchored at the requested object. An optional keyword
 * runs a site search. Each matching site ID and each ID in its comma-separated parent list goes
 * into an ID map that BuildTree receives. The keyword and that map stay in the session between
 * requests, so a repeated keyword reuses the earlier result without a new search. An empty keyword
 * clears the stored search state.
 */
package com.jalmera.esp.action;

import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class TreeBuilderSevlet  extends HttpServlet {
	
	
	
	private static final long serialVersionUID = 7742309824367574678L;
	
	/**
	 * POST requests get exactly the same handling as GET.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	
		try {
			HttpSession session = request.getSession();
			String objectID = request.getParameter("o");
			String offset = request.getParameter("p");
			String keyword = request.getParameter("keyword");
			
			if(offset == null)
				offset = "0";
			offset = "0";
				
			String t = request.getParameter("t");
			
			if(t == null)
				t = "0";
			
			String userID = null;
			
			
			// The session login ID is used when it is present and non-empty; in every other case
			// the fixed ID below is passed to the search and to BuildTree.
			if(session.getAttribute("LOGIN-USER-ID") != null && ! session.getAttribute("LOGIN-USER-ID").equals(""))
			{
				userID = (String) session.getAttribute("LOGIN-USER-ID");
			}
			else
			{
				userID = "00000000-0000-0000-0000-000000000000";
			}
			
			HashMap<String, String> entityMap 	=	null;
			boolean load	=	false;
			
			// Any keyword parameter, even an empty one, sets "refresh-main-page"; a request with
			// no keyword parameter removes it.
			if(keyword != null)
			{
				session.setAttribute("refresh-main-page","1");
			}
			else
			{
				session.removeAttribute("refresh-main-page");
			}
			
			// With no keyword parameter, no search runs and the map cached in the session, or
			// null, is passed to BuildTree.
			if(keyword == null)
			{
				load = false;
				entityMap = (HashMap<String, String>)session.getAttribute("site-search-entity");
			}
			else if(keyword.equals(""))
			{
				// An empty keyword drops the stored search and reruns it with the previously
				// stored keyword, if there was one; the map that search fills is created below and
				// is not put back into the session.
				keyword 	=	(String) session.getAttribute("site-search-keyword");
				session.removeAttribute("site-search-entity");
				session.removeAttribute("site-search-keyword");
				load = (keyword!= null);
			}
			else
			{
				String oldkeyword 	=	(String) session.getAttribute("site-search-keyword");
				session.setAttribute("site-search-keyword", keyword);
				// A first keyword creates the map and stores it in the session before it is
				// filled, so the loop below fills the cached copy.
				if(oldkeyword == null){
					entityMap 	=	new HashMap<String, String>(); 
					session.setAttribute("site-search-entity", entityMap);
					load = true;
				}
				else if(oldkeyword.equals(keyword))
				{
					// The same keyword as last time reuses the cached map and skips the search.
					entityMap 	=	(HashMap<String, String>) session.getAttribute("site-search-entity");
				}
				else
				{
					entityMap 	= 	(HashMap<String, String>) session.getAttribute("site-search-entity");
					// A changed keyword empties the session's own map in place, so the loop below
					// refills the object the session already holds.
					entityMap.clear();
					load = true;
				}	
			}
			
			if(load)
			{
				if(entityMap == null)
				{
					entityMap =	new HashMap<String, String>();
				}
					
				ArrayList<SystemObject> sites 	=	new ArrayList<SystemObject>();
				// All matching sites are fetched as page 1 with a page size of 10000000.
				CommonService.GetSiteListByPage(sites, userID, keyword.trim(), 1, 10000000);
				for(SystemObject site: sites)
				{
					// The map is used as a set, and every value is "yes". For example, site "s"
					// with parent list "a,b" adds the keys s, a and b.
					entityMap.put(site.getObjectID(), "yes");
					String[] parents	= 	site.getParentList().split(",");
					for(int i = 0;i < parents.length;i++)
						entityMap.put(parents[i], "yes");
				}
			}
			
			StringBuffer sb =   new StringBuffer();
			TreeBuilder tb	=	new TreeBuilder();
	
			// A null, empty or "system" object ID all build the tree with an empty object ID; any
			// other value is passed to BuildTree as given.
			if(objectID == null)
			{
				tb.BuildTree(sb, "",Integer.parseInt(offset),null,userID,entityMap);
			}
			else if(objectID.equals(""))
			{
				tb.BuildTree(sb, "",Integer.parseInt(offset),null,userID,entityMap);
			}
			else if(objectID.equals("system")){
				tb.BuildTree(sb, "",Integer.parseInt(offset),null,userID,entityMap);
			}
			else
			{
				tb.BuildTree(sb, objectID,Integer.parseInt(offset),null,userID,entityMap);
			}
			
			
			
			request.getSession().setAttribute("system-tree", sb.toString());

			// The object ID becomes the URL fragment, so the page can jump to that node.
			response.sendRedirect("tree.jsp#" + objectID);
			
	
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ServletException(ex);
		}
	}
}
