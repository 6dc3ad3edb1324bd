package com.jalmera.esp.action.threads;

import com.jalmera.esp.action.jmail.MailBase;
import com.jalmera.esp.action.jmail.SendAlertClearedTrapThread;
import com.jalmera.esp.action.jmail.SendBadBcuMailThread;
import com.jalmera.esp.model.alarm.AlarmService;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SiteInfo;
import com.jalmera.esp.model.event.EventBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import com.jalmera.esp.common.Constant;

/**
 * This thread regularly checks which BCUs do not upload data for a long time.
 * If an alarm is not active, the alarm will be created and an email notification
 * will be sent. Alarms of BCUs that report again are cleared.
 * 
 * The check interval is 5 minutes.
 * */

public class CheckBadBcuThread extends Thread{

	/**
	 * Constructor
	 * */
	public CheckBadBcuThread(){
		
	}
	
	/**
	 * Main loop
	 * */
	public void run(){
		System.out.println("Thread to check dead BCU started.");
		while(true){
			try{
				// The thread sleeps before checking, so the first pass runs 5 minutes after start.
				this.sleep(300 * 1000);
				check();
			}catch(InterruptedException e){
				System.out.println("Bad BCU thread stopped...");
				break;
			}catch(Exception e){
				System.out.println("Checking Bad BCU Fatal Error: " + e.getMessage());
			}
		}	
	}

	/**
	 * One pass of the check, as the loop runs it every 5 minutes
	 * */
	public void check() throws Exception{
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		System.out.print(sdf.format(new Date()) + ": Checking dead BCUs...   ");
		SiteInfo site = null;
		String objectID = "";
		ArrayList<String> existingList = new ArrayList<String>();
		existingList = CommonService.ListExistingBadBcu();
		ArrayList<String> newList = new ArrayList<String>();
		ArrayList list = CommonService.ListBadBcu();
		Iterator i = list.iterator();
		System.out.println(Integer.toString(list.size()) + " dead BCUs were found");
		while(i.hasNext()){
			objectID = i.next().toString();
			// Each entry must hold two parts separated by a backtick. An entry without one
			// throws, and the outer catch abandons the rest of this pass.
			String[] s = objectID.split("`");
			site = CommonService.GetSiteInfo(s[0], s[1]);
			if(site == null){
				continue;
			}else if(site.getSiteID().equals("")){
				System.out.println("Invalid Site ID while checking dead BCU");
				continue;
			}else if(site.getStringSystemID().equals("")){
				System.out.println("Invalid string system ID while checking dead BCU");
				continue;
			}
			// The ID is recorded even when an alarm is already active, so the clearing
			// loop below keeps that alarm.
			newList.add(site.getStringSystemID());
			String tmpString = AlarmService.CheckActiveAlert(site.getStringSystemID(), Constant.ALARM_TYPE_BAD_BCU_ALARM, "");
			// An empty result means no code-32 alarm is active. The alarm is then created
			// and one mail is queued, so later passes do not repeat the mail.
			if(tmpString.equals("")){
				AlarmService.CreateBadBcuAlarm(site.getStringSystemID());
				SendBadBcuMailThread mailThread = new SendBadBcuMailThread(s[0], s[1]);
				MailBase.outgoingEmailExecutor.execute(mailThread);
			}else{
				continue;
			}
		}
		// Alarms listed before this pass whose ID was not found dead now are cleared. The
		// match is exact string equality against the string system IDs collected above.
		i = existingList.iterator();
		while(i.hasNext()){
			objectID = i.next().toString();
			if(!newList.contains(objectID)){
				AlarmService.ClearBadBcuAlarm(objectID);
				EventBean.InsertEvent(Constant.EVENT_TYPE_ALARM_CLEARED, objectID, 0, "00000000-0000-0000-0000-000000000000", "Bad BCU warning cleard.");
				SendAlertClearedTrapThread alert = new SendAlertClearedTrapThread(objectID, Constant.ALARM_TYPE_BAD_BCU_ALARM);
				MailBase.outgoingEmailExecutor.execute(alert);
			}
		}
		
	}
}
