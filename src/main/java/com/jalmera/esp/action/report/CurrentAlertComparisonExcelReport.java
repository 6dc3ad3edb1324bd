/*
 * Writes an XLSX summary with one row per entry of the stored list: an item name, then its OK,
 * warning and alarm counts and a total, under a localized heading row. CopyData supplies the list
 * and must be called before GenerateReport. SetObjectId only stores an id, which this class does
 * not read, and LoadData loads nothing.
 */
package com.jalmera.esp.action.report;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.report.ReportBean;

import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class CurrentAlertComparisonExcelReport  extends BaseExcelReport implements IExcelReport
{

	/**
	 * Row 0 holds the headings, and list entry i goes to row i+1. An empty list writes only the
	 * heading row, and a null list fails at list.size(). The stream is written but not closed.
	 */
	public void GenerateReport(OutputStream outputStream, String Title, String Parameter, String language) throws Exception 
	{
		// Creating a Workbook
		XSSFWorkbook  wb = new XSSFWorkbook(); 
	    XSSFSheet sheet = wb.createSheet("new sheet");
	    
	    // Widths are in 1/256ths of a character, so 6000 gives about 23 characters for the item
	    // name and 3000 about 12 for each count.
	    int colIndex = 0;
	    
	    // Sets Column Width
	    sheet.setColumnWidth(colIndex++,6000); //Alert Type
	    sheet.setColumnWidth(colIndex++,3000); //State: OK
	    sheet.setColumnWidth(colIndex++,3000); //State: Warning
	    sheet.setColumnWidth(colIndex++,3000); //State: Alarm
	    sheet.setColumnWidth(colIndex++,4000); //Total

		// Cell style for table headings
		XSSFFont headingFont = wb.createFont();
		headingFont.setColor(Font.COLOR_NORMAL);
		headingFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		headingFont.setFontName("ARIAL");
		headingFont.setFontHeightInPoints((short)12);
		
		XSSFFont normalFont = wb.createFont();
		normalFont.setColor(Font.COLOR_NORMAL);
		normalFont.setBoldweight(Font.BOLDWEIGHT_NORMAL);
		normalFont.setFontName("ARIAL");
		normalFont.setFontHeightInPoints((short)10);
		
		// Headings are bold, 12 point, centred and solid grey. Data cells use the same grey index
		// with NO_FILL, so they stay unshaded.
		XSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		cellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		cellStyle.setFillPattern(XSSFCellStyle.SOLID_FOREGROUND);
		cellStyle.setFont(headingFont);
		
		XSSFCellStyle normalCellStyle = wb.createCellStyle();
		normalCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		normalCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		normalCellStyle.setFillPattern(XSSFCellStyle.NO_FILL);
		normalCellStyle.setFont(normalFont);		
		
		XSSFRow row = sheet.createRow(0);
		row.setHeightInPoints(25);
		XSSFCell cell = null;
		
		String[] aarAlertLevel = Parameter.split(",");
		String strAlertLevelName = "";
		
		colIndex =0;
		cell = row.createCell((short)colIndex++);
		cell.setCellStyle(cellStyle);
		// The whole Parameter string is used as the property key for the first heading, so it must
		// name a property for this language.
		cell.setCellValue(GlobalVars.GetProperty(Parameter, language));	
		
		cell = row.createCell((short)colIndex++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("report.state.ok", language));
		
		cell = row.createCell((short)colIndex++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("report.state.warning", language));
		
		cell = row.createCell((short)colIndex++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("report.state.alarm", language));
		
		cell = row.createCell((short)colIndex++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("report.battery-total", language));

		for(int i=0;i<list.size();i++)
		{
	    	colIndex = 0;
	    	ReportBean o = (ReportBean)list.get(i);
	    	
		    // Each data row is 25 points high, the same as the heading row.
		    row = sheet.createRow(i+1); 
		    row.setHeightInPoints(25);
		    cell = row.createCell((short)colIndex++);
			cell.setCellStyle(normalCellStyle);
		    cell.setCellValue(o.getItemName());	
		    
		    cell = row.createCell((short)colIndex++);
			cell.setCellStyle(normalCellStyle);
		    cell.setCellValue(o.getNumberOfOkey());	
		    
		    cell = row.createCell((short)colIndex++);
			cell.setCellStyle(normalCellStyle);
		    cell.setCellValue(o.getNumberOfWarning());	
		    
		    cell = row.createCell((short)colIndex++);
			cell.setCellStyle(normalCellStyle);
		    cell.setCellValue(o.getNumberOfAlarm());	
		    
		    cell = row.createCell((short)colIndex++);
			cell.setCellStyle(normalCellStyle);
		    // The total is written as the bean returns it and is not computed here from the three
		    // counts.
		    cell.setCellValue(o.getTotal());	
		}

		//Writing the file         
		wb.write(outputStream);		
	}

	public void LoadData(String objectId) throws Exception
	{
		
	}

	/**
	 * Keeps the caller's list reference. Each element is later cast to ReportBean.
	 */
	public void CopyData(ArrayList data) throws Exception 
	{
		this.list = data;
		
	}

	public void SetObjectId(String objectId) throws Exception
	{
		this.objectId = objectId;
	}

}
