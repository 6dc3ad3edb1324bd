/*
 * Implements the shared lookup DAO by delegating to model classes. Most list methods create an
 * empty model object, ask it to build its list, and return that list. loadDataSource fills a
 * DataSource in place through CommonService and returns it. listEventType and GetAlertTypeNameById
 * return null.
 */
package com.jalmera.esp.v9.persistence.dao.common.impl;

import com.jalmera.esp.model.alarm.AlarmType;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.common.DataSource;
import com.jalmera.esp.model.event.EventType;
import com.jalmera.esp.model.measurement.MeasurementItem;
import com.jalmera.esp.model.user.Carrier;
import com.jalmera.esp.v9.persistence.dao.common.ICommonDao;

import java.util.List;

public class CommonDaoImpl implements ICommonDao {

	@Override
	public List<EventType> listEventType(int objectLevel, String language) throws Exception {
		return null;
	}

	@Override
	public List<AlarmType> listAlertType(String language) throws Exception {
		AlarmType alarmType = new AlarmType();
		alarmType.BuildAlarmTypeList(language);
		return alarmType.getAlarmTypeList();
	}

	@Override
	public String GetAlertTypeNameById(int typeId, String language) throws Exception {
		return null;
	}

	@Override
	public List<Carrier> listMobileCarrier() throws Exception {
		Carrier carrier = new Carrier();
		carrier.BuildCarriesList();
		return carrier.getCarrierList();
	}

	@Override
	public DataSource loadDataSource(String siteSerialNumber, String celltraqSystemName) throws Exception {
		DataSource ds = new DataSource();
		// Both lookup keys are set on the bean before GetDataSource, which receives the bean
		// itself and returns nothing, so the same object is handed back afterwards.
		ds.siteSerialNumber = siteSerialNumber;
		ds.stringSystemName = celltraqSystemName;
		CommonService.GetDataSource(ds);
		return ds;
	}

	@Override
	public List<MeasurementItem> listMeasurementItem(String userId, String objectType, String currentLang) throws Exception {
		MeasurementItem measurementitem = new MeasurementItem();
		// objectType is compared as text. "4" uses the two-argument builder, "5" passes 3 and 1,
		// and any other value passes 0 and 1. A null objectType throws NullPointerException here.
		if (objectType.equals("4")) {
			measurementitem.BuildMeasurementItemList(userId, currentLang);
		} else if (objectType.equals("5")) {
			measurementitem.BuildMeasurementItemList(3, 1, userId, currentLang);
		} else {
			measurementitem.BuildMeasurementItemList(0, 1, userId, currentLang);
		}
		return measurementitem.getItemList();
	}
}
