package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.alarm.ExternalAlarmReturnValue;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.event.EventBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import com.jalmera.esp.common.Constant;

/**
 * Picks the mail subclass by object type and sends all listed alarms in one email. Non-reminders
 * then also get a trap and an SMS.
 */
public class SendExternalAlarmMailThread implements Runnable {
	
	/** ID of system object that external alarms are triggered on */
	private String objectId;
	
	/** Array of external alarms to be sent in latest content */
	private ArrayList<ExternalAlarmReturnValue> alarmList;
	
	/** Date format used to display the alarm time */
	private SimpleDateFormat timezone;
	
	/** Whether the SendExternalAlarmMail is a reminder email */
	private boolean reminder = false;
	
	/**
	 * Constructor of SendExternalAlarmMailThread
	 * @param objectId ID of object on which external alarm triggered
	 */
	public SendExternalAlarmMailThread(String objectId, ArrayList<ExternalAlarmReturnValue> alarmList, SimpleDateFormat timezone) throws Exception {
		this.alarmList = alarmList;
		this.objectId = objectId;
		this.timezone = timezone;
	}
	
	/**
	 * Constructor of SendExternalAlarmMailThread, reminder mail.
	 * @param objectId ID of object on which external alarm triggered
	 */
	public SendExternalAlarmMailThread(String objectId, String alarmId) throws Exception {
		// The reminder form wraps its single alarm ID in a one-element list so run() can treat
		// both forms alike.
		alarmList = new ArrayList<ExternalAlarmReturnValue>();
		ExternalAlarmReturnValue tmpValue = new ExternalAlarmReturnValue();
		tmpValue.setAlarmId(alarmId);
		alarmList.add(tmpValue);
		this.objectId = objectId;
		timezone = new SimpleDateFormat("yyyy-MM-dd");	// just using the format string
		reminder = true;
	}

	/**
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {		
		// One AlarmBean is reused; each DetailAlarmInfo reloads it before it is appended.
		AlarmBean alarm = new AlarmBean();
		String eventDescription = "";
		int eventLevel = 0;
		try{			
			// Judge what object the external alarm is triggered on
			SystemObject systemObject = new SystemObject();
			systemObject.DetailSystemObject(objectId);
			SendExternalAlarmMail mail = null;
			// Object types 3, 4 and 5 select the subclass, and eventLevel equals the type. Any
			// other type leaves mail null, so BuildMail below throws and the outer catch prints
			// it.
			if(systemObject.getObjectType() == Constant.STRING_SYSTEM_TYPE){
				mail = new SendExternalAlarmOnBcuMail(objectId,reminder);
				eventDescription = "BCU External Alarm";
				eventLevel = 3;
			} else if(systemObject.getObjectType() == Constant.STRING_TYPE){
				mail = new SendExternalAlarmOnStringMail(objectId,reminder);
				eventDescription = "String External Alarm";
				eventLevel = 4;
			} else if(systemObject.getObjectType() == Constant.LOCATION_TYPE){
				mail = new SendExternalAlarmOnSensorMail(objectId,reminder);
				eventDescription = "Sensor External Alarm";
				eventLevel = 5;
			}
		
			// Build mail content
			SNMP4JAGENT agent = new SNMP4JAGENT();	
			agent.initComm();
			
			if(!mail.BuildMail()){
				System.out.println("Error occurred on composing external alarm email notification.");
				return;
			}
			else{
				try{
					// All alarms go into one message. An exception on any alarm skips the email,
					// but the trap and SMS steps still run.
					for(ExternalAlarmReturnValue alarmReturnValue : alarmList){
						alarm.DetailAlarmInfo(alarmReturnValue.getAlarmId(), timezone, GlobalVars.AppLanguage);
						mail.AppendMail(alarm, agent);
					}
					if(mail.SendMail()){
						// Record an email event
						EventBean.InsertEvent(Constant.EVENT_TYPE_EMAIL_NOTIFICATION_SENT, objectId, eventLevel, "00000000-0000-0000-0000-000000000000",eventDescription);
					}
				}
				catch(Exception e){
					System.out.println(e.getMessage());
				}
				// Reminders stop after the email, with no trap or SMS.
				if(reminder){
					return;
				}else{
					try{
				    
						if(!agent.getTrapContent().equalsIgnoreCase("")){
							boolean snmpResponse = agent.sendTrap();
							// If the trap is successfully delivered, then construct a TRAP event
							if(snmpResponse){
								// The trap event is recorded only when sendTrap reports delivery.
								EventBean.InsertEvent(Constant.EVENT_TYPE_SNMP_TRAP_SENT, objectId, eventLevel, "00000000-0000-0000-0000-000000000000",eventDescription);
							}
						}
					}catch(Exception e){
						System.out.println("Celltraq falied to send a SNMP trap");
					}
					// Clears trap text so it does not carry into a later use of the agent.
					agent.setTrapContent("");
					// If the SMS build fails, the run ends without sending an SMS.
					if(!mail.BuildTextMail()){
						System.out.println("Error when send external alarm email notification.");
						return;
					}
					else{
						try{
							for(ExternalAlarmReturnValue alarmReturnValue : alarmList){
								alarm.DetailAlarmInfo(alarmReturnValue.getAlarmId(), timezone, GlobalVars.AppLanguage);
								mail.AppendTextMail(alarm);
							}
							if(mail.SendTextMail()){
								EventBean.InsertEvent(Constant.EVENT_TYPE_TEXT_NOTIFICATION_SENT, objectId, eventLevel, "00000000-0000-0000-0000-000000000000",eventDescription);
							}
						}
						catch(Exception e){
							System.out.println("Celltraq falied to send an alert text message");
							return;
						}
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
