/*
 * Declares the data-access contract behind the classes in this package, each of which gets an
 * implementation from DAOFactory.createBatterySpecDAO. Most read methods return nothing and
 * instead fill an ArrayList the caller passes in, and the callers shown clear that list first.
 * Create, check and lookup methods return a String or an int directly, while the in-use and
 * validity checks return a boolean. Every method declares Exception.
 */
package com.jalmera.esp.model.batteryspec;

import java.util.ArrayList;
import java.util.List;

public interface IBatterySpecDAO 
{
	public abstract void GetBatteryInstallStateList(ArrayList batteryInstallState) throws Exception;
	public abstract void GetBatteryGenerationTypeList(ArrayList batteryGenerationTypeList) throws Exception;
	/**
	 * Fills the list for Manufacturer.BuildManufacturerList. Manufacturer ids are Strings
	 * throughout this interface, while type, unit and configuration ids are ints.
	 */
	public abstract void GetManufacturerList(ArrayList manufacturerList) throws Exception;
	public abstract void UpdateManufacturer(String manufacturerID, String manufacturerName) throws Exception;
	public abstract void DeleteManufacturer(String manufacturerID) throws Exception;
	/**
	 * Its String result is returned unchanged by Manufacturer.CreateManufacturer.
	 */
	public abstract String InsertManufacturer(String manufacturerName) throws Exception;
	/**
	 * These four fill, in turn, the lookup lists of CellConfiguration, its install list,
	 * BatteryType and CapacityUnit.
	 */
	public void GetCellConfigurationList (ArrayList cellConfigList) throws Exception;
	public void GetInstallCellConfigurationList (ArrayList installcellConfigList) throws Exception;
	public void GetBatteryTypeList (ArrayList batteryTypeList) throws Exception;
	public void GetCapacityUnitList (ArrayList capcityUnitList) throws Exception;
	/**
	 * Backs BatterySpecService.GetManufacturerListInUse, and the next method backs
	 * GetBatteryModelListInUse; both callers clear the list first.
	 */
	public void GetManufacturerListInUse (ArrayList manufacturerList, String userName) throws Exception;
	public void GetBatteryModelListInUse (ArrayList batterySpecList, String manufacturerID, String userName) throws Exception;
	public void GetSimpleSpecListByManufacturer(ArrayList simpleSpecList, String manufacturerID, int companyID) throws Exception;
	/**
	 * Takes sixteen positional arguments, so only their order ties each value to its meaning.
	 * UpdateBatterySpec also has sixteen, putting the spec id first and leaving out companyID.
	 */
	public abstract String InsertBatterySpec(int cellConfigurationID, int numberOfCell, int pairsOfPosts, String manufacturerID, int batteryTypeID, String modelNumber, int ratedBatteryVoltage, int intallCellConfigID, int batteryInstallStateID, int ratedCellConductance, int RatedCapacity, int ratedCellCapacity, int capacityUnitID, int batteryGenerationType, int sourceFlag, int companyID) throws Exception;
	public abstract void UpdateBatterySpec(String batterySpecID, int cellConfigurationID, int numberOfCell, int pairsOfPosts, String manufacturerID, int batteryTypeID, String modelNumber, int ratedBatteryVoltage, int intallCellConfigID, int batteryInstallStateID, int ratedCellConductance, int RatedCapacity, int ratedCellCapacity, int capacityUnitID, int batteryGenerationID, int sourceFlag) throws Exception;
	public abstract void GetBatterySpecList	(ArrayList batterySpecList, BatterySpecBean batteryspec) throws Exception;
	public abstract void DetailBatterySpec (BatterySpecBean batterySpec) throws Exception;
	public abstract void GetSimpleBatterySpecList (ArrayList batterySpecList, int companyID) throws Exception;
	public abstract void DeleteBatterySpec (String batterySpecID) throws Exception;
	public abstract boolean IsInstallCellConfigRequired (String batterySpecID) throws Exception;
	public abstract boolean IsSpecificationValid (String batterySpecID) throws Exception ;
	public abstract int GetBatteryTypeID (String batterySpecID) throws Exception;
	public abstract void GetBatterySimpleSpecListByParameter (ArrayList simpleBatterySpecList, int batteryTypeID, int ratedCellCapacity, int ratedBatteryVoltage) throws Exception;
	/**
	 * The one list query that returns a List instead of filling a passed ArrayList;
	 * BatterySpecService appends its result with addAll.
	 */
	public abstract List listBatterySpecByParameter (BatterySpecBean batteryspec) throws Exception;
	
	public String CreateSpecification(String manufacturerName, String model_number, int batteryTypeID, int nominal_voltage, int ratedBatteryConductance, int companyID) throws Exception;
	/**
	 * The six-argument overload matches on manufacturer, model, type name and two ints. The
	 * three-argument overload matches only on manufacturer and model within a company.
	 */
	public String CheckBatterySpecByParameter(String manufacturerName, String modelNumber, String batteryType, int nominal_voltage, int ratedBatteryConductance, int companyID) throws Exception;
	public String CheckBatterySpecByParameter(String manufacturerName, String modelNumber, int companyID) throws Exception;
	public String CheckBatterySpecModelIgnoreSpace(String ManufacturerName, String ModelNumber) throws Exception;
	public String UpdateBatterySpecModelIgnoreSpace(String batterySpecID, int reference) throws Exception;
	public int GetBatteryTypeIdByName(String batteryTypeName) throws Exception;
	public String GetManufacturerIdByName(String manufacturerName) throws Exception;
	/**
	 * This and CheckBatterySpecModelIgnoreSpace back the service's space-insensitive checks, which
	 * hand their String result back unchanged.
	 */
	public String CheckManufacturerIgnoreSpace(String manufacturerName) throws Exception;
	
	/* Battery spec alert thresholds */
	public void GetThresholdList(ArrayList thresholdList, String specificationID) throws Exception;
	/**
	 * Fills the list for BatterySpecService.BuildModelList, which passes its manufacturer argument
	 * here as manufacturerID.
	 */
	public void GetModelList(ArrayList batterySpecList, String manufacturerID, int companyID) throws Exception;
	public void recalcultateAlert(String batterySpecID)throws Exception;
	/**
	 * Returns a count. Manufacturer.checkManufacturerInUse treats any value above 0 as in use, and
	 * 0 or less as not in use.
	 */
	public int upCheckManufacturerInUse(String manufacturerID) throws Exception;
	public void DeleteManufacturerNBatterySpecById(String manufacturerID) throws Exception;
	
	public void UpdateBatterySpecJalmeraFlag(String specID, int Jalmera) throws Exception;
	/**
	 * Called by BatterySpecService.UpdateBatterySpecParameter with the spec id and an int
	 * reference.
	 */
	public void UpdateBatterySpecParameter(String specID,int reference) throws Exception;
	
	/**
	 * Backs BatterySpecService.IsSpecInUse.
	 */
	public boolean IsSpecInUse(String batterySpecID) throws Exception;
}
