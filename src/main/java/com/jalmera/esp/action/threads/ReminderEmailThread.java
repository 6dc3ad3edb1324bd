package com.jalmera.esp.action.threads;

import com.jalmera.esp.action.jmail.MailBase;
import com.jalmera.esp.action.jmail.SendBadBcuMailThread;
import com.jalmera.esp.action.jmail.SendBadSensorMailThread;
import com.jalmera.esp.action.jmail.SendBadVtcMailThread;
import com.jalmera.esp.action.jmail.SendExternalAlarmMailThread;
import com.jalmera.esp.action.jmail.SendHardwareAlarmMailThread;
import com.jalmera.esp.action.jmail.SendMailThread;
import com.jalmera.esp.action.jmail.SendTesterAlertThread;
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.alarm.AlarmService;
import com.jalmera.esp.model.email.ConfigService;
import com.jalmera.esp.model.measurement.MeasurementReturnValue;

import java.util.ArrayList;
import com.jalmera.esp.common.Constant;

/**
 * The ReminderEmailThread class sends reminder emails for overdue alerts.
 * It runs once a day, and reminder emails are generated only if the
 * reminder interval setting is set to a non-zero value.
 */
public class ReminderEmailThread extends Thread {
	
	public void run() {
		
		System.out.println("Reminder email thread initialized.");
		
		while (true) {
			
			try {
				//sleep for 1 day
				sleep(86400000); 
				check();
				
			}
			catch (InterruptedException e) {
				//normal exit
				System.out.println("Reminder email thread stopped...");
				// An interrupt during the sleep is the normal way to stop this thread.
				break;
			}
			catch (Exception e) {
				// Other exceptions end only the current pass. The loop sleeps another day and
				// tries again.
				System.out.println("Reminder email thread fatal error: " + e.getMessage());
			}
		}
		
	}

	/**
	 * One pass, as the loop runs it once a day
	 * */
	public void check() throws Exception {
		System.out.println("Reminder email thread started.");
		
		// The setting is only tested for blank or "0". Any other value enables reminders,
		// and its size is not used here.
		String reminderInterval = ConfigService.GetConfig("reminder_interval");
		
		//if reminder email generation interval has not been set or is set to zero 
		if (reminderInterval.trim().equals("") || reminderInterval.trim().equals("0"))
			return;
		
		ArrayList<AlarmBean> alarms = AlarmService.listOverdueAlerts();
		
		for (AlarmBean alarm : alarms) {
			// Alarm types not matched below leave this null, so they get no reminder.
			Runnable thread = null;
			//raise BCU reminder email alert
			if (alarm.getAlarmTypeID() == Constant.ALARM_TYPE_BAD_BCU_ALARM) {
				thread = new SendBadBcuMailThread(alarm.getAlarmID());
			}
			//raise VTC reminder email alert
			else if (alarm.getAlarmTypeID() == Constant.ALARM_TYPE_BAD_VTC_ALARM) {
				thread = new SendBadVtcMailThread(alarm.getAlarmID(), true);
			}
			//raise Sensor reminder email alert
			else if (alarm.getAlarmTypeID() == Constant.ALARM_TYPE_BAD_SENSOR_ALARM) {
				thread = new SendBadSensorMailThread(alarm.getAlarmID());
			}
			//raise hardware alarm reminder email alert
			else if (alarm.getAlarmTypeID() == Constant.ALARM_TYPE_BLOWN_FUSE) {
				thread = new SendHardwareAlarmMailThread(alarm.getObjectID(), alarm.getAlarmID());
			}
			//raise external alarm reminder email alert
			else if (alarm.getAlarmTypeID() == Constant.ALARM_TYPE_LOW_ELECTROLYTE_LEVEL) {
				thread = new SendExternalAlarmMailThread(alarm.getObjectID(), alarm.getAlarmID());
			}
			//raise tester alert reminder email alert
			else if (alarm.getAlarmTypeID() == Constant.ALARM_TYPE_HANDHELD_TESTER_ALARM) {
				thread = new SendTesterAlertThread(alarm.getAlarmID(), true);
			}
			//raise measurement alarm reminder email alert
			else if (alarm.getAlarmTypeID() >= 0 && alarm.getAlarmTypeID() <= 22) {
				MeasurementReturnValue returnValue = new MeasurementReturnValue();
				// Measurement reminders use the original alarm ID and a 0-to-1 state
				// change, with scale "C" and language "en".
				returnValue.setAlarmID(alarm.getOriginalAlarmID());
				returnValue.setOldState(Constant.NORMAL);
				returnValue.setNewState(Constant.WARNING);
				thread = new SendMailThread(returnValue, Constant.OperatingStatusNormal, "C","en");
			}
			
			if (thread != null) 
				MailBase.outgoingEmailExecutor.execute(thread);
			
		}
		System.out.println("Reminder email thread finished.");
	}
}
