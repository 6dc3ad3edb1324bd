package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.common.SystemObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Base class for external alarm notifications. Subclasses per object type fill the recipient lists
 * and content, and this class assembles and sends the messages.
 */
public abstract class SendExternalAlarmMail extends MailBase {
	
	/** System object of which external alarm is triggered on */
	protected SystemObject systemObject;
	
	/**
	 * Subclasses fill this list; after SendMail, each alarm in it gets its reminder due date
	 * advanced.
	 */
	protected ArrayList<AlarmBean> reminderAlarms = new ArrayList<AlarmBean>();

	/**
	 * Constructor of external alarm mail
	 * @param objectId ID of the object the external alarm is triggered on
	 * @throws Exception
	 */
	public SendExternalAlarmMail(String objectId) throws Exception {		
		// Only the object ID is stored here; systemObject is left for subclasses to set.
		myObjectId = objectId;
	}
	
	/**
	 * Append external alarm content to the mail
	 * @throws Exception 
	 */
	public abstract void AppendMail(AlarmBean alarm, SNMP4JAGENT agent) throws Exception;
	
	/**
	 * Append external alarm content to the SMS content already composed
	 * @param alarm
	 * @throws Exception
	 */
	public abstract void AppendTextMail(AlarmBean alarm) throws Exception;

	/**
	 * Build email recipient list
	 */
	public abstract boolean BuildMail() throws Exception;
	
	/**
	 * Build SMS recipient list
	 */
	public abstract boolean BuildTextMail() throws Exception;

	/**
	 * Building email notification content
	 *
	 * @param session email service session properties
	 * @return MimeMessage external alarm email content
	 */
	protected MimeMessage BuildEmailContent(Session session) {
		try {
			// List of contacts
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
			// Unlike the charge event subject, this subject template takes only the site name.
			message.setSubject(String.format(subjectTemplate, siteName), "UTF-8");
			message.setSentDate(new Date());
			// Header and footer may be null here and are replaced with empty strings.
			message.setText(salutation
					+ ((header != null) ? header : "")
					+ alarmEmailContent 
					+ BuildCelltraqUrl(linkExpiration, myObjectId)
					+ ((footer != null) ? footer : ""),
					"utf-8", "html");
			
			// Plain text content
			emailText = ((header != null) ? header : "")
			+ alarmEmailContent + ((footer != null) ? footer : "");
			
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
	 * Building SMS notification content
	 *
	 * @param session email service session properties
	 * @return MimeMessage external alarm SMS content
	 */
	protected MimeMessage BuildTextEmailContent(Session session) {
		try {
			// List of contacts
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
			// SMS messages carry an empty subject.
			message.setSubject("");
			message.setSentDate(new Date());
			message.setText(alarmEmailContent, "utf-8", "html");
			
			// Plain text content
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
		try {
			// Create MailSession class object
			Session session = BuildSession();
			session.setDebug(true);

			// Email Object
			MimeMessage message = null;
			message = BuildEmailContent(session);
			if (message == null) {
				return false;
			}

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
			
			// update sent reminder alarms' reminder due date
			for (AlarmBean alarm : reminderAlarms) {
				MailUtility.updateAlarmReminderDueDate(alarm.getAlarmID(), false);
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
			// Create MailSession class object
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
}
