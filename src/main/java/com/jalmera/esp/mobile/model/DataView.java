/*
 * Empty marker classes; with default view inclusion off, a property is written only under a view
 * it is tagged with.
 */
package com.jalmera.esp.mobile.model;

/**
 * Jackson views of the mobile data resource.
 */
public class DataView {

	public static class Measurement {
	}

	public static class LatestMeasurement {
	}

	public static class MeasurementItem {
	}

	public static class DischargeEventList {
	}

	public static class DischargeMeasurement {
	}

	public static class AlertList {
	}

	/**
	 * AlertDetail output also includes every property tagged AlertList.
	 */
	public static class AlertDetail extends AlertList {
	}

}
