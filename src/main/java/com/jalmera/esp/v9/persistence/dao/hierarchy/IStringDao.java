/*
 * Declares string persistence. It covers CRUD on StringSo, with delete taking a moveTo code, and
 * installing new or warehouse batteries, where a count goes with new ones. It also sets
 * parameters, reads and updates the battery spec and battery config, and reads the cell count and
 * a performance status as ints.
 */
package com.jalmera.esp.v9.persistence.dao.hierarchy;

import com.jalmera.esp.v9.persistence.so.battery.BatteryConfigSo;
import com.jalmera.esp.v9.persistence.so.battery.BatterySo;
import com.jalmera.esp.v9.persistence.so.hierarchy.StringSo;

public interface IStringDao {

	StringSo load(String stringId) throws Exception;

	String add(StringSo string) throws Exception;

	void delete(String stringId, int moveTo) throws Exception;

	void update(StringSo string) throws Exception;

	void installNewBattery(String stringId, BatterySo battery, int count) throws Exception;

	/**
	 * Unlike the location variant, warehouse installation here returns a String to the caller.
	 */
	String installWarehouseBattery(String stringId, String batteryId, String recordDate, int installCellConfigID, int installStateID) throws Exception;

	void setupCelltronParameter(String stringId, int conductanceSupplier, int maxParamActiveChoice) throws Exception;

	String getStringSpecId(String stringId) throws Exception;

	void updateBatterySpec(String stringId, String batterySpecId, int deleteMeasurement, int clearAlarms) throws Exception;

	BatteryConfigSo loadBatteryConfig(String stringId) throws Exception;

	void updateBatteryConfig(String stringId, BatteryConfigSo batteryConfig) throws Exception;

	int getBatteryNumberOfCells(String stringId) throws Exception;

	int getStringPerformanceStatus(String stringId) throws Exception;

}
