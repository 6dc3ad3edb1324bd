/*
 * Describes one snoozed alert for the AlertSnoozeObjectView JSON view: the alerted object, its
 * measurement item, the alert type and time, and the snooze day counts. The AlarmBean constructor
 * fills the alert fields. The entity, site, plant, string and battery names stay null until
 * buildParentNodes is called with the object's ancestors, so callers that want the hierarchy shown
 * must call it after construction.
 */
package com.jalmera.esp.v9.persistence.so.admin;

import com.jalmera.esp.common.SystemObject;
import com.jalmera.esp.model.alarm.AlarmBean;
import com.jalmera.esp.v9.persistence.so.common.ServiceObjectView;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.map.annotate.JsonView;
import com.jalmera.esp.common.Constant;

public class AlertSnoozeSo implements Serializable {

	private static final long serialVersionUID = 4850759854191378974L;

	private @JsonView(ServiceObjectView.AlertSnoozeObjectView.class) String entity;

	private @JsonView(ServiceObjectView.AlertSnoozeObjectView.class) String site;

	private @JsonView(ServiceObjectView.AlertSnoozeObjectView.class) String plant;

	private @JsonView(ServiceObjectView.AlertSnoozeObjectView.class) String string;

	private @JsonView(ServiceObjectView.AlertSnoozeObjectView.class) String battery;

	private @JsonView(ServiceObjectView.AlertSnoozeObjectView.class) String objectId;

	private @JsonView(ServiceObjectView.AlertSnoozeObjectView.class) int itemId;

	private @JsonView(ServiceObjectView.AlertSnoozeObjectView.class) String itemName;

	private @JsonView(ServiceObjectView.AlertSnoozeObjectView.class) int alertTypeId;

	private @JsonView(ServiceObjectView.AlertSnoozeObjectView.class) String alertTypeName;

	private @JsonView(ServiceObjectView.AlertSnoozeObjectView.class) String alertTimestamp;

	/**
	 * daysToSkip and daysSkipped are copied as-is from the bean, and this class enforces no
	 * relation between them.
	 */
	private @JsonView(ServiceObjectView.AlertSnoozeObjectView.class) int daysToSkip;

	private @JsonView(ServiceObjectView.AlertSnoozeObjectView.class) int daysSkipped;

	public AlertSnoozeSo() {
	}

	/**
	 * Takes the object ID, the measurement item, the alarm type and its time from the bean; the
	 * time is kept as the string the bean returns.
	 */
	public AlertSnoozeSo(AlarmBean alert) {
		this.objectId = alert.getObjectID();
		this.itemId = alert.getMeasurementItemID();
		this.itemName = alert.getMeasurementName();
		this.alertTypeId = alert.getAlarmTypeID();
		this.alertTypeName = alert.getAlarmTypeName();
		this.alertTimestamp = alert.getAlarmTime();
		this.daysToSkip = alert.getSkipDays();
		this.daysSkipped = alert.getSkippedDays();
	}

	/**
	 * Sorts each ancestor into a field by its object type. Types that match none of the five
	 * constants are ignored, and an empty list leaves all five fields unchanged.
	 */
	public void buildParentNodes(ArrayList<SystemObject> list) {
		for (SystemObject so : list) {
			if (so.getObjectType() == Constant.NODE_TYPE) {
				// Node names build up instead of replacing each other: nodes "North" then "East"
				// give entity "North; East". Because entity is not reset first, a second call
				// appends the node names again.
				if (this.entity == null) {
					this.entity = so.getObjectName();
				} else {
					this.entity += "; " + so.getObjectName();
				}
			} else if (so.getObjectType() == Constant.SITE_TYPE) {
				// For the other four types, a later match overwrites an earlier one, so the last
				// site, plant, string or battery in the list wins.
				this.site = so.getObjectName();
			} else if (so.getObjectType() == Constant.STRING_SYSTEM_TYPE) {
				this.plant = so.getObjectName();
			} else if (so.getObjectType() == Constant.STRING_TYPE) {
				this.string = so.getObjectName();
			} else if (so.getObjectType() == Constant.LOCATION_TYPE) {
				this.battery = so.getObjectName();
			}
		}
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getPlant() {
		return plant;
	}

	public void setPlant(String plant) {
		this.plant = plant;
	}

	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
	}

	public String getBattery() {
		return battery;
	}

	public void setBattery(String battery) {
		this.battery = battery;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getAlertTypeId() {
		return alertTypeId;
	}

	/**
	 * Both this setter and setAlertTypeId write alertTypeId.
	 */
	public void setAlertType(int alertTypeId) {
		this.alertTypeId = alertTypeId;
	}

	public String getAlertTimestamp() {
		return alertTimestamp;
	}

	public void setAlertTimestamp(String alertTimestamp) {
		this.alertTimestamp = alertTimestamp;
	}

	public int getDaysToSkip() {
		return daysToSkip;
	}

	public void setDaysToSkip(int daysToSkip) {
		this.daysToSkip = daysToSkip;
	}

	public int getDaysSkipped() {
		return daysSkipped;
	}

	public void setDaysSkipped(int daysSkipped) {
		this.daysSkipped = daysSkipped;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getAlertTypeName() {
		return alertTypeName;
	}

	public void setAlertTypeName(String alertTypeName) {
		this.alertTypeName = alertTypeName;
	}

	public void setAlertTypeId(int alertTypeId) {
		this.alertTypeId = alertTypeId;
	}
}
