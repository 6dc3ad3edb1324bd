package com.jalmera.esp.it;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Change one's own password: a wrong old password is refused; the new one logs on. The
 * password goes back to admin at the end (the admin variant of the page).
 */
public class OwnPasswordIT {

	@Test
	public void changesThePasswordThatLogsOn() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		assertTrue(web.post("/system/changePassword.do", "oldPassword", "nope", "newPassword", "x", "confirmPassword", "x")
				.contains("The old password is wrong."));
		assertTrue(web.post("/system/changePassword.do", "oldPassword", "admin", "newPassword", "S3cret", "confirmPassword", "S3cret")
				.contains("The password is changed."));
		try {
			WebClient other = new WebClient();
			assertTrue(other.post("/logon.do", "userNumber", "admin", "password", "S3cret", "timezone", "UTC").contains("<title>celltraq</title>"));
		} finally {
			assertTrue(web.post("/user/changeAdminPassword.do", "oldPassword", "S3cret", "newPassword", "admin", "confirmPassword", "admin")
					.contains("The password is changed."));
		}
	}
}
