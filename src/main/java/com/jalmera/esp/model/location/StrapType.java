/*
 * Holds a strap type's ID and name, plus a list of strap types loaded through the location DAO.
 * BuildStrapTypeList must run before getStrapTypeList returns anything but null.
 */
package com.jalmera.esp.model.location;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class StrapType implements Serializable
{
	private static final long serialVersionUID = 2304346221600413192L;
	int strapTypeID=0;
	String StrapTypeName="";
	private ArrayList strapTypeList=null;
	
	public StrapType()
	{
	}
	
	/**
	 * The existing list object is cleared and reused rather than replaced, so a reference taken
	 * earlier from getStrapTypeList sees the reloaded contents. A DAO failure is rethrown
	 * unchanged.
	 */
	public void BuildStrapTypeList() throws Exception 
    {
		try{	
	        if(strapTypeList==null)
	        {
	            strapTypeList=new ArrayList ();
	        }
	        strapTypeList.clear();
	        ILocationDAO strapDAO=DAOFactory.createLocationDAO();
	        strapDAO.BuildStrapTypeList(strapTypeList);
		}
		catch (Exception ex)
		{
			throw ex;
		}
    }
	
	public String getStrapTypeName() {
    	return StrapTypeName;
    }

	
	public void setStrapTypeName(String staryTypeName) {
    	StrapTypeName = staryTypeName;
    }
	public int getStrapTypeID() {
    	return strapTypeID;
    }
	public void setStrapTypeID(int strapTypeID) {
    	this.strapTypeID = strapTypeID;
    }
	
	public ArrayList getStrapTypeList() {
		return strapTypeList;
    }
}
