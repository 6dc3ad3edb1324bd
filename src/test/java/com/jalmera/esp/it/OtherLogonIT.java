/*
 * Checks two logons that need no password form: one taking the user from the servlet container,
 * one granted by host name.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Windows logon through the container's principal, password-less logon from this machine. */
public class OtherLogonIT {

	@Test
	public void windowsLogonTakesTheContainersUser() throws Exception {
		WebClient web = new WebClient();
		// Without credentials the container supplies no user and the page says so; with basic auth
		// set, the same post logs on.
		assertTrue(web.post("/singleLogon.do", "hiddentimezone", "UTC").contains("No Windows user came with the request"));
		web.basicAuth = "admin:admin";
		assertTrue(web.post("/singleLogon.do", "hiddentimezone", "UTC").contains("Log off"));
	}

	@Test
	public void simpleLogonOnlyFromThisMachineByName() throws Exception {
		WebClient web = new WebClient();
		assertTrue(web.get("/simpleLogon.do?u=admin&t=UTC").contains("Log off"));
		WebClient other = new WebClient();
		String page = other.get(WebClient.BASE.replace("localhost", "127.0.0.1") + "/simpleLogon.do?u=admin&t=UTC");
		assertEquals(200, other.status);
		assertFalse(page.contains("Log off"));
		assertTrue(page.contains("name=\"userNumber\""));
	}
}
