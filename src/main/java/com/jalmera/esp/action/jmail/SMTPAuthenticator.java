package com.jalmera.esp.action.jmail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Gives the SMTP user and password when the mail session asks for them.
 */
public class SMTPAuthenticator extends Authenticator
{
	private String userName = "";
	private String password = "";

	public SMTPAuthenticator(String userName, String password)
	{
		this.userName = userName;
		this.password = password;
	}

	protected PasswordAuthentication getPasswordAuthentication()
	{
		return new PasswordAuthentication(userName, password);
	}
}
