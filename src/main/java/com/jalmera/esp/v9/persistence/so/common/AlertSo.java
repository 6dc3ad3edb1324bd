/*
 * Carries one alarm as a flat set of strings, numbers and flags for JSON output, with every field
 * tagged for the alert list view. The bean constructor first runs the no-argument constructor to
 * lay down empty strings, zeros and flags. It then overwrites most fields with values read from an
 * AlarmBean and derives the snooze flag from two day counts. Fields the bean constructor does not
 * touch keep those defaults until a caller uses the setters: the full object name, the start and
 * end dates, the acknowledgement and active status codes, and the operate state.
 */
package com.jalmera.esp.v9.persistence.so.common;

import com.jalmera.esp.model.alarm.AlarmBean;

import org.codehaus.jackson.map.annotate.JsonView;

public class AlertSo {

	/**
	 * Every field carries the same view tag. When Jackson writes this object under AlertListView,
	 * or under AlertDetailView since it extends AlertListView, all of them are included.
	 */
	@JsonView(ServiceObjectView.AlertListView.class)
	private String alarmId;

	@JsonView(ServiceObjectView.AlertListView.class)
	private int alarmTypeId;

	@JsonView(ServiceObjectView.AlertListView.class)
	private String alarmTypeName;

	@JsonView(ServiceObjectView.AlertListView.class)
	private String objectId;

	@JsonView(ServiceObjectView.AlertListView.class)
	private int objectType;
	
	/**
	 * Not read from the bean, so it stays an empty string unless set afterwards through
	 * setObjectFullName.
	 */
	@JsonView(ServiceObjectView.AlertListView.class)
	private String objectFullName;

	@JsonView(ServiceObjectView.AlertListView.class)
	private String alarmTime;

	@JsonView(ServiceObjectView.AlertListView.class)
	private String measurementId;

	@JsonView(ServiceObjectView.AlertListView.class)
	private int measurementItemId;

	@JsonView(ServiceObjectView.AlertListView.class)
	private String measurementName;

	@JsonView(ServiceObjectView.AlertListView.class)
	private String measurementTime;

	@JsonView(ServiceObjectView.AlertListView.class)
	private float measurementValue;
	
	/**
	 * The acknowledged flag, time and user fields are copied from the bean one by one. Nothing
	 * here ties the time or user values to the flag being true.
	 */
	@JsonView(ServiceObjectView.AlertListView.class)
	private boolean acknowledged;

	@JsonView(ServiceObjectView.AlertListView.class)
	private String acknowledgedTime;
	
	@JsonView(ServiceObjectView.AlertListView.class)
	private String acknowledgedUserId;

	@JsonView(ServiceObjectView.AlertListView.class)
	private String acknowledgedUserName;

	@JsonView(ServiceObjectView.AlertListView.class)
	private String alarmDescription;

	@JsonView(ServiceObjectView.AlertListView.class)
	private String alarmComment;

	@JsonView(ServiceObjectView.AlertListView.class)
	private int limitType;

	@JsonView(ServiceObjectView.AlertListView.class)
	private float referenceValue;

	@JsonView(ServiceObjectView.AlertListView.class)
	private float highAlarmValue;

	@JsonView(ServiceObjectView.AlertListView.class)
	private float highWarningValue;

	@JsonView(ServiceObjectView.AlertListView.class)
	private float lowAlarmValue;

	@JsonView(ServiceObjectView.AlertListView.class)
	private float lowWarningValue;

	@JsonView(ServiceObjectView.AlertListView.class)
	private boolean active;
	
	/**
	 * Starts true in the no-argument constructor, but the bean constructor always recomputes it
	 * from the bean's day counts.
	 */
	@JsonView(ServiceObjectView.AlertListView.class)
	private boolean snoozeStatus;

	/**
	 * Defaults to -1 rather than 0, and only setAckStatus changes it. The bean constructor leaves
	 * it alone, so an object built from a bean still reports -1.
	 */
	@JsonView(ServiceObjectView.AlertListView.class)
	private int ackStatus;
	
	/**
	 * Separate from the boolean active field: it defaults to 0 and is never derived from that
	 * field or from the bean.
	 */
	@JsonView(ServiceObjectView.AlertListView.class)
	private int activeStatus;

