/*
 * Exposes static entry points for site data. Each one creates a fresh ISiteDAO through DAOFactory,
 * passes its arguments to one DAO method, and returns that method's result or nothing. No state is
 * kept between calls, so the methods can be called in any order. Every method catches Exception
 * only to print its stack trace and then rethrows the same object, so callers still get the
 * original exception type and message. The list methods fill an ArrayList that the caller passes
 * in rather than returning a new list.
 */
package com.jalmera.esp.model.site;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.model.common.Address;
import com.jalmera.esp.model.common.CommonService;

import java.util.ArrayList;
import java.util.Iterator;

public class SiteService 
{	
	public static String GetSiteDataSource(String siteID) throws Exception
	{
		try {
			ISiteDAO dao = DAOFactory.createSiteDAO();
			return dao.GetSiteDataSource(siteID);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * The GetSiteTotal overloads differ only in their arguments: two filters, a user ID, or a user
	 * ID with an int criteria. Each one calls the DAO overload of the same shape and returns its
	 * count unchanged.
	 */
	public static int GetSiteTotal(String filter1, String filter2) throws Exception
	{
		try {
			ISiteDAO dao = DAOFactory.createSiteDAO();
			return dao.GetSiteTotal(filter1, filter2);
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
			throw ex;
		}
	}
	
	public static int GetSiteTotal(String userID) throws Exception
	{
		try {
			ISiteDAO dao = DAOFactory.createSiteDAO();
			return dao.GetSiteTotal(userID);
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
			throw ex;
		}
	}
	
	public static int GetSiteTotal(String userID, int criteria) throws Exception
	{
		try {
			ISiteDAO dao = DAOFactory.createSiteDAO();
			return dao.GetSiteTotal(userID, criteria);
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
			throw ex;
		}
	}
	
	public static String GetSiteIDBySerialNumber(String serialNumber) throws Exception
	{
		try {
			ISiteDAO dao = DAOFactory.createSiteDAO();
			return dao.GetSiteBySerialNumber(serialNumber);
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}		
	}
	
	public static String GetSiteIdByPrefix(String prefix) throws Exception
	{
		try {
			ISiteDAO dao = DAOFactory.createSiteDAO();
			return dao.GetSiteIdByPrefix(prefix);
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}		
	}
	
	public static void UpdatePhotoDescription(String siteID, String description) throws Exception 
	{
		try {
			ISiteDAO dao = DAOFactory.createSiteDAO();
			dao.UpdatePhotoDescription(siteID, description);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * The whole Address object is handed to the DAO's UpdateSiteAddress, not only a country value.
	 */
	public static void UpdateSiteCountry(String siteID, Address address) throws Exception
	{
		try {
			ISiteDAO dao = DAOFactory.createSiteDAO();
			dao.UpdateSiteAddress(siteID, address);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}	
	}
	
	public static boolean CheckSiteAddress(String country) throws Exception
	{
		try {
			ISiteDAO dao = DAOFactory.createSiteDAO();
			return dao.CheckSiteAddress(country);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}	
	}
	
	public static void UpdateSiteConfig(String serialNumber, SiteBean site) throws Exception
	{
		try {
			ISiteDAO dao = DAOFactory.createSiteDAO();
			dao.UpdateSiteConfig(serialNumber, site);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}	
	}
	
	public static void GetSiteList(ArrayList array, String regionID, String userId) throws Exception
	{
		try {
			// The array is cleared first, so it ends up holding only what this query adds, and
			// anything the caller had in it is lost.
			array.clear();
			ISiteDAO dao = DAOFactory.createSiteDAO();
			// An empty string fills the country argument of GetSiteList, which is the argument
			// GetSiteListForMap uses. The two calls differ only in whether the region or the
			// country is supplied.
			dao.GetSiteList(array, regionID, "", userId);
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}	
	}
	
	public static void GetSiteListForMap(ArrayList array, String country, String userId) throws Exception
	{
		try {
			array.clear();
			ISiteDAO dao = DAOFactory.createSiteDAO();
			dao.GetSiteList(array, "", country, userId);
			// Each element is cast to SiteBean, so any other element type would throw
			// ClassCastException. CommonService is called once per site, and its full name, built
			// with the ": " separator, is stored as that site's domain name.
			Iterator it = array.iterator();
			while (it.hasNext()) {
				SiteBean siteBean = (SiteBean)it.next();
				siteBean.setDomainName(CommonService.GetObjectFullName(siteBean.getSiteID(), ": ", false));
			}
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}	
	}
	
	public static void GetSiteCountryList(ArrayList array, String language, String userId) throws Exception
	{
		try {
			array.clear();
			ISiteDAO dao = DAOFactory.createSiteDAO();
			dao.GetSiteCountryList(array, language, userId);
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}	
	}
	
	public static void GetAllSiteList(ArrayList array, String regionID, String country) throws Exception 
	{
		try {
			array.clear();
			ISiteDAO dao = DAOFactory.createSiteDAO();
			dao.GetAllSiteList(array, regionID, country);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}	
	}
	
	public static void GetSiteListByPage(ArrayList array, String userID, int pageNum, int pageSize, int attributeNum) throws Exception 
	{
		try {
			array.clear();
			ISiteDAO dao = DAOFactory.createSiteDAO();
			dao.GetSiteListByPage(array, userID, pageNum, pageSize, attributeNum);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}	
	}
	
	public static void GetQuarterlyReportContactList(ArrayList array, String siteID) throws Exception 
	{
		try {
			array.clear();
			ISiteDAO dao = DAOFactory.createSiteDAO();
			dao.GetQuarterlyReportContactList(array, siteID);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}	

	}
	
	/**
	 * Unlike the other list methods here, this one does not clear the array first. Whether earlier
	 * contents survive depends on the DAO call.
	 */
	public static void GetSiteListByAccessRight(ArrayList array, String userID, int systemTypeID) throws Exception
	{
		try {
			ISiteDAO dao = DAOFactory.createSiteDAO();
			dao.GetSiteListByAccessRight(array, userID, systemTypeID);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}	
	}
}
