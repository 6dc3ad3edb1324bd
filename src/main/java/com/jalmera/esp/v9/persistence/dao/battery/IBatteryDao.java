package com.jalmera.esp.v9.persistence.dao.battery;

import com.jalmera.esp.v9.persistence.so.battery.BatterySo;

/**
 * @class public interface IBatteryDao
 * 
 * This is Dao interface for Battery
 */
public interface IBatteryDao {
	/**
	 * get detail battery info.
	 * 
	 * @param batteryId.
	 *          
	 * @return battery obejct.
	 *          
	 * @throws Exception the exception.
	 */
	BatterySo load(final String batteryId) throws Exception;
}
