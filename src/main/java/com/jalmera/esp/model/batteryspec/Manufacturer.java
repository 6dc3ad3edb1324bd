/*
 * Serializable bean for one manufacturer that also acts on it through the DAO. It loads the full
 * manufacturer list, updates or deletes the manufacturer given by its own manufacturerID, and
 * reports whether that id is in use. Update and delete read the bean's fields, so manufacturerID,
 * and manufacturerName for an update, must be set first; checkManufacturerInUse sets the id
 * itself. Failures are printed and rethrown everywhere except the in-use check.
 */
package com.jalmera.esp.model.batteryspec;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class Manufacturer implements Serializable {
	private static final long serialVersionUID = 479228572191802184L;
	//Bean information
	private String manufacturerID = "";
	private String manufacturerName = "";
	/**
	 * Defaults to false and changes only through setInUse or a checkManufacturerInUse lookup that
	 * succeeds.
	 */
	private boolean inUse;
	//Bean list
	private ArrayList manufacturerList = null; 

	
	public void BuildManufacturerList() throws Exception
	{
		
		try
		{	
			if ( manufacturerList == null )
				manufacturerList = new ArrayList();	
			manufacturerList.clear();
			
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			batterySpecDAO.GetManufacturerList(manufacturerList);
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	public void UpdateManufacturer() throws Exception
	{
		
		try
		{
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			// Uses the bean's current fields, so set both before calling.
			batterySpecDAO.UpdateManufacturer(manufacturerID, manufacturerName);
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	public void DeleteManufacturer() throws Exception
	{
		
		try
		{
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			batterySpecDAO.DeleteManufacturer(manufacturerID);
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	public void DeleteManufacturerNBatterySpecById() throws Exception {
		try {
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			// Passes only manufacturerID; what else gets removed is decided by the DAO method
			// DeleteManufacturerNBatterySpecById.
			batterySpecDAO.DeleteManufacturerNBatterySpecById(manufacturerID);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/* Sets inUse from the DAO's usage count; lookup failures are ignored. */
	public void checkManufacturerInUse(String manufacturerID) throws Exception {		
		try {
			// The id is stored before the lookup, so it changes even when the lookup then fails,
			// and inUse then keeps its earlier value.
			this.manufacturerID = manufacturerID;
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			int count = batterySpecDAO.upCheckManufacturerInUse(manufacturerID);
			// Example: a count of 2 sets inUse to true, while 0 or a negative count sets it to
			// false.
			if(count > 0) {				
				this.inUse = true;
			} else {
				this.inUse = false;		
			}
		} catch (Exception e) {			
		}
	}
	
	/**
	 * Static, so it needs no bean instance; it returns the DAO's String result as is.
	 */
	public static String CreateManufacturer(String manufacturerName) throws Exception
	{
		try
		{
			IBatterySpecDAO batterySpecDAO =DAOFactory.createBatterySpecDAO();
			return batterySpecDAO.InsertManufacturer(manufacturerName);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	public String getManufacturerID() {
		return manufacturerID;
	}

	public void setManufacturerID(String manufacturerID) {
		this.manufacturerID = manufacturerID;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}

	public ArrayList getManufacturerList() {
		return manufacturerList;
	}

	public void setManufacturerList(ArrayList manufacturerList) {
		this.manufacturerList = manufacturerList;
	}

	public boolean isInUse() {
		return inUse;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}
	



}
