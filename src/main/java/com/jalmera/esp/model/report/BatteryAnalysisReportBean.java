/*
 * Holds one battery's row of the battery analysis report: labels copied from a raw-data bean, plus
 * four lists of per-cell readings that are rendered as colored HTML spans. The static
 * BuildReportData empties a caller's list and has the MSSQL report DAO fill it with rows. The
 * constructor copies only the labels and the entity and number lists. The reading lists start
 * empty and are filled through their setters or through the live lists that the getters return.
 */
package com.jalmera.esp.model.report;

import com.jalmera.esp.common.Utility;

import java.util.ArrayList;

public class BatteryAnalysisReportBean {

	/**
	 * The constructor appends the raw bean's elements into these lists rather than sharing its
	 * list objects, so later additions to the raw bean's lists do not appear here.
	 */
	private ArrayList entities = new ArrayList();
	private ArrayList numbers = new ArrayList();
	private String siteId = "";
	private String locationId = "";
	private String siteName = "";
	private String plantName = "";
	private String stringName = "";
	private String batteryNumber = "";
	private ArrayList<CellReading> conductances = new ArrayList<CellReading>();
	private ArrayList<CellReading> tcompConductances = new ArrayList<CellReading>();
	private ArrayList<CellReading> voltages = new ArrayList<CellReading>();
	private ArrayList<CellReading> temperatures = new ArrayList<CellReading>();
	private String manufacturer = "";
	private String model = "";
	private String batteryType = "";

	public BatteryAnalysisReportBean(BatteryAnalysisReportRawDataBean rawData) {
		// A null raw bean leaves every field at its default: empty strings and empty lists.
		if(rawData == null){
			return;
		}
		
		entities.addAll(rawData.getEntities());
		numbers.addAll(rawData.getNumbers());
		siteId = rawData.getSiteId();
		locationId = rawData.getLocationId();
		siteName = rawData.getSiteName();
		plantName = rawData.getPlantName();
		stringName = rawData.getStringName();
		batteryNumber = rawData.getBatteryNumber();
		manufacturer = rawData.getManufacturer();
		model = rawData.getModel();
		batteryType = rawData.getBatteryType();
	}

	/**
	 * The list is cleared before the DAO call, so rows from an earlier build are gone even when
	 * the DAO throws. batteryIDList fills the DAO's entity position and entityIDList fills its
	 * site position.
	 */
	public static void BuildReportData(ArrayList reportList, String batteryIDList,
			String entityIDList, String userId) throws Exception {
		reportList.clear();
		IReportDAO dao = new ReportDAOMssql();
		dao.GenerateBatteryAnalysisReport(reportList, batteryIDList, entityIDList, userId);
	}

	public String getConductanceDisplayValue() {
		return getReadingDisplayValue(conductances);
	}

	public String getTcompConductanceDisplayValue() {
		return getReadingDisplayValue(tcompConductances);
	}

	public String getVoltageDisplayValue() {
		return getReadingDisplayValue(voltages);
	}

	public String getTemperatureDisplayValue() {
		return getReadingDisplayValue(temperatures);
	}

	/**
	 * Builds one HTML string with a span per reading. Each span's background is '#' followed by
	 * the reading's status color, and its text is Utility.FormatReading of the reading's item id
	 * and value. Two readings give "<span ...>a</span>, <span ...>b</span>", and an empty list
	 * gives "". The list must not be null, or the loop throws NullPointerException.
	 */
	private String getReadingDisplayValue(ArrayList<CellReading> items) {
		String value = "";
		int index = 0;
		for (CellReading i : items) {
			if (value.equals("")) {
				value = "<span style=\"background-color:#"
						+ i.getHtmlColor()
						+ "\">"
						+ Utility.FormatReading(i.getCellItemId() , i.getCellValue()) + "</span>";
			} else {
				value += "<span style=\"background-color:#"
						+ i.getHtmlColor()
						+ "\">"
						+ Utility.FormatReading(i.getCellItemId(), i.getCellValue()) + "</span>";
			}

			// Comparing with size()-1 keeps the separator off the last span: for three readings,
			// indexes 0 and 1 get one and index 2 does not.
			if (index < items.size() - 1) {
				value += ", ";
			}
			index++;
		}
		return value;
	}

	public ArrayList getEntities() {
		return entities;
	}

	public void setEntities(ArrayList entities) {
		this.entities = entities;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getPlantName() {
		return plantName;
	}

	public void setPlantName(String plantName) {
		this.plantName = plantName;
	}

	public String getStringName() {
		return stringName;
	}

	public void setStringName(String stringName) {
		this.stringName = stringName;
	}

	public ArrayList getNumbers() {
		return numbers;
	}

	public void setNumbers(ArrayList numbers) {
		this.numbers = numbers;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getBatteryNumber() {
		return batteryNumber;
	}

	public void setBatteryNumber(String batteryNumber) {
		this.batteryNumber = batteryNumber;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getBatteryType() {
		return batteryType;
	}

	public void setBatteryType(String batteryType) {
		this.batteryType = batteryType;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public ArrayList<CellReading> getConductances() {
		return conductances;
	}

	/**
	 * Each setter replaces the list reference, so the display getters read whichever list was set
	 * last.
	 */
	public void setConductances(ArrayList<CellReading> conductances) {
		this.conductances = conductances;
	}

	public ArrayList<CellReading> getTcompConductances() {
		return tcompConductances;
	}

	public void setTcompConductances(ArrayList<CellReading> tcompConductances) {
		this.tcompConductances = tcompConductances;
	}

	public ArrayList<CellReading> getVoltages() {
		return voltages;
	}

	public void setVoltages(ArrayList<CellReading> voltages) {
		this.voltages = voltages;
	}

	public ArrayList<CellReading> getTemperatures() {
		return temperatures;
	}

	public void setTemperatures(ArrayList<CellReading> temperatures) {
		this.temperatures = temperatures;
	}
}
