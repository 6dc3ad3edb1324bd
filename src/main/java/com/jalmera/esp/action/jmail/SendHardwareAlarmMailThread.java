package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.alarm.HardwareAlarmReturnValue;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.event.EventBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import com.jalmera.esp.common.Constant;

/**
 * 
 * @Description: The SendHardwareAlarmMailThread class is thread to send hardware alarm mails.
 */
public class SendHardwareAlarmMailThread implements Runnable {
    private String objectId;

    private ArrayList<HardwareAlarmReturnValue> alarmList;

    private SimpleDateFormat timezone;
    private boolean reminder = false;

    /**
     * 
     * @Description: Constructor method to initialize member variables
     * @param objectId
     *            , Object ID is the mail content location
     * @param alList
     *            , list of alarm object ID
     * @param timezone
     *            Time zone to format the alarm time
     * @throws Exception
     */
    public SendHardwareAlarmMailThread(String objectId, ArrayList<HardwareAlarmReturnValue> alList, SimpleDateFormat timezone)
            throws Exception {
        this.alarmList = alList;
        this.objectId = objectId;
        this.timezone = timezone;
    }

    /**
     * 
     * @Description: Constructor method to send alarm reminders
     * @param objectId
     *            , Object ID is the mail content location
     * @param alarmId
     *            ID of the alarm to remind about
     * @throws Exception
     */
    public SendHardwareAlarmMailThread(String objectId, String alarmId) throws Exception {
        this.alarmList = new ArrayList<HardwareAlarmReturnValue>();
        HardwareAlarmReturnValue tmpValue = new HardwareAlarmReturnValue();
        tmpValue.setAlarmId(alarmId);
        this.alarmList.add(tmpValue);
        this.objectId = objectId;
        timezone = new SimpleDateFormat("yyyy-MM-dd");

        reminder = true;
    }

    /**
     * 
     * @Description: Run mail sending logic.
     */
    public void run() {

        AlarmBean alarm = new AlarmBean();
        String eventDescription = "";
        int eventLevel = 0;
        try {

            // check the object type then select the proper mail sending implementation.
            SystemObject systemObject = new SystemObject();
            systemObject.DetailSystemObject(objectId);
            SendHardwareAlarmMail mail = null;
            if (systemObject.getObjectType() == Constant.STRING_SYSTEM_TYPE) {
                mail = new SendHardwareAlarmOnBcuMail(objectId, reminder);
                eventDescription = "BCU Hardware Alarm.";
                eventLevel = 3;
            } else if (systemObject.getObjectType() == Constant.STRING_TYPE) {
                mail = new SendHardwareAlarmOnVtcMail(objectId, reminder);
                eventDescription = "VTC Hardware Alarm.";
                eventLevel = 4;
            } else if (systemObject.getObjectType() == Constant.LOCATION_TYPE) {
                mail = new SendHardwareAlarmOnSensorMail(objectId, reminder);
                eventDescription = "Sensor Hardware Alarm.";
                eventLevel = 5;
            }

            // construct a snmp
            SNMP4JAGENT snmpAgent = new SNMP4JAGENT();
            snmpAgent.initComm();

            // compose the email content
            if (false == mail.BuildMail()) {
                System.out.println("Error occurred on composing hardware alarm email notification."); // for error
                                                                                                     // log
                return;
            }

            // create indexed object for all alarms and append the alarms to mail
            try {
                // get the alarm data for current alarm object
                for (HardwareAlarmReturnValue alarmReturnValue : alarmList) {
                    alarm.DetailAlarmInfo(alarmReturnValue.getAlarmId(), timezone, GlobalVars.AppLanguage);
                    mail.AppendMail(alarm, snmpAgent);
                }

                // send mail
                if (mail.SendMail()) {
                    EventBean.InsertEvent(Constant.EVENT_TYPE_EMAIL_NOTIFICATION_SENT,
                            objectId, eventLevel, "00000000-0000-0000-0000-000000000000", eventDescription);
                }
            } catch (Exception ex) {
                System.out.println(ex.getMessage());// for error log
            }

            if (reminder) {
                return;
            }

            // if there are active alarms then take proper actions
            try {
                // triggers alarm notification
                if (!snmpAgent.getTrapContent().equalsIgnoreCase("") && snmpAgent.sendTrap()) {
                    // insert the SNMP trap sent event
                    EventBean.InsertEvent(Constant.EVENT_TYPE_SNMP_TRAP_SENT,
                            objectId,
                            eventLevel,
                            "00000000-0000-0000-0000-000000000000",
                            eventDescription);
                }
            } catch (Exception e) {
                System.out.println("Celltraq falied to send a SNMP trap"); //for error log
            }
            // reset the trap content
            snmpAgent.setTrapContent("");

            if (false == mail.BuildTextMail()) {
                System.out.println("Error when send hardware alarm email notification."); // for error
                                                                                          // log
                return;
            }

            // create indexed object for all alarms and append the alarms to mail
            try {
                // get the alarm data for current alarm object
                for (HardwareAlarmReturnValue alarmReturnValue : alarmList) {
                    alarm.DetailAlarmInfo(alarmReturnValue.getAlarmId(), timezone, GlobalVars.AppLanguage);
                    mail.AppendTextMail(alarm);
                }

                // send text message
                if (mail.SendTextMail()) {
                    EventBean.InsertEvent(Constant.EVENT_TYPE_TEXT_NOTIFICATION_SENT,
                            objectId, eventLevel, "00000000-0000-0000-0000-000000000000", eventDescription);
                }
            } catch (Exception ex) {
                System.out.println("Celltraq falied to send an alert text message"); //for error log
            }
        } catch (Exception ex) {
            // manage exception
            ex.printStackTrace();
        }
    }
}
