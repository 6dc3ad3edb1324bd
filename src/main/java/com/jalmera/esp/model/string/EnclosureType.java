/*
 * Holds an enclosure type's ID and name and, once BuildEnclosureType has run, a list of enclosure
 * types loaded through IStringDAO.
 */
package com.jalmera.esp.model.string;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class EnclosureType implements Serializable 
{
	private static final long serialVersionUID = 9165308531054523198L;

	int             enclosureTypeID   = 0;
	String			enclosureTypeName = "";
	
	/**
	 * Stays null until BuildEnclosureType is called, because no constructor or initializer creates
	 * it, so getEnclosureTypeList returns null before then.
	 */
	private ArrayList           enclosureTypeList = null;

	public int getEnclosureTypeID() {
		return enclosureTypeID;
	}
	
	public void setEnclosureTypeID(int enclosureTypeID) {
		this.enclosureTypeID = enclosureTypeID;
	}
	
	public ArrayList getEnclosureTypeList() {
		return enclosureTypeList;
	}
	
	public void BuildEnclosureType() throws Exception 
	{
		try {
			if(enclosureTypeList == null)
				enclosureTypeList = new ArrayList();
			
			// The list is emptied before the DAO call, so after it only the entries added by this
			// call remain.
			enclosureTypeList.clear();
			IStringDAO DAO = DAOFactory.createStringDAO();
			
			DAO.getEnclosereTypeList(enclosureTypeList);
		
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
			throw ex;
		}
	}
	
	public String getEnclosureTypeName() {
		return enclosureTypeName;
	}

	public void setEnclosureTypeName(String enclosureTypeName) {
		this.enclosureTypeName = enclosureTypeName;
	}
}
