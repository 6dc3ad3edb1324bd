/*
 * Sends the external-alarm element to the server as a standalone XML document and logs whether the
 * alarm was created, cleared (an OK-CLEARED reply) or rejected, with the raw response on
 * rejection.
 */
package com.jalmera.esp.smtp.handler;

import org.jdom.Element;

public class ExternalAlarmCmdHandler extends BaseCmdHandler {

	@Override
	protected void handler(Element commandNode) {
		String command = "<?xml version=\"1.0\" encoding=\"ASCII\" ?>" + this.element2String(commandNode);

		String response = this.sendCommand(command);

		CommandResult ret = this.analyzeResponse(response);

		if (ret.getResult().equals("OK")) {
			debug("Successfully created external alarm", true);
		} else if (ret.getResult().equals("OK-CLEARED")) {
			debug("Successfully cleared external alarm", true);
		} else {
			debug("Failed to process external alarm" + response, true);
		}

	}

}
