/*
 * Implements the location DAO over LocationBean, LocationService and StringService. load fills a
 * bean by id and wraps it in a LocationSo. The four battery operations each set the location id on
 * a new bean and call ChangeBatteryByNewOne or ChangeBatteryByOldOneFromWarehouse. The new-battery
 * calls unpack the BatterySo's spec, serial number and config fields. The last-location lookup
 * combines a battery count from StringService with an index lookup in LocationService.
 */
package com.jalmera.esp.v9.persistence.dao.hierarchy.impl;

import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.location.LocationService;
import com.jalmera.esp.model.string.StringService;
import com.jalmera.esp.v9.persistence.dao.hierarchy.ILocationDao;
import com.jalmera.esp.v9.persistence.so.battery.BatterySo;
import com.jalmera.esp.v9.persistence.so.hierarchy.LocationSo;

public class LocationDaoImpl implements ILocationDao {

	@Override
	public LocationSo load(String id) throws Exception {
		LocationBean location = new LocationBean();
		location.DetailLocationInfo(id);
		return new LocationSo(location);
	}

	@Override
	public String add(LocationSo eso) throws Exception {
		return null;
	}

	@Override
	public void delete(String id, int moveTo) throws Exception {
	}

	@Override
	public void update(LocationSo so) throws Exception {
	}

	@Override
	public void installNewBattery(String locationId, BatterySo battery) throws Exception {
		LocationBean location = new LocationBean();
		location.setObjectID(locationId);
		// A fresh install passes 0, "" and 0 for the three middle arguments that
		// replaceBatteryWithNewOne derives from newLocationTypeId.
		location.ChangeBatteryByNewOne(battery.getSpecID(), battery.getSerialNumber(),
				battery.getConfig().getManufactureDate(), battery.getConfig().getPurchaseDate(),
				battery.getConfig().getPrice(), battery.getConfig().getCurrencyTypeId(),
				0, "", 0, battery.getConfig().getInstallDate(),
				battery.getConfig().getCellConfig(), battery.getConfig().getInstallState());
	}

	@Override
	public void replaceBatteryWithNewOne(String locationId, BatterySo battery, int newLocationTypeId) throws Exception {
		LocationBean location = new LocationBean();
		location.setObjectID(locationId);
		// type is 1 unless newLocationTypeId is 2, when it becomes 0. For example, 2 gives type 0,
		// while 1 or 3 give type 1. newLocationTypeId itself is passed next to it, with "" between
		// them.
		int type = 1;
		if (newLocationTypeId == 2) {
			type = 0;
		}

		location.ChangeBatteryByNewOne(battery.getSpecID(), battery.getSerialNumber(),
				battery.getConfig().getManufactureDate(), battery.getConfig().getPurchaseDate(),
				battery.getConfig().getPrice(), battery.getConfig().getCurrencyTypeId(), newLocationTypeId, "", type,
				battery.getConfig().getInstallDate(), battery.getConfig().getCellConfig(),
				battery.getConfig().getInstallState());
	}

	@Override
	public void installWarehouseBattery(String locationId, String batteryId, String installationDate, int cellConfigId,
			int installStateId) throws Exception {
		LocationBean location = new LocationBean();
		location.setObjectID(locationId);
		// Only the battery id, date and config ids come from the caller; the three middle
		// arguments are fixed at 0, "" and 0, as in installNewBattery.
		location.ChangeBatteryByOldOneFromWarehouse(batteryId, 0, "",
				0, installationDate, cellConfigId, installStateId);
	}

	@Override
	public void replaceBatteryWithOneFromWarehouse(String locationId, String batteryId, BatterySo battery, int newLocationTypeId)
			throws Exception {
		LocationBean location = new LocationBean();
		location.setObjectID(locationId);
		// Unlike the new-battery path, the string argument starts as null and becomes "" only when
		// newLocationTypeId is 2, which also sets type to 0. For example, 3 passes null and 1.
		String parentId = null;
		int type = 1;
		if (newLocationTypeId == 2) {
			parentId = "";
			type = 0;
		}
		location.ChangeBatteryByOldOneFromWarehouse(batteryId, newLocationTypeId, parentId, type, battery.getConfig().getInstallDate(),
				battery.getConfig().getCellConfig(), battery.getConfig().getInstallState());

	}

	@Override
	public String getLastLocationId(String stringId) throws Exception {
		// The battery count is used directly as the index, so a string with 4 batteries requests
		// the location at index 4.
		int numOfBattery = StringService.GetNumberOfBatteries(stringId);
		return LocationService.GetLocationIDByBatteryIndex(stringId, numOfBattery);
	}

	@Override
	public String getBatteryIdByLocationId(String locationId) throws Exception {
		return LocationService.getBatteryId(locationId);
	}

}
