/*
 * Holds a battery type id and name for JSON output under BatteryTypeView and for Java
 * serialization, which is why it fixes serialVersionUID.
 */
package com.jalmera.esp.v9.persistence.so.common;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonView;

public class BatteryTypeSo implements Serializable {

	private static final long serialVersionUID = 3614604639686534133L;

	@JsonView(ServiceObjectView.BatteryTypeView.class)
	private String batteryTypeId;

	@JsonView(ServiceObjectView.BatteryTypeView.class)
	private String batteryTypeName;

	/**
	 * Leaves both fields null, unlike the empty-string defaults used elsewhere here; callers fill
	 * them through the setters.
	 */
	public BatteryTypeSo() {
		super();
	}

	public String getBatteryTypeId() {
		return batteryTypeId;
	}

	public void setBatteryTypeId(String batteryTypeId) {
		this.batteryTypeId = batteryTypeId;
	}

	public String getBatteryTypeName() {
		return batteryTypeName;
	}

	public void setBatteryTypeName(String batteryTypeName) {
		this.batteryTypeName = batteryTypeName;
	}

	/**
	 * Stores both values as given, null included.
	 */
	public BatteryTypeSo(String batteryTypeId, String batteryTypeName) {
		super();
		this.batteryTypeId = batteryTypeId;
		this.batteryTypeName = batteryTypeName;
	}



}
