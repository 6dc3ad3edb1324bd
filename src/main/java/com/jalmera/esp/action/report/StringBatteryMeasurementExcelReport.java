/*
 * Writes a battery-by-measurement matrix to an XLSX workbook. It has one header row, then one row
 * per battery with pairs of value and baseline columns, an optional timestamp, the data source and
 * the operating state. The constructor reads up to two item ids that choose which measurements
 * become columns; -1 means every measurement is shown. CopyData must supply a list of
 * DataMatrixItem before GenerateReport, and the first element serves only as the header template,
 * never as a data row. Header and body run the same item-id tests on each value, so columns line
 * up only when every item lists its values in the first item's order.
 */
package com.jalmera.esp.action.report;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.measurement.DataMatrixItem;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import com.jalmera.esp.common.Constant;

public class StringBatteryMeasurementExcelReport extends BaseExcelReport implements IExcelReport {
	/**
	 * -1 means no item id was given. Otherwise this holds the parsed "item-id-1" value, which is
	 * compared with each value's item id.
	 */
	private int itemID1 = -1;
	private int itemID2 = -1;

	public StringBatteryMeasurementExcelReport(HashMap parameter) {
		// A non-numeric id makes Integer.parseInt throw NumberFormatException here, before any
		// report is built.
		if (parameter.get("item-id-1") != null)this.itemID1 = Integer.parseInt((String)parameter.get("item-id-1"));
		if (parameter.get("item-id-2") != null) this.itemID2 = Integer.parseInt((String)parameter.get("item-id-2"));
	}
	public void  GenerateReport(OutputStream os, String title, String deviceName, String language) throws Exception {
		// Decides up front whether a last-timestamp column exists, because both the header and
		// every body row branch on it.
		boolean needTimestamp = true;
		{
			// With no item filter, a timestamp column appears only when the first item has exactly
			// one value; two or more values drop it. The list must not be empty, since get(0) is
			// called.
			if (this.itemID1 == -1) {
				needTimestamp = false;
				DataMatrixItem item = (DataMatrixItem)this.list.get(0);
				if (item.getValueList().size() == 1) needTimestamp = true;		
			} else {
				// With a filter, the column is dropped only when one id is in 30000–30040 and the
				// other in 30100–30840, in either order. For example, 30010 with 30200 drops it,
				// while 30010 alone keeps it because itemID2 stays -1.
				if ((this.itemID1 >= 30000) && (this.itemID1 <= 30040) && (this.itemID2 >= 30100) && (this.itemID2 <= 30840)) {
					needTimestamp = false;
				} else if ((this.itemID2 >= 30000) && (this.itemID2 <= 30040) && (this.itemID1 >= 30100) && (this.itemID1 <= 30840)) {
					needTimestamp = false;
				}
			}
		}
		XSSFWorkbook wb = new XSSFWorkbook();	
		XSSFSheet sheet = wb.createSheet("new sheet");
		XSSFFont font = wb.createFont();
		font.setColor(HSSFFont.COLOR_NORMAL);
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		font.setFontName("ARIAL");
		font.setFontHeightInPoints((short)12); 
	
		XSSFFont normalFont = wb.createFont();
		normalFont.setColor(HSSFFont.COLOR_NORMAL);
		
		normalFont.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
		normalFont.setFontName("ARIAL");
		normalFont.setFontHeightInPoints((short)10); 
		
		XSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		cellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		cellStyle.setFont(font);
		cellStyle.setWrapText(true);
		
		XSSFCellStyle normalCellStyle = wb.createCellStyle();
		normalCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		normalCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		normalCellStyle.setFillPattern(HSSFCellStyle.NO_FILL);
		normalCellStyle.setFont(normalFont);
		
		XSSFRow row = sheet.createRow(0);
		
		// The header row is made taller and header cells wrap text, so that long localized labels
		// stay visible.
		row.setHeightInPoints(40);
		XSSFCell cell=null;
	
		int X=0;
		// Each column's width is set as X advances, and the cell is then created at X-1, the index
		// just passed.
		sheet.setColumnWidth(X++, 3000);
		cell = row.createCell(X-1);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.battery",language));
		
		DataMatrixItem item = (DataMatrixItem)this.list.get(0);
		Iterator iterator = item.getValueList().iterator();
		while(iterator.hasNext()) {
			DataMatrixItem.ValueUnit vu = (DataMatrixItem.ValueUnit)iterator.next();
			 // Each value that is emitted adds two columns: its name (width 7000) and a baseline
			 // label (width 3000). With no filter every value is emitted; otherwise only values
			 // whose parsed item id equals itemID1 or itemID2.
			 if (this.itemID1 == -1) {
				sheet.setColumnWidth(X++, 7000);
				cell = row.createCell(X-1);
				cell.setCellStyle(cellStyle);
				cell.setCellValue(vu.getValue());
			
				sheet.setColumnWidth(X++, 3000);
				cell = row.createCell(X-1);
				cell.setCellStyle(cellStyle);
				cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.baseline",language));
			 } else if (this.itemID1 == (Integer.parseInt(vu.getItemID()))) {
				sheet.setColumnWidth(X++, 7000);
				cell = row.createCell(X-1);
				cell.setCellStyle(cellStyle);
				cell.setCellValue(vu.getValue());
				
				sheet.setColumnWidth(X++, 3000);
				cell = row.createCell(X-1);
				cell.setCellStyle(cellStyle);
				cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.baseline",language));
			 
			 } else if (this.itemID2 == (Integer.parseInt(vu.getItemID()))) {
				sheet.setColumnWidth(X++, 7000);
				cell = row.createCell(X-1);
				cell.setCellStyle(cellStyle);
				cell.setCellValue(vu.getValue());
				
				sheet.setColumnWidth(X++, 3000);
				cell = row.createCell(X-1);
				cell.setCellStyle(cellStyle);
				cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.baseline",language));
			 }
			 	
			
		}
		
		 // The timestamp, data source and operating state columns come after the value pairs. For
		 // example, no filter and one value give battery, value, baseline, timestamp, source and
		 // state in columns 0 to 5.
		 if(needTimestamp) {
				sheet.setColumnWidth(X++, 5000);
				cell = row.createCell(X-1);
				cell.setCellStyle(cellStyle);
				cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.last-timestamp",language));	
		 }
		
		
		sheet.setColumnWidth(X++, 5000);
		cell = row.createCell(X-1);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.data-source",language));							 	

		
	
		sheet.setColumnWidth(X++, 5000);
		cell = row.createCell(X-1);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("overview.tablehead.operating-state",language));
		
