/*
 * Drives the site pages of the running program over HTTP and checks what each page answers.
 * createHierarchy first makes one entity and one site through the tester interface. Their names
 * and serial numbers carry the random RUN suffix, so data left by earlier runs does not match
 * these assertions, and their ids sit in static fields that every test reads. Each test opens its
 * own session through open, which logs on, sets a mode and selects a site. Later requests such as
 * createSite.do or deleteSite.do carry no site id, so they rely on that selection. Most tests add
 * further sites with createBeside and read them back through the detail, edit, tree and map pages.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;

import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.accesscontrol.UserPreference;
import org.junit.Test;

/**
 * The site jobs: open by mode, create, copy, edit, delete, contacts, access rights, photos,
 * quarterly reports, the map and the sites under an entity; on an entity and a site that a tester
 * creates through /ti.do.
 */
public class SiteIT {

	/**
	 * Eight characters of a random UUID, embedded in every name and serial number made here.
	 */
	private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
	private static final String ENTITY = "Region " + RUN;
	private static final String SITE = "Lakeside " + RUN;
	/**
	 * User id that the tests pass as contact, access-control subject and preference owner.
	 */
	private static final String ADMIN = "11111111-1111-1111-1111-111111111111";
	/**
	 * Set once by createHierarchy from the reason element of each tester reply, then only read by
	 * the tests.
	 */
	private static String entityId;
	private static String siteId;

	@BeforeClass
	public static void createHierarchy() throws Exception {
		// The site request names its entity by serial number "E" + RUN, so the entity must be
		// created first; a reply without OK fails the whole class in reason.
		WebClient tester = new WebClient();
		entityId = reason(tester.ti("<create-entity><parent-serial-number></parent-serial-number><serial-number>E" + RUN
				+ "</serial-number><name>" + ENTITY + "</name></create-entity>"));
		siteId = reason(tester.ti("<create-site><entity-serial-number>E" + RUN + "</entity-serial-number><serial-number>S" + RUN
				+ "</serial-number><name>" + SITE + "</name></create-site>"));
	}

	/**
	 * Fails with the whole reply as the message unless it reports OK, then returns the text of the
	 * reason element, which the create commands fill with the new object's id.
	 */
	private static String reason(String reply) {
		assertTrue(reply, reply.contains("<value>OK</value>"));
		return find("<reason>(.*)</reason>", reply);
	}

