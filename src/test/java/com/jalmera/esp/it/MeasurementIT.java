/*
 * Builds one data set for all tests in a class-level setup. It holds a region, site and plant; a
 * four-battery string with three days of battery readings, string voltages and a discharge; a
 * plant voltage; and a one-battery string where data gets deleted. Every setup reply must be OK,
 * and the ids it returns go into static fields that the tests read. Each test opens its own admin
 * session and selects a string in the tree. The chart URLs carry no object id, so they draw for
 * whatever that session last opened. The setup ends by polling pages until the stored values
 * appear.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The measurement pages and charts, on a string of four batteries whose readings of three
 * days, string voltages and a discharge a tester uploads through /ti.do. The uploads are stored in
 * the background, so the set-up waits for them. A chart is checked to come back as an image; that
 * it shows the readings was seen by hand.
 */
public class MeasurementIT {

	private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
	private static final String USER = "<user-id>00000000-0000-0000-0000-000000000000</user-id><credential/>";
	/**
	 * Each row holds a reading time, the battery voltage given to every battery, and the string
	 * voltage. The last row is the latest reading that the pages show.
	 */
	private static final String[][] DAYS = { { "20261101T100000", "13.1", "54.2" }, { "20261115T100000", "13.0", "53.9" },
			{ "20261201T100000", "12.8", "53.1" } };
	private static WebClient tester = new WebClient();
	/**
	 * Set by uploadReadings and read by the tests. otherId is the one-battery string whose latest
	 * reading one test deletes.
	 */
	private static String siteId, plantId, stringId, otherId;

