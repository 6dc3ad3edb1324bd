/*
 * Returns, as a JSON string, the sites that the logged-in user can see under a given entity. The
 * entity parameter chooses between the full site list, for "celltraq", and the sites beneath that
 * entity; both are filled into one list by service calls. Every outcome is written in the finally
 * block: result "-2" when no user is logged in, "-1" on any exception, and "0" with a data array
 * otherwise.
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.site.SiteService;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class GetSitesUnderEntityServlet extends HttpServlet {
	
	private static final long serialVersionUID = -3586921398562075523L;
	
	public GetSitesUnderEntityServlet() {
		super();
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		String result = "";
		res.setContentType("text/plain");
        HttpSession session = req.getSession();
        PrintWriter out = res.getWriter();
        
        try {
           	if ((session.getAttribute("LOGIN-USER-ID") == null) || (session.getAttribute("LOGIN-USER-ID").equals(""))) {
           		result = "{\"result\":\"-2\"}";
           		// The return still runs the finally block, which writes the "-2" JSON set just
           		// above.
           		return;
           	}
           	String entity = req.getParameter("entity");
           	// A missing entity is treated as "" and goes to BuildSiteListUnderEntity, not to the
           	// full list.
           	entity = entity == null ? "" : entity;
           	
           	ArrayList<SystemObject> sites = new ArrayList<SystemObject>();
           	
           	//if this is the celltraq enitiy dropdown list, get the entire sites
           	if(entity.equals("celltraq")) {
           		SiteService.GetAllSiteList(sites, "celltraq", (String) session.getAttribute("LOGIN-USER-ID"));
           	}else {
           		CommonService.BuildSiteListUnderEntity(sites, entity, (String) session.getAttribute("LOGIN-USER-ID"));
           	}
           	//Translate ArrayList<SystemObject> into JSON format "id":"", "name":""
           	StringBuffer siteList = new StringBuffer();
           	int i = 0;
           	for (Object obj : sites) {
           		SystemObject site = (SystemObject) obj;
           		//put a coma if it(site item) is not the first string to be concatenating
           		siteList.append(i == 0 ? "{" : ", {");
           		siteList.append("\"id\":\"" + site.getObjectID() + "\", ");
           		// Only double quotes in the name are escaped; the id is written as it stands.
           		siteList.append("\"name\":\"" + site.getObjectName().replace("\"", "\\\"") + "\"");
           		siteList.append("}");
           		i++;
           	}
           	
           	//Example: {"result":"0", "data":[{"id":"", "name":""}, {"id":"", "name":""}, {"id":"", "name":""}]}
           	result = "{\"result\":\"0\", \"data\":[" + siteList.toString() + "]}";
           	
        } catch (Exception e) {
        	result = "{\"result\":\"-1\"}";
           	e.printStackTrace();
        }finally {
            out.write(result);
            out.flush();
            out.close();
        }
	}
}
