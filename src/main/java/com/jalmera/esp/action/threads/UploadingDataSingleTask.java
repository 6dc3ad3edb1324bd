/*
 * Processes one uploaded data file per run. It strips a four-character suffix from a flag file's
 * path to find the data file, picks a parser by a substring of that path, stores the parsed
 * readings through the measurement, alarm and string services, and then moves the data file to a
 * "done" or "error" subfolder. Battery and other-data uploads also raise or clear alarms, write
 * events and queue mail and trap jobs on MailBase.outgoingEmailExecutor. Both discharge uploads
 * pass their value and time lists to a single batch insert. Each parser rebuilds requestXml and
 * resets the result lists, so the instance's fields hold only the latest file's state.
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
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.string.StringService;
import com.jalmera.esp.model.stringsystem.StringSystemService;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import com.jalmera.esp.common.Constant;

/**
 * A runnable task for one flag file. The caller configures it through the setters and then runs
 * it, and each run handles exactly the data file derived from the flag filename given to the
 * constructor.
 */
public class UploadingDataSingleTask extends UploadingTaskBase implements Runnable {
	/**
	 * A static single-thread executor shared by every instance. Work submitted to it runs one task
	 * at a time, in submission order.
	 */
	public static ExecutorService singleThreadExecutor = Executors
			.newSingleThreadExecutor();

	/**
	 * Milliseconds to sleep before processing starts. Zero or a negative value means no wait.
	 */
	private long delay = 0L;
	/**
	 * Base folder whose "done" and "error" subfolders receive processed files. run builds those
	 * paths by appending "/done" or "/error".
	 */
	private String folder = "";
	/**
	 * Temperature scale read from each upload and handed to SendMailThread. Every parser
	 * overwrites it, so the setter's value lasts only until a file is parsed.
	 */
	private String tempScale = "";
	/**
	 * Path of the flag file. Its last four characters are dropped to get the data file path.
	 */
	private String flagFilename = "";
	/**
	 * Pending-work counter. incCounter raises it, and run lowers it once the data file has been
	 * found and processed or failed.
	 */
	private int dataCounter = 0;

	/**
	 * Filled by the other-data and discharge parsers. The battery parser uses local variables with
	 * the same names instead.
	 */
	String userID = "";
	String techID = "";
	String oldCredential = "";

	/**
	 * One parser instance per task, reused by all four parse methods.
	 */
	SAXBuilder builder = createBuilder();
	Document requestXml = null;
	Date serverDate = null;
	/**
	 * Measurement results that carry an alarm ID. They are collected during a parse and mailed
	 * together afterwards, and each parser replaces the list before it fills it.
	 */
	ArrayList returnValueList = new ArrayList();
	ArrayList returnValueListForSensorAlarm = new ArrayList();
	/**
	 * Bad-VTC alarm IDs passed to SendBadVtcMailThread. The other-data parser resets it on every
	 * call.
	 */
	ArrayList<String> vtcAlarms = new ArrayList();

	/**
	 * Turns off resolution of external general and parameter entities and the loading of external
	 * DTDs. Uploaded XML is therefore parsed without fetching anything outside the file.
	 */
	private static SAXBuilder createBuilder() {
		SAXBuilder saxBuilder = new SAXBuilder();
		saxBuilder.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature(
				"http://xml.org/sax/features/external-parameter-entities", false);
		saxBuilder.setFeature(
				"http://apache.org/xml/features/nonvalidating/load-external-dtd",
				false);
		return saxBuilder;
	}

	/**
	 * Turns an upload's time-zone offset into a "GMT" ID that TimeZone.getTimeZone accepts. For
	 * example "-5" becomes "GMT-5:00", "5" becomes "GMT+5:00" and "+05:30" stays "GMT+05:30". The
	 * argument must be non-null, because indexOf is called on it directly.
	 */
	private static String FormatTimeZoneString(String timezone) {
		if (timezone.indexOf("-") >= 0)
			timezone = "GMT" + timezone;
		else if (timezone.indexOf("+") >= 0)
			timezone = "GMT" + timezone;
		else {
			timezone = "GMT+" + timezone;
		}

		// An offset given only in hours gets ":00" appended, so both hour-only and hour:minute
		// forms produce the same shape.
		if (timezone.indexOf(":") < 0) {
			timezone = timezone + ":00";
		}

		return timezone;
	}

	public UploadingDataSingleTask(String filename) {
		this.flagFilename = filename;
	}

