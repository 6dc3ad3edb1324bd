package com.jalmera.esp.action.ti;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.accesscontrol.AccessControlBean;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.accesscontrol.LogonInformation;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.DataSource;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.site.SiteService;
import com.jalmera.esp.model.user.UserService;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class TiXmlBuilder {
	
	public static String BuildUserLoginResponse(String userName, String password) {
        
        Document xmldoc = BuildResponse("user-login-response");
        	
	    StringWriter sw = new StringWriter();
	    String strXML = "";
	    
	    Element root = xmldoc.getRootElement();
	    root.setText("");
	    
	    boolean logonStatus = true;   
	    
        try {
        	LogonInformation logon = new LogonInformation();
        	AccessControlService.Logon(logon, userName, password);
                 
    		//Write the logon result
        	root.getChildren().add(new Element("value").setText("OK"));
        	root.getChildren().add(new Element("reason").setText(""));
        	root.getChildren().add(new Element("user-id").setText(logon.getUserID()));
        	root.getChildren().add(new Element("user-name").setText(logon.getUserName()));
        	//Record the successful logon
        	EventBean.InsertEvent(24,"",0,logon.getUserID(),userName + " Logon OK from Tester Interface");
        }
        catch (EspException ex) {
        	root.getChildren().add(new Element("value").setText("ERROR"));
        	root.getChildren().add(new Element("reason").setText(ex.getMessage()));
        	logonStatus = false;
        }
        catch (Exception ex) {
        	root.getChildren().add(new Element("value").setText("ERROR"));
        	root.getChildren().add(new Element("reason").setText(ex.getMessage()));
        	logonStatus = false;
        }
        finally {
        	try {
        		//Always generate a credential
	    		root.getChildren().add(new Element("credential").setText(Utility.guid()));
	        	//Output the XML document
	    		XMLOutputter xmlOutput = new XMLOutputter();
	            xmlOutput.output(xmldoc, sw);
	            strXML = sw.toString() ;
	            if (! logonStatus)
	            {
	            	try
	            	{
	            		String userID = "";
	            		userID = UserService.GetUserIdByName(userName);
	            		if (userID.equals(""))
	            			EventBean.InsertEvent(28,"",0,"",userName + " Failed to Logon from Tester Interface because of invalid user name");
	            		else
	            			EventBean.InsertEvent(28,"",0,userID,userName + " Failed to Logon from Tester Interface");
	            	}
	            	catch(Exception e)
	            	{
	            		e.printStackTrace();
	            	}	
	            }
        	}
        	catch (Exception ex) {
        		strXML = "";
        	}
        }
         
        return strXML;
	}
	
	
	private static String CheckAccess(String userID, String objectID) throws Exception {
		AccessControlBean AC = new AccessControlBean();
		String returnStr = "";
		
		try {
			AccessControlService.BuildAccessControlByUserAndObject(AC, userID, objectID);
		}
		catch (Exception ex) {
			throw ex;
		}
		
		if (AC.isMeasure())
			returnStr += "M";
		if (AC.isAlarmAcknowledge())
			returnStr += "A";
		if (AC.isAlarmSetting())
			returnStr += "S";
		if (AC.isRead())
			returnStr += "R";
		if (AC.isConfigure())
			returnStr += "C";
		
		return returnStr;
	}
	
	
	public static String BuildGetDataSourceResponse(String serialNumber, String vtID) {            
	    Document xmldoc = BuildResponse("get-data-source-response");
	    
	    StringWriter sw = new StringWriter();
	    String strXML = null;
	    
	    Element root = xmldoc.getRootElement();
	    root.setText("");
	    
	    try {
	       	//Create the request object
	        DataSource dataSource = new DataSource();
	        
	        dataSource.siteSerialNumber = serialNumber;
	        dataSource.stringSystemName = vtID;
	        
	        //Execute the request
	        CommonService.GetDataSource(dataSource);
	    	
			//Write the result status
	    	root.getChildren().add(new Element("value").setText("OK"));
	    	root.getChildren().add(new Element("reason").setText(""));
	    	
	    	//Write data source information to XML
	    	Element dsXML = new Element("data-source").setText("");
	    	dsXML.getChildren().add(new Element("site-id").setText(SiteService.GetSiteIDBySerialNumber(dataSource.siteSerialNumber)));
	    	dsXML.getChildren().add(new Element("string-system-name").setText(dataSource.stringSystemName));
	    	dsXML.getChildren().add(new Element("mac-address").setText(dataSource.macAddress));
	    	dsXML.getChildren().add(new Element("ip-address").setText(dataSource.ipAddress));
	    	dsXML.getChildren().add(new Element("default-gateway").setText(dataSource.defaultGateway));
	    	dsXML.getChildren().add(new Element("subnet-mask").setText(dataSource.subnetMask));
	    	dsXML.getChildren().add(new Element("email-server").setText(dataSource.emailServer));
	    	dsXML.getChildren().add(new Element("port-number").setText(dataSource.portNumber));
	    	dsXML.getChildren().add(new Element("vtc-interval").setText(dataSource.vtcInterval));
	    	dsXML.getChildren().add(new Element("vt-interval").setText(dataSource.vtInterval));
	    	dsXML.getChildren().add(new Element("g-interval").setText(dataSource.gInterval));
	    	dsXML.getChildren().add(new Element("pan-id").setText(dataSource.panID));
	    	dsXML.getChildren().add(new Element("daylight-saving-time").setText(dataSource.dst));
	    	dsXML.getChildren().add(new Element("rf-channel").setText(dataSource.rfChannel));
	    	root.getChildren().add(dsXML);
	    }
	    catch (Exception ex) {
	    	root.getChildren().add(new Element("value").setText("ERROR"));
	    	root.getChildren().add(new Element("reason").setText(ex.getMessage()));
	    }
	    finally {
	    	try {
	    		//Always generate a credential
	    		root.getChildren().add(new Element("credential").setText(Utility.guid()));
	
		    	//Output the XML document
		    	XMLOutputter xmlOutput = new XMLOutputter();
		    	xmlOutput.output(xmldoc, sw);
		    	strXML = sw.toString() ;	
	        }
	    	catch (Exception ex) {
	    		ex.printStackTrace();
	    		strXML = "";
	        }
	    }
	    
	    return strXML;
	}
	

	public static String BuildBatterySpecResponse() {
		Document xmldoc = BuildResponse("get-battery-spec-response");
	    StringWriter sw = new StringWriter();
	    String strXML = "";
	    
	    Element root = xmldoc.getRootElement();
	    root.setText("");
	    
	    ArrayList<BatterySpecBean> specList;
        BatterySpecBean spec;
	    
	    try {
	    	specList = new ArrayList<BatterySpecBean>();
        	
        	BatterySpecService.BuildBatterySpecList(specList, new BatterySpecBean());
        	
	        //Write the battery specs
        	spec = null;
	    	root.getChildren().add(new Element("value").setText("OK"));
	    	root.getChildren().add(new Element("reason").setText(""));
	        
	    	Element list = new Element("spec-list").setText("");
	    	root.getChildren().add(list);
        	for (int i = 0; i < specList.size(); i++) {
        		spec = (BatterySpecBean)specList.get(i);
        		Element number = new Element("spec");
        		list.getChildren().add(number);
        		number.getChildren().add(new Element("id").setText(spec.getBatterySpecID()));
        		number.getChildren().add(new Element("model").setText(spec.getModelNumber()));
        		number.getChildren().add(new Element("manufacturer").setText(spec.getManufacturerName()));
        		number.getChildren().add(new Element("battery-type").setText(spec.getBatteryTypeName()));
        		if (spec.getRatedBatteryVoltage() != 0)
        			number.getChildren().add(new Element("rated-voltage").setText(Integer.toString(spec.getRatedBatteryVoltage())));
        		else
        			number.getChildren().add(new Element("rated-voltage").setText(Integer.toString(spec.getRatedCellVoltage())));
        		if (spec.getRatedBatteryConductance() != 0)
        			number.getChildren().add(new Element("rated-conductance").setText(Integer.toString(spec.getRatedBatteryConductance())));
        		else 
        			number.getChildren().add(new Element("rated-conductance").setText(Integer.toString(spec.getRatedCellConductance())));
        	}
	    }
	    catch (Exception ex) {
	    	root.getChildren().add(new Element("value").setText("ERROR"));
	    	root.getChildren().add(new Element("reason").setText(""));
	    }
	    finally {
	    	try {
	    		//Always generate a credential
	    		root.getChildren().add(new Element("credential").setText(Utility.guid()));
	
		    	//Output the XML document
		    	XMLOutputter xmlOutput = new XMLOutputter();
		    	xmlOutput.output(xmldoc, sw);
		    	strXML = sw.toString() ;	
	        }
	    	catch (Exception ex) {
	    		strXML = "";
	        }
	    }
	    
	    return strXML;
	}
	

	public static String BuildCheckAccessResponse(String userID, String objectID) {             
	    Document xmldoc = BuildResponse("check-access-response");
	    
	    StringWriter sw = new StringWriter();
	    String strXML = null;
	    
	    Element root = xmldoc.getRootElement();
	    root.setText("");
	    
	    try {
	       	//Execute the request
	    	String accessList = CheckAccess(userID, objectID);
	    	
			//Write the access check result
	    	root.getChildren().add(new Element("value").setText("OK"));
	    	root.getChildren().add(new Element("access-list").setText(accessList));
	    	root.getChildren().add(new Element("reason").setText(""));
	    }
	    catch (Exception ex) {
	    	root.getChildren().add(new Element("value").setText("ERROR"));
	    	root.getChildren().add(new Element("reason").setText(ex.getMessage()));
	    }
	    finally {
	    	try {
	    		//Always generate a credential
	    		root.getChildren().add(new Element("credential").setText(Utility.guid()));
	
		    	//Output the XML document
		    	XMLOutputter xmlOutput = new XMLOutputter();
		    	xmlOutput.output(xmldoc, sw);
		    	strXML = sw.toString() ;	
	        }
	    	catch (Exception ex) {
	    		strXML = "";
	        }
	    }
	    
	    return strXML;
	}
	
	
	public static String BuildReplaceBatteryResponse(String vtID, int portNumber, String newSerialNo, String oldBatteryAction, String userID) {             
	    Document xmldoc = BuildResponse("replace-battery-response");
	    
	    StringWriter sw = new StringWriter();
	    String strXML = null;
	    
	    Element root = xmldoc.getRootElement();
	    root.setText("");
	    
	    try {
	    	LocationBean location = new LocationBean();
	    	EventBean event;
	    	Date nowTime;
	        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	        String eventTime = "";
	        
	    	location.DetailLocationInfo(vtID, portNumber);
	    	location.ChangeBatteryByNewOne("","", "", "", 0, 
            		1, Integer.parseInt( oldBatteryAction), "", 0, newSerialNo,0,0);
	    	
            event = new EventBean();
            nowTime = new Date();
            eventTime = formatter.format(nowTime);	     	  
            event.setObjectID(location.getLocationID());
            event.setObjectLevel(6);
            if (Integer.parseInt( oldBatteryAction) == 2 )
            {
            	event.setEventTypeID(8);
            	event.setEventDescription("Location battery was moved to warehouse");
            }
            else
            {
            	event.setEventTypeID(10);
            	event.setEventDescription("Location battery Recycled");
            }
            event.setByUserID(userID);
            event.setToUserID("");
            event.setMeasurementID("");
            event.setEventTime(eventTime);
            event.Insert();
            
            
            event.setEventTypeID(6);
            event.setEventDescription("Location battery " + Integer.toString(location.getSequenceNumber()) + " was installed after removal of previous one");
            event.Insert();
            
            root.getChildren().add(new Element("value").setText("OK"));
            root.getChildren().add(new Element("reason").setText(""));
	    }
	    catch (Exception ex) {
	    	root.getChildren().add(new Element("value").setText("ERROR"));
	    	root.getChildren().add(new Element("reason").setText(ex.getMessage()));
	    }
	    finally {
	    	try {
	    		//Always generate a credential
	    		root.getChildren().add(new Element("credential").setText(Utility.guid()));
	
		    	//Output the XML document
		    	XMLOutputter xmlOutput = new XMLOutputter();
		    	xmlOutput.output(xmldoc, sw);
		    	strXML = sw.toString() ;	
	        }
	    	catch (Exception ex) {
	    		strXML = "";
	        }
	    }
	    
	    return strXML;
	}
}
