/*
 * Drives the mail settings page in an admin session. It reads the page, saves a salutation and
 * finds it again, then saves an empty one back. It then sends one test mail that must reach the
 * mail sink and one that must fail. Every save and test posts the same full form, built by one
 * helper, to GetEmailServlet.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Test;

/**
 * The mail settings page: save the settings, a test mail that reaches the mail sink, a test to
 * a server that is not there.
 */
public class MailSettingsIT {

	/**
	 * Eight characters of a random UUID make the salutation and recipient unique to this run, so
	 * the page check and the sink lookup match only this run's data.
	 */
	private static final String RUN = UUID.randomUUID().toString().substring(0, 8);

	private static String[] settings(String action, String port, String salutation, String recipient) {
		return new String[] { "update_type", "update_email", "action", action, "edit", "1", "SMTPServer", "127.0.0.1", "port", port,
				"auth", "false", "ssl", "false", "userName", "", "userPassword", "", "sender", "celltraq@localhost",
				"ReplyAddress", "", "salutation", salutation, "footer", "", "language", "en", "ReminderInterval", "7",
				"celltraq", "http://localhost:8788/celltraq", "link_expiration", "", "recipient", recipient };
	}

	@Test
	public void savesTheSettingsAndSendsATestMail() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		assertTrue(web.get("/user/listEmailConfig.do?redirect=email").contains("name=\"SMTPServer\" value=\"127.0.0.1\""));

		String saved = web.post("/system/GetEmailServlet", settings("save", "2525", "Dear " + RUN, ""));
		assertTrue(saved, saved.contains(";Dear " + RUN + ":"));
		assertTrue(web.get("/user/listEmailConfig.do?redirect=email").contains("name=\"salutation\" value=\"Dear " + RUN + "\""));
		web.post("/system/GetEmailServlet", settings("save", "2525", "", ""));

		String to = "ops-" + RUN + "@example.org";
		assertEquals("test-success", web.post("/system/GetEmailServlet", settings("test", "2525", "", to)));
		String mail = Sinks.mail("To: " + to);
		assertNotNull(mail);
		assertTrue(mail, mail.contains("Subject: Test email") && mail.contains("From: celltraq@localhost"));

		assertEquals("test-failure", web.post("/system/GetEmailServlet", settings("test", "1", "", to)));
	}
}
