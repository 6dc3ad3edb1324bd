package com.jalmera.esp.action.ti;

import com.jalmera.esp.common.EspException;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.node.NodeService;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;
import com.jalmera.esp.model.stringsystem.StringSystemService;
import com.jalmera.esp.model.ti.TiBean;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class TiXmlBuilder
{

    /**
     * Build the output response to a synchronization message.
     * @param idList - list of elements whose text is an sql statement
     * @return - the xml to be returned to the caller
     */
    public static String BuildSychronicsResponse (List idList)
    {
        StringWriter writer;
        Document xml;
        XMLOutputter xmlOut;
        Element root;

        xml = BuildResponse("synchronize-response");
        writer = new StringWriter();
        root = xml.getRootElement();
        root.setText("");

        String results = new String();
        String sql = "";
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

            EventBean.InsertEvent(
                2, stringSystemID, 0,
                "00000000-0000-0000-0000-000000000000", "Battery plant " + stringSystemName +
                " was updated by auto configuration");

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
     * Build the update node response.
     * @param node - the node.
     * @return - the xml string.
     */
    public static String BuildUpdateNodeResponse (NodeBean node)
    {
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

            EventBean.InsertEvent(
                                  2,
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
            site.Update();

            EventBean.InsertEvent(
                                  2,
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

            EventBean.InsertEvent(
                                  0,
                                  "", 0, "00000000-0000-0000-0000-000000000000",
                                  "Site " + site.getSiteName()
                                  +
                                  " was created by auto configuration");

            root.getChildren().add(new Element("value").setText("OK"));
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
            serialNumber = NodeService.InsertNodeDirectly(parentSerialNumber, name, serialNumber,
                                                          description);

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
}
