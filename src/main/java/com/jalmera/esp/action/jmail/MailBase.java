/*
 * Holds the shared state for outgoing alert emails: SMTP settings, recipients, the text fields and
 * translated labels that go into a message, and the templates chosen by mail type. The constructor
 * reads the stored email configuration into these fields. GetEmailTemplate then loads the
 * templates for a mail type in the configured language. Once emailText, subject and toAddresses
 * are set, BuildSession and BuildEmailMsg turn that state into a ready MimeMessage. Each instance
 * carries its own mutable per-message state, while the static executor is shared by all of them.
 */
package com.jalmera.esp.action.jmail;

import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.email.ConfigService;
import com.jalmera.esp.model.email.EmailConfigBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import com.jalmera.esp.action.user.MailConstant;

public class MailBase {

	/**
	 * One pool for the whole JVM, created when the class loads, with as many threads as there are
	 * available processors; a fixed pool queues extra tasks rather than starting more threads, so
	 * a burst of sends waits its turn.
	 */
	public static ExecutorService outgoingEmailExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
	/**
	 * Language code passed to every template lookup in GetEmailTemplate.
	 */
	protected String language = "en";
	
	protected String hostName = "";
	
	protected String port = "25";
	
	/**
	 * Kept as a string and copied as is into the auth property by BuildSession.
	 */
	protected String authentication = "false";

	/**
	 * BuildSession compares this to "true" case-sensitively, so a stored "TRUE" selects plain
	 * SMTP.
	 */
	protected String ssl = "false";
	
	protected String fromAddress = "";
	
	/**
	 * Null until set; BuildEmailMsg passes it straight to addRecipients, so it must be in place
	 * before a message is built.
	 */
	protected Address[] toAddresses = null;
	
	/**
	 * The constructor gives this one slot, which ReadEmailConfig fills; BuildEmailMsg leaves the
	 * reply-to header alone while that single slot is still empty.
	 */
	protected Address[] replyAddress = null;
	
	protected String userName = "";
	
	protected String userPassword= "";
	
	protected String emailText= "";
	
	protected String subject= "";
	
	/**
	 * Raw lists, created empty by the constructor; nothing here fixes their element type.
	 */
	protected ArrayList alarmWarningContactList = null;
	
	protected ArrayList alarmContactList = null;
	
	protected ArrayList contactList = null;
	
	protected boolean sendMailOrNot = false;
	
	protected int objectLevel  = 0;
	
	protected int alarmCount = 0;
	
	protected int warningCount = 0;
	
	protected String batteryPlantName= "";
	
	protected String secondaryBPName = "";
	
	protected String siteName = "";
	
	protected String stringName = "";
	
	protected String batteryName = "";
	
	protected int batteryIndex = 0;
	
	protected String nodeId = "";
	
	protected String siteId = "";
	
	protected String stringSystemId = "";
	
	protected String stringId = "";
	
	protected String locationId = "";
	
	protected String myObjectId = "";
	
	protected String time = "";
	
	protected String alertTypeText = "";
	
	protected String alertTypeTranslationText = "";
	
	protected int alertTypeID = 0;
	
	protected String measurementTypeText = "";
	
	protected String measurmentValueText = "";
	
	/**
	 * Starts as "Site" and, unlike the plant, string and battery labels, no configuration item
	 * overwrites it in ReadEmailConfig.
	 */
	protected String siteTranslationText = "Site";
	
	protected String batteryPlantTranslationText = "";
	
	protected String stringTranslationText = "";
	
	protected String batteryTranslationText = "";
	
	/**
	 * The four threshold labels get their English default only when their configuration item
	 * exists with empty content; if the item is absent the field stays empty.
	 */
	protected String highAlarmTranslationText = "";
	
	protected String highAlarmText = "";
	
	protected String highWarningTranslationText = "";
	
	protected String highWarningText = "";
	
	protected String lowWarningTranslationText = "";
	
	protected String lowWarningText = "";
	
	protected String lowAlarmTranslationText = "";
	
	protected String lowAlarmText = "";
	
	protected String referenceValueText = "";
	
	protected String salutation = "";
	
	protected String recommendation = "";
	
	protected String header = "";
	
	protected String footer = "";
	
