/*
 * Static pass-through layer over the string data-access object: each method asks DAOFactory for a
 * fresh IStringDAO and forwards its arguments, returning whatever the DAO returns. No state is
 * kept between calls, so the methods can be called in any order. BuildCellList is the one method
 * with logic of its own: it turns the cell count of battery 1 into a list of named cell entries.
 * Most methods print the stack trace of any exception and rethrow it, but BuildCellList and the
 * methods from CheckReference through GetBatteryNumberOfStraps let exceptions pass without
 * printing.
 */
package com.jalmera.esp.model.string;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.model.battery.BatteryBean;
import com.jalmera.esp.model.common.SystemObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import com.jalmera.esp.common.Constant;

/**
 * Extends SystemObject and is Serializable, yet declares no instance fields of its own; every
 * method is static.
 */
public class StringService extends SystemObject implements Serializable{
    private static final long serialVersionUID = -3587351732293565257L;
    /**
     * Replaces the contents of aList with one SystemObject per cell of battery 1 in the given
     * string, each carrying a conductance item ID from Constant and a display name. A single-cell
     * battery gets one entry named "Battery"; two to four cells get entries named A, B, C and D in
     * that order. For example, a count of 3 yields A, B and C with the matching lettered IDs. Any
     * other count, such as 0 or 6, leaves the list empty.
     */
    public static void BuildCellList (ArrayList aList, String stringID) throws Exception{
        int numberOfCells = 0;
        SystemObject systemObject = null;

        // Clearing comes before the DAO lookup, so if that lookup throws, the caller is left with
        // an empty list rather than stale entries.
        aList.clear ();
        // Only battery number 1 is queried; the cell counts of other batteries in the string do
        // not affect the list.
        numberOfCells = GetBatteryNumberOfCells (stringID, 1);

        // The cases build on each other: each larger count repeats the entries of the smaller one
        // and adds the next letter, and only the single-cell case uses the un-lettered conductance
        // ID.
        switch (numberOfCells){
            case 1:
                // A new SystemObject is created before every add, so the list never holds the same
                // object twice even though the variable is reused.
                systemObject = new SystemObject ();
                systemObject.setObjectID (Constant.ITEM_CELL_CONDUCTANCE_PTC);
                systemObject.setObjectName ("Battery");
                aList.add (systemObject);
                break;
            case 2:
                systemObject = new SystemObject ();
                systemObject.setObjectID (Constant.ITEM_CELL_A_CONDUCTANCE_PTC);
                systemObject.setObjectName ("A");
                aList.add (systemObject);

                systemObject = new SystemObject ();
                systemObject.setObjectID (Constant.ITEM_CELL_B_CONDUCTANCE_PTC);
                systemObject.setObjectName ("B");
                aList.add (systemObject);

                break;
            case 3:
                systemObject = new SystemObject ();
                systemObject.setObjectID (Constant.ITEM_CELL_A_CONDUCTANCE_PTC);
                systemObject.setObjectName ("A");
                aList.add (systemObject);

                systemObject = new SystemObject ();
                systemObject.setObjectID (Constant.ITEM_CELL_B_CONDUCTANCE_PTC);
                systemObject.setObjectName ("B");
                aList.add (systemObject);

                systemObject = new SystemObject ();
                systemObject.setObjectID (Constant.ITEM_CELL_C_CONDUCTANCE_PTC);
                systemObject.setObjectName ("C");
                aList.add (systemObject);

                break;
            case 4:
                systemObject = new SystemObject ();
                systemObject.setObjectID (Constant.ITEM_CELL_A_CONDUCTANCE_PTC);
                systemObject.setObjectName ("A");
                aList.add (systemObject);

                systemObject = new SystemObject ();
                systemObject.setObjectID (Constant.ITEM_CELL_B_CONDUCTANCE_PTC);
                systemObject.setObjectName ("B");
                aList.add (systemObject);

                systemObject = new SystemObject ();
                systemObject.setObjectID (Constant.ITEM_CELL_C_CONDUCTANCE_PTC);
                systemObject.setObjectName ("C");
                aList.add (systemObject);

                systemObject = new SystemObject ();
                systemObject.setObjectID (Constant.ITEM_CELL_D_CONDUCTANCE_PTC);
                systemObject.setObjectName ("D");
                aList.add (systemObject);


                break;
        }

    }

