package com.jalmera.esp.it;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jalmera.esp.v9.util.Utility;

/**
 * The guest link of the mails, and the licence: no licence is installed, so every user but admin
 * is refused, and a pasted licence is refused too. The program offers no way to make a user while
 * it has no licence, so the test puts one into the database.
 */
public class LicenceIT {

	private static final String NO_LICENCE = "There is no valid licence for this user.";

	@BeforeClass
	public static void addUser() throws Exception {
		String url = "jdbc:h2:" + System.getProperty("dbPath") + ";AUTO_SERVER=TRUE;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE;NON_KEYWORDS=VALUE";
		try (Connection c = DriverManager.getConnection(url);
				PreparedStatement s = c.prepareStatement("insert into users (users_id, department_id, users_number, users_name, email, sms_email, passwd, telephone, cell_phone, mobile_carrier_id, pager_number, administrator, supervisor, state, company_id, authentication_type, site_report_recipient) "
						+ "select ?, '', ?, ?, '', '', ?, '', '', 0, '', 0, 0, 1, 0, 'local', 0 where not exists (select 1 from users where users_number = ?)")) {
			s.setString(1, "22222222-2222-2222-2222-222222222222");
			s.setString(2, "user1");
			s.setString(3, "User One");
			s.setString(4, Utility.encrypt("secret"));
			s.setString(5, "user1");
			s.executeUpdate();
		}
	}

	@Test
	public void otherUsersAreRefusedForWantOfALicence() throws Exception {
		String page = new WebClient().post("/logon.do", "userNumber", "user1", "password", "secret", "timezone", "UTC");
		assertTrue(page.contains(NO_LICENCE));
		assertFalse(page.contains("Log off"));
	}

	@Test
	public void theGuestLinkLeadsToTheLogonWhereTheLicenceRefusesTheGuest() throws Exception {
		WebClient web = new WebClient();
		assertTrue(web.get("/guestlogon.do?from=email&credential=ABC").contains("name=\"userNumber\""));
		assertTrue(web.post("/logon.do", "userNumber", "user1", "password", "secret", "timezone", "UTC").contains(NO_LICENCE));
	}

	@Test
	public void aPastedLicenceIsRefused() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		assertTrue(web.get("/user/getLicense.do").contains("licenseText"));
		assertTrue(web.post("/user/updateLicense.do", "licenseText", "bm90IGEgbGljZW5jZQ==").contains("The licence is not valid"));
	}
}
