/*
 * Test fixture that builds a fresh string of three batteries through the tester's XML interface,
 * with helpers to upload readings to it and read states back. The constructor logs the client on
 * and posts the maker's name to InsertBatterySpecServlet. It then creates the entity, the spec, a
 * site-plant-string configuration and the limits, keeping the ids from the replies. The helpers
 * build upload messages and fetch readings or children states, and waitFor polls a page because
 * stored results can appear later.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A string of three batteries that a tester configures through /ti.do (entity, site, plant,
 * string, its spec and its battery voltage limits: 14.5 and 14 high, 12.5 and 12 low), and the
 * readings that it uploads. The uploads are stored in the background, so the checks wait for them.
 */
public class TesterString {

	/**
	 * User element spliced into every upload message built here.
	 */
	static final String USER = "<user-id>00000000-0000-0000-0000-000000000000</user-id><credential/>";
	/**
	 * Drawn per instance, so two instances create objects with different names.
	 */
	final String run = UUID.randomUUID().toString().substring(0, 8);
	/**
	 * One client per instance: the constructor logs it on, and every later call here goes through
	 * it.
	 */
	final WebClient tester = new WebClient();
	final String entityId, siteId, plantId, stringId;

	TesterString() throws Exception {
		tester.logonAsAdmin();
		String maker = "Maker " + run;
		// This servlet insert names the maker that the ti specification below names as well.
		tester.post("/batteryspec/InsertBatterySpecServlet", "imn", "1", "m", maker, "bt", "1", "mn", "P" + run, "ccf", "1", "noc", "6",
				"bv", "12", "cv", "2", "bg", "1000", "bc", "100", "cg", "", "cc", "", "cu", "1");
		entityId = tag(ok("<create-entity><parent-serial-number/><serial-number>E" + run + "</serial-number><name>Region " + run
				+ "</name></create-entity>"), "reason");
		// The batteries of the configuration below are created with the spec id from this reply.
		String specId = tag(ok("<create-battery-specification><manufacturer>" + maker + "</manufacturer><model>X" + run + "</model>"
				+ "<battery-type>1</battery-type><voltage>12</voltage><reference>1200</reference></create-battery-specification>"), "reason");
		// Site, plant and string are created in one command under the entity made above, and the
		// reply carries the three new ids in their own tags.
		String reply = ok("<create-configuration><user-id>11111111-1111-1111-1111-111111111111</user-id><configuration><create-site><name>"
				+ "Site " + run + "</name><parent-id>" + entityId + "</parent-id><create-string-system><name>Plant " + run + "</name>"
				+ "<create-string><name>String " + run + "</name><num-of-batteries>3</num-of-batteries><create-batteries><battery-spec-id>"
				+ specId + "</battery-spec-id><install-date>20240101T000000</install-date></create-batteries></create-string>"
				+ "</create-string-system></create-site></configuration></create-configuration>");
		siteId = tag(reply, "site-id");
		plantId = tag(reply, "plant-id");
		stringId = tag(reply, "string-id");
		// The limits are set last because they name the string id from the configuration reply.
		ok("<set-max-parameters><user-id/><time-zone>0</time-zone><parameters><string-id>" + stringId + "</string-id><last-test-date>"
				+ "20240101T000000</last-test-date><tech-id>T1</tech-id><g-string-warning>80</g-string-warning><g-string-failure>60"
				+ "</g-string-failure><test-mode>A</test-mode><posts-per-jar>1</posts-per-jar><test-type>V</test-type><ac-ripple>0</ac-ripple>"
				+ "<dc-float-a>0</dc-float-a><dc-float-v>0</dc-float-v><reference-percent>100</reference-percent><number-of-straps>0"
				+ "</number-of-straps><alert-limit><v-limit high-alarm=\"14.5\" high-warning=\"14\" low-alarm=\"12\" low-warning=\"12.5\"/>"
				+ "</alert-limit></parameters></set-max-parameters>");
	}

	/**
	 * Sends the command through the tester interface, fails the test unless the reply reports OK,
	 * and returns the whole reply for tag to read.
	 */
	String ok(String xml) throws Exception {
		String reply = tester.ti(xml);
		assertTrue(reply, reply.contains("<value>OK</value>"));
		return reply;
	}

