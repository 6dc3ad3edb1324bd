/*
 * Writes a seven-column XLSX sheet of measurement readings to the caller's stream. The sheet has a
 * merged title row holding the object's full path, a blank shaded row and a localized heading row.
 * One row follows per MeasurementBean, giving its item name, measurement date, input date,
 * formatted value, unit, data source and localized operating state. Input is kept in the objectId
 * and list fields inherited from BaseExcelReport, which are set through SetObjectId and CopyData.
 * GenerateReport must run after both, because it uses those fields without null checks. LoadData
 * does nothing.
 */
package com.jalmera.esp.action.report;

import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;
import com.jalmera.esp.model.common.CommonService;
import com.jalmera.esp.model.measurement.MeasurementBean;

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
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import com.jalmera.esp.common.Constant;

public class MeasurementExcelReport extends BaseExcelReport implements IExcelReport {
	
	@Override
	public void GenerateReport(OutputStream os, String title, String parameter, String language) throws Exception {
		int index = 0;
		XSSFWorkbook wb = new XSSFWorkbook();
		MeasurementBean o;
		XSSFSheet sheet = wb.createSheet("new sheet");
		// Total number of Columns
		
		sheet.setColumnWidth(index++, 7000); // col 1
		sheet.setColumnWidth(index++, 7000); // col 2
		sheet.setColumnWidth(index++, 5000); // col 3
		sheet.setColumnWidth(index++, 3000); // col 4
		sheet.setColumnWidth(index++, 3000); // col 5
		sheet.setColumnWidth(index++, 6000); // col 6
		sheet.setColumnWidth(index++, 6000); // col 7

		// Column header font
		XSSFFont font = wb.createFont();
		font.setColor(HSSFFont.COLOR_NORMAL);
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		font.setFontName("ARIAL");
		font.setFontHeightInPoints((short) 12);

		// for normal data
		XSSFFont normalFont = wb.createFont();
		normalFont.setColor(HSSFFont.COLOR_NORMAL);
		normalFont.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
		normalFont.setFontName("ARIAL");
		normalFont.setFontHeightInPoints((short) 10);

		// column header style
		XSSFCellStyle headerCellStyle = wb.createCellStyle();
		headerCellStyle.setAlignment((short) 2);
		headerCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		headerCellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		headerCellStyle.setFont(font);

		// style for normal data
		XSSFCellStyle normalCellStyle = wb.createCellStyle();
		normalCellStyle.setAlignment((short) 2);
		normalCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		normalCellStyle.setFillPattern(HSSFCellStyle.NO_FILL);
		normalCellStyle.setFont(normalFont);

		XSSFCell cell = null;

		// ////////////////////////////////////////////Creating
		// Headings////////////////////////////////////////////////////
		// Row 0
		XSSFRow row = sheet.createRow((short) 0);
		row.setHeightInPoints(20);
		index = 0;
		// This changes the one shared header style object. Every cell using headerCellStyle,
		// including the column headings in row 2, is therefore left-aligned, because no separate
		// title style is cloned here.
		headerCellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);

		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(CommonService.GetObjectFullName(objectId," > ", false));
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");

		// Row 1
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
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue("");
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
				(short) 0, (short) 6);
		// Merges columns 0 to 6 of row 0, the full seven-column width, so the long object path is
		// not confined to column 0.
		sheet.addMergedRegion(region);

		// Row 2
		row = sheet.createRow((short) 2);
		row.setHeightInPoints(20);
		index = 1;
		index = 0;
		
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(new XSSFRichTextString(GlobalVars.GetProperty("measurement.tablehead.type",language)));
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(new XSSFRichTextString(GlobalVars.GetProperty("measurement.tablehead.measurement-date",language)));
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(new XSSFRichTextString(GlobalVars.GetProperty("measurement.tablehead.input-date", language)));
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(new XSSFRichTextString(GlobalVars.GetProperty("measurement.tablehead.value", language)));
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(new XSSFRichTextString(GlobalVars.GetProperty("measurement.tablehead.unit", language)));
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(new XSSFRichTextString(GlobalVars.GetProperty("common.data-source", language)));
	
		cell = row.createCell(index++);
		cell.setCellStyle(headerCellStyle);
		cell.setCellValue(new XSSFRichTextString(GlobalVars.GetProperty("pageinf.operating-state", language)));
		
		// A single DataFormat registry for the workbook; getFormat returns the index of a format
		// string and adds the string the first time it is seen.
		DataFormat format= wb.createDataFormat();
		// Row 3 Onwards populate the respective data in the row and column
		for (int i = 0; i < list.size(); i++) {
			index = 0;
			o = (MeasurementBean) list.get(i);
			// The three heading rows come first, so list item 0 goes to row 3 and item n to row
			// n+3.
			row = sheet.createRow(i + 3);
			row.setHeightInPoints(25);

			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(new XSSFRichTextString(o.getItemName()));
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(new XSSFRichTextString(o.getMeasurementDateAsString()));
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(new XSSFRichTextString(o.getInputDate()));
			// Every value is written as a number here, including zero and negatives; there is no
			// blank or "--" substitution as in the discharge report.
			cell = row.createCell(index++, Cell.CELL_TYPE_NUMERIC);
			cell.setCellValue(o.getValue());
			
			// A new style is created for each row because the number format depends on the row's
			// item ID through Utility.GetReadingFormat; alignment, fill and font repeat
			// normalCellStyle.
			XSSFCellStyle numericCellStyle=wb.createCellStyle();
			numericCellStyle.setAlignment((short) 2);
			numericCellStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
			numericCellStyle.setFillPattern(HSSFCellStyle.NO_FILL);
			numericCellStyle.setFont(normalFont);
			numericCellStyle.setDataFormat(format.getFormat(Utility.GetReadingFormat(o.getItemID())));
			cell.setCellStyle(numericCellStyle);
			
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(new XSSFRichTextString(o.getUnit()));
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			cell.setCellValue(new XSSFRichTextString(o.getDataSource()));
			cell = row.createCell(index++);
			cell.setCellStyle(normalCellStyle);
			// operating state: 1 normal, 2 charge, 3 discharge
			switch (o.getOperatingState()) {
				case Constant.OperatingStatusNormal:
					cell.setCellValue(new XSSFRichTextString(GlobalVars.GetProperty("pageinf.normal", language)));
					break;
				case Constant.OperatingStatusCharge:
					cell.setCellValue(new XSSFRichTextString(GlobalVars.GetProperty("pageinf.charge", language)));
					break;
				case Constant.OperatingStatusDischarge:
					cell.setCellValue(new XSSFRichTextString(GlobalVars.GetProperty("pageinf.discharge",language)));
					break;
			}
		}
		
		
		// The workbook is written to os, and the stream is left open for the caller to close.
		wb.write(os);
	}

	@Override
	public void LoadData(String objectId) throws Exception {
	}

	@Override
	public void CopyData(ArrayList data) throws Exception {
		// Keeps the caller's list reference; each element is cast to MeasurementBean during
		// GenerateReport, so other element types fail there.
		list = data;
	}

	@Override
	public void SetObjectId(String objectId) throws Exception {
		// Sets the inherited objectId that GenerateReport resolves into the title's full object
		// name.
		this.objectId = objectId;
	}
}
