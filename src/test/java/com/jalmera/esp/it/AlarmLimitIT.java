/*
 * Integration test against a running server. It builds an entity, site and plant through /ti.do
 * and the web pages, then sets limits through forms and servlets and reads them back as table
 * rows. It checks inherited versus local limits, refused contradictions, saving and deleting,
 * read-only view mode, a tester-set string's limits and alarm item texts. entityWithPlant must run
 * first in a test, because it fills entityId and plantId.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The alarm limits of an entity and of a battery plant below it (made through /ti.do and
 * the plant pages), read-only and configured with the pages' forms and servlets, and those of a string
 * that its tester set; the texts of the alarm items.
 */
public class AlarmLimitIT {

	/**
	 * An 8-character random suffix keeps serial numbers and names unique when tests run repeatedly
	 * against the same database.
	 */
	private final String run = UUID.randomUUID().toString().substring(0, 8);
	private String entityId;
	private String plantId;

	/**
	 * Requires an OK reply and returns the text of its reason element, which the create commands
	 * use to carry the new object's id.
	 */
	private static String reason(String reply) {
		Matcher m = Pattern.compile("<reason>(.*)</reason>").matcher(reply);
		// On failure the whole reply becomes the assertion message, so the server's error shows in
		// the test report.
		assertTrue(reply, reply.contains("<value>OK</value>") && m.find());
		return m.group(1);
	}

	/** An entity with a site and a plant, and admin in configure mode on the entity's limits. */
	private WebClient entityWithPlant() throws Exception {
		WebClient web = new WebClient();
		// An empty parent serial number places the new entity at the top level.
		entityId = reason(web.ti("<create-entity><parent-serial-number></parent-serial-number><serial-number>LE" + run
				+ "</serial-number><name>Limits " + run + "</name></create-entity>"));
		String siteId = reason(web.ti("<create-site><entity-serial-number>LE" + run + "</entity-serial-number><serial-number>LS" + run
				+ "</serial-number><name>Limits site " + run + "</name></create-site>"));
		// Logon happens only after the /ti.do calls, which are made without a logged-on session.
		web.logonAsAdmin();
		web.get("/system/selectMode.do?select=system&tree=1&t=0");
		// Configure mode is switched on before the site is selected and the plant form opened.
		web.get("/modecontrol/SetModeServlet?m=CONFIGURE");
		web.get("/site/selectMode.do?select=" + siteId + "&tree=1");
		web.get("/stringsystem/createStringSystem.do");
		// A test interval of 0 is posted along with empty secondary id, room and description.
		web.post("/stringsystem/insertStringSystem.do", "stringSystemName", "Limits plant", "secondaryID", "", "roomNumber", "",
				"stringSystemDescription", "", "testInterval", "0");
		// The first id among the site's children is taken as the plant, since the site has just
		// that one child.
		Matcher m = Pattern.compile("<id>([^<]*)</id>").matcher(web.get("/GetChildrenSevlet?o=" + siteId));
		assertTrue(m.find());
		plantId = m.group(1);
		web.get("/node/selectMode.do?select=" + entityId + "&tree=1");
		// The "Set a battery limit" text confirms configure mode on the entity's limits page; view
		// mode later hides it.
		assertTrue(web.get("/node/listNodeAlarmLimit.do").contains("Set a battery limit"));
		return web;
	}

	/**
	 * Posts item 31 with only the low warning and low alarm limits, leaving the high limits and
	 * reference empty; the reply page is returned for checks.
	 */
	private String setConductance(WebClient web, String objectId, String level, String lowWarning, String lowAlarm) throws Exception {
		return web.post("/alarmlimit/insertAlarmLimit.do", "objectid", objectId, "objectlevel", level, "alarmitem", "31", "alerttype", "1",
				"highalertlimit", "", "highwarninglimit", "", "lowwarninglimit", lowWarning, "lowalertlimit", lowAlarm, "referencevalue", "",
				"ratedBatteryVoltage", "0", "batteryTypeID", "0", "enabledisable", "true");
	}

	/**
	 * Cuts the row from the item's cell to the end of its row and collapses whitespace, so checks
	 * can match "<td>a</td> <td>b</td>" regardless of layout; i > 0 fails the test when the item
	 * is missing.
	 */
	private static String row(String page, String item) {
		int i = page.indexOf("<td>" + item + "</td>");
		assertTrue(page, i > 0);
		return page.substring(i, page.indexOf("</tr>", i)).replaceAll("\\s+", " ");
	}

	@Test
	public void aPlantShowsTheLimitsItInheritsAndThoseItOverrides() throws Exception {
		WebClient web = entityWithPlant();
		// The entity's limits use level 8, while the plant's below use level 4.
		setConductance(web, entityId, "8", "1200", "1000");
		assertTrue(row(web.get("/node/viewNodeAlarmLimit.do"), "Conductance").contains("<td>1200</td> <td>1000</td>"));
		web.get("/stringsystem/selectMode.do?select=" + plantId + "&tree=1");
		String plant = row(web.get("/stringsystem/viewStringSystemAlarmLimit.do"), "Conductance");
		// Before any plant limit exists, the plant shows the entity's 1200/1000 marked inherited.
		assertTrue(plant, plant.contains("<td>1200</td> <td>1000</td>") && plant.contains("<td>inherited</td>"));
		web.get("/stringsystem/listStringSystemAlarmLimit.do");
		setConductance(web, plantId, "4", "1300", "1100");
		plant = row(web.get("/stringsystem/viewStringSystemAlarmLimit.do"), "Conductance");
		// After its own insert, the plant shows 1300/1100 marked here.
		assertTrue(plant, plant.contains("<td>1300</td> <td>1100</td>") && plant.contains("<td>here</td>"));
		web.get("/modecontrol/SetModeServlet?m=VIEW");
		// In view mode, the system page must link to its limits view before that view is fetched.
		assertTrue(follow(web, web.get("/system/selectMode.do?select=system&tree=1&t=0"), "/system/viewSystemAlarmLimit.do").contains("Alarm limits of"));
		String entity = follow(web, web.get("/node/selectMode.do?select=" + entityId + "&tree=1"), "/node/viewNodeAlarmLimit.do");
		assertTrue(entity, row(entity, "Conductance").contains("<td>1200</td> <td>1000</td>") && !entity.contains("Set a battery limit"));
	}

