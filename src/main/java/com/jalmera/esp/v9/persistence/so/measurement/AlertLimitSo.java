/*
 * Carries one alert limit between the AlarmLimitBean model and JSON output, copying thirteen
 * values field by field in both directions. The bean constructor reads a bean into this object,
 * and getAlarmLimitBean builds a new bean from the current field values, so edits made through the
 * setters in between reach that bean. Every field is tagged with AlertLimitView so Jackson
 * serialization under that view writes it. The only value that changes form on the way is the item
 * id, which is an int here but a string on the bean.
 */
package com.jalmera.esp.v9.persistence.so.measurement;

import com.jalmera.esp.model.alarmlimit.AlarmLimitBean;
import com.jalmera.esp.v9.persistence.so.common.ServiceObjectView;

import org.codehaus.jackson.map.annotate.JsonView;

public class AlertLimitSo {
	
	/**
	 * Jackson includes a view-tagged field when the writer's active view is AlertLimitView or a
	 * subtype of it, so all thirteen fields here appear together in that output.
	 */
	@JsonView (ServiceObjectView.AlertLimitView.class)
	private String limitId;
	@JsonView (ServiceObjectView.AlertLimitView.class)
	private int itemId;
	@JsonView (ServiceObjectView.AlertLimitView.class)
	private String itemName;
	@JsonView (ServiceObjectView.AlertLimitView.class)
	private String objectId;
	@JsonView (ServiceObjectView.AlertLimitView.class)
	private float highAlarmLimitValue;
	@JsonView (ServiceObjectView.AlertLimitView.class)
	private float highWarningLimitValue;
	@JsonView (ServiceObjectView.AlertLimitView.class)
	private float lowAlarmLimitValue;
	@JsonView (ServiceObjectView.AlertLimitView.class)
	private float lowWarningLimitValue;
	@JsonView (ServiceObjectView.AlertLimitView.class)
	private float referenceValue;
	@JsonView (ServiceObjectView.AlertLimitView.class)
	private int limitType;
	@JsonView (ServiceObjectView.AlertLimitView.class)
	private int alarmItemId;
	@JsonView (ServiceObjectView.AlertLimitView.class)
	private int operatingStatus;
	@JsonView (ServiceObjectView.AlertLimitView.class)
	private boolean enabled;
	
	
	/**
	 * Leaves every field at its Java default (null strings, zero numbers, false) until setters
	 * fill it. Jackson's bean deserialization also needs a constructor without arguments.
	 */
	public AlertLimitSo(){
	}
	
	/**
	 * Copies every value from the bean. A null bean throws NullPointerException at the first read.
	 */
	public AlertLimitSo(AlarmLimitBean alertLimit) {
		this.limitId = alertLimit.getLimitID();
		// A null item id becomes 0. Any other value must parse as a plain decimal int, so "42"
		// gives 42, while "", " 42" or "4x" throws NumberFormatException and no object is created.
		this.itemId = alertLimit.getItemID() == null ? 0 : Integer.parseInt(alertLimit.getItemID());
		this.itemName = alertLimit.getItemName();
		this.objectId= alertLimit.getObjectID();
		this.highAlarmLimitValue =alertLimit.getHighAlarmLimitValue();
		this.highWarningLimitValue = alertLimit.getHighWarningLimitValue();
		this.lowAlarmLimitValue = alertLimit.getLowAlarmLimitValue();
		this.lowWarningLimitValue=alertLimit.getLowWarningLimitValue();
		this.referenceValue=alertLimit.getReferenceValue();
		this.limitType =alertLimit.getLimitType();
		this.alarmItemId = alertLimit.getAlarmItemID();
		this.operatingStatus = alertLimit.getOperatingStatus();
		this.enabled = alertLimit.isEnabled();
	}

	/**
	 * Builds a new bean from the current fields, so each call returns a separate instance, and
	 * later changes to this object do not reach beans returned earlier.
	 */
	public AlarmLimitBean getAlarmLimitBean(){
		AlarmLimitBean bean = new AlarmLimitBean();
		bean.setLimitID(this.limitId);
		// The item id goes back as its decimal string, so a bean read with a null id comes back as
		// "0" and "007" comes back as "7". A round trip keeps the number but not the original
		// text.
		bean.setItemID(Integer.toString(this.itemId));
		bean.setItemName(this.itemName);
		bean.setObjectID(this.objectId);
		bean.setHighAlarmLimitValue(this.highAlarmLimitValue);
		bean.setHighWarningLimitValue(this.highWarningLimitValue);
		bean.setLowAlarmLimitValue(this.lowAlarmLimitValue);
		bean.setLowWarningLimitValue(this.lowWarningLimitValue);
		bean.setReferenceValue(this.referenceValue);
		bean.setLimitType(this.limitType);
		bean.setAlarmItemID(this.alarmItemId);
		bean.setOperatingStatus(this.operatingStatus);
		bean.setEnabled(this.enabled);
		return bean; 
	}
	
	public String getLimitId() {
		return limitId;
	}

	public void setLimitId(String limitId) {
		this.limitId = limitId;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public float getHighAlarmLimitValue() {
		return highAlarmLimitValue;
	}

	public void setHighAlarmLimitValue(float highAlarmLimitValue) {
		this.highAlarmLimitValue = highAlarmLimitValue;
	}

	public float getHighWarningLimitValue() {
		return highWarningLimitValue;
	}

	public void setHighWarningLimitValue(float highWarningLimitValue) {
		this.highWarningLimitValue = highWarningLimitValue;
	}

	public float getLowAlarmLimitValue() {
		return lowAlarmLimitValue;
	}

	public void setLowAlarmLimitValue(float lowAlarmLimitValue) {
		this.lowAlarmLimitValue = lowAlarmLimitValue;
	}

	public float getLowWarningLimitValue() {
		return lowWarningLimitValue;
	}

	public void setLowWarningLimitValue(float lowWarningLimitValue) {
		this.lowWarningLimitValue = lowWarningLimitValue;
	}

	public float getReferenceValue() {
		return referenceValue;
	}

	public void setReferenceValue(float referenceValue) {
		this.referenceValue = referenceValue;
	}

	public int getLimitType() {
		return limitType;
	}

	public void setLimitType(int limitType) {
		this.limitType = limitType;
	}

	public int getAlarmItemId() {
		return alarmItemId;
	}

	public void setAlarmItemId(int alarmItemId) {
		this.alarmItemId = alarmItemId;
	}

	public int getOperatingStatus() {
		return operatingStatus;
	}

	public void setOperatingStatus(int operatingStatus) {
		this.operatingStatus = operatingStatus;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
}
