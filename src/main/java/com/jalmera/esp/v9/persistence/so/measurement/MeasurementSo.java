/*
 * Holds one measurement reading for JSON output, filled either through setters or in one step from
 * a MeasurementBean. Every field carries both MeasurementListView and BatteryView, so serializing
 * under either view writes the same full set. The bean constructor copies eighteen values but not
 * the four alarm and warning limits, which stay 0 until callers set them. Field initializers
 * matter only for objects made with the no-argument constructor, since the bean constructor
 * overwrites each initialized field.
 */
package com.jalmera.esp.v9.persistence.so.measurement;

import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.v9.persistence.so.common.ServiceObjectView;

import org.codehaus.jackson.map.annotate.JsonView;

public class MeasurementSo {

	/**
	 * Listing both views in one array includes the field when the writer's active view is either
	 * class or a subtype of one.
	 */
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private String measurementId;
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private int itemId;
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private String itemName;
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private float value;

	/**
	 * These strings start empty rather than null, so an object built with the no-argument
	 * constructor serializes them as "" instead of null. measurementDate is set to null
	 * explicitly, and measurementId and itemName have no initializer, so those three start null.
	 */
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private String objectId = "";
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private String measurementDate = null;
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private String inputDate = "";
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private String unit = "";
	/**
	 * The explicit 0 values match the Java defaults for float and int, so they change nothing at
	 * run time.
	 */
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private float referenceValue = 0;
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private float percentage = 0;
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private String userID = "";
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private String userName = "";
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private int alertLevel = 0;

	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private String objectName = "";
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private int operatingState = 0;
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private String parameter = "";
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private String baseLine = "";
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private String dataSource = "";
	/**
	 * The four limit fields have no initializer and are not read from the bean, so they hold 0
	 * unless setHighAlarm, setHighWarning, setLowAlarm or setLowWarning is called.
	 */
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private float highAlarm;
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private float highWarning;	
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private float lowAlarm;
	@JsonView ({ServiceObjectView.MeasurementListView.class, ServiceObjectView.BatteryView.class})
	private float lowWarning;
	
	/**
	 * Keeps the initializer values in place. Jackson's bean deserialization needs a constructor
	 * without arguments.
	 */
	public MeasurementSo(){}
	
	/**
	 * Copies the bean's values into this object, and a null bean throws NullPointerException.
	 * Values are taken exactly as the bean returns them, so if the bean returns a null string it
	 * replaces the "" default.
	 */
	public MeasurementSo(MeasurementBean m){
		this.measurementId = m.getMeasurementID();	
		this.itemId = m.getItemID();
		this.itemName = m.getItemName();
		this.value = m.getValue();
		
		this.objectId = m.getObjectID();
		// The date is taken in the bean's string form rather than as a date object, so its text
		// format is whatever getMeasurementDateAsString produces.
		this.measurementDate = m.getMeasurementDateAsString();
		this.inputDate = m.getInputDate();
		this.unit = m.getUnit();
		this.referenceValue = m.getReferenceValue();
		this.percentage = m.getPercentage();
		this.userID = m.getUserID();
		this.userName = m.getUserName();
		this.alertLevel = m.getAlertLevel();
		this.objectName = m.getObjectName();
		this.operatingState = m.getOperatingState();
		this.parameter = m.getParameter();
		this.baseLine = m.getBaseLine();
		this.dataSource = m.getDataSource();
	}

	public String getMeasurementId() {
		return measurementId;
	}

	public void setMeasurementId(String measurementId) {
		this.measurementId = measurementId;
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

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getMeasurementDate() {
		return measurementDate;
	}

	public void setMeasurementDate(String measurementDate) {
		this.measurementDate = measurementDate;
	}

	public String getInputDate() {
		return inputDate;
	}

	public void setInputDate(String inputDate) {
		this.inputDate = inputDate;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public float getReferenceValue() {
		return referenceValue;
	}

	public void setReferenceValue(float referenceValue) {
		this.referenceValue = referenceValue;
	}

	public float getPercentage() {
		return percentage;
	}

	public void setPercentage(float percentage) {
		this.percentage = percentage;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getAlertLevel() {
		return alertLevel;
	}

	public void setAlertLevel(int alertLevel) {
		this.alertLevel = alertLevel;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public int getOperatingState() {
		return operatingState;
	}

	public void setOperatingState(int operatingState) {
		this.operatingState = operatingState;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getBaseLine() {
		return baseLine;
	}

	public void setBaseLine(String baseLine) {
		this.baseLine = baseLine;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public float getHighAlarm() {
		return highAlarm;
	}

	public void setHighAlarm(float highAlarm) {
		this.highAlarm = highAlarm;
	}

	public float getHighWarning() {
		return highWarning;
	}

	public void setHighWarning(float highWarning) {
		this.highWarning = highWarning;
	}

	public float getLowAlarm() {
		return lowAlarm;
	}

	public void setLowAlarm(float lowAlarm) {
		this.lowAlarm = lowAlarm;
	}

	public float getLowWarning() {
		return lowWarning;
	}

	public void setLowWarning(float lowWarning) {
		this.lowWarning = lowWarning;
	}

	
	
}
