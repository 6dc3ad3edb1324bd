package com.jalmera.esp.action.threads;

import com.jalmera.esp.action.jmail.MailBase;
import com.jalmera.esp.action.jmail.SendTesterAlertThread;
import com.jalmera.esp.common.EspDatabaseException;
import com.jalmera.esp.model.alarm.AlarmService;
import com.jalmera.esp.model.string.StringService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import com.jalmera.esp.common.Constant;

/**
 * This thread regularly checks which string does not receive any handheld tester upload
 * for a long time.
 * If an alarm is not active, the alarm will be created. An email notification is sent
 * the first time a string is reported.
 * 
 * The check interval is 1 day.
 * */
public class CheckHandheldTesterThread extends Thread{
	
	/**
	 * Constructor
	 * */
	public CheckHandheldTesterThread(){
		
	}
	
	/**
	 * Main loop
	 * */
	public void run(){
		System.out.println("Thread to check overdue test started.");
		while(true){
			try{
				synchronized(this){
					// wait() needs this object's monitor. A notify on this thread object ends the
					// 24-hour wait early and starts a check at once.
					this.wait(24L * 3600 * 1000);
				}
				java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				System.out.print(sdf.format(new Date()) + ": Checking data from handheld tester...   ");
				ArrayList stringList = new ArrayList();
				StringService.GetTimeoutStringList(stringList);
				Iterator i = stringList.iterator();
				String stringID = "";
				System.out.println(Integer.toString(stringList.size()) + " timeout strings were found");
				while(i.hasNext()){
					stringID = i.next().toString();
					String tmpString = AlarmService.CheckActiveAlert(stringID, Constant.ALARM_TYPE_HANDHELD_TESTER_ALARM, "");
					// A new alarm is created only when no code-34 alarm is active, so the counter
					// below rises once per new alarm.
					if(tmpString.equals("")){
						AlarmService.CreateHandheldTesterAlarm(stringID);
						int times = StringService.GetTesterNoReportTimes(stringID);
						// The count is read before it is incremented, so mail is sent only when no
						// earlier report was recorded. Nothing here resets the count.
						if(times == 0){
							SendTesterAlertThread mailThread = new SendTesterAlertThread(stringID);
							MailBase.outgoingEmailExecutor.execute(mailThread);
						}
						StringService.UpdateTesterNoReportTimes(stringID, times+1);
					}else{
						continue;
					}
				}
			}catch(InterruptedException e){
				System.out.println("Thread to check overdue test stopped...");
				break;
			}catch(EspDatabaseException e){
				System.out.println("Checking overdue test thread Error: Connection to database was refused.");
			}catch(Exception e){
				System.out.println("Checking overdue test thread Error: " + e.getMessage());
			}
		}
	}

}
