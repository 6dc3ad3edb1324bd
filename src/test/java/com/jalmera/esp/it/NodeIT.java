/*
 * Exercises the web pages that create, open, edit, copy, delete and secure entities, plus the
 * contact lists of an entity and of the system. Every test starts from configure, which logs on
 * and puts the session in configure mode, then builds its own entities with topEntity and child.
 * Both helpers leave the new entity open, and later pages act on whichever entity the session has
 * open. Entity names end in run, so idOf finds this test's links even when earlier runs left
 * entities behind.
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
 * The entity (node) pages, from the system's configure page down, and the system's contacts.
 */
public class NodeIT {

	/**
	 * Administrator's user id, used as the contact and as the subject of the access-control
	 * queries.
	 */
	private static final String ADMIN = "11111111-1111-1111-1111-111111111111";
	/**
	 * An instance field, so with JUnit's new instance per test method, each test gets its own
	 * suffix.
	 */
	private final String run = UUID.randomUUID().toString().substring(0, 8);

	/** Logs on and opens the system in configure mode, where new entities go to the top. */
	private static WebClient configure() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		// The system is selected, the mode is switched to CONFIGURE, and the system is selected
		// again, so it is open in configure mode before any entity is created.
		web.get("/system/selectMode.do?select=system&tree=1&t=0");
		web.get("/modecontrol/SetModeServlet?m=CONFIGURE");
		web.get("/system/selectMode.do?select=system&tree=1&t=0");
		return web;
	}

	/** The id in the first link to the entity of that name. */
	private static String idOf(String page, String name) {
		// Matches a link with select=ID, tree=0 and t=1, its & written plain or as &amp;, followed
		// by the quoted name as link text; a missing link fails with the whole page as message.
		Matcher m = Pattern.compile("select=([^&\"]+)&(amp;)?tree=0&(amp;)?t=1\">" + Pattern.quote(name) + "<").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	/** Makes a top-level entity from the system's configure page and opens it. */
	private static String topEntity(WebClient web, String name) throws Exception {
		// Opening the system's detail page before createNode makes the system the parent of the
		// new entity.
		web.get("/system/detailSystem.do");
		web.get("/node/createNode.do");
		web.post("/node/insertNode.do", "optNodeType", "", "from", "", "nodeName", name, "description", "d");
		// The new id is read from the system's entity list, then the entity is selected so later
		// calls act on it.
		String id = idOf(web.get("/system/viewNodeInSystem.do"), name);
		web.get("/node/selectMode.do?select=" + id + "&tree=1&t=1");
		return id;
	}

	/** Makes an entity under the one open now, from its detail page, and opens the new one. */
	private static String child(WebClient web, String name) throws Exception {
		// Same steps as topEntity, but from the open entity's detail page and sub-object list, so
		// the new entity lands under it.
		web.get("/node/detailNode.do");
		web.get("/node/createNode.do");
		web.post("/node/insertNode.do", "optNodeType", "", "from", "", "nodeName", name, "description", "d");
		String id = idOf(web.get("/node/viewSubObjects.do"), name);
		web.get("/node/selectMode.do?select=" + id + "&tree=1&t=1");
		return id;
	}

	@Test
	public void opensByMode() throws Exception {
		WebClient web = configure();
		String parent = topEntity(web, "Open " + run);
		child(web, "Inner " + run);
		web.get("/node/selectMode.do?select=" + parent + "&tree=1&t=1");
		String sub = web.get("/node/viewSubObjects.do");
		// In configure mode the sub-object page lists the child and offers both a new entity and a
		// new site.
		assertTrue(sub, sub.contains("Inner " + run) && sub.contains("/node/createNode.do") && sub.contains("/site/createSite.do"));
		web.get("/modecontrol/SetModeServlet?m=VIEW");
		// After switching to VIEW, selecting the entity gives its view page with title, child and
		// a status cell of OK.
		String view = web.get("/node/selectMode.do?select=" + parent + "&tree=1&t=1");
		assertTrue(view, view.contains("<h1>Open " + run + "</h1>") && view.contains("Inner " + run) && view.contains("<td>OK</td>"));
	}

	@Test
	public void createsUnderTheSystemAndUnderAnEntityButNotWithoutAName() throws Exception {
		WebClient web = configure();
		topEntity(web, "Top " + run);
		child(web, "Child " + run);
		String detail = web.get("/node/detailNode.do");
		assertTrue(detail, detail.contains("<h1>Configure Child " + run + "</h1>"));
		web.get("/node/createNode.do");
		// An empty name is refused, and the new-entity form comes back with the message.
		String refused = web.post("/node/insertNode.do", "optNodeType", "", "from", "", "nodeName", "", "description", "x");
		assertTrue(refused, refused.contains("The name is empty") && refused.contains("New entity"));
	}

	@Test
	public void createsAboveAnEntity() throws Exception {
		WebClient web = configure();
		topEntity(web, "Upper " + run);
		String lower = child(web, "Lower " + run);
		web.get("/node/detailNode.do");
		String form = web.get("/node/beforeInsert.do?oprNodeType=above&from=" + lower);
		assertTrue(form, form.contains("value=\"above\""));
		web.post("/node/insertNode.do", "optNodeType", "above", "from", lower, "nodeName", "Middle " + run, "description", "m");
		String underTop = web.get("/node/viewSubObjects.do");
		// Middle now sits between Upper and Lower: Lower is gone from the open entity's
		// sub-objects and reappears, with the same id, under Middle.
		assertFalse(underTop, underTop.contains("Lower " + run));
		web.get("/node/selectMode.do?select=" + idOf(underTop, "Middle " + run) + "&tree=1&t=1");
		assertEquals(lower, idOf(web.get("/node/viewSubObjects.do"), "Lower " + run));
	}

	@Test
	public void copiesAnEntity() throws Exception {
		WebClient web = configure();
		topEntity(web, "Base " + run);
		child(web, "Original " + run);
		web.get("/node/detailNode.do");
		// The copy form starts filled with the open entity's name; posting it under a new name
		// puts the copy beside the original under Base.
		String form = web.get("/node/copyNode.do");
		assertTrue(form, form.contains("value=\"Original " + run + "\""));
		web.post("/node/insertNode.do", "optNodeType", "", "from", "", "nodeName", "Copy " + run, "description", "d");
		String sub = web.get("/node/viewSubObjects.do");
		assertTrue(sub, sub.contains("Original " + run) && sub.contains("Copy " + run));
	}

	@Test
	public void editsAnEntity() throws Exception {
		WebClient web = configure();
		String id = topEntity(web, "Before " + run);
		assertTrue(web.get("/node/editNode.do").contains("value=\"Before " + run + "\""));
		// The update answers the detail page with the new name and description, and the tree
		// servlet shows the new name too.
		String detail = web.post("/node/updateNode.do", "nodeID", id, "nodeName", "After " + run, "description", "new text");
		assertTrue(detail, detail.contains("<h1>Configure After " + run + "</h1>") && detail.contains("new text"));
		assertTrue(web.get("/TreeBuilderSevlet").contains("After " + run));
	}

	@Test
	public void deletesOnlyAnEntityWithoutChildren() throws Exception {
		WebClient web = configure();
		String parent = topEntity(web, "Full " + run);
		String leaf = child(web, "Leaf " + run);
		web.get("/node/selectMode.do?select=" + parent + "&tree=1&t=1");
		// A parent that still has a child is refused; the childless leaf is then deleted and
		// vanishes from the parent's sub-objects.
		String refused = web.get("/node/deleteNode.do");
		assertTrue(refused, refused.contains("still holds entities or sites"));
		web.get("/node/selectMode.do?select=" + leaf + "&tree=1&t=1");
		assertTrue(web.get("/node/deleteNode.do").contains("Site types"));
		web.get("/node/selectMode.do?select=" + parent + "&tree=1&t=1");
		String sub = web.get("/node/viewSubObjects.do");
		assertFalse(sub, sub.contains("Leaf " + run));
	}

	@Test
	public void contactsOfAnEntityAndOfTheSystem() throws Exception {
		WebClient web = configure();
		topEntity(web, "Contacts " + run);
		assertTrue(web.get("/node/listNodeContact.do").contains("Quarterly-report contacts"));
		// Each contact type posts its user in its own field (userID1, userID2, userID3); type 2
		// with msgType 1 lists an e-mail row.
		String list = web.post("/node/addNodeContact.do", "type", "2", "userID2", ADMIN, "msgType", "1", "notificationType", "true");
		assertTrue(list, list.contains("<td>e-mail</td><td>true</td>"));
		// A second type 2 entry for the same user is refused even with a different
		// notificationType.
		list = web.post("/node/addNodeContact.do", "type", "2", "userID2", ADMIN, "msgType", "1", "notificationType", "false");
		assertTrue(list, list.contains("already such a contact of the entity"));
		list = web.post("/node/addNodeContact.do", "type", "1", "userID1", ADMIN, "msgType", "2", "notificationType", "false");
		assertTrue(list, list.contains("deleteNodeContact.do?id=" + ADMIN + "&type=1"));
		// Deleting by user id and type removes the type 2 entry's delete link.
		list = web.get("/node/deleteNodeContact.do?id=" + ADMIN + "&type=2");
		assertFalse(list, list.contains("type=2\">Delete"));

		web.get("/system/detailSystem.do");
		list = web.post("/system/addSystemContact.do", "type", "2", "userID2", ADMIN, "msgType", "2", "notificationType", "false");
		// The apostrophe arrives HTML-escaped; msgType 2 for this user is refused for want of a
		// cell phone.
		assertTrue(list, list.contains("needs the user&#039;s cell phone"));
		web.post("/system/addSystemContact.do", "type", "3", "userID3", ADMIN, "msgType", "1", "notificationType", "false");
		list = web.get("/system/deleteSystemContact.do?id=" + ADMIN + "&type=3");
		assertTrue(list, list.contains("<h2>Quarterly-report contacts</h2>") && !list.contains("type=3\">Delete"));
	}

	@Test
	public void accessRightsInAdministrationMode() throws Exception {
		WebClient web = configure();
		String id = topEntity(web, "Rights " + run);
		web.get("/modecontrol/SetModeServlet?m=ADMINISTRATION");
		assertTrue(web.get("/node/selectMode.do?select=" + id + "&tree=1&t=1").contains("Access rights to Rights " + run));
		String page = web.post("/node/updateNodeAccessControl.do", "userID", ADMIN, "read", "on", "measure", "on");
		assertTrue(page, page.contains("Access rights to Rights " + run));
		// An empty userID is refused on this page.
		assertTrue(web.post("/node/updateNodeAccessControl.do", "userID", "").contains("This cannot be done here."));
		// The administrator is a supervisor: every right on every object.
		assertEquals("31", web.get("/accesscontrol/GetAccessControlServlet?u=" + ADMIN + "&o=" + id));
		// The servlet answers 31 with both user and object, -3 with no user and -1 with no object.
		assertEquals("-3", web.get("/accesscontrol/GetAccessControlServlet?o=" + id));
		assertEquals("-1", web.get("/accesscontrol/GetAccessControlServlet?u=" + ADMIN));
	}
}
