/*
 * Builds, once for the class, a manufacturer on the spec page, an entity "E"+RUN, a site "S"+RUN
 * under it, a spec for model "X"+RUN, and through create-configuration a plant and a four-battery
 * string. It keeps the ids read from the replies. Each test then sends XML requests to /ti.do and
 * reads replies with the ok, tag and reason helpers, and some also read the web pages. The tests
 * share the same site, plant and string, and several add to or change them, so checks such as the
 * jar count allow for objects that other tests add.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The handheld tester's requests to /ti.do, on an entity, a site,
 * a plant and a string that the tester configures, with a manufacturer made on the spec page.
 */
public class HandheldTesterIT {

	private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
	/**
	 * The admin's user id; the admin logon must return it.
	 */
	private static final String ADMIN = "11111111-1111-1111-1111-111111111111";
	private static final String MAKER = "Maker " + RUN;
	private static final String SITE = "Site " + RUN;
	private static final String PLANT = "Plant " + RUN;
	private static final String STRING = "String " + RUN;
	private static WebClient tester;
	/**
	 * Ids read in configure from the create and configuration replies.
	 */
	private static String entityId, specId, siteId, plantId, stringId;

	@BeforeClass
	public static void configure() throws Exception {
		tester = new WebClient();
		tester.logonAsAdmin();
		// Made on the spec page first, so the maker exists for the /ti.do spec and the lists
		// below.
		String page = tester.post("/batteryspec/InsertBatterySpecServlet", "imn", "1", "m", MAKER, "bt", "1", "mn", "P" + RUN,
				"ccf", "1", "noc", "6", "bv", "12", "cv", "2", "bg", "1000", "bc", "100", "cg", "", "cc", "", "cu", "1");
		// The page lists specs as ";"-separated fields; battery type 1 shows as VRLA.
		assertTrue(page, page.contains(";" + MAKER + ";P" + RUN + ";VRLA"));
		// The entity must exist before the site, which names it by serial number, and before the
		// configuration, which names it by id.
		entityId = reason(ok("<create-entity><parent-serial-number/><serial-number>E" + RUN + "</serial-number><name>Region " + RUN
				+ "</name></create-entity>"));
		reason(ok("<create-site><entity-serial-number>E" + RUN + "</entity-serial-number><serial-number>S" + RUN + "</serial-number><name>"
				+ SITE + "</name></create-site>"));
		specId = reason(ok(spec(MAKER, "X" + RUN, 1)));
		String reply = ok(configuration(STRING));
		// The configuration names the same site as the one just made under the same entity.
		// browseAndSearch checks that the id returned here is the one found by serial number
		// "S"+RUN.
		siteId = tag(reply, "site-id");
		plantId = tag(reply, "plant-id");
		stringId = tag(reply, "string-id");
	}

	private static String spec(String maker, String model, int type) {
		return "<create-battery-specification><manufacturer>" + maker + "</manufacturer><model>" + model + "</model><battery-type>" + type
				+ "</battery-type><voltage>12</voltage><reference>1200</reference></create-battery-specification>";
	}

	/**
	 * Nested create-configuration request naming SITE under entityId, with plant PLANT and a
	 * four-battery string of specId; used again in configurationAndSpecification to check the
	 * duplicate refusal.
	 */
	private static String configuration(String string) {
		return "<create-configuration><user-id>" + ADMIN + "</user-id><configuration><create-site><name>" + SITE + "</name><parent-id>"
				+ entityId + "</parent-id><create-string-system><name>" + PLANT + "</name><create-string><name>" + string
				+ "</name><num-of-batteries>4</num-of-batteries><create-batteries><battery-spec-id>" + specId
				+ "</battery-spec-id><install-date>20240101T000000</install-date></create-batteries></create-string>"
				+ "</create-string-system></create-site></configuration></create-configuration>";
	}

