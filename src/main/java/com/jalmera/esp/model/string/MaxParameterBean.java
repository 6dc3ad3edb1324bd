/*
 * Carries one string's maximum-parameter values as plain get/set properties: test date,
 * technician, warning and failure levels, float and ripple readings, and strap count. It also
 * offers three static helpers, each of which creates a new IStringDAO through DAOFactory and
 * delegates to it. The bean is what SetMaxParameter writes and what GetMaxParameter returns, so
 * its fields are the unit of transfer to the string DAO. No field is initialized, so a new bean
 * holds null Strings and zero numbers until they are set.
 */
package com.jalmera.esp.model.string;

import com.jalmera.esp.common.DAOFactory;

import java.text.SimpleDateFormat;

public class MaxParameterBean 
{		
	private String  stringId;
	private String  lastTestDate;
	private String  techId;
	private int     gStringWarning;
	private int     gStringFailure;
	private String  testMode;
	
	private int 	postsPerJar;
	private String  testType;
	
	private float   acRipple;
	private float   dcFloatV;
	private float 	dcFloatA;
	private int     referencePercent;
	
	private int     numberOfStraps;
	
	public int getNumberOfStraps() {
		return numberOfStraps;
	}

	public void setNumberOfStraps(int numberOfStraps) {
		this.numberOfStraps = numberOfStraps;
	}

	/**
	 * The catch only rethrows, with no stack trace printed, so the DAO's exception reaches the
	 * caller unchanged.
	 */
	public static void SetMaxParameter(MaxParameterBean maxBean, SimpleDateFormat dateFormat) throws Exception 
	{
		try {
			IStringDAO DAO = DAOFactory.createStringDAO();
			DAO.SetMaxParameter(maxBean, dateFormat);
		}		
		catch (Exception ex) 
		{
			throw ex;
		}
	}
	
	/**
	 * numberOfBatteries and numberOfCells are passed by position into the DAO's posts and straps
	 * arguments, in that order.
	 */
	public static void SetupMaxParameter(String stringID, int numberOfBatteries, int numberOfCells) throws Exception
	{
		try {
			IStringDAO DAO = DAOFactory.createStringDAO();
			DAO.SetupMaxParameter(stringID, numberOfBatteries, numberOfCells);
		}		
		catch (Exception ex) 
		{
			throw ex;
		}
	}
	
	/**
	 * Returns whatever object the DAO builds; nothing here checks it for null.
	 */
	public static MaxParameterBean GetMaxParameter(String stringID, SimpleDateFormat dateFormat) throws Exception
	{
		try {
			IStringDAO DAO = DAOFactory.createStringDAO();
			return DAO.GetMaxParameter(stringID, dateFormat);
		}		
		catch (Exception ex) 
		{
			throw ex;
		}
	}
	public String getStringId() {
		return stringId;
	}
	
	public void setStringId(String stringId) {
		this.stringId = stringId;
	}
	
	public String getLastTestDate() {
		return lastTestDate;
	}
	
	public void setLastTestDate(String lastTestDate) {
		this.lastTestDate = lastTestDate;
	}
	
	public String getTechId() {
		return techId;
	}
	
	public void setTechId(String techId) {
		this.techId = techId;
	}
	
	/**
	 * Under JavaBeans naming, getGStringWarning maps to the property GStringWarning, because its
	 * first two letters are capitals. Tools that look up properties by name must use that form,
	 * and the same holds for GStringFailure.
	 */
	public int getGStringWarning() {
		return gStringWarning;
	}
	
	public void setGStringWarning(int stringWarning) {
		gStringWarning = stringWarning;
	}
	
	public int getGStringFailure() {
		return gStringFailure;
	}
	
	public void setGStringFailure(int stringFailure) {
		gStringFailure = stringFailure;
	}
	
	public String getTestMode() {
		return testMode;
	}
	
	public void setTestMode(String testMode) {
		this.testMode = testMode;
	}
	
	public int getPostsPerJar() {
		return postsPerJar;
	}
	
	public void setPostsPerJar(int postsPerJar) {
		this.postsPerJar = postsPerJar;
	}
	
	public String getTestType() {
		return testType;
	}
	
	public void setTestType(String testType) {
		this.testType = testType;
	}
	
	public float getAcRipple() {
		return acRipple;
	}
	
	public void setAcRipple(float acRipple) {
		this.acRipple = acRipple;
	}
	
	public float getDcFloatV() {
		return dcFloatV;
	}
	
	public void setDcFloatV(float dcFloatV) {
		this.dcFloatV = dcFloatV;
	}
	
	public float getDcFloatA() {
		return dcFloatA;
	}
	
	public void setDcFloatA(float dcFloatA) {
		this.dcFloatA = dcFloatA;
	}
	
	public int getReferencePercent() {
		return referencePercent;
	}
	
	public void setReferencePercent(int referencePercent) {
		this.referencePercent = referencePercent;
	}
}
