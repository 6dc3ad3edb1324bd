/*
 * Holds one battery install state's ID and name, plus a list that BuildBatteryInstallState refills
 * from the battery spec DAO. The constructor creates the list, and each build clears it in place
 * before asking the DAO to fill it.
 */
package com.jalmera.esp.model.batteryspec;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class BatteryInstallState implements Serializable {
	private static final long serialVersionUID = 4538920192820214544L;
	private int batteryInstallStateID = 0;
	private String batteryInstallStateName = "";
	private ArrayList batteryInstallStateList = null;

	public BatteryInstallState()
	{
		batteryInstallStateList = new ArrayList();
	}
	
	/**
	 * The null check recreates the list if it is missing. The clear makes each call replace
	 * earlier entries. Errors are printed and then rethrown, which can leave the list empty.
	 */
	public void BuildBatteryInstallState() throws Exception {
		try {
			if(batteryInstallStateList == null)
				batteryInstallStateList = new ArrayList();
			batteryInstallStateList.clear();
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			batterySpecDAO.GetBatteryInstallStateList(batteryInstallStateList);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	public int getBatteryInstallStateID() {
		return batteryInstallStateID;
	}

	public void setBatteryInstallStateID(int batteryInstallStateID) {
		this.batteryInstallStateID = batteryInstallStateID;
	}

	public String getBatteryInstallStateName() {
		return batteryInstallStateName;
	}

	public void setBatteryInstallStateName(String batteryInstallStateName) {
		this.batteryInstallStateName = batteryInstallStateName;
	}

	/**
	 * Returns the same list object that each build clears and refills.
	 */
	public ArrayList getBatteryInstallStateList() {
		return batteryInstallStateList;
	}


}
