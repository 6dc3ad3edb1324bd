/*
 * Builds one entity with two sites through the tester interface, each name carrying a per-run tag.
 * It then checks, as admin, the tree servlets, the mode switch and the system overview against
 * them. The class-level setup runs once and keeps the ids from the creation replies in static
 * fields, which every test reads. Each test logs on in its own WebClient, so no session state
 * passes between tests.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The navigation tree, the modes, the system overview, on an entity and a site that a
 * tester creates through /ti.do.
 */
public class TreeIT {

	/**
	 * Eight hex characters of a random UUID go into every name and serial number, so repeated runs
	 * against the same database create distinct objects.
	 */
	private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
	private static final String ENTITY = "Region " + RUN;
	private static final String SITE = "Lakeside " + RUN;
	private static String entityId;
	private static String siteId;

	@BeforeClass
	public static void createHierarchy() throws Exception {
		WebClient tester = new WebClient();
		// The parent serial number is left empty; the two sites below name this entity by its
		// serial, "E" plus the tag.
		entityId = reason(tester.ti("<create-entity><parent-serial-number></parent-serial-number><serial-number>E" + RUN
				+ "</serial-number><name>" + ENTITY + "</name></create-entity>"));
		siteId = reason(tester.ti("<create-site><entity-serial-number>E" + RUN + "</entity-serial-number><serial-number>S" + RUN
				+ "</serial-number><name>" + SITE + "</name></create-site>"));
		// The name is XML-escaped, so the stored name is "Mill & Co " plus the tag; the tree
		// replies below are expected to give it back as "&#38;".
		reason(tester.ti("<create-site><entity-serial-number>E" + RUN + "</entity-serial-number><serial-number>M" + RUN
				+ "</serial-number><name>Mill &amp; Co " + RUN + "</name></create-site>"));
	}

	/**
	 * Fails unless the reply says OK, then returns the text of the reason element, which the setup
	 * keeps as the new object's id.
	 */
	private static String reason(String reply) {
		assertTrue(reply, reply.contains("<value>OK</value>"));
		Matcher m = Pattern.compile("<reason>(.*)</reason>").matcher(reply);
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	public void childrenLoadTheTreeRebuildsAndSearchFindsTheSite() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		String children = web.get("/GetChildrenSevlet?o=" + entityId);
		assertTrue(children, children.contains("<id>" + siteId + "</id><name>" + SITE + "</name>"));
		// The p parameter is the URL-encoded path ">system>" plus the entity id, the same form the
		// rebuilt path below is expected to take.
		String levels = web.get("/GetChildrenObjectSevlet?p=%3Esystem%3E" + entityId + "&t=1");
		assertTrue(levels, levels.contains("<n>" + ENTITY + "</n>") && levels.contains("<n>" + SITE + "</n>"));
		assertTrue(levels, levels.contains("<n>Mill &#38; Co " + RUN + "</n>"));
		String rebuilt = web.get("/RebuildTreeSevlet?id=" + siteId);
		assertTrue(rebuilt, rebuilt.contains("<path>>system>" + entityId + ">" + siteId + "</path>"));
		assertTrue(rebuilt, rebuilt.contains("<n>Mill &#38; Co " + RUN + "</n>"));
		assertTrue(web.get("/TreeBuilderSevlet?keyword=" + RUN).contains(ENTITY));
	}

	@Test
	public void modesSwitchTheSystemPage() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		// Opens the system page before any mode is set; each mode reply is the mode's name, and
		// the same page then shows that mode's links.
		web.get("/system/selectMode.do?select=system&tree=1&t=0");
		assertEquals("CONFIGURE", web.get("/modecontrol/SetModeServlet?m=CONFIGURE").trim());
		assertTrue(web.get("/system/selectMode.do?select=system&tree=1&t=0").contains("Site types"));
		assertEquals("ADMINISTRATION", web.get("/modecontrol/SetModeServlet?m=ADMINISTRATION").trim());
		assertTrue(web.get("/system/selectMode.do?select=system&tree=1&t=0").contains("Access rights"));
		// Without the m parameter the servlet is expected to answer "-2".
		assertEquals("-2", web.get("/modecontrol/SetModeServlet").trim());
	}

	@Test
	public void theRootOpensTheOverviewWithItsLists() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		String overview = web.get("/system/selectMode.do?select=system&tree=1&t=0");
		assertTrue(overview, overview.contains(ENTITY));
		assertTrue(web.get("/system/viewNodeInSystem.do").contains(ENTITY));
		assertTrue(web.get("/system/viewCustomerInSystem.do").contains("Battery plant"));
	}
}
