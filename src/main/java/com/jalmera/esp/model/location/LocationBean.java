/*
 * Holds one battery position under a parent string and fills itself from data-access objects and
 * services. It loads its details, latest measurement, alarm items and limits, strap types and
 * access-control data, and writes strap, installation-date and battery-swap changes back. The
 * location DAO is created on first use and cached in locationDAO, while each battery-swap call
 * creates a fresh battery DAO. Each Build/Retrive method creates its list field if needed, clears
 * it, then refills it in place, so the getters return null until the matching method has run. The
 * loadingData flag makes two of the loaders return without doing anything when called again before
 * the first call has finished.
 */
package com.jalmera.esp.model.location;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.mobile.model.SystemObjectView;
import com.jalmera.esp.model.accesscontrol.AccessControlBean;
import com.jalmera.esp.model.accesscontrol.AccessControlService;
import com.jalmera.esp.model.alarmlimit.AlarmItem;
import com.jalmera.esp.model.alarmlimit.AlarmLimitBean;
import com.jalmera.esp.model.alarmlimit.AlarmLimitService;
import com.jalmera.esp.model.battery.IBatteryDAO;
import com.jalmera.esp.model.common.SystemObject;
import com.jalmera.esp.model.measurement.MeasurementService;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ListIterator;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonView;
import com.jalmera.esp.common.Constant;

/**
 * The inherited objectID serves as the location ID and the inherited parentID as the string ID, as
 * the alias accessors below show.
 */
public class LocationBean extends SystemObject  implements Serializable {
	private static final long serialVersionUID = -6450433440779418302L;
	
	/**
	 * Label used by getLocationName when a battery is installed; the one-argument constructor
	 * falls back to this default when given an empty string.
	 */
	private String batteryTranslation = "Battery";

	/**
	 * Exposed as "number" in the BatteryList JSON view, and also the numeric suffix of the display
	 * name built by getLocationName.
	 */
	@JsonProperty("number")
	@JsonView(SystemObjectView.BatteryList.class)
	private int sequenceNumber = 0;

	private boolean lastLocation = false;

	private int strapTypeID = 0;
	private String strapTypeName = "";

	/**
	 * The last readings are set only through their setters; CopyFrom and the loaders here never
	 * assign them.
	 */
	private float lastConductance;
	private float lastVoltage;
	private float lastTemperature;
	

	private String currentTypeName = "";
	
	private String nextLocationID = "";
	private int nextAlarmState = 0;
	

	private boolean adaptiveReference = true;
	
	

	private String batteryID = "";
	private float ratedVoltage = 0;
	private float ratedConductance = 0;
	private float ratedCapacity = 0;


	private String serialNumber = "";
	private String manufacturingDate = "";
	private String installationDate = "";

	private String model = "";
	private String price = "";
	private int currencyTypeID;
	private String currencyTypeName;
	private String boughtdate = "";
	
	/**
	 * These list fields stay null until the matching Build or Retrive method runs, so callers of
	 * their getters must handle null.
	 */
	private ArrayList strapTypeList = null;
	private ArrayList lastMesaurement = null;
	
	private ArrayList alarmList = null;
	private ArrayList warningList = null;
	
	private ArrayList batteryDefaultAlarmLimitList = null; 
	private ArrayList batteryAlarmItemList = null;
	
	private ArrayList accessControlList = null;
	private AccessControlBean acb = null;

	private int numberOfMeasurements = 0;

	
	/**
	 * Created lazily by the first method that needs it, then reused by later calls on this bean.
	 */
	private ILocationDAO locationDAO = null;

	/**
	 * Re-entry flag for RetriveLastMeasurement and DetailLocationInfo(String). A call that finds
	 * it set returns at once, loads nothing and leaves the earlier data in place.
	 */
	private boolean loadingData = false;

	public LocationBean() {
		super.setObjectType(Constant.LOCATION_TYPE);
	}
	
	public LocationBean(String batteryTranslation) {
		// An empty translation falls back to "Battery". A null argument throws
		// NullPointerException, because equals is called on it.
		this.batteryTranslation = batteryTranslation.equals("") ? "Battery" : batteryTranslation;
		super.setObjectType(Constant.LOCATION_TYPE);
	}

