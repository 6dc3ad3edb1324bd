package com.jalmera.esp.model.common;

/**
 * Id and name pair with a selection flag held as text ("true"/"false"). Every field starts null.
 */
public class GenericObject {
	private String id = null;
	private String name = null;
	private String selected = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}
}
