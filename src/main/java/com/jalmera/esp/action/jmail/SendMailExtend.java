/*
 * Sends a prepared MimeMessage through a JavaMail session that each instance builds once through
 * MailBase and then reuses. It also helps assemble such messages: a related multipart set as the
 * message content, and body parts built from a map.
 */
package com.jalmera.esp.action.jmail;

import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SendMailExtend extends MailBase
{
	private Session session = null;
	
	/**
	 * Builds the session on the first call and returns that same session afterwards, so the debug
	 * flag set in SendMail stays on it for later calls.
	 */
	public Session getSession() 
	{
		if (this.session==null)
		{
			this.session=  BuildSession();
		}
		return this.session;
	}
	public SendMailExtend() {
		super();
 
	}

	/**
	 * Returns true only when connect and send both succeed; any exception is printed and yields
	 * false, and the transport is closed in finally even when sending throws.
	 */
	public boolean SendMail(MimeMessage mimeMessage, boolean debug) {
		try {
			Session session = getSession();
			session.setDebug(debug);
			Transport transport = session.getTransport();// 得到传输对象
			transport.connect();
			try {
				// 发送邮件,其中第二个参数是所有已设好的收件人地址
				transport.sendMessage(mimeMessage, mimeMessage.getAllRecipients());
			} finally {
				transport.close();
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();

 		}
		return false;
	}

	
	public MimeMultipart buildMimeMultipart(MimeMessage mimeMessage)
	throws MessagingException 
	{
		MimeMultipart mp = new MimeMultipart();

		mp.setSubType("related");
		// The returned multipart is already the message content, so body parts added to it later
		// appear in the message.
		mimeMessage.setContent(mp);
		return mp;
	}
	/**
	 * Needs the map keys dataHandler (a DataSource), fileName and filePrefixName; a missing name
	 * key throws NullPointerException on toString.
	 */
	public BodyPart buildBodyPart(Map paramMap)
	throws MessagingException 
	{

		BodyPart mdp = new MimeBodyPart();
		DataHandler dh = new DataHandler(
				(DataSource) paramMap.get("dataHandler"));
		mdp.setDataHandler(dh);
		mdp.setFileName(paramMap.get("fileName").toString());
		mdp.setHeader("Content-ID", paramMap.get("filePrefixName")
				.toString());

		return mdp;

	}
}
