package com.jalmera.esp.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * O1 moving objects on the hierarchy page, through HierarchyServlet, on entities and a site that a
 * tester creates through /ti.do.
 */
public class HierarchyIT {

	private final String run = UUID.randomUUID().toString().substring(0, 8);

	private static String reason(String reply) {
		assertTrue(reply, reply.contains("<value>OK</value>"));
		Matcher m = Pattern.compile("<reason>(.*)</reason>").matcher(reply);
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	public void o1MovesASiteAndAnEntityButNotAnEntityUnderItsChild() throws Exception {
		WebClient web = new WebClient();
		String upper = reason(web.ti("<create-entity><parent-serial-number></parent-serial-number><serial-number>HU" + run
				+ "</serial-number><name>Upper " + run + "</name></create-entity>"));
		String lower = reason(web.ti("<create-entity><parent-serial-number>HU" + run + "</parent-serial-number><serial-number>HL" + run
				+ "</serial-number><name>Lower " + run + "</name></create-entity>"));
		String site = reason(web.ti("<create-site><entity-serial-number>HL" + run + "</entity-serial-number><serial-number>HS" + run
				+ "</serial-number><name>Yard " + run + "</name></create-site>"));
		web.logonAsAdmin();
		web.get("/system/selectMode.do?select=system&tree=1&t=0");
		web.get("/modecontrol/SetModeServlet?m=CONFIGURE");
		String page = web.get("/system/hierarchy.do");
		assertTrue(page, page.contains("value=\"" + site + "\"") && page.contains("name=\"dest\" value=\"" + upper + "\""));

		// What the page's refusal rests on: everything below the entity, which the move leaves alone.
		assertEquals(lower + "," + site, web.get("/system/HierarchyServlet?o=q&id=" + upper));
		web.get("/system/HierarchyServlet?o=m&s=" + upper + "&d=" + lower);
		assertTrue(web.get("/GetChildrenSevlet?o=" + upper).contains("<id>" + lower + "</id>"));

		assertEquals("0", web.get("/system/HierarchyServlet?o=m&s=" + site + "&d=" + upper));
		assertEquals("0", web.get("/system/HierarchyServlet?o=m&s=" + lower + "&d=celltraq"));
		assertTrue(web.post("/system/hierarchy.do").contains("The objects are moved."));
		String underUpper = web.get("/GetChildrenSevlet?o=" + upper);
		assertTrue(underUpper, underUpper.contains("<id>" + site + "</id>") && !underUpper.contains("<id>" + lower + "</id>"));
		assertFalse(web.get("/GetChildrenSevlet?o=" + lower).contains("<id>"));
		assertTrue(web.get("/system/viewNodeInSystem.do").contains("Lower " + run));
	}
}
