package com.jalmera.esp.model.common;

/**
 * Jar and measurement counts of an object with the first and last measurement dates. The dates
 * stay "" when there is no measurement.
 */
public class JarSummary {
	private int numberOfJars = 0;
	private int numberOfMeasurements = 0;
	private String startDate = "";
	private String endDate = "";

	public int getNumberOfJars() {
		return numberOfJars;
	}

	public void setNumberOfJars(int numberOfJars) {
		this.numberOfJars = numberOfJars;
	}

	public int getNumberOfMeasurements() {
		return numberOfMeasurements;
	}

	public void setNumberOfMeasurements(int numberOfMeasurements) {
		this.numberOfMeasurements = numberOfMeasurements;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
