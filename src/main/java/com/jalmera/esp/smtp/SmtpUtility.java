/*
 * Provides fire-and-forget UDP text messaging and lookup of two log4j loggers with fixed names.
 */
package com.jalmera.esp.smtp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.apache.log4j.Logger;

public class SmtpUtility {

	/**
	 * Sends the text as one datagram, encoded with the platform default charset. Any failure, such
	 * as an unknown host, is swallowed, so callers get no sign of whether delivery worked.
	 */
	public static void sendMessage(String host, int udpPort, String message)
	{
		DatagramSocket clientSocket = null;
		try 
		{
	        clientSocket = new DatagramSocket();
	        
	        InetAddress IPAddress = InetAddress.getByName(host);
	        	 
	        byte[] sendData = message.getBytes();
	        
	        DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, IPAddress, udpPort);
	        clientSocket.setSoTimeout(100*1000);
	        clientSocket.send(sendPacket);	
		} 
		catch (Exception e) {}
		finally 
		{
            clientSocket.close();
        }
	}
	
	static public void sendMessage(String message)
	{
		// This is the target used by the handlers' error, debug and info methods when sendToClient
		// is true.
		sendMessage("localhost", 60001, message);
	}
	
	/**
	 * The ip argument is ignored, and the same named logger is returned for every value.
	 */
	static public Logger getConfigLogger(String ip) {
		try {
			return Logger.getLogger("smtp_ti_config");
		} catch (Exception e) {
			return null;
		}
	}

	public static Logger getMeasurementLogger(String ip) {
		try {
			return Logger.getLogger("smtp_ti_measurement");
		} catch (Exception e) {
			return null;
		}
	}
}