	/**
	 * Fails with the whole reply as its message unless it holds an OK value.
	 */
	private static String ok(String xml) throws Exception {
		String reply = tester.ti(xml);
		assertTrue(reply, reply.contains("<value>OK</value>"));
		return reply;
	}

	/**
	 * Returns the text of the first element with that name; [^<]* means the element must hold
	 * plain text, not child elements.
	 */
	private static String tag(String reply, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(reply);
		assertTrue(reply, m.find());
		return m.group(1);
	}

	private static String reason(String reply) {
		return tag(reply, "reason");
	}

	@Test
	public void logonAndAccess() throws Exception {
		String logon = ok("<user-login><user-number>admin</user-number><password>admin</password></user-login>");
		assertEquals(ADMIN, tag(logon, "user-id"));
		assertEquals("Administrator", tag(logon, "user-name"));
		String wrong = tester.ti("<user-login><user-number>admin</user-number><password>wrong</password></user-login>");
		assertTrue(wrong, wrong.contains("<value>ERROR</value><reason>common.logon.fail</reason>"));
		// The admin's access list on the site.
		assertEquals("MASRC", tag(ok("<check-access><user-id>" + ADMIN + "</user-id><credential/><object-id>" + siteId
				+ "</object-id></check-access>"), "access-list"));
	}

	@Test
	public void browseAndSearch() throws Exception {
		assertTrue(ok("<get-entities><user-id>" + ADMIN + "</user-id></get-entities>").contains("name=\"Region " + RUN + "\""));
		assertTrue(ok("<get-sites><user-id>" + ADMIN + "</user-id></get-sites>").contains("<name>" + SITE + "</name>"));
		assertTrue(ok("<string-system><user-id/><credential/><site-id>" + siteId + "</site-id></string-system>").contains(PLANT));
		String children = ok("<child-objects><object-id>" + plantId + "</object-id><user-id>" + ADMIN + "</user-id></child-objects>");
		// Type 4 marks the string in the plant's children, shown with its full access list and
		// four batteries.
		assertTrue(children, children.contains("<name>" + STRING + "</name><type>4</type><access-list>MASRC</access-list>"
				+ "<number-of-batteries>4</number-of-batteries>"));
		String string = ok("<get-string><string-id>" + stringId + "</string-id><user-id/></get-string>");
		assertTrue(string, string.contains("battery-index=\"4\"") && string.contains("<battery-type>1</battery-type>"));
		// Finds the string by site, plant and string names alone.
		assertEquals(stringId, tag(ok("<find-string><user-id>" + ADMIN + "</user-id><site>" + SITE + "</site><plant>" + PLANT + "</plant><string>" + STRING
				+ "</string></find-string>"), "string-id"));
		// A search by RUN alone matches part of the string name.
		assertTrue(ok("<string-search><string-name>" + RUN + "</string-name><user-id/><number-of-batteries>4</number-of-batteries>"
				+ "</string-search>").contains("<customer-id>" + entityId + "</customer-id>"));
		// The top object ids come as one comma list, entity then site then plant.
		assertEquals(entityId + "," + siteId + "," + plantId, tag(ok("<check-site><string-name>" + STRING + "</string-name></check-site>"),
				"top-object-id"));
		assertEquals(PLANT, tag(ok("<find-object><object-id>" + stringId + "</object-id></find-object>"), "parent-name"));
		assertEquals("S" + RUN, tag(ok("<get-object-serial-numbers><object-id>" + stringId + "</object-id></get-object-serial-numbers>"),
				"site-serial-number"));
		assertEquals(siteId, reason(ok("<get-site-id-by-serial-number><serial-number>S" + RUN + "</serial-number>"
				+ "</get-site-id-by-serial-number>")));
		assertTrue(ok("<get-full-configuration><user-id/></get-full-configuration>").contains("name=\"" + STRING + "\""));
		// The reference read for the string matches the 1200 given when the spec was made.
		assertEquals("1200", reason(ok("<check-string-reference><user-id/><string-id>" + stringId + "</string-id></check-string-reference>")));
		String unknown = tester.ti("<find-object><object-id>no-such-id</object-id></find-object>");
		assertTrue(unknown, unknown.contains("<value>ERROR</value>"));
	}

