/*
 * Holds an id, a name or value, and a checked flag, and converts to and from GenericObject, which
 * keeps its selected state as a string. All three fields are included under the generic object,
 * SNMP config and string views.
 */
package com.jalmera.esp.v9.persistence.so.common;

import com.jalmera.esp.model.common.GenericObject;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonView;

public class GenericObjectSo implements Serializable {

	private static final long serialVersionUID = 3817355409524945638L;

	@JsonView({ ServiceObjectView.GenericObjectView.class, ServiceObjectView.SnmpConfigView.class,
			ServiceObjectView.StringView.class })
	private String id;

	@JsonView({ ServiceObjectView.GenericObjectView.class, ServiceObjectView.SnmpConfigView.class,
			ServiceObjectView.StringView.class })
	private String nameOrValue;

	@JsonView({ ServiceObjectView.GenericObjectView.class, ServiceObjectView.SnmpConfigView.class,
			ServiceObjectView.StringView.class })
	private boolean checked;

	/**
	 * Turns a numeric id into its decimal text, so 42 becomes "42".
	 */
	public GenericObjectSo(int id, String name) {

		this.id = Integer.toString(id);
		this.nameOrValue = name;
		this.checked = false;
	}

	public GenericObjectSo(String id, String name) {

		this.id = id;
		this.nameOrValue = name;
		this.checked = false;
	}

	public GenericObjectSo(String id, String name, boolean selected) {

		this.id = id;
		this.nameOrValue = name;
		this.checked = selected;
	}

	public GenericObjectSo() {

		this.id = "";
		this.nameOrValue = "";
		this.checked = false;
	}

	public GenericObjectSo(GenericObject gobject) {

		this.id = gobject.getId();
		this.nameOrValue = gobject.getName();

		// A null or empty selected string returns early, leaving checked at false, the Java
		// default for a boolean field.
		if (gobject.getSelected() == null || gobject.getSelected().equals(""))
			return;

		// Case is ignored only for "true", so "TRUE" and "1" give true, while "yes" or "0" give
		// false.
		if (gobject.getSelected().equalsIgnoreCase("true") || gobject.getSelected().equals("1")) {
			this.checked = true;
		} else {
			this.checked = false;
		}

	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public GenericObject getGenericObject() {

		GenericObject gobjct = new GenericObject();

		gobjct.setId(this.id);
		gobjct.setName(this.nameOrValue);
		// Writes "True" or "False", which the GenericObject constructor reads back to the same
		// checked value, so a round trip keeps the flag.
		gobjct.setSelected(this.checked ? "True" : "False");

		return gobjct;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNameOrValue() {
		return nameOrValue;
	}

	public void setNameOrValue(String nameOrValue) {
		this.nameOrValue = nameOrValue;
	}

}
