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

/**
 * 
 * @Description: The SendExternalAlarmOnStringMail class is an Action class of String for external alarm mail
 *              sending.
 */
public class SendExternalAlarmOnStringMail extends SendExternalAlarmMail {
    /**
     * Constructor to initialize some basic members
     * 
     * @param objectID
     *            String, objectID represents which object will be sent mail.
     * @param rm
     *            true if the mail is a reminder
     * @throws Exception
     */
    public SendExternalAlarmOnStringMail(String objectID, boolean rm)
            throws Exception {
        super(objectID);
        reminder = rm;
        GetEmailTemplate("HARDWARE_ALARM_VTC", rm);
    }

    /**
     * Append alarm to email body if there are active alarms.
     * 
     * @param obj
     *            AlarmBean, embed alarm object to be attached to mail body.
     * @param snmpagent
     *            SNMP4JAGENT, embed SNMP4JAGENT object to be attached to the trap content.
     * @throws Exception
     */
    @Override
    public void AppendMail(AlarmBean obj, SNMP4JAGENT snmpagent)
            throws Exception {
        reminderAlarms.add(obj);
        if (reminder)
            header = String.format(headerTetmplate, obj.getAlarmTime());
        else
            header = headerTetmplate;
        recommendation = recommendationTetmplate;
        subject = String.format(subjectTemplate, siteName);
        alarmEmailContent += String.format(bodyTemplate, batteryPlantName,
                stringName, obj.getAlarmTypeID(), obj.getAlarmTypeName())
                + recommendation;
        snmpagent.setTrapContent(snmpagent.getTrapContent()
                + "   \n"
                + String.format(trapTemplate, siteName, batteryPlantName,
                        stringName, obj.getAlarmTypeID(), obj.getAlarmTypeName()));

        // recalculate the alarm count
        this.alarmCount++;
    }

    /**
     * 
     * @Description: Append alarm to email body if there are active alarm.
     * @param obj
     *            AlarmBean, embed alarm object to be attached to mail body.
     * @throws Exception
     */
    public void AppendTextMail(AlarmBean obj) throws Exception {
        subject = String.format(subjectTemplate, siteName);
        alarmEmailContent += String.format(textTemplate, batteryPlantName,
                stringName, obj.getAlarmTypeID(), obj.getAlarmTypeName());

        // recalculate the alarm count
        this.alarmCount += 1;
    }

    /**
     * 
     * @Description: BuildMail initialize all field used to compose alarm email.
     * @return A boolean value, true if succeed, otherwise false
     * @throws Exception
     */
    @Override
    public boolean BuildMail() throws Exception {
        alarmEmailContent = "";
        alarmWarningEmailContent = "";
        alarmCount = 0;
        warningCount = 0;
        contactList.clear();

        // Create all objects used later
        SystemObject objObject = null;
        SystemObject siteObject = null;
        SystemObject objStringSystem = null;
        SiteBean site = null;
        StringSystemBean objStringSystemBean = null;
        ArrayList upperContactList = null;

        objObject = new SystemObject();
        objObject.DetailSystemObject(myObjectId);
        stringName = objObject.getObjectName();

        objStringSystem = new SystemObject();
        objStringSystem.DetailSystemObject(objObject.getParentID());
        batteryPlantName = objStringSystem.getObjectName();

        siteObject = new SystemObject();
        siteObject.DetailSystemObject(objStringSystem.getParentID());
        siteId = siteObject.getObjectID();

        SimpleDateFormat dateFormat = new SimpleDateFormat();
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        siteId = siteObject.getObjectID();
        siteName = siteObject.getObjectName();
        stringSystemId = objStringSystem.getObjectID();
        myObjectId = objObject.getObjectID();
        batteryPlantName = objStringSystem.getObjectName();
        stringName = objObject.getObjectName();

        objStringSystemBean = new StringSystemBean();
        objStringSystemBean.setObjectID(stringSystemId);
        objStringSystemBean.BuildContactList();
        this.contactList.addAll(objStringSystemBean.getNotificationContactList());

        site = new SiteBean();
        site.setObjectID(siteId);
        site.BuildContactList();
        upperContactList = site.getNotificationContactList();
        this.contactList.addAll(upperContactList);

        if (!siteObject.getParentID().equals("")) {
            NodeBean objParentSite = new NodeBean();
            objParentSite.DetailNodeinfo(siteObject.getParentID());
            objParentSite.BuildContactList();
            upperContactList = objParentSite.getNotificationContactList();
            this.contactList.addAll(upperContactList);
            while (!objParentSite.getParentID().equals("")) {
                objParentSite.DetailNodeinfo(objParentSite.getParentID());
                objParentSite.BuildContactList();
                upperContactList = objParentSite.getNotificationContactList();
                this.contactList.addAll(upperContactList);
            }
        }

        SystemBean sysSecurityBean = new SystemBean();
        sysSecurityBean.BuildContactList();
        upperContactList = sysSecurityBean.getNotificationContactList();
        this.contactList.addAll(upperContactList);

        // store the contact addresses
        HashSet listAlarmWarning = new HashSet();
        HashSet listEvent = new HashSet();
        this.alarmContactList.clear();
        this.alarmWarningContactList.clear();
        Contact tempContact = null;
        String mailTemp = "";

        Iterator itContactList = contactList.iterator();
        while (itContactList.hasNext()) {
            tempContact = (Contact) itContactList.next();
            if (tempContact.getMsgType() == 2) {
                continue;
            }
            mailTemp = tempContact.getEmail();
            if (null != mailTemp && !mailTemp.equals("")) {
                listAlarmWarning.add(mailTemp);
            }
        }

        // store the contact addresses
        this.alarmWarningContactList.clear();
        itContactList = listAlarmWarning.iterator();
        while (itContactList.hasNext()) {
            this.alarmWarningContactList.add(itContactList.next());
        }

        return true;
    }

