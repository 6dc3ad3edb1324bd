/*
 * Static helpers that turn parameters and JDOM elements from incoming commands into XML request
 * strings, each with a fixed root name and children in a fixed order. Every builder creates a
 * one-root document with BuildXmlDocument, appends children and serializes it with
 * XmlDocument2String. The data-upload builders copy each measurement row, pick the row's own
 * timestamp or fall back to a shared one, and check it strictly against yyyyMMdd'T'HHmmss. The
 * discharge builders instead merge the matching samples into comma-separated value and time lists,
 * using getSampleDateTimeOffset when a sample has no time offset. Failures come back as marker
 * strings, an empty string or null rather than as exceptions.
 */
package com.jalmera.esp.smtp.handler;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import com.jalmera.esp.common.Constant;

public class CommandBuilder {

	/**
	 * Puts a new element of the given name at the root of a fresh document; callers fetch it again
	 * with getRootElement and attach children to it.
	 */
	private static Document BuildXmlDocument(String rootName){
		Element root = new Element(rootName);
		return new Document(root);
	}
	
	/**
	 * Serializes with XMLOutputter's default settings; any output error yields an empty string,
	 * which is the only sign of failure callers get.
	 */
	private static String XmlDocument2String(Document xml){
		try{
    		StringWriter writer = new StringWriter();
    		XMLOutputter xmlOut = new XMLOutputter();
    		xmlOut.output(xml, writer);
    		return writer.toString();
    	} catch (Exception e){
    		return "";
    	}
	}
	
	/**
	 * Lenient mode is off, so out-of-range fields such as month 13 or hour 25 fail instead of
	 * rolling over; an empty or null string also fails, since the exception is caught and turned
	 * into false.
	 */
	private static boolean CheckDateFormat(String date){
		try{
    		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
    		formatter.setLenient(false);
    		formatter.parse(date);
    		return true;
    	} catch (Exception e){
    		return false;
    	}
	}
	
