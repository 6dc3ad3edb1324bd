/*
 * Base for command handlers that POST XML commands to a remote server and turn the replies into
 * CommandResult objects. sendCommand folds every failure into one of three sentinel strings.
 * analyzeResponse maps those sentinels to an ERROR result, or parses the XML reply for credential,
 * value and reason. The lookup helpers chain these two steps. executeHandler delegates to the
 * subclass's handler. serverUrl must be set before any command is sent.
 */
package com.jalmera.esp.smtp.handler;

import com.jalmera.esp.smtp.SmtpUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public abstract class BaseCmdHandler {
	/**
	 * Each successfully parsed reply overwrites this field, so it holds the credential from the
	 * latest reply. It becomes null when that reply has no credential element.
	 */
	protected String lastCredential = "";
    protected String serverUrl = "";
    protected String dateTime;
    protected String timeZone;
    protected Logger logger  = Logger.getLogger("SMTP_TI");
    
    /**
     * Logs at ERROR level. When sendToClient is true, it also pushes the same text to the local
     * UDP listener.
     */
    protected void error(String mesStr, boolean sendToClient) {
    	logger.log(Level.ERROR, mesStr);
    	if(sendToClient)
    		SmtpUtility.sendMessage(mesStr);
    }
    
    protected void debug(String mesStr, boolean sendToClient) {
    	logger.log(Level.DEBUG, mesStr);
    	if(sendToClient)
    		SmtpUtility.sendMessage(mesStr);    	
    }
    

    protected void info(String mesStr, boolean sendToClient) {
    	logger.log(Level.INFO, mesStr);
    	if(sendToClient)
    		SmtpUtility.sendMessage(mesStr);    	
    }

    /**
     * Posts cmd as the raw request body and joins the reply's lines with no separator. It returns
     * the body on success, "HTTP_ERROR" for a non-200 status or a protocol failure,
     * "CONNECT_ERROR" for other I/O failures, and "ERROR" when the body starts with ERROR or
     * anything else throws.
     */
    protected String sendCommand(String cmd) 
    {
        DefaultHttpClient client = null;
        try {
        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("cmd", cmd));

            HttpPost postRequest = new HttpPost(serverUrl);
            postRequest.addHeader("Content-Type", "application/xml");
            StringEntity sEntity = new StringEntity(cmd);
            postRequest.setEntity(sEntity);

            client = new DefaultHttpClient();
            HttpResponse response = client.execute(postRequest);

            if (response.getStatusLine().getStatusCode() != 200) {
                return "HTTP_ERROR";
            }

            BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));

            String output;
            StringBuffer totalOutput = new StringBuffer();
            while ((output = br.readLine()) != null) {
                totalOutput.append(output);
            }

            String resultString = totalOutput.toString();
            // A body such as "ERROR: bad id" collapses to the bare sentinel, and the detail after
            // it is lost.
            if (resultString.startsWith("ERROR")){
                return "ERROR";
            }

            return resultString;
        }
        catch (ClientProtocolException e) {
            return "HTTP_ERROR";
        }
        catch (IOException e) {
            return "CONNECT_ERROR";
        }
        catch (Exception e) {
            return "ERROR";
        }
        finally {
            // Runs on every return path and releases the client's connections after each single
            // request.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }
    
    /**
     * Each sentinel becomes result ERROR with a fixed reason and an error log echoed over UDP. Any
     * other text is parsed as XML, and the root's children supply the result. For example,
     * "<r><value>OK</value><reason>17</reason></r>" yields result OK and reason 17.
     */
    protected CommandResult analyzeResponse(String response)
    {        
        CommandResult result = new CommandResult();

        if (response.equals("CONNECT_ERROR")) {
            result.setResult("ERROR");
            result.setReason("Failed to make connection to Celltraq Server");
            error("Failed to make connection to Celltraq Server.", true);
        } else if (response.equals("HTTP_ERROR")) {
            result.setResult("ERROR");
            result.setReason("HTTP error");
            error("HTTP error.", true);
        } else if (response.equals("ERROR")) {
            result.setResult("ERROR");
            result.setReason("Server end error");
            error("Server end error.", true);
        } else {
        	debug(new StringBuilder("Server Response: ").append(response).toString(), true);

            SAXBuilder saxBuilder = new SAXBuilder();
            // Do not resolve external entities in the server response
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            try {
                Reader reader = new StringReader(response);
                Document document = saxBuilder.build(reader);

                // getChildText returns null for a missing child, so an absent element leaves the
                // field null rather than empty.
                lastCredential = document.getRootElement().getChildText("credential");
                result.setCredential(lastCredential);
                String value = document.getRootElement().getChildText("value");
                String reason = document.getRootElement().getChildText("reason");

                result.setResult(value);
                result.setReason(reason);
            }
            catch (Exception ex) {
                result.setResult("ERROR");
                result.setReason(ex.getMessage());
                error("Server end error.", true);
            }
        }

        return result;
    }
    
    /**
     * The site id comes from the reason field of an OK reply. Any other result, including a
     * transport error, gives an empty string.
     */
    protected String getSiteIdBySerialNumber(String serialNo)
    {
        String resultPayload = "";
        String cmd = CommandBuilder.BuildGetSiteIdBySerialNumber(serialNo);

        String response = sendCommand(cmd);
        CommandResult result = analyzeResponse(response);
        if (result.getResult().equals("OK")) {
            resultPayload = result.getReason();
        } else {
            resultPayload = "";
        }
        return resultPayload; // Reason contains site id
    }

    /**
     * Works like getSiteIdBySerialNumber: an OK reply's reason is the object id, and anything else
     * gives "".
     */
    protected String getObjectIdByParentIdAndObjectName(String parentId, String objectName)
    {        
        String resultPayload = "";
        String cmd = CommandBuilder.BuildGetObjectIdWithParentIdXml(parentId, objectName);

        String response = sendCommand(cmd);
        CommandResult result = analyzeResponse(response);
        if (result.getResult().equals("OK")) {
            resultPayload = result.getReason();
        } else {
            resultPayload = "";
        }
        return resultPayload;
    }
    
    /**
     * This public entry point only calls the subclass's handler with the given element.
     */
    public void executeHandler(Element element) 
    {        
        handler(element);
    }

    protected abstract void handler(Element element);
    
    protected String element2String(Element e)
    {
    	XMLOutputter outp = new XMLOutputter();
    	return outp.outputString(e);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getTimeZone() {
       return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
