/*
 * Writes a three-column XLSX sheet of discharge measurements to the caller's stream. The sheet has
 * a title row holding the object's full path, a blank shaded row, a localized heading row, and
 * then one row per MeasurementDataSet giving its index, value and unit. The caller passes the rows
 * through CopyData and the object id through SetObjectId. Both must be set before GenerateReport,
 * which reads the list and objectId fields without null checks. LoadData and SetImagePath do
 * nothing, so data reaches the report only through CopyData.
 */
package com.jalmera.esp.action.report;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.measurement.MeasurementDataSet;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class MeasurementDischargeExcelReport implements IExcelReport {
	/**
	 * Passed to CommonService.GetObjectFullName with a " > " separator to build the title text.
	 */
	String objectId = null;
	/**
	 * Each element is cast to MeasurementDataSet in GenerateReport, so an element of any other
	 * type fails there with ClassCastException.
	 */
	ArrayList list = null;
	String imagePath = null;
	ByteArrayOutputStream[] images = new ByteArrayOutputStream[3];

	@Override
	public void GenerateReport(OutputStream os, String title, String parameter, String language) throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet sheet = wb.createSheet("Discharge Data");
		// Total number of Columns
		int index = 0;
     	// POI column widths are in 1/256 of a character, so 5000 makes each of the three columns
     	// about 19 characters wide.
     	sheet.setColumnWidth(index++, 5000);
		sheet.setColumnWidth(index++, 5000);
		sheet.setColumnWidth(index++, 5000);
		
		// Column header font
		XSSFFont font = wb.createFont();
		font.setColor(HSSFFont.COLOR_NORMAL);
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		font.setFontName("ARIAL");
		font.setFontHeightInPoints((short) 12);
		
		//for normal data
		XSSFFont normalFont = wb.createFont();
		normalFont.setColor(HSSFFont.COLOR_NORMAL);
		normalFont.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
		normalFont.setFontName("ARIAL");
		normalFont.setFontHeightInPoints((short) 10);
		
		// column header style
		XSSFCellStyle headerCellStyle = wb.createCellStyle();
		headerCellStyle.setAlignment((short) 2);
		headerCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT()
				.getIndex());
		headerCellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		headerCellStyle.setFont(font);
		
		//style for normal data
		XSSFCellStyle normalCellStyle = wb.createCellStyle();
		normalCellStyle.setAlignment((short) 2);
		normalCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT()
				.getIndex());
		normalCellStyle.setFillPattern(HSSFCellStyle.NO_FILL);
		normalCellStyle.setFont(normalFont);
		
		
		
		XSSFCell cell = null;

		//////////////////////////////////////////////Creating Headings////////////////////////////////////////////////////
		// Row 0
		XSSFRow row = sheet.createRow((short) 0);
		row.setHeightInPoints(20);
		index = 0;
		// The title gets its own clone of the header style so it can be left-aligned without
		// changing the shared header style used in rows 1 and 2.
		XSSFCellStyle titleCellStyle = wb.createCellStyle();
		titleCellStyle.cloneStyleFrom(headerCellStyle);
		titleCellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		
		cell = row.createCell(index++);
		cell.setCellStyle(titleCellStyle);
		cell.setCellValue(CommonService.GetObjectFullName(objectId," > ", false));
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
	
		//Row 1
		row = sheet.createRow((short) 1);
		row.setHeightInPoints(20);
		index = 0;
		
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);		
		cell.setCellValue("");
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
		
		// merge the title cell across all columns
		CellRangeAddress region = new CellRangeAddress((short) 0, (short) 0,
				(short) 0, (short) 2);
		// Merging columns 0 to 2 of row 0 lets the title text span the sheet's width, and the
		// styled empty cells in columns 1 and 2 keep the merged area shaded.
		sheet.addMergedRegion(region);
		
		//Row 2
		row = sheet.createRow((short) 2);
		row.setHeightInPoints(20);
		headerCellStyle.setAlignment((short) 2);
		index = 0;
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(GlobalVars.GetProperty("measurement.tablehead.measurement-index",		 language));
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(GlobalVars.GetProperty("measurement.tablehead.value", language));
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(GlobalVars.GetProperty("measurement.tablehead.unit", language));
		
		
		// One DataFormat serves the whole workbook; getFormat returns the index for a format
		// string and registers the string if it is new.
		DataFormat format= wb.createDataFormat();
		// Row 3 Onwards populate the respective data in the row and column
		for (int i = 0; i < list.size(); i++) {
			index = 0;
			MeasurementDataSet o = (MeasurementDataSet) list.get(i);
			// Data starts below the three heading rows, so list item 0 lands in row 3 and item n
			// in row n+3.
			row = sheet.createRow(i + 3);
			row.setHeightInPoints(25);
		
			 cell = row.createCell(index++);
			 cell.setCellStyle(normalCellStyle);
			 cell.setCellValue(o.getIndex());
			 cell = row.createCell(index++);
			 cell.setCellStyle(normalCellStyle);
			 // a magnitude of 65.5 is left blank
			 if (Math.abs(o.getValue()) == 65.5) {
				 cell.setCellValue("");
			 }else if (Math.abs(o.getValue()) > 0) {
				 // A fresh style is built for each numeric cell because its number format comes
				 // from the row's item id through Utility.GetReadingFormat; its other settings
				 // match normalCellStyle.
				 XSSFCellStyle numericCellStyle=wb.createCellStyle();
				 cell.setCellType(Cell.CELL_TYPE_NUMERIC);
				 cell.setCellValue(o.getValue());
				 numericCellStyle.setAlignment((short) 2);
				 numericCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
				 numericCellStyle.setFillPattern(HSSFCellStyle.NO_FILL);
				 numericCellStyle.setFont(normalFont);
				 numericCellStyle.setDataFormat(format.getFormat(Utility.GetReadingFormat(o.getItemId())));
				 cell.setCellStyle(numericCellStyle);
			 }else{
				 cell.setCellValue("--");
			 }
			 cell = row.createCell(index++);
			 cell.setCellStyle(normalCellStyle);
			 cell.setCellValue(o.getUnit());
		}
		// Writes the whole workbook to os without closing it, so the stream stays the caller's to
		// close.
		wb.write(os);
	}

	@Override
	public void LoadData(String objectId) throws Exception {
	}
	@Override
	public void CopyData(ArrayList data) throws Exception {
		// Stores the caller's list reference and not a copy, so changes made to that list before
		// GenerateReport appear in the report.
		list = data;
	}
	@Override
	public void SetObjectId(String objectId) throws Exception {
		this.objectId = objectId;
	}

	@Override
	public void SetImagePath(String path) throws Exception {
		// The path is ignored; this report embeds no images.
		;
	}
}
