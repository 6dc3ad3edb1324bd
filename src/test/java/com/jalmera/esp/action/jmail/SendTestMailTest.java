/*
 * Tests SendTestMail: a blank reply address falls back to the sender, and a send to a port where
 * nothing listens reports failure.
 */
package com.jalmera.esp.action.jmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.ServerSocket;

import org.junit.Test;

public class SendTestMailTest {

	@Test
	public void aBlankReplyAddressFallsBackToTheSender() throws Exception {
		SendTestMail mail = new SendTestMail("ops@example.org");
		// The last argument is a single space, which the test expects to count as a blank reply
		// address.
		mail.setup("127.0.0.1", "25", "false", "false", "", "", "celltraq@example.org", "ops@example.org", " ");
		assertEquals("celltraq@example.org", mail.getReplyAddress()[0].toString());
	}

	@Test
	public void aServerThatIsNotThereFailsTheTest() throws Exception {
		int port;
		// Binds a free ephemeral port and closes it at once, so nothing is listening there when
		// the mail is sent.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		SendTestMail mail = new SendTestMail("ops@example.org");
		mail.setup("127.0.0.1", Integer.toString(port), "false", "false", "", "", "celltraq@example.org", "ops@example.org", "");
		// SendMail is expected to return false rather than throw when the connection is refused.
		assertFalse(mail.SendMail());
	}
}
