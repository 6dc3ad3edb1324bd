/*
 * Serializable form bean for email alert settings that also serves as the row type for
 * configuration items. Each update method sends one group of fields through UpdateEmailConfig and
 * fills the other slots with the marker not-specified. BuildEmailConifigList loads the email
 * category into a list kept on the bean. Every instance asks DAOFactory for its own DAO in the
 * constructor, including the row objects created by ConfigDAOMssql.GetEmailConfigList.
 */
package com.jalmera.esp.model.email;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class EmailConfigBean implements Serializable
{
	private static final long serialVersionUID = -8060993012474549440L;

	/**
	 * itemID, itemName and itemContent are the fields filled when the bean is one row of a
	 * configuration list; the remaining fields belong to the settings form.
	 */
	private int itemID = 0;
	/**
	 * String fields start as empty strings, so an unset field is sent to the database as an empty
	 * value rather than null.
	 */
	private String itemName = "";
	private String language = "";
	private String itemContent = "";
	//email alert configuration
	private String senderAddress = "";
	private String smtpServerName = "";
	private String port = "";
	private String authentication = "";	//is authentication required
	private String ssl = "";	//is SSL required
	private String replyAddress = "";
	private String salutation = "";
	private String footer = "";
	//alert type
	private String highAlarm = "";
	private String highWarning = "";
	private String lowAlarm = "";
	private String lowWarning = "";
	//personalized name
	private String batteryPlant = "";
	private String string = "";
	private String battery = "";
	//password
	private String userName = "";
	private String userPassword = "";
	
	/**
	 * Created on the first BuildEmailConifigList call and reused afterwards; setEmailConfigList
	 * replaces it outright.
	 */
	private ArrayList emailConfigList = null;
	/**
	 * Set in the constructor. setEmailDAO can swap it, and the build and update methods then use
	 * the replacement.
	 */
	private IConfigDAO configDAO = null;

	public EmailConfigBean()
	{
		configDAO = DAOFactory.createEmailDAO();
	}

	public void BuildEmailConifigList() throws Exception
	{
		try
		{
			// The list object is kept across calls and cleared, so anything holding a reference
			// from getEmailConfigList sees the refreshed contents.
			if (emailConfigList == null)
				emailConfigList = new ArrayList();
			
			emailConfigList.clear();

			// Only the email category is loaded, and the DAO fills this list in place.
			configDAO.GetEmailConfigList(emailConfigList, "email");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
	}
	
	public void UpdateEmailAlert() throws Exception
	{
		try
		{
			// Arguments follow the DAO's fixed order: the seven sender and server fields go first,
			// then four alert-type slots and three name slots, all given the not-specified marker.
			configDAO.UpdateEmailConfig(senderAddress, smtpServerName, 
				replyAddress, userName, userPassword, salutation, footer,
				"not-specified", "not-specified", "not-specified", 
				"not-specified", "not-specified", "not-specified", 
				"not-specified");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}	
	}
	
	public void UpdateAlertType() throws Exception
	{
		try
		{
			// Only the four alert-type values in positions 8 to 11 are real; the seven mail-server
			// slots and three name slots receive not-specified.
			configDAO.UpdateEmailConfig(
				"not-specified", "not-specified", "not-specified", "not-specified",
				"not-specified", "not-specified", "not-specified",  
				highAlarm, highWarning, lowAlarm, lowWarning,
				"not-specified", "not-specified", "not-specified");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}	
	}
	
	public void UpdateLocation() throws Exception
	{
		try
		{
			// Only the last three positions carry the battery plant, string and battery names; the
			// eleven slots before them get not-specified.
			configDAO.UpdateEmailConfig(
				"not-specified", "not-specified", "not-specified", "not-specified",
				"not-specified", "not-specified", "not-specified", 
				"not-specified", "not-specified", "not-specified", "not-specified",
				batteryPlant, string, battery);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}	
	}
	
	public ArrayList getEmailConfigList() {
		return emailConfigList;
	}

	public void setEmailConfigList(ArrayList emailConfigList) {
		this.emailConfigList = emailConfigList;
	}

	public String getItemContent() {
		return itemContent;
	}

	public void setItemContent(String itemContent) {
		this.itemContent = itemContent;
	}

	public int getItemID() {
		return itemID;
	}

	public void setItemID(int itemID) {
		this.itemID = itemID;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getBattery() {
		return battery;
	}

	public void setBattery(String battery) {
		this.battery = battery;
	}

	public String getBatteryPlant() {
		return batteryPlant;
	}

	public void setBatteryPlant(String batteryPlant) {
		this.batteryPlant = batteryPlant;
	}

	/**
	 * Exposes the same DAO the build and update methods call, under the property name emailDAO.
	 */
	public IConfigDAO getEmailDAO() {
		return configDAO;
	}

	public void setEmailDAO(IConfigDAO configDAO) {
		this.configDAO = configDAO;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public String getHighAlarm() {
		return highAlarm;
	}

	public void setHighAlarm(String highAlarm) {
		this.highAlarm = highAlarm;
	}

	public String getHighWarning() {
		return highWarning;
	}

	public void setHighWarning(String highWarning) {
		this.highWarning = highWarning;
	}

	public String getLowAlarm() {
		return lowAlarm;
	}

	public void setLowAlarm(String lowAlarm) {
		this.lowAlarm = lowAlarm;
	}

	public String getLowWarning() {
		return lowWarning;
	}

	public void setLowWarning(String lowWarning) {
		this.lowWarning = lowWarning;
	}

	public String getSalutation() {
		return salutation;
	}

	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}

	public String getSenderAddress() {
		return senderAddress;
	}

	public void setSenderAddress(String senderAddress) {
		this.senderAddress = senderAddress;
	}

	public String getSmtpServerName() {
		return smtpServerName;
	}

	public void setSmtpServerName(String smtpServerName) {
		this.smtpServerName = smtpServerName;
	}

	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getReplyAddress() {
		return replyAddress;
	}

	public void setReplyAddress(String replyAddress) {
		this.replyAddress = replyAddress;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	public String getSsl() {
		return ssl;
	}

	public void setSsl(String ssl) {
		this.ssl = ssl;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
