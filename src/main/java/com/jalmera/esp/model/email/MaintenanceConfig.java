/*
 * Loads and saves the maintenance schedule settings through the IConfigDAO from
 * DAOFactory.createEmailDAO, keyed by fixed config names: two notification addresses, backup and
 * compression intervals and times, the backup location and the delete-after interval. load fills
 * every field. It turns each stored 24-hour value into a 12-hour hour plus AM/PM pair for display,
 * supplies midnight and "00" defaults for empty values, and reads the last backup, restore and
 * compression records from files under GlobalVars.RootPath. save writes the fields back, while
 * saveLocation and saveDeleteAfterInterval each write a single key. The hour and minute getters
 * return two-digit strings through padding0.
 */
package com.jalmera.esp.model.email;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;

public class MaintenanceConfig {

	private String email1="";
	private String email2="";	
	private String backupInterval="";
	private String compressionInterval="";
	/**
	 * backupHourOf24 holds the value stored under backup_hour. load derives backupHour and
	 * backupAmpm from it, and save never writes those two back, so changing only them through
	 * their setters is not persisted; the compression fields follow the same pattern.
	 */
	private String backupHourOf24 = "";
	private String backupHour = "";
	private String backupMinute = "";
	private String backupAmpm = "";	
	private String location="";
	private String compressionHourOf24 = "";
	private String compressionHour = "";
	private String compressionMinute = "";
	private String compressionAmpm = "";
	private String deleteAfterInterval = "";
	
	/**
	 * Filled by load from the config .dat files under GlobalVars.RootPath; no method in this class
	 * writes them back to those files.
	 */
	private String lastBackup="";
	private String lastRestore="";
	private String lastCompression="";
	
	public void load() throws Exception{
		try{
			IConfigDAO configDAO = null;
			configDAO = DAOFactory.createEmailDAO();
			email1=configDAO.GetEmailConfig("maintenance_email_1");
			email2=configDAO.GetEmailConfig("maintenance_email_2");
			backupInterval = configDAO.GetEmailConfig("maintenance_backup_interval");
			compressionInterval = configDAO.GetEmailConfig("maintenance_compression_interval");

			backupHourOf24 = configDAO.GetEmailConfig("backup_hour");
			// Only an exactly empty value takes the midnight default, because this check does not
			// trim, unlike the minute check below.
			if(backupHourOf24.equals("")) {
				//use default backup time like '12:00 am'
				backupHourOf24 = "0";
				backupAmpm = "AM";
				backupHour = "12";
			} else {
				// Maps 0 to 12 AM, 1–11 to the same hour AM, 12 to 12 PM and 13–23 to the hour
				// minus 12 PM; for example "15" gives "3" and "PM". A value outside 0–23 leaves
				// backupHour and backupAmpm as they were, and a non-numeric value throws
				// NumberFormatException, which the catch below prints and rethrows.
				int tmp = Integer.parseInt(backupHourOf24);				
				if(tmp==0) {
					backupAmpm = "AM";
					backupHour = "12";
				} else if(tmp>=1 && tmp<=11) {
					backupAmpm = "AM";
					backupHour = backupHourOf24;
				} else if(tmp==12) {
					backupAmpm = "PM";
					backupHour = "12";
				} else if(tmp>=13 && tmp<=23) {
					backupAmpm = "PM";
					backupHour = Integer.toString(tmp-12);
				}
			}
			
			backupMinute = configDAO.GetEmailConfig("backup_minute");			
			//use default value if the db value is empty
			if(backupMinute.trim().equals("")) {
				backupMinute = "00";
			}
			
			compressionHourOf24 = configDAO.GetEmailConfig("compression_hour");
			if(compressionHourOf24.equals("")) {
				//use default
				compressionHourOf24 = "0"; 
				compressionAmpm = "AM";
				compressionHour = "12";
			} else {
				// Same mapping as the backup hour; for example "12" gives "12" PM and "0" gives
				// "12" AM.
				int tmp = Integer.parseInt(compressionHourOf24);
				if(tmp==0) {
					compressionAmpm = "AM";
					compressionHour = "12";
				} else if(tmp>=1 && tmp<=11) {
					compressionAmpm = "AM";
					compressionHour = compressionHourOf24;
				} else if(tmp==12) {
					compressionAmpm = "PM";
					compressionHour = "12";
				} else if(tmp>=13 && tmp<=23) {
					compressionAmpm = "PM";
					compressionHour = Integer.toString(tmp-12);
				}	
			}
			
			compressionMinute = configDAO.GetEmailConfig("compression_minute");
			if(compressionMinute.trim().equals("")) {
				//use default
				compressionMinute = "00"; 
			}
			
			location = configDAO.GetEmailConfig("location");
			deleteAfterInterval = configDAO.GetEmailConfig("deleteAfterInterval");
			
			// The file contents are kept exactly as Utility.ReadFile returns them and exposed
			// through getLastBackup, getLastRestore and getLastCompression.
			lastBackup = Utility.ReadFile(GlobalVars.RootPath+"config/backup.dat");
			lastRestore = Utility.ReadFile(GlobalVars.RootPath+"config/restore.dat");
			lastCompression = Utility.ReadFile(GlobalVars.RootPath+"config/compression.dat");
			
		}catch(Exception e){
			// Any failure, including a parse error above, is logged and rethrown, so fields
			// assigned before the failing step keep their new values while later ones keep their
			// old ones.
			e.printStackTrace();
			throw e;
		}
		
	}
	
