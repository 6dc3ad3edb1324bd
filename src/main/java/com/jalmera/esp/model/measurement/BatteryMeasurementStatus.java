package com.jalmera.esp.model.measurement;

import java.io.Serializable;

/**
 * Battery measurement status
 * 
 */
public class BatteryMeasurementStatus implements Serializable {
	
	/**
	 * Fixed version id for Java serialization. Changing it stops instances serialized earlier from
	 * being read back.
	 */
	private static final long serialVersionUID = -418956349864752985L;
	
	/**
	 * individual metric status for conductance probe test
	 */
	private int conductanceStatus = 0; 
	
	/**
	 * individual metric status for tcom conductance test
	 */
	private int tcomConductanceStatus = 0;
	
	/**
	 * individual metric status for voltage test
	 */
	private int voltageStatus = 0;
	
	/**
	 * individual metric status for temperature test
	 */
	private int temperatureStatus = 0;

	/**
	 * All four statuses stay 0 until a setter assigns them.
	 */
	public int getConductanceStatus() {
		return conductanceStatus;
	}

	public void setConductanceStatus(int conductanceStatus) {
		this.conductanceStatus = conductanceStatus;
	}

	public int getTcomConductanceStatus() {
		return tcomConductanceStatus;
	}

	public void setTcomConductanceStatus(int tcomConductanceStatus) {
		this.tcomConductanceStatus = tcomConductanceStatus;
	}

	public int getVoltageStatus() {
		return voltageStatus;
	}

	public void setVoltageStatus(int voltageStatus) {
		this.voltageStatus = voltageStatus;
	}

	public int getTemperatureStatus() {
		return temperatureStatus;
	}

	public void setTemperatureStatus(int temperatureStatus) {
		this.temperatureStatus = temperatureStatus;
	}
}
