package com.jalmera.esp.model.alarmlimit;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A stateless set of static entry points. Each call obtains a fresh DAO from DAOFactory and passes
 * its arguments through unchanged, so no state is shared between calls.
 */
public class AlarmLimitService implements Serializable {	
	private static final long serialVersionUID = 4566489132599269197L;
	
	/**
	 *  This method updates the alert limits of the specified location.
	 * 	@param	locationId
	 *  @return	NONE
	 */
	 public static void updateLocationAlertLimit(String locationId) throws Exception {
		 IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		 dao.updateLocationAlertLimit(locationId);
	 }	
	/**
	 * This method returns the alarm item name.
	 * @param itemID
	 * @return String alarmItemName
	 * @throws Exception if it failed
	 */
	public static String getAlarmItemName(int itemID) throws Exception {
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		return dao.getAlarmItemName(itemID);
	}
	
	/**
	 * Fills an <code>ArrayList</code> with information about each alarm 
	 * limit defined for the specified system object ID and operating status.
	 * 
	 * @param systemObjectID		The system object ID.
	 * @param alarmLimitList		ArrayList to receive the alarm limits.
	 * @param operatingStatus		The operating status.
	 * @param tempScale				The current temperature unit.
	 * @param language				The language setting.
	 * 
	 * @exception Exception	Thrown if an exception occurs while retrieving the 
	 * 						alarm limits.
	 */
	public static void getArarmLimitList(String systemObjectID,
			 							 ArrayList alarmLimitList, 
			 							 int operatingStatus, 
			 							 String tempScale, String language) throws Exception {
		// The list is emptied before the DAO fills it, so it never keeps entries from an earlier
		// call. If the DAO throws, the caller is left with an empty or partly filled list.
		alarmLimitList.clear();
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		dao.getAlarmLimitList(systemObjectID, alarmLimitList, operatingStatus, tempScale, language);
	}	
	
	/**
	 * This method inserts the default alarm limits.
	 * @param stringID
	 * @param specID
	 * @throws Exception
	 */
	public static void InsertDefaultAlarmLimit(String stringID, String specID) throws Exception
	{
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		dao.InsertDefaultAlarmLimit(stringID, specID);
	}
	
	/**
	 * Parameter order differs from insertAlarmLimit, where referenceValue comes before the four
	 * limits. All are floats, so a swapped argument still compiles.
	 */
	public static void updateAlarmLimit(String limitID, float highAlarmLimit, float highWarningLimit,
			float lowAlarmLimit, float lowWarningLimit, float referenceValue,
			int limitType, boolean enabled, int operatingStatus, String userID) throws Exception
	{
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		dao.updateAlarmLimit(limitID, highAlarmLimit, highWarningLimit, lowAlarmLimit,
				lowWarningLimit, referenceValue, limitType, enabled, operatingStatus, userID);
	}
	
	/**
	 * Forwards to a DAO method with a different name, so renaming either side must keep the other
	 * in step.
	 */
	public static void updateAlarmLimitFromMax(String stringID, 
			 int itemId,				 			
			 float highAlarmLimitValue, 
			 float highWarningLimitValue, 
			 float lowAlarmLimitValue, 
			 float lowWarningLimitValue, 
			 float referenceValue)throws Exception
	{
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		dao.updateAlarmLimitFromCelltronMax(stringID, 
											itemId,				 			
											highAlarmLimitValue, 
											highWarningLimitValue, 
											lowAlarmLimitValue, 
											lowWarningLimitValue, 
											referenceValue);
	}
	
	/**
	 * itemID is a String here, while most lookups in this class take an int item ID.
	 */
	public static void insertAlarmLimit(String objectID, int objectLevel, String itemID, boolean isDefault,
			 float referenceValue, float highAlarmLimit, float highWarningLimit, 
			 float lowAlarmLimit, float lowWarningLimit, int limitType, boolean enabled,
			 int operatingStatus, int voltage, int batteryTypeId)throws Exception{
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		dao.insertAlarmLimit(objectID, objectLevel, itemID, isDefault, referenceValue, 
											   highAlarmLimit, highWarningLimit, lowAlarmLimit, 
											   lowWarningLimit, limitType, enabled, operatingStatus, 
											   voltage, batteryTypeId);		
	}

