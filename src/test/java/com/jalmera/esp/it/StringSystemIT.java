/*
 * Integration tests for the battery plant pages. createSiteAndPlant makes an entity and a site
 * through the tester's XML interface, then one plant through the pages. Each test logs on with
 * atSite in a given mode, which selects the site so plant pages act under it. Plant ids are read
 * back from the site's children by exact name, and childId returns null when a name is absent,
 * which the delete test relies on. Contact and access-right tests use users created through the
 * user pages by user.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The battery plants of a site that a tester creates through /ti.do, made, opened, copied,
 * edited and deleted through the plant pages, with their contacts and access rights.
 */
public class StringSystemIT {

	/**
	 * Eight random characters added to every name and serial number, so the objects of one run
	 * differ from those of others.
	 */
	private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
	/**
	 * Fixed user id posted as a contact; the test expects this user to be refused for having no
	 * telephone number.
	 */
	private static final String ADMIN_ID = "11111111-1111-1111-1111-111111111111";
	private static String siteId;
	private static String plantId;

	@BeforeClass
	public static void createSiteAndPlant() throws Exception {
		WebClient tester = new WebClient();
		assertTrue(tester.ti("<create-entity><parent-serial-number></parent-serial-number><serial-number>PE" + RUN
				+ "</serial-number><name>Plant region " + RUN + "</name></create-entity>").contains("<value>OK</value>"));
		// The site's id is the reason in the create-site reply; the plant is then created through
		// the pages under that site.
		Matcher m = Pattern.compile("<reason>(.*)</reason>").matcher(tester.ti("<create-site><entity-serial-number>PE" + RUN
				+ "</entity-serial-number><serial-number>PS" + RUN + "</serial-number><name>Plant site " + RUN + "</name></create-site>"));
		assertTrue(m.find());
		siteId = m.group(1);
		plantId = create(atSite("CONFIGURE"), "Plant " + RUN);
	}

