/*
 * Integration tests for the string pages, each driven through a WebClient against the running
 * application. createPlant makes one entity, site and plant through the tester's XML interface and
 * keeps the plant id. Each test then creates its own string there with testerString, logs on with
 * open in VIEW or CONFIGURE mode, and selects the string with click, so later page requests act on
 * that string. Several steps must run in a set order, because a request relies on what the one
 * before it selected, previewed or posted on the same client.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs on strings, in a battery plant that a tester creates through /ti.do. The
 * plant pages are not needed: each job starts from a string that the tester creates too,
 * opened from the tree. The battery specs are the lookup rows of 02-data.sql.
 */
public class StringIT {

	/**
	 * The first eight characters of a random UUID, added to every name and serial number this
	 * class creates, so objects made by one run have names distinct from those of other runs.
	 */
	private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
	/**
	 * The plant name that testerString passes as string-system-name, so each string it makes is
	 * created in the plant made by createPlant.
	 */
	private static final String PLANT = "Plant " + RUN;
	/**
	 * Fixed spec ids that the tests post as battery-spec-id or look for in pages: X100 is
	 * installed by testerString, X200 is the spec a string is switched to or installed with, and
	 * F300 is offered once the battery type changes to 2.
	 */
	private static final String X100 = "5C1E0000-0000-0000-0000-000000000101";
	private static final String X200 = "5C1E0000-0000-0000-0000-000000000102";
	private static final String F300 = "5C1E0000-0000-0000-0000-000000000103";
	/**
	 * Set by createPlant from the reply's reason; the string-list checks read it, so it must be
	 * set before any test runs.
	 */
	private static String plantId;

	@BeforeClass
	public static void createPlant() throws Exception {
		// The entity, site and plant are created in this order because each command names its
		// parent by the serial number given in the command before it: E plus RUN for the site,
		// then S plus RUN for the plant.
		WebClient tester = new WebClient();
		reason(tester.ti("<create-entity><parent-serial-number></parent-serial-number><serial-number>E" + RUN
				+ "</serial-number><name>Region " + RUN + "</name></create-entity>"));
		reason(tester.ti("<create-site><entity-serial-number>E" + RUN + "</entity-serial-number><serial-number>S" + RUN
				+ "</serial-number><name>Site " + RUN + "</name></create-site>"));
		plantId = reason(tester.ti("<create-string-system><site-serial-number>S" + RUN + "</site-serial-number><name>" + PLANT
				+ "</name></create-string-system>"));
	}

	/**
	 * Fails the test with the whole reply as its message unless the reply reports OK, then returns
	 * the text of its reason element, which the create commands here fill with the new object's
	 * id.
	 */
	private static String reason(String reply) {
		assertTrue(reply, reply.contains("<value>OK</value>"));
		return find("<reason>(.*)</reason>", reply);
	}

