/*
 * Sends an SNMP trap from SNMP4JAGENT to a local UDP socket and checks the raw packet. A second
 * test checks that an empty manager address sends nothing.
 */
package com.jalmera.esp.action.snmp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.jalmera.esp.common.GlobalVars;

public class SNMP4JAGENTTest {

	@Test
	public void theTrapGoesToTheGivenPortWithTheContent() throws Exception {
		// The local socket plays the manager, bound to an ephemeral port on loopback so the test
		// needs no fixed port.
		try (DatagramSocket manager = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			// A 5-second receive timeout turns a trap that never arrives into a failure instead of
			// a hang.
			manager.setSoTimeout(5000);
			// Sets the shared start time before the agent is built and the trap is sent.
			GlobalVars.startTime = System.currentTimeMillis();
			SNMP4JAGENT agent = new SNMP4JAGENT();
			// The community is passed as "", yet the packet is expected to contain "public", so an
			// empty community must end up as "public".
			agent.initComm("127.0.0.1", Integer.toString(manager.getLocalPort()), "");
			agent.setTrapContent("Test trap 42");
			assertTrue(agent.sendTrap());
			DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
			manager.receive(packet);
			// ISO-8859-1 maps each byte to one char, so ASCII text inside the binary PDU can be
			// found with contains.
			String pdu = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1);
			assertTrue(pdu.contains("public") && pdu.contains("Test trap 42"));
		}
	}

	@Test
	public void noManagerAddressSendsNothing() throws Exception {
		SNMP4JAGENT agent = new SNMP4JAGENT();
		// With no manager address, sendTrap is expected to return false.
		agent.initComm("", "1162", "public");
		assertFalse(agent.sendTrap());
	}
}
