/*
 * Serves both as one discharge measurement record and as the object the discharge DAO loads
 * results into: after preparing measurementData, the two query methods pass this bean to the DAO.
 * The DAO is created lazily and kept for later calls, or it can be supplied beforehand with
 * setMeasurementDAO. Only itemName, dischargeDate, value and displayValue carry @JsonProperty.
 */
package com.jalmera.esp.model.measurement;

import com.jalmera.esp.common.DAOFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class DischargeMeasurementBean {

	/**
	 * String fields default to "" and numbers to 0, so getters return those before anything is
	 * loaded. measurementData, the DAO and the event stay null until set.
	 */
	private String measurementID="";
	private int itemID=0;
	@JsonProperty
	private String itemName="";
	@JsonProperty
	private String dischargeDate="";
	private float measurementDateAsFloat =0;
	private String inputDate="";
	private String unit="";
	@JsonProperty
	private float value=0;
	@JsonProperty
	private String displayValue="";
	private String objectID="";
	private String userID="";
	private String userName="";
	/**
	 * Null until a query method runs or setMeasurementData is called. Both query methods create it
	 * if needed and clear it before the DAO call, so earlier contents are dropped first.
	 */
	private ArrayList measurementData;
	/**
	 * Created from DAOFactory on first use and reused afterwards; a DAO set beforehand through
	 * setMeasurementDAO is used instead.
	 */
	private IDischargeMeasurementDAO measurementDAO=null;
	private String batchID="";
	private int measureIndex=0;
	private String batteryID="";
	private DischargeEventBean dischargeMeasurementEven=null;
	
	public DischargeMeasurementBean()
	{
	}
	/**
	 * The caller's discharge list is emptied first, and the DAO then receives this bean together
	 * with the string ID and battery index. Exceptions are printed and rethrown.
	 */
	public void getLastMeasurement(ArrayList discharge,String stringID, int batteryIndex) throws Exception 
    {
		try{	
	        
	        if(measurementData==null)
	        {
	        	measurementData=new ArrayList ();
	        }
	        measurementData.clear();
	        discharge.clear();
	        if(measurementDAO==null)
	        {
	        	measurementDAO=DAOFactory.createDischargeMeasurementDAO();
	        }
	        measurementDAO.GetLastDischargeMesaurement(this, stringID, batteryIndex);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
    }
	/**
	 * Unlike getLastMeasurement, this takes no caller list; the measure date and formatter are
	 * handed to the DAO along with this bean.
	 */
	public void listDischargeMeasurement(String stringID,int batteryIndex,String measureDate,SimpleDateFormat timezone)  throws Exception
	{
		try{
			if(measurementData==null){
				measurementData=new ArrayList ();
				
			}
			
			measurementData.clear();
	        if(measurementDAO==null){
	        	measurementDAO=DAOFactory.createDischargeMeasurementDAO();
	        }
	        measurementDAO.ListDischargeMesaurement(this, stringID, batteryIndex, measureDate,timezone);
		}
		catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
	}
	
	public String getInputDate() {
		return inputDate;
	}
	public void setInputDate(String inputDate) {
		this.inputDate = inputDate;
	}
	public int getItemID() {
		return itemID;
	}
	public void setItemID(int itemID) {
		this.itemID = itemID;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	/**
	 * Returns null before the first query unless a DAO was set, because the DAO is created lazily.
	 */
	public IDischargeMeasurementDAO getMeasurementDAO() {
		return measurementDAO;
	}
	public void setMeasurementDAO(IDischargeMeasurementDAO measurementDAO) {
		this.measurementDAO = measurementDAO;
	}
	/**
	 * Returns the live list, so a caller holding it sees it cleared by the next query method.
	 */
	public ArrayList getMeasurementData() {
		return measurementData;
	}
	public void setMeasurementData(ArrayList measurementData) {
		this.measurementData = measurementData;
	}
	public String getDischargeDate(){
		return dischargeDate;
	}
	public void setDischargeDate(String _inputDate)
	{
	}

	public float getMeasurementDateAsFloat() {
		return measurementDateAsFloat;
	}

	public void setMeasurementDateAsFloat(float measurementDateAsFloat) {
		this.measurementDateAsFloat = measurementDateAsFloat;
	}

	public String getMeasurementID() {
		return measurementID;
	}

	public void setMeasurementID(String measurementID) {
		this.measurementID = measurementID;
	}

	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public String getBatchID() {
		return batchID;
	}

	public void setBatchID(String batchID) {
		this.batchID = batchID;
	}

	public int getMeasureIndex() {
		return measureIndex;
	}

	public void setMeasureIndex(int measureIndex) {
		this.measureIndex = measureIndex;
	}

	public String getBatteryID() {
		return batteryID;
	}

	public void setBatteryID(String batteryID) {
		this.batteryID = batteryID;
	}

	public DischargeEventBean getDischargeMeasurementEven() {
		return dischargeMeasurementEven;
	}

	public void setDischargeMeasurementEven(
			DischargeEventBean dischargeMeasurementEven) {
		this.dischargeMeasurementEven = dischargeMeasurementEven;
	}

	public String getDisplayValue(){
	    return this.displayValue;
	}
	
	public void setDisplayValue(String value){
	    this.displayValue=value;
	}
	
}
