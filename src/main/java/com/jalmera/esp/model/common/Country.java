/*
 * Serializable code and name pair for a country; both start as "" and the setters store values as
 * given.
 */
package com.jalmera.esp.model.common;

import java.io.Serializable;

public class Country implements Serializable {
	private static final long serialVersionUID = 2284913607465310129L;

	private String code = "";
	private String name = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
