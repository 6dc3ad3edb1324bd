/*
 * Carries one alarm item's recommendation messages for serialization under the
 * AlertRecommendationView JSON view. The constructor builds it from an AlarmItem for output.
 * getAlarmItem works the other way and creates a new AlarmItem from the fields received. The four
 * message fields hold the item's ha, hw, lw and la messages.
 */
package com.jalmera.esp.v9.persistence.so.admin;

import com.jalmera.esp.model.alarmlimit.AlarmItem;
import com.jalmera.esp.v9.persistence.so.common.ServiceObjectView;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonView;

public class AlertRecommendationSo implements Serializable {

	private static final long serialVersionUID = -3119775625201369743L;

	/**
	 * The defaults of 0 and an empty string apply when the no-argument constructor is used, such
	 * as during deserialization; the message fields stay null until they are set.
	 */
	private @JsonView(ServiceObjectView.AlertRecommendationView.class) int alarmItemID = 0;
	private @JsonView(ServiceObjectView.AlertRecommendationView.class) String alarmItemName = "";
	private @JsonView(ServiceObjectView.AlertRecommendationView.class) String haMessage;
	private @JsonView(ServiceObjectView.AlertRecommendationView.class) String hwMessage;
	private @JsonView(ServiceObjectView.AlertRecommendationView.class) String lwMessage;
	private @JsonView(ServiceObjectView.AlertRecommendationView.class) String laMessage;

	public AlertRecommendationSo() {
		super();
	}

	public AlertRecommendationSo(AlarmItem item) {
		super();
		this.alarmItemID = item.getAlarmItemID();
		this.alarmItemName = item.getAlarmItemName();
		this.haMessage = item.getHaMessage();
		this.hwMessage = item.getHwMessage();
		this.lwMessage = item.getLwMessage();
		this.laMessage = item.getLaMessage();
	}

	/**
	 * Only the ID and the four messages are copied into the new AlarmItem; its name keeps whatever
	 * value a new AlarmItem starts with.
	 */
	public AlarmItem getAlarmItem() {
		AlarmItem item = new AlarmItem();
		item.setAlarmItemID(this.alarmItemID);
		item.setHaMessage(this.haMessage);
		item.setHwMessage(this.hwMessage);
		item.setLwMessage(this.lwMessage);
		item.setLaMessage(this.laMessage);
		return item;
	}

	public int getAlarmItemID() {
		return alarmItemID;
	}

	public void setAlarmItemID(int alarmItemID) {
		this.alarmItemID = alarmItemID;
	}

	public String getAlarmItemName() {
		return alarmItemName;
	}

	public void setAlarmItemName(String alarmItemName) {
		this.alarmItemName = alarmItemName;
	}

	public String getHaMessage() {
		return haMessage;
	}

	public void setHaMessage(String haMessage) {
		this.haMessage = haMessage;
	}

	public String getHwMessage() {
		return hwMessage;
	}

	public void setHwMessage(String hwMessage) {
		this.hwMessage = hwMessage;
	}

	public String getLwMessage() {
		return lwMessage;
	}

	public void setLwMessage(String lwMessage) {
		this.lwMessage = lwMessage;
	}

	public String getLaMessage() {
		return laMessage;
	}

	public void setLaMessage(String laMessage) {
		this.laMessage = laMessage;
	}
}
