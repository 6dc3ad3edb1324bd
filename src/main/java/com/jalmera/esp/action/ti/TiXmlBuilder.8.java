package com.jalmera.esp.action.ti;

import com.jalmera.esp.action.jmail.MailBase;
import com.jalmera.esp.action.jmail.SendAlertClearedTrapThread;
import com.jalmera.esp.action.jmail.SendHardwareAlarmMailThread;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.alarm.AlarmService;
import com.jalmera.esp.model.alarm.HardwareAlarmReturnValue;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.location.LocationService;
import com.jalmera.esp.model.stringsystem.StringSystemService;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class TiXmlBuilder {

	/**
	 * Builds a create-string response with value, reason and credential, in that order. Any
	 * failure while building or writing the XML returns an empty string rather than throwing.
	 */
	public static String BuildCreateStringResponse(String value, String reason) {
		Document doc = TiXmlBuilder.BuildResponse("create-string-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		// Clears any text the named response root already holds, so the output carries only the
		// child elements added below.
		root.setText("");
		String out = new String();
		try {			
			// Add Value
			root.getChildren().add(new Element("value").setText(value));
			// Add reason 
			root.getChildren().add(new Element("reason").setText(reason));
			// Add credential
			root.getChildren().add(new Element("credential").setText(Utility.guid()));
			// Output					
			XMLOutputter outter = new XMLOutputter();
			outter.output(doc, writer);
			out = writer.toString();
		} catch (Exception e) {
			out = "";
		}
		// Return result
		return out;
	}
	
	/**
	 * Same layout as BuildCreateStringResponse; only the root element name differs.
	 */
	public static String BuildCreateStringFromCtuResponse(String value, String reason) {
		Document doc = TiXmlBuilder.BuildResponse("create-string-from-ctu-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		String out = new String();
		try {			
			// Add Value
			root.getChildren().add(new Element("value").setText(value));
			// Add reason 
			root.getChildren().add(new Element("reason").setText(reason));
			// Add credential
			root.getChildren().add(new Element("credential").setText(Utility.guid()));
			// Output					
			XMLOutputter outter = new XMLOutputter();
			outter.output(doc, writer);
			out = writer.toString();
		} catch (Exception e) {
			out = "";
		}
		// Return result
		return out;
	}
	
	/**
	 * Generic form of the builders above, with the root element name passed in by the caller.
	 */
	public static String BuildResponse(String responseElementName, String value, String reason) {
		Document doc = TiXmlBuilder.BuildResponse(responseElementName);
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		String out = new String();
		try {			
			// Add Value
			root.getChildren().add(new Element("value").setText(value));
			// Add reason 
			root.getChildren().add(new Element("reason").setText(reason));
			// Add credential
			root.getChildren().add(new Element("credential").setText(Utility.guid()));
			// Output					
			XMLOutputter outter = new XMLOutputter();
			outter.output(doc, writer);
			out = writer.toString();
		} catch (Exception e) {
			out = "";
		}
		// Return result
		return out;
	}

	public static String BuildUpdateStringResponse(String value, String reason) {
		Document doc = TiXmlBuilder.BuildResponse("update-string-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		String out = new String();
		try {			
			// Add Value
			root.getChildren().add(new Element("value").setText(value));
			// Add reason 
			root.getChildren().add(new Element("reason").setText(reason));
			// Add credential
			root.getChildren().add(new Element("credential").setText(Utility.guid()));
			// Output					
			XMLOutputter outter = new XMLOutputter();
			outter.output(doc, writer);
			out = writer.toString();
		} catch (Exception e) {
			out = "";
		}
		// Return result
		return out;
	}

	/**
	 * Runs the service call first. value is "OK" only when it returns without throwing; otherwise
	 * value is "ERROR" and reason holds the exception message.
	 */
	public static String BuildDischargeStartEventResponse(String stringSystemID, String dateTime) {
		Document doc = TiXmlBuilder.BuildResponse("discharge-start-event-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		String out = null;
		// Insert into back-end	
		try {
			// Call service call
			StringSystemService.DischargeStartEvent(stringSystemID, dateTime); 
			// Add Value
			root.getChildren().add(new Element("value").setText("OK"));				
			// Add reason 
			root.getChildren().add(new Element("reason").setText(""));
		} catch (Exception ex) {
			// Add Value
			root.getChildren().add(new Element("value").setText("ERROR"));				
			// Add reason 
			root.getChildren().add(new Element("reason").setText(ex.getMessage()));
		} finally {
			// Runs on both success and error, so every response gets a credential from
			// Utility.guid(). A failure here makes the whole result an empty string.
			try {
				// Add credential
				root.getChildren().add(new Element("credential").setText(Utility.guid()));
				// Output					
				XMLOutputter outter = new XMLOutputter();
				outter.output(doc, writer);
				out = writer.toString();
			} catch (Exception e) {
				out = "";
			}
		}
		// Return result
		return out;
	}

	/**
	 * Mirrors BuildDischargeStartEventResponse but calls DischargeStopEvent.
	 */
	public static String BuildDischargeStopEventResponse(String stringSystemID, String dateTime) {
		Document doc = TiXmlBuilder.BuildResponse("discharge-stop-event-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		String out = null;
		// Insert into back-end	
		try {
			// Call service call
			StringSystemService.DischargeStopEvent(stringSystemID, dateTime); 
			// Add Value
			root.getChildren().add(new Element("value").setText("OK"));				
			// Add reason 
			root.getChildren().add(new Element("reason").setText(""));
		} catch (Exception ex) {
			// Add Value
			root.getChildren().add(new Element("value").setText("ERROR"));				
			// Add reason 
			root.getChildren().add(new Element("reason").setText(ex.getMessage()));
		} finally {
			try {
				// Add credential
				root.getChildren().add(new Element("credential").setText(Utility.guid()));
				// Output					
				XMLOutputter outter = new XMLOutputter();
				outter.output(doc, writer);
				out = writer.toString();
			} catch (Exception e) {
				out = "";
			}
		}
		// Return result
		return out;
	}

	/**
	 * Replaces the plant's hardware alarms with those in the message. Every hardware alarm on the
	 * plant, its strings and their children is deactivated first, then each reported alarm is
	 * created again. Nothing is rolled back, so an exception partway returns ERROR with the
	 * earlier steps already applied. A missing site or string-system element throws
	 * NullPointerException and also ends in ERROR.
	 */
	public static String BuildHardwareAlarmResponse(Element messageRoot, SimpleDateFormat timeZone) {
		Document doc = TiXmlBuilder.BuildResponse("hardware-alarm-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		String out = "";
		SystemObject systemObject = null;
		HashMap<String, ArrayList<String>> newHardwareAlarm = new HashMap<String, ArrayList<String>>();
		try {	
			String plantID = null;
			// Parsing message
			// Get Date-time node
			String sDateTime = messageRoot.getChildText("date-time");
			try {
				// date-time is parsed only to check it matches yyyyMMdd'T'HHmmss; the parsed value
				// is not used. A missing element fails here too, because trim is called on null.
				new SimpleDateFormat("yyyyMMdd'T'HHmmss").parse(sDateTime.trim());
			} catch (Exception e) {
				throw new Exception("Wrong date-time format!");
			}
			// Get Site node
			Element siteNode = messageRoot.getChild("site");						
			// Get Plant node
			Element plantNode = siteNode.getChild("string-system");
			// Check Plant Element
			if (plantNode.getChild("id") != null) {
				// An id that is blank after trim counts as absent, so the lookup by site serial
				// number and name is used instead.
				plantID = plantNode.getChild("id").getValue().trim();
				// Check Plant GUID
				if (plantID.equals("")) {
					plantID = null;
				}
			}
			// check id null
			if (plantID == null) {
				String siteSerial = siteNode.getChild("serial-number").getValue();
				String plantName = plantNode.getChild("name").getValue().trim();
				plantID = StringSystemService.GetIDByNameAndSiteSerialNumber(siteSerial, plantName);
			}
			// check ID exists
			if (plantID.equals("")) {
				throw new Exception("Invalid Site or Battery Plant!");
			}

			// "bcu-warning" is caught below and answered as OK with an empty reason. An active
			// alert of this kind therefore skips every alarm change, and the text must match the
			// check in the catch block.
			if (!AlarmService.CheckActiveAlert(plantID, 32, "").equals(""))	{
				throw new Exception("bcu-warning");
			}
			
			// Get list of plant
			Element plantAlarmNode = plantNode.getChild("bcu-alarm");
			// check exists
			if (plantAlarmNode != null) {
				List<Element> listHardwareAlarm = plantAlarmNode.getChildren("id");		
				ArrayList<String> hardwareTypeIdArrayList = new ArrayList<String>();		
				for (Element plantAlarmTypeIdElement : listHardwareAlarm) {
					hardwareTypeIdArrayList.add(plantAlarmTypeIdElement.getValue());
				}
				// bcu-alarm ids are stored under the plant ID, vtc-alarm ids under the string ID,
				// and sensor ids under the battery location ID. put replaces any earlier list, so
				// a repeated object keeps only its last list.
				newHardwareAlarm.put(plantID, hardwareTypeIdArrayList);
			}
			systemObject = new SystemObject();
			// get all the string node
			List<Element> stringNodeList = plantNode.getChildren("string");
			for (Element stringNode : stringNodeList) {
				// Reset String ID
				String stringID = null;
				if (stringNode.getChild("id") != null) {
					stringID = stringNode.getChild("id").getValue().trim();
					// check exists
					if (stringID.equals("")) {
						stringID = null;
					}
				}
				// check stringID null
				if (stringID == null) {
					String stringName = stringNode.getChild("name").getValue().trim();					
					stringID = CommonService.GetObjectIdByParentIDAndName(plantID, stringName);					
				}
				// check again
				if (stringID.equals("")) {
					throw new Exception("Invalid String ID/Name!");
				}
				// VTC _ Parse
				Element vtcHardwareAlarmNode = stringNode.getChild("vtc-alarm");
				// check if null
				if (vtcHardwareAlarmNode != null) {
					List<Element> listStringHardwareAlarm = vtcHardwareAlarmNode.getChildren("id");		
					ArrayList<String> hardwareStringTypeIdArrayList = new ArrayList<String>();		
					for (Element plantAlarmTypeIdElement : listStringHardwareAlarm) {
						hardwareStringTypeIdArrayList.add(plantAlarmTypeIdElement.getValue());
					}
					newHardwareAlarm.put(stringID, hardwareStringTypeIdArrayList);					
				}
				// Sensor alarm
				Element rootsensorAlarmNode = stringNode.getChild("sensor-alarms");
				// check if null
				if (rootsensorAlarmNode != null) {
					List<Element> sensorAlarmNodeList = rootsensorAlarmNode.getChildren("alarm");
					for (Element sensorAlarmNode : sensorAlarmNodeList) {
						// A battery-index that is not an integer throws NumberFormatException,
						// which ends in ERROR.
						int batteryIndex = Integer.parseInt(sensorAlarmNode.getChildText("battery-index"));		
						String batteryID = LocationService.GetLocationIDByBatteryIndex(stringID, batteryIndex);
						// Get list
						List<Element> listStringHardwareAlarm = sensorAlarmNode.getChildren("id");		
						ArrayList<String> hardwareStringTypeIdArrayList = new ArrayList<String>();		
						for (Element sensorAlarmTypeIdElement : listStringHardwareAlarm) {	
							AlarmService.CheckAlarmSnooze();
							hardwareStringTypeIdArrayList.add(sensorAlarmTypeIdElement.getValue());
						}
						newHardwareAlarm.put(batteryID, hardwareStringTypeIdArrayList);						
					}						
				}							
			}
			// Building list of hardware alarm
			ArrayList<String> hardwareAlarmTypeIdArrayList = new ArrayList<String>();
			// Fills the list with every alarm type ID for the category passed in. Only these types
			// are deactivated below.
			AlarmService.GetAlarmTypeIdList(hardwareAlarmTypeIdArrayList, 9);
			HashSet<String> alreadyHardwareAlarmHashSet = new HashSet<String>();
			HashSet<String> newClearedHardwareAlarmHashSet = new HashSet<String>();
			// Deactivate all existing hardware alarms
			systemObject = new SystemObject();
			systemObject.setObjectID(plantID);
			systemObject.BuildChildrenList("");
			// Loop through each string
			for (int i=0; i < systemObject.getChildren().size(); i++) {
				SystemObject stringObject = systemObject.getChildren().get(i);
				stringObject.BuildChildrenList("");
				// loop through each repeater
				for (int j=0; j < stringObject.getChildren().size(); j++) {
					SystemObject repeaterObject = stringObject.getChildren().get(j);
					for (int k=0; k < hardwareAlarmTypeIdArrayList.size(); k++) {
						if (AlarmService.DeactivateHardwareAlarm(repeaterObject.getObjectID(), Integer.parseInt(hardwareAlarmTypeIdArrayList.get(k))) > 0) {
							// Keys take the form objectID`typeID, and the cleared loop splits them
							// on the backtick. Neither ID may therefore contain a backtick.
							alreadyHardwareAlarmHashSet.add(repeaterObject.getObjectID() + "`" + hardwareAlarmTypeIdArrayList.get(k));
							newClearedHardwareAlarmHashSet.add(repeaterObject.getObjectID() + "`" + hardwareAlarmTypeIdArrayList.get(k));
						}							
					}
				}
				for (int j=0; j < hardwareAlarmTypeIdArrayList.size(); j++) {
					if (AlarmService.DeactivateHardwareAlarm(stringObject.getObjectID(), Integer.parseInt(hardwareAlarmTypeIdArrayList.get(j))) > 0) {
						alreadyHardwareAlarmHashSet.add(stringObject.getObjectID() + "`" + hardwareAlarmTypeIdArrayList.get(j));	
						newClearedHardwareAlarmHashSet.add(stringObject.getObjectID() + "`" + hardwareAlarmTypeIdArrayList.get(j));
					}							
				}
			}
			// Deactivate plant alarms
			for (int k=0; k < hardwareAlarmTypeIdArrayList.size(); k++) {
				if (AlarmService.DeactivateHardwareAlarm(systemObject.getObjectID(), Integer.parseInt(hardwareAlarmTypeIdArrayList.get(k))) > 0) {
					alreadyHardwareAlarmHashSet.add(systemObject.getObjectID() + "`" + hardwareAlarmTypeIdArrayList.get(k));
					newClearedHardwareAlarmHashSet.add(systemObject.getObjectID() + "`" + hardwareAlarmTypeIdArrayList.get(k));
				}
			}
			// Activate new alarms
			Set<String> objectIDSet = newHardwareAlarm.keySet();
			Iterator<String> objectIDIterator = objectIDSet.iterator();
			while (objectIDIterator.hasNext()) {
				String objectID = objectIDIterator.next();
				ArrayList<HardwareAlarmReturnValue> returnedHardwareAlarmArrayList = new ArrayList<HardwareAlarmReturnValue>();
				ArrayList<String> alarmTypeIDArrayList = newHardwareAlarm.get(objectID);
				for (int i=0; i < alarmTypeIDArrayList.size(); i++) {
					String alarmTypeID = alarmTypeIDArrayList.get(i);					
					// A reported type is removed from the cleared set whether or not it was new,
					// so only alarms that were active and are no longer reported count as cleared.
					HardwareAlarmReturnValue returnedHardwareAlarmReturnObject = AlarmService.CreateHardwareAlarm(objectID, Integer.parseInt(alarmTypeID));
					// Check already or not
					if (!alreadyHardwareAlarmHashSet.contains(objectID + "`" + alarmTypeID)) {
						returnedHardwareAlarmArrayList.add(returnedHardwareAlarmReturnObject);
					}
					//still active, not mark as cleared
					newClearedHardwareAlarmHashSet.remove(objectID + "`" + alarmTypeID);
				}
				// Send mail
				if (returnedHardwareAlarmArrayList.size() > 0) {
					// run() executes the mail thread in the calling thread, so the response waits
					// for it. The cleared traps below are handed to the executor instead.
					SendHardwareAlarmMailThread sendAlertEscalationMailThread = new SendHardwareAlarmMailThread(objectID, returnedHardwareAlarmArrayList, timeZone);
					// Sending mail			
					sendAlertEscalationMailThread.run();
				}
			}
			// Notify cleared alarms
			for (String clearedAlarmItem : newClearedHardwareAlarmHashSet) {
				// Index 0 is the object ID and index 1 the alarm type ID, as built from the key
				// format above.
				String[] clearedAlarmIds = clearedAlarmItem.split("`");
				SendAlertClearedTrapThread sendAlarmClearedTrapThread = new SendAlertClearedTrapThread(clearedAlarmIds[0], Integer.parseInt(clearedAlarmIds[1]));
				MailBase.outgoingEmailExecutor.execute(sendAlarmClearedTrapThread);
				// Insert into EVENT
				EventBean.InsertEvent(16, clearedAlarmIds[0], 0, "00000000-0000-0000-0000-000000000000", "Hardware Alarm Cleared.");
			}

			// Update alarm
			systemObject = new SystemObject();
			// Reloads the hierarchy after the alarm changes before updating each location, string
			// and finally the plant.
			systemObject.setObjectID(plantID);
			systemObject.BuildChildrenList("");
			// Loop through each string
			for (int i=0; i < systemObject.getChildren().size(); i++) {
				SystemObject stringObject = systemObject.getChildren().get(i);
				stringObject.BuildChildrenList("");
				// loop through each repeater
				for (int j=0; j < stringObject.getChildren().size(); j++) {
					SystemObject locationObject = stringObject.getChildren().get(j);
					AlarmService.UpdateAlarm(locationObject.getObjectID(), 1);
				}
				AlarmService.UpdateAlarm(stringObject.getObjectID(), 1);
			}
			AlarmService.UpdateAlarm(plantID, -1);						
			// Add Value
			root.getChildren().add(new Element("value").setText("OK"));				
			// Add reason 
			root.getChildren().add(new Element("reason").setText(""));
		} catch (Exception ex) {
			// The bcu-warning shortcut is reported as success; every other exception reports ERROR
			// with its message.
			if ("bcu-warning".equals(ex.getMessage())) {
				// Add Value
				root.getChildren().add(new Element("value").setText("OK"));				
				// Add reason 
				root.getChildren().add(new Element("reason").setText(""));
			} else {
				// Add Value
				root.getChildren().add(new Element("value").setText("ERROR"));				
				// Add reason 
				root.getChildren().add(new Element("reason").setText(ex.getMessage()));
			}
		} finally {
			// The credential and output run on every path, so a response is always produced unless
			// XML writing itself fails.
			try {
				// Add credential
				root.getChildren().add(new Element("credential").setText(Utility.guid()));
				// Output					
				XMLOutputter outter = new XMLOutputter();
				outter.output(doc, writer);
				out = writer.toString();
			} catch (Exception e) {
				out = "";
			}
		}	
		// Return result
		return out;
	}
}