	@Test
	public void maxParametersComeBackInTheTestersTimeZone() throws Exception {
		// Stored in zone -6 at 12:00 local, i.e. 18:00 GMT.
		ok("<set-max-parameters><user-id/><time-zone>-6</time-zone><parameters><string-id>" + stringId + "</string-id>"
				+ "<last-test-date>20240315T120000</last-test-date><tech-id>T" + RUN + "</tech-id><g-string-warning>80</g-string-warning>"
				+ "<g-string-failure>60</g-string-failure><test-mode>A</test-mode><posts-per-jar>1</posts-per-jar><test-type>G</test-type>"
				+ "<ac-ripple>0.1</ac-ripple><dc-float-a>0.5</dc-float-a><dc-float-v>54.2</dc-float-v><reference-percent>100</reference-percent>"
				+ "<number-of-straps>1</number-of-straps><alert-limit><g-limit high-alarm=\"-9999\" high-warning=\"-9999\" low-alarm=\"60\""
				+ " low-warning=\"80\" ref-value=\"1000\"/></alert-limit></parameters></set-max-parameters>");
		// Read back in zone -5: 18:00 GMT less 5 hours gives 13:00.
		String back = ok("<get-max-parameters><string-id>" + stringId + "</string-id><time-zone>-5</time-zone></get-max-parameters>");
		assertEquals("T" + RUN, tag(back, "tech-id"));
		assertEquals("2024-03-15 13:00:00", tag(back, "last-test-date"));
		assertTrue(back, back.contains("<g-limit high-alarm=\"-9999\" high-warning=\"-9999\" low-alarm=\"60\" low-warning=\"80\""
				+ " ref-value=\"1000\" />"));
		// a one-character zone counts as GMT
		assertEquals("2024-03-15 18:00:00", tag(ok("<get-max-parameters><string-id>" + stringId + "</string-id><time-zone>5</time-zone>"
				+ "</get-max-parameters>"), "last-test-date"));
		// An unknown string id is refused with "no parameter".
		assertTrue(tester.ti("<get-max-parameters><string-id>no-such-" + RUN + "</string-id><time-zone>-5</time-zone></get-max-parameters>")
				.contains("<value>ERROR</value><reason>no parameter</reason>"));
	}

	@Test
	public void replaceBattery() throws Exception {
		String string = "<get-string><string-id>" + stringId + "</string-id><user-id/></get-string>";
		// Captures the battery element id and the battery-id of the battery at index 3.
		Pattern third = Pattern.compile("<battery id=\"([^\"]+)\" name=\"[^\"]*\" battery-id=\"([^\"]+)\" battery-index=\"3\"");
		Matcher before = third.matcher(ok(string));
		assertTrue(before.find());
		// Replaces battery 3; move target 0 sends the old one to the recycled list checked below.
		ok("<replace-battery><user-id>" + ADMIN + "</user-id><credential/><string-id>" + stringId + "</string-id><battery-number>3"
				+ "</battery-number><replace-date>20240315T120000</replace-date><move-old-battery-to>0</move-old-battery-to></replace-battery>");
		Matcher after = third.matcher(ok(string));
		assertTrue(after.find());
		// The position keeps its element id, but a new battery-id means a new battery sits there.
		assertNotEquals(before.group(2), after.group(2));
		// Events are listed by the position's id; they must show both the recycling and the new
		// install.
		String events = tester.get("/event/listEvent.do?f=location&o=" + after.group(1));
		assertTrue(events, events.contains("Location battery Recycled") && events.contains("Location battery 3 was installed after removal"));
		String bin = tester.post("/battery/viewEditRecycledBatteries.do", "comboxValue", SITE + "/" + PLANT + "/" + STRING);
		// The recycled list shows the string, position 3 and the maker.
		assertTrue(bin, Pattern.compile("<td>" + STRING + "</td>\\s*<td>3</td><td>" + MAKER + "</td>").matcher(bin).find());
		// Battery 9 is outside the four-battery string and is refused.
		String wrong = tester.ti("<replace-battery><user-id/><credential/><string-id>" + stringId + "</string-id><battery-number>9"
				+ "</battery-number><replace-date>20240315T120000</replace-date><move-old-battery-to>1</move-old-battery-to></replace-battery>");
		assertTrue(wrong, wrong.contains("<value>ERROR</value><reason>location.error.invalid.id</reason>"));
	}

