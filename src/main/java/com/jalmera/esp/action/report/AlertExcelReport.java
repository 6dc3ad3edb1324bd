/*
 * Writes the alarm rows handed to CopyData as a one-sheet .xlsx workbook to the caller's stream.
 * GenerateReport sets column widths, writes a bold grey header row of localized titles, then adds
 * one row per SiteAlarmBean. The site and battery columns are included only when exportContent
 * contains "[system]" or "[battery]". The same marker checks are repeated for widths, headers and
 * data cells, each pass driving a shared column counter, so every column index lines up across all
 * three passes. CopyData must be called before GenerateReport, which iterates list directly.
 */
package com.jalmera.esp.action.report;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.alarm.SiteAlarmBean;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class AlertExcelReport implements IExcelReport {

	String objectId = null;
	/**
	 * Rows for the sheet; every element is cast to SiteAlarmBean, so any other element type fails
	 * with ClassCastException during GenerateReport.
	 */
	ArrayList list = null;
	String imagePath = null;

	ByteArrayOutputStream[] images = new ByteArrayOutputStream[3];

	@Override
	public void SetImagePath(String path) throws Exception {
	}

	private void loadAlarmImage(int state, String imagePath) throws Exception {
	}

	@Override
	public void GenerateReport(OutputStream os, String selPlants, String exportContent, String locale) throws Exception {

		XSSFWorkbook workbook = new XSSFWorkbook();
		XSSFSheet sheet = workbook.createSheet("new sheet");

		int count = 0;
		
		// Widths are in 1/256 of a character, so 5000 is about 19.5 characters. The counter
		// decides which index each width lands on: with both markers there are eight columns
		// (0-7), with neither only six, and the battery width 3000 falls on index 3 when
		// "[system]" is present and on index 2 otherwise.
		if (exportContent.indexOf("[system]") >= 0)
			sheet.setColumnWidth(count++, 5000);
		sheet.setColumnWidth(count++, 5000);
		sheet.setColumnWidth(count++, 5000);
		
		if (exportContent.indexOf("[battery]") >= 0)	sheet.setColumnWidth(count++, 3000);
		sheet.setColumnWidth(count++, 4000);
		sheet.setColumnWidth(count++, 5000);
		sheet.setColumnWidth(count++, 5000);
		sheet.setColumnWidth(count++, 2000);

		XSSFFont font = workbook.createFont();
		font.setColor(HSSFFont.COLOR_NORMAL);
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		font.setFontName("ARIAL");
		font.setFontHeightInPoints((short) 12);

		XSSFFont normalFont = workbook.createFont();
		normalFont.setColor(HSSFFont.COLOR_NORMAL);
		normalFont.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
		normalFont.setFontName("ARIAL");
		normalFont.setFontHeightInPoints((short) 10);

		
		// Header style: centered, bold 12-point Arial on a solid 25% grey fill.
		XSSFCellStyle cellStyle = workbook.createCellStyle();
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		cellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		cellStyle.setFont(font);

		// For cells in detail list. Font is normal
		XSSFCellStyle normalCellStyle = workbook.createCellStyle();
		normalCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		normalCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		// NO_FILL means the grey foreground set above is not painted, so data cells stay unfilled
		// while the header keeps its grey.
		normalCellStyle.setFillPattern(HSSFCellStyle.NO_FILL);
		normalCellStyle.setFont(normalFont);
		
		XSSFRow row = sheet.createRow(0);
		row.setHeightInPoints((float) 25);

		XSSFCell cell = null;
		// Reset so header cells start again at column 0 and follow the same order as the widths.
		count = 0;
		if (exportContent.indexOf("[system]") >= 0) {
			cell = row.createCell(count++);
			cell.setCellStyle(cellStyle);
			cell.setCellValue(GlobalVars.GetProperty("common.object.site", locale));
		}
		
		cell = row.createCell(count++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.object.stringsystem", locale));
		cell = row.createCell(count++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.object.string", locale));
		if (exportContent.indexOf("[battery]") >= 0) {
			cell = row.createCell(count++);
			cell.setCellStyle(cellStyle);
			cell.setCellValue(GlobalVars.GetProperty("common.object.battery", locale));
		}
		cell = row.createCell(count++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("pageinf.alert-type", locale));
		cell = row.createCell(count++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("alert.tablehead.alert-timestamp", locale));
		cell = row.createCell(count++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.measurement", locale));
		cell = row.createCell(count++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("measurement.tablehead.value", locale));

		// Data rows start at index 1 because row 0 holds the header; three beans fill rows 1 to 3,
		// and an empty list leaves only the header.
		for (int i = 0; i < list.size(); i++) {
			count = 0;
			SiteAlarmBean bean = (SiteAlarmBean) list.get(i);
			row = sheet.createRow(i + 1);
			row.setHeightInPoints((float) 25);
			
			if (exportContent.indexOf("[system]") >= 0) {
				cell = row.createCell(count++);
				cell.setCellStyle(normalCellStyle);
				cell.setCellValue(bean.getSiteName());
			}
			
			cell = row.createCell(count++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(bean.getStringSystemName());
			cell = row.createCell(count++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(bean.getStringName());
			if (exportContent.indexOf("[battery]") >= 0) {
				cell = row.createCell(count++);
				cell.setCellStyle(normalCellStyle);
				// Unlike the other cells, the battery cell gets its value from the location name
				// through Utility.getNumbericalValue rather than setCellValue.
				Utility.getNumbericalValue(cell, bean.getLocationName());
			}
			cell = row.createCell(count++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(bean.getAlarmTypeName());
			cell = row.createCell(count++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(bean.getAlarmTime());
			cell = row.createCell(count++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(bean.getItemName());
			cell = row.createCell(count++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(bean.getValue());
		}

		// The finished workbook is serialized to os; this method never calls close on os, so the
		// caller keeps ownership of the stream.
		workbook.write(os);
	}

	@Override
	public void LoadData(String level) throws Exception {

	}

	@Override
	public void CopyData(ArrayList list) throws Exception {
		// Stores the caller's reference rather than a copy, so changes made to that list before
		// GenerateReport appear in the sheet.
		this.list = list;
	}

	@Override
	public void SetObjectId(String objectId) throws Exception {
		this.objectId = objectId;
	}

}
