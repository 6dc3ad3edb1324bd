/*
 * Exercises the battery specification pages through an admin session in configure mode. Each test
 * logs on with configure() and creates what it needs through add() or the inline servlet. It then
 * reads the list, JSON and detail pages to confirm each change. add() returns the new spec's id
 * and its manufacturer's id, which later posts and URLs use. Names carry the instance's run tag,
 * so they can be found among data left by earlier runs.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Battery specifications and manufacturers, added, listed, edited and deleted from the
 * specification pages, and added inline through InsertBatterySpecServlet.
 */
public class BatterySpecIT {

	/**
	 * JUnit makes a new instance for each test, so each test has its own eight-character tag.
	 */
	private final String run = UUID.randomUUID().toString().substring(0, 8);

	/**
	 * Selects the system node and switches to configure mode, then checks that the system page
	 * offers the specifications and the list page the add link; callers get the session in that
	 * mode.
	 */
	private static WebClient configure() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		web.get("/system/selectMode.do?select=system&tree=1&t=0");
		web.get("/modecontrol/SetModeServlet?m=CONFIGURE");
		assertTrue(web.get("/system/selectMode.do?select=system&tree=1&t=0").contains("Battery specifications"));
		assertTrue(web.get("/batteryspec/getBatterySepcList.do").contains("Add a specification"));
		return web;
	}

	private static String[] add(WebClient web, String maker, String model) throws Exception {
		// Posts with an empty manufacturerID and a new maker's name, then looks up the new ids
		// from the lists.
		String page = web.post("/batteryspec/addBatterySpecification.do", "manufacturerID", "", "manufacturerName", maker,
				"modelNumber", model, "batteryTypeID", "1", "ratedBatteryVoltage", "12", "ratedBatteryConductance", "1500",
				"ratedBatteryCapacity", "100", "capacityUnitID", "1", "numberOfCell", "6", "pairsOfPosts", "1",
				"cellConfigurationID", "0", "batteryGenerationID", "1");
		String list = web.get("/batteryspec/getBatterySepcList.do?jalmeraFlag=0&mfgID=");
		// The spec's id is the select= value of the link whose text is the model. The
		// manufacturer's id is the mfgId just before the maker's name in the JSON list.
		Matcher m = Pattern.compile("select=([^\"&]*)\">" + Pattern.quote(model) + "<").matcher(list);
		Matcher f = Pattern.compile("\"mfgId\":\"([^\"]*)\",\"mfg\":\"" + Pattern.quote(maker) + "\"").matcher(web.get("/batteryspec/listManufacturer.do"));
		// Both lookups must succeed, and the add reply is the failure message.
		assertTrue(page, m.find() && f.find());
		// Index 0 holds the spec's id and index 1 the manufacturer's id.
		return new String[] { m.group(1), f.group(1) };
	}

	@Test
	public void aSpecIsAddedAndListedAndOneWithoutModelIsRefused() throws Exception {
		WebClient web = configure();
		// The same form with an empty model and empty ratings must be refused with the message
		// below.
		String refused = web.post("/batteryspec/addBatterySpecification.do", "manufacturerID", "", "manufacturerName", "Maker A " + run,
				"modelNumber", "", "batteryTypeID", "1", "ratedBatteryVoltage", "12", "ratedBatteryConductance", "", "ratedBatteryCapacity", "",
				"capacityUnitID", "1", "numberOfCell", "", "pairsOfPosts", "", "cellConfigurationID", "0", "batteryGenerationID", "1");
		assertTrue(refused, refused.contains("A specification needs a model that no other specification of its manufacturer has."));
		String[] ids = add(web, "Maker B " + run, "M-" + run);
		// Listing by battery type 1 and the new manufacturer must return the spec's id and model.
		String json = web.get("/batteryspec/listBatterySepc.do?batteryTypeID=1&mfgID=" + ids[1]);
		assertTrue(json, json.contains("\"specId\":\"" + ids[0] + "\"") && json.contains("\"model\":\"M-" + run + "\""));
		assertEquals("{\"mfgIDInUse\":\"false\"}", web.get("/batteryspec/checkManufacturer.do?manufacturerID=" + ids[1]));
	}

	@Test
	public void aSpecIsAddedInline() throws Exception {
		WebClient web = configure();
		String reply = web.post("/batteryspec/InsertBatterySpecServlet", "imn", "1", "m", "Maker C " + run, "bt", "1", "mn", "I-" + run,
				"ccf", "0", "noc", "6", "bv", "12", "cv", "2", "bg", "1000", "cg", "", "bc", "50", "cc", "", "cu", "1");
		// The reply is a semicolon list: a new id, the maker, the model and VRLA for bt 1.
		assertTrue(reply, reply.matches("[^;]+;Maker C " + run + ";I-" + run + ";VRLA"));
		// A fresh client that never logged on gets error1 for the same post.
		assertEquals("error1", new WebClient().post("/batteryspec/InsertBatterySpecServlet", "imn", "1", "m", "Maker D " + run, "bt", "1", "mn", "J-" + run,
				"ccf", "0", "noc", "6", "bv", "12", "cv", "2", "bg", "1000", "cg", "", "bc", "50", "cc", "", "cu", "1").trim());
	}

	@Test
	public void aSpecIsEdited() throws Exception {
		WebClient web = configure();
		String[] ids = add(web, "Maker D " + run, "E-" + run);
		assertTrue(web.get("/batteryspec/detailBatterySpecification.do?select=" + ids[0]).contains("value=\"E-" + run + "\""));
		// Keeps the manufacturer by its id with an empty name, and changes the model, type,
		// voltage, capacity, cells, posts and conductance; the old conductance, 1500, is sent
		// along with the new 1800.
		web.post("/batteryspec/updateBatterySpecification.do", "batterySpecID", ids[0], "jalmeraFlag", "0", "oldratedBatteryConductance", "1500",
				"reCalculateAlert", "0", "manufacturerID", ids[1], "manufacturerName", "", "modelNumber", "F-" + run, "batteryTypeID", "2",
				"ratedBatteryVoltage", "6", "ratedBatteryConductance", "1800", "ratedBatteryCapacity", "200", "capacityUnitID", "1",
				"numberOfCell", "3", "pairsOfPosts", "2", "cellConfigurationID", "0");
		String detail = web.get("/batteryspec/detailBatterySpecification.do?select=" + ids[0]);
		// The detail must show the new model and the new conductance.
		assertTrue(detail, detail.contains("value=\"F-" + run + "\"") && detail.contains("value=\"1800\""));
	}

	@Test
	public void aSpecIsDeletedAndAManufacturerWithItsSpecs() throws Exception {
		WebClient web = configure();
		String[] spec = add(web, "Maker E " + run, "G-" + run);
		String[] other = add(web, "Maker F " + run, "H-" + run);
		web.post("/batteryspec/deleteBatterySpec.do", "batterySpecID", spec[0]);
		String list = web.get("/batteryspec/getBatterySepcList.do?jalmeraFlag=0&mfgID=");
		// Deleting one spec removes it from the list while the other maker's spec stays.
		assertFalse(list.contains("G-" + run));
		assertTrue(list.contains("H-" + run));
		String[] used = add(web, "Maker G " + run, "U-" + run);
		// A site, plant and string of two batteries are built on the U spec so that the spec is
		// installed.
		assertTrue(web.ti("<create-site><entity-serial-number></entity-serial-number><serial-number>BS" + run + "</serial-number><name>Spec site "
				+ run + "</name></create-site>").contains("<value>OK</value>"));
		assertTrue(web.ti("<create-string-system><name>Plant</name><site-serial-number>BS" + run + "</site-serial-number></create-string-system>")
				.contains("<value>OK</value>"));
		assertTrue(web.ti("<create-string><site-serial-number>BS" + run + "</site-serial-number><string-system-name>Plant</string-system-name>"
				+ "<name>Used</name><number-of-batteries>2</number-of-batteries><enclosure-type>1</enclosure-type><create-batteries><battery-spec-id>"
				+ used[0] + "</battery-spec-id><install-date>20240101</install-date></create-batteries></create-string>").contains("<value>OK</value>"));
		// Once batteries use the spec, the detail reports installed: true and its delete is
		// refused.
		assertTrue(web.get("/batteryspec/detailBatterySpecification.do?select=" + used[0]).contains("installed: true"));
		assertTrue(web.post("/batteryspec/deleteBatterySpec.do", "batterySpecID", used[0]).contains("Batteries of this specification exist"));
		// Deleting maker F must also drop its spec H from the list.
		web.get("/batteryspec/deleteManufacturer.do?manufacturerID=" + other[1]);
		assertFalse(web.get("/batteryspec/listManufacturer.do").contains("Maker F " + run));
		assertFalse(web.get("/batteryspec/getBatterySepcList.do?jalmeraFlag=0&mfgID=").contains("H-" + run));
	}
}