	/**
	 * Waits out the delay, checks that the data file exists, dispatches to a parser, and files the
	 * data away. Failures are printed, never propagated. The outer catch also absorbs the
	 * InterruptedException that the inner block rethrows.
	 */
	public void run() {
		try {
			if (this.delay > 0L) {
				Thread.sleep(this.delay);
			}

			SimpleDateFormat fmtr = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS");
			// Drops a four-character suffix, so "upload.dat.flg" maps to the data file
			// "upload.dat".
			String dataFilename = this.flagFilename.substring(0,
					this.flagFilename.length() - 4);
			File dataFile = new File(dataFilename);

			// A missing data file ends the run with only a log line. The flag file stays where it
			// is, and this return comes before the inner try, so dataCounter is not decremented.
			if (!dataFile.exists()) {
				System.out.println(fmtr.format(new Date())
						+ ": File not exists -> " + dataFilename);

				return;
			}
			System.out.println(fmtr.format(new Date())
					+ ": Processing data file: " + dataFilename);
			try {
				// The substring checks run in this order, and the first match wins. If no name
				// matches, nothing is parsed, but the flag file is still deleted and the data file
				// is still moved to "done".
				if (dataFilename.indexOf("battery-data") >= 0)
					ProcessBatteryDataFile(dataFile);
				else if (dataFilename.indexOf("other-data") >= 0) {
					ProcessOtherDataFile(dataFile);
				}

				else if (dataFilename.indexOf("battery-discharge-data") >= 0)
					ProcessBatteryDischargeDataFile(dataFile);
				else if (dataFilename.indexOf("string-discharge-data") >= 0) {
					ProcessStringDischargeDataFile(dataFile);
				}
				// Success path: the flag file is removed and the data file is moved to "done". On
				// the failure path both are moved to "error" instead.
				Utility.DeleteFile(this.flagFilename);
				Utility.MoveFile(dataFilename, this.folder + "/done");
			} catch (InterruptedException e) {
				e.printStackTrace();
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				Utility.MoveFile(this.flagFilename, this.folder + "/error");
				Utility.MoveFile(dataFilename, this.folder + "/error");
			} finally {
				// Runs on success, on a parse failure and on an interrupt, so each processed file
				// lowers the counter once.
				this.dataCounter -= 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses a battery upload. The first pass can abandon the whole file when its first battery
	 * already has matching readings. The second pass stores positive item-30900 values. The third
	 * pass stores the remaining readings with batch IDs, derived percentage and compensated
	 * values, and alarm clear or raise handling. The method finishes by updating string-level
	 * state, queuing alarm mail and logging tester uploads.
	 */
	private void ProcessBatteryDataFile(File dataFile)

			throws Exception {
		this.requestXml = this.builder.build(dataFile);

		this.tempScale = this.requestXml.getRootElement()
				.getChild("user-temperature-scale").getValue().trim();
		String userID = this.requestXml.getRootElement().getChild("user-id")
				.getValue().trim();
		String techID = "";
		if (this.requestXml.getRootElement().getChild("tech-id") != null) {
			techID = this.requestXml.getRootElement().getChild("tech-id")
					.getValue().trim();
		} else {
			techID = "";
		}

		this.requestXml.getRootElement().getChild("credential").getValue();
		String stringID = this.requestXml.getRootElement()
				.getChild("string-id").getValue().trim();
		Element measurements = this.requestXml.getRootElement().getChild(
				"data-row");
		// The operating-state and time-zone elements are required here. A missing element fails
		// with an exception, and run then moves both files to "error".
		int operatingState = Integer.parseInt(this.requestXml.getRootElement()
				.getChild("operating-state").getValue());

		String timezoneString = this.requestXml.getRootElement()
				.getChild("time-zone").getValue();
		timezoneString = FormatTimeZoneString(timezoneString.trim());

		String dataSource = null;
		String serialNumber = "";
		String partNumber = "";
		// Uploads without a data-source element count as "Monitoring". Only uploads that do name a
		// source can also carry a serial and part number.
		if (this.requestXml.getRootElement().getChild("data-source") == null) {
			dataSource = "Monitoring";
		} else {
			dataSource = this.requestXml.getRootElement()
					.getChild("data-source").getValue();

			if (this.requestXml.getRootElement().getChild("serial-number") != null)
				serialNumber = this.requestXml.getRootElement()
						.getChild("serial-number").getValue();
			if (this.requestXml.getRootElement().getChild("part-number") != null) {
				partNumber = this.requestXml.getRootElement()
						.getChild("part-number").getValue();
			}

		}

		// A serial or part number longer than one character is appended, so "Tester" with serial
		// "SN12" and no part number becomes "Tester|SN12|". Single-character values are ignored.
		if ((serialNumber.length() > 1) || (partNumber.length() > 1)) {
			dataSource = dataSource + "|" + serialNumber + "|" + partNumber;
		}

		// An optional calculated reference updates the string's reference before any rows are
		// processed. A non-integer value throws and sends the file to "error".
		if (this.requestXml.getRootElement().getChild("calculated-reference") != null) {
			String reference = this.requestXml.getRootElement()
					.getChild("calculated-reference").getValue();
			StringService.UpdateStringReference(stringID,
					Integer.parseInt(reference));
		}

		// Caches location IDs under the key "stringID-batteryIndex", for example "S1-3", so each
		// battery's location is looked up once per file.
		HashMap knownLocationIdList = new HashMap();

		// The stored state is read but never updated by this method. It only decides whether the
		// duplicate check in the first loop runs.
		int oldOperatingState = StringSystemService.GetRectfierState(stringID);

		// A default formatter handed to every insert call. No pattern or zone is set on it here.
		SimpleDateFormat timezone = new SimpleDateFormat();

		int dstFlag = CommonService.GetDstFlag(stringID);
		TimeZone localTimezone = TimeZone.getDefault();

		MeasurementReturnValue returnValue = null;
		List measurementList = measurements.getChildren("row");
		this.returnValueList = new ArrayList();
		this.returnValueListForSensorAlarm = new ArrayList();
		Timestamp eventDatetime = null;
		this.serverDate = new Date();
		float gValue = -1.0F;
		long vtBatchId = -1L;
		long gBatchId = -1L;
		float referenceValue = 0.0F;
		int prevBatteryIndex = -1;
		Timestamp lastMeasureDate = null;
		String objectID = null;

		String measurementType = "";
		HashMap sentInitialAlert = new HashMap();
		try {
			// Skip the whole upload if the first battery's readings were already stored
			for (int i = 0; (i < measurementList.size())
					&& (operatingState == oldOperatingState); i++) {
				Element measurement = (Element) measurementList.get(i);
				int batteryIndex = Integer.parseInt(measurement
						.getChildText("battery-index"));
				// Only the rows of the first battery index are checked. The loop stops at the
				// first row that belongs to another battery.
				if ((i > 0) && (batteryIndex != prevBatteryIndex)) {
					break;
				}
				prevBatteryIndex = batteryIndex;

				String measurementDateString = measurement.getChildText("date");
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMdd'T'HHmmss");
				dateFormat.setTimeZone(TimeZone.getTimeZone(timezoneString));
				Date parsedTesteDate = dateFormat.parse(measurementDateString);
				Timestamp measurementDate = new Timestamp(parsedTesteDate
						.getTime());

				// DST correction. With flag 1 and the server clock in daylight time, one hour is
				// added, so 10:00 becomes 11:00. With flag 2 and the server not in daylight time,
				// one hour is subtracted. The server's current date decides this, not the
				// reading's date.
				if (dstFlag == 1) {
					if (localTimezone.inDaylightTime(this.serverDate))
						measurementDate.setTime(measurementDate.getTime()
								+ 3600000L);
				}
				else if ((dstFlag == 2)
						&& (!localTimezone.inDaylightTime(this.serverDate))) {
					measurementDate.setTime(measurementDate.getTime()
							- 3600000L);
				}

				int itemID = Integer.parseInt(measurement
						.getChildText("item-id"));

				// When the service reports a close existing reading for this item, the method
				// returns without storing anything. run still treats this as success, deletes the
				// flag file and moves the data file to "done".
				if (MeasurementService.CheckClosestBatteryMeasurements(
						stringID, measurementDate, itemID, 5)) {
					return;
				}

			}

			prevBatteryIndex = -1;
			// Item-30900 rows are stored in their own pass, before the main loop. A value that
			// cannot be parsed stays 0 and is skipped, and insert failures are swallowed so they
			// cannot abort the upload.
			for (int i = 0; i < measurementList.size(); i++) {
				returnValue = new MeasurementReturnValue();
				Element measurement = (Element) measurementList.get(i);

				int batteryIndex = Integer.parseInt(measurement
						.getChildText("battery-index"));
				String measurementDateString = measurement.getChildText("date");
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMdd'T'HHmmss");
				dateFormat.setTimeZone(TimeZone.getTimeZone(timezoneString));
				Date parsedTesteDate = dateFormat.parse(measurementDateString);
				Timestamp measurementDate = new Timestamp(parsedTesteDate
						.getTime());

				if (dstFlag == 1) {
					if (localTimezone.inDaylightTime(this.serverDate))
						measurementDate.setTime(measurementDate.getTime()
								+ 3600000L);
				}
				else if ((dstFlag == 2)
						&& (!localTimezone.inDaylightTime(this.serverDate))) {
					measurementDate.setTime(measurementDate.getTime()
							- 3600000L);
				}

				int itemID = Integer.parseInt(measurement
						.getChildText("item-id"));

				if (itemID == 30900) {
					try {
						float value = 0.0F;
						try {
							value = Float.parseFloat(measurement
									.getChildText("value"));
						} catch (Exception parseException) {
						}
						if (value > 0.0F)
							MeasurementService.InsertBatteryMeasurement(
									returnValue, itemID, value, measurementDate,
									stringID, batteryIndex, userID, timezone,
									operatingState, true, dataSource);
					} catch (Exception insertException) {
					}
				}
			}

			checkEmailType(measurementList);

			// Index of the current battery's first row. The temperature lookup for a conductance
			// row searches from this index.
			int dataIndexForCurrentBattery = 0;
			String measurementDateString = null;
			SimpleDateFormat dateFormat = null;
			Date parsedTesteDate = null;
			Timestamp measurementDate = null;
			for (int i = 0; i < measurementList.size(); i++) {
				returnValue = new MeasurementReturnValue();
				Element measurement = (Element) measurementList.get(i);

				int batteryIndex = Integer.parseInt(measurement
						.getChildText("battery-index"));

				// Entering a new battery clears the remembered conductance, so the strap check
				// below only compares readings from the same battery.
				if (prevBatteryIndex != batteryIndex) {
					gValue = -1.0F;
					dataIndexForCurrentBattery = i;
				}

				// The date is parsed only for the first row, because measurementDateString is
				// never reset. Every row of the file is therefore stored with the first row's
				// corrected timestamp.
				if (measurementDateString == null) {
					measurementDateString = measurement.getChildText("date");
					dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
					dateFormat
							.setTimeZone(TimeZone.getTimeZone(timezoneString));
					parsedTesteDate = dateFormat.parse(measurementDateString);
					measurementDate = new Timestamp(parsedTesteDate.getTime());

					if (dstFlag == 1) {
						if (localTimezone.inDaylightTime(this.serverDate))
							measurementDate.setTime(measurementDate.getTime()
									+ 3600000L);
					}
					else if ((dstFlag == 2)
							&& (!localTimezone.inDaylightTime(this.serverDate))) {
						measurementDate.setTime(measurementDate.getTime()
								- 3600000L);
					}
				}
				eventDatetime = measurementDate;
				int itemID = Integer.parseInt(measurement
						.getChildText("item-id"));
				String locationId = null;

				// Item 30900 is processed again here only for batteries whose location the service
				// reports as using the adaptive reference. Every other item always passes this
				// check.
				if ((itemID != 30900)
						|| (LocationService
								.CheckLocationAdaptiveReferenceByStringID(
										stringID, batteryIndex))) {
					returnValue.setItemID(itemID);
					measurementType = "";
					// Classifies the item by range: 30000–30040 and 35000–35040 are "vt",
					// 30100–30140 is "g", and 30300–30343 is "r". Any other item gets an empty
					// type.
					if ((itemID >= 30000) && (itemID <= 30040)) {
						measurementType = "vt";
					} else if ((itemID >= 35000) && (itemID <= 35040)) {
						measurementType = "vt";
					} else if ((itemID >= 30100) && (itemID <= 30140)) {
						measurementType = "g";
					} else if ((itemID >= 30300) && (itemID <= 30343)) {
						measurementType = "r";
					}

					// Each batch ID is generated once per file and then reused. "vt" rows share
					// vtBatchId, which is skipped entirely when ignoreT is set. Every other type,
					// including "r" and the empty type, shares gBatchId.
					if (measurementType.equals("vt")) {
						if (vtBatchId < 0L) {
							if (!this.ignoreT) {
								vtBatchId = MeasurementService
										.generateVtBatchId(stringID,
												measurementDate, operatingState);
							}
						}
					} else if (gBatchId < 0L) {
						gBatchId = MeasurementService.generateGBatchId(
								stringID, measurementDate, operatingState);
					}

					float value = 0.0F;
					String sValue = "";

					locationId = (String) knownLocationIdList.get(stringID
							+ "-" + batteryIndex);

					if (locationId == null) {
						locationId = LocationService
								.GetLocationIDByBatteryIndex(stringID,
										batteryIndex);
						knownLocationIdList.put(stringID + "-" + batteryIndex,
								locationId);
					}

					// An empty value stores nothing. For a "vt" row it raises an initial-reading
					// alarm and queues its mail, at most once per battery index per file, and only
					// when the service's not-report check for the location returns false.
					if (measurement.getChildText("value").trim().equals("")) {
						if ((measurementType.equals("vt"))
								&& (!sentInitialAlert.containsKey(Integer
										.toString(batteryIndex)))
								&& (!MeasurementService
										.CheckBatteryInitNotReportEmail(locationId))) {
							AlarmService.CreateInitialReadingAlarm(locationId);
							SendInitialReadingAlertMailThread tmpThread = new SendInitialReadingAlertMailThread(
									locationId);
							MailBase.outgoingEmailExecutor.execute(tmpThread);
							sentInitialAlert.put(Integer.toString(batteryIndex),
									"");
						}

						prevBatteryIndex = batteryIndex;
					} else {
						sValue = measurement.getChildText("value");
						value = Float.parseFloat(measurement
								.getChildText("value"));

						// A non-empty reading clears any initial-reading alarm, bad-sensor alarm
						// and handheld-tester warning. Each clearance also queues an alert-cleared
						// trap when that trap type is configured.
						if (AlarmService.CheckInitialReadingAlarm(locationId)) {
							AlarmService.ClearInitialReadingAlarm(locationId);

							if (CommonService.checkSnmpTrapConfigById(Constant.SNMP_TRAP_CONFIG_ID_ALERT_CLEAR)) {
								SendAlertClearedTrapThread sendTrapThread = new SendAlertClearedTrapThread(
										locationId, Constant.ALARM_TYPE_INITIAL_READING);
								MailBase.outgoingEmailExecutor
										.execute(sendTrapThread);
							}
						}

						String alertId = AlarmService.CheckActiveAlert(
								locationId, Constant.ALARM_TYPE_BAD_SENSOR_ALARM, "");

						if (!alertId.equals("")) {
							AlarmService.ClearBadBatterySensorAlarm(stringID,
									batteryIndex);

							if (CommonService.checkSnmpTrapConfigById(Constant.SNMP_TRAP_CONFIG_ID_ALERT_CLEAR)) {
								SendAlertClearedTrapThread sendTrapThread = new SendAlertClearedTrapThread(
										locationId, Constant.ALARM_TYPE_BAD_SENSOR_ALARM);
								MailBase.outgoingEmailExecutor
										.execute(sendTrapThread);
							}
						}

						String alertId2 = AlarmService.CheckActiveAlert(
								stringID, Constant.ALARM_TYPE_HANDHELD_TESTER_ALARM, "");

						if (!alertId2.equals("")) {
							AlarmService.ClearHandhelTesterWarning(stringID);

							if (CommonService.checkSnmpTrapConfigById(Constant.SNMP_TRAP_CONFIG_ID_ALERT_CLEAR)) {
								SendAlertClearedTrapThread sendTrapThread = new SendAlertClearedTrapThread(
										locationId, Constant.ALARM_TYPE_HANDHELD_TESTER_ALARM);
								MailBase.outgoingEmailExecutor
										.execute(sendTrapThread);
							}
						}

						// A negative "r" value that follows a positive conductance on the same
						// battery logs a strap event. It also resets gValue, so the event fires at
						// most once per conductance reading.
						if ((measurementType.equals("r")) && (value < 0.0F)
								&& (gValue > 0.0F)) {
							gValue = -1.0F;
							EventBean.InsertEvent(
									Constant.EVENT_TYPE_STRAP_RESISTANCE,
									locationId,
									5,
									"00000000-0000-0000-0000-000000000000",
									"Strap conductance is greater than battery conductance, no data is displayed for the battery");
						}

						// Conductance rows. A zero value is skipped entirely and does not update
						// gValue. A nonzero value is stored raw and, when the battery has a
						// positive reference, also as a percentage and as a
						// temperature-compensated value.
						if ((itemID >= 30100) && (itemID <= 30140)) {
							if (value == 0.0F) {
								prevBatteryIndex = batteryIndex;
								continue;
							}
							gValue = value;
							String tempValueText = null;
							try {
								tempValueText = measurement
										.getChildText("temperature");
							} catch (Exception temperatureException) {
								tempValueText = getTemperatureWithG(
										measurementList, dataIndexForCurrentBattery);
							}
							if (tempValueText == null)
								tempValueText = getTemperatureWithG(
										measurementList, dataIndexForCurrentBattery);
							// A missing temperature element uses the battery's fallback lookup; one
							// still missing or empty defaults to 25. After parsing it is
							// clamped to 0..45, so 60 becomes 45 and -3 becomes 0. A non-numeric
							// value throws after the raw reading has already been inserted.
							if (tempValueText == null)
								tempValueText = "25";
							else if (tempValueText.equals(""))
								tempValueText = "25";
							// The reference is fetched per row. A value of zero or below
							// suppresses the two derived measurements further down.
							referenceValue = MeasurementService
									.getConductanceReferenceValue(stringID,
											batteryIndex);

							returnValue = new MeasurementReturnValue();
							MeasurementService.InsertBatteryMeasurement(
									returnValue, itemID, value, measurementDate,
									stringID, batteryIndex, userID, timezone,
									operatingState, true, dataSource);

							MeasurementService.UpdateMeasurementTechName(
									returnValue.getMeasurementID(),
									techID == null ? "" : techID);

							returnValue.setItemID(itemID);
							MeasurementService.setMeasurementUploadBatchId(
									returnValue.getMeasurementID(), gBatchId);

							// Result handling, repeated for every insert: a result with an alarm
							// ID is queued for the summary mail. Otherwise, a move from a
							// non-normal state back to NORMAL writes an alert-cleared event and,
							// if configured, queues a trap.
							if (!returnValue.getAlarmID().equals(""))
								this.returnValueList.add(returnValue);
							else if ((returnValue.getNewState() == Constant.NORMAL)
									&& (returnValue.getOldState() != Constant.NORMAL)) {
								EventBean.CreateAlertClearedEvent(
										locationId,
										returnValue.getOldState(),
										MeasurementService
												.GetMeasutementItemNameByID(
														itemID, "en") + "="
												+ sValue);

								if (CommonService
										.checkSnmpTrapConfigById(Constant.SNMP_TRAP_CONFIG_ID_ALERT_CLEAR)) {
									SendAlertClearedTrapDataThread sendTrapThread = new SendAlertClearedTrapDataThread(
											locationId,
											returnValue.getMeasurementID(),
											returnValue.getOldState());
									MailBase.outgoingEmailExecutor
											.execute(sendTrapThread);
								}
							}

							float tempValue = Float.parseFloat(tempValueText);
							if (tempValue > 45.0F)
								tempValue = 45.0F;
							else if (tempValue < 0.0F) {
								tempValue = 0.0F;
							}
							// Only a stored nonzero conductance sets these values, so uploads
							// without one leave the string's last-measurement date unchanged.
							lastMeasureDate = measurementDate;
							objectID = stringID;

							// The percentage of reference is stored under itemID + 600 and rounded
							// to 0 decimal places. For example, 800 against a reference of 1000
							// gives 80, stored for item 30100 as item 30700.
							if (referenceValue > 0.0F) {
								float PValue = Utility.round(
										value / referenceValue * 100.0F, 0);
								returnValue = new MeasurementReturnValue();
								MeasurementService.InsertBatteryMeasurement(
										returnValue, itemID + 600, PValue,
										measurementDate, stringID,
										batteryIndex, userID, timezone,
										operatingState, true, dataSource);
								MeasurementService.UpdateMeasurementTechName(
										returnValue.getMeasurementID(),
										techID == null ? "" : techID);
								MeasurementService
										.setMeasurementUploadBatchId(
												returnValue.getMeasurementID(),
												gBatchId);
								returnValue.setItemID(itemID + 600);

								if (!returnValue.getAlarmID().equals(""))
									this.returnValueList.add(returnValue);
								else if ((returnValue.getNewState() == Constant.NORMAL)
										&& (returnValue.getOldState() != Constant.NORMAL)) {
									EventBean.CreateAlertClearedEvent(
											locationId,
											returnValue.getOldState(),
											MeasurementService
													.GetMeasutementItemNameByID(
															itemID + 600, "en")
													+ "=" + PValue + "%");

									if (CommonService
											.checkSnmpTrapConfigById(Constant.SNMP_TRAP_CONFIG_ID_ALERT_CLEAR)) {
										SendAlertClearedTrapDataThread sendTrapThread = new SendAlertClearedTrapDataThread(
												locationId,
												returnValue.getMeasurementID(),
												returnValue.getOldState());
										MailBase.outgoingEmailExecutor
												.execute(sendTrapThread);
									}

								}

								// The compensated value combines the reading, the reference and
								// the clamped temperature, and is stored under itemID + 700, so
								// 30100 becomes 30800.
								float TCValue = Utility.round(
										Utility.getTempCompemsatedValue(value,
												referenceValue, tempValue), 0);
								returnValue = new MeasurementReturnValue();
								MeasurementService.InsertBatteryMeasurement(
										returnValue, itemID + 700, TCValue,
										measurementDate, stringID,
										batteryIndex, userID, timezone,
										operatingState, true, dataSource);
								MeasurementService.UpdateMeasurementTechName(
										returnValue.getMeasurementID(),
										techID == null ? "" : techID);
								MeasurementService
										.setMeasurementUploadBatchId(
												returnValue.getMeasurementID(),
												gBatchId);
								returnValue.setItemID(itemID + 700);

								if (!returnValue.getAlarmID().equals(""))
									this.returnValueList.add(returnValue);
								else if ((returnValue.getNewState() == Constant.NORMAL)
										&& (returnValue.getOldState() != Constant.NORMAL)) {
									EventBean.CreateAlertClearedEvent(
											locationId,
											returnValue.getOldState(),
											MeasurementService
													.GetMeasutementItemNameByID(
															itemID + 700, "en")
													+ "=" + TCValue + "%");

									if (CommonService
											.checkSnmpTrapConfigById(Constant.SNMP_TRAP_CONFIG_ID_ALERT_CLEAR)) {
										SendAlertClearedTrapDataThread sendTrapThread = new SendAlertClearedTrapDataThread(
												locationId,
												returnValue.getMeasurementID(),
												returnValue.getOldState());
										MailBase.outgoingEmailExecutor
												.execute(sendTrapThread);
									}

								}

							}

						} else if ((Utility.IsTemperatureItem(itemID))
								&& (this.ignoreT)) {
							returnValue = new MeasurementReturnValue();
						} else {
							returnValue = new MeasurementReturnValue();

							MeasurementService.InsertBatteryMeasurement(
									returnValue, itemID, value, measurementDate,
									stringID, batteryIndex, userID, timezone,
									operatingState, true, dataSource);

							// Voltage and temperature items join the vt batch, and everything else
							// joins the g batch. When ignoreT prevented vtBatchId from being
							// generated, voltage rows receive -1.
							if ((Utility.IsVoltageItem(itemID))
									|| (Utility.IsTemperatureItem(itemID)))
								MeasurementService.setMeasurementUploadBatchId(
										returnValue.getMeasurementID(),
										vtBatchId);
							else {
								MeasurementService.setMeasurementUploadBatchId(
										returnValue.getMeasurementID(),
										gBatchId);
							}
							MeasurementService.UpdateMeasurementTechName(
									returnValue.getMeasurementID(),
									techID == null ? "" : techID);
							returnValue.setItemID(itemID);

							if (!returnValue.getAlarmID().equals(""))
								this.returnValueList.add(returnValue);
							else if ((returnValue.getNewState() == Constant.NORMAL)
									&& (returnValue.getOldState() != Constant.NORMAL)) {
								EventBean.CreateAlertClearedEvent(
										locationId,
										returnValue.getOldState(),
										MeasurementService
												.GetMeasutementItemNameByID(
														itemID, "en") + "="
												+ sValue);

								if (CommonService
										.checkSnmpTrapConfigById(Constant.SNMP_TRAP_CONFIG_ID_ALERT_CLEAR)) {
									SendAlertClearedTrapDataThread sendTrapThread = new SendAlertClearedTrapDataThread(
											locationId,
											returnValue.getMeasurementID(),
											returnValue.getOldState());
									MailBase.outgoingEmailExecutor
											.execute(sendTrapThread);
								}
							}

						}

						// In the normal operating state, a reading that comes back NORMAL clears
						// any charge or discharge alarm for that battery and item.
						if ((returnValue.getNewState() == Constant.NORMAL)
								&& (operatingState == Constant.OperatingStatusNormal)) {
							AlarmService.ClearAlarmInChargeDischarge(stringID,
									batteryIndex, itemID);
						}
						prevBatteryIndex = batteryIndex;
					}
				} else {
					// Adaptive reference readings are only stored for locations using them
					prevBatteryIndex = batteryIndex;
				}
			}

			// The string's last-measurement date moves forward only. It is updated when the stored
			// source is "m", when no date exists yet, or when the stored date is earlier than this
			// upload's.
			if (lastMeasureDate != null) {
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				StringBean string = new StringBean();
				string.DetailStringInfo(objectID);

				Date lastMeasurementDate = string
						.GetLastMeasurementDate(objectID);
				if ((string.getDataSource().equalsIgnoreCase("m"))
						|| (lastMeasurementDate == null)
						|| (lastMeasurementDate.compareTo(lastMeasureDate) < 0))
					StringService.UpdateLastmeasureDate(objectID,
							df.format(lastMeasureDate), dataSource);
			}
			// Any named, non-monitoring source resets the tester no-report count to 0.
			if (dataSource.equalsIgnoreCase("Monitoring") == false) {
				StringService.UpdateTesterNoReportTimes(stringID, 0);
			}

			AlarmService.UpdateAlarm(stringID, 0);
			if (this.returnValueList.size() > 0) {
				SendMailThread mailThread = new SendMailThread(
						this.returnValueList, operatingState, this.tempScale,
						"en");
				MailBase.outgoingEmailExecutor.execute(mailThread);
			}

			if (this.returnValueListForSensorAlarm.size() > 0) {
				AlarmService.UpdateAlarm(stringID, 0);

				SendBadSensorMailThread badSensorMailThread = new SendBadSensorMailThread(
						this.returnValueListForSensorAlarm);
				MailBase.outgoingEmailExecutor.execute(badSensorMailThread);
			}

			StringBean string = new StringBean();
			string.DetailStringInfo(stringID);

			// Tester uploads are logged as an event that uses the string's display name.
			if (!"Monitoring".equalsIgnoreCase(dataSource)) {
				EventBean.InsertEvent(Constant.EVENT_TYPE_UPLOAD_MEASUREMENTS, stringID, 5, userID, string.getStringName() + " Measurements uploaded from Tester Interface");
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Parses an object-level upload. Each row with a non-empty value is stored with the same
	 * alarm, cleared-event and trap handling as battery readings. The method then records the new
	 * operating state with a start event, mails any alarms, and tracks empty string-data uploads
	 * to raise a bad-VTC alarm.
	 */
	private void ProcessOtherDataFile(File dataFile) throws Exception {
		this.requestXml = this.builder.build(dataFile);

		this.tempScale = this.requestXml.getRootElement()
				.getChild("user-temperature-scale").getValue().trim();
		String values = "";
		boolean isStringData = false;
		this.userID = this.requestXml.getRootElement().getChild("user-id")
				.getValue().trim();
		if (this.requestXml.getRootElement().getChild("tech-id") != null) {
			this.techID = this.requestXml.getRootElement().getChild("tech-id")
					.getValue().trim();
		} else {
			this.techID = "";
		}
		this.oldCredential = this.requestXml.getRootElement()
				.getChild("credential").getValue();
		String objectID = this.requestXml.getRootElement()
				.getChild("object-id").getValue().trim();
		int operatingState = Integer.parseInt(this.requestXml.getRootElement()
				.getChild("operating-state").getValue());

		String timezoneString = this.requestXml.getRootElement()
				.getChild("time-zone").getValue();
		timezoneString = FormatTimeZoneString(timezoneString.trim());

		SimpleDateFormat timezone = new SimpleDateFormat();

		String dataSource = null;
		String serialNumber = "";
		String partNumber = "";
		if (this.requestXml.getRootElement().getChild("data-source") == null) {
			dataSource = "Monitoring";
		} else {
			dataSource = this.requestXml.getRootElement()
					.getChild("data-source").getValue();

			if (this.requestXml.getRootElement().getChild("serial-number") != null)
				serialNumber = this.requestXml.getRootElement()
						.getChild("serial-number").getValue();
			if (this.requestXml.getRootElement().getChild("part-number") != null) {
				partNumber = this.requestXml.getRootElement()
						.getChild("part-number").getValue();
			}

		}

		if ((serialNumber.length() > 1) || (partNumber.length() > 1)) {
			dataSource = dataSource + "|" + serialNumber + "|" + partNumber;
		}

		int dstFlag = CommonService.GetDstFlag(objectID);
		TimeZone localTimezone = TimeZone.getDefault();

		// The data-row element is required. When it is missing, getChildren fails and the file
		// goes to "error".
		Element dataRow = this.requestXml.getRootElement().getChild("data-row");

		MeasurementReturnValue returnValue = null;
		List rowList = dataRow.getChildren("row");
		this.returnValueList = new ArrayList();
		this.vtcAlarms = new ArrayList();

		this.serverDate = new Date();
		Timestamp eventDatetime = null;
		try {
			for (int i = 0; i < rowList.size(); i++) {
				Element row = (Element) rowList.get(i);

				// A temperature element is read for each row, but this method does not use it.
				String tempValueText = null;
				try {
					tempValueText = row.getChildText("temperature");
				} catch (Exception temperatureException) {
				}
				String measurementItemID = row.getChildText("item-id");
				int itemID = Integer.parseInt(measurementItemID);
				String measurementDateString = row.getChildText("date");
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMdd'T'HHmmss");
				dateFormat.setTimeZone(TimeZone.getTimeZone(timezoneString));
				Date parsedDate = dateFormat.parse(measurementDateString);
				Timestamp measurementDate = new Timestamp(parsedDate.getTime());

				if (dstFlag == 1) {
					if (localTimezone.inDaylightTime(this.serverDate))
						measurementDate.setTime(measurementDate.getTime()
								+ 3600000L);
				}
				else if ((dstFlag == 2)
						&& (!localTimezone.inDaylightTime(this.serverDate))) {
					measurementDate.setTime(measurementDate.getTime()
							- 3600000L);
				}
				eventDatetime = measurementDate;

				// Any row whose item falls in 20000–29999 marks the file as string data, even when
				// its value is empty. This enables the VTC bookkeeping below.
				if ((itemID >= 20000) && (itemID < 30000)) {
					isStringData = true;
				}

				float value = 0.0F;
				String sValue = row.getChildText("value");

				// Rows with empty values are skipped. values concatenates the parsed numbers only
				// so the VTC check can tell whether any non-empty value arrived, for example
				// "12.5" versus "".
				if (!row.getChildText("value").trim().equals("")) {
					value = Float.parseFloat(row.getChildText("value"));
					values = values + value;
					returnValue = new MeasurementReturnValue();
					returnValue.setItemID(itemID);

					// Items 25001 and 25002 with the value 256 are inserted with the ninth
					// argument false instead of true.
					if (((itemID == 25001) || (itemID == 25002))
							&& (value == 256.0F)) {
						MeasurementService.InsertMeasurement(returnValue,
								itemID, value, measurementDate, objectID,
								this.userID, timezone, operatingState, false,
								dataSource);
					} else {
						MeasurementService.InsertMeasurement(returnValue,
								itemID, value, measurementDate, objectID,
								this.userID, timezone, operatingState, true,
								dataSource);

					}

					MeasurementService.UpdateMeasurementTechName(
							returnValue.getMeasurementID(),
							this.techID == null ? "" : this.techID);

					if (!returnValue.getAlarmID().equals(""))
						this.returnValueList.add(returnValue);
					else if ((returnValue.getNewState() == Constant.NORMAL)
							&& (returnValue.getOldState() != Constant.NORMAL)) {
						EventBean.CreateAlertClearedEvent(
								objectID,
								returnValue.getOldState(),
								MeasurementService.GetMeasutementItemNameByID(
										itemID, "en")
										+ "=" + sValue);

						if (CommonService.checkSnmpTrapConfigById(Constant.SNMP_TRAP_CONFIG_ID_ALERT_CLEAR)) {
							SendAlertClearedTrapDataThread sendTrapThread = new SendAlertClearedTrapDataThread(
									objectID, returnValue.getMeasurementID(),
									returnValue.getOldState());
							MailBase.outgoingEmailExecutor.execute(sendTrapThread);
						}
					}

					// Uses the same rule as the battery path, with battery index 0 for
					// object-level readings.
					if ((returnValue.getNewState() == Constant.NORMAL)
							&& (operatingState == Constant.OperatingStatusNormal)) {
						AlarmService.ClearAlarmInChargeDischarge(objectID, 0,
								itemID);
					}
				}
			}

			// The old state must be read before UpdateRectfierState overwrites it, otherwise no
			// state change could ever be detected. eventDatetime holds the last processed row's
			// timestamp.
			int oldOperatingState = StringSystemService
					.GetRectfierState(objectID);

			StringSystemService.UpdateRectfierState(objectID, operatingState,
					eventDatetime);

			// A state change writes a start event on the parent object only if
			// CheckStringChargeState accepts the change at that timestamp.
			if (oldOperatingState != operatingState) {
				SystemObject string = new SystemObject();
				string.DetailSystemObject(objectID);

				String eventDescription = CommonService
						.GetObjectFullName(string.getParentID(), ";", false);

				if (StringSystemService.CheckStringChargeState(objectID,
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(eventDatetime))) {
					int eventType = 0;

					// Normal, charge and discharge map to event types 44, 45 and 46. Any other
					// state leaves eventType at 0 and the description without a prefix.
					switch (operatingState) {
					case Constant.OperatingStatusNormal:
						eventType = 44;
						eventDescription = "Normal Started on "
								+ eventDescription;
						break;
					case Constant.OperatingStatusCharge:
						eventType = 45;
						eventDescription = "Charge Started on "
								+ eventDescription;
						break;
					case Constant.OperatingStatusDischarge:
						eventType = 46;
						eventDescription = "Discharge Started on "
								+ eventDescription;
					}

					String eventId = EventBean.InsertEvent(eventType,
							string.getParentID(), 4,
							"00000000-0000-0000-0000-000000000000",
							eventDescription);

					// Mail for the event is queued only when the event type is enabled in the
					// notification configuration.
					if (CommonService.checkNotificationConfig(eventType)) {
						SendChargeEventMailThread mailThread = new SendChargeEventMailThread(
								eventId, timezone);
						MailBase.outgoingEmailExecutor.execute(mailThread);
					}
				}
			}

			// The alarm summary for the object is refreshed before the mail job is queued.
			if (this.returnValueList.size() > 0) {
				AlarmService.UpdateAlarm(objectID, -1);
				SendMailThread mailThread = new SendMailThread(
						this.returnValueList, operatingState, this.tempScale,
						"en");
				MailBase.outgoingEmailExecutor.execute(mailThread);
			}

			// VTC bookkeeping for string data. An upload with no values raises the no-report
			// count, and an upload with values resets it to 0 and, if a VTC alert is active,
			// queues an alert-cleared trap.
			if (isStringData) {
				String alarmID = AlarmService.CheckActiveAlert(objectID, Constant.ALARM_TYPE_BAD_VTC_ALARM,
						"VTC");

				if (values.equals("")) {
					int count = StringService.GetVtcNoReportTimes(objectID);
					StringService.UpdateVtcNoReportTimes(objectID, count + 1);

					// The alarm is created once the count read before this upload is 2 or more and
					// no alert is active. Mail is sent only when that count is exactly 2. Empty
					// uploads read counts 0, 1 and 2 in turn, so the third one raises the alarm
					// and mails it, while later creations at higher counts send no mail.
					if ((count >= 2) && (alarmID.equals(""))) {
						alarmID = AlarmService.CreateBadVtcAlarm(objectID,
								operatingState);
					
						if (count == 2) {
							this.vtcAlarms.add(alarmID);
							SendBadVtcMailThread mailThread = new SendBadVtcMailThread(
									this.vtcAlarms);
							MailBase.outgoingEmailExecutor.execute(mailThread);
						}
					}

					StringService.UpdateVtcNoReportTimes(objectID, count + 1);
				} else {
					StringService.UpdateVtcNoReportTimes(objectID, 0);
					if ((!alarmID.equals(""))
							&& (CommonService
									.checkSnmpTrapConfigById(Constant.SNMP_TRAP_CONFIG_ID_ALERT_CLEAR))) {
						SendAlertClearedTrapThread trapThread = new SendAlertClearedTrapThread(
								objectID, Constant.ALARM_TYPE_BAD_VTC_ALARM);
						MailBase.outgoingEmailExecutor.execute(trapThread);
					}
				}
				AlarmService.UpdateAlarm(objectID, -1);
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Stores a battery discharge batch. Every header value is read from the root element, and the
	 * raw value and time lists are passed unchanged to one service call.
	 */
	private void ProcessBatteryDischargeDataFile(File dataFile) throws Exception {
		this.requestXml = this.builder.build(dataFile);

		this.tempScale = this.requestXml.getRootElement()
				.getChild("user-temperature-scale").getValue().trim();
		this.userID = this.requestXml.getRootElement().getChild("user-id")
				.getValue();

		String batchID = this.requestXml.getRootElement().getChild("batch-id")
				.getValue();
		String stringID = this.requestXml.getRootElement()
				.getChild("string-id").getValue();
		int batteryIndex = Integer.parseInt(this.requestXml.getRootElement()
				.getChild("battery-index").getValue());
		int itemID = Integer.parseInt(this.requestXml.getRootElement()
				.getChild("item-id").getValue());
		int firstIndex = Integer.parseInt(this.requestXml.getRootElement()
				.getChild("first-index").getValue());
		int maxIndex = 0;
		// A missing or non-numeric number-of-samples becomes 0. All other required elements fail
		// the file when they are absent.
		try {
			maxIndex = Integer.parseInt(this.requestXml.getRootElement()
					.getChild("number-of-samples").getValue());
		} catch (Exception samplesException) {
			maxIndex = 0;
		}
		String valueList = this.requestXml.getRootElement()
				.getChild("value-list").getValue();
		String timeList = this.requestXml.getRootElement().getChild("time-list")
				.getValue();

		MeasurementService.InsertBatteryDischargeMesaurementBatch(stringID,
				batteryIndex, batchID, this.userID, "", "", itemID, firstIndex,
				maxIndex, valueList, timeList);
	}

	/**
	 * Same flow as the battery discharge parser, but keyed by string only, with no battery index.
	 */
	private void ProcessStringDischargeDataFile(File dataFile) throws Exception {
		this.requestXml = this.builder.build(dataFile);

		this.tempScale = this.requestXml.getRootElement()
				.getChild("user-temperature-scale").getValue().trim();
		this.userID = this.requestXml.getRootElement().getChild("user-id")
				.getValue();

		String batchID = this.requestXml.getRootElement().getChild("batch-id")
				.getValue();
		String stringID = this.requestXml.getRootElement()
				.getChild("string-id").getValue();
		int itemID = Integer.parseInt(this.requestXml.getRootElement()
				.getChild("item-id").getValue());
		int firstIndex = Integer.parseInt(this.requestXml.getRootElement()
				.getChild("first-index").getValue());
		int maxIndex = 0;
		try {
			maxIndex = Integer.parseInt(this.requestXml.getRootElement()
					.getChild("number-of-samples").getValue());
		} catch (Exception samplesException) {
			maxIndex = 0;
		}
		String valueList = this.requestXml.getRootElement()
				.getChild("value-list").getValue();
		String timeList = this.requestXml.getRootElement().getChild("time-list")
				.getValue();

		MeasurementService.InsertStringDischargeMesaurementBatch(stringID,
				batchID, this.userID, "", "", itemID, firstIndex, maxIndex,
				valueList, timeList);
	}

	public String getFolder() {
		return this.folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getTempScale() {
		return this.tempScale;
	}

	public void setTempScale(String tempScale) {
		this.tempScale = tempScale;
	}

	public int getDataCounter() {
		return this.dataCounter;
	}

	/**
	 * Called by the producer for each queued file. run balances it with a decrement once the data
	 * file has been processed or has failed.
	 */
	public void incCounter() {
		this.dataCounter += 1;
	}

	public void setDataCounter(int dataCounter) {
		this.dataCounter = dataCounter;
	}

	public long getDelay() {
		return this.delay;
	}

	/**
	 * Set before the task runs. run reads the value once, at the start.
	 */
	public void setDelay(long delay) {
		this.delay = delay;
	}
}
