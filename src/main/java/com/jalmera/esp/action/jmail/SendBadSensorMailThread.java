/*
 * Sends bad-sensor notifications for a list of alarm ids, or for one alarm as a reminder. For each
 * id it sends the HTML email and records an event when it goes out. It then sends the accumulated
 * SNMP trap if bad-sensor traps are enabled and clears the trap content. Unless in reminder mode,
 * it also sends the text message. One mail object and one SNMP agent are reused for every id, so
 * each pass relies on the build calls resetting the mail state.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.event.EventBean;

import java.util.ArrayList;
import com.jalmera.esp.common.Constant;

public class SendBadSensorMailThread implements Runnable
{
	private ArrayList<String> alarmIdList = null;
	private boolean reminder = false;
	private String reminderAlarmId = null;
	public SendBadSensorMailThread(ArrayList<String> list)
	{
		// Stores the caller's list itself rather than a copy.
		alarmIdList = list;
		reminder = false;
	}
	/**
	 * Constructor for reminder mail
	 * @param alarmId
	 */
	public SendBadSensorMailThread(String alarmId)
	{
		reminderAlarmId = alarmId;
		alarmIdList = new ArrayList<String>();
		alarmIdList.add(alarmId);
		reminder = true;
	}
	
	@Override
	public void run()
	{
		try
		{
			SendBadSensorMail mail = new SendBadSensorMail(reminder);
			SNMP4JAGENT snmp = new SNMP4JAGENT();
			snmp.initComm();
			for (int i = 0; i < alarmIdList.size(); i++)
			{
				String alarmId = alarmIdList.get(i);
				try
				{
					mail.BuildMail(alarmId);
					mail.AppendMail(snmp);
					boolean sendMailAlready = mail.SendMail();
					if (sendMailAlready){
						EventBean.InsertEvent(Constant.EVENT_TYPE_EMAIL_NOTIFICATION_SENT, mail.getLocationId(), 5, "00000000-0000-0000-0000-000000000000", "Sensor Warning: Not Reporting");
					}
					
				}
				catch (Exception e)
				{
					System.out.println("Error while seding battery sensor warning email:");
					System.out.println(e.getMessage());
				}
				// Each step has its own try block, so a failed email does not stop the trap or the
				// text message for the same alarm.
				try
				{
					if (!snmp.getTrapContent().equalsIgnoreCase(""))
					{
						if(CommonService.checkAlertTypeSnmpTrapConfig(Constant.ALARM_TYPE_BAD_SENSOR_ALARM))
						{
							snmp.sendTrap();
						}
					}
				}
				catch (Exception e)
				{
					System.out.println("Error while seding trap:");
					System.out.println(e.getMessage());
				}
				finally
				{
					// Clearing in finally keeps one alarm's trap line from being sent again with
					// the next alarm.
					snmp.setTrapContent("");
				}
				// Reminder mode holds a single id and sends only the email and the trap.
				if (this.reminder)
					break;
				try
				{
					mail.BuildTextMail(alarmId);
					mail.AppendTextMail();
					boolean sendMailAlready = mail.SendTextMail();
					if (sendMailAlready){
						EventBean.InsertEvent(Constant.EVENT_TYPE_TEXT_NOTIFICATION_SENT, mail.getLocationId(), 5, "00000000-0000-0000-0000-000000000000", "Sensor Warning: Not Reporting");
					}
				}
				catch (Exception e)
				{
					System.out.println("Error while seding text email:");
					System.out.println(e.getMessage());
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
