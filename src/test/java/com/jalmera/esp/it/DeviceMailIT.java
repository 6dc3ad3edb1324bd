package com.jalmera.esp.it;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

/**
 * A field unit mails the program's own SMTP server (web.xml's user and password); the server hands
 * the mail on to /ti.do.
 */
public class DeviceMailIT {

	private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
	private static final String PORT = System.getProperty("smtpPort", "2500");
	private static final File TOMCAT = new File(System.getProperty("dbPath", "target/cargo/configurations/tomcat9x/data/celltraq"))
			.getParentFile().getParentFile();
	private static WebClient tester;
	private static String specId;

	@BeforeClass
	public static void makeASpec() throws Exception {
		tester = new WebClient();
		tester.logonAsAdmin();
		tester.post("/batteryspec/InsertBatterySpecServlet", "imn", "1", "m", "Mail maker " + RUN, "bt", "1", "mn", "P" + RUN, "ccf", "1",
				"noc", "6", "bv", "12", "cv", "2", "bg", "1000", "bc", "100", "cg", "", "cc", "", "cu", "1");
		Matcher m = Pattern.compile("<reason>([^<]*)</reason>").matcher(tester.ti("<create-battery-specification><manufacturer>Mail maker "
				+ RUN + "</manufacturer><model>X" + RUN + "</model><battery-type>1</battery-type><voltage>12</voltage><reference>1200</reference>"
				+ "</create-battery-specification>"));
		assertTrue(m.find());
		specId = m.group(1);
	}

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
		for (int i = 0; i < 60 && !reply.contains(text); i++) {
			Thread.sleep(500);
			reply = tester.ti(request);
		}
		assertTrue(reply, reply.contains(text));
		return reply;
	}

	private static String search(String string) {
		return "<string-search><string-name>" + string + "</string-name><user-id/><number-of-batteries/></string-search>";
	}

	@Test
	public void q3ConfigurationMailMakesTheHierarchyAndIsArchived() throws Exception {
		String mac = "00:0A:" + RUN.substring(0, 2) + ":" + RUN.substring(2, 4) + ":" + RUN.substring(4, 6) + ":" + RUN.substring(6, 8);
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
		String found = await(search("Unit " + RUN), "<number-of-batteries>4</number-of-batteries>");
		assertTrue(found, found.contains("<customer-name>Utility " + RUN + "</customer-name>") && found.contains("<site-name>Site " + RUN));
		assertTrue(tester.ti("<get-data-source><site-serial-number>M" + RUN + "</site-serial-number><plant-name>Plant " + RUN
				+ "</plant-name></get-data-source>").contains("<mac-address>" + mac + "</mac-address>"));
		File[] archived = new File(TOMCAT, "webapps/SMTP-Tester-Interface/log/Configuration").listFiles((d, n) -> n.endsWith(
				"@" + mac.replace(':', '-') + ".txt"));
		assertTrue(archived != null && archived.length == 1);
		assertTrue(new String(Files.readAllBytes(archived[0].toPath()), StandardCharsets.UTF_8).contains("Unit " + RUN));
	}

	@Test
	public void q4CreateConfigurationMailMakesSiteAndString() throws Exception {
		mail("123456", "<message><source><mac-address>00:11:22:33:44:55</mac-address></source><create-configuration><user-id>"
				+ "11111111-1111-1111-1111-111111111111</user-id><configuration><create-site><name>Mailed site " + RUN + "</name>"
				+ "<create-string-system><name>Plant</name><create-string><name>Mailed " + RUN + "</name><num-of-batteries>3"
				+ "</num-of-batteries><create-batteries><battery-spec-id>" + specId + "</battery-spec-id><install-date>20240101T000000"
				+ "</install-date></create-batteries></create-string></create-string-system></create-site></configuration>"
				+ "</create-configuration></message>");
		await(search("Mailed " + RUN), "<site-name>Mailed site " + RUN + "</site-name>");
	}

	@Test
	public void aMalformedMailIsLoggedAndDropped() throws Exception {
		mail("123456", "<message><source><mac-address>" + RUN + "</mac-address></source><configuration>");
		File log = new File(TOMCAT, "logs/smtp-ti.log");
		for (int i = 0; i < 60; i++) {
			if (log.isFile() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("<mac-address>" + RUN))
				return;
			Thread.sleep(500);
		}
		fail("not logged");
	}

	@Test(expected = AuthenticationFailedException.class)
	public void aWrongPasswordIsRefused() throws Exception {
		mail("654321", "<message/>");
	}
}
