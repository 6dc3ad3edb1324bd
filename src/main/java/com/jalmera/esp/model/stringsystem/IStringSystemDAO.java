/*
 * Declares persistence operations for string systems: lookup and listing by site or system, paged
 * listing, insert, update, delete, contacts, alarm limits, enclosure types, discharge events and
 * rectifier state. Listing methods fill an ArrayList supplied by the caller instead of returning
 * one. IDs are passed as Strings throughout.
 */
package com.jalmera.esp.model.stringsystem;

import java.sql.Timestamp;
import java.util.ArrayList;

public interface IStringSystemDAO {
    public abstract StringSystemBean GetStringSystem (String stringSystemID) throws Exception;

    public abstract void GetStringSystemList (ArrayList arrList,
                                           String siteID) throws Exception;

    /**
     * The serial number comes first and the name second; both are Strings, so swapping them still
     * compiles.
     */
    public abstract String GetIDByNameAndSiteSerialNumber (String siteSerialNumber,
                                           String name) throws Exception;

    /**
     * Keyed by systemID, whereas GetStringSystemList is keyed by siteID.
     */
    public abstract void GetStringSystemListInSystem (ArrayList arrList,
                                           String systemID) throws Exception;

    /**
     * pageNumber, pageSize and offset are plain ints, and this interface does not restrict their
     * values.
     */
    public abstract void GetStringSystemListByPage (ArrayList arrList,
                                         String siteID,
                                         int pageNumber,
                                         int pageSize,
                                         int offset) throws Exception;

    /**
     * Keyed by siteID and takes testInterval, whereas InsertStringSystemDirectly is keyed by site
     * serial number and has no test interval. Both return a String.
     */
    public abstract String InsertStringSystem (String siteID,
                          String stringSystemName,
                          String secondaryID,
                          String roomNumber,
                          int    enclosureTypeID,
                          int    batteryTypeID,
                          float  ratedVoltage,
                          float  ratedConductance,
                          float  ratedCapacity,
                          int    numberOfLocation,
                          int    numberOfString,
                          String stringSystemDescription,
                          int testInterval) throws Exception;
    public abstract String InsertStringSystemDirectly (String siteSerialNumber,
                          String stringSystemName,
                          String secondaryID,
                          String roomNumber,
                          int    enclosureTypeID,
                          int    batteryTypeID,
                          float  ratedVoltage,
                          float  ratedConductance,
                          float  ratedCapacity,
                          int    numberOfLocation,
                          int    numberOfString,
                          String stringSystemDescription) throws Exception;

    /**
     * Uses the same field order as InsertStringSystem with stringSystemID added first. Several
     * neighbouring float and int parameters share a type, so misordered arguments still compile.
     */
    public abstract void UpdateStringSystem (String stringSystemID,
                          String siteID,
                          String stringSystemName,
                          String secondaryID,
                          String roomNumber,
                          int    enclosureTypeID,
                          int    batteryTypeID,
                          float ratedVoltage,
                          float ratedConductance,
                          float ratedCapacity,
                          int   numberOfLocation,
                          int   numberOfString,
                          String stringSystemDescription,
                          int testInterval) throws Exception;

    public void UpdateStringSystemConfig(String stringSystemID, StringSystemBean stringSystemBean) throws Exception;
    public abstract void DeleteStringSystem (String stringSystemID) throws Exception;

    public abstract void GetNotStringSystemContactList (ArrayList arrList,
                                          String stringSystemID) throws Exception;

    public abstract void GetStringSystemContactList (ArrayList arrList,
                                          String stringSystemID) throws Exception;

    /**
     * Insertion takes type, msgType and alarmOnly, while DeleteContact picks the row to remove
     * with a single alarmedType int.
     */
    public abstract void InsertContact (String stringSystemID,
                         String userID,
                         int type,
                         int msgType,
                         boolean alarmOnly) throws Exception;

    public abstract void DeleteContact (String stringSystemID,
                         String userID,
                         int alarmedType) throws Exception;

    /**
     * Keyed by limitID rather than by string system ID.
     */
    public abstract void updateAlarmLimit(String limitID, float alarmLimit, boolean enable) throws Exception;


    /**
     * EnclosureType.BuildEnclosureType clears the list before calling this, so implementations
     * receive an empty list from that caller.
     */
    public void getEnclosereTypeList(ArrayList aList) throws Exception;
    public void DischargeStartEvent(String stringSystemID, String eventTime) throws Exception;
    public void DischargeStopEvent(String stringSystemID, String eventTime) throws Exception;
    public void UpdateStringSystemDirectly(String stringSystemID,
                                           String stringSystemName,
                                           String secondaryID,
                                           String roomNumber,
                                           String stringSystemDescription) throws Exception;
    /**
     * Takes the state time as a Timestamp and returns a String, while CheckStringChargeState takes
     * its time as a String and GetRectfierState returns the state as an int.
     */
    public String UpdateRectfierState(String eventStringSystemID, int newState, Timestamp stateDatetime) throws Exception;
    public boolean CheckStringChargeState(String eventStringSystemID, String stateDatetime) throws Exception;
    public int GetRectfierState(String stringSystemID) throws Exception;
}
