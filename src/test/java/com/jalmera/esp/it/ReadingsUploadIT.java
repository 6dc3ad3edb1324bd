/*
 * Posts tester and device readings through a TesterString and checks what they set off: battery
 * and string states, traps, alarm mails and mobile discharge curves. configure makes one shared
 * string `s` with one contact before any test. The state checks rely on waitFor, since uploads are
 * stored in the background. Tests on `s` end with a normal reading that brings each raised state
 * back to 0. A test whose checks would leave a state standing, or that needs contacts of its own,
 * makes its own TesterString.
 */
package com.jalmera.esp.it;

import static com.jalmera.esp.it.TesterString.state;
import static com.jalmera.esp.it.TesterString.trap;
import static com.jalmera.esp.it.TesterString.waitFor;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Readings that a tester or device posts to /ti.do, on a string of three
 * batteries whose voltage limits the tester sets; a user with a mail address that admin makes is a
 * contact of the string's entity. The mails reach the mail sink, the traps the trap receiver (stubs/),
 * the discharge curves the mobile app.
 */
public class ReadingsUploadIT {

	/**
	 * Shared by every test of the class; it is created once in configure, so a state that one test
	 * leaves raised would still be there in the next.
	 */
	private static TesterString s;
	/**
	 * Address of the contact that configure adds to the shared string's entity; mail() asserts
	 * that the alarm mails go to it.
	 */
	private static String mailbox;

	@BeforeClass
	public static void configure() throws Exception {
		s = new TesterString();
		// Building the user number and address from s.run gives each string's contact its own
		// identity.
		mailbox = "u" + s.run + "@example.org";
		contact(s, "u" + s.run, mailbox);
	}

	/** A user that admin makes with the mail address, as a contact of the entity of the string. */
	private static void contact(TesterString t, String number, String email) throws Exception {
		// Both pages are opened before the form is posted, the same order a browser takes to reach
		// it.
		WebClient web = new WebClient();
		web.logonAsAdmin();
		web.get("/system/listSystemUsers.do");
		web.get("/user/insertUserInit.do");
		// The reply to the insert holds a detailUser.do link whose id group is the new user's id,
		// used below to add the contact.
		Matcher user = Pattern.compile("detailUser.do\\?id=([-0-9a-f]+)").matcher(web.post("/user/insertUser.do", "userNumber", number,
				"userName", "Contact " + number, "departmentID", "Ops", "email", email, "smsEmail", "", "telephone", "", "pagerNumber", "",
				"cellphone", "", "carrierID", "0", "carrierName", "", "gateway", "", "companyId", "0", "state", "1", "supervisor", "false",
				"siteReportRecipient", "0", "authenticationType", "local", "password", "pw"));
		assertTrue(user.find());
		// The contact is added to the node that the session has selected, so CONFIGURE mode and
		// the entity's selection must come first.
		web.get("/modecontrol/SetModeServlet?m=CONFIGURE");
		web.get("/node/selectMode.do?select=" + t.entityId + "&tree=1&t=1");
		String contacts = web.post("/node/addNodeContact.do", "type", "2", "userID2", user.group(1), "msgType", "1", "notificationType", "false");
		// The delete link for this user with type 2 appears only once the user is listed as a
		// contact of the entity.
		assertTrue(contacts, contacts.contains("deleteNodeContact.do?id=" + user.group(1) + "&type=2"));
	}

	/** The mail of the subject, sent to the contact. */
	private static void mail(String subject) throws Exception {
		// Null means no mail with that subject was found, which the assertion reports with the
		// subject as its message.
		String mail = Sinks.mail("Subject: " + subject);
		assertTrue(subject, mail != null && mail.contains("To: " + mailbox));
	}

