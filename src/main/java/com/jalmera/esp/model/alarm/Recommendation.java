/*
 * Fetches the recommendation text for one alarm ID through the alarm DAO and caches it on the
 * bean. getRecommendation then returns the last fetched or set value.
 */
package com.jalmera.esp.model.alarm;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;

public class Recommendation implements Serializable
{
	private static final long serialVersionUID = -3648279814605909652L;
	int alarm_item_id = 0;
    int alarm_type_id = 0;
    String recommendation = "";
    

   
    public String GetRecommendation(String alarmID)
        throws Exception
    {
        try
        {
            IAlarmDAO alarmDAO = DAOFactory.createAlarmDAO();
            // If the DAO throws, this assignment never happens, so the previous recommendation
            // stays in place.
            this.recommendation = alarmDAO.GetRecommendation(alarmID);
            return this.recommendation;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            throw ex;
        }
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
