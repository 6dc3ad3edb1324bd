/*
 * Updates an alarm's reminder due date through AlarmService using the configured reminder
 * interval, with 10000 when the setting is missing, unparsable or zero. isOriginalId picks which
 * service call matches the id, and failures are printed, not thrown.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.model.alarm.AlarmService;
import com.jalmera.esp.model.email.ConfigService;

public class MailUtility {

	public static void updateAlarmReminderDueDate(String alarmId, boolean isOriginalId)
	{
		int reminderInterval = 0;
		try {
			reminderInterval = Integer.parseInt(ConfigService.GetConfig("reminder_interval"));
		} catch (Exception e) {
			reminderInterval = 10000;
		}
		
		if(reminderInterval == 0){
			
			reminderInterval = 10000;
		}
		
		try {
			if(isOriginalId)
			{
				AlarmService.updateReminderDueDateByOrignalAlarmId(alarmId, reminderInterval);
			}
			else
			{
				AlarmService.updateReminderDueDate(alarmId, reminderInterval);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
