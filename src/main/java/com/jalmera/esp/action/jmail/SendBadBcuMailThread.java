/*
 * Runs one bad-BCU notification round on its own thread: an e-mail, then, for first alerts only,
 * an SNMP trap and a text message. A reminder instance first resolves the site serial number and
 * string system name from the stored alarm; a first-alert instance gets them from its constructor.
 * Each channel that sends records an event. The BCU alert-sent flag is set only at the end of a
 * first-alert round.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.site.SiteBean;

import java.text.SimpleDateFormat;
import com.jalmera.esp.common.Constant;

public class SendBadBcuMailThread implements Runnable{
	private String siteSerialNumber = "";
	private String stringSystemName = "";
	private boolean reminder = false;
	/**
	 * Set only by the reminder constructor; run() then fills in the serial number and name.
	 */
	private String reminderAlarmId = null;
	
	// constructor for reminder 
	public SendBadBcuMailThread(String v_ReminderAlarmId){
		this.reminderAlarmId = v_ReminderAlarmId;
		this.reminder = true;
	}
	
	public SendBadBcuMailThread(String v_SiteSerialNumber, String v_StringSystemName) {
		this.siteSerialNumber = v_SiteSerialNumber;
		this.stringSystemName = v_StringSystemName;		
	}
	
	@Override
	public void run() {		
	
		try {
			SendBadBcuMail sendBadBcuMail = new SendBadBcuMail(this.reminder);
			
			// The alarm's object is read as the string system and its parent as the site. If the
			// lookup fails, the error is printed and no mail is sent.
			if(this.reminder == true){
				try {
					AlarmBean  reminderAlarm = new AlarmBean();
					reminderAlarm.DetailAlarmInfo(this.reminderAlarmId, new SimpleDateFormat("yyyy-MM-dd"), "en");
					
					sendBadBcuMail.setReminderAlarm(reminderAlarm);
					
					// get string system name
					SystemObject system = new SystemObject();
					system.DetailSystemObject(reminderAlarm.getObjectID()); 
					this.stringSystemName = system.getObjectName();
					
					// get site serial number
					SiteBean siteB = new SiteBean();
					siteB.DetailSiteInfo(system.getParentID(), "en");
					this.siteSerialNumber = siteB.getSerialNumber();
					
				} catch (Exception e1) {				
					System.out.println("Error on bad BCU reminder email notification");
					e1.printStackTrace();
					return;
				}
				
			}
			
			SNMP4JAGENT sNMP4JAGENT = new SNMP4JAGENT();
			sNMP4JAGENT.initComm();
			
			// BuildMail as shown returns true or throws, so lookup failures normally end in the
			// outer catch rather than this branch.
			if(sendBadBcuMail.BuildMail(this.siteSerialNumber, this.stringSystemName) == false){
				System.out.println("Error on sending bad BCU email notification, SiteSerialNumber=" + this.siteSerialNumber);
				return;
			}	
			
				// Mail failures are caught here, so the trap and text steps still run.
				try {
					sendBadBcuMail.AppendMail(sNMP4JAGENT);
					
					// get evidence once it is a alert mail
					if (sendBadBcuMail.SendMail()) {
						EventBean.InsertEvent(Constant.EVENT_TYPE_EMAIL_NOTIFICATION_SENT, sendBadBcuMail.getStringSystemId(), 3, 
										  "00000000-0000-0000-0000-000000000000", "BCU Warning: Not Reporting");
					}
					
				} catch (Exception e) {
					System.out.println("Celltraq falied to send an BCU alert mail");
				}

            // don't send trap or text when it is a reminder
            if(this.reminder == true){
            	 return;
            }
            
			// send trap message
            try {
				// Sent only if AppendMail left trap content and traps are enabled for the bad-BCU
				// alert type; the event is inserted only after sendTrap returns.
				if((sNMP4JAGENT.getTrapContent().equalsIgnoreCase("")) == false && CommonService.checkAlertTypeSnmpTrapConfig(Constant.ALARM_TYPE_BAD_BCU_ALARM)){ 	  
	        		sNMP4JAGENT.sendTrap();
					// get evidence once send trap           		
	        		EventBean.InsertEvent(Constant.EVENT_TYPE_SNMP_TRAP_SENT, sendBadBcuMail.getStringSystemId(), 3, 
	        						  "00000000-0000-0000-0000-000000000000", "BCU Warning: Not Reporting"); 
				}
			} catch (Exception e1) {				
				System.out.println("Celltraq falied to send a BCU alert trap");
			}
            // Clears the content that AppendMail added once the trap step is done, whether or not
            // the trap was sent.
            sNMP4JAGENT.setTrapContent("");
            
			// Rebuilds the recipient lists for text contacts, replacing the ones the e-mail used.
			if(sendBadBcuMail.BuildTextMail(this.siteSerialNumber, this.stringSystemName) == false){
				System.out.println("Error when send bad BCU text email notification, SiteSerialNumber=" + this.siteSerialNumber);
				return;
			}	
			
				try {
					sendBadBcuMail.AppendTextMail();
					
					// get evidence once it is a alert text
					if (sendBadBcuMail.SendTextMail()) {
						EventBean.InsertEvent(Constant.EVENT_TYPE_TEXT_NOTIFICATION_SENT, sendBadBcuMail.getStringSystemId(), 3, 
										  "00000000-0000-0000-0000-000000000000", "BCU Warning: Not Reporting");
					}
					
				} catch (Exception e) {
					System.out.println("Celltraq falied to send an alert text message");
				}

			// mark the BCU alert as sent
			CommonService.SetAlertSentFalgOfBcu(this.siteSerialNumber, this.stringSystemName);				
				
            
		} catch (Exception e) {
			// Exceptions from agent setup, BuildMail or BuildTextMail end up here and stop the
			// round.
			e.printStackTrace();
		}
		
		
	}

}
