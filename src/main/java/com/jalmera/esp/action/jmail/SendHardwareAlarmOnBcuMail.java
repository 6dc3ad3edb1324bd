/*
 * Builds and sends hardware-alarm notifications for a battery plant object, using the
 * "HARDWARE_ALARM_BCU" templates of SendHardwareAlarmMail. BuildMail or BuildTextMail must run
 * first, with myObjectId holding the plant id. It resolves the plant and its parent site, sets
 * batteryPlantName, siteId and siteName, and fills alarmWarningContactList with de-duplicated
 * addresses taken from the plant, the site, every ancestor node and the system. AppendMail or
 * AppendTextMail then formats each alarm with those names into the shared alarmEmailContent and
 * counts it. SendTextMail turns the accumulated text into a message and sends it over the
 * session's transport.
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

public  class  SendHardwareAlarmOnBcuMail extends  SendHardwareAlarmMail
{	
	    /**
	     * The reminder flag is kept for AppendMail, which puts the alarm time into the header only
	     * when it is set. It is also passed with the BCU template key to GetEmailTemplate, which
	     * runs after the super constructor.
	     */
	    public SendHardwareAlarmOnBcuMail(String locationId, boolean reminder) throws Exception
	    {
	    	super(locationId); 
	    	this.reminder = reminder;
		    GetEmailTemplate("HARDWARE_ALARM_BCU", reminder);
	    }
	    
	    @Override
		public void AppendMail(AlarmBean alarm, SNMP4JAGENT agent) throws Exception 
		{	
			// Every appended alarm is kept in reminderAlarms, whether or not this is a reminder
			// mail.
			reminderAlarms.add(alarm);
			// For reminders the header template is formatted with the alarm time. Otherwise it is
			// used unchanged, so it should then hold no format specifiers.
			if(reminder)
				header = String.format(headerTetmplate, alarm.getAlarmTime());
			else
				header = headerTetmplate;
			recommendation = recommendationTetmplate;
	        // siteName is set only by BuildMail or BuildTextMail, so one of them must run before
	        // any alarm is appended. Otherwise the subject is formatted with whatever siteName
	        // held before.
	        subject = String.format(subjectTemplate, siteName);
	        
	        // Content accumulates across calls. With three alarms, alarmEmailContent holds three
	        // body blocks, each followed by its own copy of the recommendation.
	        alarmEmailContent = alarmEmailContent + String.format(bodyTemplate,
						        		  				batteryPlantName,
						                                alarm.getAlarmTypeID(),
						                                alarm.getAlarmTypeName()
						                                ) + recommendation;
	          
  			// Adds one trap line per alarm to the agent's existing trap content, after a
  			// spaces-and-newline separator, so a single agent collects the whole batch.
  			agent.setTrapContent(agent.getTrapContent() + "   \n" + String.format(trapTemplate,
  					    siteName, 
                        batteryPlantName, 
                        alarm.getAlarmTypeID(),
						alarm.getAlarmTypeName()
						)); 
			// Counts appended alarms. BuildMail and BuildTextMail reset the count to zero.
			alarmCount ++;         
		}
	    
	    @Override
		public void AppendTextMail(AlarmBean alarm) throws Exception 
		{
	        subject = String.format(subjectTemplate, siteName);
	        // Appends to the same alarmEmailContent that AppendMail uses, but with no header,
	        // recommendation or trap line.
	        alarmEmailContent = alarmEmailContent + String.format(textTemplate,
	        								this, siteName,
        						  				batteryPlantName,
        						                alarm.getAlarmTypeID(),
        						                alarm.getAlarmTypeName()
        						                );
			alarmCount ++;         
		}
	    @Override
		public boolean BuildMail() throws Exception
		{
	    	// Resetting content, counters and contacts makes each build start a fresh batch.
	    	// Anything appended before this call is discarded.
	    	alarmEmailContent = "";
	    	alarmWarningEmailContent = alarmEmailContent;
			alarmCount = 0;
			warningCount = 0;
			contactList.clear();
			// The plant id is read here, before myObjectId is rewritten further down with the id
			// that was resolved.
			String objectId = this.myObjectId;
			
			ArrayList<Contact> tempList = null;

			
		    //-------+--------------+------------------------+1.Batteryplant object info--------------------------
			SystemObject stringSystem = new SystemObject(); 
		    // Loads the plant's name and parent id. The plant's parent is treated as its site.
		    stringSystem.DetailSystemObject(objectId);
		    batteryPlantName=stringSystem.getObjectName(); 

		    //-----------+-------------------+---------------------2.Site object info---------------------------
		    SystemObject site = new SystemObject();
		    // The site's own parent id is used later to decide whether a node chain exists above
		    // it.
		    site.DetailSystemObject(stringSystem.getParentID());
		    siteId = site.getObjectID();
		    siteName = site.getObjectName();
		    
		    SimpleDateFormat df = new SimpleDateFormat();
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
		    
		    siteId = site.getObjectID();
	        siteName = site.getObjectName();

	        //-------------+-----------------+-------------3.BatteryPlant link info----------------------------
	        stringSystemId=stringSystem.getObjectID();
	        // myObjectId is set back to the resolved plant id, so a later build resolves the same
	        // plant.
	        myObjectId = stringSystem.getObjectID();
	        batteryPlantName = stringSystem.getObjectName();

			//-------------+-----------------+-------------1.Get batteryplant contact---------------------
			StringSystemBean stringSystemBean = new StringSystemBean();
			stringSystemBean.setObjectID(stringSystemId);
			stringSystemBean.BuildContactList();
			// Contacts are gathered in a fixed order: plant, site, ancestor nodes, then system.
			// contactList may hold duplicates here, because they are removed only when addresses
			// are collected into the set.
			contactList.addAll(stringSystemBean.getNotificationContactList());
			
			//-------------+-----------------+----------2.Get site info contact-------------------------------
			SiteBean siteBean = new SiteBean();
			siteBean.setObjectID(siteId);
			siteBean.BuildContactList();
			tempList = siteBean.getNotificationContactList();
			contactList.addAll(tempList);


	        
			//-------------+-----------------+-------------3.Get node info contact ----------------------------
	        if(!site.getParentID().equals(""))
	        {
	        	// A single NodeBean is reused. Each DetailNodeinfo call loads the next ancestor
	        	// into it.
	        	NodeBean node = new NodeBean();
	        	
	        	node.DetailNodeinfo(site.getParentID());
	        	node.BuildContactList();
	        	tempList = node.getNotificationContactList();
				contactList.addAll(tempList);
	        	// Walks upward until a node with an empty parent id is reached. For a site under
	        	// node B, where B sits under root A, B's contacts are added first, then A's.
	        	while(!node.getParentID().equals(""))
	        	{
	        		//if not root node
	        		node.DetailNodeinfo(node.getParentID());
	        		node.BuildContactList();
	        		tempList = node.getNotificationContactList();
					contactList.addAll(tempList);
	        	}
	        }

	        	        
			//-------------+-----------------+----------4.Get system contact----------------------------
	        SystemBean system = new SystemBean();
	        // System-wide contacts are added for every alarm, whatever the site or node chain.
	        system.BuildContactList();
	    	tempList = system.getNotificationContactList();
			contactList.addAll(tempList);
	        
	        
			
			HashSet<String> hashAlarmWarning = new HashSet<String>();
			HashSet<String> hashProcessingError = new HashSet<String>();
			
			alarmContactList.clear();
			alarmWarningContactList.clear();
			
			
			Contact tempContact = null;
			String mailTemp = "";

			// Raw iterator, so each element is cast back to Contact.
			Iterator iter = contactList.iterator();
			while (iter.hasNext()) 
			{

				tempContact = (Contact) iter.next();
				
				// message type 2: text-only contact, skipped for e-mail
				if(tempContact.getMsgType() == 2)
					continue;
				//................Get mail contact list  
				mailTemp = tempContact.getEmail();
				
				// Null or empty addresses are skipped. Because the set drops duplicates, an
				// address listed on both the site and the system is mailed only once.
				if((mailTemp !=null)&& (!mailTemp.equals("")))
				{
					hashAlarmWarning.add(mailTemp);
				}
			}

			alarmWarningContactList.clear();
			
			// The recipient list follows the HashSet's iteration order, not the order in which
			// contacts were gathered.
			iter = hashAlarmWarning.iterator();
			while(iter.hasNext())
			{
				alarmWarningContactList.add((String)iter.next());
			}
			
	        // The only return is true; any failure in the lookups surfaces as an exception to the
	        // caller.
	        return true;
	    }
	    
	    @Override
		public boolean BuildTextMail() throws Exception
		{
	    	// Mirrors BuildMail step for step. The differences are that recipients come from
	    	// getSmsEmail and that contacts marked as e-mail-only are excluded.
	    	alarmEmailContent = "";
	    	alarmWarningEmailContent = "";
			alarmCount = 0;
			warningCount = 0;
			contactList.clear();
			String objectId = this.myObjectId;
			
			ArrayList<Contact> tempList = null;

			
		    //-------+--------------+------------------------+1.Batteryplant object info--------------------------
			SystemObject stringSystem = new SystemObject(); 
		    stringSystem.DetailSystemObject(objectId);

		    //-----------+-------------------+---------------------2.Site object info---------------------------
		    SystemObject site = new SystemObject();
		    site.DetailSystemObject(stringSystem.getParentID());
		    
		    
		    SimpleDateFormat df = new SimpleDateFormat();
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
		    
		    siteId = site.getObjectID();
	        siteName = site.getObjectName();

	        //-------------+-----------------+-------------3.BatteryPlant link info----------------------------
	        stringSystemId=stringSystem.getObjectID();
	        myObjectId = stringSystem.getObjectID();
	        batteryPlantName = stringSystem.getObjectName();

			//-------------+-----------------+-------------1.Get batteryplant contact---------------------
			StringSystemBean stringSystemBean = new StringSystemBean();
			stringSystemBean.setObjectID(stringSystemId);
			stringSystemBean.BuildContactList();
			contactList.addAll(stringSystemBean.getNotificationContactList());
			
			//-------------+-----------------+----------2.Get site info contact-------------------------------
			SiteBean siteBean = new SiteBean();
			siteBean.setObjectID(siteId);
			siteBean.BuildContactList();
			tempList = siteBean.getNotificationContactList();
			contactList.addAll(tempList);


	        
			//-------------+-----------------+-------------3.Get node info contact ----------------------------
	        if(!site.getParentID().equals(""))
	        {
	        	NodeBean node = new NodeBean();
	        	
	        	node.DetailNodeinfo(site.getParentID());
	        	node.BuildContactList();
	        	tempList = node.getNotificationContactList();
				contactList.addAll(tempList);
	        	while(!node.getParentID().equals(""))
	        	{
	        		//if not root node
	        		node.DetailNodeinfo(node.getParentID());
	        		node.BuildContactList();
	        		tempList = node.getNotificationContactList();
					contactList.addAll(tempList);
	        	}
	        }

	        	        
			//-------------+-----------------+----------4.Get system contact----------------------------
	        SystemBean system = new SystemBean();
	        system.BuildContactList();
	    	tempList = system.getNotificationContactList();
			contactList.addAll(tempList);
	        
	        
			
			HashSet<String> hashAlarmWarning = new HashSet<String>();
			HashSet<String> hashProcessingError = new HashSet<String>();
			
			alarmContactList.clear();
			alarmWarningContactList.clear();
			
			
			Contact tempContact = null;
			String mailTemp = "";

			Iterator iter = contactList.iterator();
			while (iter.hasNext()) 
			{

				tempContact = (Contact) iter.next();
				
				// message type 1: e-mail-only contact, skipped for text
				if(tempContact.getMsgType() == 1)
					continue;
				
				//................Get mail contact list  
				mailTemp = tempContact.getSmsEmail();
				// A contact with no SMS address contributes nothing, even if it has an ordinary
				// e-mail address.
				if((mailTemp !=null)&& (!mailTemp.equals("")))
				{
					hashAlarmWarning.add(mailTemp);
				}
			}

			alarmWarningContactList.clear();
			
			iter = hashAlarmWarning.iterator();
			while(iter.hasNext())
			{
				alarmWarningContactList.add((String)iter.next());
			}
			
	        return true;
	    }
	    
		@Override
		public boolean SendTextMail() 
		{
			try
			{		
		        // Session debug logging is switched on for every text send.
		        Session session = BuildSession();
		        session.setDebug(true);     //output session log infomation
		        
		        MimeMessage message= null;

		        //..................Build email content with alarm information...................^^^^^^^^^^^^^
		        message = BuildTextEmailContent(session);
		       
		        // sendMailOrNot decides both whether a transport is opened and what the method
		        // returns. When it is false, nothing is sent and false is returned.
		        if (sendMailOrNot)
		        {
		            //............Build Transport object according with sesson...............^^^^^^^^^^^^^^^^
		            Transport transport = session.getTransport();
		            try
		            {
		                transport.connect();
		                transport.sendMessage(message, message.getAllRecipients());
		            }
		            finally
		            {
		                // Closing in finally releases the connection even when connect or
		                // sendMessage throws; that exception then reaches the outer catch.
		                transport.close();
		            }
		        }
		        
		        return sendMailOrNot;
			}
			catch(Exception ex)
			{
				// Every failure, including one while building the message, is printed and reported
				// as false instead of being thrown.
				ex.printStackTrace();
				return false;
			}
		}  
}
