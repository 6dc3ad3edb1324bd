/*
 * Turns a discharge-data command element into server calls. It resolves the site by serial number,
 * then the string system and the string by name under their parents, and stops with a debug
 * message at the first lookup that returns an empty id. It then creates a discharge event when a
 * start time is given. String-level and battery-level readings are uploaded afterwards, unless
 * that event was attempted and failed, through the inherited sendCommand and analyzeResponse round
 * trip.
 */
package com.jalmera.esp.smtp.handler;

import java.util.ArrayList;

import org.jdom.Element;
import com.jalmera.esp.common.Constant;

//add discharge event & discharge data from <discharge-data>
public class DischargeDataCmdHandler extends BaseCmdHandler {

	public DischargeDataCmdHandler() {
		super();
	}

	protected void handler(Element commandNode) {
		Element siteNode = commandNode.getChild("site");

		// get site info
		String siteSerial = siteNode.getChildText("serial-number");
		// An empty id means the serial matched no site, and the handler ends before any discharge
		// command is built.
		String siteId = getSiteIdBySerialNumber(siteSerial);
		if (siteId.equals("")) {
			debug("INVALID_SITE_SERIAL_NUMBER", true);
			return;
		}

		// get string system id
		Element stringSystemNode = siteNode.getChild("string-system");
		String stringSystemName = stringSystemNode.getChildText("name");
		// The lookup is by name beneath the site id just resolved; an empty result ends the
		// handler.
		String stringSystemId = getObjectIdByParentIdAndObjectName(siteId, stringSystemName);
		if (stringSystemId.equals("")) {
			debug("INVALID_STRING_SYSTEM", true);
			return;
		}

		// get string node
		Element stringNode = stringSystemNode.getChild("string");
		String batchId = stringNode.getChildText("batch-id");

		// get string id
		String stringName = stringNode.getChildText("name");
		String stringId = getObjectIdByParentIdAndObjectName(stringSystemId, stringName);
		if (stringId.equals("")) {
			debug("INVALID_STRING", true);
			return;
		}

		Element stringDataNode = stringNode.getChild("string-data");
		Element batteryDataNode = stringNode.getChild("battery-data");

		// "2" means only battery-data is present and "1" means only string-data is present; with
		// both or neither present the level stays empty and is passed to the event that way.
		String dataLevel = "";
		// data level depends on which kind of data node is present
		if (stringDataNode == null && batteryDataNode != null)
			dataLevel = "2";
		if (stringDataNode != null && batteryDataNode == null)
			dataLevel = "1";

		String startTime = commandNode.getChildText("start-date-time");
		String endTime = commandNode.getChildText("end-date-time");
		// add discharge event
		if (!startTime.equals("")) {
			CommandResult retlog = addDischargeEvent(stringId, batchId, startTime, endTime, this.timeZone,
					stringNode.getChildText("number-of-samples"), dataLevel);
			// A non-OK event result ends the handler, so no readings follow an event the server
			// rejected.
			if (!retlog.getResult().equals("OK")) {
				return;
			}
		}

		// Each upload runs when its element is present, whatever the outcome of the other.
		if (stringDataNode != null) {
			debug("Add String Data - discharge", true);
			uploadStringDischargeData(stringId, "00000000-0000-0000-0000-000000000000", batchId, "", startTime,
					this.timeZone, stringNode.getChildText("number-of-samples"), stringDataNode);
		} else {
			debug("No String Data - discharge", true);
		}
		if (batteryDataNode != null) {
			debug("Add Battery Data - discharge", true);
			uploadBatteryDischargeData(stringId, "00000000-0000-0000-0000-000000000000", batchId, "", startTime,
					this.timeZone, stringNode.getChildText("number-of-samples"), batteryDataNode);
		} else {
			debug("No Battery Data - discharge", true);
		}
	}

