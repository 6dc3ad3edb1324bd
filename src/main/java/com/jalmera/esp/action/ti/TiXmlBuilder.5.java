package com.jalmera.esp.action.ti;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.batteryspec.BatterySpecService;
import com.jalmera.esp.model.batteryspec.BatteryThreshold;
import com.jalmera.esp.model.batteryspec.BatteryType;
import com.jalmera.esp.model.string.StringService;
import com.jalmera.esp.model.system.SystemBean;
import com.jalmera.esp.model.ti.SynchronizeSql;
import com.jalmera.esp.model.ti.TiBean;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class TiXmlBuilder {
	static public String BuildGetModelResponse (String model, int batteryType) {
		String returnString = null;
		String responseString = "get-model-list-response";
		Document xmlDoc = TiXmlBuilder.BuildResponse(responseString);
		StringWriter strWrite = new StringWriter(); 
		Element resultSet = xmlDoc.getRootElement();
		resultSet.setText("");
		Element modelList = new Element("model-list");
		ArrayList<String> modelArray = new ArrayList<String>();
		try {
			BatterySpecService.BuildModelList(modelArray, model, batteryType);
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

	
	static public String BuildGetBatteryTypeResponse () {
		String returnString = null;
		String responseString = "get-battery-type-list-response";
		Document xmlDoc = TiXmlBuilder.BuildResponse(responseString);
		StringWriter strWrite = new StringWriter(); 
		Element resultSet = xmlDoc.getRootElement();
		resultSet.setText("");
		Element typeList = new Element("battery-type-list");
		try {
			BatteryType b = new BatteryType();
			b.BuildBatteryType();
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
	
	static public String BuildGetBatterySpecIdResponse (String manufacturerName, String modelNumber, int batteryTypeID, int companyId ) {
		String returnString = null;
		String responseString = "get-battery-spec-id-response";
		Document xmlDoc = TiXmlBuilder.BuildResponse(responseString);
		StringWriter strWrite = new StringWriter(); 
		Element resultSet = xmlDoc.getRootElement();
		resultSet.setText("");
		try {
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
	
	static public String BuildFindObejctResponse (String id) {
		String returnString = null;
		String responseString = "find-object-response";
		Document xmlDoc = TiXmlBuilder.BuildResponse(responseString);
		StringWriter strWrite = new StringWriter(); 
		Element resultSet = xmlDoc.getRootElement();
		resultSet.setText("");
		ArrayList<SynchronizeSql> sqlArray = new ArrayList<SynchronizeSql>();
		try {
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
	
	static public String BuildUpdateSpecResponse (String guid, int id) {
		String returnString = null;
		String responseString = "update-spec-response";
		Document xmlDoc = TiXmlBuilder.BuildResponse(responseString);
		StringWriter strWrite = new StringWriter(); 
		Element resultSet = xmlDoc.getRootElement();
		resultSet.setText("");
		try {
			BatterySpecService.UpdateBatterySpecParameter(guid, id);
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
	
	static public String BuildGetSpecResponse (String guid) {
		String returnString = null;
		String responseString = "get-spec-response";
		Document xmlDoc = TiXmlBuilder.BuildResponse(responseString);
		StringWriter strWrite = new StringWriter(); 
		Element resultSet = xmlDoc.getRootElement();
		resultSet.setText("");
		ArrayList<BatterySpecBean> specArray = new ArrayList<BatterySpecBean>();
		try {
			BatterySpecBean spec = new BatterySpecBean();
			spec.DetailBatterySpec(guid);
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
			Element thresholdList = new Element("threshold");
			for (BatteryThreshold bt: spec.getThreshold()){
				Element value = new Element("threshold");
				value.setAttribute("alarm-item-id", Integer.toString(bt.getAlarmItemId()));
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
	

	static public String BuildSychronicsResponse () {
		String returnString = null;
		String responseString = "get-synchronize-sql-response";
		Document xmlDoc = TiXmlBuilder.BuildResponse(responseString);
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
	
	static public String BuildUpdateSychronicsResponse (List objList) {
		String returnString = null;
		String responseString = "update-synchronize-sql-response";
		Document xmlDoc = TiXmlBuilder.BuildResponse(responseString);
		StringWriter strWrite = new StringWriter(); 
		Element resultSet = xmlDoc.getRootElement();
		resultSet.setText("");
		
		try {
			Iterator it = objList.iterator( );
			while ( it.hasNext( ) ) {
				Element sql = (Element) it.next( );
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

	static public String BuildCheckStringReferenceResponse (String guid) {
		String returnString = "";
		String responseString = "check-string-reference-response";
		Document xmlDoc = TiXmlBuilder.BuildResponse(responseString);
		StringWriter strWrite = new StringWriter(); 
		Element resultSet = xmlDoc.getRootElement();
		resultSet.setText("");
		try {
			resultSet.getChildren().add(new Element("value").setText("OK"));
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

}