	/** Logs on as admin in the mode and opens the site. */
	private static WebClient atSite(String mode) throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		// The order is system root, then mode, then site; plant pages requested afterwards act
		// under this site in the mode given.
		web.get("/system/selectMode.do?select=system&tree=1&t=0");
		web.get("/modecontrol/SetModeServlet?m=" + mode);
		web.get("/site/selectMode.do?select=" + siteId + "&tree=1");
		return web;
	}

	/** Creates a plant from the site's page and returns its id, as the site's children in the tree show it. */
	private static String create(WebClient web, String name) throws Exception {
		// The form is loaded and its title checked before the post; the post's reply is not read,
		// and the id comes from the site's children instead.
		assertTrue(web.get("/stringsystem/createStringSystem.do").contains("New battery plant"));
		web.post("/stringsystem/insertStringSystem.do", "stringSystemName", name, "secondaryID", "", "roomNumber", "Room 7",
				"stringSystemDescription", "UPS", "testInterval", "30");
		return childId(web, name);
	}

	private static String childId(WebClient web, String name) throws Exception {
		// Matches the child entry whose name is exactly name, quoted so its characters match
		// literally; returns null instead of failing when it is absent.
		Matcher m = Pattern.compile("<id>([^<]*)</id><name>" + Pattern.quote(name) + "</name>").matcher(web.get("/GetChildrenSevlet?o=" + siteId));
		return m.find() ? m.group(1) : null;
	}

	@Test
	public void aClickOpensThePlantByMode() throws Exception {
		WebClient web = atSite("VIEW");
		// In VIEW mode a click opens the plant overview with its Alarms column; the same click
		// after switching to CONFIGURE opens the detail, with the room number posted by create.
		String view = web.get("/stringsystem/selectMode.do?select=" + plantId + "&tree=1");
		assertTrue(view, view.contains("Battery plant Plant " + RUN) && view.contains("<th>Alarms</th>"));
		web.get("/modecontrol/SetModeServlet?m=CONFIGURE");
		String detail = web.get("/stringsystem/selectMode.do?select=" + plantId + "&tree=1");
		assertTrue(detail, detail.contains("Configure battery plant Plant " + RUN) && detail.contains("Room 7"));
		assertTrue(web.get("/stringsystem/viewStringInSS.do").contains("Strings of Plant " + RUN));
	}

	@Test
	public void anEmptyNameIsRefusedAndANewPlantIsMade() throws Exception {
		WebClient web = atSite("CONFIGURE");
		web.get("/stringsystem/createStringSystem.do");
		String refused = web.post("/stringsystem/insertStringSystem.do", "stringSystemName", "", "secondaryID", "", "roomNumber", "",
				"stringSystemDescription", "", "testInterval", "0");
		assertTrue(refused, refused.contains("A battery plant needs a name that no other plant of its site has."));
		// create returns null when the named plant is not among the site's children, so a non-null
		// id means the plant was made.
		assertTrue(create(atSite("CONFIGURE"), "New plant " + RUN) != null);
	}

	@Test
	public void aCopyIsANewPlant() throws Exception {
		WebClient web = atSite("CONFIGURE");
		web.get("/stringsystem/selectMode.do?select=" + plantId + "&tree=1");
		// The copy form is prefilled with the selected plant's name; posting it under a new name
		// makes a second plant, and both must be among the site's children.
		assertTrue(web.get("/stringsystem/copyStringSystem.do").contains("value=\"Plant " + RUN + "\""));
		String copy = web.post("/stringsystem/insertStringSystem.do", "stringSystemName", "Copy " + RUN, "secondaryID", "", "roomNumber", "Room 7",
				"stringSystemDescription", "UPS", "testInterval", "30");
		assertTrue(copy, copy.contains("Configure battery plant Copy " + RUN));
		assertTrue(childId(web, "Copy " + RUN) != null && childId(web, "Plant " + RUN) != null);
	}

	@Test
	public void anEditShowsOnThePageAndInTheTree() throws Exception {
		WebClient web = atSite("CONFIGURE");
		String id = create(web, "Edit " + RUN);
		web.get("/stringsystem/selectMode.do?select=" + id + "&tree=1");
		assertTrue(web.get("/stringsystem/editStringSystem.do").contains("value=\"Edit " + RUN + "\""));
		// The id is posted back with the new values, and the tree entry keeps that id under the
		// new name.
		String detail = web.post("/stringsystem/updateStringSystem.do", "stringSystemID", id, "stringSystemName", "Edited " + RUN,
				"secondaryID", "B2", "roomNumber", "Room 9", "stringSystemDescription", "Rack", "testInterval", "60");
		assertTrue(detail, detail.contains("Configure battery plant Edited " + RUN) && detail.contains("Room 9"));
		assertTrue(id.equals(childId(web, "Edited " + RUN)));
	}

	@Test
	public void aDeletedPlantLeavesTheSite() throws Exception {
		WebClient web = atSite("CONFIGURE");
		String id = create(web, "Delete " + RUN);
		web.get("/stringsystem/selectMode.do?select=" + id + "&tree=1");
		// The delete acts on the plant selected just before it; afterwards childId no longer finds
		// that name.
		web.get("/stringsystem/deleteStringSystem.do");
		assertTrue(childId(web, "Delete " + RUN) == null);
	}

	/** A user made through the user pages, with a telephone and an e-mail address; gives its id. */
	private static String user(WebClient web, String number) throws Exception {
		// The user list and the insert form are visited before the insert post; the new user's id
		// is then taken from its detailUser.do link in the reply.
		web.get("/system/listSystemUsers.do");
		web.get("/user/insertUserInit.do");
		String page = web.post("/user/insertUser.do", "userNumber", number, "userName", "Operator " + number, "departmentID", "Ops",
				"email", number + "@example.org", "smsEmail", "", "telephone", "555-0100", "pagerNumber", "", "cellphone", "", "carrierID", "0",
				"carrierName", "", "gateway", "", "companyId", "0", "state", "1", "supervisor", "false", "siteReportRecipient", "0",
				"authenticationType", "local", "password", "pw");
		Matcher m = Pattern.compile("detailUser.do\\?id=([-0-9a-f]+)").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	@Test
	public void contactsAreAddedAndDeletedAndAUserWithoutTelephoneIsRefused() throws Exception {
		WebClient web = atSite("CONFIGURE");
		String operator = user(web, "C" + RUN);
		web.get("/stringsystem/selectMode.do?select=" + plantId + "&tree=1");
		String list = web.get("/stringsystem/listStringSystemContact.do");
		assertTrue(list, list.contains("Contacts of Plant " + RUN) && list.contains("Operator C" + RUN));
		// Posting the fixed user as a type 1 contact is refused because that user has no telephone
		// number.
		String refused = web.post("/stringsystem/addStringSystemContact.do", "type", "1", "userID1", ADMIN_ID, "msgType", "1");
		assertTrue(refused, refused.contains("The user has no telephone number."));
		// The operator is added twice, as type 1 and as type 2 with notifications; the list then
		// shows its telephone, its e-mail and a delete link for each type.
		web.post("/stringsystem/addStringSystemContact.do", "type", "1", "userID1", operator, "msgType", "1");
		list = web.post("/stringsystem/addStringSystemContact.do", "type", "2", "userID2", operator, "msgType", "1", "notificationType", "true");
		assertTrue(list, list.contains("<td>555-0100</td>") && list.contains("<td>C" + RUN + "@example.org</td>"));
		assertTrue(list, list.contains("id=" + operator + "&type=1") && list.contains("id=" + operator + "&type=2"));
		// Deleting the type 1 link leaves the same user's type 2 link in place.
		list = web.get("/stringsystem/deleteStringSystemContact.do?id=" + operator + "&type=1");
		assertFalse(list, list.contains("id=" + operator + "&type=1"));
		assertTrue(list, list.contains("id=" + operator + "&type=2"));
	}

	@Test
	public void accessRightsAreKeptInAdministrationMode() throws Exception {
		WebClient web = atSite("ADMINISTRATION");
		// In ADMINISTRATION mode a click on the plant opens its access rights.
		String page = web.get("/stringsystem/selectMode.do?select=" + plantId + "&tree=1");
		assertTrue(page, page.contains("Access rights to Plant " + RUN));
		String operator = user(web, "A" + RUN);
		// The plant is selected again because the user pages moved away from it.
		web.get("/stringsystem/selectMode.do?select=" + plantId + "&tree=1");
		String saved = web.post("/stringsystem/updateStringSystemAccessControl.do", "userID", operator, "read", "on", "configure", "on");
		int row = saved.indexOf("Operator A" + RUN);
		assertTrue(saved, saved.contains("Access rights to Plant " + RUN) && row > 0);
		// The row runs from the user's name to its closing tr; with whitespace removed, it must
		// end with five cells: true for the posted read and configure, false for the other three.
		assertTrue(saved, saved.substring(row, saved.indexOf("</tr>", row)).replaceAll("\\s+", "").endsWith("<td>true</td><td>true</td><td>false</td><td>false</td><td>false</td>"));
	}
}
