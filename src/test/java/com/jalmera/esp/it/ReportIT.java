package com.jalmera.esp.it;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The report pages of report mode, on an entity and a site that a tester creates through /ti.do.
 */
public class ReportIT {

	private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
	private static final String SITE = "North/pier " + RUN;
	private static String siteId;

	@BeforeClass
	public static void createHierarchy() throws Exception {
		WebClient tester = new WebClient();
		tester.ti("<create-entity><parent-serial-number></parent-serial-number><serial-number>E" + RUN + "</serial-number><name>Port "
				+ RUN + "</name></create-entity>");
		String reply = tester.ti("<create-site><entity-serial-number>E" + RUN + "</entity-serial-number><serial-number>S" + RUN
				+ "</serial-number><name>" + SITE + "</name></create-site>");
		Matcher m = Pattern.compile("<reason>(.*)</reason>").matcher(reply);
		assertTrue(reply, reply.contains("<value>OK</value>") && m.find());
		siteId = m.group(1);
	}

	private static WebClient report() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		web.get("/modecontrol/SetModeServlet?m=REPORT");
		return web;
	}

	@Test
	public void theReportDataRunForADateRangeIsShown() throws Exception {
		WebClient web = report();
		assertTrue(web.get("/user/userReport.do").contains("Last run: "));
		String page = web.post("/user/submitUserReport.do", "startDate", "2026-01-01", "endDate", "2026-03-31");
		assertTrue(page, page.matches("(?s).*Last run: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d,\\s*state: 0.*"));
	}

	@Test
	public void theQuarterlyReportOfASiteIsFoundUnderTheNameItIsWrittenUnder() throws Exception {
		File reports = new File(new File(System.getProperty("dbPath")).getParentFile().getParentFile(), "webapps/celltraq/quarterly-report");
		Files.write(new File(reports, SITE.replace("/", " ") + "_2025-2nd Quarter_" + siteId + ".pdf").toPath(),
				("%PDF-1.4 " + RUN).getBytes(StandardCharsets.UTF_8));
		WebClient web = report();
		assertTrue(web.get("/system/siteQuarterlyReport.do").contains("<option value=\"" + siteId + "\">" + SITE + "</option>"));
		String found = web.post("/system/siteQuarterlyReport.do", "site", siteId, "year", "2025", "quarter", "2");
		assertTrue(found, found.contains("LoadQuarterlyReportServlet?site=" + siteId + "&quarter=2025-2"));
		assertTrue(web.get("/system/LoadQuarterlyReportServlet?site=" + siteId + "&quarter=2025-2").equals("%PDF-1.4 " + RUN));
		assertTrue(web.post("/system/siteQuarterlyReport.do", "site", siteId, "year", "2025", "quarter", "3")
				.contains("There is no report of this site for this quarter."));
	}
}
