/*
 * Aggregates the system-wide site overview: counts of sites per status colour, a total, and the
 * list of most active alert sites. All of it is tagged with SystemSummaryView, so one view-based
 * serialization writes the counts together with the nested MostActiveAlertSite fields. It only
 * holds values, and callers fill it through the setters.
 */
package com.jalmera.esp.v9.persistence.so.system;

import com.jalmera.esp.v9.persistence.so.common.ServiceObjectView;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonView;

public class SystemSiteSummarySo implements Serializable {
	private static final long serialVersionUID = -8957967748398294414L;
	@JsonView(ServiceObjectView.SystemSummaryView.class)
	private int numberOfGreenSites;
	@JsonView(ServiceObjectView.SystemSummaryView.class)
	private int numberOfYellowSites;

	@JsonView(ServiceObjectView.SystemSummaryView.class)
	private int numberOfRedSites;

	/**
	 * Set on its own rather than derived from the three colour counts, so the total matches their
	 * sum only if the caller makes it so.
	 */
	@JsonView(ServiceObjectView.SystemSummaryView.class)
	private int numberOfAllSites;

	/**
	 * Starts null, unlike the alert list inside MostActiveAlertSite, and the getter returns the
	 * stored reference as it is.
	 */
	@JsonView(ServiceObjectView.SystemSummaryView.class)
	private List<MostActiveAlertSite> mostAlertSites;

	// Constructor
	public SystemSiteSummarySo() {

	}

	// getters & setters
	public int getNumberOfGreenSites() {
		return numberOfGreenSites;
	}

	public void setNumberOfGreenSites(int numberOfGreenSites) {
		this.numberOfGreenSites = numberOfGreenSites;
	}

	public int getNumberOfYellowSites() {
		return numberOfYellowSites;
	}

	public void setNumberOfYellowSites(int numberOfYellowSites) {
		this.numberOfYellowSites = numberOfYellowSites;
	}

	public int getNumberOfRedSites() {
		return numberOfRedSites;
	}

	public void setNumberOfRedSites(int numberOfRedSites) {
		this.numberOfRedSites = numberOfRedSites;
	}

	public int getNumberOfAllSites() {
		return numberOfAllSites;
	}

	public void setNumberOfAllSites(int numberOfAllSites) {
		this.numberOfAllSites = numberOfAllSites;
	}

	public List<MostActiveAlertSite> getMostAlertSites() {
		return mostAlertSites;
	}

	public void setMostAlertSites(List<MostActiveAlertSite> mostAlertSites) {
		this.mostAlertSites = mostAlertSites;
	}

}