	/**
	 * Demo entry point that builds a document with one n1 child and prints it. setText returns the
	 * element it was called on, so n1 and n2 are the same object, the comparison holds and "no" is
	 * printed.
	 */
	public static void main(String argv[]){
		Document xml = BuildXmlDocument("get-site-id-by-serial-number");
        Element root = xml.getRootElement();
        
        Element n1= new Element("n1");
        Element n2= n1.setText("ff");
        
        if(n1==n2){
        	System.out.println("no");
        }
        
        try {
			root.getChildren().add(n1);
			StringWriter writer = new StringWriter();
	        XMLOutputter xmlOut = new XMLOutputter();
	        xmlOut.output(xml, writer);
			System.out.println(writer.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

        
	}
	
	/**
	 * The request holds a single serial-number child with the given text.
	 */
	public static String BuildGetSiteIdBySerialNumber(String serialNumber){
		Document xml = BuildXmlDocument("get-site-id-by-serial-number");
        Element root = xml.getRootElement();
        
        Element node = new Element("serial-number");
        node.setText(serialNumber);
        root.getChildren().add(node);
		return XmlDocument2String(xml);
	}
	
	/**
	 * parent-id comes before object-name, and node is reused for the second child only after the
	 * first one is attached.
	 */
	public static String BuildGetObjectIdWithParentIdXml(String parentId, String name){
		Document xml = BuildXmlDocument("get-object-id");
        Element root = xml.getRootElement();
        
        Element node = new Element("parent-id");
        node.setText(parentId);
        root.getChildren().add(node);
        
        node = new Element("object-name");
        node.setText(name);
        root.getChildren().add(node);
        
		return XmlDocument2String(xml);
	}
	
	/**
	 * Only name and description are copied from entity, and serial-number is always sent empty;
	 * ConfigCmdHandler passes the serial returned for the previously created entity as the parent,
	 * or an empty string for the first one.
	 */
	public static String BuildCreateEntityXml(Element entity, String parentEntitySerial){
		Document xml = BuildXmlDocument("create-entity");
        Element root = xml.getRootElement();
        
        // setText returns the element itself, so each child is created, filled and attached in one
        // expression.
        root.getChildren().add(new Element("parent-serial-number").setText(parentEntitySerial));
        root.getChildren().add(new Element("serial-number").setText(""));
        root.getChildren().add(new Element("name").setText(entity.getChildText("name")));
        root.getChildren().add(new Element("description").setText(entity.getChildText("description")));
        
		return XmlDocument2String(xml);
	}
	
	public static String BuildCreateSiteXml(Element site){
		Document xml = BuildXmlDocument("create-site");
        Element root = xml.getRootElement();
		return XmlDocument2String(xml);
	}
	
	public static String BuildCreateStringSystemXml(Element plant){
		Document xml = BuildXmlDocument("create-string-system");
        Element root = xml.getRootElement();
		return XmlDocument2String(xml);
	}
	
	/**
	 * serial-number is added only when mac is non-null; nothing is read from string.
	 */
	public static String BuildCreateStringXml(Element string, String mac){
		Document xml = BuildXmlDocument("create-string");
        Element root = xml.getRootElement();
        
        if(mac != null){
        	root.getChildren().add(new Element("serial-number").setText(mac));
        }
		return XmlDocument2String(xml);
	}
	
	/**
	 * Builds an upload-data request with fixed header fields, an operating-state code, and one row
	 * under data-row for each child of dataNode except batch-id. A row with a bad timestamp or an
	 * empty id stops the build and returns a marker string in place of XML, so no partial document
	 * comes back; any exception, for example from a null operatingState, yields "ERROR".
	 */
	public static String BuildStringDataXml(String dataType, String objectId, String userId,
			String credential, String dateTime, String timeZone, String operatingState,
			Element dataNode){
		try {
			Document xml = BuildXmlDocument("upload-data");
	        Element root = xml.getRootElement();
	        
	        root.getChildren().add(new Element("credential").setText(credential));
	        root.getChildren().add(new Element("object-id").setText(objectId));
	        root.getChildren().add(new Element("user-id").setText(userId));
	        root.getChildren().add(new Element("data-type").setText(dataType));
	        root.getChildren().add(new Element("time-zone").setText(timeZone));

	        root.getChildren().add(new Element("data-source").setText("Monitoring"));
	        // The match ignores case: NORMAL gives 1, CHARGE 2, DISCHARGE 3, and any other text
	        // falls back to 1. For example, "charge" gives 2 and "IDLE" gives 1.
	        if(operatingState.toUpperCase().equals("NORMAL")){
	        	root.getChildren().add(new Element("operating-state").setText("1"));
	        } else if(operatingState.toUpperCase().equals("CHARGE")){
	        	root.getChildren().add(new Element("operating-state").setText("2"));
	        } else if(operatingState.toUpperCase().equals("DISCHARGE")){
	        	root.getChildren().add(new Element("operating-state").setText("3"));
	        } else {
	        	root.getChildren().add(new Element("operating-state").setText("1"));
	        }
	        
	        Element row = new Element("data-row");
	        root.getChildren().add(row);
	        for(int i=0; i<dataNode.getChildren().size(); i++){
	        	Element dataRow = (Element) dataNode.getChildren().get(i);
	        	// batch-id sits among the measurement rows but is not a reading, so it is skipped.
	        	if(dataRow.getName().equals("batch-id")){
	        		continue;
	        	}
	        	String theValue = dataRow.getChildText("value");
	        	String theType = dataRow.getChildText("id");
	        	// temperature stays empty when the row has no temperature child, so every output
	        	// row still gets a temperature element.
	        	String temperature = "";
	        	if(dataRow.getChild("temperature")!=null){
	        		temperature = dataRow.getChildText("temperature");
	        	}
	        	// The row's own non-empty date-time, trimmed, overrides the shared dateTime; an
	        	// absent or empty one falls back to it.
	        	String theDate = dateTime;
	        	if(dataRow.getChild("date-time")!=null){
	        		if(dataRow.getChildText("date-time").equals("")){
	        			theDate = dateTime;
	        		} else {
	        			theDate = dataRow.getChildText("date-time").trim();
	        		}
	        	}
				// This runs after the fallback, so an empty dateTime combined with a row that has
				// no date-time already fails here.
				if(!CheckDateFormat(theDate)){
					return "STRING-DATA-DATE-TIME-FORMAT-ERROR";
				}
				// A row without an id child leaves theType null; that throws into the catch and
				// gives "ERROR" instead of this code.
				if(theDate.equals("")||theType.equals("")){
					return "STRING-DATA-FORMAT-ERROR";
				}
				Element newDataRow = new Element("row");
				row.getChildren().add(newDataRow);
				newDataRow.getChildren().add(new Element("date").setText(theDate));
				newDataRow.getChildren().add(new Element("item-id").setText(theType));
				newDataRow.getChildren().add(new Element("value").setText(theValue));
				newDataRow.getChildren().add(new Element("temperature").setText(temperature));
	        } // end for
	        
	        return XmlDocument2String(xml);
		} catch (Exception e) {
			return "ERROR";
		} // end try catch
	} // end BuildStringDataXml

	/**
	 * Follows the header and row rules of BuildStringDataXml, but objectId goes into string-id,
	 * every row carries battery-index, and temperature comes from the battery's cell-temperature
	 * reading rather than from the row itself.
	 */
	public static String BuildBatteryDataXml(String dataType, String objectId, String userId,
			String credential, String dateTime, String timeZone, String operatingState,
			Element dataNode){
		try {
			Document xml = BuildXmlDocument("upload-battery-data");
	        Element root = xml.getRootElement();
	        
	        root.getChildren().add(new Element("credential").setText(credential));
	        root.getChildren().add(new Element("string-id").setText(objectId));
	        root.getChildren().add(new Element("user-id").setText(userId));
	        root.getChildren().add(new Element("data-type").setText(dataType));
	        root.getChildren().add(new Element("time-zone").setText(timeZone));
	        
	        root.getChildren().add(new Element("data-source").setText("Monitoring"));
	        if(operatingState.equalsIgnoreCase("NORMAL")){
	        	root.getChildren().add(new Element("operating-state").setText("1"));
	        } else if(operatingState.equalsIgnoreCase("CHARGE")){
	        	root.getChildren().add(new Element("operating-state").setText("2"));
	        } else if(operatingState.equalsIgnoreCase("DISCHARGE")){
	        	root.getChildren().add(new Element("operating-state").setText("3"));
	        } else {
	        	root.getChildren().add(new Element("operating-state").setText("1"));
	        }
	        
	        Element row = new Element("data-row");
	        root.getChildren().add(row);
	        
	        // get temperatures
	        HashMap<String, String> batteryTemperatures = new HashMap<String, String>();
    		// First pass: maps each battery-index to the value of its ITEM_CELL_TEMPERATURE row,
    		// and the last such row wins when a battery has several. A row missing id throws, and
    		// the method returns "ERROR".
    		for(int i=0; i<dataNode.getChildren().size(); i++){
    			Element measurement = (Element) dataNode.getChildren().get(i);
    			if(measurement.getName().equals("batch-id")){
    				continue;
    			}
    			String index = measurement.getChildText("battery-index");
    			String value = measurement.getChildText("value");
    			String measurementType = measurement.getChildText("id");
    			String temperature = "";
    			if(measurementType.equals(Constant.ITEM_CELL_TEMPERATURE)){ // temperature
    				batteryTemperatures.put(index, value);
    			}
    		}
	        
    		// build xml
	        for(int i=0; i<dataNode.getChildren().size(); i++){
	        	// Second pass: every row of a battery, its temperature row included, gets that
	        	// battery's temperature, or an empty string if none was recorded. For example, a
	        	// voltage row and a 25-degree temperature row for index 2 both get 25.
	        	Element dataRow = (Element) dataNode.getChildren().get(i);
	        	if(dataRow.getName().equals("batch-id")){
	        		continue;
	        	}
	        	String batteryIndex = dataRow.getChildText("battery-index");
	        	String theValue = dataRow.getChildText("value");
	        	String itemId = dataRow.getChildText("id");
	        	String temperature = "";
	        	if(batteryTemperatures.get(batteryIndex)!=null){
	        		temperature = batteryTemperatures.get(batteryIndex);
	        	}
	        	String theDate = dateTime;
	        	if(dataRow.getChild("date-time")!=null){
	        		if(dataRow.getChildText("date-time").equals("")){
	        			theDate = dateTime;
	        		} else {
	        			theDate = dataRow.getChildText("date-time").trim();
	        		}
	        	}
				if(!CheckDateFormat(theDate)){
					return "BATTERY-DATA-DATE-TIME-FORMAT-ERROR";
				}
				// An empty battery index, date or item id returns the same marker as a bad
				// timestamp, while a missing battery-index or id child throws and gives "ERROR".
				if(batteryIndex.equals("")||theDate.equals("")||itemId.equals("")){
					return "BATTERY-DATA-DATE-TIME-FORMAT-ERROR";
				}
				
				Element newDataRow = new Element("row");
				row.getChildren().add(newDataRow);
				newDataRow.getChildren().add(new Element("battery-index").setText(batteryIndex));
				newDataRow.getChildren().add(new Element("date").setText(theDate));
				newDataRow.getChildren().add(new Element("item-id").setText(itemId));
				newDataRow.getChildren().add(new Element("value").setText(theValue));
				newDataRow.getChildren().add(new Element("temperature").setText(temperature));
	        } // end for
	        
	        return XmlDocument2String(xml);
		} catch (Exception e) {
			return "ERROR";
		} // end try catch
	} // end BuildBatteryDataXml
	
	/**
	 * Only the event header is built: user-id and credential are always empty, and all other
	 * fields are copied as given with no format check.
	 */
	public static String BuildCreateDischargeEventXml(String stringId,
			String batchId, String startTime, String endTime, String timeZone,
			String numberOfSamples, String dataLevel){
		Document xml = BuildXmlDocument("add-discharge-event");
		Element root = xml.getRootElement();
		
		root.getChildren().add(new Element("user-id").setText(""));
		root.getChildren().add(new Element("credential").setText(""));
		root.getChildren().add(new Element("string-id").setText(stringId));
		root.getChildren().add(new Element("batch-id").setText(batchId));
		root.getChildren().add(new Element("start-date-time").setText(startTime));
		root.getChildren().add(new Element("end-date-time").setText(endTime));
		root.getChildren().add(new Element("time-zone").setText(timeZone));
		root.getChildren().add(new Element("number-of-samples").setText(numberOfSamples));
		root.getChildren().add(new Element("data-level").setText(dataLevel));
		
		return XmlDocument2String(xml);
	}
	
	/**
	 * Collapses every row whose id equals itemId into one upload-string-discharge-data request
	 * whose value-list and time-list line up entry by entry. datetime is the event start and must
	 * parse strictly, because timestamp offsets are measured from it. Any failure, such as a bad
	 * datetime, a non-numeric index or no matching row, returns an empty string.
	 */
	public static String BuildStringDischargeDataXml(String itemId, String stringId, String userId, String batchId, 
			String credential, String datetime, String timeZone,
			String numberOfSamples, Element dataNode){
		String firstIndex = "";
		String theValue = "";
		String theTime = "";
		String thisTime = "";
		
		try{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
    		formatter.setLenient(false);
    		Date sTime = formatter.parse(datetime);
			
			for(int i=0; i<dataNode.getChildren().size(); i++){
				Element dataRow = (Element) dataNode.getChildren().get(i);
				String sampleIndex = dataRow.getChildText("index");
				// firstIndex comes from the first child whatever its id, so it marks where the
				// batch starts, not where the matching rows start.
				if(i==0){
					firstIndex = sampleIndex;
				}
				if(itemId.equals(dataRow.getChildText("id"))){ // only rows with the requested itemId
					// A value and its time are appended in the same step, so entry k of value-list
					// pairs with entry k of time-list.
					if(theValue.equals("")){
						theValue = dataRow.getChildText("value");
					} else {
						theValue = theValue + "," + dataRow.getChildText("value");
					}
					
					thisTime = "";
					if(dataRow.getChild("start-time-offset")!=null){
						thisTime = dataRow.getChildText("start-time-offset");
					}
					
					// An absent or empty offset falls back to the sample index. A value with T
					// after its first character is read as a timestamp and turned into whole
					// seconds after datetime: 90 seconds later gives "90", and an earlier time
					// gives a negative number. Any other value is passed through unchanged.
					if(thisTime.equals("")){ // use the sample index to calculate the time
						thisTime = getSampleDateTimeOffset(Integer.parseInt(sampleIndex));
					} else {
						if(thisTime.indexOf("T")>0){ // is date time, must convert to offset
							Date thisMeasureTime = formatter.parse(thisTime);
							thisTime = Long.toString((thisMeasureTime.getTime() - sTime.getTime())/1000);
						}
					}
					if(theTime.equals("")){
						theTime = thisTime;
					} else {
						theTime = theTime + "," + thisTime;
					}
				} // end if	
			} // end for
		
			// With no matching row the exception lands in the catch, and the caller gets an empty
			// string.
			if(theValue.trim().equals("")){
				throw new Exception("bad data");
			}
			
			Document xml = BuildXmlDocument("upload-string-discharge-data");
			Element root = xml.getRootElement();
						
			root.getChildren().add(new Element("credential").setText(credential));
			root.getChildren().add(new Element("batch-id").setText(batchId));
			root.getChildren().add(new Element("user-id").setText(userId));
			root.getChildren().add(new Element("time-zone").setText(timeZone));
			
			root.getChildren().add(new Element("string-id").setText(stringId));
			root.getChildren().add(new Element("item-id").setText(itemId));
			root.getChildren().add(new Element("first-index").setText(firstIndex));
			root.getChildren().add(new Element("number-of-samples").setText(numberOfSamples));
			
			root.getChildren().add(new Element("value-list").setText(theValue));
			root.getChildren().add(new Element("time-list").setText(theTime));
			
			return XmlDocument2String(xml);
		}
		catch(Exception e){
			return "";
		}
	} // end BuildStringDischargeDataXml
	
	/**
	 * Battery form of BuildStringDischargeDataXml: each child of dataNode is one battery, and each
	 * battery with at least one matching sample yields its own request string, in input order.
	 * Batteries without a match are left out, so the list can be empty; any exception returns null
	 * instead.
	 */
	public static ArrayList<String> BuildBatteryDischargeDataXml(String itemId, String stringId, String userId, String batchId, 
			String credential, String datetime, String timeZone,
			String numberOfSamples, Element dataNode){
		try{
			ArrayList<String> batteryIndexList = new ArrayList<String>();
			ArrayList<String> valueList = new ArrayList<String>();
			ArrayList<String> timeList = new ArrayList<String>();
			ArrayList<String> firstIndexList = new ArrayList<String>();
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
    		formatter.setLenient(false);
    		Date sTime = formatter.parse(datetime);
			
			for(int i=0; i<dataNode.getChildren().size(); i++){
				Element batteryNode = (Element) dataNode.getChildren().get(i);
				String batteryIndex = batteryNode.getChildText("battery-index");
				String theValue = "";
				String theTime = "";
				String thisTime = "";
				String firstIndex = "";
				
				for(int j=0; j<batteryNode.getChildren().size(); j++){
					Element dataRow = (Element) batteryNode.getChildren().get(j);
					String sampleIndex = dataRow.getChildText("index");
					// The battery's first child is never treated as a sample, so firstIndex is
					// taken from the second child whatever its id.
					if(j==0){
						continue;
					}
					if(j==1){
						firstIndex = dataRow.getChildText("index");
					}
					// A sample without an id child throws here, and the whole call returns null.
					if(dataRow.getChildText("id").equals(itemId)){
						if(theValue.equals("")){
							theValue = dataRow.getChildText("value");
						} else {
							theValue = theValue + "," + dataRow.getChildText("value");
						}
						
						thisTime = "";
						if(dataRow.getChild("start-time-offset")!=null){
							thisTime = dataRow.getChildText("start-time-offset");
						}
						
						if(thisTime.equals("")){ // use the sample index to calculate the time
							thisTime = getSampleDateTimeOffset(Integer.parseInt(sampleIndex));
						} else {
							if(thisTime.indexOf("T")>0){ // is date time, must convert to offset
								Date thisMeasureTime = formatter.parse(thisTime);
								thisTime = Long.toString((thisMeasureTime.getTime() - sTime.getTime())/1000);
							}
						}
						if(theTime.equals("")){
							theTime = thisTime;
						} else {
							theTime = theTime + "," + thisTime;
						}
						
					} // end if id eq
				} // end for j
				
				// The four lists grow together, so position i in each one refers to the same
				// battery.
				if(!theValue.trim().equals("")){
					batteryIndexList.add(batteryIndex);
					firstIndexList.add(firstIndex);
					valueList.add(theValue);
					timeList.add(theTime);
				}
			} // end for i
			// End read XML
			
			ArrayList<String> cmdList = new ArrayList<String>();
			
			// Each request shares the header fields; only battery-index, first-index and the two
			// lists differ between batteries.
			for(int i=0; i<batteryIndexList.size(); i++){
				// Begin Data Builder XML
				Document xml = BuildXmlDocument("upload-battery-discharge-data");
				Element root = xml.getRootElement();
				
				root.getChildren().add(new Element("credential").setText(credential));
				root.getChildren().add(new Element("batch-id").setText(batchId));
				root.getChildren().add(new Element("user-id").setText(userId));
				root.getChildren().add(new Element("time-zone").setText(timeZone));
				
				root.getChildren().add(new Element("string-id").setText(stringId));
				root.getChildren().add(new Element("battery-index").setText(batteryIndexList.get(i)));
				root.getChildren().add(new Element("item-id").setText(itemId));
				root.getChildren().add(new Element("first-index").setText(firstIndexList.get(i)));
				root.getChildren().add(new Element("number-of-samples").setText(numberOfSamples));
				
				root.getChildren().add(new Element("value-list").setText(valueList.get(i)));
				root.getChildren().add(new Element("time-list").setText(timeList.get(i)));
				
				cmdList.add(XmlDocument2String(xml));
			} // end for i
			
			return cmdList;
		}
		catch(Exception e){
			return null;
		}
	} // end BuildBatteryDischargeDataXml
	
	/**
	 * Maps a 1-based sample index to an offset: samples 1 to 300 are one unit apart starting at 0,
	 * and later samples are ten units apart. For example, 1 gives 0, 300 gives 299, 301 gives 309
	 * and 305 gives 349.
	 */
	private static String getSampleDateTimeOffset(int index){
		if(index<=300){
			return Integer.toString(index-1);
		}
		return Integer.toString(299+(index-300)*10);
	}
	
	
	
} // end class
