/*
 * Represents one battery's row of measurement values: an index, a status, source and tester
 * details, and an ordered list of ValueUnit cells, each a value with an optional baseline.
 * addValue appends cells and setValue overwrites them in place. The ValueUnit formatters render
 * each cell for headers, plain data, HTML or text. The fields are marked for the
 * DataView.LatestMeasurement JSON view.
 */
package com.jalmera.esp.model.measurement;

import com.jalmera.esp.mobile.model.DataView;

import java.util.ArrayList;

import org.codehaus.jackson.map.annotate.JsonView;

public class DataMatrixItem {
	/**
	 * This is an inner (non-static) class, so each cell is created through an enclosing
	 * DataMatrixItem, as addValue does.
	 */
	public class ValueUnit {
		@JsonView(DataView.LatestMeasurement.class)
		private String id = "";
		@JsonView(DataView.LatestMeasurement.class)
		private String itemID = "";
		@JsonView(DataView.LatestMeasurement.class)
		private String value = "";
		@JsonView(DataView.LatestMeasurement.class)
		private String baseLine = "";
		@JsonView(DataView.LatestMeasurement.class)
		private String timestamp= "";

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		/**
		 * "Mhos" in any letter case is rewritten to "Micro Ohms" and stored back in baseLine, so
		 * getBaseLine and the other formatters show it too after this call. For example, value
		 * "12.5" with baseline "mhos" gives "12.5<br>Micro Ohms". An empty baseline returns the
		 * value alone.
		 */
		public String getValueAsHeader() {
			if (baseLine.equalsIgnoreCase("Mhos"))
				baseLine = "Micro Ohms";
			return this.baseLine.equals("") ? this.value : this.value
					+ "<br>" + this.baseLine + "";
		}

		/**
		 * Example: value "12.5" with baseline "V" gives "12.5(V)". The HTML and text variants
		 * below differ only in putting a line break before the parentheses.
		 */
		public String getValueAsData() {
			return this.baseLine.equals("") ? this.value : this.value + "("
					+ this.baseLine + ")";
		}

		public String getValueAsDataHtml() {
			return this.baseLine.equals("") ? this.value : this.value
					+ "<br>(" + this.baseLine + ")";
		}

		public String getValueAsDataText() {
			return this.baseLine.equals("") ? this.value : this.value + "\n("
					+ this.baseLine + ")";
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getBaseLine() {
			return baseLine;
		}

		public void setBaseLine(String baseLine) {
			// Null becomes "" because every formatter calls baseLine.equals, which would throw on
			// null.
			this.baseLine = baseLine == null ? "" : baseLine;
		}

		public String getItemID() {
			return itemID;
		}

		public void setItemID(String itemID) {
			this.itemID = itemID;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	public void addValue(String id, String itemID, String value,
			String baseLine, String timestamp) {
		ValueUnit vu = new ValueUnit();
		vu.setId(id);
		vu.setItemID(itemID);
		vu.setValue(value);
		vu.setBaseLine(baseLine);
		vu.setTimestamp(timestamp);
		valueList.add(vu);
	}

	/**
	 * An index at or past the end is ignored silently. A negative index is not checked here and
	 * makes ArrayList.get throw.
	 */
	public void setValue(int index, String id, String itemID, String value,
			String baseLine, String timestamp) {
		if (index >= valueList.size())
			return;

		valueList.get(index).setId(id);
		valueList.get(index).setItemID(itemID);
		valueList.get(index).setValue(value);
		valueList.get(index).setBaseLine(baseLine);
		valueList.get(index).setTimestamp(timestamp);
	}

	/**
	 * Field initializers run before this body, wherever they appear in the file, so the index
	 * passed here is the one kept.
	 */
	public DataMatrixItem(int index) {
		batteryIndex = index;
	}

	@JsonView(DataView.LatestMeasurement.class)
	private int batteryIndex = 0;
	@JsonView(DataView.LatestMeasurement.class)
	private int batteryStatus = 0;
	@JsonView(DataView.LatestMeasurement.class)
	private String dataSource = "";
	@JsonView(DataView.LatestMeasurement.class)
	private String testerSerial = "";
	@JsonView(DataView.LatestMeasurement.class)
	private String testerPart = "";
	@JsonView(DataView.LatestMeasurement.class)
	private String timestamp = "";
	@JsonView(DataView.LatestMeasurement.class)	
	private int operatingState = 0;

	@JsonView(DataView.LatestMeasurement.class)
	private ArrayList<ValueUnit> valueList = new ArrayList<ValueUnit>();
	
	public int getLength() {
		return this.valueList.size();

	}

	public int getBatteryIndex() {
		return batteryIndex;
	}

	public void setBatteryIndex(int batteryIndex) {
		this.batteryIndex = batteryIndex;
	}

	public ArrayList<ValueUnit> getValueList() {
		return valueList;
	}

	public String getDataSource() {
		// Null is returned as "" here and in the two tester getters, since their setters accept
		// null.
		return this.dataSource == null ? "" : this.dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getTesterSerial() {
		return this.testerSerial == null ? "" : this.testerSerial;
	}

	public void setTesterSerial(String testerSerial) {
		this.testerSerial = testerSerial;
	}

	public String getTesterPart() {
		return this.testerPart == null ? "" : this.testerPart;
	}

	public void setTesterPart(String softwarePartNum) {
		this.testerPart = softwarePartNum;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public int getBatteryStatus() {
		return batteryStatus;
	}

	public void setBatteryStatus(int batteryStatus) {
		this.batteryStatus = batteryStatus;
	}

	public int getOperatingState() {
		return operatingState;
	}

	public void setOperatingState(int operatingState) {
		this.operatingState = operatingState;
	}
}
