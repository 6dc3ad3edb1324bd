package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.event.EventBean;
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

/**
 * Builds and sends the charge event notification: one HTML email that also adds a line to the SNMP
 * trap text, then a separate SMS-style mail. BuildMail must run before AppendMail and SendMail,
 * and BuildTextMail before AppendTextMail and SendTextMail, because the Build methods reset
 * content, counters and recipient lists.
 */
public class SendChargeEventMail extends MailBase {
	private String eventName = "";

	/**
	 *  Constructor of SendChargeEventMail
	 */
	public SendChargeEventMail() {
		GetEmailTemplate("CHARGE_EVENT", false);
	}

	/**
	 * @param agent SNMP Agent bean that will be used to trigger SNMP TRAP after send email notification
	 */
	public void AppendMail(SNMP4JAGENT agent) throws Exception {
		// Header and recommendation are reset from the templates on every call, so a reused
		// instance carries no text over from an earlier call.
		recommendation = recommendationTetmplate;
		header = headerTetmplate;
		SimpleDateFormat df = new SimpleDateFormat();
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Body content is replaced, not appended, so a charge event produces exactly one body
		// block; the arguments are event name, then battery plant name.
		alarmEmailContent = String.format(bodyTemplate, eventName, batteryPlantName);
		// Trap text is appended to whatever the agent already holds; the arguments are event name,
		// site name, then battery plant name.
		agent.setTrapContent(agent.getTrapContent() + String.format(trapTemplate, eventName, siteName, batteryPlantName));
		alarmCount++;
	}
	
	/**
	 * Set the charge event SMS content
	 */
	public void AppendTextMail() throws Exception {
		// SMS content replaces any earlier content; the arguments are event name, site name, then
		// battery plant name.
		alarmEmailContent = String.format(textTemplate, eventName, siteName, batteryPlantName);
		alarmCount++;
	}

	/**
	 * Load the charge event and build the email recipient list
	 */
	public boolean BuildMail(String eventId, SimpleDateFormat timezone) throws Exception {
		// The event's object ID is treated as a string system ID below, and the site is derived
		// from that string system.
		EventBean event = new EventBean();
		event.setEventID(eventId);
		event.DetailEventInfo(eventId, timezone);
		eventName = event.getEventTypeName();
		myObjectId = event.getObjectID();

		// Resets content, counts and contacts so a second build on the same instance starts empty.
		alarmEmailContent = alarmWarningEmailContent = "";
		alarmCount = 0;
		warningCount = 0;
		contactList.clear();
		ArrayList upperContactList = null;
		StringBean string = new StringBean();
		StringSystemBean stringSystem = new StringSystemBean();
		SiteBean site = new SiteBean();		
		SimpleDateFormat df = new SimpleDateFormat();
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		stringSystem.DetailStringSystemInfo(event.getObjectID());
		site.DetailSiteInfo(stringSystem.getSiteID(), language);
		siteId = site.getSiteID();
		siteName = site.getSiteName();
		stringSystemId = stringSystem.getStringSystemID();
		batteryPlantName = stringSystem.getStringSystemName();
		// StringSystem level
		stringSystem.BuildContactList();
		contactList.addAll(stringSystem.getNotificationContactList());
		// Site Level
		site.BuildContactList();
		upperContactList = site.getNotificationContactList();
		contactList.addAll(upperContactList);
		siteName = site.getSiteName();
		// If a upper level node exist, search contact
		if (!site.getRegionID().equals("")) {
			// Search every upper level node of the site
			NodeBean node = new NodeBean();
			node.DetailNodeinfo(site.getRegionID());
			node.BuildContactList();
			upperContactList = node.getNotificationContactList();
			contactList.addAll(upperContactList);
			// If current node has a upper level node
			while (!node.getParentID().equals("")) {
				// The same NodeBean is reloaded at each level until a node has an empty parent ID.
				node.DetailNodeinfo(node.getParentID());
				node.BuildContactList();
				upperContactList = node.getNotificationContactList();
				contactList.addAll(upperContactList);
			}
			// In here, current node has no parent node
			// Search system for contact
			SystemBean system = new SystemBean();
			system.BuildContactList();
			upperContactList = system.getNotificationContactList();
			contactList.addAll(upperContactList);
		}
		// current Site has no parent node, that means it belongs to root node
		else {
			// Search system for contact
			SystemBean system = new SystemBean();
			system.BuildContactList();
			upperContactList = system.getNotificationContactList();
			contactList.addAll(upperContactList);
		}

		// Deduplicate contact list
		Iterator it = contactList.iterator();
		HashSet hashAlarm = new HashSet();
		HashSet hashAlarmWarning = new HashSet();
		alarmContactList.clear();
		alarmWarningContactList.clear();
		Contact tempContact = null;
		String mailTemp = "";
		// Build alarm + warning mail list
		while (it.hasNext()) {
			tempContact = (Contact) it.next();
			// Message type 2 gets no email, and BuildTextMail only takes types above 1. So types 0
			// and 1 get email only, type 2 gets SMS only, and higher types get both.
			if (tempContact.getMsgType() == 2) {
				continue;
			}
			mailTemp = tempContact.getEmail();
			// Contacts with no email address, or flagged alarm-only, are left out; charge events
			// only go to the alarm-and-warning list.
			if (mailTemp == null || mailTemp.equalsIgnoreCase("")
					|| tempContact.isAlarmOnly()) {
				continue;
			}
			// The set collapses an address listed at several hierarchy levels into one recipient;
			// iteration order is unspecified.
			hashAlarmWarning.add(mailTemp);
		}

		// prepare for alarm and warning email send list
		alarmWarningContactList.clear();
		// alarmContactList stays empty here, so the recipients are exactly this deduplicated set.
		it = hashAlarmWarning.iterator();
		while (it.hasNext()) {
			alarmWarningContactList.add(it.next());
		}
		// Always returns true; failures surface as exceptions.
		return true;
	}
	
