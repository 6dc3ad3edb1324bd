/*
 * Builds and sends the bad-BCU notifications for one string system: an HTML e-mail and a text
 * message, plus a line added to a caller-supplied SNMP trap. Callers run BuildMail, AppendMail and
 * SendMail for the e-mail, then BuildTextMail, AppendTextMail and SendTextMail for the text. Each
 * Build step resets the shared content, counters and recipient lists inherited from MailBase and
 * walks the contact hierarchy again. Each Append step fills the body from names the Build step
 * stored. Each Send step turns the recipient list into a message and transmits it only when at
 * least one address exists.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SiteInfo;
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

public class SendBadBcuMail extends MailBase {
	
	
	/**
	 * The reminder flag chooses the template set, and it later decides whether AppendMail formats
	 * the header with the reminder alarm's time.
	 */
	public SendBadBcuMail(boolean v_IsReminder){
		reminder = v_IsReminder;
		GetEmailTemplate("BCU", v_IsReminder);
	}
	
	
	
	public void AppendMail(SNMP4JAGENT sNMP4JAGENT) throws Exception{
		// Reminder headers need reminderAlarm set through setReminderAlarm before this call,
		// because its alarm time fills the header template.
		if(reminder == true){
			header = String.format(headerTetmplate, reminderAlarm.getAlarmTime());
		}else{
			header = headerTetmplate;
		}
		recommendation = recommendationTetmplate;
        SimpleDateFormat df = new SimpleDateFormat();
        df.setTimeZone(TimeZone.getTimeZone("GMT"));		
		
		// Appends rather than replaces, onto the content that BuildMail reset to empty, using the
		// plant name that BuildMail stored.
		alarmEmailContent += String.format(this.bodyTemplate,batteryPlantName) + this.recommendation;
		
		// this is for SNMP trap content
		sNMP4JAGENT.setTrapContent(sNMP4JAGENT.getTrapContent() + "   \n" + String.format(trapTemplate, siteName, batteryPlantName));
		
		alarmCount++;
		

	}
	
	public void AppendTextMail() throws Exception{
		// Overwrites the body instead of appending, so any e-mail content left from AppendMail is
		// dropped; BuildTextMail must run first to set the site and plant names.
		alarmEmailContent = String.format(textTemplate, siteName, batteryPlantName);
		alarmCount++;
	}

	
	/**
	 * Gathers the e-mail recipients. It returns true whenever it completes; a failed lookup
	 * surfaces as an exception, not as false.
	 */
	public boolean BuildMail(String v_SiteSerialNumber, String v_StringSystemName) throws Exception {
		alarmEmailContent = "";
		alarmWarningEmailContent = alarmEmailContent;
		alarmCount = 0;
		warningCount = 0;		
		contactList.clear();

        ArrayList upperContactList = null;
        StringSystemBean stringSystemBean = new StringSystemBean();
        StringBean stringBean = new StringBean();		

        SimpleDateFormat df = new SimpleDateFormat();
        df.setTimeZone(TimeZone.getTimeZone("GMT"));		
        
		// Get SiteId
		SiteInfo siteStringSystemInfo = CommonService.GetSiteInfo(v_SiteSerialNumber, v_StringSystemName);
   	
		 // siteName is set again from the site bean below, and that later value is the one the
		 // subject and templates use.
		 siteId = siteStringSystemInfo.getSiteID();
		 siteName = siteStringSystemInfo.getSiteName(); 	
		 
		 stringSystemBean.DetailStringSystemInfo(siteStringSystemInfo.getStringSystemID());
		 stringBean.DetailStringInfo(siteStringSystemInfo.getStringID());
		 stringSystemId = stringSystemBean.getStringSystemID();
		 // myObjectId is set only here, not in BuildTextMail, and it feeds the link built into the
		 // e-mail body.
		 myObjectId = stringSystemBean.getStringSystemID();
		 batteryPlantName = stringSystemBean.getStringSystemName();
		 stringName = stringBean.getStringName();	
		 
		 // Contacts are collected from the most specific level outward: string system, site, the
		 // site's region node and each ancestor node, then the system-wide list. Duplicates are
		 // allowed here and removed by the set below.
		 stringSystemBean.BuildContactList();
		 contactList.addAll(stringSystemBean.getNotificationContactList());

		 SiteBean siteBean = new SiteBean();
		 siteBean.DetailSiteInfo(stringSystemBean.getSiteID(), language);
		 siteBean.BuildContactList();
		 upperContactList = siteBean.getNotificationContactList();
		 contactList.addAll(upperContactList);
		 
		 siteName = siteBean.getSiteName();
		 
		 if(!siteBean.getRegionID().equals("")){
			 NodeBean nodeBean = new NodeBean();
			 nodeBean.DetailNodeinfo(siteBean.getRegionID());
			 nodeBean.BuildContactList();
			 upperContactList = nodeBean.getNotificationContactList();
			 contactList.addAll(upperContactList);
			 
			 // Climbs parent by parent, reusing one bean, and stops only when a node reports an
			 // empty parent ID; a region with two ancestors adds three node lists.
			 while(!nodeBean.getParentID().equals("")){
				 nodeBean.DetailNodeinfo(nodeBean.getParentID());
				 nodeBean.BuildContactList();
				 upperContactList = nodeBean.getNotificationContactList();
				 contactList.addAll(upperContactList);
			 }
			 
			 SystemBean systemBean = new SystemBean();
			 systemBean.BuildContactList();
			 upperContactList =systemBean.getNotificationContactList();
			 contactList.addAll(upperContactList);
			 
		 }else{
			 // With no region, only the system-wide contacts are added after the site's.
			 SystemBean systemBean = new SystemBean();
			 systemBean.BuildContactList();
			 upperContactList =systemBean.getNotificationContactList();
			 contactList.addAll(upperContactList);		 
		 }

		Contact contact; 
		Iterator iter = contactList.iterator();		
		// Holds addresses in a set, so an address listed at several levels is mailed once; the
		// set's iteration order, and so the recipient order, is unspecified.
		HashSet hashAlarmWarning = new HashSet();
		HashSet hashAlarm = new HashSet();		
		String mailTemp = "";
		
		alarmContactList.clear();
		alarmWarningContactList.clear();
		contact = null;
		mailTemp = "";		
		// get Alarm Contact list
		while(iter.hasNext()) {
			contact = (Contact)iter.next();
			// skip SMS message
			if(contact.getMsgType() == 2)
				continue;
			
			// Contacts of type 2 are skipped above, so any other type receives e-mail; a contact
			// of type 3 therefore appears here and in BuildTextMail too.
			mailTemp = contact.getEmail();
					
			// Alarm-only contacts and blank or null addresses are left out, and only the
			// alarm-and-warning list is filled.
			if(mailTemp != null && !mailTemp.equalsIgnoreCase("") && !contact.isAlarmOnly()){
				hashAlarmWarning.add(mailTemp);
			}
		}	

		// Copies the deduplicated addresses into the list that BuildEmailContent reads.
		alarmWarningContactList.clear();
		iter = hashAlarmWarning.iterator();
		while(iter.hasNext()) {
			alarmWarningContactList.add(iter.next());
		}
		
		
		return true;
	}
	
	/**
	 * Same hierarchy walk as BuildMail, but it selects text recipients: contacts of type 2 or
	 * higher, addressed by their SMS e-mail address. myObjectId is not updated here.
	 */
	public boolean BuildTextMail(String v_SiteSerialNumber, String v_StringSystemName) throws Exception {
		alarmEmailContent = "";
		alarmWarningEmailContent = alarmEmailContent;
		alarmCount = 0;
		warningCount = 0;		
		contactList.clear();
		
        ArrayList upperContactList = null;
        StringSystemBean stringSystemBean = new StringSystemBean();
        StringBean stringBean = new StringBean();		

        SimpleDateFormat df = new SimpleDateFormat();
        df.setTimeZone(TimeZone.getTimeZone("GMT"));		
        
		// Get SiteId
		SiteInfo siteStringSystemInfo = CommonService.GetSiteInfo(v_SiteSerialNumber, v_StringSystemName);
   	
		 siteId = siteStringSystemInfo.getSiteID();
		 siteName = siteStringSystemInfo.getSiteName(); 	
		 
		 stringSystemBean.DetailStringSystemInfo(siteStringSystemInfo.getStringSystemID());
		 stringBean.DetailStringInfo(siteStringSystemInfo.getStringID());
		 stringSystemId = stringSystemBean.getStringSystemID();
		 batteryPlantName = stringSystemBean.getStringSystemName();
		 stringName = stringBean.getStringName();	
		 
		 stringSystemBean.BuildContactList();
		 contactList.addAll(stringSystemBean.getNotificationContactList());

		 SiteBean siteBean = new SiteBean();
		 siteBean.DetailSiteInfo(stringSystemBean.getSiteID(), language);
		 siteBean.BuildContactList();
		 upperContactList = siteBean.getNotificationContactList();
		 contactList.addAll(upperContactList);
		 
		 siteName = siteBean.getSiteName();
		 
		 if(!siteBean.getRegionID().equals("")){
			 NodeBean nodeBean = new NodeBean();
			 nodeBean.DetailNodeinfo(siteBean.getRegionID());
			 nodeBean.BuildContactList();
			 upperContactList = nodeBean.getNotificationContactList();
			 contactList.addAll(upperContactList);
			 
			 while(!nodeBean.getParentID().equals("")){
				 nodeBean.DetailNodeinfo(nodeBean.getParentID());
				 nodeBean.BuildContactList();
				 upperContactList = nodeBean.getNotificationContactList();
				 contactList.addAll(upperContactList);
			 }
			 
			 SystemBean systemBean = new SystemBean();
			 systemBean.BuildContactList();
			 upperContactList =systemBean.getNotificationContactList();
			 contactList.addAll(upperContactList);
			 
		 }else{
			 SystemBean systemBean = new SystemBean();
			 systemBean.BuildContactList();
			 upperContactList =systemBean.getNotificationContactList();
			 contactList.addAll(upperContactList);		 
		 }

		Contact contact; 
		Iterator iter = contactList.iterator();		
		HashSet hashAlarmWarning = new HashSet();
		HashSet hashAlarm = new HashSet();		
		String mailTemp = "";
		
		alarmContactList.clear();
		alarmWarningContactList.clear();
		contact = null;
		mailTemp = "";		
		// get Alarm Contact list
		while(iter.hasNext()) {
			contact = (Contact)iter.next();
			// skip Email message
			if(contact.getMsgType() <= 1)
				continue;
			
			// Types 0 and 1 were skipped above, so for example a type 1 contact gets e-mail only
			// and a type 2 contact gets a text only.
			mailTemp = contact.getSmsEmail();
					
			if(mailTemp != null && !mailTemp.equalsIgnoreCase("") && !contact.isAlarmOnly()){
				hashAlarmWarning.add(mailTemp);
			}
		}	

		alarmWarningContactList.clear();
		iter = hashAlarmWarning.iterator();
		while(iter.hasNext()) {
			alarmWarningContactList.add(iter.next());
		}
		
		
		return true;
	}	
	

	
	// Body and title for an alarm
	
	
	private MimeMessage BuildEmailContent(Session mailSession){
		try {

			// Reset first, so a failure while converting addresses leaves sending off; SendMail
			// reads this flag after the call.
			sendMailOrNot = false;
			ArrayList finalAlarmEmailList = new ArrayList();
			finalAlarmEmailList.clear();
			finalAlarmEmailList.addAll(alarmContactList);
			// The Build methods shown fill only alarmWarningContactList, so alarmContactList adds
			// nothing here.
			finalAlarmEmailList.addAll(alarmWarningContactList);
			
			if(finalAlarmEmailList.size() > 0){

				Iterator i = finalAlarmEmailList.iterator();
				int j = 0;
				toAddresses = new Address[finalAlarmEmailList.size()];
		
				while(i.hasNext()){
					// A string that InternetAddress rejects throws an AddressException, which is a
					// MessagingException, so the whole method returns null.
					toAddresses[j] = new InternetAddress((String)i.next());
					j++;
				}
				sendMailOrNot = true;
			}else{
				// With no recipients, a placeholder address still lets the message be built, and
				// the false flag keeps SendMail and SendTextMail from transmitting it.
				toAddresses = new Address[1];
				toAddresses[0] = new InternetAddress("no@address.com");	
				sendMailOrNot = false;
			}
			
			MimeMessage message = new MimeMessage(mailSession);
			// Set from address
			message.setFrom(new InternetAddress(fromAddress));
			// set recipients
			message.addRecipients(Message.RecipientType.TO, toAddresses);			
			
			message.setReplyTo(replyAddress);
			message.setSubject(String.format(subjectTemplate, siteName), "UTF-8");
			message.setSentDate(new Date());

			// The body is the salutation, header, appended content, the link for myObjectId with
			// linkExpiration, and the footer, sent as UTF-8 HTML; emailText keeps only the header,
			// content and footer.
			message.setText(salutation + header + alarmEmailContent + BuildCelltraqUrl(linkExpiration, myObjectId) + footer, "utf-8", "html");
			
			this.emailText = this.header + this.alarmEmailContent + this.footer;
			
			message.saveChanges();
			return message;
		} catch (MessagingException mex) {
			mex.printStackTrace();
			Exception ex = null;
			if ((ex = mex.getNextException()) != null) {
				ex.printStackTrace();
			}
			// Null signals a build failure; SendMail checks for it and returns false.
			return null;
		}
	
	}
		

	
	/**
	 * Same recipient handling as BuildEmailContent, but the message has an empty subject and its
	 * body is the text content alone, with no salutation, header, link or footer.
	 */
	private MimeMessage BuildTextEmailContent(Session mailSession){
		try {

			sendMailOrNot = false;
			ArrayList finalAlarmEmailList = new ArrayList();
			finalAlarmEmailList.clear();
			finalAlarmEmailList.addAll(alarmContactList);
			finalAlarmEmailList.addAll(alarmWarningContactList);
			
			if(finalAlarmEmailList.size() > 0){

				Iterator i = finalAlarmEmailList.iterator();
				int j = 0;
				toAddresses = new Address[finalAlarmEmailList.size()];
		
				while(i.hasNext()){
					toAddresses[j] = new InternetAddress((String)i.next());
					j++;
				}
				sendMailOrNot = true;
			}else{
				toAddresses = new Address[1];
				toAddresses[0] = new InternetAddress("no@address.com");	
				sendMailOrNot = false;
			}
			
			MimeMessage message = new MimeMessage(mailSession);
			// Set from address
			message.setFrom(new InternetAddress(fromAddress));
			// set recipients
			message.addRecipients(Message.RecipientType.TO, toAddresses);			
			
			message.setReplyTo(replyAddress);
			message.setSubject("");
			message.setSentDate(new Date());

			message.setText(alarmEmailContent, "utf-8", "html");
			
			this.emailText = this.alarmEmailContent;
			
			message.saveChanges();
			return message;
		} catch (MessagingException mex) {
			mex.printStackTrace();
			Exception ex = null;
			if ((ex = mex.getNextException()) != null) {
				ex.printStackTrace();
			}
			return null;
		}
	
	}	
	
	/**
	 * Returns true only when a message was actually sent, and the thread logs its event on that
	 * result. The reminder due date is updated whenever the message was built and a reminder
	 * alarm with an ID is set, even if no one was mailed.
	 */
	public boolean SendMail() {
		try {
            Session mailSession = BuildSession();
            // Turn on JMail logging to System.out
            mailSession.setDebug(true);

            //
            // Configure our message.
            //
            MimeMessage message = null;

            message = this.BuildEmailContent(mailSession);
            if(message == null){
            	return false;
            }

            // Without recipients the message is never sent, yet the reminder update below still
            // runs.
            if(sendMailOrNot == true){
	            //
	            // Send the message
	            //
	            Transport transport = mailSession.getTransport(); //this will look up the protocol to use
	            transport.connect(); //this will look up the default from address
	            // The transport is closed even when sending throws; the exception then reaches the
	            // outer catch, which returns false and skips the reminder update.
	            try {
	            	transport.sendMessage(message,message.getAllRecipients());
	            } finally {
	            	transport.close();
	            }
            }
            
           if( null != this.reminderAlarm && null != this.reminderAlarm.getAlarmID() && !this.reminderAlarm.getAlarmID().equals("") ){
        	   		// update the reminder due date
            	    MailUtility.updateAlarmReminderDueDate(reminderAlarm.getAlarmID(), false);            	    
            }
            
            return sendMailOrNot;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}	
	
	public boolean SendTextMail() {
		try {
            Session mailSession = BuildSession();
            // Turn on JMail logging to System.out
            mailSession.setDebug(true);

            //
            // Configure our message.
            //
            MimeMessage message = null;

            // A null result returns false either way: either the flag stays false, or the null
            // message throws and the catch below returns false.
            message = this.BuildTextEmailContent(mailSession);

            if(sendMailOrNot == true){
	            //
	            // Send the message
	            //
	            Transport transport = mailSession.getTransport(); //this will look up the protocol to use
	            transport.connect(); //this will look up the default from address
	            try {
	            	transport.sendMessage(message,message.getAllRecipients());
	            } finally {
	            	transport.close();
	            }
            }
            // Unlike SendMail, this never updates a reminder due date.
            return sendMailOrNot;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}		
	
}
