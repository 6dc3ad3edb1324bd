package com.jalmera.esp.action.jmail;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Test mail to one recipient, sent with the stored mail settings or with the ones given to setup.
 */
public class SendTestMail extends MailBase
{
	private String recipient = "";

	public SendTestMail(String recipient)
	{
		super();
		this.recipient = recipient;
	}

	/**
	 * Replaces the stored settings by the ones being edited. A blank reply address falls back to
	 * the sender, as in ReadEmailConfig.
	 */
	public void setup(String hostName, String port, String ssl, String authentication, String userName,
			String userPassword, String fromAddress, String recipient, String replyAddress) throws AddressException
	{
		this.hostName = hostName;
		this.port = port;
		this.ssl = ssl;
		this.authentication = authentication;
		this.userName = userName;
		this.userPassword = userPassword;
		this.fromAddress = fromAddress;
		this.recipient = recipient;
		if (replyAddress == null || replyAddress.trim().equals(""))
			this.replyAddress[0] = new InternetAddress(fromAddress);
		else
			this.replyAddress[0] = new InternetAddress(replyAddress.trim());
	}

	/**
	 * Returns true when the mail server took the mail.
	 */
	public boolean SendMail()
	{
		try
		{
			toAddresses = new Address[1];
			toAddresses[0] = new InternetAddress(recipient);
			subject = "Test email";
			emailText = "This is a test email sent with the email settings of " + hostName + ":" + port + ".";

			Session session = BuildSession();
			MimeMessage message = BuildEmailMsg(session, true);
			if (message == null)
				return false;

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
			return true;
		}
		catch (MessagingException mex)
		{
			mex.printStackTrace();
			Exception ex = null;
			if ((ex = mex.getNextException()) != null)
			{
				ex.printStackTrace();
			}
			return false;
		}
	}
}
