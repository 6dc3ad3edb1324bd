package com.jalmera.esp.it;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;

/**
 * N17 maintenance: the schedule saved, a backup now into the folder that the page names, a
 * compression, a restore of that backup, and a scheduled backup that mails the mail sink.
 */
public class MaintenanceIT {

	private final String run = UUID.randomUUID().toString().substring(0, 8);
	private final String folder = new File(System.getProperty("java.io.tmpdir"), "celltraq-backup-" + run).getPath() + "/";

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
		String manual = "backup-" + run + "@example.org";
		assertTrue(schedule(web, manual, "0", Calendar.getInstance()).endsWith(today));
		assertTrue(web.get("/user/MaintenanceServlet").contains("<b>" + folder + "</b>"));

		assertTrue(web.post("/user/BackupServlet", "location", folder).equals(today));
		assertTrue(new File(folder, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".bak").isFile());
		assertNotNull(Sinks.mail("To: " + manual));
		assertTrue(web.post("/user/CompressServlet", "deleteAfterInterval", "30").equals(today));

		web.post("/user/googleMapConfig.do", "key", "before-restore-" + run);
		assertTrue(web.post("/user/RestoreServlet", "location", folder).equals(today));
		assertTrue(!web.get("/user/googleMapConfig.do").contains("before-restore-" + run));

		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, at.get(Calendar.SECOND) < 45 ? 1 : 2);
		String scheduled = "scheduled-" + run + "@example.org";
		web.get("/user/MaintenanceServlet");
		assertTrue(schedule(web, scheduled, "1", at).contains("%"));
		String mail = null;
		for (int i = 0; i < 15 && mail == null; i++)
			mail = Sinks.mail("To: " + scheduled);
		assertNotNull(mail);
		assertTrue(mail, mail.contains("backed up"));

		web.post("/user/MaintenanceServlet", "email1", "", "email2", "", "b_interval", "1", "b_hour", "2", "b_minute", "00", "b_ampm", "AM",
				"c_interval", "7", "c_hour", "3", "c_minute", "00", "c_ampm", "AM", "location", "", "deleteAfterInterval", "90");
		for (File f : new File(folder).listFiles())
			f.delete();
		new File(folder).delete();
	}
}
