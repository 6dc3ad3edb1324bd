package com.jalmera.esp.action.threads;

import com.jalmera.esp.action.jmail.MailBase;
import com.jalmera.esp.action.jmail.SendInvalidTesterDataFileMailThread;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.Contact;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.email.ConfigService;
import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.readers.CtuFileReader;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.site.SiteService;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.string.StringService;
import com.jalmera.esp.model.stringsystem.StringSystemBean;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * Thread that scans a folder for tester data files.
 * The thread polls the folder, processes the CSV files in name order and queues upload tasks for their data.
 */
public class ScanTesterDataInDirectoryThread extends Thread {
	private final SimpleDateFormat ymdDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private String folder = "";
	private String tempScale = "";
	private int dataCounter = 0;	//Count how many upload tasks generated, but still not finished.
	
	String userID = "";
	String oldCredential = "";
	SAXBuilder builder = new SAXBuilder();
	Document requestXml = null;
	
	Date serverDate = null;
	
	ArrayList returnValueList =  new ArrayList();
	ArrayList returnValueListForSensorAlarm =  new ArrayList();

	CtuFileReader ctuFileReader = new CtuFileReader();
	
	/**
	 * Prefixes "GMT" and adds minutes when there is no colon. For example, "5" gives "GMT+5:00",
	 * "-05:30" gives "GMT-05:30", and "+8" gives "GMT+8:00". The sign may appear anywhere in the
	 * string.
	 */
	private static String FormatTimeZoneString(String timezone) {		
		if (timezone.indexOf("-") >= 0)  //is a negative time zone
		{
			timezone = "GMT" + timezone;
		} else if (timezone.indexOf("+") >= 0) //is a positive time zone
		{
			timezone = "GMT" + timezone;
		} else {	//no sign, treated as a positive time zone
			timezone = "GMT+" + timezone;
		}
		
		if (timezone.indexOf(":") < 0) {
			timezone += ":00";
		}		
		return timezone;
	}
	