	protected String linkExpiration = "";
	
	protected int operatingState = 0;
	
	protected String alarmEmailContent = "";
	
	protected String alarmWarningEmailContent = "";
	
	protected String mailType = "";
	
	/**
	 * Filled by GetEmailTemplate for the current mailType; if a lookup throws partway, the
	 * templates after it keep their earlier values.
	 */
	protected String subjectTemplate = "";
	
	protected String bodyTemplate = "";
	
	protected String textTemplate = "";
	
	protected String trapTemplate = "";
	
	protected String headerTetmplate = "";
	
	protected String recommendationTetmplate = "";
	
	/**
	 * GetEmailTemplate takes its own reminder argument and does not set this field.
	 */
	protected boolean reminder = false;
	
	protected AlarmBean reminderAlarm = null;
	
	public AlarmBean getReminderAlarm() {
		return reminderAlarm;
	}


	public void setReminderAlarm(AlarmBean reminderAlarm) {
		this.reminderAlarm = reminderAlarm;
	}


	/**
	 * The reply slot has to exist before ReadEmailConfig runs, because that method writes
	 * replyAddress[0]; without it the write throws, the outer catch prints the error, and the
	 * settings after that item are skipped.
	 */
	public MailBase()  
	{	
		this.replyAddress = new Address[1];
		this.alarmWarningContactList = new ArrayList();
		this.alarmContactList = new ArrayList();
		this.contactList = new ArrayList();
		ReadEmailConfig();
	}
	
	/**
	 * Returns an HTML paragraph linking to the guestlogon.do page under the configured base URL,
	 * with from=email and a guest credential generated for objID, showing the base URL as link
	 * text and URLDescription in italics below. For base B and credential C the href is
	 * B/guestlogon.do?from=email&credential=C. Any exception from the config lookup or from
	 * credential generation yields an empty string, so callers get no link rather than an error.
	 */
	public String BuildCelltraqUrl(String URLDescription, String objID)
	{
		 String url = "";
		 try
		 {
			 url = "<p><a href=\"" + ConfigService.GetConfig("celltraq_url") + "/guestlogon.do"
					 + "?from=email&credential=" + CommonService.GenerateGuestCredential(objID) + "\">"
					 + ConfigService.GetConfig("celltraq_url") + "</a><br>"
					 + "<i>" + URLDescription + "</i>"
					 + "</p>"; 
		 }catch (Exception e) {
		}
		
		return url;
	}
	
