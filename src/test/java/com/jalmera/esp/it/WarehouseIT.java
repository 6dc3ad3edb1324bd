/*
 * Creates one entity, one site and one battery specification through the tester interface, once
 * for the class, then drives the warehouse and recycle-bin pages as admin. Each test opens the
 * warehouse through warehouse() and adds batteries with the shared specification, using serial
 * numbers tagged with the run. It finds a battery's id by scanning the list pages with id(). It
 * opens the battery's detail page before posting an update or a delete, because those posts carry
 * no battery id and act on the battery last opened in the session. The recycle bin is read and
 * emptied with a filter value posted as comboxValue.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The warehouse (the tree's warehouse entry), its batteries added, edited, moved and
 * recycled, and the recycle bin filtered, deleted from and purged.
 */
public class WarehouseIT {

	private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
	/**
	 * The specification's model name; id() matches list rows on it, so only batteries of this run
	 * are found.
	 */
	private static final String MODEL = "W" + RUN;
	private static String regionId;
	private static String siteId;
	private static String specId;

	@BeforeClass
	public static void createSiteAndSpecification() throws Exception {
		WebClient tester = new WebClient();
		regionId = ok(tester.ti("<create-entity><parent-serial-number></parent-serial-number><serial-number>WE" + RUN
				+ "</serial-number><name>Region " + RUN + "</name></create-entity>"));
		siteId = ok(tester.ti("<create-site><entity-serial-number>WE" + RUN + "</entity-serial-number><serial-number>WS" + RUN
				+ "</serial-number><name>Site " + RUN + "</name></create-site>"));
		specId = ok(tester.ti("<create-battery-specification><manufacturer>ACME</manufacturer><model>" + MODEL + "</model>"
				+ "<battery-type>1</battery-type><voltage>12</voltage><reference>1000</reference></create-battery-specification>"));
	}

	/**
	 * Fails unless the reply says OK, then returns the reason element's text, kept as the new
	 * object's id.
	 */
	private static String ok(String reply) {
		assertTrue(reply, reply.contains("<value>OK</value>"));
		Matcher m = Pattern.compile("<reason>(.*)</reason>").matcher(reply);
		assertTrue(m.find());
		return m.group(1);
	}

