/*
 * Tests battery locations end to end through WebClient. createString builds an entity, a site, a
 * plant and a three-battery string through the tester endpoint and uploads one reading. It then
 * makes a two-battery string on the string page. The ids of both strings' locations, the plant and
 * the battery specification are kept in static fields for the tests. Selecting a location in
 * configure mode makes it the target of the later location posts, which carry no location id.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The battery locations of a string that a tester creates through /ti.do (with its
 * batteries and a reading) and of one made on the string page (empty), opened by mode, configured,
 * their batteries edited, installed and replaced, new or from the warehouse.
 */
public class LocationIT {

	/**
	 * One suffix for the whole class, since the setup and every test must find the same names.
	 */
	private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
	private static final String SITE = "Site " + RUN;
	private static final String PLANT = "Plant " + RUN;
	private static final String STRING = "String " + RUN;
	private static final String MODEL = "L" + RUN;
	/** ACME X200, a two-cell block of the lookup data. */
	private static final String TWO_CELLS = "5C1E0000-0000-0000-0000-000000000102";
	/**
	 * Ids of the tester string's three locations in the order GetChildrenSevlet lists them; index
	 * 1 opens as Battery 2, which holds the uploaded reading.
	 */
	private static final List<String> locations = new ArrayList<>();
	/**
	 * Ids of the two locations of the string made on its page, which hold no battery; the tests
	 * use index 0 and index 1 separately.
	 */
	private static final List<String> empty = new ArrayList<>();
	private static String plantId;
	/**
	 * Option value of the ACME specification with this run's model on the battery page, posted as
	 * batterySpecID.
	 */
	private static String specId;

	@BeforeClass
	public static void createString() throws Exception {
		WebClient tester = new WebClient();
		ok(tester.ti("<create-entity><parent-serial-number></parent-serial-number><serial-number>LE" + RUN
				+ "</serial-number><name>Region " + RUN + "</name></create-entity>"));
		ok(tester.ti("<create-site><entity-serial-number>LE" + RUN + "</entity-serial-number><serial-number>LS" + RUN
				+ "</serial-number><name>" + SITE + "</name></create-site>"));
		plantId = ok(tester.ti("<create-string-system><site-serial-number>LS" + RUN + "</site-serial-number><name>" + PLANT
				+ "</name></create-string-system>"));
		// Three batteries of a specification created here with model L<run>; the reason in the
		// reply is the string id.
		String stringId = ok(tester.ti("<create-string><site-serial-number>LS" + RUN + "</site-serial-number><string-system-name>"
				+ PLANT + "</string-system-name><name>" + STRING + "</name><number-of-batteries>3</number-of-batteries>"
				+ "<enclosure-type>1</enclosure-type><battery-type>1</battery-type><create-batteries><create-battery-specification>"
				+ "<manufacturer>ACME</manufacturer><model>" + MODEL + "</model><battery-type>1</battery-type><voltage>12</voltage>"
				+ "<reference>1000</reference></create-battery-specification><install-date>20260101</install-date></create-batteries>"
				+ "</create-string>"));
		// A single reading for battery index 2, which is stored in the background;
		// aClickOpensTheLocationByMode polls until it shows.
		ok(tester.ti("<upload-battery-data><user-id>00000000-0000-0000-0000-000000000000</user-id><credential/><string-id>" + stringId
				+ "</string-id><operating-state>1</operating-state><time-zone>0</time-zone><data-source>Tester</data-source><data-row><row>"
				+ "<battery-index>2</battery-index><date>20260301T100000</date><item-id>30000</item-id><value>13.1</value></row></data-row>"
				+ "</upload-battery-data>"));
		WebClient web = admin();
		// The string's children are its locations, and three are expected, one for each battery.
		Matcher m = Pattern.compile("<child><id>([^<]*)</id>").matcher(web.get("/GetChildrenSevlet?o=" + stringId));
		while (m.find())
			locations.add(m.group(1));
		assertTrue(locations.size() == 3);
		// A string made on its page has empty locations.
		web.get("/modecontrol/SetModeServlet?m=CONFIGURE");
		web.get("/stringsystem/selectMode.do?select=" + plantId + "&tree=1&t=3");
		web.get("/string/createString.do");
		// batteryPerString of 2 gives the two empty locations counted below.
		web.post("/string/insertString.do", "stringName", "Empty " + RUN, "description", "", "enclosureTypeID", "1", "batteryTypeID", "1",
				"batteryPerString", "2", "ratedVoltage", "12", "ratedCapacity", "", "capacityUnitID", "1", "conductanceReference", "",
				"testInterval", "", "adaptiveReference", "0");
		// The new string's id is found among the plant's children by name; the trailing < keeps a
		// longer name from matching.
		Matcher e = Pattern.compile("<child><id>([^<]*)</id><name>Empty " + RUN + "<").matcher(web.get("/GetChildrenSevlet?o=" + plantId));
		assertTrue(e.find());
		m = Pattern.compile("<child><id>([^<]*)</id>").matcher(web.get("/GetChildrenSevlet?o=" + e.group(1)));
		while (m.find())
			empty.add(m.group(1));
		assertTrue(empty.size() == 2);
		// The tester string's specification is listed as an option labelled ACME and the model.
		Matcher s = Pattern.compile("<option value=\"([^\"]*)\">ACME " + MODEL + "<").matcher(web.get("/battery/viewbatteries.do"));
		assertTrue(s.find());
		specId = s.group(1);
	}

