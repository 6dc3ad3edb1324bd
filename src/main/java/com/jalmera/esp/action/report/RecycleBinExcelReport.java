/*
 * Writes an .xlsx workbook of recycled batteries: a header row of eleven localized titles, then
 * one row for each RecycledBatteryBean. Each row holds site, string system, string, battery index,
 * recycle date, alarm, warning and measurement counts, manufacturer, model number and type. The
 * rows come from list, which starts null, so CopyData must be called before GenerateReport. Column
 * widths, title keys and cell writes follow the same column order and must be changed together.
 */
package com.jalmera.esp.action.report;

import com.lowagie.text.pdf.PdfPCell;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.battery.RecycledBatteryBean;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecycleBinExcelReport implements IExcelReport {
	String objectId = null;
	ArrayList list=null;
	String imagePath=null;
	ByteArrayOutputStream[] images = new ByteArrayOutputStream[3];

	
	public void SetImagePath(String path)throws Exception{
	}
    
	private void loadAlarmImage(int state, String imagePath) throws Exception{
	}

	public void GenerateReport(OutputStream os, String title, String parameter, String language) throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet sheet = wb.createSheet("new sheet");
		int index = 0;
		// Eleven widths, one per title key, in the same order as the cells written for each
		// battery.
		sheet.setColumnWidth(index++, 5000);
		
		sheet.setColumnWidth(index++, 5000);
		sheet.setColumnWidth(index++, 5000);

		sheet.setColumnWidth(index++, 3000);
		sheet.setColumnWidth(index++, 5000);

	
		sheet.setColumnWidth(index++, 3000);
		sheet.setColumnWidth(index++, 4000);
		sheet.setColumnWidth(index++, 6000);
		sheet.setColumnWidth(index++, 7000);
		
		sheet.setColumnWidth(index++, 6000);
		sheet.setColumnWidth(index++, 4000);
		
		XSSFFont font = wb.createFont();
		font.setColor(Font.COLOR_NORMAL);
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		font.setFontName("ARIAL");
		font.setFontHeightInPoints((short) 12);
		
		XSSFFont normalFont = wb.createFont();
		normalFont.setColor(Font.COLOR_NORMAL);
		normalFont.setBoldweight(Font.BOLDWEIGHT_NORMAL);
		normalFont.setFontName("ARIAL");
		normalFont.setFontHeightInPoints((short) 10);
		
		// cellStyle is for the header row: a bold 12-point font on a solid grey fill.
		// normalCellStyle sets the same grey but with no fill pattern, so data cells show no
		// background.
		XSSFCellStyle cellStyle = wb.createCellStyle();         
		cellStyle.setAlignment(CellStyle.ALIGN_CENTER); 
		
		cellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		cellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		cellStyle.setFont(font);
		
		XSSFCellStyle normalCellStyle = wb.createCellStyle();         
		normalCellStyle.setAlignment(CellStyle.ALIGN_CENTER); 
		
		normalCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		normalCellStyle.setFillPattern(CellStyle.NO_FILL);
		normalCellStyle.setFont(normalFont);
		
		XSSFRow row = sheet.createRow(0);
		row.setHeightInPoints((float) 25.0);
		
		XSSFCell cell = null;

		index = 0;
		
		// Each key is looked up in the given language when the header is written, and its position
		// sets the header's column, which must match the data cells below.
		ArrayList titleKey = new ArrayList();
		titleKey.add("common.object.site");
		titleKey.add("common.object.stringsystem");
		titleKey.add("common.object.string");
		titleKey.add("common.object.battery");
		titleKey.add("recycle-bin.tablehead.recycle-date");
		titleKey.add("recycle-bin.tablehead.number-of-alarms");
		
		titleKey.add("recycle-bin.tablehead.number-of-warnings");
		titleKey.add("recycle-bin.tablehead.number-of-measurements");
		titleKey.add("warehouse.tablehead.manufacturer");
		titleKey.add("warehouse.tablehead.model-number");
		
		titleKey.add("warehouse.tablehead.type");
		
		Iterator headerList = titleKey.iterator();
		
		PdfPCell headCell = null;
		while (headerList.hasNext()){
			String header = (String)headerList.next();
			cell = row.createCell(index++);
			cell.setCellStyle(cellStyle);
			cell.setCellValue(GlobalVars.GetProperty(header, language));
		}

		// Row 0 holds the headers, so battery i goes to row i+1. Every entry must be a
		// RecycledBatteryBean, or the cast fails.
		for(int i=0;i < list.size(); i++){
			index = 0;
			RecycledBatteryBean o = (RecycledBatteryBean)list.get(i);

			row = sheet.createRow(i+1);
			row.setHeightInPoints((float) 25.0);
			
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getSiteName());
			
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getStringSystemName());
			
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getStringName());
			
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getBatteryIndex());

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			// The recycle date is passed exactly as the bean returns it, and its type decides
			// which setCellValue overload, and so which cell format, applies.
			cell.setCellValue(o.getRecycleDate());

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getNumberOfAlarms());

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getNumberOfWarnings());

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getNumberOfMeasurements());

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getManufacturer());

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getModelNumber());

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getBatteryType());
			
		}
		// The workbook is written to the caller's stream, which stays open.
		wb.write(os);
	}

	public void LoadData(String objectId) throws Exception{		
	}
	
	/**
	 * Stores the caller's list as is, without a copy, so later changes to that list show up in the
	 * next report.
	 */
	public void CopyData(ArrayList data) throws Exception{
		list = data;
	}


	public void SetObjectId(String objectId) throws Exception {
		this.objectId = objectId;		
	}

}
