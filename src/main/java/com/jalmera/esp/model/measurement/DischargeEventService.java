/*
 * Exposes discharge measurement queries and updates as static calls, each getting a new DAO from
 * DAOFactory and returning its result unchanged. The list methods return raw ArrayLists whose
 * element types are set by the DAO, and the SimpleDateFormat arguments are passed straight
 * through. The first group lets exceptions propagate untouched, while the last three print the
 * stack trace before rethrowing.
 */
package com.jalmera.esp.model.measurement;

import com.jalmera.esp.common.DAOFactory;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DischargeEventService {
	
	public static ArrayList ListDischargeString(String shortBatchId) throws  Exception{
		return DAOFactory.createDischargeMeasurementDAO().GetDischargeStringList(shortBatchId);
	}

	public static ArrayList ListStringDischargeEvent(String stringId,SimpleDateFormat timezone) throws  Exception{
		return DAOFactory.createDischargeMeasurementDAO().GetStringDischargeEventList(stringId,timezone);
	}

	public static ArrayList ListNewDischargeEvent(String objectId,String userId, String objectLevel,SimpleDateFormat timezone) throws  Exception{
		return DAOFactory.createDischargeMeasurementDAO().GetNewDischargeEventList(objectId,userId,objectLevel,timezone);
	}
	
	public static ArrayList ListRecentDischargeEvent(String userId,SimpleDateFormat timezone) throws  Exception{
		return DAOFactory.createDischargeMeasurementDAO().GetRecentDischargeEventList(userId, timezone);
	}
	
	public static int CountNewDischargeEvent(String objectId, String objectLevel)throws Exception{
		return DAOFactory.createDischargeMeasurementDAO().CountNewDischargeEvent(objectId, objectLevel);
	}

	public static int CountNewDischargeEventByUser(String objectId, String userId)throws Exception{
		return DAOFactory.createDischargeMeasurementDAO().CountNewDischargeEventByUser(objectId, userId);
	}

	/**
	 * The int result is whatever the DAO's InsertDischargeEvent returns; nothing here checks it or
	 * the sample count.
	 */
	public static int InsertDischargeMeasurementEvent(String stringID, String batchID, Timestamp startDateTime, Timestamp endDateTime, int numberOfSamples, int dataLevel) throws Exception{		
		return DAOFactory.createDischargeMeasurementDAO().InsertDischargeEvent(stringID, batchID, startDateTime, endDateTime, numberOfSamples, dataLevel);
	}
	
	/**
	 * Works on a whole batch by its ID and returns nothing, so callers learn of a failure only
	 * through the exception.
	 */
	public static void CalculateCombinedJarVoltage(String batchId) throws Exception{
		DAOFactory.createDischargeMeasurementDAO().CalculateCombinedJarVoltage(batchId);
	}
	
	public static DischargeEventBean GetDischargeEvent(String batchId,SimpleDateFormat timezone) throws Exception{
		return DAOFactory.createDischargeMeasurementDAO().GetDischargeEvent(batchId,timezone);
	}

	/**
	 * Returns the DAO's answer for the given string and data level. On failure the exception is
	 * printed to standard error and rethrown as the same object.
	 */
	public static String getLatestDischargeBatchId(String stringId, int dataLevel) throws Exception
	{
		try
	  {
			IDischargeMeasurementDAO DAO = DAOFactory.createDischargeMeasurementDAO( );
	    return DAO.GetLatestDischargeBatchId( stringId, dataLevel );
	  }
	  catch( Exception ex )
	  {
	    ex.printStackTrace();
	    throw ex;
	  }
	}
	
	/**
	 * Follows the same print-and-rethrow pattern as getLatestDischargeBatchId, here returning the
	 * DAO's count for one batch; GetBatteryVoltageCount below does the same.
	 */
	public static int GetCombinedVoltageCount(String batchId) throws Exception{
		try {
			IDischargeMeasurementDAO DAO = DAOFactory
					.createDischargeMeasurementDAO();
			return DAO.GetCombinedVoltageCount(batchId);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
	
	public static int GetBatteryVoltageCount(String batchId) throws Exception{
		try {
			IDischargeMeasurementDAO DAO = DAOFactory
					.createDischargeMeasurementDAO();
			return DAO.GetBatteryVoltageCount(batchId);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
	
}