	/**
	 * Load the charge event and build the SMS recipient list
	 */
	public boolean BuildTextMail(String eventId, SimpleDateFormat timezone) throws Exception {
		// Repeats BuildMail's lookup and contact walk but selects SMS addresses. eventName is not
		// set here, so the subject keeps the value from the last BuildMail.
		EventBean event = new EventBean();
		event.setEventID(eventId);
		event.DetailEventInfo(eventId, timezone);

		alarmEmailContent = alarmWarningEmailContent = "";
		alarmCount = 0;
		warningCount = 0;
		contactList.clear();
		ArrayList upperContactList = null;
		StringSystemBean stringSystem = new StringSystemBean();
		SiteBean site = new SiteBean();		
		SimpleDateFormat df = new SimpleDateFormat();
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		stringSystem.DetailStringSystemInfo(event.getObjectID());
		site.DetailSiteInfo(stringSystem.getSiteID(), language);
		siteId = site.getSiteID();
		siteName = site.getSiteName();
		stringSystemId = stringSystem.getStringSystemID();
		batteryPlantName = stringSystem.getStringSystemName();
		// StringSystem level
		stringSystem.BuildContactList();
		contactList.addAll(stringSystem.getNotificationContactList());
		// Site Level
		site.BuildContactList();
		upperContactList = site.getNotificationContactList();
		contactList.addAll(upperContactList);
		siteName = site.getSiteName();
		// If a upper level node exist, search contact
		if (!site.getRegionID().equals("")) {
			// Search every upper level node of the site
			NodeBean node = new NodeBean();
			node.DetailNodeinfo(site.getRegionID());
			node.BuildContactList();
			upperContactList = node.getNotificationContactList();
			contactList.addAll(upperContactList);
			// If current node has a upper level node
			while (!node.getParentID().equals("")) {
				node.DetailNodeinfo(node.getParentID());
				node.BuildContactList();
				upperContactList = node.getNotificationContactList();
				contactList.addAll(upperContactList);
			}
			// In here, current node has no parent node
			// Search system for contact
			SystemBean system = new SystemBean();
			system.BuildContactList();
			upperContactList = system.getNotificationContactList();
			contactList.addAll(upperContactList);
		}
		// current Site has no parent node, that means it belongs to root node
		else {
			// Search system for contact
			SystemBean system = new SystemBean();
			system.BuildContactList();
			upperContactList = system.getNotificationContactList();
			contactList.addAll(upperContactList);
		}

		// Deduplicate contact list
		Iterator it = contactList.iterator();
		HashSet hashAlarm = new HashSet();
		HashSet hashAlarmWarning = new HashSet();
		alarmContactList.clear();
		alarmWarningContactList.clear();
		Contact tempContact = null;
		String mailTemp = "";
		// Build alarm + warning SMS list
		while (it.hasNext()) {
			tempContact = (Contact) it.next();
			// Only message types above 1 receive SMS, sent to the contact's SMS email address.
			if (tempContact.getMsgType() <= 1) {
				continue;
			}
			mailTemp = tempContact.getSmsEmail();
			if (mailTemp == null || mailTemp.equalsIgnoreCase("")
					|| tempContact.isAlarmOnly()) {
				continue;
			}
			hashAlarmWarning.add(mailTemp);
		}

		// prepare for alarm and warning email send list
		alarmWarningContactList.clear();
		it = hashAlarmWarning.iterator();
		while (it.hasNext()) {
			alarmWarningContactList.add(it.next());
		}

		return true;
	}