	/**
	 * Returns group 1 of the first match only; when nothing matches, the assertion message shows
	 * both the regex and the searched text.
	 */
	private static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(regex + " in " + text, m.find());
		return m.group(1);
	}

	/** A string of n X100 batteries, as a tester creates it. */
	private static String testerString(String name, int n) throws Exception {
		// Each call uses a fresh WebClient and installs n batteries of spec X100 with install date
		// 20240101; the id in the reply is what open and click select.
		return reason(new WebClient().ti("<create-string><site-serial-number>S" + RUN + "</site-serial-number><string-system-name>" + PLANT
				+ "</string-system-name><name>" + name + "</name><number-of-batteries>" + n + "</number-of-batteries><enclosure-type>1"
				+ "</enclosure-type><battery-type>1</battery-type><create-batteries><battery-spec-id>" + X100 + "</battery-spec-id>"
				+ "<install-date>20240101</install-date></create-batteries></create-string>"));
	}

	/** Logs on and clicks the string in the tree in the mode given; the view opens it first, as its plant's page would. */
	private static WebClient open(String stringId, String mode) throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		// The string is selected before the mode is set, and the assertion makes an unknown mode
		// fail at once, since the servlet must echo the mode name back.
		web.get("/string/selectMode.do?select=" + stringId + "&tree=1");
		assertEquals(mode, web.get("/modecontrol/SetModeServlet?m=" + mode).trim());
		return web;
	}

	/**
	 * Which page comes back depends on the mode last set on this client: the tests get the view
	 * page in VIEW mode and the configure page in CONFIGURE mode.
	 */
	private static String click(WebClient web, String stringId) throws Exception {
		return web.get("/string/selectMode.do?select=" + stringId + "&tree=1");
	}

	/**
	 * Builds an in-memory workbook with a header row and one row per battery: battery i gets
	 * temperature 20 + i and gravity 1.2 + i / 100, so battery 3 gets 23 and 1.2 + 0.03, which the
	 * pages show as 1.23.
	 */
	private static byte[] gravityFile(int batteries) throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet sheet = wb.createSheet();
		XSSFRow head = sheet.createRow(0);
		head.createCell(0).setCellValue("Battery");
		head.createCell(1).setCellValue("Temperature");
		head.createCell(2).setCellValue("Gravity");
		for (int i = 1; i <= batteries; i++) {
			XSSFRow row = sheet.createRow(i);
			row.createCell(0).setCellValue(i);
			row.createCell(1).setCellValue(20 + i);
			row.createCell(2).setCellValue(1.2 + i / 100.0);
		}
		// The workbook is serialised to bytes for postFile, so nothing is written to disk.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return out.toByteArray();
	}

	/**
	 * Content type sent with every gravity upload in this class, including the save post that
	 * carries no bytes.
	 */
	private static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

	/**
	 * Preview, then save: the first post carries the workbook with an empty timestamp, the second
	 * carries no file but a timestamp, so the save relies on the rows the preview left on the
	 * server for this client. Loading gravity.do first opens the form for the selected string.
	 */
	private static String saveGravity(WebClient web, int batteries) throws Exception {
		web.get("/string/gravity.do");
		web.postFile("/string/processGravity.do", "datafile", "sg.xlsx", XLSX, gravityFile(batteries), "action", "preview", "timestamp", "");
		return web.postFile("/string/processGravity.do", "datafile", "", XLSX, new byte[0], "action", "save", "timestamp", "2026-03-04 05:06:07");
	}

	/**
	 * Returns the option value whose label is exactly the name; Pattern.quote makes the name's
	 * characters match literally, and the first match wins.
	 */
	private static String stringIdByName(WebClient web, String name) throws Exception {
		return find("value=([^>]*)>" + Pattern.quote(name) + "<", web.get("/string/GetStringListServlet?stringsystemid=" + plantId));
	}

	@Test
	public void viewModeShowsTheBatteriesWithTheirLatestReadingsAndConfigureModeTheDetail() throws Exception {
		String id = testerString("View " + RUN, 2);
		WebClient web = open(id, "VIEW");
		String page = click(web, id);
		assertTrue(page, page.contains("String View " + RUN) && page.contains("batteries: 2 of 2") && page.contains("ACME X100"));
		// The same string must also show through the generic object view and in the plant's string
		// list.
		assertTrue(web.get("/ViewObjectServlet?f=string&o=" + id).contains("String View " + RUN));
		assertTrue(web.get("/string/GetStringListServlet?stringsystemid=" + plantId).contains(">View " + RUN + "</OPTION>"));
		// For a string of X100 batteries, the cell list must be exactly this single option and
		// nothing else.
		assertEquals("<OPTION value=30800>Battery</OPTION>", web.get("/string/GetCellListServlet?stringid=" + id));
		// The gravity save uses the timestamp 2026-03-04 05:06:07, and the reading below uses the
		// same instant, so the later check for that time holds for either.
		saveGravity(web, 2);
		// One reading of 1150 for battery 1 is sent through the tester interface on a fresh
		// client; its reply is not checked, only its effect on the page.
		new WebClient().ti("<upload-battery-data><user-id/><credential/><string-id>" + id + "</string-id><operating-state>1</operating-state>"
				+ "<time-zone>0</time-zone><data-source>Tester</data-source><data-row><row><battery-index>1</battery-index><date>20260304T050607"
				+ "</date><item-id>30100</item-id><value>1150</value></row></data-row></upload-battery-data>");
		// The reading can show up late, so the page is reloaded every 500 ms for at most 30 tries,
		// about 15 s; if 1150 never appears, the assertion below fails and prints the last page.
		for (int i = 0; i < 30 && !page.contains("1150"); i++) {
			Thread.sleep(500);
			page = click(web, id);
		}
		assertTrue(page, page.contains("Latest readings") && page.contains("1150") && page.contains("2026-03-04 05:06:07"));
		// The reload servlet must answer exactly 0 for this string once surrounding whitespace is
		// trimmed.
		assertEquals("0", web.get("/string/ReloadLastMeasurementOfBatteriesServlet?stringid=" + id).trim());
		// Selecting a second string that has no readings must hide the section, and selecting the
		// first again must bring 1150 back, so the readings follow the selected string and do not
		// linger from the last page.
		assertFalse(click(web, testerString("Unread " + RUN, 1)).contains("Latest readings"));
		assertTrue(click(web, id).contains("1150"));
		// After the delete action and a reload, the string's view page no longer has the readings
		// section.
		web.get("/string/viewBatteryInString.do?action=delete");
		web.get("/string/ReloadLastMeasurementOfBatteriesServlet?stringid=" + id);
		assertFalse(web.get("/string/viewString.do").contains("Latest readings"));
		// Switching this client to CONFIGURE makes the same click open the configure page.
		web.get("/modecontrol/SetModeServlet?m=CONFIGURE");
		assertTrue(click(web, id).contains("Configure the string"));
	}

	@Test
	public void createsAStringUnderThePlantAndRefusesAnEmptyName() throws Exception {
		// This string only gives the test a string selected in CONFIGURE mode; the new string is
		// created beside it.
		String id = testerString("Beside " + RUN, 1);
		WebClient web = open(id, "CONFIGURE");
		click(web, id);
		assertTrue(web.get("/string/createString.do").contains("New string"));
		// Fields shared by both posts; only stringName differs, and concat appends it.
		String[] form = { "description", "new one", "enclosureTypeID", "2", "batteryTypeID", "1", "batteryPerString", "6", "ratedVoltage", "12",
				"ratedCapacity", "100", "capacityUnitID", "2", "conductanceReference", "", "testInterval", "30", "adaptiveReference", "1" };
		// A name of a single space counts as empty: the New string form comes back with its
		// message, not a new string.
		String refused = web.post("/string/insertString.do", concat(form, "stringName", " "));
		assertTrue(refused, refused.contains("New string") && refused.contains("needs a name"));
		String page = web.post("/string/insertString.do", concat(form, "stringName", "New " + RUN));
		// With capacityUnitID 2 the rated capacity of 100 shows as 100 Wh, and the 6 batteries per
		// string show as a cell of their own.
		assertTrue(page, page.contains("String New " + RUN) && page.contains("Open") && page.contains("100 Wh") && page.contains(">6<"));
	}

	/**
	 * Builds a new array of form's pairs followed by more and leaves form unchanged, so one form
	 * can be reused for several posts; a 20-element form plus one pair gives 22 elements.
	 */
	private static String[] concat(String[] form, String... more) {
		String[] all = new String[form.length + more.length];
		System.arraycopy(form, 0, all, 0, form.length);
		System.arraycopy(more, 0, all, form.length, more.length);
		return all;
	}

	@Test
	public void copiesAString() throws Exception {
		// Three batteries, so the copy form must prefill batteryPerString with 3.
		String id = testerString("Original " + RUN, 3);
		WebClient web = open(id, "CONFIGURE");
		click(web, id);
		// The copy form is prefilled from the selected string, its name included; the post below
		// gives the copy its own name.
		String form = web.get("/string/copyString.do");
		assertTrue(form, form.contains("value=\"Original " + RUN + "\"") && form.contains("name=\"batteryPerString\" value=\"3\""));
		String page = web.post("/string/insertString.do", "stringName", "Copy " + RUN, "description", "", "enclosureTypeID", "1", "batteryTypeID", "1",
				"batteryPerString", "3", "ratedVoltage", "12", "ratedCapacity", "100", "capacityUnitID", "1", "conductanceReference", "1200",
				"testInterval", "0", "adaptiveReference", "1");
		// The conductance reference of 1200 posted for the copy must appear on its detail page.
		assertTrue(page, page.contains("String Copy " + RUN) && page.contains(">1200<"));
	}

	@Test
	public void editsAStringAndAChangeOfBatteryTypeLeadsToInstallingBatteries() throws Exception {
		String id = testerString("Edit " + RUN, 2);
		WebClient web = open(id, "CONFIGURE");
		click(web, id);
		// The edit form carries the original battery type in orgBatteryTypeID, which both updates
		// below post back unchanged.
		String form = web.get("/string/editString.do");
		assertTrue(form, form.contains("name=\"orgBatteryTypeID\" value=\"1\""));
		// Fields shared by both updates: orgBatteryPerString 2 matches the string as created,
		// while batteryPerString asks for 3.
		String[] fields = { "orgBatteryTypeID", "1", "orgBatteryPerString", "2", "hasMeasurement", "0", "description", "edited", "enclosureTypeID", "1",
				"batteryPerString", "3", "ratedVoltage", "12", "ratedCapacity", "200", "capacityUnitID", "1", "conductanceReference", "",
				"testInterval", "0", "adaptiveReference", "0", "batterySpecID", "" };
		// With battery type 1 unchanged, the reply is the detail page showing the new name, the
		// description and the count.
		String page = web.post("/string/updateString.do", concat(fields, "stringName", "Edited " + RUN, "batteryTypeID", "1"));
		assertTrue(page, page.contains("String Edited " + RUN) && page.contains(">edited<") && page.contains(">3<"));
		// With the battery type changed from 1 to 2, the reply is the install page instead; it
		// offers F300 and no longer X100.
		page = web.post("/string/updateString.do", concat(fields, "stringName", "Edited " + RUN, "batteryTypeID", "2"));
		assertTrue(page, page.contains("Install batteries in Edited " + RUN) && page.contains(F300) && !page.contains(X100));
		// Installing three F300 batteries from that page returns the detail page, which shows
		// Flooded and 3 batteries installed.
		page = web.post("/string/addNewBatteries.do", "batterySpecID", F300, "count", "3", "posts", "1", "straps", "0", "installCellConfigurationID", "0",
				"installStateID", "1", "installationdate", "2026-02-03", "manufacturedate", "", "boughtdate", "", "price", "", "currencyTypeID", "1");
		assertTrue(page, page.contains("Flooded") && page.contains("Batteries installed</th><td>3<"));
	}

	@Test
	public void deletesAStringAfterMovingItsBatteriesToTheWarehouse() throws Exception {
		String id = testerString("Doomed " + RUN, 2);
		WebClient web = open(id, "CONFIGURE");
		click(web, id);
		// Warehouse entries for battery type 1 before the delete, separated by ';'.
		String before = web.get("/battery/GetWarehouseServlet?level=0&type=string&batteryTypeID=1");
		// With moveto=0 the reply must mention the warehouse; the moveto=1 request follows, and
		// after it the string must be gone from the plant's list.
		assertTrue(web.get("/string/deleteString.do?moveto=0").contains("to the warehouse"));
		web.get("/string/deleteString.do?moveto=1");
		assertFalse(web.get("/string/GetStringListServlet?stringsystemid=" + plantId).contains("Doomed " + RUN));
		String after = web.get("/battery/GetWarehouseServlet?level=0&type=string&batteryTypeID=1");
		// Each moved battery adds one entry, so the split lengths must differ by the string's 2
		// batteries.
		assertEquals(before.split(";").length + 2, after.split(";").length);
	}

	@Test
	public void installsNewBatteriesAndRefusesATwoCellSpecWithoutCellConfiguration() throws Exception {
		// This one-battery string only selects a context in CONFIGURE mode; the string under test,
		// Empty, is made from there, and no batteries are posted with it.
		String holder = testerString("Holder " + RUN, 1);
		WebClient web = open(holder, "CONFIGURE");
		click(web, holder);
		web.get("/string/createString.do");
		web.post("/string/insertString.do", "stringName", "Empty " + RUN, "description", "", "enclosureTypeID", "1", "batteryTypeID", "1",
				"batteryPerString", "2", "ratedVoltage", "12", "ratedCapacity", "100", "capacityUnitID", "1", "conductanceReference", "",
				"testInterval", "0", "adaptiveReference", "1");
		// The install form defaults count to the 2 batteries per string just posted, and it offers
		// X200.
		String form = web.get("/string/beforeAddNewBatteries.do");
		assertTrue(form, form.contains("name=\"count\" value=\"2\"") && form.contains(X200));
		// Fields of both install posts; only installCellConfigurationID is appended, 0 for the
		// refused post and 2 for the accepted one.
		String[] fields = { "batterySpecID", X200, "count", "2", "posts", "2", "straps", "1", "installStateID", "1", "installationdate", "2026-01-02",
				"manufacturedate", "2025-12-01", "boughtdate", "", "price", "10", "currencyTypeID", "2" };
		// With X200 and cell configuration 0, the install page comes back with its message.
		String refused = web.post("/string/addNewBatteries.do", concat(fields, "installCellConfigurationID", "0"));
		assertTrue(refused, refused.contains("Install batteries in Empty " + RUN) && refused.contains("cell configuration of the installed battery"));
		String page = web.post("/string/addNewBatteries.do", concat(fields, "installCellConfigurationID", "2"));
		assertTrue(page, page.contains("String Empty " + RUN) && page.contains("Batteries installed</th><td>2<"));
	}

	@Test
	public void installsBatteriesFromTheWarehouse() throws Exception {
		// Deleting this two-battery string with moveto=1 puts its batteries in the warehouse, and
		// the new string Refilled takes them from there.
		String id = testerString("Spare " + RUN, 2);
		WebClient web = open(id, "CONFIGURE");
		click(web, id);
		web.get("/string/deleteString.do?moveto=1");
		web.get("/string/createString.do");
		web.post("/string/insertString.do", "stringName", "Refilled " + RUN, "description", "", "enclosureTypeID", "1", "batteryTypeID", "1",
				"batteryPerString", "2", "ratedVoltage", "12", "ratedCapacity", "100", "capacityUnitID", "1", "conductanceReference", "",
				"testInterval", "0", "adaptiveReference", "1");
		// Entry 0 is skipped and entries 1 and 2 are used; each entry's battery id is the text
		// before its first ':'.
		String[] stock = web.get("/battery/GetWarehouseServlet?level=0&type=string&batteryTypeID=1").split(";");
		String page = web.post("/string/addNewFromWarehouse.do", "batteryIDs", stock[1].split(":")[0], "batteryIDs", stock[2].split(":")[0],
				"installCellConfigurationID", "0", "installStateID", "2", "installationdate", "2026-04-05");
		assertTrue(page, page.contains("String Refilled " + RUN) && page.contains("Batteries installed</th><td>2<"));
		// An installed battery must no longer appear in the warehouse list.
		assertFalse(web.get("/battery/GetWarehouseServlet?level=0&type=string&batteryTypeID=1").contains(stock[1]));
	}

	@Test
	public void editsTheInstallationDataOfAllBatteries() throws Exception {
		String id = testerString("Installed " + RUN, 2);
		WebClient web = open(id, "CONFIGURE");
		click(web, id);
		// testerString installs with the date 20240101, which the form shows as 2024-01-01.
		assertTrue(web.get("/string/editBatteries.do").contains("name=\"installationdate\" value=\"2024-01-01\""));
		// The posted installation data must then show on the form: the new dates, the price, and
		// currency 3 selected as GBP.
		web.post("/string/updateBatteries.do", "batteryFrom", "1", "installCellConfigurationID", "1", "installStateID", "2", "installationdate",
				"2026-05-06", "manufacturedate", "2026-01-02", "boughtdate", "2026-02-03", "price", "42.5", "currencyTypeID", "3");
		String form = web.get("/string/editBatteries.do");
		assertTrue(form, form.contains("value=\"2026-05-06\"") && form.contains("value=\"2026-02-03\"") && form.contains("value=\"42.5\"")
				&& form.contains("<option value=\"3\" selected=\"selected\">GBP"));
	}

	@Test
	public void changesTheBatterySpecOfTheWholeString() throws Exception {
		String id = testerString("Respec " + RUN, 2);
		WebClient web = open(id, "CONFIGURE");
		// The configure page must already mention the X200 spec before the change is made.
		assertTrue(click(web, id).contains("ACME X200"));
		// The spec of the whole selected string is changed by a GET; in VIEW mode the page must
		// then show X200 with the count still 2 of 2, and the cell list must contain B.
		web.get("/string/editSpecAtStringLevel.do?specid=" + X200);
		web.get("/modecontrol/SetModeServlet?m=VIEW");
		String page = click(web, id);
		assertTrue(page, page.contains("spec: ACME X200") && page.contains("batteries: 2 of 2"));
		assertTrue(web.get("/string/GetCellListServlet?stringid=" + id).contains(">B<"));
	}

	@Test
	public void uploadsSpecificGravityAfterAPreviewAndRefusesAFileOfAnotherBatteryCount() throws Exception {
		// Three batteries, so a file of two rows is refused and a file of three is previewed.
		String id = testerString("Gravity " + RUN, 3);
		WebClient web = open(id, "VIEW");
		click(web, id);
		web.get("/string/gravity.do");
		// A two-row file for a three-battery string is refused, and the message states the count
		// the file holds.
		String refused = web.postFile("/string/processGravity.do", "datafile", "sg.xlsx", XLSX, gravityFile(2), "action", "preview", "timestamp", "");
		assertTrue(refused, refused.contains("The file holds 2 batteries"));
		String preview = web.postFile("/string/processGravity.do", "datafile", "sg.xlsx", XLSX, gravityFile(3), "action", "preview", "timestamp", "");
		// Battery 3's gravity, 1.2 + 3 / 100, shows as 1.23 in the preview.
		assertTrue(preview, preview.contains("<td class=\"normal\">1.23</td>"));
		// Before the save, the form must not show the timestamp yet.
		assertFalse(web.get("/string/gravity.do").contains("value=\"2026-06-07 08:09:00\""));
		// The save carries only the timestamp; the rows come from the preview above.
		String saved = web.postFile("/string/processGravity.do", "datafile", "", XLSX, new byte[0], "action", "save", "timestamp", "2026-06-07 08:09:10");
		assertTrue(saved, saved.contains("<td class=\"normal\">1.23</td>"));
		// The saved timestamp 08:09:10 comes back on the form as 08:09:00, with the seconds set to
		// zero.
		assertTrue(web.get("/string/gravity.do").contains("value=\"2026-06-07 08:09:00\""));
	}

	@Test
	public void uploadsAPhotoWithPreviewAndServesIt() throws Exception {
		String id = testerString("Photo " + RUN, 1);
		WebClient web = open(id, "VIEW");
		click(web, id);
		web.get("/string/photo.do");
		// The server accepts these bytes as a JPEG on preview, and after the save the same bytes
		// must come back from LoadPhotoServlet.
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
		// A one-byte text file is refused at the preview step.
		assertTrue(web.postFile("/string/photo.do", "datafile", "a.txt", "text/plain", new byte[] { 1 }, "action", "preview", "description", "")
				.contains("must be a JPEG"));
		assertTrue(web.postFile("/string/photo.do", "datafile", "a.jpg", "image/jpeg", jpeg, "action", "preview", "description", "")
				.contains("LoadPhotoServlet"));
		// The save posts no bytes, only the description, so it stores the photo from the preview
		// before it.
		web.postFile("/string/photo.do", "datafile", "", "image/jpeg", new byte[0], "action", "save", "description", "Rack front");
		assertTrue(web.get("/string/photo.do").contains("value=\"Rack front\""));
		// The expected side decodes the bytes as UTF-8, so the match needs get to decode the reply
		// body the same way.
		assertEquals(new String(jpeg, StandardCharsets.UTF_8), web.get("/string/LoadPhotoServlet"));
	}

	@Test
	public void listsTheNotesOfAStringAndSavesOne() throws Exception {
		String id = testerString("Noted " + RUN, 1);
		WebClient web = open(id, "VIEW");
		click(web, id);
		// The notes page opens for the selected string and names it.
		assertTrue(web.get("/note/listNotes.do").contains("Notes of Noted " + RUN));
		// An empty note is refused with this message.
		assertTrue(web.post("/note/listNotes.do", "action", "add_note", "note", "").contains("The note is empty."));
		String page = web.post("/note/listNotes.do", "action", "add_note", "note", "Cell 2 swollen");
		assertTrue(page, page.contains("The note is added.") && page.contains("Cell 2 swollen"));
		// The new note's id is read from its save('...') call in the page.
		String noteId = find("save\\('([^']+)'\\)", page);
		// UpdateNoteServlet answers with the note's id when the text is stored, and with -3 for
		// empty text; the later list still shows the earlier text.
		assertEquals(noteId, web.post("/UpdateNoteServlet", "id", noteId, "note", "Cell 2 replaced").trim());
		assertEquals("-3", web.post("/UpdateNoteServlet", "id", noteId, "note", "").trim());
		assertTrue(web.get("/note/listNotes.do").contains("Cell 2 replaced"));
		// the note is saved from its own string's list only
		click(web, testerString("Unnoted " + RUN, 1));
		web.get("/note/listNotes.do");
		assertEquals("-2", web.post("/UpdateNoteServlet", "id", noteId, "note", "Cell 2 gone").trim());
	}
}
