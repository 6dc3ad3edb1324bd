package com.jalmera.esp.model.stringsystem;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Storage operations for string systems. Methods with and without "public abstract" are the same
 * to implementers, since interface methods are implicitly public and abstract.
 */
public interface IStringSystemDAO {
    public abstract StringSystemBean GetStringSystem (String stringSystemID) throws Exception;

    /**
     * ArrayList parameters here are output lists for the implementation to fill. They are raw, so
     * the element type is whatever the implementation adds.
     */
    public abstract void GetStringSystemList (ArrayList arrList,
                                           String systemID) throws Exception;

    public abstract String GetIDByNameAndSiteSerialNumber (String stringSystemName,
                                           String siteSerialNumber) throws Exception;

    public abstract void GetStringSystemListInSystem (ArrayList arrList,
                                           String systemID) throws Exception;

    /**
     * pageNumber, sortBy and orderBy are plain ints, and this interface does not restrict their
     * values.
     */
    public abstract void GetStringSystemListByPage (ArrayList arrList,
                                         String systemID,
                                         int pageNumber,
                                         int sortBy,
                                         int orderBy) throws Exception;

    public abstract String InsertStringSystem (String stringSystemName,
                          String systemID,
                          String description,
                          String specID,
                          int    enclosureTypeID,
                          int    numberOfBatteries,
                          float  purchaseCost,
                          float  ratedCapacity,
                          float  alarmLimit,
                          int    currencyTypeID,
                          int    distributionStringMode,
                          String installDate,
                          int stringCount) throws Exception;
    /**
     * Takes the same parameters as InsertStringSystem, minus stringCount.
     */
    public abstract String InsertStringSystemDirectly (String stringSystemName,
                          String systemID,
                          String description,
                          String specID,
                          int    enclosureTypeID,
                          int    numberOfBatteries,
                          float  purchaseCost,
                          float  ratedCapacity,
                          float  alarmLimit,
                          int    currencyTypeID,
                          int    distributionStringMode,
                          String installDate) throws Exception;

    public abstract void UpdateStringSystem (String stringSystemID,
                          String stringSystemName,
                          String systemID,
                          String description,
                          String specID,
                          int    enclosureTypeID,
                          int    numberOfBatteries,
                          float purchaseCost,
                          float ratedCapacity,
                          float alarmLimit,
                          int   currencyTypeID,
                          int   distributionStringMode,
                          String installDate,
                          int stringCount) throws Exception;

    public void UpdateStringSystemConfig(String stringSystemID, StringSystemBean stringSystemBean) throws Exception;
    public abstract void DeleteStringSystem (String stringSystemID) throws Exception;

    public abstract void GetNotStringSystemContactList (ArrayList arrList,
                                          String stringSystemID) throws Exception;

    public abstract void GetStringSystemContactList (ArrayList arrList,
                                          String stringSystemID) throws Exception;

    public abstract void InsertContact (String stringSystemID,
                         String contactID,
                         int orderNumber,
                         int contactID_order,
                         boolean contactEnabled) throws Exception;

    public abstract void DeleteContact (String stringSystemID,
                         String contactID,
                         int alarmedType) throws Exception;

    public abstract void updateAlarmLimit(String stringSystemID, float alarmLimit, boolean updateMonitoredStrings) throws Exception;


    /**
     * EnclosureType.BuildEnclosureType calls this name as spelled, so renaming it means changing
     * that caller and every implementation together.
     */
    public void getEnclosereTypeList(ArrayList aList) throws Exception;
    public void DischargeStartEvent(String stringSystemID, String startDate) throws Exception;
    public void DischargeStopEvent(String stringSystemID, String stopDate) throws Exception;
    public void UpdateStringSystemDirectly(String stringSystemID,
                                           String stringSystemName,
                                           String systemID,
                                           String description,
                                           String specID) throws Exception;
    /**
     * The event time is a Timestamp here, while the discharge events and install dates in this
     * interface take strings.
     */
    public String UpdateRectfierState(String eventStringSystemID, int rectifierMode, Timestamp pTime) throws Exception;
    public boolean CheckStringChargeState(String eventStringSystemID, String timeMode) throws Exception;
    public int GetRectfierState(String stringSystemID) throws Exception;
}