	@Test
	public void configurationAndSpecification() throws Exception {
		// Sending the setup configuration again is refused because the string already exists.
		assertTrue(tester.ti(configuration(STRING)).contains("<value>ERROR</value><reason>Duplicated string in database</reason>"));
		// These replies carry codes, not ids: 1 for an unknown maker, 2 for a known maker with
		// battery type 99.
		assertEquals("1", reason(ok(spec("No maker " + RUN, "Y" + RUN, 1))));
		assertEquals("2", reason(ok(spec(MAKER, "Y" + RUN, 99))));
	}

	@Test
	public void lookups() throws Exception {
		ok("<get-time-zone><user-id/></get-time-zone>");
		assertTrue(ok("<get-manufacturer-list><user-id/></get-manufacturer-list>").contains("<manufacturer>" + MAKER + "</manufacturer>"));
		assertTrue(ok("<get-model-list><user-id>" + ADMIN + "</user-id><manufacturer>" + MAKER + "</manufacturer></get-model-list>")
				.contains("<model battery-type-id=\"1\" voltage=\"12\" conductance=\"1200\">X" + RUN + "</model>"));
		assertTrue(ok("<get-battery-type-list><user-id/></get-battery-type-list>").contains("<battery-type>VRLA</battery-type>"));
		assertEquals(specId, tag(ok("<get-battery-spec-id><user-id>" + ADMIN + "</user-id><manufacturer>" + MAKER + "</manufacturer><model>X"
				+ RUN + "</model></get-battery-spec-id>"), "battery-spec-id"));
		assertTrue(ok("<get-battery-spec/>").contains("<id>" + specId + "</id><model>X" + RUN + "</model>"));
		assertEquals(MAKER, tag(ok("<get-spec><spec-id>" + specId + "</spec-id></get-spec>"), "manufacturer-name"));
		// Not checked with ok alone, since the reply must also carry a credential element.
		String updated = tester.ti("<update-spec><spec-id>" + specId + "</spec-id><reference>1250</reference></update-spec>");
		assertTrue(updated, updated.contains("<value>OK</value>") && updated.contains("<credential>"));
		String conductance = "<has-conductance-measurement><user-id/><string-id>" + stringId + "</string-id></has-conductance-measurement>";
		// 0 before the upload, 1 once the conductance reading (item 30100) is stored.
		assertEquals("0", reason(ok(conductance)));
		ok("<upload-battery-data><credential/><string-id>" + stringId + "</string-id><user-id>" + ADMIN + "</user-id><data-type>normal"
				+ "</data-type><time-zone>-6</time-zone><data-source>Tester</data-source><serial-number>SN1</serial-number><part-number>PN1"
				+ "</part-number><tech-id>T001</tech-id><operating-state>1</operating-state><data-row><row><battery-index>1</battery-index>"
				+ "<date>20240315T143000</date><item-id>30100</item-id><value>1250</value><temperature>25</temperature></row></data-row>"
				+ "</upload-battery-data>");
		// Polls up to 30 seconds, for as long as the answer stays 0.
		for (int i = 0; i < 60 && reason(ok(conductance)).equals("0"); i++)
			Thread.sleep(500);
		assertEquals("1", reason(ok(conductance)));
		String jars = ok("<get-jar-summary><id>" + siteId + "</id><time-zone>-6</time-zone></get-jar-summary>");
		// At least four, not exactly four, since createAndUpdate and stringFromCtu may add
		// batteries to this site first.
		assertTrue(jars, Integer.parseInt(tag(jars, "number-of-jars")) >= 4);
		assertEquals("2024-03-15 14:30:00", tag(jars, "measurement-start-date"));
		// The first battery of the string, which the upload with battery index 1 went to.
		Matcher battery = Pattern.compile("<battery id=\"([^\"]+)\"").matcher(ok("<get-string><string-id>" + stringId + "</string-id>"
				+ "<user-id/></get-string>"));
		assertTrue(battery.find());
		String readings = ok("<get-measurement><user-id/><start-date>20240101T000000</start-date><end-date>20240331T235959</end-date><battery-id>" + battery.group(1)
				+ "</battery-id><time-zone>-6</time-zone></get-measurement>");
		// The uploaded 1250 comes back as 1250.0, at the same 14:30 because it is read in the zone
		// it was sent in.
		assertTrue(readings, readings.contains("<item-id>30100</item-id><value>1250.0</value><measure-date>2024-03-15 14:30:00</measure-date>"));
	}

