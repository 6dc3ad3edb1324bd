/*
 * Sends SNMP v2c traps carrying a text payload to a management station over UDP. initComm sets the
 * target either from stored settings read through CommonService.GetSNMP or from its arguments. It
 * defaults the port to 162 and the community to "public", and replaces any open Snmp session. The
 * caller sets the payload with setTrapContent and then calls sendTrap. sendTrap closes and
 * discards the Snmp session after each attempt, and sendPDU creates a new one for the next send.
 */
package com.jalmera.esp.action.snmp;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.common.CommonService;

import java.io.IOException;
import java.util.ArrayList;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SNMP4JAGENT {
	private Snmp snmp = null;
	private Address targetAddress = null;
	private String nmsAddress = null;
	private String communityName = "public";

	private String TrapContent = "";

	public void initComm() throws IOException {
		try {
			ArrayList list = new ArrayList();
			CommonService.GetSNMP(list);
			// Settings are read by position: 0 is the address, 2 the community and 3 the port. Any
			// failure, such as a short list, blanks nmsAddress, which makes sendTrap return false.
			nmsAddress = list.get(0).toString().trim();

			String port = list.get(3) == null ? "" : list.get(3).toString().trim();
			// For example, address "nms" with an empty port gives "udp:nms/162".
			targetAddress = GenericAddress.parse("udp:" + nmsAddress + "/" + (port.equals("") ? "162" : port));
			communityName = (list.get(2).toString().trim());
			if (communityName.equals(""))
				communityName = "public";

			// The previous session is closed before it is replaced, so its UDP transport is
			// released.
			if (snmp != null)
				snmp.close();
			TransportMapping transport = new DefaultUdpTransportMapping();
			snmp = new Snmp(transport);
			TrapContent = "";
		} catch (Exception e) {
			e.printStackTrace();
			nmsAddress = "";
		}

	}

	public void initComm(String nmsAddr, String port, String community)
			throws IOException {
		try {
			nmsAddress = nmsAddr;
			if (port == null || port.equals(""))
				targetAddress = GenericAddress.parse("udp:" + nmsAddress
						+ "/162");
			else
				targetAddress = GenericAddress.parse("udp:" + nmsAddress + "/"
						+ port);

			communityName = community;
			if (communityName.equals(""))
				communityName = "public";

			if (snmp != null)
				snmp.close();
			TransportMapping transport = new DefaultUdpTransportMapping();
			snmp = new Snmp(transport);
			TrapContent = "";
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private ResponseEvent sendPDU(PDU pdu) throws Exception {

		CommunityTarget target = new CommunityTarget();
		target.setCommunity(new OctetString(communityName));
		target.setAddress(targetAddress);
		target.setRetries(2);
		target.setTimeout(1500);
		target.setVersion(SnmpConstants.version2c);

		// sendTrap sets the session to null after every attempt, so a new transport is built here
		// when needed.
		if (snmp == null)
			snmp = new Snmp(new DefaultUdpTransportMapping());
		return snmp.send(pdu, target);
	}

	public boolean sendTrap() throws IOException {
		// A blank address, left by a failed initComm(), skips sending and reports failure.
		if (nmsAddress.equals(""))
			return false;

		PDU pdu = new PDU();
		long now = System.currentTimeMillis();
		// sysUpTime is expressed in hundredths of a second
		long diff = (now - GlobalVars.startTime) / 10;

		pdu.add(new VariableBinding(SnmpConstants.sysUpTime,
				new TimeTicks(diff)));
		pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(
				".1.3.6.1.4.1.31049.7000.1")));
		pdu.add(new VariableBinding(new OID(".1.3.6.1.4.1.31049.7000.2"),
				new OctetString(TrapContent)));

		pdu.setType(PDU.TRAP);
		try {
			sendPDU(pdu);
		} catch (Exception e) {
			// Send errors are reported as false rather than thrown.
			return false;
		} finally {
			// Closing here runs on both success and failure, so no socket stays open between
			// traps.
			if (snmp != null) {
				snmp.close();
				snmp = null;
			}
		}
		return true;

	}

	public String getTrapContent() {
		return TrapContent;
	}

	/**
	 * The content is used by the next sendTrap; initComm resets it to "".
	 */
	public void setTrapContent(String trapContent) {
		TrapContent = trapContent;
	}

	public String getNmsAddress() {
		return nmsAddress;
	}

}
