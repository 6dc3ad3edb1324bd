/*
 * Groups an array of battery strings with an installation date, an install state id and a cell
 * configuration id, all filled through setters. Until a setter runs, the array and the date are
 * null and the ids are 0.
 */
package com.jalmera.esp.v9.persistence.so.battery;

public class WarehouseBatteryConfigSo {

	private String[] batteries;
	private String installationDate;
	private int installStateId;
	private int cellConfigId;

	/**
	 * Returns the stored array itself rather than a copy, so a caller's changes to its elements
	 * show up here.
	 */
	public String[] getBatteries() {
		return batteries;
	}

	public void setBatteries(String[] batteries) {
		this.batteries = batteries;
	}

	public String getInstallationDate() {
		return this.installationDate;
	}

	public void setInstallationDate(String installation_date) {
		this.installationDate = installation_date;
	}

	public int getInstallStateId() {
		return this.installStateId;
	}

	public void setInstallStateId(int installation_status_id) {
		this.installStateId = installation_status_id;
	}

	public int getCellConfigId() {
		return this.cellConfigId;
	}

	public void setCellConfigId(int cell_configuration_id) {
		this.cellConfigId = cell_configuration_id;
	}

}
