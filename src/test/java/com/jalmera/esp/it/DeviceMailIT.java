/*
 * Sets up one battery spec, a site "D"+RUN with plant Plant and a two-battery string Bank, and a
 * user who takes the site's alarm notices, using the web pages, /ti.do and a direct insert into
 * the H2 database. Each test then mails an XML message to the SMTP port with JavaMail and polls
 * until the effect shows. It polls through /ti.do, the database, the archive folders under the
 * Tomcat directory or the Sinks helpers. Every name and mac address carries RUN, so repeated runs
 * against the same database keep apart.
 */
package com.jalmera.esp.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.smtp.handler.EmailProcessor;

/**
 * A field unit mails the program's own SMTP server (web.xml's user and password); the server hands
 * the mail on to /ti.do.
 */
public class DeviceMailIT {

	/**
	 * The first eight characters of a random UUID are its first group, so they are hex digits with
	 * no dash; unit and archived split them into four pairs to build a mac address.
	 */
	private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
	/**
	 * Falls back to port 2500 when no smtpPort property is given.
	 */
	private static final String PORT = System.getProperty("smtpPort", "2500");
	/**
	 * Two levels above the database path. With the default
	 * "target/cargo/configurations/tomcat9x/data/celltraq" that is ".../tomcat9x", under which the
	 * archive folders and logs/smtp-ti.log are looked for.
	 */
	private static final File TOMCAT = new File(System.getProperty("dbPath", "target/cargo/configurations/tomcat9x/data/celltraq"))
			.getParentFile().getParentFile();
	/**
	 * AUTO_SERVER=TRUE lets this JVM open the database file while the running server also has it
	 * open. The remaining settings make H2 take the server's SQL Server style queries.
	 */
	private static final String DB = "jdbc:h2:" + System.getProperty("dbPath") + ";AUTO_SERVER=TRUE;MODE=MSSQLServer;"
			+ "DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE;NON_KEYWORDS=VALUE";
	/**
	 * Logged on as admin once in makeASpec and shared by every test.
	 */
	private static WebClient tester;
	private static String specId, siteId, stringId;

