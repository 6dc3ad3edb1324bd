/*
 * Holds one battery's attributes as a serializable bean and passes list queries, detail loading,
 * inserts, updates, moves and deletes to an IBatteryDAO obtained from DAOFactory. Instance methods
 * create that DAO lazily on first use, so a bean from the no-argument constructor works as well as
 * one from the full constructor. The list methods fill the batteryList field, which getBatteryList
 * then exposes. Update, MoveBattery and Delete read the bean's own fields, so callers set those
 * fields, or call DetailBatteryInfo, first. Each catch block only logs or passes on the exception
 * it caught.
 */
package com.jalmera.esp.model.battery;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class BatteryBean
	implements Serializable
{

	private static final long serialVersionUID = -2752317095506193730L;
	/**
	 * Defaults: strings are empty and numbers are zero, except numberOfCell and pairsOfPosts,
	 * which start at 1. manufacturer, batteryList and batteryDAO start null, and the DAO is made
	 * later by whichever method first needs it.
	 */
	public BatteryBean()
	{
		batteryID = "";
		batteryTypeID = 0;
		batteryTypeName = "";
		locationTypeID = 0;
		locationTypeName = "";
		specID = "";
		manufacturingDate = "";
		purchaseDate = "";
		purchaseCost = 0.0F;
		currencyTypeID = 0;
		currencyTypeName = "";
		serialNumber = "";
		modelNumber = "";
		receiveDate = "";
		objectID = "";
		objectLevel = 0;
		manufacturer = null;
		numberOfCell = 1;
		pairsOfPosts = 1;
		cellConfiguration = "";
		batteryVoltage = 0;
		cellVoltage = 0;
		batteryConductance = 0;
		cellConductance = 0;
		batteryCapacity = 0;
		cellCapacity = 0;
		CapacityUnitID = 0;
		capacityUnitName = "";
		installDate = "";
		installCellConfigID = 0;
		installCellConfigName = "";
		installStateID = 0;
		installStateName = "";
		batteryList = null;
		itemCount = 0;
		batteryDAO = null;
	}

	/**
	 * Every field is first reset to the same defaults as the no-argument constructor, then 15
	 * fields are overwritten from the arguments and a DAO is created at once. currencyTypeID is
	 * not among the arguments, so it stays 0 even when currencyTypeName1 is given.
	 */
	public BatteryBean(String batteryID1, int batteryTypeID1, String batteryTypeName1, int locationTypeID1, String locationTypeName1, String specID1, String modelNumber1, String manufacturingDate1, String purchaseDate1, float purchaseCost1, 
			String currencyTypeName1, String SerialNumber1, String objectId, int objectlevelid, String receiveDate1)
	{
		batteryID = "";
		batteryTypeID = 0;
		batteryTypeName = "";
		locationTypeID = 0;
		locationTypeName = "";
		specID = "";
		manufacturingDate = "";
		purchaseDate = "";
		purchaseCost = 0.0F;
		currencyTypeID = 0;
		currencyTypeName = "";
		serialNumber = "";
		modelNumber = "";
		receiveDate = "";
		objectID = "";
		objectLevel = 0;
		manufacturer = null;
		numberOfCell = 1;
		pairsOfPosts = 1;
		cellConfiguration = "";
		batteryVoltage = 0;
		cellVoltage = 0;
		batteryConductance = 0;
		cellConductance = 0;
		batteryCapacity = 0;
		cellCapacity = 0;
		CapacityUnitID = 0;
		capacityUnitName = "";
		installDate = "";
		installCellConfigID = 0;
		installCellConfigName = "";
		installStateID = 0;
		installStateName = "";
		batteryList = null;
		itemCount = 0;
		batteryDAO = null;
		batteryID = batteryID1;
		batteryTypeID = batteryTypeID1;
		batteryTypeName = batteryTypeName1;
		locationTypeID = locationTypeID1;
		locationTypeName = locationTypeName1;
		specID = specID1;
		modelNumber = modelNumber1;
		manufacturingDate = manufacturingDate1;
		purchaseDate = purchaseDate1;
		purchaseCost = purchaseCost1;
		currencyTypeName = currencyTypeName1;
		serialNumber = SerialNumber1;
		objectID = objectId;
		objectLevel = objectlevelid;
		receiveDate = receiveDate1;
		batteryDAO = DAOFactory.createBatteryDAO();
	}

	/**
	 * batteryList is created only if it is null, and this method does not clear it before the DAO
	 * call. A second call on the same bean therefore keeps the earlier rows unless the DAO empties
	 * the list itself.
	 */
	public void GetBatteryListByParameter(String objectId, int typeID, int subTypeID, int minCapacity, int maxCapacity)
		throws Exception
	{
		try
		{
			if(batteryList == null)
				batteryList = new ArrayList();
			if(batteryDAO == null)
				batteryDAO = DAOFactory.createBatteryDAO();
			batteryDAO.GetBatteryListByParameter(batteryList, objectId, typeID, subTypeID, minCapacity, maxCapacity);
		}
		catch(Exception exception)
		{
			// Printing then rethrowing the same object keeps the original exception type and stack
			// for the caller; the other catch blocks that print work the same way.
			exception.printStackTrace();
			throw exception;
		}
	}
	
	/**
	 * Uses the same lazy set-up as GetBatteryListByParameter, filtering only by object and type.
	 */
	public void GetBatteryList(String objectId, int typeID)
	throws Exception
	{
		try
		{
			if(batteryList == null)
				batteryList = new ArrayList();
			if(batteryDAO == null)
				batteryDAO = DAOFactory.createBatteryDAO();
			batteryDAO.GetBatteryList(batteryList, objectId, typeID);
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			throw exception;
		}
	}

	/**
	 * After the DAO fills the page, itemCount is copied from the first row's own itemCount, so
	 * that row has to carry the overall total. For example, a first row whose getItemCount() is 42
	 * makes this bean report 42 even when the page holds 10 rows, and an empty list gives 0. If
	 * row 0 is not a BatteryBean, the cast throws ClassCastException, which is rethrown.
	 */
	public void GetBatteryListByPage(String objectId, int typeID, int pageSize, int pageNumber, int orderColID)
		throws Exception
	{
		try
		{
			if(batteryList == null)
				batteryList = new ArrayList();
			if(batteryDAO == null)
				batteryDAO = DAOFactory.createBatteryDAO();
			batteryDAO.GetBatteryListByPage(batteryList, objectId, typeID, pageSize, pageNumber, orderColID);
			if(batteryList.isEmpty())
				setItemCount(0);
			else
				setItemCount(((BatteryBean)batteryList.get(0)).getItemCount());
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			throw exception;
		}
	}

	/**
	 * Loads one battery through the DAO and copies its values into this bean field by field, but
	 * batteryID comes from the argument, not from the loaded row. If the DAO returns null, a fresh
	 * default bean is copied instead, so the fields reset (numberOfCell 1, strings empty,
	 * manufacturer null) rather than keeping old values. CapacityUnitID and installDate are not
	 * copied and keep what they held before.
	 */
	public void DetailBatteryInfo(String batteryid)
		throws Exception
	{
		try
		{
			if(batteryDAO == null)
				batteryDAO = DAOFactory.createBatteryDAO();
			BatteryBean batteryBean = batteryDAO.GetBattery(batteryid);
			if(batteryBean == null)
				batteryBean = new BatteryBean();
			batteryID = batteryid;
			batteryTypeID = batteryBean.batteryTypeID;
			batteryTypeName = batteryBean.batteryTypeName;
			locationTypeID = batteryBean.locationTypeID;
			locationTypeName = batteryBean.locationTypeName;
			specID = batteryBean.specID;
			modelNumber = batteryBean.modelNumber;
			manufacturer = batteryBean.manufacturer;
			manufacturingDate = batteryBean.manufacturingDate;
			purchaseDate = batteryBean.purchaseDate;
			purchaseCost = batteryBean.purchaseCost;
			currencyTypeName = batteryBean.currencyTypeName;
			serialNumber = batteryBean.serialNumber;
			numberOfCell = batteryBean.numberOfCell;
			pairsOfPosts = batteryBean.pairsOfPosts;
			objectID = batteryBean.objectID;
			objectLevel = batteryBean.objectLevel;
			receiveDate = batteryBean.receiveDate;
			currencyTypeID = batteryBean.currencyTypeID;
			cellConfiguration = batteryBean.cellConfiguration;
			batteryCapacity = batteryBean.batteryCapacity;
			batteryVoltage = batteryBean.batteryVoltage;
			batteryConductance = batteryBean.batteryConductance;
			cellConductance = batteryBean.cellConductance;
			cellVoltage = batteryBean.cellVoltage;
			cellCapacity = batteryBean.cellCapacity;
			capacityUnitName = batteryBean.capacityUnitName;
			installCellConfigID = batteryBean.installCellConfigID;
			installCellConfigName = batteryBean.installCellConfigName;
			installStateID = batteryBean.installStateID;
			installStateName = batteryBean.installStateName;
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			throw exception;
		}
	}

	/**
	 * Sends this bean's specID, manufacturing and purchase dates, cost and currency as the values
	 * for string stringID, with the serial number passed as an empty string. The DAO call runs
	 * once per loop pass, totalNumber times, so zero or a negative count makes no call.
	 */
	public void InsertIntoString(String stringID, String installationDateStr, int totalNumber, int batteryLocation, int installstate)
		throws Exception
	{
		try
		{
			if(batteryDAO == null)
				batteryDAO = DAOFactory.createBatteryDAO();
			for(int i = 0; i < totalNumber; i++)
			{
				batteryDAO.InsertBatteryIntoString(stringID, specID, "", manufacturingDate, purchaseDate, purchaseCost, currencyTypeID, installationDateStr, totalNumber, batteryLocation, installstate);
			}

		}
		catch(Exception exception)
		{
			throw exception;
		}
	}

	/**
	 * The target warehouse comes from objectId and objectLevel1 rather than from the bean's
	 * objectID and objectLevel fields, and numToStore is passed as the count. All other values are
	 * read from this bean.
	 */
	public void InsertIntoWarehouse(String objectId, int objectLevel1, int numToStore)
		throws Exception
	{
		try
		{
			if(batteryDAO == null)
				batteryDAO = DAOFactory.createBatteryDAO();
			batteryDAO.InsertBatteryIntoWarehouse(specID, modelNumber, batteryTypeID, manufacturingDate, receiveDate, serialNumber, purchaseDate, purchaseCost, currencyTypeID, objectId, objectLevel1, numToStore);
		}
		catch(Exception exception)
		{
			throw exception;
		}
	}

	/**
	 * Writes back the current values keyed by batteryID. The name fields, manufacturer, cell and
	 * capacity figures, location and object fields are not sent, so changes to them are not saved
	 * by this call.
	 */
	public void Update()
		throws Exception{
		try{
			if(batteryDAO == null)
				batteryDAO = DAOFactory.createBatteryDAO();
			batteryDAO.UpdateBattery(batteryID, specID, modelNumber, batteryTypeID, manufacturingDate,
					receiveDate,serialNumber, purchaseDate, purchaseCost, currencyTypeID,
					installCellConfigID, installStateID);
			}catch(Exception exception){
				exception.printStackTrace();
				throw exception;
			}
		}

	/**
	 * Moves the battery named by batteryID to the object in objectID at level objectLevel, so
	 * those three fields must be set before the call.
	 */
	public void MoveBattery()
		throws Exception{
			try{
				if(batteryDAO == null)
					batteryDAO = DAOFactory.createBatteryDAO();
				batteryDAO.MoveBattery(batteryID, objectID, objectLevel,"");
			}catch(Exception exception){
				exception.printStackTrace();
				throw exception;
			}
		}

	/**
	 * Being static, it creates its own DAO and touches no bean state; strID is passed to the DAO
	 * as the battery id.
	 */
	public static void UpdateSerialNumber(String strID, String serialNumber1)
		throws Exception{
			try{
				IBatteryDAO dao = DAOFactory.createBatteryDAO();
				dao.UpdateBatterySerialNumber(strID, serialNumber1);
			}catch(Exception exception){
				exception.printStackTrace();
				throw exception;
			}
		}

	/**
	 * Deletes by batteryID only; the bean's other fields and batteryList keep their values.
	 */
	public void Delete()
	throws Exception{
		try{
			if(batteryDAO == null)
				batteryDAO = DAOFactory.createBatteryDAO();
			batteryDAO.DeleteBattery(batteryID);
		}catch(Exception exception){
			throw exception;
		}
	}

	public String getBatteryID(){
		return batteryID;
	}

	public void setBatteryID(String batteryid){
		batteryID = batteryid;
	}

	public int getBatteryTypeID(){
		return batteryTypeID;
	}

	public void setBatteryTypeID(int batteryTypeID1){
		batteryTypeID = batteryTypeID1;
	}

	public String getBatteryTypeName(){
		return batteryTypeName;
	}

	public void setBatteryTypeName(String batteryTypeName1){
		batteryTypeName = batteryTypeName1;
	}

	public int getLocationTypeID(){
		return locationTypeID;
	}

	public void setLocationTypeID(int locationTypeID1){
		locationTypeID = locationTypeID1;
	}

	public String getLocationTypeName(){
		return "FixMe";
	}

	public void setLocationTypeName(String locationTypeName1){
		locationTypeName = locationTypeName1;
	}

	public String getManufacturingDate(){
		return manufacturingDate;
	}

	public void setManufacturingDate(String manufacturingDate1){
		manufacturingDate = manufacturingDate1;
	}

	public String getObjectID(){
		return objectID;
	}

	public void setObjectID(String objectID1){
		objectID = objectID1;
	}

	public int getObjectLevel(){
		return objectLevel;
	}

	public void setObjectLevel(int objectLevel1){
		objectLevel = objectLevel1;
	}

	public void setPurchaseDate(String purchaseDate1){
		purchaseDate = purchaseDate1;
	}

	public String getReceiveDate(){
		return receiveDate;
	}

	public void setReceiveDate(String receiveDate1){
		receiveDate = receiveDate1;
	}

	public String getSerialNumber(){
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber1){
		serialNumber = serialNumber1;
	}

	public String getSpecID(){
		return specID;
	}

	public void setSpecID(String specID1){
		specID = specID1;
	}

	/**
	 * Returns the list itself, not a copy, and it is null until one of the list methods has run.
	 */
	public ArrayList getBatteryList(){
		return batteryList;
	}

	public int getItemCount(){
		return itemCount;
	}

	public void setItemCount(int itemCount1){
		itemCount = itemCount1;
	}

	public int getCurrencyTypeID(){
		return currencyTypeID;
	}

	public void setCurrencyTypeID(int currencyTypeID1){
		currencyTypeID = currencyTypeID1;
	}

	public String getCurrencyTypeName(){
		return currencyTypeName;
	}

	public void setCurrencyTypeName(String currencyTypeName1){
		currencyTypeName = currencyTypeName1;
	}

	public String getManufacturer(){
		return manufacturer;
	}

	public void setManufacturer(String manufacturer1){
		manufacturer = manufacturer1;
	}

	public String getModelNumber(){
		return modelNumber;
	}
	
	public void setModelNumber(String modelNumber1){
		modelNumber = modelNumber1;
	}

	public int getBatteryCapacity(){
		return batteryCapacity;
	}

	public void setBatteryCapacity(int batteryCapacity1){
		batteryCapacity = batteryCapacity1;
	}

	public int getBatteryConductance(){
		return batteryConductance;
	}

	public void setBatteryConductance(int batteryConductance1){
		batteryConductance = batteryConductance1;
	}

	public int getBatteryVoltage(){
		return batteryVoltage;
	}

	public void setBatteryVoltage(int batteryVoltage1){
		batteryVoltage = batteryVoltage1;
	}

	public int getCapacityUnitID(){
		return CapacityUnitID;
	}

	public void setCapacityUnitID(int capacityUnitID1){
		CapacityUnitID = capacityUnitID1;
	}

	public String getCapacityUnitName(){
		return capacityUnitName;
	}

	public void setCapacityUnitName(String capacityUnitName1){
		capacityUnitName = capacityUnitName1;
	}

	public int getCellCapacity(){
		return cellCapacity;
	}

	public void setCellCapacity(int cellCapacity1){
		cellCapacity = cellCapacity1;
	}

	public int getCellConductance(){
		return cellConductance;
	}

	public void setCellConductance(int cellConductance1){
		cellConductance = cellConductance1;
	}

	public String getCellConfiguration(){
		return cellConfiguration;
	}

	public void setCellConfiguration(String cellConfiguration1){
		cellConfiguration = cellConfiguration1;
	}

	public int getCellVoltage(){
		return cellVoltage;
	}

	public void setCellVoltage(int cellVoltage1){
		cellVoltage = cellVoltage1;
	}

	public int getNumberOfCell(){
		return numberOfCell;
	}

	public void setNumberOfCell(int numberOfCell1){
		numberOfCell = numberOfCell1;
	}

	public float getPurchaseCost(){
		return purchaseCost;
	}

	public void setPurchaseCost(float purchaseCost1){
		purchaseCost = purchaseCost1;
	}

	public String getPurchaseDate(){
		return purchaseDate;
	}

	public int getPairsOfPosts(){
		return pairsOfPosts;
	}

	public void setPairsOfPosts(int pairOf_posts){
		pairsOfPosts = pairOf_posts;
	}

	public int getInstallCellConfigID(){
		return installCellConfigID;
	}

	public void setInstallCellConfigID(int installCellConfigID1){
		installCellConfigID = installCellConfigID1;
	}

	public String getInstallCellConfigName(){
		return installCellConfigName;
	}

	public void setInstallCellConfigName(String installCellConfigName1){
		installCellConfigName = installCellConfigName1;
	}

	public int getInstallStateID(){
		return installStateID;
	}

	public void setInstallStateID(int installStateID1){
		installStateID = installStateID1;
	}

	public String getInstallStateName(){
		return installStateName;
	}

	public void setInstallStateName(String installStateName1){
		installStateName = installStateName1;
	}

	public String getInstallDate(){
		return installDate;
	}

	public void setInstallDate(String installDate1){
		installDate = installDate1;
	}

	private String batteryID;
	private int batteryTypeID;
	private String batteryTypeName;
	private int locationTypeID;
	private String locationTypeName;
	private String specID;
	private String manufacturingDate;
	private String purchaseDate;
	private float purchaseCost;
	private int currencyTypeID;
	private String currencyTypeName;
	private String serialNumber;
	private String modelNumber;
	private String receiveDate;
	private String objectID;
	private int objectLevel;
	private String manufacturer;
	private int numberOfCell;
	private int pairsOfPosts;
	private String cellConfiguration;
	private int batteryVoltage;
	private int cellVoltage;
	private int batteryConductance;
	private int cellConductance;
	private int batteryCapacity;
	private int cellCapacity;
	private int CapacityUnitID;
	private String capacityUnitName;
	private String installDate;
	private int installCellConfigID;
	private String installCellConfigName;
	private int installStateID;
	private String installStateName;
	/**
	 * Holds the rows placed by the DAO list calls; GetBatteryListByPage casts element 0 to
	 * BatteryBean.
	 */
	private ArrayList batteryList;
	/**
	 * After GetBatteryListByPage this is the total reported by the first row, not the size of
	 * batteryList.
	 */
	private int itemCount;
	/**
	 * Each instance method creates this when it is null, while the static UpdateSerialNumber never
	 * uses it.
	 */
	private IBatteryDAO batteryDAO;
}
