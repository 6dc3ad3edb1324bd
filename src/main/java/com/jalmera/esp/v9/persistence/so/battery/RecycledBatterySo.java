/*
 * Exposes a recycled battery to the user interface as a flat copy of a RecycledBatteryBean. The
 * only constructor takes the bean and copies its twelve values into fields. Jackson writes those
 * fields out whenever BatteryView, or a view class derived from it, is active.
 */
package com.jalmera.esp.v9.persistence.so.battery;

import com.jalmera.esp.model.battery.RecycledBatteryBean;
import com.jalmera.esp.v9.persistence.so.common.ServiceObjectView;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonView;

/**
 * This POJO class is used to encapsulate the battery fields that need to be exposed
 * to the user interface.  It is useful when the fields exposed is a subset of the total
 * fields in the RecycledBatteryBean.
 */
public class RecycledBatterySo implements Serializable {

	/**
	 * Fixed explicitly so that Java serialization keeps accepting previously written instances
	 * after compatible changes to the class. If the JVM computed it instead, the value would
	 * depend on the exact shape of the class.
	 */
	private static final long serialVersionUID = 4021678920151784839L;

	/**
	 * Every field here carries the same BatteryView tag, so a response written under that view
	 * holds all twelve. One written under an unrelated view holds none of them.
	 */
	@JsonView(ServiceObjectView.BatteryView.class)
	private String batteryID = "";
	@JsonView(ServiceObjectView.BatteryView.class)
	private String siteName = "";
	@JsonView(ServiceObjectView.BatteryView.class)
	private String stringSystemName = "";
	@JsonView(ServiceObjectView.BatteryView.class)
	private String stringName = "";
	@JsonView(ServiceObjectView.BatteryView.class)
	private int batteryIndex = 0;
	/**
	 * Kept as text, so the date goes out in whatever format the bean supplies; nothing here parses
	 * or reformats it.
	 */
	@JsonView(ServiceObjectView.BatteryView.class)
	private String recycleDate = "";
	@JsonView(ServiceObjectView.BatteryView.class)
	private int numberOfWarnings = 0;
	@JsonView(ServiceObjectView.BatteryView.class)
	private int numberOfAlarms = 0;
	@JsonView(ServiceObjectView.BatteryView.class)
	private int numberOfMeasurements = 0;
	@JsonView(ServiceObjectView.BatteryView.class)
	private String manufacturer = "";
	@JsonView(ServiceObjectView.BatteryView.class)
	private String modelNumber = "";
	@JsonView(ServiceObjectView.BatteryView.class)
	private String batteryType = "";

	/**
	 * There is no no-argument constructor, so instances come only from a bean, and a null bean
	 * throws NullPointerException. Any null the bean returns for a string replaces the
	 * empty-string default.
	 */
	public RecycledBatterySo(RecycledBatteryBean battery) {
		this.batteryID = battery.getBatteryID();
		this.siteName = battery.getSiteName();
		this.stringSystemName = battery.getStringSystemName();
		this.stringName = battery.getStringName();
		this.batteryIndex = battery.getBatteryIndex();
		this.recycleDate = battery.getRecycleDate();
		this.numberOfWarnings = battery.getNumberOfWarnings();
		this.numberOfAlarms = battery.getNumberOfAlarms();
		this.numberOfMeasurements = battery.getNumberOfMeasurements();
		this.manufacturer = battery.getManufacturer();
		this.modelNumber = battery.getModelNumber();
		this.batteryType = battery.getBatteryType();
	}

	/**
	 * The JSON key is derived from this getter's name, so renaming it changes what clients
	 * receive.
	 */
	public String getBatteryID() {
		return batteryID;
	}

	public void setBatteryID(String batteryID) {
		this.batteryID = batteryID;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getStringSystemName() {
		return stringSystemName;
	}

	public void setStringSystemName(String stringSystemName) {
		this.stringSystemName = stringSystemName;
	}

	public String getStringName() {
		return stringName;
	}

	public void setStringName(String stringName) {
		this.stringName = stringName;
	}

	public int getBatteryIndex() {
		return batteryIndex;
	}

	public void setBatteryIndex(int batteryIndex) {
		this.batteryIndex = batteryIndex;
	}

	public String getRecycleDate() {
		return recycleDate;
	}

	public void setRecycleDate(String recycleDate) {
		this.recycleDate = recycleDate;
	}

	public int getNumberOfWarnings() {
		return numberOfWarnings;
	}

	public void setNumberOfWarnings(int numberOfWarnings) {
		this.numberOfWarnings = numberOfWarnings;
	}

	public int getNumberOfAlarms() {
		return numberOfAlarms;
	}

	public void setNumberOfAlarms(int numberOfAlarms) {
		this.numberOfAlarms = numberOfAlarms;
	}

	public int getNumberOfMeasurements() {
		return numberOfMeasurements;
	}

	public void setNumberOfMeasurements(int numberOfMeasurements) {
		this.numberOfMeasurements = numberOfMeasurements;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getModelNumber() {
		return modelNumber;
	}

	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	/**
	 * Setters store the value as given and are the only way to change a field after construction.
	 */
	public String getBatteryType() {
		return batteryType;
	}

	public void setBatteryType(String batteryType) {
		this.batteryType = batteryType;
	}

}
