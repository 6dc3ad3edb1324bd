/*
 * Declares the location DAO. It covers load, add, update and delete of a LocationSo, where delete
 * takes a moveTo code. It installs or replaces a location's battery with a new BatterySo or a
 * warehouse battery chosen by id. It also looks up a string's last location id and a location's
 * battery id.
 */
package com.jalmera.esp.v9.persistence.dao.hierarchy;

import com.jalmera.esp.v9.persistence.so.battery.BatterySo;
import com.jalmera.esp.v9.persistence.so.hierarchy.LocationSo;

public interface ILocationDao {

	LocationSo load(String id) throws Exception;

	String add(LocationSo dto) throws Exception;

	void delete(String locationId, int moveTo) throws Exception;

	void update(LocationSo dto) throws Exception;

	void installNewBattery(String locationId, BatterySo battery) throws Exception;

	void installWarehouseBattery(String locationId, String batteryId, String installationDate, int cellConfigId, int installStateId) throws Exception;

	void replaceBatteryWithNewOne(String locationId, BatterySo battery, int newLocationTypeId) throws Exception;

	void replaceBatteryWithOneFromWarehouse(String locationId, String batteryId, BatterySo battery, int newLocationTypeId) throws Exception;

	String getLastLocationId(String stringId) throws Exception;

	String getBatteryIdByLocationId(String locationId) throws Exception;
}