	/**
	 * Runs once before the tests; the logon must come first because the pages and requests after
	 * it act as the admin.
	 */
	@BeforeClass
	public static void makeASpec() throws Exception {
		tester = new WebClient();
		tester.logonAsAdmin();
		tester.post("/batteryspec/InsertBatterySpecServlet", "imn", "1", "m", "Mail maker " + RUN, "bt", "1", "mn", "P" + RUN, "ccf", "1",
				"noc", "6", "bv", "12", "cv", "2", "bg", "1000", "bc", "100", "cg", "", "cc", "", "cu", "1");
		// Unlike reason, this does not require an OK value; the text inside the reason element is
		// taken as the new spec's id.
		Matcher m = Pattern.compile("<reason>([^<]*)</reason>").matcher(tester.ti("<create-battery-specification><manufacturer>Mail maker "
				+ RUN + "</manufacturer><model>X" + RUN + "</model><battery-type>1</battery-type><voltage>12</voltage><reference>1200</reference>"
				+ "</create-battery-specification>"));
		assertTrue(m.find());
		specId = m.group(1);
		// The site has no entity; the id comes back in the reason element and is later used to ask
		// for the jar summary.
		siteId = reason(tester.ti("<create-site><entity-serial-number/><serial-number>D" + RUN + "</serial-number><name>Field " + RUN
				+ "</name></create-site>"));
		// The plant's id is not kept: later requests name it by site serial number and "Plant".
		reason(tester.ti("<create-string-system><name>Plant</name><site-serial-number>D" + RUN + "</site-serial-number></create-string-system>"));
		// Two batteries of the new spec; the measurement mail names this string by its id.
		stringId = reason(tester.ti("<create-string><site-serial-number>D" + RUN + "</site-serial-number><string-system-name>Plant"
				+ "</string-system-name><name>Bank</name><number-of-batteries>2</number-of-batteries><enclosure-type>1</enclosure-type>"
				+ "<create-batteries><battery-spec-id>" + specId + "</battery-spec-id><install-date>20240101</install-date></create-batteries>"
				+ "</create-string>"));
		// a user with a mail address who takes the site's alarm notices
		try (Connection c = DriverManager.getConnection(DB); PreparedStatement s = c.prepareStatement("insert into users (users_id, "
				+ "department_id, users_number, users_name, email, sms_email, passwd, telephone, cell_phone, mobile_carrier_id, pager_number, "
				+ "administrator, supervisor, state, company_id, authentication_type, site_report_recipient) values (?, '', ?, ?, ?, '', '', '', "
				+ "'', 0, '', 0, 0, 1, 0, 'local', 0)")) {
			// The same "watch-"+RUN value is the user id added as a site contact below and the
			// start of the address the alarm notice must be sent to.
			s.setString(1, "watch-" + RUN);
			s.setString(2, "watch" + RUN);
			s.setString(3, "Watch " + RUN);
			s.setString(4, "watch-" + RUN + "@example.com");
			s.executeUpdate();
		}
		// These page visits run in order before the add: system selected, configure mode set, then
		// the site selected and its contact list opened.
		tester.get("/system/selectMode.do?select=system&tree=1&t=0");
		tester.get("/modecontrol/SetModeServlet?m=CONFIGURE");
		tester.get("/site/selectMode.do?select=" + siteId + "&tree=1&t=2");
		tester.get("/site/listSiteContact.do");
		// Adds the watch user as a contact of the selected site; the returned page must list the
		// user.
		assertTrue(tester.post("/site/addSiteContact.do", "type", "2", "msgType", "1", "notificationType", "true", "userID2", "watch-" + RUN)
				.contains("watch-" + RUN));
	}

	/**
	 * Fails with the whole reply as its message unless the value is OK, and returns the reason
	 * text, where /ti.do puts the new object's id.
	 */
	private static String reason(String reply) {
		Matcher m = Pattern.compile("<value>OK</value><reason>([^<]*)</reason>").matcher(reply);
		assertTrue(reply, m.find());
		return m.group(1);
	}

	/**
	 * Wraps data in a message dated 20240315T143000 at zone -6 from mac "00:0B:" plus RUN in
	 * pairs, e.g. RUN "1a2b3c4d" gives 00:0B:1a:2b:3c:4d.
	 */
	private static String unit(String data) {
		return "<message><date-time>20240315T143000</date-time><time-zone>-6</time-zone><source><mac-address>00:0B:" + RUN.substring(0, 2)
				+ ":" + RUN.substring(2, 4) + ":" + RUN.substring(4, 6) + ":" + RUN.substring(6, 8) + "</mac-address></source>" + data
				+ "</message>";
	}

	private static File[] archived(String folder) {
		File[] files = new File(TOMCAT, "webapps/SMTP-Tester-Interface/log/" + folder).listFiles((d, n) -> n.endsWith("@00-0B-"
				+ RUN.substring(0, 2) + "-" + RUN.substring(2, 4) + "-" + RUN.substring(4, 6) + "-" + RUN.substring(6, 8) + ".txt"));
		return files == null ? new File[0] : files;
	}

