/*
 * Drives the mobile JSON interface against data that configure sets up once: a region, a battery
 * spec, a site with one plant and a three-battery string, voltage limits, battery and string
 * readings, and a discharge event with its curve. configure then waits until the alarm appears,
 * and the tests only read what it created. Every request goes through get, which stores the last
 * HTTP code in the shared status field, so a test must check status right after the call it
 * concerns. Every created name carries RUN, so filtering by it matches this run's objects alone.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The phone app's calls to /mobile, on a string of three batteries that a tester configures
 * through /ti.do, with readings, an alarm and a discharge event posted there.
 */
public class MobileIT {

	/**
	 * First eight characters of a random UUID, appended to every created name and serial number so
	 * repeated runs against one server do not collide; filtering by it, as in name=RUN, finds
	 * exactly this run's site.
	 */
	private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
	private static final String ADMIN = "11111111-1111-1111-1111-111111111111";
	/**
	 * Sender block spliced into the upload requests where a user id and credential go.
	 */
	private static final String USER = "<user-id>00000000-0000-0000-0000-000000000000</user-id><credential/>";
	private static final String MAKER = "Maker " + RUN;
	private static final String BATCH = "M" + RUN;
	/**
	 * Set by configure from the replies and read by every test, so all tests fail if setup did not
	 * finish.
	 */
	private static String entityId, siteId, plantId, stringId;
	/**
	 * HTTP code of the most recent get call; each call overwrites it.
	 */
	private static int status;

