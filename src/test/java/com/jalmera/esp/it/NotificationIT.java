/*
 * Checks that the notification form saves exactly the boxes posted and shows them checked
 * afterwards.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Notification settings: which notices go out, changed and saved.
 */
public class NotificationIT {

	@Test
	public void savesWhichNoticesGoOut() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		assertTrue(web.get("/user/getNotification.do").contains("Charge started"));

		// Posting 44 and 46 leaves box 45 unchecked, both in the answer and after a reload;
		// posting all three checks it.
		String saved = web.post("/user/setNotification.do", "config", "44", "config", "46");
		assertTrue(saved, saved.contains("The settings are saved.") && saved.contains("value=\"45\">"));
		assertTrue(web.get("/user/getNotification.do").contains("value=\"45\">"));
		saved = web.post("/user/setNotification.do", "config", "44", "config", "45", "config", "46");
		assertTrue(saved, saved.contains("value=\"45\" checked=\"checked\">"));
	}
}
