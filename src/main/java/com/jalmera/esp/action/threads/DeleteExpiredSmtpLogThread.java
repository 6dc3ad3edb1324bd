package com.jalmera.esp.action.threads;

import java.io.File;
import java.util.Calendar;

/**
 * This thread periodically check which SMTP log is older than 7 days.
 * The check interval is 1 day.
 * */
public class DeleteExpiredSmtpLogThread extends Thread{
	
	/**
	 * If setFolder is not called before start, the scanned paths become "/log/Measurement" and
	 * "/log/Discharge" at the filesystem root.
	 */
	private String folder = "";
	
	/**
	 * Constructor 
	 * */
	public DeleteExpiredSmtpLogThread(){
		
	}
	
	/**
	 * Main loop
	 * */
	public void run(){
		System.out.println("Thread to delete expired SMTP logs started.");
		while(true){
			try{
				// Cleanup runs immediately on start, then every 24 * 3600 * 1000 = 86400000 ms,
				// which fits in an int.
				String measPath = this.folder + "/log/Measurement";
				deleteExpiredLog(measPath);
				String disPath = this.folder + "/log/Discharge";
				deleteExpiredLog(disPath);
				this.sleep(24 * 3600 * 1000);
			}catch(InterruptedException e){
				System.out.println("Expired SMTP log deleting thread stopped...");
				break;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set the folder that will be scanned to delete expired logs
	 * @param folder location of the log folder
	 * */
	public void setFolder(String folder){
		this.folder = folder;
	}

	/**
	 * Delete expired logs
	 * @param folder directory to scan
	 * */
	private void deleteExpiredLog(String folder){
		File dir = new File(folder);
		System.out.print("Checking expired SMTP logs...   ");
		File[] fileList = dir.listFiles();
		File f;
		// listFiles returns null when the path is missing or is not a directory.
		if(fileList == null){
			System.out.println("No SMTP log is found.");
			return;
		}else{
			System.out.println(Integer.toString(fileList.length) + " SMTP logs are found.");
		}
		
		Calendar now = Calendar.getInstance();
		double days = 0;
		for(int i = 0; i < fileList.length; i++){
			f = fileList[i];
			if(f.isDirectory()){
				continue;
			}
			Calendar date = Calendar.getInstance();
			date.setTimeInMillis(f.lastModified());
			long timeDif = now.getTime().getTime() - date.getTime().getTime();
			// Fractional days are used, so a file aged 7 days 1 hour (about 7.04 days) is deleted.
			// One aged exactly 7.0 days is kept. Subdirectories are never touched.
			days = timeDif / (1000.0D * 60.0D * 60.0D *24.0D);
			
			if(days > 7.0){
				f.delete();
			}
		}
	}
}
