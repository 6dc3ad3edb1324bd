package com.jalmera.esp.it;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The application preferences: the temperature scale and refresh rate saved and in use in the
 * session; a report logo that is not a JPEG is refused.
 */
public class PreferenceIT {

	@Test
	public void savesThePreferences() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		assertTrue(web.get("/system/listPreference.do").contains("name=\"temperaturescale\""));
		String page = web.postFile("/system/applicationPreference.do", "reportlogo", "logo.png", "image/png", new byte[] { 1, 2, 3 },
				"temperaturescale", "1", "refreshrate", "7", "datasource", "0", "excel", "2007", "view", "tree");
		assertTrue(page, page.contains("The file must be a JPEG picture."));
		page = web.postFile("/system/applicationPreference.do", "reportlogo", "logo.jpg", "image/jpeg", new byte[] { (byte) 0xff, (byte) 0xd8, 1 },
				"temperaturescale", "1", "refreshrate", "7", "datasource", "0", "excel", "2007", "view", "tree");
		assertTrue(page, page.contains("Temperatures are shown in Fahrenheit") && page.contains("-reportlogo.jpg"));
		assertTrue(web.get("/system/listPreference.do").contains("name=\"refreshrate\" size=\"4\" value=\"7\""));
		web.postFile("/system/applicationPreference.do", "reportlogo", "", "image/jpeg", new byte[0], "temperaturescale", "0", "refreshrate", "5",
				"datasource", "0", "excel", "", "view", "tree", "default", "on");
		// Without a logo of the user's own, the page shows the default one.
		Matcher logo = Pattern.compile("<img src=\"\\.\\.(/images/[^\"]*)\"").matcher(web.get("/system/listPreference.do"));
		assertTrue(logo.find() && web.getBytes(logo.group(1)).length > 0);
	}
}
