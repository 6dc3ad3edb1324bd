/*
 * Carries a trimmed alarm for JSON output, built from an AlarmBean and serialized through Jackson
 * views: AlertList covers the summary fields and AlertDetail adds the measured and threshold
 * values. The constructor derives a direction and a level from the numeric type ID and uses them
 * to pick which of the alarm's four threshold values to format. Fields such as siteName,
 * plantName, stringName and batteryNumber are not set by the constructor and stay null until their
 * setters run.
 */
package com.jalmera.esp.model.alarm;

import com.jalmera.esp.common.Utility;
import com.jalmera.esp.mobile.model.DataView;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonView;

/**
 * The class is for standard AlarmBean. Some unnecessary
 * fields are removed. </br>
 */
public class SimpleAlarmBean implements Serializable{
	private static final long serialVersionUID = 8284533360607957853L;
	@JsonView(value = {DataView.AlertList.class})
	private String alarmId;
	//These will not show in JSON view.
	private String objectId;
	private int objectType;
	
	@JsonView(value = {DataView.AlertList.class})
	private int typeId;		
	@JsonView(value = {DataView.AlertList.class})
	private String typeName;
	@JsonView(value = {DataView.AlertList.class})
	private String itemName;
	
	@JsonView(value = {DataView.AlertList.class})
	private String siteName;
	@JsonView(value = {DataView.AlertList.class})
	private String plantName;  // location
	@JsonView(value = {DataView.AlertList.class})
	private String stringName;
	@JsonView(value = {DataView.AlertList.class})
	private String batteryNumber;
	
	@JsonView(value = {DataView.AlertDetail.class})
	private String measuredValue;  //value
	@JsonView(value = {DataView.AlertDetail.class})
	private String thresholdValue;
	@JsonView(value = {DataView.AlertList.class})
	private String time;
	
	/**
	 * Has no JsonView and is not filled by the constructor; only setIsoTime assigns it.
	 */
	private String isoTime;
	
	public SimpleAlarmBean(){}
	public SimpleAlarmBean(AlarmBean alert){
		this.alarmId = alert.getAlarmID();
		this.itemName = alert.getMeasurementName();
		this.typeName = alert.getAlarmTypeName();
		// typeId must be set before the branch below, because getDirection and getLevel read this
		// field rather than the alert.
		this.typeId = alert.getAlarmTypeID();
		// Formatted here, but blanked again below when the type has no direction.
		measuredValue = Utility.FormatReading(alert.getMeasurementItemID(), alert.getMeasurementValue());
		time=alert.getAlarmTime();
		// threshold depends on direction: high, low or none
		if(getDirection()==1){
			if(getLevel()==1){
				thresholdValue = Utility.FormatReading(alert.getMeasurementItemID(), alert.getHighWarningValue());
			}else{
				thresholdValue = Utility.FormatReading(alert.getMeasurementItemID(), alert.getHighAlarmValue());	
			}
		}else if(getDirection()==-1){
			if(getLevel()==1){
				thresholdValue = Utility.FormatReading(alert.getMeasurementItemID(), alert.getLowWarningValue());
			}else{
				thresholdValue = Utility.FormatReading(alert.getMeasurementItemID(), alert.getLowAlarmValue());
			}
		}else{
			thresholdValue="";
			measuredValue="";
		}		
	}
	
	/*
	 * Direction: greater than or less than the Threshold
	 * 1: bigger than threshold
	 * -1: smaller
	 * 0: no value
	 */
	@JsonView(value = {DataView.AlertList.class})
	public int getDirection() {
		// Types 0, 8, 16 and 2, 10, 18 count as above the threshold, and types 4, 12, 20 and 6,
		// 14, 22 as below; any other ID returns 0. As an annotated getter, it is serialized as a
		// computed direction property in the AlertList view.
		if(typeId==0
				|| typeId==8
				|| typeId==16
				|| typeId==2
				|| typeId==10
				|| typeId==18){
			return 1;
		}else if(typeId==4
				|| typeId==12
				|| typeId==20
				|| typeId==6
				|| typeId==14
				|| typeId==22){
			return -1;
		}
		return 0;
	}
	/*
	 * Level: 1 warning 2: alarm. warning is less important
	 */
	@JsonView(value = {DataView.AlertList.class})
	public int getLevel() {
		// Pairs with getDirection: 0, 8, 16 and 6, 14, 22 are alarms, while 2, 10, 18 and 4, 12,
		// 20 are warnings. Unlisted IDs fall back to 1, the same as a warning, but the constructor
		// never reads their level because their direction is 0.
		if(typeId==4
				|| typeId==12
				|| typeId==20
				|| typeId==2
				|| typeId==10
				|| typeId==18){
			return 1;
		}else if(typeId==0
				|| typeId==8
				|| typeId==16
				|| typeId==6
				|| typeId==14
				|| typeId==22){
			return 2;
		}
		return 1;
	}
	public String getAlarmId() {		
		return alarmId;
	}
	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getSiteName() {
		return siteName;
	}
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
	public String getPlantName() {
		return plantName;
	}
	public void setPlantName(String plantName) {
		this.plantName = plantName;
	}
	public String getStringName() {
		return stringName;
	}
	public void setStringName(String stringName) {
		this.stringName = stringName;
	}
	public String getBatteryNumber() {
		return batteryNumber;
	}
	public void setBatteryNumber(String batteryNumber) {
		this.batteryNumber = batteryNumber;
	}
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public int getObjectType() {
		return objectType;
	}
	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}
	

	public String getMeasuredValue() {
		return measuredValue;
	}
	public void setMeasuredValue(String measuredValue) {
		this.measuredValue = measuredValue;
	}
	public String getThresholdValue() {
		return thresholdValue;
	}
	public void setThresholdValue(String thresholdValue) {
		this.thresholdValue = thresholdValue;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getIsoTime() {
		return isoTime;
	}
	public void setIsoTime(String isoTime) {
		this.isoTime = isoTime;
	}

}
