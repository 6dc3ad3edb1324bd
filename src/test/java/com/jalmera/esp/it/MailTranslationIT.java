/*
 * Logs on as admin and checks that the translation page lists the languages and mail texts. It
 * saves a new battery text through GetEmailServlet, sees it on the reloaded page, then saves the
 * text back to Battery.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Test;

/**
 * The translation page of the mail texts: the languages, the texts, a change saved.
 */
public class MailTranslationIT {

	@Test
	public void listsTheLanguagesAndSavesAText() throws Exception {
		// The random suffix makes the saved text unique, so finding it on the page proves this
		// save.
		String cell = "Cell " + UUID.randomUUID().toString().substring(0, 8);
		WebClient web = new WebClient();
		web.logonAsAdmin();
		String page = web.get("/user/listEmailConfig.do?redirect=translation");
		assertTrue(page, page.contains("Chinese") && page.contains("<b>English</b>") && page.contains("name=\"highAlarm\" value=\""));

		String saved = web.post("/system/GetEmailServlet", "update_type", "update_battery", "batteryPlant", "Battery Plant", "string", "String", "battery", cell);
		assertTrue(saved, saved.contains(";" + cell + ":"));
		assertTrue(web.get("/user/listEmailConfig.do?redirect=translation").contains("name=\"battery\" value=\"" + cell + "\""));
		web.post("/system/GetEmailServlet", "update_type", "update_battery", "batteryPlant", "Battery Plant", "string", "String", "battery", "Battery");
	}
}
