package com.jalmera.esp.it;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import org.junit.Test;

/** The program starts, serves its logon page and has bound its SMTP server on its smtp-port. */
public class StartIT {

	@Test
	public void startsWithLogonPageAndSmtpServer() throws Exception {
		WebClient web = new WebClient();
		assertTrue(web.get("/").contains("name=\"userNumber\""));
		try (Socket smtp = new Socket("localhost", Integer.getInteger("smtpPort", 2500))) {
			String banner = new BufferedReader(new InputStreamReader(smtp.getInputStream())).readLine();
			assertTrue(banner, banner.startsWith("220"));
		}
	}
}
