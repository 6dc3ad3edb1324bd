/*
 * Static facade that forwards battery-specification operations to an IBatterySpecDAO. It asks
 * DAOFactory.createBatterySpecDAO for that DAO on every call and keeps no state of its own between
 * calls. Lookup and check methods return the DAO's value directly. List methods take an ArrayList
 * owned by the caller, empty it, and then let the DAO fill it or append a List the DAO returns.
 * Each method catches Exception only to rethrow the same object, so failures from the factory or
 * the DAO reach the caller unchanged.
 */
package com.jalmera.esp.model.batteryspec;

import com.jalmera.esp.common.DAOFactory;

import java.util.ArrayList;

public class BatterySpecService {
	/* Create battery spec */
	public static String CreateSpecification(String Manufacturer, String ModelNumber, int BatteryType, int RatedVoltage, int NominalVoltage, int companyID) throws Exception
	{
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			return batterySpecDAO.CreateSpecification(Manufacturer, ModelNumber, BatteryType, RatedVoltage, NominalVoltage, companyID);
		} catch (Exception e) {
			// Rethrowing the caught object keeps its type and stack trace, so this catch adds no
			// handling and the caller sees exactly what the DAO threw.
			throw e;
		}
	}
	
	/**
	 * Checks whether a manufacturer with the same name, ignoring spaces, already exists.
	 * @param manufacturerName	manufacturer name to check
	 */
	public static String CheckManufacturerIgnoreSpace(String manufacturerName) throws Exception {
		try 
		{
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			// Returns whatever String the DAO reports for the check; this layer does no trimming
			// or space removal itself.
			return batterySpecDAO.CheckManufacturerIgnoreSpace(manufacturerName);
		} catch (Exception e) {
			throw e;
		}
	}
	
	
	/**
	 * Checks whether a model with the same name, ignoring spaces, already exists for the manufacturer.
	 * @param manufacturerID	manufacturer to check within
	 * @param modelNumber		model name to check
	 */ 
	public static String CheckSpecIgnoreSpace(String manufacturerID, String modelNumber) throws Exception {
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			// Passes manufacturerID as the first argument and modelNumber as the second, in that
			// order.
			return batterySpecDAO.CheckBatterySpecModelIgnoreSpace(manufacturerID, modelNumber);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Hands the spec id and the int reference to the DAO unchanged; nothing is returned, so
	 * success shows only as the absence of an exception.
	 */
	public static void UpdateBatterySpecParameter(String specID,int BatterySpecRef) throws Exception
	{
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			batterySpecDAO.UpdateBatterySpecParameter(specID, BatterySpecRef);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Full check: unlike CreateSpecification, the battery type is passed here as a String, while
	 * the two voltages and companyID stay ints.
	 */
	public static String CheckBatterySpecByParameter(String Manufacturer, String ModelNumber, String BatteryType, int RatedVoltage,int NominalVoltage ,int companyID) throws Exception
	{
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			return batterySpecDAO.CheckBatterySpecByParameter(Manufacturer, ModelNumber, BatteryType, RatedVoltage,NominalVoltage, companyID);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Narrower overload that checks only by manufacturer and model within one company.
	 */
	public static String CheckBatterySpecByParameter(String Manufacturer, String ModelNumber,int companyID) throws Exception
	{
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			return batterySpecDAO.CheckBatterySpecByParameter(Manufacturer, ModelNumber, companyID);
		} catch (Exception e) {
			throw e;
		}
	}
	
	public static void BuildBatterySpecList(ArrayList batterySpecList, BatterySpecBean batteryspec) throws Exception {
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			// The DAO is obtained before the list is cleared. A factory failure therefore leaves
			// the caller's list untouched, while a failure inside GetBatterySpecList can leave it
			// empty or partly filled.
			batterySpecList.clear();
			batterySpecDAO.GetBatterySpecList(batterySpecList, batteryspec);
		} catch (Exception e) {
			throw e;
		}
	}
	
	public static boolean IsSpecInUse(String specID) throws Exception{
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			return batterySpecDAO.IsSpecInUse(specID);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * The company id travels as a String here, whereas GetSimpleSpecListByManufacturer takes it as
	 * an int.
	 */
	public static void GetManufacturerListInUse(ArrayList manufacturerList, String strCompanyID) throws Exception {
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			manufacturerList.clear();
			batterySpecDAO.GetManufacturerListInUse(manufacturerList, strCompanyID);
		} catch (Exception e) {
			throw e;
		}
	}
	
	public static void GetBatteryModelListInUse(ArrayList batterySpecList, String manufacturerID, String strCompanyID) throws Exception {
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			batterySpecList.clear();
			batterySpecDAO.GetBatteryModelListInUse(batterySpecList, manufacturerID, strCompanyID);
		} catch (Exception e) {
			throw e;
		}
	}
	
	
	public static void GetSimpleSpecListByManufacturer(ArrayList simpleSpecList, String mid, int cid) throws Exception {
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			simpleSpecList.clear();
			batterySpecDAO.GetSimpleSpecListByManufacturer(simpleSpecList, mid, cid);
		} catch (Exception e) {
			throw e;
		}
	}

	public static int GetBatteryTypeID(String specid) throws Exception {
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			return batterySpecDAO.GetBatteryTypeID(specid);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Forwards to the DAO method spelled GetBatteryTypeIdByName; GetBatteryTypeID above reaches a
	 * type id from a spec id instead.
	 */
	public static int GetBatteryTypeIDByName(String batteryTypeName)throws Exception{
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			return batterySpecDAO.GetBatteryTypeIdByName(batteryTypeName);
		} catch (Exception e) {
			throw e;
		}
	}
	
	public static String GetManufacturerIdByName(String manufacturerName) throws Exception{
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			return batterySpecDAO.GetManufacturerIdByName(manufacturerName);
		} catch (Exception e) {
			throw e;
		}
	}

	public static boolean IsInstallCellConfigRequired(String specid) throws Exception {
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			return batterySpecDAO.IsInstallCellConfigRequired(specid);
		} catch (Exception e) {
			throw e;
		}
	}

	public static boolean IsSpecificationValid(String specID) throws Exception {
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			return batterySpecDAO.IsSpecificationValid(specID);
		} catch (Exception e) {
			throw e;
		}
		
	}
	
	/**
	 * Like the other builders, this clears first, so the list holds only this company's DAO
	 * results rather than adding to an earlier load.
	 */
	public static void BuildSimpleBatterySpecList(ArrayList batterySpecList, int companyID) throws Exception
	{
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			batterySpecList.clear();
			batterySpecDAO.GetSimpleBatterySpecList(batterySpecList, companyID);
		} catch (Exception e) {
			throw e;
		}
	}
	
	public static void BuildModelList(ArrayList batterySpecList, String manufacturer, int companyID) throws Exception
	{
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			batterySpecList.clear();
			batterySpecDAO.GetModelList(batterySpecList, manufacturer, companyID);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Gives the same contents as BuildBatterySpecListByParameter, since both clear the list and
	 * append the same DAO query result.
	 */
	public static void BuildSimpleBatterySpecListByParameter(ArrayList batterySpecList, BatterySpecBean batteryspec) throws Exception {
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			batterySpecList.clear();
			// listBatterySpecByParameter returns a List rather than filling one, so its result is
			// appended with addAll. After the clear, the target holds exactly the DAO's elements
			// in the DAO's order.
			batterySpecList.addAll(batterySpecDAO.listBatterySpecByParameter(batteryspec));
		} catch (Exception e) {
			throw e;
		}
	}
	
	public static void BuildBatterySpecListByParameter(ArrayList batterySpecList, BatterySpecBean batteryspec) throws Exception {
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			batterySpecList.clear();
			batterySpecList.addAll(batterySpecDAO.listBatterySpecByParameter(batteryspec));
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * No IsSpecInUse check is made here before deleting, so a caller that needs one must call it
	 * first.
	 */
	public static void DeleteBatterySpec(String specID) throws Exception{
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			batterySpecDAO.DeleteBatterySpec(specID);
		} catch (Exception e) {
			throw e;
		}
	}
}
