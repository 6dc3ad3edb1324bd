/*
 * Holds one jar's index and its discharge samples as strings, appended in order by addSample.
 * getSampleData returns the live list, not a copy.
 */
package com.jalmera.esp.model.measurement;

import java.util.ArrayList;

public class JarDischargeDataBean {

	private String jarIndex;
	private ArrayList<String> sampleData = new ArrayList<String>();
	
	public String getJarIndex() {
		return jarIndex;
	}
	
	public void setJarIndex(String jarIndex) {
		this.jarIndex = jarIndex;
	}
	
	public ArrayList<String> getSampleData() {
		return sampleData;
	}
	
	public void clearSample() {
		sampleData.clear();
	}
	
	public void addSample(String sampleValue) {
		sampleData.add(sampleValue);
	}
}
