/*
 * Contract for battery persistence. It covers loading single batteries and spec ids, and filling
 * caller-supplied lists with batteries, battery types, currency types and recycle records. It also
 * covers inserting, updating, moving, relocating and deleting batteries. The list methods return
 * nothing and instead put rows into the ArrayList they receive, and DAOFactory.createBatteryDAO
 * supplies the implementation the model classes use.
 */
package com.jalmera.esp.model.battery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public interface IBatteryDAO{

	/**
	 * BatteryBean.DetailBatteryInfo treats a null result as not found and copies default values
	 * instead.
	 */
	public abstract BatteryBean GetBattery(String batteryID) throws Exception;

	public abstract void UpdateBattery(String battery_id, String spec_id, String modelNumber, int battery_type_id, String manufacturingDate1, String receiveDate1, String serialNumber, String purchaseDate, 
			float purchaseCost, int currencyTypeId, int install_cell_config_id, int install_state_id) throws Exception;

	public abstract void UpdateStringBattery(String stringID, String startDate, String manuDate, String purDate, float purCost, int currencyTypeID, int cellConfig, int state, int manufDateFlag)
		throws Exception;

	/**
	 * BatteryBean.UpdateSerialNumber passes its strID here as batteryId.
	 */
	public abstract void UpdateBatterySerialNumber(String batteryId, String serialNo)
		throws Exception;

	/**
	 * BatteryBean.MoveBattery always passes an empty receive date.
	 */
	public abstract void MoveBattery(String batteryId, String objectID, int newObjLevel, String receiveDate)
		throws Exception;

	public abstract void DeleteBattery(String batteryId)
		throws Exception;

	public abstract void DeleteBatteryHistoryByParameter(int isDeletedAll, String siteName, String stringSystemName, String stringName)
		throws Exception;

	public abstract String GetBatterySpecID(String batteryID)
		throws Exception;

	/**
	 * BatteryBean.GetBatteryList passes its type filter as the final int and supplies a list that
	 * may already hold rows.
	 */
	public abstract void GetBatteryList(ArrayList alBattery, String objectID, int i)
		throws Exception;

	public abstract void GetBatteryListByParameter(ArrayList list, String objectID, int locationTypeID, int batteryTypeID, int batteryCapacity, int batteryVoltage)
		throws Exception;

	/**
	 * BatteryBean.GetBatteryListByPage reads the total count from the first row placed in
	 * alBattery, so that row needs its itemCount set.
	 */
	public abstract void GetBatteryListByPage(ArrayList alBattery, String objectID, int i, int pageNumber, int pageSize, int offset)
		throws Exception;

	public abstract void GetBatteryTypeList(ArrayList ArrayList)
		throws Exception;

	/**
	 * CurrencyType.BuildCurrencyType clears the list before this call, so the list arrives empty.
	 */
	public abstract void GetCurrencyTypeList(ArrayList ArrayList)
		throws Exception;

	/**
	 * BatteryBean.InsertIntoString and BatteryService.InsertBatteryIntoString both ignore the
	 * returned String.
	 */
	public abstract String InsertBatteryIntoString(String stringId, String spec_id, 
			String serial_no, String manufacturingDate, String purchaseDate, 
			float purchase_cost, int currency_Typeid, String installDate, 
			int count, int install_state_id, int installStateID) throws Exception;

	/**
	 * BatteryBean.InsertIntoWarehouse ignores the returned String and passes its numToStore as
	 * count.
	 */
	public abstract String InsertBatteryIntoWarehouse(String spec_id, String modelNumber, int batteryTypeid, String manufacturingDate,
			String recieveDate, String serialNo, String purchaseDate, 
			float purchaseCost, int currencyTypeId, String objectId, int objectLevel, int count) throws Exception;

	public abstract String ChangeLocationBatteryByNewOne(String locationID, String specId, String serialnumber, 
			String manufactDate, String purchaseDate, float purchaseCost, int currencyTypeId,
			int newLocationTypeID, String newSystemObjectID, int objectLevel, String installationDate, int installStateId, int installStateID)
		throws Exception;

	public abstract void ChangeLocationBatteryByOldOneFromWarehouse(String locationID, String batteryId, int newLocationTypeID, String objectId, 
			int currentObjectLevel, String installationDate, int cellConfigId, int currentStateID)
		throws Exception;

	public abstract String ChangeStringBatteryByOldOneFromWarehouse(String stringID, String batteryId, int newLocationTypeID, String objectId, 
			int currentObjectLevel, String installationDate, int cellConfigId, int currentStateID)
		throws Exception;

	/**
	 * BatteryService.hasWarehouseBattery returns this value to its caller unchanged.
	 */
	public abstract int hasWarehouseBatteries(String objectID)
		throws Exception;

	public abstract void GetRecycleList(ArrayList alRecycle, SimpleDateFormat dateFormatInfo)
		throws Exception;

	/**
	 * This overload also takes site, string system and string names, while both overloads fill
	 * alRecycle and receive the SimpleDateFormat from the caller.
	 */
	public abstract void GetRecycleList(ArrayList alRecycle, SimpleDateFormat dateFormatInfo, 
			String siteName, String stringSystemName, String stringName)
		throws Exception;

	public abstract void GetComboxRecycleList(ArrayList batteryList, SimpleDateFormat dateFormatInfo)
		throws Exception;
}
