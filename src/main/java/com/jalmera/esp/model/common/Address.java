/*
 * Mutable postal address of five text fields: street, city, state, zip and country. Each starts as
 * "" rather than null, so getters on a fresh object return empty text, while the setters store
 * whatever they are passed, null included.
 */
package com.jalmera.esp.model.common;

public class Address {
	private String street = "";
	private String city = "";
	private String state = "";
	private String zip = "";
	private String country = "";

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
