/*
 * Drives the user pages as admin over HTTP, with one fresh session per test from the @Before
 * method. JUnit makes a new instance for each test, so each test gets its own random user number.
 * Each test creates its own user through create(), which opens the new-user page, posts the form
 * and reads the new id from the edit link in the result. Several pages act on the user last opened
 * in the session rather than on an id in the request, so the order of the get and post calls
 * matters.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

/**
 * The users as far as admin gets without a licence. The user list is the licence
 * page; the list of system users leads to a user's page, new, copy, edit, delete, enable and
 * disable, and a new password.
 */
public class UserAdminIT {

	/**
	 * "u" plus eight hex characters of a random UUID, different for each test instance.
	 */
	private final String number = "u" + UUID.randomUUID().toString().substring(0, 8);
	private WebClient web;

	@Before
	public void logOn() throws Exception {
		web = new WebClient();
		web.logonAsAdmin();
	}

	/**
	 * Returns name, value pairs for the user form: 17 pairs in 34 entries, with the carrierName
	 * value at index 19 and the gateway value at index 21.
	 */
	private String[] user(String userNumber, String name) {
		return new String[] { "userNumber", userNumber, "userName", name, "departmentID", "Ops", "email", userNumber + "@example.org",
				"smsEmail", "", "telephone", "", "pagerNumber", "", "cellphone", "", "carrierID", "0", "carrierName", "", "gateway", "",
				"companyId", "0", "state", "1", "supervisor", "false", "siteReportRecipient", "0", "authenticationType", "local",
				"password", "pw" };
	}

	/** Opens the new-user page through the link of the system users page. */
	private static String newUserPage(WebClient web) throws Exception {
		// The link carries the "/celltraq" context path, which the group leaves out because get
		// prefixes the base URL; the "&amp;" of the HTML attribute is turned back into "&".
		Matcher m = Pattern.compile("href=\"/celltraq(/user/insertUserInit.do[^\"]*)\"").matcher(web.get("/system/listSystemUsers.do"));
		assertTrue(m.find());
		return web.get(m.group(1).replace("&amp;", "&"));
	}

	/** Creates a user through the new-user page and gives its id. */
	private String create() throws Exception {
		newUserPage(web);
		String page = web.post("/user/insertUser.do", user(number, "Tester " + number));
		assertTrue(page, page.contains("<h1>User Tester " + number + "</h1>"));
		Matcher m = Pattern.compile("detailUser.do\\?id=([-0-9a-f]+)").matcher(page);
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	public void theUserListAsksForTheLicence() throws Exception {
		assertTrue(web.get("/user/listUser.do").contains("<h1>Licence</h1>"));
	}

	@Test
	public void createsAUserAndRefusesAnEmptyOrTakenNumber() throws Exception {
		create();
		newUserPage(web);
		assertTrue(web.post("/user/insertUser.do", user("", "Nobody")).contains("The user number is empty or in use"));
		assertTrue(web.post("/user/insertUser.do", user(number, "Again")).contains("The user number is empty or in use"));
		assertTrue(web.get("/system/listSystemUsers.do").contains(">Tester " + number + "</a>"));
		// Extends the form by one pair at indices 34 and 35, named "new" with the value "new", and
		// fills in the carrier name and gateway; a separate session is then expected to find that
		// carrier among the options of the new-user page.
		String[] carrier = Arrays.copyOf(user("c" + number, "Carrier user"), 36);
		carrier[19] = "Carrier " + number;
		carrier[21] = number + ".example.org";
		carrier[34] = carrier[35] = "new";
		assertTrue(web.post("/user/insertUser.do", carrier).contains("<h1>User Carrier user</h1>"));
		WebClient fresh = new WebClient();
		fresh.logonAsAdmin();
		assertTrue(newUserPage(fresh).contains(">Carrier " + number + "</option>"));
		String page = newUserPage(web);
		// After the refused and accepted posts, a new-user page in the same session is expected to
		// be empty: no checked box and no user number.
		assertTrue(page, !page.contains("checked") && page.contains("name=\"userNumber\" value=\"\""));
	}

	@Test
	public void viewsEditsAndCopiesAUser() throws Exception {
		String id = create();
		assertTrue(web.get("/user/viewUser.do?id=" + id).contains("User number: " + number));
		String edit = web.get("/user/detailUser.do?id=" + id);
		assertTrue(edit, edit.contains("name=\"userNumber\" value=\"" + number + "\""));
		String[] form = user(number, "Edited " + number);
		// Puts the userID pair in front of the 34 form entries, making 36.
		String[] withId = new String[form.length + 2];
		withId[0] = "userID";
		withId[1] = id;
		System.arraycopy(form, 0, withId, 2, form.length);
		assertTrue(web.post("/user/updateUser.do", withId).contains("<h1>User Edited " + number + "</h1>"));
		// Gets the copy page without an id and expects it filled from the user just updated in
		// this session.
		assertTrue(web.get("/user/copyUser.do").contains("name=\"userName\" value=\"Edited " + number + "\""));
	}

	@Test
	public void disablesEnablesResetsThePasswordAndDeletesAUser() throws Exception {
		String id = create();
		assertTrue(web.get("/user/changeUserState.do?id=" + id + "&s=0").contains("<td>" + number + "</td><td>disabled</td>"));
		assertTrue(web.get("/user/changeUserState.do?id=" + id + "&s=1").contains("<td>" + number + "</td><td>enabled</td>"));
		// deleteUser is posted with no id; the test relies on the view just before it to pick the
		// user deleted, and likewise for the fixed id below, whose delete is expected to be
		// refused.
		web.get("/user/viewUser.do?id=" + id);
		assertTrue(web.post("/user/changeUserPassword.do", "userID", id, "newPassword", "a", "confirmPassword", "b").contains("differ"));
		assertTrue(web.post("/user/changeUserPassword.do", "userID", id, "newPassword", "a", "confirmPassword", "a").contains("The password is changed."));
		web.get("/user/viewUser.do?id=" + id);
		assertFalse(web.post("/user/deleteUser.do").contains(number));
		web.get("/user/viewUser.do?id=11111111-1111-1111-1111-111111111111");
		assertTrue(web.post("/user/deleteUser.do").contains("This user cannot be deleted."));
	}
}
