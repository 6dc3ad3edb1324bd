/*
 * Holds the fields shared by nodes of the system-object hierarchy: identity, parent links, type
 * code, alarm status, alarm, warning and acknowledged counts, a description and child nodes.
 * LocationSo, PlantSo, StringSo and StringConfigSo extend it. The fields are protected so that
 * subclass constructors and bean converters set them directly. Identity, status and type carry
 * SystemObjectSimpleView and the rest carry SystemObjectView, so the view chosen at serialization
 * decides whether parent links, counts, description and children are written.
 */
package com.jalmera.esp.v9.persistence.so.hierarchy;

import com.jalmera.esp.common.SystemObject;
import com.jalmera.esp.v9.persistence.so.common.ServiceObjectView;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonView;

public class SystemObjectSo implements Serializable {

	/**
	 * Java serialization reads serialVersionUID only from the declaring class, so subclasses that
	 * declare none receive a computed value.
	 */
	protected static final long serialVersionUID = -8957967748398294414L;
	
    @JsonView(ServiceObjectView.SystemObjectSimpleView.class)
    protected String objectId;
    
    @JsonView(ServiceObjectView.SystemObjectSimpleView.class)
    protected String objectName;

    @JsonView(ServiceObjectView.SystemObjectView.class)
    protected String parentId;

    @JsonView(ServiceObjectView.SystemObjectView.class)
    protected String parentList;

    @JsonView(ServiceObjectView.SystemObjectSimpleView.class)
    protected int status;

    @JsonView(ServiceObjectView.SystemObjectSimpleView.class)
    protected int objectType;
    
    @JsonView(ServiceObjectView.SystemObjectView.class)
    protected int numberOfAlarms;

    @JsonView(ServiceObjectView.SystemObjectView.class)
    protected int numberOfWarnings;

    @JsonView(ServiceObjectView.SystemObjectView.class)
    protected int numberOfAcknowledged;

    /**
     * Typed as the base class, so the list can hold any subclass. No constructor fills it, and it
     * stays null until setChildrenList is called.
     */
    @JsonView(ServiceObjectView.SystemObjectView.class)
    protected List<SystemObjectSo> childrenList;

    @JsonView(ServiceObjectView.SystemObjectView.class)
    protected String description;
    
	/**
	 * Leaves every field null or zero; subclasses set objectType in their own constructors.
	 */
	public SystemObjectSo() {
	}

	/**
	 * Copies identity, parent links, type, alarm state and the three counts from the SystemObject,
	 * while description and childrenList stay null. The source's getAlarmState becomes status, and
	 * its getNumberOfAlarm and getNumberOfWarning map to the plural count fields.
	 */
	public SystemObjectSo(SystemObject obj) {
		this.objectId = obj.getObjectID();
		this.objectName = obj.getObjectName();
		this.parentId = obj.getParentID();
		this.parentList = obj.getParentList();
		this.objectType = obj.getObjectType();
		this.status = obj.getAlarmState();
		this.parentList = obj.getParentList();
		this.numberOfAcknowledged = obj.getNumberOfAcknowledged();
		this.numberOfAlarms = obj.getNumberOfAlarm();
		this.numberOfWarnings = obj.getNumberOfWarning();
	}

    public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentList() {
		return parentList;
	}

	public void setParentList(String parentList) {
		this.parentList = parentList;
	}

	public int getNumberOfAlarms() {
		return numberOfAlarms;
	}

	public void setNumberOfAlarms(int numberOfAlarms) {
		this.numberOfAlarms = numberOfAlarms;
	}

	public int getNumberOfWarnings() {
		return numberOfWarnings;
	}

	public void setNumberOfWarnings(int numberOfWarnings) {
		this.numberOfWarnings = numberOfWarnings;
	}

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	public int getNumberOfAcknowledged() {
		return numberOfAcknowledged;
	}

	public void setNumberOfAcknowledged(int numberOfAcknowledged) {
		this.numberOfAcknowledged = numberOfAcknowledged;
	}



	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<SystemObjectSo> getChildrenList() {
		return childrenList;
	}

	public void setChildrenList(List<SystemObjectSo> children) {
		this.childrenList = children;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
