/*
 * Answers a GET or POST for a string id with HTML OPTION elements, one per cell of the string's
 * batteries, and fills the session list "cell-list" with matching SystemObject entries. The cell
 * count comes from StringService, and a switch maps counts 1 to 4 to fixed entries. Whatever the
 * buffer holds is written to the response in the finally block, so early returns and failures
 * still send a body.
 */
package com.jalmera.esp.action.string;

import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.string.StringService;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import com.jalmera.esp.common.Constant;

/**
 * This class implements the getting of the cell list of the batteries in a
 * string.
 * 
 */
public class GetCellListServlet extends HttpServlet {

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
		// POST requests are answered exactly like GET requests.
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

		// Collects the response text; it stays empty unless a branch below appends to it.
		StringBuffer buffer = new StringBuffer();

		SystemObject sysObject = null;
		String stringID = request.getParameter("stringid").toString();
		// The session list is reused across requests, so other readers of "cell-list" see it
		// emptied and refilled in place.
		ArrayList cellList = (ArrayList) request.getSession().getAttribute(
				"cell-list");
		if (cellList == null) {
			cellList = new ArrayList();
			// Storing the new list before it is filled means the session always holds the same
			// object that the switch adds to.
			request.getSession().setAttribute("cell-list", cellList);
		}
		// clean the array list from last action
		cellList.clear();

		try {
			// if user timeout
			if (request.getSession().getAttribute("LOGIN-USER-ID") == null) {
				// A body of "-3" tells the requester that the session has no logged-in user; the
				// finally block still writes it despite the return.
				buffer.append("-3");
				return;
			}

			// An empty id ends with an empty body and an already cleared "cell-list".
			if (stringID.equals("")) {
				return;
			}

			// get the number of cells of the batteries in the string
			int numberOfCells = StringService.GetBatteryNumberOfCells(stringID,
					1);

			// a fixed array, only from 1-4 cells
			// get the cell list
			switch (numberOfCells) {
			// A count of 1 gives a single entry named "Battery". Counts 2 to 4 give lettered cells
			// A up to that many letters, so 3 gives A, B and C. Any other count matches no case,
			// which leaves both the list and the body empty.
			case 1:
				sysObject = new SystemObject();
				sysObject.setObjectID(Constant.ITEM_CELL_CONDUCTANCE_PTC);
				sysObject.setObjectName("Battery");
				cellList.add(sysObject);
				// The OPTION markup is appended in the same order as the session entries, so list
				// positions line up with the rendered options.
				buffer.append("<OPTION value=30800>Battery</OPTION>");
				break;
			case 2:
				sysObject = new SystemObject();
				sysObject.setObjectID(Constant.ITEM_CELL_A_CONDUCTANCE_PTC);
				sysObject.setObjectName("A");
				cellList.add(sysObject);
				sysObject = new SystemObject();
				sysObject.setObjectID(Constant.ITEM_CELL_B_CONDUCTANCE_PTC);
				sysObject.setObjectName("B");
				cellList.add(sysObject);
				buffer.append("<OPTION value=\"30810\">A</OPTION>");
				buffer.append("<OPTION value=\"30820\">B</OPTION>");
				break;
			case 3:
				sysObject = new SystemObject();
				sysObject.setObjectID(Constant.ITEM_CELL_A_CONDUCTANCE_PTC);
				sysObject.setObjectName("A");
				cellList.add(sysObject);
				sysObject = new SystemObject();
				sysObject.setObjectID(Constant.ITEM_CELL_B_CONDUCTANCE_PTC);
				sysObject.setObjectName("B");
				cellList.add(sysObject);
				sysObject = new SystemObject();
				sysObject.setObjectID(Constant.ITEM_CELL_C_CONDUCTANCE_PTC);
				sysObject.setObjectName("C");
				cellList.add(sysObject);
				buffer.append("<OPTION value=\"30810\">A</OPTION>");
				buffer.append("<OPTION value=\"30820\">B</OPTION>");
				buffer.append("<OPTION value=\"30830\">C</OPTION>");
				break;
			case 4:
				sysObject = new SystemObject();
				sysObject.setObjectID(Constant.ITEM_CELL_A_CONDUCTANCE_PTC);
				sysObject.setObjectName("A");
				cellList.add(sysObject);
				sysObject = new SystemObject();
				sysObject.setObjectID(Constant.ITEM_CELL_B_CONDUCTANCE_PTC);
				sysObject.setObjectName("B");
				cellList.add(sysObject);
				sysObject = new SystemObject();
				sysObject.setObjectID(Constant.ITEM_CELL_C_CONDUCTANCE_PTC);
				sysObject.setObjectName("C");
				cellList.add(sysObject);
				sysObject = new SystemObject();
				sysObject.setObjectID(Constant.ITEM_CELL_D_CONDUCTANCE_PTC);
				sysObject.setObjectName("D");
				cellList.add(sysObject);
				buffer.append("<OPTION value=\"30810\">A</OPTION>");
				buffer.append("<OPTION value=\"30820\">B</OPTION>");
				buffer.append("<OPTION value=\"30830\">C</OPTION>");
				buffer.append("<OPTION value=\"30840\">D</OPTION>");
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Only the status changes here, so any options already appended are still written with
			// the 500 response.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			// get the response writer
			PrintWriter writer = response.getWriter();

			// write the result back to requester
			writer.print(buffer.toString());
			writer.flush();
			// Closing the writer ends the response body after the flush.
			writer.close();
		}
	}
}
