package com.jalmera.esp.model.company;

import com.jalmera.esp.common.DAOFactory;

import java.util.ArrayList;

/**
 * Holds one company's fields, and can also load the full company list through an ICompanyDAO.
 */
public class CompanyBean
{
	private Integer id;
	private String name;
	private Integer paymentTypeId;
	private String expirationDate;
	private Integer statusId;
	private String celltraqUrl;
	private String emailSent;

	private ArrayList companyList = null;
	private ICompanyDAO companyDao = null;

	/**
	 * Reuses the same list object, so a reference obtained earlier from getCompanyList sees the
	 * reloaded contents. The DAO is created on first use and kept.
	 */
	public void BuildCompanyList() throws Exception
	{
		try
		{
			if (companyList == null)
				companyList = new ArrayList();
			else
				companyList.clear();

			if (companyDao == null)
				companyDao = DAOFactory.createCompanyDAO();

			// The DAO clears the list again and puts an entry with id 0 and an empty name first,
			// so a loaded list is never empty.
			companyDao.GetCompanyList(companyList);	
		}
		catch (Exception ex)
		{
			// The exception is logged here and then rethrown, so callers still see the failure.
			ex.printStackTrace();
			throw ex;
		}
	}


	
	//properties
	
	/**
	 * @return Returns the id.
	 */
	public Integer getId() {
		return id;
	}
	/**
	 * @param id The id to set.
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return Returns the paymentTypeId.
	 */
	public Integer getPaymentTypeId() {
		return paymentTypeId;
	}
	/**
	 * @param paymentTypeId The paymentTypeId to set.
	 */
	public void setPaymentTypeId(Integer paymentTypeId) {
		this.paymentTypeId = paymentTypeId;
	}
	/**
	 * @return Returns the expirationDate.
	 */
	public String getExpirationDate() {
		return expirationDate;
	}
	/**
	 * @param expirationDate The expirationDate to set.
	 */
	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}
	/**
	 * @return Returns the statusId.
	 */
	public Integer getStatusId() {
		return statusId;
	}
	/**
	 * @param statusId The statusId to set.
	 */
	public void setStatusId(Integer statusId) {
		this.statusId = statusId;
	}
	/**
	 * @return Returns the celltraqUrl.
	 */
	public String getCelltraqUrl() {
		return celltraqUrl;
	}
	/**
	 * @param celltraqUrl The celltraqUrl to set.
	 */
	public void setCelltraqUrl(String celltraqUrl) {
		this.celltraqUrl = celltraqUrl;
	}
	
	/**
	 * @return Returns the emailSent.
	 */
	public String getEmailSent() {
		return emailSent;
	}
	/**
	 * @param emailSent The emailSent to set.
	 */
	public void setEmailSent(String emailSent) {
		this.emailSent = emailSent;
	}
	/**
	 * @return Returns the companyList.
	 */
	public ArrayList getCompanyList() {
		return companyList;
	}
	/**
	 * @param companyList The companyList to set.
	 */
	public void setCompanyList(ArrayList companyList) {
		this.companyList = companyList;
	}
}
