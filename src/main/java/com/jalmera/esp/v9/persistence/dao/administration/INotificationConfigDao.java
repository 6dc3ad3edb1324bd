package com.jalmera.esp.v9.persistence.dao.administration;

import com.jalmera.esp.model.common.GenericObject;

import java.util.List;

/**
 * @class public interface INotificationConfigDao
 * 
 * This is Dao interface for notification configuration
 */
public interface INotificationConfigDao {
	
	/**
	 * Get configuration.
	 * @param language the language
	 * @throws Exception the exception
	 */
	List<GenericObject> getConfigs(final String language) throws Exception;
	
	/**
	 * Set configuration.
	 * @param config the model object
	 * @throws Exception the exception
	 */
	void setConfig(GenericObject config) throws Exception;
}