	/**
	 * Copies identity, battery and strap fields from loc. It leaves out the list fields, the last
	 * readings, nextLocationID, nextAlarmState, currencyTypeName, batteryTranslation and the
	 * cached DAO, so this bean keeps its own values for those.
	 */
	public void CopyFrom(LocationBean loc ){
		super.setObjectType(Constant.LOCATION_TYPE);
		super.CopyFrom(loc);
		// objectID and parentID are assigned here directly, after the superclass copy, so these
		// two always come from loc.
		objectID = loc.objectID;
		parentID = loc.parentID;
		
		sequenceNumber = loc.sequenceNumber;
		lastLocation = loc.lastLocation;
		strapTypeID = loc.strapTypeID;
		strapTypeName = loc.strapTypeName;
		
		currencyTypeID = loc.currencyTypeID;
		batteryID = loc.batteryID;
		ratedVoltage = loc.ratedVoltage;
		ratedConductance = loc.ratedConductance;
		ratedCapacity = loc.ratedCapacity;
		serialNumber = loc.serialNumber;
		manufacturingDate = loc.manufacturingDate;
		installationDate = loc.installationDate;
		model = loc.model;
		price = loc.price;
		boughtdate = loc.boughtdate;
		currentTypeName = loc.currentTypeName;

		adaptiveReference = loc.adaptiveReference;
		numberOfMeasurements = loc.numberOfMeasurements;
	}
	
	/**
	 * Fetches every alarm item for this location and keeps only those whose applicableTo equals 3.
	 * For example, items with applicableTo 1, 3 and 3 leave two entries. The service is called
	 * only after the list is cleared, so if it fails the list is left empty when the exception is
	 * rethrown.
	 */
	public void BuildAlarmItemList(int operatingStatus, String language) throws Exception{
		try {
			if( batteryAlarmItemList == null ){
				batteryAlarmItemList = new ArrayList();
			}
			batteryAlarmItemList.clear();

			ArrayList alist = new ArrayList();
			AlarmLimitService.getAlarmItemList(this.objectID, alist, operatingStatus, language );

			alist.listIterator();

			// Each element is cast to AlarmItem, so any other element type ends the loop with a
			// ClassCastException.
			ListIterator li = alist.listIterator();

	        while(li.hasNext()) {
	        	Object o = li.next();
	        	AlarmItem ab = (AlarmItem)o;
	        	if( ab.getApplicableTo() == 3 ){	// we only need battery level alarm item
	        		batteryAlarmItemList.add(ab);
	        	}
	        }
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}	
	}

	/**
	 * Replaces lastMesaurement with the service's result for this location, passing the caller's
	 * date format, language and temperature scale through, along with the constant 3.
	 */
	public void RetriveLastMeasurement(SimpleDateFormat timezone, String language, String tempScale) throws Exception{ 
		if( loadingData ) return;
		
		try {
			this.loadingData = true;
			
			if( lastMesaurement == null ){
				lastMesaurement = new ArrayList();
			}
			lastMesaurement.clear();

			MeasurementService.getLastBatteryMeasurement(lastMesaurement, objectID, 3, timezone, language, tempScale);
		}catch(Exception e ){
			e.printStackTrace();
			throw e;
		}finally{
			// The flag is reset in finally so that a failed load does not block every later call.
			this.loadingData = false;
		}
	}
	
	/**
	 * Loads the full location record by ID and copies it into this bean. Unlike most methods here,
	 * it rethrows without printing the stack trace.
	 */
	public void DetailLocationInfo(String locationID) throws Exception{
		if( loadingData ) return;

		try {
			this.loadingData = true;
			
			if( locationDAO == null ){
				locationDAO = DAOFactory.createLocationDAO();
			}
			LocationBean lb = locationDAO.GetLocation(locationID);
			CopyFrom(lb);
		}catch(Exception e ){
			throw e;
		}finally{
			this.loadingData = false;
		}
	}
	
	/**
	 * Same as the full loader but uses the DAO's simple lookup. It does not check or set
	 * loadingData, so it can run while another load is in progress.
	 */
	public void DetailLocationInfoSimple(String locationID) throws Exception{
		try {
			if( locationDAO == null ){
				locationDAO = DAOFactory.createLocationDAO();
			}
			LocationBean lb = locationDAO.GetLocationSimple(locationID);
			CopyFrom(lb);
		}catch(Exception e ){
			throw e;
		}
	}
	
