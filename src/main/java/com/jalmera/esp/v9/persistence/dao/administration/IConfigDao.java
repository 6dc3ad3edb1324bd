package com.jalmera.esp.v9.persistence.dao.administration;

import com.jalmera.esp.model.common.GenericObject;
import com.jalmera.esp.model.email.MaintenanceConfig;
import com.jalmera.esp.v9.persistence.so.common.GenericObjectSo;

import java.util.List;

/**
 * @class public interface IConfigDao
 * 
 * This is Dao interface for configuration
 */
public interface IConfigDao {
	
	/**
	 * Get configuration.
	 * @param configType the configuration type
	 * @throws Exception the exception
	 */
	List<GenericObject> getConfigs(String configType) throws Exception;
	
	/**
	 * get Config.
	 * @param key the config key
	 * @throws Exception the exception
	 */
	String getConfig(String key) throws Exception;
	
	/**
	 * Set configuration.
	 * @throws Exception the exception
	 */
	void setConfig(GenericObject config) throws Exception;
	
	/**
	 * Get maintenance configuration
	 * @throws Exception the exception
	 */
	MaintenanceConfig getMaintenanceConfg() throws Exception;
	
	/**
	 * Save maintenance configuration
	 * @throws Exception the exception
	 */
	void setMaintenanceConfg(MaintenanceConfig config) throws Exception;
	
	
	/**
	 * Save SNMP trap config
	 * @throws Exception the exception
	 */
	void setSnmpTrapConfg(GenericObjectSo config) throws Exception;
}
