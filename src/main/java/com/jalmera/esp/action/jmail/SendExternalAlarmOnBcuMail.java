/*
 * Builds alarm email and text messages for one string-system object and adds matching SNMP trap
 * lines. BuildMail or BuildTextMail runs first: each resets the message buffers and counters,
 * looks up the object and its parent site to fill the name fields, and gathers recipients from the
 * object, the site, every ancestor node and the system level. AppendMail or AppendTextMail is then
 * called once per alarm and formats those names into subject, body and trap text, so it relies on
 * the fields a build call set. SendTextMail then builds and sends the text message.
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

public class SendExternalAlarmOnBcuMail  extends SendExternalAlarmMail
{
	public SendExternalAlarmOnBcuMail(String objectId, boolean reminder) throws Exception
	{
		super(objectId);
		
		// The reminder flag is stored before GetEmailTemplate runs, and the same flag is passed to
		// it, so the loaded templates match the mode AppendMail uses later.
		this.reminder = reminder;

		GetEmailTemplate("EXTERNAL_ALARM_ELS",reminder);
	}
	@Override
	public void AppendMail(AlarmBean alarm, SNMP4JAGENT agent) throws Exception 
	{
		// Every appended alarm is kept in reminderAlarms, whatever the reminder flag.
		reminderAlarms.add(alarm);
		// In reminder mode the header template is formatted with the alarm time; each call
		// overwrites header, so after two alarms it holds the second alarm's time.
		if(reminder)
			header = String.format(headerTetmplate, alarm.getAlarmTime());	
		else 
			header = headerTetmplate;
		recommendation = recommendationTetmplate;
		// siteName and batteryPlantName are filled by BuildMail, which must run before the first
		// append or these formats use whatever the fields held before.
		subject = String.format(subjectTemplate, siteName);
		// Each alarm adds one formatted block followed by the recommendation text, so the body
		// grows by one block per call and is emptied only by BuildMail or BuildTextMail.
		alarmEmailContent += String.format(bodyTemplate, 
				batteryPlantName,
				alarm.getAlarmTypeID(),
				alarm.getAlarmTypeName())
				+recommendation;	
		// Trap lines accumulate on the agent: with existing content "A", one call leaves "A",
		// three spaces, a newline and then the formatted line.
		agent.setTrapContent(agent.getTrapContent() + "   \n" + 
            	String.format(trapTemplate, 
        				siteName,
        				batteryPlantName,
        				alarm.getAlarmTypeID(),
        				alarm.getAlarmTypeName()));  
		alarmCount++;
	}
	@Override
	public void AppendTextMail(AlarmBean alarm) throws Exception 
	{
		subject = String.format(subjectTemplate,siteName);	
		// Unlike the email body, the text template takes the site name as its first argument, and
		// no recommendation is appended.
		alarmEmailContent +=String.format(textTemplate, siteName, 
				batteryPlantName,
				alarm.getAlarmTypeID(),
				alarm.getAlarmTypeName());
		alarmCount++;
		
	}
	
	@Override
	public boolean BuildMail() throws Exception
	{	
		// Clearing buffers, counters and the contact list first makes each build start empty, so
		// repeated builds on one instance do not resend earlier alarms or recipients.
		alarmEmailContent = "";
		alarmWarningEmailContent = alarmEmailContent;
		alarmCount = 0;
		warningCount = 0;
		contactList.clear();
	
		ArrayList upperContactList = null;
		
		SystemObject stringSystem = new SystemObject();
		// myObjectId is looked up as the string system, and its parent ID is then looked up as the
		// site.
		stringSystem.DetailSystemObject(myObjectId);
		batteryPlantName = stringSystem.getObjectName();
		SystemObject site = new SystemObject();
		site.DetailSystemObject(stringSystem.getParentID());
		siteId = site.getObjectID();
		siteName = site.getObjectName();
		SimpleDateFormat df = new SimpleDateFormat(); 
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		siteId = site.getObjectID();
		siteName = site.getObjectName();
		stringSystemId = stringSystem.getObjectID();
		myObjectId = stringSystem.getObjectID();
		batteryPlantName = stringSystem.getObjectName();
		
		// Contacts are gathered from the narrowest level outward: string system, site, each node
		// above the site, then the system level.
		StringSystemBean stringSystemBean = new StringSystemBean();
		stringSystemBean.setObjectID(stringSystemId);
		stringSystemBean.BuildContactList();
		contactList.addAll(stringSystemBean.getNotificationContactList());
		
		SiteBean siteBean = new SiteBean();


		siteBean.setObjectID(siteId);
		siteBean.BuildContactList();
		upperContactList = siteBean.getNotificationContactList();
		contactList.addAll(upperContactList);
		
		// An empty site parent ID means no node sits above the site. Otherwise one reused NodeBean
		// climbs until a node's parent ID is empty: with the site under N1 and N1 under N2 (parent
		// empty), contacts of N1 and N2 are added.
		if(!site.getParentID().equals(""))
		{
			NodeBean node =  new NodeBean();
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
		
		HashSet hashAlarmWarning = new HashSet();
		HashSet hashAlarm = new HashSet();
			
		// alarmContactList is cleared here and nothing in this method refills it; only
		// alarmWarningContactList receives recipients.
		alarmContactList.clear();
		alarmWarningContactList.clear();
		
		Contact tempContact = null;
		String mailTemp = "";
		Iterator it = contactList.iterator();
		while(it.hasNext())
		{
			tempContact = (com.jalmera.esp.model.Contact)it.next();
			// Contacts with message type 2 are skipped, the rest contribute their email address,
			// and null or empty addresses are dropped.
			if(tempContact.getMsgType() == 2)//only email message here
				continue;
			mailTemp = tempContact.getEmail();
			if(mailTemp!= null&& !mailTemp.equals(""))
				hashAlarmWarning.add(mailTemp);
		}
					
		alarmWarningContactList.clear();
		
		// Copying out of the HashSet removes duplicates, so two contacts on different levels
		// sharing one address yield one recipient, and recipient order is not fixed.
		it = hashAlarmWarning.iterator();
		while(it.hasNext())
			alarmWarningContactList.add(it.next());
		
		return true;
	}
	
	@Override
	public boolean BuildTextMail() throws Exception
	{
		alarmEmailContent = "";		
		alarmWarningEmailContent = "";
		alarmCount = 0;
		warningCount = 0;		
		contactList.clear();
		ArrayList upperContactList = null;
		SystemObject stringSystem = new SystemObject();
		stringSystem.DetailSystemObject(myObjectId);
		SystemObject site = new SystemObject();
		site.DetailSystemObject(stringSystem.getParentID());
		SimpleDateFormat df = new SimpleDateFormat(); 
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		siteId = site.getObjectID();
		siteName = site.getObjectName();
		stringSystemId = stringSystem.getObjectID();
		myObjectId = stringSystem.getObjectID();
		batteryPlantName = stringSystem.getObjectName();
		
		StringSystemBean stringSystemBean = new StringSystemBean();
		stringSystemBean.setObjectID(stringSystemId);
		stringSystemBean.BuildContactList();
		contactList.addAll(stringSystemBean.getNotificationContactList());
		
		SiteBean siteBean = new SiteBean();

		siteBean.setObjectID(siteId);
		siteBean.BuildContactList();
		upperContactList = siteBean.getNotificationContactList();
		contactList.addAll(upperContactList);
		
		if(!site.getParentID().equals(""))
		{
			NodeBean node =  new NodeBean();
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
		HashSet hashAlarmWarning = new HashSet();
		HashSet hashAlarm = new HashSet();
		alarmContactList.clear();
		alarmWarningContactList.clear();
		Contact tempContact = null;
		String mailTemp = "";
		Iterator it = contactList.iterator();
		while(it.hasNext())
		{
			tempContact = (com.jalmera.esp.model.Contact)it.next();
			// This mirrors BuildMail but skips message type 1 and reads the SMS email address
			// instead of the email address.
			if(tempContact.getMsgType() == 1)//only mobile phone message here
				continue;
			mailTemp = tempContact.getSmsEmail();
			if(mailTemp!= null&& !mailTemp.equals(""))
				hashAlarmWarning.add(mailTemp);
		}			
		alarmWarningContactList.clear();		
		it = hashAlarmWarning.iterator();
		while(it.hasNext())
			alarmWarningContactList.add(it.next());		
		return true;
	}
	
	@Override
	public boolean SendTextMail()
	{
		try
		{
			Session session=BuildSession();				
			// JavaMail debug output is switched on for this session, so every send attempt logs
			// its protocol exchange.
			session.setDebug(true);	
			MimeMessage message=null;
			message =BuildTextEmailContent(session);
			// sendMailOrNot is read only after BuildTextEmailContent has run; when it is false
			// nothing is sent and the method returns false.
			if(sendMailOrNot)
			{				
    			Transport transport = session.getTransport();
    			transport.connect();
    			try
    			{
    				transport.sendMessage(message, message.getAllRecipients());
    			}
    			finally
    			{
    				transport.close();
    			}
			}
		}
		catch(Exception e)
		{
			// Any failure while building or sending is printed and returned as false. The
			// transport, once connected, is closed before this path is reached.
			e.printStackTrace();
			return false;
			
		}
		// A true result means the message was handed to the transport without an exception.
		return sendMailOrNot;
		
	}  
}
