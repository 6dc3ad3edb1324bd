/*
 * Builds and sends alerts for a battery location whose initial reading has not been reported,
 * given the location id as the object id. BuildMail loads the location for its name and sequence
 * number, climbs from its string through the battery plant to the site, and collects deduplicated
 * e-mail addresses from every contact level up to the system. AppendMail then writes one block
 * into the mail and the SNMP trap using the stored names and battery index. BuildTextMail resolves
 * the location as a generic system object whose parent is the string, then fills the same fields
 * for the text variant. SendMail and SendTextMail build the message and deliver it only when the
 * recipient flag allows.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.alarm.AlarmBean;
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

public class SendInitialReadingAlertMail extends SendHardwareAlarmMail {

	/**
	 * Loads the "INITIAL_READING" templates with the reminder flag fixed to false.
	 */
	public SendInitialReadingAlertMail(String objectId) throws Exception {
		super(objectId);
		
		GetEmailTemplate("INITIAL_READING",false);
	}

	@Override
	public void AppendMail(AlarmBean alarm, SNMP4JAGENT agent) throws Exception{
		
		// AppendMail never reads its alarm argument, so it can be called with null. It relies only
		// on fields set by BuildMail.
		header = headerTetmplate;
		recommendation = recommendationTetmplate;
		SimpleDateFormat df = new SimpleDateFormat();
		
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		subject = String.format(subjectTemplate, siteName);
		// Each block is prefixed with an HTML line break and followed by the recommendation. The
		// battery index is passed to the template as a string, e.g. sequence number 7 becomes "7".
		alarmEmailContent = alarmEmailContent + "<br/>"
						+ String.format(bodyTemplate, batteryPlantName, stringName, Integer.toString(this.batteryIndex)) + recommendation;
		
		// The trap entry carries the same site, plant, string and index values, appended to the
		// agent's existing trap text.
		agent.setTrapContent(agent.getTrapContent() + "   \n" +String.format(trapTemplate, siteName, batteryPlantName, stringName, Integer.toString(this.batteryIndex)));
		alarmCount ++; 
	}

	//Append Mail for SMS
	public void AppendTextMail(AlarmBean alarm) throws Exception{
		
		subject = String.format(subjectTemplate, siteName);
		// The text variant also reads the alarm's type id and name, so unlike AppendMail it needs
		// a non-null alarm.
		alarmEmailContent = alarmEmailContent 
							+ String.format(textTemplate, batteryPlantName, stringName, Integer.toString(this.batteryIndex), alarm.getAlarmTypeID(), alarm.getAlarmTypeName());

		alarmCount ++;
	}
	
	@Override
	public boolean BuildMail() throws Exception {
		alarmEmailContent = "";
		alarmWarningEmailContent = "";
		alarmCount=0;
		warningCount = 0;
		contactList.clear();
		
		//using for SiteBean etc 		
		ArrayList upperContactList = null;
		
		//###############################################################################################
		//####									Get Location Info										####
		//###############################################################################################

		locationId = myObjectId;
		
		// load location information
		LocationBean location = new LocationBean();
		// The simple location detail provides the battery name, its sequence number and the id of
		// the string it belongs to.
		location.DetailLocationInfoSimple(locationId);
		batteryName = location.getLocationName();
		batteryIndex = location.getSequenceNumber();
		
		//get string part
		SystemObject stringObject = new SystemObject();
		// The string is reached directly from the location's string id, not through a parent id.
		stringObject.DetailSystemObject(location.getStringID());
		stringName=stringObject.getObjectName();
		
		//get batteryplant part
		SystemObject stringSystem = new SystemObject();
		stringSystem.DetailSystemObject(stringObject.getParentID());
		batteryPlantName=stringSystem.getObjectName();
		//get site part
		SystemObject site = new SystemObject();
		site.DetailSystemObject(stringSystem.getParentID());
		
		siteId = site.getObjectID();
		siteName = site.getObjectName();
		stringSystemId = stringSystem.getObjectID();
		// myObjectId is overwritten with the loaded location's id, which BuildTextMail later reads
		// again as the location id.
		myObjectId = location.getObjectID();
		batteryPlantName = stringSystem.getObjectName();
		stringName = stringObject.getObjectName();
		
		//######################################String System Bean###########################################################
		//build string level contact list
		StringSystemBean stringSystemBean = new StringSystemBean();
		// Contacts are collected lowest level first: string system, then site, then nodes, then
		// system.
		stringSystemBean.setStringSystemID(stringSystemId);
		stringSystemBean.BuildContactList();
		contactList.addAll(stringSystemBean.getNotificationContactList());
		//######################################Site Bean###########################################################
		//build site level contact list
		SiteBean siteBean = new SiteBean();
		siteBean.setSiteID(siteId);
		siteBean.BuildContactList();
		upperContactList = siteBean.getNotificationContactList();
		contactList.addAll(upperContactList);

		//get parent info
		if(!site.getParentID().equals(""))
		{
			//######################################Node Bean###########################################################
			NodeBean node = new NodeBean();
			// The single NodeBean is reloaded with each ancestor in turn, adding that level's
			// contacts, until a node's parent id is empty.
			node.DetailNodeinfo(site.getParentID());
			//build node level contact list
			node.BuildContactList();
			upperContactList = node.getNotificationContactList();
			contactList.addAll(upperContactList);
			while(!node.getParentID().equals(""))
			{
				//######################################Upper Node###########################################################
				node.DetailNodeinfo(node.getParentID());
				//build upper node level contact list
				node.BuildContactList();
				upperContactList = node.getNotificationContactList();
				contactList.addAll(upperContactList);
			}
		}

		//###########################################System bean######################################################
		SystemBean system = new SystemBean();
		//build system level contact list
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
			// Contacts of message type 2 are skipped. The others contribute their e-mail address
			// when it is non-null and non-empty.
			tempContact = (Contact)it.next();
			
			// skip SMS-only contacts
			if(tempContact.getMsgType() == 2)
			{
				continue;
			}
			else
			{
				mailTemp = tempContact.getEmail(); 
				// The set keeps one copy of each address; the list copied from it follows the
				// set's iteration order.
				if(mailTemp != null && !mailTemp.equals(""))
					hashAlarmWarning.add(mailTemp); 
			}
		}
		
		//transfer hashSet to arrayList 
		alarmWarningContactList.clear();
		it = hashAlarmWarning.iterator();
		while(it.hasNext()) 
		{
			alarmWarningContactList.add((String)it.next());
		}
		
		// Always true; failures while loading the hierarchy or contacts propagate as exceptions.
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
		
		locationId = myObjectId;
		
		SystemObject location = new SystemObject();
		// Here the location is loaded as a generic system object, and its parent id gives the
		// string.
		location.DetailSystemObject(locationId);
		
		//get string part
		SystemObject stringObject = new SystemObject();
		stringObject.DetailSystemObject(location.getParentID());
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
		myObjectId = location.getObjectID();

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
			// Contacts of message type 1 are skipped. The others contribute their regular e-mail
			// address, deduplicated by the set.
			tempContact = (Contact)it.next();
			
			// skip e-mail-only contacts
			if(tempContact.getMsgType() == 1)
			{
				continue;
			}
			else
			{
				mailTemp = tempContact.getEmail();
				if(mailTemp != null && !mailTemp.equals(""))
					hashAlarmWarning.add(mailTemp);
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
	 * Builds the HTML message from the accumulated content. It connects and sends only if
	 * sendMailOrNot is true, and returns that flag. Any exception is printed and turned into
	 * false.
	 */
	public boolean SendMail() {
		try {
			Session session = BuildSession();		
			session.setDebug(true);
			MimeMessage message = null;
				
			message = BuildEmailContent(session);
			if(sendMailOrNot){
				Transport transport = session.getTransport();
				transport.connect(); 
				try {
					transport.sendMessage(message, message.getAllRecipients());
				} finally {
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
	
	/**
	 * Same flow as SendMail but with the text-message content builder.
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
