/*
 * Uploads a two-battery string once per class with two reading days, string voltages, a level 1
 * string discharge and a level 2 battery discharge. It then checks the PDF reports reached from
 * the measurement pages. Each test opens its own admin session, selects the string and waits for
 * the stored data. Each test also checks that the page carries the report's link or form before
 * asking ReportOutputServlet for the report in that session. The reports are read as text with
 * PDFBox, so the assertions match words rather than layout.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertTrue;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The PDF reports of a string's and a battery's measurements, of a string's and
 * a battery's discharge and of the compared batteries, on a string whose readings a tester uploads through /ti.do.
 */
public class MeasurementPdfIT {

	private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
	private static final String STRING = "Readings " + RUN;
	private static final String USER = "<user-id>00000000-0000-0000-0000-000000000000</user-id><credential/>";
	/**
	 * This is the string discharge batch. The battery discharge uses the same id with -1- swapped
	 * for -2-, so Dxxxxxxxx-1-01 becomes Dxxxxxxxx-2-01.
	 */
	private static final String BATCH = "D" + RUN + "-1-01";
	/**
	 * Set by the class setup and read by every test.
	 */
	private static String stringId;

	@BeforeClass
	public static void uploadReadings() throws Exception {
		WebClient tester = new WebClient();
		ok(tester.ti("<create-entity><parent-serial-number></parent-serial-number><serial-number>ME" + RUN
				+ "</serial-number><name>Region " + RUN + "</name></create-entity>"));
		ok(tester.ti("<create-site><entity-serial-number>ME" + RUN + "</entity-serial-number><serial-number>MS" + RUN
				+ "</serial-number><name>Site " + RUN + "</name></create-site>"));
		ok(tester.ti("<create-string-system><site-serial-number>MS" + RUN + "</site-serial-number><name>Plant " + RUN
				+ "</name></create-string-system>"));
		stringId = ok(tester.ti("<create-string><site-serial-number>MS" + RUN + "</site-serial-number><string-system-name>Plant " + RUN
				+ "</string-system-name><name>" + STRING + "</name><number-of-batteries>2</number-of-batteries><enclosure-type>1"
				+ "</enclosure-type><battery-type>1</battery-type><create-batteries><battery-spec-id>5C1E0000-0000-0000-0000-000000000101"
				+ "</battery-spec-id><install-date>20240101</install-date></create-batteries></create-string>"));
		// Each day gives the battery voltage of both batteries and the string voltage. The second
		// item is 1190 for battery 1 and 1180 for battery 2 on both days.
		String[][] days = { { "20261101T100000", "13.1", "26.2" }, { "20261201T100000", "12.8", "25.6" } };
		for (String[] day : days) {
			ok(tester.ti("<upload-battery-data>" + USER + "<string-id>" + stringId + "</string-id><operating-state>1</operating-state>"
					+ "<time-zone>0</time-zone><data-source>Tester</data-source><data-row>" + row(1, day[0], 30000, day[1])
					+ row(2, day[0], 30000, day[1]) + row(1, day[0], 30100, "1190") + row(2, day[0], 30100, "1180") + "</data-row>"
					+ "</upload-battery-data>"));
			ok(tester.ti("<upload-data>" + USER + "<object-id>" + stringId + "</object-id><operating-state>1</operating-state><time-zone>0"
					+ "</time-zone><data-row><row><item-id>20000</item-id><date>" + day[0] + "</date><value>" + day[2] + "</value></row>"
					+ "</data-row></upload-data>"));
		}
		// The level 1 event receives three string voltage samples. The level 2 event, under the
		// swapped batch, receives three battery voltage samples per battery.
		ok(tester.ti("<add-discharge-event>" + USER + "<string-id>" + stringId + "</string-id><batch-id>" + BATCH + "</batch-id>"
				+ "<data-level>1</data-level><number-of-samples>3</number-of-samples><start-date-time>20261210T090000</start-date-time>"
				+ "<end-date-time>20261210T093000</end-date-time><time-zone>0</time-zone></add-discharge-event>"));
		ok(tester.ti("<upload-string-discharge-data><user-id/><batch-id>" + BATCH + "</batch-id><string-id>" + stringId + "</string-id>"
				+ "<item-id>20000</item-id><first-index>1</first-index><number-of-samples>3</number-of-samples><value-list>26.0,25.5,25.1"
				+ "</value-list><time-list>0,600,1200</time-list></upload-string-discharge-data>"));
		ok(tester.ti("<add-discharge-event>" + USER + "<string-id>" + stringId + "</string-id><batch-id>" + BATCH.replace("-1-", "-2-")
				+ "</batch-id><data-level>2</data-level><number-of-samples>3</number-of-samples><start-date-time>20261210T090000"
				+ "</start-date-time><end-date-time>20261210T093000</end-date-time><time-zone>0</time-zone></add-discharge-event>"));
		// Battery b's samples are 13.5, 13.b and 12.(5+b): 13.5, 13.1 and 12.6 for battery 1, and
		// 13.5, 13.2 and 12.7 for battery 2.
		for (int b = 1; b <= 2; b++)
			ok(tester.ti("<upload-battery-discharge-data><user-id/><batch-id>" + BATCH.replace("-1-", "-2-") + "</batch-id><string-id>"
					+ stringId + "</string-id><battery-index>" + b + "</battery-index><item-id>30000</item-id><first-index>1</first-index>"
					+ "<number-of-samples>3</number-of-samples><value-list>13.5,13." + b + ",12." + (5 + b) + "</value-list>"
					+ "<time-list>0,600,1200</time-list></upload-battery-discharge-data>"));
	}

