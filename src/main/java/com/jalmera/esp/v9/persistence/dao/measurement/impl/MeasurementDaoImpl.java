/*
 * Provides the IMeasurementDao contract by delegating to model objects and the static
 * MeasurementService. Most reads create a fresh MeasurementBean, MeasurementItem, LocationBean or
 * OptionsItem, call its build or retrieve method, and then return the list that call left on it,
 * so the build call has to come before the getter. The DAO holds no fields, so each call starts
 * from a new helper object. The SimpleDateFormat, language and temperature scale arguments pass
 * through unchanged to the model code.
 */
package com.jalmera.esp.v9.persistence.dao.measurement.impl;

import com.jalmera.esp.model.common.OptionsItem;
import com.jalmera.esp.model.common.StringBatch;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.measurement.MeasurementBean;
import com.jalmera.esp.model.measurement.MeasurementItem;
import com.jalmera.esp.model.measurement.MeasurementService;
import com.jalmera.esp.v9.persistence.dao.measurement.IMeasurementDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class MeasurementDaoImpl implements IMeasurementDao {

	@Override
	public String add(MeasurementBean measurement) throws Exception {
		return null;
	}

	@Override
	public List<MeasurementItem> listMeasurementItem(int locationLevel, int type,
			String userId, String language) throws Exception {
		MeasurementItem mi = new MeasurementItem();
		// The item list is filled only by this call; reading getItemList from a new
		// MeasurementItem before it would not return these items.
		mi.BuildMeasurementItemList(locationLevel, type, userId, language);
		return mi.getItemList();
	}

	@Override
	public List<MeasurementBean> listMeasurement(String batteryID, 
			String startDate, String endDate, int measurementItmeID,
			SimpleDateFormat sdf, String language, String tempScale)
			throws Exception {
		MeasurementBean mb = new MeasurementBean();
		// The bean keeps the built list on itself, and the next line reads it back from that same
		// instance.
		mb.BuildMeasurementList(batteryID, startDate, endDate, measurementItmeID, sdf, language, tempScale);
		return mb.getMeasurementList();
	}

	@Override
	public StringBatch getVtBatch(String batchId) throws Exception {
		return MeasurementService.getVtBatch(batchId);
	}

	@Override
	public StringBatch getGBatchFromVtBatch(StringBatch vt)
			throws Exception {
		return MeasurementService.getGBatchFromVtBatch(vt);
	}

	@Override
	public List<MeasurementBean> listLastMeasurementForOneBattery(
			String batteryID, SimpleDateFormat sdf, String language, String tempScale)
			throws Exception {
		// Only the location ID is set before the retrieval, so RetriveLastMeasurement works from
		// that ID alone.
		LocationBean lb = new LocationBean();
		lb.setLocationID(batteryID);
		lb.RetriveLastMeasurement(sdf, language, tempScale);
		return lb.getLastMesaurement();
	}

	@Override
	public List<MeasurementBean> listLastMeasurementForString(String stringID,
			int itemId, SimpleDateFormat sdf, String language, String tempScale)
			throws Exception {
		MeasurementBean mb = new MeasurementBean();
		mb.getLastStringBatteryMeasurement(stringID, itemId, sdf, language, tempScale);
		return mb.getMeasurementList();
	}

	@Override
	public List<String> listItemIdUsedInLastMeasurement(String batteryID)
			throws Exception {
		ArrayList<String> itemListInUse = new ArrayList<String>();
		// The service fills the passed list in place, and that same list object is returned to the
		// caller.
		MeasurementService.GetLastMeasurementItemIdList(itemListInUse, batteryID);
		return itemListInUse;
	}

	@Override
	public List<StringBatch> listMeasurementBatch(String batteryID)
			throws Exception {
		return MeasurementService.buildBatchIdList(batteryID);
	}

	@Override
	public List<OptionsItem> listMeasurementDates(String batteryID,
			TimeZone timezone, int sort) throws Exception {
		// OptionsItem is the container the service fills with the dates; its list is read back
		// after the call.
		OptionsItem oi = new OptionsItem();
		MeasurementService.ListMeasurementDate(oi,
				batteryID, timezone, sort);
		return oi.getList();
	}

	@Override
	public MeasurementBean load(String measurementID, SimpleDateFormat sdf, String language, String tempScale) throws Exception {
		MeasurementBean mb = new MeasurementBean();
		mb.DetailMeasurementInfo(measurementID, sdf, language, tempScale);
		return mb;
	}
}
