package com.jalmera.esp.v9.persistence.dao.hierarchy;

import com.jalmera.esp.v9.persistence.so.battery.BatteryConfigSo;
import com.jalmera.esp.v9.persistence.so.battery.BatterySo;
import com.jalmera.esp.v9.persistence.so.hierarchy.StringSo;

/**
 * Data access for battery strings and the battery configuration on them.
 */
public interface IStringDao {

	StringSo load(String stringId) throws Exception;

	String add(StringSo so) throws Exception;

	void delete(String stringId, int opt) throws Exception;

	void update(StringSo so) throws Exception;

	void installNewBattery(String stringId, BatterySo battery, int manualSetupDays) throws Exception;

	/**
	 * Unlike the location variant, this returns a String.
	 */
	String installWarehouseBattery(String batteryId, String stringId, String locationId, int manualSetupDays, int keepStringSettings) throws Exception;

	void setupCelltronParameter(String stringId, int userId, int status) throws Exception;

	String getStringSpecId(String stringId) throws Exception;

	void updateBatterySpec(String stringId, String objectId, int NumOfCell, int CT_DeviceID) throws Exception;

	BatteryConfigSo loadBatteryConfig(String batteryId) throws Exception;

	void updateBatteryConfig(String batteryId, BatteryConfigSo so) throws Exception;

	/**
	 * Keyed by battery id, not string id.
	 */
	int getBatteryNumberOfCells(String batteryId) throws Exception;

	int getStringPerformanceStatus(String stringId) throws Exception;

}
