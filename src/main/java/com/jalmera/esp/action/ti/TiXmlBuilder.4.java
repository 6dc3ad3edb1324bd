package com.jalmera.esp.action.ti;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.Manufacturer;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.string.StringService;
import com.jalmera.esp.model.stringsystem.StringSystemBean;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * Static builders for XML response documents. Each fills the root from BuildResponse in the same
 * order: payload, value (OK or ERROR), reason (empty on success, the exception message on
 * failure), then credential. Exceptions inside the main try are reported in the document rather
 * than thrown.
 */
public class TiXmlBuilder {

    /**
     * Looks up a string by site, plant and string name for the given user and reports the ids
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

        // JDOM setText replaces all existing content of the root, so only the children added below
        // are serialized.
        rootNode.setText("");

        try {
            Map loctionSet = new HashMap();
            ArrayList dsList = new ArrayList();
            ArrayList siteList = new ArrayList();

            CommonService.FindSiteListByName(dsList, _userID, _siteName);
            Iterator dsIter = dsList.iterator();

            // Each pass overwrites siteID, parentEntityID, plantID and stringID, so the response
            // carries only the last site in dsList. With no matching site all four stay empty and
            // value is still OK.
            while (dsIter.hasNext()) {
                SystemObject site = (SystemObject) dsIter.next();
                siteID = site.getObjectID();
                parentEntityID = site.getParentList();
                // Reset per site so a string id found under an earlier site never carries over to
                // a later site whose plant is not found.
                plantID = "";
                stringID = "";
                plantID = CommonService.GetObjectIdByParentIDAndName(siteID, _plantName);
                // An empty plant id counts as not found, so the string lookup is skipped and
                // string-id stays empty for this site.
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

    public static String BuildGetStringResponse(String _stringID, String _operatorID) {
        String retStr = "";
        Document document = BuildResponse("get-string-response");
        StringWriter writer = new StringWriter();
        Element rootNode = document.getRootElement();

        // Clears any content BuildResponse left on the root, so the string element, value, reason
        // and credential are its only children.
        rootNode.setText("");

        Element stringNode = new Element("string");
        Element batteryNode = null;

        try {
            StringBean stringInfo = new StringBean();
            stringInfo.DetailStringInfo(_stringID);
            stringNode.setAttribute("id", stringInfo.getStringID());
            stringNode.setAttribute("name", stringInfo.getStringName());
            // Taken from the string record, not counted from the battery elements listed below.
            stringNode.setAttribute("number-of-batteries", Integer.toString(stringInfo.getBatteryPerString()));

            Element specNode = new Element("battery-specification");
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
            // A null list leaves an empty batteries element under the string.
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
            // stringNode is attached only on success, so an ERROR response never carries a partial
            // string.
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

        // Attached before the try, so on failure the partly built configuration is still
        // serialized, followed by value, reason and credential.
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
                // total equals the number of entity children written below it, for example 3
                // parents give total="3" and three entity elements.
                parentEntityNode.setAttribute("total", Integer.toString(parentList.size()));
                Iterator parentIter = parentList.iterator();
                while (parentIter.hasNext()) {
                    SystemObject parentEntity = (SystemObject) parentIter.next();
                    Element parentNode = new Element("entity");
                    parentNode.setText(parentEntity.getObjectName());
                    parentEntityNode.getChildren().add(parentNode);
                }

                siteNode.setAttribute("id", site.getObjectID());
                siteNode.setAttribute("name", site.getObjectName());

                ArrayList stringSystemList = CommonService.GetChildren(site.getObjectID());

                // A null child list leaves the site with its parent-entity and attributes but no
                // string-system elements.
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

                    // The one StringSystemBean is reused for every string system. The id must be
                    // set before BuildStringList so the list belongs to the current system.
                    tmpStringSystem.setStringSystemID(stringSystem.getObjectID());
                    tmpStringSystem.BuildStringList();
                    ArrayList stringList = tmpStringSystem.getStringList();

                    // The string-system element is already attached, so it stays in the output
                    // with no strings.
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

                        thisString.BuildLocationList("");
                        ArrayList locationList = thisString.getLocationList();
                        // The string keeps its battery-specification but gets no battery elements.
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
     * Mirrors the stored hierarchy under _parentNode, one element per child object of
     * _parentEntityID.
     */
    private static void BuildNodeListInXml(String _parentEntityID, Element _parentNode) 
            throws Exception {
        
        try {
            ArrayList childList = CommonService.GetChildren(_parentEntityID);
            
            Iterator childIter = childList.iterator();
            while (childIter.hasNext()) {
                SystemObject systemObject = (SystemObject) childIter.next();
                Element childNode;
                
                // object types: 1 entity, 2 site, 3 string system, 4 string, 5 battery
                switch (systemObject.getObjectType()) {
                    case 1:
                        childNode = new Element("entity");
                        childNode.setAttribute("id", systemObject.getObjectID());
                        childNode.setAttribute("name", systemObject.getObjectName());
                        _parentNode.getChildren().add(childNode);
                        // Depth-first. The child element is attached before recursing, so its own
                        // children nest inside it in the order GetChildren returns them.
                        BuildNodeListInXml(systemObject.getObjectID(), childNode);
                        break;
                    case 2:
                        childNode = new Element("site");
                        childNode.setAttribute("id", systemObject.getObjectID());
                        childNode.setAttribute("name", systemObject.getObjectName());
                        _parentNode.getChildren().add(childNode);
                        BuildNodeListInXml(systemObject.getObjectID(), childNode);
                        break;
                    case 3:
                        childNode = new Element("string-system");
                        childNode.setAttribute("id", systemObject.getObjectID());
                        childNode.setAttribute("name", systemObject.getObjectName());
                        _parentNode.getChildren().add(childNode);
                        BuildNodeListInXml(systemObject.getObjectID(), childNode);
                        break;                    
                    case 4:
                        Element stringNode = new Element("string");
                        stringNode.setAttribute("id", systemObject.getObjectID());
                        stringNode.setAttribute("name", systemObject.getObjectName());
                        // Here the count comes from StringService rather than from a StringBean as
                        // in the other builders.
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
                        
                        _parentNode.getChildren().add(stringNode);
                        // Recursing after the spec is attached puts battery elements directly
                        // under string, after battery-specification. There is no batteries wrapper
                        // as in BuildGetStringResponse.
                        BuildNodeListInXml(systemObject.getObjectID(), stringNode);
                        break;
                    case 5:
                        Element batteryNode = new Element("battery");
                        batteryNode.setAttribute("id", systemObject.getObjectID());
                        LocationBean location = new LocationBean();
                        location.DetailLocationInfoSimple(systemObject.getObjectID());
                        // The name comes from the hierarchy object. Battery-id, index and
                        // measurement count come from the LocationBean loaded just above.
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
            // Rethrown unchanged so the caller's catch turns it into value ERROR. One failure
            // anywhere aborts the whole walk.
            throw e;
        }
    }
    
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
            // An empty id starts the walk at the top of the hierarchy. configurationNode is
            // already on the root, so elements built before a failure stay in the output ahead of
            // value ERROR.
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
            
            // The list is attached only on success. Each manufacturer element holds just the name.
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
}
