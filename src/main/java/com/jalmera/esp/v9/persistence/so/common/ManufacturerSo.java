/*
 * Carries a manufacturer id and name for JSON output, and both fields are tagged with
 * ManufacturerView.
 */
package com.jalmera.esp.v9.persistence.so.common;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonView;

/**
 * Manufacturer id and name pair, serialized under ManufacturerView.
 */
public class ManufacturerSo implements Serializable {

	private static final long serialVersionUID = -4417930218356620743L;

	/**
	 * No initializer or constructor sets these fields, so both stay null until their setters run.
	 */
	@JsonView(ServiceObjectView.ManufacturerView.class)
	private String manufacturerId;

	@JsonView(ServiceObjectView.ManufacturerView.class)
	private String manufacturerName;

	public String getManufacturerId() {
		return manufacturerId;
	}

	public void setManufacturerId(String manufacturerId) {
		this.manufacturerId = manufacturerId;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}

}
