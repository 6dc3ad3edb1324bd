/*
 * Stand-in for the SNMP manager (not part of the product): an SNMP v1/v2c trap receiver on snmp4j
 * at udp 127.0.0.1:1162, the manager that the schema's SNMP settings name. It writes each trap that
 * it takes to one file in <stubs.folder>/snmptrap, named <time>-<n>.txt: the trap's OID on the first
 * line, then a line "oid = value" for each variable binding. stubs.folder is a system property (the
 * pom sets it for Tomcat and the tests); default <java.io.tmpdir>/celltraq-stubs. While another
 * program holds the port, it tries again every second.
 */
package stub.snmptrap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

@WebListener
public class TrapReceiver implements ServletContextListener, CommandResponder {

	public static final String ADDRESS = "127.0.0.1/1162";
	private static final AtomicInteger count = new AtomicInteger();
	private final File folder = new File(System.getProperty("stubs.folder", System.getProperty("java.io.tmpdir") + "/celltraq-stubs"), "snmptrap");
	private volatile Snmp snmp;
	private volatile boolean stopped;

	public void contextInitialized(ServletContextEvent e) {
		folder.mkdirs();
		Thread t = new Thread(() -> {
			while (!stopped && snmp == null) {
				try {
					Snmp s = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(ADDRESS)));
					s.addCommandResponder(this);
					s.listen();
					snmp = s;
				} catch (Exception busy) {
					try { Thread.sleep(1000); } catch (InterruptedException x) { return; }
				}
			}
		}, "snmptrap");
		t.setDaemon(true);
		t.start();
	}

	public void contextDestroyed(ServletContextEvent e) {
		stopped = true;
		try {
			if (snmp != null) snmp.close();
		} catch (Exception ignored) {
		}
	}

	public void processPdu(CommandResponderEvent event) {
		PDU pdu = event.getPDU();
		if (pdu == null || (pdu.getType() != PDU.TRAP && pdu.getType() != PDU.V1TRAP)) return;
		StringBuilder text = new StringBuilder();
		if (pdu instanceof PDUv1) text.append(((PDUv1) pdu).getEnterprise());
		else text.append(pdu.getVariable(SnmpConstants.snmpTrapOID));
		text.append('\n');
		for (VariableBinding vb : pdu.getVariableBindings())
			text.append(vb.getOid()).append(" = ").append(vb.getVariable()).append('\n');
		try {
			String name = System.currentTimeMillis() + "-" + count.incrementAndGet() + ".txt";
			Files.write(new File(folder, name).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception ignored) {
		}
		event.setProcessed(true);
	}
}
