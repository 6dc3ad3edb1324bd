/*
 * Backs up the database to a file named after the day, deletes older backup files, records the run
 * date and mails a completion notice. The shared MaintenanceLock is flagged "backup" for the whole
 * run and reset in finally, whether the run succeeds or fails. Any exception is only logged and
 * skips every later step, including the mail.
 */
package com.jalmera.esp.action.threads;

import com.jalmera.esp.action.MaintenanceLock;
import com.jalmera.esp.action.jmail.MailBase;
import com.jalmera.esp.action.jmail.SendMaintenanceMailThread;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.common.schedule.SchedulerTask;
import com.jalmera.esp.model.email.ConfigService;
import com.jalmera.esp.model.email.MaintenanceConfig;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Database backup task
 * */
public class MaintenanceBackupTask extends SchedulerTask {
	private Calendar now = null;
	private int priorDay = 0;
	private int currentDay = 0;
	
	private MaintenanceLock lock = null;
	
	public MaintenanceBackupTask(MaintenanceLock lock){
		this.lock = lock;
	}
	
	public void run(){
		try{
			// The flag is set before any work, so it covers the entire run until finally resets
			// it.
			this.lock.setFlag("backup");
			
			now = Calendar.getInstance();
			
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			System.out.println(sdf.format(new Date()) + ": Backup thread started working...   ");
			java.text.SimpleDateFormat nowSdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
			String nowStr = nowSdf.format(now.getTime());
			MaintenanceConfig mc = new MaintenanceConfig();
			mc.load();
			// The folder path and the file name are joined with no separator added, so the
			// configured location must already end with one, e.g. "bak/" plus "yyyy-MM-dd" plus
			// ".bak".
			String fileName = mc.getLocationPath() + nowStr + ".bak";
			ConfigService.backup(GlobalVars.DatabaseName, fileName);
			
			// Keep only today's backup files
			File dir = new File(mc.getLocationPath());
			File f;
			// The date string comes from the start of the run, so a run that crosses midnight
			// still keeps its own file. Every other .bak file is deleted; other files and folders stay.
			// If backup throws, this cleanup is skipped.
			File[] fileList = dir.listFiles();
			if(fileList != null){
				for(int i = 0 ; i < fileList.length; i++){
					f = fileList[i];
					if(!f.getName().startsWith(nowStr) && f.getName().endsWith(".bak") && f.isFile()){
						f.delete();
					}
				}
			}
			
			// The recorded date uses MM/dd/yyyy and the current time rather than the start of the
			// run, so after midnight it can be a day later than the backup file's name. The same
			// text goes to backup.dat in both config folders.
			nowSdf = new java.text.SimpleDateFormat("MM/dd/yyyy");
			nowStr = nowSdf.format(new Date());
			Utility.WriteFile(GlobalVars.RootPath + "config/backup.dat", nowStr);
			Utility.WriteFile(GlobalVars.RootPath + "../database/config/backup.dat", nowStr);
			
			java.text.SimpleDateFormat sdf2 = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			System.out.println(sdf2.format(new Date()) + ": Backup thread finished working...   ");
			HashMap para = new HashMap();
			para.put("server", GlobalVars.ServerName);
			para.put("type", "backup");
			para.put("language", "en");
			String address = "";
			// When one address is empty the other is used alone, and when both are set they are
			// joined with a comma. If both are empty, the address stays empty.
			if(mc.getEmail1().equals("")){
				address = mc.getEmail2();
			}else if(mc.getEmail2().equals("")){
				address = mc.getEmail1();
			}else{
				address = mc.getEmail1() + "," + mc.getEmail2();
			}
			para.put("address", address);
			SendMaintenanceMailThread sender = new SendMaintenanceMailThread(para);
			MailBase.outgoingEmailExecutor.execute(sender);
		}catch(Exception e){
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			System.out.println(sdf.format(new Date()) + " Backup Error: " + e.getMessage());
		}finally{
			this.lock.ResetFlag();
		}
	}
}
