/*
 * Holds one measurement record, and can also hold a list of them, loaded through the measurement
 * DAO and serialized to JSON for the mobile data views. Instance methods create the DAO lazily on
 * first use and keep it in measurementDAO for later calls. DetailMeasurementInfo fills this bean's
 * own fields, while the list builders refill the shared measurementList in place. The static
 * helpers create a fresh DAO per call and touch no bean state. Every data-access method prints a
 * failure's stack trace and rethrows the same exception, so callers still see it.
 */
package com.jalmera.esp.model.measurement;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.mobile.model.DataView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonView;

/**
 * Under the DataView.Measurement view, only itemName, value, displayValue and the date string
 * (written under the JSON name "date") are tagged for output.
 */
public class MeasurementBean implements Serializable {

	private static final long serialVersionUID = 6458766243666027337L;
	private String measurementID = "";

	private int itemID = 0;

	@JsonView(DataView.Measurement.class)
	private String itemName = "";

	@JsonProperty("date")
	@JsonView(DataView.Measurement.class)
	private String measurementDateAsString = "";

	/**
	 * The constructor sets this to the current time but leaves measurementDateAsString empty,
	 * because it assigns the field directly instead of going through setMeasurementDate.
	 */
	private Date measurementDate = null;

	private float measurementDateAsFloat = 0;

	private String inputDate = "";

	private String unit = "";

	@JsonView(DataView.Measurement.class)
	private float value = 0;

	@JsonView(DataView.Measurement.class)
	private String displayValue = "";

	private String displayReferenceValue = "";

	private float referenceValue = 0;

	private float percentage = 0;

	private String objectID = "";

	private String userID = "";

	private String userName = "";

	private int alertLevel = 0;

	private int objectIndex = 0;

	private String objectName = "";

	private int operatingState = 0;

	private int systemObjectLevel = 0;

	private String parameter = "";

	private String baseLine = "";
	
	private String dataSource = "";

	/**
	 * "Not Available" acts as the unset marker: setDataSource fills serial and partNo only while
	 * serial still equals this exact text.
	 */
	private String serial = "Not Available";
	private String partNo = "Not Available";

	/**
	 * Created on first use by the instance methods and then reused for the life of this bean.
	 */
	private IMeasurementDAO measurementDAO = null;

	/**
	 * Filled in place by the list builders, so a reference taken from getMeasurementList sees each
	 * refill.
	 */
	private ArrayList<MeasurementBean> measurementList = null;

	public MeasurementBean() {

		measurementDate = new Date();
	}