	@BeforeClass
	public static void uploadReadings() throws Exception {
		reason(tester.ti("<create-entity><parent-serial-number></parent-serial-number><serial-number>E" + RUN
				+ "</serial-number><name>Region " + RUN + "</name></create-entity>"));
		siteId = reason(tester.ti("<create-site><entity-serial-number>E" + RUN + "</entity-serial-number><serial-number>S" + RUN
				+ "</serial-number><name>Site " + RUN + "</name></create-site>"));
		plantId = reason(tester.ti("<create-string-system><site-serial-number>S" + RUN + "</site-serial-number><name>Plant " + RUN
				+ "</name></create-string-system>"));
		stringId = testerString("Readings " + RUN, 4);
		otherId = testerString("Deleting " + RUN, 1);
		for (String[] day : DAYS) {
			StringBuilder rows = new StringBuilder();
			// The second item falls by 10 per battery index, giving 1190, 1180, 1170 and 1160 for
			// batteries 1 to 4.
			for (int b = 1; b <= 4; b++)
				rows.append(row(b, day[0], 30000, day[1])).append(row(b, day[0], 30100, Integer.toString(1200 - 10 * b)));
			reason(tester.ti(batteries(stringId, rows.toString())));
			// The one-battery string gets the same voltages, so once its latest reading is
			// deleted, the middle day's 13.0 remains.
			reason(tester.ti(batteries(otherId, row(1, day[0], 30000, day[1]))));
			reason(tester.ti("<upload-data>" + USER + "<object-id>" + stringId + "</object-id><operating-state>1</operating-state><time-zone>0"
					+ "</time-zone><data-row><row><item-id>20000</item-id><date>" + day[0] + "</date><value>" + day[2] + "</value></row>"
					+ "</data-row></upload-data>"));
		}
		// A single plant voltage, taken between the first and second reading days, is stored on
		// the plant itself.
		reason(tester.ti("<upload-data>" + USER + "<object-id>" + plantId + "</object-id><operating-state>1</operating-state><time-zone>0"
				+ "</time-zone><data-row><row><item-id>10000</item-id><date>20261120T100000</date><value>108.4</value></row></data-row>"
				+ "</upload-data>"));
		// The batch id ends in -1-01. The battery discharge data below reuses it with -1- swapped
		// for -2-.
		String batch = "D" + RUN + "-1-01";
		reason(tester.ti("<add-discharge-event>" + USER + "<string-id>" + stringId + "</string-id><batch-id>" + batch + "</batch-id>"
				+ "<data-level>1</data-level><number-of-samples>3</number-of-samples><start-date-time>20261210T090000</start-date-time>"
				+ "<end-date-time>20261210T093000</end-date-time><time-zone>0</time-zone></add-discharge-event>"));
		reason(tester.ti("<upload-string-discharge-data><user-id/><batch-id>" + batch + "</batch-id><string-id>" + stringId + "</string-id>"
				+ "<item-id>20000</item-id><first-index>1</first-index><number-of-samples>3</number-of-samples><value-list>54.0,52.5,50.1"
				+ "</value-list><time-list>0,600,1200</time-list></upload-string-discharge-data>"));
		// Each battery gets three samples, with the last digits built from its index. Battery 2
		// gets 13.5, 13.2 and 12.7.
		for (int b = 1; b <= 4; b++)
			reason(tester.ti("<upload-battery-discharge-data><user-id/><batch-id>" + batch.replace("-1-", "-2-") + "</batch-id><string-id>"
					+ stringId + "</string-id><battery-index>" + b + "</battery-index><item-id>30000</item-id><first-index>1</first-index>"
					+ "<number-of-samples>3</number-of-samples><value-list>13.5,13." + b + ",12." + (5 + b) + "</value-list>"
					+ "<time-list>0,600,1200</time-list></upload-battery-discharge-data>"));
		// The later event is added first, so a page that opens on the latest must pick it by date.
		// Only that event gets string samples.
		for (String day : new String[] { "12", "11" })
			reason(tester.ti("<add-discharge-event>" + USER + "<string-id>" + otherId + "</string-id><batch-id>O" + RUN + "-1-" + day
					+ "</batch-id><data-level>1</data-level><number-of-samples>3</number-of-samples><start-date-time>202612" + day
					+ "T090000</start-date-time><end-date-time>202612" + day + "T093000</end-date-time><time-zone>0</time-zone></add-discharge-event>"));
		reason(tester.ti("<upload-string-discharge-data><user-id/><batch-id>O" + RUN + "-1-12</batch-id><string-id>" + otherId + "</string-id>"
				+ "<item-id>20000</item-id><first-index>1</first-index><number-of-samples>3</number-of-samples><value-list>48.0,47.3,46.6"
				+ "</value-list><time-list>0,600,1200</time-list></upload-string-discharge-data>"));
		// Waits on each kind of upload before any test runs, in a logged-on session: the string's
		// latest table, its string voltage list and the plant list.
		WebClient web = open(stringId);
		waitFor("12.800", () -> web.get("/string/listBatteries.do?page=latest&f=string&o=" + stringId));
		waitFor("54.2", () -> web.get("/measurement/listMeasurement.do?f=string&o=" + stringId + "&on=S&sd=2026-10-01&ed=2026-12-31&id1=20000&id2="));
		waitFor("108.40", () -> web.get("/measurement/listMeasurement.do?f=stringsystem&o=" + plantId + "&on=P&sd=2026-10-01&ed=2026-12-31&id1=10000&id2="));
		WebClient other = open(otherId);
		waitFor("12.800", () -> other.get("/string/listBatteries.do?page=latest&f=string&o=" + otherId));
	}

	/**
	 * Fails unless the reply reports OK. It then returns the text from the first reason tag to the
	 * last one, which on create calls is the new object's id.
	 */
	private static String reason(String reply) {
		assertTrue(reply, reply.contains("<value>OK</value>"));
		return find("<reason>(.*)</reason>", reply);
	}

