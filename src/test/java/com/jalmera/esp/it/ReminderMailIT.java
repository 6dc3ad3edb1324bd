package com.jalmera.esp.it;

import static com.jalmera.esp.it.TesterString.state;
import static com.jalmera.esp.it.TesterString.waitFor;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.jalmera.esp.action.threads.ReminderEmailThread;

/**
 * An alarm left open past its reminder due date (set from the settings' reminder interval when the
 * alarm is raised, here moved into the past) gets a reminder mail to the contact at the next daily pass
 * of ReminderEmailThread, which the test runs once (Program).
 */
public class ReminderMailIT {

	@Test
	public void anAlarmOpenPastItsReminderDateIsMailedAgain() throws Exception {
		TesterString s = new TesterString();
		String mailbox = "r" + s.run + "@example.org";
		WebClient web = new WebClient();
		web.logonAsAdmin();
		web.get("/system/listSystemUsers.do");
		web.get("/user/insertUserInit.do");
		Matcher user = Pattern.compile("detailUser.do\\?id=([-0-9a-f]+)").matcher(web.post("/user/insertUser.do", "userNumber", "r" + s.run,
				"userName", "Reminded " + s.run, "departmentID", "Ops", "email", mailbox, "smsEmail", "", "telephone", "", "pagerNumber", "",
				"cellphone", "", "carrierID", "0", "carrierName", "", "gateway", "", "companyId", "0", "state", "1", "supervisor", "false",
				"siteReportRecipient", "0", "authenticationType", "local", "password", "pw"));
		assertTrue(user.find());
		web.get("/modecontrol/SetModeServlet?m=CONFIGURE");
		web.get("/node/selectMode.do?select=" + s.entityId + "&tree=1&t=1");
		assertTrue(web.post("/node/addNodeContact.do", "type", "2", "userID2", user.group(1), "msgType", "1", "notificationType", "false")
				.contains("deleteNodeContact.do?id=" + user.group(1) + "&type=2"));
		String second = s.battery(2);
		s.ok(s.batteryUpload("20240601T100000", "15.2", "13.0"));
		waitFor(state(second, 2), () -> s.states(s.stringId));
		try (Connection c = DriverManager.getConnection(Program.DB);
				PreparedStatement p = c.prepareStatement("update alarm set reminder_due_date = dateadd(dd, -1, getdate()) where system_object_id = ? "
						+ "and active = 1")) {
			p.setString(1, second);
			assertTrue(p.executeUpdate() > 0);
		}
		Program.use();
		new ReminderEmailThread().check();
		assertTrue(reminder("To: " + mailbox, "Reminder: this alarm is active since"));
	}

	/** Whether a mail in the sink holds both texts, waiting up to 10 s. */
	private static boolean reminder(String to, String text) throws Exception {
		for (int i = 0; i < 50; i++) {
			File[] files = new File(Sinks.FOLDER, "mailsink").listFiles();
			for (File f : files == null ? new File[0] : files) {
				String mail = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				if (mail.contains(to) && mail.contains(text)) return true;
			}
			Thread.sleep(200);
		}
		return false;
	}
}
