/*
 * Runs a configuration command as a chain of create requests in a fixed order: entities, data
 * source, site, string system, then string, each sent with sendCommand and checked with
 * analyzeResponse. A step runs only when its element is present, and the first non-OK response is
 * logged and stops every later step. On success the response reason carries the new object's
 * identifier, and the serial of the last entity feeds both the next entity and the site.
 */
package com.jalmera.esp.smtp.handler;

import java.util.List;

import org.jdom.Element;

public class ConfigCmdHandler extends BaseCmdHandler {
	
	/**
	 * Device MAC passed to the constructor; when non-null it is added as a mac child of
	 * create-string before that request is sent.
	 */
	private String mac = null;
	
	public ConfigCmdHandler(String mac){
		super();
		this.mac = mac;
	}
	
	@Override
	protected void handler(Element commandNode) {
		
		String command = null;
		String response = null;
		CommandResult result = null;
		Element entityNode = null;
		Element dataSourceNode = null;
		Element siteNode = null;
		Element plantNode = null;
		Element stringNode = null;
		
		// Create entity
		Element createEntityNode = commandNode.getChild("create-entity");
		String parentEntitySerial = "";
		
		if(createEntityNode != null){
			List entities = createEntityNode.getChildren("entity");
			// Entities are created in document order, each using the previous one's returned
			// serial as its parent, so the first gets an empty parent and together they form a
			// chain.
			for(int i=0; i<entities.size(); i++){ // for-entities
				entityNode = (Element) entities.get(i);
				
				command = CommandBuilder.BuildCreateEntityXml(entityNode, parentEntitySerial);
				response = sendCommand(command);
				
				result = analyzeResponse(response);
				if(!result.getResult().equals("OK")){
					debug("Failed to create entity: " + entityNode.getChildText("name"), true);
					debug(result.getReason(), true);
					return;
				} else {
					parentEntitySerial = result.getReason();
					debug("Successfully created entity: " + entityNode.getChildText("name"), true);
				}
			} // end for
		} // end create entities
		
		
		// Create data source
		dataSourceNode = commandNode.getChild("create-source");
		if(dataSourceNode !=null){
			// From here on, each step forwards the command's own element unchanged behind an ASCII
			// XML declaration instead of rebuilding it through CommandBuilder.
			command = "<?xml version=\"1.0\" encoding=\"ASCII\" ?>"
					+ element2String(dataSourceNode);
			response = sendCommand(command);
			
			result = analyzeResponse(response);
			if(!result.getResult().equals("OK")){
				debug("Failed to create data source.", true);
				debug(result.getReason(), true);
				return;
			} else {
				debug("Successfully created data source. ", true);
			}
		}
		
		String siteId = "";
			// Create site
		siteNode = commandNode.getChild("create-site");
		// The site's entity-serial-number is replaced with the last entity's serial when entities
		// were created here; otherwise the site keeps its own value.
		if(siteNode !=null){
			
			// set the last created entity as the site's entity-serial-number
			if(!parentEntitySerial.equals(""))
				siteNode.getChild("entity-serial-number").setText(parentEntitySerial);
			
			command = "<?xml version=\"1.0\" encoding=\"ASCII\" ?>"
					+ element2String(siteNode);
			response = sendCommand(command);
			
			result = analyzeResponse(response);
			if(!result.getResult().equals("OK")){
				debug("Failed to create site: " + siteNode.getChildText("name"), true);
				debug(result.getReason(), true);
				return;
			} else {
				siteId = result.getReason();
				debug("Successfully created site: " + siteNode.getChildText("name"), true);
			}
		}
		
		String stringSystemId = "";
		// Create plant
		plantNode = commandNode.getChild("create-string-system");
		if(plantNode!=null){
			command = "<?xml version=\"1.0\" encoding=\"ASCII\" ?>"
					+ element2String(plantNode);
			response = sendCommand(command);
			
			result = analyzeResponse(response);
			if(!result.getResult().equals("OK")){
				debug("Failed to create plant: " + plantNode.getChildText("name"), true);
				debug(result.getReason(), true);
				return;
			} else {
				stringSystemId = result.getReason();
				debug("Successfully created plant: " + plantNode.getChildText("name"), true);
			}
		}
		
		// Create string
		stringNode = commandNode.getChild("create-string");
		
		// Add MAC to create-string
		if(mac!=null && stringNode!=null)
			stringNode.getChildren().add(new Element("mac").setText(mac));
		
		if(stringNode!=null){
			command = "<?xml version=\"1.0\" encoding=\"ASCII\" ?>"
					+ element2String(stringNode);
			response = sendCommand(command);
			
			result = analyzeResponse(response);
			if(!result.getResult().equals("OK")){
				debug("Failed to create string: " + stringNode.getChildText("name"), true);
				debug(result.getReason(), true);
				return;
			} else {
				stringSystemId = result.getReason();
				debug("Successfully created string: " + stringNode.getChildText("name"), true);
			}
		}
				
	} // end handler
	
	

}
