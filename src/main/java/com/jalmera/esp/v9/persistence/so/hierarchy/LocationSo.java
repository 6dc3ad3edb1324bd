/*
 * Represents one location in the system-object hierarchy as a serializable transfer object, and
 * both constructors tag it with object type 5. The LocationBean constructor copies the identifier,
 * sequence number, battery ID and string ID from the bean. The next-location and last-technician
 * fields keep their empty-string defaults until a setter changes them. Fields marked with
 * LocationView appear in JSON only when Jackson writes under a view that includes LocationView.
 */
package com.jalmera.esp.v9.persistence.so.hierarchy;

import com.jalmera.esp.model.location.LocationBean;
import com.jalmera.esp.v9.persistence.so.common.ServiceObjectView;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonView;

public class LocationSo extends SystemObjectSo implements Serializable {

    @JsonView(ServiceObjectView.LocationView.class)
	private int sequenceNumber =0;

    @JsonView(ServiceObjectView.LocationView.class)
	private String nextLocationID = "";
	
    @JsonView(ServiceObjectView.LocationView.class)
	private String batteryId = "";

    @JsonView(ServiceObjectView.LocationView.class)
	private String lastTechnician = "";
	
	private String stringId;

	public LocationSo() {
		objectType = 5;
	}

	public LocationSo(LocationBean location) {
		objectType = 5;
		this.objectId = location.getLocationID();
		this.sequenceNumber = location.getSequenceNumber();
		this.batteryId = location.getBatteryID();
		this.stringId = location.getStringID();
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int position) {
		this.sequenceNumber = position;
	}

	public String getNextLocationID() {
		return nextLocationID;
	}

	public void setNextLocationID(String nextLocation) {
		this.nextLocationID = nextLocation;
	}

	public String getBatteryId() {
		return batteryId;
	}

	public void setBatteryId(String batteryId) {
		this.batteryId = batteryId;
	}

	public String getLastTechnician() {
		return lastTechnician;
	}

	public void setLastTechnician(String lastTechnician) {
		this.lastTechnician = lastTechnician;
	}

	public String getStringId() {
		return stringId;
	}

	public void setStringId(String stringId) {
		this.stringId = stringId;
	}

}
