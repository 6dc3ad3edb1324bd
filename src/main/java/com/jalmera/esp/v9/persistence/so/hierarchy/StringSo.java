/*
 * Transfers a battery string, object type 4, between the service layer and StringBean. On top of
 * the inherited hierarchy fields it carries enclosure and battery type, battery counts, data
 * source and test interval settings. The StringBean constructor copies each mapped field in, and
 * getString builds a new bean from the same fields on the way out, so those fields survive a round
 * trip. The manufacturer, spec model and the two type lists have no bean counterpart and are
 * filled only through setters.
 */
package com.jalmera.esp.v9.persistence.so.hierarchy;

import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.v9.persistence.so.common.GenericObjectSo;
import com.jalmera.esp.v9.persistence.so.common.ServiceObjectView;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonView;

public class StringSo extends SystemObjectSo implements Serializable {

    /**
     * Type IDs and counts default to 0 when never set.
     */
    @JsonView(ServiceObjectView.StringView.class)
	private int enclosureTypeId;

    @JsonView(ServiceObjectView.StringView.class)
	private String enclosureTypeName;

    @JsonView(ServiceObjectView.StringView.class)
	private int batteryPerString;

    @JsonView(ServiceObjectView.StringView.class)
	private int batteryTypeId;

    @JsonView(ServiceObjectView.StringView.class)
	private String batteryTypeName;

    @JsonView(ServiceObjectView.StringView.class)
	private int emptyBatteryCount;

    /**
     * dataSource starts as "m" and adaptiveReference as true for objects made by the no-arg
     * constructor, which is also the one Jackson uses when deserializing. The bean constructor
     * overwrites both.
     */
    @JsonView(ServiceObjectView.StringView.class)
	private String dataSource = "m";

    @JsonView(ServiceObjectView.StringView.class)
	private int testInterval = 0;

    @JsonView(ServiceObjectView.StringView.class)
	private String voltageInterval = "";

    @JsonView(ServiceObjectView.StringView.class)
	private String conductanceInterval = "";

    @JsonView(ServiceObjectView.StringView.class)
	private boolean adaptiveReference = true;

    @JsonView(ServiceObjectView.StringView.class)
	private String batterySpecId = "";

    @JsonView(ServiceObjectView.StringView.class)
	private String batteryManufacturer = "";

    @JsonView(ServiceObjectView.StringView.class)
	private String batterySpecModel = "";
	
    /**
     * Both lists carry SystemObjectView rather than StringView, so they appear only under a view
     * that includes SystemObjectView. They start null.
     */
    @JsonView(ServiceObjectView.SystemObjectView.class)
	private List<GenericObjectSo> batteryTypeList;
	
    @JsonView(ServiceObjectView.SystemObjectView.class)
	private List<GenericObjectSo> enclosureTypeList;

	public StringSo() {
		objectType = 4;
	}

	/**
	 * objectType is first set to 4 and then replaced by the bean's getObjectType value, so the
	 * result carries whatever type the bean holds. batterySpecId comes from the bean's spec ID.
	 * batteryManufacturer and batterySpecModel keep their empty defaults, and the type lists stay
	 * null.
	 */
	public StringSo(StringBean string) {
		objectType = 4;
		this.description = string.getDescription();
		this.batterySpecId = string.getSpecID();
		
		this.objectId = string.getObjectID();
		this.objectName = string.getObjectName();
		this.parentId = string.getParentID();
		this.parentList = string.getParentList();
		this.objectType = string.getObjectType();
		this.status = string.getAlarmState();
		this.parentList = string.getParentList();
		this.numberOfAcknowledged = string.getNumberOfAcknowledged();
		this.numberOfAlarms = string.getNumberOfAlarm();
		this.numberOfWarnings = string.getNumberOfWarning();

		this.enclosureTypeId = string.getEnclosureTypeID();
		this.enclosureTypeName = string.getEnclosureTypeName();
		this.batteryPerString = string.getBatteryPerString();
		this.batteryTypeId = string.getBatteryTypeID();
		this.batteryTypeName = string.getBatteryTypeName();
		this.emptyBatteryCount = string.getEmptyBatteryCount();
		this.dataSource = string.getDataSource();
		this.testInterval = string.getTestInterval();
		this.voltageInterval = string.getVoltageInterval();
		this.conductanceInterval = string.getConductanceInterval();
		this.adaptiveReference = string.isAdaptiveReference();
	}

