/*
 * Runs one tester alarm notification on its own thread. It resolves the battery string and the
 * alarm, sends the HTML email through SendTesterAlarmMail, and, unless this is a reminder, may
 * send an SNMP trap and then the text email. Each send that reports success records an event
 * against the string. One constructor takes a string ID; the other takes an alarm ID and a
 * reminder flag and reads the string ID from the alarm.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.alarm.AlarmService;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.event.EventBean;

import java.text.SimpleDateFormat;
import com.jalmera.esp.common.Constant;

public class SendTesterAlertThread implements Runnable {

    private String stringID = null;
    private boolean reminder = false;
    private String reminderAlarmId = null;
    
    public SendTesterAlertThread(String stringID) {
        this.stringID = stringID;
    }

    /**
     * If the alarm lookup fails, stringID stays null, so run returns at once without sending
     * anything.
     */
    public SendTesterAlertThread(String alarmId, boolean reminder) {
        this.reminder = reminder;
        this.reminderAlarmId = alarmId;
        
        AlarmBean alarm = new AlarmBean();
        try {
            alarm.DetailAlarmInfo(alarmId, new SimpleDateFormat("yyyy-MM-dd"), "en");
            this.stringID = alarm.getObjectID();
        } catch (Exception e) {
            System.out.println("Error on sending tester alarm reminder email notification");
        }
    }

    public void run() {
        try {
            if (this.stringID == null) {
                return;
            }
            SendTesterAlarmMail mail = new SendTesterAlarmMail(reminder);
            
            // Without an alarm ID, the active tester alert for the string is used. The loaded
            // alarm is attached even on non-reminder runs, so SendMail also moves its due date
            // when the alarm has an ID.
            if(this.reminderAlarmId == null){
                this.reminderAlarmId = AlarmService.getActiveTesterAlertId(this.stringID);
            }
            
            AlarmBean alarm = new AlarmBean();
            alarm.DetailAlarmInfo(this.reminderAlarmId, new SimpleDateFormat("yyyy-MM-dd"), "en");
               
           mail.setReminderAlarm(alarm);                       
            
            SNMP4JAGENT agent = new SNMP4JAGENT();
            agent.initComm();
            // BuildMail returns true or throws, so a failure reaches the catch below rather than
            // the else branch.
            if (mail.BuildMail(stringID)) {
                mail.AppendMail(agent);
                if (mail.SendMail()) {
                    EventBean.InsertEvent(Constant.EVENT_TYPE_EMAIL_NOTIFICATION_SENT, mail.getStringId(), 3, "00000000-0000-0000-0000-000000000000", "Tester Warning: Scheduled Test Not Performed");
                }
            }
            else {
                System.out.println("Error on sending tester alarm email notification");
                return;
            }
            
            // A reminder run sends only the email, with no trap and no text message.
            if(this.reminder){
                return;
            }

            // The trap is sent only if AppendMail left trap content and the trap setting for the
            // handheld tester alarm type allows it.
            if (!agent.getTrapContent().equalsIgnoreCase("")&& CommonService.checkAlertTypeSnmpTrapConfig(Constant.ALARM_TYPE_HANDHELD_TESTER_ALARM)) {
                agent.sendTrap();
            }
            //Build Text Email
            agent.setTrapContent("");
            
            if(mail.BuildTextMail(stringID))
            {
                mail.AppendTextMail();
                if (mail.SendTextMail()) {
                    // getStringId returns the value set by BuildMail, because BuildTextMail does
                    // not change it.
                    EventBean.InsertEvent(Constant.EVENT_TYPE_TEXT_NOTIFICATION_SENT, mail.getStringId(), 3, "00000000-0000-0000-0000-000000000000", "Tester Warning: Scheduled Test Not Performed");
                }
            }
            else
            {
                System.out.println("Error when send tester alarm text email notification");
                return;
            }
        } catch (Exception e) {
            System.out.println("Error on sending tester alarm reminder email notification");
            e.printStackTrace();
        }
    }
}
