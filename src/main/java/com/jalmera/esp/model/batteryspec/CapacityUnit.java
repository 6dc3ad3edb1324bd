/*
 * Serializable bean for a capacity unit id and name that can also hold the list of all units
 * loaded from the DAO.
 */
package com.jalmera.esp.model.batteryspec;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class CapacityUnit implements Serializable {
	private static final long serialVersionUID = 2154974658016990100L;
	//Bean information
	private int capacityUnitID = 0;
	private String capacityUnitName = "";
	
	//Bean list
	private ArrayList capacityUnitList = null; 
	

	/**
	 * With no constructor, the list stays null until this method or setCapacityUnitList runs. This
	 * method creates the list on demand, empties it, and lets the DAO fill it.
	 */
	public void BuildCapacityUnitList() throws Exception
	{
		try
		{
			if ( capacityUnitList == null )
				capacityUnitList = new ArrayList();	
			capacityUnitList.clear();
			
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			batterySpecDAO.GetCapacityUnitList(capacityUnitList);
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	public int getCapacityUnitID() {
		return capacityUnitID;
	}

	public void setCapacityUnitID(int capacityUnitID) {
		this.capacityUnitID = capacityUnitID;
	}

	/**
	 * Returns the stored list object itself, so it reflects later rebuilds of that same object and
	 * is null before any build or set.
	 */
	public ArrayList getCapacityUnitList() {
		return capacityUnitList;
	}

	public void setCapacityUnitList(ArrayList capacityUnitList) {
		this.capacityUnitList = capacityUnitList;
	}

	public String getCapacityUnitName() {
		return capacityUnitName;
	}

	public void setCapacityUnitName(String capacityUnitName) {
		this.capacityUnitName = capacityUnitName;
	}
	

}