	/**
	 * Looks the location up by parent string ID and sequence number instead of by location ID.
	 */
	public void DetailLocationInfo(String stringID, int sequenceNumber) throws Exception{
		try {
			if( locationDAO == null ){
				locationDAO = DAOFactory.createLocationDAO();
			}
			LocationBean lb = locationDAO.GetLocation(stringID, sequenceNumber);
			CopyFrom(lb);
		}catch(Exception e ){
			e.printStackTrace();
			throw e;
		}	
	}
	
	/**
	 * Persists only strapTypeID and installationDate for this objectID; changes to any other field
	 * through the setters are not saved.
	 */
	public void Update() throws Exception{
		try {
			if( locationDAO == null ){
				locationDAO = DAOFactory.createLocationDAO();
			}
			locationDAO.UpdateLocation( objectID, strapTypeID, installationDate);
		}catch(Exception e ){
			e.printStackTrace();
			throw e;
		}	
	}

	public void ChangeBattery(String oldBatteryID, String newBatteryID) throws Exception{
		try {
			if( locationDAO == null ){
				locationDAO = DAOFactory.createLocationDAO();
			}
			// batteryID is changed only after the DAO call returns, so if the DAO call throws, the
			// field keeps the old ID.
			locationDAO.ChangeBattery( objectID, oldBatteryID, newBatteryID);
			this.batteryID = newBatteryID;
		}catch(Exception e ){
			e.printStackTrace();
			throw e;
		}	
	}
	
	/**
	 * The new battery's ID is produced by the DAO call, so batteryID is updated only after that
	 * call succeeds.
	 */
	public void ChangeBatteryByNewOne(String specID, 
									  String serialNumber,
									  String manufacturingDate, 
									  String purchaseDate, 
									  float purchaseCost, 
									  int purchaseCurrencyID, 
									  int installLocationTypeID,
									  String newSystemObjectID,
									  int newSystemObjectLevel,
									  String installDatetime,
									  int installCellConfigID,
									  int installStatus) throws Exception{
		try {
			IBatteryDAO bDAO = DAOFactory.createBatteryDAO();
			
			String newBatteryID = bDAO.ChangeLocationBatteryByNewOne(this.objectID, specID, serialNumber, manufacturingDate, 
				purchaseDate, purchaseCost, purchaseCurrencyID,installLocationTypeID, newSystemObjectID, 
				newSystemObjectLevel, installDatetime, installCellConfigID, installStatus);

			this.batteryID = newBatteryID;

		}catch(Exception e ){
			e.printStackTrace();
			throw e;
		}	
	}

	/**
	 * Installs an existing battery whose ID the caller already knows; batteryID is set only after
	 * the DAO call returns normally.
	 */
	public void ChangeBatteryByOldOneFromWarehouse(String newBatteryID,
												int installLocationTypeID,
												String newSystemObjectID,
												int newSystemObjectLevel,
												String installDatetime,
												int installCellConfigID,
												int installStatus) throws Exception{
		try {
			IBatteryDAO bDAO = DAOFactory.createBatteryDAO();
			
			bDAO.ChangeLocationBatteryByOldOneFromWarehouse(this.objectID, newBatteryID, installLocationTypeID, newSystemObjectID, 
				newSystemObjectLevel, installDatetime, installCellConfigID, installStatus);

			this.batteryID = newBatteryID;
		}catch(Exception e ){
			e.printStackTrace();
			throw e;
		}	
	}

	/**
	 * Refills strapTypeList in place through the DAO, reusing the same list object across calls.
	 */
	public void BuildStrapTypeList() throws Exception{
		try {
			if( locationDAO == null ){
				locationDAO = DAOFactory.createLocationDAO();
			}

			if( strapTypeList == null ) strapTypeList = new ArrayList();

			strapTypeList.clear();
			locationDAO.BuildStrapTypeList(strapTypeList);
		}catch(Exception e ){
			e.printStackTrace();
			throw e;
		}	
	}
	
	/**
	 * Refills accessControlList with the entries for this object.
	 */
	public void BuildAccessControlList() throws Exception{
		try {
			if( accessControlList == null ) accessControlList = new ArrayList();
			accessControlList.clear();
			AccessControlService.BuildAccessControlListByObject(accessControlList, objectID);
		}catch(Exception e ){
			e.printStackTrace();
			throw e;
		}	
	}
	
