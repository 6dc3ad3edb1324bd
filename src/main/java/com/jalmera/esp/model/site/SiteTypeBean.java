/*
 * Holds a site type's ID and name and, through BuildSiteType, a list of site types loaded from the
 * site DAO.
 */
package com.jalmera.esp.model.site;

import com.jalmera.esp.common.DAOFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class SiteTypeBean implements Serializable
{
	private static final long serialVersionUID = 5292864114255702088L;

	public SiteTypeBean()
	{
		siteTypeList = new ArrayList();
	}

	private int 		siteTypeID = 0;	
	private String		siteTypeName = "";	
	private ArrayList 	siteTypeList = null;


	public int getSiteTypeID() {
		return siteTypeID;
	}

	public void setSiteTypeID(int siteTypeID) {
		this.siteTypeID = siteTypeID;
	}

	
	public String getSiteTypeName() {
		return siteTypeName;
	}

	public void setSiteTypeName(String siteTypeName) {
		this.siteTypeName = siteTypeName;
	}
	

	public ArrayList getSiteTypeList() {
		return siteTypeList;
	}


	/**
	 * The existing list object is reused rather than replaced, so a reference taken earlier from
	 * getSiteTypeList sees the cleared and refilled contents. The null check recreates the list
	 * only if it is missing.
	 */
	public void BuildSiteType() throws Exception
	{
		try {
			if(siteTypeList == null)
				siteTypeList = new ArrayList();
			
			siteTypeList.clear();
			ISiteDAO dao = DAOFactory.createSiteDAO();
			
			dao.GetSiteTypeList(siteTypeList);
		
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
	
}
