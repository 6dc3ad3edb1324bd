package com.jalmera.esp.action.ti;

import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.location.LocationService;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.string.StringService;
import com.jalmera.esp.model.stringsystem.StringSystemBean;
import com.jalmera.esp.model.stringsystem.StringSystemService;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * Builds XML response documents from service results, each with its own root element name.
 */
public class TiXmlBuilder {
	
	/**
	 * Lists the string systems of one site, each under string-systems as a string-System with id
	 * and name. The element names are matched exactly by XML readers, including their case.
	 */
	public static String BuildStringSystemResponse ( String siteID, String userId ) {
		String result = null;
		Document doc = BuildResponse("string-system-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		XMLOutputter out;
		
		// This replaces any content the root was created with, so the children added below are its
		// only content.
		root.setText("");
		
		ArrayList stringSystemArray = new ArrayList();
		StringSystemBean stringSystemLine = new StringSystemBean();
		try {
			StringSystemService.GetStringSystemList(stringSystemArray, siteID);
			// Value and reason are added only after the service call returns, so a failure inside
			// the call yields a single ERROR pair from the catch.
			root.getChildren().add(new Element("value").setText("OK"));
			root.getChildren().add(new Element("reason").setText(""));
			root.getChildren().add(new Element("string-systems").setText(""));
			// This returns the first child with this name, which is the one just added.
			Element obj = root.getChild("string-systems");
			for (Iterator i = stringSystemArray.iterator();i.hasNext();) {
				stringSystemLine = (StringSystemBean) i.next();
				Element newNode = new Element("string-System");
				newNode.getChildren().add(new Element("id").setText(stringSystemLine.getStringSystemID()));
				newNode.getChildren().add(new Element("name").setText(stringSystemLine.getStringSystemName()));
				obj.getChildren().add(newNode);
			}
		}
		catch (Exception e) {
			root.getChildren().add(new Element("value").setText("ERROR"));
			root.getChildren().add(new Element("reason").setText(e.getMessage()));
		}
		finally {
			try {
				// The credential is added in finally so it is the last child on both the OK and
				// the ERROR path. If serializing fails, the caller gets an empty string rather
				// than an exception.
				root.getChildren().add(new Element("credential").setText(Utility.guid()));
				out = new XMLOutputter();
				out.output(doc, writer);
				result = writer.toString();
			}
			catch ( Exception ex ) {
				result = "";
			}
		}
		return result;
	}
	
	/**
	 * Lists the strings of one string system, each under strings as a string element with id and
	 * name.
	 */
	public static String BuildStringResponse ( String stringSystemID, String userId ) {
		String result = null;
		Document doc = BuildResponse("string-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		XMLOutputter out;
		
		root.setText("");
		
		ArrayList stringArray = new ArrayList();
		StringBean stringLine = new StringBean();
		try {
			StringService.GetStringList(stringArray, stringSystemID);
			root.getChildren().add(new Element("value").setText("OK"));
			root.getChildren().add(new Element("reason").setText(""));
			root.getChildren().add(new Element("strings").setText(""));
			Element obj = root.getChild("strings");
			for (Iterator i = stringArray.iterator();i.hasNext();) {
				stringLine = (StringBean) i.next();
				Element newNode = new Element("string");
				newNode.getChildren().add(new Element("id").setText(stringLine.getStringID()));
				newNode.getChildren().add(new Element("name").setText(stringLine.getStringName()));
				obj.getChildren().add(newNode);
			}
		}
		catch (Exception e) {
			root.getChildren().add(new Element("value").setText("ERROR"));
			root.getChildren().add(new Element("reason").setText(e.getMessage()));
		}
		finally {
			try {
				// The credential is added in finally so it is the last child on both paths. A
				// serializing failure returns an empty string.
				root.getChildren().add(new Element("credential").setText(Utility.guid()));
				out = new XMLOutputter();
				out.output(doc, writer);
				result = writer.toString();
			}
			catch ( Exception ex ) {
				result = "";
			}
		}
		return result;
	}
	
	/**
	 * Lists the locations of one string in the given language, each with only its id.
	 */
	public static String BuildLocationResponse ( String stringID, String userId, String language ) {
		String result = null;
		Document doc = BuildResponse("location-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		XMLOutputter out;
		
		root.setText("");
		
		ArrayList locationArray = new ArrayList();
		LocationBean locationLine = new LocationBean();
		try {
			LocationService.GetLocationList(locationArray, stringID, language);
			root.getChildren().add(new Element("value").setText("OK"));
			root.getChildren().add(new Element("reason").setText(""));
			root.getChildren().add(new Element("locations").setText(""));
			Element obj = root.getChild("locations");
			for (Iterator i = locationArray.iterator();i.hasNext();) {
				locationLine = (LocationBean) i.next();
				Element newNode = new Element("location");
				newNode.getChildren().add(new Element("id").setText(locationLine.getLocationID()));
				obj.getChildren().add(newNode);
			}
		}
		catch (Exception e) {
			root.getChildren().add(new Element("value").setText("ERROR"));
			root.getChildren().add(new Element("reason").setText(e.getMessage()));
		}
		finally {
			try {
				// The credential is added in finally so it is the last child on both paths. A
				// serializing failure returns an empty string.
				root.getChildren().add(new Element("credential").setText(Utility.guid()));
				out = new XMLOutputter();
				out.output(doc, writer);
				result = writer.toString();
			}
			catch ( Exception ex ) {
				result = "";
			}
		}
		return result;
	}
	
	/**
	 * Builds an response an AddDischargeEvent method.
	 * @param value  The value of the transaction, ie ERROR, OK
	 * @param reason The reason for the transaction not reaching a conclusion,
	 * 				 this would be an error message in most cases.
	 * @return The xml document as a string, with UTF-8 encoding. 
	 */
	public static String BuildAddDischargeEventResponse( String value, String reason ) {
		//create the document
		Document doc = BuildResponse("add-discharge-event");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		
		//populate the children of the response
		root.getChildren().add(new Element("value").setText(value));
		root.getChildren().add(new Element("reason").setText(reason));		
		// Here the credential follows the caller's value and reason with no service call, so the
		// order is always value, reason, credential.
		root.getChildren().add(new Element("credential").setText(Utility.guid()));
		
		XMLOutputter out = new XMLOutputter();
		try {
			out.output(doc, writer);
		}
		catch (Exception ex) {
			value = "";
		}
		// The returned string is whatever the writer holds at this point. If output failed part
		// way, that is the text written before the failure, not necessarily an empty string.
		value = writer.toString();
		
		return value;
	}
	
	/**
	 * Builds an response for a ti-input-data method.
	 * @param value  The value of the transaction, ie ERROR, OK
	 * @param reason The reason for the transaction not reaching a conclusion,
	 * 				 this would be an error message in most cases.
	 * @return The xml document as a string, with UTF-8 encoding. 
	 */
	public static String BuildInputDataResponse( String value, String reason ) {
		//create the document
		Document doc = BuildResponse("upload-data-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		
		//populate the children of the response
		root.getChildren().add(new Element("value").setText(value));
		root.getChildren().add(new Element("reason").setText(reason));		
		// The order is always value, reason, credential, taken directly from the caller.
		root.getChildren().add(new Element("credential").setText(Utility.guid()));
		
		XMLOutputter out = new XMLOutputter();
		try {
			out.output(doc, writer);
		}
		catch (Exception ex) {
			value = "";
		}
		// The returned string is whatever the writer holds at this point. If output failed part
		// way, that is the text written before the failure.
		value = writer.toString();
		
		return value;
	}
	
	/**
	 * Builds a response for a get-object-serial-numbers method.
	 * @param objectId The object to get serial numbers for.
	 * @return The data packaged as a xml string. The document encoding is UTF-8.
	 */
	public static String BuildChildObjectSerialNumbersResponse( String objectId ) {
		//create the document
		Document doc = BuildResponse("get-object-serial-numbers-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		
		String value = new String();
		try {
			ArrayList a = CommonService.GetObjectSerialNumbers(objectId);
			root.getChildren().add(new Element("value").setText("OK"));
			root.getChildren().add(new Element("reason").setText(""));
			// This expects at least two entries, with index 0 the site serial and index 1 the
			// parent serial. A shorter list, a null list or a null entry throws into the catch
			// below.
			root.getChildren().add(new Element("site-serial-number").setText(a.get(0).toString()));
			root.getChildren().add(new Element("parent-serial-number").setText(a.get(1).toString()));
		}
		catch ( Exception e ) {
			root.getChildren().add(new Element("value").setText("ERROR"));
			root.getChildren().add(new Element("reason").setText(e.getMessage()));
		}
		finally {
			try {
				// The credential is added in finally so it is the last child on both paths. A
				// serializing failure returns an empty string.
				root.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter out = new XMLOutputter();
				out.output(doc, writer);
				value = writer.toString();
			}
			catch ( Exception ex ) {
				value = "";
			}
		}
		return value;
	}
	
	/**
	 * Builds an response for a ti-input-battery-data method.
	 * @param value  The value of the transaction, ie ERROR, OK
	 * @param reason The reason for the transaction not reaching a conclusion,
	 * 				 this would be an error message in most cases.
	 * @return The xml document as a string, with UTF-8 encoding. 
	 */
	public static String BuildInputBatteryDataResponse( String value, String reason ) {
		//create the document
		Document doc = BuildResponse("upload-battery-data-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		
		//populate the children of the response
		root.getChildren().add(new Element("value").setText(value));
		root.getChildren().add(new Element("reason").setText(reason));		
		root.getChildren().add(new Element("credential").setText(Utility.guid()));
		
		XMLOutputter out = new XMLOutputter();
		try {
			out.output(doc, writer);
		}
		catch (Exception ex) {
			value = "";
		}
		// The returned string is whatever the writer holds at this point. If output failed part
		// way, that is the text written before the failure.
		value = writer.toString();
		
		return value;
	}
	/**
	 * Reports the server's current UTC offset in whole hours as time-zone, with the daylight time
	 * offset included while it is in effect.
	 */
	public static String BuildGetTimeZoneResponse() {
		String result="";
		//create the document
		Document doc = BuildResponse("get-time-zone-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		
		try {
			root.getChildren().add(new Element("value").setText("OK"));
			root.getChildren().add(new Element("reason").setText(""));
			String timezone="";
			// The offset is taken from the server's default zone at the moment of the call, not
			// from the caller. The whole DST offset is added only while daylight time is in effect
			// on that date.
			if (TimeZone.getDefault().inDaylightTime(new Date())) {  
			    // Daylight Saving Time is in effect.  
				timezone = Integer.toString((TimeZone.getTimeZone(TimeZone.getDefault().getID()).getRawOffset()+TimeZone.getDefault().getDSTSavings())/3600/1000);
			   } 
			else {  
				// Dividing milliseconds by 3600 and then 1000 gives whole hours, and integer
				// division truncates toward zero. For example, +5:30 (19,800,000 ms) gives "5" and
				// -3:30 gives "-3", so half-hour zones lose their minutes.
				timezone = Integer.toString(TimeZone.getTimeZone(TimeZone.getDefault().getID()).getRawOffset()/3600/1000);
			   }  			
			root.getChildren().add(new Element("time-zone").setText(timezone));
		}
		catch ( Exception e ) {
			
			e.printStackTrace();
			root.getChildren().add(new Element("value").setText("ERROR"));
			root.getChildren().add(new Element("reason").setText(e.getMessage()));
		}
		finally {
			try {
				root.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter out = new XMLOutputter();
				out.output(doc, writer);
				result = writer.toString();
			}
			catch ( Exception ex ) {
				result = "";
			}
		}
		return result;
	}
	
	/**
	 * Returns the full configuration tree as xml.
	 */
	public static String BuildGetConfigurationResponse() {
		//create the document
		Document doc = BuildResponse("get-configuration-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		
		StringSystemBean ssb = new StringSystemBean();
		Element configNode = new Element("configuration");
		configNode.setAttribute("id","00000000-0000-0000-0000-000000000000");
		Element siteNode = null;
		Element stringSystemNode = null;
		Element stringNode = null;
		Element batteryNode = null;
		// The configuration node is attached before the walk, so on any failure the partly built
		// tree stays in the output ahead of the ERROR value. Child order is configuration, value,
		// reason, credential.
		root.getChildren().add(configNode);
		
		String result = null;
		
		try {
			ArrayList siteList = new ArrayList();
			CommonService.GetAllSiteList(siteList);
			for (Iterator i = siteList.iterator();i.hasNext();) {
				SystemObject site = (SystemObject) i.next();
				siteNode = new Element("site");
				configNode.getChildren().add(siteNode);
				siteNode.setAttribute("id", site.getObjectID());
				siteNode.setAttribute("name", site.getObjectName());
				ArrayList stringSystemList = com.jalmera.esp.model.common.CommonService.GetChildren(site.getObjectID());
				if (stringSystemList != null) {
					for (Iterator ii = stringSystemList.iterator();ii.hasNext();) { 
						stringSystemNode = new Element("string-system");
						siteNode.getChildren().add(stringSystemNode);
						SystemObject stringSystem = (SystemObject) ii.next();
						stringSystemNode.setAttribute("id", stringSystem.getObjectID());
						stringSystemNode.setAttribute("name", stringSystem.getObjectName());
						// One bean is reused for every string system. Its ID is set before each
						// BuildStringList call so the list read next belongs to this string
						// system.
						ssb.setStringSystemID(stringSystem.getObjectID());
						ssb.BuildStringList();
						ArrayList stringList = ssb.getStringList();
						if (stringList != null) {
							for (Iterator iii = stringList.iterator();iii.hasNext();) {
								stringNode = new Element("string");
								stringSystemNode.getChildren().add(stringNode);
								StringBean string = (StringBean) iii.next();
								stringNode.setAttribute("id", string.getStringID());
								stringNode.setAttribute("name", string.getStringName());
								stringNode.setAttribute("number-of-batteries", Integer.toString(string.getBatteryPerString()));
								Element specNode = new Element("battery-specification");
								// A null spec throws on the next line and ends the whole walk with
								// ERROR, not just this string.
								BatterySpecBean spec = CommonService.GetSpecByStringId(string.getObjectID());
								specNode.getChildren().add(new Element("battery-spec-id").setText(spec.getBatterySpecID()));
								specNode.getChildren().add(new Element("manufacturer").setText(spec.getManufacturerName()));
								specNode.getChildren().add(new Element("model").setText(spec.getModelNumber()));
								specNode.getChildren().add(new Element("battery-type").setText(Integer.toString(spec.getBatteryTypeID())));
								specNode.getChildren().add(new Element("voltage").setText(Integer.toString(spec.getRatedBatteryVoltage())));
								specNode.getChildren().add(new Element("reference").setText(Integer.toString(spec.getRatedBatteryConductance())));
								stringNode.getChildren().add(specNode);
								string.BuildLocationList("");
								ArrayList batteryList = string.getLocationList();
								if (batteryList != null) {
									for (Iterator iv = batteryList.iterator();iv.hasNext();) {
										batteryNode = new Element("battery");
										stringNode.getChildren().add(batteryNode);
										LocationBean battery = (LocationBean) iv.next();
										batteryNode.setAttribute("id", battery.getLocationID());
										batteryNode.setAttribute("name", battery.getLocationName());
										batteryNode.setAttribute("battery-id", battery.getBatteryID());
										batteryNode.setAttribute("battery-index", Integer.toString(battery.getSequenceNumber()));
									}
								}
							}
						}
					}
				}
			}
			//all done
			root.getChildren().add(new Element("value").setText("OK"));
			root.getChildren().add(new Element("reason").setText(""));
		}
		catch ( Exception e ) {
			e.printStackTrace();
			root.getChildren().add(new Element("value").setText("ERROR"));
			root.getChildren().add(new Element("reason").setText(e.getMessage()));
		}
		finally {
			try {
				// The credential is added in finally so it is the last child on both paths. A
				// serializing failure returns an empty string.
				root.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter out = new XMLOutputter();
				out.output(doc, writer);
				result = writer.toString();
			}
			catch ( Exception ex ) {
				result = "";
			}
		}
		return result;
	}
	
}
