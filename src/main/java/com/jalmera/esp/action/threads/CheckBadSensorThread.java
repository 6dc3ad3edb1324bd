package com.jalmera.esp.action.threads;

import com.jalmera.esp.action.jmail.SendBadSensorMailThread;
import com.jalmera.esp.model.alarm.AlarmService;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.DataSource;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.location.LocationService;
import com.jalmera.esp.model.stringsystem.StringSystemService;

import java.util.ArrayList;
import java.util.Date;
import com.jalmera.esp.common.Constant;

/**
 * This thread regularly checks which sensor stops working by checking how long
 * no data has been uploaded for it.
 * If an alarm is not active, the alarm will be created and an email notification
 * will be sent.
 * 
 * The check interval is 1 hour.
 * */

public class CheckBadSensorThread extends Thread{
	
	/**
	 * Constructor
	 * */
	public CheckBadSensorThread(){
		
	}
	
	/**
	 * Main loop
	 * */
	public void run(){
		System.out.println("Thread to check bad sensor started.");
		while(true){
			try{
				// The thread sleeps first, so the first check runs one hour (3600 * 1000 ms) after
				// start.
				this.sleep(3600 * 1000);
				check();
			}catch(InterruptedException e){
				System.out.println("Checking bad sensor thread stopped...");
				break;
			}catch(Exception e){
				System.out.println("Checking Bad Sensor Fatal Error: " + e.getMessage());
			}
		}
	}

	/**
	 * One pass of the check, as the loop runs it every hour
	 * */
	public void check() throws Exception{
		ArrayList dsList = new ArrayList();
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		System.out.println(sdf.format(new Date()) + ": Checking bad sensors...   ");
		dsList.clear();
		CommonService.ListDataSource(dsList);
		ArrayList<String> alarmIDList = new ArrayList<String>();
		//Loop through the data sources
		for(int i = 0; i < dsList.size(); i++){
			// The list is cleared per data source, so each mail covers only that source's
			// sensors.
			alarmIDList.clear();
			DataSource ds = (DataSource)dsList.get(i);
			String systemID = StringSystemService.GetIDByNameAndSiteSerialNumber(ds.siteSerialNumber, ds.stringSystemName);
			//If bad BCU alarm is not active...
			if(AlarmService.CheckActiveAlert(systemID, Constant.ALARM_TYPE_BAD_BCU_ALARM, "").equals("")){
				SystemObject plant = new SystemObject();
				String alarmID = "";
				Date now;
				Date lastUploadDate;
				plant.setObjectID(systemID);
				//...build children list
				plant.BuildAllChildrenList();
				//Loop through the children list
				for(int j = 0; j < plant.getChildren().size(); j++){
					SystemObject obj = plant.getChildren().get(j);
					// Children of object type 4 are never checked.
					if(obj.getObjectType() == Constant.STRING_TYPE) continue;
					//If bad sensor alarm is not active...
					if(!AlarmService.CheckActiveAlert(obj.getObjectID(), Constant.ALARM_TYPE_BAD_SENSOR_ALARM, "").equals("")){
						continue;
					}
					//Get the last data upload time of the sensor
					lastUploadDate = LocationService.GetLastUploadTime(obj.getObjectID());
					now = new Date();
					//If no data arrived within the upload interval plus 24 hours
					if(now.getTime() >= lastUploadDate.getTime() + (Long.parseLong(ds.vtInterval) * 60L) * 1000 + 24L * 3600 * 1000){
						alarmID = AlarmService.CreateBadSensorAlarm(obj.getObjectID(), 1, "");
						//If the creation of the bad sensor alarm is successful...
						if(!alarmID.equals("")){
							alarmIDList.add(alarmID);
						}
					}
				}//Finish looping through the children list
				if(alarmIDList.size() > 0){
					SendBadSensorMailThread mailThread = new SendBadSensorMailThread(alarmIDList);
					// run() is called directly, so the mail is sent on this thread before
					// the next data source is checked.
					mailThread.run();
				}
			}//Finish checking whether the bad BCU alarm is active
		}//Finish looping through the data sources
	}
}
