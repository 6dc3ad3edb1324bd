/*
 * Runs the maintenance cycle in one test because each step rests on the one before. The schedule
 * save sets the folder, the backup made there is what the restore reads back, and the scheduled
 * run is checked by that same backup file coming back. A folder under the temporary directory,
 * named with a per-run suffix, keeps the files apart from other runs. The finally block posts a
 * schedule with empty addresses and location and deletes the folder, so a failing step still
 * leaves the form reset and the files removed.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Maintenance: the schedule saved, a backup now into the folder that the page names, a
 * compression that removes a tester's old reading but the last, a restore of that backup, and a
 * scheduled backup into that folder, named without a trailing separator, that mails the mail sink.
 */
public class MaintenanceIT {

	private final String run = UUID.randomUUID().toString().substring(0, 8);
	private final String folder = new File(System.getProperty("java.io.tmpdir"), "celltraq-backup-" + run).getPath();

	/**
	 * Returns the text of the first name element in a /ti reply and fails the test when there is
	 * none. Elements holding nested tags never match, since the text may not contain '<'.
	 */
	private static String tag(String reply, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(reply);
		assertTrue(reply, m.find());
		return m.group(1);
	}

	/** A battery with two readings of March 2024 that a tester uploads; gives the battery's readings. */
	private String oldReadings(WebClient web) throws Exception {
		String maker = "Maker " + run;
		web.post("/batteryspec/InsertBatterySpecServlet", "imn", "1", "m", maker, "bt", "1", "mn", "P" + run, "ccf", "1", "noc", "6",
				"bv", "12", "cv", "2", "bg", "1000", "bc", "100", "cg", "", "cc", "", "cu", "1");
		// The entity id comes back as the reply's reason and becomes the site's parent below. The
		// specification id is used the same way for the battery.
		String entity = tag(web.ti("<create-entity><parent-serial-number/><serial-number>E" + run + "</serial-number><name>Region " + run
				+ "</name></create-entity>"), "reason");
		String spec = tag(web.ti("<create-battery-specification><manufacturer>" + maker + "</manufacturer><model>X" + run + "</model>"
				+ "<battery-type>1</battery-type><voltage>12</voltage><reference>1200</reference></create-battery-specification>"), "reason");
		String string = tag(web.ti("<create-configuration><user-id>11111111-1111-1111-1111-111111111111</user-id><configuration><create-site>"
				+ "<name>Site " + run + "</name><parent-id>" + entity + "</parent-id><create-string-system><name>Plant " + run + "</name>"
				+ "<create-string><name>String " + run + "</name><num-of-batteries>1</num-of-batteries><create-batteries><battery-spec-id>" + spec
				+ "</battery-spec-id><install-date>20240101T000000</install-date></create-batteries></create-string></create-string-system>"
				+ "</create-site></configuration></create-configuration>"), "string-id");
		Matcher m = Pattern.compile("<battery id=\"([^\"]+)\"").matcher(web.ti("<get-string><string-id>" + string + "</string-id><user-id/></get-string>"));
		assertTrue(m.find());
		String row = "<row><battery-index>1</battery-index><date>%s</date><item-id>30000</item-id><value>%s</value></row>";
		web.ti("<upload-battery-data><user-id>00000000-0000-0000-0000-000000000000</user-id><credential/><string-id>" + string
				+ "</string-id><operating-state>1</operating-state><time-zone>0</time-zone><data-source>Tester</data-source><data-row>"
				+ String.format(row, "20240301T100000", "13.1") + String.format(row, "20240302T100000", "13.3") + "</data-row></upload-battery-data>");
		// Returns the query rather than the readings, so the caller can send it again while the
		// background store catches up. The year-wide range covers both uploaded readings.
		return "<get-measurement><user-id/><start-date>20240101T000000</start-date><end-date>20241231T235959</end-date><battery-id>"
				+ m.group(1) + "</battery-id><time-zone>+0</time-zone></get-measurement>";
	}

