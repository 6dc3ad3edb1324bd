/*
 * Implements the configuration DAO by delegating and keeps no state of its own. Plain settings go
 * to ConfigService, and maintenance settings load and save themselves through MaintenanceConfig.
 * The SNMP trap flag is rebuilt as an SnmpTrapConfig for CommonService.
 */
package com.jalmera.esp.v9.persistence.dao.administration.impl;

import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.GenericObject;
import com.jalmera.esp.model.common.SnmpTrapConfig;
import com.jalmera.esp.model.email.ConfigService;
import com.jalmera.esp.model.email.MaintenanceConfig;
import com.jalmera.esp.v9.persistence.dao.administration.IConfigDao;
import com.jalmera.esp.v9.persistence.so.common.GenericObjectSo;

import java.util.List;

/**
 * @class public class ConfigDaoImpl implements IConfigDao
 * 
 * This is Dao implementation for configuration
 * @see IConfigDao
 */
public class ConfigDaoImpl implements IConfigDao {
	
	/**
	 * @see IConfigDao#getConfigs
	 */
	@Override
	public List<GenericObject> getConfigs(final String configType) throws Exception {
		return ConfigService.GetConfigs(configType);
	}
	
	/**
	 * @see IConfigDao#getConfig
	 */
	@Override
	public String getConfig(final String key) throws Exception {
		return ConfigService.GetConfig(key);
	}
	
	/**
	 * @see IConfigDao#setConfig
	 */
	@Override
	public void setConfig(final GenericObject config) throws Exception {
		// The object's id and name become the two arguments of SetConfig; its other fields are not
		// passed.
		ConfigService.SetConfig(config.getId(), config.getName());
	}
	
	/**
	 * @see IConfigDao#getMaintenanceConfg
	 */
	@Override
	public MaintenanceConfig getMaintenanceConfg() throws Exception {
		MaintenanceConfig maintenanceConfig = new MaintenanceConfig();
		// Without this load the caller would receive a freshly constructed, unloaded instance.
		maintenanceConfig.load();
		return maintenanceConfig;
	}
	
	/**
	 * @see IConfigDao#setMaintenanceConfg
	 */
	@Override
	public void setMaintenanceConfg(final MaintenanceConfig maintenanceConfig) throws Exception {
		maintenanceConfig.save();
	}
	
	/**
	 * @see IConfigDao#setSnmpTrapConfg
	 */
	@Override
	public void setSnmpTrapConfg(final GenericObjectSo config) throws Exception {
		SnmpTrapConfig snmpTrapConfig =new SnmpTrapConfig();
		// The string id must be a decimal integer, e.g. "12" becomes 12; null or non-numeric text
		// throws NumberFormatException before anything is updated.
		snmpTrapConfig.setConfigId(Integer.parseInt(config.getId()));
		snmpTrapConfig.setEnabled(config.isChecked());
		CommonService.updateSnmpTrapConfig(snmpTrapConfig);
	}
}
