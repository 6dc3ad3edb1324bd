/*
 * Carries one battery specification between the REST layer and the model. The constructor copies a
 * BatterySpecBean's values into these fields, Jackson writes them out as JSON, and getBatterySpec
 * turns the fields back into a fresh BatterySpecBean. Each field carries a JsonView, so a response
 * written under BatterySpecListView holds only the list fields, while the detail fields appear
 * under BatterySpecDetailView or a view class that extends it. The getters and setters are the
 * properties Jackson reads and writes, so their names fix the JSON keys.
 */
package com.jalmera.esp.v9.persistence.so.battery;

import com.jalmera.esp.model.batteryspec.BatterySpecBean;
import com.jalmera.esp.v9.persistence.so.common.ServiceObjectView;

import org.codehaus.jackson.map.annotate.JsonView;

/**
 * This POJO class is converted to JSON as the
 * REST interface response object to represent a BatterySpecBean
 */
public class BatterySpecSo {
    /**
     * With Jackson 1.x views, a field tagged BatterySpecListView is written when the active view
     * is that class or a subclass of it. The initial values here are what a response carries when
     * the object was built empty and nothing was set.
     */
    @JsonView(ServiceObjectView.BatterySpecListView.class)
    private String  batterySpecId     = "";
    /**
     * Detail-tagged fields are written only when the active view is BatterySpecDetailView or a
     * subclass of it, so list responses leave them out unless the list view class derives from it.
     */
    @JsonView(ServiceObjectView.BatterySpecDetailView.class)
    private int     cellConfigurationId = 0;
    @JsonView(ServiceObjectView.BatterySpecDetailView.class)
    private String  cellConifgurationName = "";
    @JsonView(ServiceObjectView.BatterySpecListView.class)
    private int     batteryTypeId     = 0;
    @JsonView(ServiceObjectView.BatterySpecListView.class)
    private String  batteryTypeName   = "";    
    @JsonView(ServiceObjectView.BatterySpecDetailView.class)
    private int     numberOfCell      = 0;
    @JsonView(ServiceObjectView.BatterySpecDetailView.class)
    private int     pairsOfPosts      = 0;
    @JsonView(ServiceObjectView.BatterySpecListView.class)
    private String  manufacturerId    = "";    
    @JsonView(ServiceObjectView.BatterySpecListView.class)
    private String  manufacturerName  = "";    
    @JsonView(ServiceObjectView.BatterySpecListView.class)
    private String  modelNumber       = "";
    @JsonView(ServiceObjectView.BatterySpecListView.class)
    private int     ratedBatteryVoltage = 0;
    @JsonView(ServiceObjectView.BatterySpecListView.class)
    private int     ratedBatteryConductance = 0;
    @JsonView(ServiceObjectView.BatterySpecListView.class)
    private int     ratedBatteryCapacity = 0;
    @JsonView(ServiceObjectView.BatterySpecListView.class)
    private int     capacityUnitId = 0;
    @JsonView(ServiceObjectView.BatterySpecListView.class)
    private String  capacityUnitName = "";   
    @JsonView(ServiceObjectView.BatterySpecDetailView.class)
    private int     sourceFlag = 0;    
    /**
     * Unlike the other numeric fields this starts at -1 rather than 0, so an object built with the
     * no-argument constructor reports -1 until a value is set.
     */
    @JsonView(ServiceObjectView.BatterySpecDetailView.class)
    private int     jalmeraFlag = -1;
    /**
     * Starts as the string "0". It is copied in from the bean by the constructor, but
     * getBatterySpec does not pass it on to the bean it builds.
     */
    @JsonView(ServiceObjectView.BatterySpecListView.class)
    private String  companyId         = "0";

	/**
	 * Lets Jackson create an instance before binding JSON properties through the setters; any
	 * property absent from the input keeps the initial value given above.
	 */
	public BatterySpecSo() {
	}

	/**
	 * Copies each value from the bean through its getter, so a null argument throws
	 * NullPointerException. A null that the bean returns for a string replaces the empty-string
	 * default.
	 */
	public BatterySpecSo(BatterySpecBean bs) {
		this.batterySpecId = bs.getBatterySpecID();
		this.cellConfigurationId = bs.getCellConfigurationID();
		this.cellConifgurationName = bs.getCellConifgurationName();
		this.batteryTypeId    = bs.getBatteryTypeID();
		this.batteryTypeName     = bs.getBatteryTypeName();
		this.numberOfCell        = bs.getNumberOfCell();
		this.pairsOfPosts        = bs.getPairsOfPosts();
		this.manufacturerId   = bs.getManufacturerID();
		this.manufacturerName = bs.getManufacturerName();
		this.modelNumber      = bs.getModelNumber();
		this.ratedBatteryVoltage = bs.getRatedBatteryVoltage();
		this.ratedBatteryConductance = bs.getRatedBatteryConductance();
		this.ratedBatteryCapacity = bs.getRatedBatteryCapacity();
		this.capacityUnitId = bs.getCapacityUnitID();
		this.capacityUnitName = bs.getCapacityUnitName();
		this.sourceFlag = bs.getSourceFlag();
		this.jalmeraFlag = bs.getJalmeraFlag();
		this.companyId        = bs.getCompanyId();
	}
	
