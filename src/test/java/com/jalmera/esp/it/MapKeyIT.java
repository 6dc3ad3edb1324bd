/*
 * Logs on as admin, checks the key field is shown, saves a random key and finds it as the field's
 * value on reload, so an earlier run's key cannot pass.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Test;

/**
 * The map key: shown and saved.
 */
public class MapKeyIT {

	@Test
	public void savesTheMapKey() throws Exception {
		String key = "key-" + UUID.randomUUID();
		WebClient web = new WebClient();
		web.logonAsAdmin();
		assertTrue(web.get("/user/googleMapConfig.do").contains("name=\"key\""));
		assertTrue(web.post("/user/googleMapConfig.do", "key", key).contains("The settings are saved."));
		assertTrue(web.get("/user/googleMapConfig.do").contains("value=\"" + key + "\""));
	}
}
