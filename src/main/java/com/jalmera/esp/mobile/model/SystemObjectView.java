package com.jalmera.esp.mobile.model;

/**
 * Jackson views of the mobile hierarchy resource. Id, parent and name are tagged
 * GenericObjectList, which every other view extends, so every view writes them.
 */
public class SystemObjectView {

	public static class GenericObjectList {
	}

	public static class ObjectList extends GenericObjectList {
	}

	public static class BatteryList extends ObjectList {
	}

	public static class ObjectDetail extends GenericObjectList {
	}

	public static class SiteDetail extends ObjectDetail {
	}

	public static class StringSystemDetail extends ObjectDetail {
	}

	public static class StringDetail extends ObjectDetail {
	}

}