	/**
	 * Builds a new BatterySpecBean on each call and fills it from the current fields, so later
	 * changes to this object do not reach a bean already returned. Every field except companyId is
	 * set on it.
	 */
	public BatterySpecBean getBatterySpec() {
		BatterySpecBean bs = new BatterySpecBean();
		bs.setBatterySpecID(batterySpecId);
		bs.setCellConfigurationID(cellConfigurationId);
		bs.setCellConifgurationName(cellConifgurationName);
		bs.setBatteryTypeID(batteryTypeId);
		bs.setBatteryTypeName(batteryTypeName);
		bs.setNumberOfCell(numberOfCell);
		bs.setPairsOfPosts(pairsOfPosts);
		bs.setManufacturerID(manufacturerId);
		bs.setManufacturerName(manufacturerName);
		bs.setModelNumber(modelNumber);
		bs.setRatedBatteryVoltage(ratedBatteryVoltage);
		bs.setRatedBatteryConductance(ratedBatteryConductance);
		bs.setRatedBatteryCapacity(ratedBatteryCapacity);
		bs.setCapacityUnitID(capacityUnitId);
		bs.setCapacityUnitName(capacityUnitName);
		bs.setSourceFlag(sourceFlag);
		bs.setJalmeraFlag(jalmeraFlag);
		return bs;		
	}	

	public String getBatterySpecId() {
		return batterySpecId;
	}


	public void setBatterySpecId(String batterySpecId) {
		this.batterySpecId = batterySpecId;
	}

	public int getCellConfigurationId() {
		return cellConfigurationId;
	}

	public void setCellConfigurationId(int cellConfigurationId) {
		this.cellConfigurationId = cellConfigurationId;
	}

	/**
	 * The JSON key comes from this getter's name exactly as spelled, so renaming it changes the
	 * property that clients see and send.
	 */
	public String getCellConifgurationName() {
		return cellConifgurationName;
	}

	public void setCellConifgurationName(String cellConifgurationName) {
		this.cellConifgurationName = cellConifgurationName;
	}

	public int getBatteryTypeId() {
		return batteryTypeId;
	}

	public void setBatteryTypeId(int batteryTypeId) {
		this.batteryTypeId = batteryTypeId;
	}

	public String getBatteryTypeName() {
		return batteryTypeName;
	}

	public void setBatteryTypeName(String batteryTypeName) {
		this.batteryTypeName = batteryTypeName;
	}

	public int getNumberOfCell() {
		return numberOfCell;
	}

	public void setNumberOfCell(int numberOfCell) {
		this.numberOfCell = numberOfCell;
	}

	public int getPairsOfPosts() {
		return pairsOfPosts;
	}

	public void setPairsOfPosts(int pairsOfPosts) {
		this.pairsOfPosts = pairsOfPosts;
	}

	public String getManufacturerId() {
		return manufacturerId;
	}

	public void setManufacturerId(String manufacturerId) {
		this.manufacturerId = manufacturerId;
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

	public int getRatedBatteryVoltage() {
		return ratedBatteryVoltage;
	}

	public void setRatedBatteryVoltage(int ratedBatteryVoltage) {
		this.ratedBatteryVoltage = ratedBatteryVoltage;
	}

	public int getRatedBatteryConductance() {
		return ratedBatteryConductance;
	}

	public void setRatedBatteryConductance(int ratedBatteryConductance) {
		this.ratedBatteryConductance = ratedBatteryConductance;
	}

	public int getRatedBatteryCapacity() {
		return ratedBatteryCapacity;
	}

	public void setRatedBatteryCapacity(int ratedBatteryCapacity) {
		this.ratedBatteryCapacity = ratedBatteryCapacity;
	}

	public int getCapacityUnitId() {
		return capacityUnitId;
	}

	public void setCapacityUnitId(int capacityUnitId) {
		this.capacityUnitId = capacityUnitId;
	}

	public String getCapacityUnitName() {
		return capacityUnitName;
	}

	public void setCapacityUnitName(String capacityUnitName) {
		this.capacityUnitName = capacityUnitName;
	}

	/**
	 * This setter and the ones below store the value as given, with no range or null check, so the
	 * bean built by getBatterySpec receives whatever was set.
	 */
	public int getSourceFlag() {
		return sourceFlag;
	}

	public void setSourceFlag(int sourceFlag) {
		this.sourceFlag = sourceFlag;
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
	 * Changes only what this object serializes; the value does not reach the bean returned by
	 * getBatterySpec.
	 */
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}  

}