	/**
	 * Returns the first group of the first match. When there is none, it fails the test and shows
	 * both the regex and the text.
	 */
	private static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(regex + " in " + text, m.find());
		return m.group(1);
	}

	/**
	 * Creates a string of n batteries of one fixed specification in this run's site and plant, and
	 * returns its id.
	 */
	private static String testerString(String name, int n) throws Exception {
		return reason(tester.ti("<create-string><site-serial-number>S" + RUN + "</site-serial-number><string-system-name>Plant " + RUN
				+ "</string-system-name><name>" + name + "</name><number-of-batteries>" + n + "</number-of-batteries><enclosure-type>1"
				+ "</enclosure-type><battery-type>1</battery-type><create-batteries><battery-spec-id>5C1E0000-0000-0000-0000-000000000101"
				+ "</battery-spec-id><install-date>20240101</install-date></create-batteries></create-string>"));
	}

	private static String batteries(String id, String rows) {
		return "<upload-battery-data>" + USER + "<string-id>" + id + "</string-id><operating-state>1</operating-state><time-zone>0</time-zone>"
				+ "<data-source>Tester</data-source><data-row>" + rows + "</data-row></upload-battery-data>";
	}

	private static String row(int battery, String date, int item, String value) {
		return "<row><battery-index>" + battery + "</battery-index><date>" + date + "</date><item-id>" + item + "</item-id><value>" + value
				+ "</value></row>";
	}

	/**
	 * Calls page until its text contains the wanted text, at most 40 times and 500 ms apart (about
	 * 20 s). It returns the last page, or fails showing it.
	 */
	private static String waitFor(String text, Callable<String> page) throws Exception {
		String last = "";
		for (int i = 0; i < 40 && !(last = page.call()).contains(text); i++)
			Thread.sleep(500);
		assertTrue(last, last.contains(text));
		return last;
	}

	/** Logs on and clicks the string in the tree (the view mode). */
	private static WebClient open(String id) throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		web.get("/string/selectMode.do?select=" + id + "&tree=1");
		return web;
	}

	/**
	 * Only status 200 and a body over 5000 characters are checked, not what the picture shows.
	 */
	private static void assertImage(WebClient web, String path) throws Exception {
		String image = web.get(path);
		assertEquals(path, 200, web.status);
		assertTrue(path + " gave " + image.length(), image.length() > 5000);
	}

	/** A chart asked for wider than the servlets draw comes back at their widest, 2000 pixels. */
	private static void assertWidest(WebClient web, String path) throws Exception {
		assertEquals(path, 2000, ImageIO.read(new ByteArrayInputStream(web.getBytes(path))).getWidth());
	}

	/**
	 * Returns the value of the first option whose label starts with the given day.
	 */
	private static String optionOf(String page, String day) {
		return find("<option value=\"([^\"]*)\"[^>]*>" + day, page);
	}

	@Test
	public void theBatteryTableLatestAndByDateAndTheDeletionOfTheLatestMeasurement() throws Exception {
		WebClient web = open(stringId);
		String latest = web.get("/string/listBatteries.do?page=latest&f=string&o=" + stringId);
		// The latest table shows the last day's 12.800 and 1160, the second-item value that
		// battery 4 got (1200 - 10 × 4).
		assertTrue(latest, latest.contains("latest readings") && latest.contains("<td>12.800(13.1)</td>") && latest.contains("<td>1160(1160.0)</td>")
				&& latest.contains("2026-12-01 10:00:00"));
		String history = web.get("/string/listBatteries.do?page=history&f=string&o=" + stringId);
		assertTrue(history, history.contains("2026-11-15 10:00:00"));
		// Choosing the first day's option limits the table to that day: battery 1's 1190 and its
		// voltage 13.100 appear, without the latest 12.800.
		String first = web.post("/string/listBatteries.do?page=history", "dateRange", optionOf(history, "2026-11-01"), "item", "", "item2", "");
		assertTrue(first, first.contains("<td>13.100") && first.contains("<td>1190") && !first.contains("<td>12.800"));
		waitFor("108.40", () -> web.get("/measurement/listMeasurement.do?f=stringsystem&o=" + plantId + "&on=P&sd=2026-10-01&ed=2026-12-31&id1=10000&id2="));
		WebClient other = open(otherId);
		// The request carries no string id, so it deletes in the string that this session
		// selected, the one-battery string.
		other.get("/string/viewBatteryInString.do?action=delete");
		latest = other.get("/string/listBatteries.do?page=latest&f=string&o=" + otherId);
		// The middle day's 13.000 is now the latest, and the last day is gone.
		assertTrue(latest, latest.contains("<td>13.000") && !latest.contains("2026-12-01"));
	}

	@Test
	public void comparesTheBatteriesAcrossChosenDates() throws Exception {
		WebClient web = open(stringId);
		web.get("/string/listBatteries.do?page=history&f=string&o=" + stringId);
		// The selected dates are two reading days joined by a colon, and the page lists each day's
		// battery voltage.
		String page = web.post("/string/compareBatteries.do", "item", "30000", "selectedDate", "2026-11-01:2026-12-01", "conductanceDisplayOption",
				"t-comp");
		assertTrue(page, page.contains("2026-11-01 Battery voltage 13.1") && page.contains("2026-12-01 Battery voltage 12.8"));
	}

	@Test
	public void theMeasurementListsOfAPlantAStringAndABatteryWithTheirCharts() throws Exception {
		WebClient web = open(stringId);
		String plant = web.get("/measurement/listMeasurement.do?f=stringsystem&o=" + plantId + "&on=Plant&sd=2026-10-01&ed=2026-12-31&id1=10000&id2=");
		assertTrue(plant, plant.contains("Battery plant voltage") && plant.contains("108.40"));
		assertImage(web, "/measurement/GetMeasurementBarServlet?w=800&h=400");
		// The range starts after the first day, so the first string voltage 54.200 is left out and
		// the next two are shown.
		String list = web.get("/measurement/listMeasurement.do?f=string&o=" + stringId + "&on=String&sd=2026-11-10&ed=2026-12-31&id1=20000&id2=");
		assertTrue(list, list.contains("53.900") && list.contains("53.100") && !list.contains("54.200"));
		assertImage(web, "/measurement/GetMeasurementLineServlet?w=800&h=400");
		assertImage(web, "/measurement/GetMeasurementBarServlet?w=800&h=400");
		assertWidest(web, "/measurement/GetMeasurementLineServlet?w=3000&h=400");
		assertWidest(web, "/measurement/GetMeasurementBarServlet?w=3000&h=400");
		// The same list comes back when the id2 parameter is left out altogether.
		list = web.get("/measurement/listMeasurement.do?f=string&o=" + stringId + "&on=String&sd=2026-11-10&ed=2026-12-31&id1=20000");
		assertTrue(list, list.contains("53.900") && list.contains("53.100"));
		// Battery 2 is looked up by name among the string's children. Its page must link a
		// measurement list for that battery, and the link's &amp; is undone before the request.
		String battery = find("<id>([^<]*)</id><name>Battery 2</name>", web.get("/GetChildrenSevlet?o=" + stringId));
		String page = web.get("/location/selectMode.do?select=" + battery + "&tree=1&t=5");
		list = web.get(find("href=\"/celltraq(/measurement/listMeasurement.do[^\"]*)\">Measurement list", page).replace("&amp;", "&"));
		assertTrue(list, list.contains("Measurements of Battery 2") && list.contains("rptype=21"));
		// Listing both items for battery 2 shows its 1180 (1200 - 10 × 2) beside the first day's
		// 13.100.
		list = web.get("/measurement/listMeasurement.do?f=location&o=" + battery + "&on=Battery&sd=2026-10-01&ed=2026-12-31&id1=30000&id2=30100");
		assertTrue(list, list.contains("1180") && list.contains("13.100"));
		assertImage(web, "/measurement/GetMeasurementLineServlet?w=800&h=400");
	}

	@Test
	public void theLineAndBarChartsOfTheStringsBatteries() throws Exception {
		WebClient web = open(stringId);
		web.get("/string/listBatteries.do?page=history&f=string&o=" + stringId);
		assertEquals("0", web.get("/string/SetGraphAxisServlet?id=30000&id2=").trim());
		// Posting the item makes the history page link the line chart that is fetched next.
		assertTrue(web.post("/string/listBatteries.do?page=history", "item", "30000", "item2", "").contains("GetStringBatteryLineServlet"));
		assertImage(web, "/measurement/GetStringBatteryLineServlet?width=800&height=400");
		assertImage(web, "/measurement/GetStringBatteryBarServlet?width=800&height=400");
		assertWidest(web, "/measurement/GetStringBatteryLineServlet?width=3000&height=400");
		assertWidest(web, "/measurement/GetStringBatteryBarServlet?width=3000&height=400");
	}

	@Test
	public void theTrendChartsOverTheDatesOfTheItem() throws Exception {
		WebClient web = open(stringId);
		web.get("/string/listBatteries.do?page=history&f=string&o=" + stringId);
		web.post("/string/listBatteries.do?page=history", "item", "30000", "item2", "");
		// The dates come newest first, each led by a colon. substring(1) drops the leading colon
		// before they are passed as datelist.
		String dates = web.get("/string/ListDateServlet?id=" + stringId + "&item=30000");
		assertEquals(":2026-12-01:2026-11-15:2026-11-01", dates);
		for (String chart : new String[] { "TrendChartServlet", "TrendChartByDateServlet", "TrendChartByAverageServlet" })
			assertImage(web, "/measurement/" + chart + "?id=" + stringId + "&width=800&height=450&datelist=" + dates.substring(1));
		for (String chart : new String[] { "TrendChartServlet", "TrendChartByDateServlet" })
			assertWidest(web, "/measurement/" + chart + "?id=" + stringId + "&width=3000&height=450&datelist=" + dates.substring(1));
	}

	@Test
	public void theDischargeOverviewItsEventsAndTheirCurves() throws Exception {
		WebClient web = open(stringId);
		// The overview and the graph page name the string's one discharge day. The event list
		// shows its 09:00 start and the middle sample, 52.500.
		assertTrue(web.get("/string/overviewDischarge.do").contains("Latest discharge: 2026-12-10"));
		assertTrue(web.get("/string/graph.do?o=" + stringId + "&i=20000").contains("value=\"2026-12-10\""));
		String events = web.get("/measurement/listDischargeMeasurement.do");
		assertTrue(events, events.contains("2026-12-10 09:00:00") && events.contains("52.500") && events.contains("GetStringDischargeChart"));
		assertImage(web, "/measurement/GetDischargeMeasurementLineServlet?w=800&h=400");
		assertImage(web, "/measurement/GetStringDischargeChart?w=800&h=400");
		assertWidest(web, "/measurement/GetStringDischargeChart?w=3000&h=400");
		assertImage(web, "/chart/ChartGeneratorServlet?type=5");
		// another string's discharge page, by its overview's link, opens on its own latest event (of two)
		web.get("/string/selectMode.do?select=" + otherId + "&tree=1");
		String link = find("href=\"\\.\\./(measurement/listDischargeMeasurement\\.do[^\"]*)\"", web.get("/string/overviewDischarge.do"));
		events = web.get("/" + link.replace("&amp;", "&"));
		assertTrue(events, events.contains("2026-12-12 09:00:00") && events.contains("47.300") && !events.contains("52.500"));
	}

	@Test
	public void theSiteViewsBatteryChart() throws Exception {
		WebClient web = open(stringId);
		web.get("/site/selectMode.do?select=" + siteId + "&tree=1");
		// The form names the plant, string and item, and the page it returns links the compare
		// chart that is then drawn for the site.
		String page = web.post("/site/viewSite.do", "action", "x", "stringSystemID", plantId, "stringID", stringId, "cellID", "30000");
		assertTrue(page, page.contains("GetCompareBatteryServlet"));
		assertImage(web, "/measurement/GetCompareBatteryServlet?type=bar&item=30000&source=site&width=600&height=300&title=3");
		assertWidest(web, "/measurement/GetCompareBatteryServlet?type=bar&item=30000&source=site&width=3000&height=300&title=3");
		// No readings of item 40000 are uploaded here, and the chart must then answer with an
		// empty body.
		assertFalse(web.get("/measurement/GetCompareBatteryServlet?type=bar&item=40000").length() > 0);
	}
}