    /**
     * Returns the DAO's reference value unchanged; there is no try/catch here, so failures reach
     * the caller without a printed trace.
     */
    public static int CheckReference (String stringID) throws Exception{


        IStringDAO DAO = DAOFactory.createStringDAO();
        return DAO.CheckReference (stringID);

    }

    /**
     * The uniqueness result comes back as a String whose meaning is defined by
     * IStringDAO.CheckStringUnique, not by this method.
     */
    public static String CheckUnique(String stingName) throws Exception{

        IStringDAO DAO = DAOFactory.createStringDAO();
        return DAO.CheckStringUnique(stingName);

    }
    public static void UpdateStringReference(String stringID,int Reference) throws Exception{

        IStringDAO DAO = DAOFactory.createStringDAO();
        DAO.UpdateStringReference(stringID,Reference);

    }
    /**
     * batteryNo is passed straight through; BuildCellList calls this with 1.
     */
    public static int GetBatteryNumberOfCells (String stringID, int batteryNo) throws Exception{


        IStringDAO DAO = DAOFactory.createStringDAO();
        return DAO.GetBatteryNumberOfCells (stringID, batteryNo);

    }
    public static int GetBatteryNumberOfStraps (String stringID, int batteryNo) throws Exception{


        IStringDAO DAO = DAOFactory.createStringDAO();
        return DAO.GetBatteryNumberOfStraps (stringID, batteryNo);

    }

