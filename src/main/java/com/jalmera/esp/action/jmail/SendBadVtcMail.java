/*
 * Builds and sends bad-VTC alarm notifications for one battery string: first an HTML email, then a
 * plain text message to SMS addresses. BuildMail or BuildTextMail takes an alarm ID and looks up
 * the string, its string system, site, region node chain and system, and gathers each level's
 * notification contacts into fields inherited from MailBase. AppendMail or AppendTextMail then
 * fills the body from templates. SendMail or SendTextMail composes the message and hands it to the
 * transport. Names, contact lists and the sendMailOrNot flag are shared instance state, so each
 * build must run before its matching append and send.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;
import com.jalmera.esp.model.system.SystemBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TimeZone;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SendBadVtcMail extends MailBase
{
	/**
	 * Constructor
	 */
	public SendBadVtcMail(boolean reminder)
	{
		// Stored before the template lookup; AppendMail later reads it to decide whether the
		// header template takes the reminder alarm's time.
		this.reminder = reminder;
        GetEmailTemplate("VTC", reminder);
	}
	
	/**
	 * Append the VTC report.
	 * 
	 * @param agent the SNMP agent
	 * @throws Exception 
	 */
	public void AppendMail(SNMP4JAGENT agent) throws Exception
	{									
		// Reminder mode relies on reminderAlarm having been set by BuildMail; the header's
		// placeholder gets that alarm's time, while a normal alert uses the template as it stands.
		if(reminder) {
			header = String.format(headerTetmplate, reminderAlarm.getAlarmTime());
		} else {
			header = headerTetmplate;
		}
		//build the recommendation
		recommendation = recommendationTetmplate;		
		
		SimpleDateFormat df = new SimpleDateFormat();
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		// The body template gets the battery plant (string system) name and the string name,
		// followed by the recommendation text; the SNMP trap text also leads with the site name.
		// All of these values come from the preceding BuildMail call.
		alarmEmailContent = String.format(bodyTemplate, batteryPlantName, stringName) + recommendation;
		agent.setTrapContent(String.format(trapTemplate, siteName, batteryPlantName, stringName));
		
		// Reset to zero by each build, so this counts appends since the last build.
		alarmCount++;		
	}

	public void AppendTextMail() throws Exception
	{									
		// Uses a separate text template filled with the site, battery plant and string names, and
		// replaces any earlier content rather than adding to it.
		alarmEmailContent = String.format(textTemplate, siteName, batteryPlantName, stringName);
		alarmCount++;		
	}
	
	/**
	 * Gathering all the required information for the email sending including the contact list. 
	 * 
	 * @param alarmID the alarm id
	 * @throws Exception 
	 */
	public void BuildMail(String alarmID) throws Exception 
	{								
		// Per-alarm state is reset first because one instance is reused for several alarms in a
		// row; without this, contact lists and counts would carry over between alarms.
		alarmEmailContent = "";
		alarmWarningEmailContent = alarmEmailContent;
		alarmCount = 0;
		warningCount = 0;
		contactList.clear();
		
		ArrayList upperContactList = null;
				
		LocationBean location = new LocationBean();
		
		StringBean string = new StringBean();
		AlarmBean alarm = new AlarmBean();
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		
		// The alarm's object ID is used below as the string ID, so the alarm is expected to refer
		// to a string.
		alarm.DetailAlarmInfo(alarmID, df, language);
		// Kept so AppendMail can read the alarm time and SendMail can update the reminder due date
		// afterwards.
		reminderAlarm = alarm;
		objectLevel = 4;
		stringId = alarm.getObjectID();
		// Passed to the link builder when BuildEmailContent composes the HTML body.
		myObjectId = alarm.getObjectID();
		
		string.DetailStringInfo(stringId);
		batteryName = "";
		stringName = string.getStringName();
		
		StringSystemBean stringSystem = new StringSystemBean();	
		// Climbs the hierarchy: string system, site, region node and its ancestors, then system.
		// Each level's notification contacts are appended to contactList in that order, so the
		// same person can appear several times until the email set below removes repeats.
		stringSystem.DetailStringSystemInfo(string.getStringSystemID());
		stringSystemId = stringSystem.getStringSystemID();
		batteryPlantName = stringSystem.getStringSystemName();		
		stringSystem.BuildContactList();
		contactList.addAll(stringSystem.getNotificationContactList());
		
		SiteBean site = new SiteBean();
		site.DetailSiteInfo(stringSystem.getSiteID(), language);
		site.BuildContactList();
		upperContactList = site.getNotificationContactList();
		contactList.addAll(upperContactList);	
		siteName = site.getSiteName();
		
		NodeBean node = new NodeBean();
		// The node chain is followed only when the site has a non-empty region ID. One NodeBean is
		// reused, and the loop climbs by parent ID until it reaches a node whose parent is null or
		// empty.
		if ((site.getRegionID() != null)&&(!site.getRegionID().equals("")))
		{
			node.DetailNodeinfo(site.getRegionID());
			node.BuildContactList();
			upperContactList = node.getNotificationContactList();
			contactList.addAll(upperContactList);
			while((node.getParentID() != null)&&(!node.getParentID().equals("")))
			{
				node.DetailNodeinfo(node.getParentID());
				node.BuildContactList();
				upperContactList = node.getNotificationContactList();
				contactList.addAll(upperContactList);
			}
		}		
		
		// System-level contacts are added last for every alarm, whether or not a region exists.
		SystemBean system = new SystemBean();
		system.BuildContactList();
		upperContactList = system.getNotificationContactList();
		contactList.addAll(upperContactList);

		Iterator it = contactList.iterator();
		
		HashSet hashAlarmWarning = new HashSet();
		HashSet hashAlarm = new HashSet();
		
		alarmContactList.clear();
		alarmWarningContactList.clear();
		
		Contact tempContact = null;
		String mailTemp = "";
		
		while(it.hasNext())
		{							
			tempContact = (Contact)it.next();
			// message type 2 contacts get no regular email
			if(tempContact.getMsgType() == 2)
			{			
				continue;
			}
			mailTemp = tempContact.getEmail();
			// Keeps only contacts with a non-empty email and isAlarmOnly false; the HashSet drops
			// repeated addresses. For example, emails a, b, a and "" yield a set of two.
			if ((mailTemp != null)&&(!mailTemp.equalsIgnoreCase(""))&&(tempContact.isAlarmOnly() == false))
			{            
				hashAlarmWarning.add(mailTemp);
			}			
		}		
	
		// Copies the deduplicated addresses into the recipient list, in set iteration order.
		// alarmContactList stays empty here, so BuildEmailContent sends only to this list.
		alarmWarningContactList.clear();
		it = hashAlarmWarning.iterator();
		
		while(it.hasNext())
		{
			alarmWarningContactList.add(it.next());
		}		
	}

	/**
	 * Gathering all the required information for the email sending including the contact list. 
	 * 
	 * @param alarmID the alarm id
	 * @throws Exception 
	 */
	public void BuildTextMail(String alarmID) throws Exception 
	{								
		// Repeats BuildMail's hierarchy walk but leaves reminderAlarm and myObjectId untouched,
		// and collects SMS email addresses instead of regular ones.
		alarmEmailContent = "";
		alarmWarningEmailContent = alarmEmailContent;
		alarmCount = 0;
		warningCount = 0;
		contactList.clear();
		
		ArrayList upperContactList = null;
				
		LocationBean location = new LocationBean();
		
		StringBean string = new StringBean();
		AlarmBean alarm = new AlarmBean();
		
		SimpleDateFormat df = new SimpleDateFormat();
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		alarm.DetailAlarmInfo(alarmID, df, language);
		objectLevel = 4;
		stringId = alarm.getObjectID();
		
		string.DetailStringInfo(stringId);
		batteryName = "";
		stringName = string.getStringName();
		
		StringSystemBean stringSystem = new StringSystemBean();	
		stringSystem.DetailStringSystemInfo(string.getStringSystemID());
		stringSystemId = stringSystem.getStringSystemID();
		batteryPlantName = stringSystem.getStringSystemName();		
		stringSystem.BuildContactList();
		contactList.addAll(stringSystem.getNotificationContactList());
		
		SiteBean site = new SiteBean();
		site.DetailSiteInfo(stringSystem.getSiteID(), language);
		site.BuildContactList();
		upperContactList = site.getNotificationContactList();
		contactList.addAll(upperContactList);	
		siteName = site.getSiteName();
		
		NodeBean node = new NodeBean();
		if ((site.getRegionID() != null)&&(!site.getRegionID().equals("")))
		{
			node.DetailNodeinfo(site.getRegionID());
			node.BuildContactList();
			upperContactList = node.getNotificationContactList();
			contactList.addAll(upperContactList);
			while((node.getParentID() != null)&&(!node.getParentID().equals("")))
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
		
		Iterator it = contactList.iterator();
		
		HashSet hashAlarmWarning = new HashSet();
		HashSet hashAlarm = new HashSet();
		
		alarmContactList.clear();
		alarmWarningContactList.clear();
		
		Contact tempContact = null;
		String mailTemp = "";
		
		while(it.hasNext())
		{							
			tempContact = (Contact)it.next();
			// only contacts with message type above 1 get text mails
			if(tempContact.getMsgType() <= 1)
			{				
				continue;
			}
			// SMS addresses go through hashAlarm, so only alarmContactList is filled;
			// alarmWarningContactList ends empty because hashAlarmWarning stays empty.
			mailTemp = tempContact.getSmsEmail();
			if ((mailTemp != null)&&(!mailTemp.equalsIgnoreCase(""))&&(tempContact.isAlarmOnly() == false))
			{            
				hashAlarm.add(mailTemp);
			}			
		}		
	
		alarmContactList.clear();
		it = hashAlarm.iterator();
		
		while(it.hasNext())
		{
			alarmContactList.add(it.next());
		}
		
		alarmWarningContactList.clear();
		it = hashAlarmWarning.iterator();
		
		while(it.hasNext())
		{
			alarmWarningContactList.add(it.next());
		}		
	}
	
	/**
	 * Compose the mail
	 * 
	 * @param session the jmail session
	 * @return the mimeMessage
	 */
	private MimeMessage BuildEmailContent(Session session)
	{
		try 
		{
			// Starts false so that a failure before recipients are set leaves the message unsent.
			sendMailOrNot = false;
			ArrayList finalAlarmEmailList = new ArrayList();
			Iterator i = null;
			int j = 0;
			
			finalAlarmEmailList.clear();
			// Both recipient lists are merged; after a build only one of them is filled, so this
			// step adds no duplicates.
			finalAlarmEmailList.addAll(alarmContactList);
			finalAlarmEmailList.addAll(alarmWarningContactList);
			
			// With no recipients, one placeholder address is still set so the message can be
			// built, but sendMailOrNot stays false and the sender skips the transport.
			if(finalAlarmEmailList.size() > 0)
			{
				i = finalAlarmEmailList.iterator();
				
				toAddresses = new Address[finalAlarmEmailList.size()];
				
				while(i.hasNext())
				{
					toAddresses[j] = new InternetAddress((String)i.next());
					j++;
				}
				
				sendMailOrNot = true;
			}
			else
			{
				toAddresses = new Address[1];				
				toAddresses[0] = new InternetAddress("no@address.com");
				
				sendMailOrNot = false;
			}
			
			MimeMessage message = new MimeMessage(session);
			
			message.setFrom(new InternetAddress(fromAddress));
			message.addRecipients(Message.RecipientType.TO, toAddresses);
			message.setReplyTo(replyAddress);						
			
			message.setSubject(String.format(subjectTemplate, siteName), "UTF-8");
			message.setSentDate(new Date());
			
			// The HTML body is salutation, header, alarm content, a link built from linkExpiration
			// and myObjectId, then footer. emailText keeps the same text without the salutation
			// and link.
			message.setText(salutation + header + alarmEmailContent + BuildCelltraqUrl(linkExpiration, myObjectId) + footer, "utf-8", "html");
			
			emailText = header + alarmEmailContent + footer;
						
			message.saveChanges();
			
			return message;
		} 
		catch (MessagingException mex)
		{
			// The next exception in the chain is printed as well, and null is returned, which
			// SendMail treats as not sent.
			mex.printStackTrace();
			
			Exception ex = null;
			if ((ex = mex.getNextException()) != null)
			{
				ex.printStackTrace();
			}
			
			return null;
		}
	} 
	
	/**
	 * Compose the text mail
	 * 
	 * @param session the jmail session
	 * @return the mimeMessage
	 */
	private MimeMessage BuildTextEmailContent(Session session)
	{
		try 
		{
			sendMailOrNot = false;
			ArrayList finalAlarmEmailList = new ArrayList();
			Iterator i = null;
			int j = 0;
			
			finalAlarmEmailList.clear();
			finalAlarmEmailList.addAll(alarmContactList);
			finalAlarmEmailList.addAll(alarmWarningContactList);
			
			if(finalAlarmEmailList.size() > 0)
			{
				i = finalAlarmEmailList.iterator();
				
				toAddresses = new Address[finalAlarmEmailList.size()];
				
				while(i.hasNext())
				{
					toAddresses[j] = new InternetAddress((String)i.next());
					j++;
				}
				
				sendMailOrNot = true;
			}
			else
			{
				toAddresses = new Address[1];				
				toAddresses[0] = new InternetAddress("no@address.com");
				
				sendMailOrNot = false;
			}
			
			MimeMessage message = new MimeMessage(session);
			
			message.setFrom(new InternetAddress(fromAddress));
			message.addRecipients(Message.RecipientType.TO, toAddresses);
			message.setReplyTo(replyAddress);						
			
			message.setSubject(String.format(subjectTemplate, siteName), "UTF-8");
			message.setSentDate(new Date());
			
			// Plain text body only, with no salutation, header, link or footer.
			message.setText(alarmEmailContent);
			
			emailText = alarmEmailContent;
						
			message.saveChanges();
			
			return message;
		} 
		catch (MessagingException mex)
		{
			mex.printStackTrace();
			
			Exception ex = null;
			if ((ex = mex.getNextException()) != null)
			{
				ex.printStackTrace();
			}
			
			return null;
		}
	}
	
	/**
	 * Send the mail
	 * @return whether the mail was to be sent
	 */
	public boolean SendMail()
	{
		// Set only after the transport finishes, so a later exception still reports a completed
		// send as true.
		boolean sendMailAlready = false;
		try
		{
			Session session = BuildSession();	
		
			session.setDebug(true);
			
			MimeMessage message = null;
			message = BuildEmailContent(session);
			if (message == null)
			{
				return false;
			}
			
			// The transport is opened only when real recipients exist; the finally block closes
			// the connection even if sendMessage throws.
			if (sendMailOrNot)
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
				sendMailAlready = true;
			}
			
			// Runs whether or not any mail went out, as long as the message was built and the
			// alarm has an ID.
			if(reminderAlarm != null && reminderAlarm.getAlarmID() != null && !reminderAlarm.getAlarmID().equals("")) {
				MailUtility.updateAlarmReminderDueDate(reminderAlarm.getAlarmID(), false);
			}
			
			// Reports whether there were recipients; when true, sending has already completed
			// without an exception.
			return sendMailOrNot;						
		} 
		catch (MessagingException mex)
		{
			mex.printStackTrace();
			
			Exception ex = null;
			if ((ex = mex.getNextException()) != null)
			{
				ex.printStackTrace();
			}
			
			return sendMailAlready;
		}		
	}

	/**
	 * Send the text mail
	 * 
	 * @return sent status
	 */
	public boolean SendTextMail()
	{
		try
		{
			Session session = BuildSession();	
		
			session.setDebug(true);
			
			MimeMessage message = null;
			message = BuildTextEmailContent(session);
			
			// No null check is made here. If building failed, the send path throws and the catch
			// below returns false. No reminder due date is updated for text mail.
			if (sendMailOrNot)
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
			
			return sendMailOrNot;						
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}		
	}

}
