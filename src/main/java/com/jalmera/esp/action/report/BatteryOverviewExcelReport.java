/*
 * Builds an XLSX workbook that lists one row per measurement of an object and writes it to a
 * stream the caller supplies. Each row has a status picture, the item name, the last timestamp,
 * the displayed value, the unit and a localized operating state. State lives in fields inherited
 * from BaseExcelReport. SetObjectId stores the object whose full name becomes the title, and
 * CopyData stores the measurement list, so both must be called before GenerateReport reads them.
 * LoadData loads nothing, and the Title and Parameter arguments are not read.
 */
package com.jalmera.esp.action.report;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.measurement.MeasurementBean;

import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFPicture;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import com.jalmera.esp.common.Constant;

public class BatteryOverviewExcelReport extends BaseExcelReport implements IExcelReport 
{
	/**
	 * Lays out the sheet in four parts. Row 0 is the merged title, row 1 is a blank grey band, row
	 * 2 holds the localized column headings, and each list entry fills a row from row 3 on. Column
	 * 0 is kept for the picture, and text starts at column 1. A null list fails at list.size(),
	 * and an empty list yields only the three heading rows. The stream is written but not closed,
	 * so closing it is up to the caller.
	 */
	public void GenerateReport(OutputStream outputStream, String Title, String Parameter, String language) throws Exception 
	{
		// Creating a Workbook
		XSSFWorkbook  wb = new XSSFWorkbook(); 
	    XSSFSheet sheet = wb.createSheet("new sheet");
	    
	    // colIndex advances by one per call, so the six widths land on columns 0 to 5 in order.
	    // Widths are in 1/256ths of a character, so 600 is about two characters for the icon
	    // column and 8000 is about 31 for the measurement type.
	    int colIndex = 0;
	    
	    // Sets Column Width
	    sheet.setColumnWidth(colIndex++,600);  // Status Icons
	    sheet.setColumnWidth(colIndex++,8000); // Measurement Type
	    sheet.setColumnWidth(colIndex++,5000); // Last Measurement
	    sheet.setColumnWidth(colIndex++,5000); // Last Value
	    sheet.setColumnWidth(colIndex++,5000); // Unit
	    sheet.setColumnWidth(colIndex++,5000); // Operating State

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
		
		XSSFCellStyle headingCellStyle = wb.createCellStyle();
		headingCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		headingCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		headingCellStyle.setFillPattern(XSSFCellStyle.SOLID_FOREGROUND);
		headingCellStyle.setFont(headingFont);
		
		XSSFCellStyle normalCellStyle = wb.createCellStyle();
		normalCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		normalCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		// With NO_FILL the grey foreground set above is never painted, so data cells stay unshaded
		// while heading cells are solid grey.
		normalCellStyle.setFillPattern(XSSFCellStyle.NO_FILL);
		normalCellStyle.setFont(normalFont);		
	    
		XSSFCell cell = null;
	    
	    XSSFRow row = null;

	    // Block Cell For Title
	    row = sheet.createRow((short)0);
	    row.setHeightInPoints(20);
	    colIndex = 1;
	    // This changes the shared style object, not a copy. Every cell using headingCellStyle,
	    // including the table heading row 2, is therefore left-aligned, and the ALIGN_CENTER set
	    // when the style was created shows on no cell.
	    headingCellStyle.setAlignment(XSSFCellStyle.ALIGN_LEFT);
	    cell = row.createCell((short)colIndex++);
	    cell.setCellStyle(headingCellStyle);
	    // The title text comes from CommonService.GetObjectFullName for the stored objectId, with
	    // parts joined by " > ".
	    cell.setCellValue(CommonService.GetObjectFullName(objectId," > ",false));	    

	    // The empty cells in columns 2 to 5 exist only so the grey heading style covers the whole
	    // merged title band.
	    cell = row.createCell((short)colIndex++);
	    cell.setCellStyle(headingCellStyle);
	    cell.setCellValue("");
	    
	    cell = row.createCell((short)colIndex++);
	    cell.setCellStyle(headingCellStyle);
	    cell.setCellValue("");
	    
	    cell = row.createCell((short)colIndex++);
	    cell.setCellStyle(headingCellStyle);
	    cell.setCellValue("");
	    
	    cell = row.createCell((short)colIndex++);
	    cell.setCellStyle(headingCellStyle);
	    cell.setCellValue("");
	    
	    // Row 1 gets only styled empty cells in columns 1 to 5, which gives a grey spacer between
	    // the title and the table headings.
	    row = sheet.createRow((short)1);
	    row.setHeightInPoints(20);
	    colIndex = 1;
	    cell = row.createCell((short)colIndex++);
	    cell.setCellStyle(headingCellStyle);
	    cell.setCellValue("");
	    
	    cell = row.createCell((short)colIndex++);
	    cell.setCellStyle(headingCellStyle);
	    cell.setCellValue("");
	    
	    cell = row.createCell((short)colIndex++);
	    cell.setCellStyle(headingCellStyle);
	    cell.setCellValue("");
	    
	    cell = row.createCell((short)colIndex++);
	    cell.setCellStyle(headingCellStyle);
	    cell.setCellValue("");
	    
	    cell = row.createCell((short)colIndex++);
	    cell.setCellStyle(headingCellStyle);
	    cell.setCellValue("");

	    // Merges row 0, columns 1 to 5, so the title spans the five text columns while the icon
	    // column stays separate. A merged area shows the value of its first cell, column 1.
	    CellRangeAddress region = new CellRangeAddress(0,0,1,5);
	    sheet.addMergedRegion(region);

	    // Header Row For The Table
	    row = sheet.createRow((short)2);
	    row.setHeightInPoints(20);
	    colIndex = 1;
	    
	    colIndex = 1;

	    cell = row.createCell((short)colIndex++);
	    cell.setCellStyle(headingCellStyle);
	    cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.measurement-type",language));
	    
	    cell = row.createCell((short)colIndex++);
	    cell.setCellStyle(headingCellStyle);
	    cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.last-timestamp",language));//Last measurement
	    
	    cell = row.createCell((short)colIndex++);
	    cell.setCellStyle(headingCellStyle);
	    cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.last-value",language));
	    
	    cell = row.createCell((short)colIndex++);
	    cell.setCellStyle(headingCellStyle);
	    cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.unit",language));
	    
	    cell = row.createCell((short)colIndex++);
	    cell.setCellStyle(headingCellStyle);
	    cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.operating-state",language));

	    // One drawing is created before the loop and reused for every row's picture.
	    XSSFDrawing patriarch = sheet.createDrawingPatriarch();

	    for(int i=0;i<list.size();i++)
	    {
	    	colIndex = 1;
	    	MeasurementBean o = (MeasurementBean)list.get(i);
	    	//Write the image first 
		    XSSFClientAnchor anchor = new XSSFClientAnchor(); 
	        anchor.setAnchorType(3);
	        // The picture is anchored on sheet row i+3, the same row as its text, so list entry 0
	        // goes to row 3.
	        anchor.setRow1(i+3);
	        anchor.setRow2(i+3);
	        // The picture is chosen by indexing images with the alert level, so that level must be
	        // a valid index or an ArrayIndexOutOfBoundsException aborts the report. The bytes are
	        // added to the workbook again for every row, even when levels repeat. resize() then
	        // sizes the picture from its own dimensions.
	        XSSFPicture p = patriarch.createPicture(anchor , wb.addPicture(images[o.getAlertLevel()].toByteArray(), XSSFWorkbook.PICTURE_TYPE_JPEG)); 
	        p.resize();
	    	
	    	row = sheet.createRow(i+3); 
		    cell = row.createCell((short)colIndex++);
			cell.setCellStyle(normalCellStyle);
		    cell.setCellValue(o.getItemName());
		    
		    cell = row.createCell((short)colIndex++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getMeasurementDateAsString());
			
		    cell = row.createCell((short)colIndex++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getDisplayValue());
			
		    cell = row.createCell((short)colIndex++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getUnit());
			
		    cell = row.createCell((short)colIndex++);
			cell.setCellStyle(normalCellStyle);
			// Only the three operating-state constants get a localized label. Any other state
			// leaves this cell created and styled but empty.
			switch(o.getOperatingState()){
				case Constant.OperatingStatusNormal:cell.setCellValue(GlobalVars.GetProperty("pageinf.normal",language));break;
				case Constant.OperatingStatusCharge:cell.setCellValue(GlobalVars.GetProperty("pageinf.charge",language));break;
				case Constant.OperatingStatusDischarge:cell.setCellValue(GlobalVars.GetProperty("pageinf.discharge",language));break;
			}
	    }

		//Writing the file         
		wb.write(outputStream);

	}

	/**
	 * Loads nothing, so rows come only from CopyData.
	 */
	public void LoadData(String objectId) throws Exception
	{

	}

	/**
	 * Keeps the caller's list reference. GenerateReport casts each element to MeasurementBean, so
	 * any other element type fails with a ClassCastException.
	 */
	public void CopyData(ArrayList data) throws Exception
	{
		this.list = data;
	}

	/**
	 * GenerateReport reads this id to build the title in row 0.
	 */
	public void SetObjectId(String objectId) throws Exception
	{
		this.objectId = objectId;	
	}

}
