/*
 * Accepts incoming mail for a SubEtha SMTP server. create returns a fresh Handler for each
 * message. from, recipient and done accept everything. data parses the raw stream as a MIME
 * message, pulls out its text, and replies 554 when parsing fails or no text part exists.
 * Otherwise it queues an EmailProcessor on SmtpServer.emailExecutor, so the XML body is processed
 * off the SMTP session thread.
 */
package com.jalmera.esp.smtp;

import com.jalmera.esp.smtp.handler.EmailProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;
import org.subethamail.smtp.MessageContext;
import org.subethamail.smtp.MessageHandler;
import org.subethamail.smtp.MessageHandlerFactory;
import org.subethamail.smtp.RejectException;

/**
 * Hands the text body of each mail, which is the XML document, to an EmailProcessor on
 * SmtpServer.emailExecutor.
 */
public class SmtpMessageHandlerFactory implements MessageHandlerFactory {

	private Logger logger = Logger.getLogger("SMTP_TI");

	@Override
	public MessageHandler create(MessageContext ctx) {
		return new Handler();
	}

	class Handler implements MessageHandler {
		@Override
		public void from(String from) throws RejectException {
		}

		@Override
		public void recipient(String recipient) throws RejectException {
		}

		@Override
		public void data(InputStream data) throws RejectException, IOException {
			String body;
			try {
				// The Session is built from empty properties because it is used only to parse the
				// stream, not to send.
				MimeMessage message = new MimeMessage(Session.getInstance(new Properties()), data);
				body = getText(message.getContent());
			} catch (MessagingException e) {
				logger.error("Failed to read email: " + e.getMessage());
				throw new RejectException(554, "Failed to read message");
			}
			if (body == null) {
				logger.error("Email has no text body");
				throw new RejectException(554, "No text body");
			}
			// data returns once the task is queued, so the client sees the message accepted even
			// if processing later fails.
			SmtpServer.emailExecutor.execute(new EmailProcessor(body));
		}

		@Override
		public void done() {
		}

		/**
		 * The content itself when it is text, else the first text part of a multipart.
		 */
		private String getText(Object content) throws MessagingException, IOException {
			if (content instanceof String) {
				return (String) content;
			}
			if (content instanceof Multipart) {
				Multipart multipart = (Multipart) content;
				for (int i = 0; i < multipart.getCount(); i++) {
					BodyPart part = multipart.getBodyPart(i);
					if (part.isMimeType("text/*")) {
						return (String) part.getContent();
					}
				}
			}
			return null;
		}
	}
}
