package com.jalmera.esp.it;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * N10 the application preferences: the temperature scale and refresh rate saved and in use in the
 * session; a report logo that is not a JPEG is refused.
 */
public class PreferenceIT {

	@Test
	public void savesThePreferences() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		assertTrue(web.get("/system/listPreference.do").contains("name=\"temperaturescale\""));
		String page = web.postMultipart("/system/applicationPreference.do", "logo.png", "image/png", "PNG",
				"temperaturescale", "1", "refreshrate", "7", "datasource", "0", "excel", "2007", "view", "tree");
		assertTrue(page, page.contains("The file is not a JPEG image."));
		page = web.postMultipart("/system/applicationPreference.do", "logo.jpg", "image/jpeg", "JPEG",
				"temperaturescale", "1", "refreshrate", "7", "datasource", "0", "excel", "2007", "view", "tree");
		assertTrue(page, page.contains("Temperatures are shown in Fahrenheit") && page.contains("-reportlogo.jpg"));
		assertTrue(web.get("/system/listPreference.do").contains("name=\"refreshrate\" size=\"4\" value=\"7\""));
		web.postMultipart("/system/applicationPreference.do", "", "image/jpeg", "", "temperaturescale", "0", "refreshrate", "5",
				"datasource", "0", "excel", "", "view", "tree", "default", "on");
	}
}
