package com.jalmera.esp.it;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Readings that a tester or device posts to /ti.do (P4, P5, R12, R13, P9), on a string of three
 * batteries whose voltage limits the tester sets. The uploads are stored in the background, so the
 * checks wait for them; the traps reach the trap receiver (stubs/snmptrap).
 */
public class ReadingsUploadIT {

	private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
	private static final String USER = "<user-id>00000000-0000-0000-0000-000000000000</user-id><credential/>";
	private static WebClient tester;
	private static String plantId, stringId;

	@BeforeClass
	public static void configure() throws Exception {
		tester = new WebClient();
		tester.logonAsAdmin();
		String maker = "Maker " + RUN;
		tester.post("/batteryspec/InsertBatterySpecServlet", "imn", "1", "m", maker, "bt", "1", "mn", "P" + RUN, "ccf", "1", "noc", "6",
				"bv", "12", "cv", "2", "bg", "1000", "bc", "100", "cg", "", "cc", "", "cu", "1");
		String entityId = tag(ok("<create-entity><parent-serial-number/><serial-number>E" + RUN + "</serial-number><name>Region " + RUN
				+ "</name></create-entity>"), "reason");
		String specId = tag(ok("<create-battery-specification><manufacturer>" + maker + "</manufacturer><model>X" + RUN + "</model>"
				+ "<battery-type>1</battery-type><voltage>12</voltage><reference>1200</reference></create-battery-specification>"), "reason");
		String reply = ok("<create-configuration><user-id>11111111-1111-1111-1111-111111111111</user-id><configuration><create-site><name>Site " + RUN + "</name><parent-id>" + entityId
				+ "</parent-id><create-string-system><name>Plant " + RUN + "</name><create-string><name>String " + RUN + "</name>"
				+ "<num-of-batteries>3</num-of-batteries><create-batteries><battery-spec-id>" + specId + "</battery-spec-id><install-date>"
				+ "20240101T000000</install-date></create-batteries></create-string></create-string-system></create-site></configuration>"
				+ "</create-configuration>");
		plantId = tag(reply, "plant-id");
		stringId = tag(reply, "string-id");
		ok("<set-max-parameters><user-id/><time-zone>0</time-zone><parameters><string-id>" + stringId + "</string-id><last-test-date>"
				+ "20240101T000000</last-test-date><tech-id>T1</tech-id><g-string-warning>80</g-string-warning><g-string-failure>60"
				+ "</g-string-failure><test-mode>A</test-mode><posts-per-jar>1</posts-per-jar><test-type>V</test-type><ac-ripple>0</ac-ripple>"
				+ "<dc-float-a>0</dc-float-a><dc-float-v>0</dc-float-v><reference-percent>100</reference-percent><number-of-straps>0"
				+ "</number-of-straps><alert-limit><v-limit high-alarm=\"14.5\" high-warning=\"14\" low-alarm=\"12\" low-warning=\"12.5\"/>"
				+ "</alert-limit></parameters></set-max-parameters>");
	}

	private static String ok(String xml) throws Exception {
		String reply = tester.ti(xml);
		assertTrue(reply, reply.contains("<value>OK</value>"));
		return reply;
	}

	private static String tag(String reply, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(reply);
		assertTrue(reply, m.find());
		return m.group(1);
	}

	/** Waits up to 15 s for the upload task to store what the check looks for (a pattern). */
	private static String waitFor(String pattern, Callable<String> page) throws Exception {
		Pattern p = Pattern.compile(pattern);
		String last = "";
		for (int i = 0; i < 30 && !p.matcher(last = page.call()).find(); i++)
			Thread.sleep(500);
		assertTrue(last, p.matcher(last).find());
		return last;
	}

	private static String state(String id, int state) {
		return "<id>" + id + "</id><name>[^<]*</name><type>[0-9]</type><state>" + state + "</state>";
	}

	private static String battery(int index) throws Exception {
		Matcher m = Pattern.compile("<battery id=\"([^\"]+)\"[^>]*battery-index=\"" + index + "\"")
				.matcher(ok("<get-string><string-id>" + stringId + "</string-id><user-id/></get-string>"));
		assertTrue(m.find());
		return m.group(1);
	}

	private static String readings(String objectId) throws Exception {
		return ok("<get-measurement><user-id/><start-date>20240101T000000</start-date><end-date>20241231T235959</end-date><battery-id>"
				+ objectId + "</battery-id><time-zone>+0</time-zone></get-measurement>");
	}

	/** The objects below the parent with their alarm states, as the tree's pages read them. */
	private static String states(String parentId) throws Exception {
		return tester.get("/GetChildrenSevlet?o=" + parentId);
	}

