package com.jalmera.esp.action.string;

import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class implements the getting of the string list under a string system.
 * 
 */
public class GetStringListServlet extends HttpServlet {

	private static final long serialVersionUID = 1138717308109150260L;

	/**
	 * @param request
	 *            the post request
	 * @param response
	 *            the response expected
	 * @throws ServletException -
	 * @throws IOException -
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}

	/**
	 * @param request
	 *            the get request
	 * @param response
	 *            the response expected
	 * @throws ServletException -
	 * @throws IOException -
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		StringBuffer buffer = new StringBuffer();
		String stringSystemID = request.getParameter("stringsystemid").toString();

		try {
			// if user timeout
			if (request.getSession().getAttribute("LOGIN-USER-ID") == null) {
				buffer.append("-3");
				return;
			}

			ArrayList stringList = CommonService.GetChildren(stringSystemID);

			SystemObject stringObject = null;
			request.getSession().setAttribute("string-list", stringList);

			// string defaults to the first string
			String stringID = null;
			int saveMaxIndex = 0;
			int i = 0;

			// get the string list
			Iterator llist = stringList.iterator();

			// append an option for each string
			while (llist.hasNext()) {
				stringObject = (SystemObject) llist.next();

				buffer.append(" <OPTION value=" + stringObject.getObjectID()
						+ ">" + Utility.htmlEntityEncode(stringObject.getObjectName()) + "</OPTION>");

				if (i == saveMaxIndex) {
					stringID = stringObject.getObjectID();
				}
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			buffer.setLength(0);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			// get the response writer
			PrintWriter writer = response.getWriter();

			// write the result back to requester
			writer.print(buffer.toString());
			writer.flush();
			writer.close();
		}
	}
}
