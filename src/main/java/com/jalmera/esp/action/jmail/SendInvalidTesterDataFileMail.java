/*
 * Mails a notice that a tester data file was rejected. The constructor reads the template type,
 * the comma-separated recipients and the file name from a parameter map, and loads the template
 * for that type. BuildEmailContent turns the recipients into addresses and composes a UTF-8 HTML
 * message naming the file. Send builds the message and transmits it only when at least one
 * recipient was given.
 */
package com.jalmera.esp.action.jmail;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SendInvalidTesterDataFileMail extends MailBase {

	private  String type = "";
	private  String address = "";
	private  String filename = "";


	public SendInvalidTesterDataFileMail(HashMap parameters){
		// The "type" entry is required: a missing value makes toUpperCase throw, so the object is
		// not created.
		this.type = ((String) parameters.get("type")).toUpperCase();
		this.address = (String) parameters.get("address");
		this.filename = (String) parameters.get("filename");
		
		GetEmailTemplate(this.type,false);
		
		

	}
	
	public MimeMessage BuildEmailContent(Session session){
		try {
			ArrayList finalAlarmEmailList= new ArrayList();
			
			String[] list = this.address.split(",");
			for(int i=0;i<list.length;i++){
				
				if(!list[i].equals("")){
					finalAlarmEmailList.add(list[i]);
				}
			}
			
		
			sendMailOrNot = false;
			// determine the numbers of alarm email
			if(finalAlarmEmailList.size() > 0){ 
				Iterator i = finalAlarmEmailList.iterator();
				int j=0;
				toAddresses = new Address[finalAlarmEmailList.size()];
				while (i.hasNext()){
					toAddresses[j] = new InternetAddress((String)i.next());
					j++;
				}
				sendMailOrNot = true;
			}
			else {
				// With no recipients a single fixed address keeps the message buildable, while
				// sendMailOrNot stays false so Send skips delivery.
				toAddresses = new Address[1];					
	            toAddresses[0] = new InternetAddress("no@address.com");
	            sendMailOrNot = false;
			}
			
			
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(fromAddress));
            message.addRecipients(Message.RecipientType.TO, toAddresses);     
            message.setReplyTo(replyAddress);               
            message.setSubject(subjectTemplate, "UTF-8");
            message.setSentDate(new Date());
            // The body template receives the file name with ".csv" appended.
            String content = salutation + String.format(bodyTemplate, this.filename + ".csv");
            message.setText(content, "UTF-8", "html");
            message.saveChanges();
            return message;
		} catch (Exception mex) {
			// Clearing the flag on any failure keeps Send from using the null message returned
			// here.
			sendMailOrNot = false;
			mex.printStackTrace();
			return null;
	    }		
	}
	
	

	/**
	 * Returns whether a send was attempted. A MessagingException is printed together with any
	 * nested exception and reported as false.
	 */
	public boolean Send() {
		boolean sendMailAlready = false;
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
		catch(MessagingException mex) { 
			mex.printStackTrace();
			Exception ex = null;
			if((ex = mex.getNextException()) != null) 
				ex.printStackTrace();
			
			return sendMailAlready; 
		}
	}
}