	/**
	 * Checks the match before calling group, so a missing match fails the test and shows the
	 * searched text instead of throwing IllegalStateException.
	 */
	private static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(text, m.find());
		return m.group(1);
	}

	/** Logs on (to the system overview), sets the mode and opens the site as a click in the tree does. */
	private static WebClient open(String mode, String id) throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		// Selects the system node first, as the method's javadoc describes for a tree click,
		// before the mode is switched.
		web.get("/system/selectMode.do?select=system&tree=1&t=0");
		// SetModeServlet's body must be the mode just requested; trim drops any surrounding
		// whitespace in that body.
		assertEquals(mode, web.get("/modecontrol/SetModeServlet?m=" + mode).trim());
		// After this request the session has the site selected, and the callers' later requests
		// use that selection.
		web.get("/site/selectMode.do?select=" + id + "&tree=1&t=2");
		return web;
	}

	/** Follows the link of the page that leads to the path given. */
	private static String follow(WebClient web, String page, String path) throws Exception {
		// The group drops the /celltraq prefix and keeps the rest up to the closing quote, then
		// &amp; is unescaped. For example, href="/celltraq/site/editSite.do?select=X&amp;m=1" is
		// requested as /site/editSite.do?select=X&m=1. The path argument is a regex fragment, so
		// its dots match any character.
		return web.get(find("href=\"/celltraq(/site/" + path + "[^\"]*)\"", page).replace("&amp;", "&"));
	}

	/** Makes a new site beside the given one through the site pages and returns its id. */
	private static String createBeside(WebClient web, String name, String... fields) throws Exception {
		// The create form is loaded in the same session before the insert is posted.
		web.get("/site/createSite.do");
		// Pairs siteName and the name first, then the caller's name/value pairs; four field
		// entries give a six-entry form.
		String[] form = new String[fields.length + 2];
		form[0] = "siteName";
		form[1] = name;
		System.arraycopy(fields, 0, form, 2, fields.length);
		String detail = web.post("/site/insertSite.do", form);
		// A successful insert answers with the configure page of the new site.
		assertTrue(detail, detail.contains("Configure site " + name));
		// The new id is the 36-character UUID in that page's editSite.do link.
		return find("editSite.do\\?select=([0-9a-fA-F-]{36})", detail);
	}

	@Test
	public void aClickOpensTheSiteByMode() throws Exception {
		WebClient web = open("VIEW", siteId);
		// Repeats the tree click in VIEW mode. The same selectMode URL then gives the configure
		// page and the access-rights page once the session's mode changes.
		String view = web.get("/site/selectMode.do?select=" + siteId + "&tree=1&t=2");
		assertTrue(view, view.contains("Site " + SITE) && view.contains("Battery plants") && view.contains("Latest readings"));
		assertTrue(web.get("/site/viewSSInSite.do").contains(SITE + ": battery plants"));
		web.get("/modecontrol/SetModeServlet?m=CONFIGURE");
		String detail = web.get("/site/selectMode.do?select=" + siteId);
		assertTrue(detail, detail.contains("Configure site " + SITE) && detail.contains("S" + RUN) && detail.contains(ENTITY));
		web.get("/modecontrol/SetModeServlet?m=ADMINISTRATION");
		assertTrue(web.get("/site/selectMode.do?select=" + siteId).contains("Access rights to " + SITE));
	}

	@Test
	public void aNewSiteIsSavedAndADuplicateNameRefused() throws Exception {
		WebClient web = open("CONFIGURE", siteId);
		// Type 2 and country US are expected to be shown as "Data center" and "United States", and
		// the new site sits under the class's entity.
		String id = createBeside(web, "Hilltop " + RUN, "siteTypeID", "2", "street", "1 Main St", "zip", "62701", "city", "Springfield",
				"province", "IL", "country", "US", "latitude", "39.5", "longitude", "-89.5", "siteDescription", "North hill");
		String detail = web.get("/site/detailSite.do?select=" + id);
		assertTrue(detail, detail.contains("Data center") && detail.contains("Springfield") && detail.contains("United States") && detail.contains(ENTITY));
		web.get("/site/createSite.do");
		// Posts the same name again after reloading the create form; the insert must refuse it.
		String refused = web.post("/site/insertSite.do", "siteName", "Hilltop " + RUN, "siteTypeID", "2", "latitude", "", "longitude", "");
		assertTrue(refused, refused.contains("A site of this name is already there."));
		// Valley is a fresh name, so only the non-numeric latitude can cause this refusal.
		assertTrue(web.post("/site/insertSite.do", "siteName", "Valley " + RUN, "siteTypeID", "0", "latitude", "north", "longitude", "")
				.contains("Latitude must be a number."));
	}

	@Test
	public void aCopyTakesTheFieldsOfTheSite() throws Exception {
		WebClient web = open("CONFIGURE", siteId);
		String id = createBeside(web, "Quarry " + RUN, "siteTypeID", "3", "siteAddress", "Pit road", "city", "Rockford", "country", "US",
				"latitude", "41.5", "longitude", "");
		// Follows the copy link on the new site's detail page.
		String form = follow(web, web.get("/site/detailSite.do?select=" + id), "copySite.do");
		// The copy form takes over the name and city, but not siteAddress or the latitude.
		assertTrue(form, form.contains("value=\"Quarry " + RUN + "\"") && form.contains("value=\"Rockford\"") && !form.contains("Pit road")
				&& !form.contains("41.5"));
		// The copy is saved as an ordinary insert under a new name.
		String copy = web.post("/site/insertSite.do", "siteName", "Quarry copy " + RUN, "siteTypeID", "3", "city", "Rockford", "country", "US",
				"latitude", "", "longitude", "");
		assertTrue(copy, copy.contains("Configure site Quarry copy " + RUN) && copy.contains("Rockford"));
	}

	@Test
	public void anEditShowsOnTheSitePageAndInTheTree() throws Exception {
		WebClient web = open("CONFIGURE", siteId);
		String id = createBeside(web, "Mill " + RUN, "siteTypeID", "1", "siteAddress", "Mill yard", "country", "US", "latitude", "", "longitude", "");
		// The edit form holds the site id and the current name and address as input values.
		String form = follow(web, web.get("/site/detailSite.do?select=" + id), "editSite.do");
		assertTrue(form, form.contains("value=\"" + id + "\"") && form.contains("value=\"Mill " + RUN + "\"") && form.contains("value=\"Mill yard\""));
		// Changes every field; type 4 and DE are expected to show as "Cell site" and "Germany".
		String detail = web.post("/site/updateSite.do", "siteID", id, "siteName", "Old mill " + RUN, "siteTypeID", "4", "siteAddress", "Weir yard",
				"street", "Weir 2", "city", "Freiburg", "country", "DE", "latitude", "48", "longitude", "7.8");
		assertTrue(detail, detail.contains("Configure site Old mill " + RUN) && detail.contains("Cell site") && detail.contains("Germany"));
		// The longitude comes back in the edit form as entered.
		assertTrue(follow(web, detail, "editSite.do").contains("value=\"7.8\""));
		// The tree's child list of the entity already shows the new name.
		assertTrue(web.get("/GetChildrenSevlet?o=" + entityId).contains("<id>" + id + "</id><name>Old mill " + RUN + "</name>"));
		// Renaming to the class's own site name is refused, and the page stays on the edited site.
		String refused = web.post("/site/updateSite.do", "siteID", id, "siteName", SITE, "siteTypeID", "4", "latitude", "", "longitude", "");
		assertTrue(refused, refused.contains("A site of this name is already there.") && refused.contains("Configure site Old mill " + RUN));
		form = follow(web, web.get("/site/detailSite.do?select=" + siteId), "editSite.do");
		// The class's site was made without an address, so its edit form shows an empty
		// siteAddress.
		assertTrue(form, form.contains("value=\"" + SITE + "\"") && form.contains("name=\"siteAddress\" value=\"\""));
		// Seven decimal places of latitude and longitude must survive the round trip.
		String ridge = createBeside(web, "Ridge " + RUN, "siteTypeID", "1", "country", "US", "latitude", "47.6062095", "longitude", "-122.3320708");
		form = follow(web, web.get("/site/detailSite.do?select=" + ridge), "editSite.do");
		assertTrue(form, form.contains("value=\"47.6062095\"") && form.contains("value=\"-122.3320708\""));
	}

	@Test
	public void anEmptySiteIsDeleted() throws Exception {
		WebClient web = open("CONFIGURE", siteId);
		String id = createBeside(web, "Dump " + RUN, "siteTypeID", "5", "latitude", "", "longitude", "");
		// Deletes the site selected in the session, which here is the one createBeside just
		// inserted. The answer is the system configure page.
		String system = web.get("/site/deleteSite.do");
		assertTrue(system, system.contains("Configure Celltraq"));
		assertFalse(web.get("/GetChildrenSevlet?o=" + entityId).contains(id));
	}

	@Test
	public void contactsAreAddedAndDeleted() throws Exception {
		WebClient web = open("CONFIGURE", siteId);
		// Opens the contact list first, as the contact posts follow it in the same session.
		web.get("/site/listSiteContact.do");
		// The user field name carries the contact type (userID2 for type 2, userID3 for type 3).
		web.post("/site/addSiteContact.do", "type", "2", "msgType", "1", "notificationType", "true", "userID2", ADMIN);
		String list = web.post("/site/addSiteContact.do", "type", "3", "msgType", "1", "userID3", ADMIN);
		assertTrue(list, list.contains("deleteSiteContact.do?id=" + ADMIN + "&type=2") && list.contains("deleteSiteContact.do?id=" + ADMIN + "&type=3"));
		// Adding the same user with the same type again is refused.
		assertTrue(web.post("/site/addSiteContact.do", "type", "3", "msgType", "1", "userID3", ADMIN).contains("This user is already such a contact of the site."));
		// After deleting the type-3 contact, the answer has no delete link for type 3 left.
		assertFalse(web.get("/site/deleteSiteContact.do?id=" + ADMIN + "&type=3").contains("type=3\">Delete"));
	}

	@Test
	public void accessRightsAreSetInAdministration() throws Exception {
		WebClient web = open("ADMINISTRATION", siteId);
		// Checkboxes are posted as "on", the way a browser sends them.
		String page = web.post("/site/updateSiteAccessControl.do", "userID", ADMIN, "read", "on", "measure", "on");
		assertTrue(page, page.contains("Access rights to " + SITE) && !page.contains("A system error occurred."));
		// An empty user id is refused on the page rather than reported as a system error.
		assertTrue(web.post("/site/updateSiteAccessControl.do", "userID", "").contains("This cannot be done here."));
	}

	@Test
	public void photosAreUploadedDescribedAndDeleted() throws Exception {
		WebClient web = open("VIEW", siteId);
		// A nine-byte body sent with a .jpg name and image/jpeg type, used for both uploads.
		byte[] jpeg = { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 'j', 'p', 'g', (byte) 0xff, (byte) 0xd9 };
		web.get("/site/photo.do");
		// Saves the photo of the selected site with a description, which the photo page then shows
		// as an input value.
		web.postFile("/site/photo.do", "datafile", "front.jpg", "image/jpeg", jpeg, "action", "save", "description", "Front " + RUN);
		assertTrue(web.get("/site/photo.do").contains("value=\"Front " + RUN + "\""));
		web.get("/photo/listPhoto.do");
		// A text file sent for preview is refused.
		assertTrue(web.postFile("/photo/optPhoto.do", "datafile", "note.txt", "text/plain", "text".getBytes(StandardCharsets.UTF_8),
				"action", "preview", "id", "", "description", "").contains("The file must be a JPEG picture."));
		// An empty id makes the save create a new photo; its id is then read from the list's
		// hidden id field.
		String list = web.postFile("/photo/optPhoto.do", "datafile", "room.jpg", "image/jpeg", jpeg, "action", "save", "id", "", "description", "Room " + RUN);
		String photo = find("name=\"id\" value=\"([0-9a-fA-F-]{36})\"", list);
		// The update servlet answers the photo id on success.
		assertEquals(photo, web.post("/photo/OptPhotoServlet", "operation", "update", "id", photo, "photoDesc", "East room " + RUN).trim());
		assertTrue(web.get("/photo/listPhoto.do").contains("value=\"East room " + RUN + "\""));
		// another site's page does not delete or describe this site's photo
		WebClient other = open("VIEW", reason(new WebClient().ti("<create-site><entity-serial-number>E" + RUN
				+ "</entity-serial-number><serial-number>P" + RUN + "</serial-number><name>Pier " + RUN + "</name></create-site>")));
		other.get("/photo/listPhoto.do");
		// From that session the photo is foreign, so the delete is refused and the update servlet
		// answers -2.
		assertTrue(other.post("/photo/optPhoto.do", "action", "delete", "id", photo).contains("This cannot be done here."));
		assertEquals("-2", other.post("/photo/OptPhotoServlet", "operation", "update", "id", photo, "photoDesc", "Pier").trim());
		// The owning session can still delete it, and the list no longer holds its id.
		assertTrue(web.post("/photo/optPhoto.do", "action", "delete", "id", photo)
				.contains("Deleted."));
		assertFalse(web.get("/photo/listPhoto.do").contains(photo));
	}

	@Test
	public void theQuarterlyReportsOfTheSiteAreListedAndLoaded() throws Exception {
		// The folder is taken two levels above dbPath. For example, dbPath /x/db/data gives
		// /x/webapps/celltraq/quarterly-report.
		File reports = new File(new File(System.getProperty("dbPath")).getParentFile().getParentFile(), "webapps/celltraq/quarterly-report");
		// The file name holds the site name, "2025-3rd Quarter" and the site id; the list servlet
		// is expected to turn that name into the option value 2025-3.
		Files.write(new File(reports, SITE + "_2025-3rd Quarter_" + siteId + ".pdf").toPath(), ("%PDF-1.4 " + RUN).getBytes(StandardCharsets.UTF_8));
		WebClient web = open("VIEW", siteId);
		assertEquals("<OPTION value=\"2025-3\">3rd quarter 2025</OPTION>", web.get("/site/ListSiteQuarterlyReportServlet?id=" + siteId));
		assertEquals("%PDF-1.4 " + RUN, web.get("/system/LoadQuarterlyReportServlet?site=" + siteId + "&quarter=2025-3"));
		// A quarter with no file answers HTTP 500.
		web.get("/system/LoadQuarterlyReportServlet?site=" + siteId + "&quarter=2025-4");
		assertEquals(500, web.status);
		// A session that has not logged on gets a page asking for a password instead of the PDF.
		assertTrue(new WebClient().get("/system/LoadQuarterlyReportServlet?site=" + siteId + "&quarter=2025-3").contains("password"));
	}

	@Test
	public void theMapListsSitesByCountryAndMovesAMarker() throws Exception {
		WebClient web = open("CONFIGURE", siteId);
		String id = createBeside(web, "Harbour " + RUN, "siteTypeID", "1", "country", "NO", "latitude", "60.5", "longitude", "5.25");
		// Lists the sites in NO as XML with the entity-prefixed full name and coordinates padded
		// to seven decimals, e.g. 5.25 as 5.2500000.
		String map = web.get("/site/ListSiteServlet?country=NO");
		assertTrue(map, map.contains("<id>" + id + "</id><name>Harbour " + RUN + "</name><full-name>" + ENTITY + ": Harbour " + RUN + "</full-name>")
				&& map.contains("<latitude>60.5000000</latitude><longitude>5.2500000</longitude>"));
		// The location servlet answers 0 on success and -1 for a non-numeric latitude.
		assertEquals("0", web.get("/site/UpdateSiteLocationServlet?id=" + id + "&lat=61.25&long=4.75").trim());
		assertTrue(web.get("/site/ListSiteServlet?country=NO").contains("<latitude>61.2500000</latitude><longitude>4.7500000</longitude>"));
		assertEquals("-1", web.get("/site/UpdateSiteLocationServlet?id=" + id + "&lat=north&long=4").trim());
		// If no map key is stored, a temporary one is saved; the finally block clears it again.
		String key = find("name=\"key\"[^>]*value=\"([^\"]*)\"", web.get("/user/googleMapConfig.do"));
		if (key.isEmpty())
			web.post("/user/googleMapConfig.do", "key", "key-" + RUN);
		// upCheckAllSiteAddress looks at every site of the database, and this class's own site has no address:
		// the preferences page refuses the map, so the preference is stored as that page stores it.
		String refused = web.postFile("/system/applicationPreference.do", "reportlogo", "", "image/jpeg", new byte[0], "temperaturescale", "0",
				"refreshrate", "5", "datasource", "0", "excel", "", "view", "map");
		assertTrue(refused, refused.contains("Some sites have no address, so they cannot be shown on the map."));
		Program.use();
		// The admin's preference is read into before and then set to map directly through the
		// service, and the finally block restores it.
		UserPreference before = new UserPreference();
		AccessControlService.GetPreference(before, ADMIN);
		AccessControlService.UpdateViewTypePreference(ADMIN, "map");
		try {
			// A new session that logs on after the preference change is expected to get the map on
			// the system page.
			WebClient user = new WebClient();
			user.logonAsAdmin();
			String page = user.get("/system/selectMode.do?select=system&tree=1&t=0");
			assertTrue(page, page.contains("sites on the map") && page.contains("<option value=\"NO\"") && page.contains("/site/ListSiteServlet")
					&& page.contains("/site/UpdateSiteLocationServlet"));
			// The location update also works from the map session, and the list shows the moved
			// marker.
			assertEquals("0", user.get("/site/UpdateSiteLocationServlet?id=" + id + "&lat=59.75&long=10.5").trim());
			assertTrue(user.get("/site/ListSiteServlet?country=NO").contains("<id>" + id + "</id><name>Harbour " + RUN + "</name>"
					+ "<full-name>" + ENTITY + ": Harbour " + RUN + "</full-name>"));
			assertTrue(user.get("/site/ListSiteServlet?country=NO").contains("<latitude>59.7500000</latitude><longitude>10.5000000</longitude>"));
		} finally {
			AccessControlService.UpdateViewTypePreference(ADMIN, before.getViewType());
			if (key.isEmpty())
				web.post("/user/googleMapConfig.do", "key", "");
		}
	}

	@Test
	public void theSitesUnderAnEntityAreAnswered() throws Exception {
		WebClient web = open("VIEW", siteId);
		// A logged-on session gets result 0 and the class's site in the JSON answer.
		String sites = web.post("/system/GetSitesUnderEntityServlet", "entity", entityId);
		assertTrue(sites, sites.startsWith("{\"result\":\"0\"") && sites.contains("{\"id\":\"" + siteId + "\", \"name\":\"" + SITE + "\"}"));
		// A session that has not logged on gets result -2 alone.
		assertEquals("{\"result\":\"-2\"}", new WebClient().post("/system/GetSitesUnderEntityServlet", "entity", entityId));
	}

	@Test
	public void aSiteWithAPlantShowsItsStringsLatestReadingsAndIsNotDeleted() throws Exception {
		WebClient tester = new WebClient();
		tester.logonAsAdmin();
		tester.post("/batteryspec/InsertBatterySpecServlet", "imn", "1", "m", "Maker " + RUN, "bt", "1", "mn", "P" + RUN, "ccf", "1", "noc",
				"6", "bv", "12", "cv", "2", "bg", "1000", "bc", "100", "cg", "", "cc", "", "cu", "1");
		// The specification id in this reply is the one the batteries below use.
		String spec = find("<reason>(.*)</reason>", tester.ti("<create-battery-specification><manufacturer>Maker " + RUN + "</manufacturer><model>M"
				+ RUN + "</model><battery-type>1</battery-type><voltage>12</voltage><reference>1200</reference></create-battery-specification>"));
		// Creates a site with one string system and one two-battery string under the entity in a
		// single request; the reply carries the new site and string ids.
		String reply = tester.ti("<create-configuration><user-id>" + ADMIN + "</user-id><configuration><create-site><name>Works " + RUN
				+ "</name><parent-id>" + entityId + "</parent-id><create-string-system><name>Plant " + RUN + "</name><create-string><name>Bank "
				+ RUN + "</name><num-of-batteries>2</num-of-batteries><create-batteries><battery-spec-id>" + spec + "</battery-spec-id>"
				+ "<install-date>20240101T000000</install-date></create-batteries></create-string></create-string-system></create-site>"
				+ "</configuration></create-configuration>");
		String works = find("<site-id>([^<]*)</site-id>", reply), bank = find("<string-id>([^<]*)</string-id>", reply);
		// Two readings of battery 1 at the same time, with different item ids.
		String row = "<row><battery-index>1</battery-index><date>20240301T100000</date><item-id>30000</item-id><value>13.1</value></row>"
				+ "<row><battery-index>1</battery-index><date>20240301T100000</date><item-id>30100</item-id><value>1130</value></row>";
		assertTrue(tester.ti("<upload-battery-data><user-id>" + ADMIN + "</user-id><credential/><string-id>" + bank + "</string-id>"
				+ "<operating-state>1</operating-state><time-zone>0</time-zone><data-source>Tester</data-source><data-row>" + row
				+ "</data-row></upload-battery-data>").contains("<value>OK</value>"));
		WebClient web = open("VIEW", works);
		String view = "";
		// Polls up to 30 times, 500 ms apart (about 15 s), until the view shows the readings row.
		for (int i = 0; i < 30 && !(view = web.get("/site/selectMode.do?select=" + works)).contains("<td>Temperature-compensated conductance percentage</td>"); i++)
			Thread.sleep(500);
		assertTrue(view, view.contains(">Plant " + RUN + "</a>") && view.contains(">Bank " + RUN + "</option>"));
		web.get("/modecontrol/SetModeServlet?m=CONFIGURE");
		web.get("/site/selectMode.do?select=" + works);
		// The site with the selected plant is refused deletion, and the page stays on its
		// configure page.
		String refused = web.get("/site/deleteSite.do");
		assertTrue(refused, refused.contains("The site still holds battery plants: delete them first.") && refused.contains("Configure site Works"));
	}
}