	/**
	 * Loads one measurement from the DAO and copies its fields onto this bean. Fields not copied
	 * below (referenceValue, percentage, alertLevel, objectIndex, objectName, baseLine,
	 * dataSource, serial, partNo) keep whatever this bean held before.
	 */
	public void DetailMeasurementInfo(String measurementIDLocal, SimpleDateFormat timezone, String language, String tempScale) throws Exception {

		try {
			if (measurementDAO == null)
				measurementDAO = DAOFactory.createMeasurementDAO();

			MeasurementBean measurement = measurementDAO.GetMeasurement(measurementIDLocal, timezone, language, tempScale);

			this.measurementID = measurement.measurementID;
			this.measurementDate = measurement.measurementDate;
			this.measurementDateAsFloat = measurement.measurementDateAsFloat;
			// The DAO's date string is copied as is rather than rebuilt through
			// setMeasurementDate, so its formatting from the timezone and language arguments is
			// kept.
			this.measurementDateAsString = measurement.measurementDateAsString;
			this.measurementDate = measurement.measurementDate;
			this.value = measurement.value;
			this.parameter = measurement.parameter;
			this.itemID = measurement.itemID;
			this.itemName = measurement.itemName;
			this.unit = measurement.unit;
			this.userID = measurement.userID;
			this.userName = measurement.userName;
			this.objectID = measurement.objectID;
			this.inputDate = measurement.inputDate;
			this.displayReferenceValue = measurement.displayReferenceValue;
			this.displayValue = measurement.displayValue;
			this.operatingState = measurement.operatingState;
			this.systemObjectLevel = measurement.systemObjectLevel;
		} catch (Exception e) {

			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Replaces the contents of measurementList with what the DAO supplies for the given string and
	 * item. Clearing first means repeated calls replace results instead of appending to them.
	 */
	public void getLastStringBatteryMeasurement(String stringId, int itemId, SimpleDateFormat timezone, String language, String tempScale) throws Exception {

		try {
			if (measurementList == null)
				this.measurementList = new ArrayList<MeasurementBean>();
			else
				this.measurementList.clear();
			measurementList.clear();

			if (this.measurementDAO == null)
				this.measurementDAO = DAOFactory.createMeasurementDAO();

			this.measurementDAO.GetLastStringBatteryMeasurement(this.measurementList, stringId, itemId, timezone, language, tempScale);
		} catch (Exception e) {

			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * Same refill pattern as the other list builders, but takes a date range and passes no
	 * language or temperature scale.
	 */
	public void getSimpleStringBatteryMeasurement(String stringId, String fromDate, String toDate, SimpleDateFormat timeZone) throws Exception {

		try {
			if (measurementList == null)
				this.measurementList = new ArrayList<MeasurementBean>();
			else
				measurementList.clear();
			measurementList.clear();

			if (measurementDAO == null)
				measurementDAO = DAOFactory.createMeasurementDAO();

			measurementDAO.GetSimpleMeasurementList(this.measurementList, stringId, fromDate, toDate, timeZone);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Replaces measurementList with the DAO's measurements for one object, item and date range.
	 */
	public void BuildMeasurementList(String objectID, String dateFrom, String dateTo, int itemID, SimpleDateFormat timezone, String language, String tempScale)
			throws Exception {

		try {
			if (measurementList == null)
				this.measurementList = new ArrayList<MeasurementBean>();

			measurementList.clear();

			if (measurementDAO == null)
				measurementDAO = DAOFactory.createMeasurementDAO();

			this.measurementDAO.ListMeasurement(measurementList, objectID, dateFrom, dateTo, itemID, timezone, language, tempScale);
		} catch (Exception e) {

			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Adds results to the caller's list without clearing it here and uses its own DAO, so this
	 * bean's state is not involved.
	 */
	public static void ListMeasurement(ArrayList<MeasurementBean> data, String obj, String dateFrom, String dateTo, int measurementItem, SimpleDateFormat format,
			String language, String tempScale) throws Exception {
		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			DAO.ListMeasurement(data, obj, dateFrom, dateTo, measurementItem, format, language, tempScale);
		} catch (Exception e) {

			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Returns the DAO's alert state for the given measurement ID; the result is not stored on any
	 * bean.
	 */
	public static int GetAlertStateOfMeasurement(String measurementIDLocal) throws Exception {

		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();
			return DAO.GetAlertStateOfMeasurement(measurementIDLocal);
		} catch (Exception e) {

			e.printStackTrace();
			throw e;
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

	public IMeasurementDAO getMeasurementDAO() {
		return measurementDAO;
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

	/**
	 * Joins the preformatted display value and the parameter, e.g. "12.5" and "V" give "12.5 / V".
	 */
	public String getValueWithParameter() {

		return getDisplayValue() + " / " + this.parameter;
	}

	/**
	 * Picks the format pattern from the item ID: 20000 and the inclusive range 30000–30040 get
	 * "#.###", and any other ID gets "#". For example, item 30010 uses "#.###", while 30041 uses
	 * "#".
	 */
	public String getStringValue() {
		if (this.itemID == 20000 || (this.itemID <= 30040 && this.itemID >= 30000))
			return Utility.FormatFloat(this.value, "#.###");
		else
			return Utility.FormatFloat(this.value, "#");
	}

	public void setValue(float value) {
		this.value = value;
	}

	public String getUnit() {
		return unit;
	}

	public ArrayList<MeasurementBean> getMeasurementList() {
		return measurementList;
	}

	public void setMeasurementList(ArrayList<MeasurementBean> measurementList) {
		this.measurementList = measurementList;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public float getMeasurementDateAsFloat() {
		// stored day value shifted by a fixed offset of 38717 days
		return measurementDateAsFloat - 38717;

	}

	public void setMeasurementDateAsFloat(float measurementDateAsFloat) {
		this.measurementDateAsFloat = measurementDateAsFloat;
	}

	public Date getMeasurementDate() {
		return measurementDate;
	}

	/**
	 * Keeps the string form in step with the date, formatted with the JVM's default time zone.
	 * This overwrites any string set earlier through setMeasurementDateAsString.
	 */
	public void setMeasurementDate(Date measurementDate) {
		this.measurementDate = measurementDate;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.measurementDateAsString = df.format(measurementDate);
	}

	public float getReferenceValue() {
		return referenceValue;
	}

	public void setReferenceValue(float referenceValue) {
		this.referenceValue = referenceValue;
	}

	public float getPercentage() {
		return percentage;
	}

	public void setPercentage(float percentage) {
		this.percentage = percentage;
	}

	public String getMeasurementDateAsString() {
		return measurementDateAsString;
	}

	public void setMeasurementDateAsString(String measurementDate) {
		this.measurementDateAsString = measurementDate;
	}

	public String getDisplayReferenceValue() {
		return displayReferenceValue;
	}

	public void setDisplayReferenceValue(String displayReferenceValue) {
		this.displayReferenceValue = displayReferenceValue;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	public int getAlertLevel() {
		return alertLevel;
	}

	public void setAlertLevel(int alertLevel) {
		this.alertLevel = alertLevel;
	}

	public int getObjectIndex() {
		return objectIndex;
	}

	public void setObjectIndex(int objectIndex) {
		// Also overwrites objectName with "Battery " plus the index, e.g. index 3 gives "Battery
		// 3". To use a custom name, call setObjectName after this.
		this.objectIndex = objectIndex;
		this.setObjectName("Battery " + objectIndex);
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;

	}

	public int getOperatingState() {
		return operatingState;
	}

	public void setOperatingState(int operatingState) {
		this.operatingState = operatingState;
	}

	public int getSystemObjectLevel() {
		return systemObjectLevel;
	}

	public void setSystemObjectLevel(int systemObjectLevel) {
		this.systemObjectLevel = systemObjectLevel;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String param) {
		this.parameter = param;
	}

	public String getBaseLine() {
		return baseLine;
	}

	public void setBaseLine(String baseLine) {
		this.baseLine = baseLine;
	}
	
	public String getDataSource(){
		return this.dataSource;
	}

	/**
	 * Splits on '|' and keeps only the first part as the data source. With three or more parts and
	 * serial still at its default, parts 1 and 2 become serial and part number. For example,
	 * "X|S1|P2" stores "X", "S1" and "P2". A later "Y|S3|P4" stores only "Y", because serial is no
	 * longer "Not Available". An input without '|' is stored whole, and a null input makes split
	 * throw NullPointerException.
	 */
	public void setDataSource(String dataSource){
		String [] dataSource_partNum_serial = dataSource.split("\\|");
		if(dataSource_partNum_serial.length >2 && getSerial().equals("Not Available")){
			setSerial(dataSource_partNum_serial[1]);
			setPartNo(dataSource_partNum_serial[2]);
		}
		this.dataSource = dataSource_partNum_serial[0];
	}

	public String getSerial() {
		return serial;
	}

	/**
	 * Package-private, so outside the package these values are set only through setDataSource.
	 */
	void setSerial(String serial) {
		this.serial = serial;
	}

	public String getPartNo() {
		return partNo;
	}

	void setPartNo(String partNo) {
		this.partNo = partNo;
	}
}
