/*
 * Contract for PDF reports that are configured through setters and rendered into an iText
 * Document, with success returned as a boolean.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.Document;

public interface IReport {

	public boolean GenerateReport(Document document) throws Exception;
	
	public void SetPropertyFilePath(String propertyFilePath);
	
	public void SetLevel(String level);
	
	public void SetType(String type);
	
	public void SetTitle(String title);
}
