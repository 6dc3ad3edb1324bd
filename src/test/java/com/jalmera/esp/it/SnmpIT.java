/*
 * Saves SNMP manager settings through the settings page, including a refused save with an empty
 * agent address, and sends a test trap. The trap is then read from the receiver's files through
 * Sinks. The form helper posts back the checkboxes the page had checked, so a save keeps the event
 * selection.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * SNMP settings: the manager's address, port and community saved; a test trap that reaches
 * the trap receiver.
 */
public class SnmpIT {

	/**
	 * Fixed manager fields plus one config pair for each checked box; for example, two checked
	 * boxes add config,a,config,b.
	 */
	private static String[] form(String page, String action, String agent) {
		ArrayList<String> form = new ArrayList<String>(Arrays.asList("action", action, "nmsAddress", "127.0.0.1", "port", "1162",
				"communityName", "public", "agentAddress", agent));
		Matcher m = Pattern.compile("name=\"config\" value=\"(\\d+)\" checked").matcher(page);
		while (m.find()) {
			form.add("config");
			form.add(m.group(1));
		}
		return form.toArray(new String[0]);
	}

	@Test
	public void savesTheManagerAndSendsATestTrap() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		String page = web.get("/user/getSNMP.do");
		assertTrue(page, page.contains("name=\"port\" size=\"6\" value=\"1162\"") && page.contains("Discharge event"));

		String agent = "agent-" + UUID.randomUUID().toString().substring(0, 8);
		assertTrue(web.post("/user/setSNMP.do", form(page, "save", agent)).contains("The settings are saved."));
		assertTrue(web.get("/user/getSNMP.do").contains("name=\"agentAddress\" value=\"" + agent + "\""));
		assertTrue(web.post("/user/setSNMP.do", form(page, "save", "")).contains("Please fill in all required fields."));
		web.post("/user/setSNMP.do", form(page, "save", "127.0.0.1"));

		// Rounded down to whole seconds because the receiver's file times are coarse, so 12345678
		// ms becomes 12345000.
		long before = System.currentTimeMillis() / 1000 * 1000;
		String sent = web.post("/user/setSNMP.do", form(page, "test", "127.0.0.1"));
		assertTrue(sent, sent.contains("A test trap was sent to 127.0.0.1"));
		// Waits up to 10 s for a trap file holding the text and written at or after before.
		String trap = Sinks.trap("Celltraq Test Trap", before);
		assertNotNull(trap);
		assertTrue(trap, trap.startsWith("1.3.6.1.4.1.31049.7000.1"));
	}
}
