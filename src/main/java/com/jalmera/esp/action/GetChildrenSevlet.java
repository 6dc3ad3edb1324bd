/*
 * Returns the direct children of one system object, as seen by the logged-in user, as a child-list
 * XML document that also carries the object's site id. Before that it clears any of three session
 * view markers that name the requested object. It falls back to a fixed placeholder user id when
 * the session holds none.
 */
package com.jalmera.esp.action;

import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class GetChildrenSevlet extends HttpServlet {
	private static final long serialVersionUID = 1138717308109150260L;

	public GetChildrenSevlet() {
		super();
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		StringBuffer buffer = new StringBuffer("");
        HttpSession session = request.getSession();
		try {
            String objectId = request.getParameter("o");
            // If o is absent while a marker is set, equals throws and the request ends with the
            // error result.
            if (session.getAttribute("view-site")!=null && objectId.equals((String)session.getAttribute("view-site")))
                session.setAttribute("view-site",""); 
            if (session.getAttribute("view-string-system")!=null && objectId.equals((String)session.getAttribute("view-string-system")))
                session.setAttribute("view-string-system",""); 
            if (session.getAttribute("view-string")!=null && objectId.equals((String)session.getAttribute("view-string")))
                session.setAttribute("view-string",""); 
            String userId = null;
            // An empty id, as BuildTreeAction stores for new sessions, counts the same as none.
            if (session.getAttribute("LOGIN-USER-ID")!=null && !session.getAttribute("LOGIN-USER-ID").equals(""))
                userId = (String)session.getAttribute("LOGIN-USER-ID");
            else {
                userId = "00000000-0000-0000-0000-000000000000";
            }
            String siteId = CommonService.GetMySiteId(objectId);
            SystemObject top = new SystemObject();
            top.setObjectID(objectId);
            // Fills top's children list using the user id chosen above; each child then
            // contributes its id, encoded name, type and alarm state.
            top.BuildChildrenList(userId);
            buffer.append("<child-list>");
            buffer.append("<site-id>" +siteId+ "</site-id>");
            Iterator i = top.getChildren().iterator();
            while (i.hasNext()) {
                SystemObject obj = (SystemObject) i.next();
                buffer.append("<child>");
                buffer.append("<id>" + obj.getObjectID() + "</id>");
                buffer.append("<name>"
                        + Utility.htmlEntityEncode(obj.getObjectName()) + "</name>");
                buffer.append("<type>" + obj.getObjectType() + "</type>");
                buffer.append("<state>" + Integer.toString(obj.getAlarmState())
                        + "</state>");
                buffer.append("</child>");
            }
            buffer.append("</child-list>");
		} catch (Exception ex) {
			ex.printStackTrace();
			// Replaces any partial output, so an error response carries no child-list element.
			buffer = new StringBuffer("<result>error</result>");
		} finally {
			// Runs on success and on error alike, and the XML declaration is always written first.
			PrintWriter out = response.getWriter();
			response.setContentType("text/xml");
			out
					.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
							+ buffer.toString());
			out.flush();
			out.close();
		}
	}
}
