/*
 * Wraps a SiteBean as a hierarchy node for JSON output under SiteView. The constructor splits the
 * bean into the node fields inherited from SystemObjectSo (id, name, parent, status, counts,
 * description) and the site-only address, location and type fields. getSite reverses that mapping
 * field by field, so a bean passed through both keeps the values of all the fields mapped here.
 * Bean fields that are not mapped are lost on the way back.
 */
package com.jalmera.esp.v9.persistence.so.hierarchy;

import com.jalmera.esp.model.site.SiteBean;
import com.jalmera.esp.v9.persistence.so.common.ServiceObjectView;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonView;

/**
 * Site node. It converts to and from SiteBean.
 */
public class SiteSo extends SystemObjectSo implements Serializable {

	/**
	 * The "" defaults are overwritten by the constructor with whatever the bean returns, including
	 * null.
	 */
	@JsonView(ServiceObjectView.SiteView.class)
	private String siteAddress = "";

	@JsonView(ServiceObjectView.SiteView.class)
	private String street = "";

	@JsonView(ServiceObjectView.SiteView.class)
	private String zip = "";

	@JsonView(ServiceObjectView.SiteView.class)
	private String city = "";

	@JsonView(ServiceObjectView.SiteView.class)
	private String province = "";

	@JsonView(ServiceObjectView.SiteView.class)
	private String countryCode = "";

	/**
	 * Latitude and longitude default to 0.0 but are both set from the bean in the constructor.
	 */
	@JsonView(ServiceObjectView.SiteView.class)
	private double latitude;

	@JsonView(ServiceObjectView.SiteView.class)
	private double longitude;

	@JsonView(ServiceObjectView.SiteView.class)
	private int siteTypeId;

	public SiteSo(SiteBean site) {
		// Code 2 is the object type the constructor gives every site node; getSite does not read
		// it back.
		objectType = 2;
		this.objectId = site.getSiteID();
		this.objectName = site.getSiteName();
		this.parentId = site.getParentID();
		// The value is assigned as the bean returns it, and no copy is made on this line.
		this.parentList = site.getParentList();
		// The bean's alarm state becomes the node's generic status, and getSite maps it back with
		// setAlarmState.
		this.status = site.getAlarmState();
		this.numberOfAcknowledged = site.getNumberOfAcknowledged();
		this.numberOfAlarms = site.getNumberOfAlarm();
		this.numberOfWarnings = site.getNumberOfWarning();
		this.description = site.getSiteDescription();

		this.siteAddress = site.getSiteAddress();
		this.street = site.getStreet();
		this.zip = site.getZip();
		this.city = site.getCity();
		this.province = site.getProvince();
		this.countryCode = site.getCountryCode();
		this.latitude = site.getLatitude();
		this.longitude = site.getLongitude();
		this.siteTypeId = site.getSiteTypeID();
	}

	/**
	 * Builds a new bean on every call, so later edits to the returned bean do not flow back here.
	 */
	public SiteBean getSite() {
		// objectType is not copied because SiteBean is set here with no field for it.
		SiteBean site = new SiteBean();
		site.setSiteID(objectId);
		site.setSiteName(objectName);
		site.setParentID(parentId);
		// Passes the held parent list back without copying it.
		site.setParentList(parentList);
		site.setAlarmState(status);
		site.setNumberOfAcknowledged(numberOfAcknowledged);
		site.setNumberOfAlarm(numberOfAlarms);
		site.setNumberOfWarning(numberOfWarnings);
		site.setSiteDescription(description);

		site.setSiteAddress(siteAddress);
		site.setStreet(street);
		site.setZip(zip);
		site.setCity(city);
		site.setProvince(province);
		site.setCountryCode(countryCode);
		site.setLatitude(latitude);
		site.setLongitude(longitude);
		site.setSiteTypeID(siteTypeId);
		return site;
	}

	public String getSiteAddress() {
		return siteAddress;
	}

	public void setSiteAddress(String siteAddress) {
		this.siteAddress = siteAddress;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getSiteTypeId() {
		return siteTypeId;
	}

	public void setSiteTypeId(int siteTypeId) {
		this.siteTypeId = siteTypeId;
	}

}
