/*
 * Carries one site's id, name, alert count and alert summaries for the system summary response.
 * Every field is tagged with SystemSummaryView, the same view SystemSiteSummarySo uses for its
 * list of these objects, so they serialize together. Fields start as empty strings, zero and an
 * empty list rather than null.
 */
package com.jalmera.esp.v9.persistence.so.system;

import com.jalmera.esp.v9.persistence.so.common.ServiceObjectView;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonView;

public class MostActiveAlertSite {
	@JsonView(ServiceObjectView.SystemSummaryView.class)
	private String siteId = "";
	@JsonView(ServiceObjectView.SystemSummaryView.class)
	private String siteName = "";
	@JsonView(ServiceObjectView.SystemSummaryView.class)
	private int numberOfAlerts = 0;
	@JsonView(ServiceObjectView.SystemSummaryView.class)
	private List<SiteAlertSummary> alerts = new ArrayList<SiteAlertSummary>();

	public MostActiveAlertSite() {

	}

	public MostActiveAlertSite(String siteId, String name, int numberOfAlerts) {
		this();
		this.siteId = siteId;
		this.siteName = name;
		this.numberOfAlerts = numberOfAlerts;
	}

	/**
	 * Appends without touching numberOfAlerts, so the count and the list size agree only if the
	 * caller keeps them in step.
	 */
	public void addAlert(SiteAlertSummary alertSummary) {
		alerts.add(alertSummary);
	}

	// getters and setters
	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public int getNumberOfAlerts() {
		return numberOfAlerts;
	}

	public void setNumberOfAlerts(int numberOfAlerts) {
		this.numberOfAlerts = numberOfAlerts;
	}

	/**
	 * Returns the live list, so a caller's changes to it show up in this object.
	 */
	public List<SiteAlertSummary> getAlerts() {
		return alerts;
	}

	public void setAlerts(List<SiteAlertSummary> alerts) {
		this.alerts = alerts;
	}

}
