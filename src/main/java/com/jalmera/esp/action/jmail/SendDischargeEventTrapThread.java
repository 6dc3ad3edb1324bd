package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.model.common.CommonService;

/**
 * Sends a single SNMP trap when a discharge starts; no email is sent and no event is recorded.
 */
public class SendDischargeEventTrapThread implements Runnable {
	/**
	 * Discharge object ID
	 */
	private String objectId;

	/**
	 * Constructor of SendDischargeEventTrapThread
	 * @param objectId ID of the object the discharge event started on
	 */
	public SendDischargeEventTrapThread(String objectId){
		this.objectId = objectId;
	}
	
	/**
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run(){
		try
		{
			SNMP4JAGENT agent = new SNMP4JAGENT();
			agent.initComm();
			// The object's full name uses "; " as its separator.
			String objectName = CommonService.GetObjectFullName(objectId, "; ", 2);
			agent.setTrapContent("A discharge event just started on " + objectName);
			agent.sendTrap();
		}
		catch(Exception e)
		{	
			// Failures are printed and dropped; nothing retries.
			System.out.println("Error while sending discharge event trap:");
			System.out.println(e.getMessage());
		}
	}
}
