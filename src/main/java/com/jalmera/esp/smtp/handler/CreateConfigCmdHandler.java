/*
 * Checks a create-configuration command and, if it passes, forwards it whole as one request. The
 * command must nest create-site, create-string-system, create-string and create-batteries under
 * configuration, and the batteries must give a non-empty battery-spec-id or include a
 * create-battery-specification. A command that fails these checks is only logged and never sent.
 */
package com.jalmera.esp.smtp.handler;

import org.jdom.Element;

public class CreateConfigCmdHandler extends BaseCmdHandler {

	@Override
	protected void handler(Element commandNode) {
		
		Element createBattery = null;
		
		
		
		try {
			// A missing intermediate level makes getChild run on null, and the catch treats that
			// as invalid; a missing last level leaves null for the check below.
			createBattery = commandNode.getChild("configuration")
			.getChild("create-site")
			.getChild("create-string-system")
			.getChild("create-string")
			.getChild("create-batteries");
		} catch (Exception e) {

			debug("Create configuration command is invalid.", true);	
			return;
		}
			
		
		if (createBattery == null) {
			debug("Create configuration command is invalid.", true);
			return;
		}
		
		if(createBattery.getChild("battery-spec-id")==null||createBattery.getChild("battery-spec-id").getText().equals("")){
			if(createBattery.getChild("create-battery-specification")==null){
				debug("Create Configuration: there is no battery specification", true);
				return;
			}
		}
		
		String command = "<?xml version=\"1.0\" encoding=\"ASCII\" ?>"
				+ element2String(commandNode);
		String response = sendCommand(command);
		CommandResult result = analyzeResponse(response);
		if (result.getResult().equals("OK")) {
			debug("Create Configuration successfully", true);
		} else {
			debug("Create Configuration Response: " + response, true);
		}
		
	}

}