	/**
	 * Sends through localhost:PORT with SMTP authentication as user "8888". The server accepts
	 * "123456"; with "654321" Transport.send throws AuthenticationFailedException.
	 */
	private static void mail(String password, String body) throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", "localhost");
		props.put("mail.smtp.port", PORT);
		props.put("mail.smtp.auth", "true");
		MimeMessage message = new MimeMessage(Session.getInstance(props));
		message.setFrom(new InternetAddress("unit@site.example"));
		message.setRecipient(Message.RecipientType.TO, new InternetAddress("ti@celltraq.example"));
		message.setSubject("data");
		message.setText(body);
		Transport.send(message, "8888", password);
	}

	/** Asks /ti.do until the reply holds the text (the server handles each mail on its own thread). */
	private static String await(String request, String text) throws Exception {
		String reply = "";
		// At most 60 rounds of 500 ms, about 30 seconds; the loop stops once the reply holds the
		// text, and the assert then reports the last reply.
		for (int i = 0; i < 60 && !reply.contains(text); i++) {
			Thread.sleep(500);
			reply = tester.ti(request);
		}
		assertTrue(reply, reply.contains(text));
		return reply;
	}

	/**
	 * A string search by name, with user id and battery count left empty.
	 */
	private static String search(String string) {
		return "<string-search><string-name>" + string + "</string-name><user-id/><number-of-batteries/></string-search>";
	}

	@Test
	public void measurementMailStoresTheReadingsAndIsArchived() throws Exception {
		// One string reading and two battery readings, which the summary below must count as three
		// measurements.
		mail("123456", unit("<measurement-data><operating-state>NORMAL</operating-state><site><serial-number>D" + RUN + "</serial-number>"
				+ "<string-system><name>Plant</name><string><id>" + stringId + "</id><name/><string-data><row><id>20000</id><value>26.40</value>"
				+ "</row></string-data><battery-data><batch-id>B" + RUN + "</batch-id><row><battery-index>1</battery-index><id>30000</id><value>13.20</value></row><row>"
				+ "<battery-index>2</battery-index><id>30000</id><value>13.10</value></row></battery-data></string></string-system></site>"
				+ "</measurement-data>"));
		String summary = "<get-jar-summary><id>" + siteId + "</id><time-zone>-6</time-zone></get-jar-summary>";
		await(summary, "<number-of-measurements>3</number-of-measurements>");
		// The start date is the message's 20240315T143000, read back in the same zone -6 it was
		// sent in, so it shows unchanged.
		assertTrue(tester.ti(summary).contains("<measurement-start-date>2024-03-15 14:30:00</measurement-start-date>"));
		// Exactly one Measurement archive file for this run's mac.
		assertEquals(1, archived("Measurement").length);
	}

	@Test
	public void dischargeMailStoresTheEventAndIsArchived() throws Exception {
		// Two samples with two readings each (items 20000 and 20400), so four rows should reach
		// measurements_discharge under batch "B"+RUN.
		mail("123456", unit("<discharge-data><start-date-time>20240315T100000</start-date-time><end-date-time>20240315T110000"
				+ "</end-date-time><site><serial-number>D" + RUN + "</serial-number><string-system><name>Plant</name><string><name>Bank"
				+ "</name><batch-id>B" + RUN + "</batch-id><number-of-samples>2</number-of-samples><string-data><row><index>1</index><id>"
				+ "20000</id><value>26.0</value></row><row><index>1</index><id>20400</id><value>-20.0</value></row><row><index>2</index>"
				+ "<id>20000</id><value>25.8</value></row><row><index>2</index><id>20400</id><value>-20.1</value></row></string-data>"
				+ "</string></string-system></site></discharge-data>"));
		// no page shows discharge curves: the database does
		int samples = 0;
		// Polls up to 30 seconds and opens a fresh connection each round, stopping once four rows
		// are seen.
		for (int i = 0; i < 60 && samples < 4; i++) {
			Thread.sleep(500);
			try (Connection c = DriverManager.getConnection(DB); PreparedStatement q = c.prepareStatement("select count(*) from "
					+ "measurements_discharge m join discharge_event e on e.batch_id = m.batch_id where e.batch_id = ? and e.string_id = ?")) {
				q.setString(1, "B" + RUN);
				q.setString(2, stringId);
				try (ResultSet r = q.executeQuery()) {
					// count(*) always yields one row, so next() is not checked.
					r.next();
					samples = r.getInt(1);
				}
			}
		}
		assertEquals(4, samples);
		assertEquals(1, archived("Discharge").length);
	}

	@Test
	public void hardwareAlarmsAreRaisedWithTheirMailAndClearedWithTheirTrap() throws Exception {
		// The first %s sits in the plant ahead of the string and takes plant-level alarms; the
		// second sits inside string Bank.
		String plant = "<site><serial-number>D" + RUN + "</serial-number><string-system><name>Plant</name>%s<string><name>Bank</name>%s"
				+ "</string></string-system></site>";
		// Raises alarm 3100 at plant, string and battery 2 level in one mail.
		mail("123456", unit("<hardware-alarm>" + String.format(plant, "<bcu-alarm><id>3100</id></bcu-alarm>",
				"<vtc-alarm><id>3100</id></vtc-alarm><sensor-alarms><alarm><battery-index>2</battery-index><id>3100</id></alarm>"
				+ "</sensor-alarms>") + "</hardware-alarm>"));
		// The string-level notice must go to the watch user added in makeASpec.
		String notice = Sinks.mail("hardware alarm at Field " + RUN, "Battery plant Plant, string Bank: 3100 Blown fuse<br>");
		assertTrue(notice, notice != null && notice.contains("To: watch-" + RUN + "@example.com"));
		assertTrue(Sinks.mail("hardware alarm at Field " + RUN, "Battery plant Plant: 3100 Blown fuse<br>") != null);
		assertTrue(Sinks.trap("Hardware alarm: site Field " + RUN + ", battery plant Plant, string Bank: 3100 Blown fuse", 0) != null);
		assertTrue(Sinks.trap("Sensor alarm: site Field " + RUN + ", battery plant Plant, string Bank, battery 2: Blown fuse", 0) != null);
		// The same plant with no alarm elements clears the alarms raised above, which shows as a
		// clear trap for battery 2.
		mail("123456", unit("<hardware-alarm>" + String.format(plant, "", "") + "</hardware-alarm>"));
		assertTrue(Sinks.trap("Clear Alert - Hardware Alarm(Sensor Fault-HA100) for Field " + RUN + "; Plant; Bank; Battery 2", 0) != null);
	}

	@Test
	public void externalAlarmIsRaisedWithItsMailAndCleared() throws Exception {
		// %d takes the alarm id: 3200 raises the external alarm, whose notice names low
		// electrolyte level, and the mail with 3300 is followed by the clear trap.
		String alarm = "<external-alarm><site><serial-number>D" + RUN + "</serial-number><string-system><name>Plant</name><bcu-alarm><id>%d"
				+ "</id></bcu-alarm></string-system></site></external-alarm>";
		mail("123456", unit(String.format(alarm, 3200)));
		String notice = Sinks.mail("external alarm at Field " + RUN);
		assertTrue(notice, notice != null && notice.contains("Low electrolyte level"));
		mail("123456", unit(String.format(alarm, 3300)));
		assertTrue(Sinks.trap("Clear Alert - External Alarm for Field " + RUN, 0) != null);
	}

	@Test
	public void configurationMailMakesTheHierarchyAndIsArchived() throws Exception {
		// Prefix 00:0A keeps this unit apart from the 00:0B unit of the other tests, so archive
		// counts don't mix.
		String mac = "00:0A:" + RUN.substring(0, 2) + ":" + RUN.substring(2, 4) + ":" + RUN.substring(4, 6) + ":" + RUN.substring(6, 8);
		// One mail builds entity, data source, site "M"+RUN, plant and a four-battery string; each
		// later element names the earlier ones by serial number or name.
		mail("123456", "<message><date-time>20240315T090000</date-time><time-zone>-6</time-zone><source><mac-address>" + mac
				+ "</mac-address></source><configuration><create-entity><entity><name>Utility " + RUN + "</name><description>customer"
				+ "</description></entity></create-entity><create-source><mac-address>" + mac + "</mac-address><site-serial-number>M" + RUN
				+ "</site-serial-number><ip-address>10.0.0.5</ip-address><default-gateway>10.0.0.1</default-gateway><subnet-mask>255.255.255.0"
				+ "</subnet-mask><email-server>10.0.0.2</email-server><port-number>25</port-number><string-system-name>Plant " + RUN
				+ "</string-system-name><vtc-interval>60</vtc-interval><vt-interval>60</vt-interval><g-interval>1440</g-interval><rf-channel>11"
				+ "</rf-channel><pan-id>1</pan-id><daylight-saving-time>0</daylight-saving-time></create-source><create-site>"
				+ "<entity-serial-number/><serial-number>M" + RUN + "</serial-number><name>Site " + RUN + "</name></create-site>"
				+ "<create-string-system><site-serial-number>M" + RUN + "</site-serial-number><name>Plant " + RUN + "</name>"
				+ "</create-string-system><create-string><site-serial-number>M" + RUN + "</site-serial-number><string-system-name>Plant " + RUN
				+ "</string-system-name><name>Unit " + RUN + "</name><number-of-batteries>4</number-of-batteries><enclosure-type>1"
				+ "</enclosure-type><create-batteries><battery-spec-id>" + specId + "</battery-spec-id><install-date>20240101</install-date>"
				+ "</create-batteries></create-string></configuration></message>");
		// The string search only finds the string once the whole hierarchy is stored, with its
		// customer and site names.
		String found = await(search("Unit " + RUN), "<number-of-batteries>4</number-of-batteries>");
		assertTrue(found, found.contains("<customer-name>Utility " + RUN + "</customer-name>") && found.contains("<site-name>Site " + RUN));
		assertTrue(tester.ti("<get-data-source><site-serial-number>M" + RUN + "</site-serial-number><plant-name>Plant " + RUN
				+ "</plant-name></get-data-source>").contains("<mac-address>" + mac + "</mac-address>"));
		// Archive names end in "@" and the mac with colons turned to dashes.
		File[] archived = new File(TOMCAT, "webapps/SMTP-Tester-Interface/log/Configuration").listFiles((d, n) -> n.endsWith(
				"@" + mac.replace(':', '-') + ".txt"));
		assertTrue(archived != null && archived.length == 1);
		assertTrue(new String(Files.readAllBytes(archived[0].toPath()), StandardCharsets.UTF_8).contains("Unit " + RUN));
	}

	@Test
	public void createConfigurationMailMakesSiteAndString() throws Exception {
		// Here the site, plant and string nest inside each other rather than naming each other by
		// serial number; the user id is the admin's.
		mail("123456", "<message><source><mac-address>00:11:22:33:44:55</mac-address></source><create-configuration><user-id>"
				+ "11111111-1111-1111-1111-111111111111</user-id><configuration><create-site><name>Mailed site " + RUN + "</name>"
				+ "<create-string-system><name>Plant</name><create-string><name>Mailed " + RUN + "</name><num-of-batteries>3"
				+ "</num-of-batteries><create-batteries><battery-spec-id>" + specId + "</battery-spec-id><install-date>20240101T000000"
				+ "</install-date></create-batteries></create-string></create-string-system></create-site></configuration>"
				+ "</create-configuration></message>");
		await(search("Mailed " + RUN), "<site-name>Mailed site " + RUN + "</site-name>");
	}

	/**
	 * The company-network mode is read once at start-up and the test Tomcat runs with it off: the
	 * program's mail processing runs here with it on (Program), its default server pointing nowhere.
	 */
	@Test
	public void inTheCompanyNetworkAMailGoesToTheServerOfTheCompanyOfItsMac() throws Exception {
		// Prefix 00:0C gives this test its own mac to map to a company.
		String mac = "00:0C:" + RUN.substring(0, 2) + ":" + RUN.substring(2, 4) + ":" + RUN.substring(4, 6) + ":" + RUN.substring(6, 8);
		reason(tester.ti("<create-site><entity-serial-number/><serial-number>N" + RUN + "</serial-number><name>Net " + RUN
				+ "</name></create-site>"));
		reason(tester.ti("<create-string-system><name>Plant</name><site-serial-number>N" + RUN + "</site-serial-number></create-string-system>"));
		// The string's id, which is passed as battery-id to get-measurement below.
		String net = reason(tester.ti("<create-string><site-serial-number>N" + RUN + "</site-serial-number><string-system-name>Plant"
				+ "</string-system-name><name>Bank</name><number-of-batteries>1</number-of-batteries><enclosure-type>1</enclosure-type>"
				+ "<create-batteries><battery-spec-id>" + specId + "</battery-spec-id><install-date>20240101</install-date></create-batteries>"
				+ "</create-string>"));
		// The new id is one above the largest, or 1 on an empty table. The company's URL is the
		// test server's, so a mail from the mapped mac should go there.
		try (Connection c = DriverManager.getConnection(DB); PreparedStatement s = c.prepareStatement("insert into company (id, name, "
				+ "celltraq_url) select coalesce(max(id), 0) + 1, ?, ? from company")) {
			s.setString(1, "Net " + RUN);
			s.setString(2, WebClient.BASE);
			s.executeUpdate();
			// Maps the mac to the company by looking it up by name, so the insert above must run
			// first.
			try (PreparedStatement m = c.prepareStatement("insert into company_mac (mac, company_id) select ?, id from company where name = ?")) {
				m.setString(1, mac);
				m.setString(2, "Net " + RUN);
				m.executeUpdate();
			}
		}
		Program.use();
		// Saves both globals and restores them in finally, so a failing run still leaves them as
		// they were for the rest of this JVM.
		String mode = GlobalVars.IsCelltraqNet, server = GlobalVars.SmtpServerUrl;
		GlobalVars.IsCelltraqNet = "true";
		// Port 1 on localhost takes no requests, so the reading can only arrive through the
		// company's URL.
		GlobalVars.SmtpServerUrl = "http://localhost:1/celltraq/ti.do";
		try {
			// Runs the processor on this thread with the message text, without passing through
			// SMTP.
			new EmailProcessor("<message><date-time>20240316T080000</date-time><time-zone>-6</time-zone><source><mac-address>" + mac
					+ "</mac-address></source><measurement-data><operating-state>NORMAL</operating-state><site><serial-number>N" + RUN
					+ "</serial-number><string-system><name>Plant</name><string><name>Bank</name><string-data><row><id>20000</id><value>12.80"
					+ "</value></row></string-data></string></string-system></site></measurement-data></message>").run();
		} finally {
			GlobalVars.IsCelltraqNet = mode;
			GlobalVars.SmtpServerUrl = server;
		}
		// The reading was sent as 12.80 and comes back as 12.8; the date range covers all of 2024.
		await("<get-measurement><user-id/><start-date>20240101T000000</start-date><end-date>20241231T235959</end-date><battery-id>" + net
				+ "</battery-id><time-zone>+0</time-zone></get-measurement>", "<item-id>20000</item-id><value>12.8</value>");
	}

	@Test
	public void aMalformedMailIsLoggedAndDropped() throws Exception {
		// The XML is cut off after the opening configuration tag; the mac is just RUN, which makes
		// the log line findable.
		mail("123456", "<message><source><mac-address>" + RUN + "</mac-address></source><configuration>");
		File log = new File(TOMCAT, "logs/smtp-ti.log");
		for (int i = 0; i < 60; i++) {
			// Returns as soon as the log holds this mail's mac; after about 30 seconds the test
			// fails.
			if (log.isFile() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("<mac-address>" + RUN))
				return;
			Thread.sleep(500);
		}
		fail("not logged");
	}

	/**
	 * Any other outcome fails the test, including a send that succeeds.
	 */
	@Test(expected = AuthenticationFailedException.class)
	public void aWrongPasswordIsRefused() throws Exception {
		mail("654321", "<message/>");
	}
}