    /**
     * 
     * @Description: BuildTextMail initialize all field used to compose alarm text message.
     * @return A boolean value, true if succeed, otherwise false
     * @throws Exception
     */
    public boolean BuildTextMail() throws Exception {
        alarmEmailContent = "";
        alarmWarningEmailContent = "";
        alarmCount = 0;
        warningCount = 0;
        contactList.clear();

        // Create all objects used later
        SystemObject objObject = null;
        SystemObject siteObject = null;
        SystemObject objStringSystem = null;
        SiteBean site = null;
        StringSystemBean objStringSystemBean = null;
        ArrayList upperContactList = null;

        objObject = new SystemObject();
        objObject.DetailSystemObject(myObjectId);

        objStringSystem = new SystemObject();
        objStringSystem.DetailSystemObject(objObject.getParentID());

        siteObject = new SystemObject();
        siteObject.DetailSystemObject(objStringSystem.getParentID());

        SimpleDateFormat dateFormat = new SimpleDateFormat();
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        siteId = siteObject.getObjectID();
        siteName = siteObject.getObjectName();
        stringSystemId = objStringSystem.getObjectID();
        myObjectId = objObject.getObjectID();
        batteryPlantName = objStringSystem.getObjectName();
        stringName = objObject.getObjectName();

        objStringSystemBean = new StringSystemBean();
        objStringSystemBean.setObjectID(stringSystemId);
        objStringSystemBean.BuildContactList();
        this.contactList.addAll(objStringSystemBean.getNotificationContactList());

        site = new SiteBean();
        site.setObjectID(siteId);
        site.BuildContactList();
        upperContactList = site.getNotificationContactList();
        this.contactList.addAll(upperContactList);

        if (!siteObject.getParentID().equals("")) {
            NodeBean objParentSite = new NodeBean();
            objParentSite.DetailNodeinfo(siteObject.getParentID());
            objParentSite.BuildContactList();
            upperContactList = objParentSite.getNotificationContactList();
            this.contactList.addAll(upperContactList);
            while (!objParentSite.getParentID().equals("")) {
                objParentSite.DetailNodeinfo(objParentSite.getParentID());
                objParentSite.BuildContactList();
                upperContactList = objParentSite.getNotificationContactList();
                this.contactList.addAll(upperContactList);
            }
        }

        SystemBean sysSecurityBean = new SystemBean();
        sysSecurityBean.BuildContactList();
        upperContactList = sysSecurityBean.getNotificationContactList();
        this.contactList.addAll(upperContactList);

        // store the contact addresses
        HashSet listAlarmWarning = new HashSet();
        HashSet listEvent = new HashSet();
        this.alarmContactList.clear();
        this.alarmWarningContactList.clear();
        Contact tempContact = null;
        String mailTemp = "";

        Iterator itContactList = contactList.iterator();
        while (itContactList.hasNext()) {
            tempContact = (Contact) itContactList.next();
            if (tempContact.getMsgType() == 1) {
                continue;
            }
            mailTemp = tempContact.getSmsEmail();
            if (null != mailTemp && !mailTemp.equals("")) {
                listAlarmWarning.add(mailTemp);
            }
        }

        // store the contact addresses
        this.alarmWarningContactList.clear();
        itContactList = listAlarmWarning.iterator();
        while (itContactList.hasNext()) {
            this.alarmWarningContactList.add(itContactList.next());
        }

        return true;
    }

    /**
     * 
     * @Description: SendTextMail builds and sends the text message.
     * @return A boolean value, true if succeed, otherwise false
     */
    public boolean SendTextMail() {
        try {

            // Construct the mail session
            Session session = this.BuildSession();
            session.setDebug(true);

            // constructs the alarm text message content
            MimeMessage message = null;
            message = BuildTextEmailContent(session);

            // send alarm text message
            if (sendMailOrNot == true) {
                Transport transport = session.getTransport();
                transport.connect();
                try {
                    transport.sendMessage(message, message.getAllRecipients());
                } finally {
                    transport.close();
                }
            }

            // return flag
            return sendMailOrNot;
        } catch (Exception ex) {
            // manage exception
            ex.printStackTrace();
            return false;
        }
    }
}
