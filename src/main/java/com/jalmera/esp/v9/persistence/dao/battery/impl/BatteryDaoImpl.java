package com.jalmera.esp.v9.persistence.dao.battery.impl;

import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.v9.persistence.dao.battery.IBatteryDao;
import com.jalmera.esp.v9.persistence.so.battery.BatterySo;

/**
 * @class public class BatteryDaoImpl implements IBatteryDao
 * 
 * This is Dao implementation for battery
 * @see IBatteryDao
 */
public class BatteryDaoImpl implements IBatteryDao {
	
	/**
	 * @see IBatteryDao#load
	 */
	@Override
	public BatterySo load(final String batteryId) throws Exception {
		final BatteryBean battery = new BatteryBean();
		// The bean is filled in place by id, then wrapped in a BatterySo for callers.
		battery.DetailBatteryInfo(batteryId);
		return new BatterySo(battery);
	}
}