	/** Follows the page's link to the path given. */
	private static String follow(WebClient web, String page, String path) throws Exception {
		// Links carry the /celltraq context path, while web.get takes the path without it.
		assertTrue(page, page.contains("href=\"/celltraq" + path + "\""));
		return web.get(path);
	}

	@Test
	public void aStringListsTheLimitsThatItsTesterSetInEachOperatingState() throws Exception {
		TesterString s = new TesterString();
		s.tester.get("/string/selectMode.do?select=" + s.stringId + "&tree=1");
		// Operating states 1 and 3 are expected to list the same voltage limits set by the tester.
		for (String state : new String[] { "1", "3" }) {
			String limits = row(s.tester.post("/string/viewStringAlarmLimit.do", "operatingstate", state), "Battery voltage");
			assertTrue(limits, limits.contains("<td>14.5</td> <td>14.0</td> <td>12.5</td> <td>12.0</td>") && limits.contains("<td>here</td>"));
		}
	}

	@Test
	public void limitsAreSetSavedAndClearedAndContradictionsAreRefused() throws Exception {
		WebClient web = entityWithPlant();
		setConductance(web, entityId, "8", "1200", "1000");
		web.get("/stringsystem/selectMode.do?select=" + plantId + "&tree=1");
		web.get("/stringsystem/listStringSystemAlarmLimit.do");
		// A low warning of 900 below a low alarm of 1100 is refused with the contradiction
		// message.
		assertTrue(setConductance(web, plantId, "4", "900", "1100").contains("The limits contradict"));
		String page = setConductance(web, plantId, "4", "1300", "1100");
		// The saved limit's id is read from the hidden id input in the plant's Conductance row.
		Matcher id = Pattern.compile("name=\"id\" value=\"([^\"]*)\"").matcher(row(page, "Conductance"));
		assertTrue(page, id.find());
		String limit = id.group(1);
		// The string-level form uses s-prefixed field names, here for item 20 with 56/55/50/48.
		String strings = web.post("/alarmlimit/insertSAlarmLimit.do", "sobjectid", plantId, "sobjectlevel", "4", "salarmitem", "20", "salerttype", "1",
				"shighalertlimit", "56", "shighwarninglimit", "55", "slowwarninglimit", "50", "slowalertlimit", "48", "sreferencevalue", "",
				"ratedBatteryVoltage", "0", "batteryTypeID", "0", "senabledisable", "true");
		assertTrue(strings, row(strings, "String voltage").contains("value=\"56.0\""));
		// A valid save returns the limit's id as the whole reply.
		assertEquals(limit, web.post("/alarmlimit/SaveAlarmLimitServlet", "id", limit, "enable", "Y", "alerttype", "1", "operatingstatus", "1",
				"ha", "", "hw", "", "lw", "1400", "la", "1150", "ref", "").trim());
		// The same save with low warning 1000 below low alarm 1150 returns -1, and the stored
		// 1400/1150 stays, as the next check shows.
		assertEquals("-1", web.post("/alarmlimit/SaveAlarmLimitServlet", "id", limit, "enable", "Y", "alerttype", "1", "operatingstatus", "1",
				"ha", "", "hw", "", "lw", "1000", "la", "1150", "ref", "").trim());
		assertTrue(row(web.get("/stringsystem/viewStringSystemAlarmLimit.do"), "Conductance").contains("<td>1400</td> <td>1150</td>"));
		String lower = "/alarmlimit/CheckStringAlarmLimitInStringServlet?id=20&systemobj=" + entityId + "&voltage=0&batterymodel=0&operatingstatus=1&action=";
		// Action c reports "1" while the plant's limit exists; after the delete, both actions d
		// and c report "0".
		assertEquals("1", web.get(lower + "c").trim());
		// Deleting the plant's own limit brings back the inherited entity value.
		web.get("/alarmlimit/deleteAlarmLimit.do?object=" + limit + "&level=4");
		assertTrue(row(web.get("/stringsystem/viewStringSystemAlarmLimit.do"), "Conductance").contains("<td>inherited</td>"));
		assertEquals("0", web.get(lower + "d").trim());
		assertEquals("0", web.get(lower + "c").trim());
	}

	@Test
	public void theTextsOfAnAlarmItemAreSaved() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		assertTrue(web.get("/alarmlimit/listAlarmItem.do").contains("<h2>Strap resistance</h2>"));
		// A successful update returns the item id, 43; the run suffix makes the saved text unique
		// to this run.
		assertEquals("43", web.post("/alarmlimit/UpdateAlarmItemMessageServlet", "id", "43", "ha", "Tighten the straps " + run,
				"hw", "Check the straps", "lw", "", "la", "").trim());
		assertTrue(web.get("/alarmlimit/listAlarmItem.do").contains("value=\"Tighten the straps " + run + "\""));
		// A client that has not logged on, sending all texts empty, gets -1.
		assertEquals("-1", new WebClient().post("/alarmlimit/UpdateAlarmItemMessageServlet", "id", "43", "ha", "", "hw", "", "lw", "", "la", "").trim());
	}
}
