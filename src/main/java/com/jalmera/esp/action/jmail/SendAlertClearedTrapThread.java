/*
 * Sends a single SNMP trap announcing that an alert on one object has cleared, then records a
 * trap-sent event for that object. run() sets up the agent, resolves the object's full name,
 * chooses the trap text and the event text from the alert type, sends the trap and logs the event,
 * in that order. Any exception is printed and swallowed, so nothing escapes to the executing
 * thread.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.common.Constant;

public class SendAlertClearedTrapThread implements Runnable{
	private String objectId;
	private int alertTypeId;
	
	public SendAlertClearedTrapThread(String objectid, int alerttypeid) {
		objectId = objectid;
		alertTypeId = alerttypeid;		
	}
	
	@Override
	public void run() {	
		
		try{
			SNMP4JAGENT sNMP4JAGENT = new SNMP4JAGENT();
			sNMP4JAGENT.initComm();        		
    		
			String objectName = "";	
			objectName = CommonService.GetObjectFullName(objectId, "; ", 2);    

			
			String strEvent = "";	
			// When the alert type matches no branch, no trap content is set here and strEvent
			// stays empty, yet sendTrap still runs and the event is still inserted.
			if(alertTypeId == Constant.ALARM_TYPE_BAD_VTC_ALARM){
				sNMP4JAGENT.setTrapContent("Clear Alert - VTC warning for " + objectName);		
				strEvent = "VTC Warning Cleared Trap: " + objectName;
			}else if(alertTypeId == Constant.ALARM_TYPE_BAD_BCU_ALARM){
				sNMP4JAGENT.setTrapContent("Clear Alert - BCU Warning for " + objectName);		
				strEvent = "BCU Warning Cleared Trap: " + objectName;
			}else if(alertTypeId == Constant.ALARM_TYPE_BAD_SENSOR_ALARM){
				sNMP4JAGENT.setTrapContent("Clear Alert - Sensor Warning for " + objectName);		
				strEvent = "Sensor Warning Cleared Trap: " + objectName;
			}else if(alertTypeId == Constant.ALARM_TYPE_INITIAL_READING){
				sNMP4JAGENT.setTrapContent("Clear Alert - Initial Reading Warning for " + objectName);		
				strEvent = "Initial Reading Warning Cleared Trap: " + objectName;
			}else if(alertTypeId == Constant.ALARM_TYPE_HANDHELD_TESTER_ALARM){
				sNMP4JAGENT.setTrapContent("Clear Alert - Handheld Tester Warning for " + objectName);		
				strEvent = "Handheld Tester Warning Cleared Trap: " + objectName;
			}else if(alertTypeId == Constant.ALARM_TYPE_BLOWN_FUSE){
				sNMP4JAGENT.setTrapContent("Clear Alert - Hardware Alarm(Sensor Fault-HA100) for " + objectName);		
				strEvent = "Hardware Alarm(Sensor Fault-HA100) Cleared Trap: " + objectName;
			}else if(alertTypeId == Constant.ALARM_TYPE_LOW_ELECTROLYTE_LEVEL){
				sNMP4JAGENT.setTrapContent("Clear Alert - External Alarm for " + objectName);		
				// Unlike the other branches, this event text carries no object name.
				strEvent = "BCU External Alarm Cleared";
			}
			
        	sNMP4JAGENT.sendTrap();
        	
        	// Reached only after sendTrap returns, so a failed send logs no event.
        	EventBean.InsertEvent(Constant.EVENT_TYPE_SNMP_TRAP_SENT, objectId, 0, "00000000-0000-0000-0000-000000000000", strEvent); //Trap sent Cleared
		} catch (Exception e) {
			System.out.println("Error sending alert cleared trap."); 
			System.out.println(e.getMessage());
		}
	}
	
	

}
