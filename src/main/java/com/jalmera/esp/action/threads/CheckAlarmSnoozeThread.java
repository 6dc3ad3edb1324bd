/*
 * Runs an endless loop that waits five minutes, logs a timestamp, and then asks AlarmService to
 * process snoozed alarms. An interrupt during the wait ends the loop. Database and other errors
 * are only logged, and the loop goes on.
 */
package com.jalmera.esp.action.threads;

import com.jalmera.esp.common.EspDatabaseException;
import com.jalmera.esp.model.alarm.AlarmService;

import java.util.Date;

/**
 * This thread regularly checks whether any snoozed alarm is due.
 * */
public class CheckAlarmSnoozeThread extends Thread{
	
	/**
	 * Constructor
	 * */
	public CheckAlarmSnoozeThread(){
		
	}
	
	/**
	 * Main loop
	 * */
	public void run(){
		System.out.println("Thread to check alarm snooze started.");
		while(true){
			try{
				// The wait comes before the check, so the first check runs 300 s after the thread
				// starts.
				this.sleep(300 * 1000);
				java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				System.out.println(sdf.format(new Date()) + ": Checking Alert Snooze...");
				AlarmService.CheckAlarmSnooze();
			}catch(InterruptedException e){
				break;
			}catch(EspDatabaseException e){
				System.out.println("Checking ALert Snooze Fatal Error: database error.");
			}catch(Exception e){
				System.out.println("Checking Alert Snooze Fatal Error: " + e.getMessage());
			}
		}
	}
}
