/*
 * Turns measurement results into alarm notifications. Each alarm ID is detailed, and consecutive
 * alarms on the same object are grouped into one HTML mail with an SNMP trap; the same grouping
 * then runs again for text mails. An alarm joins a mail only when its state changed to something
 * other than NORMAL, and its alert and measurement texts extend the event description that is
 * logged once the mail goes out. The two private helpers send the open mail, log events and return
 * the description to carry on. Reminder runs, from the single-result constructor, send no trap and
 * no text mail.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.measurement.MeasurementReturnValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import com.jalmera.esp.common.Constant;

public class SendMailThread implements Runnable 
{
	private String language = "en";
	private ArrayList<MeasurementReturnValue> list = null;
	/**
	 * Reused to hold each result's split alarm IDs in both passes.
	 */
	private String[] alarmIDs = null;
	/**
	 * Object ID of the last detailed alarm; "" means no mail is open yet, and a value that differs
	 * from the next alarm's object closes the open mail.
	 */
	private String previousObjectID = "";
	private int operatingState = 0;
	/**
	 * True only from the single-result constructor; it suppresses the trap and the text-mail pass.
	 */
	private boolean reminder = false;

	public SendMailThread(ArrayList<MeasurementReturnValue> returnValueList, int operatingState, String tempScale, String language)
	{
		// The language argument is replaced by GlobalVars.AppLanguage before it is stored, so
		// mails use the application language.
		language = GlobalVars.AppLanguage;
		this.language = language;
		this.list = returnValueList;
		this.previousObjectID = "";
		this.operatingState = operatingState;
	}

	public SendMailThread(MeasurementReturnValue returnValue, int operatingState, String tempScale, String language)
	{
		language = GlobalVars.AppLanguage;
		this.language = language;
		this.list = new ArrayList<MeasurementReturnValue>();
		this.list.add(returnValue);
		this.previousObjectID = "";
		this.operatingState = operatingState;
		this.reminder = true;
	}
	
	@Override
	public void run() 
	{
		try
		{
			// Configuration is read once before any mail is built, and one SendMail and one agent
			// serve every mail of both passes.
			SendMail mail = new SendMail(operatingState, reminder);
			mail.readEmailConfig();
			SNMP4JAGENT agent = new SNMP4JAGENT();
			agent.initComm();
			AlarmBean alarm = new AlarmBean();
			// Default pattern set to GMT and passed to DetailAlarmInfo, so alarm times are
			// formatted in GMT.
			SimpleDateFormat df = new SimpleDateFormat(); 
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			boolean mailPending = false;
			MeasurementReturnValue returnValue = null;
			String previousAlarmID = "";
			String eventDescription = "";

			for(int i=0;i<list.size();i++)
			{
				returnValue = list.get(i);
				// Alarm IDs arrive comma-separated; tokens of 10 characters or fewer, such as the
				// empty token between two adjacent commas, are skipped below.
				alarmIDs = returnValue.getAlarmID().toString().split(",");
				for(int j=0;j<alarmIDs.length;j++)
				{
					if(alarmIDs[j].length()>10)
					{
						//Detail Alarm Info
						alarm.DetailAlarmInfo(alarmIDs[j], df, language);
						// First alarm of the pass opens a mail. With alarms on objects A, A, B:
						// the first A opens a mail, the second A is appended, B sends A's mail and
						// opens one for B, and the check after the loop sends B's.
						if(previousObjectID.equalsIgnoreCase(""))
						{
							previousAlarmID = alarm.getAlarmID();
							mail.BuildMail(alarmIDs[j]);
							// Only a change to a non-NORMAL state adds the alarm and marks the
							// mail pending; each addition extends the description, for example
							// "T1: M1, T2: M2".
							if(returnValue.getNewState() != returnValue.getOldState() && returnValue.getNewState() != Constant.NORMAL)
							{
								mail.AppendMail(alarmIDs[j],agent);
								mailPending = true;
								if (eventDescription.equals(""))
								{
									eventDescription = mail.getAlertTypeText() + ": " + mail.getMeasurementTypeText();
								}
								else
								{
									eventDescription = eventDescription + ", " + mail.getAlertTypeText() + ": " + mail.getMeasurementTypeText();
								}
							}
						}
						else if(previousObjectID.equalsIgnoreCase(alarm.getObjectID()))
						{
							if(returnValue.getNewState() != returnValue.getOldState() && returnValue.getNewState() != Constant.NORMAL)
							{
								mail.AppendMail(alarmIDs[j],agent);
								mailPending = true;
								if (eventDescription.equals(""))
								{
									eventDescription = mail.getAlertTypeText() + ": " + mail.getMeasurementTypeText();
								}
								else
								{
									eventDescription = eventDescription + ", " + mail.getAlertTypeText() + ": " + mail.getMeasurementTypeText();
								}
							}
						}
						else
						{	
							// Object changed: whatever the open mail holds is sent, whether or not
							// anything was appended, and then a mail is opened for this alarm.
							eventDescription = sendMail(mail, agent, returnValue, eventDescription);
							mailPending = false;
							previousAlarmID = alarm.getAlarmID();
							mail.BuildMail(alarmIDs[j]);
							if(returnValue.getNewState() != returnValue.getOldState() && returnValue.getNewState() != Constant.NORMAL)
							{
								mail.AppendMail(alarmIDs[j],agent);
								mailPending = true;
								if (eventDescription.equals(""))
								{
									eventDescription = mail.getAlertTypeText() + ": " + mail.getMeasurementTypeText();
								}
								else
								{
									eventDescription = eventDescription + ", " + mail.getAlertTypeText() + ": " + mail.getMeasurementTypeText();
								}
							}
						}
						previousAlarmID = alarm.getAlarmID();
						previousObjectID = alarm.getObjectID();
					}
				}
				// Carries the object of the last detailed alarm into the next result, so grouping
				// spans result boundaries.
				previousObjectID = alarm.getObjectID();
			}
			
			// The mail still holding alarms after the last result goes out here.
			if (mailPending)
			{
				eventDescription = sendMail(mail, agent, returnValue, eventDescription);
				mailPending = false;
			}
			
			// Reset so the text pass opens a fresh mail at its first alarm; eventDescription is
			// not reset and still holds text only when the last send returned false.
			previousObjectID = "";
			previousAlarmID = "";
			
			// Reminder runs end after the HTML pass.
			if (this.reminder)
			{
				return;
			}
			
			//Text Mail
			for(int i=0;i<list.size();i++)
			{
				// Same grouping as the HTML pass, but text mails carry no trap and are logged as
				// text notifications.
				returnValue = list.get(i);
				alarmIDs = returnValue.getAlarmID().toString().split(",");
				for(int j=0;j<alarmIDs.length;j++)
				{
					if(alarmIDs[j].length()>10)
					{
						//Detail Alarm Info
						alarm.DetailAlarmInfo(alarmIDs[j], df,language);
						if(previousObjectID.equalsIgnoreCase(""))
						{
							previousAlarmID = alarm.getAlarmID();
							mail.BuildTextMail(alarmIDs[j]);
							if(returnValue.getNewState() != returnValue.getOldState() && returnValue.getNewState() != Constant.NORMAL)
							{
								mail.AppendTextMail(alarmIDs[j]);
								mailPending = true;
								if (eventDescription.equals(""))
								{
									eventDescription = mail.getAlertTypeText() + ": " + mail.getMeasurementTypeText();
								}
								else
								{
									eventDescription = eventDescription + ", " + mail.getAlertTypeText() + ": " + mail.getMeasurementTypeText();
								}
							}
						}
						else if(previousObjectID.equalsIgnoreCase(alarm.getObjectID()))
						{
							if(returnValue.getNewState() != returnValue.getOldState() && returnValue.getNewState() != Constant.NORMAL)
							{
								mail.AppendTextMail(alarmIDs[j]);
								mailPending = true;
								if (eventDescription.equals(""))
								{
									eventDescription = mail.getAlertTypeText() + ": " + mail.getMeasurementTypeText();
								}
								else
								{
									eventDescription = eventDescription + ", " + mail.getAlertTypeText() + ": " + mail.getMeasurementTypeText();
								}
							}
						}
						else
						{										
							// Sends the open text mail even when nothing was appended, as the HTML
							// pass does.
							eventDescription = sendTextMail(mail, eventDescription);
							mailPending = false;
							previousAlarmID = alarm.getAlarmID();

							mail.BuildTextMail(alarmIDs[j]);
							if(returnValue.getNewState() != returnValue.getOldState() && returnValue.getNewState() != Constant.NORMAL)
							{
								mail.AppendTextMail(alarmIDs[j]);
								mailPending = true;
								if (eventDescription.equals(""))
								{
									eventDescription = mail.getAlertTypeText() + ": " + mail.getMeasurementTypeText();
								}
								else
								{
									eventDescription = eventDescription + ", " + mail.getAlertTypeText() + ": " + mail.getMeasurementTypeText();
								}
							}
						}
						previousAlarmID = alarm.getAlarmID();
						previousObjectID = alarm.getObjectID();
					}
				}
				previousObjectID = alarm.getObjectID();
			}
			
			// The text mail still holding alarms after the last result goes out here.
			if (mailPending)
			{
				eventDescription = sendTextMail(mail, eventDescription);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends the open mail and its trap, and logs each. Returns the event description to carry on:
	 * "" once the mail went out, else the one given.
	 */
	private String sendMail(SendMail mail, SNMP4JAGENT agent, MeasurementReturnValue returnValue, String eventDescription) throws Exception
	{
		boolean sendMailAlready = mail.Send();
		// A trap goes out only on non-reminder runs, when the agent holds trap content and the
		// main measurement item of the current result has SNMP trap configuration; its event is
		// logged only when sendTrap returns true.
		if(!reminder && !agent.getTrapContent().equalsIgnoreCase("") && CommonService.checkMeasurementSnmpTrapConfig(Utility.getMainMeasurementItemId(returnValue.getItemID())))
		{
			if (agent.sendTrap())
			{
				EventBean.InsertEvent(Constant.EVENT_TYPE_SNMP_TRAP_SENT, mail.getObjectId(), mail.getObjectLevel(), 
						"00000000-0000-0000-0000-000000000000", "SNMP Trap Sent to IP Address: " + agent.getNmsAddress());
			}
		}
		// Cleared every time, so trap content never carries into the next mail's trap.
		agent.setTrapContent("");
		// On failure the description is returned unchanged, so the next mail's texts are appended
		// to it and logged together.
		if (sendMailAlready)
		{
			EventBean.InsertEvent(Constant.EVENT_TYPE_EMAIL_NOTIFICATION_SENT, mail.getObjectId(), mail.getObjectLevel(), 
					"00000000-0000-0000-0000-000000000000", eventDescription);
			return "";
		}
		return eventDescription;
	}

	/**
	 * Sends the open text mail and logs it, returning the event description as sendMail does.
	 */
	private String sendTextMail(SendMail mail, String eventDescription) throws Exception
	{
		// Same carry-over rule as sendMail: a failed send keeps the description for the next text
		// mail.
		if (mail.SendText())
		{
			EventBean.InsertEvent(Constant.EVENT_TYPE_TEXT_NOTIFICATION_SENT, mail.getObjectId(), mail.getObjectLevel(), 
					"00000000-0000-0000-0000-000000000000", eventDescription);
			return "";
		}
		return eventDescription;
	}
}