	/**
	 * Building email notification content
	 */
	private MimeMessage BuildEmailContent(Session session) {
		try {
			sendMailOrNot = false;
			// The To list is the alarm list followed by the alarm-warning list. With no
			// recipients, a placeholder address keeps the message buildable, while sendMailOrNot
			// stays false so nothing is sent.
			ArrayList finalAlarmEmailList = new ArrayList();
			finalAlarmEmailList.clear();
			finalAlarmEmailList.addAll(alarmContactList);
			finalAlarmEmailList.addAll(alarmWarningContactList);

			if (finalAlarmEmailList.size() > 0) {
				Iterator i = finalAlarmEmailList.iterator();
				int j = 0;
				toAddresses = new Address[finalAlarmEmailList.size()];
				while (i.hasNext()) {
					// InternetAddress throws on a malformed address; that aborts the whole message
					// and the method returns null.
					toAddresses[j] = new InternetAddress((String) i.next());
					j++;
				}
				sendMailOrNot = true;
			} else {
				toAddresses = new Address[1];
				toAddresses[0] = new InternetAddress("no@address.com");
				sendMailOrNot = false;
			}

			// Build Email Object
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(fromAddress));
			message.addRecipients(Message.RecipientType.TO, toAddresses);
			message.setReplyTo(replyAddress);
			// The subject template takes event name, then site name.
			message.setSubject(String.format(subjectTemplate, eventName, siteName), "UTF-8");
			message.setSentDate(new Date());
			// The HTML body is salutation, header, content, link and footer; emailText keeps the
			// same text without the salutation and link.
			message.setText(salutation + header + alarmEmailContent
					+ BuildCelltraqUrl(linkExpiration, myObjectId) + footer, "utf-8", "html");
			emailText = header + alarmEmailContent + footer;
			message.saveChanges();

			return message;
		} catch (MessagingException mex) {
			mex.printStackTrace();
			Exception ex = null;
			if ((ex = mex.getNextException()) != null) {
				ex.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * SMS variant: the body is only alarmEmailContent, with no salutation, header, link or footer.
	 */
	private MimeMessage BuildTextEmailContent(Session session) {
		try {
			sendMailOrNot = false;
			ArrayList finalAlarmEmailList = new ArrayList();
			finalAlarmEmailList.clear();
			finalAlarmEmailList.addAll(alarmContactList);
			finalAlarmEmailList.addAll(alarmWarningContactList);

			if (finalAlarmEmailList.size() > 0) {
				Iterator i = finalAlarmEmailList.iterator();
				int j = 0;
				toAddresses = new Address[finalAlarmEmailList.size()];
				while (i.hasNext()) {
					toAddresses[j] = new InternetAddress((String) i.next());
					j++;
				}
				sendMailOrNot = true;
			} else {
				toAddresses = new Address[1];
				toAddresses[0] = new InternetAddress("no@address.com");
				sendMailOrNot = false;
			}

			// Build Email Object
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(fromAddress));
			message.addRecipients(Message.RecipientType.TO, toAddresses);
			message.setReplyTo(replyAddress);
			message.setSubject(String.format(subjectTemplate, eventName, siteName), "UTF-8");
			message.setSentDate(new Date());
			message.setText(alarmEmailContent, "utf-8", "html");
			emailText = alarmEmailContent;
			message.saveChanges();
			return message;
		} catch (MessagingException mex) {
			mex.printStackTrace();
			Exception ex = null;
			if ((ex = mex.getNextException()) != null) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * @return true - send mail successfully, false - fail to send mail
	 */
	public boolean SendMail() {
		// Returns true only when there were recipients and the send raised no exception. "No
		// recipients" and "failed" both return false. A null message from a failed build ends in
		// the catch.
		try {
			// Session
			Session session = BuildSession();
			session.setDebug(true);

			// Email Object
			MimeMessage message = null;
			message = BuildEmailContent(session);

			// Email SEND
			if (sendMailOrNot) {
				Transport transport = session.getTransport();
				transport.connect();
				try {
					transport.sendMessage(message, message.getAllRecipients());
				} finally {
					transport.close();
				}
			}
			return sendMailOrNot;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * @return true - send SMS successfully, false - fail to send SMS
	 */
	public boolean SendTextMail() {
		try {
			// Session
			Session session = BuildSession();
			session.setDebug(true);

			// Email Object
			MimeMessage message = null;
			message = BuildTextEmailContent(session);

			// Email SEND
			if (sendMailOrNot) {
				Transport transport = session.getTransport();
				transport.connect();
				try {
					transport.sendMessage(message, message.getAllRecipients());
				} finally {
					transport.close();
				}
			}
			return sendMailOrNot;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * @return the eventName
	 */
	public String getEventName() {
		return eventName;
	}
}
