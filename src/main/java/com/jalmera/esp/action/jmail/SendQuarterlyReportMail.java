/*
 * Mails a site's quarterly report PDF to that site's quarterly-report contacts. The constructor
 * reads site, year, quarter and data source from the parameter map and loads the QUARTERLY_REPORT
 * template. BuildEmailContent assembles an HTML body with the quarter end date plus the PDF
 * attachment. Send builds a session, calls that method, and connects only when recipients were
 * found and building succeeded.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.site.SiteService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SendQuarterlyReportMail extends MailBase {
	
	private SiteBean site = null;
	private String language = "";
	private String year = "";
	private String quarter = "";
	private String dataSource = "";
	/**
	 * Lower-case word placed before the data source in the body; the constructor replaces it from
	 * the language properties.
	 */
	private String from = "from";

	public SendQuarterlyReportMail(HashMap parameters) {
		super();
		this.mailType = "QUARTERLY_REPORT";
		this.site = (SiteBean) parameters.get("site");
		this.year = (String) parameters.get("year");
		this.quarter = (String) parameters.get("quarter");
		this.dataSource = (String) parameters.get("data-source");
 		
		// language is never read from the parameters, so it is always "en" at this point.
		if(this.language.equals(""))
			this.language = "en";
		this.from = GlobalVars.GetProperty("common.lower-case-from", this.language);
		GetEmailTemplate(this.mailType, false);
	}
	
	public MimeMessage BuildEmailContent(Session session) {
		//process address
		try {
			ArrayList contacts = new ArrayList();
			
			// Fills contacts for the site; each contact's email is then appended to the inherited
			// contactList.
			SiteService.GetQuarterlyReportContactList(contacts, this.site.getSiteID());
			
			Iterator iContact = contacts.iterator();
			while(iContact.hasNext()) 
			{
				Contact contact = (Contact)iContact.next();
				contactList.add(contact.getEmail());
			}
			
			sendMailOrNot = false;
			ArrayList finalAlarmEmailList = new ArrayList();
			finalAlarmEmailList.addAll(contactList);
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

			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(fromAddress));
			message.addRecipients(Message.RecipientType.TO, toAddresses);
			message.setReplyTo(replyAddress);
			// The subject template is formatted with the site name.
			message.setSubject(String.format(subjectTemplate, this.site.getSiteName()), "UTF-8");
			message.setSentDate(new Date());
                        //finds the quarter final date ,converts into string of format mmmm dd, yyyy
                        String reportDate = Utility.GetQuarterEndDate(Integer.parseInt(this.year), Integer.parseInt(this.quarter));
			// The quarter end date arrives as yyyy-MM-dd and is reformatted with a full month
			// name; a year or quarter that is not an integer throws NumberFormatException, which
			// is caught below, so nothing is sent.
			SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat f = new SimpleDateFormat("MMMM dd, yyyy");
		    // The second argument is empty when there is no data source; with data source "Meter"
		    // it is the from word, a space, "Meter" and a trailing space.
		    String content = String.format(bodyTemplate, f.format(ff.parse(reportDate)), this.dataSource.equals("")? "" : (from + " " + this.dataSource + " ") );
		    MimeBodyPart body = new MimeBodyPart();
		    body.setText(content, "UTF-8", "html");
				
			// Quarters "1" to "4" map to ordinal words; any other value leaves this empty, so "
			// Quarter" follows the dash directly in the file name.
			String quarterString = "";
			if(this.quarter.equals("1"))
				quarterString = "1st";
			else if(this.quarter.equals("2"))
				quarterString = "2nd";
			else if(this.quarter.equals("3"))
				quarterString = "3rd";
			else if(this.quarter.equals("4"))
				quarterString = "4th";
				
		    MimeBodyPart attachment = new MimeBodyPart();
		    // Slashes in the site name become spaces and the year is reparsed, so site
		    // "North/East", year "07" and quarter "3" give "North East_7-3rd Quarter_" plus the
		    // site ID and ".pdf" under RootPath/quarterly-report/.
		    FileDataSource fds = new FileDataSource(GlobalVars.RootPath + "quarterly-report/" + this.site.getSiteName().replace("/", " ") + "_" + 
		    		Integer.parseInt(this.year) + "-" + quarterString + " Quarter_" + this.site.getSiteID() + ".pdf");
		    attachment.setDataHandler(new DataHandler(fds));
		    // The attachment is named after the file alone, without its directory.
		    attachment.setFileName(fds.getName());

		    // Default mixed multipart: the HTML body comes first, then the PDF.
		    Multipart mp = new MimeMultipart();
		    mp.addBodyPart(body);
		    mp.addBodyPart(attachment);

            message.setContent(mp);
			message.saveChanges();

			return message;
		} 
		 catch (Exception mex) 
		 {
			 // Any failure clears sendMailOrNot and returns null, so Send never uses a half-built
			 // message.
			 sendMailOrNot = false;
			 mex.printStackTrace();
			 return null;
		}
	}

	/**
	 * Returns true only when a message went out; a MessagingException is printed with its chained
	 * cause, and any other exception just returns false.
	 */
	public boolean Send() 
	{
		try 
		{
			Session session = BuildSession();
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
			
			return sendMailOrNot;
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
                catch (Exception e) {
                    return false;
                }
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