	/**
	 * Creates acb on first call and then refills it in place for the given user and this object.
	 */
	public void BuildAccessControl( String userID ) throws Exception{
		try {
			if( acb == null ) acb = new AccessControlBean();
			AccessControlService.BuildAccessControlByUserAndObject(acb, objectID, userID );
		}catch(Exception e ){
			e.printStackTrace();
			throw e;
		}	
	}
	
	/**
	 * Fills the caller's bean instead of this.acb, so getAcb does not reflect the result.
	 */
	public void BuildAccessControl( AccessControlBean acb, String userID ) throws Exception{
		try {
			AccessControlService.BuildAccessControlByUserAndObject(acb, objectID, userID );
		}catch(Exception e ){
			e.printStackTrace();
			throw e;
		}	
	}
	
	/**
	 * Copies every limit the service returns with no filtering. The cast to AlarmLimitBean makes
	 * any other element type throw ClassCastException.
	 */
	public void BuildAlarmLimitList( int operatingStatus, String tempScale, String language) throws Exception{
		try {
			if( batteryDefaultAlarmLimitList == null ){
				batteryDefaultAlarmLimitList = new ArrayList();
			}
			batteryDefaultAlarmLimitList.clear();

			ArrayList alimitlist = new ArrayList();
			AlarmLimitService.getArarmLimitList(this.objectID, alimitlist, operatingStatus, tempScale, language );

			alimitlist.listIterator();

			ListIterator li = alimitlist.listIterator();

	        while(li.hasNext()) {
	        	Object o = li.next();
	        	AlarmLimitBean a = (AlarmLimitBean)o;
	        	batteryDefaultAlarmLimitList.add(a);
	        }
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}	
	}
	
	
	
	/**
	 * The string ID is stored in the inherited parentID.
	 */
	public String getStringID() {
		return parentID;
	}

	public void setStringID(String stringID) {
		this.parentID = stringID;
	}

	public AccessControlBean getAcb() {
		return acb;
	}
	
	public String getBatteryID() {
		return batteryID;
	}
	
	/**
	 * A null ID is stored as "", which getLocationName treats as no battery installed.
	 */
	public void setBatteryID(String batteryID ){
		if( batteryID == null ) batteryID = "";
		this.batteryID = batteryID;
	}

	public boolean isLastLocation() {
		return lastLocation;
	}

	public void setLastLocation(boolean lastLocation) {
		this.lastLocation = lastLocation;
	}

	/**
	 * The location ID is the inherited objectID.
	 */
	public String getLocationID() {
		return this.objectID;
	}
	
	public void setLocationID(String locationID) {
		this.objectID = locationID;
	}
	
	/**
	 * Builds the display name and also writes it into the inherited objectName as a side effect.
	 * With sequenceNumber 4 and a battery set, the name is batteryTranslation + " 4", for example
	 * "Battery 4". With batteryID null or empty, it is "No Battery(4)".
	 */
	public String getLocationName() { 
		if( batteryID == null || batteryID.equals("") ){
			super.setObjectName("No Battery(" + Integer.toString(sequenceNumber) + ")");
			return "No Battery(" + Integer.toString(sequenceNumber) + ")";
		}else{
			super.setObjectName(batteryTranslation + " " + Integer.toString(sequenceNumber));
			return batteryTranslation + " " + Integer.toString(sequenceNumber);
		}
	}
	
	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public int getStrapTypeID() {
		return strapTypeID;
	}

	public void setStrapTypeID(int strapTypeID) {
		this.strapTypeID = strapTypeID;
	}

	public String getStrapTypeName() {
		return strapTypeName;
	}

	public void setStrapTypeName(String strapTypeName) {
		this.strapTypeName = strapTypeName;
	}

	public void setAcb(AccessControlBean acb) {
		this.acb = acb;
	}

	public String getInstallationDate() {
		return installationDate;
	}

	public void setInstallationDate(String installationDate) {
		this.installationDate = installationDate;
	}

	public String getManufacturingDate() {
		return manufacturingDate;
	}

	public void setManufacturingDate(String manufacturingDate) {
		this.manufacturingDate = manufacturingDate;
	}

	/**
	 * This pair and get/setRatedCapacity read and write the same ratedCapacity field.
	 */
	public float getRatedcapacity() {
		return ratedCapacity;
	}

	public void setRatedcapacity(float ratedCapacity) {
		this.ratedCapacity = ratedCapacity;
	}

	public float getRatedConductance() {
		return ratedConductance;
	}

