package com.jalmera.esp.model.alarmlimit;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

/** This class is used to hold information about an alarm item of the ESP. */
public class AlarmItem implements Serializable {
	/** 
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = 8914139344930713023L;
	
	/** Stores the alarm item ID. */
	private int alarmItemID = 0;
	/** Stores the alarm item name. */
	private String alarmItemName = "";
	/** Stores the flag representing where the alarm item applies. */
	private int applicableTo = 0;	
	/** Stores high alarm limit message. */
	private String haMessage;
	/** Stores high warning limit message. */
	private String hwMessage;
	/** Stores low warning limit message. */
	private String lwMessage;
	/** Stores low alarm limit message. */
	private String laMessage;		
	
	/**
	 *  Updates the default alarm / warning limit message of the alarm item.
	 *  @param	itemID		Alarm item ID
	 *  @param	haMessage	High Alarm Limit Message
	 *  @param	hwMessage	High Warning Limit Message	 	 
	 *  @param	lwMessage	Low Warning Limit Message
	 *  @param	laMessage	Low Alarm Limit Message
	 *  @return	NONE
	 */
	public static void UpdateAlertItemMessage(int itemID, 
				 							String haMessage, 
				 							String hwMessage,
				 							String lwMessage,
				 							String laMessage) throws Exception {
		// A new DAO is obtained from the factory on every call. This class keeps no DAO of its
		// own, so the static methods need no instance.
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();
		dao.UpdateAlertItemMessage(itemID, haMessage, hwMessage, lwMessage, laMessage);
	}
	
	/**
	 *  Returns the list of default alarm items.
	 *  @param	alarmItemList	ArrayList for storing list of alarm items
	 *  @return	NONE
	 */
	public static void getAllAlarmItemList(ArrayList alarmItemList) throws Exception {
		// Results are added to the caller's list. Unlike getArarmLimitList in AlarmLimitService,
		// this method does not clear the list first, so a reused list can keep entries from
		// earlier calls unless the DAO clears it.
		IAlarmLimitDAO dao = DAOFactory.createLimitDAO();		
		dao.getAllAlarmItemList(alarmItemList);
	}	
	
	/**
	 *  Returns the flag representing where the alarm item applies.
	 *  @return	applicableTo	Flag representing where the alarm item applies
	 */
	public int getApplicableTo(){
		// Defaults to 0 here, while AlarmLimitBean starts its applicableTo at 1. Code that copies
		// between the two should not rely on the defaults matching.
		return this.applicableTo;
	}
	
	/**
	 *  Saves the applicableTo flag.
	 *  @param	applicableTo	where the alarm limit applies.
	 *  @return	NONE
	 */
	public void setApplicableTo(int applicableTo){
		this.applicableTo = applicableTo;
	}
	
	/**
	 *  Returns the alarm item name.
	 *  @param	NONE
	 *  @return	alarmItemName	alarm item name
	 */
	public String getAlarmItemName(){
		return this.alarmItemName;
	}
	
	/**
	 *  Saves the alarm item name.
	 *  @param	alarmItemName	alarm item name.
	 *  @return	NONE
	 */
	public void setAlarmItemName(String alarmItemName){
		this.alarmItemName = alarmItemName;
	}	
	
	/**
	 *  Returns the alarm item ID.
	 *  @return	alarmItemID	alarm item ID
	 */
	public int getAlarmItemID(){
		return this.alarmItemID;
	}
	
	/**
	 *  Saves the alarm item ID.
	 *  @param	alarmItemID alarm item ID.
	 *  @return	NONE
	 */
	public void setAlarmItemID(int alarmItemID){
		this.alarmItemID = alarmItemID;
	}
	
	/**
	 *  Returns the high Alarm limit message of alarm item.
	 *  @param	NONE
	 *  @return	haMessage	high Alarm limit message of alarm item. 
	 */
	public String getHaMessage(){
		// The four message fields have no initial value, so each getter returns null until its
		// setter runs or the item is loaded. alarmItemName, by contrast, starts as an empty
		// string.
		return this.haMessage;
	}
	
	/**
	 *  Saves the high Alarm limit message of alarm item.
	 *  @param	haMessage	high Alarm limit message of alarm item.
	 *  @return	NONE
	 */
	public void setHaMessage(String haMessage){
		this.haMessage = haMessage;
	}	
	
	/**
	 *  Returns the high Warning limit message of alarm item.
	 *  @param	NONE
	 *  @return	hwMessage	high Warning limit message of alarm item. 
	 */	
	public String getHwMessage(){
		return this.hwMessage;
	}
	
	/**
	 *  Saves the high Warning limit message of alarm item.
	 *  @param hwMessage	high Warning limit message of alarm item.
	 *  @return	NONE
	 */
	public void setHwMessage(String hwMessage){
		this.hwMessage = hwMessage;
	}
	
	/**
	 *  Returns the lower Warning limit message of alarm item.
	 *  @param	NONE
	 *  @return	lwMessage	low Warning limit message of alarm item. 
	 */	
	public String getLwMessage(){
		return this.lwMessage;
	}
	
	/**
	 *  Saves the low Warning limit message of alarm item.
	 *  @param lwMessage	low Warning limit message of alarm item.
	 *  @return	NONE
	 */
	public void setLwMessage(String lwMessage){
		this.lwMessage = lwMessage;
	}
	
	/**
	 *  Returns the low alarm limit message of alarm item.
	 *  @param	NONE
	 *  @return	laMessage	Low alarm limit message of alarm item. 
	 */		
	public String getLaMessage(){
		return this.laMessage;
	}
	
	/**
	 *  Saves the low alarm limit message of alarm item.
	 *  @param laMessage	low alarm limit message of alarm item.
	 *  @return	NONE
	 */	
	public void setLaMessage(String laMessage){
		this.laMessage = laMessage;
	}	
}
