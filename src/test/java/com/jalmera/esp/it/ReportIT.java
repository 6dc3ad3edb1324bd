/*
 * Report tests that share one hierarchy, built once by createHierarchy through /ti.do and the
 * admin pages before any test runs. The ids it finds are kept in static fields for the tests. Each
 * test logs on anew in report mode through report(), posts a report's form, checks the HTML, and
 * prints the report through pdf() to check its text. Readings are stored in the background, so
 * pages that depend on them are read through waitFor. The quarterly task test runs the task in the
 * test's own JVM, with Jndi giving it the same database that the running program uses.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jalmera.esp.action.MaintenanceLock;
import com.jalmera.esp.action.threads.QuarterlyReportTask;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;

/**
 * The report pages of report mode, on a hierarchy that a tester creates through /ti.do: an entity
 * with a site, and an entity with a site, plant and string of three batteries whose readings it
 * uploads, one beyond its voltage limit, and whose string voltage it fails to report (bad VTC).
 */
public class ReportIT {

	/**
	 * Eight hex characters of a random UUID; every name built from it differs from data that
	 * earlier runs left in the same database.
	 */
	private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
	/**
	 * The slash in the site name is replaced by a space in the quarterly report's file name.
	 */
	private static final String SITE = "North/pier " + RUN;
	/**
	 * Admin user id, sent as the user of create-configuration.
	 */
	private static final String ADMIN = "11111111-1111-1111-1111-111111111111";
	/**
	 * Prefix of each upload: an all-zero user id with an empty credential.
	 */
	private static final String USER = "<user-id>00000000-0000-0000-0000-000000000000</user-id><credential/>";
	/**
	 * Filled in by createHierarchy and read by the tests. siteId is the site of the first entity;
	 * readSiteId and stringId belong to the hierarchy under gridId.
	 */
	private static String siteId;
	private static String gridId, readSiteId, stringId, specId;

