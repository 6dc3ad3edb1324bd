/*
 * Builds and sends bad-sensor alarm notifications for one alarm at a time. BuildMail or
 * BuildTextMail loads the alarm, then its location, string, string system, site, node chain and
 * system, and gathers each level's notification contacts into de-duplicated recipient lists.
 * AppendMail or AppendTextMail then fills the body from templates, and SendMail or SendTextMail
 * builds the message and sends it over the session transport. The build call must come first,
 * because the append and send calls read the names, battery index and recipient lists it stores in
 * shared inherited fields. AppendMail also adds a line to the SNMP agent's trap content, and
 * SendMail updates the alarm's reminder due date.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.common.GlobalVars;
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

public class SendBadSensorMail extends MailBase 
{
	private String gString = GlobalVars.GetProperty("pageinf.conductance",language);
	private String vString = GlobalVars.GetProperty("pageinf.voltage",language);
	private String tString = GlobalVars.GetProperty("pageinf.temperature",language);
	
	public SendBadSensorMail(boolean reminder)
	{
		this.reminder = reminder;
		// reminder is stored before the templates load, and AppendMail later reads it to choose
		// how the header is formatted.
		GetEmailTemplate("SENSOR",reminder);
	}

	/**
	 * Uses the values stored by the last BuildMail, so BuildMail must run first. For a reminder,
	 * the header template receives the time of the alarm BuildMail loaded; otherwise the template
	 * is used as is.
	 */
	public void AppendMail(SNMP4JAGENT snmp) throws Exception 
	{
		if (reminder)
			header = String.format(headerTetmplate, reminderAlarm.getAlarmTime());
		else
			header = headerTetmplate;
		recommendation = recommendationTetmplate;
		subject = String.format(subjectTemplate, siteName);
		// The body is the body template filled with plant name, string name and battery index,
		// followed by the recommendation text.
		alarmEmailContent = new StringBuilder(String.format(bodyTemplate, batteryPlantName, stringName, Integer.toString(batteryIndex)))
										.append(recommendation).toString();
		// Appends to any trap content the agent already holds, so repeated calls accumulate lines
		// until the caller clears it.
		snmp.setTrapContent(new StringBuilder(String.valueOf(snmp.getTrapContent())).append("   \n")
				.append(String.format(trapTemplate, siteName, batteryPlantName, stringName, Integer.toString(batteryIndex))).toString());
		// Both counters are reset to 0 by BuildMail and BuildTextMail.
		alarmCount++;
	}

	public void AppendTextMail() throws Exception 
	{
		// batteryIndex here is whatever the last BuildMail stored, because BuildTextMail does not
		// set it.
		alarmEmailContent = String.format(textTemplate, siteName, batteryPlantName, stringName, Integer.toString(batteryIndex));
		alarmCount++;
	}

	/**
	 * Resets the content, counters and contact list, then loads the alarm with a date-only format.
	 * Contacts are appended level by level: string system, site, region node and each ancestor
	 * node, then the system. Returns true whenever no exception is thrown; a failing lookup
	 * surfaces as an exception from the bean calls.
	 */
	public boolean BuildMail(String alarmId) throws Exception 
	{
		alarmEmailContent = "";
		alarmWarningEmailContent = alarmEmailContent;
		alarmCount = 0;
		warningCount=0;
		contactList.clear();
		ArrayList tempList = null;		
		
		LocationBean location = new LocationBean();
		StringBean string = new StringBean();
		AlarmBean alarm = new AlarmBean();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		alarm.DetailAlarmInfo(alarmId, df, language);
		// Kept so AppendMail can read the alarm time and SendMail can update this alarm's reminder
		// due date.
		reminderAlarm = alarm;
		//ObjectLevel 5 sampleTime,locationID
		objectLevel = 5;
		// The alarm's object id is used as the location id; myObjectId is later passed to
		// BuildCelltraqUrl for the message link.
		locationId = alarm.getObjectID();
		myObjectId = alarm.getObjectID();
		//get battery info 
		location.DetailLocationInfo(locationId);
		batteryIndex = location.getSequenceNumber();
		//get string info and building contacts.
		stringId = location.getStringID();
		string.DetailStringInfo(stringId);
		batteryName = location.getLocationName();
		stringId = string.getStringID();
		stringName = string.getStringName();
		
		StringSystemBean sa = new StringSystemBean();
		sa.DetailStringSystemInfo(string.getStringSystemID());
		stringSystemId = sa.getStringSystemID();
		batteryPlantName = sa.getStringSystemName();
		sa.BuildContactList();
		contactList.addAll(sa.getNotificationContactList());
		//get site info and builing contacts.
		SiteBean site = new SiteBean();
		site.DetailSiteInfo(sa.getSiteID(),language);
		site.BuildContactList();
		tempList = site.getNotificationContactList();
		contactList.addAll(tempList);
		siteName = site.getSiteName();
		//get account/node info and building contacts.
		NodeBean node = new NodeBean();
		// The node walk runs only when the site has a non-empty region id.
		if(site.getRegionID()!=null && !site.getRegionID().equals(""))
		{
			node.DetailNodeinfo(site.getRegionID());
			node.BuildContactList();
			tempList = node.getNotificationContactList();
			contactList.addAll(tempList);
			// Follows parent ids until one is null or empty, adding that node's contacts at each
			// level.
			while(node.getParentID()!=null && !node.getParentID().equals(""))
			{
				node.DetailNodeinfo(node.getParentID());
				node.BuildContactList();
				tempList = node.getNotificationContactList();
				contactList.addAll(tempList);
			}
		}
		//get system info and building contacts.
		SystemBean system = new SystemBean();
		system.BuildContactList();
		tempList = system.getNotificationContactList();
		contactList.addAll(tempList);
		Iterator i=contactList.iterator();Contact tempContact=null;
		HashSet hashAW= new HashSet();
		HashSet hashW = new HashSet();
		alarmContactList.clear();
		alarmWarningContactList.clear();
		String mailTemp = "";
		while(i.hasNext()){
			tempContact=(Contact) i.next();
			// Contacts with message type 2 are left out of email; BuildTextMail instead selects
			// types above 1.
			if (tempContact.getMsgType()==2){
				continue;
			}
			mailTemp=tempContact.getEmail().trim();
			// Only contacts with a non-empty email that are not alarm-only are added. The set
			// drops duplicates, so an address listed at both site and node level is mailed once.
			if (mailTemp!=null&&!mailTemp.equalsIgnoreCase("")){
				if(!tempContact.isAlarmOnly()){
					hashAW.add(mailTemp);
				}
			}
		}
		// HashSet iteration order is unspecified, so recipient order can differ between runs.
		alarmWarningContactList.clear();
		i=hashAW.iterator();
		while (i.hasNext()){
			alarmWarningContactList.add((String)i.next());
		}
		return true;
	}

	/**
	 * Follows the same walk as BuildMail, but loads the alarm with the default pattern in GMT and
	 * collects each contact's SMS email. It does not set batteryIndex, myObjectId or
	 * reminderAlarm, so those keep their values from the last BuildMail.
	 */
	public boolean BuildTextMail(String alarmId) throws Exception 
	{
		alarmEmailContent = "";
		alarmWarningEmailContent = alarmEmailContent;
		alarmCount = 0;
		warningCount = 0;
		contactList.clear();
		ArrayList tempList = null;
		
		LocationBean location = new LocationBean();
		StringBean string = new StringBean();
		AlarmBean alarm = new AlarmBean();
		SimpleDateFormat df = new SimpleDateFormat();
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		alarm.DetailAlarmInfo(alarmId, df, language);
		//ObjectLevel 5 sampleTime,locationID
		objectLevel = 5;
		locationId = alarm.getObjectID();
		//get battery info 
		location.DetailLocationInfo(locationId);
		//get string info and building contacts.
		stringId = location.getStringID();
		string.DetailStringInfo(stringId);
		batteryName = location.getLocationName();
		stringId = string.getStringID();
		stringName = string.getStringName();
		StringSystemBean sa = new StringSystemBean();
		sa.DetailStringSystemInfo(string.getStringSystemID());
		stringSystemId = sa.getStringSystemID();
		batteryPlantName = sa.getStringSystemName();
		sa.BuildContactList();
		contactList.addAll(sa.getNotificationContactList());
		//get site info and builing contacts.
		SiteBean site = new SiteBean();
		site.DetailSiteInfo(sa.getSiteID(),language);
		site.BuildContactList();
		tempList = site.getNotificationContactList();
		contactList.addAll(tempList);
		siteName = site.getSiteName();
		//get account/node info and building contacts.
		NodeBean node = new NodeBean();
		if(site.getRegionID()!=null && !site.getRegionID().equals(""))
		{
			node.DetailNodeinfo(site.getRegionID());
			node.BuildContactList();
			tempList = node.getNotificationContactList();
			contactList.addAll(tempList);
			while(node.getParentID()!=null && !node.getParentID().equals(""))
			{
				node.DetailNodeinfo(node.getParentID());
				node.BuildContactList();
				tempList = node.getNotificationContactList();
				contactList.addAll(tempList);
			}
		}
		//get system info and building contacts.
		SystemBean system = new SystemBean();
		system.BuildContactList();
		tempList = system.getNotificationContactList();
		contactList.addAll(tempList);
		Iterator i=contactList.iterator();Contact tempContact=null;
		HashSet hashAW= new HashSet();
		HashSet hashAlarm = new HashSet();
		alarmContactList.clear();
		alarmWarningContactList.clear();
		String mailTemp = "";
		while(i.hasNext()){
			tempContact=(Contact) i.next();
			// Skips message types 0 and 1; only types 2 and above have their SMS email collected.
			if (tempContact.getMsgType()<=1){
				continue;
			}
			mailTemp=tempContact.getSmsEmail();
			if (mailTemp!=null&&!mailTemp.equalsIgnoreCase("")&&!tempContact.isAlarmOnly()){
					hashAW.add(mailTemp);
			}
		}
		alarmContactList.clear();
		// hashAlarm receives no entries above, so alarmContactList ends up empty and only the
		// alarm-and-warning list is filled.
		i=hashAlarm.iterator();
		while (i.hasNext()){
			alarmContactList.add((String)i.next());
		}
		alarmWarningContactList.clear();
		i=hashAW.iterator();
		while (i.hasNext()){
			alarmWarningContactList.add((String)i.next());
		}
		return true;
	}

	/**
	 * Merges both recipient lists into one TO list and builds the HTML message. sendMailOrNot
	 * becomes true only when at least one address exists. With none, a single fixed address fills
	 * the TO header so the message can still be built, and SendMail then skips the transport.
	 * Returns null after printing any MessagingException and its chained exception, including one
	 * raised for an address that cannot be parsed.
	 */
	private MimeMessage BuildEmailContent(Session session) 
	{
		try
		{
			sendMailOrNot = false;
			ArrayList finalAlarmEmailList = new ArrayList();
			finalAlarmEmailList.clear();
			finalAlarmEmailList.addAll(alarmContactList);
			finalAlarmEmailList.addAll(alarmWarningContactList);
			if (finalAlarmEmailList.size() > 0)
			{
				Iterator i = finalAlarmEmailList.iterator();
				int j=0;
				toAddresses = new Address[finalAlarmEmailList.size()];
				while (i.hasNext())
				{
					toAddresses[j++] = new InternetAddress((String) i.next());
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
			// The subject is formatted again from the same template and site name rather than read
			// from the field AppendMail sets.
			message.setSubject(String.format(subjectTemplate, siteName), "UTF-8");
			message.setSentDate(new java.util.Date());
			// The body that is sent adds the salutation and a link built from linkExpiration and
			// myObjectId; emailText, stored next, leaves out both.
			message.setText(new StringBuilder(String.valueOf(this.salutation))
			                                .append(this.header)
			                                .append(this.alarmEmailContent)
			                                .append(BuildCelltraqUrl(linkExpiration, myObjectId))
			                                .append(this.footer)
			                                .toString(),"utf-8","html");
			emailText = new StringBuilder(String.valueOf(this.header))
            				.append(this.alarmEmailContent)
            				.append(this.footer)
            				.toString();
			// saveChanges updates the message headers so they match the content before sending.
			message.saveChanges(); 
			return message;
		}
		catch (MessagingException mex)
		{
			mex.printStackTrace();
			Exception ex  = null;
			if ((ex=mex.getNextException()) != null)
			{
				ex.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Handles recipients the same way as BuildEmailContent, but the body is only the plain text
	 * from AppendTextMail, with no salutation, header, link or footer.
	 */
	private MimeMessage BuildTextEmailContent(Session session) 
	{
		try
		{
			sendMailOrNot = false;
			ArrayList finalAlarmEmailList = new ArrayList();
			finalAlarmEmailList.clear();
			finalAlarmEmailList.addAll(alarmContactList);
			finalAlarmEmailList.addAll(alarmWarningContactList);
			if (finalAlarmEmailList.size() > 0)
			{
				Iterator i = finalAlarmEmailList.iterator();
				int j=0;
				toAddresses = new Address[finalAlarmEmailList.size()];
				while (i.hasNext())
				{
					toAddresses[j++] = new InternetAddress((String) i.next());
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
			message.setSentDate(new java.util.Date());
			message.setText(alarmEmailContent);
			emailText = alarmEmailContent;
			message.saveChanges();
			return message;
		}
		catch (MessagingException mex)
		{
			mex.printStackTrace();
			Exception ex  = null;
			if ((ex=mex.getNextException()) != null)
			{
				ex.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Returns false without sending when the message could not be built. Otherwise it returns
	 * whether real recipients existed. If the transport throws, it returns sendMailAlready, which
	 * becomes true only after connect, send and close all succeed.
	 */
	public boolean SendMail() 
	{
		boolean sendMailAlready = false;
		try
		{
			Session session = BuildSession();
			// JavaMail debug mode prints the protocol exchange to standard output.
			session.setDebug(true);
			
			MimeMessage message = null;
			message = BuildEmailContent(session);
			if (message == null)
			{
				return false;
			}
			if (this.sendMailOrNot)
			{
			    Transport transport = session.getTransport();
			    try
			    {
			    	transport.connect();
			    	transport.sendMessage(message, message.getAllRecipients());
			    }
			    finally
			    {
			   		// Closing in finally releases the connection even when connect or send fails;
			   		// the exception still reaches the catch below.
			   		transport.close();
			    }
			   	sendMailAlready = true;
			}
			// The reminder due date is updated whenever the message was built and an alarm id is
			// present, even if there were no recipients.
			if (this.reminderAlarm != null && this.reminderAlarm.getAlarmID() != null && !this.reminderAlarm.getAlarmID().equals(""))
			{
				MailUtility.updateAlarmReminderDueDate(this.reminderAlarm.getAlarmID(), false);
			}	
			return this.sendMailOrNot;
		}
		catch (MessagingException mex)
		{
			mex.printStackTrace();
			Exception ex  = null;
			if ((ex=mex.getNextException()) != null)
			{
				ex.printStackTrace();
			}
			return sendMailAlready;
		}
	}

	/**
	 * Any exception from building or sending is caught and reported as false. No reminder due date
	 * is updated here.
	 */
	public boolean SendTextMail() 
	{
		try
		{
			Session session = BuildSession();
			session.setDebug(true);
			
			MimeMessage message = null;
			message = BuildTextEmailContent(session);
			if (this.sendMailOrNot)
			{
			    Transport transport = session.getTransport();
			    try
			    {
			    	transport.connect();
			    	transport.sendMessage(message, message.getAllRecipients());
			    }
			    finally
			    {
			   		transport.close();
			    }
			}	
			return this.sendMailOrNot;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

	}


}
