/*
 * Runs on its own thread to report, as a trap, that an alert on a measured object has cleared. It
 * builds the text from the previous status, the object's full name, and the measurement's item
 * name and display value, then sends it through a newly initialised agent.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.measurement.MeasurementBean;

import java.text.SimpleDateFormat;

public class SendAlertClearedTrapDataThread implements Runnable{

	private String objectId;
	
	private String measurementId;
	
	private int oldStatus;
	
	
	public SendAlertClearedTrapDataThread(String objectId, String measurementId, int oldStatus) {
			
		this.objectId = objectId;
		this.measurementId = measurementId;
		this.oldStatus = oldStatus;
	}

	
	@Override
	public void run() {

		try { 
			SNMP4JAGENT agent = new SNMP4JAGENT();
			agent.initComm();	
			
			String objectName = "";
			
			objectName = CommonService.GetObjectFullName(objectId, "; ", 2);
			
			String trapContent = "Clear Alert - ";
			
			// Maps the old status to its level text. For example, 2 gives "Clear Alert - High
			// Alarm on " followed by the object name, while 0 or any value outside -2..2 adds no
			// level text.
			switch(oldStatus)
			{
				case -2: trapContent += "Low Alarm on "; break;
				
				case -1: trapContent += "Low Warning on "; break;
				
				case 1:  trapContent += "High Warning on "; break;
				
				case 2:  trapContent += "High Alarm on "; break;
				
				default: break;
				
			}
			
			trapContent += objectName;
			
			MeasurementBean measurement = new MeasurementBean();
			
			SimpleDateFormat df = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			
			measurement.DetailMeasurementInfo(measurementId, df, "en", "f");
				
			trapContent += (" Due To: " + measurement.getItemName() + " " + measurement.getDisplayValue());
			
			agent.setTrapContent(trapContent);
			
			agent.sendTrap();
			
		} catch (Exception e) { 

			System.out.println("Error while sending alert cleared trap:");		
			
		    System.out.println(e.getMessage());			
		}
		
	}
		
}
