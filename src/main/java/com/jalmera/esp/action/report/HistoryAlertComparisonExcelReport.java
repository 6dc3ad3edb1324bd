/*
 * Builds an XLSX workbook of alert counts per item and writes it to the given stream. It writes a
 * header row whose first label is looked up from the parameter string, then one row per ReportBean
 * from the list given to CopyData, showing active and inactive warnings, active and inactive
 * alarms and a battery total. Labels come from GlobalVars.GetProperty in the requested language.
 * CopyData must run before GenerateReport, because LoadData here loads nothing.
 */
package com.jalmera.esp.action.report;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.report.ReportBean;

import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class HistoryAlertComparisonExcelReport extends BaseExcelReport implements IExcelReport {

	/**
	 * parameter is used directly as the property key for the first header label.
	 */
	public void GenerateReport(OutputStream os, String title, String parameter, String language) throws Exception {

		int index = 0;

		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet sheet = wb.createSheet("new sheet");

		// 設置column size
		sheet.setColumnWidth(index++, 6000);
		// Widths are in units of 1/256 of a character, so 6000 is about 23 characters and the last
		// column's 5000 is roughly 19.5.
		sheet.setColumnWidth(index++, 6000);
		sheet.setColumnWidth(index++, 6000);
		sheet.setColumnWidth(index++, 6000);
		sheet.setColumnWidth(index++, 6000);
		sheet.setColumnWidth(index++, 5000);

		// 設置header font
		XSSFFont font = wb.createFont();
		font.setColor(Font.COLOR_NORMAL);
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		font.setFontName("ARIAL");
		font.setFontHeightInPoints((short) 12);

		// 設置一般cell font
		XSSFFont normalFont = wb.createFont();
		normalFont.setColor(Font.COLOR_NORMAL);
		normalFont.setBoldweight(Font.BOLDWEIGHT_NORMAL);
		normalFont.setFontName("ARIAL");
		normalFont.setFontHeightInPoints((short) 10);

		// 設置header cell style
		XSSFCellStyle cellStyle = wb.createCellStyle();
		// Header cells get a solid 25 percent grey fill.
		cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		cellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		cellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		cellStyle.setFont(font);

		// 設置一般cell style
		XSSFCellStyle normalCellStyle = wb.createCellStyle();
		// This style names the same grey but uses NO_FILL, so body cells show no background.
		normalCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
		normalCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		normalCellStyle.setFillPattern(CellStyle.NO_FILL);
		normalCellStyle.setFont(normalFont);

		// ====================== Header =======================

		int i = 0;
		// Row 0 is the header. The loop below resets i, which is why data rows are placed at i +
		// 1.
		XSSFRow row = sheet.createRow(i++);
		row.setHeightInPoints(25);
		XSSFCell cell = null;
		index = 0;
		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);

		String[] object = parameter.split(",");
		String level = "";

		// The whole parameter string, commas included, is the lookup key.
		cell.setCellValue(GlobalVars.GetProperty(parameter, language));

		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("pageinf.active-warnings", language));

		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("pageinf.inactive-warnings", language));

		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("pageinf.active-alarms", language));

		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("pageinf.inactive-alarms", language));

		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("report.battery-total", language));

		// Writes one row per bean, in list order. An empty list gives a sheet with only the
		// header, and a null list throws before anything reaches the stream.
		for (i = 0; i < list.size(); i++) {
			index = 0;

			ReportBean o = (ReportBean) list.get(i);

			row = sheet.createRow(i + 1);
			row.setHeightInPoints((float) 25);

			// insert one row
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			// Cells must be created in the same order as the header cells so each count sits under
			// its label.
			cell.setCellValue(o.getItemName());

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getNumberOfWarning());

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getNumberOfInactiveWarning());

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getNumberOfAlarm());

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getNumberOfInactiveAlarm());

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getTotal());

		}

		// Nothing is written to the stream before this call, so an exception earlier leaves the
		// stream untouched.
		wb.write(os);
	}

	@Override
	public void LoadData(String objectId) throws Exception {
	}

	@Override
	public void CopyData(ArrayList data) throws Exception {
		// Keeps a reference to the caller's list, so later changes to that list appear in the next
		// generated report.
		this.list = data;
	}

	@Override
	public void SetObjectId(String objectId) throws Exception {
		this.objectId = objectId;
	}

}
