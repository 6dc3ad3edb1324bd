/*
 * Builds and sends tester alarm notices for one battery string: an HTML email to contact addresses
 * and a separate text-style email to SMS addresses. On one instance, callers use BuildMail,
 * AppendMail, SendMail for the email, or BuildTextMail, AppendTextMail, SendTextMail for the text
 * message. The Build methods look up the string, its string system and its site, and collect
 * contacts from each level up to the system. They leave deduplicated address lists in inherited
 * fields, the Append methods fill the body from templates, and the Send methods turn the lists and
 * body into a MimeMessage. All of this state is held in fields inherited from MailBase, so the
 * calls must run in that order.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.model.Contact;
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

public class SendTesterAlarmMail extends MailBase {

	/**
	 * The reminder flag is stored for AppendMail and passed with the TESTER key to
	 * GetEmailTemplate before any template field is read.
	 */
	public SendTesterAlarmMail(boolean reminder) {
        this.reminder = reminder;
        GetEmailTemplate("TESTER", reminder);
    }

	public void AppendMail(SNMP4JAGENT agent) throws Exception
	{
		// For a reminder, the header reads reminderAlarm, so setReminderAlarm must be called
		// before this method.
		if(reminder){
			header = String.format(headerTetmplate, reminderAlarm.getAlarmTime());
		}
		else{
			header = headerTetmplate;
		}
		recommendation = recommendationTetmplate;
			
		SimpleDateFormat df = new SimpleDateFormat();
    	df.setTimeZone(TimeZone.getTimeZone("GMT"));
    	
    	// The content is appended rather than assigned, so it grows with each call until BuildMail
    	// resets it. The body template takes the plant name and then the string name, while the
    	// trap and text templates take the site, plant and string names.
    	alarmEmailContent += String.format(bodyTemplate,this.batteryPlantName, this.stringName);
        
        // The trap text is only stored on the agent here; the caller decides later whether to send
        // it.
        agent.setTrapContent(String.format(trapTemplate, this.siteName,this.batteryPlantName, this.stringName));
        
    	alarmCount++;	
	}
	
	public void AppendTextMail() throws Exception
	{
		// This assigns rather than appends, so only the text from the last call is kept.
		this.alarmEmailContent = String.format(textTemplate, this.siteName,this.batteryPlantName, this.stringName);
		alarmCount++;
	}
	
	public boolean BuildMail(String objectID) throws Exception{

		// myObjectId is read later by BuildEmailContent to build the link in the body.
		myObjectId = objectID;
		alarmEmailContent = "";
		alarmWarningEmailContent = alarmEmailContent;
		alarmCount = 0;
        warningCount = 0;
        
    	// Clearing the counters, the content and contactList lets one instance be rebuilt for
    	// another string.
    	contactList.clear();
    	ArrayList upperContactList = null;
    	
    	SimpleDateFormat df = new SimpleDateFormat();
    	df.setTimeZone(TimeZone.getTimeZone("GMT"));   	
    	
    	StringBean string = new StringBean();
    	// Each lookup feeds the next one: the string gives its string system ID, and the string
    	// system gives its site ID.
    	string.DetailStringInfo(objectID);
    	
    	StringSystemBean stringSystem = new StringSystemBean();
    	stringSystem.DetailStringSystemInfo(string.getStringSystemID());
    	
        SiteBean site = new SiteBean();
        site.DetailSiteInfo(stringSystem.getSiteID(), language);
        
        // These inherited fields are read by the Append methods, the content builders and
        // getStringId.
        siteId = site.getSiteID();
        siteName = site.getSiteName();		
		stringSystemId = stringSystem.getStringSystemID();
		batteryPlantName = stringSystem.getStringSystemName();		
		stringId = string.getStringID();
		stringName = string.getStringName();

		//get string system level contacts
		stringSystem.BuildContactList();
		// Contacts are added in the order string system, site, nodes, system; contactList may hold
		// the same person more than once, and the sets below remove the duplicate addresses.
		this.contactList.addAll(stringSystem.getNotificationContactList());
		
		//get site level contacts
		site.BuildContactList();
		upperContactList = site.getNotificationContactList();
		this.contactList.addAll(upperContactList);
		
		//get node level contacts
        if (!site.getRegionID().equals("")) {
            // When the site has a region, contacts are added from that node and from each parent
            // above it. System contacts are added in both branches.
            NodeBean node = new NodeBean();
            node.DetailNodeinfo(site.getRegionID());
            node.BuildContactList();
            upperContactList = node.getNotificationContactList();
            this.contactList.addAll(upperContactList);

            // The same NodeBean is reloaded with its parent on each pass, so the walk ends only at
            // a node whose parent ID is empty.
            while (!node.getParentID().equals("")) {
                node.DetailNodeinfo(node.getParentID());
                node.BuildContactList();
                upperContactList = node.getNotificationContactList();
                this.contactList.addAll(upperContactList);
            }
            
            //get system level contacts
            SystemBean system = new SystemBean();
            system.BuildContactList();
            upperContactList = system.getNotificationContactList();
            this.contactList.addAll(upperContactList);
        }
        else{
        	//get system level contacts
            SystemBean system = new SystemBean();
            system.BuildContactList();
            upperContactList = system.getNotificationContactList();
            this.contactList.addAll(upperContactList);
        }
		
        //build email list based on contacts
        Iterator it = this.contactList.iterator();
    	// The HashSets collapse an address listed at several levels into one recipient, and the
    	// recipient order follows set iteration, not contact order.
    	HashSet hashAlarmWarning = new HashSet();
    	HashSet hashAlarm = new HashSet();
    	this.alarmContactList.clear();
    	this.alarmWarningContactList.clear();   	
    	Contact tempContact = null;
    	String mailTemp = "";
    	while (it.hasNext()) {
    		tempContact = (Contact)it.next();
    		// Only message type 2 is skipped here, while BuildTextMail keeps types above 1. So a
    		// type 1 contact gets only the email, a type 2 contact only the text, and a type 3
    		// contact both.
    		if(tempContact.getMsgType() == 2)
        		continue;
    		
    		mailTemp = tempContact.getEmail();
			// Contacts with a null or empty email, and contacts flagged alarm-only, are left out.
			if(mailTemp != null && !mailTemp.equalsIgnoreCase("") && !tempContact.isAlarmOnly()){
				hashAlarm.add(mailTemp);
			}
		}
    	
    	this.alarmContactList.clear();
    	it = hashAlarm.iterator();
    	while(it.hasNext())
    	{
    		this.alarmContactList.add(it.next());
    	}
  
    	this.alarmWarningContactList.clear();
    	it = hashAlarmWarning.iterator();
    	while(it.hasNext())
    	{
    		this.alarmWarningContactList.add(it.next());
    	}
    	
    	// The result is true whenever no exception is thrown; lookup failures come out as
    	// exceptions.
    	return true;
	}
	
    /**
     * Works like BuildMail but uses SMS addresses. It does not set myObjectId, siteId,
     * stringSystemId or stringId, so those keep the values from an earlier BuildMail on this
     * instance.
     */
    public boolean BuildTextMail(String objectID) throws Exception {
        alarmEmailContent = "";
        alarmWarningEmailContent = alarmEmailContent;
        alarmCount = 0;
        warningCount = 0;

        contactList.clear();
        ArrayList upperContactList = null;

        SimpleDateFormat df = new SimpleDateFormat();
        df.setTimeZone(TimeZone.getTimeZone("GMT"));

        StringBean string = new StringBean();
        string.DetailStringInfo(objectID);

        StringSystemBean stringSystem = new StringSystemBean();
        stringSystem.DetailStringSystemInfo(string.getStringSystemID());

        SiteBean site = new SiteBean();
        site.DetailSiteInfo(stringSystem.getSiteID(), language);

        siteName = site.getSiteName();
        batteryPlantName = stringSystem.getStringSystemName();
        stringName = string.getStringName();

        // get string system level contacts
        stringSystem.BuildContactList();
        this.contactList.addAll(stringSystem.getNotificationContactList());

        // get site level contacts
        site.BuildContactList();
        upperContactList = site.getNotificationContactList();
        this.contactList.addAll(upperContactList);

        // get node level contacts
        if (!site.getRegionID().equals("")) {
            NodeBean node = new NodeBean();
            node.DetailNodeinfo(site.getRegionID());
            node.BuildContactList();
            upperContactList = node.getNotificationContactList();
            this.contactList.addAll(upperContactList);

            while (!node.getParentID().equals("")) {
                node.DetailNodeinfo(node.getParentID());
                node.BuildContactList();
                upperContactList = node.getNotificationContactList();
                this.contactList.addAll(upperContactList);
            }

            // get system level contacts
            SystemBean system = new SystemBean();
            system.BuildContactList();
            upperContactList = system.getNotificationContactList();
            this.contactList.addAll(upperContactList);
        } else {
            // get system level contacts
            SystemBean system = new SystemBean();
            system.BuildContactList();
            upperContactList = system.getNotificationContactList();
            this.contactList.addAll(upperContactList);
        }

        // build email list based on contacts
        Iterator it = this.contactList.iterator();
        HashSet hashAlarmWarning = new HashSet();
        HashSet hashAlarm = new HashSet();
        this.alarmContactList.clear();
        this.alarmWarningContactList.clear();
        Contact tempContact = null;
        String mailTemp = "";
        while (it.hasNext()) {
            tempContact = (Contact) it.next();
            if (tempContact.getMsgType() <= 1)
                continue;
            
            // The SMS address goes into the set that fills alarmWarningContactList, and
            // alarmContactList stays cleared, so the text mail reaches only these addresses.
            mailTemp = tempContact.getSmsEmail();
            if (mailTemp != null && !mailTemp.equalsIgnoreCase("")&& !tempContact.isAlarmOnly()) {
                hashAlarmWarning.add(mailTemp);
            }
        }

        it = hashAlarmWarning.iterator();
        while (it.hasNext()) {
            this.alarmWarningContactList.add(it.next());
        }

        return true;
    }


	
	/**
	 * Merges both recipient lists into the To header and formats the subject and the HTML body.
	 * sendMailOrNot records whether any real recipient exists. Any MessagingException returns
	 * null, including an AddressException from a malformed address.
	 */
	private MimeMessage BuildEmailContent(Session session)
	{
		try
		{			
			sendMailOrNot = false;
			ArrayList finalAlarmEmailList = new ArrayList();
			finalAlarmEmailList.clear();
 			finalAlarmEmailList.addAll(this.alarmContactList);
			finalAlarmEmailList.addAll(this.alarmWarningContactList);
			
			if(finalAlarmEmailList.size() > 0)
			{
				Iterator i = finalAlarmEmailList.iterator();
				int j = 0;
				// The array is sized to the merged list, one InternetAddress per entry in list
				// order.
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
				// With no recipients, a placeholder address keeps the message buildable while
				// sendMailOrNot stays false, so SendMail skips the transport but still reaches the
				// reminder update.
				toAddresses = new Address[1];
				toAddresses[0] = new InternetAddress("no@address.com");	
				sendMailOrNot = false;
			}	
										
		    MimeMessage message = new MimeMessage(session);
		    message.setFrom(new InternetAddress(fromAddress));
		    message.addRecipients(Message.RecipientType.TO, toAddresses);
		    message.setReplyTo(replyAddress); 
		        
		    // The subject template takes only the site name.
		    message.setSubject(String.format(subjectTemplate, this.siteName), "UTF-8");		    
		    message.setSentDate(new Date());
		    // The body is the salutation, header, appended content, a link built from
		    // linkExpiration and myObjectId, and the footer, sent as UTF-8 HTML.
		    message.setText((salutation + this.header + this.alarmEmailContent + this.BuildCelltraqUrl(this.linkExpiration, this.myObjectId) + this.footer), "utf-8", "html");
		    
		    // emailText keeps the body without the salutation and link; getEmailText returns it.
		    this.emailText = this.header + this.alarmEmailContent + this.footer;
		    
		    // saveChanges makes the message headers consistent with the content before sending.
		    message.saveChanges();
		    
		    return message;
		}
		catch (MessagingException mex) {
		       mex.printStackTrace();
		       Exception ex = null;
		       if ((ex = mex.getNextException()) != null) {
		          ex.printStackTrace();
		       }
		       return null;
		}
	}
	
    /**
     * Uses the same recipient handling as BuildEmailContent, but the body is only the appended
     * text, with no salutation, header, link or footer.
     */
    private MimeMessage BuildTextEmailContent(Session session) {
        try {           
            sendMailOrNot = false;
            ArrayList finalAlarmEmailList = new ArrayList();
            finalAlarmEmailList.clear();
            finalAlarmEmailList.addAll(this.alarmContactList);
            finalAlarmEmailList.addAll(this.alarmWarningContactList);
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

            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(fromAddress));
            message.addRecipients(Message.RecipientType.TO, toAddresses);
            message.setReplyTo(replyAddress);

            message.setSubject(String.format(subjectTemplate, this.siteName), "UTF-8");
            message.setSentDate(new Date());           

            String emailText = this.alarmEmailContent;
            message.setText(emailText, "utf-8", "html");
            this.emailText = emailText;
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
	 * Returns sendMailOrNot, so an empty recipient list gives false without any error. Any
	 * exception is printed and also gives false.
	 */
	public boolean SendMail(){
		try
    	{    		
    		Session session = this.BuildSession();	
    		// With debugging on, JavaMail prints the protocol exchange to standard output.
    		session.setDebug(true);
			
    		MimeMessage message = null;    		
    		message = this.BuildEmailContent(session);
    		if (message == null)
    			return false;
    		if (sendMailOrNot) {
	    		Transport transport = session.getTransport();	
	    		try {
	    			transport.connect();
	    			transport.sendMessage(message, message.getAllRecipients());
	    		} finally {
	    	    	// Closing in finally releases the transport even when connect or send fails.
	    	    	// That exception then skips the reminder update below.
	    	    	transport.close();
	    		}
    		}

    		// The reminder due date moves forward even when no recipients existed, as long as the
    		// message was built.
    		if(reminderAlarm != null && reminderAlarm.getAlarmID() != null && !reminderAlarm.getAlarmID().equals("")){
    			MailUtility.updateAlarmReminderDueDate(reminderAlarm.getAlarmID(), false);
    		}
    		
    		return this.sendMailOrNot;
    		
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		return false;
		}
	}
	
    /**
     * Unlike SendMail, this never moves the reminder due date. Any failure in building or sending
     * is caught below and returns false.
     */
    public boolean SendTextMail() {
        try {           
            Session session = this.BuildSession();
            session.setDebug(true);

            MimeMessage message = null;
            message = this.BuildTextEmailContent(session);
            if (sendMailOrNot) {
                Transport transport = session.getTransport();
                try {
                    transport.connect();
                    transport.sendMessage(message, message.getAllRecipients());
                } finally {
                    transport.close();
                }
            }           
            return this.sendMailOrNot;           

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
	
	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}



	/**
	 * None of the build or send methods in this class read these inherited text fields.
	 */
	public String getAlertTypeText() {
		return alertTypeText;
	}



	public void setAlertTypeText(String alertTypeText) {
		this.alertTypeText = alertTypeText;
	}



	public String getHighAlarmText() {
		return highAlarmText;
	}



	public void setHighAlarmText(String highAlarmText) {
		this.highAlarmText = highAlarmText;
	}



	public String getHighWarningText() {
		return highWarningText;
	}



	public void setHighWarningText(String highWarningText) {
		this.highWarningText = highWarningText;
	}



	public String getLowWarningText() {
		return lowWarningText;
	}



	public void setLowWarningText(String lowWarningText) {
		this.lowWarningText = lowWarningText;
	}



	public String getMeasurementTypeText() {
		return measurementTypeText;
	}



	public void setMeasurementTypeText(String measurementTypeText) {
		this.measurementTypeText = measurementTypeText;
	}



	public String getMeasurmentValueText() {
		return measurmentValueText;
	}



	public void setMeasurmentValueText(String measurmentValueText) {
		this.measurmentValueText = measurmentValueText;
	}



	public String getAlertTypeTranslationText() {
		return alertTypeTranslationText;
	}



	public void setAlertTypeTranslationText(String alertTypeTranslationText) {
		this.alertTypeTranslationText = alertTypeTranslationText;
	}


	/**
	 * This returns the body from the last content build; for the HTML mail it leaves out the
	 * salutation and link.
	 */
	public String getEmailText() {
		return emailText;
	}

}
