/*
 * Runs on its own thread and sends bad-VTC notifications for a list of alarm IDs, reusing one
 * SendBadVtcMail and one SNMP agent for all of them. For each alarm it sends the HTML email and
 * records an event if mail went out. It then sends an SNMP trap when trap text exists and the
 * alarm type is configured for traps, and finally sends the text message. Each step has its own
 * try, so a failure in one does not stop the next.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.event.EventBean;

import java.util.ArrayList;
import com.jalmera.esp.common.Constant;

public class SendBadVtcMailThread implements Runnable
{
	/** the alarm list */
	private ArrayList<String> list = null;
	
	/**
	 * reminder email flag
	 */
	private boolean reminder = false;
	
	/**
	 * Constructor
	 * 
	 * @param alarmIdList the bad VTC alarm list
	 */
	public SendBadVtcMailThread(ArrayList<String> alarmIdList)
	{
		list = alarmIdList;
	}
	
	/**
	 * Constructor
	 * 
	 * @param alarmId a single bad VTC alarm
	 */
	public SendBadVtcMailThread(String alarmId, boolean reminder)
	{
		// A single alarm is wrapped in a list so run can treat both constructors alike; the list
		// constructor leaves reminder false.
		list = new ArrayList<String>();
		list.add(alarmId);
		this.reminder = reminder;
	}
	
	/**
	 * multi-thread method
	 */
	@Override
	public void run()
	{		
		try
		{
			// Created once for the whole list; initComm runs before any trap can be sent.
			SendBadVtcMail mail = new SendBadVtcMail(reminder);
			SNMP4JAGENT agent = new SNMP4JAGENT();
			agent.initComm();
			
			String alarmId = null;
			boolean sendMailAlready = false;
			for(int i = 0; i < list.size(); i++) {
				alarmId =list.get(i);
				{
					try
					{
						mail.BuildMail(alarmId);
						mail.AppendMail(agent);
						sendMailAlready = mail.SendMail();
						
						if (sendMailAlready)
						{
							// Recorded only when SendMail reports recipients, using the string ID
							// gathered by BuildMail for this alarm.
							EventBean.InsertEvent(Constant.EVENT_TYPE_EMAIL_NOTIFICATION_SENT, mail.getStringId(), 4, "00000000-0000-0000-0000-000000000000", "VTC Warning: Not Reporting");
						}
					}
					catch(Exception e)
					{
						System.out.println("Error while sending VTC sensor warning email:");		
						System.out.println(e.getMessage());
					}
					
					try
					{
						if(!agent.getTrapContent().equalsIgnoreCase("") && 
								CommonService.checkAlertTypeSnmpTrapConfig(Constant.ALARM_TYPE_BAD_VTC_ALARM))
						{
							agent.sendTrap();
						}
					}
					catch(Exception e)
					{
						System.out.println("Error while sending VTC sensor warning trap:");		
						System.out.println(e.getMessage());
					}
					finally
					{
						// Trap text is cleared even on failure, so the next alarm does not resend
						// this one's trap if its AppendMail throws before setting new text.
						agent.setTrapContent("");
					}
					
					if(reminder) {
						// In reminder mode the loop stops after the first alarm and no text
						// message is sent.
						break;
					}
					
					try
					{
						mail.BuildTextMail(alarmId);
						mail.AppendTextMail();
						sendMailAlready = mail.SendTextMail();
						
						if (sendMailAlready)
						{
							EventBean.InsertEvent(Constant.EVENT_TYPE_TEXT_NOTIFICATION_SENT, mail.getStringId(), 4, "00000000-0000-0000-0000-000000000000", "VTC Warning: Not Reporting");
						}
					}
					catch(Exception e)
					{
						System.out.println("Error while sending VTC sensor text warning email:");		
						System.out.println(e.getMessage());
					}											
				}
			}			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
