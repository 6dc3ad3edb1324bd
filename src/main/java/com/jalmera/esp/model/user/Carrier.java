/*
 * Holds one mobile carrier's ID, name and gateway, and can also fill a carrier list through the
 * user DAO. BuildCarriesList keeps the same list object and clears it before each reload, so a
 * list already returned by getCarrierList shows the new contents.
 */
package com.jalmera.esp.model.user;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class Carrier implements Serializable {
	private final static long serialVersionUID = -1284049509130121736L;	

	private int carrierID = 0;		
	private String carrierName = "";
	private String gateway = "";
	
	/**
	 * Null until BuildCarriesList runs, so getCarrierList returns null before the first build.
	 */
	private ArrayList carrierList = null;
	

	public void BuildCarriesList() throws Exception
	{
		if (carrierList == null) carrierList = new ArrayList();	
		carrierList.clear();

		IUserDAO userDAO = DAOFactory.createUserDAO();

		userDAO.GetMobileCarrierList(carrierList);	
	}

	public int getCarrierID() {
		return carrierID;
	}
	
	public void setCarrierID(int carrierID) {
		this.carrierID = carrierID;
	}

	public String getCarrierName() {
		return carrierName;
	}
	
	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}
	
	public ArrayList getCarrierList() {
		return carrierList;
	}
}
