/*
 * Serializable holder for one currency's id and name, plus a list of currency types loaded through
 * IBatteryDAO. BuildCurrencyType empties the list and refills it from a newly created DAO, so
 * repeated calls replace the rows rather than add to them.
 */
package com.jalmera.esp.model.battery;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class CurrencyType
	implements Serializable
{

	private static final long serialVersionUID = 5292864114255702088L;

		/**
		 * The list starts empty rather than null, so getCurrencyTypeList returns a list even
		 * before BuildCurrencyType has run.
		 */
		public CurrencyType(){
			currencyTypeID = 0;
			currencyTypeName = "";
			currencyTypeList = null;
			currencyTypeList = new ArrayList();
		}

	public void BuildCurrencyType()
		throws Exception
	{
		try{
			if(currencyTypeList == null)
				currencyTypeList = new ArrayList();
			currencyTypeList.clear();
			IBatteryDAO batteryDAO = DAOFactory.createBatteryDAO();
			batteryDAO.GetCurrencyTypeList(currencyTypeList);
		}catch(Exception exception){
			exception.printStackTrace();
			throw exception;
		}
	}

	public int getCurrencyTypeID(){
		return currencyTypeID;
	}

	public void setCurrencyTypeID(int iCurrencyType){
		currencyTypeID = iCurrencyType;
	}

	public String getCurrencyTypeName(){
		return currencyTypeName;
	}

	public void setCurrencyTypeName(String sCurrencyType){
		currencyTypeName = sCurrencyType;
	}

	/**
	 * Returns the list itself, so changes a caller makes stay visible until the next
	 * BuildCurrencyType clears it.
	 */
	public ArrayList getCurrencyTypeList(){
		return currencyTypeList;
	}

	private int currencyTypeID;
	private String currencyTypeName;
	private ArrayList currencyTypeList;
}
