/*
 * Serializable SNMP trap setting with an integer ID, a name and an enabled flag; a fresh object
 * holds ID 0, name "" and false, and the setters store values unchecked.
 */
package com.jalmera.esp.model.common;

import java.io.Serializable;

public class SnmpTrapConfig implements Serializable {
	private static final long serialVersionUID = -3381730593204316871L;

	private int configId = 0;
	private String name = "";
	private boolean enabled = false;

	public int getConfigId() {
		return configId;
	}

	public void setConfigId(int configId) {
		this.configId = configId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