	/**
	 * Execute main thread job, reading folder content to check if new tester data file is available.
	 * If tester data file is added, the thread queues upload tasks for its data, then backs up this file to "done" folder.
	 * If there is exception during the processing, the file will be backed up to "error" folder.
	 */
	public void run(){		
		try{
			new File(GlobalVars.RootPath + "/tester-data/other").mkdirs();	//make sure "other" folder exist
		} catch(Exception e){
			//ignore
		}

		System.out.println("Thread to scan tester data file started.");
		
		while(true){
			try{
				//Scan the folder every 60 seconds.
				sleep(60000);
				
				//Getting folder
				File dir=new File(this.folder);

				//Getting files
				FilenameFilter filter = new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return !dir.isDirectory();
					}
				};
				
				System.out.print((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()) + ": Checking tester data folder...   ");
				File[] files = dir.listFiles();
				// listFiles returns null when the folder is missing or is not a directory.
				if (files == null){
					System.out.println("No tester data file is found");
					continue;
				}
				
				// A listing of exactly two entries is treated as empty. Files are moved into the
				// "done" and "error" subfolders of this folder.
				if (files.length - 2 == 0){
					System.out.println("No tester data file is found");
					continue;
				}
				
				//Look for zip file and unzip it.
				List<String> fileList = new ArrayList<String>(); 	
				for (int i = 0; i < files.length; i++) {
					File dataFile = files[i];					
					if (!dataFile.isDirectory()) {
						if (dataFile.getName().toLowerCase().endsWith(".zip")) {
							//Found a zip file, unzip it
							if (Utility.unzip(dataFile.getAbsolutePath(), this.folder)) {								
								//File is processed successfully, move it to "done" folder
								Utility.DeleteFile(this.folder + "/done/" + dataFile.getName());
								Utility.MoveFile(dataFile.getAbsolutePath(), this.folder + "/done");
							} else {
								//File is processed unsuccessfully, move it to "error" folder
								Utility.DeleteFile(this.folder + "/error/" + dataFile.getName());
								Utility.MoveFile(dataFile.getAbsolutePath(), this.folder + "/error");
							}							
						} else if (!dataFile.getName().toLowerCase().endsWith(".csv")) {	//it is not CSV file, move it to "other" folder
							Utility.DeleteFile(this.folder + "/other/" + dataFile.getName());
							Utility.MoveFile(dataFile.getAbsolutePath(), this.folder + "/other");
						}
					}
				}
						
				//Refresh the file list since there may be files unzipped in this folder.
				files = dir.listFiles();
				
				//Filter out directory and non-csv file.
				//Only read first 50 files
				fileList.clear();				
				int count = 0;
				// The 50-file cap is applied in listing order, before sorting. File.listFiles
				// gives no order, so the 50 picked are not always the first 50 by name.
				for (int i = 0; i < files.length && count < 50; i++) {
					File dataFile = files[i];					
					if (!dataFile.isDirectory()) {						
						if (dataFile.getName().toLowerCase().endsWith(".csv")) {
							fileList.add(dataFile.getAbsolutePath());
							System.out.println("Selected CSV File: " + dataFile.getAbsolutePath());
							count++;
						}						
					}
				}
				
				if (fileList.size() == 0){
					System.out.println("No tester data file is found");
				} else{
					System.out.println(Integer.toString(fileList.size()) + " tester data file(s) are found");
				}
				
				//Sort the file names.
				Collections.sort(fileList);
				
				//Process the tester data
				for (Iterator i = fileList.iterator(); i.hasNext();) {
					String fileName = (String) i.next();
					File dataFile = new File(fileName);
					
					if (dataFile.isDirectory()){
						continue;
					}
					
					System.out.println("Processing tester data file: " + fileName);					
					try{
						//Look for battery string name, extract data and forward to server.						
						ctuFileReader.reset();
						ctuFileReader.parseData(dataFile);
						
						//Check if string exist in the server
						String stringId = getCheckString(Utility.stripExtension(dataFile.getName()), ctuFileReader.getStringName());							
						
						String stringDataFile = ctuFileReader.buildStringData(stringId);		
						String batteryDataFile = ctuFileReader.buildBatteryData(stringId);
						
						//Upload data to String_Data
						UploadingDataSingleTask stringDataTask = new UploadingDataSingleTask(stringDataFile);
						stringDataTask.setFolder(GlobalVars.DataBufferPath);
						// The string data task is queued before the battery data task for the same
						// file.
						UploadingDataThreadTask.singleThreadExecutor.execute(stringDataTask);
						
						//Upload data to Battery_Data
						UploadingDataSingleTask batteryDataTask = new UploadingDataSingleTask(batteryDataFile);
						batteryDataTask.setFolder(GlobalVars.DataBufferPath);
						UploadingDataThreadTask.singleThreadExecutor.execute(batteryDataTask);
		
						//File is processed successfully, move it to "done" folder
						Utility.DeleteFile(this.folder + "/done/" + dataFile.getName());
						// The file counts as done once both tasks are queued, not once they have
						// run.
						Utility.MoveFile(fileName, this.folder + "/done");
					} catch (InterruptedException e) {
						// Rethrown so the outer loop ends the thread. The file is not moved and
						// stays in the folder.
						throw(e);
					} catch(Exception e){
						e.printStackTrace();
						
						//Error when retrieving data, move the tester data file to error folder.
						Utility.DeleteFile(this.folder + "/error/" + dataFile.getName());
						Utility.MoveFile(fileName, this.folder + "/error");
					} finally {
						// This runs once for every selected CSV file, whether its tasks were
						// queued, it failed, or the thread was interrupted.
						this.dataCounter--;
					}									
				}
				
			} catch (InterruptedException e) {
				System.out.println("Thread to upload tester data file thread finished.");
				break;
			} catch(Exception e){
				// Any other failure is printed, and scanning carries on with the next pass.
				e.printStackTrace();
			}
		}
	}	
	
	/**
	 * Check if string exist in the server, creating the plant and string if they are missing.
	 * @param filename file name without extension
	 * @param stringName name of the string
	 * @return string ID
	 * @throws Exception
	 */
	private String getCheckString(String filename, String stringName) throws Exception{
		// The site is matched on the first seven characters of the file name, then on the first
		// six. For example, "AB12345B1" tries "AB12345" and then "AB1234". A name shorter than
		// seven characters throws here, and the file is moved to "error".
		String siteNamePrefix = filename.substring(0,7);
		String siteId = SiteService.GetSiteIdByPrefix(siteNamePrefix);
		
		if(siteId.equals("")){
			siteNamePrefix = filename.substring(0,6);
			siteId = SiteService.GetSiteIdByPrefix(siteNamePrefix);
		}
		
		if(siteId.equals("")){
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("type", "TESTER_DATA_FILE_INVALID_SITE_SERIAL");										
			// No site is known yet, so only the configured address is used.
			param.put("address", ConfigService.GetConfig("invalid_tester_data_file_email"));
			param.put("language", ConfigService.GetConfig("language"));
			param.put("filename", filename);
			SendInvalidTesterDataFileMailThread emailThread = new SendInvalidTesterDataFileMailThread(param);
			MailBase.outgoingEmailExecutor.execute(emailThread);			
			throw(new Exception("Faild to process the file " + filename + ".csv, invalid site serial number."));
		}
		
		String plantId = "";
		String plantName = "";
		// A name ending in none of B1 to B6 leaves plantName empty, both for the lookup and for
		// any plant created.
		if (filename.endsWith("B1")) {
			plantName = "Plant 1";
		} else if (filename.endsWith("B2")) {
			plantName = "Plant 2";
		} else if (filename.endsWith("B3")) {
			plantName = "Plant 3";
		} else if (filename.endsWith("B4")) {
			plantName = "Plant 4";
		} else if (filename.endsWith("B5")) {
			plantName = "Plant 5";
		} else if (filename.endsWith("B6")) {
			plantName = "Plant 6";
		}
		plantId = CommonService.GetObjectIdByParentIDAndName(siteId, plantName);
		
		// Null means the spec has not been looked up yet. An empty string means it was looked up
		// and not found.
		String specId = null;
		if ((plantId == null) || (plantId.equals(""))) {
			//new plant, validate if battery manufacturer and model is valid, also find the spec ID
			specId = getBatterySpecId(ctuFileReader.getBatteryManufacturer(), ctuFileReader.getBatteryModel());
			
			if ((specId == null) || specId.equals("")) {
				// cannot find the battery specification
				//Error when retrieving data, move the tester data file to error folder.
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("type", "TESTER_DATA_FILE_INVALID_SPEC");										
				// For a known site, the alert goes to the site and region contacts as well as the
				// configured address.
				param.put("address", buildEmailRecipient(siteId));
				param.put("language", ConfigService.GetConfig("language"));
				param.put("filename", filename);
				SendInvalidTesterDataFileMailThread emailThread = new SendInvalidTesterDataFileMailThread(param);
				MailBase.outgoingEmailExecutor.execute(emailThread);				
				throw(new Exception("Faild to process the file " + filename + ".csv, invalid manufacturer and model."));				
			}
			
			//create plant
			StringSystemBean stringSystem = new StringSystemBean();
			stringSystem.setSiteID(siteId);
			stringSystem.setStringSystemName(plantName);
			stringSystem.setBatteryTypeID(BatterySpecService.GetBatteryTypeID(specId)); 
			stringSystem.setEnclosureTypeID(1); //default to Closed
			stringSystem.setRoomNumber("");
			stringSystem.setsecondaryID("");
			stringSystem.setStringSystemDescription("");
			stringSystem.InsertDirectly();
			plantId = stringSystem.getStringSystemID();
		}
		
		//check if string exist
		String stringId = CommonService.GetObjectIdByParentIDAndName(plantId, ctuFileReader.getStringName().trim());
		if ((stringId == null) || (stringId.equals(""))) {
			//this is a new string, validate if battery manufacturer and model is valid
			//validate if battery manufacturer and model is valid, also find the spec ID
			if (specId == null) {
				specId = getBatterySpecId(ctuFileReader.getBatteryManufacturer(), ctuFileReader.getBatteryModel());
			}
			
			if ((specId == null) || specId.equals("")) {
				// cannot find the battery specification
				//Error when retrieving data, move the tester data file to error folder.
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("type", "TESTER_DATA_FILE_INVALID_SPEC");										
				param.put("address", buildEmailRecipient(siteId));
				param.put("language", ConfigService.GetConfig("language"));
				param.put("filename", filename);
				SendInvalidTesterDataFileMailThread emailThread = new SendInvalidTesterDataFileMailThread(param);
				MailBase.outgoingEmailExecutor.execute(emailThread);				
				throw(new Exception("Faild to process the file " + filename + ".csv, invalid manufacturer and model."));				
			}

			//create new string			
			StringBean string = new StringBean();
			string.setStringSystemID(plantId);
			string.setStringName(stringName.trim());
			string.setBatteryPerString(ctuFileReader.getNumberOfJars());
			string.setDescription("");
			string.setEnclosureTypeID(1); //default to Closed	
			string.setBatteryTypeID(BatterySpecService.GetBatteryTypeID(specId)); 
			string.setAdaptiveReference(false);
			string.Insert();
			stringId = string.getStringID();
			
			//Set the VTC Multiplier to 0 first			
			StringService.updateStringVtcMultiplier(string.getStringID(), 0);
			
			//Sync the info with battery specification				
			StringService.UpdateStringBySpec(string.getStringID(), specId);
			
			//Add a battery to the string
			BatteryBean battery = new BatteryBean();
			battery.setSpecID(specId);
			battery.setManufacturingDate("");
			battery.setPurchaseDate("");
			battery.setPurchaseCost(0);
			battery.setCurrencyTypeID(1); 
			// The battery is dated today in yyyy-MM-dd form.
			battery.InsertIntoString(stringId, ymdDateFormat.format(new Date()), 500, 0, 1);
			
			//Set Default Alarm Limits
			AlarmLimitService.InsertDefaultAlarmLimit(stringId, battery.getSpecID());
				
			// Only a positive reference overrides the value taken from the spec.
			if (ctuFileReader.getReference() > 0) {
				//Update reference
				StringService.UpdateStringReference(stringId, ctuFileReader.getReference());
			}
		}			
		
		return stringId;
	}
	
	/**
	 * Check if manufacturer and model is in the server.
	 * If match, return the spec ID
	 * If not match, return empty string
	 * @param manufacturer String manufacturer	
	 * @param modelNumber	String model Number
	 * @return spec ID
	 * @throws Exception
	 */
	private String getBatterySpecId(String manufacturer, String modelNumber) throws Exception{
		String manufacturerId = BatterySpecService.GetManufacturerIdByName(manufacturer);
		if (manufacturerId == null || manufacturerId.equals("")) {
			//maybe because of mismatch with space, find a closed match
			manufacturer = BatterySpecService.CheckManufacturerIgnoreSpace(manufacturer);			
		}
		 
		// This is reached with the original name when the exact manufacturer match succeeded. An
		// empty result is reported to the caller as an invalid spec.
		if (manufacturer.equals("")) {
			return "";
		}
			
		//check if it is valid Battery Spec
		String specId = BatterySpecService.CheckBatterySpecByParameter(manufacturer, modelNumber, 0);
		if ((specId == null) || specId.equals("")) {
			//there is no such spec, or the spec is not in connected state, 
			//let's check if the manufacturer name/model number mismatched because of space.
			specId = BatterySpecService.CheckSpecIgnoreSpace(manufacturer, modelNumber);			
		}
				
		return specId;
	}
	
	/**
	 * Get the email recipient that should receive this alert
	 * @param siteId String site ID
	 * @return String of email address delimited with comma.
	 * @throws Exception
	 */
	private String buildEmailRecipient(String siteId) throws Exception{
		if(siteId == null){
			return "";
		}
		
		//Get recipients
		SiteBean site = new SiteBean();
		NodeBean node = new NodeBean();
		site.DetailSiteInfo(siteId, "en");
		site.setSiteID(siteId);
		
		//Build site notification group first
		site.BuildContactList();
		ArrayList contactList = new ArrayList();
		contactList.addAll(site.getNotificationContactList());
		
		if (site.getRegionID() != null && !site.getRegionID().equals("")) {
			//build group recipient
			node.DetailNodeinfo(site.getRegionID());
			node.BuildContactList();
			contactList.addAll(node.getNotificationContactList());
			
			// Walks up the region hierarchy, reusing one NodeBean, until it reaches a node with an
			// empty or null parent ID.
			while (node.getParentID() != null	&& !node.getParentID().equals("")) {
				node.DetailNodeinfo(node.getParentID());
				node.BuildContactList();
				contactList.addAll(node.getNotificationContactList());
			}			
		}
		
		Iterator it = contactList.iterator();
		Contact tempContact = null;
		String mailTemp = "";
		// The configured address always comes first, and contacts are appended after it.
		// Duplicates are not removed, and contacts with no email are skipped.
		String emails = ConfigService.GetConfig("invalid_tester_data_file_email");
		
		while (it.hasNext()) {
			tempContact = (Contact) it.next();
			mailTemp = tempContact.getEmail();
			
			if (mailTemp == null || mailTemp.equalsIgnoreCase("")) {
				continue;
			}

			if (emails.equals("")) {
				emails =  mailTemp;
			} else {
				emails += "," + mailTemp;
			}
		}
		
		return emails;
	}
	
	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}
	
	public String getTempScale() {
		return tempScale;
	}

	public void setTempScale(String tempScale) {
		this.tempScale = tempScale;
	}

	public int getDataCounter() {
		return dataCounter;
	}
	
	public void incCounter() {
		this.dataCounter ++;
	}

	public void setDataCounter(int dataCounter) {
		this.dataCounter = dataCounter;
	}
}