	@BeforeClass
	public static void createHierarchy() throws Exception {
		WebClient tester = new WebClient();
		// Entity E<run>, then site S<run> under it. When the reply's value is OK, its reason holds
		// the new site's id.
		tester.ti("<create-entity><parent-serial-number></parent-serial-number><serial-number>E" + RUN + "</serial-number><name>Port "
				+ RUN + "</name></create-entity>");
		String reply = tester.ti("<create-site><entity-serial-number>E" + RUN + "</entity-serial-number><serial-number>S" + RUN
				+ "</serial-number><name>" + SITE + "</name></create-site>");
		Matcher m = Pattern.compile("<reason>(.*)</reason>").matcher(reply);
		assertTrue(reply, reply.contains("<value>OK</value>") && m.find());
		siteId = m.group(1);

		// The battery spec servlet needs an admin session, unlike /ti.do.
		tester.logonAsAdmin();
		String maker = "Maker " + RUN;
		// Adds the maker through the spec form, so that the specification below can name it.
		tester.post("/batteryspec/InsertBatterySpecServlet", "imn", "1", "m", maker, "bt", "1", "mn", "P" + RUN, "ccf", "1", "noc", "6",
				"bv", "12", "cv", "2", "bg", "1000", "bc", "100", "cg", "", "cc", "", "cu", "1");
		// A second entity, F<run>; its id is returned as the reason and holds the readings site.
		String entityId = gridId = tag(tester.ti("<create-entity><parent-serial-number/><serial-number>F" + RUN + "</serial-number><name>Grid " + RUN
				+ "</name></create-entity>"), "reason");
		specId = tag(tester.ti("<create-battery-specification><manufacturer>" + maker + "</manufacturer><model>X" + RUN + "</model>"
				+ "<battery-type>1</battery-type><voltage>12</voltage><reference>1200</reference></create-battery-specification>"), "reason");
		// One call creates the site, plant, a string of three batteries and the batteries
		// themselves. The reply gives the site-id and string-id.
		String configuration = tester.ti("<create-configuration><user-id>" + ADMIN + "</user-id><configuration><create-site><name>Readings "
				+ RUN + "</name><parent-id>" + entityId + "</parent-id><create-string-system><name>Plant " + RUN + "</name><create-string><name>"
				+ "String " + RUN + "</name><num-of-batteries>3</num-of-batteries><create-batteries><battery-spec-id>" + specId
				+ "</battery-spec-id><install-date>20240101T000000</install-date></create-batteries></create-string></create-string-system>"
				+ "</create-site></configuration></create-configuration>");
		readSiteId = tag(configuration, "site-id");
		stringId = tag(configuration, "string-id");
		// Voltage limits of the string: high alarm 14.5, high warning 14, low warning 12.5, low
		// alarm 12.
		tag(tester.ti("<set-max-parameters><user-id/><time-zone>0</time-zone><parameters><string-id>" + stringId + "</string-id><last-test-date>"
				+ "20240101T000000</last-test-date><tech-id>T1</tech-id><g-string-warning>80</g-string-warning><g-string-failure>60"
				+ "</g-string-failure><test-mode>A</test-mode><posts-per-jar>1</posts-per-jar><test-type>V</test-type><ac-ripple>0</ac-ripple>"
				+ "<dc-float-a>0</dc-float-a><dc-float-v>0</dc-float-v><reference-percent>100</reference-percent><number-of-straps>0"
				+ "</number-of-straps><alert-limit><v-limit high-alarm=\"14.5\" high-warning=\"14\" low-alarm=\"12\" low-warning=\"12.5\"/>"
				+ "</alert-limit></parameters></set-max-parameters>"), "value");
		// March, April and May uploads. Battery 1's conductance goes 1150, 1100, 1050. Battery 2's
		// voltage goes 13.0, 12.9, 15.2, and only 15.2 passes the 14.5 high alarm.
		for (String[] upload : new String[][] { { "20240301T100000", "13.0", "1150" }, { "20240401T100000", "12.9", "1100" },
				{ "20240501T100000", "15.2", "1050" } })
			tag(tester.ti("<upload-battery-data>" + USER + "<string-id>" + stringId + "</string-id><operating-state>1</operating-state>"
					+ "<time-zone>0</time-zone><data-source>Tester</data-source><data-row>" + row(1, upload[0], 30000, "13.1")
					+ row(1, upload[0], 30100, upload[2]) + row(2, upload[0], 30000, upload[1]) + row(2, upload[0], 30100, "1100")
					+ row(3, upload[0], 30000, "13.0") + "</data-row></upload-battery-data>"), "value");
		// The uploads are stored in order in the background: the last one raises the alarm.
		waitFor("15.2", () -> tester.get("/system/alertReport.do"));
		// Only traps from this moment on count for the Bad VTC check.
		long since = System.currentTimeMillis();
		// Three string uploads of item 20000 with an empty value, at 11:00:01 to 11:00:03, make
		// the string's voltage missing three times, which raises Bad VTC.
		for (int i = 1; i <= 3; i++)
			tag(tester.ti("<upload-data>" + USER + "<object-id>" + stringId + "</object-id><operating-state>1</operating-state><time-zone>0"
					+ "</time-zone><data-row><row><item-id>20000</item-id><date>20240501T11000" + i + "</date><value></value></row></data-row>"
					+ "</upload-data>"), "value");
		assertTrue(Sinks.trap("Bad VTC: site Readings " + RUN, since) != null);
	}

	/**
	 * One data-row entry: the battery index, reading date, item id and value.
	 */
	private static String row(int battery, String date, int item, String value) {
		return "<row><battery-index>" + battery + "</battery-index><date>" + date + "</date><item-id>" + item + "</item-id><value>" + value
				+ "</value></row>";
	}

	/**
	 * Returns the text of the first <name> element that has no nested element. It fails the test,
	 * showing the reply, when there is none.
	 */
	private static String tag(String reply, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(reply);
		assertTrue(reply, m.find());
		return m.group(1);
	}

	/** Waits up to 15 s (the uploads are stored in the background) for the page to hold the text. */
	private static String waitFor(String text, Callable<String> page) throws Exception {
		// Holds the latest page, so the final assertion shows it on failure.
		String last = "";
		// The page is read before each sleep, so a page that already holds the text costs no wait.
		// The page is read at most 30 times.
		for (int i = 0; i < 30 && !(last = page.call()).contains(text); i++)
			Thread.sleep(500);
		assertTrue(last, last.contains(text));
		return last;
	}

	/** The text of the PDF that the report's link gives. */
	private static String pdf(WebClient web, String rptype) throws Exception {
		// Whitespace runs, line breaks included, become single spaces, so texts that the PDF wraps
		// can still be matched.
		try (PDDocument pdf = PDDocument.load(web.getBytes("/report/ReportOutputServlet?rptype=" + rptype))) {
			return new PDFTextStripper().getText(pdf).replaceAll("\\s+", " ");
		}
	}

