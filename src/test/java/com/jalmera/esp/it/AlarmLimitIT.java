package com.jalmera.esp.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Test;

/**
 * J3: the texts of the alarm items, listed from the system's configure page and saved as its
 * page saves them, through UpdateAlarmItemMessageServlet.
 */
public class AlarmLimitIT {

	private final String run = UUID.randomUUID().toString().substring(0, 8);

	@Test
	public void theTextsOfAnAlarmItemAreSaved() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		assertTrue(web.get("/alarmlimit/listAlarmItem.do").contains("<h2>Strap resistance</h2>"));
		assertEquals("43", web.post("/alarmlimit/UpdateAlarmItemMessageServlet", "id", "43", "ha", "Tighten the straps " + run,
				"hw", "Check the straps", "lw", "", "la", "").trim());
		assertTrue(web.get("/alarmlimit/listAlarmItem.do").contains("value=\"Tighten the straps " + run + "\""));
		assertEquals("-1", new WebClient().post("/alarmlimit/UpdateAlarmItemMessageServlet", "id", "43", "ha", "", "hw", "", "lw", "", "la", "").trim());
	}
}
