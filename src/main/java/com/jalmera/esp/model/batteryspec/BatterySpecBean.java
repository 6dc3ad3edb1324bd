/*
 * Holds a battery specification and saves or loads itself through an IBatterySpecDAO. Each
 * persistence method creates the DAO from DAOFactory on first use, or uses one given through
 * setBatterySpecDAO, and keeps it for later calls. InsertBatterySpec stores the ID the DAO returns
 * in batterySpecID. Every other DAO call is keyed on batterySpecID, so it must be set first, by
 * insert, by the setter or by DetailBatterySpec(String). DetailBatterySpec hands the bean itself
 * to the DAO and then builds batterySpecName from the name fields as they stand afterwards.
 */
package com.jalmera.esp.model.batteryspec;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class BatterySpecBean implements Serializable {

	private static final long serialVersionUID = -5266948721091130642L;
	private String batterySpecID = "";
	private int cellConfigurationID = 0;
	private String cellConifgurationName = "";
	private int batteryTypeID = 0;
	private String batteryTypeName = "";
	private int numberOfCell = 0;
	private int pairsOfPosts = 0;
	private String manufacturerID = "";
	private String manufacturerName = "";
	private String modelNumber = "";
	private int ratedBatteryVoltage = 0;
	private int ratedCellVoltage = 0;
	private int ratedBatteryConductance = 0;
	private int ratedCellConductance = 0;
	private int ratedBatteryCapacity = 0;
	private int ratedCellCapacity = 0;
	private int capacityUnitID = 0;
	private String capacityUnitName = "";
	private int batteryGenerationID = 0;
	private String batteryGenerationName = "";
	private int sourceFlag = 0;
	private int jalmeraFlag = -1;
	private String batterySpecName = "";
	private String companyId = null;
	private String companyName = "";
	private boolean celltraqNetFlag;
	private boolean supervisor;
	/**
	 * Cached DAO shared by all persistence methods of this bean; while null, the next call obtains
	 * one from DAOFactory.
	 */
	private IBatterySpecDAO batterySpecDAO = null;
	/**
	 * Stays null until GetThresholdList or setThreshold runs.
	 */
	private ArrayList threshold = null;
	

	/**
	 * The returned value replaces batterySpecID. Arguments are evaluated before the call, so a
	 * companyId that fails to parse throws before any insert, and batterySpecID keeps its old
	 * value.
	 */
	public void InsertBatterySpec() throws Exception {
		try {
			if(batterySpecDAO == null){
				batterySpecDAO = DAOFactory.createBatterySpecDAO();
			}

			// companyId must be null or a decimal integer. Null (the default) is sent as 0.
			batterySpecID = batterySpecDAO.InsertBatterySpec(cellConfigurationID, numberOfCell, pairsOfPosts, manufacturerID, batteryTypeID, modelNumber, ratedBatteryVoltage,
					ratedCellVoltage, ratedBatteryConductance, ratedCellConductance, ratedBatteryCapacity,  ratedCellCapacity,
					capacityUnitID, batteryGenerationID, sourceFlag, (companyId != null)? Integer.parseInt(companyId):0);

		}
		catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * The ID is stored before the lookup, so it stays changed even if the lookup fails. Any
	 * failure is caught here: batterySpecName becomes "" and no exception reaches the caller.
	 */
	public void DetailBatterySpec(String ID) throws Exception {
		try {
			this.batterySpecID = ID;
			if(batterySpecDAO == null){
				batterySpecDAO = DAOFactory.createBatterySpecDAO();
			}
			batterySpecDAO.DetailBatterySpec(this);

	
			// For example, manufacturer "M1", type "T" and model "X100" give "Mfg: M1  Type: T
			// Model: X100", with two spaces before each label after the first.
			batterySpecName = "Mfg: "+manufacturerName+"  Type: "+batteryTypeName+ "  Model: "+ modelNumber;
		} catch (Exception e) {
			batterySpecName = "";

		}
	}

	/**
	 * Uses the current batterySpecID. Unlike the String overload, failures propagate, and
	 * batterySpecName keeps its previous value.
	 */
	public void DetailBatterySpec() throws Exception {
		try {

			if(batterySpecDAO == null){
				batterySpecDAO = DAOFactory.createBatterySpecDAO();
			}
			batterySpecDAO.DetailBatterySpec(this);


			batterySpecName = "Mfg: "+manufacturerName+"  Type: "+batteryTypeName+ "  Model: "+ modelNumber;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * An existing list is cleared in place rather than replaced, so a list obtained earlier from
	 * getThreshold or passed to setThreshold sees the new contents.
	 */
	public void GetThresholdList() throws Exception {
		try {
			
			if(threshold == null){
				threshold = new ArrayList();
			}else{
				threshold.clear();
			}
		
			if(batterySpecDAO == null){
				batterySpecDAO = DAOFactory.createBatterySpecDAO();
			}
			batterySpecDAO.GetThresholdList(threshold, batterySpecID);
		
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Only batterySpecID is sent; the bean's fields are left as they were.
	 */
	public void DeleteBatterySpec() throws Exception {
		try {
			
			if(batterySpecDAO == null){
				batterySpecDAO = DAOFactory.createBatterySpecDAO();
			}
		
			batterySpecDAO.DeleteBatterySpec(batterySpecID);			
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Sends the same values as InsertBatterySpec except companyId, so this method cannot change
	 * the spec's company. batterySpecID selects the record and is not changed here.
	 */
	public void UpdateBatterySpec() throws Exception {
		try {
	
			if(batterySpecDAO == null){
				batterySpecDAO = DAOFactory.createBatterySpecDAO();
			
			}
		
			batterySpecDAO.UpdateBatterySpec(batterySpecID, cellConfigurationID, numberOfCell, pairsOfPosts, manufacturerID, batteryTypeID, modelNumber, ratedBatteryVoltage,
					ratedCellVoltage, ratedBatteryConductance, ratedCellConductance, ratedBatteryCapacity,  ratedCellCapacity,
					capacityUnitID, batteryGenerationID, sourceFlag);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Passes only batterySpecID; no other field of the bean affects this call.
	 */
	public void recalcultateAlert() throws Exception {
		try {
			
			if(batterySpecDAO == null){
				batterySpecDAO = DAOFactory.createBatterySpecDAO();
			}
		
			batterySpecDAO.recalcultateAlert(batterySpecID);			
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Writes jalmeraFlag as it stands. If it was never set, it is -1, not 0.
	 */
	public void UpdateBatterySpecJalmeraFlag() throws Exception {
		try {
			
			if(batterySpecDAO == null){
				batterySpecDAO = DAOFactory.createBatterySpecDAO();
			}
		
			batterySpecDAO.UpdateBatterySpecJalmeraFlag(batterySpecID, jalmeraFlag);
		
		} catch (Exception e) {
			throw e;
		}
	}
	
	public IBatterySpecDAO getBatterySpecDAO() {
		return batterySpecDAO;
	}

	/**
	 * An injected DAO is used by every later call instead of DAOFactory. Setting null makes the
	 * next call fetch a new one from the factory.
	 */
	public void setBatterySpecDAO(IBatterySpecDAO batterySpecDAO) {
		this.batterySpecDAO = batterySpecDAO;
	}

	public String getBatterySpecID() {
		return batterySpecID;
	}

	public void setBatterySpecID(String batterySpecID) {
		this.batterySpecID = batterySpecID;
	}

	public String getBatterySpecName() {
		return batterySpecName;
	}

	public void setBatterySpecName(String batterySpecName) {
		this.batterySpecName = batterySpecName;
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

	public int getCapacityUnitID() {
		return capacityUnitID;
	}

	public void setCapacityUnitID(int capacityUnitID) {
		this.capacityUnitID = capacityUnitID;
	}

	public String getCapacityUnitName() {
		return capacityUnitName;
	}

	public void setCapacityUnitName(String capacityUnitName) {
		this.capacityUnitName = capacityUnitName;
	}

	public int getCellConfigurationID() {
		return cellConfigurationID;
	}

	public void setCellConfigurationID(int cellConfigurationID) {
		this.cellConfigurationID = cellConfigurationID;
	}

	public String getCellConifgurationName() {
		return cellConifgurationName;
	}

	public void setCellConifgurationName(String cellConifgurationName) {
		this.cellConifgurationName = cellConifgurationName;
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

	public String getModelNumber() {
		return modelNumber;
	}

	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public int getNumberOfCell() {
		return numberOfCell;
	}

	public void setNumberOfCell(int numberOfCell) {
		this.numberOfCell = numberOfCell;
	}

	public int getRatedBatteryCapacity() {
		return ratedBatteryCapacity;
	}

	public void setRatedBatteryCapacity(int ratedBatteryCapacity) {
		this.ratedBatteryCapacity = ratedBatteryCapacity;
	}

	public int getRatedBatteryConductance() {
		return ratedBatteryConductance;
	}

	public void setRatedBatteryConductance(int ratedBatteryConductance) {
		this.ratedBatteryConductance = ratedBatteryConductance;
	}

	public int getRatedBatteryVoltage() {
		return ratedBatteryVoltage;
	}

	public void setRatedBatteryVoltage(int ratedBatteryVoltage) {
		this.ratedBatteryVoltage = ratedBatteryVoltage;
	}

	public int getRatedCellCapacity() {
		return ratedCellCapacity;
	}

	public void setRatedCellCapacity(int ratedCellCapacity) {
		this.ratedCellCapacity = ratedCellCapacity;
	}

	public int getRatedCellConductance() {
		return ratedCellConductance;
	}

	public void setRatedCellConductance(int ratedCellConductance) {
		this.ratedCellConductance = ratedCellConductance;
	}

	public int getRatedCellVoltage() {
		return ratedCellVoltage;
	}

	public void setRatedCellVoltage(int ratedCellVoltage) {
		this.ratedCellVoltage = ratedCellVoltage;
	}

	public int getSourceFlag() {
		return sourceFlag;
	}

	public void setSourceFlag(int sourceFlag) {
		this.sourceFlag = sourceFlag;
	}

	public int getPairsOfPosts() {
		return pairsOfPosts;
	}

	public void setPairsOfPosts(int pairsOfPosts) {
		this.pairsOfPosts = pairsOfPosts;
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
	 * Returns the live list, which is null until GetThresholdList or setThreshold has run.
	 */
	public ArrayList<BatteryThreshold> getThreshold() {
		return threshold;
	}
	/**
	 * GetThresholdList later clears and fills the list given here, not a copy of it.
	 */
	public void setThreshold(ArrayList threshold) {
		this.threshold = threshold;
	}
	public int getJalmeraFlag() {
		return jalmeraFlag;
	}
	public void setJalmeraFlag(int jalmeraFlag) {
		this.jalmeraFlag = jalmeraFlag;
	}
	public String getCompanyId() {
		return companyId;
	}
	/**
	 * The string is parsed only when InsertBatterySpec runs, so a non-numeric value is accepted
	 * here and fails there.
	 */
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public boolean isCelltraqNetFlag() {
		return celltraqNetFlag;
	}
	public void setCelltraqNetFlag(boolean celltraqNetFlag) {
		this.celltraqNetFlag = celltraqNetFlag;
	}
	public boolean isSupervisor() {
		return supervisor;
	}
	public void setSupervisor(boolean supervisor) {
		this.supervisor = supervisor;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	
}