	/**
	 * Looks up each template under mailType plus a fixed suffix in the current language, so
	 * ReadEmailConfig must have run first; the constructor does this. Only the header key takes
	 * the reminder marker: for mailType ALARM with reminder true it reads
	 * ALARM_REMINDER_EMAIL_HEADER, while the subject still comes from ALARM_EMAIL_SUBJECT. An
	 * exception is printed and ends the lookups.
	 */
	protected void GetEmailTemplate(String mailType, boolean reminder)
	{
		try 
		{
			this.mailType = mailType;
			subjectTemplate = CommonService.GeteEmailTemplate(mailType+"_EMAIL_SUBJECT",language);			
			headerTetmplate = CommonService.GeteEmailTemplate(mailType+ (reminder?"_REMINDER":"") + "_EMAIL_HEADER",language);
			bodyTemplate = CommonService.GeteEmailTemplate(mailType+"_EMAIL_CONTENT",language);
			textTemplate = CommonService.GeteEmailTemplate(mailType+"_TEXT_CONTENT",language);
			trapTemplate = CommonService.GeteEmailTemplate(mailType+"_TRAP_CONTENT",language);
			recommendationTetmplate = CommonService.GeteEmailTemplate(mailType+"_EMAIL_RECOMMENDATION",language);

			// A salutation already present is kept; otherwise the type-specific one is tried, then
			// the generic EMAIL_SALUTATION if that is also null or empty.
			if(salutation == null || salutation.equals("")){
				salutation = CommonService.GeteEmailTemplate(mailType+"_EMAIL_SALUTATION",language);
			} 
			if(salutation == null || salutation.equals(""))
			{
				salutation = CommonService.GeteEmailTemplate("EMAIL_SALUTATION",language);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Builds a new session from the current host, port, auth flag and credentials. The ssl flag
	 * picks the property prefix: "true" gives the smtps protocol with mail.smtps.* keys, and any
	 * other value gives mail.smtp.* keys.
	 */
	protected Session BuildSession(){
		
		Properties props = new Properties();
		
		if(ssl.equals("true")) {
			props.put("mail.transport.protocol","smtps");
			props.put("mail.smtps.host", hostName);
			props.put("mail.smtps.port", port);
			props.put("mail.smtps.auth", authentication);
		} else {
			props.put("mail.transport.protocol","smtp");
			props.put("mail.smtp.host", hostName);
			props.put("mail.smtp.port", port);
			props.put("mail.smtp.auth", authentication);
		}

		// The authenticator is attached whatever the authentication setting holds.
		Authenticator auth = new SMTPAuthenticator(userName, userPassword);
		return Session.getInstance(props, auth);
	}
	
	/**
	 * Loads every stored configuration item and copies each recognised one into its field;
	 * unrecognised item IDs are ignored, and when an ID appears twice the last one read wins. A
	 * field whose item is absent keeps its previous value, so calling this again only overwrites
	 * what the store holds. Any exception outside the reply-address parsing is printed and stops
	 * the loop, leaving later items unread.
	 */
	public void ReadEmailConfig(){
		
		try {
			EmailConfigBean bean = new EmailConfigBean();
			bean.BuildEmailConifigList();
			Iterator i = bean.getEmailConfigList().iterator();
			
			while (i.hasNext()) {
				bean = (EmailConfigBean) i.next();
				
				switch ( bean.getItemID())
				{
					case MailConstant.I_SENDER_ADDRESS:
					{
						// Empty content falls back to a fixed sender address. The reply-address
						// case reads fromAddress, so its result depends on whether this item came
						// earlier in the list.
						if(bean.getItemContent() == null || bean.getItemContent().equalsIgnoreCase("")){
							this.fromAddress = "mailer@mailhost.example" ;
						} else {
							this.fromAddress = bean.getItemContent().trim();
						}
						
						break;
					}
					case MailConstant.I_SMTP_SERVER_ADDRESS:
					{
						if(bean.getItemContent() == null || bean.getItemContent().equalsIgnoreCase("")){
							this.hostName = "mail.mailhost.example" ;
						} else {
							this.hostName = bean.getItemContent().trim();
						}
						break;
					}
					case MailConstant.I_USER_NAME:
					{
						if(bean.getItemContent() == null || bean.getItemContent().equalsIgnoreCase("")){
							this.userName = "mailer" ;
						} else {
							this.userName = bean.getItemContent().trim();
						}
						break;
					}
					
					case MailConstant.I_USER_PASSWORD:
					{
						if(bean.getItemContent() == null || bean.getItemContent().equalsIgnoreCase("")){
							this.userPassword = "<SMTP_PASSWORD>" ;
						} else {
							this.userPassword = bean.getItemContent().trim();
						}
						break;
					}
					// Empty content copies the sender address as read so far, which may not yet
					// hold the stored value if the sender item comes later in the list. A
					// malformed address is only printed and leaves the slot as it was.
					case MailConstant.I_REPLY_ADDRESS:
					{
						try {
							if(bean.getItemContent() == null || bean.getItemContent().equalsIgnoreCase("")){
								this.replyAddress[0] = new InternetAddress(fromAddress);
							} else {
								this.replyAddress[0] = new InternetAddress(bean.getItemContent().trim());
							}
						} catch (MessagingException e) {
							e.printStackTrace();
						}
						break;
					}
					case MailConstant.I_FOOTER:
					{
						if(bean.getItemContent() == null || bean.getItemContent().equalsIgnoreCase("")){
							this.footer = "";
						} else {
							this.footer = bean.getItemContent().trim();
						}
						break;
					}
					case MailConstant.I_LANGUAGE:
					{
						// Taken as stored, with no trim and no default, unlike every other item in
						// this switch.
						this.language = bean.getItemContent();
						break;
					}
					case MailConstant.I_LINK_EXPIRATION:
					{
						if(bean.getItemContent() == null || bean.getItemContent().equalsIgnoreCase("")){
							this.linkExpiration = "";
						} else {
							this.linkExpiration = bean.getItemContent().trim();
						}
						break;
					}
					case MailConstant.I_HIGH_ALARM:
					{
						if(bean.getItemContent() == null || bean.getItemContent().equalsIgnoreCase("")){
							this.highAlarmTranslationText = "High Alarm" ;
						} else {
							this.highAlarmTranslationText = bean.getItemContent().trim();
						}
						break;
					}
					
					case MailConstant.I_HIGH_WARNING:
					{
						if(bean.getItemContent() == null || bean.getItemContent().equalsIgnoreCase("")){
							this.highWarningTranslationText = "High Warning" ;
						} else {
							this.highWarningTranslationText = bean.getItemContent().trim();
						}
						break;
					}
					
					case MailConstant.I_LOW_ALARM:
					{
						if(bean.getItemContent() == null || bean.getItemContent().equalsIgnoreCase("")){
							this.lowAlarmTranslationText = "Low Alarm" ;
						} else {
							this.lowAlarmTranslationText = bean.getItemContent().trim();
						}
						break;
					}
					
					case MailConstant.I_LOW_WARNING:
					{
						if(bean.getItemContent() == null || bean.getItemContent().equalsIgnoreCase("")){
							this.lowWarningTranslationText = "Low Warning" ;
						} else {
							this.lowWarningTranslationText = bean.getItemContent().trim();
						}
						break;
					}
					
					case MailConstant.I_BATTERY_PLANT:
					{
						if(bean.getItemContent() == null || bean.getItemContent().equalsIgnoreCase("")){
							this.batteryPlantTranslationText = "Battery Plant" ;
						} else {
							this.batteryPlantTranslationText = bean.getItemContent().trim();
						}
						break;
					}
					
					case MailConstant.I_STRING:
					{
						if(bean.getItemContent() == null || bean.getItemContent().equalsIgnoreCase("")){
							this.stringTranslationText = "String" ;
						} else {
							this.stringTranslationText = bean.getItemContent().trim();
						}					
						break;
					}
					
					case MailConstant.I_BATTERY:
					{
						if(bean.getItemContent() == null || bean.getItemContent().equalsIgnoreCase("")){
							this.batteryTranslationText = "Battery" ;
						} else {
							this.batteryTranslationText = bean.getItemContent().trim();
						}						
						break;
					}
					
					// The port stays a string and goes into the mail properties with no check
					// here.
					case MailConstant.I_SMTP_SERVER_PORT:
					{
						if(bean.getItemContent() == null || bean.getItemContent().equalsIgnoreCase("")){
							this.port = "25" ;
						} else {
							this.port = bean.getItemContent().trim();
						}
						break;
					}
					case MailConstant.I_AUTHENTICATION_REQUIRED:
					{
						if(bean.getItemContent() == null || bean.getItemContent().equalsIgnoreCase("")){
							this.authentication = "false" ;
						} else {
							this.authentication = bean.getItemContent().trim();
						}						
						break;
					}
					case MailConstant.I_SSL:
					{
						if(bean.getItemContent() == null || bean.getItemContent().equalsIgnoreCase("")){
							this.ssl = "false" ;
						} else {
							this.ssl = bean.getItemContent().trim();
						}						
						break;
					}
				}
			}
			// A reply address that failed above falls back to the sender, as an empty item 24 does.
			if (this.replyAddress[0] == null)
				this.replyAddress[0] = new InternetAddress(fromAddress);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Assembles a message from the current fields on the given session: sender, TO recipients,
	 * reply-to, subject, the current time as sent date, and emailText as an HTML body in UTF-8.
	 * With isSave true, saveChanges is called before return so the headers match the content. Any
	 * MessagingException, including a malformed sender address, makes this return null, so callers
	 * must check for null.
	 */
	public MimeMessage BuildEmailMsg(Session session, boolean isSave)
	{
		try{
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(this.fromAddress));

			message.addRecipients(Message.RecipientType.TO, toAddresses);
			
			// Reply-to is skipped only when the array has exactly one slot and that slot is empty,
			// as after a failed config read; a null array or one of any other length is passed
			// through.
			if (replyAddress == null || replyAddress.length != 1 || replyAddress[0] != null) {
				message.setReplyTo(replyAddress);
			}
			
			message.setSubject(subject);

			message.setSentDate(new Date());

			message.setText(emailText,"utf-8","html");
			
			if(isSave) message.saveChanges();
			
			return message;
			
		}catch(MessagingException mex) {
            // A chained exception is printed as well, since it can carry the underlying cause.
            mex.printStackTrace();
            Exception ex = null;
            if ((ex = mex.getNextException()) != null) {
            	ex.printStackTrace();
            }
            return null;
		}
		
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getHostName() {
		return hostName;
	}

	/**
	 * Read when BuildSession runs; a change after that affects only sessions built later.
	 */
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getAlertTypeText() {
		return alertTypeText;
	}

	public void setAlertTypeText(String alertTypeText) {
		this.alertTypeText = alertTypeText;
	}

	public String getHighAlarmText() {
		return highAlarmText;
	}

	public void setHighAlarmText(String highAlarmText) {
		this.highAlarmText = highAlarmText;
	}

	public String getHighWarningText() {
		return highWarningText;
	}

	public void setHighWarningText(String highWarningText) {
		this.highWarningText = highWarningText;
	}

	public String getLowWarningText() {
		return lowWarningText;
	}

	public void setLowWarningText(String lowWarningText) {
		this.lowWarningText = lowWarningText;
	}

	public String getMeasurementTypeText() {
		return measurementTypeText;
	}

	public void setMeasurementTypeText(String measurementTypeText) {
		this.measurementTypeText = measurementTypeText;
	}

	public String getMeasurmentValueText() {
		return measurmentValueText;
	}


	public void setMeasurmentValueText(String measurmentValueText) {
		this.measurmentValueText = measurmentValueText;
	}


	public String getAlertTypeTranslationText() {
		return alertTypeTranslationText;
	}


	public void setAlertTypeTranslationText(String alertTypeTranslationText) {
		this.alertTypeTranslationText = alertTypeTranslationText;
	}

	public String getEmailText() {
		return emailText;
	}

	public Address[] getToAddresses() {
		return toAddresses;
	}

	public void setToAddresses(Address[] toAddresses) {
		this.toAddresses = toAddresses;
	}

	public Address[] getReplyAddress() {
		return replyAddress;
	}

	public void setReplyAddress(Address[] replyAddress) {
		this.replyAddress = replyAddress;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Credentials are read when BuildSession creates the authenticator; changing them later
	 * affects only sessions built after the change.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public ArrayList getAlarmWarningContactList() {
		return alarmWarningContactList;
	}


	public void setAlarmWarningContactList(ArrayList alarmWarningContactList) {
		this.alarmWarningContactList = alarmWarningContactList;
	}


	public ArrayList getAlarmContactList() {
		return alarmContactList;
	}


	public void setAlarmContactList(ArrayList alarmContactList) {
		this.alarmContactList = alarmContactList;
	}


	public ArrayList getContactList() {
		return contactList;
	}


	public void setContactList(ArrayList contactList) {
		this.contactList = contactList;
	}


	public boolean isSendMailOrNot() {
		return sendMailOrNot;
	}


	public void setSendMailOrNot(boolean sendMailOrNot) {
		this.sendMailOrNot = sendMailOrNot;
	}


	public int getObjectLevel() {
		return objectLevel;
	}


	public void setObjectLevel(int objectLevel) {
		this.objectLevel = objectLevel;
	}


	public int getAlarmCount() {
		return alarmCount;
	}


	public void setAlarmCount(int alarmCount) {
		this.alarmCount = alarmCount;
	}


	public int getWarningCount() {
		return warningCount;
	}


	public void setWarningCount(int warningCount) {
		this.warningCount = warningCount;
	}


	public String getBatteryPlantName() {
		return batteryPlantName;
	}


	public void setBatteryPlantName(String batteryPlantName) {
		this.batteryPlantName = batteryPlantName;
	}
	

	public String getSecondaryBPName() {
		return secondaryBPName;
	}


	public void setSecondaryBPName(String secondaryBPName) {
		this.secondaryBPName = secondaryBPName;
	}


	public String getSiteName() {
		return siteName;
	}


	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}


	public String getStringName() {
		return stringName;
	}


	public void setStringName(String stringName) {
		this.stringName = stringName;
	}


	public String getBatteryName() {
		return batteryName;
	}


	public void setBatteryName(String batteryName) {
		this.batteryName = batteryName;
	}

	
	public String getTime() {
		return time;
	}


	public void setTime(String time) {
		this.time = time;
	}

	
	public int getAlertTypeID() {
		return alertTypeID;
	}


	public void setAlertTypeID(int alertTypeID) {
		this.alertTypeID = alertTypeID;
	}
	

	public String getSiteTranslationText() {
		return siteTranslationText;
	}


	public void setSiteTranslationText(String siteTranslationText) {
		this.siteTranslationText = siteTranslationText;
	}


	public String getBatteryPlantTranslationText() {
		return batteryPlantTranslationText;
	}


	public void setBatteryPlantTranslationText(String batteryPlantTranslationText) {
		this.batteryPlantTranslationText = batteryPlantTranslationText;
	}


	public String getStringTranslationText() {
		return stringTranslationText;
	}


	public void setStringTranslationText(String stringTranslationText) {
		this.stringTranslationText = stringTranslationText;
	}


	public String getBatteryTranslationText() {
		return batteryTranslationText;
	}


	public void setBatteryTranslationText(String batteryTranslationText) {
		this.batteryTranslationText = batteryTranslationText;
	}


	public String getHighAlarmTranslationText() {
		return highAlarmTranslationText;
	}


	public void setHighAlarmTranslationText(String highAlarmTranslationText) {
		this.highAlarmTranslationText = highAlarmTranslationText;
	}


	public String getHighWarningTranslationText() {
		return highWarningTranslationText;
	}


	public void setHighWarningTranslationText(String highWarningTranslationText) {
		this.highWarningTranslationText = highWarningTranslationText;
	}


	public String getLowWarningTranslationText() {
		return lowWarningTranslationText;
	}


	public void setLowWarningTranslationText(String lowWarningTranslationText) {
		this.lowWarningTranslationText = lowWarningTranslationText;
	}


	public String getLowAlarmTranslationText() {
		return lowAlarmTranslationText;
	}


	public void setLowAlarmTranslationText(String lowAlarmTranslationText) {
		this.lowAlarmTranslationText = lowAlarmTranslationText;
	}


	public String getLowAlarmText() {
		return lowAlarmText;
	}

	public void setLowAlarmText(String lowAlarmText) {
		this.lowAlarmText = lowAlarmText;
	}
	

	public String getReferenceValueText() {
		return referenceValueText;
	}


	public void setReferenceValueText(String referenceValueText) {
		this.referenceValueText = referenceValueText;
	}


	public String getSalutation() {
		return salutation;
	}


	/**
	 * A non-empty value set before GetEmailTemplate stops the template lookup from replacing it.
	 */
	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}


	public String getRecommendation() {
		return recommendation;
	}


	public void setRecommendation(String recommendation) {
		this.recommendation = recommendation;
	}


	public String getFooter() {
		return footer;
	}


	public void setFooter(String footer) {
		this.footer = footer;
	}


	public int getOperatingState() {
		return operatingState;
	}


	public void setOperatingState(int operatingState) {
		this.operatingState = operatingState;
	}


	public String getAlarmEmailContent() {
		return alarmEmailContent;
	}


	public void setAlarmEmailContent(String alarmEmailContent) {
		this.alarmEmailContent = alarmEmailContent;
	}


	public String getAlarmWarningEmailContent() {
		return alarmWarningEmailContent;
	}


	public void setAlarmWarningEmailContent(String alarmWarningEmailContent) {
		this.alarmWarningEmailContent = alarmWarningEmailContent;
	}


	/**
	 * BuildEmailMsg sends this text as the HTML body.
	 */
	public void setEmailText(String emailText) {
		this.emailText = emailText;
	}

	
	/**
	 * These ID fields have getters only in this class; being protected, they can be assigned only
	 * from subclasses or this package, and they read as empty until then.
	 */
	public String getNodeId() {
		return nodeId;
	}


	public String getSiteId() {
		return siteId;
	}


	public String getStringSystemId() {
		return stringSystemId;
	}


	public String getStringId() {
		return stringId;
	}


	public String getLocationId() {
		return locationId;
	}


	
}
