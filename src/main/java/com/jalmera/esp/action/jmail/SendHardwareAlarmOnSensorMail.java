/*
 * Builds and sends hardware-alarm notifications for one battery location, using the
 * "HARDWARE_ALARM_SENSOR" templates of SendHardwareAlarmMail. BuildMail or BuildTextMail runs
 * first, with myObjectId holding a location id. It walks from location to string, from string to
 * battery plant and from plant to site, setting stringName, batteryIndex, batteryPlantName, siteId
 * and siteName. It then gathers contacts from the plant, the site, the ancestor nodes and the
 * system into a de-duplicated alarmWarningContactList. AppendMail and AppendTextMail format each
 * alarm with those names and the battery index into alarmEmailContent, and AppendMail also adds an
 * SNMP trap line when trap output is configured. SendTextMail sends the accumulated text.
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
import com.jalmera.esp.common.Constant;

public class SendHardwareAlarmOnSensorMail extends SendHardwareAlarmMail 
{

    /**
     * reminder is stored before the templates are fetched. AppendMail later reads it to decide
     * whether the header gets the alarm time.
     */
    public SendHardwareAlarmOnSensorMail(String locationId, boolean reminder) throws Exception
    {
    	super(locationId); 
    	this.reminder = reminder;
	    GetEmailTemplate("HARDWARE_ALARM_SENSOR", reminder);
    }
    
    @Override
	public void AppendMail(AlarmBean alarm, SNMP4JAGENT agent) throws Exception 
	{	
		// Every alarm is recorded in reminderAlarms, whether or not this is a reminder mail.
		reminderAlarms.add(alarm);
		// Reminder headers are formatted with the alarm time; otherwise the template is used as
		// is.
		if(reminder)
			header = String.format(headerTetmplate, alarm.getAlarmTime());
		else
			header = headerTetmplate;
		recommendation = recommendationTetmplate;
		SimpleDateFormat df = new SimpleDateFormat();
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The subject uses the siteName set by the last build, so a build must come first.
        subject = String.format(subjectTemplate, siteName);
        
        // A "<br/>" separates blocks. The body names plant, string, battery number and alarm type.
        // With batteryIndex 7, the third argument is "7".
        alarmEmailContent = alarmEmailContent + "<br/>" + String.format(bodyTemplate,
					        		  				batteryPlantName,
					        		  				stringName,
					                                Integer.toString(batteryIndex),
					                                alarm.getAlarmTypeName()
					                                ) + recommendation;
          
        // 3100: sensor hardware alarm type
        if(CommonService.checkAlertTypeSnmpTrapConfig(Constant.ALARM_TYPE_BLOWN_FUSE))
		{
			// The trap line is added only when the configuration check above passes. Otherwise the
			// alarm goes to the mail content alone.
			agent.setTrapContent(agent.getTrapContent() + "   \n" + String.format(trapTemplate,
						    siteName, 
			                batteryPlantName, 
							stringName,
							Integer.toString(batteryIndex),
							alarm.getAlarmTypeName()
							)); 
		}	
		// The alarm is counted whether or not a trap line was written.
		alarmCount ++;         
	}
    
    @Override
	public void AppendTextMail(AlarmBean alarm) throws Exception 
	{
        // Unlike AppendMail, this adds no separator, header or recommendation, and it records
        // nothing in reminderAlarms.
        subject = String.format(subjectTemplate, siteName);
        alarmEmailContent = alarmEmailContent + String.format(textTemplate,
						        		  				batteryPlantName,
						        		  				stringName,
						                                Integer.toString(batteryIndex),
						                                alarm.getAlarmTypeName()
						                                );
		alarmCount ++;         
	}
    
    @Override
	public boolean BuildMail() throws Exception
	{
    	// Each build discards earlier content, counts and contacts, so alarms must be appended
    	// after it.
    	alarmEmailContent = "";
    	alarmWarningEmailContent = "";
		alarmCount = 0;
		warningCount = 0;
		contactList.clear();
		ArrayList<Contact> tempList = null;

		
		// myObjectId is taken as a location id here and copied into locationId for the lookups
		// that follow.
		locationId = myObjectId;
		
		LocationBean location = new LocationBean();
		// Reads the battery's name and its sequence number within the string. The sequence number
		// is used as batteryIndex in every message.
		location.DetailLocationInfoSimple(locationId);
		batteryName  = location.getLocationName();
		batteryIndex = location.getSequenceNumber();

		//-------+--------------+------------------------+1.String Object Info--------------------------
		SystemObject string = new SystemObject(); 
	    // The string is found through the location's string id; the plant is that string's parent.
	    string.DetailSystemObject(location.getStringID());
	    stringName = string.getObjectName();
  

	  //-----------+-------------------+---------------------2.Batteryplant object info---------------------------
	    SystemObject stringSystem = new SystemObject(); 
	    stringSystem.DetailSystemObject(string.getParentID());
	    batteryPlantName=stringSystem.getObjectName(); 

	    //-----------+-------------------+---------------------2.Site object info---------------------------
	    SystemObject site = new SystemObject();
	    // The site is the plant's parent. Its id drives both the site contact lookup and the node
	    // walk.
	    site.DetailSystemObject(stringSystem.getParentID());
	    siteId = site.getObjectID();
	    siteName = site.getObjectName();

	    //-------------+-----------------+-------------3.BatteryPlant link info----------------------------
	    stringSystemId=stringSystem.getObjectID();
	    // myObjectId is set back to the location id, so a later build resolves the same location.
	    myObjectId = location.getObjectID();
	    batteryPlantName = stringSystem.getObjectName();
	    stringName= string.getObjectName();

		//-------------+-----------------+-------------1.Get batteryplant contact---------------------
		StringSystemBean stringSystemBean = new StringSystemBean();
		// The plant and site beans are addressed here through setStringSystemID and setSiteID.
		// BuildTextMail uses setObjectID for both instead.
		stringSystemBean.setStringSystemID(stringSystemId);
		stringSystemBean.BuildContactList();
		contactList.addAll(stringSystemBean.getNotificationContactList());
		
		//-------------+-----------------+----------2.Get site info contact-------------------------------
		SiteBean siteBean = new SiteBean();
		siteBean.setSiteID(siteId);
		siteBean.BuildContactList();
		tempList = siteBean.getNotificationContactList();
		contactList.addAll(tempList);



        
		//-------------+-----------------+-------------3.Get node info contact ----------------------------
        if(!site.getParentID().equals(""))
        {
        	NodeBean node = new NodeBean();
        	
        	// The node chain starts at the site's parent, and a single NodeBean is reloaded for
        	// each ancestor.
        	node.DetailNodeinfo(site.getParentID());
        	node.BuildContactList();
        	tempList = node.getNotificationContactList();
			contactList.addAll(tempList);
        	// Climbs until a node with an empty parent id is reached. For site, then node B, then
        	// root A, B's contacts are added before A's.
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
        // System-level contacts are always added last.
        system.BuildContactList();
    	tempList = system.getNotificationContactList();
		contactList.addAll(tempList);
        
        
		
		HashSet<String> hashAlarmWarning = new HashSet<String>();
		HashSet<String> hashProcessingError = new HashSet<String>();
		
		alarmContactList.clear();
		alarmWarningContactList.clear();
		
		
		Contact tempContact = null;
		String mailTemp = "";

		// contactList may still hold repeated contacts; duplicate addresses collapse in the set
		// below.
		Iterator iter = contactList.iterator();
		while (iter.hasNext()) 
		{

			tempContact = (Contact) iter.next();
			
			// message type 2: text-only contact, skipped for e-mail
			if(tempContact.getMsgType() == 2)
				continue;
			//................Get mail contact list  
			mailTemp = tempContact.getEmail();
			
			// Empty or null e-mail addresses are skipped, so a contact with only an SMS address is
			// left out of the mail.
			if((mailTemp !=null)&& (!mailTemp.equals("")))
			{
				hashAlarmWarning.add(mailTemp);
			}
		}

		alarmWarningContactList.clear();
		
		// Recipients follow HashSet iteration order rather than the order in which contacts were
		// gathered.
		iter = hashAlarmWarning.iterator();
		while(iter.hasNext())
		{
			alarmWarningContactList.add((String)iter.next());
		}
		
       

        // Returns true once the lookups succeed; their failures propagate as exceptions.
        return true;
    }
    
    /**
     * Unlike BuildMail, this resolves the location through SystemObject and takes the string as
     * the location's parent. batteryIndex is read from the location's sequence number; batteryName
     * is not set here.
     */
    @Override
	public boolean BuildTextMail() throws Exception
	{
    	// Clears the batch exactly as BuildMail does, so text content also starts empty for each
    	// build.
    	alarmEmailContent = "";
    	alarmWarningEmailContent = "";
		alarmCount = 0;
		warningCount = 0;
		contactList.clear();
		ArrayList<Contact> tempList = null;

		
		// The same id is loaded twice: as a SystemObject for its parent and object id, and as a
		// LocationBean for its sequence number.
		locationId = myObjectId;
		SystemObject location = new SystemObject();
		location.DetailSystemObject(locationId);
		LocationBean locationBean = new LocationBean();
		locationBean.DetailLocationInfoSimple(locationId);
		batteryIndex = locationBean.getSequenceNumber();

		//-------+--------------+------------------------+1.String Info--------------------------
		SystemObject string = new SystemObject(); 
	    string.DetailSystemObject(location.getParentID());
        
	  //-----------+-------------------+---------------------2.Batteryplant object info---------------------------
	    SystemObject stringSystem = new SystemObject(); 
	    stringSystem.DetailSystemObject(string.getParentID());

	    //-----------+-------------------+---------------------3.Site object info---------------------------
	    SystemObject site = new SystemObject();
	    site.DetailSystemObject(stringSystem.getParentID());
	    
	    
	    SimpleDateFormat df = new SimpleDateFormat();
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
	    
	    siteId = site.getObjectID();
        siteName = site.getObjectName();

        //-------------+-----------------+-------------3.BatteryPlant link info----------------------------
        stringSystemId=stringSystem.getObjectID();
        // myObjectId is set back to the location's object id, which keeps repeated builds on the
        // same location.
        myObjectId = location.getObjectID();
        batteryPlantName = stringSystem.getObjectName();
        stringName= string.getObjectName();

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
        	// Same upward walk as in BuildMail: each ancestor's contacts are added until the
        	// parent id is empty.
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

		// Contacts marked as e-mail-only are skipped, and only getSmsEmail addresses are
		// collected.
		Iterator iter = contactList.iterator();
		while (iter.hasNext()) 
		{

			tempContact = (Contact) iter.next();
			
			// message type 1: e-mail-only contact, skipped for text
			if(tempContact.getMsgType() == 1)
				continue;
			//................Get mail contact list  
			mailTemp = tempContact.getSmsEmail();
			// Null or empty SMS addresses are ignored, and the set keeps each address once.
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
		
        // Returns true once all lookups succeed; exceptions propagate to the caller.
        return true;
    }
    
    @Override
	public boolean SendTextMail() 
	{
		try
		{		
	        Session session = BuildSession();
	        // Debug logging is enabled on the session for every text send.
	        session.setDebug(true);     //output session log infomation
	        
	        MimeMessage message= null;

	        //..................Build email content with alarm information...................^^^^^^^^^^^^^
	        message = BuildTextEmailContent(session);
	       
	        // When sendMailOrNot is false, no transport is opened and the method returns false.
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
	                // The transport is closed even if connect or sendMessage throws; the outer
	                // catch then handles the error.
	                transport.close();
	            }
	        }
	        
	        return sendMailOrNot;
		}
		catch(Exception ex)
		{
			// Errors are printed and turned into a false return, so callers see failure only
			// through the boolean.
			ex.printStackTrace();
			return false;
		}
	}  
}
