/*
 * Holds one battery generation's ID and name, plus a list that BuildBatteryGeneration refills from
 * the battery spec DAO. The constructor creates the list, and each build clears it before the DAO
 * call.
 */
package com.jalmera.esp.model.batteryspec;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class BatteryGeneration implements Serializable {

	private static final long serialVersionUID = 4538920192820214544L;
	private int batteryGenerationID = 0;
	private String batteryGenerationName = "";
	private ArrayList batteryGenerationList = null;

	public BatteryGeneration()
	{
		batteryGenerationList = new ArrayList();
	}

	/**
	 * A null list is recreated before use. Clearing first means the list holds only what the
	 * latest call supplies. On failure the stack trace is printed and the exception rethrown, and
	 * the list may be left empty.
	 */
	public void BuildBatteryGeneration() throws Exception {
		try {
			if(batteryGenerationList == null)
				batteryGenerationList = new ArrayList();
			batteryGenerationList.clear();

			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			batterySpecDAO.GetBatteryGenerationTypeList(batteryGenerationList);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	public int getBatteryGenerationID() {
		return batteryGenerationID;
	}

	public void setBatteryGenerationID(int batteryGenerationID) {
		this.batteryGenerationID = batteryGenerationID;
	}

	public String getBatteryGenerationName() {
		return batteryGenerationName;
	}

	public void setBatteryGenerationName(String batteryGenerationName) {
		this.batteryGenerationName = batteryGenerationName;
	}

	/**
	 * Returns the live list, so a later BuildBatteryGeneration changes what earlier callers hold.
	 */
	public ArrayList getBatteryGenerationList() {
		return batteryGenerationList;
	}

}
