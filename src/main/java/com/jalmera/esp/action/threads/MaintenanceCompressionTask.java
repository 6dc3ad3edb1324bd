/*
 * Compresses measurement data from a fixed start date up to a cutoff date, records the run date
 * and mails a completion notice. Like the backup task, it flags the shared MaintenanceLock, here
 * as "compression", for the whole run and resets it in finally. Any exception is only logged and
 * skips the remaining steps.
 */
package com.jalmera.esp.action.threads;

import com.jalmera.esp.action.MaintenanceLock;
import com.jalmera.esp.action.jmail.MailBase;
import com.jalmera.esp.action.jmail.SendMaintenanceMailThread;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.common.schedule.SchedulerTask;
import com.jalmera.esp.model.email.MaintenanceConfig;
import com.jalmera.esp.model.measurement.MeasurementService;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Database compression task
 * */
public class MaintenanceCompressionTask extends SchedulerTask {
	
	private MaintenanceLock lock = null;
	
	public MaintenanceCompressionTask(MaintenanceLock lock){
		this.lock = lock;
	}
	
	public void run(){
		try{
			this.lock.setFlag("compression");
			
			Calendar now = Calendar.getInstance();
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			System.out.println(sdf.format(new Date()) + ": Compression thread started working...");
			MaintenanceConfig mc = new MaintenanceConfig();
			mc.load();
			// The range always starts at 2000-01-01, so the only bound that changes between runs
			// is the cutoff.
			String fromDate = "2000-01-01";
			String toDate = "";
			// With no interval set, the cutoff is three months back. Otherwise the setting counts
			// days, so "30" moves the cutoff 30 days back. A value that is not a number makes
			// parseInt throw, and then nothing is compressed.
			if(mc.getDeleteAfterInterval()==null||"".equals(mc.getDeleteAfterInterval())){
				now.add(Calendar.MONTH, -3);
			}else{
				int days = Integer.parseInt(mc.getDeleteAfterInterval());
				now.add(Calendar.DATE, -days);
			}
			
			sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
			toDate = sdf.format(now.getTime());
			MeasurementService.Compress(fromDate, toDate);
			
			// The date is written in MM/dd/yyyy to compression.dat in both config folders, the
			// same way the backup task does.
			sdf = new java.text.SimpleDateFormat("MM/dd/yyyy");
			String nowStr = sdf.format(new Date());
			Utility.WriteFile(GlobalVars.RootPath + "config/compression.dat", nowStr);
			Utility.WriteFile(GlobalVars.RootPath + "../database/config/compression.dat", nowStr);
			now = Calendar.getInstance();
			sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			System.out.println(sdf.format(new Date()) + ": Compression thread finished working...");
			HashMap para = new HashMap();
			para.put("server", GlobalVars.ServerName);
			para.put("type", "compression");
			para.put("language", "en");
			String address = "";
			// Recipients follow the same rule as in the backup task: one address alone, or both
			// joined with a comma.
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
			System.out.println(sdf.format(new Date()) + " Compression Error: " + e.getMessage());
		}finally{
			this.lock.ResetFlag();
		}
	}
}
