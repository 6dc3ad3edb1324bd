/*
 * Contract for spreadsheet reports: callers supply rows through LoadData or CopyData, then
 * GenerateReport writes the workbook to a stream.
 */
package com.jalmera.esp.action.report;

import java.io.OutputStream;
import java.util.ArrayList;

public interface IExcelReport {
	
	public void SetImagePath(String imagePath) throws Exception;
	
	public void LoadData(String objectId) throws Exception;
	
	public void CopyData(ArrayList data) throws Exception;
	
	public void SetObjectId(String objectId) throws Exception;
	
	public void GenerateReport(OutputStream os, String title, String parameter, String language) throws Exception;
}
