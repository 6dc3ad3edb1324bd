/*
 * Builds the configuration view of one battery string as a StringConfigSo. It loads the string and
 * climbs from its parent object to the site to get the site serial number. That serial and the
 * string name fetch sampling intervals from the data source. It then adds battery spec details
 * when a spec id is present, loads the battery config and gathers alert limits, all through the
 * Spring-injected DAOs.
 */
package com.jalmera.esp.v9.app.hierarchy.service.impl;

import com.jalmera.esp.common.SystemObject;
import com.jalmera.esp.model.alarmlimit.AlarmLimitBean;
import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.model.common.DataSource;
import com.jalmera.esp.v9.app.hierarchy.service.IStringConfigService;
import com.jalmera.esp.v9.persistence.dao.common.ICommonDao;
import com.jalmera.esp.v9.persistence.dao.hierarchy.IHierarchyDao;
import com.jalmera.esp.v9.persistence.dao.hierarchy.ISiteDao;
import com.jalmera.esp.v9.persistence.dao.hierarchy.IStringDao;
import com.jalmera.esp.v9.persistence.dao.measurement.IAlertLimitDao;
import com.jalmera.esp.v9.persistence.so.battery.BatteryConfigSo;
import com.jalmera.esp.v9.persistence.so.hierarchy.SiteSo;
import com.jalmera.esp.v9.persistence.so.hierarchy.StringConfigSo;
import com.jalmera.esp.v9.persistence.so.hierarchy.StringSo;
import com.jalmera.esp.v9.persistence.so.measurement.AlertLimitSo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.jalmera.esp.common.Constant;

/**
 * The Class StringConfigServiceImpl.
 * 
 * @Description: Service implementation is defined for String Configuration operations.
 *
 */
@Service
public class StringConfigServiceImpl implements IStringConfigService {

	@Autowired
	IStringDao stringDao;

	@Autowired
	IHierarchyDao hierarchyDao;

	@Autowired
	ICommonDao commonDao;

	@Autowired
	ISiteDao siteDao;

	@Autowired
	IAlertLimitDao alertLimitDao;

	/* (non-Javadoc)
	 * @see com.jalmera.esp.v9.app.hierarchy.service.IStringConfigService#load(java.lang.String)
	 */
	public StringConfigSo load(String stringId) throws Exception {
		
		StringConfigSo stringConfigSo=new StringConfigSo();
		
		// Each lookup supplies the key for the next: the string's parent id gives the plant, the
		// plant's parent id is used as the site id, and the site's object id gives the serial
		// number, so these steps must keep this order.
		StringSo stringSo = stringDao.load(stringId);
		SystemObject plant = hierarchyDao.loadSystemObject(stringSo.getParentId());
		SiteSo site=siteDao.load(plant.getParentID(),"en");
		String siteSerialNumber = siteDao.getSiteSerialNumber(site.getObjectId());
		DataSource ds = commonDao.loadDataSource(siteSerialNumber, stringSo.getObjectName());
		// The voltage and conductance intervals set here come from the data source, replacing any
		// values the string load put on the StringSo.
		stringSo.setVoltageInterval(ds.vtInterval);
		stringSo.setConductanceInterval(ds.gInterval);
		
		// BATTERY SPEC
		String specId = stringDao.getStringSpecId(stringId);
		// An empty spec id means no spec is linked, and the manufacturer and model fields are left
		// as the string load set them.
		if (!specId.equals("")) {
			BatterySpecBean spec = new BatterySpecBean();
			spec.DetailBatterySpec(specId);
			stringSo.setBatterySpecId(specId);
			stringSo.setBatteryManufacturer(spec.getManufacturerName());
			stringSo.setBatterySpecModel(spec.getModelNumber());
		}

		// BATTERY CONFIG
		BatteryConfigSo batteryConfigSo = stringDao.loadBatteryConfig(stringId);
		
		// ALERT LIMITS
		int operatingStatus = Constant.OperatingStatusNormal;
		// Limits are always requested for normal operating status, Celsius and English; no caller
		// input changes these.
		String tempScale = "c";
		String language = "en";
		List<AlertLimitSo> alertLimitSoList=new ArrayList<AlertLimitSo>();
		
		// limit setting types 2 and 3 are collected into one list
		List<AlarmLimitBean> limits = alertLimitDao.list(stringId, 2, operatingStatus, tempScale, language);
		for(AlarmLimitBean limit: limits){
			alertLimitSoList.add(new AlertLimitSo(limit));
		}
		
		// The type 3 results are appended after the type 2 results, so the returned list keeps
		// that order.
		limits = alertLimitDao.list(stringId, 3, operatingStatus, tempScale, language);
		for(AlarmLimitBean limit: limits){
			alertLimitSoList.add(new AlertLimitSo(limit));
		}
		
		// BUILD String Config So
		stringConfigSo.setStringSo(stringSo);
		stringConfigSo.setBatteryConfigSo(batteryConfigSo);
		stringConfigSo.setAlertLimitList(alertLimitSoList);
		
		return stringConfigSo;
	}
}
