/*
 * Bean for one discharge event (batch ID, name, start and end times as text, site and plant names)
 * that can also load a list of such events. ListDischargeEvent keeps one list field, clears it and
 * lets the discharge-measurement DAO from DAOFactory fill it in place.
 * getDischaregeMeasurementEventList then exposes that same list object. The six text fields are
 * tagged for the DischargeEventList JSON view.
 */
package com.jalmera.esp.model.measurement;

import com.jalmera.esp.common.DAOFactory;
import com.jalmera.esp.mobile.model.DataView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.codehaus.jackson.map.annotate.JsonView;

public class DischargeEventBean implements Serializable {
	private static final long serialVersionUID = -7315862090457213846L;

	/**
	 * Each of the six text fields carries this view tag, so a Jackson writer using
	 * DataView.DischargeEventList writes them; the nested event list carries no view tag.
	 */
	@JsonView(DataView.DischargeEventList.class)
	private String batchId = "";
	@JsonView(DataView.DischargeEventList.class)
	private String name = "";
	@JsonView(DataView.DischargeEventList.class)
	private String startDateTime = "";
	@JsonView(DataView.DischargeEventList.class)
	private String endDateTime = "";
	@JsonView(DataView.DischargeEventList.class)
	private String siteName = "";
	@JsonView(DataView.DischargeEventList.class)
	private String plantName = "";

	/**
	 * Null until ListDischargeEvent runs.
	 */
	private ArrayList<DischargeEventBean> discharegeMeasurementEventList = null;

	/**
	 * Refills the event list with the discharge events of the object at the given data level
	 * (1 string, 2 battery), newest first.
	 */
	public void ListDischargeEvent(String objectID, int dataLevel, SimpleDateFormat timezone) throws Exception {
		// Created on the first call and reused afterwards, so a reference taken from the getter
		// keeps seeing later refills.
		if (discharegeMeasurementEventList == null) {
			discharegeMeasurementEventList = new ArrayList<DischargeEventBean>();
		}
		// Cleared first because the DAO adds to the list; without it a second call would append
		// the same events again.
		discharegeMeasurementEventList.clear();
		// objectID, dataLevel and the SimpleDateFormat are passed straight through; the DAO
		// decides the filter and the date text.
		DAOFactory.createDischargeMeasurementDAO().GetDischargeEventList(discharegeMeasurementEventList, objectID, dataLevel, timezone);
	}

	/**
	 * Returns the live list, not a copy, and null when ListDischargeEvent has never run.
	 */
	public ArrayList<DischargeEventBean> getDischaregeMeasurementEventList() {
		return discharegeMeasurementEventList;
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}

	public String getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(String endDateTime) {
		this.endDateTime = endDateTime;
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
}
