/*
 * Generates each report PDF and checks its extracted text. createHierarchy builds one region,
 * site, plant and two-battery string by serial number, sets voltage limits and uploads readings
 * once; the tests only read them. Report requests carry no object id and cover whatever object the
 * session has open, so each test first selects the object and only then calls pdf. Readings and
 * alarms are processed in the background, so the site and alert tests poll before asserting.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertTrue;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The PDF reports of the system and of the objects below it (entity, site, plant,
 * string, battery), and a string's alert history and event log, on a hierarchy that a tester
 * creates through /ti.do with readings; each PDF is read back as text.
 */
public class PdfReportIT {

	/**
	 * First eight characters of a random UUID, appended to names, models and serial numbers so
	 * repeated runs do not collide.
	 */
	private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
	private static final String REGION = "Region " + RUN;
	private static final String SITE = "Site " + RUN;
	private static final String STRING = "String " + RUN;
	/**
	 * Ids taken from the creation replies' reason elements and read by the tests.
	 */
	private static String regionId, siteId, plantId, stringId;

	@BeforeClass
	public static void createHierarchy() throws Exception {
		WebClient tester = new WebClient();
		// Each level names its parent by serial number: the site names the region's RE serial, the
		// plant and string name the site's RS serial, and the string also names its plant.
		regionId = ok(tester.ti("<create-entity><parent-serial-number></parent-serial-number><serial-number>RE" + RUN
				+ "</serial-number><name>" + REGION + "</name></create-entity>"));
		siteId = ok(tester.ti("<create-site><entity-serial-number>RE" + RUN + "</entity-serial-number><serial-number>RS" + RUN
				+ "</serial-number><name>" + SITE + "</name></create-site>"));
		plantId = ok(tester.ti("<create-string-system><site-serial-number>RS" + RUN + "</site-serial-number><name>Plant " + RUN
				+ "</name></create-string-system>"));
		// The string creates its own battery specification inline, which supplies the
		// manufacturer, model and install date that the battery report prints.
		stringId = ok(tester.ti("<create-string><site-serial-number>RS" + RUN + "</site-serial-number><string-system-name>Plant "
				+ RUN + "</string-system-name><name>" + STRING + "</name><number-of-batteries>2</number-of-batteries>"
				+ "<enclosure-type>1</enclosure-type><battery-type>1</battery-type><create-batteries><create-battery-specification>"
				+ "<manufacturer>ACME</manufacturer><model>R" + RUN + "</model><battery-type>1</battery-type><voltage>12</voltage>"
				+ "<reference>1000</reference></create-battery-specification><install-date>20260101</install-date></create-batteries>"
				+ "</create-string>"));
		// A voltage limit, then %G readings of both batteries (which the site report charts) and a
		// voltage above the limit (an alarm).
		ok(tester.ti("<set-max-parameters><user-id/><time-zone>0</time-zone><parameters><string-id>" + stringId + "</string-id>"
				+ "<last-test-date>20260101T000000</last-test-date><tech-id>T1</tech-id><g-string-warning>80</g-string-warning>"
				+ "<g-string-failure>60</g-string-failure><test-mode>A</test-mode><posts-per-jar>1</posts-per-jar><test-type>V</test-type>"
				+ "<ac-ripple>0</ac-ripple><dc-float-a>0</dc-float-a><dc-float-v>0</dc-float-v><reference-percent>100</reference-percent>"
				+ "<number-of-straps>0</number-of-straps><alert-limit><v-limit high-alarm=\"14.5\" high-warning=\"14\" low-alarm=\"12\""
				+ " low-warning=\"12.5\"/></alert-limit></parameters></set-max-parameters>"));
		// Battery 2's 15.2 under item 30000 exceeds the 14.5 high alarm set just above.
		ok(tester.ti("<upload-battery-data><user-id>00000000-0000-0000-0000-000000000000</user-id><credential/><string-id>" + stringId
				+ "</string-id><operating-state>1</operating-state><time-zone>0</time-zone><data-source>Tester</data-source><data-row>"
				+ "<row><battery-index>1</battery-index><date>20260301T100000</date><item-id>30800</item-id><value>95</value></row>"
				+ "<row><battery-index>2</battery-index><date>20260301T100000</date><item-id>30800</item-id><value>88</value></row>"
				+ "<row><battery-index>2</battery-index><date>20260301T100000</date><item-id>30000</item-id><value>15.2</value></row>"
				+ "</data-row></upload-battery-data>"));
	}

	/**
	 * Fails unless the reply reports OK, then returns the reason text; the greedy pattern runs to
	 * the last closing reason tag.
	 */
	private static String ok(String reply) {
		assertTrue(reply, reply.contains("<value>OK</value>"));
		Matcher m = Pattern.compile("<reason>(.*)</reason>").matcher(reply);
		assertTrue(m.find());
		return m.group(1);
	}

