/*
 * Defines empty marker classes that @JsonView annotations elsewhere name to pick which fields
 * Jackson writes. A view class that extends another also pulls in every field tagged with its
 * parent. So SiteView output includes fields tagged SystemObjectView and SystemObjectSimpleView,
 * and AlertDetailView includes everything tagged AlertListView.
 */
package com.jalmera.esp.v9.persistence.so.common;

public class ServiceObjectView {

	public static class SystemObjectSimpleView {
	}

	public static class SystemSummaryView {
	}

	public static class SystemGeneralView {
	}

	/**
	 * Sits between SystemObjectSimpleView and the site, plant, string and location views, so
	 * fields tagged here appear in all four.
	 */
	public static class SystemObjectView extends SystemObjectSimpleView {
	}

	public static class GenericObjectView {
	}

	public static class EventView {
	}

	public static class EventTypeView {
	}

	public static class PhotoView {
	}

	public static class NoteView {
	}

	public static class SiteView extends SystemObjectView {
	}

	public static class PlantView extends SystemObjectView {
	}

	public static class StringView extends SystemObjectView {
	}

	public static class LocationView extends SystemObjectView {
	}

	public static class BatteryConfigView {
	}

	public static class CarrierView {
	}

	public static class ContactView {
	}

	public static class AlertListView {
	}

	public static class AlertTypeListView {
	}

	public static class AlertLimitView {
	}

	public static class MeasurementListView {
	}

	public static class MeasurementItemListView {
	}

	/**
	 * Serializing with this view also includes fields tagged MeasurementListView.
	 */
	public static class MeasurementDetailView extends MeasurementListView {
	}

	public static class UploadBatchView {
	}

	public static class AlertDetailView extends AlertListView {
	}

	public static class ApiResultView {
	}

	public static class UserListView {
	}

	public static class UserDetailView extends UserListView {
	}

	public static class AlertSnoozeObjectView {
	}

	public static class MaintenanceConfigView {
	}

	public static class SnmpConfigView {
	}

	public static class AlertRecommendationView {
	}

	public static class BatteryView {
	}

	public static class BatterySpecListView {
	}

	public static class BatterySpecDetailView extends BatterySpecListView {
	}

	public static class ManufacturerView {
	}

	public static class BatteryTypeView {
	}

}
