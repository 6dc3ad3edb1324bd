/*
 * Holds seven text fields as plain get/set pairs on top of SystemObject, with no logic: the string
 * and string system identity, plus enclosure, maker, model and type.
 */
package com.jalmera.esp.model.site;

import com.jalmera.esp.model.common.SystemObject;

import java.io.Serializable;

public class SiteBatterySummary extends SystemObject implements Serializable{

	/**
	 * An explicit ID stops Java serialization from computing one from the class shape, so adding a
	 * field does not by itself make older serialized instances unreadable.
	 */
	private static final long serialVersionUID = 0L;
	/**
	 * Each field starts as an empty string, so a getter returns non-null until a setter stores
	 * null.
	 */
	private String stringID = "";
	private String stringSystemName = "";
	private String stringName = "";
	private String enclosure = "";
	private String maker = "";
	private String model = "";
	private String type = "";
	
	public String getStringID() {
		return stringID;
	}
	public void setStringID(String stringID) {
		this.stringID = stringID;
	}
	public String getStringSystemName() {
		return stringSystemName;
	}
	public void setStringSystemName(String stringSystemName) {
		this.stringSystemName = stringSystemName;
	}
	public String getStringName() {
		return stringName;
	}
	public void setStringName(String stringName) {
		this.stringName = stringName;
	}
	public String getEnclosure() {
		return enclosure;
	}
	public void setEnclosure(String enclosure) {
		this.enclosure = enclosure;
	}
	public String getMaker() {
		return maker;
	}
	public void setMaker(String maker) {
		this.maker = maker;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
