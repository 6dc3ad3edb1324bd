/*
 * Drains a buffer folder of uploaded XML data files and writes their contents through the
 * measurement, alarm, string and event services. run() lists the folder, takes each data file that
 * has a matching ".flg" marker, sorts them by path and hands each to one of four handlers chosen
 * by a substring of its name. On success the marker is deleted and the data file is moved to
 * "done"; if a handler throws, both are moved to "error". The battery and other-data handlers
 * parse row dates in the file's own time zone, apply a one-hour daylight-saving shift, store each
 * row, and queue mail and SNMP trap tasks on the outgoing mail executor for new or cleared alerts.
 * The handlers share the parser and the per-file state fields, and each handler reassigns those
 * fields when it starts.
 */
package com.jalmera.esp.action.threads;

import com.jalmera.esp.action.jmail.MailBase;
import com.jalmera.esp.action.jmail.SendAlertClearedTrapDataThread;
import com.jalmera.esp.action.jmail.SendAlertClearedTrapThread;
import com.jalmera.esp.action.jmail.SendBadSensorMailThread;
import com.jalmera.esp.action.jmail.SendBadVtcMailThread;
import com.jalmera.esp.action.jmail.SendChargeEventMailThread;
import com.jalmera.esp.action.jmail.SendInitialReadingAlertMailThread;
import com.jalmera.esp.action.jmail.SendMailThread;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.alarm.AlarmService;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.location.LocationService;
import com.jalmera.esp.model.measurement.MeasurementReturnValue;
import com.jalmera.esp.model.measurement.MeasurementService;
import com.jalmera.esp.model.string.StringService;
import com.jalmera.esp.model.stringsystem.StringSystemService;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import com.jalmera.esp.common.Constant;

/**
 * Runnable that processes one pass over the buffer folder per run() call. It must be given a
 * folder through setFolder before it runs. The counter fields let a caller track how many buffered
 * files are still pending.
 */
public class UploadingDataThreadTask extends UploadingTaskBase implements Runnable {
	
	/**
	 * Static, so every instance shares the same executor. It has a single worker thread, so tasks
	 * submitted to it run one at a time in submission order.
	 */
	public static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Milliseconds run() sleeps before scanning the folder; zero or a negative value skips the
	 * sleep.
	 */
	private long delay = 0;
	/**
	 * Buffer directory that is scanned. Processed files are moved into its "done" and "error"
	 * subfolders.
	 */
	private String folder="";
	/**
	 * Temperature scale of the last parsed file, passed to SendMailThread so alert mail can be
	 * formatted.
	 */
	private String tempScale="";
	/**
	 * Incremented through incCounter and decremented once for each flag file that run() attempts,
	 * whether it succeeds or fails. Directory entries skipped by continue are not counted down.
	 */
	private int dataCounter=0;
	String userID = "";
	String techID = "";
	String oldCredential = "";
	/**
	 * One parser per task instance, reused by all four file handlers.
	 */
	SAXBuilder builder = createBuilder();
	/**
	 * Parsed document of the file currently being handled; each handler replaces it on entry.
	 */
	Document requestXml = null;
	/**
	 * Taken when a battery or other-data file starts. The daylight-saving test uses this server
	 * time, not each row's own date.
	 */
	Date serverDate = null;
	/**
	 * Alert results gathered from stored rows. Each handler recreates the list, and it is handed
	 * to SendMailThread once the rows are done.
	 */
	ArrayList returnValueList = new ArrayList();
	ArrayList returnValueListForSensorAlarm = new ArrayList();
	/**
	 * Alarm IDs passed to SendBadVtcMailThread. It is recreated for every other-data file, so each
	 * mail carries only alarms created for that file.
	 */
	ArrayList<String> vtcAlarms = new ArrayList<String>();
	
	// Parser that does not resolve external entities or external DTDs
	private static SAXBuilder createBuilder() {
		SAXBuilder saxBuilder = new SAXBuilder();
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return saxBuilder;
	}
	
