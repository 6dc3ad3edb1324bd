/*
 * Logs on, logs off and calls pages without a session through WebClient, checking the page each
 * step returns.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Log on, session timeout, log off. */
public class LogonIT {

	/**
	 * A wrong password and an empty user number both give this message.
	 */
	private static final String WRONG = "The user number or the password is wrong.";
	private static final String TIMEOUT = "Your session has timed out";

	@Test
	public void adminLogsOnToTheMainViewWithTheTree() throws Exception {
		String main = new WebClient().logonAsAdmin();
		assertTrue(main.contains("TreeBuilderSevlet"));
		assertTrue(main.contains("Log off"));
	}

	@Test
	public void wrongPasswordOrNoUserNumberBringsTheLogonPageBack() throws Exception {
		WebClient web = new WebClient();
		assertTrue(web.post("/logon.do", "userNumber", "admin", "password", "wrong", "timezone", "").contains(WRONG));
		assertTrue(web.post("/logon.do", "userNumber", "", "password", "admin", "timezone", "").contains(WRONG));
	}

	@Test
	public void relogonAndPagesWithoutSessionShowTheTimeout() throws Exception {
		WebClient web = new WebClient();
		assertTrue(web.get("/relogon.do").contains(TIMEOUT));
		// Pages that need a session show the timeout instead of their content.
		assertTrue(web.get("/buildTree.do").contains(TIMEOUT));
		assertTrue(web.get("/system/viewCustomerInSystem.do").contains(TIMEOUT));
	}

	@Test
	public void logOffEndsTheSession() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		String page = web.get("/logout.do");
		assertTrue(page.contains("name=\"userNumber\""));
		assertFalse(web.get("/buildTree.do").contains("Log off"));
		// Once logged off, the mode servlet answers -1.
		assertTrue(web.get("/modecontrol/SetModeServlet?m=VIEW").trim().equals("-1"));
	}
}
