/*
 * Builds alarm email and text messages for one location object and adds matching SNMP trap lines.
 * The object ID is read as a location; BuildMail or BuildTextMail resolves it upward through
 * string, string system and site to fill the name fields, resets buffers and counters, and
 * collects recipients from the string system, the site, each ancestor node and the system level.
 * AppendMail or AppendTextMail is then called once per alarm and formats those names into subject,
 * body and trap text. SendTextMail builds and sends the text message and reports the outcome as a
 * boolean.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.location.LocationBean;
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

public class SendExternalAlarmOnSensorMail  extends SendExternalAlarmMail
{
	public SendExternalAlarmOnSensorMail(String objectId, boolean reminder) throws Exception
	{
		super(objectId);
		
		// The reminder flag is set before GetEmailTemplate, which receives the same flag, so the
		// loaded templates match the mode AppendMail uses.
		this.reminder = reminder;
		
		GetEmailTemplate("HARDWARE_ALARM_SENSOR",reminder);
	}
	
	@Override
	public void AppendMail(AlarmBean alarm, SNMP4JAGENT agent) throws Exception 
	{
		// Every alarm is recorded in reminderAlarms regardless of reminder mode.
		reminderAlarms.add(alarm);
		// In reminder mode header is the template formatted with this alarm's time; later calls
		// overwrite it, so the last appended alarm's time is kept.
		if(reminder)
			header = String.format(headerTetmplate, alarm.getAlarmTime());	
		else 
			header = headerTetmplate;
		recommendation = recommendationTetmplate;
		SimpleDateFormat df = new SimpleDateFormat(); 
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		// siteName, batteryPlantName, stringName and batteryIndex come from a preceding BuildMail
		// call.
		subject = String.format(subjectTemplate, siteName);
		// Each alarm adds a "<br/>" break, one formatted block and the recommendation; the block
		// names plant, string and battery index but not the alarm type ID, and index 7 appears as
		// the text "7".
		alarmEmailContent += "<br/>"+String.format(bodyTemplate, batteryPlantName,
				stringName,
				Integer.toString(batteryIndex),
				alarm.getAlarmTypeName())+recommendation;
	
		// A trap line is added only when the check for 3100 passes, while alarmCount still rises
		// either way, so the count can exceed the number of trap lines.
		if (CommonService.checkAlertTypeSnmpTrapConfig(3100))
			agent.setTrapContent(agent.getTrapContent() + "   \n" + 
            	String.format(trapTemplate, 
        				siteName,
        				batteryPlantName,
        				stringName,
        				Integer.toString(batteryIndex),
        				alarm.getAlarmTypeName()));  
		alarmCount++;
	}
	@Override
	public void AppendTextMail(AlarmBean alarm) throws Exception 
	{
		subject = String.format(subjectTemplate,siteName);
		// The text form adds no line break and no recommendation, only one formatted line per
		// alarm.
		alarmEmailContent +=String.format(textTemplate,
				batteryPlantName,
				stringName,
				Integer.toString(batteryIndex),
				alarm.getAlarmTypeName());
		alarmCount++;
		
	}
	
	@Override
	public boolean BuildMail() throws Exception
	{	
		alarmEmailContent = "";
		alarmWarningEmailContent = "";
		alarmCount = 0;
		warningCount = 0;
		contactList.clear();
		ArrayList upperContactList = null;
		// myObjectId is treated as a location ID: the location supplies the battery name and
		// sequence number, its string ID leads to the string, the string's parent to the string
		// system and that parent to the site.
		locationId = myObjectId;
		LocationBean location = new LocationBean();
		location.DetailLocationInfoSimple(locationId);
		batteryName = location.getLocationName();
		batteryIndex = location.getSequenceNumber();	
		SystemObject string = new SystemObject();
		string.DetailSystemObject(location.getStringID());
		stringName = string.getObjectName();
		SystemObject stringSystem = new SystemObject();
		stringSystem.DetailSystemObject(string.getParentID());
		batteryPlantName = stringSystem.getObjectName();
		SystemObject site = new SystemObject();
		site.DetailSystemObject(stringSystem.getParentID());
		siteId = site.getObjectID();
		siteName = site.getObjectName();
		stringSystemId = stringSystem.getObjectID();
		// myObjectId is overwritten with the ID the location lookup returned.
		myObjectId = location.getObjectID();
		batteryPlantName = stringSystem.getObjectName();
		stringName = string.getObjectName();
		
		// The beans here are keyed through setStringSystemID and setSiteID, while BuildTextMail
		// keys the same beans through setObjectID.
		StringSystemBean stringSystemBean = new StringSystemBean();
		stringSystemBean.setStringSystemID(stringSystemId);
		stringSystemBean.BuildContactList();
		contactList.addAll(stringSystemBean.getNotificationContactList());
		
		SiteBean siteBean = new SiteBean();
		siteBean.setSiteID(siteId);
		siteBean.BuildContactList();
		upperContactList =  siteBean.getNotificationContactList();
		contactList.addAll(upperContactList);
		
		// An empty site parent ID adds no node contacts; otherwise one reused NodeBean climbs the
		// ancestors until a node's parent ID is empty, adding each node's contacts.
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
			
		// alarmContactList is cleared and left empty; recipients go only into
		// alarmWarningContactList.
		alarmContactList.clear();
		alarmWarningContactList.clear();
		
		Contact tempContact = null;
		String mailTemp = "";
		Iterator it = contactList.iterator();
		while(it.hasNext())
		{
			tempContact = (com.jalmera.esp.model.Contact)it.next();
			// Contacts with message type 2 are skipped, the others contribute their email address,
			// and null or empty addresses are dropped.
			if(tempContact.getMsgType() == 2)//only email message here
				continue;
			mailTemp = tempContact.getEmail();
			if(mailTemp!= null&& !mailTemp.equals(""))
				hashAlarmWarning.add(mailTemp);
		}
					
		alarmWarningContactList.clear();
		
		// The HashSet removes duplicate addresses gathered from different levels, so each address
		// is mailed once and recipient order is not fixed.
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
		// The text build resolves the location as a plain SystemObject and reaches the string
		// through the location's parent ID rather than a string ID.
		locationId = myObjectId;
		SystemObject location = new SystemObject();
		location.DetailSystemObject(locationId);
		SystemObject string = new SystemObject();
		string.DetailSystemObject(location.getParentID());
		SystemObject stringSystem = new SystemObject();
		stringSystem.DetailSystemObject(string.getParentID());
		SystemObject site = new SystemObject();
		site.DetailSystemObject(stringSystem.getParentID());
		SimpleDateFormat df = new SimpleDateFormat(); 
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		siteId = site.getObjectID();
		siteName = site.getObjectName();
		stringSystemId = stringSystem.getObjectID();
		myObjectId = location.getObjectID();
		batteryPlantName = stringSystem.getObjectName();
		// batteryIndex and batteryName are not set in this method, so AppendTextMail uses whatever
		// batteryIndex already holds.
		stringName = string.getObjectName();
		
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
			// Here message type 1 is skipped and the SMS email address is read instead of the
			// email address.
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
			session.setDebug(true);
			MimeMessage message=null;
			message =BuildTextEmailContent(session);
			// sendMailOrNot is read only after BuildTextEmailContent has run; when it is false no
			// transport is opened and false is returned.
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
			// Any failure is printed and returned as false. A connected transport is closed before
			// this path is reached.
			e.printStackTrace();
			return false;
			
		}
		// A true result means the message reached the transport without an exception.
		return sendMailOrNot;
		
	}  
}
