/*
 * Static helpers that each create a new IBatteryDAO from DAOFactory, pass their arguments straight
 * to one DAO method and return its result where there is one. No state is kept between calls.
 * Exceptions are rethrown unchanged; only InsertBatteryIntoString prints the stack trace first.
 */
package com.jalmera.esp.model.battery;

import com.jalmera.esp.common.DAOFactory;

public class BatteryService
{

	public BatteryService()
	{
	}

	public static String GetBatterySpecID(String batteryId)
		throws Exception
	{
		try
		{
			IBatteryDAO batteryDAO = DAOFactory.createBatteryDAO();
			return batteryDAO.GetBatterySpecID(batteryId);
		}
		catch(Exception exception)
		{
			throw exception;
		}
	}

	public static void UpdateStringBattery(String stringID, String installDate, String manuDate, String purDate, float purCost, int currID, int cellConfig, int state, int manufDateFlag)
		throws Exception
	{
		try
		{
			IBatteryDAO batteryDAO = DAOFactory.createBatteryDAO();
			batteryDAO.UpdateStringBattery(stringID, installDate, manuDate, purDate, purCost, currID, cellConfig, state, manufDateFlag);
		}
		catch(Exception exception)
		{
			throw exception;
		}
	}

	/**
	 * Returns the DAO's int unchanged; this class gives the number no meaning of its own.
	 */
	public static int hasWarehouseBattery(String objectID)
		throws Exception
	{
		try
		{
			IBatteryDAO batteryDAO = DAOFactory.createBatteryDAO();
			return batteryDAO.hasWarehouseBatteries(objectID);
		}
		catch(Exception exception)
		{
			throw exception;
		}
	}

	/**
	 * Unlike BatteryBean.InsertIntoString, this makes a single DAO call, passes the caller's
	 * serialNumber and sends totalNumber once as the count.
	 */
	public static void InsertBatteryIntoString(String stringID, String specID, String serialNumber, String manufacturingDate, String purchaseDate, float purchaseCost, int currencyTypeID, String installationDate, int totalNumber, int batteryLocation, int batteryState)
		throws Exception
	{
		try
		{
			IBatteryDAO batteryDAO = DAOFactory.createBatteryDAO();
			batteryDAO.InsertBatteryIntoString(stringID, specID, serialNumber, manufacturingDate, purchaseDate, purchaseCost, currencyTypeID, installationDate, totalNumber, batteryLocation, batteryState);
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			throw exception;
		}
	}
}