	public void save() throws Exception{
		try{
			IConfigDAO configDAO = null;
			configDAO = DAOFactory.createEmailDAO();
			configDAO.SetEmailConfig("maintenance_email_1",email1);
			configDAO.SetEmailConfig("maintenance_email_2",email2);
			configDAO.SetEmailConfig("maintenance_backup_interval",backupInterval);
			configDAO.SetEmailConfig("maintenance_compression_interval",compressionInterval);			
			configDAO.SetEmailConfig("location", location);
			
			// An interval of "0" skips the time keys, so the previously stored hour and minute
			// stay in the database unchanged.
			if(!backupInterval.equals("0")) {
				configDAO.SetEmailConfig("backup_hour",backupHourOf24);
				configDAO.SetEmailConfig("backup_minute", backupMinute);
			}
			// deleteAfterInterval is written here only when compression is enabled;
			// saveDeleteAfterInterval writes it without that condition.
			if(!compressionInterval.equals("0")) {
				configDAO.SetEmailConfig("compression_hour",compressionHourOf24);
				configDAO.SetEmailConfig("compression_minute",compressionMinute);
				configDAO.SetEmailConfig("deleteAfterInterval", deleteAfterInterval);
			}			
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	public void saveLocation() throws Exception{
		try{
			IConfigDAO configDAO = null;
			configDAO = DAOFactory.createEmailDAO();			
			configDAO.SetEmailConfig("location", location);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	public void saveDeleteAfterInterval() throws Exception{
		try{
			IConfigDAO configDAO = null;
			configDAO = DAOFactory.createEmailDAO();			
			configDAO.SetEmailConfig("deleteAfterInterval", deleteAfterInterval);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	public String getBackupInterval() {
		return backupInterval;
	}
	public void setBackupInterval(String backupInterval) {
		this.backupInterval = backupInterval;
	}
	public String getCompressionInterval() {
		return compressionInterval;
	}
	public void setCompressionInterval(String compressionInterval) {
		this.compressionInterval = compressionInterval;
	}
	
	public String getLastBackup() {
		return lastBackup;
	}

	public void setLastBackup(String lastBackup) {
		this.lastBackup = lastBackup;
	}

	public String getLastRestore() {
		return lastRestore;
	}

	public void setLastRestore(String lastRestore) {
		this.lastRestore = lastRestore;
	}

	public String getLastCompression() {
		return lastCompression;
	}

	public void setLastCompression(String lastCompression) {
		this.lastCompression = lastCompression;
	}

	public String getEmail1() {
		return email1;
	}

	public void setEmail1(String email1) {
		this.email1 = email1;
	}

	public String getEmail2() {
		return email2;
	}

	public void setEmail2(String email2) {
		this.email2 = email2;
	}

	/**
	 * Trims the value and left-pads a single character with "0": "5" becomes "05" and " 7 "
	 * becomes "07", while "12" or "" are returned trimmed but otherwise unchanged.
	 */
	private String padding0 (String s) {
		return s.trim().length()==1? "0"+s.trim():s.trim();
	}
	
	public String getBackupHour() {
		return padding0(backupHour);
	}
	
	public void setBackupHour(String backupHour) {
		this.backupHour = backupHour;
	}

	public String getBackupMinute() {
		return padding0(backupMinute);
	}

	public void setBackupMinute(String backupMinute) {
		this.backupMinute = backupMinute;
	}

	public String getBackupAmpm() {
		return backupAmpm;
	}

	public void setBackupAmpm(String backupAmpm) {
		this.backupAmpm = backupAmpm;
	}

	public String getCompressionHour() {
		return padding0(compressionHour);
	}

	public void setCompressionHour(String compressionHour) {
		this.compressionHour = compressionHour;
	}

	public String getCompressionMinute() {
		return padding0(compressionMinute);
	}

	public void setCompressionMinute(String compressionMinute) {
		this.compressionMinute = compressionMinute;
	}

	public String getCompressionAmpm() {
		return compressionAmpm;
	}

	public void setCompressionAmpm(String compressionAmpm) {
		this.compressionAmpm = compressionAmpm;
	}

	public String getBackupHourOf24() {
		return backupHourOf24;
	}

	public void setBackupHourOf24(String backupHourOf24) {
		this.backupHourOf24 = backupHourOf24;
	}
	
	public String getCompressionHourOf24() {
		return compressionHourOf24;
	}
	
	public void setCompressionHourOf24(String compressionHourOf24) {
		this.compressionHourOf24 = compressionHourOf24;
	}

	public String getLocation() {
		return location;
	}
	/**
	 * An unset location falls back to the database/backup folder beside RootPath. A separator is
	 * appended when the path does not end in one. For example, "backups" becomes "backups/",
	 * and "/tmp/bk" becomes "/tmp/bk/".
	 */
	public String getLocationPath() {
		String locationPath = getLocation();
		if(locationPath == null || "".equals(locationPath)){
			locationPath = GlobalVars.RootPath+"../database/backup/";
		}
		if(!locationPath.endsWith("/") && !locationPath.endsWith("\\")){
			locationPath += "/";
		}
		return locationPath;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getDeleteAfterInterval() {
		return deleteAfterInterval;
	}
	public void setDeleteAfterInterval(String deleteAfterInterval) {
		this.deleteAfterInterval = deleteAfterInterval;
	}
	
	
}
