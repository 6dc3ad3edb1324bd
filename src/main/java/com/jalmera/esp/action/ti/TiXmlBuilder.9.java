package com.jalmera.esp.action.ti;

import com.jalmera.esp.action.jmail.MailBase;
import com.jalmera.esp.action.jmail.SendAlertClearedTrapThread;
import com.jalmera.esp.action.jmail.SendExternalAlarmMailThread;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.alarm.AlarmService;
import com.jalmera.esp.model.alarm.ExternalAlarmReturnValue;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.event.EventBean;
import com.jalmera.esp.model.node.NodeBean;
import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.stringsystem.StringSystemBean;
import com.jalmera.esp.model.stringsystem.StringSystemService;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class TiXmlBuilder {
	/**
	 * Builds the reply to an external alarm request. The reply always has value, reason and
	 * credential, except that an empty string is returned when serialization fails. Any exception
	 * after parsing starts becomes value ERROR with the exception message as reason, except the
	 * "bcu-warning" marker.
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
			// The parsed time is discarded. This only checks that date-time matches
			// yyyyMMdd'T'HHmmss, and a missing element also ends as the same format error.
			SimpleDateFormat externalAlarmFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
			// Test datetime format
			try {
				externalAlarmFormat.parse(inputDatetime.trim());
			} catch (Exception ee) {
				throw new Exception("Wrong date-time format!");
			}
			
			Element siteInfo = eExternalAlarm.getChild("site");
			Element stringSystemInfo = siteInfo.getChild("string-system");

			// A blank id counts as absent, so a string system can be named by id or by site serial
			// number plus name.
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

			// The name lookup signals "not found" with an empty string.
			if ((stringSystemId.equals(""))) {
				throw new Exception("Invalid Site or Battery Plant!");
			}
			// An active alert of type 32 ends processing here. The marker message is caught below
			// and reported as a plain OK, so no alarm is created or cleared and no alarm state is
			// refreshed.
			reason = AlarmService.CheckActiveAlert(stringSystemId, 32, "");
			if (!reason.equals("")) {
				throw new Exception("bcu-warning");
			}
			Element eBCUAlarm;
			List<Element> elncBCUAlarmIDs;
			boolean isClear = true;
			HashSet<String> needToClearExternalAlarm = new HashSet<String>();
			
			eBCUAlarm = stringSystemInfo.getChild("bcu-alarm");
			if (eBCUAlarm != null) {
				elncBCUAlarmIDs = eBCUAlarm.getChildren("id");
				alarmList = new ArrayList<String>();
				for (Element EBCUalarm : elncBCUAlarmIDs) {
					alarmList.add(EBCUalarm.getValue());
				}
				// Only the first id decides the branch. 3200 raises every listed id, 3300 clears
				// all type-11 alarms, and anything else leaves isClear true with an empty map, so
				// nothing is raised but the reply is still OK. With no bcu-alarm element, isClear
				// also stays true.
				String bcuAlarmID = eBCUAlarm.getChild("id").getValue().trim();
				if ((Integer.toString(3200)).equals(bcuAlarmID)) {
					isClear = true;
					newExternalAlarm.put(stringSystemId, alarmList);
				} else if ((Integer.toString(3300)).equals(bcuAlarmID)) {
					isClear = false;
				} else {
					isClear = true;
				}
			}
			SO = new SystemObject();
			externalAlarmTypes = new ArrayList<String>();
			// The type-11 id list is used only by the clear path.
			AlarmService.GetAlarmTypeIdList(externalAlarmTypes, 11);
			SO = new SystemObject();
			SO.setObjectID(stringSystemId);
			SO.BuildChildrenList("");

			// Despite its name, isClear true is the raise path and false is the clear path.
			if (isClear == true) {
				Set<String> keyOfSite = newExternalAlarm.keySet();
				for (String siteId : keyOfSite) {
					
					ArrayList<ExternalAlarmReturnValue> sendEmailForExternalAlarm = new ArrayList<ExternalAlarmReturnValue>();
					ArrayList<String> returnedExternalAlarm = newExternalAlarm.get(siteId);
					for (int i = 0; i < returnedExternalAlarm.size(); i++) {
						externalalarmtypeid = returnedExternalAlarm.get(i);
						// Ids are not trimmed, so each must be bare digits for parseInt. A bad id
						// ends the request with ERROR, but alarms created for earlier ids stay
						// created.
						ExternalAlarmReturnValue isActiveAlertExistedExternal = AlarmService.CreateExternalAlarm(siteId, Integer.parseInt(externalalarmtypeid));
						sendEmailForExternalAlarm.add(isActiveAlertExistedExternal);
					}
					if (sendEmailForExternalAlarm.size() > 0) {
						// run() is called directly, so the mail is sent on this thread before the
						// reply is built. This is unlike the cleared traps, which go to the shared
						// executor.
						new SendExternalAlarmMailThread(siteId, sendEmailForExternalAlarm, esmFormat).run();
					}
				}
			} else {
				for (int i = 0; i < externalAlarmTypes.size(); i++) {
					externalalarmtypeid = externalAlarmTypes.get(i);
					int isClearExternal = AlarmService.DeactivateExternalAlarm(SO.getObjectID(),
							Integer.parseInt(externalalarmtypeid));
					if (isClearExternal > 0) {
						// The key joins object id and type id with a backtick so that the split
						// below can recover both. The set keeps each pair once.
						needToClearExternalAlarm.add(SO.getObjectID() + "`" + externalAlarmTypes.get(i));
					}
				}
				for (Iterator<String> iterator = needToClearExternalAlarm.iterator(); iterator.hasNext();) {
					String[] externalAlarm = ((String) iterator.next()).split("`");
					SendAlertClearedTrapThread sendExAlarmClear = new SendAlertClearedTrapThread(externalAlarm[0],
							Integer.parseInt(externalAlarm[1]));
					MailBase.outgoingEmailExecutor.execute(sendExAlarmClear);
					// The event is logged once the trap is queued, whether or not the trap is ever
					// sent.
					EventBean.InsertEvent(16, externalAlarm[0], 0, "00000000-0000-0000-0000-000000000000",
							"External Alarm Cleared");
				}
			}
			// The tree is rebuilt after alarms change, and states are updated from the bottom up:
			// locations, then nodes, then the string system itself with -1.
			SO = new SystemObject();
			SO.setObjectID(stringSystemId);
			SO.BuildChildrenList("");

			for (int k = 0; k < SO.getChildren().size(); k++) {
				SystemObject nodeOBJ = (SystemObject) SO.getChildren().get(k);
				nodeOBJ.BuildChildrenList("");
				for (int j = 0; j < nodeOBJ.getChildren().size(); j++) {
					SystemObject locationOBJ = (SystemObject) nodeOBJ.getChildren().get(j);
					AlarmService.UpdateAlarm(locationOBJ.getObjectID(), 1);
				}
				AlarmService.UpdateAlarm(nodeOBJ.getObjectID(), 1);
			}
			AlarmService.UpdateAlarm(stringSystemId, -1);

			if (isClear == true) {
				eRoot.getChildren().add(new Element("value").setText("OK"));
			} else {
				eRoot.getChildren().add(new Element("value").setText("OK-CLEARED"));
			}
			eRoot.getChildren().add(new Element("reason").setText(""));
		} catch (Exception err) {
			// Any other message goes into reason, so messages thrown above reach the caller
			// verbatim.
			if ("bcu-warning".equals(err.getMessage())) {
				eRoot.getChildren().add(new Element("value").setText("OK"));
				eRoot.getChildren().add(new Element("reason").setText(""));
			} else {
				eRoot.getChildren().add(new Element("value").setText("ERROR"));
				eRoot.getChildren().add(new Element("reason").setText(err.getMessage()));
			}
		} finally {
			try {
				// The credential is added in finally, so every outcome carries a fresh guid.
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
     * Deletes a string and logs an event against its string system. Details are loaded before the
     * delete so the name and parent id still exist for the event text.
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
            stringBean.DetailStringInfo(stringID);

	   CommonService.DeleteObjectDirectly(stringID);
           EventBean.InsertEvent(4, stringBean.getStringSystemID(), 0, "00000000-0000-0000-0000-000000000000", "String " + stringBean.getStringName() + " was deleted by auto configuration");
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
     * Deletes a string system. The name is read first because it cannot be read after the delete.
     * The event is logged with an empty object id.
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
	    bean.DetailStringSystemInfo(stringSystemID);

           CommonService.DeleteObjectDirectly(stringSystemID);
           EventBean.InsertEvent(4, "", 0, "00000000-0000-0000-0000-000000000000", "Battery Plant " + bean.getStringSystemName() + " was deleted by auto configuration");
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
     * Deletes a site. Site details are read before the delete so the name is available for the
     * event.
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
	    localSiteBean.DetailSiteInfo(siteID, "");
	    
           CommonService.DeleteObjectDirectly(siteID);
           EventBean.InsertEvent(4, "", 0, "00000000-0000-0000-0000-000000000000", "Battery Plant " + localSiteBean.getSiteName() + " was deleted by auto configuration");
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
     * Deletes a node, reading its name first for the event text. The root element is
     * delete-entity-response, not a node-specific name.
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
           EventBean.InsertEvent(4, "", 0, "00000000-0000-0000-0000-000000000000", "Battery Plant " + localSiteBean.getNodeName() + " was deleted by auto configuration");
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
     * Acknowledges a battery discharge upload with a fixed OK. Nothing in the try can throw, so
     * only serialization can change the result.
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
     * Acknowledges a string discharge upload with a fixed OK, built the same way as the battery
     * variant.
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