	/** Logged on as admin, the warehouse opened from the tree. */
	private static WebClient warehouse() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		// Selects the system node first; the warehouse page is then expected to offer "Add
		// batteries".
		web.get("/system/selectMode.do?select=system&tree=1&t=0");
		assertTrue(web.get("/battery/viewbatteries.do?select=warehouse&level=0&tree=1").contains("Add batteries"));
		return web;
	}

	/**
	 * Adds count batteries. The tests expect serials suffixed "-1" upward when count is above one
	 * (21 with "P" plus the tag gives "P…-7") and the bare serial when count is 1. Currency type
	 * "2" is expected to show as EUR on the detail page.
	 */
	private static String add(WebClient web, int count, String serial) throws Exception {
		return web.post("/battery/addBatteries.do", "batterySpecID", specId, "count", Integer.toString(count), "serialNumber", serial,
				"manufacturedate", "2025-05-01", "boughtdate", "2025-06-01", "price", "99.5", "currencyTypeID", "2");
	}

	/** The id of the warehouse battery with this serial number, looked for page by page. */
	private static String id(WebClient web, String serial) throws Exception {
		// Captures the select value of the ACME link in a row with this model, the VRLA type and
		// exactly this serial; the trailing "<" keeps "P…-1" from matching "P…-10".
		Pattern p = Pattern.compile("select=([^\"]*)\">ACME</a></td>\\s*<td>" + MODEL + "</td><td>VRLA</td><td>" + serial + "<");
		// Tries pages 1 to 49, then fails the test.
		for (int page = 1; page < 50; page++) {
			Matcher m = p.matcher(web.get("/battery/viewbatteries.do?pageNum=" + page));
			if (m.find())
				return m.group(1);
		}
		throw new AssertionError(serial + " is not in the warehouse");
	}

	private static String bin(WebClient web, String filter) throws Exception {
		return web.post("/battery/viewEditRecycledBatteries.do", "comboxValue", filter);
	}

	@Test
	public void browseFilterBySiteAndPageThrough() throws Exception {
		WebClient web = warehouse();
		// Twenty-one batteries make the next assertions expect a link to page 2 and a different
		// second page.
		add(web, 21, "P" + RUN);
		String first = web.get("/battery/viewbatteries.do?pageNum=1");
		String second = web.get("/battery/viewbatteries.do?pageNum=2");
		assertTrue(first.contains("viewbatteries.do?pageNum=2") && second.contains("detailBattery.do"));
		assertNotEquals(first, second);
		web.get("/battery/detailBattery.do?select=" + id(web, "P" + RUN + "-7"));
		// isMove "1" with a site id moves the opened battery to that site; the dates and price are
		// posted empty with it.
		web.post("/battery/updateBattery.do", "batterySpecID", specId, "serialNumber", "P" + RUN + "-7", "manufacturedate", "",
				"boughtdate", "", "price", "", "currencyTypeID", "1", "isMove", "1", "siteID", siteId, "regionID", "");
		String site = web.post("/battery/getList.do", "siteID", siteId, "regionID", "");
		assertTrue(site, site.contains("1 batteries") && site.contains("P" + RUN + "-7<"));
		// Opens the site in the tree, after which the battery page and add() act on that site
		// instead of the warehouse, so the site is expected to hold two batteries.
		web.get("/site/selectMode.do?select=" + siteId + "&tree=1&t=2");
		assertTrue(web.get("/battery/viewbatteries.do").contains("Add batteries"));
		add(web, 1, "S" + RUN);
		site = web.post("/battery/getList.do", "siteID", siteId, "regionID", "");
		assertTrue(site, site.contains("2 batteries") && site.contains("S" + RUN + "<"));
	}

	@Test
	public void addBatteriesAndRefuseAFormWithoutSpecification() throws Exception {
		WebClient web = warehouse();
		assertTrue(add(web, 2, "A" + RUN).contains("Warehouse"));
		String detail = web.get("/battery/detailBattery.do?select=" + id(web, "A" + RUN + "-2"));
		assertTrue(detail, detail.contains("value=\"99.5\"") && detail.contains("selected=\"selected\">EUR"));
		id(web, "A" + RUN + "-1");
		String refused = web.post("/battery/addBatteries.do", "batterySpecID", "", "count", "1", "serialNumber", "", "manufacturedate",
				"", "boughtdate", "", "price", "", "currencyTypeID", "1");
		assertTrue(refused, refused.contains("Choose a battery specification"));
	}

	@Test
	public void openEditAndMoveABattery() throws Exception {
		WebClient web = warehouse();
		add(web, 1, "M" + RUN);
		String detail = web.get("/battery/detailBattery.do?select=" + id(web, "M" + RUN));
		assertTrue(detail, detail.contains("value=\"M" + RUN + "\"") && detail.contains("value=\"2025-05-01\""));
		// The site id "region" with a region id moves the battery to the region; the serial and
		// price change in the same post, so the region list is expected to show "N…" at "80.0 USD"
		// and no "M…".
		String moved = web.post("/battery/updateBattery.do", "batterySpecID", specId, "serialNumber", "N" + RUN, "manufacturedate",
				"2025-05-02", "boughtdate", "", "price", "80", "currencyTypeID", "1", "isMove", "1", "siteID", "region", "regionID", regionId);
		assertTrue(moved, moved.contains("Add batteries"));
		String region = web.post("/battery/getList.do", "siteID", "region", "regionID", regionId);
		assertTrue(region, region.contains("N" + RUN + "<") && region.contains("80.0 USD") && !region.contains("M" + RUN + "<"));
	}

	@Test
	public void recycleABattery() throws Exception {
		WebClient web = warehouse();
		add(web, 1, "R" + RUN);
		web.get("/battery/detailBattery.do?select=" + id(web, "R" + RUN));
		// The delete acts on the battery opened just before and moves it to the recycle bin, where
		// the filter "System/Warehouse/" plus the serial then lists it.
		assertFalse(web.post("/battery/deleteBattery.do").contains("R" + RUN + "<"));
		assertTrue(bin(web, "System/Warehouse/R" + RUN).contains("<td>Warehouse</td><td>R" + RUN + "</td>"));
	}

	@Test
	public void filterTheRecycleBinAndDeleteFromIt() throws Exception {
		WebClient web = warehouse();
		for (String serial : new String[] { "X" + RUN, "Y" + RUN }) {
			add(web, 1, serial);
			web.get("/battery/detailBattery.do?select=" + id(web, serial));
			web.post("/battery/deleteBattery.do");
		}
		String x = bin(web, "System/Warehouse/X" + RUN);
		assertTrue(x, x.contains("<td>X" + RUN + "</td>") && !x.contains("<td>Y" + RUN + "</td>"));
		// Deleting under a filter is expected to remove only the rows that filter matches: X goes
		// and Y stays.
		String left = web.post("/battery/deleteBatteryHistory.do", "comboxValue", "System/Warehouse/X" + RUN);
		assertTrue(left, !left.contains("<td>X" + RUN + "</td>") && left.contains("<td>Y" + RUN + "</td>"));
	}

	@Test
	public void purgeTheRecycleBin() throws Exception {
		WebClient web = warehouse();
		add(web, 1, "Z" + RUN);
		web.get("/battery/detailBattery.do?select=" + id(web, "Z" + RUN));
		web.post("/battery/deleteBattery.do");
		// The filter value "1" is expected to list every recycled battery, and deleting under it
		// to leave no warehouse row.
		assertTrue(bin(web, "1").contains("<td>Z" + RUN + "</td>"));
		String purged = web.post("/battery/deleteBatteryHistory.do", "comboxValue", "1");
		assertFalse(purged, purged.contains("<td>Warehouse</td>"));
	}
}
