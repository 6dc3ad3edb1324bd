/*
 * Turns requests into XML reply strings. Each public method calls model services, beans or a DAO,
 * records the outcome as child elements of a fresh JDOM document, and writes that document out
 * with XMLOutputter. Every document starts from the one-argument BuildResponse, which parses a
 * one-element skeleton whose placeholder text each builder clears before adding children. Most
 * replies share one shape: a value element (OK or ERROR), a reason element holding an id, a number
 * or an exception message, any payload, and a credential element added last in a finally block.
 * Some builders only read and report; others write through services first, creating, updating or
 * deleting objects, inserting events, or raising and clearing alarms. No state is kept between
 * calls, since each method makes its own document and writer.
 */
package com.jalmera.esp.action.ti;
import com.jalmera.esp.action.jmail.MailBase;
import com.jalmera.esp.action.jmail.SendAlertClearedTrapThread;
import com.jalmera.esp.action.jmail.SendExternalAlarmMailThread;
import com.jalmera.esp.action.jmail.SendHardwareAlarmMailThread;
import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.accesscontrol.AccessControlBean;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.accesscontrol.LogonInformation;
import com.jalmera.esp.model.alarm.AlarmService;
import com.jalmera.esp.model.alarm.ExternalAlarmReturnValue;
import com.jalmera.esp.model.alarm.HardwareAlarmReturnValue;
import com.jalmera.esp.model.alarmlimit.AlarmLimitBean;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.batteryspec.BatteryThreshold;
import com.jalmera.esp.model.batteryspec.BatteryType;
import com.jalmera.esp.model.batteryspec.Manufacturer;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.DataSource;
import com.jalmera.esp.model.common.JarSummary;
import com.jalmera.esp.model.common.StringSearchResult;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.location.LocationService;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.measurement.MeasurementService;
import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.node.NodeService;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.site.SiteService;
import com.jalmera.esp.model.string.MaxParameterBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.string.StringService;
import com.jalmera.esp.model.stringsystem.StringSystemBean;
import com.jalmera.esp.model.stringsystem.StringSystemService;
import com.jalmera.esp.model.system.SystemBean;
import com.jalmera.esp.model.ti.SynchronizeSql;
import com.jalmera.esp.model.ti.TiBean;
import com.jalmera.esp.model.tree.ITreeDAO;
import com.jalmera.esp.model.tree.TreeNode;
import com.jalmera.esp.model.user.UserService;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import com.jalmera.esp.common.Constant;

/**
 * The builders here follow the same steps: get a skeleton document, clear the root's text, do the
 * work inside try, add value and reason in either the success branch or the catch branch, then in
 * finally add the credential and write the document into a StringWriter. If writing fails, the
 * method returns an empty string instead of the writer's contents. Elements come out in the order
 * they were added, so payload elements added before value in some builders appear ahead of it in
 * the reply.
 */
public class TiXmlBuilder
{  	     
	
