/*
 * Struts action behind the quarterly report page. A GET loads the sites the user may read into the
 * session, preselects the previous quarter and shows that quarter's end date. A POST stores the
 * chosen site, year and quarter in the session and checks that the matching report file exists
 * inside the report folder, setting the form's state to "error" when it does not. Every path
 * returns to the input page. Exceptions come back as literal error messages.
 */
package com.jalmera.esp.action.system;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.site.SiteService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.DynaValidatorForm;
import com.jalmera.esp.common.Constant;

public class SiteQuarterlyReportAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		DynaValidatorForm df = (DynaValidatorForm) form;
		HttpSession session = request.getSession();

		if (session.getAttribute("LOGIN-USER-ID") == null || session.getAttribute("LOGIN-USER-ID").equals(""))
			return mapping.findForward("login");

		try {
			if (request.getMethod().toUpperCase().equals("GET")) {
				ArrayList list = new ArrayList();
				SiteService.GetSiteListByAccessRight(list, (String) session.getAttribute("LOGIN-USER-ID"), Constant.accessRightReadFlag);
				session.setAttribute("MY-SITE", list);

				Calendar now = Calendar.getInstance();
				int quarter = Utility.GetQuarter(now);
				int year = now.get(Calendar.YEAR);
				// The quarter before the current one is preselected, the last one QuarterlyReportTask
				// has written: quarter 1 moves back to quarter 4 of the previous year.
				if (--quarter == 0) {
					year -= 1;
					quarter = 4;
				}

				// GetQuarterEndDate must return a yyyy-MM-dd string, since it is parsed with that
				// pattern and reformatted with the full month name in the default locale; any
				// other format throws into the catch.
				String endDate = Utility.GetQuarterEndDate(year, quarter);
				SimpleDateFormat dateFormat = new SimpleDateFormat("MMMMMMMMM dd, yyyy");
				endDate = dateFormat.format(new SimpleDateFormat("yyyy-MM-dd").parse(endDate));
				session.setAttribute("quarterly-report-date", endDate);

				// Year and quarter go into the form as strings so the page preselects them.
				df.set("year", Integer.toString(year));
				df.set("quarter", Integer.toString(quarter));
			} else {
				String siteID = df.getString("site");
				String year = df.getString("year");
				String quarter = df.getString("quarter");

				// These are stored before the file check, so they are kept whether or not the
				// report exists.
				session.setAttribute("quarterly-report-site", siteID);
				session.setAttribute("quarterly-report-year", year);
				session.setAttribute("quarterly-report-quarter", quarter);

				// The file name is the one QuarterlyReportTask writes: "<site name>_<year>-<Nth>
				// Quarter_<site id>.pdf". Form values that resolve outside the report folder are
				// rejected before the existence test.
				String reportDir = GlobalVars.RootPath + "/quarterly-report/";
				SiteBean site = new SiteBean();
				site.DetailSiteInfo(siteID, request.getLocale().getLanguage());
				// The quarter indexes the ordinals directly: "3" gives "3rd", "0" gives "", and a
				// value outside 0 to 4 or a non-number throws into the catch. The form's site ID,
				// not the one loaded from the database, ends the file name.
				String[] ordinals = { "", "1st", "2nd", "3rd", "4th" };
				String reportFile = reportDir + site.getSiteName().replace("/", " ") + "_" + year + "-"
						+ ordinals[Integer.parseInt(quarter)] + " Quarter_" + siteID + ".pdf";
				if (!isInsideFolder(new File(reportDir), new File(reportFile)) || !Utility.FileExists(reportFile)) {
					df.set("state", "error");
					return mapping.getInputForward();
				}
			}

			// A report that exists leaves state untouched and returns to the same input page.
			return mapping.getInputForward();
		} catch (Exception e) {
			getServlet().log(e.toString());
			ActionMessages messages = new ActionMessages();
			ActionMessage msg = new ActionMessage(e.getMessage(), false);
			messages.add("message1", msg);
			saveErrors(request, messages);
			return mapping.getInputForward();
		}
	}

	/**
	 * Canonical paths resolve ".." and links first. The trailing separator keeps a sibling folder
	 * sharing the name prefix from matching and makes the folder itself count as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(folderPath);
	}
}
