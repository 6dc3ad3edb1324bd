/*
 * Drives the program's background jobs and checks what they did through the XML interface, the
 * database and the mail and trap sinks. The class setup builds a spec, two sites and three plants.
 * It also writes a files address, a report user and that user's rights into the database, adds the
 * user as a site contact, and drops four tester files for the running scanner. The r1 to r3 tests
 * only wait for those files to reach the done or error folder. The other tests change rows and
 * then call a job's check or run method directly or start its thread. JUnit orders the tests by
 * name, so r10 and r11 run before r1A, r4 before r5, and w17 last.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.jalmera.esp.action.jmail.MailBase;
import com.jalmera.esp.action.jmail.site.SendSiteStateJob;
import com.jalmera.esp.action.threads.CheckBadBcuThread;
import com.jalmera.esp.action.threads.CheckBadSensorThread;
import com.jalmera.esp.action.threads.CheckHandheldTesterThread;
import com.jalmera.esp.action.threads.DeleteExpiredSmtpLogThread;
import com.jalmera.esp.action.threads.DeleteUsedDataFileThread;
import com.jalmera.esp.action.threads.ReminderEmailThread;
import com.jalmera.esp.action.threads.UploadingDataThreadTask;

/**
 * The background work: tester files dropped into the tester-data folder (read by the program's
 * scanner, every minute), and the checks and purges whose periods (5 minutes to 3 days) are too long
 * to wait for, which each test runs once as the thread's loop does (Program). The site of the
 * checks has three plants, each with a string of two batteries: A and B have a data source, C a
 * handheld tester; its contact and its report user have the run's own addresses.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BackgroundIT {

	/**
	 * Six characters of a random UUID tag every name, address and file of a run, which keeps
	 * repeated runs against the same database and folders apart.
	 */
	private static final String RUN = UUID.randomUUID().toString().substring(0, 6);
	private static final String SITE = "Checks " + RUN;
	/**
	 * done() looks for processed files in this folder's done and error subfolders.
	 */
	private static final File TESTER = new File(Program.ROOT, "tester-data");
	private static WebClient web;
	private static String siteId;

	@BeforeClass
	public static void makeTheSiteAndDropTheTesterFiles() throws Exception {
		Program.use();
		web = new WebClient();
		web.logonAsAdmin();
		// The manufacturer Ctu plus RUN made here is the one named by the XML spec below and by
		// the CSV's Summary row.
		web.post("/batteryspec/InsertBatterySpecServlet", "imn", "1", "m", "Ctu" + RUN, "bt", "1", "mn", "P" + RUN, "ccf", "1", "noc", "6",
				"bv", "12", "cv", "2", "bg", "1000", "bc", "100", "cg", "", "cc", "", "cu", "1");
		// reason() returns the reply's reason text, here the new spec's id, which every string
		// below installs.
		String specId = reason(web.ti("<create-battery-specification><manufacturer>Ctu" + RUN + "</manufacturer><model>X" + RUN + "</model>"
				+ "<battery-type>1</battery-type><voltage>12</voltage><reference>1200</reference></create-battery-specification>"));
		// Serial T plus RUN is the prefix of the tester files' names, and battery() looks up the
		// files' plants under this site.
		reason(web.ti("<create-site><entity-serial-number/><serial-number>T" + RUN + "</serial-number><name>T" + RUN + " Main St</name>"
				+ "</create-site>"));
		// The id is kept for the rights row and the contact, and the name SITE is the text that
		// the mail and trap subjects carry.
		siteId = reason(web.ti("<create-site><entity-serial-number/><serial-number>C" + RUN + "</serial-number><name>" + SITE + "</name>"
				+ "</create-site>"));
		// Each plant gets one string, named Bank and the plant letter, of two batteries of the
		// spec above.
		for (String plant : new String[] { "A", "B", "C" }) {
			reason(web.ti("<create-string-system><name>" + plant + "</name><site-serial-number>C" + RUN + "</site-serial-number>"
					+ "</create-string-system>"));
			reason(web.ti("<create-string><site-serial-number>C" + RUN + "</site-serial-number><string-system-name>" + plant
					+ "</string-system-name><name>Bank " + plant + "</name><number-of-batteries>2</number-of-batteries><enclosure-type>1"
					+ "</enclosure-type><create-batteries><battery-spec-id>" + specId + "</battery-spec-id><install-date>20240101"
					+ "</install-date></create-batteries></create-string>"));
		}
		// Only A and B get a data source; C is left for the handheld check in r7.
		for (String plant : new String[] { "A", "B" })
			assertTrue(web.ti("<create-source><mac-address/><site-serial-number>C" + RUN + "</site-serial-number><ip-address/><default-gateway/>"
					+ "<subnet-mask/><port-number/><string-system-name>" + plant + "</string-system-name><vtc-interval>5</vtc-interval><vt-interval>5"
					+ "</vt-interval><g-interval>60</g-interval><rf-channel/><pan-id/><daylight-saving-time>0</daylight-saving-time></create-source>")
					.contains("<value>OK</value>"));
		// the settings' address for tester files; a user who takes the site's notices and its weekly report
		try (Connection c = DriverManager.getConnection(Program.DB)) {
			// r3 looks for this run's own files address in the refusal mails.
			sql(c, "update email_configuration set item_content = ? where item_name = 'invalid_tester_data_file_email'", "files-" + RUN
					+ "@example.com");
			// site_report_recipient is set to 1, and w17 expects the weekly mail at this user's
			// address. Columns the tests don't use get empty text or zero.
			sql(c, "insert into users (users_id, department_id, users_number, users_name, email, sms_email, passwd, telephone, cell_phone, "
					+ "mobile_carrier_id, pager_number, administrator, supervisor, state, company_id, authentication_type, site_report_recipient) "
					+ "values (?, '', ?, ?, ?, '', '', '', '', 0, '', 0, 0, 1, 0, 'local', 1)", "watch-" + RUN, "watch" + RUN, "Watch " + RUN,
					"watch-" + RUN + "@example.com");
			// Gives the user a rights row at level 2 on the checks site.
			sql(c, "insert into user_rights (user_rights_id, users_id, system_object_level, system_object_id, rights, visible) values (?, ?, 2, ?, 1, 1)",
					"rights-" + RUN, "watch-" + RUN, siteId);
		}
		// The contact post below names no site, so these calls first switch to configure mode and
		// select the site, and the contact list is opened before the add.
		web.get("/system/selectMode.do?select=system&tree=1&t=0");
		web.get("/modecontrol/SetModeServlet?m=CONFIGURE");
		web.get("/site/selectMode.do?select=" + siteId + "&tree=1&t=2");
		web.get("/site/listSiteContact.do");
		assertTrue(web.post("/site/addSiteContact.do", "type", "2", "msgType", "1", "notificationType", "false", "userID2", "watch-" + RUN)
				.contains("watch-" + RUN));

		// One CSV body serves all four files. The Summary row names maker Ctu plus RUN and model X
		// plus RUN. Rows J1 and J2 hold conductances 1250 and 1180 under the Conductance,Voltage
		// header, and the Overview row holds the 54.2 that r1 expects for the string.
		String csv = "String 1,,,,\nInfo,25,C,1000,2\nOverview,,,,,,54.2,0.5,0.01,,,T001\nSummary,,Ctu" + RUN + ",X" + RUN
				+ ",15/03/2024,14:30\nUnit,Conductance,Voltage\nJ1,1250,13.2\nJ2,1180,13.1\nS1-1,1000\n";
		// The zip's single entry is the B2 file with String 1 renamed to String 2, and r2 expects
		// both the zip and the entry in done.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(TESTER, "T" + RUN + ".zip")))) {
			zip.putNextEntry(new ZipEntry("T" + RUN + "B2.csv"));
			zip.write(csv.replace("String 1", "String 2").getBytes(StandardCharsets.UTF_8));
		}
		// ZZ plus RUN names no site of this run, and the B3 copy names model Y plus RUN, for which
		// no spec was made; r3 expects both in error.
		write(new File(TESTER, "ZZ" + RUN + "B1.csv"), csv);
		write(new File(TESTER, "T" + RUN + "B3.csv"), csv.replace("X" + RUN, "Y" + RUN));
		write(new File(TESTER, "T" + RUN + "B1.csv"), csv);
	}

	@Test
	public void r1ATesterFileMakesThePlantAndStringAndStoresItsReadings() throws Exception {
		// Waits up to 150 s, in 300 polls of 500 ms, for the scanner to move the file into done.
		assertTrue(done("done", "T" + RUN + "B1.csv"));
		String battery = battery("Plant 1", "String 1", 1);
		// 1250.0 is row J1's conductance and must appear under item 30100 for battery 1.
		await(measurements(battery), "<item-id>30100</item-id><value>1250.0</value>");
		String string = id(web.ti("<string-search><string-name>String 1</string-name><user-id/><number-of-batteries/></string-search>"), "T" + RUN);
		// The string's reading is the Overview row's 54.2; measurements() puts the string's id in
		// the battery-id element.
		await(measurements(string), "<item-id>20000</item-id><value>54.2</value>");
	}

	@Test
	public void r2EachFileOfADroppedZipIsRead() throws Exception {
		assertTrue(done("done", "T" + RUN + ".zip"));
		assertTrue(done("done", "T" + RUN + "B2.csv"));
		// Row J2's 1180 must land on battery 2 of String 2 under Plant 2, which the zip's entry
		// made.
		await(measurements(battery("Plant 2", "String 2", 2)), "<item-id>30100</item-id><value>1180.0</value>");
	}

	@Test
	public void r3AFileOfAnUnknownSiteOrModelMovesToErrorAndIsMailed() throws Exception {
		assertTrue(done("error", "ZZ" + RUN + "B1.csv"));
		assertTrue(done("error", "T" + RUN + "B3.csv"));
		// Each refused file must bring a mail that names it and goes to the files address set in
		// setup.
		String mail = Sinks.mail("tester file ZZ" + RUN + "B1.csv is not known");
		assertTrue(mail, mail.contains("To: files-" + RUN + "@example.com"));
		mail = Sinks.mail("battery specification in the tester file T" + RUN + "B3.csv is not known");
		assertTrue(mail, mail.contains("files-" + RUN + "@example.com"));
	}

	@Test
	public void r5APlantThatStopsReportingRaisesTheDeadBcuAlarmAndClearsWhenItReportsAgain() throws Exception {
		// upload stores fresh readings for both batteries of Bank A and returns that string's id.
		String bank = upload("A");
		// With no index, every battery's last upload date moves 48 hours back, so the whole string
		// looks silent.
		stopReporting(bank, null);
		// Taken before the first check, so the traps of both checks come after it.
		long since = System.currentTimeMillis();
		// Runs one pass of the check directly instead of waiting for the job's period.
		new CheckBadBcuThread().check();
		String mail = Sinks.mail("Subject: Celltraq: BCU not responding at " + SITE);
		assertTrue(mail, mail.contains("watch-" + RUN + "@example.com"));
		assertNotNull(Sinks.trap("BCU not responding: site " + SITE + ", battery plant A", since));
		// A new upload from plant A followed by a second check must send the clear trap.
		upload("A");
		new CheckBadBcuThread().check();
		assertNotNull(Sinks.trap("Clear Alert - BCU Warning for " + SITE + "; A", since));
	}

	@Test
	public void r6ABatterySensorThatStopsReportingRaisesTheSilentSensorAlarm() throws Exception {
		// Only battery 2 of Bank B is set back, so the mail must name that battery alone.
		stopReporting(upload("B"), 2);
		new CheckBadSensorThread().check();
		String mail = Sinks.mail("Subject: Celltraq: bad sensor at " + SITE);
		assertTrue(mail, mail.contains("watch-" + RUN + "@example.com") && mail.contains("string Bank B, battery 2"));
	}

	@Test
	public void r7AStringWhoseHandheldTestIsOverdueRaisesItsAlarm() throws Exception {
		String bank = upload("C");
		try (Connection c = DriverManager.getConnection(Program.DB)) {
			// Sets Bank C's test interval to 30 before the thread runs, and the mail below must
			// report the handheld readings overdue.
			sql(c, "update string set test_interval = 30 where string_id = ?", bank);
		}
		CheckHandheldTesterThread thread = new CheckHandheldTesterThread();
		thread.start();
		try {
			// notify wakes only a thread already waiting on that monitor, so the 500 ms sleep
			// comes first; Java requires holding the monitor to call notify, hence the
			// synchronized block.
			Thread.sleep(500);
			synchronized (thread) {
				thread.notify();
			}
			String mail = Sinks.mail("Subject: Celltraq: handheld tester readings overdue at " + SITE);
			assertTrue(mail, mail.contains("watch-" + RUN + "@example.com"));
		} finally {
			// Done in finally, so the thread is interrupted whether or not the mail assertion
			// passes.
			thread.interrupt();
		}
	}

	/** The overdue test's alarm, past its reminder date, while its contact's address is malformed: no mail, so it stays due. */
	@Test
	public void r8AReminderThatCannotBeAddressedStaysDue() throws Exception {
		// Selects active alarms of type 34 on strings of this site's plants, with one ? for the
		// site id; the update and the count below both reuse it.
		String alarm = "alarm_type_id = 34 and active = 1 and system_object_id in (select s.string_id from string s "
				+ "inner join string_system p on p.string_system_id = s.string_system_id where p.site_id = ?)";
		try (Connection c = DriverManager.getConnection(Program.DB)) {
			// The address becomes watch, a space and RUN, the malformed address the test's comment
			// describes.
			sql(c, "update users set email = ? where users_id = ?", "watch " + RUN, "watch-" + RUN);
			// Moves the reminder date one day back, so the alarm's reminder is past due.
			sql(c, "update alarm set reminder_due_date = dateadd(dd, -1, getdate()) where " + alarm, siteId);
			try {
				// The cast gives access to the executor's task counts, which the wait below uses.
				ThreadPoolExecutor mail = (ThreadPoolExecutor) MailBase.outgoingEmailExecutor;
				new ReminderEmailThread().check();
				// Waits up to 20 s, in 100 polls of 200 ms, until every submitted mail task has
				// completed, so the count sees the reminder date as the job left it.
				for (int i = 0; i < 100 && mail.getCompletedTaskCount() < mail.getTaskCount(); i++)
					Thread.sleep(200);
				try (PreparedStatement s = c.prepareStatement("select count(*) from alarm where " + alarm + " and reminder_due_date < getdate()")) {
					s.setString(1, siteId);
					ResultSet r = s.executeQuery();
					// Exactly one such alarm must still be past due after the failed send.
					assertTrue(r.next() && r.getInt(1) == 1);
				}
			} finally {
				// The address is restored in finally, because w17 expects mail at this user's
				// address.
				sql(c, "update users set email = ? where users_id = ?", "watch-" + RUN + "@example.com", "watch-" + RUN);
			}
		}
	}

	@Test
	public void r10TheProcessedBufferFilesArePurged() throws Exception {
		File done = new File(Program.ROOT, "buffer/done");
		// Two battery-data files and one other-data file, all three of which must be gone after
		// one pass.
		File[] files = { new File(done, RUN + "-1-battery-data.xml"), new File(done, RUN + "-2-other-data.xml"), new File(done, RUN + "-3-battery-data.xml") };
		for (File f : files)
			write(f, "<upload-data/>");
		DeleteUsedDataFileThread purge = new DeleteUsedDataFileThread();
		purge.setFolder(done.getPath());
		purge.check();
		for (File f : files)
			assertFalse(f.getName(), f.exists());
	}

	@Test
	public void r11SmtpInterfaceLogsOlderThanSevenDaysAreDeleted() throws Exception {
		File log = new File(Program.TOMCAT, "webapps/SMTP-Tester-Interface/log/Measurement");
		log.mkdirs();
		File old = new File(log, "old-" + RUN + ".txt"), recent = new File(log, "recent-" + RUN + ".txt");
		write(old, "old");
		write(recent, "recent");
		// Eight days back is 691,200,000 ms, past the seven days, and six days back, 518,400,000
		// ms, is inside them; the L keeps the arithmetic in long.
		old.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
		recent.setLastModified(System.currentTimeMillis() - 6L * 24 * 3600 * 1000);
		DeleteExpiredSmtpLogThread purge = new DeleteExpiredSmtpLogThread();
		// log's parent is the log folder and that folder's parent the SMTP-Tester-Interface
		// folder, two levels above Measurement, and that is the folder the job gets.
		purge.setFolder(log.getParentFile().getParent());
		purge.start();
		// Polls up to 10 s, 50 times 200 ms, for the old file to go while the thread runs.
		for (int i = 0; i < 50 && old.exists(); i++)
			Thread.sleep(200);
		purge.interrupt();
		assertFalse(old.exists());
		assertTrue(recent.exists());
	}

	@Test
	public void r4TheUploadsLeftInTheBufferAreStoredByTheStartUpTaskThatWaitsForALicence() throws Exception {
		// With no licence the program didn't start the buffer's task, so this test runs the task
		// itself.
		assertTrue(refusedLicence());
		// A temporary buffer with done and error subfolders keeps the task off the program's own
		// buffer folder.
		File buffer = Files.createTempDirectory("buffer").toFile();
		new File(buffer, "done").mkdirs();
		new File(buffer, "error").mkdirs();
		String bank = upload("B");
		// One row for Bank B's first battery, item 30000, value 12.7, which the last line waits
		// for.
		write(new File(buffer, "1-battery-data.xml"), "<upload-battery-data><user-temperature-scale>Celsius</user-temperature-scale>"
				+ "<user-id>00000000-0000-0000-0000-000000000000</user-id><credential/><string-id>" + bank + "</string-id><operating-state>1"
				+ "</operating-state><time-zone>0</time-zone><data-source>Monitoring</data-source><serial-number/><part-number/><data-row><row>"
				+ "<battery-index>1</battery-index><date>20240401T100000</date><item-id>30000</item-id><value>12.7</value></row></data-row>"
				+ "</upload-battery-data>");
		// An empty flag file beside the XML, written after it.
		write(new File(buffer, "1-battery-data.xml.flg"), "");
		UploadingDataThreadTask task = new UploadingDataThreadTask();
		task.setFolder(buffer.getPath());
		// run executes on this thread, so the assertions follow its return.
		task.run();
		assertTrue(new File(buffer, "done/1-battery-data.xml").exists());
		await(measurements(battery("B", "Bank B", 1)), "<value>12.7</value>");
	}

	/** After r5 to r7, which leave the site in alarm. */
	@Test
	public void w17TheWeeklySiteStateMailGoesToTheReportUsersOfASiteInAlarmWhenALicenceStartsQuartz() throws Exception {
		assertTrue(refusedLicence());
		// Executed directly with a null context, since without a licence Quartz never started.
		new SendSiteStateJob().execute(null);
		String mail = Sinks.mail("Subject: Celltraq: state of " + SITE);
		assertTrue(mail, mail.contains("watch-" + RUN + "@example.com") && mail.contains("email_"));
	}

	/** The program's log shows that it found no licence and so started neither Quartz nor the buffer's upload task. */
	private static boolean refusedLicence() throws Exception {
		// The log lies three folders above the Tomcat folder.
		String log = new String(Files.readAllBytes(new File(Program.TOMCAT, "../../../tomcat.log").toPath()), StandardCharsets.UTF_8);
		// Both must hold: the refusal text is present and Quartz's start message is absent.
		return log.contains("These is no valid license") && !log.contains("Quartz init successfully");
	}

	/** A voltage and a conductance of both batteries of the plant's string, now; the string's id. */
	private static String upload(String plant) throws Exception {
		String bank = id(web.ti("<string-search><string-name>Bank " + plant + "</string-name><user-id/><number-of-batteries/></string-search>"),
				SITE);
		// Builds four rows, one per battery and item: item 30000 at 13.1 and item 30100 at 1100
		// for batteries 1 and 2, all dated 20240301T100000.
		String rows = "";
		for (int b = 1; b <= 2; b++)
			for (String reading : new String[] { "<item-id>30000</item-id><value>13.1</value>", "<item-id>30100</item-id><value>1100</value>" })
				rows += "<row><battery-index>" + b + "</battery-index><date>20240301T100000</date>" + reading + "</row>";
		assertTrue(web.ti("<upload-battery-data><user-id>00000000-0000-0000-0000-000000000000</user-id><credential/><string-id>" + bank
				+ "</string-id><operating-state>1</operating-state><time-zone>0</time-zone><data-source>Monitoring</data-source><data-row>" + rows
				+ "</data-row></upload-battery-data>").contains("<value>OK</value>"));
		// Two-second pause after the OK, before callers change rows or run a check; the upload is
		// not awaited in any other way.
		Thread.sleep(2000);
		return bank;
	}

	/** Two days pass without readings from the string's batteries (or the one at the index). */
	private static void stopReporting(String stringId, Integer index) throws Exception {
		try (Connection c = DriverManager.getConnection(Program.DB)) {
			// With index 2 the where clause ends "and sequence_number = 2", so only that battery
			// changes; with null the whole string does. The index is appended as text, while the
			// string id is bound.
			sql(c, "update string_location set last_upload_date = dateadd(hh, -48, getdate()) where string_id = ?"
					+ (index == null ? "" : " and sequence_number = " + index), stringId);
		}
	}

	private static boolean done(String folder, String name) throws Exception {
		File f = new File(TESTER, folder + "/" + name);
		// At most 300 polls of 500 ms, 150 s. It returns false instead of failing, so the caller's
		// assertion reports the result.
		for (int i = 0; i < 300 && !f.exists(); i++)
			Thread.sleep(500);
		return f.exists();
	}

	/** The battery at the index of the string in the plant of the tester files' site. */
	private static String battery(String plant, String string, int index) throws Exception {
		// String names starting with Plant belong to the scanner's site T plus RUN, and the Bank
		// strings belong to SITE.
		String site = plant.startsWith("Plant") ? "T" + RUN : SITE;
		String reply = web.ti("<string-search><string-name>" + string + "</string-name><user-id/><number-of-batteries/></string-search>");
		// The battery's id is the id attribute of the battery element whose battery-index
		// attribute equals the index, in the get-string reply for the string found.
		Matcher m = Pattern.compile("<battery id=\"([^\"]+)\"[^>]*battery-index=\"" + index + "\"").matcher(web.ti("<get-string><string-id>"
				+ id(reply, site) + "</string-id><user-id/></get-string>"));
		assertTrue(m.find());
		return m.group(1);
	}

	/** The string's id in a string-search reply, of the site whose name starts with the text. */
	private static String id(String searchReply, String site) {
		// The site name only has to start with the text, so T plus RUN matches the site T plus RUN
		// Main St. The tempered group stops at the first </string>, so the id taken belongs to the
		// same string element as that site name.
		Matcher m = Pattern.compile("<site-name>" + Pattern.quote(site) + "[^<]*</site-name>(?:(?!</string>).)*<string-id>([^<]+)</string-id>")
				.matcher(searchReply);
		assertTrue(searchReply, m.find());
		return m.group(1);
	}

	private static String measurements(String objectId) {
		// The range covers all of 2024, so the March and April readings fall inside it.
		return "<get-measurement><user-id/><start-date>20240101T000000</start-date><end-date>20241231T235959</end-date><battery-id>" + objectId
				+ "</battery-id><time-zone>+0</time-zone></get-measurement>";
	}

	private static void await(String request, String text) throws Exception {
		String reply = "";
		// At most 40 tries 500 ms apart, about 20 s; the last reply becomes the assertion's
		// message.
		for (int i = 0; i < 40 && !reply.contains(text); i++) {
			Thread.sleep(500);
			reply = web.ti(request);
		}
		assertTrue(reply, reply.contains(text));
	}

	private static String reason(String reply) {
		// The reply must be OK, and its reason text, here a new object's id, is returned.
		Matcher m = Pattern.compile("<value>OK</value><reason>([^<]*)</reason>").matcher(reply);
		assertTrue(reply, m.find());
		return m.group(1);
	}

	private static void sql(Connection c, String sql, String... values) throws Exception {
		try (PreparedStatement s = c.prepareStatement(sql)) {
			// Each value is bound as a string, at positions counted from 1.
			for (int i = 0; i < values.length; i++)
				s.setString(i + 1, values[i]);
			s.executeUpdate();
		}
	}

	private static void write(File f, String text) throws Exception {
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
