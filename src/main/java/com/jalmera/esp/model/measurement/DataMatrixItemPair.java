/*
 * Holds one battery's series of paired readings. Each ValuePair carries a date plus two items
 * stored side by side, each with an ID, name, value and average. addValue appends pairs in call
 * order, and getValueList exposes the live list alongside the battery index, status and a
 * reference string.
 */
package com.jalmera.esp.model.measurement;

import java.util.ArrayList;

public class DataMatrixItemPair {
	/**
	 * Every field starts as "" except date, which stays null until setDate is called.
	 */
	public class ValuePair{
		private String date;
		private String itemID="";
		private String itemName = ""; 
		private String value = "";
		private String itemID2="";
		private String itemName2 = ""; 
		private String value2 = "";
		
		private String average = "";
		private String average2 = "";
		

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getItemID() {
			return itemID;
		}

		public void setItemID(String itemID) {
			this.itemID = itemID;
		}

		public String getItemName() {
			return itemName;
		}

		public void setItemName(String itemName) {
			this.itemName = itemName;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getItemID2() {
			return itemID2;
		}

		public void setItemID2(String itemID2) {
			this.itemID2 = itemID2;
		}

		public String getItemName2() {
			return itemName2;
		}

		public void setItemName2(String itemName2) {
			this.itemName2 = itemName2;
		}

		public String getValue2() {
			return value2;
		}

		public void setValue2(String value2) {
			this.value2 = value2;
		}

		public String getAverage() {
			return average;
		}

		public void setAverage(String average) {
			this.average = average;
		}

		public String getAverage2() {
			return average2;
		}

		public void setAverage2(String average2) {
			this.average2 = average2;
		}
	}

	/**
	 * Arguments map in order: the first item's ID, name and value, then the second item's, then
	 * the two averages in the same first and second order.
	 */
	public void addValue(String date, String itemID, String itemName,
			String value, String itemID2, String itemName2, String value2, String average, String average2) {
		ValuePair vp = new ValuePair();
		vp.setDate(date);
		vp.setItemID(itemID);
		vp.setItemName(itemName);
		vp.setValue(value);
		vp.setItemID2(itemID2);
		vp.setItemName2(itemName2);
		vp.setValue2(value2);
		vp.setAverage(average);
		vp.setAverage2(average2);
		valueList.add(vp);
	}

	private int batteryIndex = 0;
	private int batteryStatus = 0;
	private ArrayList<ValuePair> valueList=new ArrayList <ValuePair> ();
	/**
	 * Null until set, unlike the string fields of ValuePair, which default to "".
	 */
	private String reference;
	
	public ArrayList<ValuePair> getValueList() {
		return valueList;
	}

	/**
	 * Replaces the list reference rather than copying it, so later addValue calls append to the
	 * caller's list.
	 */
	public void setValueList(ArrayList<ValuePair> valueList) {
		this.valueList = valueList;
	}

	public int getBatteryIndex() {
		return batteryIndex;
	}

	public void setBatteryIndex(int batteryIndex) {
		this.batteryIndex = batteryIndex;
	}
	
	public int getBatteryStatus() {
		return batteryStatus;
	}

	public void setBatteryStatus(int batteryStatus) {
		this.batteryStatus = batteryStatus;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
}
