/*
 * Serves two hierarchy operations, chosen by parameter o, and answers in plain text. With o=q it
 * loads the object named by id, builds its children and prints their IDs separated by commas. With
 * o=m it moves object s under object d and refreshes visibility for the old and new parents. No
 * login, missing rights for a move, or any exception gives "-2". A successful move gives 0, and
 * any other operation value gives an empty response.
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.common.Session;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.accesscontrol.SystemAccessControl;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HierarchyServlet extends HttpServlet {

	private static final long serialVersionUID = -3586921398562075523L;

	public HierarchyServlet() {
		super();
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		this.doGet(req, res);
	}

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		HttpSession session = req.getSession();
		PrintWriter out = res.getWriter();
		
		try {
           	if ((session.getAttribute("LOGIN-USER-ID") == null) || (session.getAttribute("LOGIN-USER-ID").equals(""))) {
        		out.print("-2");
        		return;
           	}

           	String operation = req.getParameter("o");
           	if (operation.equals("q")){
        		String id = req.getParameter("id");       		
           		SystemObject object = new SystemObject();
           		object.DetailSystemObject(id);
           		object.BuildAllChildrenList();
           		
           		String result = "";
           		
           		ArrayList<SystemObject> children = object.getChildren();
           		
           		// Children with IDs 4, 7 and 9 give "4,7,9", and no children give an empty string.
           		for (SystemObject o: children) {
        			if (result.equals("")) {
        				result = o.getObjectID();
        			} else {
        				result += "," + o.getObjectID();
        			}
        		}
           		
           		out.print(result);
           		return;
           	} else if (!operation.equals("m")) {
           		return;
           	}
           	
           	SystemAccessControl acb = (SystemAccessControl) session.getAttribute("LOGIN-USER-RIGHT");
           	// A move needs either the configure right or a supervisor login.
           	if (!acb.isSystemConfigure() && !Session.isLoginSupervisor(req)) {
           		out.print("-2");
           		return;
           	}
           	
        	String src = req.getParameter("s");
        	String des = req.getParameter("d");
        	
        	// "celltraq" as the destination becomes an empty parent ID.
        	des = des.equals("celltraq") ? "" : des;
        	
        	SystemObject srcObject = new SystemObject();
        	// The source is loaded before ChangeObjectParent so that its previous parent ID is
        	// still available afterwards.
        	srcObject.DetailSystemObject(src);
        	
        	CommonService.ChangeObjectParent(src, des);
        	
        	// Visibility is recomputed for the former parent and for the new one. Each step is
        	// skipped when the relevant ID is empty.
        	if (!src.equals("") && !srcObject.getParentID().equals("")) {
        		AccessControlService.UpdateObjectVisibility(srcObject.getParentID());
        	}
        	
        	if (!des.equals("")) {
        		AccessControlService.UpdateObjectVisibility(des);
        	}
        	out.print(0);
		} catch (Exception e) {
        	e.printStackTrace();
        	out.print("-2");
        	return;
        } finally {
        	out.flush();
        	out.close();
		}
	}
}
