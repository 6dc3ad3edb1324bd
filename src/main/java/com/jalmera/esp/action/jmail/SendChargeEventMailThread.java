/*
 * Sends the notifications for one charge event on a worker thread: the email, then an SNMP trap if
 * one is enabled, then the SMS text mail, logging an event for each one sent. The same
 * SendChargeEventMail object serves both passes, so BuildMail must come before AppendMail and
 * SendMail, and BuildTextMail resets the content, counts and recipients before the text pass. Any
 * exception skips all remaining steps and is only printed.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.event.EventBean;

import java.text.SimpleDateFormat;
import com.jalmera.esp.common.Constant;

public class SendChargeEventMailThread implements Runnable {
	/**
	 * Charging event ID
	 */
	private String eventId = "";
	
	/**
	 * Date format used to display the event time
	 */
	private SimpleDateFormat timezone = null;
	
	/**
	 * Constructor of SendChargeEventMailThread
	 * @param eventId charging event ID
	 */
	public SendChargeEventMailThread(String eventId, SimpleDateFormat timezone){
		this.eventId = eventId;
		this.timezone = timezone;
	}
	
	/**
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run(){
		try
		{
			SendChargeEventMail mail = new SendChargeEventMail();
			SNMP4JAGENT agent = new SNMP4JAGENT();
			agent.initComm();
			mail.BuildMail(eventId, timezone);
			mail.AppendMail(agent);
			// SendMail returns false both when sending fails and when no recipient address was
			// found, so no event is logged in either case.
			boolean sendMailAlready = mail.SendMail();
			if(sendMailAlready){
				EventBean.InsertEvent(Constant.EVENT_TYPE_EMAIL_NOTIFICATION_SENT, mail.getStringSystemId(), 0, "00000000-0000-0000-0000-000000000000", mail.getEventName());
			}
			// The trap goes out only if AppendMail added trap text and the trap config for this ID
			// is enabled.
			if(!agent.getTrapContent().equalsIgnoreCase("") && CommonService.checkSnmpTrapConfigById(Constant.SNMP_TRAP_CONFIG_ID_DISCHARGE_EVENT))
			{
				agent.sendTrap();
				EventBean.InsertEvent(Constant.EVENT_TYPE_SNMP_TRAP_SENT, mail.getStringSystemId(), 0, "00000000-0000-0000-0000-000000000000", mail.getEventName());
			}
			// The text pass below never uses the agent, so the trap text stays empty from here on.
			agent.setTrapContent("");
			mail.BuildTextMail(eventId, timezone);
			mail.AppendTextMail();
			sendMailAlready = mail.SendTextMail();
			if(sendMailAlready){
				EventBean.InsertEvent(Constant.EVENT_TYPE_TEXT_NOTIFICATION_SENT, mail.getStringSystemId(), 0, "00000000-0000-0000-0000-000000000000", mail.getEventName());
			}
		}
		catch(Exception e)
		{	
			e.printStackTrace();
		}
				
	}

}