	/**
	 * This method returns the list of alarm item.
	 * @param objectID
	 * @param alarmItemList
	 * @param operatingStatus
	 * @param language
	 * @throws Exception if it failed
	 */
	public static void getAlarmItemList(String objectID, 
								 ArrayList alarmItemList, 
								 int operatingStatus, 
								 String language) throws Exception{
		// Unlike getArarmLimitList, this method does not clear the list before the DAO fills it.
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		dao.getAlarmItemList(objectID, alarmItemList, operatingStatus, language);
	}
	
	/**
	 * Returns the list of alert limit types that are available in the ESP
	 * 
	 * @param alertTypeList		ArrayList to receive the alert limit types.
	 * 
	 * @exception Exception	Thrown if an exception occurs while retrieving the 
	 * 						alert limit types.
	 */	
	public static void getAlertTypeList(ArrayList alertTypeList) throws Exception
	{
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		dao.getAlertTypeList(alertTypeList);
	}
	
	public static void deleteAlarmLimit(String limitID)throws Exception
	{
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		dao.deleteAlarmLimit(limitID);
	}
	
	/**
	 * This method returns the applicable to of the alarm item
	 * @param alarmItemID
	 * @return integer applicableTo
	 * @throws Exception if it failed.
	 */
	public static int getApplicableToByItemID(String alarmItemID) throws Exception{
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		return dao.getApplicableToByItemID(alarmItemID);
	}
	
	/**
	 * Returns a bean built by the DAO. This differs from AlarmLimitBean.GetAlarmLimit, which loads
	 * by limit ID into an existing bean.
	 */
	public static AlarmLimitBean getAlarmLimit(String objectID, int itemID, int limitType, int operatingState)
		throws Exception {
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		return dao.getAlarmLimit(objectID, itemID, limitType, operatingState);		
	}	
	
	public static AlarmLimitBean getAlarmLimitByString(String objectID, int itemID, int limitType, int operatingState)
		throws Exception {
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		return 	dao.getAlarmLimitByString(objectID, itemID, limitType, operatingState);
	}
	
	public static int CheckAlarmLimitOfBatteriesInString(String stringID, int itemID, int limitType, int operatingState)
		throws Exception {
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		return 	dao.CheckAlarmLimitOfBatteriesInString(stringID, itemID, limitType, operatingState);
	}
	
	public static int CheckBatteryAlarmLimitInString(String stringID, int alarmItemID)
		throws Exception {
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		return 	dao.CheckBatteryAlarmLimitInString(stringID, alarmItemID);
	}
	
	public static void DeleteBatteryAlarmLimitInString(String stringID, int alarmItemID) throws Exception {
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		dao.DeleteBatteryAlarmLimitInString(stringID, alarmItemID);
	}
	
	public static int CheckLowerLevelAlarmLimit(String systemObjID, int alarmItemID, int voltage, int batteryModelID, int operatingStatus)
		throws Exception {
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		return 	dao.CheckLowerLevelAlarmLimit(systemObjID, alarmItemID, voltage, batteryModelID, operatingStatus);
	}
	
	public static void DeleteLowerLevelAlarmLimit(String systemObjID, int alarmItemID, int voltage, int batteryModelID, int operatingStatus)
		throws Exception {
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		dao.DeleteLowerLevelAlarmLimit(systemObjID, alarmItemID, voltage, batteryModelID, operatingStatus);
	}
	
	/**
	 * The method name starts with a capital here but not on the DAO, which matters when searching
	 * for callers.
	 */
	public static int GetNumberOfSubSites(String systemObjID) throws Exception {
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		return dao.getNumberOfSubSites(systemObjID);
	}
}
