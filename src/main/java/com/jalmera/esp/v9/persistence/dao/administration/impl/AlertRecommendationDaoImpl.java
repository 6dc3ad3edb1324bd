/*
 * Bridges the alert recommendation interface onto static AlarmItem calls, reading all items into a
 * fresh list and writing back one item's messages by ID.
 */
package com.jalmera.esp.v9.persistence.dao.administration.impl;

import com.jalmera.esp.model.alarmlimit.AlarmItem;
import com.jalmera.esp.v9.persistence.dao.administration.IAlertRecommendationDao;

import java.util.ArrayList;
import java.util.List;

/**
 * @class public class AlertRecommendationDaoImpl implements IAlertRecommendationDao
 * 
 * This is Dao implementation for alert recommendation
 * @see IAlertRecommendationDao
 */
public class AlertRecommendationDaoImpl implements IAlertRecommendationDao {
	
	/**
	 * @see IAlertRecommendationDao#getConfigs
	 */
	@Override
	public List<AlarmItem> getConfigs() throws Exception {
		ArrayList<AlarmItem> configs = new ArrayList<AlarmItem>();
		
		// The empty list is handed over to be filled; its contents are returned as is.
		AlarmItem.getAllAlarmItemList(configs);
		
		return configs;
	}
	
	/**
	 * @see IAlertRecommendationDao#setConfig
	 */
	@Override
	public void setConfig(final AlarmItem alarmItem) throws Exception {
		// Only the ID and four messages are passed; other changed fields stay unwritten.
		AlarmItem.UpdateAlertItemMessage(alarmItem.getAlarmItemID(),
				alarmItem.getHaMessage(),
				alarmItem.getHwMessage(),
				alarmItem.getLwMessage(),
				alarmItem.getLaMessage());
	}
}
