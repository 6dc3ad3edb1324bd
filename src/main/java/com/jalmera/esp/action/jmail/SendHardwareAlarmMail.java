package com.jalmera.esp.action.jmail;

import com.jalmera.esp.action.snmp.SNMP4JAGENT;
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.common.SystemObject;

import java.util.ArrayList;
import java.util.Date;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

/**
 * 
 * @Description: The SendHardwareAlarmMail class is the abstract Action class for hardware alarm mail sending.
 */
public abstract class SendHardwareAlarmMail extends MailBase {
    protected SystemObject systemObject;

    protected ArrayList<AlarmBean> reminderAlarms = new ArrayList<AlarmBean>();

    /**
     * 
     * @Description: Build mail content
     * @return A boolean value, true if succeed, otherwise false
     * @throws Exception
     */
    public abstract boolean BuildMail() throws Exception;

    /**
     * 
     * @Description: Append an alarm record into the mail and SNMP trap content, this method executed in the loop
     * @param obj
     *            The alarm object to be appended
     * @throws Exception
     */
    public abstract void AppendMail(AlarmBean obj, SNMP4JAGENT snmpagent) throws Exception;

    /**
     * 
     * @Description: BuildTextMail
     * @return true if success
     * @throws Exception
     */
    public abstract boolean BuildTextMail() throws Exception;

    /**
     * 
     * @Description: Append an alarm record into the text message content, this method executed in the loop
     * @param obj
     *            The alarm object to be appended
     * @throws Exception
     */
    public abstract void AppendTextMail(AlarmBean obj) throws Exception;

    /***
     * 
     * @Description: Constructor of SendHardwareAlarmMail class.
     * @param objectID
     *            The object ID is the mail sending trigger point, may be staff, site, controller, module, etc
     * @throws Exception
     */
    public SendHardwareAlarmMail(String objectID) throws Exception {
        myObjectId = objectID;
    }

    /**
     * 
     * @Description: Build mail message object and initialize the sending-related fields
     * @param session
     *            The email session
     * @return The mail message object
     */
    protected MimeMessage BuildEmailContent(Session session) {
        try {

            // initialize the send mail flag
            sendMailOrNot = false;

            // combine alarm and alarm-warning contacts into the final recipient list
            ArrayList finalAlarmEmailList = new ArrayList();
            finalAlarmEmailList.clear();
            finalAlarmEmailList.addAll(alarmContactList);
            finalAlarmEmailList.addAll(alarmWarningContactList);
            if (finalAlarmEmailList.size() > 0) {
                java.util.Iterator i = finalAlarmEmailList.iterator();
                int j = 0;
                toAddresses = new Address[finalAlarmEmailList.size()];
                while (i.hasNext()) {
                    toAddresses[j] = new javax.mail.internet.InternetAddress((String) i.next());
                    j++;
                }

                sendMailOrNot = true;
            } else { // no contacts: placeholder recipient, the mail is not sent
                toAddresses = new Address[1];

                toAddresses[0] = new javax.mail.internet.InternetAddress("no@address.com");
                sendMailOrNot = false;
            }

            // construct the mail message
            javax.mail.internet.MimeMessage message = new javax.mail.internet.MimeMessage(session);
            message.setFrom(new javax.mail.internet.InternetAddress(fromAddress));
            message.addRecipients(Message.RecipientType.TO, toAddresses);
            message.setReplyTo(replyAddress);
            message.setSubject(String.format(subjectTemplate, siteName), "UTF-8");
            message.setSentDate(new Date());

            // format the email body
            message.setText(salutation + (header == null ? "" : header)
                    + alarmEmailContent + BuildCelltraqUrl(linkExpiration, myObjectId)
                    + (footer == null ? "" : footer), "utf-8", "html");
            emailText = (header == null ? "" : header) + alarmEmailContent + (footer == null ? "" : footer);

            message.saveChanges();
            return message;
        } catch (javax.mail.MessagingException ex) {
            // manage exception
            ex.printStackTrace();
            javax.mail.MessagingException mex = ex;
            Exception ex1 = null;
            if ((ex1 = mex.getNextException()) != null) {
                ex1.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 
     * @Description: Build text message object and initialize the sending-related fields
     * @param session
     *            The email session
     * @return The mail message object
     */
    protected MimeMessage BuildTextEmailContent(Session session) {
        try {

            // initialize the send mail flag
            sendMailOrNot = false;

            // combine alarm and alarm-warning contacts into the final recipient list
            ArrayList finalAlarmEmailList = new ArrayList();
            finalAlarmEmailList.clear();
            finalAlarmEmailList.addAll(alarmContactList);
            finalAlarmEmailList.addAll(alarmWarningContactList);
            if (finalAlarmEmailList.size() > 0) {
                java.util.Iterator i = finalAlarmEmailList.iterator();
                int j = 0;
                toAddresses = new Address[finalAlarmEmailList.size()];
                while (i.hasNext()) {
                    toAddresses[j] = new javax.mail.internet.InternetAddress((String) i.next());
                    j++;
                }

                sendMailOrNot = true;
            } else { // no contacts: placeholder recipient, the message is not sent
                toAddresses = new Address[1];
                toAddresses[0] = new javax.mail.internet.InternetAddress("no@address.com");
                sendMailOrNot = false;
            }

            // construct the mail message
            javax.mail.internet.MimeMessage message = new javax.mail.internet.MimeMessage(session);
            message.setFrom(new javax.mail.internet.InternetAddress(fromAddress));
            message.addRecipients(Message.RecipientType.TO, toAddresses);
            message.setReplyTo(replyAddress);
            message.setSubject("");
            message.setSentDate(new Date());

            // format the email body
            message.setText(alarmEmailContent, "utf-8", "html");
            emailText = alarmEmailContent;

            message.saveChanges();
            return message;
        } catch (javax.mail.MessagingException ex) {
            // manage exception
            ex.printStackTrace();
            javax.mail.MessagingException mex = ex;
            Exception ex1 = null;
            if ((ex1 = mex.getNextException()) != null) {
                ex1.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 
     * @Description: SendMail build and send mail.
     * @return A boolean value, true if succeed, otherwise false
     */
    public boolean SendMail() {
        try {

            // Construct the mail session
            Session session = this.BuildSession();
            session.setDebug(true);

            // constructs the hardware alarm email content
            MimeMessage message = null;
            message = BuildEmailContent(session);
            if (message == null) {
                return false;
            }

            // send hardware alarm email
            if (sendMailOrNot == true) {
                Transport transport = session.getTransport();
                transport.connect();
                try {
                    transport.sendMessage(message, message.getAllRecipients());
                } finally {
                    transport.close();
                }
            }

            // update the reminder due date of each appended alarm
            for (AlarmBean alarm : reminderAlarms) {
                MailUtility.updateAlarmReminderDueDate(alarm.getAlarmID(), false);
            }

            // return flag
            return sendMailOrNot;
        } catch (Exception ex) {
            // manage exception
            ex.printStackTrace();
            return false;
        }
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

            // constructs the hardware alarm text message content
            MimeMessage message = null;
            message = BuildTextEmailContent(session);

            // send hardware alarm text message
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