	@Test
	public void dataSources() throws Exception {
		// %s takes the IP address, so create and update differ only in it.
		String fields = "<site-serial-number>S" + RUN + "</site-serial-number><ip-address>%s</ip-address><default-gateway>10.0.0.1"
				+ "</default-gateway><subnet-mask>255.255.255.0</subnet-mask><email-server>localhost</email-server><port-number>25</port-number>"
				+ "<string-system-name>" + PLANT + "</string-system-name><vtc-interval>60</vtc-interval><vt-interval>60</vt-interval>"
				+ "<g-interval>1440</g-interval><rf-channel>11</rf-channel><pan-id>7</pan-id>";
		String get = "<get-data-source><site-serial-number>S" + RUN + "</site-serial-number><plant-name>" + PLANT + "</plant-name></get-data-source>";
		ok("<create-source><mac-address>M" + RUN + "</mac-address>" + String.format(fields, "10.0.0.5")
				+ "<daylight-saving-time>1</daylight-saving-time></create-source>");
		assertEquals("10.0.0.5", tag(ok(get), "ip-address"));
		// Keeps the same mac, so only the IP changes; the source stays tied to the site.
		ok("<update-source><mac-address>M" + RUN + "</mac-address><updated-mac-address>M" + RUN + "</updated-mac-address>"
				+ String.format(fields, "10.0.0.6") + "</update-source>");
		String updated = ok(get);
		assertEquals("10.0.0.6", tag(updated, "ip-address"));
		assertEquals(siteId, tag(updated, "site-id"));
	}

