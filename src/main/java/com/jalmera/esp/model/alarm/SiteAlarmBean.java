/*
 * Serves two roles. It is an alarm record of IDs, names, time, item, value, comment and
 * recommendation, all defaulting to empty or zero. It is also a report builder whose Build methods
 * ask the alarm DAO to fill the bean's own alarmList. The DAO is created on the first build and
 * kept for later calls. The list is created once and cleared on each later build, so getAlarmList
 * returns null before any build and the same instance afterwards.
 */
package com.jalmera.esp.model.alarm;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SiteAlarmBean implements Serializable

{
	private static final long serialVersionUID = -1799602604027616771L;
	private String alarmID = "";
    private int alarmTypeID = 0;
    private String alarmTypeName = "";
    private String locationID = "";
    private String stringID = "";
    private String stringSystemID = "";
    private String siteID = "";
    private String locationName = "";
    private String stringName = "";
    private String stringSystemName = "";
    private String siteName = "";
    private String alarmTime = "";
    private int itemID = 0;
    private String itemName = "";
    private float value = 0.0F;
    private String comment = "";
    private String recommendation = "";

    /**
     * Reused across builds: a list obtained earlier from getAlarmList is emptied and refilled by
     * the next build, so a caller that needs a snapshot must copy it.
     */
    private ArrayList alarmList = null;
    /**
     * Set from DAOFactory on the first build and never reset, so one bean keeps using the same
     * DAO.
     */
    private IAlarmDAO alarmDAO = null;

    public SiteAlarmBean()
    {
    }

    public void BuildAlertReport(String siteID, String level, SimpleDateFormat timezone, String language,boolean withRecommendation) throws Exception
    {
        if(this.alarmList == null)
            this.alarmList = new ArrayList();
        else
            this.alarmList.clear();

        if(alarmDAO == null){
        	alarmDAO = DAOFactory.createAlarmDAO();
        }

        // A DAO exception propagates uncaught after the list has already been cleared, so a failed
        // build leaves an empty list.
        alarmDAO.SiteAlertReport(this.alarmList, siteID, level, timezone, language,withRecommendation);

    }
    
    
    
    public void BuildActiveAlertReport(String userId, String siteId, String level, int alertTypeId, int itemId, SimpleDateFormat timezone, String language) throws Exception
    {
        if(this.alarmList == null)
            this.alarmList = new ArrayList();
        else
            this.alarmList.clear();

        if(alarmDAO == null){
        	alarmDAO = DAOFactory.createAlarmDAO();
        }
        // The DAO signature puts siteId before userId, the reverse of this method's parameters, so
        // the arguments are swapped here to match.
        alarmDAO.SystemActiveAlertReport(this.alarmList, siteId,userId, level, alertTypeId, itemId,timezone,language);
    }
    

    public String getObjectID()
    {
        // Example: locationID "L1" with stringID "S1" returns "L1"; with locationID empty it
        // returns "S1", which may itself be empty. A null locationID would throw
        // NullPointerException, but the field starts as an empty string.
        if(locationID.equals(""))
        {
            return stringID;
        }
        else
        {
            return locationID;
        }
    }

    public String getAlarmID()
    {
        return alarmID;
    }

    public void setAlarmID(String alarmID)
    {
        this.alarmID = alarmID;
    }

    public int getAlarmTypeID()
    {
        return alarmTypeID;
    }

    public void setAlarmTypeID(int alarmTypeID)
    {
        this.alarmTypeID = alarmTypeID;
    }

    public String getAlarmTypeName()
    {
        return alarmTypeName;
    }

    public void setAlarmTypeName(String alarmTypeName)
    {
        this.alarmTypeName = alarmTypeName;
    }

    public String getLocationID()
    {
        return locationID;
    }

    public void setLocationID(String locationID)
    {
        this.locationID = locationID;
    }

    public String getStringID()
    {
        return stringID;
    }

    public void setStringID(String stringID)
    {
        this.stringID = stringID;
    }

    public String getStringSystemID()
    {
        return stringSystemID;
    }

    public void setStringSystemID(String stringSystemID)
    {
        this.stringSystemID = stringSystemID;
    }

    public String getSiteID()
    {
        return siteID;
    }

    public void setSiteID(String siteID)
    {
        this.siteID = siteID;
    }

    public String getLocationName()
    {
        return locationName;
    }

    public void setLocationName(String locationName)
    {
        // A name of exactly "0" is stored as empty and any other value as given; a null argument
        // throws NullPointerException from equals.
        this.locationName = locationName.equals("0") == true ? "" : locationName;
    }

    public String getStringName()
    {
        return stringName;
    }

    public void setStringName(String stringName)
    {
        this.stringName = stringName;
    }

    public String getStringSystemName()
    {
        return stringSystemName;
    }

    public void setStringSystemName(String stringSystemName)
    {
        this.stringSystemName = stringSystemName;
    }

    public String getSiteName()
    {
        return siteName;
    }

    public void setSiteName(String siteName)
    {
        this.siteName = siteName;
    }

    public String getAlarmTime()
    {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime)
    {
        this.alarmTime = alarmTime;
    }

    public String getItemName()
    {
        return itemName;
    }

    public void setItemName(String itemName)
    {
        this.itemName = itemName;
    }

    public float getValue()
    {
        return value;
    }

    public void setValue(float value)
    {
        this.value = value;
    }

    public ArrayList getAlarmList()
    {
        return alarmList;
    }

	public int getItemID()
	{
		return itemID;
	}

	public void setItemID(int itemID) 
	{
		this.itemID = itemID;
	}
	
	public String getComment() 
	{
		return comment;
	}
	
	public void setComment(String comment) 
	{
		this.comment = comment;
	}
	
	public String getRecommendation() 
	{
		return recommendation;
	}
	
	public void setRecommendation(String recommendation) 
	{
		this.recommendation = recommendation;
	}
}