	/**
	 * Fails unless the reply reports OK and has a reason. It returns the text from the first
	 * reason tag to the last, which on create calls is the new id.
	 */
	private static String ok(String reply) {
		assertTrue(reply, reply.contains("<value>OK</value>"));
		Matcher m = Pattern.compile("<reason>(.*)</reason>").matcher(reply);
		assertTrue(m.find());
		return m.group(1);
	}

	private static String row(int battery, String date, int item, String value) {
		return "<row><battery-index>" + battery + "</battery-index><date>" + date + "</date><item-id>" + item + "</item-id><value>" + value
				+ "</value></row>";
	}

	/** Logged on, the string open in view mode, once the tester's uploads are stored (in the background). */
	private static WebClient open() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		web.get("/string/selectMode.do?select=" + stringId + "&tree=1");
		// 12.800 is the last day's battery voltage, so the wait ends only once the readings from
		// the final upload day are shown.
		waitFor("12.800", () -> web.get("/string/listBatteries.do?page=latest&f=string&o=" + stringId));
		return web;
	}

	/**
	 * Waits at most 40 calls, 500 ms apart (about 20 seconds), and shows the last page when it
	 * fails.
	 */
	private static String waitFor(String text, Callable<String> page) throws Exception {
		String last = "";
		for (int i = 0; i < 40 && !(last = page.call()).contains(text); i++)
			Thread.sleep(500);
		assertTrue(last, last.contains(text));
		return last;
	}

	/**
	 * Loads the report bytes into PDFBox, extracts the text and collapses each run of whitespace
	 * to one space, so a phrase broken across lines still matches. try-with-resources closes the
	 * document.
	 */
	private static String pdf(WebClient web, String query) throws Exception {
		try (PDDocument pdf = PDDocument.load(web.getBytes("/report/ReportOutputServlet?" + query))) {
			return new PDFTextStripper().getText(pdf).replaceAll("\\s+", " ");
		}
	}

	@Test
	public void theStringsBatteryMeasurementsLatestAndHistory() throws Exception {
		WebClient web = open();
		String latest = web.get("/string/listBatteries.do?page=latest&f=string&o=" + stringId);
		// The query is cut from the latest page's report link, from rptype=9 through view=table,
		// and sent unchanged.
		Matcher link = Pattern.compile("ReportOutputServlet\\?(rptype=9&[^\"]*view=table)").matcher(latest);
		assertTrue(latest, link.find());
		String table = pdf(web, link.group(1));
		assertTrue(table, table.contains("Battery measurements") && table.contains(STRING) && table.contains("12.800"));
		assertTrue(web.get("/string/listBatteries.do?page=history&f=string&o=" + stringId).contains("ReportOutputServlet?rptype=24"));
		// The item is posted and the line chart fetched in this session before the line report is
		// asked for.
		web.post("/string/listBatteries.do?page=history", "item", "30000", "item2", "");
		web.getBytes("/measurement/GetStringBatteryLineServlet?width=800&height=400");
		String line = pdf(web, "rptype=24&id=30000&view=line");
		assertTrue(line, line.contains("Battery measurements") && line.contains(STRING));
	}

	@Test
	public void theMeasurementListsOfTheStringAndOfABattery() throws Exception {
		WebClient web = open();
		String list = web.get("/measurement/listMeasurement.do?f=string&o=" + stringId + "&on=S&sd=2026-10-01&ed=2026-12-31&id1=20000&id2=");
		assertTrue(list, list.contains("ReportOutputServlet?rptype=14"));
		// As above, the list's chart is fetched before the report. The report must hold both
		// string voltages of the range, 25.6 and 26.2.
		web.getBytes("/measurement/GetMeasurementLineServlet?w=800&h=400");
		String string = pdf(web, "rptype=14&s=2026-10-01&e=2026-12-31");
		assertTrue(string, string.startsWith("Measurement report") && string.contains("25.6") && string.contains("26.2"));
		// The string's first child is taken as the battery, opened in the location tree and listed
		// before its report.
		Matcher m = Pattern.compile("<child><id>([^<]*)</id>").matcher(web.get("/GetChildrenSevlet?o=" + stringId));
		assertTrue(m.find());
		web.get("/location/selectMode.do?select=" + m.group(1) + "&tree=1&t=5");
		list = web.get("/measurement/listMeasurement.do?f=location&o=" + m.group(1) + "&on=Battery&sd=2026-10-01&ed=2026-12-31&id1=30000&id2=");
		assertTrue(list, list.contains("ReportOutputServlet?rptype=21"));
		String battery = pdf(web, "rptype=21&s=2026-10-01&e=2026-12-31");
		assertTrue(battery, battery.contains("Measurement report") && battery.contains("13.1") && battery.contains("12.8"));
	}

	@Test
	public void theDischargeOfTheStringAndOfABattery() throws Exception {
		WebClient web = open();
		String events = web.get("/measurement/listDischargeMeasurement.do");
		assertTrue(events, events.contains("name=\"rptype\" value=\"23\"") && events.contains("name=\"batchId\" value=\"" + BATCH + "\""));
		String string = pdf(web, "rptype=23&objectType=string&batchId=" + BATCH + "&objectId=" + stringId
				+ "&combinedJarVoltageChk=true&stringVoltageChk=true&stringCurrentChk=false&dischargeGraphChk=true");
		assertTrue(string, string.contains("String discharge") && string.contains(STRING));
		// the report is of the string open on the page, not of another object that the request names
		Matcher m = Pattern.compile("<child><id>([^<]*)</id>").matcher(web.get("/GetChildrenSevlet?o=" + stringId));
		assertTrue(m.find());
		assertTrue(pdf(web, "rptype=23&objectType=string&batchId=" + BATCH + "&objectId=" + m.group(1)
				+ "&combinedJarVoltageChk=true&stringVoltageChk=true&stringCurrentChk=false&dischargeGraphChk=true").contains(STRING));
	}

	@Test
	public void theDischargeOfABatteryFromItsPage() throws Exception {
		WebClient web = open();
		Matcher m = Pattern.compile("<child><id>([^<]*)</id>").matcher(web.get("/GetChildrenSevlet?o=" + stringId));
		assertTrue(m.find());
		// The battery's page must link its discharge list. The href is cut after the /celltraq
		// prefix, which WebClient paths leave out.
		String view = web.get("/location/selectMode.do?select=" + m.group(1) + "&tree=1&t=5");
		Matcher link = Pattern.compile("href=\"/celltraq(/measurement/listDischargeMeasurement[^\"]*)\"").matcher(view);
		assertTrue(view, link.find());
		// 13.500 is every battery's first sample, so the wait ends once the battery discharge data
		// is stored.
		String events = waitFor("13.500", () -> web.get(link.group(1)));
		String batch = BATCH.replace("-1-", "-2-");
		// The list must carry the battery's form fields: objectType location and the level 2
		// batch.
		assertTrue(events, events.contains("name=\"objectType\" value=\"location\"") && events.contains("name=\"batchId\" value=\"" + batch + "\""));
		String battery = pdf(web, "rptype=23&objectType=location&batchId=" + batch + "&objectId=" + m.group(1)
				+ "&batteryVoltageChk=true&temperatureChk=true");
		// The battery report names the string and a battery together and runs to two pages.
		assertTrue(battery, battery.contains("Battery discharge") && battery.contains(STRING + "; Battery ") && battery.contains("Page 2 of 2"));
	}

	@Test
	public void theComparedBatteries() throws Exception {
		WebClient web = open();
		web.get("/string/listBatteries.do?page=history&f=string&o=" + stringId);
		// Two reading days joined by a colon are compared on item 30000, with an empty conductance
		// display option.
		String page = web.post("/string/compareBatteries.do", "item", "30000", "selectedDate", "2026-11-01:2026-12-01",
				"conductanceDisplayOption", "");
		assertTrue(page, page.contains("ReportOutputServlet?rptype=25"));
		String compared = pdf(web, "rptype=25&item=30000&selectedDate=2026-11-01:2026-12-01");
		// The compared report must show the first day and an Average entry.
		assertTrue(compared, compared.contains("Battery Comparison") && compared.contains("2026-11-01") && compared.contains("Average"));
	}
}
