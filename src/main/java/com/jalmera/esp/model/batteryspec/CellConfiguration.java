/*
 * Serializable bean for a cell configuration id and name that also holds two separately loaded
 * lookup lists: all cell configurations and the install cell configurations. Each list starts null
 * and is created on its first build or supplied by its setter. Each build method empties only its
 * own list before the DAO refills it, so the two can be loaded in any order and neither affects
 * the other.
 */
package com.jalmera.esp.model.batteryspec;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class CellConfiguration implements Serializable {
	private static final long serialVersionUID = 1277459915938907043L;
	//Bean information
	private int cellConfigurationID = 0;
	private String cellConfigurationName = "";
	
	//Bean list
	private ArrayList cellConfigurationList = null; 
	/**
	 * Filled only by BuildInstallCellConfigurationList, through the DAO's
	 * GetInstallCellConfigurationList.
	 */
	private ArrayList installCellConfigurationList = null;

	
	public void BuildInstallCellConfigurationList() throws Exception
	{
		try
		{
			if ( installCellConfigurationList == null )
				installCellConfigurationList = new ArrayList();
			// Clearing before the DAO call means a rebuild starts from an empty list rather than
			// adding to earlier results.
			installCellConfigurationList.clear();
			
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			batterySpecDAO.GetInstallCellConfigurationList(installCellConfigurationList);
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	public void BuildCellConfigurationList() throws Exception
	{
		try
		{
			if ( cellConfigurationList == null )
				cellConfigurationList = new ArrayList();
			// Same order as the install list: create if missing, empty, then let the DAO fill, so
			// a second call replaces the first load.
			cellConfigurationList.clear();
			
			IBatterySpecDAO batterySpecDAO = DAOFactory.createBatterySpecDAO();
			batterySpecDAO.GetCellConfigurationList(cellConfigurationList);
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	public int getCellConfigurationID() {
		return cellConfigurationID;
	}

	public void setCellConfigurationID(int cellConfigurationID) {
		this.cellConfigurationID = cellConfigurationID;
	}

	public String getCellConfigurationName() {
		return cellConfigurationName;
	}

	public void setCellConfigurationName(String cellConfigurationName) {
		this.cellConfigurationName = cellConfigurationName;
	}

	public ArrayList getCellConfigurationList() {
		return cellConfigurationList;
	}

	public void setCellConfigurationList(ArrayList cellConfigurationList) {
		this.cellConfigurationList = cellConfigurationList;
	}

	/**
	 * Returns null until BuildInstallCellConfigurationList or the setter has run.
	 */
	public ArrayList getInstallCellConfigurationList() {
		return installCellConfigurationList;
	}

	public void setInstallCellConfigurationList(
			ArrayList installCellConfigurationList) {
		this.installCellConfigurationList = installCellConfigurationList;
	}
}
