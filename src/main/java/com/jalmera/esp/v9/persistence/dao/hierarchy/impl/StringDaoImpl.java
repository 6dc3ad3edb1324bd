/*
 * Backs string operations with a StringBean plus static calls on StringService, BatteryService,
 * LocationService, AlarmService and MaxParameterBean, and a battery DAO from DAOFactory. Most
 * methods are single delegations. loadBatteryConfig chains three lookups: the string's details,
 * the location of battery index 1, and then the battery at that location. It merges their fields
 * into one BatteryConfigSo, and no state is shared between calls.
 */
package com.jalmera.esp.v9.persistence.dao.hierarchy.impl;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.model.alarm.AlarmService;
import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.model.battery.BatteryService;
import com.jalmera.esp.model.battery.IBatteryDAO;
import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.model.location.LocationService;
import com.jalmera.esp.model.string.MaxParameterBean;
import com.jalmera.esp.model.string.StringBean;
import com.jalmera.esp.model.string.StringService;
import com.jalmera.esp.v9.persistence.dao.hierarchy.IStringDao;
import com.jalmera.esp.v9.persistence.so.battery.BatteryConfigSo;
import com.jalmera.esp.v9.persistence.so.battery.BatterySo;
import com.jalmera.esp.v9.persistence.so.hierarchy.StringSo;

public class StringDaoImpl implements IStringDao {

	@Override
	public StringSo load(String stringId) throws Exception {
		StringBean string = new StringBean();
		string.DetailStringInfo(stringId);
		return new StringSo(string);
	}

	@Override
	public String add(StringSo string) throws Exception {
		StringBean stringBean = string.getString();
		stringBean.Insert();
		// The returned ID is read from the bean after Insert completes.
		return stringBean.getStringID();
	}

	@Override
	public void delete(String stringId, int moveTo) throws Exception {
		// The string is identified through setStringID, not setObjectID. moveTo is
		// passed through unchanged.
		StringBean string = new StringBean();
		string.setStringID(stringId);
		string.Delete(moveTo);
	}

	@Override
	public void update(StringSo string) throws Exception {
		StringBean stringBean = string.getString();
		stringBean.Update();
		// The adaptive reference flag is stored by a separate StringService call after Update,
		// keyed by the StringSo's object ID, so a failing Update skips it.
		StringService.UpdateStringAdaptiveReference(string.getObjectId(), string.isAdaptiveReference());
	}

	@Override
	public String getStringSpecId(String stringId) throws Exception {
		return StringService.GetSpecIdByStringId(stringId);
	}

	@Override
	public void updateBatterySpec(String stringId, String batterySpecId, int deleteMeasurement, int clearAlarms) throws Exception {
		// The bean carries only the string ID, spec ID and two int flags, and is then passed as
		// the argument to its own changeBatterySpec.
		StringBean string = new StringBean();
		string.setStringID(stringId);
		string.setBatterySpecID(batterySpecId);
		string.setDeleteMeasurement(deleteMeasurement);
		string.setClearAlarms(clearAlarms);
		string.changeBatterySpec(string);
	}

	@Override
	public void updateBatteryConfig(String stringId, BatteryConfigSo batteryConfig) throws Exception {
		// Every config field is unpacked positionally, so this argument order must match
		// UpdateStringBattery's parameter order.
		BatteryService.UpdateStringBattery(stringId, batteryConfig.getInstallDate(), batteryConfig.getManufactureDate(), batteryConfig.getPurchaseDate(), batteryConfig.getPrice(), batteryConfig.getCurrencyTypeId(), batteryConfig.getCellConfig(), batteryConfig.getInstallState(), batteryConfig.getInstalledFrom());
	}

	@Override
	public BatteryConfigSo loadBatteryConfig(String stringId) throws Exception {
		StringBean string = new StringBean();
		string.DetailStringInfo(stringId);
		// The three dates come from this location, and cell config, install state, price and
		// currency come from the battery found there. installedFrom comes from the string bean
		// loaded above.
		String locationID = LocationService.GetLocationIDByBatteryIndex(stringId, 1);
		
		LocationBean location = new LocationBean();
		location.DetailLocationInfo(locationID);
		
		BatteryBean battery=new BatteryBean();
		// The battery is found through the ID stored on the location, not through the string ID.
		battery.DetailBatteryInfo(location.getBatteryID());
		
		BatteryConfigSo batteryConfigSo = new BatteryConfigSo();
		batteryConfigSo.setPurchaseDate(location.getBoughtdate());
		batteryConfigSo.setManufactureDate(location.getManufacturingDate());
		batteryConfigSo.setInstallDate(location.getInstallationDate());
		batteryConfigSo.setCellConfig(battery.getInstallCellConfigID());
		batteryConfigSo.setInstallState(battery.getInstallStateID());
		batteryConfigSo.setInstalledFrom(string.getBatteryFrom());
		batteryConfigSo.setPrice(battery.getPurchaseCost());
		batteryConfigSo.setCurrencyTypeId(battery.getCurrencyTypeID());
		
		return batteryConfigSo;
	}

	@Override
	public void setupCelltronParameter(String stringId, int conductanceSupplier, int maxParamActiveChoice) throws Exception {
		// Both int choices are forwarded unchanged, keyed by string ID.
		MaxParameterBean.SetupMaxParameter(stringId, conductanceSupplier, maxParamActiveChoice);
	}

	@Override
	public void installNewBattery(String stringId, BatterySo battery, int count) throws Exception {
		BatteryBean batteryBean = battery.getBatteryBean();
		// The install date, cell config and install state are taken from the battery bean itself;
		// only stringId and count come from the caller.
		batteryBean.InsertIntoString(stringId, batteryBean.getInstallDate(), count, batteryBean.getInstallCellConfigID(), batteryBean.getInstallStateID());
	}

	@Override
	public String installWarehouseBattery(String stringId, String batteryId, String recordDate, int installCellConfigID, int installStateID) throws Exception {
		IBatteryDAO DAO = DAOFactory.createBatteryDAO();
		// The three middle arguments are fixed at 0, an empty string and 0. Only the string and
		// battery IDs, record date, cell config and install state vary.
		return DAO.ChangeStringBatteryByOldOneFromWarehouse(stringId, batteryId, 0, "", 0, recordDate, installCellConfigID, installStateID);
	}

	@Override
	public int getStringPerformanceStatus(String stringId) throws Exception {
		// The status value is AlarmService's result, returned without change.
		return AlarmService.getStringPerformanceStatus(stringId);
	}

	@Override
	public int getBatteryNumberOfCells(String stringId) throws Exception {
		// The second argument is the fixed value 1, the same constant loadBatteryConfig passes as
		// a battery index.
		return StringService.GetBatteryNumberOfCells(stringId, 1);
	}

}
