package com.jalmera.esp.action.threads;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This thread periodically deletes used data files.
 * The check interval is 3 days.
 * */
public class DeleteUsedDataFileThread extends Thread{
	private String folder = "";
	
	/**
	 * Constructor 
	 * */
	public DeleteUsedDataFileThread(){
		
	}
	
	/**
	 * Main loop
	 * */
	@SuppressWarnings({ "unused"})
	public void run(){
		System.out.println("Thread to delete used data files started.");
		while(true){
			try{
				// The interval is 72 * 3600 * 1000 = 259200000 ms, which still fits in an int.
				this.sleep(72 * 3600 * 1000);
				check();
			}catch(InterruptedException e){
				System.out.println("Data deleting thread stopped...");
				break;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * One pass of the purge, as the loop runs it every 72 hours
	 * */
	public void check() throws Exception{
		File dir = new File(folder);
		System.out.print("Checking used data files...   ");
		FilenameFilter filter = new FilenameFilter(){
			public boolean accept(File directory, String filename){
				return !new File(directory + "/" + filename).isDirectory();
			}
		};
		
		File[] fileList = dir.listFiles();
		File f;
		if(fileList == null){
			System.out.println("No used data file is found.");
			return;
		}else if(fileList.length == 0){
			System.out.println("No used data file is found.");
			return;
		}else{
			System.out.println(Integer.toString(fileList.length) + " used data files are found.");
		}
		
		// Every plain file in the folder is deleted, whatever its name or age.
		for(int i = 0; i < fileList.length; i++){
			f = fileList[i];
			if(f.isDirectory()){
				continue;
			}
			f.delete();
		}
	}
	
	/**
	 * Set the folder that will be scanned to delete used data files
	 * @param folder location of the data folder
	 * */
	public void setFolder(String folder){
		this.folder = folder;
	}
}