	/**
	 * Writes objectId to both the bean's object ID and its string-system ID, and objectName to the
	 * bean's string name. objectType passes through from this object, so a StringSo made by the
	 * no-arg constructor yields type 4.
	 */
	public StringBean getString() {
		StringBean string = new StringBean();
		string.setObjectID(objectId);
		string.setStringSystemID(objectId);
		string.setStringName(objectName);
		string.setParentID(parentId);
		string.setParentList(parentList);
		string.setObjectType(objectType);
		string.setAlarmState(status);
		string.setNumberOfAcknowledged(numberOfAcknowledged);
		string.setNumberOfAlarm(numberOfAlarms);
		string.setNumberOfWarning(numberOfWarnings);
		string.setDescription(description);
		string.setSpecID(this.batterySpecId);

		string.setEnclosureTypeID(this.enclosureTypeId);
		string.setEnclosureTypeName(this.enclosureTypeName);
		string.setBatteryPerString(this.batteryPerString);
		string.setBatteryTypeID(this.batteryTypeId);
		string.setBatteryTypeName(this.batteryTypeName);
		string.setEmptyBatteryCount(this.emptyBatteryCount);
		string.setDataSource(this.dataSource);
		string.setTestInterval(this.testInterval);
		string.setVoltageInterval(this.voltageInterval);
		string.setConductanceInterval(this.conductanceInterval);
		string.setAdaptiveReference(this.adaptiveReference);
		return string;
	}

	public int getEnclosureTypeId() {
		return enclosureTypeId;
	}

	/**
	 * Changing the ID does not update enclosureTypeName; the two are stored independently, and the
	 * caller must keep them consistent.
	 */
	public void setEnclosureTypeId(int enclosureId) {
		this.enclosureTypeId = enclosureId;
	}

	public String getEnclosureTypeName() {
		return enclosureTypeName;
	}

	public void setEnclosureTypeName(String enclosureName) {
		this.enclosureTypeName = enclosureName;
	}

	public int getBatteryPerString() {
		return batteryPerString;
	}

	public void setBatteryPerString(int batteryPerString) {
		this.batteryPerString = batteryPerString;
	}

	public int getBatteryTypeId() {
		return batteryTypeId;
	}

	/**
	 * As with the enclosure pair, batteryTypeName is not derived from this ID.
	 */
	public void setBatteryTypeId(int batteryTypeId) {
		this.batteryTypeId = batteryTypeId;
	}

	public String getBatteryTypeName() {
		return batteryTypeName;
	}

	public void setBatteryTypeName(String batteryTypeName) {
		this.batteryTypeName = batteryTypeName;
	}

	public int getEmptyBatteryCount() {
		return emptyBatteryCount;
	}

	public void setEmptyBatteryCount(int emptyBatteryCount) {
		this.emptyBatteryCount = emptyBatteryCount;
	}

	public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public int getTestInterval() {
		return testInterval;
	}

	/**
	 * testInterval is an int, while the voltage and conductance intervals are strings that pass to
	 * the bean as is, without parsing.
	 */
	public void setTestInterval(int testInterval) {
		this.testInterval = testInterval;
	}

	public String getVoltageInterval() {
		return voltageInterval;
	}

	public void setVoltageInterval(String voltageInterval) {
		this.voltageInterval = voltageInterval;
	}

	public String getConductanceInterval() {
		return conductanceInterval;
	}

	public void setConductanceInterval(String conductanceInterval) {
		this.conductanceInterval = conductanceInterval;
	}

	public boolean isAdaptiveReference() {
		return adaptiveReference;
	}

	public void setAdaptiveReference(boolean adaptiveReference) {
		this.adaptiveReference = adaptiveReference;
	}

	public String getBatterySpecId() {
		return batterySpecId;
	}

	public void setBatterySpecId(String batterySpecId) {
		this.batterySpecId = batterySpecId;
	}

	public String getBatteryManufacturer() {
		return batteryManufacturer;
	}

	public void setBatteryManufacturer(String batteryManufacturer) {
		this.batteryManufacturer = batteryManufacturer;
	}

	public String getBatterySpecModel() {
		return batterySpecModel;
	}

	public void setBatterySpecModel(String batterySpecModel) {
		this.batterySpecModel = batterySpecModel;
	}

	public List<GenericObjectSo> getBatteryTypeList() {
		return batteryTypeList;
	}

	/**
	 * Stores the caller's list reference, so later edits to that list show through this object.
	 */
	public void setBatteryTypeList(List<GenericObjectSo> batteryTypeList) {
		this.batteryTypeList = batteryTypeList;
	}

	public List<GenericObjectSo> getEnclosureTypeList() {
		return enclosureTypeList;
	}

	public void setEnclosureTypeList(List<GenericObjectSo> enclosureTypeList) {
		this.enclosureTypeList = enclosureTypeList;
	}
}
