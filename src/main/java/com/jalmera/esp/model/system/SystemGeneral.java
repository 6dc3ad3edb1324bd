package com.jalmera.esp.model.system;

import java.io.Serializable;

/**
 * Hold site general in Site General screen
 */
public class SystemGeneral implements Serializable {

	/**
	 * The fixed serialVersionUID keeps stored or transmitted instances readable as long as the
	 * field set stays compatible.
	 */
	private static final long serialVersionUID = -8514049146355403459L;
	/**
	 * Fields start as "" and 0, so until a setter runs the getters return no null ID or name.
	 * listSystemGeneral never calls setObjectType, so beans it builds keep objectType 0.
	 */
	private String objectID             = "";
    private String objectName           = "";
    private int objectType              = 0;
    private int alarmState              = 0;
    private int countPlant              = 0;
    private int countString             = 0;
    private int countBattery            = 0;
    private int countDischargeEvent     = 0;

    /**
     * The no-argument constructor lets the bean be created empty and then filled through setters,
     * which is how listSystemGeneral builds one per row.
     */
    public SystemGeneral() {
    }

    public String getObjectID() {
        
        return objectID;
    }

    
    /**
     * @param objectID The objectID to set.
     */
    public void setObjectID(String objectID) {
        
        this.objectID = objectID;
    }

    /**
     * @return Returns the objectName.
     */
    public String getObjectName() {
        
        return objectName;
    }

    
    /**
     * @param objectName The objectName to set.
     */
    public void setObjectName(String objectName) {
        
        this.objectName = objectName;
    }

    /**
     * @return Returns the objectType.
     */
    public int getObjectType() {
        
        return objectType;
    }

    
    /**
     * @param objectType The objectType to set.
     */
    public void setObjectType(int objectType) {
        
        this.objectType = objectType;
    }

    /**
     * @return Returns the alarmState.
     */
    public int getAlarmState() {
        
        return alarmState;
    }

    
    /**
     * @param alarmState The alarmState to set.
     */
    public void setAlarmState(int alarmState) {
        
        this.alarmState = alarmState;
    }

    /**
     * @return Returns the countPlant.
     */
    public int getCountPlant() {
        
        return countPlant;
    }

    
    /**
     * @param countPlant The countPlant to set.
     */
    public void setCountPlant(int countPlant) {
        
        this.countPlant = countPlant;
    }

    /**
     * @return Returns the countString.
     */
    public int getCountString() {
        
        return countString;
    }

    
    /**
     * @param countString The countString to set.
     */
    public void setCountString(int countString) {
        
        this.countString = countString;
    }

    /**
     * @return Returns the countBattery.
     */
    public int getCountBattery() {
        
        return countBattery;
    }

    
    /**
     * @param countBattery The countBattery to set.
     */
    public void setCountBattery(int countBattery) {
        
        this.countBattery = countBattery;
    }

    /**
     * @return Returns the countDischargeEvent.
     */
    public int getCountDischargeEvent() {
        
        return countDischargeEvent;
    }

    
    /**
     * @param countDischargeEvent The countDischargeEvent to set.
     */
    public void setCountDischargeEvent(int countDischargeEvent) {
        
        this.countDischargeEvent = countDischargeEvent;
    }

  
}