		iterator = list.iterator();
		// rowNumber is also the sheet row index. Item 0 is skipped at 0, so item n lands on row n,
		// directly below the header.
		int rowNumber = 0;
		while(iterator.hasNext()) {
			X = 0;
			 item = (DataMatrixItem)iterator.next();
			// the first item only supplies the header columns
			if (rowNumber == 0) {
				rowNumber++;
				continue;
			}
			
			row = sheet.createRow(rowNumber++);	
			row.setHeightInPoints(25);
			cell = row.createCell(X++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(item.getBatteryIndex());
			// These tests must repeat the header loop's tests in the same order, so that each
			// value and baseline pair falls under its own header pair.
			Iterator measurement = item.getValueList().iterator();
			while(measurement.hasNext()) {
				DataMatrixItem.ValueUnit vu = (DataMatrixItem.ValueUnit)measurement.next();
				 if (this.itemID1 == -1) {
						cell = row.createCell(X++);
						cell.setCellStyle(normalCellStyle);
						Utility.getNumbericalValue(cell,vu.getValue());
						
						cell = row.createCell(X++);
						cell.setCellStyle(normalCellStyle);
						Utility.getNumbericalValue(cell,vu.getBaseLine());
				 } else if (this.itemID1 == (Integer.parseInt(vu.getItemID()))) {
						cell = row.createCell(X++);
						cell.setCellStyle(normalCellStyle);
						Utility.getNumbericalValue(cell,vu.getValue());
						
						cell = row.createCell(X++);
						cell.setCellStyle(normalCellStyle);
						Utility.getNumbericalValue(cell,vu.getBaseLine());
				 
				 } else if (this.itemID2 == (Integer.parseInt(vu.getItemID()))) {
						cell = row.createCell(X++);
						cell.setCellStyle(normalCellStyle);
						Utility.getNumbericalValue(cell,vu.getValue());
						
						cell = row.createCell(X++);
						cell.setCellStyle(normalCellStyle);
						Utility.getNumbericalValue(cell,vu.getBaseLine());
				 }
			}
			if(needTimestamp) {
				 cell = row.createCell(X++);
				cell.setCellStyle(normalCellStyle);
				cell.setCellValue(item.getTimestamp());	
			 }
				
			cell = row.createCell(X++);
			cell.setCellStyle(normalCellStyle);
			// The source is lower-cased before the first test, so "Monitoring" and "MONITORING"
			// both map to the localized monitoring label. The second test ignores case, and any
			// other source is written as it is. A null source throws NullPointerException.
			if (item.getDataSource().toLowerCase( ).equals("monitoring")) {
				cell.setCellValue(GlobalVars.GetProperty("common.data-source-monitoring",language));
			} else if(item.getDataSource().toLowerCase( ).equalsIgnoreCase("celltron ultra")) {
				cell.setCellValue(GlobalVars.GetProperty("common.data-source-celltron",language));
			} else {
				cell.setCellValue(item.getDataSource());
			}
			
			cell = row.createCell(X++);
			cell.setCellStyle(normalCellStyle);
			// Known operating-state constants map to localized labels. Any other state writes an
			// empty text cell, so the row still gets its last column.
			switch(item.getOperatingState()) {
			case Constant.OperatingStatusNormal:cell.setCellValue(GlobalVars.GetProperty("pageinf.normal",language));break;
			case Constant.OperatingStatusCharge:cell.setCellValue(GlobalVars.GetProperty("pageinf.charge",language));break;
			case Constant.OperatingStatusDischarge:cell.setCellValue(GlobalVars.GetProperty("pageinf.discharge",language));break;
			default:cell.setCellValue("");
			}
			
		}
				
		
		
		// Writes the whole workbook to the stream without closing it.
		wb.write(os);
	}
	public void LoadData(String dataPath) throws Exception {

	}
	public void CopyData(ArrayList data) throws Exception {
		// Keeps the caller's list reference rather than a copy; its first element must remain the
		// header template.
		this.list = data;
	}
	public void SetObjectId(String objectId) throws Exception {
		this.objectId = objectId;
	}

}