	/**
	 * A fresh client for each test, logged on as admin and switched to REPORT mode.
	 */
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
		// The last run line must show a date-time stamp and state 0.
		String page = web.post("/user/submitUserReport.do", "startDate", "2026-01-01", "endDate", "2026-03-31");
		assertTrue(page, page.matches("(?s).*Last run: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d,\\s*state: 0.*"));
	}

	@Test
	public void theQuarterlyReportOfASiteIsFoundUnderTheNameItIsWrittenUnder() throws Exception {
		// The quarterly-report folder of the deployed webapp, under the folder two levels above
		// the database path.
		File reports = new File(new File(System.getProperty("dbPath")).getParentFile().getParentFile(), "webapps/celltraq/quarterly-report");
		// Written as the task names its files. For example, the site "North/pier <run>" in the 2nd
		// quarter of 2025 becomes "North pier <run>_2025-2nd Quarter_<siteId>.pdf".
		Files.write(new File(reports, SITE.replace("/", " ") + "_2025-2nd Quarter_" + siteId + ".pdf").toPath(),
				("%PDF-1.4 " + RUN).getBytes(StandardCharsets.UTF_8));
		WebClient web = report();
		assertTrue(web.get("/system/siteQuarterlyReport.do").contains("<option value=\"" + siteId + "\">" + SITE + "</option>"));
		String found = web.post("/system/siteQuarterlyReport.do", "site", siteId, "year", "2025", "quarter", "2");
		assertTrue(found, found.contains("LoadQuarterlyReportServlet?site=" + siteId + "&quarter=2025-2"));
		// The servlet must return the file's bytes unchanged.
		assertTrue(web.get("/system/LoadQuarterlyReportServlet?site=" + siteId + "&quarter=2025-2").equals("%PDF-1.4 " + RUN));
		// No file exists for the 3rd quarter, so the page says so.
		assertTrue(web.post("/system/siteQuarterlyReport.do", "site", siteId, "year", "2025", "quarter", "3")
				.contains("There is no report of this site for this quarter."));
	}

	@Test
	public void theActiveAlertsAreListedByLevelAndTypeAndPrinted() throws Exception {
		WebClient web = report();
		String page = waitFor("15.2", () -> web.get("/system/alertReport.do"));
		assertTrue(page, page.contains("<td>Readings " + RUN + "</td>") && page.contains("<td>String " + RUN + "</td>") && page.contains("High alarm"));
		// Filtered on another alert type, the string's high alarm is left out.
		assertTrue(web.post("/system/alertReport.do", "level", "battery", "alertTypeId", "6", "itemId", "0", "siteId", "").indexOf("String " + RUN) < 0);
		// Alert type -3 with item 30000 (battery voltage) lists the 15.2 reading.
		assertTrue(web.post("/system/alertReport.do", "level", "battery", "alertTypeId", "-3", "itemId", "30000", "siteId", "").contains("15.2"));
		web.get("/system/alertReport.do");
		// The PDF is taken after the last page request in the same session.
		String pdf = pdf(web, "13&type=battery&level=system");
		assertTrue(pdf, pdf.contains("Active battery alerts") && pdf.contains("Readings " + RUN) && pdf.contains("15.2"));
		String strings = web.post("/system/alertReport.do", "level", "string", "alertTypeId", "-3", "itemId", "0", "siteId", "");
		assertTrue(strings, strings.contains("<td>String " + RUN + "</td>") && strings.contains("<td>Bad VTC</td>"));
	}

	@Test
	public void theDegradedBatteriesAreListedForAPercentageAndPrinted() throws Exception {
		WebClient web = report();
		web.get("/system/degradationReport.do");
		// At 4 percent, the battery whose conductance fell from 1150 to 1050 is listed; at 5
		// percent (the last line) it is not.
		String page = web.post("/system/degradationReport.do", "degradation", "4");
		assertTrue(page, page.contains("<td>Readings " + RUN + "</td>") && page.contains("<td>Conductance</td>")
				&& page.contains("<td>1150.0</td>") && page.contains("<td>1050.0</td>"));
		String pdf = pdf(web, "15&percent=4&type=");
		assertTrue(pdf, pdf.contains("Degradation report") && pdf.contains("Readings " + RUN) && pdf.contains("1050"));
		assertTrue(web.post("/system/degradationReport.do", "degradation", "5").indexOf("Readings " + RUN) < 0);
	}

	@Test
	public void theLastMeasurementsOfTheChosenSitesAreListedAndPrinted() throws Exception {
		WebClient web = report();
		web.get("/system/importReport.do");
		// The site step lists the entity's sites with the readings site already checked.
		String sites = web.post("/system/importReport.do", "action", "site", "entity", gridId, "startTime", "2024-01-01", "endTime", "2024-12-31");
		assertTrue(sites, sites.contains("value=\"" + readSiteId + "\" checked/> Readings " + RUN));
		String page = web.post("/system/importReport.do", "action", "run", "entity", gridId, "idList", readSiteId, "startTime", "2024-01-01",
				"endTime", "2024-12-31");
		assertTrue(page, page.contains("<td>String " + RUN + "</td>") && page.contains("<td>2024-05-01</td>") && page.contains("<td>30</td>"));
		String pdf = pdf(web, "18&type=");
		assertTrue(pdf, pdf.contains("Last measurement report") && pdf.contains("String " + RUN) && pdf.contains("2024-05-01"));
		// A range that starts after the last reading of 2024-05-01 lists no measurement of the
		// string.
		assertTrue(web.post("/system/importReport.do", "action", "run", "entity", gridId, "idList", readSiteId, "startTime", "2024-06-01",
				"endTime", "2024-12-31").indexOf("String " + RUN) < 0);
	}

	@Test
	public void theLatestReadingsOfEachBatteryOfASiteAreAnalysedAndPrinted() throws Exception {
		WebClient web = report();
		web.get("/system/batteryAnalysisReport.do");
		String page = web.post("/system/batteryAnalysisReport.do", "entity", gridId, "site", readSiteId);
		assertTrue(page, page.contains("<td>Readings " + RUN + "</td>") && page.contains("<td>String " + RUN + "</td>") && page.contains(">15.2")
				&& page.contains(">1050") && page.contains("<td>Maker " + RUN + "</td>"));
		String pdf = pdf(web, "20&type=");
		assertTrue(pdf, pdf.contains("Battery analysis") && pdf.contains("Readings " + RUN) && pdf.contains("15.2"));
		// The other entity's site gives no row for the readings site.
		assertTrue(web.post("/system/batteryAnalysisReport.do", "entity", gridId, "site", siteId).indexOf("<td>Readings " + RUN) < 0);
	}

	@Test
	public void theReadingsOfTheBatteriesOfAModelAreListedAndPrinted() throws Exception {
		WebClient web = report();
		String makers = web.get("/system/reportBySpec.do");
		// The manufacturer's option value is found by its label, then used to load its models.
		Matcher maker = Pattern.compile("<option value=\"([^\"]+)\">Maker " + RUN + "</option>").matcher(makers);
		assertTrue(makers, maker.find());
		String models = web.post("/system/reportBySpec.do", "action", "load-model", "manufacturer", maker.group(1));
		Matcher model = Pattern.compile("<option value=\"([^\"]+)\">X" + RUN + "</option>").matcher(models);
		assertTrue(models, model.find());
		// Polled, because the May readings may still be being stored.
		String page = waitFor("<td>1050.0</td>", () -> web.post("/system/reportBySpec.do", "action", "run", "manufacturer", maker.group(1),
				"model", model.group(1)));
		assertTrue(page, page.contains("<td>Readings " + RUN + "</td>") && page.contains("<td>X" + RUN + "</td>") && page.contains("<td>15.2</td>")
				&& page.contains("<td>1050.0</td>"));
		String pdf = pdf(web, "17&type=&level=");
		assertTrue(pdf, pdf.contains("Readings by battery model") && pdf.contains("Maker " + RUN) && pdf.contains("Readings " + RUN));
		// All 12 headings; a narrow column's heading wraps within its cell.
		assertTrue(pdf, pdf.replace(" ", "").contains("ModelSiteBatteryplantStringBatteryInstalledManufacturedConductanceReference"
				+ "%G(temperature-compensated)VoltageTemperature"));
	}

	@Test
	public void theAlertsAreComparedBySiteNowAndOverTimeAndPrinted() throws Exception {
		WebClient web = report();
		assertTrue(web.get("/system/celltraqReport.do").contains("<option value=\"" + readSiteId + "\">Readings " + RUN + "</option>"));
		String now = web.post("/system/generateCelltraqReport.do", "type", "siteID", "idList", readSiteId, "dataType", "current");
		assertTrue(now, now.contains("<tr><td>Readings " + RUN + "</td><td>2</td><td>0</td><td>1</td><td>3</td></tr>"));
		String pdf = pdf(web, "11&level=battery&showchart=no");
		assertTrue(pdf, pdf.contains("Alert comparison by site") && pdf.contains("Readings " + RUN + " 2 0 1 3"));
		// The chart image comes from its own servlet; over 1000 bytes shows it was drawn.
		assertTrue(web.getBytes("/measurement/BatteryStringReportServlet?type=battery&x=700&y=350").length > 1000);
		assertTrue(pdf(web, "11&level=battery&showchart=yes").contains("Alert comparison by site"));
		String history = web.post("/system/generateCelltraqReport.do", "type", "siteID", "idList", readSiteId, "dataType", "history",
				"startTime", "2024-01-01", "endTime", "2099-12-31");
		assertTrue(history, history.contains("<tr><td>Readings " + RUN + "</td><td>0</td><td>0</td><td>1</td><td>0</td><td>1</td></tr>"));
		assertTrue(pdf(web, "12&level=battery&start=2024-01-01&end=2099-12-31").contains("Readings " + RUN));
	}

	@Test
	public void theHealthOfTheStringsWithTheChosenAlertsIsListedAndPrinted() throws Exception {
		WebClient web = report();
		web.get("/system/stringHealthReport.do");
		String page = web.post("/system/stringHealthReport.do", "entity", gridId, "site", "all", "status_type", "1", "alert_type", "1",
				"measurement_type", "30000", "measurement_type", "30100");
		assertTrue(page, page.contains("<th>HA Battery voltage</th><th>HA Conductance</th>")
				&& page.contains("<td>String " + RUN + "</td>\n\t\t<td>3</td>") && page.contains("<td>1</td><td>0</td>\n\t\t<td>Maker " + RUN));
		String pdf = pdf(web, "19&type=");
		assertTrue(pdf, pdf.contains("String health") && pdf.contains("String " + RUN) && pdf.contains("Maker " + RUN));
		assertTrue(web.post("/system/stringHealthReport.do", "entity", gridId, "site", "all", "status_type", "4").indexOf("<td>String " + RUN) < 0);
	}

	@Test
	public void theRecycleBinIsPrinted() throws Exception {
		WebClient web = report();
		web.get("/system/selectMode.do?select=system&tree=1&t=0");
		web.get("/battery/viewbatteries.do?select=warehouse&level=0&tree=1");
		web.post("/battery/addBatteries.do", "batterySpecID", specId, "count", "1", "serialNumber", "B" + RUN, "manufacturedate", "2025-05-01",
				"boughtdate", "2025-06-01", "price", "10", "currencyTypeID", "2");
		// Matches the warehouse list row of the new battery by maker, model and serial number, and
		// captures the id in its detail link.
		Pattern battery = Pattern.compile("select=([^\"]*)\">Maker " + RUN + "</a></td>\\s*<td>X" + RUN + "</td><td>[^<]*</td><td>B" + RUN + "<");
		String id = null;
		// The warehouse list is paged; pages 1 to 49 are read until the battery is found.
		for (int page = 1; id == null && page < 50; page++) {
			Matcher m = battery.matcher(web.get("/battery/viewbatteries.do?pageNum=" + page));
			if (m.find())
				id = m.group(1);
		}
		assertTrue(id != null);
		// Opening the detail page selects the battery, which the delete post then removes.
		web.get("/battery/detailBattery.do?select=" + id);
		web.post("/battery/deleteBattery.do");
		// The recycled battery is found by its path, and the page offers report 16 to print.
		assertTrue(web.post("/battery/viewEditRecycledBatteries.do", "comboxValue", "System/Warehouse/B" + RUN).contains("rptype=16"));
		String pdf = pdf(web, "16&type=&level=");
		assertTrue(pdf, pdf.contains("Recycle bin") && pdf.contains("B" + RUN) && pdf.contains("X" + RUN));
	}

	/**
	 * The JNDI that the program's ConnectionFactory asks for its data source, in this JVM: the
	 * program's own database through the SQL Server stand-in, next to the running Tomcat.
	 */
	public static class Jndi implements InitialContextFactory {
		/**
		 * Every lookup returns the same DataSource proxy, and any other Context call returns null.
		 * The proxy answers only getConnection, opening a new connection to the program's database
		 * on each call.
		 */
		@Override
		public Context getInitialContext(Hashtable<?, ?> environment) {
			DataSource database = (DataSource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DataSource.class },
					(proxy, method, args) -> method.getName().equals("getConnection")
							? DriverManager.getConnection("jdbc:stub:sqlserver:" + System.getProperty("dbPath") + ";AUTO_SERVER=TRUE") : null);
			return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Context.class },
					(proxy, method, args) -> method.getName().equals("lookup") ? database : null);
		}
	}

	@Test
	public void theQuarterlyTaskWritesEachSitesReportAndMailsItToTheSitesRecipients() throws Exception {
		File webapp = new File(new File(System.getProperty("dbPath")).getParentFile().getParentFile(), "webapps/celltraq");
		String mail = "quarter-" + RUN + "@example.com";
		// Loading the driver class lets DriverManager accept jdbc:stub:sqlserver URLs.
		Class.forName("stub.sqlserver.Driver");
		// The recipient is inserted straight into the users table, with an id chosen by the test.
		try (Connection c = DriverManager.getConnection("jdbc:stub:sqlserver:" + System.getProperty("dbPath") + ";AUTO_SERVER=TRUE");
				PreparedStatement s = c.prepareStatement("insert into users (users_id, department_id, users_number, users_name, email, sms_email, "
						+ "passwd, telephone, cell_phone, mobile_carrier_id, pager_number, administrator, supervisor, state, company_id, "
						+ "authentication_type, site_report_recipient) values (?, '', ?, ?, ?, '', '', '', '', 0, '', 0, 0, 1, 0, 'local', 0)")) {
			s.setString(1, "quarter-" + RUN);
			s.setString(2, "quarter" + RUN);
			s.setString(3, "Quarter " + RUN);
			s.setString(4, mail);
			s.executeUpdate();
		}
		WebClient web = report();
		web.get("/system/selectMode.do?select=system&tree=1&t=0");
		web.get("/site/selectMode.do?select=" + readSiteId + "&tree=1&t=2");
		web.get("/site/listSiteContact.do");
		// Adds the user as a type 3 contact of the readings site; the reply lists the user by
		// name.
		assertTrue(web.post("/site/addSiteContact.do", "type", "3", "msgType", "1", "userID3", "quarter-" + RUN).contains("Quarter " + RUN));

		// The task runs in this JVM, so it needs this factory to reach the database and the root
		// path to find the webapp's folders.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Jndi.class.getName());
		GlobalVars.RootPath = webapp.getPath() + File.separator;
		Calendar now = Calendar.getInstance();
		// The task writes the quarter before the current one. In January, for example, GetQuarter
		// gives 1, so quarter 0 turns into quarter 4 of the year before.
		int quarter = Utility.GetQuarter(now) - 1, year = now.get(Calendar.YEAR) - (quarter == 0 ? 1 : 0);
		quarter = quarter == 0 ? 4 : quarter;
		// the page preselects the quarter that the task writes
		String form = web.get("/system/siteQuarterlyReport.do");
		assertTrue(form, form.contains("name=\"year\" size=\"4\" value=\"" + year + "\"")
				&& form.contains("<option value=\"" + quarter + "\" selected=\"selected\">"));
		new QuarterlyReportTask(new MaintenanceLock()).run();

		// Index 0 is never used, since quarter is 1 to 4.
		String ordinal = new String[] { "", "1st", "2nd", "3rd", "4th" }[quarter];
		File pdf = new File(webapp, "quarterly-report/Readings " + RUN + "_" + year + "-" + ordinal + " Quarter_" + readSiteId + ".pdf");
		try (PDDocument report = PDDocument.load(pdf)) {
			String text = new PDFTextStripper().getText(report).replaceAll("\\s+", " ");
			// Beside the title and alerts, the text must hold no "null" and no " : " with an empty
			// side.
			assertTrue(text, text.contains(" Quarterly site report Report date: ") && text.contains("Readings " + RUN + " Active alerts")
					&& text.contains("Bad VTC") && !text.contains("null") && !(" " + text).contains(" : "));
		}
		String sent = Sinks.mail("To: " + mail);
		assertTrue(sent, sent != null && sent.contains("Readings " + RUN));
		// The event log of the site records the mail with the quarter's ordinal and year.
		waitFor("Quarterly report emailed for " + ordinal + " Quarter " + year, () -> web.get("/event/listEvent.do?f=site&o=" + readSiteId));
		String found = web.post("/system/siteQuarterlyReport.do", "site", readSiteId, "year", Integer.toString(year), "quarter",
				Integer.toString(quarter));
		assertTrue(found, found.contains("Download the report"));
		// The servlet returns the file the task wrote, byte for byte in length.
		assertTrue(web.getBytes("/system/LoadQuarterlyReportServlet?site=" + readSiteId + "&quarter=" + year + "-" + quarter).length
				== pdf.length());
	}
}
