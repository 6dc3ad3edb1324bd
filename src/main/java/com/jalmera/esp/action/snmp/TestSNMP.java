/*
 * Manual entry point that loads the stored SNMP settings and sends one trap with the text "123".
 */
package com.jalmera.esp.action.snmp;

import java.io.IOException;

public class TestSNMP {
	public static void main(String args[]) {
		try {

			SNMP4JAGENT util = new SNMP4JAGENT();
			util.initComm();
			util.setTrapContent("123");
			util.sendTrap();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
