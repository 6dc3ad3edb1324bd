/*
 * Sorts a flat list of AlarmBeans into per-category buckets and renders each category as a
 * one-line status text. assortMeasureType (or the setters) must run first. It fills the voltage,
 * conductance, temperature and trap-resistance lists, each split into alarm and warning sub-lists,
 * plus the hardware and external lists; the view methods only read those lists. Category views
 * turn each entry's object ID into a node name through NodeBean and list warnings before alarms,
 * returning "OK" when a category has nothing.
 */
package com.jalmera.esp.model.measurement;

import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.model.node.NodeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.jalmera.esp.common.Constant;

public class MeasureType implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Each category's full list receives every matching alarm, whether or not it also goes to the
	 * Alarm or Warn sub-list below.
	 */
	private List<AlarmBean> conductanceList = new ArrayList<AlarmBean>();
	private List<AlarmBean> voltageList = new ArrayList<AlarmBean>();
	private List<AlarmBean> temperatureList = new ArrayList<AlarmBean>();
	private List<AlarmBean> trapResistanceList = new ArrayList<AlarmBean>();
	
	private List<AlarmBean> conductanceWarnList = new ArrayList<AlarmBean>();
	private List<AlarmBean> voltageWarnList = new ArrayList<AlarmBean>();
	private List<AlarmBean> temperatureWarnList = new ArrayList<AlarmBean>();
	private List<AlarmBean> trapResistanceWarnList = new ArrayList<AlarmBean>();
	
	private List<AlarmBean> conductanceAlarmList = new ArrayList<AlarmBean>();
	private List<AlarmBean> voltageAlarmList = new ArrayList<AlarmBean>();
	private List<AlarmBean> temperatureAlarmList = new ArrayList<AlarmBean>();
	private List<AlarmBean> trapResistanceAlarmList = new ArrayList<AlarmBean>();
	
	/**
	 * Filled only by assortMeasureType and read only by the two alarm views; no getter or setter
	 * exposes them.
	 */
	private List<AlarmBean> hardwareAlarmList = new ArrayList<AlarmBean>();
	private List<AlarmBean> externalAlarmList = new ArrayList<AlarmBean>();

	/**
	 * Getters return the live list field and setters replace it, so changes made outside this
	 * class show up in later views.
	 */
	public List<AlarmBean> getConductanceWarnList() {
		return conductanceWarnList;
	}

	public void setConductanceWarnList(List<AlarmBean> conductanceWarnList) {
		this.conductanceWarnList = conductanceWarnList;
	}

	public List<AlarmBean> getVoltageWarnList() {
		return voltageWarnList;
	}

	public void setVoltageWarnList(List<AlarmBean> voltageWarnList) {
		this.voltageWarnList = voltageWarnList;
	}

	public List<AlarmBean> getTemperatureWarnList() {
		return temperatureWarnList;
	}

	public void setTemperatureWarnList(List<AlarmBean> temperatureWarnList) {
		this.temperatureWarnList = temperatureWarnList;
	}

	public List<AlarmBean> getTrapResistanceWarnList() {
		return trapResistanceWarnList;
	}

	public void setTrapResistanceWarnList(List<AlarmBean> trapResistanceWarnList) {
		this.trapResistanceWarnList = trapResistanceWarnList;
	}

	public List<AlarmBean> getConductanceAlarmList() {
		return conductanceAlarmList;
	}

	public void setConductanceAlarmList(List<AlarmBean> conductanceAlarmList) {
		this.conductanceAlarmList = conductanceAlarmList;
	}

	public List<AlarmBean> getVoltageAlarmList() {
		return voltageAlarmList;
	}

	public void setVoltageAlarmList(List<AlarmBean> voltageAlarmList) {
		this.voltageAlarmList = voltageAlarmList;
	}

	public List<AlarmBean> getTemperatureAlarmList() {
		return temperatureAlarmList;
	}

	public void setTemperatureAlarmList(List<AlarmBean> temperatureAlarmList) {
		this.temperatureAlarmList = temperatureAlarmList;
	}

	public List<AlarmBean> getTrapResistanceAlarmList() {
		return trapResistanceAlarmList;
	}

	public void setTrapResistanceAlarmList(
			List<AlarmBean> trapResistanceAlarmList) {
		this.trapResistanceAlarmList = trapResistanceAlarmList;
	}

	public List<AlarmBean> getConductanceList() {
		return conductanceList;
	}

	public void setConductanceList(List<AlarmBean> conductanceList) {
		this.conductanceList = conductanceList;
	}

	public List<AlarmBean> getTemperatureList() {
		return temperatureList;
	}

	public void setTemperatureList(List<AlarmBean> temperatureList) {
		this.temperatureList = temperatureList;
	}

	public List<AlarmBean> getTrapResistanceList() {
		return trapResistanceList;
	}

	public void setTrapResistanceList(List<AlarmBean> trapResistanceList) {
		this.trapResistanceList = trapResistanceList;
	}

	public List<AlarmBean> getVoltageList() {
		return voltageList;
	}

	public void setVoltageList(List<AlarmBean> voltageList) {
		this.voltageList = voltageList;
	}

	/**
	 * Walks the list from last to first, so each bucket ends up in reverse input order. Item-ID
	 * ranges are tested first and are inclusive: 30000–30040 voltage, 30800–30840 conductance,
	 * 35000–35040 or 25000–25002 temperature, 30300–30343 trap resistance. Alarm type is checked
	 * only when the ID fits none of these. Buckets are never cleared, so a second call adds the
	 * same alarms again.
	 */
	public void assortMeasureType(List<AlarmBean> list) {
		for (int i = list.size() - 1; i >= 0; i--) {
			AlarmBean alarm = list.get(i);
			
			if (alarm.getMeasurementItemID() >= 30000 && alarm.getMeasurementItemID() <= 30040) {
				voltageList.add(alarm);
				// Alert type 1 or 4 goes to the alarm list and any other value to the warning
				// list. For example, item 30015 with alert type 2 lands in voltageList and
				// voltageWarnList.
				if (alarm.getAlertType() == 1 || alarm.getAlertType() == 4) {
					voltageAlarmList.add(alarm);
				}
				else {
					voltageWarnList.add(alarm);
				}
			}
			else if (alarm.getMeasurementItemID() >= 30800 && alarm.getMeasurementItemID() <= 30840) {
				conductanceList.add(alarm);
				if (alarm.getAlertType() == 1 || alarm.getAlertType() == 4) {
					conductanceAlarmList.add(alarm);
				}
				else {
					conductanceWarnList.add(alarm);
				}
			}
			else if ((alarm.getMeasurementItemID() >= 35000 && alarm.getMeasurementItemID() <= 35040) || (alarm.getMeasurementItemID() >= 25000 && alarm.getMeasurementItemID() <= 25002)) {
				temperatureList.add(alarm);
				if (alarm.getAlertType() == 1 || alarm.getAlertType() == 4) {
					temperatureAlarmList.add(alarm);
				}
				else {
					temperatureWarnList.add(alarm);
				}
			}
			else if (alarm.getMeasurementItemID() >= 30300 && alarm.getMeasurementItemID() <= 30343) {
				trapResistanceList.add(alarm);
				if (alarm.getAlertType() == 1 || alarm.getAlertType() == 4) {
					trapResistanceAlarmList.add(alarm);
				}
				else {
					trapResistanceWarnList.add(alarm);
				}
			}
			else if (alarm.getAlarmTypeID() == Constant.ALARM_TYPE_BLOWN_FUSE) {
				hardwareAlarmList.add(alarm);
			}
			else if (alarm.getAlarmTypeID() == Constant.ALARM_TYPE_LOW_ELECTROLYTE_LEVEL) {
				externalAlarmList.add(alarm);
			}
			else if (alarm.getAlarmTypeID() >= 30 && alarm.getAlarmTypeID() <= 32){
				hardwareAlarmList.add(alarm);
				externalAlarmList.add(alarm);
			}
		}
	}
	
	public String getVoltageView() throws Exception {
		return getView(this.voltageWarnList, this.voltageAlarmList);
	}
	
	public String getConductanceView() throws Exception {
		return getView(this.conductanceWarnList, this.conductanceAlarmList);
	}
	
	public String getTemperatureView() throws Exception {
		return getView(this.temperatureWarnList, this.temperatureAlarmList);
	}
	
	public String getTrapResistanceView() throws Exception {
		return getView(this.trapResistanceWarnList, this.trapResistanceAlarmList);
	}
	
	/**
	 * Joins alarm type names with ", " in stored order, which is the reverse of the input to
	 * assortMeasureType, and returns "OK" when the list is empty. getExternalAlarmView does the
	 * same over externalAlarmList.
	 */
	public String getHardwareAlarmView() throws Exception {
		String view = "";
		Iterator iterator = this.hardwareAlarmList.iterator();
		
		while (iterator.hasNext()) {
			AlarmBean alarmBean = (AlarmBean)iterator.next();
			
			if (view.equals("")) {
				view = alarmBean.getAlarmTypeName(); 
			}
			else {
				view += ", " + alarmBean.getAlarmTypeName(); 
			}
		}
		
		return view.equals("") ? "OK" : view;
	}
	
	public String getExternalAlarmView() throws Exception {
		String view = "";
		Iterator iterator = this.externalAlarmList.iterator();
		
		while (iterator.hasNext()) {
			AlarmBean alarmBean = (AlarmBean)iterator.next();
			
			if (view.equals("")) {
				view = alarmBean.getAlarmTypeName(); 
			}
			else {
				view += ", " + alarmBean.getAlarmTypeName(); 
			}
		}
		
		return view.equals("") ? "OK" : view;
	}
	
	/**
	 * Builds "Active Warnings (n)- " plus node names, then "Active Alarms (m)- " plus node names,
	 * with a comma after each name that is trimmed afterwards. For example, warnings A, B and
	 * alarm C give "Active Warnings (2)- A,B;Active Alarms (1)- C". Warnings A, B alone give
	 * "Active Warnings (2)- A,B", and both lists null or empty give "OK".
	 */
	public String getView(List<AlarmBean> warnList, List<AlarmBean> alarmList) throws Exception {
		StringBuilder view = new StringBuilder();
		Iterator iterator = null;
		
		// One NodeBean is reused for every entry: DetailNodeinfo is called with that entry's
		// object ID just before getNodeName is read.
		NodeBean nodeBean = new NodeBean();
		
		if (warnList != null && warnList.size() > 0) {
			view.append("Active Warnings (" + warnList.size() + ")- ");
			
			iterator = warnList.iterator();
			while (iterator.hasNext()) {
				AlarmBean warnBean = (AlarmBean)iterator.next();
				nodeBean.DetailNodeinfo(warnBean.getObjectID());
				view.append(nodeBean.getNodeName());
				view.append(",");
			}
			
			// Turns the last comma into ";" so an alarms section can follow. If no alarms section
			// follows, the else branch below trims the ";".
			view.replace(view.length() - 1, view.length(), ";");
		}
			
		if (alarmList != null && alarmList.size() > 0) {
			view.append("Active Alarms (" + alarmList.size() + ")- ");
			
			iterator = alarmList.iterator();
			while (iterator.hasNext()) {
				AlarmBean alarmBean = (AlarmBean)iterator.next();
				nodeBean.DetailNodeinfo(alarmBean.getObjectID());
				view.append(nodeBean.getNodeName());
				view.append(",");
			}
			
			view.replace(view.length() - 1, view.length(), "");
		}
		else if (view.length() > 0){
			view.replace(view.length() - 1, view.length(), "");
		}
		
		if (view.length() > 0) {
			return view.toString();
		}
		else {
			return "OK";
		}
	}
}