	/**
	 * The backup time is sent in 12-hour form. Calendar.HOUR reads 0 at midnight and noon and is
	 * sent as 12, so 00:05 posts as 12:05 AM. The compression settings stay fixed.
	 */
	private String schedule(WebClient web, String email, String interval, Calendar at) throws Exception {
		return web.post("/user/MaintenanceServlet", "email1", email, "email2", "", "b_interval", interval,
				"b_hour", Integer.toString(at.get(Calendar.HOUR) == 0 ? 12 : at.get(Calendar.HOUR)), "b_minute", Integer.toString(at.get(Calendar.MINUTE)),
				"b_ampm", at.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM", "c_interval", "7", "c_hour", "3", "c_minute", "00", "c_ampm", "AM",
				"location", folder, "deleteAfterInterval", "90");
	}

	@Test
	public void backsUpCompressesRestoresAndRunsTheSchedule() throws Exception {
		WebClient web = new WebClient();
		web.logonAsAdmin();
		String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
		assertTrue(web.get("/user/MaintenanceServlet").contains("The backups are written to"));
		try {
			String manual = "backup-" + run + "@example.org";
			// A save answers with a date in MM/dd/yyyy form. The address given here must receive
			// the notice of the manual backup further down.
			assertTrue(schedule(web, manual, "0", Calendar.getInstance()).matches("\\d\\d/\\d\\d/\\d{4}"));
			assertTrue(web.get("/user/MaintenanceServlet").contains("<b>" + folder + "/</b>"));

			// A backup now answers with today's date and writes a file named by today's yyyy-MM-dd
			// date into the folder.
			assertTrue(web.post("/user/BackupServlet", "location", folder).equals(today));
			File backup = new File(folder, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".bak");
			assertTrue(backup.isFile());
			assertNotNull(Sinks.mail("To: " + manual));
			String readings = oldReadings(web);
			// Polls up to 30 times, 500 ms apart (about 15 s), until the older reading is stored,
			// because uploads are stored in the background.
			for (int i = 0; i < 30 && !web.ti(readings).contains("<value>13.1</value>"); i++)
				Thread.sleep(500);
			assertTrue(web.ti(readings).contains("<value>13.3</value>"));
			// Both readings are far older than 30 days, yet only the older one may go, because the
			// last reading is kept.
			assertTrue(web.post("/user/CompressServlet", "deleteAfterInterval", "30").equals(today));
			String left = web.ti(readings);
			assertTrue(left, !left.contains("<value>13.1</value>") && left.contains("<value>13.3</value>"));

			// The key is changed after the backup, so losing this value shows that the restore
			// really replaced the data.
			web.post("/user/googleMapConfig.do", "key", "before-restore-" + run);
			// An extra file in the folder must not keep the restore from finding the backup.
			assertTrue(new File(folder, "notes.txt").createNewFile());
			assertTrue(web.post("/user/RestoreServlet", "location", folder).equals(today));
			assertTrue(!web.get("/user/googleMapConfig.do").contains("before-restore-" + run));

			Calendar at = Calendar.getInstance();
			// Picks the next whole minute with at least 15 seconds to spare. At 10:20:30 one
			// minute is added, giving 10:21; at 10:20:50 two are added, giving 10:22.
			at.add(Calendar.MINUTE, at.get(Calendar.SECOND) < 45 ? 1 : 2);
			String scheduled = "scheduled-" + run + "@example.org";
			web.get("/user/MaintenanceServlet");
			// The backup is deleted first, so its return proves that the scheduled run wrote it.
			// The reply to this save must contain a percent sign.
			assertTrue(backup.delete() && schedule(web, scheduled, "1", at).contains("%"));
			String mail = null;
			for (int i = 0; i < 15 && mail == null; i++)
				mail = Sinks.mail("To: " + scheduled);
			assertNotNull(mail);
			assertTrue(mail, mail.contains("backed up") && backup.isFile());
		} finally {
			web.post("/user/MaintenanceServlet", "email1", "", "email2", "", "b_interval", "1", "b_hour", "2", "b_minute", "00", "b_ampm", "AM",
					"c_interval", "7", "c_hour", "3", "c_minute", "00", "c_ampm", "AM", "location", "", "deleteAfterInterval", "90");
			// listFiles gives null when the folder was never made, and the loop condition allows
			// for that.
			File[] files = new File(folder).listFiles();
			for (int i = 0; files != null && i < files.length; i++)
				files[i].delete();
			new File(folder).delete();
		}
	}
}
