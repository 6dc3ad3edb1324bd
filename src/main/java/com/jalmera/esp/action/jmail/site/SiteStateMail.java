/*
 * Builds and sends one HTML site state mail for a single site to a list of users, with the site's
 * alarm picture as an attachment. The constructor requests the SITE email template through the
 * MailBase parent. Callers then set the site and the user list before calling SendMail. SendMail
 * runs BuildMail to fill the subject, header, body table and recipients, wraps the HTML text and
 * the picture in a multipart message, and sends it. Inherited fields such as subjectTemplate,
 * bodyTemplate, contactList and toAddresses carry state between these steps.
 */
package com.jalmera.esp.action.jmail.site;

import com.jalmera.esp.action.jmail.MailBase;
import com.jalmera.esp.action.jmail.SendMailExtend;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.email.ConfigService;
import com.jalmera.esp.model.measurement.MeasureType;
import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.user.UserBean;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class SiteStateMail extends MailBase {

	/**
	 * Site being reported; it must be set before SendMail, because BuildMail and buildBodyPartMap
	 * dereference it, and a null site makes SendMail return false through its catch.
	 */
	private SiteBean site;
	private List<UserBean> userList;
	
	public SiteStateMail() {
		super();
		language=super.language;
		GetEmailTemplate("SITE",false);
	}
	
	/**
	 * Fills the subject with the site name, and the header with the site name, alarm state name
	 * and picture name in that order. The body table is placed between the header and the footer,
	 * and the recipients are set last. Always returns true.
	 */
	public boolean BuildMail() throws Exception{
		
		this.siteId = this.site.getSiteID();
		this.siteName = this.site.getSiteName();
		
		this.subject = String.format(this.subjectTemplate, this.siteName);
		this.header = String.format(this.headerTetmplate,this.siteName,this.site.getAlarmStateName(),this.site.getAlarmPicture());
		this.emailText =  this.header+ BuildBodyContent(this.site)+this.footer;
		
		this.buildcontact(this.userList);
		
		return true;
	}

	/**
	 * Renders the site's alarm strings as an HTML table with two strings per row. Each cell is
	 * bodyTemplate filled with the parent's name, the string's name and six measure views. A
	 * string's alarms are its own list plus the cached alarm list of its parent. When the site has
	 * no alarm strings, it returns an empty string and appends no link block.
	 */
	public String BuildBodyContent(SiteBean siteInfo) throws Exception{
		
		StringBuilder body = new StringBuilder();
    	SimpleDateFormat DATE_FORMAT = new SimpleDateFormat();
		// Dates passed to the alarm queries are formatted in GMT.
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
		AlarmBean alarm=new AlarmBean();
		// Holds the alarms of the most recently loaded parent; its object ID, which starts unset,
		// serves as the key deciding when to reload.
		AlarmBean bcuWarning=new AlarmBean();
		NodeBean nodeBean=new NodeBean();
		List<NodeBean> stringList =  nodeBean.listAlarmStringsBySiteId(siteInfo.getSiteID());
		if(stringList!=null&&stringList.size()>0){
			body.append("<table>");
	    	int side=0;
	    	for(NodeBean stringNode:stringList){
				String plantName=CommonService.GetObjectNameById(stringNode.getParentID());
				//reload the parent's alarms only when the parent changes
				if(!stringNode.getParentID().equals(bcuWarning.getObjectID())){
					bcuWarning.setObjectID(stringNode.getParentID());
					bcuWarning.GetAlarmListByObject(stringNode.getParentID(),7,0, 0, 0, "", "", DATE_FORMAT,language,true);
				}
				
				MeasureType measureType=new MeasureType(); 
				alarm.GetAlarmListByObject(stringNode.getObjectID(),-3,0, 0, 0, "", "", DATE_FORMAT,language,true);
				// Parent alarms are merged into this string's list so the measure views below
				// reflect them as well.
				alarm.getAlarmList().addAll(bcuWarning.getAlarmList());
				// The combined alarms are fed to measureType, whose view getters supply the cell
				// text below.
				measureType.assortMeasureType(alarm.getAlarmList());
	    		// side tracks the column: 0 opens a new row and 1 adds a padded second cell. For
	    		// example, three strings give one row with cells 1 and 2, then a second row with
	    		// cell 3 and the filler cell added after the loop.
	    		if(side==0){
	    			body.append("<tr><td>");
	    		}else{
	    			body.append("<td style=\"padding-left:50px\">");
	    		}			
				
				body.append(String.format(bodyTemplate,plantName,
												       stringNode.getObjectName(),
												       measureType.getConductanceView(),
												       measureType.getVoltageView(),
												       measureType.getTemperatureView(),
												       measureType.getTrapResistanceView(),
												       measureType.getHardwareAlarmView(),
													   measureType.getExternalAlarmView()));
				body.append("</td>");
				if(side==1){
					body.append("</tr>");
					side=0;
				}else{
					side=1;
				}
			}
			
			// An odd string count leaves the last row open with one cell, so an empty cell is
			// added and the row is closed.
			if(side==1){
				body.append("<td></td></tr>");
			}
			body.append("</table>");
			// The link and the link_expiration text in italics are appended only when the URL
			// config value is non-empty.
			if(!ConfigService.GetConfig("celltraq_url").equals("")){
				body.append("<br>").append("<a href=\"").append(ConfigService.GetConfig("celltraq_url")).append("\">")
					.append(ConfigService.GetConfig("celltraq_url")).append("</a>").append("<br>")
					.append("<i>").append(ConfigService.GetConfig("link_expiration")).append("</i>");
				
			}
		}
		
    	return body.toString();

	}
	
	/**
	 * Adds each user's email to the inherited contactList and converts the list into toAddresses.
	 * sendMailOrNot becomes true only when at least one address was collected; otherwise a single
	 * placeholder recipient is set. An email that cannot be parsed makes the InternetAddress
	 * constructor throw, and SendMail turns that into a false result.
	 */
	public void buildcontact(List<UserBean> userList) throws Exception{
		
		for(UserBean userBean : userList){
			contactList.add(userBean.getEmail());
		}
		if(contactList.size()>0){
			Iterator it = contactList.iterator();
			int idx=0;
			this.toAddresses = new Address[contactList.size()];
			   while(it.hasNext()){
				   this.toAddresses[idx] = new InternetAddress((String)it.next());
				   idx++;
			   }
			   this.sendMailOrNot=true;
		}else{
			this.toAddresses = new Address[1];
			this.toAddresses[0] = new InternetAddress("no@address.com");
			this.sendMailOrNot=false;
		}
	}
	
	/**
	 * Loads the site picture, located at RootPath plus images/site/ plus the picture file name,
	 * into memory. It returns the picture with its file name and prefix name for the attachment
	 * part built in SendMail. A missing file throws before the map is returned.
	 */
	public Map buildBodyPartMap() throws Exception{
		Map bodyPartMap = new HashMap();

		String picturePath=GlobalVars.RootPath+"images/site/"+this.site.getAlarmPicture();
	    FileInputStream fileInputStr  = new FileInputStream(new File(picturePath));
		ByteArrayDataSource byteArrayDataSource = new ByteArrayDataSource(fileInputStr,"application/octet-stream");					
		bodyPartMap.put("dataHandler",byteArrayDataSource);
		bodyPartMap.put("fileName",this.site.getAlarmPicture());	
		bodyPartMap.put("filePrefixName",this.site.getAlarmPrefixPicture());	

		// ByteArrayDataSource has already read the whole stream in its constructor, so closing the
		// stream here leaves the attachment data intact.
		if(fileInputStr!=null){
		    fileInputStr.close();
		}
		
		return bodyPartMap;
	}
	
	
	public boolean BuildTextMail(SiteBean siteInfo,List<UserBean> userList) throws Exception{
		return true;
	}
	
	
	/**
	 * Any exception in building or sending yields false, so callers only ever see a boolean. The
	 * HTML text part is added before the picture part, so the message holds the text first and the
	 * attachment second.
	 */
	public boolean SendMail(){
	
		try{
					
			if(!BuildMail()) return false;

			SendMailExtend sendMailExtend = new SendMailExtend();
			
			MimeMessage message = BuildEmailMsg( sendMailExtend.getSession(),false );					
			
			MimeMultipart multipart = sendMailExtend.buildMimeMultipart(message);
			
			BodyPart  bodyContent= new MimeBodyPart();
			
		    bodyContent.setContent(this.getEmailText(), "text/html;charset=UTF-8");
			
			multipart.addBodyPart(bodyContent);
			
			//Site alarm picture attachment
			BodyPart  bodyPart = sendMailExtend.buildBodyPart(this.buildBodyPartMap());
			multipart.addBodyPart(bodyPart);		

			// Updates the message headers from the filled multipart before the message is handed
			// over for sending.
			message.saveChanges();
			
			sendMailExtend.SendMail(message,false);
			
		}catch(Exception ex)
		{
			return false;
		}
		
		return true;

	}

	public SiteBean getSite() {
		return site;
	}

	public void setSite(SiteBean site) {
		this.site = site;
	}

	public List<UserBean> getUserList() {
		return userList;
	}

	public void setUserList(List<UserBean> userList) {
		this.userList = userList;
	}

}
