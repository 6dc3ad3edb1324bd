/*
 * Plain holder for five per-user preference values, returned by the DAO and copied field by field
 * into the caller's object in AccessControlService.GetPreference; the setters store values without
 * any checks.
 */
package com.jalmera.esp.model.accesscontrol;

public class UserPreference {

	/**
	 * Until set, the fields hold Java defaults: false, 0 or null.
	 */
	private boolean tempScale;
	private int refreshRate;
	private int dataSource;
	private String excelVersion;
	private String viewType;
	
	public boolean getTempScale() {
		return tempScale;
	}
	public void setTempScale(boolean tempScale) {
		this.tempScale = tempScale;
	}
	public int getRefreshRate() {
		return refreshRate;
	}
	public void setRefreshRate(int refreshRate) {
		this.refreshRate = refreshRate;
	}
	public int getDataSource() {
		return dataSource;
	}
	public void setDataSource(int dataSource) {
		this.dataSource = dataSource;
	}
	public String getExcelVersion() {
		return excelVersion;
	}
	public void setExcelVersion(String excelVersion) {
		this.excelVersion = excelVersion;
	}
	public String getViewType() {
		return viewType;
	}
	public void setViewType(String viewType) {
		this.viewType = viewType;
	}
}