	/**
	 * [^<]* takes text content only, so a tag that holds child elements does not match; the first
	 * occurrence wins.
	 */
	static String tag(String reply, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(reply);
		assertTrue(reply, m.find());
		return m.group(1);
	}

	/** Waits up to 15 s for the page to show what the pattern finds. */
	static String waitFor(String pattern, Callable<String> page) throws Exception {
		Pattern p = Pattern.compile(pattern);
		String last = "";
		// The page is fetched at most 30 times, with a 500 ms sleep after each miss, about 15 s in
		// all; the assertion then prints the last page fetched.
		for (int i = 0; i < 30 && !p.matcher(last = page.call()).find(); i++)
			Thread.sleep(500);
		assertTrue(last, p.matcher(last).find());
		return last;
	}

	/** An object with its alarm state (2 alarm, 1 warning, 0 normal) among its parent's children. */
	static String state(String id, int state) {
		// The id is inserted as regex text; the name may be anything and the type any one digit,
		// and the state must equal the number given.
		return "<id>" + id + "</id><name>[^<]*</name><type>[0-9]</type><state>" + state + "</state>";
	}

	/**
	 * Fails the test, with the text as its message, when Sinks.trap returns null for that text and
	 * start time.
	 */
	static void trap(String text, long since) throws Exception {
		assertNotNull(text, Sinks.trap(text, since));
	}

	/** The battery location at the index. */
	String battery(int index) throws Exception {
		// The closing quote after the index keeps index 1 from matching 10; the pattern expects
		// the id attribute before battery-index in the same element.
		Matcher m = Pattern.compile("<battery id=\"([^\"]+)\"[^>]*battery-index=\"" + index + "\"")
				.matcher(ok("<get-string><string-id>" + stringId + "</string-id><user-id/></get-string>"));
		assertTrue(m.find());
		return m.group(1);
	}

	String readings(String objectId) throws Exception {
		// Readings of the object over all of 2024, in time zone +0.
		return ok("<get-measurement><user-id/><start-date>20240101T000000</start-date><end-date>20241231T235959</end-date><battery-id>"
				+ objectId + "</battery-id><time-zone>+0</time-zone></get-measurement>");
	}

	/** The objects below the parent with their alarm states, as the tree's pages read them. */
	String states(String parentId) throws Exception {
		return tester.get("/GetChildrenSevlet?o=" + parentId);
	}

	/** Voltages of the three batteries (the first and second with their conductance) at the date. */
	String batteryUpload(String date, String second, String third) {
		// Battery 1 sends item 30000 as 13.1 and item 30100 as 1150, battery 2 sends item 30000 as
		// second and item 30100 as 1100, and battery 3 sends only item 30000 as third; all rows
		// share the date.
		return "<upload-battery-data>" + USER + "<string-id>" + stringId + "</string-id><operating-state>1</operating-state><time-zone>0"
				+ "</time-zone><data-source>Tester</data-source><data-row>" + row(1, date, 30000, "13.1") + row(1, date, 30100, "1150")
				+ row(2, date, 30000, second) + row(2, date, 30100, "1100") + row(3, date, 30000, third) + "</data-row></upload-battery-data>";
	}

	/**
	 * Builds one row element, inserting the values as given with no escaping.
	 */
	private static String row(int battery, String date, int item, String value) {
		return "<row><battery-index>" + battery + "</battery-index><date>" + date + "</date><item-id>" + item + "</item-id><value>" + value
				+ "</value></row>";
	}

	/**
	 * A single row for the string itself, item 20000 with volts, under the operating state given
	 * by the caller.
	 */
	String stringUpload(String date, int state, String volts) {
		return "<upload-data>" + USER + "<object-id>" + stringId + "</object-id><operating-state>" + state + "</operating-state><time-zone>0"
				+ "</time-zone><data-row><row><item-id>20000</item-id><date>" + date + "</date><value>" + volts + "</value></row></data-row>"
				+ "</upload-data>";
	}
}
