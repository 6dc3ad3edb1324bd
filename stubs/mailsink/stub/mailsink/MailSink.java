/*
 * Stand-in for the outgoing mail server (not part of the product): an SMTP server on SubEthaSMTP at
 * 127.0.0.1:2525, the server that the schema's mail settings name. It writes each mail that it
 * takes, as received (headers and body), to one file in <stubs.folder>/mailsink, named <time>-<n>.eml.
 * stubs.folder is a system property (the pom sets it for Tomcat and the tests); default
 * <java.io.tmpdir>/celltraq-stubs. While another program holds the port, it tries again every second.
 */
package stub.mailsink;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

import org.subethamail.smtp.helper.SimpleMessageListener;
import org.subethamail.smtp.helper.SimpleMessageListenerAdapter;
import org.subethamail.smtp.server.SMTPServer;

@WebListener
public class MailSink implements ServletContextListener, SimpleMessageListener {

	public static final int PORT = 2525;
	private static final AtomicInteger count = new AtomicInteger();
	private final File folder = new File(System.getProperty("stubs.folder", System.getProperty("java.io.tmpdir") + "/celltraq-stubs"), "mailsink");
	private volatile SMTPServer server;
	private volatile boolean stopped;

	public void contextInitialized(ServletContextEvent e) {
		folder.mkdirs();
		Thread t = new Thread(() -> {
			while (!stopped && server == null) {
				SMTPServer s = new SMTPServer(new SimpleMessageListenerAdapter(this));
				try {
					s.setBindAddress(java.net.InetAddress.getByName("127.0.0.1"));
					s.setPort(PORT);
					s.start();
					server = s;
				} catch (Exception busy) {
					try { Thread.sleep(1000); } catch (InterruptedException x) { return; }
				}
			}
		}, "mailsink");
		t.setDaemon(true);
		t.start();
	}

	public void contextDestroyed(ServletContextEvent e) {
		stopped = true;
		if (server != null) server.stop();
	}

	public boolean accept(String from, String recipient) {
		return true;
	}

	public void deliver(String from, String recipient, InputStream data) throws java.io.IOException {
		String name = System.currentTimeMillis() + "-" + count.incrementAndGet() + ".eml";
		Files.copy(data, new File(folder, name).toPath());
	}
}
