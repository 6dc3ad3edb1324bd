/*
 * Flattens a SystemGeneral model object into a Java-serializable transfer object whose seven
 * fields are all tagged with SystemGeneralView for JSON output. The mapping constructor copies
 * each value once, and after that only the setters change the object. The no-arg constructor
 * leaves the strings null and the counts 0 until the setters run.
 */
package com.jalmera.esp.v9.persistence.so.system;

import com.jalmera.esp.model.system.SystemGeneral;
import com.jalmera.esp.v9.persistence.so.common.ServiceObjectView;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonView;

public class SystemGeneralInfoSo implements Serializable {
	/**
	 * Kept fixed so serialized forms stay compatible across rebuilds that don't change the fields.
	 */
	private static final long serialVersionUID = -2891975923645770620L;
	@JsonView(ServiceObjectView.SystemGeneralView.class)
	private String siteId;
	@JsonView(ServiceObjectView.SystemGeneralView.class)
	private String siteName;
	@JsonView(ServiceObjectView.SystemGeneralView.class)
	private int siteStatus;
	@JsonView(ServiceObjectView.SystemGeneralView.class)
	private int numberPlants;
	@JsonView(ServiceObjectView.SystemGeneralView.class)
	private int numberOfStrings;
	@JsonView(ServiceObjectView.SystemGeneralView.class)
	private int numberOfBatteries;
	@JsonView(ServiceObjectView.SystemGeneralView.class)
	private int numberOfDischarges;

	public SystemGeneralInfoSo() {

	}

	/**
	 * info must not be null. Values are copied under new names: getObjectID to siteId,
	 * getObjectName to siteName, getAlarmState to siteStatus, and getCountPlant, getCountString,
	 * getCountBattery and getCountDischargeEvent to the four counts.
	 */
	public SystemGeneralInfoSo(SystemGeneral info) {
		this.siteId = info.getObjectID();
		this.siteName = info.getObjectName();
		this.siteStatus = info.getAlarmState();
		this.numberPlants = info.getCountPlant();
		this.numberOfStrings = info.getCountString();
		this.numberOfBatteries = info.getCountBattery();
		this.numberOfDischarges = info.getCountDischargeEvent();
	}

	// getters and setters
	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public int getSiteStatus() {
		return siteStatus;
	}

	public void setSiteStatus(int siteStatus) {
		this.siteStatus = siteStatus;
	}

	public int getNumberPlants() {
		return numberPlants;
	}

	public void setNumberPlants(int numberPlants) {
		this.numberPlants = numberPlants;
	}

	public int getNumberOfStrings() {
		return numberOfStrings;
	}

	public void setNumberOfStrings(int numberOfStrings) {
		this.numberOfStrings = numberOfStrings;
	}

	public int getNumberOfBatteries() {
		return numberOfBatteries;
	}

	public void setNumberOfBatteries(int numberOfBatteries) {
		this.numberOfBatteries = numberOfBatteries;
	}

	public int getNumberOfDischarges() {
		return numberOfDischarges;
	}

	public void setNumberOfDischarges(int numberOfDischarges) {
		this.numberOfDischarges = numberOfDischarges;
	}
}
