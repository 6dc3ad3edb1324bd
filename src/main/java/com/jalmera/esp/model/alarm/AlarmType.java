/*
 * Loads a language-specific list of alarm types through the alarm DAO and keeps it on the bean,
 * next to a plain ID and name pair with accessors. BuildAlarmTypeList must run before
 * getAlarmTypeList returns anything but null.
 */
package com.jalmera.esp.model.alarm;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class AlarmType implements Serializable
{
	private static final long serialVersionUID = 2598450546523265760L;
	int alarmTypeID = 0;
    String alarmTypeName = "";

    /**
     * Stays null until the first BuildAlarmTypeList call; after that the same list instance is
     * reused.
     */
    private ArrayList alarmTypeList = null;
   
    public void BuildAlarmTypeList(String language)
        throws Exception
    {
        try
        {
            if(alarmTypeList == null)
                alarmTypeList = new ArrayList();
            // Clearing before the DAO call stops a repeated build from appending to the previous
            // entries, and anyone holding the list from getAlarmTypeList sees it refilled.
            alarmTypeList.clear();
            IAlarmDAO alarmDAO = DAOFactory.createAlarmDAO();
            alarmDAO.GetAlarmTypeList(alarmTypeList, language);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            throw ex;
        }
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

    public ArrayList getAlarmTypeList()
    {
        return alarmTypeList;
    }

}