	@Test
	public void batteryReadingsAreStoredAndAReadingBeyondItsLimitRaisesAndClearsTheAlarm() throws Exception {
		String second = s.battery(2);
		// Passed to trap, so the search for traps begins at this moment.
		long since = System.currentTimeMillis();
		// Battery 2 reads 15.2, above its high alarm limit, so its state goes to 2 (high alarm).
		s.ok(s.batteryUpload("20240301T100000", "15.2", "13.0"));
		// Readings are stored in the background, so this polls until 15.2 shows. The same upload
		// also stored item 30100 with value 1100.0.
		String stored = waitFor("<value>15.2</value>", () -> s.readings(second));
		assertTrue(stored, stored.contains("<item-id>30100</item-id><value>1100.0</value>"));
		waitFor(state(second, 2), () -> s.states(s.stringId));
		trap("High Alarm: site Site " + s.run + ", battery plant Plant " + s.run, since);
		mail("Celltraq alarm at Site " + s.run);
		// The reading time 20240301T100000, uploaded with time zone 0, is written in the mail as
		// 2024-03-01 10:00:00.
		assertTrue(Sinks.mail("Subject: Celltraq alarm at Site " + s.run).contains("Battery voltage at 2024-03-01 10:00:00: 15.2"));
		// At 13.2, battery 2 is back within limits: state 0 and a clear trap for the high alarm.
		s.ok(s.batteryUpload("20240301T120000", "13.2", "13.0"));
		waitFor(state(second, 0), () -> s.states(s.stringId));
		trap("Clear Alert - High Alarm on Site " + s.run, since);
		// At 12.3 the battery is below the low warning limit only, so its state is 1, not 2.
		s.ok(s.batteryUpload("20240301T121000", "12.3", "13.0"));
		waitFor(state(second, 1), () -> s.states(s.stringId));
		s.ok(s.batteryUpload("20240301T122000", "13.2", "13.0"));
		waitFor(state(second, 0), () -> s.states(s.stringId));
		trap("Clear Alert - Low Warning on Site " + s.run, since);
		// With the data-source element removed, the upload is refused. The raw reply from
		// tester.ti is read so that its error reason can be checked.
		String missing = s.tester.ti(s.batteryUpload("20240301T130000", "13.2", "13.0").replace("<data-source>Tester</data-source>", ""));
		assertTrue(missing, missing.contains("<value>ERROR</value><reason>NO_DATA_SOURCE</reason>"));
		// One batch takes battery 1 to the high alarm and then to the low alarm, which keeps its state 2:
		// the high alarm before it is still mailed.
		String first = s.battery(1);
		// Both rows are for battery 1, item 30000, ten minutes apart: 15.4 at 10:00 (high), then
		// 11.0 at 10:10 (low).
		String rows = "<row><battery-index>1</battery-index><date>20240304T100000</date><item-id>30000</item-id><value>15.4</value></row>"
				+ "<row><battery-index>1</battery-index><date>20240304T101000</date><item-id>30000</item-id><value>11.0</value></row>";
		s.ok("<upload-battery-data>" + TesterString.USER + "<string-id>" + s.stringId + "</string-id><operating-state>1</operating-state>"
				+ "<time-zone>0</time-zone><data-source>Tester</data-source><data-row>" + rows + "</data-row></upload-battery-data>");
		waitFor(state(first, 2), () -> s.states(s.stringId));
		// The mail for the 15.4 reading of 10:00 must exist, even though the batch ended on a low
		// reading.
		assertTrue(Sinks.mail("Subject: Celltraq alarm at Site " + s.run, "Battery voltage at 2024-03-04 10:00:00: 15.4") != null);
		// A normal upload brings battery 1 back to state 0, so the shared string is left without
		// this alarm.
		s.ok(s.batteryUpload("20240304T102000", "13.2", "13.0"));
		waitFor(state(first, 0), () -> s.states(s.stringId));
	}

	@Test
	public void oneMalformedContactAddressDoesNotStopTheAlarmMailToTheOthers() throws Exception {
		// A string of its own, so the bad contact is never added to the shared string.
		TesterString t = new TesterString();
		String good = "g" + t.run + "@example.org";
		contact(t, "g" + t.run, good);
		// The space makes this address malformed; the good contact's mail must still be sent.
		contact(t, "b" + t.run, "bad " + t.run + "@example.org");
		String second = t.battery(2);
		t.ok(t.batteryUpload("20240305T100000", "15.2", "13.0"));
		waitFor(state(second, 2), () -> t.states(t.stringId));
		String mail = Sinks.mail("Subject: Celltraq alarm at Site " + t.run, good);
		assertTrue(mail, mail != null && mail.contains("Battery voltage at 2024-03-05 10:00:00: 15.2"));
	}

	@Test
	public void stringReadingsAreStoredAndThreeUploadsWithoutVoltageRaiseTheVtcAlarmUntilItReportsAgain() throws Exception {
		long since = System.currentTimeMillis();
		// Two readings in operating states 1 and 2. The second is stored last, so waiting for 56.5
		// shows both are in.
		s.ok(s.stringUpload("20240302T100000", 1, "54.2"));
		s.ok(s.stringUpload("20240302T101000", 2, "56.5"));
		waitFor("<value>56.5</value>", () -> s.readings(s.stringId));
		// Three uploads with an empty voltage, at 11:00:01, 11:00:02 and 11:00:03, as "11000" + i
		// gives 110001 to 110003.
		for (int i = 1; i <= 3; i++)
			s.ok(s.stringUpload("20240302T11000" + i, 1, ""));
		// The string's state is listed under its plant; state 1 means the VTC warning is raised.
		waitFor(state(s.stringId, 1), () -> s.states(s.plantId));
		trap("Charge started: site Site " + s.run, since);
		trap("Bad VTC: site Site " + s.run, since);
		mail("Celltraq: Charge started at Site " + s.run);
		mail("Celltraq: bad VTC at Site " + s.run);
		// A voltage reported again clears the VTC warning and brings the string's state back to 0.
		s.ok(s.stringUpload("20240302T120000", 1, "54.1"));
		waitFor(state(s.stringId, 0), () -> s.states(s.plantId));
		trap("Clear Alert - VTC warning for Site " + s.run, since);
	}

