/*
 * Servlet that streams a stored quarterly report PDF for one site as a download. It requires a
 * login and the read right on the requested site. It turns the quarter parameter into the file
 * name under the report folder and refuses any path that resolves outside that folder. The file is
 * copied to the response in 4096-byte chunks. Failures are printed and, if nothing has been sent
 * yet, answered with HTTP 500.
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.site.SiteBean;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import com.jalmera.esp.common.Constant;

public class LoadQuarterlyReportServlet extends HttpServlet {

	private static final long serialVersionUID = -3586921398562075523L;

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		HttpSession session = request.getSession();

		try {
			if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals("")) {
				response.sendRedirect("../logon.jsp");
				return;
			}

			String site = request.getParameter("site");
			String quarter = request.getParameter("quarter");

			if (!AccessControlService.CheckAccessRight(site, (String) session.getAttribute("LOGIN-USER-ID"), Constant.accessRightReadFlag)) {
				response.sendRedirect("../logon.jsp");
				return;
			}

			// The last "-"-separated part picks the ordinal and the part before it is used as the
			// year: a value ending in "-3" gives "3rd". A last part other than 1 to 4 leaves the
			// ordinal empty. A value without "-" makes the length-2 index negative and throws into
			// the 500 handler.
			String[] quarterSplit = quarter.split("-");
			String quarterString = "";
			if (quarterSplit[quarterSplit.length - 1].equals("1"))
				quarterString = "1st";
			else if (quarterSplit[quarterSplit.length - 1].equals("2"))
				quarterString = "2nd";
			else if (quarterSplit[quarterSplit.length - 1].equals("3"))
				quarterString = "3rd";
			else if (quarterSplit[quarterSplit.length - 1].equals("4"))
				quarterString = "4th";

			SiteBean tmpSite = new SiteBean();
			tmpSite.DetailSiteInfo(site, request.getLocale().getLanguage());
			File reportDir = new File(GlobalVars.RootPath + "quarterly-report/");
			// Slashes in the site name become spaces so the name stays a single path segment; the
			// name has the form "<site name>_<year>-<Nth> Quarter_<site id>.pdf".
			File f = new File(GlobalVars.RootPath + "quarterly-report/" + tmpSite.getSiteName().replace("/", " ") + "_"
					+ quarterSplit[quarterSplit.length - 2] + "-" + quarterString + " Quarter_" + tmpSite.getSiteID()
					+ ".pdf");
			// A path outside the folder ends the request with nothing written.
			if (!isInsideFolder(reportDir, f))
				return;

			int length = 4096;
			ServletOutputStream op = response.getOutputStream();
			response.setContentType("application/octet-stream");
			// The length comes from the file on disk; a missing file reports 0 and the
			// FileInputStream below then throws. Every download is offered under the same fixed
			// file name.
			response.setContentLength((int) f.length());
			response.setHeader("Content-Disposition", "attachment; filename=\"quarterly-report.pdf\"");

			byte[] bbuf = new byte[length];

			DataInputStream in = new DataInputStream(new FileInputStream(f));
			try {
				// length is reused to hold the byte count of each read, so only the filled part of
				// the buffer is written.
				while ((in != null) && ((length = in.read(bbuf)) != -1)) {
					op.write(bbuf, 0, length);
				}
			} finally {
				in.close();
			}
			op.flush();
			op.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (!response.isCommitted())
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * Canonical paths resolve ".." and links before the prefix test. The appended separator keeps
	 * a sibling folder whose name merely starts with the same text from matching, and it also
	 * means the folder itself does not count as inside.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(folderPath);
	}
}
