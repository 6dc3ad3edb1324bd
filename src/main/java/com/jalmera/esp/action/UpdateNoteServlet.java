/*
 * Changes the text of one note and replies with plain text: "-1" when no user is logged in, "-3"
 * for an empty note, "-2" when the note is not found or an error occurs, and otherwise the note
 * ID. A note may be changed only if it is in the session's "STRING-NOTES-LIST" and is marked as
 * belonging to the login user.
 */
package com.jalmera.esp.action;

import com.jalmera.esp.model.note.NoteBean;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UpdateNoteServlet extends HttpServlet {

	private static final long serialVersionUID = -6343721867590392441L;

	public void doPost(HttpServletRequest request, HttpServletResponse response)

			throws ServletException, IOException {

		PrintWriter out = response.getWriter();

		try {
			String userID = null;
			String notesID = request.getParameter("id");
			String note = request.getParameter("note");

			if (request.getSession().getAttribute("LOGIN-USER-ID") != null) {
				userID = request.getSession().getAttribute("LOGIN-USER-ID")
						.toString();
			}

			if (userID == null || userID.equals("")) {
				out.print("-1");
				return;
			}

			// A missing note parameter throws here, and the catch below answers "-2".
			if (note.equals("")) {
				out.print("-3");
				return;
			}

			// Only a note of the list that the page shows (the current object's) and of the login user.
			boolean own = false;
			// The |= scans the whole list rather than stopping at the first match; if the list
			// attribute is absent, the exception is caught and answers "-2".
			for (Object n : (ArrayList) request.getSession().getAttribute("STRING-NOTES-LIST"))
				own |= ((NoteBean) n).getNotesID().equals(notesID) && ((NoteBean) n).getBelongToLoginUser();
			if (!own) {
				out.print("-2");
				return;
			}

			NoteBean.UpdateNote(notesID, note);
			out.print(notesID);

		} catch (Exception e) {
			e.printStackTrace();
			out.print("-2");
		} finally {
			// The early returns are inside the try, so the writer is closed on every path.
			out.close();
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}
}
