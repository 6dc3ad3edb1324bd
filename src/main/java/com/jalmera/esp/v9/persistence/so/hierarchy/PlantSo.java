/*
 * Carries a plant, object type 3, between the service layer and StringSystemBean. The bean
 * constructor copies the description, room number, test, voltage and conductance intervals, and
 * data source. getStringSystem goes the other way: it builds a fresh bean from the inherited
 * hierarchy fields plus these plant fields. The string fields default to empty and testInterval to
 * 0, so serialized output has no nulls for them unless a setter stores one.
 */
package com.jalmera.esp.v9.persistence.so.hierarchy;

import com.jalmera.esp.model.stringsystem.StringSystemBean;
import com.jalmera.esp.v9.persistence.so.common.ServiceObjectView;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonView;

public class PlantSo extends SystemObjectSo implements Serializable {

    @JsonView(ServiceObjectView.PlantView.class)
	private String roomNumber = "";

    @JsonView(ServiceObjectView.PlantView.class)
	private String modelNumber = "";

    @JsonView(ServiceObjectView.PlantView.class)
	private int testInterval = 0;

    @JsonView(ServiceObjectView.PlantView.class)
	private String voltageInterval = "";

    @JsonView(ServiceObjectView.PlantView.class)
	private String conductanceInterval = "";

    @JsonView(ServiceObjectView.PlantView.class)
	private String dataSource = "";

	public PlantSo() {
		objectType = 3;
	}

	/**
	 * objectId, objectName and the other inherited hierarchy fields are not read from the bean
	 * here, so they stay null or zero until set. modelNumber also keeps its empty default.
	 */
	public PlantSo(StringSystemBean plant) {
		objectType = 3;
		this.description = plant.getStringSystemDescription();
		this.roomNumber = plant.getRoomNumber();
		this.testInterval = plant.getTestInterval();
		this.voltageInterval = plant.getVoltageInterval();
		this.conductanceInterval = plant.getConductanceInterval();
		this.dataSource = plant.getDataSource();
	}

	/**
	 * Builds a new StringSystemBean on each call, so edits to the returned bean do not flow back
	 * into this object. The bean's object type is set to the literal 2, not to this object's
	 * objectType of 3. modelNumber has no counterpart on the bean and is not transferred.
	 */
	public StringSystemBean getStringSystem() {
		StringSystemBean stringSystem = new StringSystemBean();
		stringSystem.setStringSystemID(objectId);
		stringSystem.setStringSystemName(objectName);
		stringSystem.setParentID(parentId);
		stringSystem.setParentList(parentList);
		stringSystem.setObjectType(2);
		stringSystem.setAlarmState(status);
		stringSystem.setNumberOfAcknowledged(numberOfAcknowledged);
		stringSystem.setNumberOfAlarm(numberOfAlarms);
		stringSystem.setNumberOfWarning(numberOfWarnings);
		stringSystem.setStringSystemDescription(description);
		stringSystem.setRoomNumber(roomNumber);
		stringSystem.setTestInterval(testInterval);
		stringSystem.setVoltageInterval(voltageInterval);
		stringSystem.setConductanceInterval(conductanceInterval);
        stringSystem.setDataSource(dataSource);
		return stringSystem;
	}

	public String getRoomNumber() {
		return roomNumber;
	}

	public void setRoomNumber(String roomNumber) {
		this.roomNumber = roomNumber;
	}

	public String getModelNumber() {
		return modelNumber;
	}

	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public int getTestInterval() {
		return testInterval;
	}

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

	public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

}