    /**
     * Print-and-rethrow pattern: the stack trace goes to standard error and the same exception is
     * rethrown, so callers must still handle it.
     */
    public static int GetTesterNoReportTimes(String stringID) throws Exception{
        try {
            IStringDAO DAO = DAOFactory.createStringDAO();
            return DAO.GetTesterNoReportTimes(stringID);
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static void UpdateTesterNoReportTimes(String stringID, int noReportTimes) throws Exception{
        try {
            IStringDAO DAO = DAOFactory.createStringDAO();
            DAO.UpdateTesterNoReportTimes(stringID, noReportTimes);
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * Writes through a different DAO method from UpdateTesterNoReportTimes; GetVtcNoReportTimes is
     * its matching read.
     */
    public static void UpdateVtcNoReportTimes(String stringID,int noReportTimes) throws Exception{
        try {
            IStringDAO DAO = DAOFactory.createStringDAO();
            DAO.UpdateVtcNoReportTimes(stringID, noReportTimes);
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    public static void UpdateStringPhotoDescription(String stringID,String photoDescription) throws Exception{
        try {
            IStringDAO DAO = DAOFactory.createStringDAO();
            DAO.UpdateStringPhotoDescription(stringID, photoDescription);
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    public static int GetVtcNoReportTimes(String stringID) throws Exception{
        try {
            IStringDAO DAO = DAOFactory.createStringDAO();
            return DAO.GetVtcNoReportTimes(stringID);
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    public static int GetNumberOfBatteries(String stringID) throws Exception{
        try {
            IStringDAO DAO = DAOFactory.createStringDAO();
            return DAO.GetNumberOfBatteries(stringID);

        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    public static boolean CheckStringAdaptiveReference(String stringID) throws Exception{
        try {
            IStringDAO DAO = DAOFactory.createStringDAO();
            return DAO.CheckStringAdaptiveReference(stringID);

        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    public static void UpdateStringAdaptiveReference(String stringID,boolean adaptiveStatus) throws Exception{
        try {
            IStringDAO DAO = DAOFactory.createStringDAO();
            DAO.UpdateStringAdaptiveReference(stringID, adaptiveStatus);

        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * Forwards to the DAO's lower-case updateStringBySpec; nothing is validated here.
     */
    public static void UpdateStringBySpec(String stringID, String specID) throws Exception {
        try {
            IStringDAO DAO = DAOFactory.createStringDAO();
            DAO.updateStringBySpec(stringID, specID);
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * The date arrives as a String and is not parsed here, so its format must be one the DAO
     * accepts.
     */
    public static void UpdateLastmeasureDate(String stringID, String lastMeasureDate,String dataSource) throws Exception {
        try {
            IStringDAO DAO = DAOFactory.createStringDAO();
            DAO.UpdateLastmeasureDate(stringID,lastMeasureDate,dataSource);
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * Unlike GetStringList, the list is not cleared here, so whatever it already holds reaches the
     * DAO unchanged.
     */
    public static void GetTimeoutStringList(ArrayList aList) throws Exception {
        try {
            IStringDAO DAO = DAOFactory.createStringDAO();
            DAO.GetTimeoutStringList(aList);
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    public static void updateStringVtcMultiplier(String stringID, int vtcMultiplier) throws Exception {
        try {
            IStringDAO DAO = DAOFactory.createStringDAO();
            DAO.updateStringVtcMultiplier(stringID, vtcMultiplier);
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    public static int GetSensorState(String stringID) throws Exception{
        try {
            IStringDAO DAO = DAOFactory.createStringDAO();
            return  DAO.GetSensorState(stringID);
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * Clearing before delegating means the result contains only what the DAO adds for this
     * systemID, even when the caller reuses a list.
     */
    public static void GetStringList(ArrayList arrList, String systemID) throws Exception {
        try {
            arrList.clear ();
            IStringDAO DAO = DAOFactory.createStringDAO();
            DAO.GetStringList(arrList, systemID);
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    public static void DeleteStringDirectly(String stringID) throws Exception{
        try {
            IStringDAO DAO = DAOFactory.createStringDAO();
            DAO.DeleteStringDirectly(stringID);
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static int GetLocationCount(String stringID) throws Exception {
        try {
            IStringDAO DAO = DAOFactory.createStringDAO();
            return  DAO.GetLocationCount(stringID);
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * Delegates to the DAO method GetSepcIdByStringId and returns its result without conversion.
     */
    public static String GetSpecIdByStringId(String stringID) throws Exception {
        try {
            IStringDAO DAO = DAOFactory.createStringDAO();
            return  DAO.GetSepcIdByStringId(stringID);
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * Forwards all twelve arguments, in the same order, to UpdateStringDirectly. The three dates
     * stay Strings, and several neighbouring ints share one type, so a swapped argument still
     * compiles.
     */
    public static void UpdateDirectly(String stringID, String stringName,
                                      int enclosureTypeID, int numberOfBatteries, String stringDesc, String specID,
                                      String installationDate, String manufactureDate, String purchaseDate,float purchaseCost,
                                      int currencyTypeID, int installCellConfig) throws Exception {
        try {
            IStringDAO DAO = DAOFactory.createStringDAO();
            DAO.UpdateStringDirectly(stringID, stringName, enclosureTypeID,
                                     numberOfBatteries, stringDesc, specID, installationDate,
                                     manufactureDate, purchaseDate, purchaseCost,
                                     currencyTypeID, installCellConfig);
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Both beans go to the DAO in a single call; this method reads none of their fields.
     */
    public static void UpdateStringConfig(StringBean stringBean, BatteryBean batteryBean) throws Exception {
        try {
            IStringDAO DAO = DAOFactory.createStringDAO();
            DAO.UpdateStringConfig(stringBean, batteryBean);
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static Date GetLastVtTime(String stringId) throws Exception {
        try {
            IStringDAO DAO = DAOFactory.createStringDAO();
            return  DAO.GetLastVtTime(stringId);
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static Date GetLastGTime(String stringId) throws Exception {
        try {
            IStringDAO DAO = DAOFactory.createStringDAO();
            return DAO.GetLastGTime(stringId);
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