	private static WebClient admin() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		web.get("/system/selectMode.do?select=system&tree=1&t=0");
		return web;
	}

	private static String pdf(WebClient web, int rptype) throws Exception {
		return pdf(web, "rptype=" + rptype);
	}

	private static String pdf(WebClient web, String query) throws Exception {
		try (PDDocument pdf = PDDocument.load(web.getBytes("/report/ReportOutputServlet?" + query))) {
			// Whitespace runs, line breaks included, become single spaces, so an assertion can
			// match words the PDF placed on different lines.
			return new PDFTextStripper().getText(pdf).replaceAll("\\s+", " ");
		}
	}

	@Test
	public void theSystemOverviewAndGeneralReports() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		// The system page links the general report, rptype 22; it and the overview, rptype 0, then
		// cover the system.
		assertTrue(web.get("/system/selectMode.do?select=system&tree=1&t=0").contains("ReportOutputServlet?rptype=22"));
		String overview = pdf(web, 0);
		assertTrue(overview, overview.contains("System: Celltraq") && overview.contains("Alarms Warnings Acknowledged")
				&& overview.contains(REGION));
		String general = pdf(web, 22);
		// The row reads the site name followed by 1 plant, 1 string, 2 batteries and 0 discharges,
		// in the header's column order.
		assertTrue(general, general.contains("Plants Strings Batteries Discharges") && general.contains(SITE + " 1 1 2 0"));
		assertTrue(general, general.matches(".*Date: \\d{4}-\\d\\d-\\d\\d .*"));
	}

	/** Opens the object in view mode; its page links to its PDF. */
	private static void open(WebClient web, String folder, String id, int rptype) throws Exception {
		// Selecting the object makes it the subject of the next report requests; the assertion
		// checks that its page links that rptype.
		assertTrue(web.get("/" + folder + "/selectMode.do?select=" + id + "&tree=1").contains("ReportOutputServlet?rptype=" + rptype));
	}

	@Test
	public void theEntitySitePlantAndStringReports() throws Exception {
		WebClient web = admin();
		open(web, "node", regionId, 10);
		String entity = pdf(web, 10);
		assertTrue(entity, entity.contains("Entity: " + REGION) && entity.contains("Acknowledged " + SITE));
		open(web, "stringsystem", plantId, 4);
		String plant = pdf(web, 4);
		assertTrue(plant, plant.contains("Battery plant: Plant " + RUN) && plant.contains("Acknowledged " + STRING) && !plant.contains("null"));
		open(web, "string", stringId, 5);
		String string = pdf(web, 5);
		assertTrue(string, string.contains("String: " + STRING) && string.contains("Manufacturer: ACME") && string.contains("Battery 2 Total:"));
		open(web, "site", siteId, 3);
		// The readings are stored in the background; with them the site report adds a %G chart page.
		int pages = 0;
		// Polls up to 30 times, half a second apart, until the site report has at least two pages;
		// if the chart never appears, pages stays below 2 and the final assertion fails.
		for (int i = 0; i < 30 && pages < 2; i++, Thread.sleep(500))
			try (PDDocument pdf = PDDocument.load(web.getBytes("/report/ReportOutputServlet?rptype=3"))) {
				pages = pdf.getNumberOfPages();
			}
		String site = pdf(web, 3);
		assertTrue(site, site.contains("Site: " + SITE) && site.contains("Acknowledged Plant " + RUN) && pages >= 2);
	}

	@Test
	public void theAlertHistoryAndTheEventLogOfAString() throws Exception {
		WebClient web = admin();
		web.get("/string/selectMode.do?select=" + stringId + "&tree=1");
		String alarms = "";
		// The upload's alarm is raised in the background.
		for (int i = 0; i < 30 && !alarms.contains("Battery voltage=15.2"); i++, Thread.sleep(500))
			alarms = web.get("/alarm/listAlarm.do?f=string&o=" + stringId + "&view=0");
		// The alarm list links the alert history as rptype 7 with s and e parameters; the captured
		// query is requested as it stands.
		Matcher link = Pattern.compile("ReportOutputServlet\\?(rptype=7&s=[0-9-]*&e=[0-9-]*)").matcher(alarms);
		assertTrue(alarms, link.find());
		String history = pdf(web, link.group(1));
		assertTrue(history, history.contains("Alert history") && history.contains("String: " + STRING)
				&& history.contains("High alarm Battery Active") && !history.contains("null"));
		assertTrue(web.get("/event/listEvent.do?f=string&o=" + stringId).contains("ReportOutputServlet?rptype=8&msg=Events+of+"));
		String events = pdf(web, "rptype=8&msg=Events+of+");
		assertTrue(events, events.startsWith("Events of " + STRING) && events.contains("Batteries were installed by auto configuration")
				&& !events.contains("null"));
		// The filter posted to the event list is kept, so the next event PDF names the chosen
		// event type.
		web.post("/event/listEvent.do", "type", "6", "userID", "-1", "startTime", "", "endTime", "");
		events = pdf(web, "rptype=8&msg=Events+of+");
		assertTrue(events, events.contains("Event type: Battery installed From:"));
	}

	@Test
	public void theBatteryReport() throws Exception {
		WebClient web = admin();
		// The string's first child is battery 1, as the assertion below expects.
		Matcher m = Pattern.compile("<child><id>([^<]*)</id>").matcher(web.get("/GetChildrenSevlet?o=" + stringId));
		assertTrue(m.find());
		// The battery is selected in configure mode and again in view mode; only the view-mode
		// page is checked for the rptype 6 link.
		web.get("/modecontrol/SetModeServlet?m=CONFIGURE");
		web.get("/location/selectMode.do?select=" + m.group(1) + "&tree=1&t=5");
		web.get("/modecontrol/SetModeServlet?m=VIEW");
		assertTrue(web.get("/location/selectMode.do?select=" + m.group(1) + "&tree=1&t=5").contains("ReportOutputServlet?rptype=6"));
		String battery = pdf(web, 6);
		// Manufacturer, model and install date come from the specification created with the
		// string, and the install date is printed with hyphens.
		assertTrue(battery, battery.contains(STRING + ": Battery 1") && battery.contains("Manufacturer: ACME")
				&& battery.contains("Model: R" + RUN) && battery.contains("Installed: 2026-01-01") && !battery.contains("null"));
	}
}
