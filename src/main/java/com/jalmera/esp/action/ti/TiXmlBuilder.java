package com.jalmera.esp.action.ti;
import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.JarSummary;
import com.jalmera.esp.model.common.StringSearchResult;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.site.SiteService;
import com.jalmera.esp.model.string.StringService;
import com.jalmera.esp.model.tree.ITreeDAO;
import com.jalmera.esp.model.tree.TreeNode;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Builds the XML response strings. Every public builder has the same shape: a root named after the
 * response, a value element of OK or ERROR, a reason element, any payload, and a credential
 * element appended last. The document is then serialized; if serialization fails the result is an
 * empty string, never null.
 */
public class TiXmlBuilder
{  	     
	
	/**
	 * Parses a one-element document whose root is named responseTag.
	 */
	public static Document BuildResponse(String responseTag) {
        
    	SAXBuilder builder = new SAXBuilder();
        Document doc=null;
        
        // responseTag is concatenated unescaped, so it must be a valid XML element name or the
        // parse fails. The placeholder text gives the root content, and callers clear it with
        // setText("").
        String xmlString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                              + "<"+responseTag+">" +
                              "hello"+
                              "</"+responseTag+">";
        
        Reader reader = new StringReader(xmlString);
        try
        {
            doc = builder.build(reader);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Callers call getRootElement() on the result without a null check.
            return null;
        }
        
        return doc;
    }
    
	public static String BuildGetJarSummaryResponse(String siteObjectID, String timeZone)
    {
        Document doc = BuildResponse("get-jar-summary-response");
        StringWriter sw = new StringWriter();
        String responseXML = null;
        Element root = doc.getRootElement();
        // setText replaces all content of the root, dropping the placeholder before any child is
        // appended.
        root.setText("");
        
        try
        {
            JarSummary summary = CommonService.GetJarSummary(siteObjectID, timeZone);
            // The OK elements are added only after GetJarSummary returns. If it throws, the root
            // gets only the ERROR value and the exception message as the reason.
            root.getChildren().add(new Element("value").setText("OK"));            
            root.getChildren().add(new Element("number-of-jars").setText(Integer.toString(summary.getNumberOfJars())));
            root.getChildren().add(new Element("number-of-measurements").setText(Integer.toString(summary.getNumberOfMeasurements())));
            root.getChildren().add(new Element("measurement-start-date").setText(summary.getStartDate()));
            root.getChildren().add(new Element("measurement-end-date").setText(summary.getEndDate()));
            root.getChildren().add(new Element("reason").setText(""));
        }
        catch (Exception e)
        {
            root.getChildren().add(new Element("value").setText("ERROR"));
            root.getChildren().add(new Element("reason").setText(e.getMessage()));
        }
        finally
        {            
            // The finally block runs on both the OK and ERROR paths, so the credential from
            // Utility.guid() is always the last child of the root.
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
    
    public static String BuildCheckSiteResponse(String siteName)
    {
        Document doc = BuildResponse("check-site-response");
        StringWriter sw = new StringWriter();
        String responseXML = null;
        Element root = doc.getRootElement();
        root.setText("");
        
        try
        {
            // top-object-id carries whatever id CheckSiteWithStringName returns for the name.
            String object_id = CommonService.CheckSiteWithStringName(siteName);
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
            // Fills objectList in place. An empty result still produces OK with an empty strings
            // element.
            CommonService.SearchObjectByStringName(objectList, searchInput, numberOfBatteries);
            root.getChildren().add(new Element("value").setText("OK"));
            root.getChildren().add(new Element("reason").setText(""));
            root.getChildren().add(new Element("strings").setText(""));
            // getChild returns the first child named strings. Only one was added just above, so
            // this is that element.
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
                // The access list is computed per result from its site id, so a site that appears
                // in several results is checked once for each.
                access_list = CheckAccess(result.getSiteID(), userID);
                search.getChildren().add(new Element("site-access-list").setText(access_list));
                search.getChildren().add(new Element("string-system-id").setText(result.getStringSystemID()));
                search.getChildren().add(new Element("string-system-name").setText(result.getStringSystemName()));
                search.getChildren().add(new Element("string-id").setText(result.getStringID()));
                search.getChildren().add(new Element("string-name").setText(result.getStringName()));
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
            // Fills objectList in place with SiteBean entries for this user.
            CommonService.GetAllSites(objectList, userID);
            root.getChildren().add(new Element("value").setText("OK"));
            root.getChildren().add(new Element("reason").setText(""));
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
                ArrayList parentList = CommonService.GetParents(bean.getObjectID());
                // total is the size of the parent list that is iterated below, so it always equals
                // the number of entity children in parent-entity.
                Attribute attrTotal = new Attribute ("total", Integer.toString(parentList.size()));
                parentObj.getAttributes().add(attrTotal);
                Iterator j = parentList.iterator();  
                while(j.hasNext())
                {
                    SystemObject sysObj = (SystemObject)j.next();
                    Element parent_entity = new Element("entity");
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
        	// This is the only builder that prints the stack trace before reporting ERROR.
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
            ITreeDAO treeDAO = DAOFactory.createTreeDAO();
            String access_list = "";
            int numberOfBatteries = 0;
            
            // An empty node list still produces OK with an empty child-objects element.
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
                // type is written as its integer value.
                child.getChildren().add(new Element("type").setText(Integer.toString(treeNode.getType())));
                access_list = CheckAccess(treeNode.getID(), userID);                
                child.getChildren().add(new Element("access-list").setText(access_list));
                // Makes one count lookup per child node.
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
                // Only nodes of type 1 or lower become entities. A skipped node's descendants are
                // never visited, whatever their types.
                if(treeNode.getType() > 1) continue;
                Element child = new Element("entity");
                child.setAttribute("id", treeNode.getID());
                child.setAttribute("name", treeNode.getName());
                obj.getChildren().add(child);
                // Fills the whole subtree under this entity before moving to the next sibling, so
                // the output order is depth-first.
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
     * Recursively appends entity children under node, using node's id attribute as the parent id
     * for GetNodes. Recursion stops only when a node has no children of type 1 or lower, so the
     * tree reachable from it must be acyclic. A StackOverflowError is not an Exception and is not
     * caught here. Any Exception is swallowed: that subtree is left partial, the caller's other
     * branches continue, and the overall response still reports OK.
     */
    private static	void BuildEntitiesTree(Element node, String userID)
    {
    	try
        {
            TreeNode treeNode = null;            
            ITreeDAO treeDAO = DAOFactory.createTreeDAO();
            
            // Each recursion level opens a new tree DAO and makes one GetNodes call.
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
            // An empty site id counts as a failed lookup. A null id makes equals throw a
            // NullPointerException, which also ends in ERROR.
            if(siteID.equals("")) throw new Exception("error-serial-number");
            root.getChildren().add(new Element("value").setText("OK"));
            // In this response the OK reason element carries the site id itself, unlike the other
            // builders.
            root.getChildren().add(new Element("reason").setText(siteID));
        }
        catch (Exception e)
        {
            root.getChildren().add(new Element("value").setText("ERROR"));
            // The ERROR reason is left empty here instead of carrying the exception message, so
            // the error-serial-number text never reaches the response.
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
}