	/**
	 * Turns an offset from the file into an ID that TimeZone.getTimeZone accepts. A value without
	 * a sign is treated as positive, and ":00" is appended when no minutes are given. Examples:
	 * "-5" becomes "GMT-5:00", "8" becomes "GMT+8:00", and "+05:30" becomes "GMT+05:30". The
	 * caller trims the input first; a null argument would throw.
	 */
	private static String FormatTimeZoneString(String timezone){
		if (timezone.indexOf("-")>=0) {
			timezone = "GMT" + timezone;
		}
		else if (timezone.indexOf("+")>=0) {
			timezone = "GMT" + timezone;
		}
		else {
			timezone = "GMT+" + timezone;
		}
		if (timezone.indexOf(":")<0) {
			timezone += ":00";
		}
		return timezone;
	}

	
	/**
	 * Runs one full pass over the buffer folder. The sleep is interruptible. An
	 * InterruptedException from the sleep, or one rethrown by a file's handler, ends the whole
	 * pass and is caught and printed by the outer catch.
	 */
	public void run() {
		try {
			if (this.delay>0) Thread.sleep(delay);
			File dir = new File(folder);
			SimpleDateFormat fmtr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			File [] files;
			System.out.print(fmtr.format(new java.util.Date()) + ": Checking data buffer...   ");
			files = dir.listFiles();
			// listFiles returns null when the folder does not exist or cannot be read.
			if (files == null) {
				System.out.println("No buffered data file is found");
				return;
			}
			// A listing of exactly two entries is reported as having no data, and the pass ends
			// there.
			if(files.length -2 == 0) {
				System.out.println("No buffered data file is found");
				return;
			}
			ArrayList fileList = new ArrayList();
			
			
			int i;
			// Only flag files are collected. A data file with no ".flg" beside it is left in place
			// until its flag appears.
			for (i=0; i<files.length; i++) {
				if (files[i].getName().endsWith(".xml.flg")) {
					File dataFile = files[i];
					fileList.add(dataFile.getAbsolutePath());
				}
			}
			
			if (fileList.size() == 0) {
				System.out.println("No buffered data file is found");
			}
			else {
				System.out.println(Integer.toString(fileList.size()) + " buffered data file(s) are found");
			}
			// Sorts the absolute paths as strings, so files are processed in file-name order
			// within the folder.
			Collections.sort(fileList);
			Iterator it = fileList.iterator();
			int index = 0;
			while (it.hasNext()) {
				index++;
				String fileName = (String) it.next();
				// Strip the ".flg" suffix to get the data file name
				fileName = fileName.substring(0, fileName.length()-4);
				File dataFile = new File(fileName);
				// The path left after stripping ".flg" can name a directory; that entry is skipped
				// without touching the counter.
				if(dataFile.isDirectory()){
					continue;
				}
				System.out.println(fmtr.format(new java.util.Date()) + "[" + index + "] Processing data file: " + fileName);
				try {
					// Matching is by substring, tested in this order. "battery-discharge-data"
					// does not contain "battery-data", so it reaches its own branch. A name that
					// matches none of the four is not parsed, but its flag is still deleted and
					// the file is still moved to "done".
					if (fileName.indexOf("battery-data") >= 0) {
						ProcessBatteryDataFile(dataFile);
					}
					else if (fileName.indexOf("other-data") >= 0) {
						ProcessOtherDataFile(dataFile);
					}
					else if (fileName.indexOf("battery-discharge-data") >= 0) {
						ProcessBatteryDischargeDataFile(dataFile);
					}
					else if (fileName.indexOf("string-discharge-data") >= 0) {
						ProcessStringDischargeDataFile(dataFile);
					}
					// The flag is removed before the data file is moved. Once it is gone, a later
					// pass will not pick the file up again even if the move fails.
					Utility.DeleteFile(fileName + ".flg");
					Utility.MoveFile(fileName, folder + "/done");
				}
				catch (InterruptedException e) {
					e.printStackTrace();
					throw e;
				}
				catch (Exception e) {
					e.printStackTrace();
					Utility.MoveFile(folder + "/" + dataFile.getName() + ".flg", folder + "/error");
					Utility.MoveFile(folder + "/" + dataFile.getName(), folder + "/error");
				}
				finally {
					// Runs for success, for failure, and for the rethrown interrupt.
					dataCounter--;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Stores one battery data file in three passes over the same rows. The first pass may abandon
	 * the file when matching measurements already exist. The second stores rows with item 30900.
	 * The third classifies every row, stores it, derives percentage and temperature-compensated
	 * values for items 30100–30140, and clears or records alerts. When the rows are done, it
	 * updates the string's last-measure date and alarm summary and queues the alert mail.
	 */
	private void ProcessBatteryDataFile(File dataFile) throws Exception {
		requestXml = builder.build(dataFile);
		tempScale = requestXml.getRootElement().getChild("user-temperature-scale").getValue().trim();
		// These locals shadow the userID and techID fields, so this handler's values are not seen
		// by the other handlers.
		String userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
		String techID = "";
		if (requestXml.getRootElement().getChild("tech-id")!=null) {
			techID = requestXml.getRootElement().getChild("tech-id").getValue().trim();
		} else {
			techID = "";
		}
		requestXml.getRootElement().getChild("credential").getValue();
		String stringID = requestXml.getRootElement().getChild("string-id").getValue().trim();
		Element measurements = requestXml.getRootElement().getChild("data-row");
		int operatingState = Integer.parseInt(requestXml.getRootElement().getChild("operating-state").getValue());

		String timezoneString = requestXml.getRootElement().getChild("time-zone").getValue();
		timezoneString = FormatTimeZoneString(timezoneString.trim());

		String dataSource = null;
		String serialNumber = "";
		String partNumber = "";
		// When data-source is present, serial-number and part-number must be present too, because
		// getChild would return null and the following getValue call would throw.
		if(requestXml.getRootElement().getChild("data-source") == null) {
			dataSource = "Monitoring";
		}
		else {
			dataSource = requestXml.getRootElement().getChild("data-source").getValue();
			if(requestXml.getRootElement().getChild("serial-number").getValue() != null) {
				serialNumber = requestXml.getRootElement().getChild("serial-number").getValue();
			}
			if(requestXml.getRootElement().getChild("part-number").getValue() != null) {
				partNumber = requestXml.getRootElement().getChild("part-number").getValue();
			}
		}
		// Gives "source|serial|part". Without a data-source element, the result is "Monitoring||".
		dataSource = dataSource + "|" + serialNumber + "|" + partNumber;
		
		// The optional reference is stored on the string before any row is processed. It must be
		// an integer, or parseInt throws and the file goes to "error".
		if (requestXml.getRootElement().getChild("calculated-reference")!=null) {
			String reference = requestXml.getRootElement().getChild("calculated-reference").getValue();
			StringService.UpdateStringReference(stringID, Integer.parseInt(reference));
		}
		
		// Caches location IDs per "stringID-batteryIndex" key, so the location lookup runs once
		// per battery per file.
		HashMap<String, String> knownLocationIdList = new HashMap<String, String>();

		// Get string current operating state
		int oldOperatingState = StringSystemService.GetRectfierState(stringID);

		SimpleDateFormat timezone = new SimpleDateFormat();
		// A flag of 1 adds one hour to each row time when the server's default zone is currently
		// in daylight time. A flag of 2 subtracts one hour when it is not. Example: a row time of
		// 12:00:00 read in GMT-5:00 is 17:00 UTC; with flag 1 during server daylight time it is
		// stored as 18:00 UTC.
		int dstFlag = CommonService.GetDstFlag(stringID);
		TimeZone localTimezone = TimeZone.getDefault();
		MeasurementReturnValue returnValue = null;
		List measurementList = measurements.getChildren("row");
		returnValueList = new ArrayList();
		returnValueListForSensorAlarm = new ArrayList();
		Timestamp eventDatetime = null;
		serverDate = new java.util.Date();

		// Last conductance stored for the current battery. It is reset to -1 whenever the battery
		// index changes, and it is read by the "r" check below.
		float gValue = -1f;
		// Upload batch IDs are created lazily on the first row that needs them, so all rows of one
		// file share at most one vt batch and one g batch.
		long vtBatchId = -1;
		long gBatchId = -1;
		float referenceValue = 0f;
		int prevBatteryIndex = -1;
		Timestamp lastMeasureDate = null;
		String objectID = null;
		String measurementType = "";

		HashMap<String, String> sentInitialAlert = new HashMap<String, String>();
		
		try {
			// Check if the battery measurement batch that is close to current measurement date already exists on server
			for (int i=0; i < measurementList.size() && oldOperatingState != operatingState; i++) {
				Element measurement = (Element) measurementList.get(i);
				int batteryIndex = Integer.parseInt(measurement.getChildText("battery-index"));
				if (i > 0 && batteryIndex != prevBatteryIndex) {
					// Only the first battery is checked
					break;
					
				}
				prevBatteryIndex = batteryIndex;
				String measurementDateString = measurement.getChildText("date");
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
				dateFormat.setTimeZone(TimeZone.getTimeZone(timezoneString));
				java.util.Date parsedTesteDate = dateFormat.parse(measurementDateString);
				Timestamp measurementDate = new Timestamp(parsedTesteDate.getTime());
				if(dstFlag == 1) { // DST = Y
					if(localTimezone.inDaylightTime(serverDate) == true) {
						measurementDate.setTime(measurementDate.getTime()+3600000); // Add 1 hour
					}
				}
				else if(dstFlag == 2) {
					if(localTimezone.inDaylightTime(serverDate) == false) {
						measurementDate.setTime(measurementDate.getTime()-3600000); // Minus 1 hour
					}
				}
				int itemID = Integer.parseInt(measurement.getChildText("item-id"));
				// If the service reports an existing measurement close to this row's time, passing
				// 5 as the limit, the method returns before storing anything. run() then treats
				// the file as done.
				if (MeasurementService.CheckClosestBatteryMeasurements(stringID,measurementDate,itemID,5)==true) {
					return;
				}
			}
			prevBatteryIndex = -1;

			// Item 30900 measurements first
			for (int i=0; i < measurementList.size(); i++) {
				returnValue = new MeasurementReturnValue();
				Element measurement = (Element) measurementList.get(i);
				int batteryIndex = Integer.parseInt(measurement.getChildText("battery-index"));
				String measurementDateString = measurement.getChildText("date");
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
				dateFormat.setTimeZone(TimeZone.getTimeZone(timezoneString));
				java.util.Date parsedTesteDate = dateFormat.parse(measurementDateString);
				Timestamp measurementDate = new Timestamp(parsedTesteDate.getTime());

				if(dstFlag == 1) { // DST = Y
					if(localTimezone.inDaylightTime(serverDate) == true) {
						measurementDate.setTime(measurementDate.getTime()+3600000); // Add 1 hour
					}
				}
				else if(dstFlag == 2) {
					if(localTimezone.inDaylightTime(serverDate) == false) {
						measurementDate.setTime(measurementDate.getTime()-3600000); // Minus 1 hour
					}
				}

				int itemID = Integer.parseInt(measurement.getChildText("item-id"));

				if (itemID == 30900) {
					try {
						float value = 0;
						// A value that is missing or cannot be parsed stays 0, so the row is
						// skipped instead of failing the file.
						try { value = Float.parseFloat(measurement.getChildText("value")); } catch (Exception ex) { }
						if( value > 0 ) {
							MeasurementService.InsertBatteryMeasurement(returnValue, itemID, value, measurementDate, stringID, batteryIndex, userID, timezone, operatingState, true, dataSource);
						}
					}catch(Exception e) { throw e; }
				}
			}

			// Check email type
			checkEmailType(measurementList);

			int currentIndex = 0;
			for (int i=0; i < measurementList.size(); i++) {
				returnValue = new MeasurementReturnValue();
				Element measurement = (Element) measurementList.get(i);
				int batteryIndex = Integer.parseInt(measurement.getChildText("battery-index"));
				// Marks the start of a new battery's rows. currentIndex records the first row of
				// that battery, which the temperature fallback uses. This only works because every
				// path through the loop, including each continue, sets prevBatteryIndex.
				if (prevBatteryIndex != batteryIndex) {
					gValue = -1f;
					currentIndex = i;
				}
				
				
				String measurementDateString = measurement.getChildText("date");
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
				// This first parse uses the JVM default zone and its result is discarded. Its only
				// effect is to throw early on a malformed date.
				dateFormat.parse(measurementDateString);
				dateFormat.setTimeZone(TimeZone.getTimeZone(timezoneString));
				java.util.Date parsedTesteDate = dateFormat.parse(measurementDateString);
				Timestamp measurementDate = new Timestamp(parsedTesteDate.getTime());
				if(dstFlag == 1) { // DST = Y
					if(localTimezone.inDaylightTime(serverDate) == true) {
						measurementDate.setTime(measurementDate.getTime()+3600000); // Add 1 hour
					}
				}
				else if(dstFlag == 2) {
					if(localTimezone.inDaylightTime(serverDate) == false) {
						measurementDate.setTime(measurementDate.getTime()-3600000); // Minus 1 hour
					}
				}
				eventDatetime = measurementDate;
				int itemID = Integer.parseInt(measurement.getChildText("item-id"));

				// Item 30900 rows reach this pass only for batteries whose location has adaptive
				// reference enabled; the rest were handled by the earlier pass alone.
				if (itemID == 30900 && !LocationService.CheckLocationAdaptiveReferenceByStringID(stringID, batteryIndex)) {
					prevBatteryIndex = batteryIndex;
					continue;
				}

				returnValue.setItemID(itemID);
				measurementType = "";
				// Items outside these ranges keep an empty type. The else branch below treats them
				// as g for batch purposes.
				if (itemID >= 30000 && itemID <= 30040) measurementType = "vt";
				else if (itemID >= 35000 && itemID <= 35040) measurementType = "vt";
				else if (itemID == 30900) measurementType = "g";
				else if (itemID >= 30100 && itemID <= 30140) measurementType = "g";
				else if (itemID >= 30300 && itemID <= 30343) measurementType = "r";

				if (measurementType.equals("vt")) {
					// While ignoreT is set, no vt batch ID is generated, so vtBatchId stays -1.
					if (vtBatchId < 0 && !ignoreT) vtBatchId = MeasurementService.generateVtBatchId(stringID,measurementDate,operatingState);
				}
				else {
					if (gBatchId < 0) gBatchId = MeasurementService.generateGBatchId(stringID,measurementDate,operatingState);
				}
				float value = 0;
				String sValue = "";
				String locationId = knownLocationIdList.get(stringID + "-" + batteryIndex);
				if (locationId == null) {
					locationId = LocationService.GetLocationIDByBatteryIndex(stringID,batteryIndex);
					knownLocationIdList.put(stringID + "-" + batteryIndex, locationId);
				}
				// An empty value is an initial-state row. For vt items it raises the
				// initial-reading alarm and queues its mail, at most once per battery index per
				// file. This is suppressed when CheckBatteryInitNotReportEmail returns true for
				// the location. Empty rows are never stored.
				if (measurement.getChildText("value").trim().equals("")) { // initial state
					if (measurementType.equals("vt") && !sentInitialAlert.containsKey(Integer.toString(batteryIndex)) && !MeasurementService.CheckBatteryInitNotReportEmail(locationId)) {
						AlarmService.CreateInitialReadingAlarm(locationId);
						SendInitialReadingAlertMailThread tmpThread = new SendInitialReadingAlertMailThread(locationId);
						MailBase.outgoingEmailExecutor.execute(tmpThread);
						sentInitialAlert.put(Integer.toString(batteryIndex), "");
					}
					prevBatteryIndex = batteryIndex;
					continue;
				}

				// Initial reading alert cleared here!
				if (AlarmService.CheckInitialReadingAlarm(locationId)==true) {
					AlarmService.ClearInitialReadingAlarm(locationId);
					if (CommonService.checkSnmpTrapConfigById(Constant.SNMP_TRAP_CONFIG_ID_ALERT_CLEAR)) {
						SendAlertClearedTrapThread sendTrapThread = new SendAlertClearedTrapThread(locationId,Constant.ALARM_TYPE_INITIAL_READING);
						MailBase.outgoingEmailExecutor.execute(sendTrapThread);
					}
				}

				value = Float.parseFloat(measurement.getChildText("value"));
				sValue = measurement.getChildText("value");

				// Alert 31 cleared here!
				String alertId = AlarmService.CheckActiveAlert(locationId, Constant.ALARM_TYPE_BAD_SENSOR_ALARM, "");
				if (!alertId.equals("")) {
					AlarmService.ClearBadBatterySensorAlarm(stringID, batteryIndex);
					if (CommonService.checkSnmpTrapConfigById(Constant.SNMP_TRAP_CONFIG_ID_ALERT_CLEAR)) {
						SendAlertClearedTrapThread sendTrapThread = new SendAlertClearedTrapThread(locationId,Constant.ALARM_TYPE_BAD_SENSOR_ALARM);
						MailBase.outgoingEmailExecutor.execute(sendTrapThread);
					}
				}

				// Alert 34 cleared here!
				if (!AlarmService.CheckActiveAlert(stringID, Constant.ALARM_TYPE_HANDHELD_TESTER_ALARM, "").equals("")) {
					AlarmService.ClearHandhelTesterWarning(stringID);
					if (CommonService.checkSnmpTrapConfigById(Constant.SNMP_TRAP_CONFIG_ID_ALERT_CLEAR)) {
						SendAlertClearedTrapThread sendTrapThread = new SendAlertClearedTrapThread(locationId,Constant.ALARM_TYPE_HANDHELD_TESTER_ALARM);
						MailBase.outgoingEmailExecutor.execute(sendTrapThread);
					}
				}

				// r < 0 (-1)
				if (measurementType.equals("r")) {
					// Fires only when a negative r value arrives after a positive conductance has
					// already been stored for the same battery, so the row order in the file
					// matters. gValue is reset so the event is raised once per battery.
					if (value < 0 && gValue > 0) {
						gValue = -1f;
						EventBean.InsertEvent(Constant.EVENT_TYPE_STRAP_RESISTANCE,locationId,5,"00000000-0000-0000-0000-000000000000","Strap conductance is greater than battery conductance\ufffdno data is displayed for the battery");
					}
				}

				// Conductance items. A zero value is skipped entirely: nothing is stored and no P
				// or TC value is derived.
				if (itemID >= 30100 && itemID <= 30140) {
					if (value == 0) {
						prevBatteryIndex = batteryIndex;
						continue; // ignore measurement
					}
					gValue = value;
					String tempValueText = null;
					try {
						tempValueText = measurement.getChildText("temperature");
						// Falls back to getTemperatureWithG, using the first row of the current
						// battery as the starting index.
						if (tempValueText == null) tempValueText = getTemperatureWithG(measurementList, currentIndex);
					}
					catch (Exception e) {
						tempValueText = getTemperatureWithG(measurementList, currentIndex);
					}
					// Temperature defaults to 25 when neither the row nor the fallback gives one.
					if (tempValueText == null) {
						tempValueText = "25";
					}
					else if (tempValueText.equals("")) {
						tempValueText = "25";
					}
					// If the reference is 0 or less, only the raw conductance is stored and the
					// +600 and +700 items are skipped.
					referenceValue = MeasurementService.getConductanceReferenceValue(stringID,batteryIndex); // Conductance reference value for P and TC
					returnValue = new MeasurementReturnValue();
					MeasurementService.InsertBatteryMeasurement(returnValue, itemID, value, measurementDate, stringID, batteryIndex, userID, timezone, operatingState, true, dataSource);
					MeasurementService.UpdateMeasurementTechName(returnValue.getMeasurementID(), techID==null ? "" : techID);
					returnValue.setItemID(itemID);
					MeasurementService.setMeasurementUploadBatchId(returnValue.getMeasurementID(), gBatchId);
					// The return value is filled by the insert. A non-empty alarm ID queues the
					// row for alert mail. Otherwise, a change from a non-zero state to state 0
					// creates an alert-cleared event and, if enabled, a clear trap.
					if (!returnValue.getAlarmID().equals("")) {
						returnValueList.add(returnValue);
					}
					else if (returnValue.getNewState() == 0 && returnValue.getOldState() != 0) {
						EventBean.CreateAlertClearedEvent(locationId, returnValue.getOldState(),
								MeasurementService.GetMeasutementItemNameByID(itemID, "en")+ "=" + sValue);

						if( CommonService.checkSnmpTrapConfigById(Constant.SNMP_TRAP_CONFIG_ID_ALERT_CLEAR)) {
							SendAlertClearedTrapDataThread sendTrapThread = new SendAlertClearedTrapDataThread(locationId,returnValue.getMeasurementID(), returnValue.getOldState());
							MailBase.outgoingEmailExecutor.execute(sendTrapThread);
						}
					}
					// Parsed even when no derived values follow. Non-numeric temperature text
					// throws, and the file goes to "error".
					float tempValue = Float.parseFloat(tempValueText);

					// Clamp temperature to the range 0..45 for TC
					if(tempValue > 45) {
						tempValue = 45;
					}
					else if(tempValue < 0) {
						tempValue = 0;
					}

					// Set only on stored conductance rows, so the string's last-measure date is
					// updated only when at least one such row was stored.
					lastMeasureDate = measurementDate;
					objectID = stringID;
					
					if(referenceValue>0) {
						// Percent of reference, rounded to 0 decimals and stored under itemID +
						// 600. Example: value 850 with reference 1000 gives 85.
						float PValue = Utility.round(value/referenceValue*100,0);
						returnValue = new MeasurementReturnValue();
						MeasurementService.InsertBatteryMeasurement(returnValue, itemID + 600, PValue, measurementDate, stringID, batteryIndex, userID, timezone, operatingState, true, dataSource);
						MeasurementService.UpdateMeasurementTechName(returnValue.getMeasurementID(), techID==null ? "" : techID);
						MeasurementService.setMeasurementUploadBatchId(returnValue.getMeasurementID(), gBatchId);
						returnValue.setItemID(itemID + 600);
						if (!returnValue.getAlarmID().equals("")) {
							returnValueList.add(returnValue);
						}
						else if(returnValue.getNewState()==0 && returnValue.getOldState()!=0) {
							EventBean.CreateAlertClearedEvent(locationId, returnValue.getOldState(), 
										MeasurementService.GetMeasutementItemNameByID(itemID + 600, "en")+ "=" + PValue + "%");

							if( CommonService.checkSnmpTrapConfigById(Constant.SNMP_TRAP_CONFIG_ID_ALERT_CLEAR)) {
								SendAlertClearedTrapDataThread sendTrapThread = new SendAlertClearedTrapDataThread(locationId,returnValue.getMeasurementID(), returnValue.getOldState());
								MailBase.outgoingEmailExecutor.execute(sendTrapThread);
							}
						}
						// Uses the clamped temperature and is stored under itemID + 700. Its
						// cleared-event text is also suffixed with "%".
						float TCValue = Utility.round(Utility.getTempCompemsatedValue(value,referenceValue,tempValue),0);
						returnValue = new MeasurementReturnValue();
						MeasurementService.InsertBatteryMeasurement(returnValue, itemID + 700, TCValue, measurementDate, stringID, batteryIndex, userID, timezone, operatingState, true, dataSource);
						MeasurementService.UpdateMeasurementTechName(returnValue.getMeasurementID(), techID==null ? "" : techID);
						MeasurementService.setMeasurementUploadBatchId(returnValue.getMeasurementID(), gBatchId);
						returnValue.setItemID(itemID + 700);
						if (!returnValue.getAlarmID().equals("")) {
							returnValueList.add(returnValue);
						}
						else if(returnValue.getNewState()==0 && returnValue.getOldState()!=0) {
							EventBean.CreateAlertClearedEvent(locationId,returnValue.getOldState(),
									MeasurementService.GetMeasutementItemNameByID(itemID+700, "en")+ "=" + TCValue + "%");

							if( CommonService.checkSnmpTrapConfigById(Constant.SNMP_TRAP_CONFIG_ID_ALERT_CLEAR)) {
								SendAlertClearedTrapDataThread sendTrapThread = new SendAlertClearedTrapDataThread(locationId,returnValue.getMeasurementID(), returnValue.getOldState());
								MailBase.outgoingEmailExecutor.execute(sendTrapThread);
							}
						}
					}

					
				} else if (Utility.IsTemperatureItem(itemID) && ignoreT == true) {
					returnValue = new MeasurementReturnValue(); // ignore temperature measurement
				} else {
					returnValue = new MeasurementReturnValue();
					MeasurementService.InsertBatteryMeasurement(returnValue, itemID, value, measurementDate, stringID, batteryIndex, userID, timezone, operatingState, true, dataSource);
					// Voltage and temperature rows join the vt batch; all other rows join the g
					// batch.
					if (Utility.IsVoltageItem(itemID) || Utility.IsTemperatureItem(itemID)) {
						MeasurementService.setMeasurementUploadBatchId(returnValue.getMeasurementID(), vtBatchId);
					} else {
						MeasurementService.setMeasurementUploadBatchId(returnValue.getMeasurementID(), gBatchId);
					}
					MeasurementService.UpdateMeasurementTechName(returnValue.getMeasurementID(), techID==null ? "" : techID);
					returnValue.setItemID(itemID);
					if (!returnValue.getAlarmID().equals("")) {
						returnValueList.add(returnValue);
					}
					else if(returnValue.getNewState()==0 && returnValue.getOldState()!=0) {
						EventBean.CreateAlertClearedEvent(locationId,returnValue.getOldState(),
								MeasurementService.GetMeasutementItemNameByID(itemID, "en")+ "=" + sValue);

						if( CommonService.checkSnmpTrapConfigById(Constant.SNMP_TRAP_CONFIG_ID_ALERT_CLEAR)) {
							SendAlertClearedTrapDataThread sendTrapThread = new SendAlertClearedTrapDataThread(locationId,returnValue.getMeasurementID(), returnValue.getOldState());
							MailBase.outgoingEmailExecutor.execute(sendTrapThread);
						}
					}
				}

				// Charge/discharge alarms for this item are cleared only when the row is now
				// normal and the uploaded operating state is normal.
				if (returnValue.getNewState() == Constant.NORMAL) { // If has no alert now
					if (operatingState == Constant.OperatingStatusNormal) {
						AlarmService.ClearAlarmInChargeDischarge(stringID, batteryIndex, itemID);
					}
				}
				
				prevBatteryIndex = batteryIndex;
			} // for (int i=0; i < measurementList.size(); i++)

			if(lastMeasureDate != null) {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				StringService.UpdateLastmeasureDate(objectID, df.format(lastMeasureDate), dataSource);
			}
			// A case-insensitive match on the first 11 characters. Any source other than
			// "Monitoring" resets the string's tester no-report count to 0.
			if(dataSource.regionMatches(true, 0, "Monitoring|", 0, 11) == false) {
				StringService.UpdateTesterNoReportTimes(stringID, 0);
			}
			AlarmService.UpdateAlarm(stringID, 0);

			// Mail sending & trap generate
			if (returnValueList.size() > 0) {
				SendMailThread mailThread = new SendMailThread(returnValueList, operatingState, this.tempScale, "en");
				MailBase.outgoingEmailExecutor.execute(mailThread);
			}
			// Only the field is tested here; nothing in this method adds to it, and it was reset
			// when the method started.
			if (returnValueListForSensorAlarm.size() > 0) {
				AlarmService.UpdateAlarm(stringID, 0);
				SendBadSensorMailThread badSensorMailThread = new SendBadSensorMailThread(returnValueListForSensorAlarm);
				MailBase.outgoingEmailExecutor.execute(badSensorMailThread);
			}
			
		} catch(Exception e) {
			throw e;
		}
	}

	/**
	 * Stores one row-per-item data file against a single object ID. It then records any change in
	 * the object's operating state and tracks how many consecutive files arrived without a value
	 * for string items. Unlike the battery handler, this one writes the userID, techID and
	 * oldCredential fields.
	 */
	private void ProcessOtherDataFile(File dataFile) throws Exception{
		requestXml = builder.build(dataFile);
		tempScale = requestXml.getRootElement().getChild("user-temperature-scale").getValue().trim();
		// Each stored value is appended as text. The string stays empty only if no row in the file
		// had a non-empty value, and the VTC check below relies on that.
		String values = "";
		boolean isStringData = false;
		this.userID = requestXml.getRootElement().getChild("user-id").getValue().trim();
		if (requestXml.getRootElement().getChild("tech-id")!=null) {
			techID = requestXml.getRootElement().getChild("tech-id").getValue().trim();
		} else {
			techID = "";
		}
		this.oldCredential = requestXml.getRootElement().getChild("credential").getValue();
		String objectID = requestXml.getRootElement().getChild("object-id").getValue().trim();
		int operatingState = Integer.parseInt(requestXml.getRootElement().getChild("operating-state").getValue());

		String timezoneString = requestXml.getRootElement().getChild("time-zone").getValue();
		timezoneString = FormatTimeZoneString(timezoneString.trim());

		SimpleDateFormat timezone = new SimpleDateFormat();
		MeasurementReturnValue returnValue = null;
		
		String dataSource = null;
		String serialNumber = "";
		String partNumber = "";
		if(requestXml.getRootElement().getChild("data-source") == null) {
			dataSource = "Monitoring";
		}
		else {
			dataSource = requestXml.getRootElement().getChild("data-source").getValue();
			if(requestXml.getRootElement().getChild("serial-number").getValue() != null) {
				serialNumber = requestXml.getRootElement().getChild("serial-number").getValue();
			}
			if(requestXml.getRootElement().getChild("part-number").getValue() != null) {
				partNumber = requestXml.getRootElement().getChild("part-number").getValue();
			}
		}
		dataSource = dataSource + "|" + serialNumber + "|" + partNumber;

		int dstFlag = CommonService.GetDstFlag(objectID);
		TimeZone localTimezone = TimeZone.getDefault();

		Element dataRow = requestXml.getRootElement().getChild("data-row");
		List rowList = dataRow.getChildren("row");
		returnValueList = new ArrayList();
		this.vtcAlarms = new ArrayList<String>();
		serverDate = new java.util.Date();
		Timestamp eventDatetime = null;

		// Rows are stored in file order. eventDatetime ends up holding the adjusted time of the
		// last row, and that time is used for the rectifier-state update.
		for(int i = 0; i < rowList.size(); i++) {
			Element row = (Element)rowList.get(i);
			String tempValueText = null;
			try {
				tempValueText = row.getChildText("temperature");
			}
			catch(Exception e) {
			}
		
			String measurementItemID = row.getChildText("item-id");
			int itemID =Integer.parseInt(measurementItemID);
			
			String measurementDateString = row.getChildText("date");
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
			dateFormat.setTimeZone(TimeZone.getTimeZone(timezoneString));
			java.util.Date parsedDate = dateFormat.parse(measurementDateString);
			Timestamp measurementDate = new Timestamp(parsedDate.getTime());
		
			if(dstFlag == 1) { // DST = Y
				if(localTimezone.inDaylightTime(serverDate) == true) {
					measurementDate.setTime(measurementDate.getTime()+3600000); // Add 1 hour
				}
			}
			else if(dstFlag == 2) {
				if(localTimezone.inDaylightTime(serverDate) == false) {
					measurementDate.setTime(measurementDate.getTime()-3600000); // Minus 1 hour
				}
			}
			eventDatetime = measurementDate;

			// Any single item in 20000–29999 marks the file as string data, even when that row's
			// value is empty.
			if(itemID >= 20000 && itemID < 30000) isStringData = true;
			
			float value = 0;
			// Rows with an empty value are skipped, but they still count toward isStringData.
			if(!row.getChildText("value").trim().equals("")){
				value =Float.parseFloat(row.getChildText("value"));
				values += value;
				returnValue = new MeasurementReturnValue();
				returnValue.setItemID(itemID);
				MeasurementService.InsertMeasurement(returnValue, itemID, value, measurementDate, objectID, this.userID, timezone, operatingState, true, dataSource);
				MeasurementService.UpdateMeasurementTechName(returnValue.getMeasurementID(), techID==null ? "" : techID);
				if (!returnValue.getAlarmID().equals("")) {
					returnValueList.add(returnValue);
				}
				else if (returnValue.getNewState() == 0 && returnValue.getOldState() != 0) {
					EventBean.CreateAlertClearedEvent(objectID, returnValue.getOldState(),
						MeasurementService.GetMeasutementItemNameByID(itemID, "en")+ "=" + row.getChildText("value"));

					if(CommonService.checkSnmpTrapConfigById(Constant.SNMP_TRAP_CONFIG_ID_ALERT_CLEAR)) {
						SendAlertClearedTrapDataThread sendTrapThread = new SendAlertClearedTrapDataThread(objectID,returnValue.getMeasurementID(), returnValue.getOldState());
						MailBase.outgoingEmailExecutor.execute(sendTrapThread);
					}
				}
				if (returnValue.getNewState() == Constant.NORMAL) { // If has no alert now
					if (operatingState == Constant.OperatingStatusNormal) {
						AlarmService.ClearAlarmInChargeDischarge(objectID, 0, itemID);
					}
				}
			}
		}

		//Generate event for rectifier state
		int oldOperatingState = StringSystemService.GetRectfierState(objectID);
		StringSystemService.UpdateRectfierState(objectID,operatingState, eventDatetime);
		if(oldOperatingState!=operatingState){
			SystemObject string = new SystemObject();
			string.DetailSystemObject(objectID);
			String eventDescription = CommonService.GetObjectFullName(string.getParentID(), ";", false);

			SimpleDateFormat stringDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String strTimestamp = stringDateFormat.format(eventDatetime);
			// The event is raised only when the charge-state check for the last row's time returns
			// true. A state other than the three listed leaves eventType 0 and the description as
			// just the parent's full name.
			if (StringSystemService.CheckStringChargeState(objectID,strTimestamp)){
				int eventType=0;
				switch(operatingState){
				case Constant.OperatingStatusNormal:
					eventType = 44;
					eventDescription = "Normal Started on " + eventDescription;
					break;
				case Constant.OperatingStatusCharge:
					eventType = 45;
					eventDescription = "Charge Started on " + eventDescription;
					break;
				case Constant.OperatingStatusDischarge:
					eventType = 46;
					eventDescription = "Discharge Started on " + eventDescription;
					break;
				}
				// The event is recorded on the object's parent, and its mail is queued only when
				// notification is configured for that event type.
				String eventID =EventBean.InsertEvent(eventType, string.getParentID(), 4, "00000000-0000-0000-0000-000000000000", eventDescription);
				if(CommonService.checkNotificationConfig(eventType)){
					SendChargeEventMailThread mailThread=new SendChargeEventMailThread(eventID,timezone);
					MailBase.outgoingEmailExecutor.execute(mailThread);
				}
			}
		}
		if (returnValueList.size() > 0) {
			AlarmService.UpdateAlarm(objectID, -1);
			SendMailThread mailThread = new SendMailThread(returnValueList, operatingState, this.tempScale, "en");
			MailBase.outgoingEmailExecutor.execute(mailThread);
		}
	
		// VTC no-report tracking. On the first file without values the stored count goes from 0 to
		// 1, and on the second from 1 to 2. On the third, count reads 2, so the alarm is created
		// and mailed. Later files create the alarm again only if none is active, and they send no
		// mail because count is then above 2.
		if (isStringData) {
			String alarmID = AlarmService.CheckActiveAlert(objectID, Constant.ALARM_TYPE_BAD_VTC_ALARM, "VTC");
			if (values.equals("")) {// Did not get VTC
				int count = StringService.GetVtcNoReportTimes(objectID);
				StringService.UpdateVtcNoReportTimes(objectID, count + 1);
				if (count >= 2 && alarmID.equals("")) {
					alarmID = AlarmService.CreateBadVtcAlarm(objectID, operatingState);
					if (count == 2) { // do not send duplicate alert mail & trap
						vtcAlarms.add(alarmID);
						SendBadVtcMailThread mailThread = new SendBadVtcMailThread(vtcAlarms);
						MailBase.outgoingEmailExecutor.execute(mailThread);
					}
				}
				StringService.UpdateVtcNoReportTimes(objectID, count + 1);
			}
			else { // got VTC
				StringService.UpdateVtcNoReportTimes(objectID, 0);
				if (!alarmID.equals("") && CommonService.checkSnmpTrapConfigById(Constant.SNMP_TRAP_CONFIG_ID_ALERT_CLEAR)) {
                    SendAlertClearedTrapThread trapThread=new SendAlertClearedTrapThread(objectID,Constant.ALARM_TYPE_BAD_VTC_ALARM);
                    MailBase.outgoingEmailExecutor.execute(trapThread);
                }						
			}
			AlarmService.UpdateAlarm(objectID, -1);
		}

	}
	
	/**
	 * Reads one battery discharge batch header and passes the raw value-list and time-list strings
	 * to the service unparsed. A number-of-samples that is missing or invalid becomes 0; every
	 * other header element is required.
	 */
	private void ProcessBatteryDischargeDataFile(File dataFile) throws Exception{
		requestXml = builder.build(dataFile);
		tempScale = requestXml.getRootElement().getChild("user-temperature-scale").getValue().trim();
		this.userID = requestXml.getRootElement().getChild("user-id").getValue();
		String batchID = requestXml.getRootElement().getChild("batch-id").getValue();
		String stringID = requestXml.getRootElement().getChild("string-id").getValue();
		int batteryIndex = Integer.parseInt(requestXml.getRootElement().getChild("battery-index").getValue());
		int itemID = Integer.parseInt(requestXml.getRootElement().getChild("item-id").getValue());
		int firstIndex = Integer.parseInt(requestXml.getRootElement().getChild("first-index").getValue());
		int maxIndex=0;
		try {
			maxIndex = Integer.parseInt(requestXml.getRootElement().getChild("number-of-samples").getValue());
		}catch(Exception e) {
			maxIndex = 0;
		}
		
		String valueList = requestXml.getRootElement().getChild("value-list").getValue();
		String timeList = requestXml.getRootElement().getChild("time-list").getValue();

		MeasurementService.InsertBatteryDischargeMesaurementBatch(stringID, batteryIndex, batchID, userID,"","", itemID, firstIndex, maxIndex, valueList, timeList);
	}

	/**
	 * Same as the battery discharge handler but keyed by string only, with no battery index.
	 */
	private void ProcessStringDischargeDataFile(File dataFile) throws Exception{
		requestXml = builder.build(dataFile);
		tempScale = requestXml.getRootElement().getChild("user-temperature-scale").getValue().trim();
		this.userID = requestXml.getRootElement().getChild("user-id").getValue();
		String batchID = requestXml.getRootElement().getChild("batch-id").getValue();
		String stringID = requestXml.getRootElement().getChild("string-id").getValue();
		int itemID = Integer.parseInt(requestXml.getRootElement().getChild("item-id").getValue());
		int firstIndex = Integer.parseInt(requestXml.getRootElement().getChild("first-index").getValue());
		int maxIndex=0;
		try {
			maxIndex = Integer.parseInt(requestXml.getRootElement().getChild("number-of-samples").getValue());
		}catch(Exception e) {
			maxIndex = 0;
		}
		
		String valueList = requestXml.getRootElement().getChild("value-list").getValue();
		String timeList = requestXml.getRootElement().getChild("time-list").getValue();

		MeasurementService.InsertStringDischargeMesaurementBatch(stringID, batchID, userID,"","", itemID, firstIndex, maxIndex, valueList, timeList);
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

	/**
	 * Paired with the decrement in run(); call it once for each flag file queued into the folder
	 * so the counter tracks pending files.
	 */
	public void incCounter() {
		dataCounter++;
	}
	public void setDataCounter(int dataCounter) {
		this.dataCounter = dataCounter;
	}

	/**
	 * Delay in milliseconds applied at the start of each run().
	 */
	public long getDelay() { return delay; }
	public void setDelay(long delay) { this.delay = delay; }
}