	@BeforeClass
	public static void configure() throws Exception {
		WebClient tester = new WebClient();
		tester.logonAsAdmin();
		// The spec posted through the servlet form has MAKER as manufacturer, which is why
		// theLookups finds MAKER in listManufacturer.
		tester.post("/batteryspec/InsertBatterySpecServlet", "imn", "1", "m", MAKER, "bt", "1", "mn", "P" + RUN, "ccf", "1", "noc", "6",
				"bv", "12", "cv", "2", "bg", "1000", "bc", "100", "cg", "", "cc", "", "cu", "1");
		// The new entity's id comes back in the reply's reason element.
		entityId = tag(tester.ti("<create-entity><parent-serial-number/><serial-number>E" + RUN + "</serial-number><name>Region " + RUN
				+ "</name></create-entity>"), "reason");
		String specId = tag(tester.ti("<create-battery-specification><manufacturer>" + MAKER + "</manufacturer><model>X" + RUN
				+ "</model><battery-type>1</battery-type><voltage>12</voltage><reference>1200</reference></create-battery-specification>"),
				"reason");
		// One request creates the site, plant, string and its three batteries under the entity,
		// all using specId; the reply carries the three ids read below.
		String reply = tester.ti("<create-configuration><user-id>" + ADMIN + "</user-id><configuration><create-site><name>Site " + RUN
				+ "</name><parent-id>" + entityId + "</parent-id><create-string-system><name>Plant " + RUN + "</name><create-string><name>String "
				+ RUN + "</name><num-of-batteries>3</num-of-batteries><create-batteries><battery-spec-id>" + specId + "</battery-spec-id>"
				+ "<install-date>20240101T000000</install-date></create-batteries></create-string></create-string-system></create-site>"
				+ "</configuration></create-configuration>");
		siteId = tag(reply, "site-id");
		plantId = tag(reply, "plant-id");
		stringId = tag(reply, "string-id");
		// Alarm band 12 to 14.5 and warning band 12.5 to 14. Of the item 30000 readings uploaded
		// next, 13.1 and 13.0 lie inside the warning band, while battery 2's 15.2 exceeds 14.5, so
		// battery 2 should raise an alarm and no reading a warning.
		tester.ti("<set-max-parameters><user-id/><time-zone>0</time-zone><parameters><string-id>" + stringId + "</string-id><last-test-date>"
				+ "20240101T000000</last-test-date><tech-id>T1</tech-id><g-string-warning>80</g-string-warning><g-string-failure>60"
				+ "</g-string-failure><test-mode>A</test-mode><posts-per-jar>1</posts-per-jar><test-type>V</test-type><ac-ripple>0</ac-ripple>"
				+ "<dc-float-a>0</dc-float-a><dc-float-v>0</dc-float-v><reference-percent>100</reference-percent><number-of-straps>0"
				+ "</number-of-straps><alert-limit><v-limit high-alarm=\"14.5\" high-warning=\"14\" low-alarm=\"12\" low-warning=\"12.5\"/>"
				+ "</alert-limit></parameters></set-max-parameters>");
		// All readings share this timestamp; the history test finds 54.2 in the range that
		// contains it and nothing in the following year.
		String date = "20240301T100000";
		// Batteries 1 and 2 get readings under items 30000 and 30100, battery 3 only under 30000;
		// latest_measurements later shows battery 2's 15.2 and 1100.
		tester.ti("<upload-battery-data>" + USER + "<string-id>" + stringId + "</string-id><operating-state>1</operating-state><time-zone>0"
				+ "</time-zone><data-source>Tester</data-source><data-row>" + row(1, date, 30000, "13.1") + row(1, date, 30100, "1150")
				+ row(2, date, 30000, "15.2") + row(2, date, 30100, "1100") + row(3, date, 30000, "13.0") + "</data-row></upload-battery-data>");
		// A single reading on the string itself, under item 20000, which is then the only
		// string-level item in use.
		tester.ti("<upload-data>" + USER + "<object-id>" + stringId + "</object-id><operating-state>1</operating-state><time-zone>0</time-zone>"
				+ "<data-row><row><item-id>20000</item-id><date>" + date + "</date><value>54.2</value></row></data-row></upload-data>");
		// Event for batch BATCH-1-01 with three samples; the curve upload below fills those three
		// samples.
		tester.ti("<add-discharge-event>" + USER + "<string-id>" + stringId + "</string-id><batch-id>" + BATCH + "-1-01</batch-id><data-level>1"
				+ "</data-level><number-of-samples>3</number-of-samples><start-date-time>20240304T090000</start-date-time><end-date-time>"
				+ "20240304T093000</end-date-time><time-zone>0</time-zone></add-discharge-event>");
		// Samples at offsets 0, 600 and 1200; index 1 holds 52.5, the value the curve test looks
		// for.
		tester.ti("<upload-string-discharge-data><user-id/><batch-id>" + BATCH + "-1-01</batch-id><string-id>" + stringId + "</string-id>"
				+ "<item-id>20000</item-id><first-index>0</first-index><number-of-samples>3</number-of-samples><value-list>54.0,52.5,50.1"
				+ "</value-list><time-list>0,600,1200</time-list></upload-string-discharge-data>");
		// the uploads are stored in the background
		for (int i = 0; i < 30 && !get("data/alerts/" + stringId + "/alarm").contains("Battery voltage"); i++)
			Thread.sleep(500);
	}

	/**
	 * Builds one row of an upload-battery-data request: battery position, timestamp, item id and
	 * value.
	 */
	private static String row(int battery, String date, int item, String value) {
		return "<row><battery-index>" + battery + "</battery-index><date>" + date + "</date><item-id>" + item + "</item-id><value>" + value
				+ "</value></row>";
	}

	/**
	 * Returns the text of the first element called name; the pattern stops at the first '<', so
	 * only plain text content is read, and a missing element fails with the whole reply as
	 * message.
	 */
	private static String tag(String reply, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(reply);
		assertTrue(reply, m.find());
		return m.group(1);
	}