	private static String batteryUpload(String date, String second, String third) {
		return "<upload-battery-data>" + USER + "<string-id>" + stringId + "</string-id><operating-state>1</operating-state><time-zone>0"
				+ "</time-zone><data-source>Tester</data-source><data-row>" + row(1, date, 30000, "13.1") + row(1, date, 30100, "1150")
				+ row(2, date, 30000, second) + row(2, date, 30100, "1100") + row(3, date, 30000, third) + "</data-row></upload-battery-data>";
	}

	private static void trap(String text, long since) throws Exception {
		assertNotNull(text, Sinks.trap(text, since));
	}

	private static String row(int battery, String date, int item, String value) {
		return "<row><battery-index>" + battery + "</battery-index><date>" + date + "</date><item-id>" + item + "</item-id><value>" + value
				+ "</value></row>";
	}

	private static String stringUpload(String date, int state, String volts) {
		return "<upload-data>" + USER + "<object-id>" + stringId + "</object-id><operating-state>" + state + "</operating-state><time-zone>0"
				+ "</time-zone><data-row><row><item-id>20000</item-id><date>" + date + "</date><value>" + volts + "</value></row></data-row>"
				+ "</upload-data>";
	}

	@Test
	public void p4BatteryReadingsAreStoredAndAReadingBeyondItsLimitRaisesAndClearsTheAlarm() throws Exception {
		String second = battery(2);
		long since = System.currentTimeMillis();
		ok(batteryUpload("20240301T100000", "15.2", "13.0"));
		String stored = waitFor("<value>15.2</value>", () -> readings(second));
		assertTrue(stored, stored.contains("<item-id>30100</item-id><value>1100.0</value>"));
		waitFor(state(second, 2), () -> states(stringId));
		trap("High Alarm: site Site " + RUN + ", battery plant Plant " + RUN, since);
		ok(batteryUpload("20240301T120000", "13.2", "13.0"));
		waitFor(state(second, 0), () -> states(stringId));
		trap("Clear Alert - High Alarm on Site " + RUN, since);
		String missing = tester.ti(batteryUpload("20240301T130000", "13.2", "13.0").replace("<data-source>Tester</data-source>", ""));
		assertTrue(missing, missing.contains("<value>ERROR</value><reason>NO_DATA_SOURCE</reason>"));
	}

	@Test
	public void p5StringReadingsAreStoredAndThreeUploadsWithoutVoltageRaiseTheVtcAlarm() throws Exception {
		long since = System.currentTimeMillis();
		ok(stringUpload("20240302T100000", 1, "54.2"));
		ok(stringUpload("20240302T101000", 2, "56.5"));
		waitFor("<value>56.5</value>", () -> readings(stringId));
		for (int i = 1; i <= 3; i++)
			ok(stringUpload("20240302T11000" + i, 1, ""));
		waitFor(state(stringId, 1), () -> states(plantId));
		trap("Charge started: site Site " + RUN, since);
		trap("Bad VTC: site Site " + RUN, since);
	}

	@Test
	public void r12AnEmptyFirstReadingRaisesTheInitialReadingAlarm() throws Exception {
		String third = battery(3);
		long since = System.currentTimeMillis();
		ok(batteryUpload("20240303T100000", "13.1", ""));
		waitFor(state(third, 1), () -> states(stringId));
		trap("Initial reading: site Site " + RUN, since);
	}

	@Test
	public void p9DischargeEventAndCurvesUnderItsBatchId() throws Exception {
		String batch = "D" + RUN + "-1-01";
		String event = "<add-discharge-event>" + USER + "<string-id>" + stringId + "</string-id><batch-id>" + batch + "</batch-id><data-level>1"
				+ "</data-level><number-of-samples>3</number-of-samples><start-date-time>20240304T090000</start-date-time><end-date-time>"
				+ "20240304T093000</end-date-time><time-zone>0</time-zone></add-discharge-event>";
		long since = System.currentTimeMillis();
		ok(event);
		trap("A discharge event just started on Site " + RUN, since);
		String twice = tester.ti(event);
		assertTrue(twice, twice.contains("<value>ERROR</value><reason>DUPLICATED BATCH-ID</reason>"));
		ok("<upload-string-discharge-data><user-id/><batch-id>" + batch + "</batch-id><string-id>" + stringId + "</string-id><item-id>20000"
				+ "</item-id><first-index>0</first-index><number-of-samples>3</number-of-samples><value-list>54.0,52.5,50.1</value-list>"
				+ "<time-list>0,600,1200</time-list></upload-string-discharge-data>");
		ok("<upload-battery-discharge-data><user-id/><batch-id>" + batch.replace("-1-", "-2-") + "</batch-id><string-id>" + stringId
				+ "</string-id><battery-index>2</battery-index><item-id>30000</item-id><first-index>0</first-index><number-of-samples>3"
				+ "</number-of-samples><value-list>13.5,13.1,12.6</value-list><time-list>0,600,1200</time-list>"
				+ "</upload-battery-discharge-data>");
	}
}
