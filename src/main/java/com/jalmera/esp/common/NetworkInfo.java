/*
 * Collects the hardware addresses of the machine's network interfaces as dash-separated hex text,
 * one entry per distinct address.
 */
package com.jalmera.esp.common;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public class NetworkInfo {

	/**
	 * MAC addresses of this machine's network interfaces, as XX-XX-XX-XX-XX-XX (upper-case hex).
	 */
	public static ArrayList<String> getMacAddress() throws SocketException {
		ArrayList<String> macList = new ArrayList<String>();
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		// getNetworkInterfaces can return null when no interface is found, hence the check.
		while (interfaces != null && interfaces.hasMoreElements()) {
			byte[] mac = interfaces.nextElement().getHardwareAddress();
			// Interfaces without a hardware address are skipped, so the list may be empty.
			if (mac == null || mac.length == 0)
				continue;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mac.length; i++) {
				if (i > 0)
					sb.append("-");
				// %02X prints a signed byte unsigned: -1 gives FF.
				sb.append(String.format("%02X", mac[i]));
			}
			if (!macList.contains(sb.toString()))
				macList.add(sb.toString());
		}
		return macList;
	}
}
