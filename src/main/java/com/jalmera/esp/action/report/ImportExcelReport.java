/*
 * Renders a list of import-report beans as a single-sheet XLSX workbook and writes it to a
 * caller-supplied OutputStream. CopyData must be called first to hand over the bean list:
 * GenerateReport reads that list directly, and a null list fails with a NullPointerException.
 * GenerateReport lays out ten fixed columns. It writes a bold grey header row of labels looked up
 * per language through GlobalVars, then one centred row per bean in list order. The two interval
 * columns print "---" instead of a number when the value means there is no interval.
 */
package com.jalmera.esp.action.report;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.model.report.ImportReportBean;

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

public class ImportExcelReport implements IExcelReport {
	String objectId = null;
	/**
	 * Beans to render, held exactly as passed to CopyData; GenerateReport casts each element to
	 * ImportReportBean and throws ClassCastException for anything else.
	 */
	ArrayList list = null;
	String imagePath = null;
	ByteArrayOutputStream images[] = new ByteArrayOutputStream[3];

	public void SetImagePath(String path) throws Exception {
	}

	private void loadAlarmImage(int state, String imagePath) throws Exception {

	}

	public void GenerateReport(OutputStream os, String title, String parameter, String language) throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet sheet = wb.createSheet("Import Report");
		// Shared column cursor, used for the widths here and reset to 0 before each row, so each
		// createCell call lands in the next column.
		int index = 0;

		// set column widths
		sheet.setColumnWidth(index++, 5000);
		sheet.setColumnWidth(index++, 5000);
		sheet.setColumnWidth(index++, 5000);
		sheet.setColumnWidth(index++, 3000);
		sheet.setColumnWidth(index++, 3000);
		sheet.setColumnWidth(index++, 6000);
		sheet.setColumnWidth(index++, 6000);
		sheet.setColumnWidth(index++, 4000);
		sheet.setColumnWidth(index++, 4000);
		sheet.setColumnWidth(index++, 4000);

		// create needed fonts
		XSSFFont font = wb.createFont();
		font.setColor(HSSFFont.COLOR_NORMAL);
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		font.setFontName("ARIAL");
		font.setFontHeightInPoints((short) 12);

		XSSFFont normalFont = wb.createFont();
		normalFont.setColor(HSSFFont.COLOR_NORMAL);
		normalFont.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
		normalFont.setFontName("ARIAL");
		normalFont.setFontHeightInPoints((short) 10);

		// create Header Cell Style
		XSSFCellStyle cellStyle = wb.createCellStyle();
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		cellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		cellStyle.setFont(font);

		// create normal Cell Style
		XSSFCellStyle normalCellStyle = wb.createCellStyle();
		normalCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		// The grey colour has no visible effect in this style because the fill pattern is NO_FILL;
		// only the header style paints it, through SOLID_FOREGROUND.
		normalCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		normalCellStyle.setFillPattern(HSSFCellStyle.NO_FILL);
		normalCellStyle.setFont(normalFont);

		XSSFRow row = sheet.createRow(0);
		row.setHeightInPoints(25);
		XSSFCell cell = null;
		

		index = 0;
		// --------------------------Header row---------------------------
		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.object.site",language));

		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.object.stringsystem",language));

		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.object.string",language));

		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.alarms",language));

		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.warnings",language));

		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("measurement.tablehead.measurement-date",language));

		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("measurement.tablehead.due-date",language));

		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("common.data-source",language));

		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("pageinf.test-interval",language));

		cell = row.createCell(index++);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(GlobalVars.GetProperty("pageinf.last-interval",language));

		// --------------------------Data rows---------------------------
		for (int i = 0; i < list.size(); i++) {
			index = 0;
			ImportReportBean o = (ImportReportBean) list.get(i);

			row = sheet.createRow(i + 1);
			row.setHeightInPoints(25);

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getSiteName());

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getPlantName());

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getStringName());

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getNumberOfAlarm());
			
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getNumberOfWarning());

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getLastDate());

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getLastInputDate());

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getLastDataSource());

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(o.getTestInterval());
			// This branch sets the final content of the test-interval cell: an interval of 0 shows
			// "---", while for example 30 stays the number 30.
			if (o.getTestInterval()==0)
				cell.setCellValue("---");
			else
				cell.setCellValue(o.getTestInterval());

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			// Only negative values show "---" here; unlike the test interval, a last interval of 0
			// is written as the number 0.
			if (o.getLastInterval()<0)
				cell.setCellValue("---");
			else
				cell.setCellValue(o.getLastInterval());
		}

		// Serialises the whole workbook into os; the stream is not closed here, so the caller must
		// close it.
		wb.write(os);
	}

	public void LoadData(String objectId) throws Exception {
	}

	/**
	 * Stores the caller's list itself, not a copy, so changes the caller makes before
	 * GenerateReport appear in the report.
	 */
	public void CopyData(ArrayList data) throws Exception {
		list = data;
	}

	public void SetObjectId(String objectId) throws Exception {
		this.objectId = objectId;
	}
}
