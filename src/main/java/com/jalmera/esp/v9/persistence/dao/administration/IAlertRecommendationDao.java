package com.jalmera.esp.v9.persistence.dao.administration;

import com.jalmera.esp.model.alarmlimit.AlarmItem;

import java.util.List;

/**
 * @class public interface IAlertRecommendationDao
 * 
 * This is Dao interface for Alert Recomendation
 */
public interface IAlertRecommendationDao {
	/**
	 * Get alert recommendation.
	 * @throws Exception the exception
	 */
	List<AlarmItem> getConfigs() throws Exception;
	
	/**
	 * Set alert recommendation.
	 * @throws Exception the exception
	 */
	void setConfig(AlarmItem alarmItem) throws Exception;
}
