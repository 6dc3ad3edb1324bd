/*
 * Translates notification settings between NotificationConfig records and GenericObject views,
 * carrying the enabled flag as the text "true" or "false" in the selected field.
 */
package com.jalmera.esp.v9.persistence.dao.administration.impl;

import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.GenericObject;
import com.jalmera.esp.model.common.NotificationConfig;
import com.jalmera.esp.v9.persistence.dao.administration.INotificationConfigDao;

import java.util.ArrayList;
import java.util.List;

/**
 * @class public class NotificationConfigDaoImpl implements INotificationConfigDao
 * 
 * This is Dao implementation for notification configuration
 * @see INotificationConfigDao
 */
public class NotificationConfigDaoImpl implements INotificationConfigDao {
	
	/**
	 * @see INotificationConfigDao#getConfigs
	 */
	@Override
	public List<GenericObject> getConfigs(final String langId) throws Exception {
		final ArrayList<NotificationConfig> configs = CommonService.listNotificationConfig(langId);
		final List<GenericObject> objectList = new ArrayList<GenericObject>();
		GenericObject obj;
		
		// Order follows the service's list, and an empty list yields an empty result.
		for (final NotificationConfig config : configs) {
			// A new object per record keeps list entries distinct even though the variable is
			// reused.
			obj = new GenericObject();
			obj.setId(Integer.toString(config.getConfigId()));
			obj.setName(config.getName());
			// E.g. config 7 enabled becomes id "7", selected "true".
			obj.setSelected(config.isEnabled() ? "true" : "false");
			objectList.add(obj);
		}
		
		return objectList;
	}
	
	/**
	 * @see INotificationConfigDao#setConfig
	 */
	@Override
	public void setConfig(final GenericObject config) throws Exception {
		final NotificationConfig notificationConfig = new NotificationConfig();
		notificationConfig.setConfigId(Integer.parseInt(config.getId()));
		// Case is ignored, so "TRUE" enables; any other text, such as "yes", disables, and the
		// parsed id must be numeric.
		notificationConfig.setEnabled(config.getSelected().equalsIgnoreCase("true"));
		CommonService.updateNotificationConfig(notificationConfig);
	}
}
