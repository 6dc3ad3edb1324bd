/*
 * Builds and sends a maintenance notice to a comma-separated address list from the parameter map,
 * using the template MailBase loads for the upper-cased type. Send builds a session and has
 * BuildEmailContent fill in recipients, subject and an HTML body made from the server name and
 * today's date. It connects only when that step set sendMailOrNot.
 */
package com.jalmera.esp.action.jmail;

import java.text.SimpleDateFormat;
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

public class SendMaintenanceMail extends MailBase 
{
	private String type = "";
	private String address = "";
	private String celltraqServer = "";
	
	public SendMaintenanceMail(HashMap parameters)
	{
		super();
		this.celltraqServer = (String) parameters.get("server");
		// A missing type entry throws NullPointerException here, before any template is loaded.
		this.type = ((String) parameters.get("type")).toUpperCase();
		this.address = (String) parameters.get("address");

 		GetEmailTemplate(this.type, false);
	}
	
	public MimeMessage BuildEmailContent(Session session) 
	{
		MimeMessage message = null;
		int i = 0;
		try 
		{
			//process address
			String[] list = this.address.split(",");
			// Each comma-separated token is added as-is to the inherited contactList, so "x,y"
			// gives two recipients.
			for( i = 0; i < list.length; i++)
			{
				contactList.add(list[i]);
			}
			
			sendMailOrNot = false;
			ArrayList finalAlarmEmailList = new ArrayList();
			finalAlarmEmailList.addAll(contactList);
			// The else branch runs only when contactList is empty; it still sets one fixed
			// recipient but leaves sendMailOrNot false, so Send never connects.
			if(finalAlarmEmailList.size()>0)
			{
				Iterator i_mail = finalAlarmEmailList.iterator();
				int k = 0;
				toAddresses = new Address[finalAlarmEmailList.size()];

				while (i_mail.hasNext())
				{
					toAddresses[k] = new InternetAddress((String)i_mail.next());
					k++;
				} 
				sendMailOrNot = true;
			} 
			else
			{
				toAddresses = new Address[1];
				toAddresses[0] = new InternetAddress("no@address.com");
				sendMailOrNot = false;
			}

			message = new MimeMessage(session);
			message.setFrom(new InternetAddress(fromAddress));
			message.addRecipients(Message.RecipientType.TO, toAddresses);
			message.setReplyTo(replyAddress);
			message.setSubject(subjectTemplate, "UTF-8");
			message.setSentDate(new Date());

            // Body is the salutation, a line break, then bodyTemplate formatted with the server
            // name and today's date as MM/dd/yyyy in the JVM's default zone.
            String content = salutation + "<br>" + String.format(bodyTemplate, this.celltraqServer, (new SimpleDateFormat("MM/dd/yyyy")).format(new Date()));
			
            message.setText(content, "UTF-8", "html");
			message.saveChanges();
		} 
		 catch (Exception mex) 
		 {
			// Any failure clears sendMailOrNot, so Send skips the transport rather than sending a
			// null message.
			sendMailOrNot = false;
			mex.printStackTrace();
			return null;
		}
		
		return message;
	}

	public boolean Send() 
	{
		//start to build the email 
		boolean sendMailAlready = false;
		try 
		{
			Session session = BuildSession();
			// Debug output is always on for maintenance mail.
			session.setDebug(true);
			MimeMessage message = null;
			message = BuildEmailContent(session);
			if(sendMailOrNot)
			{
				Transport transport = session.getTransport();
				transport.connect();
				try
				{
					transport.sendMessage(message, message.getAllRecipients());
				}
				finally
				{
					transport.close();
				}
			}
			
			// Reached only after a successful send or a skip; a MessagingException leaves the
			// result false, and other exceptions reach the caller.
			sendMailAlready = sendMailOrNot;
		} 
		catch (MessagingException mex) 
		{
			mex.printStackTrace();
			Exception ex = null;
			if ((ex = mex.getNextException()) != null) 
			{
				ex.printStackTrace();
			}
		} 
		return sendMailAlready;
	}

	@Override
	public String getFromAddress() {
		return fromAddress;
	}

	@Override
	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	@Override
	public String getHostName() {
		return hostName;
	}

	@Override
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	@Override
	public String getEmailText() {
		return emailText;
	}
}