	public void setRatedConductance(float ratedConductance) {
		this.ratedConductance = ratedConductance;
	}

	public float getRatedVoltage() {
		return ratedVoltage;
	}

	public void setRatedVoltage(float ratedVoltage) {
		this.ratedVoltage = ratedVoltage;
	}

	/**
	 * Overrides the inherited serial-number accessors to use this class's own serialNumber field,
	 * which CopyFrom copies.
	 */
	@Override
	public String getSerialNumber() {
		return serialNumber;
	}

	@Override
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public ArrayList getLastMesaurement() {
		return lastMesaurement;
	}

	public void setLastMesaurement(ArrayList lastMesaurement) {
		this.lastMesaurement = lastMesaurement;
	}

	public float getRatedCapacity() {
		return ratedCapacity;
	}

	public void setRatedCapacity(float ratedCapacity) {
		this.ratedCapacity = ratedCapacity;
	}

	public ArrayList getStrapTypeList() {
		return strapTypeList;
	}
	
	public ArrayList getAccessControlList( ) {
		return accessControlList;
	}

	public float getLastConductance() {
		return lastConductance;
	}

	public void setLastConductance(float lastConductance) {
		this.lastConductance = lastConductance;
	}

	public float getLastVoltage() {
		return lastVoltage;
	}

	public void setLastVoltage(float lastVoltage) {
		this.lastVoltage = lastVoltage;
	}

	public String getNextLocationID() {
		return nextLocationID;
	}

	public void setNextLocationID(String nextLocationID) {
		this.nextLocationID = nextLocationID;
	}

	public int getNextAlarmState() {
		return nextAlarmState;
	}

	public void setNextAlarmState(int nextAlarmState) {
		this.nextAlarmState = nextAlarmState;
	}


	public float getLastTemperature() {
		return lastTemperature;
	}

	public void setLastTemperature(float lastTemperature) {
		this.lastTemperature = lastTemperature;
	}


	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBoughtdate() {
		return boughtdate;
	}

	public void setBoughtdate(String boughtdate) {
		this.boughtdate = boughtdate;
	}

	public String getCurrencyTypeName() {
		return currencyTypeName;
	}

	public void setCurrencyTypeName(String currencyTypeName) {
		this.currencyTypeName = currencyTypeName;
	}

	public int getCurrencyTypeID() {
		return currencyTypeID;
	}

	public void setCurrencyTypeID(int currencyTypeID) {
		this.currencyTypeID = currencyTypeID;
	}

	public String getCurrentTypeName() {
		return currentTypeName;
	}

	public void setCurrentTypeName(String currentTypeName) {
		this.currentTypeName = currentTypeName;
	}

 
 	/**
 	 * Filled by BuildAlarmItemList. Setting it replaces the list that later builds will clear and
 	 * refill.
 	 */
 	public ArrayList getBatteryAlarmItemList() {
		return batteryAlarmItemList;
	}
 
	public void setBatteryAlarmItemList(ArrayList batteryAlarmItemList) {
		this.batteryAlarmItemList = batteryAlarmItemList;
	}

	/**
	 * Filled by BuildAlarmLimitList, which clears and refills whatever list is set here.
	 */
	public ArrayList getBatteryDefaultAlarmLimitList() {
		return batteryDefaultAlarmLimitList;
	}

	public void setBatteryDefaultAlarmLimitList(
			ArrayList batteryDefaultAlarmLimitList) {
		this.batteryDefaultAlarmLimitList = batteryDefaultAlarmLimitList;
	}

	public boolean isAdaptiveReference() {
		return adaptiveReference;
	}

	public void setAdaptiveReference(boolean adaptiveReference) {
		this.adaptiveReference = adaptiveReference;
	}

	public int getNumberOfMeasurements() {
		return numberOfMeasurements;
	}

	public void setNumberOfMeasurements(int numberOfMeasurements) {
		this.numberOfMeasurements = numberOfMeasurements;
	}

	/**
	 * Unlike the other list getters, this one and getWarningList create an empty list on first
	 * access, so they never return null. Nothing in this class adds to either list.
	 */
	public ArrayList getAlarmList() {
		if( alarmList == null ) alarmList = new ArrayList();
		return alarmList;
	}

	public ArrayList getWarningList() {
		if( warningList == null ) warningList = new ArrayList();
		return warningList;
	}



}