	// upload discharge event to server
	private CommandResult addDischargeEvent(String stringId, String batchId, String startTime, String endTime,
			String timeZone, String numberOfSamples, String dataLevel) {
		// create discharge event
		String command = CommandBuilder.BuildCreateDischargeEventXml(stringId, batchId, startTime, endTime, timeZone,
				numberOfSamples, dataLevel);
		// The OK check below only chooses the debug message; the caller decides from the returned
		// result whether to continue.
		String response = this.sendCommand(command);
		CommandResult ret = this.analyzeResponse(response);
		if (ret.getResult().equals("OK")) {
			debug("Successfully created/updated discharge event", true);
		} else {
			debug("Failed to create/update discharge event", true);
		}
		return ret;

	}

	// upload discharge data of string to server
	private CommandResult uploadStringDischargeData(String stringId, String credential, String batchId, String userId,
			String startTime, String timeZone, String numberOfSamples, Element stringDataNode) {
		// create XML of discharge voltage data
		String cmd = CommandBuilder.BuildStringDischargeDataXml(Constant.ITEM_STRING_VOLTAGE, stringId, credential, batchId, userId,
				startTime, timeZone, numberOfSamples, stringDataNode);
		// Voltage goes first and current second, both built from the same string-data element. An
		// empty XML string from the builder counts as bad data and yields ERROR without contacting
		// the server.
		CommandResult result = new CommandResult();
		if (!cmd.equals("")) {
			String response = this.sendCommand(cmd);
			result = this.analyzeResponse(response);
			// if failed
			if (!result.getResult().equals("OK")) {
				debug(result.getReason(), true);
				return result;
			}
		} else {
			debug("Bad discharge voltage data for string: " + stringId, true);
			result.setResult("ERROR");
			return result;
		}
		// create XML of discharge current data
		cmd = CommandBuilder.BuildStringDischargeDataXml(Constant.ITEM_STRING_CURRENT, stringId, credential, batchId, userId, startTime,
				timeZone, numberOfSamples, stringDataNode);
		// The returned value reflects only the current upload, because a failed voltage step has
		// already returned.
		result.setResult("OK");
		if (!cmd.equals("")) {
			String response = this.sendCommand(cmd);
			result = this.analyzeResponse(response);
		} else {
			debug(cmd, true);
			debug("Bad discharge current data for string: " + stringId, true);
			result.setResult("ERROR");
			return result;
		}

		return result;
	}

	// upload discharge data of battery to server
	private CommandResult uploadBatteryDischargeData(String stringId, String credential, String batchId, String userId,
			String startTime, String timeZone, String numberOfSamples, Element batteryDataNode) {
		CommandResult result = new CommandResult();
		ArrayList<String> cmdList;
		// create XML of battery discharge voltage data
		cmdList = CommandBuilder.BuildBatteryDischargeDataXml(Constant.ITEM_CELL_VOLTAGE, stringId, credential, batchId, userId, startTime,
				timeZone, numberOfSamples, batteryDataNode);
		// The builder yields a list of commands, which are sent in order. The first non-OK reply
		// stops the whole method, so temperature is skipped too; empty entries are logged and
		// skipped instead.
		for (String cmd : cmdList) {
			if (!cmd.equals("")) {
				// send discharge voltage data of battery
				String response = this.sendCommand(cmd);
				result = this.analyzeResponse(response);
				// if failed
				if (!result.getResult().equals("OK")) {
					debug(result.getReason(), true);
					return result;
				}
			} else {
				debug("Bad discharge voltage data for battery", true);
			}
		}

		// create XML of battery discharge temperature data
		cmdList = CommandBuilder.BuildBatteryDischargeDataXml(Constant.ITEM_CELL_TEMPERATURE, stringId, credential, batchId, userId, startTime,
				timeZone, numberOfSamples, batteryDataNode);
		// Reached only after every voltage command succeeded or was skipped as empty.
		for (String cmd : cmdList) {
			if (!cmd.equals("")) {
				// send discharge temperature data of battery
				String response = this.sendCommand(cmd);
				result = this.analyzeResponse(response);
				// if failed
				if (!result.getResult().equals("OK")) {
					debug(result.getReason(), true);
					return result;
				}
			} else {
				debug("Bad discharge temperature data for battery", true);
			}
		}

		// Reached only when no reply failed, so OK is also returned when every command was empty
		// and nothing was sent.
		result.setResult("OK");
		return result;
	}
}