	/**
	 * startDate and endDate are never filled from the bean and remain empty strings unless set.
	 */
	@JsonView(ServiceObjectView.AlertListView.class)
	private String startDate;

	@JsonView(ServiceObjectView.AlertListView.class)
	private String endDate;

	/**
	 * Left at 0 by both constructors; only setOperateState changes it.
	 */
	@JsonView(ServiceObjectView.AlertListView.class)
	private int operateState;

	/**
	 * Gives every String field an empty string instead of null and every number 0, so a freshly
	 * built object has no null text fields. ackStatus starts at -1, and active and snoozeStatus
	 * both start true.
	 */
	public AlertSo() {

		this.alarmId = "";
		this.alarmTypeId = 0;
		this.alarmTypeName = "";
		this.objectId = "";
		this.objectType = 0;
		this.objectFullName = "";
		this.alarmTime = "";
		this.measurementId = "";
		this.measurementItemId = 0;
		this.measurementName = "";
		this.measurementTime = "";
		this.measurementValue = 0;
		this.acknowledged = false;
		this.acknowledgedTime = "";
		this.acknowledgedUserId = "";
		this.acknowledgedUserName = "";
		this.alarmDescription = "";
		this.alarmComment = "";
		this.limitType = 0;
		this.referenceValue = 0;
		this.highAlarmValue = 0;
		this.highWarningValue = 0;
		this.lowAlarmValue = 0;
		this.lowWarningValue = 0;
		this.active = true;
		this.snoozeStatus = true;
		this.ackStatus = -1;
		this.activeStatus = 0;
		this.startDate = "";
		this.endDate = "";
		this.operateState = 0;

	}

	/**
	 * A null bean fails with a NullPointerException at the first getter call. Calling this() first
	 * gives the fields the bean does not supply their defaults. For the fields it does supply,
	 * whatever the bean returns, null included, replaces the default.
	 */
	public AlertSo(AlarmBean alertObject) {

		this();
		this.alarmId = alertObject.getAlarmID();
		this.alarmTypeId = alertObject.getAlarmTypeID();
		this.alarmTypeName = alertObject.getAlarmTypeName();
		this.objectId = alertObject.getObjectID();
		this.objectType = alertObject.getObjectType();
		this.alarmTime = alertObject.getAlarmTime();
		this.measurementId = alertObject.getMeasurementID();
		this.measurementItemId = alertObject.getMeasurementItemID();
		this.measurementName = alertObject.getMeasurementName();
		this.measurementTime = alertObject.getMeasurementTime();
		this.measurementValue = alertObject.getMeasurementValue();
		this.acknowledged = alertObject.isAcknowledged();
		this.acknowledgedTime = alertObject.getAcknowledgedTime();
		this.acknowledgedUserId = alertObject.getAcknowledgedUserID();
		this.acknowledgedUserName = alertObject.getAcknowledgedUserName();
		this.alarmComment = alertObject.getAlarmComment();
		this.alarmDescription = alertObject.getAlarmDescription();
		this.limitType = alertObject.getLimitType();
		this.referenceValue = alertObject.getReferenceValue();
		this.highAlarmValue = alertObject.getHighAlarmValue();
		this.highWarningValue = alertObject.getHighWarningValue();
		this.lowAlarmValue = alertObject.getLowAlarmValue();
		this.lowWarningValue = alertObject.getLowWarningValue();
		// Snooze is on only when the skip count is positive and no larger than the skipped count.
		// skipDays 3 with skippedDays 5 gives true, skipDays 3 with skippedDays 2 gives false, and
		// skipDays 0 gives false whatever skippedDays is.
		if (alertObject.getSkipDays() > 0 && alertObject.getSkipDays() <= alertObject.getSkippedDays()) {
			this.snoozeStatus = true;
		} else {
			this.snoozeStatus = false;
		}

		// Overwrites the true set by this(), so the result follows the bean's own active flag.
		this.active = alertObject.isActive();

	}

	public String getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public int getAlarmTypeId() {
		return alarmTypeId;
	}

	public void setAlarmTypeId(int alarmTypeId) {
		this.alarmTypeId = alarmTypeId;
	}

	public String getAlarmTypeName() {
		return alarmTypeName;
	}