	@Test
	public void createAndUpdate() throws Exception {
		// A second plant under the site by serial number; its id comes back in the reason.
		String plant = reason(ok("<create-string-system><name>Second " + RUN + "</name><site-serial-number>S" + RUN + "</site-serial-number>"
				+ "</create-string-system>"));
		String string = reason(ok("<create-string><site-serial-number>S" + RUN + "</site-serial-number><string-system-name>Second " + RUN
				+ "</string-system-name><name>Auto " + RUN + "</name><number-of-batteries>2</number-of-batteries><enclosure-type>1</enclosure-type>"
				+ "<create-batteries><battery-spec-id>" + specId + "</battery-spec-id><install-date>20240101</install-date></create-batteries>"
				+ "</create-string>"));
		// Grows the string from 2 to 3 batteries and renames it in the same request.
		ok("<update-string><id>" + string + "</id><num-of-batteries>3</num-of-batteries><enclosure-type>1</enclosure-type><update-batteries>"
				+ "<battery-spec-id>" + specId + "</battery-spec-id><install-cell-configuration>1</install-cell-configuration><install-date>"
				+ "2024-02-01</install-date></update-batteries><updated-name>Renamed " + RUN + "</updated-name></update-string>");
		// The plant is named by site serial and name with an empty id, and renamed to Standby.
		ok("<update-string-system><site-serial-number>S" + RUN + "</site-serial-number><name>Second " + RUN + "</name><string-system-id/>"
				+ "<updated-name>Standby " + RUN + "</updated-name></update-string-system>");
		// Only an OK reply is checked for these updates.
		ok("<update-site><serial-number>S" + RUN + "</serial-number><city>Austin</city></update-site>");
		ok("<update-entity><serial-number>E" + RUN + "</serial-number><description>east</description></update-entity>");
		String children = ok("<child-objects><object-id>" + siteId + "</object-id><user-id/></child-objects>");
		assertTrue(children, children.contains("<id>" + plant + "</id><name>Standby " + RUN + "</name>"));
		String renamed = ok("<get-string><string-id>" + string + "</string-id><user-id/></get-string>");
		assertTrue(renamed, renamed.contains("name=\"Renamed " + RUN + "\"") && renamed.contains("battery-index=\"3\""));
		// Names a plant that doesn't exist under the site; update-string-system takes the plant
		// name in a name element, hence the replace.
		String unknown = "<site-serial-number>S" + RUN + "</site-serial-number><string-system-name>None " + RUN + "</string-system-name>";
		for (String xml : new String[] { "<create-string>" + unknown + "</create-string>", "<update-string><id/><string-system-id/>" + unknown
				+ "</update-string>", "<update-string-system>" + unknown.replace("string-system-name", "name") + "<string-system-id/></update-string-system>" })
			assertTrue(xml, tester.ti(xml).contains("<value>ERROR</value><reason>String system does not exist!</reason>"));
		// An unknown site serial number is refused.
		assertTrue(tester.ti("<update-site><serial-number>no-such-" + RUN + "</serial-number></update-site>")
				.contains("<value>ERROR</value><reason>Site does not exist!</reason>"));
	}

	@Test
	public void stringFromCtu() throws Exception {
		// %s takes the model; the string is made by maker and model name rather than spec id.
		String ctu = "<create-string-from-ctu><string-system-id>" + plantId + "</string-system-id><name>Ctu " + RUN + "</name>"
				+ "<number-of-batteries>2</number-of-batteries><manufacturer>" + MAKER + "</manufacturer><model>%s</model>"
				+ "<install-date>20240101T000000</install-date></create-string-from-ctu>";
		String string = reason(ok(String.format(ctu, "X" + RUN)));
		String batteries = ok("<get-string><string-id>" + string + "</string-id><user-id/></get-string>");
		// Exactly two batteries, as asked, so there is no index 3.
		assertTrue(batteries, batteries.contains("battery-index=\"2\"") && !batteries.contains("battery-index=\"3\""));
		// The name is changed so it can't clash with the string made above; an unknown model gives
		// SPEC_NOT_EXISTS inside an OK reply.
		assertEquals("SPEC_NOT_EXISTS", reason(ok(String.format(ctu.replace("Ctu", "Other"), "No model"))));
	}

	@Test
	public void dischargeStartAndStop() throws Exception {
		// The start time is written with dashes and colons and the stop time in compact form; both
		// are accepted.
		ok("<discharge-start-event><string-system-id>" + plantId + "</string-system-id><event-time>2024-03-15T10:00:00</event-time>"
				+ "</discharge-start-event>");
		ok("<discharge-stop-event><string-system-id>" + plantId + "</string-system-id><event-time>20240315T110000</event-time>"
				+ "</discharge-stop-event>");
		// An unreadable time gets a plain text reply starting "ERROR: " rather than an XML one.
		assertTrue(tester.ti("<discharge-stop-event><string-system-id>" + plantId + "</string-system-id><event-time>soon</event-time>"
				+ "</discharge-stop-event>").startsWith("ERROR: "));
	}
}
