package com.jalmera.esp.model.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of label/value options, as for an HTML select. Each option is itself an OptionsItem.
 */
public class OptionsItem implements Serializable {
	private static final long serialVersionUID = 4471085623916603125L;

	private String label = "";
	private String value = "";
	private ArrayList<OptionsItem> list = new ArrayList<OptionsItem>();

	/**
	 * Appends one option to the end of the list.
	 */
	public void AddItem(String label, String value) {
		OptionsItem item = new OptionsItem();
		item.label = label;
		item.value = value;
		list.add(item);
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public ArrayList<OptionsItem> getList() {
		return list;
	}
}