	/**
	 * Creates the skeleton for every reply by parsing a literal XML string, so the result is a
	 * complete Document rather than a loose Element. responseTag is pasted into the markup
	 * unchanged, so it must be a legal XML element name. A name containing a space or an angle
	 * bracket makes the parse fail, the stack trace is printed and null is returned. The builders
	 * in this class call getRootElement on the result straight away, outside their try blocks, so
	 * they depend on a valid tag.
	 */
	public static Document BuildResponse(String responseTag) {
        
    	SAXBuilder builder = new SAXBuilder();
        Document doc=null;
        
        // The root starts with the placeholder text hello. Every builder calls setText("") on the
        // root before adding children; without that, the placeholder would be written next to the
        // child elements.
        String xmlString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                              + "<"+responseTag+">" +
                              "hello"+
                              "</"+responseTag+">";
        
        Reader reader = new StringReader(xmlString);
        try
        {
            // SAXBuilder reads the markup from the StringReader. Well-formed input gives a
            // document whose root element is named after responseTag.
            doc = builder.build(reader);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        
        return doc;
    }
    
	/**
	 * Reports the number of jars and measurements for a site, plus the first and last measurement
	 * dates, as computed by CommonService.GetJarSummary for the given time zone string. Counts are
	 * written with Integer.toString, and the dates are passed through as the strings the summary
	 * returns.
	 */
	public static String BuildGetJarSummaryResponse(String siteObjectID, String timeZone)
    {
        Document doc = BuildResponse("get-jar-summary-response");
        StringWriter sw = new StringWriter();
        String responseXML = null;
        Element root = doc.getRootElement();
        // Removes the placeholder text from the skeleton so that only child elements remain under
        // the root.
        root.setText("");
        
        try
        {
            // The service call comes before any element is added. If it throws, the root holds
            // only the ERROR value and its reason, with no partial counts.
            JarSummary summary = CommonService.GetJarSummary(siteObjectID, timeZone);
            root.getChildren().add(new Element("value").setText("OK"));            
            root.getChildren().add(new Element("number-of-jars").setText(Integer.toString(summary.getNumberOfJars())));
            root.getChildren().add(new Element("number-of-measurements").setText(Integer.toString(summary.getNumberOfMeasurements())));
            root.getChildren().add(new Element("measurement-start-date").setText(summary.getStartDate()));
            root.getChildren().add(new Element("measurement-end-date").setText(summary.getEndDate()));
            // An empty reason on success gives the reply the same element names as the ERROR
            // branch, so a reader can always look for both value and reason.
            root.getChildren().add(new Element("reason").setText(""));
        }
        catch (Exception e)
        {
            root.getChildren().add(new Element("value").setText("ERROR"));
            root.getChildren().add(new Element("reason").setText(e.getMessage()));
        }
        finally
        {            
            try
            {                
                // The credential is added in finally, so it is present on both branches and is
                // always the last child of the root. Its text is whatever Utility.guid() returns,
                // and a new value is requested on every call.
                root.getChildren().add(new Element("credential").setText(Utility.guid()));
                XMLOutputter xmlOut = new XMLOutputter();
                // XMLOutputter with its default format writes the whole document, including the
                // XML declaration, into the StringWriter. An exception here turns the reply into
                // an empty string.
                xmlOut.output(doc, sw);            
                responseXML = sw.toString();
            }
            catch(Exception ex){responseXML="";}
        }
         
        return responseXML;
    }   
    
    /**
     * Looks up a top object id for a string name through CommonService.CheckSiteWithStringName and
     * returns it in top-object-id. If the lookup throws, its message goes into reason instead.
     */
    public static String BuildCheckSiteResponse(String stringName)
    {
        Document doc = BuildResponse("check-site-response");
        StringWriter sw = new StringWriter();
        String responseXML = null;
        Element root = doc.getRootElement();
        root.setText("");
        
        try
        {
            // top-object-id is written only when the lookup returns without throwing. Whatever
            // string it returns, including an empty one, is reported with value OK.
            String object_id = CommonService.CheckSiteWithStringName(stringName);
            root.getChildren().add(new Element("value").setText("OK")); 
            root.getChildren().add(new Element("top-object-id").setText(object_id));
            root.getChildren().add(new Element("reason").setText(""));
        }
        catch (Exception e)
        {
            root.getChildren().add(new Element("value").setText("ERROR"));
            root.getChildren().add(new Element("reason").setText(e.getMessage()));
        }
        finally
        {            
            try
            {                
                root.getChildren().add(new Element("credential").setText(Utility.guid()));
                XMLOutputter xmlOut = new XMLOutputter();
                xmlOut.output(doc, sw);            
                responseXML = sw.toString();
            }
            catch(Exception ex){responseXML="";}
        }
         
        return responseXML;
    }
    
    /**
     * Lists every match that CommonService.SearchObjectByStringName puts into objectList. Each
     * match becomes a string element carrying its customer, region, site, string-system and string
     * ids and names, its battery count, and the site access letters that CheckAccess builds for
     * userID.
     */
    public static String BuildStringSearchResponse(String searchInput, int numberOfBatteries, String userID)
    {
        Document doc = BuildResponse("string-search-response");
        StringWriter sw = new StringWriter();
        String responseXML = "";
        Element root = doc.getRootElement();
        root.setText("");
        
        try
        {
            StringSearchResult result = null;
            Element search = null;
            Element obj = null;
            String access_list = "";
            
            ArrayList objectList = new ArrayList();
            CommonService.SearchObjectByStringName(objectList, searchInput, numberOfBatteries);
            root.getChildren().add(new Element("value").setText("OK"));
            root.getChildren().add(new Element("reason").setText(""));
            // The strings container is created through setText and then fetched back with
            // getChild. obj is therefore the element already attached to the root, and children
            // added to it appear in the reply.
            root.getChildren().add(new Element("strings").setText(""));
            obj = root.getChild("strings");
            
            Iterator i = objectList.iterator();
            while(i.hasNext())
            {
                result = (StringSearchResult)i.next();
                search = new Element("string");
                search.getChildren().add(new Element("customer-id").setText(result.getCustomerID()));
                search.getChildren().add(new Element("customer-name").setText(result.getCustomerName()));
                search.getChildren().add(new Element("region-id").setText(result.getRegionID()));
                search.getChildren().add(new Element("region-name").setText(result.getRegionName()));
                search.getChildren().add(new Element("site-id").setText(result.getSiteID()));
                search.getChildren().add(new Element("site-name").setText(result.getSiteName()));
                // CheckAccess runs once per result, so a search returning ten rows makes ten
                // access-control lookups. A throw from any of them ends the loop and sends control
                // to the catch block.
                access_list = CheckAccess(result.getSiteID(), userID);
                search.getChildren().add(new Element("site-access-list").setText(access_list));
                search.getChildren().add(new Element("string-system-id").setText(result.getStringSystemID()));
                search.getChildren().add(new Element("string-system-name").setText(result.getStringSystemName()));
                search.getChildren().add(new Element("string-id").setText(result.getStringID()));
                search.getChildren().add(new Element("string-name").setText(result.getStringName()));
                // The battery count is an int on the result and is written as its decimal text,
                // for example "24".
                search.getChildren().add(new Element("number-of-batteries").setText(Integer.toString(result.getNumberOfBatteries())));
                obj.getChildren().add(search);
            }            
        }
        catch (Exception e)
        {
            root.getChildren().add(new Element("value").setText("ERROR"));
            root.getChildren().add(new Element("reason").setText(e.getMessage()));
        }
        finally
        {            
            try
            {                
                root.getChildren().add(new Element("credential").setText(Utility.guid()));
                XMLOutputter xmlOut = new XMLOutputter();
                xmlOut.output(doc, sw);            
                responseXML = sw.toString();
            }
            catch(Exception ex){responseXML="";}
        }
         
        return responseXML;
    }   
    
    
    /**
     * Lists the sites that CommonService.GetAllSites puts into objectList for userID. Each site
     * gets its id, its name, the access letters from CheckAccess, and a parent-entity element
     * listing the ancestors returned by CommonService.GetParents.
     */
    public static String BuildGetSitesResponse(String userID)
    {
        Document doc = BuildResponse("get-sites-response");
        StringWriter sw = new StringWriter();
        String responseXML = "";
        Element root = doc.getRootElement();
        root.setText("");
        
        try
        {
            Element obj = null;
            Element parentObj = null;
            Element site = null;
            String access_list = "";
            
            ArrayList objectList = new ArrayList();
            CommonService.GetAllSites(objectList, userID);
            root.getChildren().add(new Element("value").setText("OK"));
            root.getChildren().add(new Element("reason").setText(""));
            // The sites container is attached before the loop, so it appears in the reply with
            // value OK even when the list is empty.
            obj = new Element("sites");            
            root.getChildren().add(obj);            
            Iterator i = objectList.iterator();
            
            while(i.hasNext())
            {
                SiteBean bean = (SiteBean)i.next();
                site = new Element("site");
                site.getChildren().add(new Element("id").setText(bean.getSiteID()));
                site.getChildren().add(new Element("name").setText(bean.getSiteName()));
                access_list = CheckAccess(bean.getSiteID(), userID);
                site.getChildren().add(new Element("access-list").setText(access_list));
                parentObj = new Element("parent-entity");
                // Parents are looked up by the bean's object id, while access is checked by its
                // site id; the two come from different getters on SiteBean.
                ArrayList parentList = CommonService.GetParents(bean.getObjectID());
                // The total attribute is the size of the parent list, so a reader can check it
                // against the number of entity children. A site with two ancestors gets total "2"
                // and two entity elements.
                Attribute attrTotal = new Attribute ("total", Integer.toString(parentList.size()));
                parentObj.getAttributes().add(attrTotal);
                Iterator j = parentList.iterator();  
                while(j.hasNext())
                {
                    SystemObject sysObj = (SystemObject)j.next();
                    Element parent_entity = new Element("entity");
                    // Each ancestor carries its object id as an attribute and its name as element
                    // text.
                    parent_entity.setAttribute("id", sysObj.getObjectID());
                    parent_entity.setText(sysObj.getObjectName());
                    parentObj.getChildren().add(parent_entity);
                }
                site.getChildren().add(parentObj);
                obj.getChildren().add(site);                
            }                                   
        }
        catch (Exception e)
        {   
        	// The stack trace is printed before the ERROR elements are built; the caller still
        	// receives a well-formed reply containing the message.
        	e.printStackTrace();
            root.getChildren().add(new Element("value").setText("ERROR"));
            root.getChildren().add(new Element("reason").setText(e.getMessage()));
        }
        finally
        {            
            try
            {                
                root.getChildren().add(new Element("credential").setText(Utility.guid()));
                XMLOutputter xmlOut = new XMLOutputter();
                xmlOut.output(doc, sw);            
                responseXML = sw.toString();
            }
            catch(Exception ex){responseXML="";}
        }
         
        return responseXML;    
    }
    
    
    /**
     * Lists the direct children of nodeID that the tree DAO returns for userID. Each child gets
     * its id, name and numeric type, the access letters from CheckAccess, and the count that
     * StringService.GetLocationCount reports for it.
     */
    public static String BuildChildObjectsResponse(String nodeID, String userID)
    {
        Document doc = BuildResponse("child-objects-response");
        StringWriter sw = new StringWriter();
        String responseXML = "";
        Element root = doc.getRootElement();
        root.setText("");
        
        try
        {
            TreeNode treeNode = null;
            Element obj = null;
            // A DAO is created through DAOFactory on every call; nothing is cached in this class.
            ITreeDAO treeDAO = DAOFactory.createTreeDAO();
            String access_list = "";
            int numberOfBatteries = 0;
            
            ArrayList treeNodeList = treeDAO.GetNodes(nodeID, userID);
            root.getChildren().add(new Element("value").setText("OK"));
            root.getChildren().add(new Element("reason").setText(""));
            root.getChildren().add(new Element("child-objects").setText(""));
            obj = root.getChild("child-objects");
            Iterator i = treeNodeList.iterator();
            
            while(i.hasNext())
            {
                treeNode = (TreeNode)i.next();
                Element child = new Element("child-object");
                child.getChildren().add(new Element("id").setText(treeNode.getID()));
                child.getChildren().add(new Element("name").setText(treeNode.getName()));
                // The type is written as its integer value. The same numbers drive the filter in
                // the entity-tree builders, which keep only types not above 1.
                child.getChildren().add(new Element("type").setText(Integer.toString(treeNode.getType())));
                access_list = CheckAccess(treeNode.getID(), userID);                
                child.getChildren().add(new Element("access-list").setText(access_list));
                // The count is fetched for every child whatever its type, so each child costs one
                // access lookup and one count lookup.
                numberOfBatteries = StringService.GetLocationCount(treeNode.getID());
                child.getChildren().add(new Element("number-of-batteries").setText(Integer.toString(numberOfBatteries)));
                obj.getChildren().add(child);                                
            }            
        }
        catch (Exception e)
        {
            root.getChildren().add(new Element("value").setText("ERROR"));
            root.getChildren().add(new Element("reason").setText(e.getMessage()));
        }
        finally
        {            
            try
            {                
                root.getChildren().add(new Element("credential").setText(Utility.guid()));
                XMLOutputter xmlOut = new XMLOutputter();
                xmlOut.output(doc, sw);            
                responseXML = sw.toString();
            }
            catch(Exception ex){responseXML="";}
        }
         
        return responseXML;
    }   
    
    /**
     * Returns the entity hierarchy below nodeID as nested entity elements with id and name
     * attributes. Any tree node whose type is above 1 is skipped, and the walk descends into each
     * kept node through BuildEntitiesTree.
     */
    public static String BuildEntitiesResponse(String nodeID, String userID)
    {
    	Document doc = BuildResponse("get-entities-response");
        StringWriter sw = new StringWriter();
        String responseXML = "";
        Element root = doc.getRootElement();
        root.setText("");
        
        try
        {
            TreeNode treeNode = null;
            Element obj = null;
            ITreeDAO treeDAO = DAOFactory.createTreeDAO();
            
            ArrayList treeNodeList = treeDAO.GetNodes(nodeID, userID);
            root.getChildren().add(new Element("value").setText("OK"));
            root.getChildren().add(new Element("reason").setText(""));
            root.getChildren().add(new Element("entities").setText(""));
            obj = root.getChild("entities");
            Iterator i = treeNodeList.iterator();
            
            while(i.hasNext())
            {
                treeNode = (TreeNode)i.next();
                // A node with type greater than 1 is dropped together with everything below it,
                // because recursion only starts from nodes that were kept.
                if(treeNode.getType() > 1) continue;
                Element child = new Element("entity");
                child.setAttribute("id", treeNode.getID());
                child.setAttribute("name", treeNode.getName());
                obj.getChildren().add(child);
                // The child is attached and its id attribute set before recursing, because
                // BuildEntitiesTree reads the id back from that attribute to find the next level.
                BuildEntitiesTree(child, userID);
            }            
        }
        catch (Exception e)
        {
            root.getChildren().add(new Element("value").setText("ERROR"));
            root.getChildren().add(new Element("reason").setText(e.getMessage()));
        }
        finally
        {            
            try
            {                
                root.getChildren().add(new Element("credential").setText(Utility.guid()));
                XMLOutputter xmlOut = new XMLOutputter();
                xmlOut.output(doc, sw);            
                responseXML = sw.toString();
            }
            catch(Exception ex){responseXML="";}
        }
         
        return responseXML;
    }
	   
    /**
     * Depth-first walk that hangs kept entities under node. It asks the tree DAO for the children
     * of node's id attribute, keeps those whose type is not above 1, attaches them, and recurses
     * into each one. Any exception in a branch is swallowed, so that branch simply ends with the
     * entities added so far and the outer reply still reports OK. There is no depth limit;
     * recursion stops when GetNodes yields no kept children.
     */
    private static	void BuildEntitiesTree(Element node, String userID)
    {
    	try
        {
            TreeNode treeNode = null;            
            ITreeDAO treeDAO = DAOFactory.createTreeDAO();
            
            // A new DAO is created at every level of the recursion.
            ArrayList treeNodeList = treeDAO.GetNodes(node.getAttributeValue("id"), userID);
            Iterator i = treeNodeList.iterator();
            
            while(i.hasNext())
            {
                treeNode = (TreeNode)i.next();
                if(treeNode.getType() > 1) continue;
                Element child = new Element("entity");
                child.setAttribute("id", treeNode.getID());
                child.setAttribute("name", treeNode.getName());
                node.getChildren().add(child);                                
                BuildEntitiesTree(child, userID);
            }            
        }
        catch (Exception e)
        {
        	
        }        
    }
    
    /**
     * Maps a site serial number to a site id through SiteService.GetSiteIDBySerialNumber. The id
     * is returned in the reason element; there is no dedicated element for it.
     */
    public static String BuildGetSiteIdBySerialNumber(String serialNumber)
    {
        Document doc = BuildResponse("get-site-id-by-serial-number-response");
        StringWriter sw = new StringWriter();
        String responseXML = "";
        Element root = doc.getRootElement();
        root.setText("");
        
        try
        {
            String siteID = SiteService.GetSiteIDBySerialNumber(serialNumber);
            // An empty id is turned into an exception so that an unknown serial number takes the
            // ERROR path. The catch ignores every message and sends an empty reason, so the reply
            // looks the same for an unknown serial number and for a lookup failure.
            if(siteID.equals("")) throw new Exception("error-serial-number");
            root.getChildren().add(new Element("value").setText("OK"));
            root.getChildren().add(new Element("reason").setText(siteID));
        }
        catch (Exception e)
        {
            root.getChildren().add(new Element("value").setText("ERROR"));
            root.getChildren().add(new Element("reason").setText(""));
        }
        finally
        {            
            try
            {                
                root.getChildren().add(new Element("credential").setText(Utility.guid()));
                XMLOutputter xmlOut = new XMLOutputter();
                xmlOut.output(doc, sw);            
                responseXML = sw.toString();
            }
            catch(Exception ex){responseXML="";}
        }
         
        return responseXML;

    }

	
	/**
	 * Checks a user name and password through AccessControlService.Logon, which fills a
	 * LogonInformation in place. On success it replies with the user's id and name; in either case
	 * it records a logon or logon-failure event.
	 */
	public static String BuildUserLoginResponse(String userName, String password) {
        
        Document xmldoc = BuildResponse("user-login-response");
        	
	    StringWriter sw = new StringWriter();
	    String strXML = "";
	    
	    Element root = xmldoc.getRootElement();
	    root.setText("");
	    
	    boolean logonStatus = true;   
	    
        try {
        	// logon is filled by Logon itself. Its user id and name are read only after Logon
        	// returns without throwing.
        	LogonInformation logon = new LogonInformation();
        	AccessControlService.Logon(logon, userName, password);
                 
    		//Write the logon result
        	root.getChildren().add(new Element("value").setText("OK"));
        	root.getChildren().add(new Element("reason").setText(""));
        	root.getChildren().add(new Element("user-id").setText(logon.getUserID()));
        	// The success event is recorded after the reply elements are added. Its message
        	// combines the submitted user name with a fixed suffix.
        	root.getChildren().add(new Element("user-name").setText(logon.getUserName()));
        	//Record the successful logon
        	EventBean.InsertEvent(Constant.EVENT_TYPE_USER_LOGON,"",0,logon.getUserID(),userName + " Logon OK from Tester Interface");
        }
        catch (EspException ex) {
        	root.getChildren().add(new Element("value").setText("ERROR"));
        	root.getChildren().add(new Element("reason").setText(ex.getMessage()));
        	// logonStatus is the only record of failure that the finally block reads. Both catch
        	// branches set it, and an EspException is answered the same way as any other
        	// exception.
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
	            // Failure events are written after the reply has been serialised into strXML, so
	            // an error while logging cannot change the reply; such errors are only printed.
	            if (! logonStatus)
	            {
	            	try
	            	{
	            		String userID = "";
	            		userID = UserService.GetUserIdByName(userName);
	            		// An empty id from UserService.GetUserIdByName is taken to mean the name
	            		// is unknown. The event then has no user id and a message about an invalid
	            		// user name; otherwise the event is tied to the id that was found.
	            		if (userID.equals(""))
	            			EventBean.InsertEvent(Constant.EVENT_TYPE_USER_LOGON_FAILURE,"",0,"",userName + " Failed to Logon from Tester Interface because of invalid user name");
	            		else
	            			EventBean.InsertEvent(Constant.EVENT_TYPE_USER_LOGON_FAILURE,"",0,userID,userName + " Failed to Logon from Tester Interface");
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
	
	
	/**
	 * Turns the flags that AccessControlService.BuildAccessControlByUserAndObject sets on an
	 * AccessControlBean into a string with one letter per granted right, always in the order M, A,
	 * S, R, C. For example, a bean with measure, read and configure set gives "MRC", and a bean
	 * with no flags set gives the empty string. A failure of the lookup is rethrown unchanged to
	 * the caller.
	 */
	private static String CheckAccess(String userID, String objectID) throws Exception {
		AccessControlBean AC = new AccessControlBean();
		String returnStr = "";
		
		try {
			AccessControlService.BuildAccessControlByUserAndObject(AC, userID, objectID);
		}
		catch (Exception ex) {
			// The catch only rethrows, which behaves the same as letting the exception propagate.
			// Letters are never built when the lookup throws.
			throw ex;
		}
		
		// Each check appends independently, so the result has between zero and five letters and
		// never repeats one.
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
	
	
	/**
	 * Describes the data-source settings for a site serial number and a string-system name.
	 * CommonService.GetDataSource is handed a DataSource carrying those two values, and its fields
	 * are then copied into a data-source element as text.
	 */
	public static String BuildGetDataSourceResponse(String serialNumber, String vtID) {            
	    Document xmldoc = BuildResponse("get-data-source-response");
	    
	    StringWriter sw = new StringWriter();
	    String strXML = null;
	    
	    Element root = xmldoc.getRootElement();
	    root.setText("");
	    
	    try {
	       	//Create the request object
	        DataSource dataSource = new DataSource();
	        
	        // Only these two fields are set before the call. All the other fields written below
	        // are read after GetDataSource returns.
	        dataSource.siteSerialNumber = serialNumber;
	        dataSource.stringSystemName = vtID;
	        
	        //Execute the request
	        CommonService.GetDataSource(dataSource);
	    	
			//Write the result status
	    	root.getChildren().add(new Element("value").setText("OK"));
	    	root.getChildren().add(new Element("reason").setText(""));
	    	
	    	//Write data source information to XML
	    	Element dsXML = new Element("data-source").setText("");
	    	// The site id comes from a second lookup by serial number, separate from
	    	// GetDataSource. If that lookup throws, control goes to the catch and dsXML is never
	    	// attached to the root.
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
	    	// The container is attached only after all its children are filled, so a failure part
	    	// way through leaves no partial data-source element in the reply.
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
	    		// An output failure is printed before the empty string is returned.
	    		ex.printStackTrace();
	    		strXML = "";
	        }
	    }
	    
	    return strXML;
	}
	

	/**
	 * Lists the battery specifications that BatterySpecService.BuildBatterySpecList puts into
	 * specList, given a new, empty BatterySpecBean as its second argument. Each spec gets its id,
	 * model, manufacturer, type name, a rated voltage and a rated conductance.
	 */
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
        	
        	// specList is filled in place by the service, and the loop below reads it by index.
        	BatterySpecService.BuildBatterySpecList(specList, new BatterySpecBean());
        	
	        //Write the battery specs
        	spec = null;
	    	root.getChildren().add(new Element("value").setText("OK"));
	    	root.getChildren().add(new Element("reason").setText(""));
	        
	    	Element list = new Element("spec-list").setText("");
	    	root.getChildren().add(list);
        	for (int i = 0; i < specList.size(); i++) {
        		spec = specList.get(i);
        		Element number = new Element("spec");
        		list.getChildren().add(number);
        		number.getChildren().add(new Element("id").setText(spec.getBatterySpecID()));
        		number.getChildren().add(new Element("model").setText(spec.getModelNumber()));
        		number.getChildren().add(new Element("manufacturer").setText(spec.getManufacturerName()));
        		number.getChildren().add(new Element("battery-type").setText(spec.getBatteryTypeName()));
        		// When the whole-battery voltage is 0, the cell voltage is reported instead, in
        		// the same rated-voltage element. A spec with battery voltage 0 and cell voltage 2
        		// gives "2"; a spec with battery voltage 12 gives "12", and its cell value is
        		// ignored.
        		if (spec.getRatedBatteryVoltage() != 0)
        			number.getChildren().add(new Element("rated-voltage").setText(Integer.toString(spec.getRatedBatteryVoltage())));
        		else
        			number.getChildren().add(new Element("rated-voltage").setText(Integer.toString(spec.getRatedCellVoltage())));
        		// Conductance uses the same fallback: the cell value is used only when the battery
        		// value is exactly 0.
        		if (spec.getRatedBatteryConductance() != 0)
        			number.getChildren().add(new Element("rated-conductance").setText(Integer.toString(spec.getRatedBatteryConductance())));
        		else 
        			number.getChildren().add(new Element("rated-conductance").setText(Integer.toString(spec.getRatedCellConductance())));
        	}
	    }
	    catch (Exception ex) {
	    	root.getChildren().add(new Element("value").setText("ERROR"));
	    	// This ERROR branch sends an empty reason and ignores the exception message.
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
	

	/**
	 * Reports the access letters that CheckAccess builds for userID and objectID in an access-list
	 * element, for example "R" for read only. An empty access-list with value OK means the lookup
	 * succeeded but granted no rights.
	 */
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
	
	
	/**
	 * Replaces the battery at the location found from vtID and portNumber with one whose serial
	 * number is newSerialNo. It then records two events: one for what happened to the old battery,
	 * and one for installing the new one.
	 */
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
	        // The event time is the server's local clock, written as two-digit month and day,
	        // four-digit year, then 24-hour hours, minutes and seconds.
	        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	        String eventTime = "";
	        
	    	// The bean is filled from vtID and portNumber before the change call, and its location
	    	// id and sequence number are read afterwards for both events, so this call must come
	    	// first.
	    	location.DetailLocationInfo(vtID, portNumber);
	    	// oldBatteryAction is parsed as an int here and again below. A non-numeric value
	    	// throws NumberFormatException into the catch, which gives an ERROR reply before any
	    	// event is written.
	    	location.ChangeBatteryByNewOne("","", "", "", 0, 
            		1, Integer.parseInt( oldBatteryAction), "", 0, newSerialNo,0,0);
	    	
            event = new EventBean();
            nowTime = new Date();
            eventTime = formatter.format(nowTime);	     	  
            event.setObjectID(location.getLocationID());
            event.setObjectLevel(Constant.LOCATION_LEVEL);
            // Action 2 records the old battery as moved to the warehouse; any other number, such
            // as 1 or 3, records it as recycled.
            if (Integer.parseInt( oldBatteryAction) == 2 )
            {
            	event.setEventTypeID(Constant.EVENT_TYPE_BATTERY_MOVED_TO_WAREHOUSE);
            	event.setEventDescription("Location battery was moved to warehouse");
            }
            else
            {
            	event.setEventTypeID(Constant.EVENT_TYPE_BATTERY_RECYCLED);
            	event.setEventDescription("Location battery Recycled");
            }
            event.setByUserID(userID);
            event.setToUserID("");
            event.setMeasurementID("");
            event.setEventTime(eventTime);
            event.Insert();
            
            
            // The same EventBean is reused for the second insert, so its object id, level, user,
            // empty to-user and measurement ids, and event time all carry over; only the type and
            // description change.
            event.setEventTypeID(Constant.EVENT_TYPE_BATTERY_INSTALLED);
            // The description includes the location's sequence number. Sequence 4, for example,
            // gives "Location battery 4 was installed after removal of previous one".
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

	/**
	 * Builds XML response documents from service results, each with its own root element name.
	 */
	
	public static String BuildStringSystemResponse ( String siteID, String userId ) {
		// Lists the string systems that StringSystemService.GetStringSystemList puts into
		// stringSystemArray for siteID, each as an element with id and name children.
		String result = null;
		Document doc = BuildResponse("string-system-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		XMLOutputter out;
		
		root.setText("");
		
		ArrayList stringSystemArray = new ArrayList();
		StringSystemBean stringSystemLine = new StringSystemBean();
		try {
			StringSystemService.GetStringSystemList(stringSystemArray, siteID);
			root.getChildren().add(new Element("value").setText("OK"));
			root.getChildren().add(new Element("reason").setText(""));
			root.getChildren().add(new Element("string-systems").setText(""));
			Element obj = root.getChild("string-systems");
			for (Iterator i = stringSystemArray.iterator();i.hasNext();) {
				stringSystemLine = (StringSystemBean) i.next();
				// The element name is spelled string-System. XML names are case-sensitive, so a
				// reader must match this exact spelling.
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
	 * Lists the strings that StringService.GetStringList puts into stringArray for a string
	 * system, each as a string element with id and name children.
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
			// The service fills stringArray in place. The strings container is attached before the
			// loop, so an empty list still yields an empty strings element with value OK.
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
	 * Lists the locations of a string, as LocationService.GetLocationList returns them for the
	 * given language. Each one becomes a location element with only an id child.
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
			// language is passed only to the list call; nothing else in this method uses it.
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
		// Value, reason and credential are added outside any try, so the credential is last as in
		// the other replies; only the serialisation is guarded. The root is named
		// add-discharge-event, without the -response suffix most other roots have.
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
		// The returned string is read from the writer after the catch, so on success it is the
		// whole serialised document.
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
		// Follows the same pattern as the discharge-event reply, with upload-data-response as the
		// root.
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
		// The reply is built from CommonService.GetObjectSerialNumbers.
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		
		String value = new String();
		try {
			// The result is used by position: index 0 is written as the site serial number and
			// index 1 as the parent serial number, each through toString. A list with fewer than
			// two items throws IndexOutOfBoundsException into the catch block.
			ArrayList a = CommonService.GetObjectSerialNumbers(objectId);
			root.getChildren().add(new Element("value").setText("OK"));
			root.getChildren().add(new Element("reason").setText(""));
			root.getChildren().add(new Element("site-serial-number").setText(a.get(0).toString()));
			root.getChildren().add(new Element("parent-serial-number").setText(a.get(1).toString()));
		}
		catch ( Exception e ) {
			root.getChildren().add(new Element("value").setText("ERROR"));
			root.getChildren().add(new Element("reason").setText(e.getMessage()));
		}
		finally {
			try {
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
		// Follows the same pattern as the two upload replies above, with
		// upload-battery-data-response as the root.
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
		value = writer.toString();
		
		return value;
	}
	/**
	 * Reports the server's current offset from UTC in whole hours. The daylight-saving amount is
	 * added only when the default zone is in daylight time at this moment.
	 */
	public static String BuildGetTimeZoneResponse() {
		String result="";
		//create the document
		Document doc = BuildResponse("get-time-zone-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		
		try {
			// value and reason are added before the offset is worked out, so time-zone comes after
			// them in the reply.
			root.getChildren().add(new Element("value").setText("OK"));
			root.getChildren().add(new Element("reason").setText(""));
			String timezone="";
			// For example, a zone with raw offset -5 hours (-18,000,000 ms) and 3,600,000 ms of
			// savings gives (-18,000,000 + 3,600,000) / 3600 / 1000 = -4 in summer and -5
			// otherwise. Integer division drops fractions toward zero, so a +5:30 zone (19,800,000
			// ms) reports 5.
			if (TimeZone.getDefault().inDaylightTime(new Date())) {  
			    // Daylight Saving Time is in effect.  
				timezone = Integer.toString((TimeZone.getTimeZone(TimeZone.getDefault().getID()).getRawOffset()+TimeZone.getDefault().getDSTSavings())/3600/1000);
			   } 
			else {  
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
		// Walks four fixed levels from CommonService and bean calls: sites, their string systems,
		// their strings, and each string's locations. Ids and names are written as attributes, and
		// each string's battery specification is written as child elements.
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		
		StringSystemBean ssb = new StringSystemBean();
		Element configNode = new Element("configuration");
		// The configuration element carries a fixed id and is attached before the try. An ERROR
		// reply therefore still contains it, holding whatever sites were built before the failure.
		configNode.setAttribute("id","00000000-0000-0000-0000-000000000000");
		Element siteNode = null;
		Element stringSystemNode = null;
		Element stringNode = null;
		Element batteryNode = null;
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
				// The children of a site are treated as string systems without checking their
				// type. A null list skips that site's inner levels.
				ArrayList stringSystemList = com.jalmera.esp.model.common.CommonService.GetChildren(site.getObjectID());
				if (stringSystemList != null) {
					for (Iterator ii = stringSystemList.iterator();ii.hasNext();) { 
						stringSystemNode = new Element("string-system");
						siteNode.getChildren().add(stringSystemNode);
						SystemObject stringSystem = (SystemObject) ii.next();
						stringSystemNode.setAttribute("id", stringSystem.getObjectID());
						stringSystemNode.setAttribute("name", stringSystem.getObjectName());
						// One StringSystemBean is reused for every string system: its id is reset
						// and BuildStringList is called again each time. getStringList is read
						// right after that call, before the next iteration changes the id.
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
								// The spec is looked up by the string's object id. Any failure
								// here, including a null spec, ends the whole walk in the catch.
								BatterySpecBean spec = CommonService.GetSpecByStringId(string.getObjectID());
								specNode.getChildren().add(new Element("battery-spec-id").setText(spec.getBatterySpecID()));
								specNode.getChildren().add(new Element("manufacturer").setText(spec.getManufacturerName()));
								specNode.getChildren().add(new Element("model").setText(spec.getModelNumber()));
								specNode.getChildren().add(new Element("battery-type").setText(Integer.toString(spec.getBatteryTypeID())));
								specNode.getChildren().add(new Element("voltage").setText(Integer.toString(spec.getRatedBatteryVoltage())));
								specNode.getChildren().add(new Element("reference").setText(Integer.toString(spec.getRatedBatteryConductance())));
								stringNode.getChildren().add(specNode);
								// BuildLocationList is called with an empty string, and the
								// location list is read only after it has run.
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
										// battery-index is the location's sequence number, written
										// as decimal text.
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
			// value and reason come after the configuration element here, because the tree was
			// attached first.
			root.getChildren().add(new Element("reason").setText(""));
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
     * Looks for sites matching _siteName for _userID. Inside each site it looks for a child named
     * _plantName, and inside that plant for a child named _stringName, then returns the ids it
     * found.
     */
    public static String BuildFindStringResponse(String _userID, String _siteName, String _plantName, String _stringName) {
        String retStr = "";
        String parentEntityID = "";
        String siteID = "";
        String plantID = "";
        String stringID = "";
        Document document = BuildResponse("find-string-response");
        StringWriter writer = new StringWriter();
        Element rootNode = document.getRootElement();

        rootNode.setText("");

        try {
            Map loctionSet = new HashMap();
            ArrayList dsList = new ArrayList();
            ArrayList siteList = new ArrayList();

            CommonService.FindSiteListByName(dsList, _userID, _siteName);
            Iterator dsIter = dsList.iterator();

            // The loop overwrites siteID, parentEntityID, plantID and stringID on every pass, so
            // the reply reports the values from the last site in the list. With no matching site,
            // all four stay empty and the reply is still OK.
            while (dsIter.hasNext()) {
                SystemObject site = (SystemObject) dsIter.next();
                siteID = site.getObjectID();
                // parent-id is taken unchanged from getParentList on the site object.
                parentEntityID = site.getParentList();
                // plantID and stringID are reset for each site, so a site without a matching plant
                // does not carry over ids found for an earlier site.
                plantID = "";
                stringID = "";
                plantID = CommonService.GetObjectIdByParentIDAndName(siteID, _plantName);
                // The string is searched for only when a plant was found; an empty plantID leaves
                // stringID empty.
                if (!plantID.equals("")) {
                    stringID = CommonService.GetObjectIdByParentIDAndName(plantID, _stringName);
                    if (stringID.equals("")) {
                    }
                }
            }

            rootNode.getChildren().add(new Element("value").setText("OK"));
            rootNode.getChildren().add(new Element("reason").setText(""));
            rootNode.getChildren().add(new Element("parent-id").setText(parentEntityID));
            rootNode.getChildren().add(new Element("site-id").setText(siteID));
            rootNode.getChildren().add(new Element("plant-id").setText(plantID));
            rootNode.getChildren().add(new Element("string-id").setText(stringID));
        } catch (Exception e) {
            e.printStackTrace();
            rootNode.getChildren().add(new Element("value").setText("ERROR"));
            rootNode.getChildren().add(new Element("reason").setText(e.getMessage()));
        } finally {
            try {
                rootNode.getChildren().add(new Element("credential").setText(Utility.guid()));
                XMLOutputter outputter = new XMLOutputter();
                outputter.output(document, writer);
                retStr = writer.toString();
            } catch (Exception e) {
                retStr = "";
            }
        }
        return retStr;
    }

    /**
     * Describes one string: its id, name and battery count as attributes, its battery
     * specification, and a batteries element listing each location with its id, name, battery id
     * and index.
     */
    public static String BuildGetStringResponse(String _stringID, String _operatorID) {
        String retStr = "";
        Document document = BuildResponse("get-string-response");
        StringWriter writer = new StringWriter();
        Element rootNode = document.getRootElement();

        rootNode.setText("");

        Element stringNode = new Element("string");
        Element batteryNode = null;

        try {
            StringBean stringInfo = new StringBean();
            // DetailStringInfo fills the bean from _stringID, and its getters are read only after
            // it returns.
            stringInfo.DetailStringInfo(_stringID);
            stringNode.setAttribute("id", stringInfo.getStringID());
            stringNode.setAttribute("name", stringInfo.getStringName());
            stringNode.setAttribute("number-of-batteries", Integer.toString(stringInfo.getBatteryPerString()));

            Element specNode = new Element("battery-specification");
            // The spec is looked up by the id the bean reports, not by the request's _stringID.
            BatterySpecBean batterySpec = CommonService.GetSpecByStringId(stringInfo.getStringID());
            specNode.getChildren().add(new Element("battery-spec-id").setText(batterySpec.getBatterySpecID()));
            specNode.getChildren().add(new Element("manufacturer").setText(batterySpec.getManufacturerName()));
            specNode.getChildren().add(new Element("model").setText(batterySpec.getModelNumber()));
            specNode.getChildren().add(new Element("battery-type").setText(Integer.toString(batterySpec.getBatteryTypeID())));
            specNode.getChildren().add(new Element("voltage").setText(Integer.toString(batterySpec.getRatedBatteryVoltage())));
            specNode.getChildren().add(new Element("reference").setText(Integer.toString(batterySpec.getRatedBatteryConductance())));
            stringNode.getChildren().add(specNode);

            Element batteryListNode = new Element("batteries");
            stringNode.getChildren().add(batteryListNode);

            stringInfo.BuildLocationList("");
            ArrayList batteryList = stringInfo.getLocationList();
            if (batteryList != null) {
                Iterator batteryIter = batteryList.iterator();
                while (batteryIter.hasNext()) {
                    batteryNode = new Element("battery");
                    batteryListNode.getChildren().add(batteryNode);

                    LocationBean battery = (LocationBean) batteryIter.next();
                    batteryNode.setAttribute("id", battery.getLocationID());
                    batteryNode.setAttribute("name", battery.getLocationName());
                    batteryNode.setAttribute("battery-id", battery.getBatteryID());
                    batteryNode.setAttribute("battery-index", Integer.toString(battery.getSequenceNumber()));
                }
            }

            rootNode.getChildren().add(new Element("value").setText("OK"));
            rootNode.getChildren().add(new Element("reason").setText(""));
            // The string element is attached only on success, after value and reason. On failure
            // the reply has no string element, even if parts of it were built.
            rootNode.getChildren().add(stringNode);
        } catch (Exception e) {
            e.printStackTrace();
            rootNode.getChildren().add(new Element("value").setText("ERROR"));
            rootNode.getChildren().add(new Element("reason").setText(e.getMessage()));
        } finally {
            try {
                rootNode.getChildren().add(new Element("credential").setText(Utility.guid()));
                XMLOutputter outputter = new XMLOutputter();
                outputter.output(document, writer);
                retStr = writer.toString();
            } catch (Exception e) {
                retStr = "";
            }
        }
        return retStr;
    }

    /**
     * Builds the same site, string-system, string and location tree as
     * BuildGetConfigurationResponse. Each site also gets a parent-entity element listing its
     * ancestors' names with a total count, and continue skips any level whose list is null.
     */
    public static String BuildGetConfigurationResponseNew() {

        String retStr = null;

        Document document = BuildResponse("get-configuration-response-new");
        StringWriter writer = new StringWriter();
        Element rootNode = document.getRootElement();
        rootNode.setText("");

        StringSystemBean tmpStringSystem = new StringSystemBean();

        Element configurationNode = new Element("configuration");
        configurationNode.setAttribute("id", "00000000-0000-0000-0000-000000000000");

        Element siteNode = null;
        Element stringSystemNode = null;
        Element stringNode = null;
        Element batteryNode = null;

        rootNode.getChildren().add(configurationNode);

        ArrayList siteList = new ArrayList();

        try {
            CommonService.GetAllSiteList(siteList);

            Iterator siteIter = siteList.iterator();

            while (siteIter.hasNext()) {
                SystemObject site = (SystemObject) siteIter.next();
                siteNode = new Element("site");
                configurationNode.getChildren().add(siteNode);

                Element parentEntityNode = new Element("parent-entity");
                siteNode.getChildren().add(parentEntityNode);

                ArrayList parentList = CommonService.GetParents(site.getObjectID());
                // total is the size of the parent list, for example "3" for three ancestors. Here
                // the entity elements hold only names, without the id attribute that
                // BuildGetSitesResponse writes.
                parentEntityNode.setAttribute("total", Integer.toString(parentList.size()));
                Iterator parentIter = parentList.iterator();
                while (parentIter.hasNext()) {
                    SystemObject parentEntity = (SystemObject) parentIter.next();
                    Element parentNode = new Element("entity");
                    parentNode.setText(parentEntity.getObjectName());
                    parentEntityNode.getChildren().add(parentNode);
                }

                // id and name are set after the parent-entity child is added. Attributes and
                // children are kept separately, so this order does not change the output.
                siteNode.setAttribute("id", site.getObjectID());
                siteNode.setAttribute("name", site.getObjectName());

                ArrayList stringSystemList = CommonService.GetChildren(site.getObjectID());

                // A null child list skips only the rest of this site; the site element and its
                // parents are already in the tree.
                if (stringSystemList == null) {
                    continue;
                }

                Iterator stringSystemIter = stringSystemList.iterator();

                while (stringSystemIter.hasNext()) {
                    stringSystemNode = new Element("string-system");
                    siteNode.getChildren().add(stringSystemNode);
                    SystemObject stringSystem = (SystemObject) stringSystemIter.next();
                    stringSystemNode.setAttribute("id", stringSystem.getObjectID());
                    stringSystemNode.setAttribute("name", stringSystem.getObjectName());

                    // As in the older walk, one bean is reused, and BuildStringList is called
                    // again for every string system.
                    tmpStringSystem.setStringSystemID(stringSystem.getObjectID());
                    tmpStringSystem.BuildStringList();
                    ArrayList stringList = tmpStringSystem.getStringList();

                    if (stringList == null) {
                        continue;
                    }

                    Iterator stringIter = stringList.iterator();
                    while (stringIter.hasNext()) {
                        stringNode = new Element("string");
                        stringSystemNode.getChildren().add(stringNode);
                        StringBean thisString = (StringBean) stringIter.next();
                        stringNode.setAttribute("id", thisString.getStringID());
                        stringNode.setAttribute("name", thisString.getStringName());
                        stringNode.setAttribute("number-of-batteries", Integer.toString(thisString.getBatteryPerString()));

                        Element specNode = new Element("battery-specification");
                        BatterySpecBean batterySpec = CommonService.GetSpecByStringId(thisString.getObjectID());

                        specNode.getChildren().add(new Element("battery-spec-id").setText(batterySpec.getBatterySpecID()));
                        specNode.getChildren().add(new Element("manufacturer").setText(batterySpec.getManufacturerName()));
                        specNode.getChildren().add(new Element("model").setText(batterySpec.getModelNumber()));
                        specNode.getChildren().add(new Element("battery-type").setText(Integer.toString(batterySpec.getBatteryTypeID())));
                        specNode.getChildren().add(new Element("voltage").setText(Integer.toString(batterySpec.getRatedBatteryVoltage())));
                        specNode.getChildren().add(new Element("reference").setText(Integer.toString(batterySpec.getRatedBatteryConductance())));
                        stringNode.getChildren().add(specNode);

                        // A null location list skips the batteries of this string but keeps its
                        // spec element.
                        thisString.BuildLocationList("");
                        ArrayList locationList = thisString.getLocationList();
                        if (locationList == null) {
                            continue;
                        }

                        Iterator locationIter = locationList.iterator();
                        while (locationIter.hasNext()) {
                            batteryNode = new Element("battery");
                            stringNode.getChildren().add(batteryNode);
                            LocationBean thisLocation = (LocationBean) locationIter.next();
                            batteryNode.setAttribute("id", thisLocation.getLocationID());
                            batteryNode.setAttribute("name", thisLocation.getLocationName());
                            batteryNode.setAttribute("battery-id", thisLocation.getBatteryID());
                            batteryNode.setAttribute("battery-index", Integer.toString(thisLocation.getSequenceNumber()));
                        }
                    }
                }
            }

            rootNode.getChildren().add(new Element("value").setText("OK"));
            rootNode.getChildren().add(new Element("reason").setText(""));
        } catch (Exception e) {
            e.printStackTrace();
            rootNode.getChildren().add(new Element("value").setText("ERROR"));
            rootNode.getChildren().add(new Element("reason").setText(e.getMessage()));
        } finally {
            try {
                rootNode.getChildren().add(new Element("credential").setText(Utility.guid()));
                XMLOutputter outputter = new XMLOutputter();
                outputter.output(document, writer);
                retStr = writer.toString();
            } catch (Exception e) {
                retStr = "";
            }
        }
        return retStr;
    }

    /**
     * Depth-first walk of the object hierarchy starting at _parentEntityID. Each child from
     * CommonService.GetChildren becomes an element chosen by its object type and is appended to
     * _parentNode. For the entity, site, string-system and string types, the walk recurses into
     * that child. Battery objects are leaves, and objects of any other type are skipped together
     * with their descendants. Any exception is rethrown so that the caller reports ERROR.
     */
    private static void BuildNodeListInXml(String _parentEntityID, Element _parentNode) 
            throws Exception {
        
        try {
            // A null child list throws on iterator(), and that exception propagates like any
            // other.
            ArrayList childList = CommonService.GetChildren(_parentEntityID);
            
            Iterator childIter = childList.iterator();
            while (childIter.hasNext()) {
                SystemObject systemObject = (SystemObject) childIter.next();
                Element childNode;
                
                // object types: 1 entity, 2 site, 3 string system, 4 string, 5 battery
                switch (systemObject.getObjectType()) {
                    case Constant.NODE_TYPE:
                        childNode = new Element("entity");
                        childNode.setAttribute("id", systemObject.getObjectID());
                        childNode.setAttribute("name", systemObject.getObjectName());
                        _parentNode.getChildren().add(childNode);
                        BuildNodeListInXml(systemObject.getObjectID(), childNode);
                        break;
                    case Constant.SITE_TYPE:
                        childNode = new Element("site");
                        childNode.setAttribute("id", systemObject.getObjectID());
                        childNode.setAttribute("name", systemObject.getObjectName());
                        _parentNode.getChildren().add(childNode);
                        BuildNodeListInXml(systemObject.getObjectID(), childNode);
                        break;
                    case Constant.STRING_SYSTEM_TYPE:
                        childNode = new Element("string-system");
                        childNode.setAttribute("id", systemObject.getObjectID());
                        childNode.setAttribute("name", systemObject.getObjectName());
                        _parentNode.getChildren().add(childNode);
                        BuildNodeListInXml(systemObject.getObjectID(), childNode);
                        break;                    
                    case Constant.STRING_TYPE:
                        Element stringNode = new Element("string");
                        stringNode.setAttribute("id", systemObject.getObjectID());
                        stringNode.setAttribute("name", systemObject.getObjectName());
                        // The battery count comes from StringService.GetNumberOfBatteries, not
                        // from a string bean as in the other configuration walks.
                        stringNode.setAttribute("number-of-batteries", Integer.toString(StringService.GetNumberOfBatteries(systemObject.getObjectID())));

                        Element specNode = new Element("battery-specification");
                        BatterySpecBean batterySpec = CommonService.GetSpecByStringId(systemObject.getObjectID());
                        specNode.getChildren().add(new Element("battery-spec-id").setText(batterySpec.getBatterySpecID()));
                        specNode.getChildren().add(new Element("manufacturer").setText(batterySpec.getManufacturerName()));
                        specNode.getChildren().add(new Element("model").setText(batterySpec.getModelNumber()));
                        specNode.getChildren().add(new Element("battery-type").setText(Integer.toString(batterySpec.getBatteryTypeID())));
                        specNode.getChildren().add(new Element("voltage").setText(Integer.toString(batterySpec.getRatedBatteryVoltage())));
                        specNode.getChildren().add(new Element("reference").setText(Integer.toString(batterySpec.getRatedBatteryConductance())));
                        stringNode.getChildren().add(specNode);
                        
                        // The string element is attached before recursing, so its battery children
                        // come after its battery-specification element.
                        _parentNode.getChildren().add(stringNode);
                        BuildNodeListInXml(systemObject.getObjectID(), stringNode);
                        break;
                    case Constant.LOCATION_TYPE:
                        Element batteryNode = new Element("battery");
                        batteryNode.setAttribute("id", systemObject.getObjectID());
                        LocationBean location = new LocationBean();
                        // DetailLocationInfoSimple fills the bean that supplies the battery id,
                        // the index and the measurement count; the name comes from the system
                        // object itself.
                        location.DetailLocationInfoSimple(systemObject.getObjectID());
                        batteryNode.setAttribute("name", systemObject.getObjectName());
                        batteryNode.setAttribute("battery-id", location.getBatteryID());
                        batteryNode.setAttribute("battery-index", Integer.toString(location.getSequenceNumber()));
                        batteryNode.setAttribute("number-of-measurements", Integer.toString(location.getNumberOfMeasurements()));
                        _parentNode.getChildren().add(batteryNode);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Rethrowing keeps the first failure's message, and nodes added before the failure
            // stay in the tree.
            throw e;
        }
    }
    
    /**
     * Returns the whole hierarchy by calling BuildNodeListInXml with an empty parent id under a
     * configuration element, then adds value and reason after the tree.
     */
    public static String BuildGetFullConfigurationResponse() {

        String retStr = null;

        Document document = BuildResponse("get-full-configuration-response");
        StringWriter writer = new StringWriter();
        Element rootNode = document.getRootElement();
        rootNode.setText("");

        StringSystemBean tmpStringSystem = new StringSystemBean();

        Element configurationNode = new Element("configuration");
        configurationNode.setAttribute("id", "00000000-0000-0000-0000-000000000000");

        rootNode.getChildren().add(configurationNode);

        ArrayList parentList = new ArrayList();

        try {
            // The walk starts from the empty id, and whatever GetChildren returns for it becomes
            // the top level of the tree. The configuration element was attached before the try, so
            // a failure still leaves the partial tree in the reply.
            BuildNodeListInXml("", configurationNode);
            rootNode.getChildren().add(new Element("value").setText("OK"));
            rootNode.getChildren().add(new Element("reason").setText(""));
        } catch (Exception e) {
            e.printStackTrace();
            rootNode.getChildren().add(new Element("value").setText("ERROR"));
            rootNode.getChildren().add(new Element("reason").setText(e.getMessage()));
        } finally {
            try {
                rootNode.getChildren().add(new Element("credential").setText(Utility.guid()));
                XMLOutputter outputter = new XMLOutputter();
                outputter.output(document, writer);
                retStr = writer.toString();
            } catch (Exception e) {
                retStr = "";
            }
        }
        return retStr;
    }
    
    /**
     * Lists manufacturer names from a Manufacturer bean. BuildManufacturerList fills the list,
     * which is then read through getManufacturerList.
     */
    public static String BuildGetManufacturerResponse() {
        String retStr = null;
        
        Document document = BuildResponse("get-manufacturer-list-response");
        StringWriter writer = new StringWriter();
        Element rootNode = document.getRootElement();
        rootNode.setText("");
        
        Element theList = new Element("manufacturer-list");
        
        try {
            Manufacturer theManufacturer = new Manufacturer();
            theManufacturer.BuildManufacturerList();
            Iterator theIter = theManufacturer.getManufacturerList().iterator();
            while (theIter.hasNext()){
                Manufacturer tmp = (Manufacturer)theIter.next();
                theList.getChildren().add(new Element("manufacturer").setText(tmp.getManufacturerName()));
            }
            
            // The list element is added only after the loop completes, ahead of value and reason,
            // so a failed reply contains no manufacturer-list.
            rootNode.getChildren().add(theList);
            rootNode.getChildren().add(new Element("value").setText("OK"));
            rootNode.getChildren().add(new Element("reason").setText(""));
        } catch (Exception e) {
            e.printStackTrace();
            rootNode.getChildren().add(new Element("value").setText("ERROR"));
            rootNode.getChildren().add(new Element("reason").setText(e.getMessage()));
        } finally {
            try {
                rootNode.getChildren().add(new Element("credential").setText(Utility.guid()));
                XMLOutputter outputter = new XMLOutputter();
                outputter.output(document, writer);
                retStr = writer.toString();
            } catch (Exception e) {
                retStr = "";
            }
        }
        return retStr;
    }

	/**
	 * Lists the models that BatterySpecService.BuildModelList returns for a manufacturer and
	 * company id. Each becomes a model element with the name as text and the battery type id,
	 * voltage and conductance as attributes.
	 */
	static public String BuildGetModelResponse (String manufacturer, int companyId) {
		String returnString = null;
		Document xmlDoc = TiXmlBuilder.BuildResponse("get-model-list-response");
		StringWriter strWrite = new StringWriter(); 
		Element resultSet = xmlDoc.getRootElement();
		resultSet.setText("");
		Element modelList = new Element("model-list");
		ArrayList<String> modelArray = new ArrayList<String>();
		try {
			BatterySpecService.BuildModelList(modelArray, manufacturer, companyId);
			for (String tmp: modelArray){
				// each entry is "name`battery-type-id`voltage`conductance"
				String[] modelInfo = tmp.split("`");
				Element value = new Element("model");
				value.setText(modelInfo[0].trim());
				value.setAttribute("battery-type-id", modelInfo[1].trim());
				value.setAttribute("voltage", modelInfo[2].trim());
				value.setAttribute("conductance", modelInfo[3].trim());
				modelList.getChildren().add(value);
			}
			resultSet.getChildren().add(modelList);
			resultSet.getChildren().add(new Element("value").setText("OK"));
			resultSet.getChildren().add(new Element("reason").setText(""));
		}catch(Exception e) {
			e.printStackTrace();
			resultSet.getChildren().add(new Element("value").setText("ERROR"));
			resultSet.getChildren().add(new Element("reason").setText(e.getMessage()));
		}finally {
			try {
				resultSet.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xmlDoc, strWrite);
				returnString = strWrite.toString();
			}catch(Exception e){returnString = "";}
		}
		return returnString;
	}

	
	/**
	 * Lists battery type names from a BatteryType bean, filled by BuildBatteryType and read
	 * through getBatteryTypeList.
	 */
	static public String BuildGetBatteryTypeResponse () {
		String returnString = null;
		Document xmlDoc = TiXmlBuilder.BuildResponse("get-battery-type-list-response");
		StringWriter strWrite = new StringWriter(); 
		Element resultSet = xmlDoc.getRootElement();
		resultSet.setText("");
		Element typeList = new Element("battery-type-list");
		try {
			BatteryType b = new BatteryType();
			b.BuildBatteryType();
			// Only each type's name is written; the list is attached after the loop, ahead of
			// value and reason.
			for (BatteryType bt: b.getBatteryTypeList()){
				Element value = new Element("battery-type");
				value.setText(bt.getBatteryTypeName());
				typeList.getChildren().add(value);
			}
			resultSet.getChildren().add(typeList);
			resultSet.getChildren().add(new Element("value").setText("OK"));
			resultSet.getChildren().add(new Element("reason").setText(""));
		}catch(Exception e) {
			e.printStackTrace();
			resultSet.getChildren().add(new Element("value").setText("ERROR"));
			resultSet.getChildren().add(new Element("reason").setText(e.getMessage()));
		}finally {
			try {
				resultSet.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xmlDoc, strWrite);
				returnString = strWrite.toString();
			}catch(Exception e){returnString = "";}
		}
		return returnString;
	}	
	
	/**
	 * Returns the id that BatterySpecService.CheckBatterySpecByParameter gives for a manufacturer,
	 * model and company id, in a battery-spec-id element placed ahead of value and reason.
	 */
	static public String BuildGetBatterySpecIdResponse (String manufacturerName, String modelNumber, int batteryTypeID, int companyId ) {
		String returnString = null;
		Document xmlDoc = TiXmlBuilder.BuildResponse("get-battery-spec-id-response");
		StringWriter strWrite = new StringWriter(); 
		Element resultSet = xmlDoc.getRootElement();
		resultSet.setText("");
		try {
			// The id element is added as soon as the service returns. If the call throws, nothing
			// is added before the ERROR elements.
			resultSet.getChildren().add(new Element("battery-spec-id").setText (BatterySpecService.CheckBatterySpecByParameter(manufacturerName, modelNumber, companyId) ));
			resultSet.getChildren().add(new Element("value").setText("OK"));
			resultSet.getChildren().add(new Element("reason").setText(""));
		}catch(Exception e) {
			e.printStackTrace();
			resultSet.getChildren().add(new Element("value").setText("ERROR"));
			resultSet.getChildren().add(new Element("reason").setText(e.getMessage()));
		}finally {
			try {
				resultSet.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xmlDoc, strWrite);
				returnString = strWrite.toString();
			}catch(Exception e){returnString = "";}
		}
		return returnString;
	}	
	
	/**
	 * Describes the object that SystemBean.FindObject finds for id: its id, name, numeric type and
	 * level, and its parent's id and name.
	 */
	static public String BuildFindObejctResponse (String id) {
		String returnString = null;
		Document xmlDoc = TiXmlBuilder.BuildResponse("find-object-response");
		StringWriter strWrite = new StringWriter(); 
		Element resultSet = xmlDoc.getRootElement();
		resultSet.setText("");
		ArrayList<SynchronizeSql> sqlArray = new ArrayList<SynchronizeSql>();
		try {
			// If FindObject throws, no object fields are written and the reply carries the message
			// as reason.
			SystemBean obj = SystemBean.FindObject(id);
			SynchronizeSql statement = null;
			resultSet.getChildren().add(new Element("value").setText("OK"));
			resultSet.getChildren().add(new Element("reason").setText(""));
			resultSet.getChildren().add(new Element("object-id").setText(obj.getSystemID()));
			resultSet.getChildren().add(new Element("object-name").setText(obj.getSystemName()));
			resultSet.getChildren().add(new Element("object-type").setText(Integer.toString(obj.getObjectType())));
			resultSet.getChildren().add(new Element("object-level").setText(Integer.toString(obj.getObjectLevel())));
			resultSet.getChildren().add(new Element("parent-id").setText(obj.getParentID()));
			resultSet.getChildren().add(new Element("parent-name").setText(obj.getParentName()));
			
		}catch(Exception e) {
			resultSet.getChildren().add(new Element("value").setText("ERROR"));
			resultSet.getChildren().add(new Element("reason").setText(e.getMessage()));
		}finally {
			try {
				resultSet.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xmlDoc, strWrite);
				returnString = strWrite.toString();
			}catch(Exception e){returnString = "";}
		}
		return returnString;
	}
	
	/**
	 * Passes the guid and the int id to BatterySpecService.UpdateBatterySpecParameter and reports
	 * only success or the failure message.
	 */
	static public String BuildUpdateSpecResponse (String guid, int id) {
		String returnString = null;
		Document xmlDoc = TiXmlBuilder.BuildResponse("update-spec-response");
		StringWriter strWrite = new StringWriter(); 
		Element resultSet = xmlDoc.getRootElement();
		resultSet.setText("");
		try {
			BatterySpecService.UpdateBatterySpecParameter(guid, id);
			resultSet.getChildren().add(new Element("value").setText("OK"));
			resultSet.getChildren().add(new Element("reason").setText(""));
		}catch(Exception e) {
			resultSet.getChildren().add(new Element("value").setText("ERROR"));
			resultSet.getChildren().add(new Element("reason").setText(e.getMessage()));
		}finally {
			try {
				resultSet.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xmlDoc, strWrite);
				returnString = strWrite.toString();
			}catch(Exception e){returnString = "";}
		}
		return returnString;
	}	
	
	/**
	 * Describes one battery specification. Its main fields become child elements, and a threshold
	 * container holds one element per BatteryThreshold, with the alarm item, the four limits, the
	 * limit type and the operating state as attributes.
	 */
	static public String BuildGetSpecResponse (String guid) {
		String returnString = null;
		Document xmlDoc = TiXmlBuilder.BuildResponse("get-spec-response");
		StringWriter strWrite = new StringWriter(); 
		Element resultSet = xmlDoc.getRootElement();
		resultSet.setText("");
		ArrayList<BatterySpecBean> specArray = new ArrayList<BatterySpecBean>();
		try {
			BatterySpecBean spec = new BatterySpecBean();
			spec.DetailBatterySpec(guid);
			// GetThresholdList is called after DetailBatterySpec and before getThreshold is read;
			// the loop below depends on both having run.
			spec.GetThresholdList();
			SynchronizeSql statement = null;
			resultSet.getChildren().add(new Element("value").setText("OK"));
			resultSet.getChildren().add(new Element("reason").setText(""));
			resultSet.getChildren().add(new Element("spec-id").setText(spec.getBatterySpecID()));
			resultSet.getChildren().add(new Element("manufacturer-name").setText(spec.getManufacturerName()));
			resultSet.getChildren().add(new Element("model").setText(spec.getModelNumber()));
			resultSet.getChildren().add(new Element("cell-config-id").setText(Integer.toString(spec.getCellConfigurationID())));
			resultSet.getChildren().add(new Element("battery-type-id").setText(Integer.toString(spec.getBatteryTypeID())));
			resultSet.getChildren().add(new Element("number-of-cells").setText(Integer.toString(spec.getNumberOfCell())));
			resultSet.getChildren().add(new Element("pair-of-posts").setText(Integer.toString(spec.getPairsOfPosts())));
			resultSet.getChildren().add(new Element("voltage").setText(Integer.toString(spec.getRatedBatteryVoltage())));
			resultSet.getChildren().add(new Element("conductance").setText(Integer.toString(spec.getRatedBatteryConductance())));
			// The container and its children share the element name threshold, so a reader must
			// tell them apart by depth.
			Element thresholdList = new Element("threshold");
			for (BatteryThreshold bt: spec.getThreshold()){
				Element value = new Element("threshold");
				value.setAttribute("alarm-item-id", Integer.toString(bt.getAlarmItemId()));
				// Float limits are written with Float.toString, so 2.5 becomes "2.5" and 12
				// becomes "12.0".
				value.setAttribute("high-alarm", Float.toString(bt.getHighAlarm()));
				value.setAttribute("low-alarm", Float.toString(bt.getLowAlarm()));
				value.setAttribute("high-warning", Float.toString(bt.getHighWarning()));
				value.setAttribute("low-warning", Float.toString(bt.getLowWarning()));
				value.setAttribute("limit-type", Integer.toString(bt.getLimitType()));
				value.setAttribute("operating-state", Integer.toString(bt.getOperatingState()));
				thresholdList.getChildren().add(value);
			}
			resultSet.getChildren().add(thresholdList);
			
		}catch(Exception e) {
			resultSet.getChildren().add(new Element("value").setText("ERROR"));
			resultSet.getChildren().add(new Element("reason").setText(e.getMessage()));
		}finally {
			try {
				resultSet.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xmlDoc, strWrite);
				returnString = strWrite.toString();
			}catch(Exception e){returnString = "";}
		}
		return returnString;
	}	
	

	/**
	 * Lists the statements that TiBean.GetSynchronizeSql puts into sqlArray. Each becomes an sql
	 * element with an id attribute and the statement text as content.
	 */
	static public String BuildSychronicsResponse () {
		String returnString = null;
		Document xmlDoc = TiXmlBuilder.BuildResponse("get-synchronize-sql-response");
		StringWriter strWrite = new StringWriter(); 
		Element resultSet = xmlDoc.getRootElement();
		resultSet.setText("");
		ArrayList<SynchronizeSql> sqlArray = new ArrayList<SynchronizeSql>();
		
		try {
			TiBean.GetSynchronizeSql(sqlArray);
			SynchronizeSql statement = null;
			resultSet.getChildren().add(new Element("value").setText("OK"));
			resultSet.getChildren().add(new Element("reason").setText(""));
			Element value = new Element("sql-statement");
			resultSet.getChildren().add(value);
			for (SynchronizeSql ss: sqlArray){
				statement = ss;
				Element sql = new Element("sql");
				sql.setAttribute("id", statement.getSqlID());
				// The text is set through JDOM, so characters such as < and & in a statement are
				// escaped on output and come back unchanged when the reply is parsed.
				sql.setText(statement.getSqlText());
				value.getChildren().add(sql);
			}
		}catch(Exception e) {
			resultSet.getChildren().add(new Element("value").setText("ERROR"));
			resultSet.getChildren().add(new Element("reason").setText(e.getMessage()));
		}finally {
			try {
				resultSet.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xmlDoc, strWrite);
				returnString = strWrite.toString();
			}catch(Exception e){returnString = "";}
		}
		return returnString;
	}
	
	/**
	 * Passes the text of each element in objList, in list order, to TiBean.UpdateSynchronizeSql.
	 * objList must hold JDOM Elements, because any other item fails the cast inside the try.
	 */
	static public String BuildUpdateSychronicsResponse (List objList) {
		String returnString = null;
		Document xmlDoc = TiXmlBuilder.BuildResponse("update-synchronize-sql-response");
		StringWriter strWrite = new StringWriter(); 
		Element resultSet = xmlDoc.getRootElement();
		resultSet.setText("");
		
		try {
			Iterator it = objList.iterator( );
			while ( it.hasNext( ) ) {
				Element sql = (Element) it.next( );
				// The first failure stops the loop. Elements after it are not passed on, and the
				// reply gives the failure's message.
				TiBean.UpdateSynchronizeSql(sql.getText());
			}
			resultSet.getChildren().add(new Element("value").setText("OK"));
			resultSet.getChildren().add(new Element("reason").setText(""));
		}catch(Exception e) {
			resultSet.getChildren().add(new Element("value").setText("ERROR"));
			resultSet.getChildren().add(new Element("reason").setText(e.getMessage()));
		}finally {
			try {
				resultSet.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xmlDoc, strWrite);
				returnString = strWrite.toString();
			}catch(Exception e){returnString = "";}
		}
		return returnString;
	}

	/**
	 * Returns the integer result of StringService.CheckReference for guid as decimal text in the
	 * reason element.
	 */
	static public String BuildCheckStringReferenceResponse (String guid) {
		String returnString = "";
		Document xmlDoc = TiXmlBuilder.BuildResponse("check-string-reference-response");
		StringWriter strWrite = new StringWriter(); 
		Element resultSet = xmlDoc.getRootElement();
		resultSet.setText("");
		try {
			resultSet.getChildren().add(new Element("value").setText("OK"));
			// The result is converted with Integer.toString, so 2 becomes "2".
			resultSet.getChildren().add(new Element("reason").setText(Integer.toString(StringService.CheckReference(guid))));
		}catch(Exception e) {
			resultSet.getChildren().add(new Element("value").setText("ERROR"));
			resultSet.getChildren().add(new Element("reason").setText(e.getMessage()));
		}finally {
			try {
				resultSet.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xmlDoc, strWrite);
				returnString = strWrite.toString();
			}catch(Exception e){returnString = "";}
		}
		return returnString;
	}



	/**
	 * Builds check-string-reference-response XML.
	 * 
	 * @param stringReference
	 *            The name of the string.
	 * @return The XML reponse string
	 */
	public static String BuildCheckStringUniqueResponse(String stringReference) {
		// Returns the string result of StringService.CheckUnique for stringReference in the reason
		// element. The root name is the same one BuildCheckStringReferenceResponse uses, so only
		// the caller knows which check was requested.
		String response = "";
		Document xml = BuildResponse("check-string-reference-response");

		StringWriter sw = new StringWriter();

		Element rootNode = xml.getRootElement();
		rootNode.setText("");

		try {

			rootNode.getChildren().add(new Element("value").setText("OK"));
			rootNode.getChildren().add(new Element("reason").setText(StringService.CheckUnique(stringReference)));
		} catch (Exception e) {
			rootNode.getChildren().add(new Element("value").setText("ERROR"));
			rootNode.getChildren().add(new Element("reason").setText(e.getMessage()));
		} finally {
			try {
				rootNode.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xml, sw);
				response = sw.toString();
			} catch (Exception e) {
				response = "";
			}

		}

		return response;
	}

	/**
	 * Builds has-conductance-measurement-response XML.
	 * 
	 * @param stringId
	 *            The id of the string.
	 * @return The XML reponse string
	 */
	public static String BuildHasConductanceMeasurementResponse(String stringId) {
		String response = "";
		Document xml = BuildResponse("has-conductance-measurement-response");

		StringWriter sw = new StringWriter();

		Element rootNode = xml.getRootElement();
		rootNode.setText("");

		// The empty data element is attached before the try and is never filled, so it is the
		// first child in every reply, OK or ERROR.
		Element data = new Element("data");
		rootNode.getChildren().add(data);

		try {

			rootNode.getChildren().add(new Element("value").setText("OK"));
			// The integer from MeasurementService.HasConductanceMeasurements is sent as decimal
			// text in reason.
			rootNode.getChildren().add(new Element("reason").setText(Integer.toString(MeasurementService.HasConductanceMeasurements(stringId))));
		} catch (Exception e) {
			rootNode.getChildren().add(new Element("value").setText("ERROR"));
			rootNode.getChildren().add(new Element("reason").setText(e.getMessage()));
		} finally {
			try {
				rootNode.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xml, sw);
				response = sw.toString();
			} catch (Exception e) {
				response = "";
			}

		}

		return response;

	}

	/**
	 * Builds get-measurement-response XML.
	 * 
	 * @param objectId
	 *            The id of the object.
	 * @param beginDate
	 *            The start date
	 * @param endDate
	 *            The end date
	 * @param timezone
	 *            The date format of the time zone
	 * @return The XML reponse string
	 */
	public static String BuildGetMeasurementResponse(String objectId, String beginDate, String endDate, SimpleDateFormat timezone) {
		String response = "";
		Document xml = BuildResponse("get-measurement-response");

		StringWriter sw = new StringWriter();

		Element rootNode = xml.getRootElement();
		rootNode.setText("");
		// data is attached before the try, so measurements come before value. Any measurements
		// added before a failure stay in the ERROR reply.
		Element data = new Element("data");
		rootNode.getChildren().add(data);

		try {
			Element measure;
			ArrayList<MeasurementBean> list = new ArrayList<MeasurementBean>();
			// The service fills list in place for objectId between beginDate and endDate, and it
			// is handed the caller's SimpleDateFormat.
			MeasurementService.GetSimpleMeasurementList(list, objectId, beginDate, endDate, timezone);
			for (MeasurementBean m : list) {
				measure = new Element("measurement");
				measure.getChildren().add(new Element("item-id").setText(Integer.toString(m.getItemID())));
				// Values are written with Float.toString, so 13.2 gives "13.2" and 13 gives
				// "13.0". The date comes already formatted from getMeasurementDateAsString.
				measure.getChildren().add(new Element("value").setText(Float.toString(m.getValue())));
				measure.getChildren().add(new Element("measure-date").setText(m.getMeasurementDateAsString()));
				data.getChildren().add(measure);
			}

			rootNode.getChildren().add(new Element("value").setText("OK"));
			// On success, reason echoes objectId instead of being empty.
			rootNode.getChildren().add(new Element("reason").setText(objectId));
		} catch (Exception e) {
			rootNode.getChildren().add(new Element("value").setText("ERROR"));
			rootNode.getChildren().add(new Element("reason").setText(e.getMessage()));
		} finally {
			try {
				rootNode.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xml, sw);
				response = sw.toString();
			} catch (Exception e) {
				response = "";
			}

		}

		return response;
	}

	/**
	 * Builds get-object-id-response XML.
	 * 
	 * @param objectId
	 *            The id of the object
	 * @return The XML reponse string
	 */
	public static String BuildObjectIDResponse(String objectId) {
		// Echoes objectId back in reason with value OK. No lookup is made, so any string,
		// including an empty one, is reported.
		String response = "";
		Document xml = BuildResponse("get-object-id-response");

		StringWriter sw = new StringWriter();

		Element rootNode = xml.getRootElement();
		rootNode.setText("");
		try {
			rootNode.getChildren().add(new Element("value").setText("OK"));
			rootNode.getChildren().add(new Element("reason").setText(objectId));
		} catch (Exception e) {
			rootNode.getChildren().add(new Element("value").setText("ERROR"));
			rootNode.getChildren().add(new Element("reason").setText(e.getMessage()));
		} finally {
			try {
				rootNode.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xml, sw);
				response = sw.toString();
			} catch (Exception e) {
				response = "";
			}
		}

		return response;
	}

	/**
	 * Builds get-max-parameters-response XML from Max Parameter.
	 * 
	 * @param stringId
	 *            The id of the string
	 * @param timezone
	 *            The date format of the time zone
	 * @return The XML reponse string
	 */
	public static String BuildGetMaxParameterResponse(String stringId, SimpleDateFormat timezone) {
		// Reports the stored max parameters for a string, falling back to the battery's cell and
		// strap counts when none are stored. It also appends an alert-limit element with three
		// sets of alarm limits, each looked up by item number.
		String response = "";

		Document xml = BuildResponse("get-max-parameters-response");

		StringWriter sw = new StringWriter();

		Element rootNode = xml.getRootElement();
		rootNode.setText("");
		try {
			Element pNode = new Element("parameter");
			MaxParameterBean parameter = MaxParameterBean.GetMaxParameter(stringId, timezone);
			// A null result takes the fallback, which sends empty text for every field except
			// string-id, posts-per-jar and number-of-straps.
			if (parameter == null) {
				// No stored max parameters: fall back to the string's battery data
				int numberOfCells = StringService.GetBatteryNumberOfCells(stringId, 1);
				if (numberOfCells < 0)
					throw new Exception("no parameter");
				int straps = StringService.GetBatteryNumberOfStraps(stringId, 1);
				if (straps < 0)
					throw new Exception("no parameter");
				else {
					rootNode.getChildren().add(new Element("value").setText("OK"));
					pNode = new Element("parameter");
					pNode.getChildren().add(new Element("string-id").setText(stringId));
					pNode.getChildren().add(new Element("last-test-date").setText(""));
					pNode.getChildren().add(new Element("tech-id").setText(""));
					pNode.getChildren().add(new Element("g-string-warning").setText(""));
					pNode.getChildren().add(new Element("g-string-failure").setText(""));
					pNode.getChildren().add(new Element("test-mode").setText(""));
					pNode.getChildren().add(new Element("posts-per-jar").setText(Integer.toString(numberOfCells)));
					pNode.getChildren().add(new Element("test-type").setText(""));
					pNode.getChildren().add(new Element("ac-ripple").setText(""));
					pNode.getChildren().add(new Element("dc-float-v").setText(""));
					pNode.getChildren().add(new Element("dc-float-a").setText(""));
					pNode.getChildren().add(new Element("reference-percent").setText(""));
					pNode.getChildren().add(new Element("number-of-straps").setText(Integer.toString(straps)));
					rootNode.getChildren().add(pNode);
				}
			} else {
				rootNode.getChildren().add(new Element("value").setText("OK"));
				pNode = new Element("parameter");
				pNode.getChildren().add(new Element("string-id").setText(parameter.getStringId()));
				pNode.getChildren().add(new Element("last-test-date").setText(parameter.getLastTestDate()));
				pNode.getChildren().add(new Element("tech-id").setText(parameter.getTechId()));
				// Integer fields are written with Integer.toString and float fields with
				// Float.toString, so a float of 2 becomes "2.0".
				pNode.getChildren().add(new Element("g-string-warning").setText(Integer.toString(parameter.getGStringWarning())));
				pNode.getChildren().add(new Element("g-string-failure").setText(Integer.toString(parameter.getGStringFailure())));
				pNode.getChildren().add(new Element("test-mode").setText(parameter.getTestMode()));
				pNode.getChildren().add(new Element("posts-per-jar").setText(Integer.toString(parameter.getPostsPerJar())));
				pNode.getChildren().add(new Element("test-type").setText(parameter.getTestType()));
				pNode.getChildren().add(new Element("ac-ripple").setText(Float.toString(parameter.getAcRipple())));
				pNode.getChildren().add(new Element("dc-float-v").setText(Float.toString(parameter.getDcFloatV())));
				pNode.getChildren().add(new Element("dc-float-a").setText(Float.toString(parameter.getDcFloatA())));
				pNode.getChildren().add(new Element("reference-percent").setText(Integer.toString(parameter.getReferencePercent())));
				pNode.getChildren().add(new Element("number-of-straps").setText(Integer.toString(parameter.getNumberOfStraps())));
				rootNode.getChildren().add(pNode);
			}

			// limitNode is attached to pNode, the parameter element already on the root, so in
			// both branches the limits end up inside parameter.
			AlarmLimitBean limit;
			Element vLimitNode = new Element("v-limit");
			// Each limit is looked up by string id and an item number, always with 1 and 1 as the
			// last two arguments. A null result means no limit is stored.
			limit = AlarmLimitService.getAlarmLimitByString(stringId, 30000, 1, 1);
			if (limit != null) {
				// Utility.FormatReading turns each stored limit into text and is given an item
				// number as its first argument.
				vLimitNode.getAttributes().add(new Attribute("high-alarm", Utility.FormatReading(30000, limit.getHighAlarmLimitValue())));
				vLimitNode.getAttributes().add(new Attribute("high-warning", Utility.FormatReading(30000, limit.getHighWarningLimitValue())));
				vLimitNode.getAttributes().add(new Attribute("low-alarm", Utility.FormatReading(30000, limit.getLowAlarmLimitValue())));
				vLimitNode.getAttributes().add(new Attribute("low-warning", Utility.FormatReading(30000, limit.getLowWarningLimitValue())));
			}
			// No limit set: empty attributes
			else {
				// Empty attributes keep v-limit's attribute set the same whether or not a limit is
				// stored, so a reader can fetch each one without checking that it exists.
				vLimitNode.getAttributes().add(new Attribute("high-alarm", ""));
				vLimitNode.getAttributes().add(new Attribute("high-warning", ""));
				vLimitNode.getAttributes().add(new Attribute("low-alarm", ""));
				vLimitNode.getAttributes().add(new Attribute("low-warning", ""));
			}

			Element gLimitNode = new Element("g-limit");
			limit = AlarmLimitService.getAlarmLimitByString(stringId, 30100, 1, 1);
			if (limit != null) {
				gLimitNode.getAttributes().add(new Attribute("high-alarm", Utility.FormatReading(31000, limit.getHighAlarmLimitValue())));
				gLimitNode.getAttributes().add(new Attribute("high-warning", Utility.FormatReading(31000, limit.getHighWarningLimitValue())));
				gLimitNode.getAttributes().add(new Attribute("low-alarm", Utility.FormatReading(31000, limit.getLowAlarmLimitValue())));
				gLimitNode.getAttributes().add(new Attribute("low-warning", Utility.FormatReading(31000, limit.getLowWarningLimitValue())));
				// g-limit carries an extra ref-value attribute taken from the limit's reference
				// value; it is present but empty when no limit is stored.
				gLimitNode.getAttributes().add(new Attribute("ref-value", Utility.FormatReading(31000, limit.getReferenceValue())));
			}
			// No limit set: empty attributes
			else {
				gLimitNode.getAttributes().add(new Attribute("high-alarm", ""));
				gLimitNode.getAttributes().add(new Attribute("high-warning", ""));
				gLimitNode.getAttributes().add(new Attribute("low-alarm", ""));
				gLimitNode.getAttributes().add(new Attribute("low-warning", ""));
				gLimitNode.getAttributes().add(new Attribute("ref-value", ""));
			}

			Element tLimitNode = new Element("t-limit");

			limit = AlarmLimitService.getAlarmLimitByString(stringId, 35000, 1, 1);
			if (limit != null) {
				tLimitNode.getAttributes().add(new Attribute("high-alarm", Utility.FormatReading(35000, limit.getHighAlarmLimitValue())));
				tLimitNode.getAttributes().add(new Attribute("high-warning", Utility.FormatReading(35000, limit.getHighWarningLimitValue())));
				tLimitNode.getAttributes().add(new Attribute("low-alarm", Utility.FormatReading(35000, limit.getLowAlarmLimitValue())));
				tLimitNode.getAttributes().add(new Attribute("low-warning", Utility.FormatReading(35000, limit.getLowWarningLimitValue())));
			}
			// No limit set: empty attributes
			else {
				tLimitNode.getAttributes().add(new Attribute("high-alarm", ""));
				tLimitNode.getAttributes().add(new Attribute("high-warning", ""));
				tLimitNode.getAttributes().add(new Attribute("low-alarm", ""));
				tLimitNode.getAttributes().add(new Attribute("low-warning", ""));
			}

			// The three limit elements are added in the order v, g, t.
			Element limitNode = new Element("alert-limit");
			limitNode.getChildren().add(vLimitNode);
			limitNode.getChildren().add(gLimitNode);
			limitNode.getChildren().add(tLimitNode);

			pNode.getChildren().add(limitNode);
		} catch (Exception e) {
			rootNode.getChildren().add(new Element("value").setText("ERROR"));
			rootNode.getChildren().add(new Element("reason").setText(e.getMessage()));
		} finally {
			try {
				rootNode.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xml, sw);
				response = sw.toString();
			} catch (Exception e) {
				response = "";
			}
		}

		return response;
	}

	/**
	 * Saves the max parameters and alarm limits and builds
	 * set-max-parameters-response XML.
	 * 
	 * @param maxParameterBean
	 *            The max parameters to save
	 * @param limits
	 *            The alarm limits to update
	 * @param timezone
	 *            The date format of the time zone
	 * @return The XML reponse string
	 */
	public static String BuildSetMaxParameterResponse(MaxParameterBean maxParameterBean, List<AlarmLimitBean> limits, SimpleDateFormat timezone) {
		// Saves max parameters through MaxParameterBean.SetMaxParameter, then updates each alarm
		// limit in limits with its object id, item id, four limit values and reference value.
		String response = "";
		Document xml = BuildResponse("set-max-parameters-response");

		StringWriter sw = new StringWriter();

		Element rootNode = xml.getRootElement();
		rootNode.setText("");
		try {
			MaxParameterBean.SetMaxParameter(maxParameterBean, timezone);
			// Limits are updated one at a time in list order, after the parameters are saved. A
			// failure stops the loop, so later limits are not sent, and its message becomes the
			// reason. An empty list saves only the parameters.
			for (AlarmLimitBean limit : limits) {
				AlarmLimitService.updateAlarmLimitFromMax(limit.getObjectID(), limit.getAlarmItemID(), limit.getHighAlarmLimitValue(), limit.getHighWarningLimitValue(),
					limit.getLowAlarmLimitValue(), limit.getLowWarningLimitValue(), limit.getReferenceValue());
			}
			
			rootNode.getChildren().add(new Element("value").setText("OK"));
			rootNode.getChildren().add(new Element("reason").setText(""));
		} catch (Exception e) {
			rootNode.getChildren().add(new Element("value").setText("ERROR"));
			rootNode.getChildren().add(new Element("reason").setText(e.getMessage()));
		} finally {
			try {
				rootNode.getChildren().add(new Element("credential").setText(Utility.guid()));
				XMLOutputter outputter = new XMLOutputter();
				outputter.output(xml, sw);
				response = sw.toString();
			} catch (Exception e) {
				response = "";
			}
		}

		return response;
	}


    /**
     * Build the output response to a synchronization message.
     * @param idList - list of elements whose text is an sql statement
     * @return - the xml to be returned to the caller
     */
    public static String BuildSychronicsResponse (List idList)
    {
        // Runs the text of each element in idList, in order, through TiBean.ExecSynchronizeSql and
        // reports OK once all of them have run.
        StringWriter writer;
        Document xml;
        XMLOutputter xmlOut;
        Element root;

        xml = BuildResponse("synchronize-response");
        writer = new StringWriter();
        root = xml.getRootElement();
        root.setText("");

        String results = new String();
        // sql holds the statement currently running. When one fails, the catch can print it and
        // put it in the reason ahead of the message, as in "<statement> --> <message>".
        String sql = "";
        // The iterator is obtained before the try, so a null idList throws out of this method
        // instead of producing an ERROR reply.
        Iterator i = idList.iterator();

        try
        {
            while (i.hasNext())
            {
                sql = ((Element)i.next()).getText();
                TiBean.ExecSynchronizeSql(sql);
            }
            root.getChildren().add(new Element("value").setText("OK"));
            root.getChildren().add(new Element("reason").setText(""));
        }
                catch (Exception e)
                {
                    e.printStackTrace();
                    System.out.println(sql);
                    root.getChildren().add(new Element("value").setText("ERROR"));
                    root.getChildren().add(new Element("reason").setText(sql + " --> " + e.getMessage()));
                }
        finally
        {
            try
            {
                root.getChildren().add(new Element("credential").setText(Utility.guid()));
                xmlOut = new XMLOutputter();
                xmlOut.output(xml, writer);
                results = writer.toString();
            }
            catch (Exception e)
            {
                results = "";
            }
        }

        return results;
    }

    /**
     * Build the update string system response.
     * @param stringSystemID - the string system id.
     * @param userID - the user id.
     * @param stringSystemName - the new string system name.
     * @param plantLocation - the new string system location.
     * @param modelNumber - the new secondary id.
     * @param description - the new string system description.
     * @return xml response.
     */
    public static String BuildUpdateStringSystemResponse (String stringSystemID, String userID,
                                                          String stringSystemName, String plantLocation,
                                                          String modelNumber, String description)
    {
        // Updates a string system's name, model number, location and description through
        // StringSystemService.UpdateDirectly and records an object-changed event.
        StringWriter writer;
        Document xml;
        XMLOutputter xmlOut;
        Element root;

        xml = BuildResponse("update-string-system-response");
        writer = new StringWriter();
        root = xml.getRootElement();
        root.setText("");

        String results = new String();

        try
        {
            //update the string system info.
            StringSystemService.UpdateDirectly(stringSystemID, stringSystemName, modelNumber,
                                               plantLocation, description);

            // The event is inserted only after UpdateDirectly returns, and its message names the
            // new string-system name.
            EventBean.InsertEvent(
                Constant.EVENT_TYPE_OBJECT_CHANGED, stringSystemID, 0,
                "00000000-0000-0000-0000-000000000000", "Battery plant " + stringSystemName +
                " was updated by auto configuration");

            // The success reply has no reason element, unlike the ERROR branch.
            root.getChildren().add(new Element("value").setText("OK"));
        }
                catch (EspException e)
                {
                    // Both catch blocks build the same reply, so an EspException and any other
                    // exception cannot be told apart in the reply.
                    root.getChildren().add(new Element("value").setText("ERROR"));
                    root.getChildren().add(new Element("reason").setText(e.getMessage()));
                }
                catch (Exception e)
                {
                    root.getChildren().add(new Element("value").setText("ERROR"));
                    root.getChildren().add(new Element("reason").setText(e.getMessage()));
                }
        finally
        {
            try
            {
                root.getChildren().add(new Element("credential").setText(Utility.guid()));
                xmlOut = new XMLOutputter();
                xmlOut.output(xml, writer);
                results = writer.toString();
            }
            catch (Exception e)
            {
                results = "";
            }
        }

        return results;
    }

    /**
     * Build the update node response.
     * @param node - the node.
     * @return - the xml string.
     */
    public static String BuildUpdateNodeResponse (NodeBean node)
    {
        // Saves a NodeBean through its Update method and records an object-changed event naming
        // the node.
        StringWriter writer;
        Document xml;
        XMLOutputter xmlOut;
        Element root;

        xml = BuildResponse("update-node-response");
        writer = new StringWriter();
        root = xml.getRootElement();
        root.setText("");

        String results = new String();

        try
        {
            node.Update();

            // The event carries the node's id and the fixed user id string that the other events
            // in this class use when there is no user.
            EventBean.InsertEvent(
                                  Constant.EVENT_TYPE_OBJECT_CHANGED,
                                  node.getNodeID(), 0, "00000000-0000-0000-0000-000000000000",
                                  "Entity " + node.getNodeName()
                                  + " was updated by auto configuration");

            root.getChildren().add(new Element("value").setText("OK"));
        }
                catch (EspException e)
                {
                    root.getChildren().add(new Element("value").setText("ERROR"));
                    root.getChildren().add(new Element("reason").setText(e.getMessage()));
                }
                catch (Exception e)
                {
                    root.getChildren().add(new Element("value").setText("ERROR"));
                    root.getChildren().add(new Element("reason").setText(e.getMessage()));
                }
        finally
        {
            try
            {
                root.getChildren().add(new Element("credential").setText(Utility.guid()));
                xmlOut = new XMLOutputter();
                xmlOut.output(xml, writer);
                results = writer.toString();
            }
            catch (Exception e)
            {
                results = "";
            }
        }

        return results;
    }

    /**
     * Saves a SiteBean through its Update method and records an object-changed event naming the
     * site.
     */
    public static String BuildUpdateSiteResponse (SiteBean site)
    {
        StringWriter writer;
        Document xml;
        XMLOutputter xmlOut;
        Element root;

        xml = BuildResponse("update-site-response");
        writer = new StringWriter();
        root = xml.getRootElement();
        root.setText("");

        String results = new String();

        try
        {
            // As with the node update, success sends value OK without a reason. The site's id and
            // name come from the bean passed in.
            site.Update();

            EventBean.InsertEvent(
                                  Constant.EVENT_TYPE_OBJECT_CHANGED,
                                  site.getSiteID(), 0, "00000000-0000-0000-0000-000000000000",
                                  "Site " + site.getSiteName()
                                  + " was updated by auto configuration");

            root.getChildren().add(new Element("value").setText("OK"));
        }
                catch (EspException e)
                {
                    root.getChildren().add(new Element("value").setText("ERROR"));
                    root.getChildren().add(new Element("reason").setText(e.getMessage()));
                }
                catch (Exception e)
                {
                    root.getChildren().add(new Element("value").setText("ERROR"));
                    root.getChildren().add(new Element("reason").setText(e.getMessage()));
                }
        finally
        {
            try
            {
                root.getChildren().add(new Element("credential").setText(Utility.guid()));
                xmlOut = new XMLOutputter();
                xmlOut.output(xml, writer);
                results = writer.toString();
            }
            catch (Exception e)
            {
                results = "";
            }
        }

        return results;
    }

    /**
     * Builds a SiteBean from the request fields, inserts it with InsertDirectly, records an
     * object-added event and returns the site id in reason.
     */
    public static String BuildCreateSiteResponse (String userID, String nodeSerialNumber,
                                                  String name, String serialNumber, String city,
                                                  String street, String stateOrProvince, String zipcode,
                                                  String country, String description)
    {
        StringWriter writer;
        Document xml;
        XMLOutputter xmlOut;
        Element root;

        xml = BuildResponse("create-site-response");
        writer = new StringWriter();
        root = xml.getRootElement();
        root.setText("");

        SiteBean site = new SiteBean();
        site.setSiteName(name);
        // The node serial number is stored through setRegionID, so the bean receives it as its
        // region id.
        site.setRegionID(nodeSerialNumber);
        site.setSerialNumber(serialNumber);
        site.setCity(city);
        site.setStreet(street);
        site.setProvince(stateOrProvince);
        site.setZip(zipcode);
        site.setCountryCode(country);
        site.setSiteDescription(description);

        String results = new String();

        try
        {
            site.InsertDirectly();

            // The event has an empty object id; only its message names the site.
            EventBean.InsertEvent(
                                  Constant.EVENT_TYPE_OBJECT_ADDED,
                                  "", 0, "00000000-0000-0000-0000-000000000000",
                                  "Site " + site.getSiteName()
                                  +
                                  " was created by auto configuration");

            root.getChildren().add(new Element("value").setText("OK"));
            // The id is read from the bean after the insert, so the reply reports whatever id the
            // bean holds once InsertDirectly returns.
            root.getChildren().add(new Element("reason").setText(site.getSiteID()));
        }
                catch (EspException e)
                {
                    root.getChildren().add(new Element("value").setText("ERROR"));
                    root.getChildren().add(new Element("reason").setText(e.getMessage()));
                }
                catch (Exception e)
                {
                    root.getChildren().add(new Element("value").setText("ERROR"));
                    root.getChildren().add(new Element("reason").setText(e.getMessage()));
                }
        finally
        {
            try
            {
                root.getChildren().add(new Element("credential").setText(Utility.guid()));
                xmlOut = new XMLOutputter();
                xmlOut.output(xml, writer);
                results = writer.toString();
            }
            catch (Exception e)
            {
                results = "";
            }
        }

        return results;
    }

    /**
     * Creates a battery specification through BatterySpecService.CreateSpecification and returns
     * the id it gives back in reason.
     */
    public static String BuildCreateSpecificationResponse (String manufacturer, String model,
                                                           int batteryType, int voltage,
                                                           int reference, int companyId)
    {
        StringWriter writer;
        Document xml;
        XMLOutputter xmlOut;
        Element root;

        xml = BuildResponse("create-specification-response");
        writer = new StringWriter();
        root = xml.getRootElement();
        root.setText("");

        String results = new String();

        try
        {
            //create the specification and get its id
            String specId = BatterySpecService.CreateSpecification(
                manufacturer, model, batteryType,
                voltage, reference, companyId);

            root.getChildren().add(new Element("value").setText("OK"));
            root.getChildren().add(new Element("reason").setText(specId));
        }
                catch (Exception e)
                {
                    root.getChildren().add(new Element("value").setText("ERROR"));
                    root.getChildren().add(new Element("reason").setText(e.getMessage()));
                }
        finally
        {
            try
            {
                root.getChildren().add(new Element("credential").setText(Utility.guid()));
                xmlOut = new XMLOutputter();
                xmlOut.output(xml, writer);
                results = writer.toString();
            }
            catch (Exception e)
            {
                results = "";
            }
        }

        return results;
    }

    /**
     * Reports an outcome decided by the caller. ok selects OK with a unique-id element holding the
     * three ids; otherwise the reply is ERROR without ids. message is the reason in both cases.
     */
    public static String BuildCreateConfigurationResponse (boolean ok, String message, String siteID,
                                                           String stringSystemID, String stringID)
    {
        StringWriter writer;
        Document xml;
        XMLOutputter xmlOut;
        Element root;

        xml = BuildResponse("create-configuration-response");
        writer = new StringWriter();
        root = xml.getRootElement();
        root.setText("");

        String results = new String();

        // There is no catch here. The try exists so that the finally block adds the credential and
        // writes the document; an unexpected exception from the element calls would propagate
        // after that.
        try
        {
            if (ok)
            {
                root.getChildren().add(new Element("value").setText("OK"));
                Element ids = new Element("unique-id");
                ids.getChildren().add(new Element("site-id").setText(siteID));
                ids.getChildren().add(new Element("plant-id").setText(stringSystemID));
                ids.getChildren().add(new Element("string-id").setText(stringID));
                root.getChildren().add(ids);
            }
            else
            {
                root.getChildren().add(new Element("value").setText("ERROR"));
            }

            root.getChildren().add(new Element("reason").setText(message));
        }
        finally
        {
            try
            {
                root.getChildren().add(new Element("credential").setText(Utility.guid()));
                xmlOut = new XMLOutputter();
                xmlOut.output(xml, writer);
                results = writer.toString();
            }
            catch (Exception e)
            {
                results = "";
            }
        }

        return results;
    }

    /**
     * Build the create entity xml document.
     * @param userID - the user id.
     * @param parentSerialNumber - the parent node serialNumber.
     * @param name - the new node name.
     * @param serialNumber - the new node serial number.
     * @param description - the new node description.
     * @return - the create entity xml.
     */
    public static String BuildCreateEntityResponse (String userID, String parentSerialNumber,
                                                    String name, String serialNumber,
                                                    String description)
    {
        // Inserts a node under the parent with the given serial number through
        // NodeService.InsertNodeDirectly, records an event, and returns the string that call gives
        // back in reason.
        StringWriter writer;
        Document xml;
        XMLOutputter xmlOut;
        Element root;

        xml = BuildResponse("create-entity-response");
        writer = new StringWriter();
        root = xml.getRootElement();
        root.setText("");

        String results = new String();

        try
        {
            // serialNumber is overwritten with the service's return value, so reason reports that
            // value rather than the one that was sent in.
            serialNumber = NodeService.InsertNodeDirectly(parentSerialNumber, name, serialNumber,
                                                          description);

            // The event type is 0 and the object id is empty; only the message names the new
            // entity.
            EventBean.InsertEvent(
                0, "", 0,
                "00000000-0000-0000-0000-000000000000", "Entity " + name
                + " was created by auto configuration");

            root.getChildren().add(new Element("value").setText("OK"));
            root.getChildren().add(new Element("reason").setText(serialNumber));
        }
                catch (EspException e)
                {
                    root.getChildren().add(new Element("value").setText("ERROR"));
                    root.getChildren().add(new Element("reason").setText(e.getMessage()));
                }
                catch (Exception e)
                {
                    root.getChildren().add(new Element("value").setText("ERROR"));
                    root.getChildren().add(new Element("reason").setText(e.getMessage()));
                }
        finally
        {
            try
            {
                root.getChildren().add(new Element("credential").setText(Utility.guid()));
                xmlOut = new XMLOutputter();
                xmlOut.output(xml, writer);
                results = writer.toString();
            }
            catch (Exception e)
            {
                results = "";
            }
        }

        return results;
    }

    /**
     * Build the create string system response.
     * @param userID - the user id.
     * @param siteID - the site id.
     * @param stringSystemName - the new string system name.
     * @param plantLocation - the new string system location.
     * @param modelNumber - the new secondary id.
     * @param description - the new string system description.
     * @return - xml response.
     */
    public static String BuildCreateStringSystemResponse (String userID,
                                                          String siteID, String stringSystemName,
                                                          String plantLocation, String modelNumber,
                                                          String description)
    {
        // Fills a StringSystemBean from the request, inserts it with InsertDirectly, records an
        // event and returns the new id in reason.
        StringWriter writer;
        Document xml;
        XMLOutputter xmlOut;
        Element root;

        xml = BuildResponse("create-string-system-response");
        writer = new StringWriter();
        root = xml.getRootElement();
        root.setText("");

        StringSystemBean stringSystem = new StringSystemBean();
        stringSystem.setSiteID(siteID);
        stringSystem.setStringSystemName(stringSystemName);
        // plantLocation is stored as the room number and modelNumber as the secondary id.
        stringSystem.setRoomNumber(plantLocation);
        stringSystem.setsecondaryID(modelNumber);
        stringSystem.setStringSystemDescription(description);

        String results = new String();

        try
        {
            stringSystem.InsertDirectly();

            EventBean.InsertEvent(
                0, "", 0,
                "00000000-0000-0000-0000-000000000000",
                "Battery plant " + stringSystem.getStringSystemName() +
                " was created by auto configuration");

            root.getChildren().add(new Element("value").setText("OK"));
            // The id is read from the bean after InsertDirectly returns.
            root.getChildren().add(new Element("reason").setText(stringSystem.getStringSystemID()));
        }
                catch (EspException e)
                {
                    root.getChildren().add(new Element("value").setText("ERROR"));
                    root.getChildren().add(new Element("reason").setText(e.getMessage()));
                }
                catch (Exception e)
                {
                    root.getChildren().add(new Element("value").setText("ERROR"));
                    root.getChildren().add(new Element("reason").setText(e.getMessage()));
                }
        finally
        {
            try
            {
                root.getChildren().add(new Element("credential").setText(Utility.guid()));
                xmlOut = new XMLOutputter();
                xmlOut.output(xml, writer);
                results = writer.toString();
            }
            catch (Exception e)
            {
                results = "";
            }
        }

        return results;
    }


	/**
	 * Wraps a value and reason supplied by the caller into a create-string-response. Only the
	 * element calls and serialisation can fail, and then an empty string is returned.
	 */
	public static String BuildCreateStringResponse(String value, String reason) {
		Document doc = TiXmlBuilder.BuildResponse("create-string-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		String out = new String();
		try {			
			// Add Value
			root.getChildren().add(new Element("value").setText(value));
			// Add reason 
			root.getChildren().add(new Element("reason").setText(reason));
			// Add credential
			root.getChildren().add(new Element("credential").setText(Utility.guid()));
			// Output					
			XMLOutputter outter = new XMLOutputter();
			outter.output(doc, writer);
			out = writer.toString();
		} catch (Exception e) {
			out = "";
		}
		// Return result
		return out;
	}
	
	/**
	 * Same as the create-string reply, but with create-string-from-ctu-response as the root.
	 */
	public static String BuildCreateStringFromCtuResponse(String value, String reason) {
		Document doc = TiXmlBuilder.BuildResponse("create-string-from-ctu-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		String out = new String();
		try {			
			// Add Value
			root.getChildren().add(new Element("value").setText(value));
			// Add reason 
			root.getChildren().add(new Element("reason").setText(reason));
			// Add credential
			root.getChildren().add(new Element("credential").setText(Utility.guid()));
			// Output					
			XMLOutputter outter = new XMLOutputter();
			outter.output(doc, writer);
			out = writer.toString();
		} catch (Exception e) {
			out = "";
		}
		// Return result
		return out;
	}
	
	/**
	 * General form of the value-and-reason replies: any root name, value and reason, with the
	 * credential added last. It overloads the one-argument BuildResponse and calls it for the
	 * skeleton.
	 */
	public static String BuildResponse(String responseElementName, String value, String reason) {
		Document doc = TiXmlBuilder.BuildResponse(responseElementName);
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		String out = new String();
		try {			
			// Add Value
			root.getChildren().add(new Element("value").setText(value));
			// Add reason 
			root.getChildren().add(new Element("reason").setText(reason));
			// Add credential
			root.getChildren().add(new Element("credential").setText(Utility.guid()));
			// Output					
			XMLOutputter outter = new XMLOutputter();
			outter.output(doc, writer);
			out = writer.toString();
		} catch (Exception e) {
			out = "";
		}
		// Return result
		return out;
	}

	/**
	 * Same value-and-reason pattern, with update-string-response as the root.
	 */
	public static String BuildUpdateStringResponse(String value, String reason) {
		Document doc = TiXmlBuilder.BuildResponse("update-string-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		String out = new String();
		try {			
			// Add Value
			root.getChildren().add(new Element("value").setText(value));
			// Add reason 
			root.getChildren().add(new Element("reason").setText(reason));
			// Add credential
			root.getChildren().add(new Element("credential").setText(Utility.guid()));
			// Output					
			XMLOutputter outter = new XMLOutputter();
			outter.output(doc, writer);
			out = writer.toString();
		} catch (Exception e) {
			out = "";
		}
		// Return result
		return out;
	}

	/**
	 * Records a discharge start for a string system at dateTime through
	 * StringSystemService.DischargeStartEvent and reports success or the failure message.
	 */
	public static String BuildDischargeStartEventResponse(String stringSystemID, String dateTime) {
		Document doc = TiXmlBuilder.BuildResponse("discharge-start-event-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		String out = null;
		// Insert into back-end	
		try {
			// Call service call
			StringSystemService.DischargeStartEvent(stringSystemID, dateTime); 
			// Add Value
			root.getChildren().add(new Element("value").setText("OK"));				
			// Add reason 
			root.getChildren().add(new Element("reason").setText(""));
		} catch (Exception ex) {
			// Add Value
			root.getChildren().add(new Element("value").setText("ERROR"));				
			// Add reason 
			root.getChildren().add(new Element("reason").setText(ex.getMessage()));
		} finally {
			try {
				// Add credential
				root.getChildren().add(new Element("credential").setText(Utility.guid()));
				// Output					
				XMLOutputter outter = new XMLOutputter();
				outter.output(doc, writer);
				out = writer.toString();
			} catch (Exception e) {
				out = "";
			}
		}
		// Return result
		return out;
	}

	/**
	 * Counterpart for the discharge stop, through StringSystemService.DischargeStopEvent.
	 */
	public static String BuildDischargeStopEventResponse(String stringSystemID, String dateTime) {
		Document doc = TiXmlBuilder.BuildResponse("discharge-stop-event-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		String out = null;
		// Insert into back-end	
		try {
			// Call service call
			StringSystemService.DischargeStopEvent(stringSystemID, dateTime); 
			// Add Value
			root.getChildren().add(new Element("value").setText("OK"));				
			// Add reason 
			root.getChildren().add(new Element("reason").setText(""));
		} catch (Exception ex) {
			// Add Value
			root.getChildren().add(new Element("value").setText("ERROR"));				
			// Add reason 
			root.getChildren().add(new Element("reason").setText(ex.getMessage()));
		} finally {
			try {
				// Add credential
				root.getChildren().add(new Element("credential").setText(Utility.guid()));
				// Output					
				XMLOutputter outter = new XMLOutputter();
				outter.output(doc, writer);
				out = writer.toString();
			} catch (Exception e) {
				out = "";
			}
		}
		// Return result
		return out;
	}

	/**
	 * Processes a hardware-alarm message. It resolves the plant and its strings from ids or names,
	 * and collects the alarm type ids reported for the plant, each string and each battery sensor.
	 * It then deactivates every type from AlarmService.GetAlarmTypeIdList with 9 across three
	 * levels under the plant and creates the reported alarms again. Newly raised alarms are
	 * mailed, alarms not reported again get a clear trap and an event, and finally the alarm state
	 * of every object under the plant is refreshed.
	 */
	public static String BuildHardwareAlarmResponse(Element messageRoot, SimpleDateFormat timeZone) {
		Document doc = TiXmlBuilder.BuildResponse("hardware-alarm-response");
		StringWriter writer = new StringWriter();
		Element root = doc.getRootElement();
		root.setText("");
		String out = "";
		SystemObject systemObject = null;
		// Maps an object id to the alarm type ids reported for it, as strings. put replaces any
		// earlier list, so if two parts of the message resolve to the same object, only the last
		// list is kept.
		HashMap<String, ArrayList<String>> newHardwareAlarm = new HashMap<String, ArrayList<String>>();
		try {	
			String plantID = null;
			// Parsing message
			// Get Date-time node
			String sDateTime = messageRoot.getChildText("date-time");
			try {
				// The parse only checks the value against the pattern: eight digits, a T, then six
				// digits. SimpleDateFormat is lenient by default, so out-of-range fields such as
				// month 13 still pass. A missing date-time element makes trim throw, which is
				// caught here and reported with the same message.
				new SimpleDateFormat("yyyyMMdd'T'HHmmss").parse(sDateTime.trim());
			} catch (Exception e) {
				throw new Exception("Wrong date-time format!");
			}
			// Get Site node
			Element siteNode = messageRoot.getChild("site");						
			// Get Plant node
			Element plantNode = siteNode.getChild("string-system");
			// Check Plant Element
			if (plantNode.getChild("id") != null) {
				// A blank id counts as absent, and the plant is then resolved from the site serial
				// number and the plant name.
				plantID = plantNode.getChild("id").getValue().trim();
				// Check Plant GUID
				if (plantID.equals("")) {
					plantID = null;
				}
			}
			// check id null
			if (plantID == null) {
				String siteSerial = siteNode.getChild("serial-number").getValue();
				String plantName = plantNode.getChild("name").getValue().trim();
				// An empty string from this lookup means no such plant was found; it is rejected
				// just below.
				plantID = StringSystemService.GetIDByNameAndSiteSerialNumber(siteSerial, plantName);
			}
			// check ID exists
			if (plantID.equals("")) {
				throw new Exception("Invalid Site or Battery Plant!");
			}

			// A non-empty result means an alert of type ALARM_TYPE_BAD_BCU_ALARM is already active
			// on the plant. The method then stops before touching any alarm, and the catch answers
			// OK with an empty reason.
			if (!AlarmService.CheckActiveAlert(plantID, Constant.ALARM_TYPE_BAD_BCU_ALARM, "").equals(""))	{
				throw new Exception("bcu-warning");
			}
			
			// Get list of plant
			Element plantAlarmNode = plantNode.getChild("bcu-alarm");
			// check exists
			if (plantAlarmNode != null) {
				// Only id children are read. Their text is taken untrimmed and later parsed with
				// Integer.parseInt, which rejects surrounding spaces.
				List<Element> listHardwareAlarm = plantAlarmNode.getChildren("id");		
				ArrayList<String> hardwareTypeIdArrayList = new ArrayList<String>();		
				for (Element plantAlarmTypeIdElement : listHardwareAlarm) {
					hardwareTypeIdArrayList.add(plantAlarmTypeIdElement.getValue());
				}
				newHardwareAlarm.put(plantID, hardwareTypeIdArrayList);
			}
			systemObject = new SystemObject();
			// get all the string node
			List<Element> stringNodeList = plantNode.getChildren("string");
			for (Element stringNode : stringNodeList) {
				// Reset String ID
				String stringID = null;
				if (stringNode.getChild("id") != null) {
					stringID = stringNode.getChild("id").getValue().trim();
					// check exists
					if (stringID.equals("")) {
						stringID = null;
					}
				}
				// check stringID null
				if (stringID == null) {
					String stringName = stringNode.getChild("name").getValue().trim();					
					// The string is looked up by name under the resolved plant. An empty result
					// aborts the whole message before any alarm changes.
					stringID = CommonService.GetObjectIdByParentIDAndName(plantID, stringName);					
				}
				// check again
				if (stringID.equals("")) {
					throw new Exception("Invalid String ID/Name!");
				}
				// VTC _ Parse
				Element vtcHardwareAlarmNode = stringNode.getChild("vtc-alarm");
				// check if null
				if (vtcHardwareAlarmNode != null) {
					List<Element> listStringHardwareAlarm = vtcHardwareAlarmNode.getChildren("id");		
					ArrayList<String> hardwareStringTypeIdArrayList = new ArrayList<String>();		
					for (Element plantAlarmTypeIdElement : listStringHardwareAlarm) {
						hardwareStringTypeIdArrayList.add(plantAlarmTypeIdElement.getValue());
					}
					newHardwareAlarm.put(stringID, hardwareStringTypeIdArrayList);					
				}
				// Sensor alarm
				Element rootsensorAlarmNode = stringNode.getChild("sensor-alarms");
				// check if null
				if (rootsensorAlarmNode != null) {
					List<Element> sensorAlarmNodeList = rootsensorAlarmNode.getChildren("alarm");
					for (Element sensorAlarmNode : sensorAlarmNodeList) {
						// battery-index must be an integer. The location id for that index within
						// the string becomes the key for the sensor's alarm ids.
						int batteryIndex = Integer.parseInt(sensorAlarmNode.getChildText("battery-index"));		
						String batteryID = LocationService.GetLocationIDByBatteryIndex(stringID, batteryIndex);
						// Get list
						List<Element> listStringHardwareAlarm = sensorAlarmNode.getChildren("id");		
						ArrayList<String> hardwareStringTypeIdArrayList = new ArrayList<String>();		
						for (Element sensorAlarmTypeIdElement : listStringHardwareAlarm) {	
							// CheckAlarmSnooze is called once for each sensor alarm id, before
							// that id is recorded.
							AlarmService.CheckAlarmSnooze();
							hardwareStringTypeIdArrayList.add(sensorAlarmTypeIdElement.getValue());
						}
						newHardwareAlarm.put(batteryID, hardwareStringTypeIdArrayList);						
					}						
				}							
			}
			// Building list of hardware alarm
			ArrayList<String> hardwareAlarmTypeIdArrayList = new ArrayList<String>();
			// This list holds every alarm type id that the sweep below deactivates; it is fetched
			// with the argument 9.
			AlarmService.GetAlarmTypeIdList(hardwareAlarmTypeIdArrayList, 9);
			// Both sets hold keys of the form objectId`typeId for alarms that were active before
			// this message. The first set tells new alarms from repeated ones. The second starts
			// with the same keys and loses each key the message reports again, so whatever remains
			// are alarms that went away.
			HashSet<String> alreadyHardwareAlarmHashSet = new HashSet<String>();
			HashSet<String> newClearedHardwareAlarmHashSet = new HashSet<String>();
			// Deactivate all existing hardware alarms
			systemObject = new SystemObject();
			systemObject.setObjectID(plantID);
			// The plant's children are treated as strings, and their children as the objects below
			// them; the sweep covers exactly these three levels.
			systemObject.BuildChildrenList("");
			// Loop through each string
			for (int i=0; i < systemObject.getChildren().size(); i++) {
				SystemObject stringObject = systemObject.getChildren().get(i);
				stringObject.BuildChildrenList("");
				// loop through each repeater
				for (int j=0; j < stringObject.getChildren().size(); j++) {
					SystemObject repeaterObject = stringObject.getChildren().get(j);
					for (int k=0; k < hardwareAlarmTypeIdArrayList.size(); k++) {
						// A count above zero means an alarm of that type was active on the object.
						// For a plant with 2 strings of 10 children each and 5 types, the sweep
						// makes (20 + 2 + 1) × 5 = 115 deactivation calls.
						if (AlarmService.DeactivateHardwareAlarm(repeaterObject.getObjectID(), Integer.parseInt(hardwareAlarmTypeIdArrayList.get(k))) > 0) {
							alreadyHardwareAlarmHashSet.add(repeaterObject.getObjectID() + "`" + hardwareAlarmTypeIdArrayList.get(k));
							newClearedHardwareAlarmHashSet.add(repeaterObject.getObjectID() + "`" + hardwareAlarmTypeIdArrayList.get(k));
						}							
					}
				}
				for (int j=0; j < hardwareAlarmTypeIdArrayList.size(); j++) {
					if (AlarmService.DeactivateHardwareAlarm(stringObject.getObjectID(), Integer.parseInt(hardwareAlarmTypeIdArrayList.get(j))) > 0) {
						alreadyHardwareAlarmHashSet.add(stringObject.getObjectID() + "`" + hardwareAlarmTypeIdArrayList.get(j));	
						newClearedHardwareAlarmHashSet.add(stringObject.getObjectID() + "`" + hardwareAlarmTypeIdArrayList.get(j));
					}							
				}
			}
			// Deactivate plant alarms
			for (int k=0; k < hardwareAlarmTypeIdArrayList.size(); k++) {
				if (AlarmService.DeactivateHardwareAlarm(systemObject.getObjectID(), Integer.parseInt(hardwareAlarmTypeIdArrayList.get(k))) > 0) {
					alreadyHardwareAlarmHashSet.add(systemObject.getObjectID() + "`" + hardwareAlarmTypeIdArrayList.get(k));
					newClearedHardwareAlarmHashSet.add(systemObject.getObjectID() + "`" + hardwareAlarmTypeIdArrayList.get(k));
				}
			}
			// Activate new alarms
			Set<String> objectIDSet = newHardwareAlarm.keySet();
			Iterator<String> objectIDIterator = objectIDSet.iterator();
			while (objectIDIterator.hasNext()) {
				String objectID = objectIDIterator.next();
				ArrayList<HardwareAlarmReturnValue> returnedHardwareAlarmArrayList = new ArrayList<HardwareAlarmReturnValue>();
				ArrayList<String> alarmTypeIDArrayList = newHardwareAlarm.get(objectID);
				for (int i=0; i < alarmTypeIDArrayList.size(); i++) {
					String alarmTypeID = alarmTypeIDArrayList.get(i);					
					// Every reported alarm is created again, because the sweep above deactivated
					// all of them; only the mail decision depends on whether it was active before.
					HardwareAlarmReturnValue returnedHardwareAlarmReturnObject = AlarmService.CreateHardwareAlarm(objectID, Integer.parseInt(alarmTypeID));
					// Check already or not
					if (!alreadyHardwareAlarmHashSet.contains(objectID + "`" + alarmTypeID)) {
						returnedHardwareAlarmArrayList.add(returnedHardwareAlarmReturnObject);
					}
					//still active, not mark as cleared
					newClearedHardwareAlarmHashSet.remove(objectID + "`" + alarmTypeID);
				}
				// Send mail
				if (returnedHardwareAlarmArrayList.size() > 0) {
					// The mail thread object's run method is called directly, so mailing happens
					// on this thread before the next object is handled. One mail per object covers
					// all of its newly raised types.
					SendHardwareAlarmMailThread sendAlertEscalationMailThread = new SendHardwareAlarmMailThread(objectID, returnedHardwareAlarmArrayList, timeZone);
					// Sending mail			
					sendAlertEscalationMailThread.run();
				}
			}
			// Notify cleared alarms
			for (String clearedAlarmItem : newClearedHardwareAlarmHashSet) {
				// Each key is split at the backtick back into object id and type id. The trap is
				// queued on MailBase.outgoingEmailExecutor and runs apart from this request, while
				// the type-16 event is inserted here.
				String[] clearedAlarmIds = clearedAlarmItem.split("`");
				SendAlertClearedTrapThread sendAlarmClearedTrapThread = new SendAlertClearedTrapThread(clearedAlarmIds[0], Integer.parseInt(clearedAlarmIds[1]));
				MailBase.outgoingEmailExecutor.execute(sendAlarmClearedTrapThread);
				// Insert into EVENT
				EventBean.InsertEvent(16, clearedAlarmIds[0], 0, "00000000-0000-0000-0000-000000000000", "Hardware Alarm Cleared.");
			}

			// Update alarm
			systemObject = new SystemObject();
			// The tree is read again after the changes, and UpdateAlarm runs from the bottom up:
			// each object below a string and then the string itself with 1, and the plant last
			// with -1.
			systemObject.setObjectID(plantID);
			systemObject.BuildChildrenList("");
			// Loop through each string
			for (int i=0; i < systemObject.getChildren().size(); i++) {
				SystemObject stringObject = systemObject.getChildren().get(i);
				stringObject.BuildChildrenList("");
				// loop through each repeater
				for (int j=0; j < stringObject.getChildren().size(); j++) {
					SystemObject locationObject = stringObject.getChildren().get(j);
					AlarmService.UpdateAlarm(locationObject.getObjectID(), 1);
				}
				AlarmService.UpdateAlarm(stringObject.getObjectID(), 1);
			}
			AlarmService.UpdateAlarm(plantID, -1);						
			// Add Value
			root.getChildren().add(new Element("value").setText("OK"));				
			// Add reason 
			root.getChildren().add(new Element("reason").setText(""));
		} catch (Exception ex) {
			// The bcu-warning exception is a planned exit, not a failure: it gives value OK with
			// an empty reason, the same reply as a fully processed message.
			if ("bcu-warning".equals(ex.getMessage())) {
				// Add Value
				root.getChildren().add(new Element("value").setText("OK"));				
				// Add reason 
				root.getChildren().add(new Element("reason").setText(""));
			} else {
				// Add Value
				root.getChildren().add(new Element("value").setText("ERROR"));				
				// Add reason 
				root.getChildren().add(new Element("reason").setText(ex.getMessage()));
			}
		} finally {
			try {
				// Add credential
				root.getChildren().add(new Element("credential").setText(Utility.guid()));
				// Output					
				XMLOutputter outter = new XMLOutputter();
				outter.output(doc, writer);
				out = writer.toString();
			} catch (Exception e) {
				out = "";
			}
		}	
		// Return result
		return out;
	}

	/**
	 * Processes an external-alarm message for a plant. The plant is resolved from its id or from
	 * the site serial number and plant name, and external alarms are either created and mailed or
	 * cleared according to the bcu-alarm element. Afterwards the alarm state of every object under
	 * the plant is refreshed, as in the hardware handler.
	 */
	public static String BuildExternalAlarmResponse(Element eExternalAlarm, SimpleDateFormat esmFormat) {
		Document doc = BuildResponse("external-alarm-response");
		StringWriter sw = new StringWriter();
		String ret = "";
		Element eRoot = doc.getRootElement();
		eRoot.setText("");
		SystemObject SO;
		XMLOutputter xmlo;
		ArrayList<String> externalAlarmTypes;
		String externalalarmtypeid;
		HashMap<String, ArrayList<String>> newExternalAlarm = new HashMap<String, ArrayList<String>>();
		ArrayList<String> alarmList;
		String siteESN, stringSystemId = null, stringSystemName, reason = null;
		try {
			String inputDatetime = eExternalAlarm.getChildText("date-time");
			SimpleDateFormat externalAlarmFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
			// Test datetime format
			try {
				// As in the hardware handler, the date-time is only checked against the pattern,
				// and a missing element is reported as a wrong format.
				externalAlarmFormat.parse(inputDatetime.trim());
			} catch (Exception ee) {
				throw new Exception("Wrong date-time format!");
			}
			
			Element siteInfo = eExternalAlarm.getChild("site");
			Element stringSystemInfo = siteInfo.getChild("string-system");

			if ((stringSystemInfo.getChild("id")) != null) {
				stringSystemId = stringSystemInfo.getChild("id").getValue().trim();
				if (stringSystemId.equals("")) {
					stringSystemId = null;
				}
			}	
			if (stringSystemId == null) {
				siteESN = siteInfo.getChild("serial-number").getValue();
				stringSystemName = stringSystemInfo.getChild("name").getValue().trim();
				stringSystemId = StringSystemService.GetIDByNameAndSiteSerialNumber(siteESN, stringSystemName);
			}

			if ((stringSystemId.equals(""))) {
				throw new Exception("Invalid Site or Battery Plant!");
			}
			// reason holds the result of CheckActiveAlert here; it is not the reply's reason
			// element, which stays empty when this check leads to the bcu-warning exit.
			reason = AlarmService.CheckActiveAlert(stringSystemId, Constant.ALARM_TYPE_BAD_BCU_ALARM, "");
			if (!reason.equals("")) {
				throw new Exception("bcu-warning");
			}
			Element eBCUAlarm;
			List<Element> elncBCUAlarmIDs;
			boolean raiseAlarms = true;
			HashSet<String> needToClearExternalAlarm = new HashSet<String>();
			
			eBCUAlarm = stringSystemInfo.getChild("bcu-alarm");
			if (eBCUAlarm != null) {
				elncBCUAlarmIDs = eBCUAlarm.getChildren("id");
				alarmList = new ArrayList<String>();
				for (Element EBCUalarm : elncBCUAlarmIDs) {
					alarmList.add(EBCUalarm.getValue());
				}
				// Only the first id decides the branch. 3200 raises every listed id, 3300 clears
				// all type-11 alarms, and anything else leaves raiseAlarms true with an empty map, so
				// nothing is raised but the reply is still OK. With no bcu-alarm element, raiseAlarms
				// also stays true.
				String bcuAlarmID = eBCUAlarm.getChild("id").getValue().trim();
				if ((Integer.toString(Constant.ALARM_TYPE_LOW_ELECTROLYTE_LEVEL)).equals(bcuAlarmID)) {
					raiseAlarms = true;
					// Only the plant id is used as a key. Unlike the hardware handler, strings and
					// sensors are not read.
					newExternalAlarm.put(stringSystemId, alarmList);
				} else if ((Integer.toString(Constant.ALARM_TYPE_LOW_ELECTROLYTE_LEVEL_CLEARED)).equals(bcuAlarmID)) {
					raiseAlarms = false;
				} else {
					raiseAlarms = true;
				}
			}
			SO = new SystemObject();
			externalAlarmTypes = new ArrayList<String>();
			AlarmService.GetAlarmTypeIdList(externalAlarmTypes, 11);
			SO = new SystemObject();
			SO.setObjectID(stringSystemId);
			SO.BuildChildrenList("");

			if (raiseAlarms == true) {
				Set<String> keyOfSite = newExternalAlarm.keySet();
				for (String siteId : keyOfSite) {
					
					ArrayList<ExternalAlarmReturnValue> sendEmailForExternalAlarm = new ArrayList<ExternalAlarmReturnValue>();
					ArrayList<String> returnedExternalAlarm = newExternalAlarm.get(siteId);
					for (int i = 0; i < returnedExternalAlarm.size(); i++) {
						externalalarmtypeid = returnedExternalAlarm.get(i);
						// Every listed alarm is created and every result is mailed; no check
						// against earlier state filters the list here.
						ExternalAlarmReturnValue isActiveAlertExistedExternal = AlarmService.CreateExternalAlarm(siteId, Integer.parseInt(externalalarmtypeid));
						sendEmailForExternalAlarm.add(isActiveAlertExistedExternal);
					}
					if (sendEmailForExternalAlarm.size() > 0) {
						// As with hardware alarms, run is called directly, so the mail goes out on
						// this thread.
						new SendExternalAlarmMailThread(siteId, sendEmailForExternalAlarm, esmFormat).run();
					}
				}
			} else {
				for (int i = 0; i < externalAlarmTypes.size(); i++) {
					externalalarmtypeid = externalAlarmTypes.get(i);
					// Only the plant itself is swept for these types, not its children.
					int deactivatedCount = AlarmService.DeactivateExternalAlarm(SO.getObjectID(),
							Integer.parseInt(externalalarmtypeid));
					if (deactivatedCount > 0) {
						// Keys have the same objectId`typeId form as in the hardware handler and
						// are split again below.
						needToClearExternalAlarm.add(SO.getObjectID() + "`" + externalAlarmTypes.get(i));
					}
				}
				for (Iterator<String> iterator = needToClearExternalAlarm.iterator(); iterator.hasNext();) {
					String[] externalAlarm = iterator.next().split("`");
					SendAlertClearedTrapThread sendExAlarmClear = new SendAlertClearedTrapThread(externalAlarm[0],
							Integer.parseInt(externalAlarm[1]));
					MailBase.outgoingEmailExecutor.execute(sendExAlarmClear);
					// One type-16 event with the fixed user id string is inserted for each cleared
					// type.
					EventBean.InsertEvent(16, externalAlarm[0], 0, "00000000-0000-0000-0000-000000000000",
							"External Alarm Cleared");
				}
			}
			// The children are read again and refreshed as in the hardware handler: each
			// grandchild and child with 1, then the plant with -1.
			SO = new SystemObject();
			SO.setObjectID(stringSystemId);
			SO.BuildChildrenList("");

			for (int k = 0; k < SO.getChildren().size(); k++) {
				SystemObject nodeOBJ = SO.getChildren().get(k);
				nodeOBJ.BuildChildrenList("");
				for (int j = 0; j < nodeOBJ.getChildren().size(); j++) {
					SystemObject locationOBJ = nodeOBJ.getChildren().get(j);
					AlarmService.UpdateAlarm(locationOBJ.getObjectID(), 1);
				}
				AlarmService.UpdateAlarm(nodeOBJ.getObjectID(), 1);
			}
			AlarmService.UpdateAlarm(stringSystemId, -1);

			if (raiseAlarms == true) {
				eRoot.getChildren().add(new Element("value").setText("OK"));
			} else {
				// OK-CLEARED marks a reply in which the clearing branch ran. A caller that tests
				// for exactly OK will not match it.
				eRoot.getChildren().add(new Element("value").setText("OK-CLEARED"));
			}
			eRoot.getChildren().add(new Element("reason").setText(""));
		} catch (Exception err) {
			if ("bcu-warning".equals(err.getMessage())) {
				eRoot.getChildren().add(new Element("value").setText("OK"));
				eRoot.getChildren().add(new Element("reason").setText(""));
			} else {
				eRoot.getChildren().add(new Element("value").setText("ERROR"));
				eRoot.getChildren().add(new Element("reason").setText(err.getMessage()));
			}
		} finally {
			try {
				eRoot.getChildren().add(new Element("credential").setText(Utility.guid()));
				xmlo = new XMLOutputter();
				xmlo.output(doc, sw);
				ret = sw.toString();
			} catch (Exception e2) {
				ret = "";
			}
		}
		return ret;
	}
	
    /**
     * Reads a string's details, deletes it through CommonService.DeleteObjectDirectly, and records
     * an object-removed event against its string system.
     */
    public static String BuildDeleteStringResponse(String stringID) {
        Document doc;
        StringWriter sw;
        String ret = null;
        StringBean stringBean = null;
	doc = BuildResponse("delete-string-response");
        sw = new StringWriter();
        Element get_Service = doc.getRootElement();
        get_Service.setText("");

	try{
            stringBean = new StringBean();
            // Details are read before the delete, so the string's name and string-system id are
            // still available for the event.
            stringBean.DetailStringInfo(stringID);

	   CommonService.DeleteObjectDirectly(stringID);
           EventBean.InsertEvent(Constant.EVENT_TYPE_OBJECT_REMOVED, stringBean.getStringSystemID(), 0, "00000000-0000-0000-0000-000000000000", "String " + stringBean.getStringName() + " was deleted by auto configuration");
	   get_Service.getChildren().add(new Element("value").setText("OK"));
           get_Service.getChildren().add(new Element("reason").setText(""));

	}catch(Exception err){
	   get_Service.getChildren().add(new Element("value").setText("ERROR"));
            get_Service.getChildren().add(new Element("reason").setText(err.getMessage()));

	}finally {
            try {
                get_Service.getChildren().add(new Element("credential").setText(Utility.guid()));
                XMLOutputter xmlo = new XMLOutputter();
                xmlo.output(doc, sw);
                ret = sw.toString();
            } catch (Exception e2) {
                ret = "";
            }
        }
        return ret;
    }

    /**
     * Follows the same read, delete and record sequence for a string system. The event has an
     * empty object id, and its message names the plant.
     */
    public static String BuildDeleteStringSystemResponse(String stringSystemID) {
	Document doc = BuildResponse("delete-string-system-response");
	StringWriter sw = new StringWriter();
	String ret = null;
	Element get_Service = doc.getRootElement();
	get_Service.setText("");
	StringSystemBean bean = new StringSystemBean();

	try{
	    bean.setStringSystemID(stringSystemID);
	    // The bean's id is set and also passed to DetailStringSystemInfo; the name it loads is
	    // used in the event message.
	    bean.DetailStringSystemInfo(stringSystemID);

           CommonService.DeleteObjectDirectly(stringSystemID);
           EventBean.InsertEvent(Constant.EVENT_TYPE_OBJECT_REMOVED, "", 0, "00000000-0000-0000-0000-000000000000", "Battery Plant " + bean.getStringSystemName() + " was deleted by auto configuration");
	   get_Service.getChildren().add(new Element("value").setText("OK"));
           get_Service.getChildren().add(new Element("reason").setText(""));

	}catch(Exception err){
	   get_Service.getChildren().add(new Element("value").setText("ERROR"));
            get_Service.getChildren().add(new Element("reason").setText(err.getMessage()));

	}finally {
            try {
                get_Service.getChildren().add(new Element("credential").setText(Utility.guid()));
                XMLOutputter xmlo = new XMLOutputter();
                xmlo.output(doc, sw);
                ret = sw.toString();
            } catch (Exception e2) {
                ret = "";
            }
        }
        return ret;
    }

    /**
     * Follows the same read, delete and record sequence for a site. The event has an empty object
     * id, and its message names the site.
     */
    public static String BuildDeleteSiteResponse(String siteID) {
	Document doc = BuildResponse("delete-site-response");
	StringWriter sw = new StringWriter();
	String ret = null;
	Element get_Service = doc.getRootElement();
	get_Service.setText("");
	SiteBean localSiteBean = new SiteBean();

	try{
	    localSiteBean.setSiteID(siteID);
	    // The details call takes the site id and an empty second argument, and it must run before
	    // the delete so that the name is still readable.
	    localSiteBean.DetailSiteInfo(siteID, "");
	    
           CommonService.DeleteObjectDirectly(siteID);
           EventBean.InsertEvent(Constant.EVENT_TYPE_OBJECT_REMOVED, "", 0, "00000000-0000-0000-0000-000000000000", "Site " + localSiteBean.getSiteName() + " was deleted by auto configuration");
	   get_Service.getChildren().add(new Element("value").setText("OK"));
           get_Service.getChildren().add(new Element("reason").setText(""));

	}catch(Exception err){
	   get_Service.getChildren().add(new Element("value").setText("ERROR"));
            get_Service.getChildren().add(new Element("reason").setText(err.getMessage()));

	}finally {
            try {
                get_Service.getChildren().add(new Element("credential").setText(Utility.guid()));
                XMLOutputter xmlo = new XMLOutputter();
                xmlo.output(doc, sw);
                ret = sw.toString();
            } catch (Exception e2) {
                ret = "";
            }
        }
        return ret;
    }

    /**
     * Follows the same read, delete and record sequence for a node, loading the node's name
     * through DetailNodeinfo before the delete.
     */
    public static String BuildDeleteNodeResponse(String nodeID) {
	Document doc = BuildResponse("delete-entity-response");
	StringWriter sw = new StringWriter();
	String ret = null;
	Element get_Service = doc.getRootElement();
	get_Service.setText("");
	NodeBean localSiteBean = new NodeBean();

	try{
	    localSiteBean.setNodeID(nodeID);
	    localSiteBean.DetailNodeinfo(nodeID);
	    
           CommonService.DeleteObjectDirectly(nodeID);
           EventBean.InsertEvent(Constant.EVENT_TYPE_OBJECT_REMOVED, "", 0, "00000000-0000-0000-0000-000000000000", "Battery Plant " + localSiteBean.getNodeName() + " was deleted by auto configuration");
	   get_Service.getChildren().add(new Element("value").setText("OK"));
           get_Service.getChildren().add(new Element("reason").setText(""));

	}catch(Exception err){
	   get_Service.getChildren().add(new Element("value").setText("ERROR"));
            get_Service.getChildren().add(new Element("reason").setText(err.getMessage()));

	}finally {
            try {
                get_Service.getChildren().add(new Element("credential").setText(Utility.guid()));
                XMLOutputter xmlo = new XMLOutputter();
                xmlo.output(doc, sw);
                ret = sw.toString();
            } catch (Exception e2) {
                ret = "";
            }
        }
        return ret;
    }

    /**
     * Builds an OK acknowledgement with an empty reason without calling any service.
     */
    public static String BuildUploadBatteryDischargeResponse() {
	Document doc = BuildResponse("upload-battery-discharge-data-response");
	StringWriter sw = new StringWriter();
        String ret = null;
        Element get_Service = doc.getRootElement();
        get_Service.setText("");
	try{
	   get_Service.getChildren().add(new Element("value").setText("OK"));
           get_Service.getChildren().add(new Element("reason").setText(""));

	}catch(Exception err){
	   get_Service.getChildren().add(new Element("value").setText("ERROR"));
            get_Service.getChildren().add(new Element("reason").setText(err.getMessage()));
	}finally {
            try {
                get_Service.getChildren().add(new Element("credential").setText(Utility.guid()));
                XMLOutputter xmlo = new XMLOutputter();
                xmlo.output(doc, sw);
                ret = sw.toString();
            } catch (Exception e2) {
                ret = "";
            }
        }
        return ret;
    }

    /**
     * Builds the same acknowledgement with upload-string-discharge-data-response as the root.
     */
    public static String BuildUploadStringDischargeResponse() {
	Document doc = BuildResponse("upload-string-discharge-data-response");
	StringWriter sw = new StringWriter();
        String ret = null;
        Element get_Service = doc.getRootElement();
        get_Service.setText("");
	try{
	   get_Service.getChildren().add(new Element("value").setText("OK"));
           get_Service.getChildren().add(new Element("reason").setText(""));

	}catch(Exception err){
	   get_Service.getChildren().add(new Element("value").setText("ERROR"));
            get_Service.getChildren().add(new Element("reason").setText(err.getMessage()));
	}finally {
            try {
                get_Service.getChildren().add(new Element("credential").setText(Utility.guid()));
                XMLOutputter xmlo = new XMLOutputter();
                xmlo.output(doc, sw);
                ret = sw.toString();
            } catch (Exception e2) {
                ret = "";
            }
        }
        return ret;
     }
}