	@Test
	public void anEmptyFirstReadingRaisesTheInitialReadingAlarm() throws Exception {
		// A string of its own: the warning that this leaves would hold the shared string's state.
		TesterString t = new TesterString();
		// Own contact on the new string, so that the mail can be matched by its address.
		String box = "i" + t.run + "@example.org";
		contact(t, "i" + t.run, box);
		String third = t.battery(3);
		long since = System.currentTimeMillis();
		// The empty last value makes this a first reading with no value, which raises the initial
		// reading alarm on battery 3.
		t.ok(t.batteryUpload("20240303T100000", "13.1", ""));
		waitFor(state(third, 1), () -> t.states(t.stringId));
		trap("Initial reading: site Site " + t.run, since);
		assertTrue(Sinks.mail("Subject: Celltraq: initial reading at Site " + t.run, "To: " + box) != null);
	}

	@Test
	public void dischargeEventAndCurvesUnderItsBatchId() throws Exception {
		// The batch id for the string data is D<run>-1-01. The battery data uses D<run>-2-01 (the
		// "-1-" replaced), and both curves are read under the prefix D<run>.
		String batch = "D" + s.run + "-1-01";
		String event = "<add-discharge-event>" + TesterString.USER + "<string-id>" + s.stringId + "</string-id><batch-id>" + batch
				+ "</batch-id><data-level>1</data-level><number-of-samples>3</number-of-samples><start-date-time>20240304T090000"
				+ "</start-date-time><end-date-time>20240304T093000</end-date-time><time-zone>0</time-zone></add-discharge-event>";
		long since = System.currentTimeMillis();
		s.ok(event);
		trap("A discharge event just started on Site " + s.run, since);
		// The same event sent a second time is refused, because its batch id is taken.
		String twice = s.tester.ti(event);
		assertTrue(twice, twice.contains("<value>ERROR</value><reason>DUPLICATED BATCH-ID</reason>"));
		s.ok("<upload-string-discharge-data><user-id/><batch-id>" + batch + "</batch-id><string-id>" + s.stringId + "</string-id><item-id>"
				+ "20000</item-id><first-index>0</first-index><number-of-samples>3</number-of-samples><value-list>54.0,52.5,50.1</value-list>"
				+ "<time-list>0,600,1200</time-list></upload-string-discharge-data>");
		s.ok("<upload-battery-discharge-data><user-id/><batch-id>" + batch.replace("-1-", "-2-") + "</batch-id><string-id>" + s.stringId
				+ "</string-id><battery-index>2</battery-index><item-id>30000</item-id><first-index>0</first-index><number-of-samples>3"
				+ "</number-of-samples><value-list>13.5,13.1,12.6</value-list><time-list>0,600,1200</time-list>"
				+ "</upload-battery-discharge-data>");
		String second = s.battery(2);
		// Samples count from first-index 0, so index 1 is the second value of 54.0,52.5,50.1,
		// which is 52.5.
		waitFor("\"index\":1,\"value\":52.5", () -> mobile("data/discharge_measurements/" + s.stringId + "/D" + s.run + "/20000"));
		// For battery 2, index 2 is the third value of 13.5,13.1,12.6, which is 12.6.
		waitFor("\"index\":2,\"value\":12.6", () -> mobile("data/discharge_measurements/" + second + "/D" + s.run + "/30000"));
	}

	/** What the mobile app reads (as admin) for its discharge curves. */
	private static String mobile(String path) throws Exception {
		// The mobile API takes the admin's user id and password as request headers, not as a
		// session.
		HttpURLConnection c = (HttpURLConnection) new URL(WebClient.BASE + "/mobile/" + path).openConnection();
		c.setRequestProperty("Accept", "application/json");
		c.setRequestProperty("userId", "11111111-1111-1111-1111-111111111111");
		c.setRequestProperty("password", "admin");
		c.setRequestProperty("timezone", "0");
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter makes the whole body a single token; an empty body yields "".
			return in.useDelimiter("\\A").hasNext() ? in.next() : "";
		}
	}
}
