package com.jalmera.esp.model.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Id and name pair for a check list; selected is "on" or "off".
 */
public class IdNameBean implements Serializable {
	private static final long serialVersionUID = -6203857714293165052L;

	private String id = "";
	private String name = "";
	private String selected = "off";

	/**
	 * Sets every item of the list to "off".
	 */
	public static void clearAll(ArrayList<IdNameBean> list) {
		for (IdNameBean item : list) {
			item.setSelected("off");
		}
	}

	/**
	 * Returns the first item whose id equals the given id, or null when there is none.
	 */
	public static IdNameBean getItemById(ArrayList<IdNameBean> list, String id) {
		for (IdNameBean item : list) {
			if (item.getId().equals(id)) {
				return item;
			}
		}
		return null;
	}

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
