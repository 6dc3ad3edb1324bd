/*
 * Uploads one measurement command. It resolves the site by serial number and the string system by
 * name, and stops when an id is empty or contains ERROR. It then identifies the string by an
 * explicit id child or, failing that, by name. String and battery readings are each uploaded when
 * present, built by CommandBuilder with the handler's date, time zone, operating state and
 * inherited lastCredential, and each outcome is only logged.
 */
package com.jalmera.esp.smtp.handler;

import org.jdom.Element;

public class MeasurementCmdHandler extends BaseCmdHandler {

	protected void handler(Element commandNode) {

		Element createBattery = null;

		String operatingState = commandNode.getChild("operating-state").getText();
		// The empty text becomes NORMAL before being passed to both uploads.
		if (operatingState.equals(""))
			operatingState = "NORMAL"; // default normal

		Element siteNode = commandNode.getChild("site");
		if (siteNode == null) {
			this.debug("SITE_NODE_IS_MISSED", true);
			return;
		}
		String siteId = getSiteIdBySerialNumber(siteNode.getChild("serial-number").getText());
		// An id containing ERROR is checked before the empty case, so a failed lookup and an
		// unknown serial both end the handler, with different messages.
		if (siteId.indexOf("ERROR") >= 0) {
			this.debug("GET_SITE_ID_ERROR", true);
			return;
		}

		if (siteId.equals("")) {
			this.debug("INVALID_SITE_SERIAL_NUMBER: " + siteNode.getChild("serial-number").getText(), true);
			return;
		}

		Element stringSystemNode = siteNode.getChild("string-system");
		if (stringSystemNode == null) {
			this.debug("NO_STRING_SYSTEM_SPECIFIED", true);
			return;
		}

		String stringSystemId = "";
		String stringSystemName = stringSystemNode.getChild("name").getText();
		stringSystemId = getObjectIdByParentIdAndObjectName(siteId, stringSystemName);
		if (stringSystemId.indexOf("ERROR") >= 0) {
			this.debug("GET_STRING_SYSTEM_ID_ERROR", true);
			return;
		}
		if (stringSystemId.equals("")) {
			this.debug("INVALID_STRING_SYSTEM", true);
			return;
		}

		Element stringSystemDataNode = stringSystemNode.getChild("string-system-data");

		// get string and battery data nodes
		Element stringNode = stringSystemNode.getChild("string");
		String stringId;
		String stringName;
		// Without a string element nothing is uploaded and the handler ends without a message.
		if (stringNode != null) {
			stringId = "";
			if (stringNode.getChild("id") != null)
				stringId = stringNode.getChild("id").getText();
			stringName = stringNode.getChild("name").getText();
			// An explicit id child wins over the name. The name is looked up under the string
			// system only when the id is empty, e.g. an empty id with name "S1" resolves S1, while
			// an empty id and empty name stop here.
			if (stringId.equals("") && stringName.equals("")) {

				this.debug("STRING-ID-NULL-ERROR", true);
				return;
			}
			// get string-id via string name
			if (stringId.equals("") && !stringName.equals("")) {
				stringId = getObjectIdByParentIdAndObjectName(stringSystemId, stringName);
				if (stringId.indexOf("ERROR") >= 0 || stringId.equals("")) {
					this.debug("STRING-ID-NULL-ERROR", true);
					return;
				}
			}

			Element stringDataNode = stringNode.getChild("string-data");
			Element batteryDataNode = stringNode.getChild("battery-data");
			// add string data
			if (stringDataNode != null) {
				// A failed string upload does not stop the battery upload below.
				CommandResult retlogStringData = this.uploadStringData("normal", stringId, "00000000-0000-0000-0000-000000000000",
						this.dateTime, this.timeZone, operatingState, stringDataNode);
				if (retlogStringData.getResult().equals("OK"))
					debug("Successfully uploaded string data", true);
				else
					debug("Failed to upload string data.", true);
			}

			// add battery data
			if (batteryDataNode != null) {
				CommandResult retlogBatteryData = this.uploadBatteryData("normal", stringId, "00000000-0000-0000-0000-000000000000",
						this.dateTime, this.timeZone, operatingState, batteryDataNode);
				if (retlogBatteryData.getResult().equals("OK"))
					debug("Successfully uploaded battery data", true);
				else
					debug("Failed to upload battery data.", true);
			}
		}

	}

	// upload string data to server
	private CommandResult uploadStringData(String dataType, String stringId, String credential , String dateTime,
			String timeZone, String operatingState, Element stringDataNode) {
		// create XML of string data
		String cmd = CommandBuilder.BuildStringDataXml(dataType, stringId, credential, this.lastCredential, dateTime,
				timeZone, operatingState, stringDataNode);
		// The builder signals bad input with one of three marker strings instead of XML. Each
		// becomes an ERROR result whose reason is the marker, and nothing is sent.
		CommandResult result = new CommandResult();
		if (cmd.equals("STRING-DATA-FORMAT-ERROR")) {
			// if error
			result.setResult("ERROR");
			result.setReason(cmd);
			return result;
		} else if (cmd.equals("STRING-DATA-DATE-TIME-FORMAT-ERROR")) {
			// if error
			result.setResult("ERROR");
			result.setReason(cmd);
			return result;
		} else if (cmd.equals("ERROR")) {

			result.setResult("ERROR");
			result.setReason(cmd);
			return result;
		}

		// Any other builder output is sent as the command, and the server reply decides the
		// result.
		String response = this.sendCommand(cmd);
		result = this.analyzeResponse(response);

		return result;
	}

	// upload battery data to server
	private CommandResult uploadBatteryData(String dataType, String stringId, String credential, String dateTime,
			String timeZone, String operatingState, Element batteryDataNode) {
		// create XML of battery data
		String cmd = CommandBuilder.BuildBatteryDataXml(dataType, stringId, credential, this.lastCredential, dateTime, timeZone,
				operatingState, batteryDataNode);
		// Same marker check as for string data, with BATTERY-prefixed markers; anything else is
		// sent as-is.
		CommandResult result = new CommandResult();
		if (cmd.equals("BATTERY-DATA-FORMAT-ERROR")) {
			// if error
			result.setResult("ERROR");
			result.setReason(cmd);
			return result;
		} else if (cmd.equals("BATTERY-DATA-DATE-TIME-FORMAT-ERROR")) {
			// if error
			result.setResult("ERROR");
			result.setReason(cmd);
			return result;
		} else if (cmd.equals("ERROR")) {
			// if error
			result.setResult("ERROR");
			result.setReason(cmd);
			return result;
		}

		String response = this.sendCommand(cmd);
		result = this.analyzeResponse(response);

		return result;

	}
}