	/**
	 * Asserts that the tester reply is OK and returns its reason text, the id of what was created.
	 */
	private static String ok(String reply) {
		assertTrue(reply, reply.contains("<value>OK</value>"));
		Matcher m = Pattern.compile("<reason>(.*)</reason>").matcher(reply);
		assertTrue(m.find());
		return m.group(1);
	}

	/** Logged on as admin, with the system page open as after the logon. */
	private static WebClient admin() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		web.get("/system/selectMode.do?select=system&tree=1&t=0");
		return web;
	}

	/**
	 * Opens the location in configure mode on a new admin session and checks that the configure
	 * page came back. The posts that follow name no location, so they apply to the one chosen
	 * here.
	 */
	private static WebClient configure(String location) throws Exception {
		WebClient web = admin();
		web.get("/modecontrol/SetModeServlet?m=CONFIGURE");
		assertTrue(web.get("/location/selectMode.do?select=" + location + "&tree=1&t=5").contains("<title>Configure the battery location</title>"));
		return web;
	}

	@Test
	public void aClickOpensTheLocationByMode() throws Exception {
		WebClient web = admin();
		String view = "";
		// The tester's upload is stored in the background.
		for (int i = 0; i < 30 && !view.contains("13.100"); i++, Thread.sleep(500))
			view = web.get("/location/selectMode.do?select=" + locations.get(1) + "&tree=1&t=5");
		assertTrue(view, view.contains("Battery 2") && view.contains(MODEL) && view.contains(STRING)
				&& view.contains("<td>Battery voltage</td><td>13.100</td><td>V</td><td>2026-03-01 10:00:00</td>"));
		// In configure mode the same click opens the configure page, which offers a replacement.
		web.get("/modecontrol/SetModeServlet?m=CONFIGURE");
		String detail = web.get("/location/selectMode.do?select=" + locations.get(1) + "&tree=1&t=5");
		assertTrue(detail, detail.contains("Configure Battery 2") && detail.contains("Replace with a new battery"));
	}

	@Test
	public void configureTheLocationAndCancel() throws Exception {
		WebClient web = configure(locations.get(0));
		// Strap type 3 comes back selected as Bus bar, with the date in the field.
		String saved = web.post("/location/updateLocation.do", "strapTypeID", "3", "installationDate", "2026-02-03");
		assertTrue(saved, saved.contains("selected=\"selected\">Bus bar") && saved.contains("value=\"2026-02-03\""));
		// The cancel field turns the post into a cancel, so the values sent are dropped and the
		// saved ones stay.
		String cancelled = web.post("/location/updateLocation.do", "strapTypeID", "1", "installationDate", "2020-01-01",
				"org.apache.struts.taglib.html.CANCEL", "Cancel");
		assertTrue(cancelled.contains("selected=\"selected\">Bus bar") && cancelled.contains("value=\"2026-02-03\""));
		// 99 matches no strap type, so the form comes back with the message.
		assertTrue(web.post("/location/updateLocation.do", "strapTypeID", "99", "installationDate", "").contains("Choose a strap type."));
	}

	@Test
	public void editTheInstalledBattery() throws Exception {
		WebClient web = configure(locations.get(0));
		assertTrue(web.get("/location/editBattery.do?id=" + locations.get(0)).contains("Edit the battery of Battery 1"));
		// Cell configuration 2 and install state 2 read back as "2 cells" and "On" on the edit
		// page below.
		String saved = web.post("/location/updateBattery.do", "batterySpecID", specId, "serialNumber", "E" + RUN, "manufacturedate",
				"2025-10-10", "boughtdate", "2025-11-11", "installationdate", "2026-01-05", "price", "120", "currencyTypeID", "3",
				"installCellConfigurationID", "2", "installStateID", "2", "adaptiveReference", "1", "isMove", "0");
		assertTrue(saved, saved.contains("serial number E" + RUN));
		String again = web.get("/location/editBattery.do?id=" + locations.get(0));
		assertTrue(again.contains("value=\"2025-10-10\"") && again.contains("selected=\"selected\">2 cells")
				&& again.contains("selected=\"selected\">On"));
		// A second session on the next location gives the same serial number, and that save is
		// refused with the edit page shown again.
		WebClient second = configure(locations.get(1));
		second.get("/location/editBattery.do?id=" + locations.get(1));
		String refused = second.post("/location/updateBattery.do", "batterySpecID", specId, "serialNumber", "E" + RUN, "manufacturedate",
				"2025-10-10", "boughtdate", "2025-11-11", "installationdate", "2026-01-05", "price", "120", "currencyTypeID", "3",
				"installCellConfigurationID", "2", "installStateID", "2", "adaptiveReference", "1", "isMove", "0");
		assertTrue(refused, refused.contains("Edit the battery of Battery 2") && refused.contains("Another battery has this serial number."));
	}

	@Test
	public void installANewBatteryAtAnEmptyLocationAndReplaceItWithANewOne() throws Exception {
		WebClient web = configure(empty.get(0));
		String form = web.get("/location/selectMode.do?select=" + empty.get(0) + "&tree=1&t=5");
		assertTrue(form, form.contains("No battery is installed.") && form.contains("ACME " + MODEL));
		// The two-cell block with cell configuration 0 is refused; the same 0 is accepted below
		// with the test's own specification.
		String refused = web.post("/location/addNewBattery.do", "batterySpecID", TWO_CELLS, "serialNumber", "", "manufactureDate", "",
				"boughtDate", "", "installationDate", "", "price", "", "currencyTypeID", "1", "installCellConfigurationID", "0",
				"installStateID", "1");
		assertTrue(refused, refused.contains("Choose the cell configuration of the installed battery."));
		String installed = web.post("/location/addNewBattery.do", "batterySpecID", specId, "serialNumber", "I" + RUN, "manufactureDate",
				"2026-02-01", "boughtDate", "", "installationDate", "2026-02-02", "price", "", "currencyTypeID", "1",
				"installCellConfigurationID", "0", "installStateID", "1");
		assertTrue(installed, installed.contains("serial number I" + RUN));
		String replaced = web.post("/location/changeNewBattery.do", "locationTypeID", "2", "batterySpecID", specId, "serialNumber",
				"NEW" + RUN, "manufacturedate", "2026-03-01", "boughtdate", "", "installationdate", "2026-03-03", "price", "",
				"currencyTypeID", "1", "installCellConfigurationID", "0", "installStateID", "1");
		assertTrue(replaced, replaced.contains("serial number NEW" + RUN));
		// Fails the test unless the replaced battery I<run> is now in the warehouse.
		warehouseBattery(web, "I" + RUN);
	}

	@Test
	public void installAndReplaceWithWarehouseBatteries() throws Exception {
		WebClient web = admin();
		// The warehouse view is opened before the add posts.
		web.get("/battery/viewbatteries.do?select=warehouse&level=0&tree=1");
		// Two single warehouse batteries of the test's specification, with serials WA<run> and
		// WB<run>.
		for (String serial : new String[] { "WA" + RUN, "WB" + RUN })
			web.post("/battery/addBatteries.do", "batterySpecID", specId, "count", "1", "serialNumber", serial, "manufacturedate", "",
					"boughtdate", "", "price", "", "currencyTypeID", "1");
		String first = warehouseBattery(web, "WA" + RUN), second = warehouseBattery(web, "WB" + RUN);
		web.get("/modecontrol/SetModeServlet?m=CONFIGURE");
		web.get("/location/selectMode.do?select=" + empty.get(1) + "&tree=1&t=5");
		// The picker lists each warehouse battery as ;id:manufacturer:type:model.
		String picker = web.get("/battery/GetWarehouseServlet?level=0&type=location&batteryTypeID=1");
		assertTrue(picker, picker.contains(";" + first + ":ACME:VRLA:" + MODEL) && picker.contains(";" + second + ":ACME:VRLA:" + MODEL));
		String installed = web.post("/location/addNewFromWarehouse.do", "batteryID", first, "installCellConfigurationID", "0",
				"installStateID", "2", "installationdate", "2026-04-04");
		assertTrue(installed, installed.contains("serial number WA" + RUN));
		String replaced = web.post("/location/changeNewFromWarehouse.do", "locationTypeID", "4", "batteryID", second,
				"installCellConfigurationID", "0", "installStateID", "2", "installationdate", "2026-04-05");
		assertTrue(replaced, replaced.contains("serial number WB" + RUN));
		// The replacement that was installed is no longer offered from the warehouse.
		assertFalse(web.get("/battery/GetWarehouseServlet?level=0&type=location&batteryTypeID=1").contains(second));
		// The recycled list is chosen by the site/plant/string path of the empty string, and its
		// row must show the string's name followed by a cell holding 2.
		String bin = web.post("/battery/viewEditRecycledBatteries.do", "comboxValue", SITE + "/" + PLANT + "/Empty " + RUN);
		assertTrue(bin, bin.contains("<td>Empty " + RUN + "</td>\n\t\t<td>2</td>"));
	}

	/** The id of the warehouse battery with this serial number, looked for page by page. */
	private static String warehouseBattery(WebClient web, String serial) throws Exception {
		// Captures the select id of the battery's link, with the model, VRLA and the serial on the
		// same row; the trailing < keeps a serial from matching a longer one.
		Pattern p = Pattern.compile("select=([^\"]*)\">ACME</a></td>\\s*<td>" + MODEL + "</td><td>VRLA</td><td>" + serial + "<");
		// Pages 1 to 49 are searched; if the serial is on none of them, the test fails.
		for (int page = 1; page < 50; page++) {
			Matcher m = p.matcher(web.get("/battery/viewbatteries.do?pageNum=" + page));
			if (m.find())
				return m.group(1);
		}
		throw new AssertionError(serial + " is not in the warehouse");
	}
}
