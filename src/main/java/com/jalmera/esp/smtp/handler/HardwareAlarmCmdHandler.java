/*
 * Sends the hardware-alarm element to the server with an XML declaration prepended, and logs
 * success on an OK reply or the raw response otherwise.
 */
package com.jalmera.esp.smtp.handler;

import org.jdom.Element;

public class HardwareAlarmCmdHandler extends BaseCmdHandler {

	@Override
	protected void handler(Element commandNode) {
		String command = "<?xml version=\"1.0\" encoding=\"ASCII\" ?>" + this.element2String(commandNode);

		String response = this.sendCommand(command);

		CommandResult ret = this.analyzeResponse(response);

		if (ret.getResult().equals("OK")) {
			debug("Successfully created hardware alarm", true);
		} else {
			debug("Failed to create hardware alarm" + response, true);
		}

	}

}