	public void setAlarmTypeName(String alarmTypeName) {
		this.alarmTypeName = alarmTypeName;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public String getMeasurementId() {
		return measurementId;
	}

	public void setMeasurementId(String measurementId) {
		this.measurementId = measurementId;
	}

	public int getMeasurementItemId() {
		return measurementItemId;
	}

	public void setMeasurementItemId(int measurementItemId) {
		this.measurementItemId = measurementItemId;
	}

	public String getMeasurementName() {
		return measurementName;
	}

	public void setMeasurementName(String measurementName) {
		this.measurementName = measurementName;
	}

	public String getMeasurementTime() {
		return measurementTime;
	}

	public void setMeasurementTime(String measurementTime) {
		this.measurementTime = measurementTime;
	}

	public float getMeasurementValue() {
		return measurementValue;
	}

	public void setMeasurementValue(float measurementValue) {
		this.measurementValue = measurementValue;
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}

	public void setAcknowledged(boolean acknowledged) {
		this.acknowledged = acknowledged;
	}

	public String getAcknowledgedTime() {
		return acknowledgedTime;
	}

	public void setAcknowledgedTime(String acknowledgedTime) {
		this.acknowledgedTime = acknowledgedTime;
	}

	public String getAcknowledgedUserId() {
		return acknowledgedUserId;
	}

	public void setAcknowledgedUserId(String acknowledgedUserId) {
		this.acknowledgedUserId = acknowledgedUserId;
	}

	public String getAcknowledgedUserName() {
		return acknowledgedUserName;
	}

	public void setAcknowledgedUserName(String acknowledgedUserName) {
		this.acknowledgedUserName = acknowledgedUserName;
	}

	public String getAlarmDescription() {
		return alarmDescription;
	}

	public void setAlarmDescription(String alarmDescription) {
		this.alarmDescription = alarmDescription;
	}

	public String getAlarmComment() {
		return alarmComment;
	}

	public void setAlarmComment(String alarmComment) {
		this.alarmComment = alarmComment;
	}

	public int getLimitType() {
		return limitType;
	}

	public void setLimitType(int limitType) {
		this.limitType = limitType;
	}

	public float getReferenceValue() {
		return referenceValue;
	}

	public void setReferenceValue(float referenceValue) {
		this.referenceValue = referenceValue;
	}

	public float getHighAlarmValue() {
		return highAlarmValue;
	}

	public void setHighAlarmValue(float highAlarmValue) {
		this.highAlarmValue = highAlarmValue;
	}

	public float getHighWarningValue() {
		return highWarningValue;
	}

	public void setHighWarningValue(float highWarningValue) {
		this.highWarningValue = highWarningValue;
	}

	public float getLowAlarmValue() {
		return lowAlarmValue;
	}

	public void setLowAlarmValue(float lowAlarmValue) {
		this.lowAlarmValue = lowAlarmValue;
	}

	public float getLowWarningValue() {
		return lowWarningValue;
	}

	public void setLowWarningValue(float lowWarningValue) {
		this.lowWarningValue = lowWarningValue;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Reports the value computed in the bean constructor or set by the last setter call. It is not
	 * recomputed if the bean's day counts change later.
	 */
	public boolean isSnoozeStatus() {
		return snoozeStatus;
	}

	public void setSnoozeStatus(boolean snoozeStatus) {
		this.snoozeStatus = snoozeStatus;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	/**
	 * Still -1 for objects built from a bean, since only the no-argument constructor assigns it.
	 */
	public int getAckStatus() {
		return ackStatus;
	}

	public void setAckStatus(int ackStatus) {
		this.ackStatus = ackStatus;
	}

	public int getActiveStatus() {
		return activeStatus;
	}

	public void setActiveStatus(int activeStatus) {
		this.activeStatus = activeStatus;
	}

	public int getOperateState() {
		return operateState;
	}

	public void setOperateState(int operateState) {
		this.operateState = operateState;
	}

	/**
	 * Returns the empty string for objects built by either constructor until setObjectFullName is
	 * called.
	 */
	public String getObjectFullName() {
		return objectFullName;
	}

	public void setObjectFullName(String objectFullName) {
		this.objectFullName = objectFullName;
	}

}