	/** Calls the interface as the app does: the user's id and password in headers, JSON accepted. */
	private static String get(String path, String... headers) throws Exception {
		// Only spaces are escaped, since paths such as the siteName search carry names with
		// spaces; other characters pass as given.
		HttpURLConnection c = (HttpURLConnection) new URL(WebClient.BASE + "/mobile/" + path.replace(" ", "%20")).openConnection();
		c.setRequestProperty("Accept", "application/json, text/plain;q=0.9");
		// With no headers given, the admin's id, password and timezone 0 are sent; headers passed
		// in replace this set entirely, which is how the login and wrong-password calls send their
		// own.
		if (headers.length == 0)
			headers = new String[] { "userId", ADMIN, "password", "admin", "timezone", "0" };
		// headers alternate name and value, so they must come in pairs.
		for (int i = 0; i < headers.length; i += 2)
			c.setRequestProperty(headers[i], headers[i + 1]);
		status = c.getResponseCode();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Codes of 400 and above carry their body in the error stream, which may be null, hence
		// the null check in the loop; an absent body gives an empty string.
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
			byte[] b = new byte[8192];
			for (int n; in != null && (n = in.read(b)) > 0;)
				out.write(b, 0, n);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void loginAnswersTheUserAndRefusesAWrongPassword() throws Exception {
		// Login takes username and password headers and answers with the user's id.
		assertTrue(get("system/login", "username", "admin", "password", "admin").contains("\"userID\":\"" + ADMIN + "\""));
		get("system/login", "username", "admin", "password", "wrong");
		assertEquals(401, status);
		get("hierarchy/sites/total?name=" + RUN, "userId", ADMIN, "password", "wrong");
		assertEquals(401, status);
		get("data/latest_measurements/" + stringId, "userId", ADMIN, "password", "wrong", "timezone", "0");
		assertEquals(401, status);
	}

	@Test
	public void theHierarchyBySitesChildrenDescendantsAndSearch() throws Exception {
		// Exactly one site has RUN in its name; the unfiltered count may include other runs'
		// sites, so only a lower bound is checked.
		assertEquals("1", get("hierarchy/sites/total?name=" + RUN));
		assertTrue(Integer.parseInt(get("hierarchy/sites/total")) >= 1);
		assertEquals(200, status);
		assertTrue(get("hierarchy/sites/0/10?name=" + RUN).contains("\"id\":\"" + siteId + "\""));
		assertTrue(get("hierarchy/children?parentId=" + entityId).contains("\"name\":\"Site " + RUN + "\""));
		// children reaches the entity's site, while childrens reaches the string two levels
		// further down.
		assertTrue(get("hierarchy/childrens?parentId=" + entityId).contains("\"name\":\"String " + RUN + "\""));
		// Searching by site name answers the entity above that site.
		assertTrue(get("hierarchy/search?siteName=Site " + RUN).contains("\"id\":\"" + entityId + "\""));
	}

	@Test
	public void theDetailsOfTheObjectsAndTheLatestReadings() throws Exception {
		assertTrue(get("hierarchy/sites/" + siteId).contains("\"entityName\":\"Region " + RUN + "\""));
		assertTrue(get("hierarchy/plants/" + plantId).contains("\"name\":\"Plant " + RUN + "\""));
		String string = get("hierarchy/strings/" + stringId);
		assertTrue(string, string.contains("\"manufacturer\":\"" + MAKER + "\"") && string.contains("\"numberOfBatteries\":3"));
		assertTrue(get("hierarchy/batteries?stringId=" + stringId).contains("\"parentId\":\"" + stringId + "\""));
		// Relies on id, parentId and name appearing in that order with an empty parentId in the
		// simplebatteries list; it captures the id of the battery named 3, which the next call
		// fetches.
		Matcher third = Pattern.compile("\"id\":\"([^\"]+)\",\"parentId\":\"\",\"name\":\"3\"").matcher(get("hierarchy/simplebatteries?stringId="
				+ stringId));
		assertTrue(third.find());
		assertTrue(get("hierarchy/batteries/" + third.group(1)).contains("\"parentId\":\"" + stringId + "\""));
		String latest = get("data/latest_measurements/" + stringId);
		// 15.200 is battery 2's reading 15.2 shown with three decimals; 1100 is its other reading.
		assertTrue(latest, latest.contains("15.200") && latest.contains("1100"));
	}

	@Test
	public void theHistoryOfAnItemAndTheItemsInUse() throws Exception {
		String history = get("data/measurements/" + stringId + "/20000/2024-01-01/2024-12-31");
		assertTrue(history, history.contains("\"value\":54.2"));
		// The following year holds no readings, so the answer is an empty JSON array.
		assertEquals("[]", get("data/measurements/" + stringId + "/20000/2025-01-01/2025-12-31"));
		assertTrue(get("system/measurement_items?level=battery").contains("\"id\":30000"));
		// Only item 20000 was uploaded for the string, so the list holds just that item.
		assertEquals("[{\"id\":20000,\"name\":\"String voltage\"}]", get("data/measurement_items?objectId=" + stringId + "&level=string"));
	}

	@Test
	public void theAlertsOfAnObjectOneAlertAndTheTotals() throws Exception {
		String alarms = get("data/alerts/" + stringId + "/alarm");
		// The first alarm's id is reused below to fetch that alarm alone.
		Matcher id = Pattern.compile("\"alarmId\":\"([^\"]+)\"").matcher(alarms);
		assertTrue(alarms, id.find() && alarms.contains("\"batteryNumber\":\"2\""));
		// No reading fell into a warning band, so the warning list is empty.
		assertEquals("[]", get("data/alerts/" + stringId + "/warning"));
		assertTrue(get("data/alerts/" + id.group(1)).contains("\"stringName\":\"String " + RUN + "\""));
		// The total counts alarms from all runs, so only a lower bound is checked.
		assertTrue(Integer.parseInt(get("data/total/alarm")) >= 1);
	}

	@Test
	public void theDischargeEventsAndTheirCurves() throws Exception {
		String batch = "\"batchId\":\"" + BATCH + "-1-01\"";
		assertTrue(get("data/string_discharge_events/" + stringId).contains(batch));
		assertTrue(get("data/discharge_event/" + stringId + "/1").contains(batch));
		assertTrue(get("data/recent_discharge_events").contains(batch));
		// These three calls must stay in order: the count is 1 before the new events are listed
		// and 0 after, so listing them marks them as no longer new.
		assertEquals("1", get("data/new_discharge_events/count/" + entityId));
		assertTrue(get("data/new_discharge_events/" + entityId + "/1").contains(batch));
		assertEquals("0", get("data/new_discharge_events/count/" + entityId));
		// Discharged strings are looked up by the batch prefix BATCH, not by the full BATCH-1-01
		// id.
		assertTrue(get("hierarchy/discharged_strings/" + BATCH).contains("\"id\":\"" + stringId + "\""));
		String curve = get("data/discharge_measurements/" + stringId + "/" + BATCH + "/20000");
		assertTrue(curve, curve.contains("\"index\":1,\"value\":52.5"));
	}

	@Test
	public void theLookups() throws Exception {
		// Relies on manufacturerId directly preceding manufacturerName; the captured id is passed
		// to listSpecs below.
		Matcher maker = Pattern.compile("\"manufacturerId\":\"([^\"]+)\",\"manufacturerName\":\"" + MAKER + "\"").matcher(
				get("hierarchy/listManufacturer"));
		assertTrue(maker.find());
		// the app is offered the factory's specs alone
		assertTrue(get("hierarchy/listSpecs/0").contains("\"manufacturerName\":\"ACME\""));
		// Although specId was created under MAKER, that manufacturer's id lists no specs here.
		assertEquals("[]", get("hierarchy/listSpecs/" + maker.group(1)));
		assertTrue(get("hierarchy/listBatteryType").contains("\"batteryTypeName\":\"VRLA\""));
		// The string's batteries use specId, so its configuration names MAKER as manufacturer.
		assertTrue(get("hierarchy/stringconfig/" + stringId).contains("\"batteryManufacturer\":\"" + MAKER + "\""));
	}
}
