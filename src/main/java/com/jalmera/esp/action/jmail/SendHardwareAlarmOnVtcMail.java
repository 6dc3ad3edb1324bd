/*
 * Builds and sends hardware alarm notices for one string object, as e-mail with SNMP trap text or
 * as text messages. BuildMail or BuildTextMail must run first: each loads the string, its parent
 * battery plant and that plant's parent site, and stores their names and ids in inherited fields.
 * It then gathers notification contacts from the string system, the site, every ancestor node and
 * the system level, and reduces them to a set of unique addresses. AppendMail or AppendTextMail
 * then adds one formatted block per alarm using those stored names. SendTextMail delivers the
 * accumulated text message.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;
import com.jalmera.esp.model.system.SystemBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TimeZone;

import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

public class SendHardwareAlarmOnVtcMail extends SendHardwareAlarmMail {
	/**
	 * The reminder flag is kept for AppendMail and also passed to template loading, so reminder
	 * and first-notice mails can use different templates.
	 */
	public SendHardwareAlarmOnVtcMail(String objectId, boolean reminder) throws Exception {
		super(objectId);
		this.reminder=reminder;
		
		GetEmailTemplate("HARDWARE_ALARM_VTC",reminder);
	}
	

	//Append Mail for Email
	public void AppendMail(AlarmBean alarm, SNMP4JAGENT agent) throws Exception{
		// Each appended alarm is also recorded in reminderAlarms, so the alarms covered by this
		// mail stay available after sending.
		reminderAlarms.add(alarm);
		
		// For reminders the header template receives the alarm time as its only format argument;
		// otherwise it is used verbatim. The header is rewritten on every append, so the last
		// alarm's time wins.
		if(reminder)
		{
			header = String.format(headerTetmplate, alarm.getAlarmTime());
		}
		else
		{
			header = headerTetmplate;
		}
		
		recommendation = recommendationTetmplate;
		
		// Needs siteName, batteryPlantName and stringName from a prior BuildMail; the subject is
		// recomputed identically on each append.
		subject = String.format(subjectTemplate, siteName);

		// Content accumulates across calls and the recommendation follows every alarm block, so
		// two alarms give body, recommendation, body, recommendation.
		alarmEmailContent = alarmEmailContent 
							+ String.format(bodyTemplate, batteryPlantName, stringName, alarm.getAlarmTypeID(), alarm.getAlarmTypeName())
							+ recommendation;
		
		// Trap text also accumulates on the shared agent, one formatted entry per alarm, each
		// preceded by spaces and a newline.
		agent.setTrapContent(agent.getTrapContent() + "   \n" +String.format(trapTemplate, siteName, batteryPlantName, stringName, alarm.getAlarmTypeID(), alarm.getAlarmTypeName()));

		alarmCount ++;
	}
	
	//Append Mail for SMS
	@Override
	public void AppendTextMail(AlarmBean alarm) throws Exception {
		// Unlike AppendMail, the text variant adds no recommendation, no header and no trap entry.
		subject = String.format(subjectTemplate, siteName);

		alarmEmailContent = alarmEmailContent 
							+ String.format(textTemplate, batteryPlantName, stringName, alarm.getAlarmTypeID(), alarm.getAlarmTypeName());

		alarmCount ++;
	}

	@Override
	public boolean BuildMail() throws Exception {
		// Resetting content, counters and contacts lets the same object be rebuilt without
		// carrying over alarms or recipients from an earlier build.
		alarmEmailContent = "";
		alarmWarningEmailContent = "";
		alarmCount=0;
		warningCount = 0;
		contactList.clear();
		
		ArrayList upperContactList = null;
		
		//get string part
		SystemObject stringObject = new SystemObject();
		// Walks up the hierarchy one parent id at a time: string, then its parent battery plant,
		// then the plant's parent site.
		stringObject.DetailSystemObject(myObjectId);
		stringName=stringObject.getObjectName();
		//get batteryplant part
		SystemObject stringSystem = new SystemObject();
		stringSystem.DetailSystemObject(stringObject.getParentID());
		batteryPlantName=stringSystem.getObjectName();
		//get site part
		SystemObject site = new SystemObject();
		site.DetailSystemObject(stringSystem.getParentID());
		siteId=site.getObjectID();
		siteName=site.getObjectName();
		
		SimpleDateFormat df = new SimpleDateFormat();
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		//site bean
		siteId = site.getObjectID(); 
		siteName = site.getObjectName();
		stringSystemId = stringSystem.getObjectID(); 
		myObjectId = stringObject.getObjectID();

		// battery plant bean
		batteryPlantName=stringSystem.getObjectName();

		//string bean
		stringName = stringObject.getObjectName();
		
		// Contacts are gathered lowest level first: string system, then site, then each node, then
		// system-wide.
		StringSystemBean stringSystemBean = new StringSystemBean();
		stringSystemBean.setObjectID(stringSystemId);
		stringSystemBean.BuildContactList();
		contactList.addAll(stringSystemBean.getNotificationContactList());
		
		SiteBean siteBean = new SiteBean();
		siteBean.setObjectID(siteId);
		siteBean.BuildContactList();
		upperContactList = siteBean.getNotificationContactList();
		contactList.addAll(upperContactList);
		
		
		//get parent info
		if(!site.getParentID().equals(""))
		{
			NodeBean node = new NodeBean();
			node.DetailNodeinfo(site.getParentID());
			node.BuildContactList();
			upperContactList = node.getNotificationContactList();
			contactList.addAll(upperContactList);
			while(!node.getParentID().equals(""))
			{
				
				node.DetailNodeinfo(node.getParentID());
				node.BuildContactList();
				upperContactList = node.getNotificationContactList();
				contactList.addAll(upperContactList);
			}
		}
		
		SystemBean system = new SystemBean();
		system.BuildContactList();
		upperContactList = system.getNotificationContactList();
		contactList.addAll(upperContactList);
		
		HashSet hashAlarmWarning = new HashSet ();
		
		HashSet tempHashSet = new HashSet ();
		
		alarmContactList.clear();
		alarmWarningContactList.clear();
		Contact tempContact = null;
		String mailTemp = "";
		//Alarm Send List
		Iterator it = contactList.iterator();
		// Message type 2 is skipped for e-mail. Every other contact contributes its e-mail address
		// if it is non-null and non-empty.
		while(it.hasNext()) 
		{	
			tempContact = (Contact)it.next();
			
			// skip SMS-only contacts
			if(tempContact.getMsgType() == 2)
			{
				continue;
			}
			else
			{
				mailTemp = tempContact.getEmail();
				if(mailTemp != null && !mailTemp.equals(""))
				{
					// The set keeps one copy of an address listed at several levels. The resulting
					// list follows the set's iteration order, not the hierarchy order.
					hashAlarmWarning.add(mailTemp);
				}
			}
		}
		
		//transfer hashSet to arrayList 
		alarmWarningContactList.clear();
		it = hashAlarmWarning.iterator();
		while(it.hasNext()) 
		{
			alarmWarningContactList.add((String)it.next());
		}
		
		// Returns true unconditionally; a failure while loading objects or contacts surfaces as an
		// exception instead.
		return true;
	}
	

	@Override
	public boolean BuildTextMail() throws Exception {
		alarmEmailContent = "";
		alarmWarningEmailContent = "";
		alarmCount=0;
		warningCount = 0;
		contactList.clear();
		
		ArrayList upperContactList = null;
		
		//get string part
		SystemObject stringObject = new SystemObject();
		stringObject.DetailSystemObject(myObjectId);
		//get batteryplant part
		SystemObject stringSystem = new SystemObject();
		stringSystem.DetailSystemObject(stringObject.getParentID());
		//get site part
		SystemObject site = new SystemObject();
		site.DetailSystemObject(stringSystem.getParentID());
		
		SimpleDateFormat df = new SimpleDateFormat();
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		//site bean
		siteId = site.getObjectID(); 
		siteName = site.getObjectName();
		stringSystemId = stringSystem.getObjectID(); 
		myObjectId = stringObject.getObjectID();

		// battery plant bean
		batteryPlantName=stringSystem.getObjectName();

		//string bean
		stringName = stringObject.getObjectName();
		
		StringSystemBean stringSystemBean = new StringSystemBean();
		stringSystemBean.setObjectID(stringSystemId);
		stringSystemBean.BuildContactList();
		contactList.addAll(stringSystemBean.getNotificationContactList());
		
		SiteBean siteBean = new SiteBean();
		siteBean.setObjectID(siteId);
		siteBean.BuildContactList();
		upperContactList = siteBean.getNotificationContactList();
		contactList.addAll(upperContactList);
		
		
		//get parent info
		if(!site.getParentID().equals(""))
		{
			NodeBean node = new NodeBean();
			node.DetailNodeinfo(site.getParentID());
			node.BuildContactList();
			upperContactList = node.getNotificationContactList();
			contactList.addAll(upperContactList);
			while(!node.getParentID().equals(""))
			{
				
				node.DetailNodeinfo(node.getParentID());
				node.BuildContactList();
				upperContactList = node.getNotificationContactList();
				contactList.addAll(upperContactList);
			}
		}

		SystemBean system = new SystemBean();
		system.BuildContactList();
		upperContactList = system.getNotificationContactList();
		contactList.addAll(upperContactList);
		
		HashSet hashAlarmWarning = new HashSet ();
		
		HashSet tempHashSet = new HashSet ();
		
		alarmContactList.clear();
		alarmWarningContactList.clear();
		Contact tempContact = null;
		String mailTemp = "";
		//Alarm Send List
		Iterator it = contactList.iterator();
		while(it.hasNext()) 
		{	
			tempContact = (Contact)it.next();
			
			// skip e-mail-only contacts
			if(tempContact.getMsgType() == 1)
			{
				continue;
			}
			else
			{
				mailTemp = tempContact.getSmsEmail();
				if(mailTemp != null && !mailTemp.equals(""))
				{
					hashAlarmWarning.add(mailTemp);
				}
			}
		}
		
		//transfer hashSet to arrayList 
		alarmWarningContactList.clear();
		it = hashAlarmWarning.iterator();
		while(it.hasNext()) 
		{
			alarmWarningContactList.add((String)it.next());
		}
		
		return true;
	}
	
	/**
	 * Delivers only when sendMailOrNot is true as left by BuildTextEmailContent and returns that
	 * flag. Any exception is printed and reported as false.
	 */
	public boolean SendTextMail() {
		try {
			Session session = BuildSession();		
			session.setDebug(true);
			MimeMessage message = null;
				
			message = BuildTextEmailContent(session);
			if(sendMailOrNot){
				Transport transport = session.getTransport();
				transport.connect(); 
				try {
					transport.sendMessage(message, message.getAllRecipients());
				} finally {
					// Closing in finally releases the connection even when sendMessage throws.
					transport.close();
				}
			}

			return sendMailOrNot;
		}
		catch(Exception mex) { 
			mex.printStackTrace();
			return false;
		}	
		
	}
}
