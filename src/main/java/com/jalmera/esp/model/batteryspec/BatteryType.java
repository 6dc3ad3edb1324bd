/*
 * Serializable bean for a battery type id and name that can also load the full list of battery
 * types through the DAO into a list it owns.
 */
package com.jalmera.esp.model.batteryspec;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class BatteryType implements Serializable {

	private static final long serialVersionUID = 4538920192820214544L;
	//Bean information
	private int batteryTypeID = 0;
	private String batteryTypeName = "";
	
	//Bean list
	private ArrayList batteryTypeList = null; 
	
	/**
	 * The list is created here, and no setter replaces it, so getBatteryTypeList does not return
	 * null even before BuildBatteryType runs.
	 */
	public BatteryType()
	{
		batteryTypeList = new ArrayList();
	}
	
	public void BuildBatteryType() throws Exception
	{
		try
		{
			if ( batteryTypeList == null )
				batteryTypeList = new ArrayList();	
			batteryTypeList.clear();
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			batterySpecDAO.GetBatteryTypeList (batteryTypeList);
		}
		catch(Exception e){
			// The stack trace is printed and the same exception rethrown, so the caller still sees
			// the failure.
			e.printStackTrace();
			throw e;
		}
	}

	public int getBatteryTypeID() {
		return batteryTypeID;
	}

	public void setBatteryTypeID(int batteryTypeID) {
		this.batteryTypeID = batteryTypeID;
	}

	public String getBatteryTypeName() {
		return batteryTypeName;
	}

	public void setBatteryTypeName(String batteryTypeName) {
		this.batteryTypeName = batteryTypeName;
	}

	public ArrayList<BatteryType> getBatteryTypeList() {
		return batteryTypeList;
	}

}
