/*
 * Holds one measurement item definition, with id and name exposed to JSON under the
 * MeasurementItem view. load copies a single item from the DAO onto this instance. The two
 * BuildMeasurementItemList overloads instead clear and refill itemList through MeasurementService,
 * one filtered by applicability and type, the other for string and battery items. Failures are
 * printed and rethrown unchanged.
 */
package com.jalmera.esp.model.measurement;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.mobile.model.DataView;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonView;

public class MeasurementItem implements Serializable {

	private static final long serialVersionUID = -1612005261515979424L;

	@JsonProperty("id")
	@JsonView(DataView.MeasurementItem.class)
	private int itemID = 0;

	@JsonProperty("name")
	@JsonView(DataView.MeasurementItem.class)
	private String itemName = "";

	private int applicableTo = 0;
	
	/**
	 * Starts at 1, not 0, until load or setType changes it.
	 */
	private int type = 1;
	
	private String unit = "";

	/**
	 * Raw list filled by MeasurementService; the build methods reuse and clear the same instance,
	 * so a reference from getItemList sees later refills.
	 */
	private ArrayList itemList = null;

	/**
	 * Creates a new DAO on each call and copies all five item fields from its result, replacing
	 * this instance's values.
	 */
	public void load(int itemId, String language) throws Exception {

		try {
			IMeasurementDAO DAO = DAOFactory.createMeasurementDAO();

			MeasurementItem tmpItem = DAO.LoadMeasurementItem(itemId, language);

			this.itemID = tmpItem.itemID;
			this.itemName = tmpItem.itemName;
			this.applicableTo = tmpItem.applicableTo;
			this.type = tmpItem.type;
			this.unit = tmpItem.unit;
		} catch (Exception e) {

			e.printStackTrace();
			throw e;
		}
	}

	public void BuildMeasurementItemList(int applicableTo, int type, String userID, String language) throws Exception {

		try {
			if (itemList == null) {
				itemList = new ArrayList();
			}

			itemList.clear();
			MeasurementService.BuildMeasurementItemList(itemList, applicableTo, type, userID, language);
		} catch (Exception e) {

			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Differs from the other overload only in the service method called, which takes no
	 * applicability or type filter.
	 */
	public void BuildMeasurementItemList(String userID, String language) throws Exception {

		try {
			if (itemList == null) {
				itemList = new ArrayList();
			}

			itemList.clear();
			MeasurementService.BuildStringAndBatteryMeasurementItemList(itemList, userID, language);
		} catch (Exception e) {

			e.printStackTrace();
			throw e;
		}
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

	public ArrayList getItemList() {
		return itemList;
	}

	public int getApplicableTo() {
		return applicableTo;
	}

	public void setApplicableTo(int applicableTo) {
		this.applicableTo = applicableTo;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
