/*
 * Declares the storage operations for alarm limits and alarm items. AlarmItem, AlarmLimitBean and
 * AlarmLimitService obtain an implementation from DAOFactory.createLimitDAO for each call and pass
 * their arguments straight through. Several methods fill an ArrayList the caller supplies instead
 * of returning one.
 */
package com.jalmera.esp.model.alarmlimit;

import java.util.ArrayList;

public interface IAlarmLimitDAO {
	public void updateAlarmLimit(String limitID, 
			 float highAlarmLimit, 
			 float highWarningLimit,
             float lowAlarmLimit,
             float lowWarningLimit,
             float referenceValue,
             int limitType,
    		 boolean enabled,
    		 int operatingStatus,
    		 String userID) throws Exception;
	
	//--Interface methods
	public void updateAlarmLimitFromCelltronMax(String stringID, 
			 int itemId,				 			
			 float highAlarmLimitValue, 
			 float highWarningLimitValue, 
			 float lowAlarmLimitValue, 
			 float lowWarningLimitValue, 
			 float referenceValue)throws Exception;	
	/**
	 * Fills the given bean in place, because AlarmLimitBean.GetAlarmLimit passes itself as
	 * alarmLimitBn.
	 */
	public void getAlarmLimit(String limitID, AlarmLimitBean alarmLimitBn) throws Exception;	
		public AlarmLimitBean getAlarmLimit(String objectID, int itemID, int limitType, int operatingState)
		throws Exception;	
	public AlarmLimitBean getAlarmLimitByString(String stringID, int itemID, int limitType, int operatingState)
		throws Exception;	
	/**
	 * AlarmLimitService.getArarmLimitList clears alarmLimitList just before this call, so that
	 * path always hands over an empty list.
	 */
	public void getAlarmLimitList(String systemObjectID,
			 					   ArrayList alarmLimitList, 
			 					   int operatingStatus,
			 					   String tempScale, String language) throws Exception;
	public int CheckAlarmLimitOfBatteriesInString(String stringID, int itemID, int limitType, int operatingState)
		throws Exception;	
	public int CheckBatteryAlarmLimitInString(String stringID, int alarmItemID)
		throws Exception;	
	public void DeleteBatteryAlarmLimitInString(String stringID, int alarmItemID) throws Exception;
	public int CheckLowerLevelAlarmLimit(String systemObjID, int alarmItemID, int voltage, int batteryModelID, int operatingStatus)
		throws Exception;	
	public void DeleteLowerLevelAlarmLimit(String systemObjID, int alarmItemID, int voltage, int batteryModelID, int operatingStatus)
		throws Exception;	
	/**
	 * The service wrapper does not clear alarmItemList first, so any entries the caller already
	 * holds are passed in with it.
	 */
	public void getAlarmItemList(String objectID, ArrayList alarmItemList, int operatingStatus, String language) throws Exception;
	public int getApplicableToByItemID(String alarmItemID) throws Exception;
	public void getAlertTypeList(ArrayList alertTypeList) throws Exception;
	public void deleteAlarmLimit(String limitID) throws Exception;	
	/**
	 * itemID is a String here, matching AlarmLimitBean.itemID, which the bean's temperature
	 * getters parse with Integer.parseInt; most other methods take the item ID as an int.
	 */
	public void insertAlarmLimit(String objectID, int objectLevel, String itemID, boolean isDefault,
			 float referenceValue, float highAlarmLimit, float highWarningLimit, 
			 float lowAlarmLimit, float lowWarningLimit, int limitType, boolean enabled,
			 int operatingStatus, int voltage, int batteryTypeId)throws Exception;
	public void InsertDefaultAlarmLimit(String stringID, String specID) throws Exception;
	
	public String getAlarmItemName(int alarmItemID) throws Exception;
	/**
	 * The messages come in the order high alarm, high warning, low warning, low alarm, unlike
	 * updateAlarmLimit, whose limit values are ordered high alarm, high warning, low alarm, low
	 * warning.
	 */
	public void UpdateAlertItemMessage(int alarmItemID, 
								 String haMessage, 
								 String hwMessage,
								 String lwMessage,
								 String laMessage) throws Exception;
	public void getAllAlarmItemList(ArrayList alarmItemList) throws Exception;
	
	public void updateLocationAlertLimit(String locationId)
	 throws Exception;
	
	public int getNumberOfSubSites(String systemObjID) throws Exception;
}
